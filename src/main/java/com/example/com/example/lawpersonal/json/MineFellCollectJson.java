/*
 * Reads the "category_lsit" array into one cid/name/num string map per element, with code and
 * message merged into the first row.
 */
package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFellCollectJson {
	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();

	HashMap<String, String> map = new HashMap<String, String>();

	public List<HashMap<String, String>> JsonPopu(String Url) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			// getString throws when a key is absent, so a response without code or message returns
			// no rows.
			map.put("code", jsonObject.getString("code"));
			map.put("message", jsonObject.getString("message"));

			JSONArray  errors = jsonObject.getJSONArray("category_lsit");
			for (int i  = 0; i < errors.length(); i++) {
				jsonObject = errors.optJSONObject(i);
				// A missing cid, name or num in element i ends the loop; rows 0 to i-1 are still
				// returned.
				map.put("cid", jsonObject.getString("cid"));
				map.put("name", jsonObject.getString("name"));
				map.put("num", jsonObject.getString("num"));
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
