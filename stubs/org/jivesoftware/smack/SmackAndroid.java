// Stands in for SmackAndroid (org.jivesoftware.smack, from Smack's Android build, served by no registry): Smack's
// set-up on Android. Loads Smack's configuration.
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {

	public static void init(Context context) {
		SmackConfiguration.getVersion();
	}
}
