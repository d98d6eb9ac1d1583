// Stands in for SmackAndroid (org.jivesoftware.smack, from Smack's Android build, served by no registry): Smack's
// set-up on Android. Loads Smack's configuration and picks a debugger that runs here, so a connection made with
// setDebuggerEnabled(true) can connect.
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {

	public static void init(Context context) {
		if (System.getProperty("smack.debuggerClass") == null) {
			System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
		}
		SmackConfiguration.getVersion();
	}
}
