package com.dradatro.xmpp.talk.demo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.pridenix.xmpp.api.IConnectionStatusCallback;
import com.pridenix.xmpp.utils.Constants;
import com.pridenix.xmpp.utils.SharedPreferenceUtil;

import org.jivesoftware.smack.SmackAndroid;

public class LoginActivity extends Activity implements OnClickListener,IConnectionStatusCallback{
	private EditText userEt,pwdEt;
	private Button loginBtn;
	private TalkService mXxService;
	private ProgressDialog pd;
	
	ServiceConnection mServiceConnection = new ServiceConnection() {
    	public void onServiceConnected(ComponentName name, IBinder service) {
			mXxService = ((TalkService.XXBinder) service).getService();
			mXxService.registerConnectionStatusCallback(LoginActivity.this);
			if(!mXxService.isAuthenticated()) {
				String usr = SharedPreferenceUtil.getString(LoginActivity.this, Constants.XMPP_USER_ID);
				String password = SharedPreferenceUtil.getString(LoginActivity.this, Constants.XMPP_PASSWORD);
				if(!TextUtils.isEmpty(usr) && !TextUtils.isEmpty(password) && mXxService != null){
					pd.show();
					mXxService.login(Constants.PROJECTNAME + SharedPreferenceUtil.getString(LoginActivity.this, Constants.XMPP_USER_ID), SharedPreferenceUtil.getString(LoginActivity.this, Constants.XMPP_PASSWORD));
				}
			}
    	}

    	public void onServiceDisconnected(ComponentName name) {
    		mXxService.unRegisterConnectionStatusCallback();
    		mXxService = null;
    	}

    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SmackAndroid.init(getApplication());
		startService(new Intent(LoginActivity.this,TalkService.class));
		
		pd = new ProgressDialog(this);
		
		setContentView(R.layout.login);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		bindXMPPService();
	}
	@Override
	protected void onPause() {
		super.onPause();
		unbindXMPPService();
	}
	
	private void initView(){
		userEt = (EditText)findViewById(R.id.ed1);
		pwdEt = (EditText)findViewById(R.id.ed2);
		loginBtn = (Button)findViewById(R.id.btn1);
		loginBtn.setOnClickListener(this);
		findViewById(R.id.btn2).setOnClickListener(this);
		
	}
	
	
	private void bindXMPPService() {
		Intent mServiceIntent = new Intent(this, TalkService.class);
		bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE
				+ Context.BIND_DEBUG_UNBIND);
	}

	private void unbindXMPPService() {
		try {
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1://登录
			if(mXxService != null){
				pd.setTitle("正在登录..");
				pd.show();
				mXxService.login(Constants.PROJECTNAME + userEt.getText().toString(),pwdEt.getText().toString());
			}
			break;
		case R.id.btn2://注册
			if(mXxService != null){
				pd.setTitle("正在注册..");
				pd.show();
				mXxService.register(Constants.PROJECTNAME + userEt.getText().toString(),pwdEt.getText().toString());
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void connectionStatusChanged(int connectedState, int msgId, String reason) {
		pd.dismiss();
		if(connectedState == 0){
			savePreferences();
			startActivity(new Intent(LoginActivity.this,MsgActivity.class));
			mXxService.unRegisterConnectionStatusCallback();
			this.finish();
			switch (msgId) {
			case 6:
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
				break;
			case 3:
				loginBtn.performClick();
				break;

			default:
				break;
			}
		}else if(connectedState == -1){
			switch (msgId) {
			case 0:
				Toast.makeText(LoginActivity.this, "无响应", Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(LoginActivity.this, "账号已存在", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(LoginActivity.this, "注册失败", Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(LoginActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
				break;
			case 7:
				Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
			
		}
	}
	
	
	private void savePreferences(){
		SharedPreferenceUtil.saveString(this, Constants.XMPP_USER_ID, userEt.getText().toString());
		SharedPreferenceUtil.saveString(this, Constants.XMPP_PASSWORD, pwdEt.getText().toString());
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mXxService != null) {
			mXxService.unRegisterConnectionStatusCallback();
		}
		pd = null;
	}

}
