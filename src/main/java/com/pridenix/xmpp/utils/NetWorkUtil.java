/*
 * Reports connectivity through the system ConnectivityManager in two ways. getNetWorkInfoType
 * records in the static NO_NETWORK flag whether any active network exists. getNetworkState returns
 * one of the three NETWORN constants and prefers Wi-Fi over mobile.
 */
package com.pridenix.xmpp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

public class NetWorkUtil {

	/**
	 * Changes only when getNetWorkInfoType runs, so it holds the result of the latest call and is
	 * false before any call.
	 */
	public static boolean NO_NETWORK = false;

	public final static int NETWORN_NONE = 0;
	public final static int NETWORN_WIFI = 1;
	public final static int NETWORN_MOBILE = 2;

	public static NetworkInfo getNetworkInfo(Context mContext) {

		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		return netinfo;
	}

	public static void getNetWorkInfoType(Context mContext) {
		NetworkInfo networkinfo = getNetworkInfo(mContext);
		// Only null is checked, so an active network that is still connecting or has disconnected
		// still counts as present here.
		if (networkinfo != null) {
			NO_NETWORK = false;
		} else {
			NO_NETWORK = true;
		}
	}

	/**
	 * Wi-Fi wins over mobile; CONNECTING counts as connected. getNetworkInfo may return null on
	 * devices without that radio, which then counts as not connected.
	 */
	public static int getNetworkState(Context context) {

		int netType = NETWORN_NONE;
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State wifi = wifiInfo == null ? State.UNKNOWN : wifiInfo.getState();
		if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
			netType = NETWORN_WIFI;
		} else {
			NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			State mobile = mobileInfo == null ? State.UNKNOWN : mobileInfo.getState();
			if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
				netType = NETWORN_MOBILE;
			}
		}
		return netType;
	}
}
