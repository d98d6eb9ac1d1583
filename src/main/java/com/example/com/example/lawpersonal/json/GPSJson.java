package com.example.com.example.lawpersonal.json;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pulls province and city from content.address_detail of a location response into a map.
 */
public class GPSJson {

	HashMap<String, String> map = new HashMap<String, String>();

	public HashMap<String, String> JsonPopu(String Url) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			JSONObject msgObject1 = jsonObject.getJSONObject("content")
					.getJSONObject("address_detail");

			// getString throws when a key is missing, which stops here with what was stored so
			// far; the map persists across calls, so old values stay until overwritten.
			map.put("province", msgObject1.getString("province"));
			map.put("city", msgObject1.getString("city"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return map;

	}

}
