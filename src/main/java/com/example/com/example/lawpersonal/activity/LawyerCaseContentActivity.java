/*
 * Shows one article's HTML body in a WebView. The id from the intent is sent in a POST, and the
 * parsed response map is handed to mHandler, which renders its "body" entry and closes the
 * progress dialog. The intent's "tag" extra picks one of two title strings, and any other value
 * leaves the title as laid out.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.json.LawyerCaseContentJson;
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

public class LawyerCaseContentActivity extends Activity {

	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;
	private RequestParams params;
	private Map<String, String> data;
	private String id;
	private WebView content;
	private ProgressDialog  dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_case_content_activity);
		ViewUtils.inject(this);
		content = (WebView) findViewById(R.id.content);
		Intent intent = getIntent();
		id=intent.getStringExtra("id");
		// The caller must supply "tag", since equals is called on the returned string; "1" and "2"
		// each select a title.
		if(intent.getStringExtra("tag").equals("1")){		
		  title.setText(getString(R.string.aqfx));
		}else if(intent.getStringExtra("tag").equals("2")){
		  title.setText(getString(R.string.flcs));
		}
		UrlContent();
	}

	public void UrlContent() {
		// A new dialog is shown for each request and dismissed on both the success and the failure
		// path.
		dialog =  ProgressDialog.show(this, null,
			    getString(R.string.progressDialog));
		params = new RequestParams();
		params.addBodyParameter("por", "128");
		params.addBodyParameter("id", id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://app.lawapp.example/app_v1.0/", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0,
							String arg1) {
						// On failure only the dialog is closed; the WebView stays blank and
						// nothing is retried.
						dialog.dismiss();
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LawyerCaseContentJson json = new LawyerCaseContentJson();
						// The map is kept in a field because the rendering happens later in
						// mHandler.
						data = json.Json(arg0.result.toString());
						mHandler.sendEmptyMessage(1);
					}
				});
	}

	@OnClick({ R.id.btnReturn, R.id.rel1 })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:
			onBackPressed();
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// With a null base URL the markup is rendered as given, decoded as UTF-8.
				content.loadDataWithBaseURL(null,
						data.get("body"), "text/html", "UTF-8",
						null);
				dialog.dismiss();
				break;
			}
		};
	};
}
