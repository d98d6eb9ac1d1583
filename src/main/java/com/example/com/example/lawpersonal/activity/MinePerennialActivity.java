/*
 * Shows the membership agreement page in a WebView and lets the user buy the permanent membership.
 * Purchase opens MineMoneyActivity with a fixed amount, a name and an order number, but only while
 * the agreement checkbox is ticked; otherwise a single-button dialog shows a message and nothing
 * else happens.
 */
package com.example.com.example.lawpersonal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.utlis.Dialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 永久会员
 */

public class MinePerennialActivity extends Activity {

	// 返回
	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;

	// 协议
	@ViewInject(R.id.WebView)
	private WebView WebView;

	// 购买
	@ViewInject(R.id.BtnMoney)
	private LinearLayout BtnMoney;

	// 选择
	@ViewInject(R.id.CheckBox)
	private CheckBox CheckBox;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_perennial_activity);
		ViewUtils.inject(this);// 简化findViewById;
		// setTextZoom takes a percentage, so the page text is drawn at 60% of normal size.
		WebView.getSettings().setTextZoom(60);
		WebView.loadUrl("http://app.legal-app.example/help/protocol.html");
	}

	@OnClick({ R.id.btnReturn, R.id.BtnMoney })
	public void OnClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnReturn:
			onBackPressed();
			break;

		case R.id.BtnMoney:
			// The purchase screen opens only when the agreement box is ticked.
			if (CheckBox.isChecked() == true) {
				intent = new Intent(MinePerennialActivity.this, MineMoneyActivity.class);
				// The extras travel as strings: the amount "3650", a display name from resources
				// and the order number "0".
				intent.putExtra("yuan", "3650");
				intent.putExtra("name", getString(R.string.wcngw));
				intent.putExtra("order_num", "0");
				startActivity(intent);
			} else {
				// Both callbacks are empty, so the dialog only informs the user.
				Dialog.showRadioDialog(MinePerennialActivity.this, getString(R.string.qnydfw),
						new Dialog.DialogClickListener() {

							@Override
							public void confirm() {

							}

							@Override
							public void cancel() {

							}
						});
			}
			break;

		default:
			break;
		}
	}
}
