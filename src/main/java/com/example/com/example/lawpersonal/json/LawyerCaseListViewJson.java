package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the article_list array into one map per article holding id, title, pubdate and click,
 * using optString so missing fields become empty strings.
 */
public class LawyerCaseListViewJson {

	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = new HashMap<String, String>();
	
	public List<HashMap<String, String>> JsonPopu(String Url) {

		// 将字符串转换为解析器
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			// These two status fields land in the same map as the first article.
			map.put("code", jsonObject.optString("code"));
			map.put("message", jsonObject.optString("message"));
		
			JSONArray array = jsonObject.getJSONArray("article_list");
			for (int i = 0; i < array.length(); i++) {
				// 将每个模块对象存入解析器
				JSONObject jObject = array.optJSONObject(i);
				map.put("id", jObject.optString("id"));
				map.put("title", jObject.optString("title"));
				map.put("pubdate", jObject.optString("pubdate"));
				map.put("click", jObject.optString("click"));
				
				// 将数据存入列表
				datas.add(map);
				// A new map per article keeps entries independent; the list is never cleared
				// between calls.
				map = new HashMap<String, String>();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}
	
}
