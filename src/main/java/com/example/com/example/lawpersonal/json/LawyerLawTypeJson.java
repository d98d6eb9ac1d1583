package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the list array of a question-list response into one map per item, with nine fields each
 * read by optString so absent keys become empty strings.
 */
public class LawyerLawTypeJson {

	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = new HashMap<String, String>();
	
	public List<HashMap<String, String>> JsonPopu(String Url) {
		
		// 将字符串转换为解析器
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			// Only the first item's map carries code and message, since the loop fills this same
			// map first.
			map.put("code", jsonObject.optString("code"));
			map.put("message", jsonObject.optString("message"));
			//将各列表存入解析器
			JSONArray array = jsonObject.getJSONArray("list");
			//将各条内容取出
			for(int i = 0; i < array.length(); i++){
				JSONObject jObject = array.optJSONObject(i);
				map.put("pubtime", jObject.optString("pubtime"));
				map.put("qid", jObject.optString("qid"));
				map.put("state", jObject.optString("state"));
				map.put("uid", jObject.optString("uid"));
				map.put("num", jObject.optString("num"));
				map.put("type", jObject.optString("type"));
				map.put("title", jObject.optString("title"));
				map.put("name", jObject.optString("name"));
				map.put("from", jObject.optString("from"));
				//将数据存在列表
				datas.add(map);
				// A fresh map per item stops later items from overwriting earlier entries.
				map = new HashMap<String, String>();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}
	
}
