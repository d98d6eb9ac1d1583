/*
 * Parses a lawyer profile response: a fixed set of top-level fields, including code and message,
 * plus one row per element of "services_list". The top-level values go into the map that the first
 * service then fills, so only the first row carries the profile; later rows hold service fields
 * alone. Every value is read with getString, so any absent key throws and ends parsing.
 */
package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineLawyerContentJson {
	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = new HashMap<String, String>();

	public List<HashMap<String, String>> JsonPopu(String Url) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			map.put("name", jsonObject.getString("name"));
			map.put("phone", jsonObject.getString("phone"));
			map.put("photo", jsonObject.getString("photo"));
			map.put("lawfirm", jsonObject.getString("lawfirm"));
			map.put("practiceno", jsonObject.getString("practiceno"));
			map.put("forte", jsonObject.getString("forte"));
			// Stored as introduction2 because the first service's own "introduction" key is
			// written into this same map and would otherwise replace the profile text.
			map.put("introduction2", jsonObject.getString("introduction"));
			map.put("online_time", jsonObject.getString("online_time"));
			map.put("help_num", jsonObject.getString("help_num"));
			map.put("answer_num", jsonObject.getString("answer_num"));
			map.put("pubtime", jsonObject.getString("pubtime"));
			map.put("qid", jsonObject.getString("qid"));
			map.put("content", jsonObject.getString("content"));
			map.put("question_num", jsonObject.getString("question_num"));
			map.put("entrust_num", jsonObject.getString("entrust_num"));
			map.put("evaluate", jsonObject.getString("evaluate"));

			map.put("speed", jsonObject.getString("speed"));
			map.put("counsellor", jsonObject.getString("counsellor"));
			map.put("from", jsonObject.getString("from"));
			map.put("code", jsonObject.getString("code"));
			map.put("message", jsonObject.getString("message"));
			// If any top-level key above is missing, control has already jumped to the catch and
			// no row is added.
			JSONArray errors = jsonObject.getJSONArray("services_list");
			for (int i = 0; i < errors.length(); i++) {
				jsonObject = errors.optJSONObject(i);
				map.put("server_id", jsonObject.getString("server_id"));
				map.put("type", jsonObject.getString("type"));
				map.put("is_show", jsonObject.getString("is_show"));
				map.put("title", jsonObject.getString("title"));
				map.put("introduction", jsonObject.getString("introduction"));

				map.put("original_cost", jsonObject.getString("original_cost"));
				map.put("current_price", jsonObject.getString("current_price"));
				map.put("unit", jsonObject.getString("unit"));

				// An empty services_list adds nothing, so the profile fields are not returned at
				// all.
				datas.add(map);
				map = new HashMap<String, String>();
			}

		}

		catch (JSONException e) {
			e.printStackTrace();
		}

		return datas;
	}

}
