/*
 * Shows a paged consultation thread for the "qid" extra. A header view shows the first entry's
 * date and content, and the entries are listed below it. UrlConsul shows a progress dialog,
 * requests page ii, appends the parsed rows to data and sends message 1. The handler builds the
 * adapter on page 1, refreshes it, and refills the header from data's first row. Pull-to-refresh
 * resets to page 1, load-more asks for the next page, and BtnTiWen opens MineIdeaActivity.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.adapter.MineConsultContentAdapter;
import com.example.com.example.lawpersonal.json.MineConsultContentJson;
import com.example.com.example.lawpersonal.utlis.TimeUtlis;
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

public class LawyerTypeDetailsActivity extends Activity implements
		XListView.IXListViewListener {

	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;

	@ViewInject(R.id.BtnTiWen)
	private Button BtnTiWen;

	private MineConsultContentAdapter adapter;
	private XListView mListView;
	private Handler Handler;
	private RequestParams params;
	private List<HashMap<String, String>> consulrData;
	private LayoutInflater inflater;
	/**
	 * Header row inflated once in onCreate; GetView fills its time and content views on every
	 * successful page.
	 */
	private View view;
	private TextView time;
	private TextView content;
	private int num = 1;
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * Number of the last requested page, where 0 means none. UrlConsul bumps it before each
	 * request and onFailure rolls it back.
	 */
	private int ii = 0;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_consult_content_activity);
		ii = 0;
		// Started before injection and before mListView is assigned. The response is asynchronous,
		// so the callbacks run after onCreate has set these fields.
		UrlConsul();
		ViewUtils.inject(this);
		mListView = (XListView) findViewById(R.id.techan_xListView);
		mListView.setPullLoadEnable(true);

		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.a, null);
		// The header is added before any adapter is set, which older ListView versions require for
		// addHeaderView.
		mListView.addHeaderView(view);
		Handler = new Handler();

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mListView.setXListViewListener(LawyerTypeDetailsActivity.this);
				// ii equals 1 only after the first page or a refresh. Only then is a new adapter
				// built over the current data list; later pages notify the existing one.
				if (ii == 1) {
					adapter = new MineConsultContentAdapter(
							getApplicationContext(), data);
					mListView.setAdapter(adapter);
					if (num == 1) {
						num = 2;
					}
				}
				adapter.notifyDataSetChanged();
				// Load-more is re-enabled after every page, whatever number of rows came back.
				mListView.setPullLoadEnable(true);
				GetView();
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
				dialog.dismiss();
				break;
			default:
				break;
			}
		};
	};

	@OnClick({ R.id.btnReturn, R.id.BtnTiWen })
	public void OnClick(View view) {
		switch (view.getId()) {
		case R.id.btnReturn:
			onBackPressed();
			break;
		case R.id.BtnTiWen:
			startActivity(new Intent(getApplicationContext(),
					MineIdeaActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the on-screen child if pos is visible; otherwise it asks the adapter to build the
	 * view, passing arg1 for reuse. For example, with first visible 5 and 4 children, pos 7 gives
	 * child 2, while pos 10 goes to the adapter.
	 */
	public View getViewByPosition(int pos, ListView listView, View arg1) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;
		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, arg1, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	public void UrlConsul() {
		// A new dialog is shown on every call, including load-more and refresh, and is dismissed
		// by the handler or by onFailure.
		dialog = ProgressDialog.show(this, null,
				getString(R.string.progressDialog));
		Intent intent = getIntent();
		// Pre-incremented, so a call after resetting ii to 0 requests page "1".
		ii++;
		params = new RequestParams();
		params.addBodyParameter("por", "106");
		params.addBodyParameter("qid", intent.getStringExtra("qid"));
		params.addBodyParameter("page", ii + "");
		params.addBodyParameter("uid", "");
		final HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://service.backend.example/app_v1.0/", params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						MineConsultContentJson mineConsultContentJson = new MineConsultContentJson();
						consulrData = mineConsultContentJson.JsonPopu(responseInfo.result
								.toString());
						System.out.println(responseInfo.result.toString());
						// Appends to the list data references at response time. After a refresh
						// that is the new list, and the handler's ii==1 branch then wraps it in a
						// new adapter.
						data.addAll(consulrData);
						mHandler.sendEmptyMessage(1);
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						ii--;
						mListView.setXListViewListener(LawyerTypeDetailsActivity.this);
						Toast.makeText(getApplicationContext(),
								getString(R.string.wlyc), 2000).show();
						dialog.dismiss();
					}
				});
	}

	public void GetView() {
		time = (TextView) view.findViewById(R.id.time);
		content = (TextView) view.findViewById(R.id.content);
		// pubtime is a whole-number string of seconds, multiplied by 1000 for milliseconds; only
		// the first 10 characters of the formatted result are shown. An empty data list throws
		// IndexOutOfBoundsException, and a non-numeric pubtime throws NumberFormatException.
		long pubtime = Long.parseLong(data.get(0).get("pubtime"));
		time.setText(TimeUtlis.getYearMonthDayHourMinuteSecond(pubtime * 1000)
				.substring(0, 10));
		content.setText(data.get(0).get("content"));
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		onLoad();
		// After 2 seconds, resets the page counter and rows and requests page 1. The indicators
		// are stopped before the response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ii = 0;
				data = new ArrayList<HashMap<String, String>>();
				UrlConsul();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// After 2 seconds, requests the next page. The rows show up when the handler calls
		// notifyDataSetChanged on message 1.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				UrlConsul();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);

	}

}
