/*
 * Shows one free consultation thread between a user and a lawyer. The screen has paged chat rows,
 * a header with the original question and the lawyer's first answer, and actions to ask a
 * follow-up or to close the question. Each network call posts a form body: por 106 loads pages,
 * 132 sends a follow-up and 133 closes the question. Their success callbacks pass results to
 * mHandler as messages 1, 2 or 3, and only the handler touches views. The page counter ii, the
 * shared row list data and the last page FreeListViewData tie paging, refresh and the follow-up
 * append together, and the thread's identity and header text come from intent extras.
 */
package com.example.com.example.lawpersonal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.adapter.MineConsultContentConAdapter;
import com.example.com.example.lawpersonal.json.LoginJson;
import com.example.com.example.lawpersonal.json.MineConsultContentconJson;
import com.example.com.example.lawpersonal.utlis.Dialog;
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

/**
 * 功能描述：免费咨询内容
 * 注意：该界面主要用于用户和律师进行交流  关闭该咨询 追问
 * 主要功能：查看聊天内容  追问
 * 特别说明：追问之后 list集合自动多添加一个
 */

public class MineFreeConsultContentConActivity extends Activity implements
        XListView.IXListViewListener {


    /**
     * Set to 1 when the list button is tapped before going back; being static, its value outlives
     * this activity instance.
     */
    public static int fanhlieb = 0;
    /**
     * Parsed reply of the close request, read by message 3 for its toast text.
     */
    private Map<String, String> fData;


    /**
     * Follow-up text taken from the dialog; UrlZhuiWen sends it and message 2 may append it
     * locally.
     */
    private String content;
    /**
     * Parsed reply of the follow-up request; its code and message entries drive message 2.
     */
    private Map<String, String> contentData;


    /**
     * Rows of the most recently fetched page only; its size decides whether more pages may exist.
     */
    private List<HashMap<String, String>> FreeListViewData;
    private XListView mListView;
    private Handler Handler;


    private View view;

    private LayoutInflater inflater;
    /**
     * All rows shown so far, one map per chat line with keys type and content; the adapter is
     * built over this list.
     */
    private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    private MineConsultContentConAdapter adapter;
    /**
     * Page counter, raised before each page request, so the first request asks for page 1; message
     * 1 builds the adapter only while it equals 1.
     */
    private int ii = 0;

    //用户发的第一句话
    private TextView time1;
    private TextView content1;

    private TextView replenish;

    //律师用户的信息
    private ImageView iv2;
    private TextView time2;
    private TextView content2;
    private TextView name;

    //网络请求存储参数数据
    private RequestParams params;

    private ProgressDialog dialog;

    private BitmapUtils bitmapUtils;

    /**
     * Created during activity construction, so it handles messages on that thread; network
     * callbacks route their results through it before views change.
     */
    private Handler mHandler = new Handler() {

        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:

                    // The refresh and load listener is attached here, once a page has arrived, not
                    // in onCreate.
                    mListView.setXListViewListener(MineFreeConsultContentConActivity.this);
                    // ii is 1 for the first page and again after a refresh resets it, so a fresh
                    // adapter is bound to the current data list; later pages only notify the
                    // existing one.
                    if (ii == 1) {
                        adapter = new MineConsultContentConAdapter(getApplicationContext(), data);
                        mListView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    // The header is refilled from intent extras on every page load.
                    GetView();
                    // A full page of 10 rows means more may follow, so load-more stays on; for
                    // example 10 rows keep it enabled and 7 rows switch it off.
                    if (FreeListViewData.size() == 10) {
                        mListView.setPullLoadEnable(true);
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                    break;


                case 2:

                    // A code of 200 marks an accepted follow-up.
                    if (contentData.get("code").equals("200")) {


                        // If the last page was full, nothing is appended; otherwise the sent text
                        // is added as a type 0 row so it appears without another fetch.
                        if (FreeListViewData.size() == 10) {

                        } else {
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("type", "0");
                            hashMap.put("content", content);
                            data.add(hashMap);
                            adapter.notifyDataSetChanged();
                        }

                    }
                    // Shown whatever the code, so a rejected follow-up also displays the server's
                    // message.
                    Toast.makeText(getApplicationContext(), contentData.get("message"), 2000).show();
                    break;


                case 3:
                    Toast.makeText(getApplicationContext(), fData.get("message"), 2000).show();
                    break;

            }


        }
    };


    @ViewInject(R.id.btnReturn)
    private RelativeLayout btnReturn;

    @ViewInject(R.id.liebiao)
    private TextView liebiao;
    @ViewInject(R.id.lin1)
    private LinearLayout lin1;
    @ViewInject(R.id.lin2)
    private LinearLayout lin2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mine_free_consult_content_con_activity);


        ii = 0;

        ViewUtils.inject(this);
        // The first page request starts here; its rows reach the views only through message 1.
        UrlListView();
        mListView = (XListView) findViewById(R.id.techan_xListView);

        mListView.setPullLoadEnable(true);
        inflater = LayoutInflater.from(this);

        // Header view for the question and first answer; GetView fills it later.
        view = inflater.inflate(R.layout.a2, null);
        mListView.addHeaderView(view);
        Handler = new Handler();
    }

    //追问
    public void UrlZhuiWen() {

        // Posts content for the question qid and answer aid from the intent; the parsed reply goes
        // to message 2, and a failed request posts nothing, so no toast appears.
        params = new RequestParams();

        params.addBodyParameter("por", "132");

        params.addBodyParameter("qid", getIntent().getStringExtra("qid"));

        params.addBodyParameter("aid", getIntent().getStringExtra("aid"));

        params.addBodyParameter("content", content);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configSoTimeout(10000);//设置请求超时时间为 10 秒钟。
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.consult.example/app_v1.0/", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        LoginJson json = new LoginJson();
                        contentData = json.Json(responseInfo.result.toString());
                        mHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });

    }


    /**
     * Reads pubtime2 (question) and pubtime (answer) as epoch seconds, multiplies them by 1000 for
     * milliseconds and keeps the first ten characters of the formatted text. Long.parseLong throws
     * if either extra is missing or not numeric.
     */
    public void GetView() {
        bitmapUtils = new BitmapUtils(getApplicationContext());
        time1 = (TextView) view.findViewById(R.id.time);
        content1 = (TextView) view.findViewById(R.id.content);
        // replenish is looked up in the activity layout, not in the header view.
        replenish = (TextView) findViewById(R.id.replenish);
        time2 = (TextView) view.findViewById(R.id.time2);
        content2 = (TextView) view.findViewById(R.id.tv2);
        name = (TextView) view.findViewById(R.id.name2);
        iv2 = (ImageView) view.findViewById(R.id.iv2);

        long questionTime = Long.parseLong(getIntent().getStringExtra("pubtime2"));
        long answerTime = Long.parseLong(getIntent().getStringExtra("pubtime"));

        time1.setText(TimeUtlis.getYearMonthDayHourMinuteSecond(questionTime * 1000)
                .substring(0, 10));
        content1.setText(getIntent().getStringExtra("content"));

        replenish.setText(getIntent().getStringExtra("extend"));
        time2.setText(TimeUtlis.getYearMonthDayHourMinuteSecond(answerTime * 1000)
                .substring(0, 10));

        content2.setText(getIntent().getStringExtra("answer"));
        // The lawyer's name is followed by the ls string resource.
        name.setText(getIntent().getStringExtra("name") + getString(R.string.ls));


        // Both overrides only call the parent round-image callback.
        RoundBitmapLoadCallBack<ImageView> callBack = new RoundBitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
                super.onLoadStarted(container, uri, config);
            }

            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                super.onLoadCompleted(container, uri, bitmap, config, from);
            }
        };

        // The photo extra is the image address loaded into iv2.
        bitmapUtils.display(iv2, getIntent().getStringExtra("photo"), null, callBack);

        // Tapping the image opens MineLawyerContentActivity with the uid extra.
        iv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.putExtra("uid", getIntent().getStringExtra("uid"));
                intent.setClass(MineFreeConsultContentConActivity.this, MineLawyerContentActivity.class);
                startActivity(intent);
            }
        });


    }

    //聊天内容 翻页
    public void UrlListView() {

        // Incremented before the request; after the first load ii is 1, so the next call asks for
        // page 2.
        ii++;
        params = new RequestParams();

        params.addBodyParameter("por", "106");

        params.addBodyParameter("uid", getIntent().getStringExtra("uid"));

        params.addBodyParameter("qid", getIntent().getStringExtra("qid"));

        params.addBodyParameter("aid", getIntent().getStringExtra("aid"));

        params.addBodyParameter("page", ii + "");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configSoTimeout(10000);//设置请求超时时间为 10 秒钟。

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.consult.example/app_v1.0/", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        MineConsultContentconJson json = new MineConsultContentconJson();
                        // Only type and content are kept from each row, and rows are appended to
                        // data, so pages accumulate in order.
                        FreeListViewData = json.JsonPopu(responseInfo.result.toString());
                        System.out.println(responseInfo.result.toString());
                        for (int hour = 0; hour < FreeListViewData.size(); hour++) {
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("type", FreeListViewData.get(hour).get("type"));
                            hashMap.put("content", FreeListViewData.get(hour).get("content"));
                            data.add(hashMap);
                        }
                        mHandler.sendEmptyMessage(1);

                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Undo the increment so the next attempt retries the same page.
                        ii--;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

    }

    /**
     * Handles the four injected views by id.
     */
    @OnClick(value = {R.id.btnReturn, R.id.liebiao, R.id.lin1, R.id.lin2})
    @SuppressLint("NewApi")
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btnReturn:
                onBackPressed();
                break;

            case R.id.liebiao:
                // Setting the static flag is the only difference from the return button.
                fanhlieb = 1;
                onBackPressed();
                break;

            case R.id.lin2:

                // Closing asks for confirmation first; only confirm calls UrlFinish.
                Dialog.showSelectDialog(this, getString(R.string.sfyjswt), new Dialog.DialogClickListener() {

                    @Override
                    public void confirm() {
                        UrlFinish();
                    }

                    @Override
                    public void cancel() {
                    }
                });

                break;

            case R.id.lin1:
                LayoutInflater factory = LayoutInflater.from(this);
                final View textEntryView = factory.inflate(R.layout.dialog_edittext2, null);
                AlertDialog dlg = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                        .setView(textEntryView)
                        .setPositiveButton(getString(R.string.qd),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        EditText et = (EditText) textEntryView.findViewById(R.id.username_edit);
                                        content = et.getText().toString();
                                        // Empty text sends nothing, yet the dialog still closes.
                                        if (et.getText().toString().equals("") || et.getText().toString() == null) {

                                        } else {
                                            UrlZhuiWen();
                                        }
                                    }
                                }
                        )
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }
                        )
                        .create();
                dlg.show();
                break;

        }

    }

    //关闭
    public void UrlFinish() {

        // Marks the question closed by posting state 2 for qid and aid; the parsed reply goes to
        // message 3 for a toast, and a failure shows nothing.
        params = new RequestParams();
        params.addBodyParameter("por", "133");

        params.addBodyParameter("qid", getIntent().getStringExtra("qid"));

        params.addBodyParameter("aid", getIntent().getStringExtra("aid"));

        params.addBodyParameter("state", "2");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configSoTimeout(10000);//设置请求超时时间为 10 秒钟。
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.consult.example/app_v1.0/", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        LoginJson json = new LoginJson();
                        fData = json.Json(responseInfo.result.toString());

                        mHandler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });

    }


    /**
     * Ends both loading indicators and sets the refresh label.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // The indicators stop at once. Two seconds later ii returns to 0 and data is replaced, so
        // the request loads page 1 and message 1 binds a new adapter to the new list.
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

    @Override
    public void onLoadMore() {
        // After two seconds the next page is requested; the immediate notify runs before the
        // reply, and message 1 notifies again when the rows arrive.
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
