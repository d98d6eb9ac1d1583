/*
 * Builds a personal page from two nested lists: a fixed header list of three entries inside the
 * header of an outer list, whose rows depend on a server reply. On each resume the fixed rows are
 * rebuilt. If a userid is stored, a POST request is sent; otherwise handler message 3 draws the
 * logged-out layout at once. The request callback stores its parsed results in fields and sends
 * message 1, which picks adapters and row click targets by the reply's code. The gong flag, the
 * static MainActivity.numMine and MineHistoryActivity.tag flags, and a broadcast receiver decide
 * what the header adapter is given. The progress dialog opened in onCreate is closed by either
 * message or by a failed request.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.MainActivity;
import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.adapter.MineAdapter;
import com.example.com.example.lawpersonal.adapter.MineAdapter2;
import com.example.com.example.lawpersonal.adapter.MineAdapter3;
import com.example.com.example.lawpersonal.json.MineJson;
import com.example.com.example.lawpersonal.json.MineJson2;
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
import com.pridenix.xmpp.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MineActivity  extends Activity {

		private View view;
		private LayoutInflater inflater;
		/** 头部列表 */
		private ListView listViewTou;
		/** 外层列表,头部列表作为其HeaderView */
		private ListView mineListView;
		/** 加载框 */
		private ProgressDialog dialog;
		/** 常法律顾问 参数 */
		private RequestParams params;
		/**
		 * Parsed MineJson2 reply of the last request; null until one succeeds. The "code" of its
		 * first map chooses the outer list layout in message 1.
		 */
		private List<HashMap<String, String>> data;
		/**
		 * Rows parsed by MineJson from the same reply, filled only when the code is 200; each
		 * row's lawer_id is what a tap on the outer list opens.
		 */
		private List<HashMap<String, String>> datas;
		/**
		 * Raw reply text, kept so message 1 can parse it a second time with MineJson.
		 */
		private String Result;
		private MineAdapter mineAdapter;
		private MineAdapter2 mineAdapter2;
		/**data Listview Data加载数据View */
		private List<HashMap<String, String>> mineListViewData;
		/**
		 * Row list for the outer list; it gets its single row only when a userid is stored, so it
		 * is empty when logged out.
		 */
		private List<HashMap<String, String>> mineListViewData2;
		private MineAdapter3 mineAdapter3;
		private String num="0";
		/**
		 * Flag passed by value as the last MineAdapter argument for the header rows. It is set to
		 * 1 by the broadcast or when MainActivity.numMine is "1", and to 0 when the first header
		 * row is opened.
		 */
		private int gong=0;
		/** 上次按返回键的时间 */
		private long mExitTime;
		
		/**意见反馈*/
		@ViewInject(R.id.freeBtn)
		private LinearLayout freeBtn;
		/**关于我们*/
		@ViewInject(R.id.helpTextView)
		private TextView helpTextView;
		
		/**查看历史页面按钮*/
		@ViewInject(R.id.LookBnt)
		private LinearLayout LookBnt;
		
		/**数据库工具类*/
		private SqlToolsVip sqlToolsVip=new SqlToolsVip();

		/** 列表图片 */
		private int[] login_imglistview2 = { R.drawable.minelistview1,R.drawable.minelistview2,R.drawable.order };
		/** 1列表图片 */
		private int[] login_imglistview3 = { R.drawable.gwlsimg };


		

		/**
		 * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life
		 * of the activity, not just while it is visible.
		 */
		private NewMsgReceiver newmsgReceiver;
		public  class NewMsgReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only a NEW_MSG_ACTION broadcast whose "gong" extra equals "2", in any letter
				// case, raises the flag; message 1 then rebuilds the header adapter so the new
				// value reaches it.
				if (intent.getAction().equals(Constants.NEW_MSG_ACTION)) {
					if(intent.getStringExtra("gong").equalsIgnoreCase("2")){
						gong=1;
						mHandler.sendEmptyMessage(1);
						
					}
				}
				
			}
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
 
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mine_activity);
			// Stays up until handler message 1 or 3 finishes, or the request fails.
			dialog = ProgressDialog.show(this, null,
					this.getString(R.string.progressDialog));
			
			newmsgReceiver=new NewMsgReceiver();
			IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction(Constants.NEW_MSG_ACTION);
			registerReceiver(newmsgReceiver, intentFilter);
	        
	    	
			// Binds the @ViewInject fields and the @OnClick handler; the fixed row data is built
			// right after, so later messages have it.
			ViewUtils.inject(this);
			mineListViewData();
			mineListView = (ListView) findViewById(R.id.mineListView);
			inflater = LayoutInflater.from(this);
			view = inflater.inflate(R.layout.listview, null);
			// The header is attached here, before any adapter is set in the handler, which older
			// Android versions require.
			mineListView
					.addHeaderView(view);
			listViewTou = (ListView) view.findViewById(R.id.listviewTou);

			// MainActivity.numMine is a static flag shared with other screens; "1" turns the
			// header flag on.
			if (MainActivity.numMine.equals("1")) {
				gong=1;
			}
			
			
			
		}
		
 
	
		@Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		    MobclickAgent.onResume(this);
			// Rebuilding the rows on every resume makes the outer row appear or vanish after the
			// user logs in or out on another screen.
			mineListViewData();
			/** 判断是否登陆 */
			if (sqlToolsVip.QueryVip(getApplicationContext()).get(
					"userid") != null) {
					// The reply arrives asynchronously and ends in message 1, so the page is only
					// filled after the callback runs.
					UrlDetails();
				System.out.println("111111111");
				

			} else {
				System.out.println("22222222");
				mHandler.sendEmptyMessage(3);
			
			}
			// Coming back with MineHistoryActivity's static tag at "1" clears that tag, turns the
			// flag off and redraws. numMine is cleared too, so the check below cannot turn the
			// flag back on.
			if(MineHistoryActivity.tag.equals("1")){
				MineHistoryActivity.tag="0";
				this.gong=0;
				mHandler.sendEmptyMessage(1);
				MainActivity.numMine = "0";
			}
			if (MainActivity.numMine.equals("1")) {
				this.gong=1;
				
			}

			
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			unregisterReceiver(newmsgReceiver);
		}
		/**页面不可见*/
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("SplashScreen"); // 页面统计结束,"SplashScreen"为页面名称
		    MobclickAgent.onPause(this);

		}
		
		/**按钮点击事件*/
		@OnClick({R.id.helpTextView,R.id.freeBtn,R.id.LookBnt})
		public void OnClick(View v) {
			// Only feedback checks for a stored userid; the other two buttons open their screens
			// directly.
			switch (v.getId()) {
			case R.id.helpTextView://关于我们
				Intent intent =new Intent();
				intent.putExtra("tag", "1");
				intent.setClass(getApplicationContext(), AccountSetContentAcitvity.class);
				startActivity(intent);
				break;
			case R.id.freeBtn://意见反馈
				MobclickAgent.onEvent(this, "MineIdeaActivity");
				if(sqlToolsVip.QueryVip(getApplicationContext()).get("userid")!=null){
					startActivity(new Intent(getApplicationContext(),MineIdeaActivity.class));
				}else{
					startActivity(new Intent(getApplicationContext(),AccountLoginActivity.class));
				}
				break;
			case R.id.LookBnt://查看历史
				MobclickAgent.onEvent(this, "MineLookLSActivity");
				startActivity(new Intent(getApplicationContext(),MineLookLSActivity.class));
				break;
			default:
				break;
			}
			
		}
 
 
		/**
		 *判断是否购买常法律顾问
		 */
		public void UrlDetails() {
			params = new RequestParams();
			params.addBodyParameter("por", "111");//111:我的,常年法律顾问与单次咨询的返回
			params.addBodyParameter("uid",
					sqlToolsVip.QueryVip(
							getApplicationContext()).get(
							"userid"));
			// Always asks for the first page.
			params.addBodyParameter("page", 1+"");
			HttpUtils httpUtils = new HttpUtils();
            // 10000 ms is a 10 second socket timeout.
            httpUtils.configSoTimeout(10000);
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://lawapp.example/app_v1.0/", params,
					new RequestCallBack<String>() {

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
	
							MineJson2 mineJson2 = new MineJson2();
							// data holds the parsed maps; Result keeps the raw text for the second
							// parse by MineJson in message 1.
							data = mineJson2.JsonPopu(responseInfo.result
									.toString());
							Result = responseInfo.result.toString();
							System.out.println(responseInfo.result.toString());
							System.out.println(data.toString());

							// Handing off to mHandler keeps every view change inside
							// handleMessage.
							mHandler.sendEmptyMessage(1);
						

						}

						@Override
						public void onFailure(HttpException error, String msg) {

							/** 网络无法连接时的提示 */
							Toast.makeText(getApplicationContext(),
									getString(R.string.wlyc), 2000)
									.show();
							// No message is sent on failure, so without this the dialog shown in
							// onCreate would stay open.
							dialog.dismiss();
						}

					});

		}

		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				// The outer list is chosen by the first map's code. A code of 200 lists the rows
				// from datas with MineAdapter2, and 217 or 207 show the single row with mode "1"
				// or "2". Any other code leaves the outer adapter as it was.
				case 1:
					// No 111 answer (logged out, or the request failed): message 3 draws the logged-out layout.
					if (data == null || data.isEmpty()) {
						mHandler.sendEmptyMessage(3);
						break;
					}
					/***判断是否有购买法律顾问*************************************/
					if (data.get(0).get("code").equals("200")) {
						MineJson mineJson = new MineJson();
						datas = mineJson.JsonPopu(Result);
						System.out.println(datas.toString());
						mineAdapter2 = new MineAdapter2(
								getApplicationContext(), datas);
						
						mineListView.setAdapter(mineAdapter2);
						
					} else if (data.get(0).get("code").equals("217")) {
						mineAdapter = new MineAdapter(
								getApplicationContext(),
								mineListViewData2, login_imglistview3,"1",0);
						mineListView.setAdapter(mineAdapter);
						
					}else if(data.get(0).get("code").equals("207")){
						mineAdapter = new MineAdapter(
								getApplicationContext(),
								mineListViewData2, login_imglistview3,"2",0);
						mineListView.setAdapter(mineAdapter);
					}
					/**mineListView listview data  Item点击事件*/
					mineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
								// Each tap re-reads the stored userid, so a session that ended
								// after drawing sends the user to login instead.
								if(sqlToolsVip.QueryVip(getApplicationContext()).get("userid")!=null){
									// 位置减1,跳过HeaderView
									switch (arg2-1) {
									// Row 0 (list position 1) opens a screen that depends on the
									// same code: the first lawyer for 200, MinePerennialActivity
									// for 217, MineLookLSActivity for 207.
									case 0:
										if (data.get(0).get("code").equals("200")) {
											Intent intent2 = new Intent();
											intent2.putExtra("uid",datas.get(0).get("lawer_id"));
											intent2.setClass(getApplicationContext(), MineLawyerContentActivity.class);
											startActivity(intent2);
										} else if (data.get(0).get("code").equals("217")) {//常年
											startActivity(new Intent(
													getApplicationContext(),
													MinePerennialActivity.class));
										}else if(data.get(0).get("code").equals("207")){
											startActivity(new Intent(
													getApplicationContext(),
													MineLookLSActivity.class));
										}
										break;

									case 1:
									case 2:
									case 3:
									case 4:
									case 5:
										Intent intent = new Intent();
										// Position arg2 maps to datas.get(arg2-1). For example,
										// tapping position 3 gives switch value 2 and the third
										// record's lawer_id. Positions past 6 match no case and do
										// nothing.
										intent.putExtra("uid",datas.get(arg2-1).get("lawer_id"));
										intent.setClass(getApplicationContext(), MineLawyerContentActivity.class);
										startActivity(intent);
										break;
									}
								}else{
									startActivity(new Intent(getApplicationContext(),AccountLoginActivity.class));
								}
								
							}
						});
					// mineAdapter is reassigned here, so from now on it refers to the header
					// adapter, which is what notifyDataSetChanged below acts on.
					mineAdapter = new MineAdapter(
							getApplicationContext(),
							mineListViewData, login_imglistview2,"0",gong);
					listViewTou.setAdapter(mineAdapter);
					
					// Must follow setAdapter, since the height is measured from the adapter's
					// rows.
					setListViewHeight(listViewTou);
					/**mineListView listViewTou 添加Item点击事件 */
					listViewTou.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
						if(sqlToolsVip.QueryVip(getApplicationContext()).get("userid")!=null){
							// No offset is needed here because no header is added to this inner
							// list.
							switch (arg2) {
							case 0:
								// Opening history clears both the local flag and
								// MainActivity.numMine.
								gong=0;
								mineAdapter.notifyDataSetChanged();
								Intent intent=new Intent(MineActivity.this,MineHistoryActivity.class);
								startActivity(intent);
								MainActivity.numMine = "0";
								break;
							case 1:
								Intent intentSavings = new Intent(
										getApplicationContext(),
										MineLookLawyerActivity.class);
								startActivity(intentSavings);
								break;
							case 2:
								Intent intentWo = new Intent(
										getApplicationContext(),
										MineOrderActivity.class);
								startActivity(intentWo);
								break;
							}
						}else{
							startActivity(new Intent(getApplicationContext(),AccountLoginActivity.class));
						}
						}

					});
					
					dialog.dismiss();
					break;
				//非登陆状态
				case 3:
					
					// Logged-out layout: the outer list gets mode "4" with mineListViewData2,
					// which is empty when no userid is stored, and the header rows are rebuilt as
					// in message 1.
					mineAdapter = new MineAdapter(
							getApplicationContext(),
							mineListViewData2, login_imglistview3, "4",gong);
					mineListView.setAdapter(mineAdapter);
					
					mineAdapter = new MineAdapter(
							getApplicationContext(),
							mineListViewData, login_imglistview2, "0",gong);
					listViewTou.setAdapter(mineAdapter);
					
					setListViewHeight(listViewTou);
					/**mineListView listViewTou 添加Item点击事件*/
					listViewTou.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// Same routing as message 1, except that opening history leaves the
							// flag untouched.
							if(sqlToolsVip.QueryVip(getApplicationContext()).get("userid")!=null){
								switch (arg2) {
								case 0:
									Intent intent=new Intent(getApplicationContext(),MineHistoryActivity.class);
									startActivity(intent);
									break;
								case 1:
									Intent intentSavings = new Intent(
											getApplicationContext(),
											MineLookLawyerActivity.class);
									startActivity(intentSavings);
									break;
								case 2:
									Intent intentWo = new Intent(
											getApplicationContext(),
											MineOrderActivity.class);
									startActivity(intentWo);
									break;
								}
								
							}else{
								startActivity(new Intent(getApplicationContext(),AccountLoginActivity.class));
							}
						}

					});
					dialog.dismiss();
					break;
				}
			}
		};
		public void mineListViewData() {
			mineListViewData = new ArrayList<HashMap<String, String>>();
			mineListViewData2 = new ArrayList<HashMap<String, String>>();
			// The three header rows are always built; the outer row is added below only when a
			// userid is stored.
			HashMap<String, String> item2_1 = new HashMap<String, String>();
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("title", "历史咨询");
			item.put("content", "查看我的在线咨询和电话咨询记录");
			mineListViewData.add(item);

			HashMap<String, String> item2 = new HashMap<String, String>();
			item2.put("title", "我看过的律师");
			item2.put("content", "如果错过一个好的律师,可以在这里找到");
			mineListViewData.add(item2);

			HashMap<String, String> item3 = new HashMap<String, String>();
			item3.put("title", "我的订单");
			item3.put("content", "查看订单");
			mineListViewData.add(item3);

			

			// 如果登录
			if (sqlToolsVip.QueryVip(getApplicationContext()).get("userid") != null) {
				HashMap<String, String> item2_2 = new HashMap<String, String>();
				item2_2.put("title", "常年法律顾问");
				item2_2.put("content", "雇法律顾问,问题不限次数,回答不满意可以免费换一位律师解答");
				mineListViewData2.add(item2_2);
			}

			
		}

		/** 双击退出程序 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event){
			 // Two back presses within 2000 ms finish the activity. A first press at 10,000 ms
			 // with mExitTime 0 shows the toast and stores 10,000; a second at 11,500 gives 1,500,
			 // not over 2000, so finish runs. A press at 12,500 instead would show the toast again
			 // and restart the wait.
			 if ((keyCode == KeyEvent.KEYCODE_BACK)){
				 if ((System.currentTimeMillis() - this.mExitTime) > 2000){
					 Toast.makeText(this, this.getString(R.string.end), Toast.LENGTH_SHORT).show();
					 this.mExitTime = System.currentTimeMillis();
					 
				}else{
					finish();
				}
				 // Returning true consumes every back press, so the default back action never
				 // runs.
				 return true;
			}
			return super.onKeyDown(keyCode, event);
			
		}

		/**
		 * Sizes a ListView to the sum of its rows, so the header list shows all its rows inside
		 * the outer list.
		 */
		public void setListViewHeight(ListView listView) {
			// 获取ListView对应的Adapter
			ListAdapter listAdapter = listView.getAdapter();
			// With no adapter nothing changes; with no rows the loop never runs and the height is
			// left as it was.
			if (listAdapter != null) {
				int totalHeight = 0;
				for (int i = 0; i < listAdapter.getCount(); i++) {
					// listAdapter.getCount()返回数据项的数目
					View listItem = listAdapter.getView(i, null, listView);
					// measure(0, 0) passes an UNSPECIFIED spec, so each row reports its natural
					// height.
					listItem.measure(0, 0); // 计算子项View 的宽高
					totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

					ViewGroup.LayoutParams params = listView.getLayoutParams();
					// Set on every pass, so the last pass wins: three 100 px rows with 2 px
					// dividers give 300 + 2 × 2 = 304.
					params.height = totalHeight
							+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
					// listView.getDividerHeight()获取子项间分隔符占用的高度
					listView.setLayoutParams(params);
				}
			}
		}


	

}
