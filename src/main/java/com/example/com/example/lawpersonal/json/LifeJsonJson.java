package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads news_list into one map per news item holding content_id, thumbnail, news_title,
 * news_introduction and url.
 */
public class LifeJsonJson {

	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = new HashMap<String, String>();
	
	public List<HashMap<String, String>> JsonPopu(String Url) {

		// 将字符串转换为解析器
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			// code and message ride in the first item's map, and getString throws if either is
			// missing.
			map.put("code", jsonObject.getString("code"));
			map.put("message", jsonObject.getString("message"));
			
			JSONArray array = jsonObject.getJSONArray("news_list");
			
			for(int i = 0; i < array.length(); i++){
				JSONObject jObject = array.optJSONObject(i);
				// Any item lacking one of these five keys throws and ends the loop, keeping the
				// items already added.
				map.put("content_id", jObject.getString("content_id"));
				map.put("thumbnail", jObject.getString("thumbnail"));
				map.put("news_title", jObject.getString("news_title"));
				map.put("news_introduction", jObject.getString("news_introduction"));
				map.put("url", jObject.getString("url"));
				
				datas.add(map);
				// A new map per item keeps entries independent; the list is never cleared between
				// calls.
				map = new HashMap<String, String>();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
		return datas;
	}
}
