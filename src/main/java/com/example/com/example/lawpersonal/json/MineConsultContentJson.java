package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one consultation: the question in the list object and its answers in list.answer become a
 * list of maps, one per answer. Question fields are put before the loop into the map that becomes
 * the first entry, so only the first entry carries them.
 */
public class MineConsultContentJson {

	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = new HashMap<String, String>();
	
	public List<HashMap<String, String>> JsonPopu(String Url) {

		// 将字符串转换为解析器
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			map.put("code", jsonObject.optString("code"));
			map.put("message", jsonObject.optString("message"));
			//将list拿出来解析
			JSONObject jsonObject2 = jsonObject.getJSONObject("list");
			
			// The question's time is stored as pubtime2 so the first answer's pubtime, written
			// into the same map, does not replace it.
			map.put("pubtime2", jsonObject2.optString("pubtime"));
			map.put("qid", jsonObject2.optString("qid"));
			map.put("state", jsonObject2.optString("state"));
			map.put("content", jsonObject2.optString("content"));
			map.put("extend", jsonObject2.optString("extend"));
			
			
			// This stores the answer array as text, but the loop overwrites it with the first
			// answer's own text; with no answers, no map is added at all.
			map.put("answer", jsonObject2.optString("answer"));
			
			
			//将其中的回答拿出后解析
			JSONArray array = jsonObject2.getJSONArray("answer");
			
			for(int i = 0; i < array.length(); i++) {
				//将其中的每个元素拿出来
				JSONObject jObject = array.optJSONObject(i);
				map.put("pubtime", jObject.optString("pubtime"));
				map.put("answer", jObject.optString("answer"));
				map.put("aid", jObject.optString("aid"));
				map.put("uid", jObject.optString("uid"));
				map.put("name", jObject.optString("name"));
				map.put("photo", jObject.optString("photo"));
				
				//将数据存入列表
				datas.add(map);
				// A fresh map per answer keeps entries independent; the list grows across calls on
				// one instance.
				map = new HashMap<String, String>();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
		return datas;
		
	}

}
