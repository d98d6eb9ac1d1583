package com.example.com.example.lawpersonal.json;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a code/message answer (verification code, registration, name change). Missing fields
 * become empty strings.
 */
public class RegisterCodeJson {

	HashMap<String, Object> map = new HashMap<String, Object>();

	public HashMap<String, Object> Json(String string) {

		// 将字符串转换为解析器
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(string);
			map = new HashMap<String, Object>();
			map.put("code", jsonObject.optString("code"));
			map.put("message", jsonObject.optString("message"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
