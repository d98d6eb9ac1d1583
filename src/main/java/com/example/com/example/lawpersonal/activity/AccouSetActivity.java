/*
 * Settings screen whose rows depend on whether the local user table holds a userid. Clicks are
 * routed by view id to content pages, feedback, a password change, a phone-call dialog or a logout
 * that deletes the local record. The screen binds to TalkService while it is in the foreground. If
 * the service implements BackPressHandler, it is told when the screen resumes and pauses.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
import com.example.com.example.lawpersonal.utlis.Dialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dradatro.xmpp.talk.demo.TalkService;
import com.pridenix.xmpp.api.BackPressHandler;

/**
 * 设置界面
 *
 */
public class AccouSetActivity extends Activity {

	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;

	@ViewInject(R.id.setLinearLayout1)
	private LinearLayout setLinearLayout1;

	@ViewInject(R.id.setLinearLayout2)
	private LinearLayout setLinearLayout2;

	@ViewInject(R.id.setLinearLayout3)
	private LinearLayout setLinearLayout3;

	@ViewInject(R.id.setLinearLayout4)
	private LinearLayout setLinearLayout4;

	@ViewInject(R.id.setLinearLayout5)
	private LinearLayout setLinearLayout5;

	@ViewInject(R.id.setLinearLayout6)
	private LinearLayout setLinearLayout6;

	@ViewInject(R.id.setLinearLayout7)
	private LinearLayout setLinearLayout7;

	@ViewInject(R.id.setLinearLayout8)
	private LinearLayout setLinearLayout8;

	@ViewInject(R.id.exitBtn)
	private Button exitBtn;
	private TalkService mXxService;
	private BackPressHandler mBackPressHandler = null;
	private SqlToolsVip sqlToolsVip = new SqlToolsVip();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_set_activity);
		// Fills the @ViewInject fields and wires the @OnClick method; it must follow
		// setContentView, since the views are found in that layout.
		ViewUtils.inject(this);
		// A stored userid shows rows 4 and 5 and the logout button and hides rows 7 and 8; without
		// one the reverse applies.
		if (sqlToolsVip.QueryVip(getApplicationContext()).get("userid") != null) {
			setLinearLayout4.setVisibility(LinearLayout.VISIBLE);
			setLinearLayout5.setVisibility(LinearLayout.VISIBLE);
			setLinearLayout7.setVisibility(LinearLayout.GONE);
			setLinearLayout8.setVisibility(LinearLayout.GONE);
			exitBtn.setVisibility(Button.VISIBLE);
		} else {
			setLinearLayout4.setVisibility(LinearLayout.GONE);
			setLinearLayout5.setVisibility(LinearLayout.GONE);
			setLinearLayout7.setVisibility(LinearLayout.VISIBLE);
			setLinearLayout8.setVisibility(LinearLayout.VISIBLE);
			exitBtn.setVisibility(Button.GONE);
		}
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@OnClick({ R.id.btnReturn, R.id.setLinearLayout1, R.id.setLinearLayout2,
			R.id.setLinearLayout3, R.id.setLinearLayout6, R.id.setLinearLayout4,
			R.id.setLinearLayout5, R.id.exitBtn })
	public void OnClick(View v) {
		// Rows 1 to 3 open the same activity and differ only in the "tag" extra ("1", "2" or "3")
		// that they pass.
		switch (v.getId()) {
		case R.id.btnReturn:
			this.onBackPressed();
			break;
		case R.id.setLinearLayout1: {
			Intent intent = new Intent();
			intent.putExtra("tag", "1");
			intent.setClass(getApplicationContext(),
					AccountSetContentAcitvity.class);
			startActivity(intent);
			break;
		}
		case R.id.setLinearLayout2: {
			Intent intent = new Intent();
			intent.putExtra("tag", "2");
			intent.setClass(getApplicationContext(),
					AccountSetContentAcitvity.class);
			startActivity(intent);
			break;
		}
		case R.id.setLinearLayout3: {
			Intent intent = new Intent();
			intent.putExtra("tag", "3");
			intent.setClass(getApplicationContext(),
					AccountSetContentAcitvity.class);
			startActivity(intent);
			break;
		}
		// 联系我们
		case R.id.setLinearLayout6: {
			Dialog.showSelectDialog(AccouSetActivity.this, "000-00000000",
					new Dialog.DialogClickListener() {

						@Override
						public void confirm() {
							// ACTION_CALL places the call directly instead of opening the dialer,
							// which needs the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + "000-00000000"));
							startActivity(intent);
						}

						@Override
						public void cancel() {
							Toast.makeText(getApplicationContext(),
									getString(R.string.yqx), 2000).show();
						}
					});
			break;
		}
		// 意见反馈
		case R.id.setLinearLayout4: {
			startActivity(new Intent(getApplicationContext(),
					AccountIdeaActivity.class));
			break;
		}
		// 修改密码
		case R.id.setLinearLayout5: {
			// Only a record whose "id" is "1" reaches the password screen; any other value just
			// shows an informational dialog. The value is dereferenced directly, so a stored
			// record is assumed.
			if (sqlToolsVip.QueryVip(getApplicationContext()).get(
					"id").equals("1")) {
				startActivity(new Intent(getApplicationContext(),
						AccountAmendPassWordActivity.class));
			} else {
				Dialog.showRadioDialog(AccouSetActivity.this,
						getString(R.string.brx), new Dialog.DialogClickListener() {

							@Override
							public void confirm() {
								// 提示知道了
							}

							@Override
							public void cancel() {
								// 不提示 不销毁activity
							}
						});
			}
			break;
		}
		// 退出登录
		case R.id.exitBtn: {
			Dialog.showSelectDialog(AccouSetActivity.this,
					getString(R.string.sfycdl), new Dialog.DialogClickListener() {

						@Override
						public void confirm() {
							// Logout resets the shared static field, deletes the local user record
							// and then leaves this screen; the toast is shown afterwards.
							AccountLoginActivity.figureurl_qq_2 = "0";
							sqlToolsVip.delete(getApplicationContext());
							onBackPressed();
							Toast.makeText(AccouSetActivity.this,
									getString(R.string.tcdl),
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void cancel() {
							// 不提示 不销毁activity

						}
					});
			break;
		}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Bound on every resume and unbound on every pause, so each foreground period holds its
		// own binding.
		bindService(new Intent(AccouSetActivity.this, TalkService.class),
				mServiceConnection, Context.BIND_AUTO_CREATE
						+ Context.BIND_DEBUG_UNBIND);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler is told about the pause and cleared before unbinding; an
		// IllegalArgumentException from unbindService when nothing is bound is ignored.
		try {
			if (mBackPressHandler != null) {
				mBackPressHandler.activityOnPause();
				mBackPressHandler = null;
			}
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
		}
	}

	ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mXxService = ((TalkService.XXBinder) service).getService();
			// The handler exists only once the bind completes, so activityOnResume is called here
			// instead of in onResume.
			if (mXxService instanceof BackPressHandler) {
				mBackPressHandler = (BackPressHandler) mXxService;
				mBackPressHandler.activityOnResume();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mXxService = null;
		}

	};
}
