/*
 * Maps each element of "lawer_list" to a string map of location, firm, specialty and rating
 * fields, in array order, with code and message stored on the first row only. getString throws on
 * any absent key, so the returned list is cut off at the first incomplete element.
 */
package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineLawyerJson {
	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	
	HashMap<String, String> map = new HashMap<String, String>();

	public List<HashMap<String, String>> JsonPopu(String Url) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			map.put("code", jsonObject.getString("code"));
			map.put("message", jsonObject.getString("message"));
			
			JSONArray errors = jsonObject.getJSONArray("lawer_list");
			for (int i = 0; i < errors.length(); i++) {
				jsonObject = errors.optJSONObject(i);
				map.put("uid", jsonObject.getString("uid"));
				map.put("name", jsonObject.getString("name"));
				map.put("province", jsonObject.getString("province"));
				map.put("city", jsonObject.getString("city"));
				
				map.put("photo", jsonObject.getString("photo"));
				map.put("lawfirm", jsonObject.getString("lawfirm"));
				map.put("forte", jsonObject.getString("forte"));
				map.put("best", jsonObject.getString("best"));
				map.put("discontent", jsonObject.getString("discontent"));
				map.put("recommended_levels", jsonObject.getString("recommended_levels"));

				datas.add(map);
				// A new map per element keeps rows independent; without it every row would be the
				// same object holding the last element's values.
				map = new HashMap<String, String>();
			}

		}

		catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}

}
