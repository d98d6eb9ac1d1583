/*
 * Shows the user's saved items in a pull-to-refresh list, one server page at a time. ulr raises
 * the static page counter i, POSTs a request for that page and appends each returned item to dlist
 * before sending message 1 to the field named Handler. That handler binds a new LifeAdapter when i
 * is 1, refreshes the list and opens LifeContentActivity on taps. onRefresh and onLoadMore use
 * mHandler to wait two seconds, then reload from page 1 or fetch the next page. The progress
 * dialog opened in onCreate is closed by the first reply or failure.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.adapter.LifeAdapter;
import com.example.com.example.lawpersonal.json.AccountCollectJson;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewflow.xlistviewfresh.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountCollectActivity extends Activity implements
		XListView.IXListViewListener {
	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;
	private XListView mListView;
	private ProgressDialog dialog;
	private Handler mHandler;
	/**
	 * Page number of the last request; ulr increments it before sending, so resetting it to 0
	 * makes the next call fetch page 1.
	 */
	public static int i = 0;
	private RequestParams params;
	private SqlToolsVip sqlToolsVip = new SqlToolsVip();
	private List<HashMap<String, String>> lifeData = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows shown by the list; each page is appended, and a refresh replaces it with a new list.
	 */
	private ArrayList<HashMap<String, Object>> dlist = new ArrayList<HashMap<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_collect_activity);
		dialog = ProgressDialog
				.show(this, null, getString(R.string.progressDialog));
		ViewUtils.inject(this);
		i = 0;
		// ulr runs before mListView is looked up, which works because the reply reaches the list
		// through a main-thread Handler message, and that message can run only after onCreate
		// returns.
		ulr();
		mListView = (XListView) findViewById(R.id.techan_xListView);
		mListView.setPullLoadEnable(true);
		mHandler = new Handler();
	}

	@OnClick({ R.id.btnReturn })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:
			onBackPressed();
			break;
		}
	}

	private LifeAdapter adapter;
	@SuppressWarnings("deprecation")
	private SimpleAdapter mAdapter1;
	private Handler Handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				mListView.setXListViewListener(AccountCollectActivity.this);
				// A new adapter over the current dlist is bound only for page 1, which is also the
				// first page after a refresh replaces dlist; later pages reuse the existing
				// adapter.
				if (i == 1) {
					adapter = new LifeAdapter(getApplicationContext(), dlist);
					mListView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();

				// Load-more stays on only when the page held exactly 10 items; a page of 7 offers
				// no further page.
				if (lifeData.size() == 10) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent = new Intent();
						intent.putExtra("name",
								(String) dlist.get(arg2 - 1).get("name"));
						intent.putExtra("url", "http://app.lawapp.example/?id="
								+ dlist.get(arg2 - 1).get("collection_id"));
						intent.putExtra("content_id",
								dlist.get(arg2 - 1).get("id") + "");
						intent.setClass(getApplicationContext(),
								LifeContentActivity.class);
						startActivity(intent);

					}
				});

				dialog.dismiss();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		onLoad();
		// The counter and dlist are reset inside the delayed task, so ulr fetches page 1 into a
		// fresh list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				i = 0;
				dlist = new ArrayList<HashMap<String, Object>>();
				ulr();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ulr();
				// This notify runs before the new page arrives; message 1 notifies again once the
				// items are appended.
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	/*
	 * 加载收藏页面
	 */
	public void ulr() {
		i++;
		params = new RequestParams();
		params.addBodyParameter("por", "123");
		params.addBodyParameter("uid",
				sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));
		params.addBodyParameter("type", "1");
		params.addBodyParameter("page", i + "");

		HttpUtils httpUtils = new HttpUtils();
		// 30-second socket timeout; on failure only the dialog is closed and the list stays as it
		// was.
		httpUtils.configSoTimeout(30000);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://app.lawapp.example/app_v1.0/", params,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						AccountCollectJson accountCollectJson = new AccountCollectJson();
						lifeData = accountCollectJson.JsonPopu(responseInfo.result);
						System.out.println(responseInfo.result.toString());
						System.out.println(lifeData.toString());
						// Copies each item under the keys the adapter and tap handler read: title
						// becomes "name", brief becomes "content", and thumbnail, id and
						// collection_id keep their keys.
						for (int i = 0; i < lifeData.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("name", lifeData.get(i).get("title"));
							map.put("content", lifeData.get(i).get("brief"));
							map.put("thumbnail",
									lifeData.get(i).get("thumbnail"));
							map.put("id", lifeData.get(i).get("id"));
							map.put("collection_id", lifeData.get(i).get("collection_id"));
							dlist.add(map);
						}
						Handler.sendEmptyMessage(1);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
					}

				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the dialog if it is still showing, so its window does not outlive the activity.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on the first back press only; false is returned for every key, so none is
		// reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
	

}
