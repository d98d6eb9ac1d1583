/*
 * Shows the signed-in user's orders in a pull-to-refresh list that is fetched from the server one
 * page at a time. onCreate opens a progress dialog and asks for page 1. UrlOrder posts the page
 * number with the stored user id, parses the reply into maps, appends them to the shared data list
 * and signals mHandler. On page 1 mHandler builds a new adapter; on later pages it only refreshes
 * the existing one. Refresh resets pageIndex and the list before reloading, while load-more asks
 * for the next page, and both wait two seconds through the handler first.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.adapter.MineOrderAdapter;
import com.example.com.example.lawpersonal.json.MineOrderJson;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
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
 * 我的订单
 */
public class MineOrderActivity extends Activity implements XListView.IXListViewListener {
    // 返回
    @ViewInject(R.id.btnReturn)
    private RelativeLayout btnReturn;
    // 网络请求
    private RequestParams params;
    // 数据
    private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    // 数据
    private List<HashMap<String, String>> orderData;
    // 刷新数据页码
    private int pageIndex = 0;
    // 账号sqlite
    private SqlToolsVip sqlToolsVip = new SqlToolsVip();
    // List
    private XListView mListView;
    // 数据源
    private MineOrderAdapter adapter;
    private Handler Handler;
    // 加载框
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_orde_activity);
        // The dialog stays up until mHandler handles a successful reply or onFailure runs, and
        // onDestroy also dismisses it if the screen closes first.
        dialog = ProgressDialog.show(this, null, getString(R.string.progressDialog));
        // Starting from 0 makes the first UrlOrder call request page 1, which mHandler takes as
        // its cue to create and bind the adapter.
        pageIndex = 0;
        ViewUtils.inject(this);// 简化findViewById;
        // The reply comes back through callbacks, and mListView, which mHandler uses, is looked up
        // on the next line.
        UrlOrder();
        mListView = (XListView) findViewById(R.id.techan_xListView);
        mListView.setPullLoadEnable(true);
        Handler = new Handler();
    }

    @OnClick({ R.id.btnReturn })
    public void OnClick(View v) {
        switch (v.getId()) {
        case R.id.btnReturn:
            onBackPressed();
            break;

        default:
            break;
        }
    }

    /**
     * 加载订单
     */
    public void UrlOrder() {
        // The page is advanced before the request is sent. For example, after onCreate it is 1,
        // and two load-mores make it 3; a failed request steps it back by one.
        pageIndex = pageIndex + 1;
        params = new RequestParams();
        params.addBodyParameter("por", "304");
        // The user id comes from the locally stored account record under the key "userid".
        params.addBodyParameter("uid", sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));
        params.addBodyParameter("page", pageIndex + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.legal-app.example/app_v1.0/", params, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MineOrderJson mineOrderJson = new MineOrderJson();
                System.out.println(responseInfo.result.toString());
                // orderData holds only the latest page; only the six listed keys of each entry are
                // copied into data.
                orderData = mineOrderJson.JsonPopu(responseInfo.result.toString());
                for (int i = 0; i < orderData.size(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("name", orderData.get(i).get("name"));
                    map.put("title", orderData.get(i).get("title"));
                    map.put("cash", orderData.get(i).get("cash"));
                    map.put("pay_type", orderData.get(i).get("pay_type"));
                    map.put("create_time", orderData.get(i).get("create_time"));
                    map.put("type", orderData.get(i).get("type"));
                    // Appending rather than replacing lets successive pages build up in the one
                    // list that the adapter shows.
                    data.add(map);
                }
                // Message 1 moves the list update onto mHandler.
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Undoing the increment means the next attempt asks for the same page. The dialog
                // is dismissed here because mHandler is never signalled on failure.
                pageIndex = pageIndex - 1;
                dialog.dismiss();
            }
        });
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // The refresh and load-more listener is registered only after the first successful
                // load, so pulls made before then reach nothing.
                mListView.setXListViewListener(MineOrderActivity.this);
                // After onRefresh, data is a new list, and rebuilding the adapter on page 1 binds
                // it to that new list and not the old one.
                if (pageIndex == 1) {
                    adapter = new MineOrderAdapter(getApplicationContext(), data);
                    mListView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
                mListView.setPullLoadEnable(true);
                dialog.dismiss();
                break;

            default:
                break;
            }
        };
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Ends both the header and footer loading animations and sets the refresh label's time text.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // The indicator stops at once. onLoad runs again after the reload starts because the
        // delayed task can outlive the pull.
        onLoad();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting to 0 and swapping in a fresh list makes UrlOrder fetch page 1, so
                // mHandler rebuilds the adapter over the new list.
                pageIndex = 0;
                data = new ArrayList<HashMap<String, String>>();
                UrlOrder();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        System.out.println("bbbbbbbbbbb");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // UrlOrder only starts the request; the notify on the next line runs before new
                // rows arrive, and mHandler notifies again once they are appended.
                UrlOrder();
                adapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }
}
