/*
 * Shows case-analysis articles grouped by type. A first POST fetches the type list, the first
 * type's articles then load on their own, and a grid lets the user switch type while a
 * pull-to-refresh list pages through the chosen type. Network callbacks only parse the response
 * and post a message to mHandler: case 1 binds the type grid, and case 2 binds or refreshes the
 * article list. The page counter ii, the rows in data and typeId are shared by the request method,
 * the handler and the refresh and load-more callbacks, so each reset clears ii and data together
 * before page 1 is requested again.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

//案情分析
public class LawyerCaseActivity extends Activity implements
		XListView.IXListViewListener {
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.rel1)
	private RelativeLayout rel1;
	@ViewInject(R.id.gridView)
	private GridView gridView;
	private LawyerCaseAdapter adapter;
	private RequestParams params;
	private List<HashMap<String, String>> typeData;
	private List<HashMap<String, String>> caseListViewData;
	/**
	 * Rows shown by the list adapter. Each page is appended here, and the list is swapped for a
	 * new empty one whenever another type is picked or the list is refreshed.
	 */
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private ProgressDialog dialog;
	/**
	 * Number of the last page requested. UrlTypeListView increments it before sending, so 0 means
	 * nothing has been requested since the last reset.
	 */
	private int ii = 0;
	/**
	 * Toggle state for rel1: 1 while the article list is shown, 2 while the type grid is shown.
	 */
	private int num = 1;
	private XListView mListView;
	private Handler Handler;
	/**
	 * Type whose articles are listed; sent with each page request and compared against the tapped
	 * grid item.
	 */
	private String typeId;
    /**
     * Stays 1 until the first type list is handled, so only that first arrival picks and loads a
     * type by itself.
     */
    private int into=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_case_activity);
		// Stays up until the first article page is bound or a request fails.
		dialog = ProgressDialog.show(this, null,
				getString(R.string.progressDialog));
		ViewUtils.inject(this);
		title.setText(getString(R.string.aqfx));
		ii = 0;
		UrlType();
		mListView = (XListView) findViewById(R.id.techan_xListView);
		mListView.setPullLoadEnable(true);
		Handler = new Handler();
	}

	public void UrlType() {
		params = new RequestParams();
		params.addBodyParameter("por", "126");
		params.addBodyParameter("type", "1");
		HttpUtils http = new HttpUtils();
		// Within this screen only the type request sets a 10-second socket timeout; page requests
		// keep the library default.
		http.configSoTimeout(10000);
		http.send(HttpRequest.HttpMethod.POST, "http://app.lawapp.example/app_v1.0/", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0,
							String arg1) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.wlyc), 2000).show();
						dialog.dismiss();
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LawyerCaseJson json = new LawyerCaseJson();
						typeData = json.JsonPopu(arg0.result.toString());
						System.out.println(typeData.toString());
						mHandler.sendEmptyMessage(1);
					}

				});
	}

	public void UrlTypeListView() {
		// Incrementing before the request makes the first call after a reset ask for page 1. For
		// example, ii goes from 0 to 1 and sends page=1, and the next load-more sends page=2.
		ii++;
		params = new RequestParams();
		params.addBodyParameter("por", "127");
		params.addBodyParameter("id", typeId);
		params.addBodyParameter("page", ii + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://app.lawapp.example/app_v1.0/", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0,
							String arg1) {

						// Rolling the counter back makes the next load-more retry the same page.
						// The listener is attached here too, so pull gestures work even when the
						// first page fails.
						ii--;
						mListView.setXListViewListener(LawyerCaseActivity.this);
						Toast.makeText(getApplicationContext(),
								getString(R.string.wlyc), 2000).show();
						dialog.dismiss();
					}

					@Override
					public void onLoading(long arg0, long arg1,
										  boolean arg2) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LawyerCaseListViewJson json = new LawyerCaseListViewJson();
						caseListViewData = json.JsonPopu(arg0.result
								.toString());
						// Copies only id, title, pubdate and click from each parsed row into a new
						// map appended to data, so earlier pages stay in place.
						for (int i = 0; i < caseListViewData.size(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", caseListViewData.get(i).get("id"));
							map.put("title", caseListViewData.get(i).get(
									"title"));
							map.put("pubdate", caseListViewData.get(i).get(
									"pubdate"));
							map.put("click", caseListViewData.get(i)
									.get("click"));
							data.add(map);
						}
						mHandler.sendEmptyMessage(2);
					}
				});
	}

	@OnClick({ R.id.rel1, R.id.btnReturn })
	public void OnClick(View v) {
		switch (v.getId()) {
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
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
                // On the first type-list arrival, picks the first type and requests its page 1.
                // This, and the name label below, assume the parsed list has at least one entry.
                if(into==1) {
                    typeId = typeData.get(0).get("id");
                    UrlTypeListView();
                    into=2;
                }
				SimpleAdapter saImageItems = new SimpleAdapter(
						LawyerCaseActivity.this, typeData,
						R.layout.lawyer_case_gridview_item, new String[] {
								"typename"}, new int[] {
								R.id.typename });
				gridView.setAdapter(saImageItems);
				name.setText(typeData.get(0).get("typename"));
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Tapping the type already listed only switches back to the list, with no
						// reload.
						if(typeId.equals(typeData.get(arg2).get("id"))){
							gridView.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}else{
							// A different type restarts paging: the counter, the rows and the
							// adapter are replaced before page 1 of the new type is requested, so
							// old rows are not mixed in.
							ii = 0;
	                        data = new ArrayList<HashMap<String, String>>();
							adapter = new LawyerCaseAdapter(getApplicationContext(), data);
							mListView.setAdapter(adapter);
							typeId = typeData.get(arg2).get("id");
							UrlTypeListView();
							gridView.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							name.setText(typeData.get(arg2).get("typename"));	
						}
					}
				});
				break;
			case 2:
				// The refresh and load-more listener is attached only once a page has been
				// handled, so pull gestures cannot start before the first response.
				mListView.setXListViewListener(LawyerCaseActivity.this);
				// On the first page (ii == 1), a new adapter is bound to the current data list,
				// which a reset may have replaced. Later pages only notify the existing adapter.
				if (ii == 1) {
					adapter = new LawyerCaseAdapter(getApplicationContext(),
							data);
					mListView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				// Load-more stays on only when the page came back full with 10 rows. For example,
				// 10 rows keeps it enabled, while 7 rows marks the last page and disables it.
				if (caseListViewData.size() == 10) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent = new Intent(getApplicationContext(),
								LawyerCaseContentActivity.class);
						intent.putExtra("id",
								data.get(arg2 - 1).get("id"));
						// Tag "1" makes the content screen show the same title string as this
						// screen.
						intent.putExtra("tag", "1");
						startActivity(intent);
					}
				});
				dialog.dismiss();
				break;
			}
		};
	};

	/**
	 * Stops both the refresh and load-more indicators and stamps the refresh label with a fixed
	 * text.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");

	}

	@Override
	public void onRefresh() {
		// The indicators stop at once. The reload runs 2 seconds later through mHandler, which
		// lets onDestroy cancel it.
		onLoad();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ii = 0;
				data = new ArrayList<HashMap<String, String>>();
				// The request is asynchronous, so its rows land in the data list created just
				// above even though the adapter is bound after the call.
				UrlTypeListView();
				adapter = new LawyerCaseAdapter(getApplicationContext(), data);
				mListView.setAdapter(adapter);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				UrlTypeListView();
				// This notify runs before the new page arrives; mHandler's case 2 notifies again
				// once the rows are appended.
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages and delayed refresh or load runnables so none of them touches
		// views after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
