/*
 * Turns the "list" array of a JSON response into one string map per element (pubtime, qid, title,
 * type, name, from), in array order. The top-level code and message go into the current map before
 * the loop, so they appear only on the first row. An empty array yields an empty list.
 */
package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineConsultJson {
	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = new HashMap<String, String>();

	public List<HashMap<String, String>> JsonPopu(String Url) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
		     map.put("code", jsonObject.optString("code"));
	         map.put("message", jsonObject.optString("message"));
         	// getJSONArray throws if "list" is missing or not an array, and the method then
         	// returns without adding rows.
         	JSONArray errors = jsonObject.getJSONArray("list");
	         for (int i = 0; i < errors.length(); i++) {
	             jsonObject = errors.optJSONObject(i);
	             map.put("pubtime",jsonObject.optString("pubtime"));
	             map.put("qid",jsonObject.optString("qid"));
	             map.put("title",jsonObject.optString("title"));
	             map.put("type",jsonObject.optString("type"));
	             map.put("name",jsonObject.optString("name"));
	             map.put("from",jsonObject.optString("from"));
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
