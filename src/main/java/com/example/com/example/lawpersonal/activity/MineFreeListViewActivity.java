/*
 * Lists the signed-in user's free questions page by page and opens one when it is tapped.
 * UrlListView posts por 203 with the user id from SqlToolsVip, the page number ii and the current
 * time. It appends the parsed rows to data and sends message 1, which binds or refreshes the
 * adapter, toggles the empty hint, sets the item click handler and closes the progress dialog.
 * Pull-to-refresh and load-more reuse the same request after a two-second delay.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.adapter.MineFerrListViewAdapter;
import com.example.com.example.lawpersonal.json.MineFerrListViewJson;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewflow.xlistviewfresh.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 界面名称 MineFreeListViewActivity
 * 功能描述 个人 --> 免费问题
 *
 */
public class MineFreeListViewActivity extends Activity implements XListView.IXListViewListener  {

    //网络请求相关参数
    private RequestParams params;
    /**
     * Only the last fetched page; its size decides whether load-more stays enabled.
     */
    private List<HashMap<String, String>> FreeListViewData;
    private MineFerrListViewAdapter adapter;
    private XListView mListView;
    private Handler Handler;
    /**
     * Rows accumulated across pages; each keeps id, uid, title, pubtime, from, num, state and
     * num_new.
     */
    private List<HashMap<String, String>> data;
    /**
     * Page counter, raised before each request and lowered again on failure.
     */
    private int ii;

    //找不到数据
    @ViewInject(R.id.tishi)
    private TextView tishi;

    private ProgressDialog dialog;

    //存储sql数据的类
    private SqlToolsVip sqlToolsVip;

    /**
     * The fields are set in the constructor; onCreate sets ii to 0 again.
     */
    public MineFreeListViewActivity(){
        this.data = new ArrayList<HashMap<String, String>>();
        this.ii = 0;
        this.sqlToolsVip = new SqlToolsVip();
    }


    /**
     * Created with the activity, so it handles messages on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mListView.setXListViewListener(MineFreeListViewActivity.this);
                    // A fresh adapter is made for page 1; later pages only notify it.
                    if (ii == 1) {
                        adapter = new MineFerrListViewAdapter(getApplicationContext(), data);
                        mListView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();

                    if (FreeListViewData.size() == 10) {
                        mListView.setPullLoadEnable(true);
                    } else {
                        mListView.setPullLoadEnable(false);
                    }

                    // With no rows at all, the tishi hint replaces the list.
                    if(data.size()==0){
                        tishi.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }else{
                        tishi.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }

                    // Replaced on every page load; position is reduced by one to skip the list's
                    // leading header row.
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> listview, View view, int position, long id) {
                            Intent intent = new Intent(getApplicationContext(), MineFreeConsultContentActivity.class);
                            intent.putExtra("qid", data.get(position-1).get("id"));
                            intent.putExtra("gong", data.get(position-1).get("state"));
                            startActivity(intent);
                        }
                    });

                    // The progress dialog from onCreate closes after each successful page.
                    dialog.dismiss();
                    break;

            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_free_listview_activity);

        // Shown until the first page arrives or the request fails.
        dialog = ProgressDialog.show(this, null, getString(R.string.progressDialog));
        ii = 0;
        // The request starts before injection and before mListView is looked up; views are used
        // only when message 1 arrives.
        UrlListView();
        ViewUtils.inject(this);
        mListView = (XListView) findViewById(R.id.techan_xListView);
        mListView.setPullLoadEnable(true);
        Handler = new Handler();
    }

    //问题
    public void UrlListView() {

        ii++;
        params = new RequestParams();

        params.addBodyParameter("por", "203");

        // The user id comes from the locally stored member record.
        params.addBodyParameter("uid", sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));

        params.addBodyParameter("page", ii + "");

        // The current time in milliseconds is sent with each request.
        params.addBodyParameter("time", System.currentTimeMillis() + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.consult.example/app_v1.0/", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @SuppressWarnings("static-access")
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        MineFerrListViewJson json = new MineFerrListViewJson();
                        FreeListViewData = json.JsonPopu(responseInfo.result.toString());

                        System.out.println(FreeListViewData.toString());

                        for (int hour = 0; hour < FreeListViewData.size(); hour++) {
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("id", FreeListViewData.get(hour).get("id"));
                            hashMap.put("uid", FreeListViewData.get(hour).get("uid"));
                            hashMap.put("title", FreeListViewData.get(hour).get("title"));
                            hashMap.put("pubtime", FreeListViewData.get(hour).get("pubtime"));
                            hashMap.put("from", FreeListViewData.get(hour).get("from"));
                            hashMap.put("num", FreeListViewData.get(hour).get("num"));
                            hashMap.put("state", FreeListViewData.get(hour).get("state"));
                            hashMap.put("num_new", FreeListViewData.get(hour).get("num_new"));
                            data.add(hashMap);
                        }
                        mHandler.sendEmptyMessage(1);

                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Undo the page increment so a later request retries this page.
                        ii--;
                        dialog.dismiss();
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
        // After two seconds data is replaced and ii reset, so page 1 loads and message 1 builds a
        // new adapter.
        onLoad();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ii = 0;
                data = new ArrayList<HashMap<String, String>>();
                UrlListView();
                onLoad();
            }
        }, 2000);
    }

    /**
     * Dismisses the progress dialog when the activity is destroyed.
     */
    protected void onDestroy(){
        super.onDestroy();
        if(dialog!=null){
            dialog.dismiss();
        }
    }

    @Override
    public void onLoadMore() {
        // The next page is fetched after two seconds; its rows arrive later through message 1.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UrlListView();
                adapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);

    }

}
