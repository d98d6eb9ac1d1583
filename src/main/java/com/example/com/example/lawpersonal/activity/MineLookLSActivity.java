/*
 * Shows a paged list of lawyers fetched by POST from one server, filtered in one of four ways: a
 * specialty picked in a two-level popup, a province and district picked in another two-level
 * popup, the province and city in the stored user record, or a typed name search. Each filter
 * action resets the page counter ii, replaces the data list, sets at most one of the ONE–FOUR
 * flags and calls UrlLS. Its callback appends rows to data and posts message 1 to mHandler, which
 * binds or refreshes the adapter on the main thread. Pull-to-refresh and load-more replay the last
 * filter by reading the flags, so the flags, ii and data are the shared state that links these
 * steps. The second column of each popup is filled through handler messages 20 and 200.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.adapter.ListTestAdapter;
import com.example.com.example.lawpersonal.adapter.ListTestAdapter2;
import com.example.com.example.lawpersonal.adapter.TestAdapter;
import com.example.com.example.lawpersonal.adapter.TestAdapter2;
import com.example.com.example.lawpersonal.adapter.LawyerListAdapter;
import com.example.com.example.lawpersonal.json.GPSJson;
import com.example.com.example.lawpersonal.json.MineFellCollectJson;
import com.example.com.example.lawpersonal.json.MineLawyerJson;
import com.example.com.example.lawpersonal.network.NetWork;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip2;
import com.example.com.example.lawpersonal.utlis.DistrictUtlis;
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
import java.util.Map;

/**
 * 我的查看律师
 *
 */
public class MineLookLSActivity extends Activity implements XListView.IXListViewListener {

	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;
	@ViewInject(R.id.bdlsBtn)
	private RelativeLayout bdlsBtn;
	@ViewInject(R.id.acsBtn)
	private RelativeLayout acsBtn;
	@ViewInject(R.id.lszcBtn)
	private RelativeLayout lszcBtn;
	@ViewInject(R.id.linGong1)
	private LinearLayout linGong1;
	@ViewInject(R.id.linGong2)
	private LinearLayout linGong2;
	@ViewInject(R.id.linGong3)
	private LinearLayout linGong3;
	@ViewInject(R.id.linGong4)
	private LinearLayout linGong4;
	@ViewInject(R.id.btnFind)
	private ImageView btnFind;
	@ViewInject(R.id.content)
	private EditText content;
	@ViewInject(R.id.obtainCodeTextView)
	private TextView obtainCodeTextView;
	@ViewInject(R.id.tishi)
	private TextView tishi;

	/**
	 * 0 while the filter rows are visible and the search row is hidden, 1 the other way round;
	 * btnFind flips it and a search sets it back to 0.
	 */
	private int gong = 0;
	/**
	 * Used only to check for a stored userid before opening a lawyer's details.
	 */
	private SqlToolsVip sqlToolsVip = new SqlToolsVip();
	/**
	 * Gives the stored numeric province and city that the bdlsBtn filter sends.
	 */
	private SqlToolsVip2 sqlToolsVip2 = new SqlToolsVip2();

	/**
	 * Specialty name last picked in the specialty popup, sent again as forte on refresh and
	 * load-more while ONE is 1.
	 */
	private String ZhuanchangName;
	/**
	 * Row indexes from the area popup; ctiy is sent one higher as the city value.
	 */
	private int province;
	// The province row tapped in the area popup; it becomes province only once a district is picked.
	private int province3;
	private int ctiy;
	/**
	 * Parsed from the stored user record; ctiy2 is also sent one higher.
	 */
	private int province2;
	private int ctiy2;
	/**
	 * Page number of the latest request. UrlLS increments it before sending, so a reset to 0 makes
	 * the next request page 1, and message 1 builds a new adapter only when it is 1.
	 */
	public static int ii = 0;
	/**
	 * Which filter refresh and load-more replay: ONE specialty, TWO area popup, THREE stored
	 * location, FOUR name search; all zero means unfiltered.
	 */
	private int ONE = 0, TWO = 0, THREE = 0, FOUR = 0;

	TextView tvZuQuyu;
	ListView listView = null;
	LayoutInflater inflater = null;
	View view1 = null;

	/**
	 * Labels for the area popup's left column; row 0 is the unfiltered choice, so rightString is
	 * indexed by position minus one.
	 */
	String[] leftStrings = DistrictUtlis.city2;
	String[][] rightString = DistrictUtlis.district;

	ListView listView1 = null;
	ListView listView2 = null;
	TestAdapter testAdapter = null;
	ListTestAdapter listtestAdapter = null;
	TestAdapter2 testAdapter2 = null;
	ListTestAdapter2 listtestAdapter2 = null;
	private ArrayList<HashMap<String, Object>> dlist = new ArrayList<HashMap<String, Object>>();
	private XListView mListView;
	private SimpleAdapter mAdapter1;
	private LawyerListAdapter lawyerListAdapter;
	private ProgressDialog dialog;
	private RequestParams params;
	/**
	 * Rows gathered across every page of the current filter; each new filter swaps in a fresh list
	 * instead of clearing it.
	 */
	private List<HashMap<String, String>> data;
	/**
	 * Specialty rows returned by UrlStr, shown in the second column of the specialty popup and
	 * read when one is tapped.
	 */
	private List<HashMap<String, String>> fellData;
	private List<HashMap<String, String>> data2 = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows of the most recent page only; its size decides whether more pages may exist.
	 */
	private List<HashMap<String, String>> lawyerData = new ArrayList<HashMap<String, String>>();
	private HashMap<String, String> gpsData;
	/**
	 * Screen size, stored statically and used to size the popups.
	 */
	public static int screen_w = 0;
	public static int screen_h = 0;
	private String sousuoName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_look_ls_activity);

		// Stays up until the first response closes it in message 1 or in the failure callback.
		dialog = ProgressDialog.show(this, null,
				getString(R.string.progressDialog));

		// Reset before the first UrlLS so that request asks for page 1.
		MineLookLSActivity.ii = 0;
		// Must run before any injected view is used, such as lszcBtn a few lines below.
		ViewUtils.inject(this);
		data = new ArrayList<HashMap<String, String>>();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_w = dm.widthPixels;
		screen_h = dm.heightPixels;

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int[] location = new int[2];
		lszcBtn.getLocationOnScreen(location);
		mListView = (XListView) findViewById(R.id.techan_xListView);
		// Turned off later by message 1 once a page comes back short.
		mListView.setPullLoadEnable(true);

		// Initial load with no filter; all flags are still zero.
		UrlLS("", "", "", "", "", "");
		// Copies LawyerActivity's static list once, so the specialty popup does not see later
		// changes to it.
		getData();
	}

	/**
	 * Builds data2 for the specialty popup: row 0 has a name but no cid and stands for no filter,
	 * and each following row copies name and cid from LawyerActivity.lawyerCloudData.
	 */
	public void getData() {

		data2 = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", "全部");
		data2.add(map);
		for (int i = 0; i < LawyerActivity.lawyerCloudData.size(); i++) {
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("name", LawyerActivity.lawyerCloudData.get(i).get("name"));
			map1.put("cid", LawyerActivity.lawyerCloudData.get(i).get("cid"));
			data2.add(map1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * xUtils routes taps on the listed view ids to this method.
	 */
	@OnClick({ R.id.btnReturn, R.id.bdlsBtn, R.id.acsBtn, R.id.lszcBtn,
			R.id.obtainCodeTextView, R.id.btnFind })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:
			onBackPressed();
			break;
		case R.id.obtainCodeTextView:
			// An empty search box shows a toast and sends no request.
			if (content.getText().toString().equals("")
					|| content.getText().toString() == null) {
				Toast.makeText(this, R.string.qtxnr, Toast.LENGTH_LONG).show();
				break;
			}
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			sousuoName = content.getText().toString();

			// Starts a new name search at page 1 and sets FOUR, so refresh and load-more repeat it
			// with sousuoName.
			MineLookLSActivity.ii = 0;
			ONE = 0;
			TWO = 0;
			THREE = 0;
			FOUR = 1;
			data = new ArrayList<HashMap<String, String>>();
			System.out.println(content.getText().toString());
			UrlLS("", "", "", "", "", content.getText().toString() + "");
			// Switches back to the filter rows and sets gong to 0, keeping the btnFind toggle in
			// step with what is shown.
			linGong1.setVisibility(View.VISIBLE);
			linGong2.setVisibility(View.VISIBLE);
			linGong3.setVisibility(View.VISIBLE);
			linGong4.setVisibility(View.GONE);
			gong = 0;

			break;
		case R.id.lszcBtn:
			showQuyuPop2();
			break;
		case R.id.acsBtn:
			showQuyuPop();
			break;
		case R.id.bdlsBtn:
			dialog = ProgressDialog.show(this, null,
					getString(R.string.progressDialog));
			// The stored values must be numeric strings, because parseInt below throws on anything
			// else.
			String province = sqlToolsVip2.QueryVip(
					getApplicationContext()).get("province");
			String city = sqlToolsVip2.QueryVip(
					getApplicationContext()).get("city");

			MineLookLSActivity.ii = 0;
			ONE = 0;
			TWO = 0;
			THREE = 1;
			FOUR = 0;
			data = new ArrayList<HashMap<String, String>>();
			province2 = Integer.parseInt(province);
			ctiy2 = Integer.parseInt(city);
			// The city is sent one higher than stored, as refresh does with ctiy2; for example a
			// stored city "3" is sent as "4".
			UrlLS("", province, (ctiy2 + 1) + "", "", "", "");
			break;
		case R.id.btnFind:
			// Toggles between the filter rows and the search row.
			if (gong == 0) {
				linGong1.setVisibility(View.GONE);
				linGong2.setVisibility(View.GONE);
				linGong3.setVisibility(View.GONE);
				linGong4.setVisibility(View.VISIBLE);
				gong = 1;
			} else {
				linGong1.setVisibility(View.VISIBLE);
				linGong2.setVisibility(View.VISIBLE);
				linGong3.setVisibility(View.VISIBLE);
				linGong4.setVisibility(View.GONE);
				gong = 0;
			}
			break;
		default:
			break;
		}
	}

	PopupWindow mPopupWindow = null;

	public void initPopuWindow(View view) {
		// Full screen width and 8/11 of the screen height; for example a 1920-pixel-high screen
		// gives 15360 / 11 = 1396 pixels in integer division.
		mPopupWindow = new PopupWindow(view, MineLookLSActivity.screen_w,
				MineLookLSActivity.screen_h * 8 / 11);

		mPopupWindow.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.pop_bg));
		// Together with setFocusable, this lets a touch outside the popup close it.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();

		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}

	private void showQuyuPop() {
		// The fields are cleared first, so the null check that follows always passes and each call
		// builds a new popup and adapters.
		listView1 = null;
		listView2 = null;
		mPopupWindow = null;

		if (mPopupWindow == null) {
			view1 = LayoutInflater.from(this).inflate(
					R.layout.layout_quyu_choose_view, null);
			initPopuWindow(view1);
			listView1 = (ListView) view1.findViewById(R.id.listView1);
			listView2 = (ListView) view1.findViewById(R.id.listView2);
			testAdapter = new TestAdapter(this, leftStrings);
			listView1.setAdapter(testAdapter);
		}
		mPopupWindow.showAsDropDown(lszcBtn, -5, 10);

		// Row 0 reloads the unfiltered list and closes the popup. Any other row posts message 20
		// with its position, so the handler fills the right column from rightString[position - 1];
		// for example tapping row 3 shows rightString[2].
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Kept apart from province so that browsing rows does not change the filter that
				// refresh replays.
				province3 = position;
				testAdapter.setSelectedPosition(position);
				testAdapter2 = new TestAdapter2(MineLookLSActivity.this);
				listView2.setAdapter(testAdapter2);
				if (position == 0) {
					MineLookLSActivity.ii = 0;
					ONE = TWO = THREE = FOUR = 0;
					data = new ArrayList<HashMap<String, String>>();
					UrlLS("", "", "", "", "", "");
					mPopupWindow.dismiss();
				} else {
					Message msg = new Message();
					msg.what = 20;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				}
			}
		});
		// Commits the tapped left row as province and this row as ctiy, then sends position + 1 as
		// the city; for example the first district sends "1". TWO is set so refresh repeats this
		// filter.
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				province = province3;
				ctiy = position;
				MineLookLSActivity.ii = 0;
				ONE = 0;
				TWO = 1;
				THREE = 0;
				FOUR = 0;
				data = new ArrayList<HashMap<String, String>>();
				UrlLS("", province + "", (position + 1) + "", "", "", "");
				mPopupWindow.dismiss();

				dialog = ProgressDialog.show(MineLookLSActivity.this, null,
						getString(R.string.progressDialog));
			}
		});
	}

	/**
	 * Fetches the specialty list for one cid. On success it parses the reply into fellData and
	 * posts message 200 to fill the popup's second column; a failure is ignored, and the column
	 * stays empty.
	 */
	public void UrlStr(String id) {
		params = new RequestParams();
		params.addBodyParameter("por", "134");
		params.addBodyParameter("cid", id);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://app.lawservice.example/app_v1.0/",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						MineFellCollectJson mineFellCollectJson = new MineFellCollectJson();
						String re = responseInfo.result.toString();
						fellData = mineFellCollectJson.JsonPopu(re);

						Message msg = new Message();
						msg.what = 200;
						mHandler.sendMessage(msg);

					}
				});
	}

	/**
	 * Sends one page request for the given filter, with empty strings for the unused fields. It
	 * increments ii first and sends it as the page, then returns dlist at once without waiting;
	 * results arrive only through the callback.
	 */
	public List<? extends Map<String, Object>> UrlLS(String forte,
			String province, String city, String mapx, String mapy, String name) {
		ii++;
		params = new RequestParams();
		params.addBodyParameter("por", "102");
		params.addBodyParameter("forte", forte);
		params.addBodyParameter("province", province);
		params.addBodyParameter("city", city);
		params.addBodyParameter("mapx", mapx);
		params.addBodyParameter("mapy", mapy);
		params.addBodyParameter("name", name);
		params.addBodyParameter("page", ii + "");

		HttpUtils httpUtils = new HttpUtils();
		// Socket read timeout of 10 seconds; a timeout takes the failure path.
		httpUtils.configSoTimeout(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://app.lawservice.example/app_v1.0/",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.wlyc), 2000).show();
						dialog.dismiss();
						// It also stops the refresh or load-more indicator and takes the page back, so
						// the next try asks for the same page.
						onLoad();
						MineLookLSActivity.ii--;

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result.toString());
						// Appends this page's rows to data, copying only the fields the list
						// adapter reads.
						MineLawyerJson mineLawyerJson = new MineLawyerJson();
						lawyerData = mineLawyerJson.JsonPopu(responseInfo.result
								.toString());

						for (int i = 0; i < lawyerData.size(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("name", lawyerData.get(i).get("name"));
							map.put("lawfirm", lawyerData.get(i).get("lawfirm"));
							map.put("photo", lawyerData.get(i).get("photo"));
							map.put("recommended_levels",
									lawyerData.get(i).get("recommended_levels"));
							map.put("forte", lawyerData.get(i).get("forte"));
							map.put("city", lawyerData.get(i).get("city"));
							map.put("province", lawyerData.get(i).get("province"));
							map.put("uid", lawyerData.get(i).get("uid"));
							data.add(map);
						}

						// The callback hands off to mHandler, which updates the list views.
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				});
		return dlist;
	}

	/**
	 * Same layout as the area popup, but its left column lists data2. A non-zero row starts UrlStr
	 * for that cid and installs an empty adapter that message 200 fills; row 0 reloads the
	 * unfiltered list.
	 */
	private void showQuyuPop2() {
		mPopupWindow = null;
		listView1 = null;
		listView2 = null;
		if (mPopupWindow == null) {
			view1 = LayoutInflater.from(this).inflate(
					R.layout.layout_quyu_choose_view, null);
			initPopuWindow(view1);
			listView1 = (ListView) view1.findViewById(R.id.listView1);
			listView2 = (ListView) view1.findViewById(R.id.listView2);
			listtestAdapter = new ListTestAdapter(this, data2);
			listView1.setAdapter(listtestAdapter);
		}
		mPopupWindow.showAsDropDown(lszcBtn, -5, 10);

		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listtestAdapter.setSelectedPosition(position);
				if (position != 0) {
					UrlStr(data2.get(position).get("cid"));
					listtestAdapter2 = new ListTestAdapter2(
							MineLookLSActivity.this);
					listView2.setAdapter(listtestAdapter2);
				} else {
					MineLookLSActivity.ii = 0;
					ONE = TWO = THREE = FOUR = 0;
					data = new ArrayList<HashMap<String, String>>();
					UrlLS("", "", "", "", "", "");
					mPopupWindow.dismiss();
				}
				Message msg = new Message();
				msg.arg2 = position;
				mHandler.sendMessage(msg);
			}
		});
		// Uses the tapped specialty's name as forte, keeps it in ZhuanchangName for refresh, and
		// sets ONE.
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MineLookLSActivity.ii = 0;
				ONE = 1;
				TWO = 0;
				THREE = 0;
				FOUR = 0;
				data = new ArrayList<HashMap<String, String>>();
				ZhuanchangName = fellData.get(position).get("name");
				UrlLS(fellData.get(position).get("name"), "", "", "", "", "");
				mPopupWindow.dismiss();
				dialog = ProgressDialog.show(MineLookLSActivity.this, null,
						getString(R.string.progressDialog));
			}

		});
	}

	/**
	 * Created as a field while the activity is built, so its messages run on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20:
				// msg.arg1 is the area row tapped, at least 1 here because row 0 never posts this
				// message.
				testAdapter2.setDatas(rightString[msg.arg1 - 1]);
				testAdapter2.notifyDataSetChanged();
				testAdapter.notifyDataSetChanged();

				break;
			case 200:
				listtestAdapter2.setDatas(fellData);
				listtestAdapter2.notifyDataSetChanged();
				listtestAdapter.notifyDataSetChanged();
				break;
			case 1:
				mListView.setXListViewListener(MineLookLSActivity.this);
				// On page 1 a new adapter is bound to the current data list, since each filter
				// swapped in a new list; later pages only notify.
				if (MineLookLSActivity.ii == 1) {
					lawyerListAdapter = new LawyerListAdapter(getApplicationContext(),
							data);
					mListView.setAdapter(lawyerListAdapter);
				}
				lawyerListAdapter.notifyDataSetChanged();

				// A full page holds 10 rows, so a shorter page turns load-more off. For 23 results
				// the pages hold 10, 10 and 3, and load-more stops after the third; with exactly
				// 20, a third request returning 0 rows is needed.
				if (lawyerData.size() == 10) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}

				// The empty-result hint shows only when no page brought any row; an empty later
				// page keeps the rows already shown.
				if (data.size() == 0) {
					tishi.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					tishi.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}

				// Set again on every page; arg2 minus one skips the list's header row. Without a
				// stored userid, the tap opens the login screen instead of the lawyer's details.
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								if (sqlToolsVip.QueryVip(getApplicationContext())
										.get("userid") != null) {
									Intent intent = new Intent();
									intent.putExtra(
											"uid",
											data.get(arg2 - 1).get("uid"));
									intent.setClass(
											getApplicationContext(),
											MineLawyerContentActivity.class);
									startActivity(intent);
								} else {
									startActivity(new Intent(
											getApplicationContext(),
											AccountLoginActivity.class));
								}
							}
						});
				onLoad();
				dialog.dismiss();
				break;
			// Sent by UrlGPS after gpsData is stored; it only closes the dialog.
			case 5:
				dialog.dismiss();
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

	// 结束刷新
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");

	}

	// 刷新加载
	@Override
	public void onRefresh() {
		// Posted to mHandler so the reload runs on the main thread after the current event. It
		// restarts at page 1 with a new data list and replays the filter by checking the flags in
		// order.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MineLookLSActivity.ii = 0;
				data = new ArrayList<HashMap<String, String>>();

				if (ONE == 1) {
					UrlLS(ZhuanchangName, "", "", "", "", "");
				} else if (TWO == 1) {
					UrlLS("", province + "", ctiy + 1 + "", "", "", "");
				} else if (THREE == 1) {
					UrlLS("", province2 + "", ctiy2 + 1 + "", "", "", "");
				} else if (FOUR == 1) {
					UrlLS("", "", "", "", "", sousuoName);
				} else if (ONE == 0 && TWO == 0 && THREE == 0) {
					UrlLS("", "", "", "", "", "");
				}
				// Rebinds the old adapter, which still holds the previous list until message 1
				// builds a new one for page 1.
				mListView.setAdapter(lawyerListAdapter);
			}
		}, 0);

	}

	// 增加加载
	@Override
	public void onLoadMore() {
		// Leaves ii and data as they are, so UrlLS asks for the next page and message 1 appends to
		// the rows already shown.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ONE == 1) {
					UrlLS(ZhuanchangName, "", "", "", "", "");
				} else if (TWO == 1) {
					UrlLS("", province + "", ctiy + 1 + "", "", "", "");
				} else if (THREE == 1) {
					UrlLS("", province2 + "", ctiy2 + 1 + "", "", "", "");
				} else if (FOUR == 1) {
					UrlLS("", "", "", "", "", sousuoName);
				} else if (ONE == 0 && TWO == 0 && THREE == 0) {
					UrlLS("", "", "", "", "", "");
				}
				// Runs before the new page arrives; message 1 notifies again once the rows have
				// been added.
				lawyerListAdapter.notifyDataSetChanged();
			}
		}, 0);

	}

	/**
	 * Fetches a location on a background thread, parses it into gpsData, then posts message 5 so
	 * the dialog closes on the main thread.
	 */
	public void UrlGPS() {
		dialog = ProgressDialog.show(MineLookLSActivity.this, null,
				getString(R.string.progressDialog));
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "http://api.map.baidu.com/location/ip?ak=YOUR_BAIDU_AK";
				NetWork netWork = new NetWork();
				GPSJson gpsJson = new GPSJson();
				gpsData = gpsJson.JsonPopu(netWork.InputStream(url));
				Message msg = new Message();
				msg.what = 5;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press of the back key closes the activity; the method returns false for every
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
		}
		return false;
	};

}
