/*
 * Reads server, code and message from a JSON response into one map and returns it as the sole
 * element of a list. Absent keys become empty strings via optString.
 */
package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineJson2 {
	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = new HashMap<String, String>();

	public List<HashMap<String, String>> JsonPopu(String Url) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			map.put("server", jsonObject.optString("server"));
		     map.put("code", jsonObject.optString("code"));
	         map.put("message", jsonObject.optString("message"));

	         // Skipped when parsing fails, leaving the list empty on a first call.
	         datas.add(map);
		}

		catch (JSONException e) {
			e.printStackTrace();
		}

		return datas;
	}

}
