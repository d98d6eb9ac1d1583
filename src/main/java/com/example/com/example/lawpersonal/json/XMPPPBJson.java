/*
 * Extracts code, message and blacklist from a JSON string into a map.
 */
package com.example.com.example.lawpersonal.json;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XMPPPBJson {
	HashMap<String, String> map = new HashMap<String, String>();

	public HashMap<String, String> Json(String string) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(string);
			// This map is created only after parsing succeeds. On malformed input, the previous
			// result or the initial empty map is returned.
			map = new HashMap<String, String>();
			map.put("code", jsonObject.optString("code"));
			map.put("message", jsonObject.optString("message"));
			map.put("blacklist", jsonObject.optString("blacklist"));
		}

		catch (JSONException e) {
			e.printStackTrace();
		}

		return map;
	}

}
