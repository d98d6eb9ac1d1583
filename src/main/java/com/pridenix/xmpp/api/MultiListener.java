/*
 * Single-method callback that is handed received group-chat packets.
 */
package com.pridenix.xmpp.api;

import org.jivesoftware.smack.packet.Packet;

/**
 * @Description 群组聊天接口
 */
public  interface  MultiListener{
	public void receiveMultiChat(Packet packet);
}
