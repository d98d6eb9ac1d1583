/*
 * Builds one string map per entry of "collection_list" with lawyer id, name, photo, description,
 * status, province and city. Server, code and message are written into the map before the loop, so
 * they appear only on the first entry's row. An empty or absent array leaves them unreturned.
 */
package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineJson {
	/**
	 * The list is a field, so calling JsonPopu twice on one instance returns the rows of both
	 * responses together.
	 */
	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = new HashMap<String, String>();

	public List<HashMap<String, String>> JsonPopu(String Url) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			map.put("server", jsonObject.optString("server"));
			map.put("code", jsonObject.optString("code"));
			map.put("message", jsonObject.optString("message"));
			JSONArray errors = jsonObject.getJSONArray("collection_list");
			for (int i = 0; i < errors.length(); i++) {
				jsonObject = errors.optJSONObject(i);
				map.put("lawer_id", jsonObject.optString("lawer_id"));
				map.put("lawer_name", jsonObject.optString("lawer_name"));
				map.put("photo", jsonObject.optString("photo"));
				map.put("lawer_describe", jsonObject.optString("lawer_describe"));
				map.put("status", jsonObject.optString("status"));

				map.put("province", jsonObject.optString("province"));
				map.put("city", jsonObject.optString("city"));
				datas.add(map);
				map = new HashMap<String, String>();
			}

		}

		catch (JSONException e) {
			e.printStackTrace();
		}

		return datas;
	}

}
