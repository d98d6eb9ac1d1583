/*
 * Phone-and-password login. UrlLogin checks both fields, shows a progress dialog, and posts the
 * phone number with an MD5 digest of the password. mHandler receives the parsed reply and
 * dismisses the dialog. On code "200" it stores the account locally, saves the chat credentials,
 * starts TalkService with the login action and closes the screen. The dialog field is shared
 * between the request and its callbacks, so it is created before the request is sent.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradatro.xmpp.talk.demo.TalkService;
import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.json.LoginJson;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
import com.example.com.example.lawpersonal.utlis.GetMD5;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pridenix.xmpp.utils.Constants;
import com.pridenix.xmpp.utils.SharedPreferenceUtil;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面（手机号和密码）
 *
 */
public class AccountLoginActivity extends Activity {

	/** QQ头像地址，退出登录时置为"0" */
	public static String figureurl_qq_2 = "0";

	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;

	@ViewInject(R.id.phone)
	private EditText phone;

	@ViewInject(R.id.passWord)
	private EditText passWord;

	@ViewInject(R.id.BtnLogin)
	private Button BtnLogin;

	@ViewInject(R.id.zhuce)
	private TextView zhuce;

	private ProgressDialog dialog;

	private RequestParams params;

	private Map<String, String> loginData;

	private SqlToolsVip sqlToolsVip = new SqlToolsVip();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login_activity);
		ViewUtils.inject(this);
		// The phone input type brings up a keyboard suited to phone numbers.
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	public void UrlLogin() throws NoSuchAlgorithmException {
		String PHONE = phone.getText().toString();
		String PASS = passWord.getText().toString();
		// The values are not trimmed here, so a single space counts as input.
		if (PHONE.equals("") || PASS.equals("")) {
			Toast.makeText(getApplicationContext(), getString(R.string.qtxsjh), 2000).show();
			return;
		}
		dialog = ProgressDialog.show(this, null, getString(R.string.logining));
		params = new RequestParams();
		params.addBodyParameter("por", "121");
		params.addBodyParameter("username", PHONE);
		// Only the MD5 digest of the password bytes is sent. getBytes uses the platform default
		// charset.
		params.addBodyParameter("paw", GetMD5.getMd5(PASS.getBytes()));
		params.addBodyParameter("type", "0");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.lawservice.example/app_v1.0/", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoginJson json = new LoginJson();
				loginData = json.Json(responseInfo.result.toString());
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Dismissed here because the handler is never reached on the failure path.
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getString(R.string.wlyc), 2000).show();
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Dismissed before the code check, so both outcomes remove the progress dialog.
				dialog.dismiss();
				if (loginData.get("code").equals("200")) {
					// 保存登录信息，"1"表示手机号账号
					Map<String, String> vip = new HashMap<String, String>();
					vip.put("uid", loginData.get("uid"));
					vip.put("id", "1");
					// The stored nickname is the typed phone number. ChatActivity later sends it
					// as the sender name.
					vip.put("nickname", phone.getText().toString());
					vip.put("pcimg", "");
					sqlToolsVip.InsertVip(getApplicationContext(), vip);
					// 保存聊天账号和密码，并让聊天服务登录
					SharedPreferenceUtil.saveString(AccountLoginActivity.this, Constants.XMPP_USER_ID, loginData.get("uid"));
					SharedPreferenceUtil.saveString(AccountLoginActivity.this, Constants.XMPP_PASSWORD, "123456");
					// The service is started with LOGIN_ACTION only after both chat preferences
					// have been written.
					startService(new Intent(AccountLoginActivity.this, TalkService.class).setAction(Constants.LOGIN_ACTION));
					Toast.makeText(getApplicationContext(), getString(R.string.login_success), 2000).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), loginData.get("message"), 2000).show();
				}
				break;
			default:
				break;
			}
		};
	};

	@OnClick({ R.id.btnReturn, R.id.BtnLogin, R.id.zhuce })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:
			onBackPressed();
			break;
		case R.id.BtnLogin:
			try {
				UrlLogin();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			break;
		case R.id.zhuce:
			// The register link opens the registration screen and leaves this one in place.
			startActivity(new Intent(getApplicationContext(), AccountRegisterActivity.class));
			break;
		default:
			break;
		}
	}
}
