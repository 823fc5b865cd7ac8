/*
 * Copies the requested keys' values from a JSON object into a map as strings, skipping absent
 * keys. Unparsable JSON prints its stack trace and yields an empty map.
 */
package com.king.helper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * json解析工具类
 */
public class JSONHelper {

	/** 取出json中指定键的值，没有的键不放入 */
	public static Map<String, Object> jsontoMap(String json, String[] keys) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject object = new JSONObject(json);
			for (String key : keys) {
				if (object.has(key)) {
					map.put(key, object.getString(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
