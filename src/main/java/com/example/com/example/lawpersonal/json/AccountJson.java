package com.example.com.example.lawpersonal.json;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an account response into one flat map of profile and balance fields, reading each with
 * optString so absent keys give empty strings.
 */
public class AccountJson {

	HashMap<String, String> map = new HashMap<String, String>();
	public HashMap<String, String> Json(String string) {

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(string);
			// The map is replaced only after the text parses, so invalid JSON returns the map from
			// the previous call on this instance, or an empty one on the first call.
			map = new HashMap<String, String>();
			map.put("code", jsonObject.optString("code"));
			map.put("message", jsonObject.optString("message"));
			map.put("username", jsonObject.optString("username"));
			map.put("name", jsonObject.optString("name"));
			map.put("score", jsonObject.optString("score"));
			map.put("province", jsonObject.optString("province"));
			map.put("city", jsonObject.optString("city"));
			map.put("photo", jsonObject.optString("photo"));
			map.put("lawfirm", jsonObject.optString("lawfirm"));
			map.put("practiceno", jsonObject.optString("practiceno"));
			map.put("phone", jsonObject.optString("phone"));
			// A money field holding JSON null reads as the text null and is stored as 0; an absent
			// key gives an empty string, which passes through unchanged.
			if (jsonObject.optString("money").equals("null") || jsonObject.optString("money") == null) {
				map.put("money", "0");
			} else {
				map.put("money", jsonObject.optString("money"));
			}
			map.put("c_today", jsonObject.optString("c_today"));
			map.put("c_month", jsonObject.optString("c_month"));
			map.put("host", jsonObject.optString("host"));

			
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
		return map;
	}

}
