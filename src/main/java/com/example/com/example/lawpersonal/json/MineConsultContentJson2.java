/*
 * Turns a JSON response whose "list" member is one object into a single flat string map: the
 * top-level code and message plus that object's fields, returned as the only row of a list.
 */
package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineConsultContentJson2 {
	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = new HashMap<String, String>();

	public List<HashMap<String, String>> JsonPopu(String Url) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			  map.put("code", jsonObject.optString("code"));
		         map.put("message", jsonObject.optString("message"));
		         // If "list" is missing or not an object this throws, the add below is skipped and
		         // the returned list lacks the row.
		         JSONObject msgObject = jsonObject.getJSONObject("list");
		         map.put("pubtime2", msgObject.optString("pubtime"));
		         map.put("qid", msgObject.optString("qid"));
		         map.put("state", msgObject.optString("state"));
		         map.put("content", msgObject.optString("content"));
		         map.put("extend", msgObject.optString("extend"));
		         datas.add(map);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

	

		return datas;
	}

}
