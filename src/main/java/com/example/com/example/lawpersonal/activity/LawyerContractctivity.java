/*
 * Lets the user browse categories in a grid and read a paged list of items for the chosen
 * category. UrlType loads the categories and sends message 1. The handler then auto-selects the
 * first category once, fills the grid, and calls UrlTypeListView. Each list request fetches page
 * ii and appends its rows to data before sending message 2. Message 2 rebuilds or refreshes the
 * adapter, decides whether load-more stays enabled, and routes item taps to
 * LawyerCaseContentActivity. Pull-to-refresh resets ii and data, and load-more requests the next
 * page.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.adapter.LawyerCaseAdapter;
import com.example.com.example.lawpersonal.json.LawyerCaseJson;
import com.example.com.example.lawpersonal.json.LawyerCaseListViewJson;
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

public class LawyerContractctivity extends Activity implements XListView.IXListViewListener {

	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;

	@ViewInject(R.id.name)
	private TextView name;

	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.gridView)
	private GridView gridView;

	@ViewInject(R.id.rel1)
	private RelativeLayout rel1;

	private RequestParams params;
	private XListView mListView;
	private Handler Handler;
	private LawyerCaseAdapter adapter;
	private String typeId;

	private List<HashMap<String, String>> typeData;
	private List<HashMap<String, String>> caseListViewData;
	/**
	 * Rows shown by the list adapter, appended page by page. Switching category or refreshing
	 * replaces it with a new list, so the adapter must be rebuilt over the new reference.
	 */
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * Number of the last requested page, where 0 means none. It is bumped before each request and
	 * rolled back on failure, and the handler treats 1 as a fresh list.
	 */
	private int ii = 0;
	/**
	 * 1 means the list is showing and the next rel1 tap reveals the grid; 2 means the reverse.
	 */
	private int num = 1;
	/**
	 * Guards the one-time auto-selection of the first category. After the first message 1 it is 2,
	 * so later grid refills do not refetch.
	 */
	private int into = 1;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_case_activity);
		// This dialog stays up through the category request and is dismissed only when the first
		// list page arrives (case 2) or when either request fails.
		dialog = ProgressDialog.show(this, null,
				getString(R.string.progressDialog));
		ViewUtils.inject(this);
		title.setText(getString(R.string.flcs));

		ii = 0;
		UrlType();

		// Assigned after UrlType is started. The response arrives asynchronously, so the handler
		// sees mListView already set.
		mListView = (XListView) findViewById(R.id.techan_xListView);
		mListView.setPullLoadEnable(true);
		Handler = new Handler();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (into == 1) {
					// Assumes at least one category. An empty typeData throws
					// IndexOutOfBoundsException here and at the name.setText below.
					typeId = typeData.get(0).get("id");
					UrlTypeListView();
					into = 2;
				}
				SimpleAdapter saImageItems = new SimpleAdapter(
						LawyerContractctivity.this, typeData,
						R.layout.lawyer_case_gridview_item, new String[] {
								"typename", }, new int[] { R.id.typename, });
				gridView.setAdapter(saImageItems);
				name.setText(typeData.get(0).get("typename"));
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping the current category just returns to the list without
						// refetching. Any other category resets ii and data, attaches a fresh
						// empty adapter, and fetches page 1.
						if (typeId.equals(typeData.get(position).get("id"))) {
							gridView.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						} else {
							ii = 0;
							data = new ArrayList<HashMap<String, String>>();
							adapter = new LawyerCaseAdapter(getApplicationContext(), data);
							mListView.setAdapter(adapter);
							typeId = typeData.get(position).get("id");
							UrlTypeListView();
							gridView.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							name.setText(typeData.get(position).get("typename"));
						}
					}
				});
				break;

			case 2:
				// The refresh/load-more listener is attached only once a page has arrived, so
				// pulls before that are not delivered here.
				mListView.setXListViewListener(LawyerContractctivity.this);
				// Page 1 gets a new adapter over data. Later pages were appended in place to the
				// same list, so notifyDataSetChanged is enough.
				if (ii == 1) {
					adapter = new LawyerCaseAdapter(getApplicationContext(),
							data);
					mListView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				// A full page of 10 rows means more may exist. For example, 23 rows arrive as 10,
				// 10, 3, and after the 3-row page load-more is switched off.
				if (caseListViewData.size() == 10) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 跳转到 案例内容
						Intent intent = new Intent(getApplicationContext(),
								LawyerCaseContentActivity.class);
						// The list has one row before the data rows, so list position 1 maps to
						// data index 0.
						intent.putExtra("id", data.get(position - 1).get("id"));
						intent.putExtra("tag", "2");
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

	public void UrlType() {
		params = new RequestParams();
		params.addBodyParameter("por", "126");
		params.addBodyParameter("type", "2");
		final HttpUtils httpUtils = new HttpUtils();
		// A 10-second socket timeout is set only for the category request.
		httpUtils.configSoTimeout(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://service.backend.example/app_v1.0/", params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LawyerCaseJson lawyerCaseJson = new LawyerCaseJson();
						typeData = lawyerCaseJson.JsonPopu(responseInfo.result
								.toString());
						System.out.println(typeData.toString());
						mHandler.sendEmptyMessage(1);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.wlyc), 2000).show();
						dialog.dismiss();
					}
				});
	}

	public void UrlTypeListView() {
		// Incremented before building the request, so after a reset to 0 the server is asked for
		// page "1".
		ii++;
		params = new RequestParams();
		params.addBodyParameter("por", "127");
		params.addBodyParameter("id", typeId);
		params.addBodyParameter("page", ii + "");
		final HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://service.backend.example/app_v1.0/", params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LawyerCaseListViewJson caseListViewJson = new LawyerCaseListViewJson();
						caseListViewData = caseListViewJson
								.JsonPopu(responseInfo.result.toString());

						// Copies only the id, title, pubdate and click keys into new maps,
						// appending them to whatever list data references when the response
						// arrives.
						for (int i = 0; i < caseListViewData.size(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", caseListViewData.get(i).get("id"));
							map.put("title",
									caseListViewData.get(i).get("title"));
							map.put("pubdate",
									caseListViewData.get(i).get("pubdate"));
							map.put("click",
									caseListViewData.get(i).get("click"));
							data.add(map);
						}
						mHandler.sendEmptyMessage(2);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Rolling ii back makes the next load-more retry the same page. The
						// listener is attached so pull gestures still work if the first page
						// failed.
						ii--;
						mListView.setXListViewListener(LawyerContractctivity.this);
						Toast.makeText(getApplicationContext(),
								getString(R.string.wlyc), 2000).show();
						dialog.dismiss();
					}
				});
	}

	@OnClick({ R.id.rel1, R.id.btnReturn, })
	public void OnClick(View view) {
		switch (view.getId()) {
		case R.id.rel1:
			if (num == 1) {
				gridView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				num = 2;
			} else if (num == 2) {
				gridView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				num = 1;
			}
			break;
		case R.id.btnReturn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Ends both the refresh and load-more indicators and stamps the refresh time label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		onLoad();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ii = 0;
				data = new ArrayList<HashMap<String, String>>();
				UrlTypeListView();
				adapter = new LawyerCaseAdapter(getApplicationContext(), data);
				mListView.setAdapter(adapter);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// After 2 seconds, requests the next page. The notify here runs before the response; the
		// new rows appear when message 2 calls notify again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				UrlTypeListView();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null)
			dialog.dismiss();
	}

}
