/*
 * Flattens each element of list.answer_add into a type/content string map, in array order. Code
 * and message are put into the map before the loop, so only the first row carries them.
 */
package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineConsultContentconJson {
	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = new HashMap<String, String>();

	public List<HashMap<String, String>> JsonPopu(String Url) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
		     map.put("code", jsonObject.optString("code"));
	         map.put("message", jsonObject.optString("message"));
         	JSONArray errors = jsonObject.getJSONObject("list").getJSONArray("answer_add");
	         for (int i = 0; i < errors.length(); i++) {
	             jsonObject = errors.optJSONObject(i);
	             map.put("type",jsonObject.optString("type"));
	             map.put("content",jsonObject.optString("content"));
	             datas.add(map);
	             // A fresh map per element keeps rows separate. An empty array returns no rows,
	             // which also drops code and message.
	             map = new HashMap<String, String>();
	         }

		}

		catch (JSONException e) {
			e.printStackTrace();
		}

	

		return datas;
	}

}
