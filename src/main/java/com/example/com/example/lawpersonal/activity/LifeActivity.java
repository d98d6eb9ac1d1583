/*
 * Life tab. Fetches the category list from the server and shows each category_name in a plain
 * list. Tapping row n opens the nth screen in LISTS and passes that row's category_id as the id
 * extra, so which screen opens depends on the server's order. The back key must be pressed twice
 * within two seconds to close the screen.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.json.LifeIDJson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 界面名称 LifeActivity（生活，第三个标签）
 * 功能描述 从服务器取生活分类，依次打开房产、劳动、婚姻列表，传入分类id
 */
public class LifeActivity extends Activity {
	// 分类按服务器返回的顺序对应的列表界面
	public static final Class<?>[] LISTS = { LifeHouseListViewActivity.class,
			LifeLabourListViewActivity.class, LifeMarriageListViewActivity.class };
	private ListView listView;
	/**
	 * Replaced as a whole by the response parser. The click listener reads this field, so it
	 * refers to the same list the adapter shows.
	 */
	private List<HashMap<String, String>> lifeIdData = new ArrayList<HashMap<String, String>>();
	private RequestParams params;
	private long mExitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_activity);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows beyond the three mapped screens are ignored, e.g. a fourth category at
				// position 3 opens nothing.
				if (position < LISTS.length) {
					Intent intent = new Intent(LifeActivity.this, LISTS[position]);
					intent.putExtra("id", lifeIdData.get(position).get("category_id"));
					startActivity(intent);
				}
			}
		});
		UrlLifeID();
	}

	// 生活分类
	public void UrlLifeID() {
		params = new RequestParams();
		params.addBodyParameter("por", "114");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.legal-app.example/app_v1.0/", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						lifeIdData = new LifeIDJson().JsonPopu(responseInfo.result);
						// A new adapter is built from the freshly parsed list on each successful
						// response.
						listView.setAdapter(new SimpleAdapter(LifeActivity.this, lifeIdData,
								android.R.layout.simple_list_item_1, new String[] { "category_name" },
								new int[] { android.R.id.text1 }));
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), getString(R.string.wlyc), 2000).show();
					}
				});
	}

	/** 双击退出程序 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press, or any press more than 2000 ms after the last, only shows a hint
			// and records the time. A second press within 2000 ms finishes the screen. mExitTime
			// starts at 0, so the first press takes the hint branch.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(this, getString(R.string.end), Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true consumes the back key, so the default back handling does not also
			// run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
