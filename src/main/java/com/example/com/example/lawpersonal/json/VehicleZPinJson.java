/*
 * Parses the "result" array of a JSON response into one string map per product entry, with ID,
 * name, price, image, timing, state, inventory, count and prepay fields. No top-level values are
 * copied, so every row has the same sixteen keys.
 */
package com.example.com.example.lawpersonal.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleZPinJson {
	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = new HashMap<String, String>();

	public List<HashMap<String, String>> JsonPopu(String Url) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
			JSONArray array = jsonObject.getJSONArray("result");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jObject = array.optJSONObject(i);
				// A new map is created before filling, so the map made at construction is never
				// added and each row is a separate object.
				map = new HashMap<String, String>();
				 // getString throws on a missing key, which ends the loop; the rows already added
				 // are kept.
				 map.put("ID",jObject.getString("ID"));
				 map.put("ProductName",jObject.getString("ProductName"));
				 map.put("Price",jObject.getString("Price"));
				 map.put("desc_url",jObject.getString("desc_url"));
				 map.put("ThumImage",jObject.getString("ThumImage"));
				 map.put("PublishTime",jObject.getString("PublishTime"));
				 map.put("CarNums",jObject.getString("CarNums"));
				 map.put("UseTime",jObject.getString("UseTime"));
				 map.put("GivingTime",jObject.getString("GivingTime"));
				 map.put("State",jObject.getString("State"));
				 map.put("Type",jObject.getString("Type"));
				 map.put("Inventory",jObject.getString("Inventory"));
				 map.put("totalNum",jObject.getString("totalNum"));
				 map.put("carNum",jObject.getString("carNum"));
				 map.put("Summary",jObject.getString("Summary"));
				 map.put("prepay",jObject.getString("prepay"));
				datas.add(map);

			}

		}

		catch (JSONException e) {
			e.printStackTrace();
		}

		return datas;
	}

}
