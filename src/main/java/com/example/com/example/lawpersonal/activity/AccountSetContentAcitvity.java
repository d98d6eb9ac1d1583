/*
 * Shows one of three web pages with a matching title, chosen by the "tag" intent extra: "1", "2"
 * or "3". The tag is read in onCreate before into(), which needs it to pick the URL. Any other
 * value loads nothing and leaves the title as laid out, and the return button calls onBackPressed.
 */
package com.example.com.example.lawpersonal.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class AccountSetContentAcitvity extends Activity implements View.OnClickListener {

	private WebView webView;

	private TextView title;

	private RelativeLayout btnReturn;

	// 决定加载哪个页面（"1"、"2"、"3"）
	private String TAG = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_set_content_activity);
		TAG = getIntent().getStringExtra("tag");
		into();
	}

	public void into() {
		title = (TextView) findViewById(R.id.title);
		btnReturn = (RelativeLayout) findViewById(R.id.btnReturn);
		btnReturn.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.setWebview);
		// Renders page text at 60 percent of normal size.
		webView.getSettings().setTextZoom(60);
		if (TAG.equals("1")) {
			webView.loadUrl("http://app.lawservice.example/index.php/help");
			title.setText(getString(R.string.sybz));
		} else if (TAG.equals("2")) {
			webView.loadUrl("http://app.lawservice.example/index.php/about_gr");
			title.setText(getString(R.string.guwm));
		} else if(TAG.equals("3")) {
			webView.loadUrl("http://app.lawservice.example/index.php/flsm_gr");
			title.setText(getString(R.string.sm));
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btnReturn:
			onBackPressed();
			break;

		default:
			break;
		}
	}
}
