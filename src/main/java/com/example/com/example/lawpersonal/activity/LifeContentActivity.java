/*
 * Shows one life article, with the name extra as the title and the url extra loaded in a WebView.
 * The collect button sends a favourite request with the content_id and url extras when a user id
 * is stored; otherwise it opens the login screen. The reply's message is shown as a toast.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.json.LoginJson;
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

import java.util.Map;

/**
 * 界面名称 LifeContentActivity
 * 功能描述 生活文章：标题、网页内容，收藏（先登录）
 */
public class LifeContentActivity extends Activity {
	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.collect)
	private TextView collect;
	@ViewInject(R.id.webView)
	private WebView webView;
	private SqlToolsVip sqlToolsVip = new SqlToolsVip();
	private RequestParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_content_activity);
		ViewUtils.inject(this);
		title.setText(getIntent().getStringExtra("name"));
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@OnClick({ R.id.btnReturn, R.id.collect })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:
			onBackPressed();
			break;
		case R.id.collect:
			// A missing userid means nobody is logged in. The login screen opens on top and this
			// article stays underneath, so collect can be tapped again afterwards.
			if (sqlToolsVip.QueryVip(getApplicationContext()).get("userid") == null) {
				startActivity(new Intent(getApplicationContext(), AccountLoginActivity.class));
			} else {
				UrlCollect();
			}
			break;
		}
	}

	// 收藏
	public void UrlCollect() {
		params = new RequestParams();
		params.addBodyParameter("por", "124");
		params.addBodyParameter("uid", sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));
		params.addBodyParameter("content_id", getIntent().getStringExtra("content_id"));
		params.addBodyParameter("type", "1");
		params.addBodyParameter("url", getIntent().getStringExtra("url"));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.legal-app.example/app_v1.0/", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The reply is parsed with the login parser only to get its message. The
						// code is not checked, so the same toast path serves success and refusal.
						Map<String, String> map = new LoginJson().Json(responseInfo.result);
						Toast.makeText(getApplicationContext(), map.get("message"), 2000).show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), getString(R.string.wlyc), 2000).show();
					}
				});
	}
}
