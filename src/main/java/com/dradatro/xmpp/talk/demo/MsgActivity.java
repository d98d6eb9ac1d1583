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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.MainActivity;
import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
import com.dradatro.xmpp.talk.demo.adapter.ChatAdapter;
import com.pridenix.xmpp.api.BackPressHandler;
import com.pridenix.xmpp.db.XXDB;
import com.pridenix.xmpp.element.Body;
import com.pridenix.xmpp.element.Msg;
import com.pridenix.xmpp.utils.Constants;
import com.pridenix.xmpp.utils.SharedPreferenceUtil;

import java.util.ArrayList;

import org.jivesoftware.smack.SmackException.NotConnectedException;

public class MsgActivity extends Activity implements OnItemClickListener {

	private ListView mListView;
	private MsgAdapter mAdapter;
	private ArrayList<Msg> msgList;
	private ArrayList<Msg> msgData;
	private TalkService mXxService;
	private NewMsgReceiver newmsgReceiver;
	private  int initialMsgCount;

	private EditText jidEt, content;
	private String contentGong;
	private TextView tishi;
	private int num=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_list);
		mListView = (ListView) findViewById(R.id.msgListView);
		tishi = (TextView) findViewById(R.id.tishi);
		jidEt = (EditText) findViewById(R.id.jid);
		content = (EditText) findViewById(R.id.content);
		findViewById(R.id.send).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(content.getText().toString())) {
					Toast.makeText(MsgActivity.this, "message is empty",
							Toast.LENGTH_SHORT).show();
				} else {
					Body body = new Body();
					body.setContent(content.getText().toString());
					body.setMessageFrom(SharedPreferenceUtil.getString(MsgActivity.this, Constants.XMPP_USER_ID));
					body.setMessageTo(jidEt.getText().toString());
					String nickname = new SqlToolsVip().QueryVip(getApplicationContext()).get("nickname");
					body.setNamefrom(nickname != null ? nickname : body.getMessageFrom());
					body.setNameto(body.getMessageTo());
					for (Msg row : XXDB.getInstance().findAll(getApplicationContext(), Msg.class)) {
						if (body.getMessageTo().equals(row.getJid())) {
							body.setNameto(row.getName());
						}
					}
					body.setMessageType(1);
					body.setSendTime(System.currentTimeMillis() / 1000);
				
					try {
						mXxService.sendMessage(body, true);
					} catch (NotConnectedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		if (mAdapter == null) {
			mAdapter = new MsgAdapter(getApplicationContext(), msgList);
		}
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		if (msgList == null) {
			msgList = new ArrayList<Msg>();
		}

		newmsgReceiver=new NewMsgReceiver();
		IntentFilter filter = new IntentFilter();
		if (Constants.NEW_MSG_ACTION != null) {
			filter.addAction(Constants.NEW_MSG_ACTION);
		}
		registerReceiver(newmsgReceiver, filter);

		loadata("0");
		if(!MainActivity.numMsg.equals("0")){
			loadata(MainActivity.numMsg+"");
			
			
		}
		initialMsgCount = Integer.parseInt(MainActivity.numMsg);

				
		}
	    
	private void loadata(String unreadCount){
		msgData = new ArrayList<Msg>();
		msgData = msgList;
		System.out.println(msgData.size());
		try {
			if (msgList != null)
				msgList.clear();

			String sql = "select * from newMsg order by time desc";

			 msgList = XXDB.getInstance().findAllBySql(getApplicationContext(),
					Msg.class, sql);
 
			mAdapter.setMsgList(msgList,unreadCount,contentGong);

			mAdapter.notifyDataSetChanged();

			if (msgList.isEmpty()) {
				tishi.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			} else {
				tishi.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	  
	@Override
	protected void onResume() {
		super.onResume();
		bindService(new Intent(this, TalkService.class), mServiceConnection,
				Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (mBackPressHandler != null) {
				mBackPressHandler.activityOnPause();
				mBackPressHandler = null;
			}
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
		}
	}

	ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mXxService = ((TalkService.XXBinder) service).getService();
			if (mXxService instanceof BackPressHandler) {
				mBackPressHandler = (BackPressHandler) mXxService;
				mBackPressHandler.activityOnResume();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mXxService = null;
		}

	};
	
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		Intent i = new Intent(MsgActivity.this, ChatActivity.class);
		String jid = msgList.get(position).getJid();
		i.putExtra("uid", jid);
		i.putExtra("name",msgList.get(position).getName());
		i.putExtra("chat", "0");
		i.putExtra("tag", "0");
		startActivity(i);
		ChatAdapter.order_num="0";
		loadata("0");
		num = 0;
		if(position==msgList.size()-1){
			MainActivity.numMsg="0";
			MainActivity.num=0;
		}
		
		
	}


	private BackPressHandler mBackPressHandler = null;
	@Override
	public void onDestroy(){
		super.onDestroy();
		unregisterReceiver(newmsgReceiver);
	
	}

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
		
		
	}   
	

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_setting:
			Toast.makeText(this, "setting", Toast.LENGTH_LONG).show();
			break;
		case R.id.action_logout:
			mXxService.logout();
			break;

		default:
			break;
		}
		
		return super.onMenuItemSelected(featureId, item);
	}
	public class NewMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.NEW_MSG_ACTION)&&intent.getStringExtra("gong").equalsIgnoreCase("2")) {
				
				num++;
				loadata((num+initialMsgCount)+"");

			}
		}

	}
	
	
}
