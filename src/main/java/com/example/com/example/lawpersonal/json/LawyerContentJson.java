package com.example.com.example.lawpersonal.json;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extracts content from the contract_detail object of a contract response into a map.
 */
public class LawyerContentJson {

	HashMap<String, String> map = new HashMap<String, String>();
	
	public HashMap<String, String> JsonPopu(String Url) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			//解析contract_detail模块
			JSONObject jsonObject2 = jsonObject.getJSONObject("contract_detail");
			map.put("content", jsonObject2.optString("content"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return map;

	}

}
