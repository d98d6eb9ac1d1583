/*
 * Collects the entries of "order_list" whose status is the string "2" into string maps of payment,
 * party, server, time, order number, title, name and type. All other entries are skipped.
 */
package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineOrderJson {
	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = new HashMap<String, String>();

	public List<HashMap<String, String>> JsonPopu(String Url) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			map.put("code", jsonObject.optString("code"));
	         map.put("message", jsonObject.optString("message"));
         	// Code and message stay in the current map until the first matching order fills and
         	// adds it, so they ride on the first collected row. With no status-2 orders they are
         	// never returned.
         	JSONArray errors = jsonObject.getJSONArray("order_list");
	         for (int i = 0; i < errors.length(); i++) {
	             jsonObject = errors.optJSONObject(i);
	             // An absent status reads as "" and is skipped. Example: statuses "1", "2", "2"
	             // give two rows; the first holds code, message and the second order's fields.
	             String s=jsonObject.optString("status");
	             // only orders with status "2" are collected
	             if (s.equals("2"))
	             {
		             map.put("pay_type",jsonObject.optString("pay_type"));
		             map.put("cash",jsonObject.optString("cash"));
		             map.put("uid",jsonObject.optString("uid"));
		             map.put("lawyer_id",jsonObject.optString("lawyer_id"));
		             map.put("server_id",jsonObject.optString("server_id"));
		             map.put("create_time",jsonObject.optString("create_time"));
		             map.put("order_num",jsonObject.optString("order_num"));
		             map.put("title",jsonObject.optString("title"));	
		             map.put("name",jsonObject.optString("name"));	
		             map.put("type",jsonObject.optString("type"));	
	            	 datas.add(map);
	            	 map = new HashMap<String, String>();
	             }

	         }

		}

		catch (JSONException e) {
			e.printStackTrace();
		}

	

		return datas;
	}

}
