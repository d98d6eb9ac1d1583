/*
 * Converts the "consultation" array of a JSON response into one string map per entry, keeping
 * array order. Code and message are stored before the loop into the map that becomes the first
 * row. optString yields an empty string for any absent entry field, so such fields do not abort
 * parsing.
 */
package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFerrListViewJson {
	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = new HashMap<String, String>();

	public List<HashMap<String, String>> JsonPopu(String Url) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
		     map.put("code", jsonObject.optString("code"));
	         map.put("message", jsonObject.optString("message"));
         	JSONArray errors = jsonObject.getJSONArray("consultation");
	         for (int i = 0; i < errors.length(); i++) {
	             jsonObject = errors.optJSONObject(i);
	             map.put("id",jsonObject.optString("id"));
	             map.put("uid",jsonObject.optString("uid"));
	             map.put("title",jsonObject.optString("title"));
	             map.put("pubtime",jsonObject.optString("pubtime"));
	             map.put("from",jsonObject.optString("from"));
	             map.put("state",jsonObject.optString("state"));
	             map.put("num_new",jsonObject.optString("num_new"));
	             map.put("num",jsonObject.optString("num"));
	             datas.add(map);
	             // Replacing the map after each add keeps every row a distinct object instead of
	             // one map repeated.
	             map = new HashMap<String, String>();
	         }		

		}

		catch (JSONException e) {
			e.printStackTrace();
		}

	

		return datas;
	}

}
