// Stands in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent): records nothing remotely; in debug
// mode it logs each call.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static boolean debug;

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	/**
	 * Umeng's agent fetches online parameters here; this stub only logs, and only in debug mode.
	 */
	public static void updateOnlineConfig(Context context) {
		log("updateOnlineConfig");
	}

	public static void onResume(Context context) {
		log("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		log("onPause " + context.getClass().getSimpleName());
	}

	public static void onPageStart(String page) {
		log("onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		log("onPageEnd " + page);
	}

	public static void onEvent(Context context, String event) {
		log("onEvent " + event);
	}

	private static void log(String text) {
		if (debug) {
			Log.d("MobclickAgent", text);
		}
	}
}
