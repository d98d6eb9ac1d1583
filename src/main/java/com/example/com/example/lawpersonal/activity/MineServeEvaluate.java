/*
 * Lets the user submit an evaluation for the lawer_id passed in the launching intent, which also
 * supplies the name and avatar shown at the top. Tapping one of the three rows lin1 to lin3 picks
 * the type, and each of the nine tag rows lin11 to lin99 toggles on its own. Pressing Btn calls
 * UrlOrder only after a type has been picked. UrlOrder gathers the tags and text, shows a progress
 * dialog and sends a POST. mHandler then reads the parsed reply and closes the screen when the
 * code is "200".
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.json.LoginJson;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip2;
import com.example.com.example.lawpersonal.view.RoundBitmapLoadCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class MineServeEvaluate extends Activity{
	@ViewInject(R.id.contentEditText)
	private EditText contentEditText;
	@ViewInject(R.id.lin1)
	private LinearLayout lin1;
	@ViewInject(R.id.lin2)
	private LinearLayout lin2;
	@ViewInject(R.id.lin3)
	private LinearLayout lin3;
	@ViewInject(R.id.lin11)
	private LinearLayout lin11;
	@ViewInject(R.id.lin22)
	private LinearLayout lin22;
	@ViewInject(R.id.lin33)
	private LinearLayout lin33;
	@ViewInject(R.id.lin44)
	private LinearLayout lin44;
	@ViewInject(R.id.lin55)
	private LinearLayout lin55;
	@ViewInject(R.id.lin66)
	private LinearLayout lin66;
	@ViewInject(R.id.lin77)
	private LinearLayout lin77;
	@ViewInject(R.id.lin88)
	private LinearLayout lin88;
	@ViewInject(R.id.lin99)
	private LinearLayout lin99;
	/**
	 * A tap on this layout only hides the soft keyboard; it holds no text itself.
	 */
	@ViewInject(R.id.editTextNo)
	private LinearLayout editTextNo;  
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;
	@ViewInject(R.id.Btn)
	private Button Btn;                                                       //确定按钮
	@ViewInject(R.id.img)
	private ImageView img;
	/**
	 * Initial value only: UrlOrder overwrites it with the joined tag labels before every request,
	 * so this text is never sent.
	 */
	private String comment_details = "解答专业";
	
	/**
	 * Selection flags for the nine tag rows, where 0 means off and any other value means on; only
	 * UrlOrder's zero test reads them, so the exact nonzero number each toggle stores does not
	 * matter.
	 */
	private int lin11Selected;
	private int lin22Selected;
	private int lin33Selected;
	private int lin44Selected;
	private int lin55Selected;
	private int lin66Selected;
	private int lin77Selected;
	private int lin88Selected;
	private int lin99Selected;
	private Intent intent;
	
	/**
	 * Chosen evaluation type: "1" to "3" after a tap on lin1 to lin3, and "10" until then, which
	 * the Btn handler treats as no choice and refuses to send.
	 */
	private String type="10";
	private String comment_content;//评论内容
	private BitmapUtils bitmapUtils;
	private ProgressDialog dialog;
	private HashMap<String, String> data;
	
	private SqlToolsVip sqlToolsVip = new SqlToolsVip();
	private SqlToolsVip2 sqlToolsVip2 = new SqlToolsVip2();
	
	/**
	 * Public static flag set to "OK" when the screen is left through btnReturn or after a
	 * successful submit; nothing in this class sets it back to "NO".
	 */
	public static String end="NO";
	
	private RequestParams params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_serve_evaluate_activity);
		ViewUtils.inject(this);
		GetView();
	}

	/**
	 * Must run after ViewUtils.inject, because it writes into the injected name and img views; the
	 * avatar URL comes from the "img" extra and is drawn through RoundBitmapLoadCallBack, whose
	 * overrides here only delegate to it.
	 */
	public void GetView(){
		intent = getIntent();
		bitmapUtils=new BitmapUtils(getApplicationContext());
		name.setText(intent.getStringExtra("name"));
		RoundBitmapLoadCallBack<ImageView> callback=new RoundBitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadStarted(ImageView container, String uri,
					BitmapDisplayConfig config) {
				super.onLoadStarted(container, uri, config);
			}

			@Override
			public void onLoadCompleted(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				super.onLoadCompleted(container, uri, bitmap, config, from);
			}
		};
		bitmapUtils.display(img, intent.getStringExtra("img"),null,callback);
	}

	
	@OnClick({ R.id.btnReturn, R.id.lin1,R.id.lin2,R.id.lin3,R.id.lin11,R.id.lin22,R.id.lin33,R.id.lin44,R.id.lin55,R.id.lin66,R.id.lin77,R.id.lin88,R.id.lin99,R.id.editTextNo, R.id.Btn})
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.editTextNo:
			((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))  
            .hideSoftInputFromWindow(  
                           getCurrentFocus().getWindowToken(),  
                            InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.btnReturn:
			end="OK";
			this.onBackPressed();
			break;
		// The three type rows act like radio buttons: Bacgrunk highlights the tapped row and
		// resets the other two, and type records which one was chosen.
		case R.id.lin1:
			Bacgrunk(1);
			type="1";
			break;
		case R.id.lin2:
			Bacgrunk(2);
			type="2";
			break;
		// Each tag row flips between the highlighted and the plain border on every tap, with its
		// flag moving between 0 and nonzero in step, so the background always matches what
		// UrlOrder will send.
		case R.id.lin22:
			if (0==lin22Selected) {
				lin22.setBackgroundResource(R.drawable.layout_border4);
				lin22Selected=2;
			}else {
				lin22.setBackgroundResource(R.drawable.layout_border3);
				lin22Selected=0;
			}
			break;
		case R.id.lin3:
			Bacgrunk(3);
			type="3";
			break;
		case R.id.lin11:
			if (0==lin11Selected) {
				lin11.setBackgroundResource(R.drawable.layout_border4);
				lin11Selected=1;
			}else {
				lin11.setBackgroundResource(R.drawable.layout_border3);
				lin11Selected=0;
			}
			break;
		case R.id.lin33:
			if (0==lin33Selected) {
				lin33.setBackgroundResource(R.drawable.layout_border4);
				lin33Selected=1;
			}else {
				lin33.setBackgroundResource(R.drawable.layout_border3);
				lin33Selected=0;
			}
			break;
		case R.id.lin44:
			if (0==lin44Selected) {
				lin44.setBackgroundResource(R.drawable.layout_border4);
				lin44Selected=4;
			}else {
				lin44.setBackgroundResource(R.drawable.layout_border3);
				lin44Selected=0;
			}
			break;
		case R.id.lin55:
			if (0==lin55Selected) {
				lin55.setBackgroundResource(R.drawable.layout_border4);
				lin55Selected=5;
			}else {
				lin55.setBackgroundResource(R.drawable.layout_border3);
				lin55Selected=0;
			}
			break;
		case R.id.lin66:
			if (0==lin66Selected) {
				lin66.setBackgroundResource(R.drawable.layout_border4);
				lin66Selected=6;
			}else {
				lin66.setBackgroundResource(R.drawable.layout_border3);
				lin66Selected=0;
			}
			break;
		case R.id.lin77:
			if (0==lin77Selected) {
				lin77.setBackgroundResource(R.drawable.layout_border4);
				lin77Selected=7;
			}else {
				lin77.setBackgroundResource(R.drawable.layout_border3);
				lin77Selected=0;
			}
			break;
		case R.id.lin88:
			if (0==lin88Selected) {
				lin88.setBackgroundResource(R.drawable.layout_border4);
				lin88Selected=8;
			}else {
				lin88.setBackgroundResource(R.drawable.layout_border3);
				lin88Selected=0;
			}
			break;
		case R.id.lin99:
			if (0==lin99Selected) {
				lin99.setBackgroundResource(R.drawable.layout_border4);
				lin99Selected=9;
			}else {
				lin99.setBackgroundResource(R.drawable.layout_border3);
				lin99Selected=0;
			}
			break;
		case R.id.Btn:
			// No type picked yet, so only a hint is shown and no request is made.
			if (type.equals("10")) {
				Toast.makeText(getApplicationContext(), getString(R.string.qndzcfw),Toast.LENGTH_LONG).show();
			}else {
				UrlOrder();
			}
			break;
		}
	}
	
	/**
	 * Reads the text box, builds the tag string, opens a progress dialog and posts the form; a
	 * reply is handed to mHandler as message 1, while a network failure only shows a toast and
	 * closes the dialog.
	 */
	public void UrlOrder(){
		comment_content=contentEditText.getText().toString();
		// 选中的评价标签,用逗号连起来
		LinearLayout[] tags = { lin11, lin22, lin33, lin44, lin55, lin66, lin77, lin88, lin99 };
		// The two arrays are index-aligned, so selected[i] is the flag of tags[i]; each row's
		// label is taken from the TextView that is its first child.
		int[] selected = { lin11Selected, lin22Selected, lin33Selected, lin44Selected, lin55Selected, lin66Selected, lin77Selected, lin88Selected, lin99Selected };
		String details = "";
		for (int i = 0; i < tags.length; i++) {
			if (selected[i] != 0) {
				// The comma is added only between labels: with lin11 labelled A and lin33 labelled
				// C selected, details becomes "A,C"; with nothing selected it stays empty.
				details += (details.equals("") ? "" : ",") + ((TextView) tags[i].getChildAt(0)).getText();
			}
		}
		comment_details = details;
		// The dialog stays up until mHandler or onFailure dismisses it.
		dialog =ProgressDialog.show(this, null, getString(R.string.progressDialog));
		params = new RequestParams();
		params.addBodyParameter("por", "108");
		// The user id and the user name are read from the maps returned by SqlToolsVip and
		// SqlToolsVip2 respectively.
		params.addBodyParameter("uid", sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));
		params.addBodyParameter("type", type);
		params.addBodyParameter("lawer_id",intent.getStringExtra("lawer_id"));
		params.addBodyParameter("username", sqlToolsVip2.QueryVip(getApplicationContext()).get("name"));
		params.addBodyParameter("comment_details", comment_details);
		params.addBodyParameter("comment_content", comment_content);
		params.addBodyParameter("qid", "");
		HttpUtils httpUtils = new HttpUtils();
		// Socket timeout of 10000 ms, that is 10 seconds.
		httpUtils.configSoTimeout(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.lawportal.example/app_v1.0/", params, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoginJson json = new LoginJson(); 
				// data has to be set before the message is sent, because handleMessage reads it.
				data=json.Json(responseInfo.result.toString());
				mHandler.sendEmptyMessage(1);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), getString(R.string.wlyc),Toast.LENGTH_LONG).show();
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Highlights one of lin1 to lin3 and resets the other two; OnClick passes only 1, 2 or 3.
	 */
	public void Bacgrunk(int i){
		switch (i) {
		case 1:
			lin1.setBackgroundResource(R.drawable.layout_border4);
			lin2.setBackgroundResource(R.drawable.layout_border3);
			lin3.setBackgroundResource(R.drawable.layout_border3);
			break;
		case 2:
			lin1.setBackgroundResource(R.drawable.layout_border3);
			lin2.setBackgroundResource(R.drawable.layout_border4);
			lin3.setBackgroundResource(R.drawable.layout_border3);
			break;
		case 3:
			lin1.setBackgroundResource(R.drawable.layout_border3);
			lin2.setBackgroundResource(R.drawable.layout_border3);
			lin3.setBackgroundResource(R.drawable.layout_border4);
			break;
		case 4:
			if (i==4) {
				lin11.setBackgroundResource(R.drawable.layout_border4);
			}else{
				lin11.setBackgroundResource(R.drawable.layout_border3);
			}
			break;

		}
	}

	/**
	 * For message 1, marks end and leaves the screen when the code is "200"; in every case it then
	 * shows the server's message and closes the progress dialog.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (data.get("code").equals("200")) {
					end="OK";
					MineServeEvaluate.this.onBackPressed();
				}
				Toast.makeText(getApplicationContext(),data.get("message"), Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			}
		};
	};
}
