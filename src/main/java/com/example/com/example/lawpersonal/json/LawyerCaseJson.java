package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the article_catogoty array of a case-category response into one map per category holding
 * id and typename.
 */
public class LawyerCaseJson {

	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = new HashMap<String, String>();
	
	public List<HashMap<String, String>> JsonPopu(String Url) {

		// 将字符串转换为解析器
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			// code and message share the map with the first category, so only the first entry
			// carries them.
			map.put("code", jsonObject.optString("code"));
			map.put("message", jsonObject.optString("message"));
		
			JSONArray array = jsonObject.getJSONArray("article_catogoty");
			for (int i = 0; i < array.length(); i++) {
				// 将每个模块对象存入解析器
				JSONObject jObject = array.optJSONObject(i);
				map.put("id", jObject.optString("id"));
				map.put("typename", jObject.optString("typename"));
				
				// 将数据存入列表
				datas.add(map);
				// A fresh map after each add keeps entries independent; the list itself keeps
				// growing across calls on one instance.
				map = new HashMap<String, String>();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}
	
}
