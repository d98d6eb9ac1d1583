package com.example.com.example.lawpersonal.json;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extracts the body text of a case article into a single-entry map.
 */
public class LawyerCaseContentJson {

	HashMap<String, String> map = new HashMap<String, String>();
	public HashMap<String, String> Json(String string) {

		// 将字符串转换为解析器
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(string);
			// The map is replaced only after parsing succeeds, so bad input returns the previous
			// call's map.
			map = new HashMap<String, String>();
		
			map.put("body", jsonObject.optString("body"));

			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

}
