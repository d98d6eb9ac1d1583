/*
 * Lists the articles of the category whose id arrives in the launching intent, topped by an
 * auto-sliding image carousel. ulr sends a page request and UrlLunBO a carousel request. Their
 * success callbacks parse the JSON and send message 1 or 2 to the Handler field, which fills the
 * list or the carousel on the main thread. The static counter i tracks the last requested page
 * across ulr, the refresh and load-more runnables and the handler. Refresh and load-more each wait
 * 2000 ms on mHandler before they run.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.adapter.ImageAdapter;
import com.example.com.example.lawpersonal.adapter.LifeAdapter;
import com.example.com.example.lawpersonal.json.CarouselJson;
import com.example.com.example.lawpersonal.json.LifeJsonJson;
import com.example.com.example.lawpersonal.view.AutoSlidingViewPager2;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.viewflow.xlistviewfresh.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class LifeLabourListViewActivity extends Activity implements XListView.IXListViewListener  {
	private AutoSlidingViewPager2 mAutoSlidingViewPager;
	private XListView mListView;
	private Handler mHandler;
	/**
	 * lifeData holds just the latest parsed page, whose size controls load-more; dlist collects
	 * the rows of every page and backs the adapter.
	 */
	private List<HashMap<String, String>> lifeData = new ArrayList<HashMap<String,String>>();
	private ArrayList<HashMap<String,Object>> dlist = new ArrayList<HashMap<String,Object>>();
	/**
	 * The last requested page, static so every instance shares it; ulr raises it before sending,
	 * which makes the first request page 1.
	 */
	public static int i = 0;
	private ProgressDialog dialog;
	private RequestParams params;
	private LifeAdapter adapter;
	private View view;
	private LayoutInflater inflater;
	private ViewFlow viewFlow;
	private List<HashMap<String, String>> carouselData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_list);
		// Resetting here makes the first ulr call ask for page 1 whatever an earlier instance left
		// behind.
		i = 0;
		ulr();
		mListView = (XListView) findViewById(R.id.techan_xListView);
		mListView.setPullLoadEnable(true);

		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.homepager_viewpager2, null);

		viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		
		// Adding the carousel as a header moves the data rows down, which the click listener
		// offsets for.
		mListView.addHeaderView(view);
		UrlLunBO();
		mHandler = new Handler();

	}
	public void UrlLunBO(){
		params = new RequestParams();
		params.addBodyParameter("por", "125");
		params.addBodyParameter("ad_locaton", "3");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.legal-app.example/app_v1.0/", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				CarouselJson carouselJson = new CarouselJson();
				carouselData =carouselJson.JsonPopu(arg0.result.toString());
				// This Handler is the field declared below, not the class; message 2 signals that
				// carouselData is filled.
				Handler.sendEmptyMessage(2);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

		});
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 停止加载，重置header
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * 这个方法里可以是异步操作，来调用onLoad表示刷新完成,也可以在操作完成后调用onLoad()来表示刷新完成
	 */
	@Override
	public void onRefresh() {
		onLoad();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Setting i to 0 lets ulr raise it to 1, so the handler treats the response as
				// page 1 and binds the new adapter.
				i = 0;
				dlist = new ArrayList<HashMap<String,Object>>();
				adapter = new LifeAdapter(getApplicationContext(),dlist);
				mListView.setAdapter(adapter);
				ulr();
				onLoad();
			}
		}, 2000);
	}
	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// notifyDataSetChanged runs before the new page arrives. New rows show up
				// when the handler notifies again as the page arrives.
				ulr();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}
	//加载数据
	public void ulr(){
		Intent intent = getIntent();
		// The count goes up before sending, so each call asks for the next page; onFailure steps
		// it back.
		i++;
		params = new RequestParams();
		params.addBodyParameter("por", "113");
		params.addBodyParameter("category_id",intent.getStringExtra("id") );
		params.addBodyParameter("page", i+"");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.legal-app.example/app_v1.0/", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LifeJsonJson lifeJsonJson = new LifeJsonJson();
				lifeData = lifeJsonJson.JsonPopu(arg0.result);
				
				System.out.println(arg0.result+"111111111");
				// Maps each parsed entry to the row keys the adapter and click listener use; a
				// page with no entries adds nothing but still sends message 1.
				for(int i = 0; i <lifeData.size();i++){
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", lifeData.get(i).get("news_title"));
					map.put("content", lifeData.get(i).get("news_introduction"));
					map.put("url", lifeData.get(i).get("url"));
					map.put("content_id", lifeData.get(i).get("content_id"));
					dlist.add(map);
				}
				Handler.sendEmptyMessage(1);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			
				// Steps the page back so a later load asks for the same page again.
				i--;
				// Attaching the listener here as well lets refresh and load-more retry after a
				// failed first load.
				mListView.setXListViewListener(LifeLabourListViewActivity.this);
				Toast.makeText(getApplicationContext(), getString(R.string.wlyc), 2000).show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
		});
	}
	private Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The list listener is first attached here, so pulls have no effect until the
				// first response or failure.
				mListView.setXListViewListener(LifeLabourListViewActivity.this);
				// The adapter is created only for page 1; later pages land in the same dlist and
				// only need notifyDataSetChanged.
				if (i == 1) {
					adapter = new LifeAdapter(getApplicationContext(),dlist);
					mListView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				// Exactly 10 entries keeps load-more on in case more pages exist; a page of 4, for
				// example, disables it.
				if (lifeData.size() == 10) {
					mListView.setPullLoadEnable(true);
				}else {

					mListView.setPullLoadEnable(false);
				}

				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Positions include the list's leading rows, so subtracting 2 turns
						// position 2 into dlist index 0 and position 6 into index 4.
						if(arg2 !=1){
							Intent intent = new Intent();
							intent.putExtra("name", (String) dlist.get(arg2-2).get("name"));
							intent.putExtra("url", (String) dlist.get(arg2-2).get("url"));
							System.out.println(dlist.toString());
							System.out.println(dlist.get(arg2-2).get("content_id"));
							intent.putExtra("content_id", dlist.get(arg2-2).get("content_id")+"");
							intent.setClass(getApplicationContext(),LifeContentActivity.class);
							startActivity(intent);
						}

					}
				});


				break;
			case 2:

				
				// With no carousel entries the header stays empty and no auto-slide timer starts.
				if(carouselData.size() !=0){
					viewFlow.setAdapter(new ImageAdapter(LifeLabourListViewActivity.this,
							carouselData, "2"));
					viewFlow.setmSideBuffer(carouselData.size());
					CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
					viewFlow.setFlowIndicator(indic);
					// The carousel moves to the next image every 4500 ms.
					viewFlow.setTimeSpan(4500);
					viewFlow.setSelection(3000);
					viewFlow.startAutoFlowTimer();
				}
				break;

			default:
				break;
			}
		};
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0){
					finish();
		}
		// Returns false, so the key is reported as unhandled, even when the first back press has
		// finished the activity.
		return false;

	}
}
