package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's device control: the phone's backlight is a device, so this
 * only accepts the call.
 */
public class DeviceControl {

	public static void setLights(int light, int level) {
	}
}
