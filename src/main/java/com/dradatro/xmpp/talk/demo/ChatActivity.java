/*
 * Shows and sends the conversation with one lawyer, identified by the uid extra. Messages come
 * from the local XXDB store, filtered to those whose sender or recipient is uid. The list reloads
 * whenever a NEW_MSG_ACTION broadcast names that uid. Sending goes through TalkService, which is
 * bound in onResume and unbound in onPause, so send does nothing while no binding is held. When
 * the chat extra is "1", the first connection sends a fixed message once and then sets chat to
 * "0".
 */
package com.dradatro.xmpp.talk.demo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip2;
import com.dradatro.xmpp.talk.demo.adapter.ChatAdapter;
import com.dradatro.xmpp.talk.demo.util.ExpressionUtil;
import com.pridenix.xmpp.db.XXDB;
import com.pridenix.xmpp.element.Body;
import com.pridenix.xmpp.utils.Constants;
import com.pridenix.xmpp.utils.SharedPreferenceUtil;

import java.util.ArrayList;

import org.jivesoftware.smack.SmackException.NotConnectedException;

/**
 * 与一位律师的对话。extras：uid（律师 id）、name（律师姓名）、chat（"1" 时先发送聘请法律顾问的邀请）、tag
 */
public class ChatActivity extends Activity {
	private ListView mListView;
	private EditText content;
	private ChatAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter. loadData refills this same instance in place, so the
	 * adapter keeps working with the reference passed in onCreate.
	 */
	private ArrayList<Body> msgList = new ArrayList<Body>();
	private TalkService mXxService;
	private NewMsgReceiver newmsgReceiver;
	private String uid, name, chat;
	private SqlToolsVip sqlToolsVip = new SqlToolsVip();
	private SqlToolsVip2 sqlToolsVip2 = new SqlToolsVip2();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_list);
		uid = getIntent().getStringExtra("uid");
		name = getIntent().getStringExtra("name");
		chat = getIntent().getStringExtra("chat");
		mListView = (ListView) findViewById(R.id.msg_listView);
		content = (EditText) findViewById(R.id.content);
		mAdapter = new ChatAdapter(this, ExpressionUtil.loadMap(this), uid);
		mAdapter.setMsgList(msgList);
		mListView.setAdapter(mAdapter);
		findViewById(R.id.send).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(content.getText().toString())) {
					send(content.getText().toString());
					content.setText("");
				}
			}
		});
		findViewById(R.id.btnReturn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		newmsgReceiver = new NewMsgReceiver();
		// Registered here and unregistered only in onDestroy, so new-message broadcasts refresh
		// the list even while the activity is paused.
		registerReceiver(newmsgReceiver, new IntentFilter(Constants.NEW_MSG_ACTION));
		loadData();
		// 从通知打开时没有姓名，取自对话记录
		if (name == null && !msgList.isEmpty()) {
			Body last = msgList.get(msgList.size() - 1);
			// If the last message came from the lawyer, the lawyer's name is its sender name.
			// Otherwise the user sent it, and the lawyer's name is its recipient name.
			name = uid.equals(last.getMessageFrom()) ? last.getNamefrom() : last.getNameto();
		}
		((TextView) findViewById(R.id.title)).setText(name);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binding on every resume triggers onServiceConnected again. That resets and clears this
		// conversation's notifications each time the screen comes back.
		bindService(new Intent(this, TalkService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// unbindService throws IllegalArgumentException when no binding is registered for this
		// connection, so the exception is swallowed here.
		try {
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(newmsgReceiver);
	}

	ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName cn, IBinder service) {
			mXxService = ((TalkService.XXBinder) service).getService();
			mXxService.resetNotificationCounter(uid);
			mXxService.clearNotification(uid);
			if ("1".equals(chat)) {
				// 加入顾问团后通知律师：法律顾问聘用邀请已发送
				chat = "0";
				send("grdtjsrls002");
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName cn) {
			mXxService = null;
		}
	};

	private void send(String text) {
		// Returns without feedback when the service is not bound. The click handler clears the
		// input field either way.
		if (mXxService == null) {
			return;
		}
		Body body = new Body();
		body.setContent(text);
		body.setMessageFrom(SharedPreferenceUtil.getString(this, Constants.XMPP_USER_ID));
		body.setMessageTo(uid);
		body.setNamefrom(sqlToolsVip.QueryVip(getApplicationContext()).get("nickname"));
		body.setNameto(name);
		body.setMessageType(1);
		body.setVoiceTime(0);
		// The send time is in whole seconds, e.g. 1700000000123 ms becomes 1700000000.
		body.setSendTime(System.currentTimeMillis() / 1000);
		body.setSendUserHeaderImg((String) sqlToolsVip2.QueryVip(getApplicationContext()).get("photo"));
		try {
			// The message is handed to TalkService.sendMessage. A NotConnectedException is only
			// logged, and this code does not retry the send.
			mXxService.sendMessage(body, true);
		} catch (NotConnectedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 本地保存的与该律师往来的消息，按保存顺序
	 */
	private void loadData() {
		// Clearing before the refill keeps repeated broadcasts from duplicating rows. Every stored
		// Body is read and filtered, so the cost grows with the whole message store.
		msgList.clear();
		for (Body b : XXDB.getInstance().findAll(getApplicationContext(), Body.class)) {
			if (uid.equals(b.getMessageFrom()) || uid.equals(b.getMessageTo())) {
				msgList.add(b);
			}
		}
		mAdapter.notifyDataSetChanged();
		// Scrolls to the newest message. With an empty list the position passed is -1.
		mListView.setSelection(msgList.size() - 1);
	}

	public class NewMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts for other conversations are ignored. Only a fromUid equal to this
			// lawyer's uid triggers a reload.
			if (uid.equals(intent.getStringExtra("fromUid"))) {
				loadData();
			}
		}
	}
}
