package com.dradatro.xmpp.talk.demo;

import com.example.com.example.lawpersonal.TestSupport;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Predicate;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.json.JSONException;
import org.json.JSONObject;

/** The other side of the chat in the tests: a lawyer (or any chat account) on its own Smack connection. */
class Lawyer {
	static final String HOST = "localhost", PROJECT = "lawpersonal";
	final String uid;
	final XMPPTCPConnection conn;
	final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
	final BlockingQueue<String> receipts = new LinkedBlockingQueue<>();
	/** The send time of the next messages (epoch seconds); 0 = now. */
	long at;

	Lawyer(String uid) throws Exception {
		this.uid = uid;
		conn = connect();
		conn.login(PROJECT + uid, "123456");
		conn.addPacketListener(new PacketListener() {
			public void processPacket(Packet p) {
				inbox.add((Message) p);
			}
		}, new PacketTypeFilter(Message.class));
		DeliveryReceiptManager.getInstanceFor(conn).addReceiptReceivedListener((from, to, id) -> receipts.add(id));
	}

	static XMPPTCPConnection connect() throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 15222, HOST);
		XMPPTCPConnection c = new XMPPTCPConnection(config);
		c.connect();
		return c;
	}

	/** A fresh chat account <projectname><uid>/123456 (an old one of that name goes, with its offline messages). */
	static void account(String uid) throws Exception {
		XMPPTCPConnection c = connect();
		try {
			c.login(PROJECT + uid, "123456");
			AccountManager.getInstance(c).deleteAccount();
		} catch (Exception none) {
		}
		c.disconnect();
		c = connect();
		AccountManager.getInstance(c).createAccount(PROJECT + uid, "123456");
		c.disconnect();
	}

	String photo() {
		return "http://img.lawsite.example/upload/lawyer/" + uid + ".png";
	}

	static String jid(String uid) {
		return PROJECT + uid + "@" + HOST;
	}

	/** Sends a chat message with the JSON body the app reads; returns its packet id. */
	String send(String toUid, String content, int type) throws Exception {
		JSONObject body = new JSONObject().put("XMPP_MESSAGECONTENT", content).put("XMPP_MESSAGEID", "t" + System.nanoTime())
				.put("name", "律师" + uid).put("nameto", "用户").put("XMPP_MESSAGEFROM", uid).put("XMPP_MESSAGETO", toUid)
				.put("XMPP_MESSAGETYPE", type).put("XMPP_MESSAGEVOICETIME", 0)
				.put("shijian", at > 0 ? at : System.currentTimeMillis() / 1000).put("XMPP_MESSAGESENDUSERHEADERIMG", photo());
		Message m = new Message(jid(toUid), Message.Type.chat);
		m.setBody(body.toString());
		DeliveryReceiptManager.addDeliveryReceiptRequest(m);
		conn.sendPacket(m);
		return m.getPacketID();
	}

	/** The next message whose JSON body fits (the app's main looper runs meanwhile). */
	JSONObject await(Predicate<JSONObject> fits) {
		JSONObject[] found = new JSONObject[1];
		TestSupport.idleUntil(() -> {
			for (Message m; found[0] == null && (m = inbox.poll()) != null;) {
				try {
					JSONObject json = m.getBody() == null ? null : new JSONObject(m.getBody());
					found[0] = json != null && fits.test(json) ? json : null;
				} catch (JSONException e) {
					throw new AssertionError(e);
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Waits for the server's refusal of a message this lawyer sent. */
	void awaitError() {
		TestSupport.idleUntil(() -> inbox.stream().anyMatch(m -> m.getType() == Message.Type.error));
	}

	void close() throws Exception {
		conn.disconnect();
	}
}
