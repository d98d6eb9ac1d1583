/*
 * Shows one lawyer's detail page. onCreate starts a POST for the lawyer's details, and its success
 * callback parses the reply into datas and sends message 1 to mHandler. Message 1 fills the views,
 * stores the lawyer once per uid in the SqlToolsVip3 store, and shows either the join icon or the
 * badge. Tapping join posts a second request whose reply comes back as message 2, and tapping
 * phone runs pinbi, whose reply comes back as message 3. The fields datas, ConsultantData and data
 * are written by these callbacks and read by the matching handler case, so each case needs its
 * request to have finished first.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.adapter.ListViewContentAdapter;
import com.example.com.example.lawpersonal.json.LoginJson;
import com.example.com.example.lawpersonal.json.MineLawyerContentJson;
import com.example.com.example.lawpersonal.json.xiaxianJson;
import com.example.com.example.lawpersonal.network.NetWork;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip3;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip4;
import com.example.com.example.lawpersonal.utlis.Dialog;
import com.example.com.example.lawpersonal.utlis.IsPhoneUtils;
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
import com.dradatro.xmpp.talk.demo.ChatActivity;
import com.dradatro.xmpp.talk.demo.adapter.ChatAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 律师详情
 */
public class MineLawyerContentActivity extends Activity {
	@ViewInject(R.id.introduction)
	private TextView introduction;
	/**
	 * Parsed detail reply. Lawyer fields are always read from index 0, so that code needs at least
	 * one entry, while the whole list goes to the adapter.
	 */
	private List<HashMap<String, String>> datas;
	/**
	 * Parsed reply of the join request, set just before message 2 is sent.
	 */
	private HashMap<String, String> ConsultantData;
	/**
	 * Parsed reply of the pinbi request. Its "state" entry is read by message 3, and pinbi
	 * replaces the initial empty map.
	 */
	private HashMap<String, String> data = new HashMap<String, String>();
	/**
	 * Replaced with a new instance by each request method rather than reused.
	 */
	private RequestParams params;//post参数
	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;//返回按钮
	@ViewInject(R.id.jrgwt)
	private ImageView jrgwt;//加入顾问团
	@ViewInject(R.id.name)
	private TextView name;//律师姓名
	@ViewInject(R.id.nameTextView)
	private TextView nameTextView;//律师姓名1
	@ViewInject(R.id.tv1)
	private TextView tv1;//律师事务所
	@ViewInject(R.id.tv2)
	private TextView tv2;//执业证号
	@ViewInject(R.id.skyTextView)
	private TextView skyTextView;//电话接听
	@ViewInject(R.id.renNumTextView)
	private TextView renNumTextView;//帮助人数
	@ViewInject(R.id.issueTexitView)
	private TextView issueTexitView;//问答数
	@ViewInject(R.id.fieldTextView)
	private TextView fieldTextView;//律师领域
	@ViewInject(R.id.rel9tv1)
	private TextView rel9tv1;//最新动态时间
	@ViewInject(R.id.rel10Name)
	private TextView rel10Name;
	@ViewInject(R.id.rel9tv2)
	private TextView rel9tv2;//最新动态内容
	@ViewInject(R.id.img)
	private ImageView img;//律师头像
	@ViewInject(R.id.wait)
	private RelativeLayout wait;//立即留言
	@ViewInject(R.id.rel8)
	private RelativeLayout rel8;//咨询记录
	@ViewInject(R.id.Phone)
	private RelativeLayout Phone;//拨打电话
	@ViewInject(R.id.lsbiaoqian)
	private ImageView lsbiaoqian;
	@ViewInject(R.id.rel4Img1)
	private ImageView rel4Img1;
	@ViewInject(R.id.rel4Img2)
	private ImageView rel4Img2;
	@ViewInject(R.id.rel4Img3)
	private ImageView rel4Img3;
	@ViewInject(R.id.rel4Img4)
	private ImageView rel4Img4;
	@ViewInject(R.id.rel4Img5)
	private ImageView rel4Img5;
	@ViewInject(R.id.rel4Img11)
	private ImageView rel4Img11;
	@ViewInject(R.id.rel4Img22)
	private ImageView rel4Img22;
	@ViewInject(R.id.rel4Img33)
	private ImageView rel4Img33;
	@ViewInject(R.id.rel4Img44)
	private ImageView rel4Img44;
	@ViewInject(R.id.rel4Img55)
	private ImageView rel4Img55;
	/**
	 * Shown in onCreate, then dismissed either by message 1 or by the detail request's failure
	 * path.
	 */
	private ProgressDialog dialog;
	//Sqlite
	private SqlToolsVip3 sqlToolsVip3 = new SqlToolsVip3();
	/**
	 * Holds the lawyers the user has called, kept to one row per lawyer uid by message 3's check.
	 */
	private SqlToolsVip4 sqlToolsVip4 = new SqlToolsVip4();
	/**
	 * Holds the current user's row. Its "userid" is sent as uid in every request, and a null value
	 * is treated as not logged in.
	 */
	private SqlToolsVip sqlToolsVip = new SqlToolsVip();
	//图片
	private BitmapUtils bitmapUtils;
	//ListViewContent
	private ListView listView;
	/**
	 * Assigned in GetView and read back in setListViewHeight.
	 */
	ListViewContentAdapter adapter;
	//开通服务图片
	@ViewInject(R.id.moneyBtn)
	private ImageView moneyBtn;
	//UID
	private String uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before findViewById and ViewUtils.inject, because both look
		// up views in this layout.
		setContentView(R.layout.mine_lawyer_content_activity);
		listView = (ListView) findViewById(R.id.listView);
		bitmapUtils = new BitmapUtils(getApplicationContext());
		dialog = ProgressDialog.show(this, null, getString(R.string.progressDialog));
		// Fills the @ViewInject fields and binds the @OnClick handler; no injected view may be
		// used before this line.
		ViewUtils.inject(this);
		// This is the lawyer's id, sent as lawer_id; the user's own id comes from sqlToolsVip.
		uid = getIntent().getStringExtra("uid");//获取 uid
		UrlDetails();
	}

	/**
	 * Handles the three request results: 1 for details, 2 for joining, 3 for the phone check.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// Fills the page before the bookkeeping below; an exception thrown here skips the
				// dialog dismissal.
				GetView(datas);
				boolean SQL = true;
				// Queries the store on every pass and every check. SQL stays true only when no
				// stored row has this lawyer's uid.
				for(int j =0;j<sqlToolsVip3.QueryVip(getApplicationContext()).size();j++ ){
					System.out.println(sqlToolsVip3.QueryVip(getApplicationContext()).toString()+uid);
					if(sqlToolsVip3.QueryVip(getApplicationContext()).get(j).get("uid").equals(uid)) {
						SQL = false;
						break ;
					}
				}
				if(SQL==true) {	
					// Stores photo, name and lawfirm from the first entry, plus the lawyer uid and
					// the current user's id as zid.
					Map<String, String> map = new HashMap<String, String>();
					map.put("photo", datas.get(0).get("photo"));
					map.put("name", datas.get(0).get("name"));
					map.put("uid", uid);
					map.put("lawfirm", datas.get(0).get("lawfirm"));
					map.put("zid", sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));
					sqlToolsVip3.InsertVip(getApplicationContext(), map);
				}
				// For each entry of type "2", reads counsellor from the first entry: "0" shows the
				// join icon, "1" shows the badge, and any other value shows neither. Repeated
				// matches just set the same visibility again.
				for(int i =0;i<datas.size();i++) {
					if(datas.get(i).get("type").equals("2")){
						if(datas.get(0).get("counsellor").equals("0")) {
							jrgwt.setVisibility(View.VISIBLE);
						}else if(datas.get(0).get("counsellor").equals("1")){
							lsbiaoqian.setVisibility(View.VISIBLE);
						}
					}
				}
				dialog.dismiss();
			break;
			case 2:
				// Code "200" hides the join icon and opens the chat with chat "1". Any other code
				// shows the server's message in a one-button dialog whose actions do nothing.
				if(ConsultantData.get("code").equals("200")) {
					jrgwt.setVisibility(View.GONE);
					Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
					intent.putExtra("chat", "1");
					intent.putExtra("uid", uid);
					intent.putExtra("name", datas.get(0).get("name"));
					intent.putExtra("tag", "1");
					startActivity(intent);
				}else {
					Dialog.showRadioDialog(MineLawyerContentActivity.this, ConsultantData.get("message"),new Dialog.DialogClickListener() {
						@Override
						public void confirm() {
						}
						@Override
						public void cancel() {
						}
					});
				}
				break;
				case 3:
					// State "3" deletes the stored user row and shows a notice; the return skips
					// the call offer entirely.
					if(data.get("state").equals("3")) {//判断产看用户是否有权限
						sqlToolsVip.delete(getApplicationContext());
						Dialog.showRadioDialog(MineLawyerContentActivity.this, getString(R.string.cyhybjy),new Dialog.DialogClickListener() {
							@Override
							public void confirm() {
								System.out.println(sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));
							}
							@Override
							public void cancel() {
							}
						});
						return ;
					}
					/**手机号码有效**/
					if(IsPhoneUtils.isMobileNum(datas.get(0).get("phone"))) {
						// Only a number that passes isMobileNum is offered. Confirming dials it
						// with ACTION_CALL and then records the lawyer in the call store.
						Dialog.showSelectDialog(MineLawyerContentActivity.this, getString(R.string.hjdh)+datas.get(0).get("phone"), new Dialog.DialogClickListener() {
							@Override
							public void confirm() {
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+datas.get(0).get("phone")));
								startActivity(intent);	
								//存储
								boolean SQL = true;
								// Same uid check as message 1, but against sqlToolsVip4, so each
								// lawyer is recorded once.
								for(int j =0;j<sqlToolsVip4.QueryVip(getApplicationContext()).size();j++ ){
									System.out.println(sqlToolsVip4.QueryVip(getApplicationContext()).toString()+uid);
									if(sqlToolsVip4.QueryVip(getApplicationContext()).get(j).get("uid").equals(uid)) {
										SQL = false;
										break ;
									}
								}if(SQL==true) {
									
									Map<String, String> map = new HashMap<String, String>();
									map.put("photo", datas.get(0).get("photo"));
									map.put("name", datas.get(0).get("name"));
									map.put("uid", uid);
									map.put("lawfirm", datas.get(0).get("lawfirm"));
									map.put("zid", sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));
									map.put("phone", datas.get(0).get("phone"));
									// Saved as the decimal string of System.currentTimeMillis().
									map.put("time", System.currentTimeMillis()+"");//时间戳
									sqlToolsVip4.InsertVip(getApplicationContext(), map);
								}

							}
							@Override
							public void cancel() {
								Toast.makeText(getApplicationContext(), getString(R.string.yqx), 2000).show();
							}
						});
					}else {//这个律师没有手机号码
						// Reached when the phone value fails isMobileNum, so no call is offered.
						Dialog.showRadioDialog(MineLawyerContentActivity.this, getString(R.string.zwdh),new Dialog.DialogClickListener() {
							@Override
							public void confirm() {
							}
							@Override
							public void cancel() {
							}
						});
					}
			}
		};
	};
	/***
	 * 律师详情
	 **/
	public void UrlDetails() {
		// Sends por 103 with the user id and lawyer id. On success the reply goes through
		// MineLawyerContentJson into datas and message 1; on failure it dismisses the dialog,
		// shows a toast and closes the page.
		params = new RequestParams();
		params.addBodyParameter("por", "103");
		params.addBodyParameter("uid", sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));
		params.addBodyParameter("lawer_id", uid);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.legal-service.example/app_v1.0/", params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getString(R.string.wlyc), 2000).show();
				finish();
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result.toString());
				MineLawyerContentJson json = new MineLawyerContentJson();
				datas = json.JsonPopu(responseInfo.result.toString());
				System.out.println(datas.toString());
				// View updates happen in mHandler rather than directly in this callback.
				mHandler.sendEmptyMessage(1);
			}
		});
	}
	/***
	 * 加入顾问团
	 **/
	public void UrlConsultant() {
		// Sends por 112 and type 1 together with the lawyer's name, photo and introduction2 taken
		// from datas, so it relies on the detail reply having arrived.
		params = new RequestParams();
		params.addBodyParameter("por", "112");
		params.addBodyParameter("uid", sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));
		params.addBodyParameter("lawer_id", uid);
		params.addBodyParameter("type", "1");
		params.addBodyParameter("lawer_name", datas.get(0).get("name"));
		params.addBodyParameter("photo", datas.get(0).get("photo"));
		params.addBodyParameter("lawer_describe", datas.get(0).get("introduction2"));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.legal-service.example/app_v1.0/", params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure no message is sent, so handler case 2 does not run and the join icon
				// stays.
				Toast.makeText(getApplicationContext(), getString(R.string.wlyc), 2000).show();
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoginJson json = new LoginJson();
				ConsultantData = json.Json(responseInfo.result.toString());
				mHandler.sendEmptyMessage(2);
			}
		});
	}
	/**
	 * 页面渲染
	 **/
	public void GetView(List<HashMap<String, String>> datas) {
		// Any from value other than "9" greys the message button, and OnClick applies the same
		// test, so tapping it then does nothing.
		if(!datas.get(0).get("from").equals("9")) {
			wait.setBackgroundResource(R.drawable.huise);
		}
		name.setText(datas.get(0).get("name"));
		nameTextView.setText(datas.get(0).get("name"));
		tv1.setText(datas.get(0).get("lawfirm"));
		tv2.setText(getString(R.string.zyzh)+datas.get(0).get("practiceno"));
		skyTextView.setText(datas.get(0).get("online_time"));
		renNumTextView.setText(datas.get(0).get("help_num"));
		issueTexitView.setText(datas.get(0).get("answer_num"));
		// The forte text is left unset when the reply carries the literal string "null".
		if(!datas.get(0).get("forte").equals("null"))fieldTextView.setText(datas.get(0).get("forte"));
		rel9tv1.setText(datas.get(0).get("pubtime"));
		rel9tv2.setText(datas.get(0).get("content"));
		rel10Name.setText(datas.get(0).get("name"));
		// Both scores go through Integer.parseInt, so a missing or non-numeric value throws here.
		backgrungSpeed(Integer.parseInt(datas.get(0).get("speed")));
		backgrungEvaluate(Integer.parseInt(datas.get(0).get("evaluate")));
		//加载圆形头像
		RoundBitmapLoadCallBack< ImageView> callback = new RoundBitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadStarted(ImageView container, String uri,BitmapDisplayConfig config) {
				super.onLoadStarted(container, uri, config);
			}
			@Override
			public void onLoadCompleted(ImageView container, String uri,Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				super.onLoadCompleted(container, uri, bitmap, config, from);
			}
		};
		bitmapUtils.display(img,datas.get(0).get("photo"), null, callback);
		// The adapter gets the whole list and the lawyer uid; the list height is set after the
		// adapter is attached.
		adapter = new ListViewContentAdapter(getApplicationContext(), datas, uid);
		listView.setAdapter(adapter);//设置listview高度
		setListViewHeight(listView);
	}
	/**
	 * Bound by ViewUtils.inject for the six listed ids.
	 */
	@OnClick({R.id.btnReturn, R.id.Phone, R.id.moneyBtn, R.id.rel8, R.id.wait, R.id.jrgwt})
	public void OnClick(View view){
		switch(view.getId()){
		//返回按钮
		case R.id.btnReturn:
			onBackPressed();
			break;
		case R.id.Phone:
			//拨打电话
			pinbi();

			break;
		case R.id.jrgwt:
			UrlConsultant();//加入顾问团
			break;
		case R.id.rel8://咨询记录
			Intent intent = new Intent(getApplicationContext(), MineConsulrActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
			break;
		case R.id.wait://跳转到IM
			//立即留言
			ChatAdapter.order_num = "0";
			if(datas.get(0).get("from").equals("9")) {
				// A null userid means no stored login, so the login screen opens instead of the
				// chat.
				if(sqlToolsVip.QueryVip(getApplicationContext()).get("userid") == null){//判断是否登陆
					startActivity(new Intent(getApplicationContext(), AccountLoginActivity.class));
				}else {
					Intent intent2 = new Intent(this, ChatActivity.class);
					intent2.putExtra("uid", uid);
					intent2.putExtra("name", datas.get(0).get("name"));
					intent2.putExtra("chat", "0");
					intent2.putExtra("tag", "1");
					startActivity(intent2); 
				}
			}break;
		}
	}
	/**
	 * 根据条目高度设置listView的高度
	 * @param listView
	 */
	public void setListViewHeight(ListView listView) {
		// Sums every row's measured height plus count-1 divider heights. For example, 3 rows of
		// 100px with a 2px divider give 300+2*2=304. With no rows the loop does not run and the
		// height is left unchanged.
		adapter = (ListViewContentAdapter) listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			// 0 is an UNSPECIFIED MeasureSpec, so each row reports the height it wants without a
			// parent limit.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() -1));
			// Runs on every pass, so only the value from the last row remains.
			listView.setLayoutParams(params);
		}
	}
	/**
	 * 按速度评分设置图标
	 **/
	public void backgrungSpeed(int i) {
		// A score i from 1 to 5 lights the first i speed icons with jrgwt2. Any other value,
		// including 0, changes nothing, and icons are never reset.
		if(i == 1) {
			rel4Img1.setBackgroundResource(R.drawable.jrgwt2);
		}else if(i == 2) {
			rel4Img1.setBackgroundResource(R.drawable.jrgwt2);
			rel4Img2.setBackgroundResource(R.drawable.jrgwt2);
		}else if(i == 3) {
			rel4Img1.setBackgroundResource(R.drawable.jrgwt2);
			rel4Img2.setBackgroundResource(R.drawable.jrgwt2);
			rel4Img3.setBackgroundResource(R.drawable.jrgwt2);
		}else if(i == 4) {
			rel4Img1.setBackgroundResource(R.drawable.jrgwt2);
			rel4Img2.setBackgroundResource(R.drawable.jrgwt2);
			rel4Img3.setBackgroundResource(R.drawable.jrgwt2);
			rel4Img4.setBackgroundResource(R.drawable.jrgwt2);
		}else if(i == 5) {
			rel4Img1.setBackgroundResource(R.drawable.jrgwt2);
			rel4Img2.setBackgroundResource(R.drawable.jrgwt2);
			rel4Img3.setBackgroundResource(R.drawable.jrgwt2);
			rel4Img4.setBackgroundResource(R.drawable.jrgwt2);
			rel4Img5.setBackgroundResource(R.drawable.jrgwt2);
		}
	}
	/**
	 * 按评价评分设置图标
	 **/
	public void backgrungEvaluate(int i) {
		// Same scheme as backgrungSpeed, lighting the first i evaluation icons with xx2 for scores
		// 1 to 5.
		if(i == 1) {
			rel4Img11.setBackgroundResource(R.drawable.xx2);
		}else if(i == 2) {
			rel4Img11.setBackgroundResource(R.drawable.xx2);
			rel4Img22.setBackgroundResource(R.drawable.xx2);
		}else if(i == 3) {
			rel4Img11.setBackgroundResource(R.drawable.xx2);
			rel4Img22.setBackgroundResource(R.drawable.xx2);
			rel4Img33.setBackgroundResource(R.drawable.xx2);
		}else if(i == 4) {
			rel4Img11.setBackgroundResource(R.drawable.xx2);
			rel4Img22.setBackgroundResource(R.drawable.xx2);
			rel4Img33.setBackgroundResource(R.drawable.xx2);
			rel4Img44.setBackgroundResource(R.drawable.xx2);
		}else if(i == 5) {
			rel4Img11.setBackgroundResource(R.drawable.xx2);
			rel4Img22.setBackgroundResource(R.drawable.xx2);
			rel4Img33.setBackgroundResource(R.drawable.xx2);
			rel4Img44.setBackgroundResource(R.drawable.xx2);
			rel4Img55.setBackgroundResource(R.drawable.xx2);
		}
	}
	/**
	 * Runs the por 322 request on a new thread, passing the user id in the query string. The
	 * parsed reply is written to data before message 3, which lets the handler read it.
	 */
	public void pinbi() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "http://app.legal-service.example/app_v1.0/?por=322&&uid="+sqlToolsVip.QueryVip(getApplicationContext()).get("userid");
				NetWork net = new NetWork();
				xiaxianJson json = new xiaxianJson();
				data = json.JsonPopu(net.InputStream(url));
				mHandler.sendEmptyMessage(3);
			}
		}).start();
	}
}
