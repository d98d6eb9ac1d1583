package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses two parts of one lawyer-cloud response: JsonPopu turns category_lsit into category maps,
 * and JsonPopu2 turns the lawerList inside chief_list into lawyer maps. The two methods fill
 * separate lists, datas and data, but share the map field, which each resets at its start. Both
 * lists are fields and are never cleared, so repeated calls on one instance append.
 */
public class LawyerCloudJson {

	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = new HashMap<String, String>();
	
	public List<HashMap<String, String>> JsonPopu(String Url) {
		
		map = new HashMap<String, String>();
		// 将字符串转换为解析器
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			// The summary counts and status share the map with the first category; optString
			// stores chief_list as its JSON text.
			map.put("lawyer_num", jsonObject.optString("lawyer_num"));
			map.put("question_num", jsonObject.optString("question_num"));
			map.put("chief_list", jsonObject.optString("chief_list"));
			map.put("code", jsonObject.optString("code"));
			map.put("message", jsonObject.optString("message"));
			//将各模块存进解析器
			JSONArray array = jsonObject.getJSONArray("category_lsit");
			//将表格中各模块取出
			for(int i = 0; i < array.length(); i++){
				JSONObject jObject = array.optJSONObject(i);
				map.put("cid", jObject.optString("cid"));
				map.put("name", jObject.optString("name"));
				map.put("num", jObject.optString("num"));
				//将数据存入列表
				datas.add(map);
				// A new map per category keeps entries independent.
				map = new HashMap<String, String>();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}
	
	public List<HashMap<String, String>> JsonPopu2(String Url) {
		
		map = new HashMap<String, String>();
		// 将字符串转换为解析器
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			// A missing chief_list object throws before anything is added, so data is returned as
			// it was.
			JSONObject msgObject = jsonObject.getJSONObject("chief_list");
			
			// The title travels in the first lawyer's map.
			map.put("title", msgObject.optString("title"));
			//导入lawerList表格
			JSONArray array = msgObject.getJSONArray("lawerList");
			//将表格中各模块取出
			for(int i = 0; i < array.length(); i++){
				JSONObject jObject = array.optJSONObject(i);
				map.put("username", jObject.optString("username"));
				map.put("uid", jObject.optString("uid"));
				map.put("province", jObject.optString("province"));
				map.put("city", jObject.optString("city"));
				map.put("photo", jObject.optString("photo"));
				map.put("lawfirm", jObject.optString("lawfirm"));
				map.put("forte", jObject.optString("forte"));
				//将数据存入列表
				data.add(map);
				map = new HashMap<String, String>();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}	

}
