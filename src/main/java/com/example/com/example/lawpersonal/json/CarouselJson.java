package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the lunbo array of a carousel response into one map per slide holding type, img and url.
 */
public class CarouselJson {

	/**
	 * The list is an instance field and is never cleared, so a second call appends after the first
	 * call's slides.
	 */
	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = new HashMap<String, String>();
	
	public List<HashMap<String, String>> JsonPopu(String Url) {

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			map.put("message", jsonObject.optString("message"));
			JSONArray array = jsonObject.getJSONArray("lunbo");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jObject = array.optJSONObject(i);
				// A fresh map per slide means each list entry holds only its own slide's three
				// fields.
				map = new HashMap<String, String>();
				map.put("type", jObject.optString("type"));
				map.put("img", jObject.optString("img"));
				map.put("url", jObject.optString("url"));
				datas.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
		return datas;
		
	}
}
