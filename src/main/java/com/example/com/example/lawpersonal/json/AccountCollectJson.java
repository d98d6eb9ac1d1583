/*
 * Parses a collection-list response into a list of string maps, one per item in collection_list,
 * with each field read by optString so missing keys become empty strings.
 */
package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountCollectJson {

	/**
	 * Both fields live on the instance and the list is never cleared, so repeated calls on one
	 * object keep appending to it.
	 */
	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = new HashMap<String, String>();
	public List<HashMap<String, String>> JsonPopu(String Url) {

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			// code, message and url go into the same map the loop fills first, so only the first
			// list entry carries them.
			map.put("code", jsonObject.optString("code"));
			map.put("message", jsonObject.optString("message"));
			map.put("url", jsonObject.optString("url"));
			JSONArray array = jsonObject.getJSONArray("collection_list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jObject = array.optJSONObject(i);
				map.put("collection_id", jObject.optString("collection_id"));
				map.put("id", jObject.optString("id"));
				map.put("title", jObject.optString("title"));
				map.put("thumbnail", jObject.optString("thumbnail"));
				map.put("brief", jObject.optString("brief"));
				datas.add(map);
				// A new map per item keeps later items from overwriting entries already added.
				map = new HashMap<String, String>();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
		return datas;
		
	}

}
