/*
 * A screen with a back button and a text view for getting a code. The click handler is registered
 * for both views, but only the back button does anything. A click on obtainCodeTextView falls
 * through to the default case and is ignored.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MineSearchActivity extends Activity {
	
	// 返回
	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;
	
	// 验证
	@ViewInject(R.id.obtainCodeTextView)
	private TextView obtainCodeTextView;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_search_activity);
		ViewUtils.inject(this);// 简化findViewById;
	}

	/**
	 * Both ids are bound, yet the switch has a case only for btnReturn.
	 */
	@OnClick({ R.id.btnReturn, R.id.obtainCodeTextView })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:
			onBackPressed();
			break;

		default:
			break;
		}
	}
}
