/*
 * Shows a paged list of legal articles, filtered by a region or a category that the user picks
 * from popups above the list. Startup chains three POST requests through mHandler. Region groups
 * load into dataOne (what 1), which starts the category fetch into dataThree (what 3). That picks
 * the first category and loads page 1 of articles (what 2). The flags one and two decide whether
 * UrlTypeListView filters by cid or tid, and ii holds the last requested page. Each filter change
 * or refresh swaps in a new data list and adapter and resets ii to 0 before fetching.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.adapter.LawyerLawListViewAdapter;
import com.example.com.example.lawpersonal.adapter.ListTestAdapter;
import com.example.com.example.lawpersonal.adapter.ListTestAdapter2;
import com.example.com.example.lawpersonal.json.LawyerLawJson;
import com.example.com.example.lawpersonal.json.LawyerLawListViewJson;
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

/**
 * Implements IXListViewListener so the list's pull-to-refresh and pull-to-load gestures call
 * onRefresh and onLoadMore.
 */
public class LawyerlawActivity extends Activity implements XListView.IXListViewListener {
	private PopupWindow popupWindow;
	private View view;
	private View view2;
	private XListView mListView;
	private LawyerLawListViewAdapter adapter;
	@ViewInject(R.id.rel1)
	private RelativeLayout rel1;
	@ViewInject(R.id.rel2)
	private RelativeLayout rel2;
	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;
	@ViewInject(R.id.namerel1)
	private TextView namerel1;
	@ViewInject(R.id.namerel2)
	private TextView namerel2;
	private ListView listview_popu2;
	private RequestParams params;
	private int one = 1;// 判断有没有点一级菜单里面的东西，若点击了则为2
	private int two = 1;// 判断有没有点二级菜单里面的东西，若点击了则为2
	private ProgressDialog dialog;
	/**
	 * Filter id that UrlTypeListView sends, as cid or tid depending on one and two; it holds a
	 * region cid from dataTwo or a category tid from dataThree.
	 */
	private String cID;
	/******** 地区选择Start **********/
	private int type = 1;// 一级菜单内容类型，1为类别地区，2为具体地区
	private String typeId;// 地区ID
	public static int screen_w = 0;
	public static int screen_h = 0;
	private LayoutInflater inflater = null;
	private View view1 = null;
	private ListView listView1 = null;
	private ListView listView2 = null;
	private ListTestAdapter listtestAdapter = null;
	private ListTestAdapter2 listtestAdapter2 = null;
	/**
	 * Rows keyed by "name" and "tid", used by the rel2 popup and the startup default.
	 */
	private List<HashMap<String, String>> dataThree = new ArrayList<HashMap<String, String>>();
	/**
	 * Sub-regions of the selected group, keyed by "name" and "cid", shown in listView2.
	 */
	private List<HashMap<String, String>> dataTwo = new ArrayList<HashMap<String, String>>();
	/**
	 * Region groups keyed by "cid", shown in listView1; rel1 is usable only once this is
	 * non-empty.
	 */
	private List<HashMap<String, String>> dataOne = new ArrayList<HashMap<String, String>>();
	/**
	 * Article rows shared with the current adapter, so appending here and notifying shows new
	 * pages.
	 */
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * Last article page requested; UrlTypeListView increments it before sending, so 0 means the
	 * next request asks for page 1.
	 */
	private int ii = 0;
	private int into = 1;
	/******** 地区选择End **********/
	private Handler Handler;
	PopupWindow mPopupWindow = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_contract_activity);
		dialog = ProgressDialog.show(LawyerlawActivity.this, null,
				LawyerlawActivity.this.getString(R.string.progressDialog));
		view2 = LayoutInflater.from(LawyerlawActivity.this).inflate(
				R.layout.popupwindows_two, null);
		listview_popu2 = (ListView) view2.findViewById(R.id.popup_listivew_two);
		// With ii at 0 and two at 2 (one still 1), the startup list is page 1 filtered by category
		// tid.
		ii = 0;
		two = 2;
		ViewUtils.inject(this);
		// type is still 1 here, so this fetches region groups and starts the message chain.
		UrlOrder();
		/******** 地区选择OnCreate **********/
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_w = dm.widthPixels;
		screen_h = dm.heightPixels;
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int[] location = new int[2];
		rel1.getLocationOnScreen(location);
		/******** 地区选择OnCreate **********/
		mListView = (XListView) findViewById(R.id.techan_xListView);
		// mListView itself gets no listener until the first article response, so the gestures do
		// nothing before then.
		mListView.setPullLoadEnable(true);
		Handler = new Handler();
	}

	/**
	 * Posts por 129 with body type 1, adding cid=typeId only when the field type is 2. On success
	 * it fills dataOne and posts what 1, or it fills dataTwo and posts what 20.
	 */
	public void UrlOrder() {
		params = new RequestParams();
		params.addBodyParameter("por", "129");
		params.addBodyParameter("type", 1 + "");
		if (type == 2) {// 选择地区ID
			params.addBodyParameter("cid", typeId);
		}
		HttpUtils httpUtils = new HttpUtils();
		// 10-second socket timeout, applied only to this request.
		httpUtils.configSoTimeout(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.lawapp.example/app_v1.0/", params,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// type is read when the response arrives, not when it was sent;
						// showQuyuPop sets it to 2, and nothing here sets it back to 1.
						if (type == 1) {
							LawyerLawJson lawyerLawJson = new LawyerLawJson();
							dataOne = lawyerLawJson.JsonPopu(responseInfo.result
									.toString());
							Message msg = new Message();
							msg.what = 1;
							mHandler.sendMessage(msg);
						} else {
							LawyerLawJson lawyerLawJson = new LawyerLawJson();
							dataTwo = lawyerLawJson.JsonPopu(responseInfo.result
									.toString());
							Message msg = new Message();
							msg.what = 20;
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(),
								LawyerlawActivity.this.getString(R.string.wlyc),
								2000).show();
						// Dismissing here keeps a failed startup fetch from leaving the spinner
						// up; the chain stops at this point.
						dialog.dismiss();
					}
				});
	}

	/**
	 * Fetches the category list into dataThree, which backs the rel2 drop-down. A failure warns and
	 * closes the startup dialog.
	 */
	public void Url() {
		params = new RequestParams();
		params.addBodyParameter("por", "129");
		params.addBodyParameter("type", 2 + "");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.lawapp.example/app_v1.0/", params,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LawyerLawJson lawyerLawJson = new LawyerLawJson();
						dataThree = lawyerLawJson.JsonPopu(responseInfo.result
								.toString());
						Message msg = new Message();
						// what 3 picks the first category as the default filter and starts the
						// article load.
						msg.what = 3;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						Toast.makeText(getApplicationContext(),
								LawyerlawActivity.this.getString(R.string.wlyc),
								2000).show();
						dialog.dismiss();
					}
				});
	}

	public void UrlTypeListView() {
		// The page number is advanced before building params; onFailure undoes it so a retry asks
		// for the same page.
		ii++;
		params = new RequestParams();
		params.addBodyParameter("por", "130");
		// one is checked first, so a chosen region wins; if neither flag is 2, no filter id is
		// sent.
		if (one == 2) {
			params.addBodyParameter("cid", cID);
		} else if (two == 2) {
			params.addBodyParameter("tid", cID);
		}
		params.addBodyParameter("page", ii + "");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.lawapp.example/app_v1.0/", params,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result.toString());
						LawyerLawListViewJson lawyerLawListViewJson = new LawyerLawListViewJson();
						typeData = lawyerLawListViewJson.JsonPopu(responseInfo.result
								.toString());
						// Only aid, title and dateline are kept, appended to data so pages
						// accumulate in the displayed list.
						for (int i = 0; i < typeData.size(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("aid", typeData.get(i).get("aid"));
							map.put("title", typeData.get(i).get("title"));
							map.put("dateline", typeData.get(i).get("dateline"));
							data.add(map);
						}
						mHandler.sendEmptyMessage(2);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ii--;
						// Registering the listener on failure too lets the user pull to retry even
						// if no page ever loaded.
						mListView.setXListViewListener(LawyerlawActivity.this);
						Toast.makeText(getApplicationContext(),
								LawyerlawActivity.this.getString(R.string.wlyc),
								2000).show();
						dialog.dismiss();
					}
				});
	}

	private List<HashMap<String, String>> typeData = new ArrayList<HashMap<String, String>>();// 数据
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				// The list adopts its listener only after the first response, so refresh and
				// load-more cannot fire before data exists.
				mListView.setXListViewListener(LawyerlawActivity.this);
				// On the first page a new adapter is bound to the current data; later pages only
				// need the notify below.
				if (ii == 1) {
						adapter = new LawyerLawListViewAdapter(
							getApplicationContext(), data);
						mListView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				// Pages hold 10 rows, so a full page means more may exist; for example 7 rows
				// disables pull-to-load.
				if (typeData.size() == 10) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
				mListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getApplicationContext(),
								LawyerContentActivity.class);
						// position - 1 because XListView counts its header row as position 0.
						intent.putExtra("aid",
								data.get(position - 1).get("aid"));
						startActivity(intent);

					}
				});
				dialog.dismiss();
				break;
			case 1:
				Url();
				break;
			case 3:
				// Assumes at least one category arrived; the first becomes the default label and
				// filter id.
				cID = dataThree.get(0).get("tid");
				namerel2.setText(dataThree.get(0).get("name"));
				UrlTypeListView();
				break;
			case 20:
				// Rebinds listView2 to the sub-regions just loaded, and refreshes listtestAdapter
				// so the group highlight redraws.
				listtestAdapter2 = new ListTestAdapter2(
						LawyerlawActivity.this);
				listView2.setAdapter(listtestAdapter2);
				listtestAdapter2.setDatas(dataTwo);
				listtestAdapter2.notifyDataSetChanged();

				listtestAdapter.notifyDataSetChanged();
			default:
				break;
			}
		};
	};

	/******** 初始化地区选择 **********/
	public void initPopuWindow(View view) {
		// Full screen width by 8/11 of the height, e.g. 1080x1920 gives 1080x1396.
		mPopupWindow = new PopupWindow(view, screen_w, screen_h * 8 / 11);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));
		// With the background drawable set above, a touch outside the popup dismisses it.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		// 设置PopupWindow可触摸
		mPopupWindow.setTouchable(true);
		// 设置PopupWindow可获得焦点
		mPopupWindow.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}

	/** 绑定显示区域事件 */
	private void showQuyuPop() {
		// Opening selects the first group and requests its sub-regions; listView2 shows the
		// previous dataTwo until what 20 rebuilds it.
		typeId = dataOne.get(0).get("cid");
		type = 2;
		UrlOrder();
		// Nulling these makes the popup and its lists rebuild on every opening.
		mPopupWindow = null;
		listView1 = null;
		listView2 = null;
		if (mPopupWindow == null) {
			view1 = LayoutInflater.from(LawyerlawActivity.this).inflate(
					R.layout.layout_quyu_choose_view, null);
			initPopuWindow(view1);
			listView1 = (ListView) view1.findViewById(R.id.listView1);
			listView2 = (ListView) view1.findViewById(R.id.listView2);
			listtestAdapter = new ListTestAdapter(LawyerlawActivity.this,
					dataOne);
			listView1.setAdapter(listtestAdapter);
			listtestAdapter2 = new ListTestAdapter2(LawyerlawActivity.this);
			listView2.setAdapter(listtestAdapter2);
			listtestAdapter2.setDatas(dataTwo);
			listtestAdapter2.notifyDataSetChanged();
			listtestAdapter.notifyDataSetChanged();
		}
		/** 对listView1的单击事件进行监听 */
		listtestAdapter.setSelectedPosition(0);
		mPopupWindow.showAsDropDown(rel1, -5, 10);
		listView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listtestAdapter.setSelectedPosition(position);
				type = 2;
				// Requests the tapped group's sub-regions, which replace listView2's contents via
				// what 20.
				typeId = dataOne.get(position).get("cid");
				UrlOrder();

				Message msg = new Message();
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		});
		listView2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a region switches the filter to cid, and resetting ii, data and the
				// adapter makes page 1 replace the old list rather than append to it.
				two = 1;
				one = 2;
				ii = 0;
				data= new ArrayList<HashMap<String, String>>();
				adapter = new LawyerLawListViewAdapter(getApplicationContext(), data);
				mListView.setAdapter(adapter);
				// Reads dataTwo at tap time, the list listView2 currently shows.
				namerel1.setText(dataTwo.get(position).get("name"));
				cID = dataTwo.get(position).get("cid");
				UrlTypeListView();
				mPopupWindow.dismiss();
			}

		});
	}

	/**************************************************************************************************************************************************************************************************************/// 选项卡
	@OnClick({ R.id.rel2, R.id.btnReturn, R.id.rel1 })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.rel1:
			// showQuyuPop reads dataOne.get(0), so taps before region groups load are ignored.
			if (!dataOne.isEmpty()) {
				showQuyuPop();// 绑定显示区域事件
			}
			break;
		case R.id.btnReturn:
			onBackPressed();
			break;
		case R.id.rel2:
			// The category popup is rebuilt from the current dataThree on each tap, half the
			// screen wide and focusable so it takes input until dismissed.
			SimpleAdapter mAdapter1 = new SimpleAdapter(
					LawyerlawActivity.this, dataThree,
					R.layout.popupa_item_mi, new String[] { "name" },
					new int[] { R.id.popup_textview1 });
			listview_popu2.setAdapter(mAdapter1);
			popupWindow = new PopupWindow(view2, screen_w / 2,
					LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(
					Color.WHITE));
			popupWindow.showAsDropDown(rel2);
			listview_popu2.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					namerel2.setText(dataThree.get(position).get("name"));
					// Choosing a category switches the filter to tid; the reset below mirrors the
					// region case.
					two = 2;
					one = 1;
					data = new ArrayList<HashMap<String, String>>();
					adapter = new LawyerLawListViewAdapter(getApplicationContext(), data);
					mListView.setAdapter(adapter);
					ii = 0;
					cID = dataThree.get(position).get("tid");
					UrlTypeListView();
					popupWindow.dismiss();
				}

			});
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog may still be showing if the activity closes mid-load.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// The header is stopped at once; the actual reload runs 2000 ms later.
		onLoad();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resets paging and data but keeps one, two and cID, so the same filter is
				// reloaded from page 1.
				ii = 0;
				data = new ArrayList<HashMap<String, String>>();
				adapter = new LawyerLawListViewAdapter(getApplicationContext(), data);
				mListView.setAdapter(adapter);
				UrlTypeListView();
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
					// This notify runs before the response arrives; the new rows appear when what
					// 2 is handled.
					adapter.notifyDataSetChanged();
					onLoad();
			}
		}, 2000);
	}
}
