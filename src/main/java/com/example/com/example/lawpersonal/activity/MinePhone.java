/*
 * Lists locally cached call records and lets the user call or delete one. onCreate loads the
 * records from SqlToolsVip4 into data, binds an inline adapter, and shows the tishi hint in place
 * of the list when there are none. A tap stores the row position in person and runs pinbi, which
 * fetches the account state from the server on a background thread and hands it to mHandler.
 * There, state "3" deletes the local account record and shows a notice, and any other state offers
 * to dial that row's phone number. A long press, once confirmed, deletes a record from both the
 * cache and the list.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.json.xiaxianJson;
import com.example.com.example.lawpersonal.network.NetWork;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip4;
import com.example.com.example.lawpersonal.utlis.Dialog;
import com.example.com.example.lawpersonal.utlis.TimeUtlis;
import com.example.com.example.lawpersonal.view.RoundBitmapLoadCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 电话
 */
public class MinePhone extends Activity {

	// 列表
	private ListView GroupManList;
	// 数据源
	private BaseAdapter baseAdapter;
	// 数据源
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	// 状态查询结果
	private HashMap<String, String> data2 = new HashMap<String, String>();
	// 账号sqlite
	private SqlToolsVip sqlToolsVip = new SqlToolsVip();
	// 缓存
	private SqlToolsVip4 sqlToolsVip4 = new SqlToolsVip4();
	// 加载图片
	private BitmapUtils bitmapUtils;
	// 点击
	private int person;
	// 提示
	private TextView tishi;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_phone_activity);
		initView();

		bitmapUtils = new BitmapUtils(getApplicationContext());
		// The adapter reads this field on every call, so later removals from data show up after
		// notifyDataSetChanged.
		data = sqlToolsVip4.QueryVip2(getApplicationContext());

		baseAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return data.size();
			}

			@Override
			public Object getItem(int position) {
				return data.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Holde holde;
				// Inflated rows carry a Holde in their tag, so recycled rows skip the findViewById
				// lookups.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.manager_group_list_item_parent2, parent, false);
					holde = new Holde();
					holde.imageView = (ImageView) convertView.findViewById(R.id.ManImg);
					holde.textView1 = (TextView) convertView.findViewById(R.id.ManName);
					holde.textView2 = (TextView) convertView.findViewById(R.id.LastTime);
					holde.time = (TextView) convertView.findViewById(R.id.time);
					convertView.setTag(holde);
				} else {
					holde = (Holde) convertView.getTag();
				}
				holde.textView1.setText(data.get(position).get("name"));
				holde.textView2.setText(data.get(position).get("lawfirm"));
				// "time" is stored as a numeric string, parsed to a long and formatted, and only
				// the first ten characters of the result are shown; a missing or non-numeric value
				// throws NumberFormatException here.
				holde.time.setText(TimeUtlis.getYearMonthDayHourMinuteSecond(Long.parseLong(data.get(position).get("time"))).substring(0, 10));
				// Both overrides only call super, so the behaviour is that of
				// RoundBitmapLoadCallBack.
				RoundBitmapLoadCallBack<ImageView> callback = new RoundBitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
						super.onLoadStarted(container, uri, config);
					}

					@Override
					public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
						super.onLoadCompleted(container, uri, bitmap, config, from);
					}

				};
				// The photo is loaded by URL, and the callback decides how it is placed into the
				// row's ImageView.
				bitmapUtils.display(holde.imageView, data.get(position).get("photo"), null, callback);
				return convertView;
			}

			class Holde {
				ImageView imageView;
				TextView textView1;
				TextView textView2;
				TextView time;
			}

		};

		// 参数是一个Adapter
		GroupManList.setAdapter(baseAdapter);
		// The empty check runs only once, so the hint does not appear later if long-press
		// deletions empty the list.
		if (data.size() == 0) {
			tishi.setVisibility(View.VISIBLE);
			GroupManList.setVisibility(View.GONE);
		} else {
			tishi.setVisibility(View.GONE);
			GroupManList.setVisibility(View.VISIBLE);
		}
		// 为ListView设置点击事件
		GroupManList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position is kept in a field because the dialog that uses it opens only after
				// the background query returns.
				person = arg2;
				pinbi();
			}
		});

		// 为ListView设置长按点击事件
		GroupManList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				// arg2 is final so that the dialog callbacks can still reach the pressed row.
				Dialog.showSelectDialog(MinePhone.this, getString(R.string.dhzxsc) + data.get(arg2).get("name"), new Dialog.DialogClickListener() {

					@Override
					public void confirm() {
						Toast.makeText(getApplicationContext(), "您已成功" + data.get(arg2).get("name") + "电话记录", 2000).show();

						// The record is deleted from sqlite by its uid before it leaves the
						// in-memory list, which keeps the cache and the visible rows matched.
						sqlToolsVip4.delete(getApplicationContext(), data.get(arg2).get("uid"));
						data.remove(arg2);
						baseAdapter.notifyDataSetChanged();
					}

					@Override
					public void cancel() {
						Toast.makeText(getApplicationContext(), getString(R.string.yqx), 2000).show();
					}
				});
				return true;
			}
		});
	}

	private void initView() {
		tishi = (TextView) findViewById(R.id.tishi);
		GroupManList = (ListView) findViewById(R.id.GroupManList);
	}
	
	public void pinbi() {
		new Thread(new Runnable() {
			public void run() {

				// A GET URL with the operation code and the stored user id as query parameters.
				String urlSet = "http://app.legal-app.example/app_v1.0/?por=322" + "&&uid=" + sqlToolsVip.QueryVip(getApplicationContext()).get("userid");
				NetWork netWork = new NetWork();
				xiaxianJson json = new xiaxianJson();
				// The network call and the parse run here, off the main thread; the result
				// replaces data2.
				data2 = json.JsonPopu(netWork.InputStream(urlSet));
				// Dialogs must be shown on the UI thread, so message 3 hands the result to
				// mHandler.
				mHandler.sendEmptyMessage(3);
			}
		}).start();
	}

	// 消息传递与更新
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:
				// The state is compared as a string. The value "3" removes the stored account
				// before the notice appears.
				if (data2.get("state").equals("3")) {
					sqlToolsVip.delete(getApplicationContext());
					Dialog.showRadioDialog(MinePhone.this, getString(R.string.cyhybjy), new Dialog.DialogClickListener() {

						@Override
						public void confirm() {
							System.out.println(sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));

						}

						@Override
						public void cancel() {

						}
					});
				} else {
					// The prompt and the call both use the phone number of the row remembered in
					// person.
					Dialog.showSelectDialog(MinePhone.this, getString(R.string.hjdh) + data.get(person).get("phone"), new Dialog.DialogClickListener() {

						@Override
						public void confirm() {
							// ACTION_CALL dials straight away without showing the dialer, and it
							// needs the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.get(person).get("phone")));
							startActivity(intent);
						}

						@Override
						public void cancel() {
							Toast.makeText(getApplicationContext(), getString(R.string.yqx), 2000).show();
						}
					});
				}
				break;
			default:
				break;
			}
		};
	};
}
