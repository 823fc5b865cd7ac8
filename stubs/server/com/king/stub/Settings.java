package com.king.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** The stand-in's settings: feedback, the settings header and the operation guide. */
class Settings {

	static JSONObject answer(Backend b, String php, Map<String, String> p) throws JSONException {
		switch (p.getOrDefault("step", "")) {
		case "get_work_info":
			return new JSONObject().put("result", Backend.pick(b.worker(p),
					"name", "district", "province", "city", "person_photo"));
		case "feedback":
			if (p.getOrDefault("content", "").trim().isEmpty()) {
				return Backend.result("0", "反馈内容不能为空");
			}
			b.worker(p).append("feedback", new JSONObject().put("title", p.get("title"))
					.put("content", p.get("content")).put("time", Backend.now()));
			return Backend.result("1", "感谢您的反馈");
		case "instructions":
			JSONArray total = new JSONArray();
			JSONArray guide = b.data.getJSONArray("guide");
			for (int i = 0; i < guide.length(); i++) {
				total.put("http://www.appserver.example/" + guide.getString(i));
			}
			return new JSONObject().put("total", total);
		}
		return null;
	}
}
