package com.example.com.example.lawpersonal.json;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a login response into a map of code, message, uid and orderInfor.
 */
public class LoginJson {

	HashMap<String, String> map = new HashMap<String, String>();
	
	public HashMap<String, String> Json(String string) {
		
		// 将字符串转换为解析器
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(string);
			// The map is replaced only after parsing succeeds, so invalid text returns the
			// previous call's map.
			map = new HashMap<String, String>();
			map.put("code", jsonObject.optString("code"));
			map.put("message", jsonObject.optString("message"));
			map.put("uid", jsonObject.optString("uid"));
			map.put("orderInfor", jsonObject.optString("orderInfor"));
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
