/*
 * Hosts four tabbed screens that a radio group switches between, and keeps a chat service
 * connected while the screen is shown. When the local user table holds a userid, onCreate starts
 * TalkService; onResume binds to it, and the connection callback logs in with stored preference
 * credentials. connectionStatusChanged saves those credentials once connected and shows a toast
 * for known failure codes. A broadcast receiver counts incoming messages in static fields and
 * shows the rel10 badge unless the first radio button's tab is selected.
 */
package com.example.com.example.lawpersonal;

import android.app.TabActivity;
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.example.com.example.lawpersonal.activity.AccountActivity;
import com.example.com.example.lawpersonal.activity.LawyerActivity;
import com.example.com.example.lawpersonal.activity.LifeActivity;
import com.example.com.example.lawpersonal.activity.MineActivity;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
import com.dradatro.xmpp.talk.demo.TalkService;
import com.pridenix.xmpp.api.IConnectionStatusCallback;
import com.pridenix.xmpp.utils.Constants;
import com.pridenix.xmpp.utils.SharedPreferenceUtil;

import org.jivesoftware.smack.SmackAndroid;

public class MainActivity extends TabActivity implements
		IConnectionStatusCallback {
	private TabHost host;
	private RelativeLayout rel10;
	public static int num = 0;
	public static String numMine = "0";
	public static String numMsg = "0";
	public static String numHis = "0";
	private SqlToolsVip sqlToolsVip = new SqlToolsVip();
	private String xuanzhong = "1";

	/** radio控件 */
	private RadioGroup rp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Loads the XMPP settings before the Constants values below are read or the service is
		// started.
		Constants.loadXmppConfig(getApplicationContext());
		// The service is only started for a user already stored in the local table; without a
		// userid no chat connection is made here.
		if (sqlToolsVip.QueryVip(getApplicationContext()).get("userid") != null) {
			SmackAndroid.init(MainActivity.this.getApplication());
			startService(new Intent(MainActivity.this, TalkService.class));
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		rel10 = (RelativeLayout) findViewById(R.id.rel10);
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
		// long as the activity.
		newmsgReceiver = new NewMsgReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.NEW_MSG_ACTION);
		registerReceiver(newmsgReceiver, filter);
		// Tabs are found by these tag strings in the radio listener, so a renamed tag must be
		// changed in both places; the first tab added, "nearby", is the one shown initially.
		host = getTabHost();
		host.addTab(host.newTabSpec("nearby").setIndicator("nearby")
				.setContent(new Intent(this, LawyerActivity.class)));
		host.addTab(host.newTabSpec("vehicle").setIndicator("vehicle")
				.setContent(new Intent(this, MineActivity.class)));
		host.addTab(host.newTabSpec("news").setIndicator("news")
				.setContent(new Intent(this, LifeActivity.class)));
		host.addTab(host.newTabSpec("mine").setIndicator("mine")
				.setContent(new Intent(this, AccountActivity.class)));
		rp = (RadioGroup) findViewById(R.id.gp);
		rp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// xuanzhong is "0" only while btn1's tab is selected; NewMsgReceiver reads it and
				// leaves the badge hidden in that case.
				switch (checkedId) {
				case R.id.btn1:
					xuanzhong = "0";
					rel10.setVisibility(View.GONE);
					host.setCurrentTabByTag("vehicle");
					break;
				case R.id.btn2:
					xuanzhong = "1";
					if (sqlToolsVip.QueryVip(getApplicationContext()).get(
							"userid") != null && mXxService != null) {
						// mXxService is null until onServiceConnected runs; before the bind completes
						// the login is left to onServiceConnected.
						mXxService
								.login(Constants.PROJECTNAME
										+ SharedPreferenceUtil
												.getString(
														MainActivity.this,
														Constants.XMPP_USER_ID),
										SharedPreferenceUtil
												.getString(
														MainActivity.this,
														Constants.XMPP_PASSWORD));
					}
					host.setCurrentTabByTag("nearby");
					break;
				case R.id.btn3:
					xuanzhong = "1";
					host.setCurrentTabByTag("news");
					break;
				case R.id.btn4:
					xuanzhong = "1";
					host.setCurrentTabByTag("mine");
					break;
				}
			}

		});
	}

	private Object getCompoundDrawables() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binding happens on every resume and unbinding only in onDestroy; the login itself waits
		// for onServiceConnected.
		bindXMPPService();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindXMPPService();
		unregisterReceiver(newmsgReceiver);
	}

	private TalkService mXxService;
	/**
	 * Receives the service once binding completes; until then mXxService stays null.
	 */
	ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			mXxService = ((TalkService.XXBinder) service).getService();
			mXxService.registerConnectionStatusCallback(MainActivity.this);
			// Login is attempted only when the service is not yet authenticated and both stored
			// preference values are non-empty; the user name is PROJECTNAME followed by the stored
			// id.
			if (!mXxService.isAuthenticated()) {
				if (!TextUtils.isEmpty(SharedPreferenceUtil.getString(
						MainActivity.this, Constants.XMPP_USER_ID))
						&& !TextUtils.isEmpty(SharedPreferenceUtil.getString(
								MainActivity.this, Constants.XMPP_PASSWORD))
						&& mXxService != null) {
					System.out.println("11111111");
					mXxService.login(
							Constants.PROJECTNAME
									+ SharedPreferenceUtil.getString(
											MainActivity.this,
											Constants.XMPP_USER_ID),
							SharedPreferenceUtil.getString(MainActivity.this,
									Constants.XMPP_PASSWORD));
				}
			} else {
				// Already authenticated, so no status changes are needed here and the callback is
				// removed at once.
				mXxService.unRegisterConnectionStatusCallback();
			}

		}

		public void onServiceDisconnected(ComponentName name) {
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}

	};

	private void bindXMPPService() {
		Intent mServiceIntent = new Intent(this, TalkService.class);
		// The two flags are separate bits, so adding them gives the same mask as OR-ing them.
		bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE
				+ Context.BIND_DEBUG_UNBIND);
	}

	private void unbindXMPPService() {
		try {
			// unbindService throws IllegalArgumentException when this connection is not bound;
			// that case is ignored.
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * 保存当前的用户名和密码
	 */
	private void savePreferences() {
		// Writes the local userid and a fixed password under the same keys that the login calls
		// read back.
		SharedPreferenceUtil.saveString(this, Constants.XMPP_USER_ID,
				sqlToolsVip.QueryVip(getApplicationContext())
						.get("userid"));
		SharedPreferenceUtil.saveString(this, Constants.XMPP_PASSWORD, "123456");
	}

	@Override
	public void connectionStatusChanged(int connectedState, int code,
			String reason) {
		// On a connection, credentials are saved and the callback removed so later changes are not
		// handled here. A disconnection maps result codes to toasts; other codes show nothing.
		if (connectedState == TalkService.CONNECTED) {
			savePreferences();
			mXxService.unRegisterConnectionStatusCallback();
			switch (code) {
			default:
				break;
			}
		} else if (connectedState == TalkService.DISCONNECTED) {
			switch (code) {
			case 0: // 无响应
				Toast.makeText(MainActivity.this, "无响应", Toast.LENGTH_LONG)
						.show();
				break;
			case 1: // 账号已存在
				Toast.makeText(MainActivity.this, "账号已存在",
						Toast.LENGTH_LONG).show();
				break;
			case 2: // 注册失败
				Toast.makeText(MainActivity.this, "注册失败", Toast.LENGTH_LONG)
						.show();
				break;
			case 5: // 服务器异常
				Toast.makeText(MainActivity.this, "服务器异常", Toast.LENGTH_LONG)
						.show();
				break;
			case 7:
				Toast.makeText(MainActivity.this, "登录失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	private NewMsgReceiver newmsgReceiver;

	public class NewMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.NEW_MSG_ACTION)) {
				String gong = intent.getStringExtra("gong");
				// Each NEW_MSG_ACTION broadcast must carry a "gong" extra, because equals is
				// called on it directly; only the value "2" counts as a new message.
				if (gong.equals("2")) {
					// The counters are static, so other screens can read them; for example, the
					// third such broadcast makes num 3 and numMsg "3", and nothing here resets
					// them.
					MainActivity.num++;
					numMine = "1";
					numHis = "1";
					numMsg = MainActivity.num + "";
					if (xuanzhong.equals("1")) {
						rel10.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
}
