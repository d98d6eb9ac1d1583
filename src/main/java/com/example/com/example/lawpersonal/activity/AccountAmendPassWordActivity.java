/*
 * Lets a signed-in user change their password in two network steps. A click on xiuBtn runs pinbi,
 * which fetches a status record for the stored user id on a worker thread and posts message 2 to
 * mHandler. On the main thread, a state of "3" deletes the local member record and shows a dialog,
 * while any other state calls UrlXiuPass. That method checks the inputs, MD5-hashes both passwords
 * and POSTs them, and message 1 toasts the parsed reply and closes the screen on code "200".
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.json.SubmitJson;
import com.example.com.example.lawpersonal.json.xiaxianJson;
import com.example.com.example.lawpersonal.network.NetWork;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
import com.example.com.example.lawpersonal.utlis.Dialog;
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

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class AccountAmendPassWordActivity extends Activity {
	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;
	@ViewInject(R.id.jiuPass)
	private EditText jiuPass;
	@ViewInject(R.id.xinPass)
	private EditText xinPass;
	@ViewInject(R.id.xinPass2)
	private EditText xinPass2;
	@ViewInject(R.id.xiuBtn)
	private Button xiuBtn;
	private RequestParams params;
	/**
	 * Parsed reply of the password POST, filled by the success callback and read by mHandler on
	 * message 1; it stays null until a reply arrives.
	 */
	private HashMap<String, String> pasData;
	/**
	 * Status record from pinbi's request, replaced on each click and read by mHandler on message
	 * 2, where its "state" key chooses between sign-out and the password request.
	 */
	private HashMap<String, String> data = new HashMap<String, String>();
	private SqlToolsVip sqlToolsVip = new SqlToolsVip();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_amend_password_activity);
		ViewUtils.inject(this);
	}

	public void UrlXiuPass() throws NoSuchAlgorithmException {
		String JIUPASS = jiuPass.getText().toString();
		String XINPASS = xinPass.getText().toString();
		String XINPASS2 = xinPass2.getText().toString();

		// Sends the request only when the old and new passwords are non-empty and both new entries
		// match exactly; "abc" against "abd" goes to the error toast with no network call.
		if (!JIUPASS.equals("") && !XINPASS.equals("") && XINPASS.equals(XINPASS2)) {
			String MD5JIU = GetMD5.getMd5(JIUPASS.getBytes());
			// XINPASS2 is hashed here; the check above guarantees it equals XINPASS.
			String MD5XIN = GetMD5.getMd5(XINPASS2.getBytes());
			params = new RequestParams();
			params.addBodyParameter("por", "118");
			params.addBodyParameter("uid", sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));
			params.addBodyParameter("password", MD5JIU);
			params.addBodyParameter("new_password", MD5XIN);

			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://app.lawapp.example/app_v1.0/", params,
					new RequestCallBack<String>() {

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							System.out.println(current + "/" + total);

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							SubmitJson submitJson = new SubmitJson();
							pasData = submitJson.Json(responseInfo.result
									.toString());
							System.out.println(pasData.toString() + "bbbbbbb");
							// The result goes through mHandler so the toast and navigation run on
							// the main thread.
							mHandler.sendEmptyMessage(1);

						}

						@Override
						public void onFailure(HttpException error, String msg) {

						}

					});
		}else{
			Toast.makeText(getApplicationContext(), getString(R.string.xjmmyw), 2000).show();
		}

	}
	@OnClick({R.id.btnReturn, R.id.xiuBtn})
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:
			onBackPressed();
			break;
		case R.id.xiuBtn:
			pinbi();
			break;

		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// On code "200" the screen closes; the server's message is toasted whether or not
				// the change succeeded.
				if (pasData.get("code").equals("200")){
					onBackPressed();
				}
				Toast.makeText(getApplicationContext(),
						pasData.get("message"), 2000).show();
				
				break;
			case 2:
				if (data.get("state").equals("3")) {
					// Removes the local member record before the dialog appears; the dialog's
					// confirm button then queries SqlToolsVip again.
					sqlToolsVip.delete(getApplicationContext());
					Dialog.showRadioDialog(AccountAmendPassWordActivity.this,
							getString(R.string.cyhybjy),
							new Dialog.DialogClickListener() {

								@Override
								public void confirm() {
									Map<String, String> data = sqlToolsVip
											.QueryVip(getApplicationContext());
									System.out.println(data.get("userid"));
								}

								@Override
								public void cancel() {

								}
							});

				}else {
					// Any state other than "3" goes on to validate and submit the new passwords.
					try {
						 UrlXiuPass();
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	public void pinbi() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = "http://app.lawapp.example/app_v1.0/?por=322&&uid=" + sqlToolsVip.QueryVip(
						getApplicationContext()).get("userid");
				NetWork netWork = new NetWork();
				xiaxianJson json = new xiaxianJson();
				data = json.JsonPopu(netWork.InputStream(url));
				// Sent only after data has been assigned, so case 2 reads the record this thread
				// just stored.
				mHandler.sendEmptyMessage(2);
			}
		}).start();
	}
}
