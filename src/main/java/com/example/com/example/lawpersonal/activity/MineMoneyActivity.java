/*
 * Pays for one order, identified by the order_num extra. It shows the name and price extras and
 * fetches the account balance on open. The user picks balance or Alipay, which is recorded in Tag.
 * The pay button posts por 305 or 306 with the user id and the order number. The parsed reply is
 * kept in data and handed to mHandler, which shows a dialog on any non-200 code, finishes after a
 * balance payment, or passes orderInfor to Alipay.pay.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.json.AccountJson;
import com.example.com.example.lawpersonal.json.LoginJson;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
import com.example.com.example.lawpersonal.utlis.Alipay;
import com.example.com.example.lawpersonal.utlis.Dialog;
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
 * 支付服务费用:常年法律顾问(order_num 为 "0")或律师在聊天中发来的收费请求
 */
public class MineMoneyActivity extends Activity {

	// 支付方式:0 未选,1 余额,2 支付宝
	private int Tag = 0;

	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;
	// 服务名称
	@ViewInject(R.id.product_subject)
	private TextView product_subject;
	// 价格
	@ViewInject(R.id.product_price)
	private TextView product_price;
	// 账户余额
	@ViewInject(R.id.yuetextview)
	private TextView yuetextview;
	// 余额支付
	@ViewInject(R.id.yue)
	private RelativeLayout yue;
	@ViewInject(R.id.yueImg)
	private ImageView yueImg;
	// 支付宝支付
	@ViewInject(R.id.zhifubao)
	private RelativeLayout zhifubao;
	@ViewInject(R.id.zhifubaoImg)
	private ImageView zhifubaoImg;
	// 确认支付
	@ViewInject(R.id.pay)
	private Button pay;

	/**
	 * Set once from the intent in onCreate and sent unchanged with the pay request.
	 */
	private String order_num;
	private HashMap<String, String> data;
	private RequestParams params;
	private SqlToolsVip sqlToolsVip = new SqlToolsVip();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_money_activity);
		ViewUtils.inject(this);// 简化findViewById;
		Intent intent = getIntent();
		order_num = intent.getStringExtra("order_num");
		product_subject.setText(intent.getStringExtra("name"));
		// The price is shown as given, with only the yuan string appended.
		product_price.setText(intent.getStringExtra("yuan") + getString(R.string.yuan));
		UrlMoney();
	}

	/**
	 * 账户余额(120)
	 */
	public void UrlMoney() {
		params = new RequestParams();
		params.addBodyParameter("por", "120");
		params.addBodyParameter("uid", sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.lawservice.example/app_v1.0/", params, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				AccountJson json = new AccountJson();
				// Only the money field of the balance reply is used, and only for display. The
				// server decides whether it covers the order, as the handler's non-200 dialog
				// shows.
				yuetextview.setText(json.Json(responseInfo.result.toString()).get("money") + getString(R.string.yuan));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), getString(R.string.wlyc), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 支付:305 余额支付,306 支付宝下单
	 */
	public void UrlPay(final String por) {
		params = new RequestParams();
		params.addBodyParameter("por", por);
		params.addBodyParameter("uid", sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));
		params.addBodyParameter("order_num", order_num);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.lawservice.example/app_v1.0/", params, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoginJson json = new LoginJson();
				data = json.Json(responseInfo.result.toString());
				// por picks the handler message: "305" sends what 1 (balance payment), and any
				// other value, such as "306", sends what 2 (Alipay order).
				mHandler.sendEmptyMessage(por.equals("305") ? 1 : 2);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), getString(R.string.wlyc), Toast.LENGTH_LONG).show();
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any non-200 code ends handling here for both payment kinds, so the switch below runs
			// only on success. The dialog's confirm and cancel callbacks are empty.
			if (!data.get("code").equals("200")) {// 余额不足等
				Dialog.showRadioDialog(MineMoneyActivity.this, data.get("message"), new Dialog.DialogClickListener() {
					@Override
					public void confirm() {
					}

					@Override
					public void cancel() {
					}
				});
				return;
			}
			switch (msg.what) {
			case 1:// 余额支付成功
				Toast.makeText(getApplicationContext(), data.get("message"), Toast.LENGTH_LONG).show();
				finish();
				break;
			case 2:// 支付宝
				// In the Alipay branch the screen stays open. The orderInfor string from the
				// server is passed unchanged to Alipay.pay.
				Alipay zfb = new Alipay(MineMoneyActivity.this);
				zfb.pay(data.get("orderInfor"));
				break;
			default:
				break;
			}
		};
	};

	@OnClick({ R.id.btnReturn, R.id.yue, R.id.zhifubao, R.id.pay })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:
			onBackPressed();
			break;
		case R.id.yue:
			// Tag records the choice, and the two dot images swap so only the chosen method is
			// highlighted.
			Tag = 1;
			yueImg.setBackgroundResource(R.drawable.lanseyuandian);
			zhifubaoImg.setBackgroundResource(R.drawable.baiseyuandian);
			break;
		case R.id.zhifubao:
			Tag = 2;
			yueImg.setBackgroundResource(R.drawable.baiseyuandian);
			zhifubaoImg.setBackgroundResource(R.drawable.lanseyuandian);
			break;
		case R.id.pay:
			if (Tag == 1) {
				UrlPay("305");
			} else if (Tag == 2) {
				UrlPay("306");
			} else {
				Dialog.showRadioDialog(this, getString(R.string.qxzzffs), new Dialog.DialogClickListener() {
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
