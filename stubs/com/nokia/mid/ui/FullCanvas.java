package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

/**
 * Stand-in for the Nokia UI API's full-screen canvas, which is served nowhere: a MIDP Canvas in
 * full-screen mode that takes no commands, so the soft keys reach keyPressed as -6 and -7.
 */
public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}

	public void addCommand(Command command) {
		throw new IllegalStateException();
	}

	public void setCommandListener(CommandListener listener) {
		throw new IllegalStateException();
	}
}
