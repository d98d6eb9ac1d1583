/*
 * History hub linking to the conversation list, the user's free questions and the
 * phone-consultation records. On each resume it reads the shared MainActivity.numHis flag. When
 * the flag is "1", the badge row is shown, the flag is reset to "0" and tag is set to "1".
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradatro.xmpp.talk.demo.MsgActivity;
import com.example.com.example.lawpersonal.MainActivity;
import com.example.com.example.lawpersonal.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 历史咨询:在线咨询(会话列表、我的免费提问)和电话咨询记录
 */
public class MineHistoryActivity extends Activity {

	/** "1":本页已显示过新消息,MineActivity 据此清除角标 */
	public static String tag = "0";

	// 返回
	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;
	// 在线咨询
	@ViewInject(R.id.rel4)
	private RelativeLayout rel4;
	// 免费提问
	@ViewInject(R.id.rel5)
	private RelativeLayout rel5;
	// 电话咨询
	@ViewInject(R.id.dianhua)
	private RelativeLayout dianhua;
	// 新消息角标
	@ViewInject(R.id.rel10)
	private RelativeLayout rel10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_history_activity);
		ViewUtils.inject(this);// 简化findViewById;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 有新消息:在线咨询一行显示角标
		if (MainActivity.numHis.equals("1")) {
			rel10.setVisibility(View.VISIBLE);
			// Resetting the flag raises the badge once per new-message signal. The view stays
			// visible until the online row is tapped.
			MainActivity.numHis = "0";
			tag = "1";
		}
	}

	@OnClick({ R.id.btnReturn, R.id.rel4, R.id.rel5, R.id.dianhua })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:
			onBackPressed();
			break;
		case R.id.rel4:
			// The badge is hidden as soon as the user opens the conversation list.
			rel10.setVisibility(View.GONE);
			startActivity(new Intent(getApplicationContext(), MsgActivity.class));
			break;
		case R.id.rel5:
			startActivity(new Intent(getApplicationContext(), MineFreeListViewActivity.class));
			break;
		case R.id.dianhua:
			startActivity(new Intent(getApplicationContext(), MinePhone.class));
			break;
		default:
			break;
		}
	}
}
