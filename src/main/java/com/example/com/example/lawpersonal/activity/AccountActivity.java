/*
 * Shows the account page: it picks a logged-in or guest layout from whether the local SqlToolsVip
 * record has a "userid", and when logged in it loads the profile from the server. Requests run
 * through xUtils HttpUtils, and their parsed results are stored in fields and handed to mHandler
 * by message number. Message 1 fills the page, 2 shows the rename reply and 3 reacts to the pinbi
 * check, while 10 follows the avatar upload. Before a rename or avatar change, pinbi runs first,
 * and the field num tells message 3 which action to continue with. A chosen or captured picture is
 * cropped, turned into Base64 and uploaded on a worker thread.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.json.AccountJson;
import com.example.com.example.lawpersonal.json.RegisterCodeJson;
import com.example.com.example.lawpersonal.json.xiaxianJson;
import com.example.com.example.lawpersonal.network.HttpResponseUtils;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip2;
import com.example.com.example.lawpersonal.utlis.Dialog;
import com.example.com.example.lawpersonal.utlis.DistrictUtlis;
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
import com.pridenix.xmpp.utils.Constants;
import com.pridenix.xmpp.utils.SharedPreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的页面
 *
 */
public class AccountActivity extends Activity {
	
	@ViewInject(R.id.renewalTextView)private TextView renewalTextView;
	@ViewInject(R.id.yuanTextView)private TextView yuanTextView;
	@ViewInject(R.id.fullTextView)private TextView fullTextView;
	@ViewInject(R.id.collectLinearLayout)private LinearLayout collectLinearLayout;
	@ViewInject(R.id.setLinearLayout)private LinearLayout setLinearLayout;
	@ViewInject(R.id.register)private RelativeLayout register;
	@ViewInject(R.id.login)private RelativeLayout login;
	@ViewInject(R.id.compileTextView2)private TextView compileTextView2;
	@ViewInject(R.id.compileImg)private ImageView compileImg;
	@ViewInject(R.id.compileEditText)private EditText compileEditText;
	@ViewInject(R.id.bjTextView)private TextView bjTextView;
	@ViewInject(R.id.qdTextView)private TextView qdTextView;
	@ViewInject(R.id.rel1)private RelativeLayout rel1;
	@ViewInject(R.id.relgong)private RelativeLayout relgong;
	/**
	 * Shows the user's region text, built in message 1 from the province and city codes.
	 */
	@ViewInject(R.id.renewalEditText)private TextView renewalEditText;
	private ProgressDialog dialog;
    public static String result;
    /**
     * Base64 JPEG of the cropped avatar; onActivityResult sets it before UrlPicture reads it on
     * its worker thread.
     */
    private String SBase64;
	private BitmapUtils bitmapUtils;
    /**
     * Chooses what message 3 does after pinbi answers: 1 sends the rename, 2 opens the image
     * source list, and any other value does nothing unless the state check fires.
     */
    private int num = 0;
	/**
	 * Shared by the three request methods; each call replaces it with fresh parameters before
	 * sending.
	 */
	private RequestParams params;
	/**
	 * Parsed pinbi reply; message 3 reads its "state" key.
	 */
	private HashMap<String, String> data = new HashMap<String, String>();
    /**
     * Province names. A province code n is shown as leftStrings[n-1], and rightString[n-1] holds
     * that province's districts, indexed by city code.
     */
    private String[] leftStrings=DistrictUtlis.city;
	private String[][] rightString=DistrictUtlis.district;
    private SqlToolsVip sqlToolsVip = new SqlToolsVip();
    private SqlToolsVip2 sqlToolsVip2 = new SqlToolsVip2();
    
    /**
     * NONE is compared with resultCode, where 0 equals Activity.RESULT_CANCELED; the other three
     * are request codes for camera, gallery and crop.
     */
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    
    /**
     * Time of the last Back press, used by onKeyDown to need two presses within 2000 ms to leave.
     */
    private long mExitTime;
    /**
     * Profile from the por 120 reply. Until that reply arrives, the map is empty, so the city and
     * money click handlers pass null extras.
     */
    private Map<String,String> accountData = new HashMap<String, String>();
    /**
     * Rename reply; message 2 shows its "message" value as a toast.
     */
    private HashMap<String, Object> nameData = new HashMap<String, Object>();
    int i = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapUtils = new BitmapUtils(getApplicationContext());
		// 根据是否有已经登陆的账号选择布局
		if (sqlToolsVip.QueryVip(getApplicationContext()).get("userid") != null) {
			setContentView(R.layout.account_accomplish_activity);
		}else {
			setContentView(R.layout.account_activity);
		}
		// Fields are bound from whichever layout was just set, so this must follow setContentView.
		ViewUtils.inject(this);
	}
	/**
	 * Posts por 120 with the stored uid; on success the parsed profile goes to accountData and
	 * message 1 updates the page.
	 */
	public void UrlLongin() throws NoSuchAlgorithmException{
		params = new RequestParams();
		params.addBodyParameter("por", "120");
		params.addBodyParameter("uid",sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));
		HttpUtils httpUtils = new HttpUtils();
		// Socket timeout of 10 seconds; a timeout ends in onFailure.
		httpUtils.configSoTimeout(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST,"http://app.lawsite.example/app_v1.0/", params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						System.out.println(current + "/" + total);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result.toString());
						/**
						 * 解析Json
						 */
						AccountJson accountJson = new AccountJson();
						accountData = accountJson.Json(responseInfo.result.toString());
						// The parse stays in the callback, while all view and database updates
						// wait for message 1 on the handler.
						mHandler.sendEmptyMessage(1);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the region link is hidden and the progress dialog that
						// onResume opened is closed.
						renewalTextView.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), getString(R.string.wlyc),
								2000).show();
						dialog.dismiss();
					}
				});
	}
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("我是自己"+SharedPreferenceUtil.getString(this, Constants.XMPP_USER_ID).toString());
		// The layout is rebuilt on every resume so that a login or logout done in another activity
		// shows up on return.
		if (sqlToolsVip.QueryVip(getApplicationContext()).get("userid") != null) {
			setContentView(R.layout.account_accomplish_activity);
			try {
				// The dialog opens before the request; message 1 or onFailure closes it.
				dialog = ProgressDialog.show(this, null, getString(R.string.progressDialog));
				UrlLongin();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}else {
			setContentView(R.layout.account_activity);
		}
		// Re-binds fields to the views of the layout just inflated; old references would point at
		// discarded views.
		ViewUtils.inject(this);
	}
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// SqlToolsVip2 keeps a cached copy of the profile: the first load (no "username"
				// yet) inserts a row, and later loads update it.
				if (sqlToolsVip2.QueryVip(getApplicationContext()).get("username") == null) {
					sqlToolsVip2.InsertVip(getApplicationContext(),accountData);
				}else {
					sqlToolsVip2.update(getApplicationContext(),accountData);
				}
				// When the local "id" is "2", the local nickname is shown instead of the server
				// name, and the edit button is hidden further down.
				if (sqlToolsVip.QueryVip(getApplicationContext()).get("id").equals("2")) {
					System.out.println(sqlToolsVip.QueryVip(getApplicationContext()).get("nickname")+"fffffffffffff");
					compileTextView2.setText(sqlToolsVip.QueryVip(getApplicationContext()).get("nickname"));
				}else {
					compileTextView2.setText(accountData.get("name"));
				}
				// The server sends the literal text "null" when there is no balance, so it is
				// shown as 0.
				if (accountData.get("money").equals("null")) {
					yuanTextView.setText("0" + getString(R.string.yuan));
				}else {
					yuanTextView.setText(accountData.get("money") + getString(R.string.yuan));
				}
				// Finds the i whose decimal text equals the province code. Codes 1 to 4 show only
				// the province name; larger codes add the district at the city index. For example,
				// province "6" with city "2" shows leftStrings[5] + rightString[5][2].
				for (int i = 0; i <= leftStrings.length; i++) {
					if(accountData.get("province").equals(i+"")){
						if (i<=4) {
							renewalEditText.setText(leftStrings[i-1].toString());
							break;
						}
						for (int j = 0; j < (rightString[i-1]).length; j++) {
							if (accountData.get("city").equals(j+"")) {
								renewalEditText.setText(leftStrings[i-1].toString()+rightString[i-1][j].toString());
							}
						}
					}
				}
				// Round-cropping callback for the avatar; both overrides only defer to the base
				// class.
				RoundBitmapLoadCallBack<ImageView> callback = new RoundBitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
						super.onLoadStarted(container, uri, config);
					}

					@Override
					public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,BitmapLoadFrom from) {
						super.onLoadCompleted(container, uri, bitmap, config, from);
					}
				};
				// A photo equal to the bare upload path means no personal photo, so the "pcimg"
				// stored locally is shown instead.
				if (accountData.get("photo").equals("http://img.lawsite.example/upload")) {
					bitmapUtils.display(compileImg, sqlToolsVip.QueryVip(getApplicationContext()).get("pcimg"), null,callback);
				}else {
					bitmapUtils.display(compileImg, accountData.get("photo"), null,callback);
				}
				if (sqlToolsVip.QueryVip(getApplicationContext()).get("id").equals("2")) {
					bjTextView.setVisibility(View.GONE);
				}else {
					bjTextView.setVisibility(View.VISIBLE);
				}

				dialog.dismiss();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), (CharSequence) nameData.get("message"),2000).show();
				break;
            case 3:
                // State "3" from pinbi removes the local account record and shows a notice; its
                // confirm button only prints the now-removed userid.
                if (data.get("state").equals("3")) {
                    sqlToolsVip.delete(getApplicationContext());
                    Dialog.showRadioDialog(AccountActivity.this,
                            getString(R.string.cyhybjy),
                            new Dialog.DialogClickListener() {

                                @Override
                                public void confirm() {
                                    System.out.println(sqlToolsVip.QueryVip(
                                            getApplicationContext()).get("userid"));
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                } else if (num == 1) {
                    UrlName();
                } else if (num == 2) {
                    // Both labels are compared again in confirm below, so any change must be made
                    // in both places.
                    String[] item = {"相片选取","拍照上传"};
                    Dialog.showListDialog(AccountActivity.this,  "请选择上传图片路径",  item, new Dialog.DialogItemClickListener() {
                        @Override
                        public void confirm(String result) {
                            Toast.makeText(AccountActivity.this,  result,  Toast.LENGTH_SHORT).show();
                            if(result.equals("相片选取")){
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                        /* 开启Pictures画面Type设定为image */
                                intent.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        IMAGE_UNSPECIFIED);
                                // 取得相片后返回本画面
                                startActivityForResult(intent, PHOTOZOOM);
                            }else if(result.equals("拍照上传")){
                                Intent it = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes the full image to a fixed file at the root of
                                // external storage; onActivityResult reads the same path back for
                                // cropping.
                                it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory(), "ketwangwai_temp.jpg")));
                                startActivityForResult(it, PHOTOHRAPH);
                            }
                        }
                    });
                }
                break;
            case 10:
				System.out.println(result.toString());
				break;

			default:
				break;
			}
		};
	};
	@OnClick({R.id.compileImg,R.id.qdTextView,R.id.bjTextView,R.id.renewalTextView,
		R.id.fullTextView,R.id.collectLinearLayout,R.id.setLinearLayout,
		R.id.register,R.id.login})
		public void OnClick(View view){
		switch (view.getId()) {
		case R.id.compileImg:
			// The image picker does not open here; pinbi runs first and message 3 opens it when
			// num is 2.
			num = 2;
			pinbi();
			break;
		case R.id.qdTextView:
			num = 1;
			// The editor row closes before validation, so a rejected name also leaves edit mode.
			rel1.setVisibility(View.GONE);
			relgong.setVisibility(View.VISIBLE);
			String NAME = compileEditText.getText().toString();
			// The limit is in bytes of the default charset, which is UTF-8 on Android, so at most
			// 10 bytes pass. Three Chinese characters (9 bytes) pass, and four (12 bytes) are
			// rejected.
			if (NAME.toString().getBytes().length >= 11) {
				Toast.makeText(getApplicationContext(), "修改昵称过长,请重新输入", Toast.LENGTH_SHORT).show();
				break;	
			}else if (NAME.equals("")) {
				Toast.makeText(getApplicationContext(), "修改昵称不能为空", Toast.LENGTH_SHORT).show();
				break;
			}

			// The new name is shown at once; it reaches the server only after pinbi answers and
			// message 3 calls UrlName with num 1.
			compileTextView2.setText(compileEditText.getText().toString());
			pinbi();
			break;
		case R.id.bjTextView:
			// Opens the editor filled with the name currently shown.
			compileEditText.setText(compileTextView2.getText().toString());
			rel1.setVisibility(View.VISIBLE);
			relgong.setVisibility(View.GONE);
			break;
		case R.id.renewalTextView:
			// Hands the current province and city codes to the city picker.
			Intent intent2 = new Intent(getApplicationContext(), AccountChangeCity.class);
			intent2.putExtra("province", accountData.get("province"));
			intent2.putExtra("city", accountData.get("city"));
			startActivity(intent2);
			break;
		case R.id.fullTextView:
			Intent intent = new Intent();
			intent.putExtra("money", accountData.get("money"));
			intent.setClass(getApplicationContext(), AccountMoneyActivity.class);
			startActivity(intent);
			break;
		case R.id.collectLinearLayout:
			Intent intent1 = new Intent(getApplicationContext(), AccountCollectActivity.class);
			startActivity(intent1);
			break;
		case R.id.setLinearLayout:
			Intent intent3 = new Intent(getApplicationContext(), AccouSetActivity.class);
			startActivity(intent3);
			break;
		case R.id.register:
			Intent intent4 = new Intent(getApplicationContext(), AccountRegisterActivity.class);
			startActivity(intent4);
			break;
		case R.id.login:
	        Intent intent5 = new Intent(getApplicationContext(), AccountLoginActivity.class);
	        startActivity(intent5);
			break;
		default:
			break;
		}
	}
    /**
     * 将Bitmap转换成字符串
     * @return
     */
    public String Bitmap2StrByBase641(Bitmap bit){
        // JPEG at quality 70; Base64.DEFAULT adds line breaks to the encoded text.
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 70, bos);//参数100表示不压缩
        byte[] bytes=bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        long currentTimeMillis = System.currentTimeMillis();
        // A cancelled picker, camera or crop stops here with no change.
        if (resultCode == NONE)
            return;
        // 拍照
        if (requestCode == PHOTOHRAPH) {
            // 设置文件保存路径这里放在跟目录下
            File picture = new File(Environment.getExternalStorageDirectory()
                    + "/ketwangwai_temp.jpg");
            startPhotoZoom(Uri.fromFile(picture));
        }

        if (data == null)
            return;

        // 读取相册缩放图片
        if (requestCode == PHOTOZOOM) {
            // The gallery returns the chosen image's URI, which is passed straight to the crop
            // step.
            startPhotoZoom(data.getData());
        }
        // 处理结果
        if (requestCode == PHOTORESOULT) {
            // With "return-data" true, the crop result arrives as a Bitmap under the "data" extra.
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap photo = extras.getParcelable("data");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                SBase64=Bitmap2StrByBase64(photo);
                UrlPicture();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 剪切图片
     *
     * @function:
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Asks for a square 1:1 crop scaled to 50×50 and returned inline, so no file is needed for
        // the result.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 50);
        intent.putExtra("outputY", 50);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }
	/**
	 * Posts por 119 with the edited name and uid; the parsed reply goes to nameData, and message 2
	 * shows it.
	 */
	public void UrlName(){
		String NAME = compileEditText.getText().toString();
		params = new RequestParams();
		params.addBodyParameter("por", "119");
		params.addBodyParameter("name", NAME);
		params.addBodyParameter("uid",sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST,"http://app.lawsite.example/app_v1.0/", params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						RegisterCodeJson registerCodeJson = new RegisterCodeJson();
						nameData = registerCodeJson.Json(responseInfo.result
								.toString());
						mHandler.sendEmptyMessage(2);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), getString(R.string.wlyc),
								2000).show();
						dialog.dismiss();
					}
				});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is only created when a logged-in resume happened, so it can still be null
		// here.
		if (dialog!=null) {
			dialog.dismiss();
		}
	}
	public String Bitmap2StrByBase64(Bitmap bit){

        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 70, bos);//参数100表示不压缩
        byte[] bytes=bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
	/**
	 * Runs the upload off the main thread; mHandler was created on the main thread, so message 10
	 * is handled there.
	 */
	public void UrlPicture(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpResponseUtils.setImgByStr(sqlToolsVip.QueryVip(getApplicationContext()).get("userid"), SBase64);
				mHandler.sendEmptyMessage(10);
			}
		}).start();
		
	}
	/**
	 * The first Back press shows a toast and stores the time; a second press within 2000 ms
	 * finishes the activity. For example, presses at 0 ms and 1500 ms exit, while presses at 0 ms
	 * and 2500 ms only show the toast again.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, getString(R.string.end), Toast.LENGTH_SHORT)
						.show();
				mExitTime = System.currentTimeMillis();
				return true;
			} else {
				this.finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
    /**
     * Posts por 322 with the uid and parses the reply with JsonPopu into data; message 3 then uses
     * data and num to decide the next step.
     */
    public void pinbi(){
        params = new RequestParams();
        params.addBodyParameter("por", "322");
        params.addBodyParameter("uid", sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configSoTimeout(10000);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.lawsite.example/app_v1.0/", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        xiaxianJson json = new xiaxianJson();
                        data = json.JsonPopu(responseInfo.result.toString());
                        mHandler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Failure only shows a toast; pinbi opens no progress dialog, so there is
                        // none to close.
                        Toast.makeText(getApplicationContext(), getString(R.string.wlyc),
                                2000).show();
                    }
                });
    }
}
