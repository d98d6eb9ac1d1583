/*
 * Flattens a response into one map: code and message from the top level, plus id, cash, status,
 * type and over_time from the "order_details" object.
 */
package com.example.com.example.lawpersonal.json;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class xianshiplJson {
	/**
	 * This map is never replaced, so repeated calls overwrite and return this same map.
	 */
	HashMap<String, String> map = new HashMap<String, String>();

	public HashMap<String, String> JsonPopu(String Url) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			map.put("code", jsonObject.optString("code"));
		    map.put("message", jsonObject.optString("message"));
        	
        	 // Throws when order_details is absent, returning the map with only code and message.
        	 JSONObject msgObject = jsonObject.getJSONObject("order_details");
             map.put("id", msgObject.optString("id"));
             map.put("cash", msgObject.optString("cash"));
             map.put("status", msgObject.optString("status"));
             map.put("type", msgObject.optString("type"));
             map.put("over_time", msgObject.optString("over_time"));

		}

		catch (JSONException e) {
			e.printStackTrace();
		}

	

		return map;
	}

}
