/*
 * Free-question screen. After a login check it loads question types from the server into a
 * spinner. It then submits the trimmed text with the chosen type's cid and the stored user id.
 * typeData and the spinner are filled from the same response, so a spinner position indexes the
 * same row of typeData. A reply code of "200" closes the screen, and the server's message is shown
 * either way.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.json.LawyerCloudJson;
import com.example.com.example.lawpersonal.json.LoginJson;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 界面名称 MineIdeaActivity
 * 功能描述 免费提问：选择问题类型，填写问题，提交给律师
 */
public class MineIdeaActivity extends Activity {
	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn;
	@ViewInject(R.id.type)
	private Spinner type;// 问题类型
	@ViewInject(R.id.contentEditText)
	private EditText contentEditText;// 问题内容
	private List<HashMap<String, String>> typeData = new ArrayList<HashMap<String, String>>();
	private SqlToolsVip sqlToolsVip = new SqlToolsVip();
	private RequestParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_idea_activity);
		ViewUtils.inject(this);
		// 有的入口不检查登录，未登录先去登录
		if (sqlToolsVip.QueryVip(getApplicationContext()).get("userid") == null) {
			startActivity(new Intent(getApplicationContext(), AccountLoginActivity.class));
			// finish plus return keeps UrlType from running without a user id. The login screen
			// does not reopen this one.
			finish();
			return;
		}
		UrlType();
	}

	@OnClick({ R.id.btnReturn, R.id.submitBtn })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:
			onBackPressed();
			break;
		case R.id.submitBtn:
			String content = contentEditText.getText().toString().trim();
			if (content.equals("")) {
				Toast.makeText(getApplicationContext(), getString(R.string.qsrwt), 2000).show();
			} else if (typeData.size() == 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.qxzwtlx), 2000).show();
			} else {
				// The spinner position indexes typeData directly, e.g. choosing the second name
				// sends typeData.get(1).get("cid").
				UrlTiWen(content, typeData.get(type.getSelectedItemPosition()).get("cid"));
			}
			break;
		}
	}

	// 问题类型
	public void UrlType() {
		params = new RequestParams();
		params.addBodyParameter("por", "101");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.lawservice.example/app_v1.0/", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// typeData is replaced before the adapter is set, so the spinner and the
						// list match when a click reads them.
						typeData = new LawyerCloudJson().JsonPopu(responseInfo.result);
						List<String> names = new ArrayList<String>();
						for (int i = 0; i < typeData.size(); i++) {
							names.add(typeData.get(i).get("name"));
						}
						type.setAdapter(new ArrayAdapter<String>(MineIdeaActivity.this,
								android.R.layout.simple_spinner_dropdown_item, names));
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), getString(R.string.wlyc), 2000).show();
					}
				});
	}

	// 提问
	public void UrlTiWen(String content, String cid) {
		params = new RequestParams();
		params.addBodyParameter("por", "107");
		params.addBodyParameter("uid", sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));
		params.addBodyParameter("cid", cid);
		params.addBodyParameter("content", content);
		HttpUtils httpUtils = new HttpUtils();
		// A 10-second read timeout applies only to this submit request. The type request keeps the
		// library default.
		httpUtils.configSoTimeout(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.lawservice.example/app_v1.0/", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Map<String, String> map = new LoginJson().Json(responseInfo.result);
						Toast.makeText(getApplicationContext(), map.get("message"), 2000).show();
						// The toast is shown before this check, so the message appears on both
						// outcomes.
						if (map.get("code").equals("200")) {
							finish();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), getString(R.string.wlyc), 2000).show();
					}
				});
	}
}
