package com.king.stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** The stand-in's quotes: each worker's prices per category. */
class Quotes {

	static JSONObject answer(Backend b, String php, Map<String, String> p) throws JSONException {
		return null;
	}
}
