/*
 * Shows the lawyer home screen: category tiles, a horizontal list of lawyers and an auto-scrolling
 * image carousel, all loaded from one POST endpoint. onCreate shows a progress dialog and calls
 * UrlOne (por=101). Its response fills the static lawyerCloudData and chiefData lists and sends
 * message 1. Handling message 1 fills the views and only then calls UrlLunBO (por=125), whose
 * response fills carouselData and sends message 2 to start the carousel. The destroyed flag stops
 * any message that arrives after onDestroy from touching views.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.adapter.ImageAdapter;
import com.example.com.example.lawpersonal.adapter.LawyerChiefAdapter;
import com.example.com.example.lawpersonal.json.CarouselJson;
import com.example.com.example.lawpersonal.json.LawyerCloudJson;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
import com.example.com.example.lawpersonal.utlis.isNetworkUtils;
import com.example.com.example.lawpersonal.view.AutoSlidingViewPager;
import com.example.com.example.lawpersonal.view.HorizontalListView;
import com.example.com.example.lawpersonal.view.OverScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dradatro.xmpp.talk.demo.TalkService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.OnScrollChangedListener;
import org.taptwo.android.widget.ViewFlow;


/**
 * Clicks are bound by the xUtils OnClick method below, not by onClick. Of the listener interfaces,
 * only the over-scroll one is registered here, and its callbacks have empty bodies.
 */
public class LawyerActivity extends Activity implements  View.OnClickListener,OverScrollView.OverScrollListener,ViewTreeObserver.OnGlobalLayoutListener,OnScrollChangedListener {
	/**
	 * The injected views stay null until ViewUtils.inject runs in onCreate. Each name label here
	 * shows the "name" of one lawyerCloudData entry, in order 0 to 5.
	 */
	@ViewInject(R.id.civilTextView)
	private TextView civilTextView;

	@ViewInject(R.id.economyTextView)
	private TextView economyTextView;
	@ViewInject(R.id.administrativeTextView)
	private TextView administrativeTextView;
	@ViewInject(R.id.concerningTextView)
	private TextView concerningTextView;
	@ViewInject(R.id.companyTextView)
	private TextView companyTextView;
	@ViewInject(R.id.elseTextView)
	private TextView elseTextView;


	/**
	 * Each count label shows the matching entry's "num" followed by a fixed string resource.
	 */
	@ViewInject(R.id.civilTextView2)
	private TextView civilTextView2;
	@ViewInject(R.id.economyTextView2)
	private TextView economyTextView2;
	@ViewInject(R.id.administrativeTextView2)
	private TextView administrativeTextView2;
	@ViewInject(R.id.concerningTextView2)
	private TextView concerningTextView2;
	@ViewInject(R.id.companyTextView2)
	private TextView companyTextView2;
	@ViewInject(R.id.elseTextView2)
	private TextView elseTextView2;

	@ViewInject(R.id.lookTextView)
	private TextView lookTextView;
	@ViewInject(R.id.freeTextView)
	private TextView freeTextView;
	@ViewInject(R.id.Linear1)
	private LinearLayout Linear1;
	@ViewInject(R.id.Linear2)
	private LinearLayout Linear2;
	@ViewInject(R.id.caseBtn)
	private LinearLayout caseBtn;
	@ViewInject(R.id.contractBtn)
	private LinearLayout contractBtn;
	@ViewInject(R.id.lawBtn)
	private LinearLayout lawBtn;
	/**
	 * These three sections are made visible only when message 1 is handled.
	 */
	@ViewInject(R.id.lin1)
	private LinearLayout lin1;
	@ViewInject(R.id.lin2)
	private LinearLayout lin2;
	@ViewInject(R.id.lin3)
	private LinearLayout lin3;


	/**
	 * Row N opens LawyerConditionActivity for lawyerCloudData entry N-1, so rows 1 to 6 map to
	 * indexes 0 to 5.
	 */
	@ViewInject(R.id.conditionRl1)
	private RelativeLayout conditionRl1;
	@ViewInject(R.id.conditionRl2)
	private RelativeLayout conditionRl2;
	@ViewInject(R.id.conditionRl3)
	private RelativeLayout conditionRl3;
	@ViewInject(R.id.conditionRl4)
	private RelativeLayout conditionRl4;
	@ViewInject(R.id.conditionRl5)
	private RelativeLayout conditionRl5;
	@ViewInject(R.id.conditionRl6)
	private RelativeLayout conditionRl6;
	
	/**
	 * Unlike the annotated fields, this view and viewFlow are looked up with findViewById.
	 */
	private HorizontalListView listView ;
	private ProgressDialog dialog ;
	/**
	 * The static lists outlive this activity and are shared by every instance. The network
	 * callbacks replace them by assignment, so each keeps the last successful response until the
	 * next one arrives.
	 */
	public static List<HashMap<String,String>> chiefData = new ArrayList<HashMap<String,String>>();
	public static List<HashMap<String,String>> carouselData= new ArrayList<HashMap<String,String>>();
	public static List<HashMap<String,String>> lawyerCloudData= new ArrayList<HashMap<String,String>>();
	/**
	 * Shared by both requests; each request builds a new RequestParams and overwrites it.
	 */
	private RequestParams params;
	private ViewFlow viewFlow;
	private AutoSlidingViewPager mAutoSlidingViewPager;
	/**
	 * Starts at 0, so the first back press always finds more than 2000 ms elapsed and only shows
	 * the toast.
	 */
	private long mExitTime;
	private boolean destroyed; // 界面销毁后到达的消息1、2不再处理
	private TalkService mXxService;
	
 
	private SqlToolsVip sqlToolsVip=new SqlToolsVip();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_activity);
		// The dialog stays up until UrlOne finds no network, the request fails, message 1 is
		// handled, or the activity is destroyed.
		dialog = ProgressDialog.show(LawyerActivity.this, null, getString(R.string.progressDialog));
		listView =(HorizontalListView)findViewById(R.id.listView);
		OverScrollView layout = (OverScrollView) findViewById(R.id.layout);
		layout.setOverScrollListener(this);
		// Injection must come before any handler message, because the handler writes to the
		// injected views.
		ViewUtils.inject(this);
		
		UrlOne();
		// Assigning this after UrlOne starts is enough: message 2 is sent only while message 1 is
		// handled, and the handler runs on the main looper after onCreate returns.
		viewFlow=(ViewFlow)findViewById(R.id.viewflow);
		
		
	}

	@Override
	public void onClick(View v) {
		
		
	}
	

	  @Override
	  public void onResume() {
		  super.onResume();
		  // Page tracking: onPageStart/onPageEnd bracket the visible period, paired with the
		  // session onResume/onPause.
		  MobclickAgent.onPageStart("SplashScreen");
		   MobclickAgent.onResume(this);
	  }

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		 MobclickAgent.onPause(this); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set after super.onDestroy, so mHandler drops messages 1 and 2 that arrive once the
		// screen is gone.
		destroyed = true;
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Each id below maps to one case; the condition rows pass data from lawyerCloudData rather
	 * than just opening a screen.
	 */
	@OnClick({R.id.Linear1,R.id.Linear2,R.id.caseBtn,R.id.contractBtn,R.id.lawBtn,
		R.id.conditionRl1,R.id.conditionRl2,R.id.conditionRl3,R.id.conditionRl4,R.id.conditionRl5,R.id.conditionRl6})
    public void  OnClick(View v){  
		
		switch (v.getId()) {
		
		case R.id.Linear1:
			MobclickAgent.onEvent(LawyerActivity.this,"MineIdeaActivity");
			startActivity(new Intent(getApplicationContext(), MineIdeaActivity.class));
			break;
		case R.id.Linear2:
			MobclickAgent.onEvent(LawyerActivity.this,"MineLookLSActivity");
			startActivity(new Intent(getApplicationContext(), MineLookLSActivity.class));
			break;
			
		case R.id.caseBtn:
			MobclickAgent.onEvent(LawyerActivity.this,"LawyerCaseActivity");
			startActivity(new Intent(getApplicationContext(), LawyerCaseActivity.class));
			break;
		case R.id.contractBtn:
			MobclickAgent.onEvent(LawyerActivity.this,"LawyerlawActivity");
			startActivity(new Intent(getApplicationContext(), LawyerlawActivity.class));
			break;
		case R.id.lawBtn:
			MobclickAgent.onEvent(LawyerActivity.this,"LawyerContractctivity");
			startActivity(new Intent(getApplicationContext(), LawyerContractctivity.class));
			break;
		// The entry's "name" travels as the "title" extra and its "cid" as the "qid" extra.
		case R.id.conditionRl1:
			MobclickAgent.onEvent(LawyerActivity.this,"LawyerConditionActivity1");
			Intent intent = new Intent();
			intent.putExtra("title",lawyerCloudData.get(0).get("name"));
			intent.putExtra("qid", lawyerCloudData.get(0).get("cid"));
			intent.setClass(getApplicationContext(), LawyerConditionActivity.class);
			startActivity(intent);
			break;
		case R.id.conditionRl2:
				MobclickAgent.onEvent(LawyerActivity.this,"LawyerConditionActivity2");
			Intent intent2 = new Intent();
			intent2.putExtra("title",lawyerCloudData.get(1).get("name"));
			intent2.putExtra("qid", lawyerCloudData.get(1).get("cid"));
			intent2.setClass(getApplicationContext(), LawyerConditionActivity.class);
			startActivity(intent2);
			break;
		case R.id.conditionRl3:
				MobclickAgent.onEvent(LawyerActivity.this,"LawyerConditionActivity3");
			Intent intent3 = new Intent();
			intent3.putExtra("title",lawyerCloudData.get(2).get("name"));
			intent3.putExtra("qid", lawyerCloudData.get(2).get("cid"));
			intent3.setClass(getApplicationContext(), LawyerConditionActivity.class);
			startActivity(intent3);
			break;
		case R.id.conditionRl4:
				MobclickAgent.onEvent(LawyerActivity.this,"LawyerConditionActivity4");
			Intent intent4 = new Intent();
			intent4.putExtra("title",lawyerCloudData.get(3).get("name"));
			intent4.putExtra("qid", lawyerCloudData.get(3).get("cid"));
			intent4.setClass(getApplicationContext(), LawyerConditionActivity.class);
			startActivity(intent4);
			break;
		case R.id.conditionRl5:
			MobclickAgent.onEvent(LawyerActivity.this,"LawyerConditionActivity5");
			Intent intent5 = new Intent();
			intent5.putExtra("title",lawyerCloudData.get(4).get("name"));
			intent5.putExtra("qid", lawyerCloudData.get(4).get("cid"));
			intent5.setClass(getApplicationContext(), LawyerConditionActivity.class);
			startActivity(intent5);
			break;
		case R.id.conditionRl6:
				MobclickAgent.onEvent(LawyerActivity.this,"LawyerConditionActivity6");
			Intent intent6 = new Intent();
			intent6.putExtra("title",lawyerCloudData.get(5).get("name"));
			intent6.putExtra("qid", lawyerCloudData.get(5).get("cid"));
			intent6.setClass(getApplicationContext(), LawyerConditionActivity.class);
			startActivity(intent6);
			break;
			
		default:
			break;
		}
    }  
	
	/**
	 * Checks connectivity before sending. With no network it only shows a toast and closes the
	 * dialog, and the screen stays unfilled. On success the handler takes over through message 1.
	 */
	public void UrlOne(){
		if (!isNetworkUtils.isNetworkConnected( getApplicationContext())) {
			Toast.makeText( getApplicationContext(), getString(R.string.wlyc), 2000).show();
			dialog.dismiss();
		}else {
			params = new RequestParams();
			// The same response body holds both payloads that onSuccess parses.
			params.addBodyParameter("por", "101");
	        HttpUtils http = new HttpUtils();
	        // A 10-second socket timeout applies to this request only; UrlLunBO keeps the
	        // HttpUtils default.
	        http.configSoTimeout(10*1000);
			// The RequestCallBack methods below report progress, success and failure.
			http.send(HttpRequest.HttpMethod.POST,"http://app.lawservice.example/app_v1.0/", params,
			        new RequestCallBack<String>(){
			    @Override
			    public void onLoading(long total, long current, boolean isUploading) {
			        System.out.println(current + "/" + total);
			    }
			
			    @Override
			    public void onSuccess(ResponseInfo<String> responseInfo) {
			    	LawyerCloudJson lawyerCloudJson =new LawyerCloudJson();
			    	// The one result string is parsed twice: once into the category entries and
			    	// once into the lawyer list.
			    	lawyerCloudData = lawyerCloudJson.JsonPopu(responseInfo.result);
			    	chiefData = lawyerCloudJson.JsonPopu2(responseInfo.result.toString());
			    	
			    	System.out.println(responseInfo.result);
			    	System.out.println(lawyerCloudData.toString());
			    	System.out.println(chiefData.toString());
			    	
			    	// View updates are left to mHandler rather than done in the callback.
			    	mHandler.sendEmptyMessage(1);
			    }
			
			    @Override
			    public void onFailure(HttpException error, String msg) {
			    	 // On failure the static lists keep whatever they held before, and message 1
			    	 // is never sent.
			    	 Toast.makeText( getApplicationContext(), getString(R.string.wlyc), 2000).show();
			    	dialog.dismiss();
			    }
			});
		}
	}
	
	  /**
	   * Called only from message 1, so the carousel loads after the categories. The failure
	   * callback does nothing, so a failed request leaves the carousel empty with no message to
	   * the user.
	   */
	  public void UrlLunBO(){
		  params = new RequestParams();
		  params.addBodyParameter("por", "125");
		  // The key "ad_locaton" is sent exactly as spelled; the server reads the parameter under
		  // this name.
		  params.addBodyParameter("ad_locaton", "1");
		  HttpUtils http = new HttpUtils();
		  http.send(HttpRequest.HttpMethod.POST,"http://app.lawservice.example/app_v1.0/", params,
				  new RequestCallBack<String>(){
			  @Override
			  public void onLoading(long total, long current, boolean isUploading) {
				  
			  }
			  
			  @Override
			  public void onSuccess(ResponseInfo<String> responseInfo) {
				  
				  CarouselJson carouselJson =new CarouselJson();
				  carouselData = carouselJson.JsonPopu(responseInfo.result.toString());
				  System.out.println(carouselData.toString());
				  // Message 2 builds the carousel adapter from the new carouselData.
				  mHandler.sendEmptyMessage(2) ;
			  }
			  
			  @Override
			  public void onFailure(HttpException error, String msg) {
				  
			  }
		  });
	  }
	
	
	// 1: category and lawyer data loaded, 2: carousel data loaded
	private Handler mHandler = new Handler() {
    	// Runs on the main thread. Message 1 fills the page and chains the carousel request;
    	// message 2 sets up the carousel.
    	@Override
    	public void handleMessage(Message msg) {
    		// A response can arrive after the activity is finished; without this check the code
    		// would touch views of a destroyed screen.
    		if (destroyed) {
    			return;
    		}
    		switch (msg.what) {
    		case 1:
    			lin1.setVisibility(View.VISIBLE);
    			lin2.setVisibility(View.VISIBLE);
    			lin3.setVisibility(View.VISIBLE); 
    			
    			
    			// The adapter gets the chiefData list as it stands when message 1 runs.
    			LawyerChiefAdapter adapter = new LawyerChiefAdapter(getApplicationContext(),chiefData);
    				        		
                  listView.setAdapter(adapter);
                  listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                	  @Override
                	  public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                		  
                		  // Opening a lawyer needs a stored "userid" from QueryVip. When it is
                		  // present, the lawyer's "uid" from chiefData at the tapped position is
                		  // passed on; otherwise the login screen opens instead.
                		  if ((sqlToolsVip.QueryVip(getApplicationContext()).get("userid"))!=null) {
                			  Intent intent =new Intent();
                 			  intent.putExtra("uid", chiefData.get(position).get("uid"));
                 			  intent.setClass(getApplicationContext(), MineLawyerContentActivity.class);
                     		  startActivity(intent);
						}else {
							startActivity(new Intent(getApplicationContext(), AccountLoginActivity.class));
						}
						
                		  
                	  }
              });

                // GetView reads lawyerCloudData, which onSuccess filled just before sending this
                // message. The carousel request goes out only after the page is filled.
                GetView();
                UrlLunBO();
                dialog.dismiss();  
    			break;
    			
    			case 2:
    				
    				ImageAdapter imageAdapter =new ImageAdapter(LawyerActivity.this,carouselData,"1");
	                viewFlow.setAdapter(imageAdapter);
	                // The side buffer is set to the number of carousel items, for example 4 images
	                // give a buffer of 4.
	                viewFlow.setmSideBuffer(carouselData.size());
	                
	                CircleFlowIndicator indic=(CircleFlowIndicator)findViewById(R.id.viewflowindic);
	                viewFlow.setFlowIndicator(indic);
	                // The carousel advances every 4500 ms, and the timer starts only after the
	                // adapter, indicator and start position are set.
	                viewFlow.setTimeSpan(4500);
	                viewFlow.setSelection(3*1000);
	                viewFlow.startAutoFlowTimer();
    				
    				break;
    				default:
    					break;
    		}
    	}};
       /**
        * Reads indexes 0 to 5 of lawyerCloudData, so the response must hold at least six entries.
        * Entry 0 also supplies "lawyer_num" and "question_num" for the two summary lines, each
        * wrapped between two string resources.
        */
       public void GetView(){
    	    
    	   civilTextView.setText(lawyerCloudData.get(0).get("name"));
    	   civilTextView2.setText(lawyerCloudData.get(0).get("num")+getString(R.string.gzxs));
    	   economyTextView.setText(lawyerCloudData.get(1).get("name"));
    	   economyTextView2.setText(lawyerCloudData.get(1).get("num")+getString(R.string.gzxs));
    	   administrativeTextView.setText(lawyerCloudData.get(2).get("name"));
    	   administrativeTextView2.setText(lawyerCloudData.get(2).get("num")+getString(R.string.gzxs));
    	   concerningTextView.setText(lawyerCloudData.get(3).get("name"));
    	   concerningTextView2.setText(lawyerCloudData.get(3).get("num")+getString(R.string.gzxs));
    	   companyTextView.setText(lawyerCloudData.get(4).get("name"));
    	   companyTextView2.setText(lawyerCloudData.get(4).get("num")+getString(R.string.gzxs));
    	   elseTextView.setText(lawyerCloudData.get(5).get("name"));
    	   elseTextView2.setText(lawyerCloudData.get(5).get("num")+getString(R.string.gzxs));
    	   
    	   lookTextView.setText(getString(R.string.y)+lawyerCloudData.get(0).get("lawyer_num")+getString(R.string.lszxwnfw));
    	   freeTextView.setText(getString(R.string.yjj)+lawyerCloudData.get(0).get("question_num")+getString(R.string.gzxwt));
    	   
       }
     
     /**
      * Back needs two presses within 2000 ms to finish. Example: a press at t=10000 with
      * mExitTime=0 shows the toast and stores 10000. A press at 11500 (1500 ms later) finishes. A
      * press at 12500 instead (2500 ms later) would show the toast again. Returning true consumes
      * the key, so the default back handling never runs.
      */
     @Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		if(keyCode == KeyEvent.KEYCODE_BACK){
 			if (System.currentTimeMillis() - mExitTime > 2000) {
 		        Toast.makeText(this, getString(R.string.end), Toast.LENGTH_SHORT).show();
 		        mExitTime = System.currentTimeMillis();
 		     } else {
 		        finish();
 		     }
 			
 			return true;
 		}
 		return super.onKeyDown(keyCode, event);
 	}
     
      /**
       * The over-scroll, scroll-change and global-layout callbacks have empty bodies; scrolling
       * and layout trigger nothing here.
       */
      @Override
 	public void headerScroll() {
 		
 	}
 	@Override
 	public void footerScroll() {
 		
 	}
 	@Override
 	public void onScrollChanged(int l, int t) {
 		
 	}
 	@Override
 	public void onGlobalLayout() {
 		
 	}
	
}
