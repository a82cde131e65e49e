package com.mivelin.utils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	/**
	 * Puts every key of the object into the map with its value as a string, e.g. {"img1":"http://a"}
	 * gives img1 -> http://a. Nested objects and arrays are kept as their JSON text.
	 */
	public static void jsonObjectTraverse(JSONObject object, HashMap<String, String> map) throws JSONException {
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, object.getString(key));
		}
	}
}
