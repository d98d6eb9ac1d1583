/*
 * Lets the user pick a province and a district from two dropdown lists and saves the choice for
 * the stored user. onCreate turns the 1-based "province" and "city" intent extras into provinceID
 * and cityId and shows the matching names. The lin1 and lin2 popups then update those indices as
 * items are picked. The submit button POSTs them, turning provinceID back to 1-based, and mHandler
 * sets the static Change flag to "OK" and closes the screen when the reply's code is "200".
 * Province indices 0 to 3 get another lin2 background and an empty district label.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.json.LoginJson;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
import com.example.com.example.lawpersonal.utlis.DistrictUtlis;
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

@SuppressWarnings("deprecation")
public class AccountChangeCity extends Activity{
	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;
	/**
	 * Public static flag that starts as "NO" and is set to "OK" only after a successful save;
	 * nothing in this class sets it back.
	 */
	public static String Change = "NO";
	@ViewInject(R.id.city)
	private TextView city;
	@ViewInject(R.id.county)
	private TextView county;
	@ViewInject(R.id.lin1)
	private LinearLayout lin1;
	@ViewInject(R.id.lin2)
	private LinearLayout lin2;
	@ViewInject(R.id.submitBtn)
	private Button submitBtn;
	private Map<String, String> CityData = new ArrayMap<String, String>();
	private SqlToolsVip sqlToolsVip = new SqlToolsVip();
	private PopupWindow popupWindow;
	/**
	 * Both fields refer to the DistrictUtlis arrays themselves; rightString is indexed by province
	 * first, then by district.
	 */
	private String[] leftStrings = DistrictUtlis.city;
	private String[][] rightString = DistrictUtlis.district2;
	private ListView listview_popu2;
	private int width;
	private View view2;
	private RequestParams params;
	private DisplayMetrics displayMetrics;
	/**
	 * Zero-based index into the province list, one less than the number exchanged with the intent
	 * and the server.
	 */
	private int provinceID;
	private int cityId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_change_city_activity);
		displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);// 获取当前屏幕的大小
		// Integer division in this order: a 1080-pixel width gives 540, then 108, then 324, and
		// the popups use nine tenths of that, 291 pixels.
		width = displayMetrics.widthPixels / 2 / 5 * 3;
		view2 = LayoutInflater.from(this).inflate(R.layout.popupwindows_two,
				null);
		listview_popu2 = (ListView) view2.findViewById(R.id.popup_listivew_two);
		ViewUtils.inject(this);
		
		Intent intent = getIntent();
		// Both extras must be decimal strings or parseInt throws; "5" and "2" give provinceID 4
		// and cityId 2.
		provinceID =Integer.parseInt(intent.getStringExtra("province")) -1;
		cityId =Integer.parseInt(intent.getStringExtra("city")); 
		// Finds the i whose text equals the province extra and shows entry i-1, then the district
		// whose index text equals the city extra; with "5" and "2" the labels become
		// leftStrings[4] and rightString[4][2].
		for (int i = 0; i <= leftStrings.length; i++) {
			if (intent.getStringExtra("province").equals(i+"")) {
				city.setText(leftStrings[i-1].toString());
				for (int j = 0; j < rightString[i-1].length; j++) {
					if (intent.getStringExtra("city").equals(j+"")) {
						county.setText(rightString[i-1][j].toString());
					}
				}
			}
		}
		// The first four provinces get the alternate district background, the same rule the
		// province picker applies below.
		if(provinceID<=3){
			lin2.setBackgroundResource(R.drawable.layout_border6);
		}
	}

	public void UrlCity() {
		params = new RequestParams();
		params.addBodyParameter("por", "119");
		params.addBodyParameter("uid",
				sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));
		// Adds one back so the server receives the same 1-based province number the intent
		// supplied.
		params.addBodyParameter("province", (provinceID+1)+"");
		params.addBodyParameter("city",cityId+"");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://app.lawapp.example/app_v1.0/", params,
				new RequestCallBack<String>() {
	
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoginJson json = new LoginJson();
						CityData = json.Json(responseInfo.result.toString());
						mHandler.sendEmptyMessage(1);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}

				});
	}

	@OnClick({R.id.btnReturn,R.id.submitBtn,R.id.lin2,R.id.lin1})
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:
			onBackPressed();
			break;
		case R.id.submitBtn:
			// When either index equals 110 the screen closes and no request is sent.
			if(cityId==110||provinceID ==110){
				onBackPressed();
			}else {
				System.out.println("1111");
				UrlCity();
			}
			
			break;
			
		case R.id.lin1:
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
					R.layout.popupa_item_mi, R.id.popup_textview1,
					DistrictUtlis.city);
			listview_popu2.setAdapter(adapter2);
			// The last argument makes the popup focusable, and with the background set next, a
			// touch outside it closes it.
			popupWindow = new PopupWindow(view2, width * 9 / 10,
					LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
			popupWindow.showAsDropDown(lin1);
			listview_popu2.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if(arg2<=3){
						lin2.setBackgroundResource(R.drawable.layout_border6);
					}else {
						lin2.setBackgroundResource(R.drawable.layout_border_register_edittext);
					}
					// Choosing a province resets cityId to 0, so its first district is what gets
					// saved until lin2 is used.
					provinceID = arg2;
					cityId = 0;
					city.setText(DistrictUtlis.city[arg2]);
					// For the first four provinces the district label is cleared instead of
					// showing entry 0.
					if (provinceID<=3) {
						county.setText("");
					}else {
						county.setText(rightString[provinceID][0].toString());
					}
					popupWindow.dismiss();
				}
			});
			break;
		case R.id.lin2:
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.popupa_item_mi, R.id.popup_textview1,
					DistrictUtlis.district2[provinceID]);
			listview_popu2.setAdapter(adapter);
			popupWindow = new PopupWindow(view2, width * 9 / 10,
					LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
			popupWindow.showAsDropDown(lin2);
			listview_popu2.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The tapped row position becomes cityId directly, the zero-based value the
					// submit request sends.
					cityId = arg2;
					county.setText(DistrictUtlis.district[provinceID][arg2]);
					popupWindow.dismiss();
				}
			});
			break;
		}
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Change is set before the screen closes; the server's message is toasted in both
				// outcomes.
				if (CityData.get("code").equals("200")) {
					Change ="OK";
					onBackPressed();
				}
				Toast.makeText(getApplicationContext(),
						"修改" + CityData.get("message"), 2000).show();
				break;
			default:
				break;
			}

		};
	};
}
