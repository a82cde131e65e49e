package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the Umeng push SDK: one push message, read from its JSON form
 * {"body":{"text":..., "custom":...}, "extra":{key: value, ...}}. Missing parts stay null.
 */
public class UMessage {

	public String text;
	public String custom;
	public Map<String, String> extra;

	private final String json;

	public UMessage(JSONObject message) throws JSONException {
		json = message.toString();
		JSONObject body = message.optJSONObject("body");
		if (body != null) {
			text = body.optString("text", null);
			custom = body.optString("custom", null);
		}
		JSONObject ext = message.optJSONObject("extra");
		if (ext != null) {
			extra = new HashMap<String, String>();
			Iterator<String> keys = ext.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				extra.put(key, ext.getString(key));
			}
		}
	}

	@Override
	public String toString() {
		return json;
	}
}
