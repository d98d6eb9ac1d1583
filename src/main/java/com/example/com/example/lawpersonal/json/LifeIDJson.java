package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads column_list into one map per column holding category_id and category_name.
 */
public class LifeIDJson {

	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = new HashMap<String, String>();
	
	public List<HashMap<String, String>> JsonPopu(String Url) {

		// 将字符串转换为解析器
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			// getString throws on a missing key, so an absent code or message stops parsing before
			// any column is read.
			map.put("code", jsonObject.getString("code"));
			map.put("message", jsonObject.getString("message"));
			
			JSONArray array = jsonObject.getJSONArray("column_list");
			
			for(int i = 0; i < array.length(); i++){
				JSONObject jObject = array.optJSONObject(i);
				// The map is created before it is filled, so code and message, stored in the
				// previous map, appear in no list entry.
				map = new HashMap<String, String>();
				// A column missing either key throws and ends the loop; columns read before it
				// stay in the list.
				map.put("category_id", jObject.getString("category_id"));
				map.put("category_name", jObject.getString("category_name"));
				
				datas.add(map);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
		return datas;
	}
}
