/*
 * Feedback screen. The submit button posts the typed text and the stored user id to the server.
 * The reply is parsed into ideaData and handed to mHandler. A code of "200" closes the screen, and
 * the server's message is shown either way.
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
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 意见反馈
 *
 */
public class AccountIdeaActivity extends Activity {

	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;

	@ViewInject(R.id.contentEditText)
	private EditText contentEditText;

	@ViewInject(R.id.submitBtn)
	private Button submitBtn;

	private RequestParams params;

	private HashMap<String, String> ideaData;

	private SqlToolsVip sqlToolsVip = new SqlToolsVip();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_idea_activity);
		// Injection must follow setContentView, because the annotated fields are looked up in the
		// inflated layout.
		ViewUtils.inject(this);
	}

	public void UrlIdea() {
		String CONTENT = contentEditText.getText().toString();
		// Input made only of whitespace counts as empty, but the untrimmed text is what gets sent.
		if (CONTENT.trim().equals("")) {
			Toast.makeText(getApplicationContext(), getString(R.string.qtxnr), 2000).show();
			return;
		}
		params = new RequestParams();
		params.addBodyParameter("por", "122");
		// The user id is read from the locally stored account row under the key userid.
		params.addBodyParameter("uid", sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));
		params.addBodyParameter("content", CONTENT);

		HttpUtils httpUtils = new HttpUtils();
		// The socket read timeout is 10000 ms, i.e. 10 seconds.
		httpUtils.configSoTimeout(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.lawservice.example/app_v1.0/", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				SubmitJson submitJson = new SubmitJson();
				// The parsed fields are kept in the ideaData field so that handleMessage can read
				// them after the message is dispatched.
				ideaData = submitJson.Json(responseInfo.result.toString());
				// What value 1 is the only case the handler acts on.
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), getString(R.string.wlyc), 2000).show();
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (ideaData.get("code").equals("200")) {
					// On success the screen is left through onBackPressed. The toast below still
					// shows because it uses the application context.
					onBackPressed();
				}
				Toast.makeText(getApplicationContext(), ideaData.get("message"), 2000).show();
				break;
			default:
				break;
			}
		};
	};

	@OnClick({ R.id.btnReturn, R.id.submitBtn })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:
			onBackPressed();
			break;
		case R.id.submitBtn:
			UrlIdea();
			break;
		default:
			break;
		}
	}
}
