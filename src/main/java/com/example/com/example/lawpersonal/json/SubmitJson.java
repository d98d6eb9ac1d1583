/*
 * Parses a JSON answer into a map of its "code" and "message" strings. The map field is replaced
 * only after a successful parse, so invalid text returns the previous result, or an empty map on
 * first use.
 */
package com.example.com.example.lawpersonal.json;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a code/message answer (password change). Missing fields become empty strings.
 */
public class SubmitJson {

	HashMap<String, String> map = new HashMap<String, String>();

	public HashMap<String, String> Json(String string) {

		// 将字符串转换为解析器
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(string);
			map = new HashMap<String, String>();
			map.put("code", jsonObject.optString("code"));
			map.put("message", jsonObject.optString("message"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
