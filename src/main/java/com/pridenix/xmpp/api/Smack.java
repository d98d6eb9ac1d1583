/*
 * Contract for an XMPP client covering account registration, login and logout, and an
 * authentication check. It also covers sending messages and server pings, block-list changes by
 * room id, and creating and joining rooms.
 */
package com.pridenix.xmpp.api;

import com.pridenix.xmpp.element.RoomSetting;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;

public interface Smack {

    /**
     * Returns an int result code whose meaning each implementation defines.
     */
    public int register(String accountName, String password)
            throws SmackException.NotConnectedException;

    public boolean login(String accountName, String password);

    public boolean isAuthenticated();

    public boolean logout();

    public void sendMessage(Message message) throws SmackException.NotConnectedException;

    public void sendServerPing() throws SmackException.NotConnectedException;

    public boolean addBlackName(String roomId) throws Exception;

    public boolean removeBlackName(String roomId) throws Exception;

    public void createRoom(RoomSetting settings) throws Exception;

    public void joinRoom(String roomId, String accountName) throws Exception;


}
