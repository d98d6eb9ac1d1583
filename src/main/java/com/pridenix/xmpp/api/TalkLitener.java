/*
 * Single-method callback that is handed received chat packets.
 */
package com.pridenix.xmpp.api;

import org.jivesoftware.smack.packet.Packet;

public  interface TalkLitener {
	
	public 	void receiveChat(Packet packet);
    
}
