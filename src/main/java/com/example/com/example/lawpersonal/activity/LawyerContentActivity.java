/*
 * Shows one HTML article fetched from the backend by the "aid" extra. onCreate reads the extra,
 * sets the title and calls UrlContent. UrlContent shows a progress dialog and posts the request.
 * On success, the response is parsed by LawyerContentJson into the shared data map, and message 1
 * is sent to mHandler. mHandler loads the map's "content" value into the WebView and dismisses the
 * dialog. On failure the dialog is only dismissed, so the WebView stays empty.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.json.LawyerContentJson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

public class LawyerContentActivity extends Activity {

	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;

	@ViewInject(R.id.title)
	private TextView title;

	private WebView content;
	private RequestParams params;
	private String aid;

	private Map<String, String> data;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_case_content_activity);
		// Injection must come before title.setText, because title is null until ViewUtils fills
		// the annotated fields.
		ViewUtils.inject(this);

		content = (WebView) findViewById(R.id.content);
		Intent intent = getIntent();
		aid = intent.getStringExtra("aid");
		title.setText(getString(R.string.cyht));
		// Called last, because the handler that finishes the request uses content and title, which
		// are both assigned above.
		UrlContent();
	}

	/**
	 * Message 1 signals that data has just been filled by onSuccess. Other message codes are
	 * ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The base URL is null, so relative links or images in the HTML are not resolved
				// against any site.
				content.loadDataWithBaseURL(null, data.get("content"),
						"text/html", "UTF-8", null);
				dialog.dismiss();
				break;
			default:
				break;
			}

		};
	};

	public void UrlContent() {
		// Each call replaces the dialog field. The handler and onFailure dismiss whichever dialog
		// is current.
		dialog = ProgressDialog.show(this, null,
				getString(R.string.progressDialog));
		params = new RequestParams();
		params.addBodyParameter("por", "131");
		params.addBodyParameter("aid", aid);
		final HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://service.backend.example/app_v1.0/", params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LawyerContentJson lawyerContentJson = new LawyerContentJson();
						// Replaces the whole map on every success. The handler reads it right
						// after, so the map must hold a "content" key.
						data = lawyerContentJson.JsonPopu(responseInfo.result
								.toString());
						mHandler.sendEmptyMessage(1);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Both ids are bound, but only btnReturn has a case; taps on rel1 fall to default and do
	 * nothing.
	 */
	@OnClick({ R.id.btnReturn, R.id.rel1 })
	public void OnClick(View view) {
		switch (view.getId()) {
		case R.id.btnReturn:
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
