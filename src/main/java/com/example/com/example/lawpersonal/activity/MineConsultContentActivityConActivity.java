/*
 * Shows one consultation thread: a header with the question and the lawyer's answer, both taken
 * from Intent extras, above a paged list of follow-up messages fetched by POST from one endpoint.
 * UrlListView advances the page counter ii and appends each page's rows to the shared data list.
 * Its callback posts message 1 to mHandler, which binds the adapter, fills the header through
 * GetView and turns load-more on or off. UrlZhuiWen and UrlFinish send a follow-up and a state
 * change, and report their results as messages 2 and 3. Pull-to-refresh resets ii and data, so the
 * next load starts again at page 1.
 */
package com.example.com.example.lawpersonal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.adapter.MineConsultContentConAdapter;
import com.example.com.example.lawpersonal.json.LoginJson;
import com.example.com.example.lawpersonal.json.MineConsultContentconJson;
import com.example.com.example.lawpersonal.utlis.TimeUtlis;
import com.example.com.example.lawpersonal.view.RoundBitmapLoadCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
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

public class MineConsultContentActivityConActivity extends Activity implements
		XListView.IXListViewListener {
	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;
	@ViewInject(R.id.liebiao)
	private TextView liebiao;
	/**
	 * Parsed reply to the follow-up request; handler case 2 reads its "code" and "message".
	 */
	private Map<String, String> contentData;
	/**
	 * Parsed reply to UrlFinish; only its "message" is shown.
	 */
	private Map<String, String> fData;
	private String content;
	private RequestParams params;
	/**
	 * Rows of the most recently loaded page only; its size decides whether more pages may exist.
	 */
	private List<HashMap<String, String>> FreeListViewData;
	private XListView mListView;
	private LayoutInflater inflater;
	private View view;
	private MineConsultContentConAdapter adapter;
	private TextView content1;
	private TextView content2;
	private TextView name;
	private Handler Handler;
	private TextView time1;
	private TextView time2;
	private ProgressDialog dialog;
	/**
	 * All rows loaded so far, in page order; the adapter built when ii is 1 holds this exact list.
	 */
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * Number of the last page requested; UrlListView increments it before sending and decrements
	 * it on failure.
	 */
	private int ii = 0;
	private ImageView iv2;
	private BitmapUtils bitmapUtils;
	private TextView replenish;
	private TextView name2;
	public static int  fanhlieb = 0 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_consult_content_con_activity);
		ii = 0;
		ViewUtils.inject(this);
		// The request is sent before mListView is looked up, but its result only reaches mListView
		// through the handler after the response arrives.
		UrlListView();
		mListView = (XListView) findViewById(R.id.techan_xListView);
		mListView.setPullLoadEnable(true);
		inflater = LayoutInflater.from(this);
		// Header row holding the question and answer; GetView fills it after each page load.
		view = inflater.inflate(R.layout.a2, null);
		mListView.addHeaderView(view);
		Handler = new Handler();

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				mListView.setXListViewListener(MineConsultContentActivityConActivity.this);
				// ii is 1 only after the first load or a refresh, when data may be a new list, so
				// a new adapter is built to hold that list; later pages reuse the adapter.
				if (ii == 1) {
					adapter = new MineConsultContentConAdapter(
							getApplicationContext(), data);
					mListView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				GetView();
				// A full page is taken to be 10 rows: a page of 10 keeps pull-to-load-more on, and
				// a page of 7 turns it off.
				if (FreeListViewData.size() == 10) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}

				break;
			// 添加评论
			case 2:
				if (contentData.get("code").equals("200")) {
					// A local row is added only when the last page was short, meaning the list end
					// is loaded; otherwise the new message would appear when a later page loads.
					if (FreeListViewData.size() != 10) {
						HashMap<String, String> map = new HashMap<String, String>();
						// Type "0" marks a row sent from this device, matching the "type" key that
						// server rows carry.
						map.put("type", 0 + "");
						map.put("content", content);
						data.add(map);
						adapter.notifyDataSetChanged();
					}

				}
				Toast.makeText(getApplicationContext(), contentData.get("message"),
						2000).show();
				break;
            case 3:
            	Toast.makeText(getApplicationContext(), fData.get("message"),
						2000).show();
            	break;
			default:
				break;
			}

		};
	};

	// 追问
	public void UrlZhuiWen() {
		params = new RequestParams();
		params.addBodyParameter("por", "132");
		// qid and aid come from the launching Intent and identify the question and answer being
		// followed up.
		params.addBodyParameter("qid", getIntent().getStringExtra("qid"));
		params.addBodyParameter("aid", getIntent().getStringExtra("aid"));
		// Sends whatever the content field holds at call time; the same value is echoed into the
		// list in handler case 2.
		params.addBodyParameter("content", content);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.consult.example/app_v1.0/", params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoginJson json = new LoginJson();
						// The parsed map is stored in a field so the main thread can read it when
						// handler case 2 runs.
						contentData = json.Json(responseInfo.result.toString());
						mHandler.sendEmptyMessage(2);
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						Toast.makeText(getApplicationContext(), getString(R.string.wlyc),
								2000).show();
					}
				});
	}

	/**
	 * Runs after every page load and rebinds all header views from the Intent extras, so repeated
	 * calls show the same values.
	 */
	public void GetView() {
		name2 = (TextView) findViewById(R.id.name);
		bitmapUtils = new BitmapUtils(getApplicationContext());
		time1 = (TextView) view.findViewById(R.id.time);
		content1 = (TextView) view.findViewById(R.id.content);

		replenish = (TextView) findViewById(R.id.replenish);

		time2 = (TextView) view.findViewById(R.id.time2);
		content2 = (TextView) view.findViewById(R.id.tv2);

		name = (TextView) view.findViewById(R.id.name2);
		iv2 = (ImageView) view.findViewById(R.id.iv2);
		// Both timestamps arrive as strings of seconds; Long.parseLong throws if either extra is
		// missing or not numeric.
		long questionTime = Long.parseLong(getIntent().getStringExtra("pubtime2"));
		long answerTime = Long.parseLong(getIntent().getStringExtra("pubtime"));
		// Seconds are multiplied by 1000 for milliseconds, and only the first 10 characters of the
		// formatted result are shown.
		time1.setText(TimeUtlis.getYearMonthDayHourMinuteSecond(questionTime * 1000)
				.substring(0, 10));
		content1.setText(getIntent().getStringExtra("content"));
		replenish.setText(getIntent().getStringExtra("extend"));
		time2.setText(TimeUtlis.getYearMonthDayHourMinuteSecond(answerTime * 1000)
				.substring(0, 10));
		content2.setText(getIntent().getStringExtra("answer"));
		name.setText(getIntent().getStringExtra("name") + getString(R.string.ls));
		// An empty "extend" extra hides the name2 view.
		if (getIntent().getStringExtra("extend").equals("")) {
			name2.setVisibility(View.GONE);
		}
		RoundBitmapLoadCallBack<ImageView> callback = new RoundBitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadStarted(ImageView container, String uri,
					BitmapDisplayConfig config) {
				super.onLoadStarted(container, uri, config);
			}

			@Override
			public void onLoadCompleted(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				super.onLoadCompleted(container, uri, bitmap, config, from);
			}
		};
		bitmapUtils.display(iv2, getIntent().getStringExtra("photo"), null,
				callback);
		// Tapping the photo opens MineLawyerContentActivity and passes the same uid extra this
		// screen received.
		iv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				Intent intent = new Intent();
				intent.putExtra("uid", getIntent().getStringExtra("uid"));
				intent.setClass(MineConsultContentActivityConActivity.this,
						MineLawyerContentActivity.class);
				startActivity(intent);
			}
		});

	}

	// 列表
	public void UrlListView() {
		// Incrementing first means the first call asks for page 1; after a refresh resets ii to 0,
		// the next call asks for page 1 again.
		ii++;
		params = new RequestParams();
		params.addBodyParameter("por", "106");
		params.addBodyParameter("uid", getIntent().getStringExtra("uid"));
		params.addBodyParameter("qid", getIntent().getStringExtra("qid"));
		params.addBodyParameter("aid", getIntent().getStringExtra("aid"));

		params.addBodyParameter("page", ii + "");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.consult.example/app_v1.0/", params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						MineConsultContentconJson json = new MineConsultContentconJson();
						FreeListViewData = json.JsonPopu(responseInfo.result.toString());
						System.out.println(responseInfo.result.toString());
						// Only "type" and "content" are copied from each parsed row into data.
						for (int i = 0; i < FreeListViewData.size(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("type", FreeListViewData.get(i).get("type"));
							map.put("content",
									FreeListViewData.get(i).get("content"));
							data.add(map);
						}
						mHandler.sendEmptyMessage(1);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Undoing the increment makes the next call request the same page again.
						ii--;
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
	}

	@OnClick({ R.id.btnReturn, R.id.liebiao })
	@SuppressLint("NewApi")
	public void OnClick(View v) {
		switch (v.getId()) {
		// 退出
		case R.id.btnReturn:
			onBackPressed();
			break;
		case R.id.liebiao:
			// The static flag is set to 1 before leaving and nothing in this class resets it.
			fanhlieb = 1;
			onBackPressed();
            break;
		default:
			break;
		}
	}
	   public void UrlFinish(){
		   params = new RequestParams();
		   params.addBodyParameter("por", "133");
	       params.addBodyParameter("qid", getIntent().getStringExtra("qid"));
	       params.addBodyParameter("aid", getIntent().getStringExtra("aid"));
	       // State "2" is sent for the qid and aid pair from the Intent.
	       params.addBodyParameter("state", "2");
	       HttpUtils httpUtils = new HttpUtils();
	       httpUtils.configSoTimeout(10000);
	       httpUtils.send(HttpRequest.HttpMethod.POST,"http://api.consult.example/app_v1.0/", params, new RequestCallBack<String>() {

	    	
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoginJson json = new LoginJson();
				fData = json.Json(responseInfo.result.toString());
				// A failed request shows nothing, because onFailure is empty.
				mHandler.sendEmptyMessage(3);
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
	    });
	   }
	/**
	 * Stops both the refresh and load-more indicators and labels the refresh time "刚刚".
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// The indicator stops at once; the reload itself starts two seconds later on the handler's
		// thread.
		onLoad();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ii = 0;
				// A new list replaces data, and ii becomes 1 in UrlListView, so handler case 1
				// builds a new adapter around it.
				data = new ArrayList<HashMap<String, String>>();

				UrlListView();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				UrlListView();
				// This runs before the page's response arrives; the new rows are shown when
				// handler case 1 calls notifyDataSetChanged again.
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

}
