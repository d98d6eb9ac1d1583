/*
 * Shows a paged list of articles for the category id passed in the starting Intent, topped by an
 * auto-scrolling image carousel. onCreate starts two POST requests to the same endpoint: ulr
 * fetches one page of list rows, and UrlLunBO fetches the carousel items. Each success callback
 * parses the JSON and posts a message to the Handler field, 1 for the list and 2 for the carousel.
 * The list callback also appends its rows to dlist before posting. The handler then binds the
 * adapters and listeners. The static page counter i is shared by ulr, the handler, and the refresh
 * and load-more callbacks.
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

/**生活离婚列表
 * 
 */
public class LifeMarriageListViewActivity extends Activity implements XListView.IXListViewListener{
	private ProgressDialog dialog;//进度框 
	private XListView mListView;
	private LifeAdapter adapter;
	private Handler mHandler;
	/**
	 * Page number of the last list request. It is static, so all instances share it. onCreate and
	 * onRefresh reset it to 0 before the next request increments it.
	 */
	public static int i=0;
	private LayoutInflater inflater; // 动态布局映射
	private View view;
	private RequestParams params;// 加载轮播图传递URL的参数
	private List<HashMap<String, String>> carouselData = new ArrayList<HashMap<String, String>>();// 用于接收请求回来的首页轮播图数据
	private List<HashMap<String, String>> lifeData = new ArrayList<HashMap<String, String>>();// 用于接收请求回来的生活列表数据
	private ViewFlow viewFlow;//自带的滑动控件，用来放在首页表头的轮播图
	private ArrayList<HashMap<String, Object>> dlist = new ArrayList<HashMap<String, Object>>();// 列表赋值器集合
	/** 
	 * 本界面使用的自己定义的返回键功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the activity; held-key repeats are ignored. False
		// is returned in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_list);
		/**
		 * 1.获取listview和相关数据请求	
		 */
		i=0;
		ulr();//请求列表数据
		mListView = (XListView) findViewById(R.id.techan_xListView); // 获取控件
		mListView.setPullLoadEnable(true);
		/**
		 * 2.获取表头和相关数据请求
		 */
		inflater = LayoutInflater.from(LifeMarriageListViewActivity.this); 
		view = inflater.inflate(R.layout.homepager_viewpager2, null);
		viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		// The inflated carousel layout becomes a list header, so list positions no longer match
		// dlist indices.
		mListView.addHeaderView(view);
		UrlLunBO();//请求图片数据
		mHandler = new Handler();
	}
	/**
	 * 
	 *轮播图url获取
	 */
	public void UrlLunBO() {
		params = new RequestParams();
		params.addBodyParameter("por", 125+""); // 服务器请求数据分类号
		params.addBodyParameter("ad_locaton", 2+"");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.lawservice.example/app_v1.0/", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						CarouselJson carouselJson = new CarouselJson();
						carouselData=carouselJson.JsonPopu(arg0.result.toString());
						// Message 2 tells the handler that carouselData now holds the parsed
						// items.
						Handler.sendEmptyMessage(2);
					}
				});
	}
	private Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mListView.setXListViewListener(LifeMarriageListViewActivity.this);
				// Page 1 means a fresh list, so a new adapter is bound over dlist. Later pages
				// only append to dlist and notify the existing adapter.
				if(i==1){
					adapter = new LifeAdapter(getApplicationContext(),dlist);
					mListView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				// A page of exactly ten rows keeps pull-to-load on, since more rows may follow. A
				// page of seven rows, for example, turns it off.
				if(lifeData.size()==10){
					mListView.setPullLoadEnable(true);
				}else{
					mListView.setPullLoadEnable(false);
				}
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {// 为列表添加点击事件
						if (arg2 != 1) {
							Intent intent = new Intent();
							// The dlist index is the clicked position minus two, so position 2
							// opens dlist entry 0.
							intent.putExtra("name", (String) dlist.get(arg2-2).get("name"));
							intent.putExtra("url", (String) dlist.get(arg2-2).get("url"));
							System.out.println(dlist.toString());
							System.out.println(dlist.get(arg2-2).get("content_id"));
							intent.putExtra("content_id",dlist.get(arg2-2).get("content_id")+"");
							intent.setClass(getApplicationContext(),LifeContentActivity.class);
							startActivity(intent);
						}

					}
				});
				break;
			case 2:
				if(carouselData.size()!=0){
					viewFlow.setAdapter(new ImageAdapter(LifeMarriageListViewActivity.this, carouselData,2+""));
					// The side buffer is set to the real number of images.
					viewFlow.setmSideBuffer(carouselData.size()); // 实际图片张数
					CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
					viewFlow.setFlowIndicator(indic);
					viewFlow.setTimeSpan(4500);
					viewFlow.setSelection(3 * 1000); // 设置初始位置
					viewFlow.startAutoFlowTimer(); // 启动自动播放
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 停止刷新和加载，并更新刷新时间
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * 实现接口的下拉刷新方法
	 */
	@Override
	public void onRefresh() {
		// The refresh indicator stops at once, and the reload itself runs two seconds later.
		onLoad();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				i = 0;
				// A new dlist and adapter discard all loaded pages. With i reset to 0, the
				// following ulr call requests page 1.
				dlist = new ArrayList<HashMap<String, Object>>();
				adapter = new LifeAdapter(getApplicationContext(),dlist);
				mListView.setAdapter(adapter);
				ulr();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * 实现接口的上拉加载方法
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// ulr only starts the request. The new rows reach the adapter when message 1 is
				// handled after the response.
				ulr();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}
	/**
	 * 请求列表数据的方法
	 */
	public void ulr(){
		Intent intent = getIntent();
		// The page number is incremented before the request, so the first call after a reset asks
		// for page 1.
		i=i+1;
		params = new RequestParams();
		params.addBodyParameter("por", 113+""); // 服务器请求数据分类号
		// category_id comes from the "id" extra of the Intent that started this activity.
		params.addBodyParameter("category_id", intent.getStringExtra("id"));
		params.addBodyParameter("page", i+"");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.lawservice.example/app_v1.0/", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Undoing the increment makes the next attempt request the same page
						// again.
						i=i-1;
						mListView.setXListViewListener(LifeMarriageListViewActivity.this);
						Toast.makeText(getApplicationContext(), getString(R.string.wlyc), 2000).show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LifeJsonJson homeLifeJson = new LifeJsonJson();
						lifeData=homeLifeJson.JsonPopu(arg0.result);
						System.out.println(arg0.result+"111111111");
						// This loop's i is a local variable that shadows the static page counter,
						// which stays unchanged. Each parsed item is copied under the keys the
						// click listener reads: news_title becomes name and news_introduction
						// becomes content.
						for (int i=0; i<lifeData.size(); i++) {
							HashMap<String, Object> listMap = new HashMap<String, Object>();
							listMap.put("name",lifeData.get(i).get("news_title"));
							listMap.put("content",lifeData.get(i).get("news_introduction"));
							listMap.put("url", lifeData.get(i).get("url"));
							listMap.put("content_id", lifeData.get(i).get("content_id"));
							dlist.add(listMap);
						}
						// Message 1 tells the handler that the new page has been appended to
						// dlist.
						Handler.sendEmptyMessage(1);
							
						}
				});
	}
	
}
