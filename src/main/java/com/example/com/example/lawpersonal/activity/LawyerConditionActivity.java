/*
 * Lists the items for the qid passed in the intent, page by page in a pull-to-refresh list, and
 * opens a detail screen for a tapped row. Url() requests the next page, appends the parsed rows to
 * data and signals mHandler, which binds the adapter on the first page and notifies it on later
 * ones. The page counter ii and the data list are shared by Url(), the handler and the refresh and
 * load-more callbacks; refresh resets both before page 1 is requested again. Page views are
 * reported to MobclickAgent from onResume to onPause.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.adapter.LawyerTypeAdapter;
import com.example.com.example.lawpersonal.json.LawyerLawTypeJson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.viewflow.xlistviewfresh.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LawyerConditionActivity extends Activity implements
		XListView.IXListViewListener {
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;
	private LawyerTypeAdapter adapter;
	private RequestParams params;
	private String qid;
	/**
	 * Rows parsed from the latest page alone; its size decides whether load-more stays enabled.
	 */
	private List<HashMap<String, String>> Data;
	/**
	 * All rows fetched since the last refresh, shown by the adapter.
	 */
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * Last page number requested; Url() increments it before sending.
	 */
	private int ii = 0;
	private XListView mListView;
	private Handler Handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_condition_activity);
		ii = 0;
		ViewUtils.inject(this);
		Intent intent = getIntent();
		title.setText(intent.getStringExtra("title"));
		// Sent as the "cid" parameter of every page request.
		qid = intent.getStringExtra("qid");
		Url();
		mListView = (XListView) findViewById(R.id.techan_xListView);
		mListView.setPullLoadEnable(true);
		Handler = new Handler();
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// The start and end calls are paired in onResume and onPause, so each visible period is
		// reported under the same page name.
		MobclickAgent.onPageStart("SplashScreen");
	    MobclickAgent.onResume(this); 
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
	    MobclickAgent.onPause(this);
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1:
				// The listener is attached only after a response, so pull gestures wait for the
				// first page.
				mListView.setXListViewListener(LawyerConditionActivity.this);
				// Only the first page (ii == 1) creates an adapter over the current data list;
				// later pages reuse it.
				if (ii == 1) {
					adapter = new LawyerTypeAdapter(LawyerConditionActivity.this,
							data);
					mListView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				// A full page of 10 rows keeps load-more on. A shorter page, for example 4 rows,
				// is treated as the last one and turns it off.
				if (Data.size() == 10) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						MobclickAgent.onEvent(LawyerConditionActivity.this, "MineConsultContentActivity");
						Intent intent = new Intent(getApplicationContext(),
								MineConsultContentActivity.class);
						intent.putExtra("qid",
								data.get(arg2 - 1).get("qid"));
						startActivity(intent);
					}
				});
				break;
			}
		};
	};

	@OnClick({ R.id.btnReturn })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:
			onBackPressed();
			break;
		}
	}

	public void Url() {
		// Incrementing first makes the first call send page=1 and each later load-more send the
		// next number.
		ii++;
		params = new RequestParams();
		params.addBodyParameter("por", "105");
		params.addBodyParameter("cid", qid);
		params.addBodyParameter("uid", "");
		params.addBodyParameter("page", ii + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://app.lawapp.example/app_v1.0/", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0,
							String arg1) {
						
						// Rolling back lets the next load-more retry the same page. Attaching the
						// listener keeps refresh usable after a failed first page.
						ii--;
						mListView.setXListViewListener(LawyerConditionActivity.this);
						Toast.makeText(getApplicationContext(),
								getString(R.string.wlyc), 2000).show();
					}

					@Override
					public void onLoading(long arg0, long arg1,
										  boolean arg2) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LawyerLawTypeJson json=new LawyerLawTypeJson();
						System.out.println(arg0.result.toString());
                      Data=json.JsonPopu(arg0.result.toString());
                      System.out.println(Data.toString()+"11111111");
                      // Copies eight fields from each parsed row into a new map appended to data,
                      // so earlier pages remain.
                      for (int i = 0; i < Data.size(); i++) {
                         HashMap<String, String> map=new HashMap<String, String>();
                         map.put("id", Data.get(i).get("id"));
                         map.put("uid", Data.get(i).get("uid"));
                         map.put("title", Data.get(i).get("title"));
                         map.put("pubtime", Data.get(i).get("pubtime"));
                         map.put("from", Data.get(i).get("from"));
                         map.put("num", Data.get(i).get("num"));
                         map.put("state", Data.get(i).get("state"));
                         map.put("qid", Data.get(i).get("qid"));
                         data.add(map);
					}
					  mHandler.sendEmptyMessage(1);
					}
				});
	}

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
                data=new ArrayList<HashMap<String,String>>();
				// Here the new adapter is bound before Url() runs. When page 1 arrives, the ii ==
				// 1 branch in mHandler binds another adapter over the same list.
				adapter = new LawyerTypeAdapter(LawyerConditionActivity.this, data);
				mListView.setAdapter(adapter);
				Url();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Url();
				// This notify runs before the new page arrives; mHandler notifies again after the
				// rows are appended.
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}
}
