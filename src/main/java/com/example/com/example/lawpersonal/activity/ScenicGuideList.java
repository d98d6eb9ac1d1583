/*
 * Shows a paged news list fetched from the server in an XListView, with pull-to-refresh and
 * load-more. The static page counter i and the list dlist are shared state: ulr requests page i
 * and appends rows to dlist. dlist is the same list the SimpleAdapter wraps, so onCreate can pass
 * ulr()'s return value straight to the adapter. onRefresh empties dlist and resets i before
 * calling ulr, while onLoadMore calls ulr on a non-empty list so it moves on to the next page.
 * Both callbacks are connected only after the first reply, success or failure, has arrived.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.btmap.ImageLoader;
import com.example.com.example.lawpersonal.btmap.SyncImageLoader;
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
import java.util.Map;

public class ScenicGuideList extends Activity implements XListView.IXListViewListener{
	private RequestParams params;
	private SimpleAdapter mAdapter1;
	private XListView mListView;
	/**
	 * Page number of the latest request; being static it is shared by all instances, and onCreate
	 * resets it to 1.
	 */
	public static int i =0;
	private Handler mHandler;
	private ProgressDialog dialog;
	private ImageLoader imageLoader = new ImageLoader();
	private SyncImageLoader syncImageLoader = new SyncImageLoader();
	private List<HashMap<String, String>> lifeData =new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, Object>> dlist;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_list);
		i=1;
		dlist = new ArrayList<HashMap<String, Object>>();
		mListView = (XListView)findViewById(R.id.techan_xListView);
		mListView.setPullLoadEnable(true);
		mAdapter1=new SimpleAdapter(this,ulr(),
				R.layout.scenic_item_list,
				new String[]{"name","img","content"},
				new int[]{R.id.title,R.id.img,R.id.content}
				);
		// 缩略图是Drawable，SimpleAdapter自己不会显示
		mAdapter1.setViewBinder(new SimpleAdapter.ViewBinder() {
			// Returning false hands every other value back to SimpleAdapter, which binds the text
			// fields and the fallback resource id stored by onError by itself.
			public boolean setViewValue(View view, Object data, String text) {
				if (data instanceof Drawable) {
					((ImageView) view).setImageDrawable((Drawable) data);
					return true;
				}
				return false;
			}
		});
		mHandler = new Handler();
		
		
	}
	/** 重启活动 */
	protected void onRestart() {
		super.onRestart();
	}



	/**
	 * Stops both the refresh and the load-more indicators, whichever is running, and sets the
	 * refresh time label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/** 下拉刷新数据 */
	@Override
	public void onRefresh() {
		// After a 2000 ms delay, clears the rows and resets the page to 1 so ulr fetches the first
		// page again; the new rows arrive later through the request callback.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dlist.clear();
				i=1;
				ulr();
				mListView.setAdapter(mAdapter1);
				onLoad();
			}
		}, 2000);
	}
	
	/** 加载更多数据 */
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ulr();
				mAdapter1.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}
	


	public List<? extends Map<String, Object>> ulr() {
		// The page advances only when rows are already shown: the first call on an empty list
		// requests page 1 as set, and once page 1 has loaded the next call requests page 2.
		if(dlist.isEmpty()){
		}else{
			i +=1;
		}
		System.out.println("wosjhishsssish:"+i);
		params = new RequestParams();
		params.addBodyParameter("por", "113");
		params.addBodyParameter("category_id", "1");
		params.addBodyParameter("page", i+"");
		HttpUtils httpUtils = new HttpUtils();
		// Socket timeout of 30000 ms.
		httpUtils.configSoTimeout(30000);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.lawportal.example/app_v1.0/", params, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LifeJsonJson lifeJsonJson = new LifeJsonJson();
				// lifeData is replaced by each reply rather than added to; dlist is the list that
				// accumulates rows.
				lifeData = lifeJsonJson.JsonPopu(responseInfo.result);
				System.out.println(responseInfo.result+"111111111");
				// This loop's own i hides the static page number, which stays unchanged here.
				for(int i=0;i<lifeData.size();i++){
					// The map is added to dlist at once and only gets its image later, so the
					// image listener captures this final reference and refreshes the list when the
					// image or the fallback arrives.
					final HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", lifeData.get(i).get("news_title"));
					map.put("content", lifeData.get(i).get("news_introduction"));
					map.put("url", lifeData.get(i).get("url"));
					syncImageLoader.loadImage(0,lifeData.get(i).get("thumbnail"), new SyncImageLoader.OnImageLoadListener() {
						@Override
						public void onImageLoad(Integer t, Drawable drawable) {
							map.put("img",drawable);
							mAdapter1.notifyDataSetChanged();
						}
						@Override
						public void onError(Integer t) {
							map.put("img", R.drawable.morentupian);
							mAdapter1.notifyDataSetChanged();
						}
					});
					dlist.add(map);
				}
				// Setting the adapter again redraws the list with the appended rows.
				mListView.setAdapter(mAdapter1);
				mListView.setXListViewListener(ScenicGuideList.this);
				// Here Handler names the field declared below, not the android.os.Handler class,
				// because Java resolves a variable before a type with the same name.
				Handler.sendEmptyMessage(1);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Undoes the increment ulr made, so the next load-more asks for the same page
				// again; on an empty list no increment was made, so none is undone.
				if(!dlist.isEmpty()){
					i -=1;
				}
				mListView.setXListViewListener(ScenicGuideList.this);
				Toast.makeText(getApplicationContext(), getString(R.string.wlyc), 2000).show();
			}
		});
		return dlist;
	}
	private Handler Handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Item positions are taken as one higher than the dlist index, hence arg2 - 1; the
				// tapped row's name and url are passed to LifeContentActivity.
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							 int arg2, long arg3) {
						 Intent intent = new Intent();
						intent.putExtra("name", (String)dlist.get(arg2-1).get("name"));
						intent.putExtra("url", (String)dlist.get(arg2-1).get("url"));
						intent.setClass(getApplicationContext(), LifeContentActivity.class);
						startActivity(intent);
						System.out.println(dlist.get(arg2-1).get("url"));
					}
				});
				break;
			}
		}
	};

	 /** 按返回键 */ 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first back event finishes the screen, and false is returned for every key,
			// including back.
			if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
				 finish();
			}
			return false;
	 }
}
