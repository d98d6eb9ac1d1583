/*
 * Registers a new account from a phone number, password, SMS code and a chosen region. UrlCode
 * posts the phone number, stores the reply in codeData and sends message 1 to mHandler, and a
 * "200" reply starts a 30-second countdown on obtainCodeTextView. The two region rows open a
 * shared popup list: the province list sets provinceID and the district list for that province
 * sets cityId. UrlRegister posts all fields and sends message 2, and mHandler then closes the
 * screen when the server reports success. codeData is shared by both requests, and the message
 * number tells the handler which reply it holds.
 */
package com.example.com.example.lawpersonal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.json.RegisterCodeJson;
import com.example.com.example.lawpersonal.utlis.DistrictUtlis;
import com.example.com.example.lawpersonal.utlis.GetMD5;
import com.example.com.example.lawpersonal.utlis.IsPhoneUtils;
import com.example.com.example.lawpersonal.utlis.MyCookieStore;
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
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class AccountRegisterActivity extends Activity {

	private View view, view2;

	private int width;

	private ListView listview_popu2;

	private PopupWindow popupWindow;

	@ViewInject(R.id.city)
	private TextView city;

	@ViewInject(R.id.county)
	private TextView county;

	@ViewInject(R.id.edittextNo)
	private LinearLayout edittextNo;

	@ViewInject(R.id.btnReturn)
	private ImageView btnReturn;

	@ViewInject(R.id.obtainCodeTextView)
	private TextView obtainCodeTextView;

	@ViewInject(R.id.BtnRegister)
	private Button BtnRegister;

	private ListView listView, listview_popu;

	private DisplayMetrics displayMetrics;

	private EditText phone;

	private EditText password;

	private EditText PhoneCode;

	private ProgressDialog dialog;

	@ViewInject(R.id.lin1)
	private LinearLayout lin1;

	@ViewInject(R.id.lin2)
	private LinearLayout lin2;

	private int provinceID = 0;

	private int codeSent = 0;
	private int cityId = 1;

	private int session;

	private RequestParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_register_activity);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Integer division happens at each step. A 1080-pixel-wide screen gives 1080/2=540,
		// 540/5=108 and 108*3=324, and the popups then use 324*9/10=291 pixels.
		width = displayMetrics.widthPixels / 2 / 5 * 3;

		// Binds the @ViewInject fields and the @OnClick handler; into() then looks up the
		// remaining views by id.
		ViewUtils.inject(this);
		into();

	}

	/**
	 * Inflates the popup layout once, so both region popups reuse view2 and listview_popu2.
	 */
	public void into() {
		phone = (EditText) findViewById(R.id.phone);
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		password = (EditText) findViewById(R.id.password);
		PhoneCode = (EditText) findViewById(R.id.PhoneCode);
		view2 = LayoutInflater.from(this).inflate(R.layout.popupwindows_two, null);
		listview_popu2 = (ListView) view2.findViewById(R.id.popup_listivew_two);
	}

	/**
	 * The request only goes out when the phone passes IsPhoneUtils.isMobileNum and both password
	 * and code are non-empty; otherwise a qtxsjh toast is shown.
	 */
	public void UrlRegister() throws NoSuchAlgorithmException {

		String PHONE = phone.getText().toString();
		String PASS = password.getText().toString();
		String PHONECODE = PhoneCode.getText().toString();
		if (IsPhoneUtils.isMobileNum(PHONE) && (!PASS.equals("")) && !PHONECODE.equals("")) {

		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.qtxsjh), 2000).show();
			return;
		}
		// Only the MD5 of the password is sent, as paw.
		String PASSMD5 = GetMD5.getMd5(PASS.getBytes());
		params = new RequestParams();
		params.addBodyParameter("por", 116 + "");
		params.addBodyParameter("username", PHONE);
		params.addBodyParameter("paw", PASSMD5);
		params.addBodyParameter("code", PHONECODE);
		params.addBodyParameter("type", 0 + "");
		// provinceID is a 0-based list index sent 1-based, so picking the first province sends 1.
		// cityId is sent as the raw list index and keeps its initial 1 if the district list was
		// never used.
		params.addBodyParameter("province", (provinceID + 1) + "");
		params.addBodyParameter("city", cityId + "");
		params.addBodyParameter("token", "");

		HttpUtils httpUtils = new HttpUtils();
		// Socket read timeout is 10,000 ms. onFailure is empty here, so a timeout gives no
		// feedback on this screen.
		httpUtils.configSoTimeout(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.lawservice.example/app_v1.0/", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				RegisterCodeJson registerCodeJson = new RegisterCodeJson();
				codeData = registerCodeJson.Json(responseInfo.result.toString());

				System.out.println(responseInfo.result.toString());

				mHandler.sendEmptyMessage(2);

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				System.out.println(current + "/" + total);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * 获取验证码
	 */
	public void UrlCode() {
		// A non-empty phone that passes isMobileNum is required. The progress dialog is shown only
		// after this check and is dismissed in mHandler case 1 or in onFailure.
		String PHONE = phone.getText().toString();

		if (PHONE.equals("") || !IsPhoneUtils.isMobileNum(PHONE)) {
			Toast.makeText(getApplicationContext(), getString(R.string.qtxsjh), 2000).show();
			return;
		}

		dialog = ProgressDialog.show(this, null, getString(R.string.progressDialog));

		params = new RequestParams();
		params.addBodyParameter("por", 117 + "");
		params.addBodyParameter("username", PHONE);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.lawservice.example/app_v1.0/", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				RegisterCodeJson registerCodeJson = new RegisterCodeJson();
				codeData = registerCodeJson.Json(responseInfo.result.toString());

				System.out.println(responseInfo.result.toString());

				mHandler.sendEmptyMessage(1);

				// The client is cast to DefaultHttpClient to reach the cookie store that holds the
				// cookies set by this response.
				DefaultHttpClient dh = (DefaultHttpClient) httpUtils.getHttpClient();

				// 保存会话 Cookie，供后续请求使用
				MyCookieStore.cookieStore = dh.getCookieStore();

				CookieStore cs = dh.getCookieStore();
				List<Cookie> cookies = cs.getCookies();
				for (int i = 0; i < cookies.size(); i++) {

					if ("JSESSIONID".equals(cookies.get(i).getName())) {
						String sessionid = cookies.get(i).getValue();
						break;
					}
				}

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				System.out.println(current + "/" + total);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Both request callbacks overwrite this field, and mHandler reads it right after the message
	 * that names the request.
	 */
	private Map<String, Object> codeData;

	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// codeSent becomes 1 after a "200" reply and 0 on any other code; the server's
				// message is toasted in both cases.
				if (codeData.get("code").equals("200")) {
					System.out.println("1111111111");
					codeSent = 1;
					Toast.makeText(getApplicationContext(), (String) codeData.get("message"), 2000).show();

					// The countdown replaces the label text, which blocks new code requests until
					// onFinish restores it.
					timer.start();

				} else {
					codeSent = 0;
					Toast.makeText(getApplicationContext(), (String) codeData.get("message"), 2000).show();
				}
				dialog.dismiss();
				break;
			case 2:
				if (codeData.get("code").equals("200")) {
					// Success leaves the screen through the back action. The server message is
					// toasted either way, and the case falls through into default, which only
					// breaks.
					onBackPressed();
				}
				Toast.makeText(getApplicationContext(), (String) codeData.get("message"), 2000).show();
			default:
				break;
			}
		};
	};

	private CountDownTimer timer = new CountDownTimer(30000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

			// Remaining milliseconds divided by 1000 give whole seconds, e.g. 12,400 ms shows 12,
			// followed by the fixed suffix.
			obtainCodeTextView.setText(millisUntilFinished / 1000 + "\u79d2\u540e\u53ef\u91cd\u53d1");
		}

		@Override
		public void onFinish() {

			// Restores the exact label the click handler compares against, which allows new code
			// requests again, and clears codeSent.
			obtainCodeTextView.setEnabled(true);
			obtainCodeTextView.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
			codeSent = 0;
		}
	};

	@OnClick({ R.id.lin1, R.id.lin2, R.id.edittextNo, R.id.obtainCodeTextView, R.id.btnReturn, R.id.BtnRegister })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:
			onBackPressed();
			break;

		case R.id.BtnRegister:

			try {
				UrlRegister();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

			break;

		case R.id.obtainCodeTextView:
			// Compares against the label that onFinish sets. While the countdown shows, the click
			// only toasts cxhq if a code was sent, and does nothing otherwise.
			if (obtainCodeTextView.getText().equals("\u83b7\u53d6\u9a8c\u8bc1\u7801")) {
				UrlCode();
			} else {
				if (codeSent == 1) {
					Toast.makeText(getApplicationContext(), getString(R.string.cxhq), 2000).show();
				}
			}
			break;

		case R.id.edittextNo:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.lin2:
			// Districts come from DistrictUtlis.district indexed by the current provinceID, which
			// is 0 before a province is picked.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.popupa_item_mi, R.id.popup_textview1,
					DistrictUtlis.district[provinceID]);
			listview_popu2.setAdapter(adapter);
			// Each click builds a new focusable PopupWindow around the shared view2, and the
			// background drawable lets outside touches dismiss it.
			popupWindow = new PopupWindow(view2, width * 9 / 10, LayoutParams.WRAP_CONTENT, true);

			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			popupWindow.showAsDropDown(lin2);
			listview_popu2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The clicked position becomes cityId, and the matching district name is shown
					// in county.
					cityId = arg2;
					county.setText(DistrictUtlis.district[provinceID][arg2]);
					popupWindow.dismiss();
				}
			});
			break;

		case R.id.lin1:
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.popupa_item_mi, R.id.popup_textview1,
					DistrictUtlis.city);
			listview_popu2.setAdapter(adapter2);
			popupWindow = new PopupWindow(view2, width * 9 / 10, LayoutParams.WRAP_CONTENT, true);

			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			popupWindow.showAsDropDown(lin1);
			listview_popu2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The clicked position becomes provinceID, which both the district list and
					// the province parameter in UrlRegister read.
					provinceID = arg2;
					city.setText(DistrictUtlis.city[arg2]);
					popupWindow.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}
}
