import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the VservManager ad SDK: it shows no ad. At the start it hands over to the
 * MIDlet's constructorMainApp and startMainApp; at the end it ends the MIDlet.
 */
public class VservManager {
	public static boolean startMainApp;
	MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		startMainApp = true;
		balls app = (balls) midlet;
		app.constructorMainApp();
		app.startMainApp();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
