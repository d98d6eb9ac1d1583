package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the contract_catogoty array into one map per contract category holding cid, tid and name.
 */
public class LawyerLawJson {

	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = new HashMap<String, String>();
	
	public List<HashMap<String, String>> JsonPopu(String Url) {

		// 将字符串转换为解析器
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			// Only the first category's map carries code and message.
			map.put("code", jsonObject.optString("code"));
			map.put("message", jsonObject.optString("message"));
		
			JSONArray array = jsonObject.getJSONArray("contract_catogoty");
			for (int i = 0; i < array.length(); i++) {
				// 将每个模块对象存入解析器
				JSONObject jObject = array.optJSONObject(i);
				map.put("cid", jObject.optString("cid"));
				map.put("tid", jObject.optString("tid"));
				map.put("name", jObject.optString("name"));
				// 将数据存入列表
				datas.add(map);
				// A new map per entry; the list keeps growing across calls on the same instance.
				map = new HashMap<String, String>();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}
	
}
