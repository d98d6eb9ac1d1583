/*
 * Lets the user enter a recharge amount and pay it through Alipay. The screen shows the balance
 * passed in the "money" extra, and tapping xuanzhong arms moneyBtn, which runs UrlOrder. UrlOrder
 * validates the amount, hashes and RSA-signs a query string of the order fields, and posts the
 * same fields plus the signature to the server. The parsed reply is kept in orderData and handed
 * to mHandler as message 1. The handler asks the user to confirm and then starts Alipay with the
 * order string from the reply.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alipay.sdk.pay.demo.SignUtils;
import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.json.LoginJson;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
import com.example.com.example.lawpersonal.utlis.Alipay;
import com.example.com.example.lawpersonal.utlis.Dialog;
import com.example.com.example.lawpersonal.utlis.GetMD5;
import com.example.com.example.lawpersonal.utlis.RsaSigner;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class AccountMoneyActivity extends Activity {
	
	/**
	 * Payment-method flag: it is 1 until xuanzhong is tapped, then 2. moneyBtn only places an
	 * order when it is 2, and nothing shown sets it back.
	 */
	private int Tag = 1;

	@ViewInject(R.id.ChiMoneyEditText)
	private EditText ChiMoneyEditText;

	@ViewInject(R.id.YuMoneyEditText)
	private EditText YuMoneyEditText;

	@ViewInject(R.id.editTextNo)
	private LinearLayout editTextNo;

	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;

	@ViewInject(R.id.moneyBtn)
	private Button moneyBtn;

	@ViewInject(R.id.xuanzhong)
	private ImageView xuanzhong;

	/**
	 * Reply of the last order request as parsed by LoginJson. It is written in onSuccess and read
	 * later in mHandler, so it is null until the first reply arrives.
	 */
	private Map<String, String> orderData;

	private RequestParams params;

	private SqlToolsVip sqlToolsVip = new SqlToolsVip();

	/**
	 * Hash of the order string from the latest UrlOrder call; it is the input that RsaSigner.sign
	 * signs.
	 */
	private String StringMD5 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_money_activity);
		ViewUtils.inject(this);

		Intent intent = getIntent();

		// The extra is shown as is, so with no "money" extra the field is empty.
		YuMoneyEditText.setText(intent.getStringExtra("money"));
	}

	public void UrlOrder() {

		String cash = ChiMoneyEditText.getText().toString();
		// The empty check runs first, so parseInt never sees "". Because the parsed value is an
		// int, comparing it with 0.001 rejects exactly 0 and negatives: "0" shows the prompt,
		// while "5" goes on.
		if (cash.equals("")||Integer.parseInt(cash)<=0.001) {
			Dialog.showRadioDialog(this, getString(R.string.qsr), new Dialog.DialogClickListener() {

				@Override
				public void confirm() {
				}

				@Override
				public void cancel() {
				}
			});
			return;
		}
		// cash =回充的金额；create_time=创建时间；pay_type =支付类型；por=来源；uid=用户id
		Long create_time = System.currentTimeMillis();
		// These two are spliced into the signed text in key=value form, while the body parameters
		// below send the bare values "1" and "303".
		String pay_type = "pay_type=1";
		String por = "por=303";
		// The user id comes from the local VIP record. The same lookup is repeated for the uid
		// body parameter, so the signed text and the sent uid come from the same record.
		String uid = "uid=" + (String) sqlToolsVip.QueryVip(getApplicationContext()).get("userid");

		try {
			System.out.println("cash=" + cash + "&create_time=" + create_time + "&" + pay_type + "&" + por + "&" + uid);
			// Keys appear in alphabetical order, joined by &, e.g.
			// cash=50&create_time=<millis>&pay_type=1&por=303&uid=<id>.
			String MD5 = "cash=" + cash + "&create_time=" + create_time + "&" + pay_type + "&" + por + "&" + uid;

			StringMD5 = GetMD5.getMd5(MD5.getBytes());

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// The MD5 string, not the raw query string, is what gets signed; the key text passed here
		// is the same string as RSA_PUBLIC.
		String sign = RsaSigner.sign(StringMD5,
				"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDj0lBbtKSONOe7hrgzPA+StpvNSBCOrR8hCixNiEkTwYzvMXHPTl+DMDHIomIrF142ZawOofwdCyXOvMTZSBl+DX13FvHO6bmkgg8azL4tqqtKGNRDGk4Cbe1tDATKMmD9d3sWzk4s+o/bkM5XNA+dnffunotmlmZkwdquv2QjmQIDAQAB");

		System.out.println(StringMD5.toString());
		System.out.println(sign.toString());
		// Body fields carry the same values as the signed string, with create_time reused so the
		// timestamp matches, plus the signature as sign.
		params = new RequestParams();
		params.addBodyParameter("cash", cash);
		params.addBodyParameter("create_time", "" + create_time);
		params.addBodyParameter("pay_type", "1");
		params.addBodyParameter("por", 303 + "");
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("uid", (String) sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));

		HttpUtils httpUtils = new HttpUtils();
		// The reply arrives asynchronously through this callback. Failures are ignored and leave
		// the screen unchanged.
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.lawservice.example/app_v1.0/", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoginJson json = new LoginJson();
				// Only orderData feeds the handler; the second parse and the prints below change
				// no state.
				orderData = json.Json(responseInfo.result.toString());

				System.out.println(responseInfo.result.toString());
				System.out.println(json.Json(responseInfo.result.toString()).toString());

				// Hands control to mHandler, which reads orderData.
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	/**
	 * Built with the default constructor on the thread that constructs the activity, so
	 * handleMessage runs there; message 1 is the only case acted on.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Any code other than "200" ends quietly with no dialog.
				if (orderData.get("code").equals("200")) {
					Dialog.showSelectDialog(AccountMoneyActivity.this, getString(R.string.qrzf), new Dialog.DialogClickListener() {

						@Override
						public void confirm() {
							Alipay zfb = new Alipay(AccountMoneyActivity.this);

							// orderInfor from the server reply is passed unchanged to Alipay.pay.
							zfb.pay(orderData.get("orderInfor"));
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
		};
	};

	/**
	 * xUtils routes clicks on these four views here once ViewUtils.inject has run in onCreate.
	 */
	@OnClick({ R.id.editTextNo, R.id.btnReturn, R.id.xuanzhong, R.id.moneyBtn })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.editTextNo:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		case R.id.btnReturn:
			onBackPressed();
			break;

		case R.id.xuanzhong:
			Tag = 2;
			xuanzhong.setBackgroundResource(R.drawable.lanseyuandian);
			break;

		case R.id.moneyBtn:
			// Without a prior tap on xuanzhong, only the qxzzffs2 prompt appears and no request is
			// sent.
			if (Tag == 2) {
				UrlOrder();
			} else {
				Dialog.showRadioDialog(this, getString(R.string.qxzzffs2), new Dialog.DialogClickListener() {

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
	};



	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDj0lBbtKSONOe7hrgzPA+StpvNSBCOrR8hCixNiEkTwYzvMXHPTl+DMDHIomIrF142ZawOofwdCyXOvMTZSBl+DX13FvHO6bmkgg8azL4tqqtKGNRDGk4Cbe1tDATKMmD9d3sWzk4s+o/bkM5XNA+dnffunotmlmZkwdquv2QjmQIDAQAB";

	/**
	 * Signs ctx through SignUtils, passing RSA_PUBLIC as the key argument.
	 */
	public String sign(String ctx) {
		return SignUtils.sign(ctx, RSA_PUBLIC);
	}

}
