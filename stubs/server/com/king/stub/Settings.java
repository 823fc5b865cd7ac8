package com.king.stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** The stand-in's settings: feedback, the settings header and the operation guide. */
class Settings {

	static JSONObject answer(Backend b, String php, Map<String, String> p) throws JSONException {
		return null;
	}
}
