/*
 * Exposes the XXService chat service to activities in the same process through a local binder, and
 * turns each incoming message into a notification that opens ChatActivity.
 */
package com.dradatro.xmpp.talk.demo;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.pridenix.xmpp.element.Body;
import com.pridenix.xmpp.service.XXService;

/**
 * 应用的聊天服务：界面通过 XXBinder 取得它；收到新消息时发出打开 ChatActivity 的通知
 */
public class TalkService extends XXService {
	private IBinder mBinder = new XXBinder();

	/**
	 * getService returns the outer service instance itself, which only works for clients bound in
	 * the same process.
	 */
	public class XXBinder extends Binder {
		public TalkService getService() {
			return TalkService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void newMessageCallback(Body message) {
		// The notification is keyed by the sender id, and the content is passed through
		// parseSystemAlert first.
		newMessage(message.getMessageFrom(), parseSystemAlert(message.getContent()), ChatActivity.class);
	}
}
