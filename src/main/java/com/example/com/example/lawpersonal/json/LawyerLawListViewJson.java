package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the contract_list array into one map per contract holding aid, title and dateline.
 */
public class LawyerLawListViewJson {

	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = new HashMap<String, String>();
	
	public List<HashMap<String, String>> JsonPopu(String Url) {

		// 将字符串转换为解析器
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			// code and message go into the map that becomes the first contract's entry.
			map.put("code", jsonObject.optString("code"));
			map.put("message", jsonObject.optString("message"));
		
			JSONArray array = jsonObject.getJSONArray("contract_list");
			for (int i = 0; i < array.length(); i++) {
				// 将每个模块对象存入解析器
				JSONObject jObject = array.optJSONObject(i);
				map.put("aid", jObject.optString("aid"));
				map.put("title", jObject.optString("title"));
				map.put("dateline", jObject.optString("dateline"));
				// 将数据存入列表
				datas.add(map);
				// A new map per contract; the list keeps growing across calls on the same
				// instance.
				map = new HashMap<String, String>();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}
	
}
