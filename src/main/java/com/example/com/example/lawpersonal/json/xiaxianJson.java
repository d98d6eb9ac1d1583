/*
 * Reads the "state" value of the "infor" object into a map under the key state.
 */
package com.example.com.example.lawpersonal.json;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class xiaxianJson {
	HashMap<String, String> map = new HashMap<String, String>();

	public HashMap<String, String> JsonPopu(String Url) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Url);
        	// If infor is missing or not an object, this throws and the map is returned unchanged.
        	JSONObject msgObject = jsonObject.getJSONObject("infor");
            map.put("state", msgObject.optString("state"));

		}

		catch (JSONException e) {
			e.printStackTrace();
		}

	

		return map;
	}

}
