/*
 * Holds the shared-preference keys for the XMPP user id and password, plus connection settings and
 * broadcast action names. The settings and action names stay null until loadXmppConfig fills them
 * from PropertiesLoader.
 */
package com.pridenix.xmpp.utils;

import android.content.Context;

public class Constants {
    public static String XMPP_USER_ID = "userId";
	public static String XMPP_PASSWORD = "pwd_xmpp";
	public static String XMPPSERVICENAME, PROJECTNAME, XMPPHOST, PACKETNAME,XMPPPORT,
			LOGIN_ACTION, LOGOUT_ACTION, BOOT_COMPLETED_ACTION,
			RECONNECT_ALARM, PING_ALARM, PONG_TIMEOUT_ALARM,NEW_MSG_ACTION;
	

	public static void loadXmppConfig(Context context) {
		PropertiesLoader p = new PropertiesLoader(context);
		PACKETNAME = p.getProperty("packagename");
		XMPPSERVICENAME = p.getProperty("xmppservicename");
		XMPPHOST = p.getProperty("xmpphost");
		PROJECTNAME = p.getProperty("projectname");
		XMPPPORT = p.getProperty("xmppport");
		// PACKETNAME must be assigned before these lines, because each action name is the package
		// name followed by its own property. For example, "a.b" and ".LOGIN" give "a.b.LOGIN".
		LOGIN_ACTION = PACKETNAME + p.getProperty("login_action");
		RECONNECT_ALARM = PACKETNAME + p.getProperty("reconnect_alarm");
		LOGOUT_ACTION = PACKETNAME + p.getProperty("logout_action");
		BOOT_COMPLETED_ACTION = PACKETNAME + p.getProperty("boot_completed_action");
		PING_ALARM = PACKETNAME + p.getProperty("ping_alarm");
		PONG_TIMEOUT_ALARM = PACKETNAME + p.getProperty("pong_timeout_alarm");
		NEW_MSG_ACTION = PACKETNAME + p.getProperty("newmsg_action");
	}
}
