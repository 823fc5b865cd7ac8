package com.king.stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The stand-in's quotes: each worker's prices per category, kept in the worker as "quote<type>".
 * Box k of a category's screen is written under the k-th key of its row below and read back
 * as pwk; the number after each key is the box's cap, which is also the platform's default.
 */
class Quotes {
	static final String[] TABLE = {"",
			"strengthen:12 strengthen_fu:16 solid_wood:18 solid_wood_f:27 solid_wood_s:22 solid_wood_p:18"
					+ " solid_wood_p_fu:39 solid_wood_g:35 solid_wood_g_fu:75 steps:60 couch:90 bay_window:120 ce:100",
			"one_wc:80 pu_wc:60 wc_del:30 z_wc_g:70 p_wc_g:30 room_g:200 room_j:48 room_d:98 room_del:50 xi_t:20"
					+ " yu_lin:30 mian_long:30 linyu:120 linyu_h:69 linyus:60 water_an:69 water_del:25 tai_s:70"
					+ " tai_x:90 water_p_del:25 an_yu:289 pu_yu:199 yu_del:60",
			"dan_g:25 shuang_g:35 dan_t:25 shuang_t:35 d_w_t:35 s_w_t:45 du:25 bai:25 ce:80 del:20",
			"ji_bao:35 ji_bu:30 pin:32 erji:80 hu:50 ban:60 zhi:100 zheng_del:120 dian:20 ce:80",
			"dian:120 shou:80 you:30 del:30",
			"pw5:30 pw6:37 pw7:45 pw16:99 cas5:38 cas6:45 cas7:49 cas16:116 qiangbu:20 bihua:20 ce:100",
			"zhi_d1:50 zhi_d6:90 zhi_d11:130 zhi_d15:150 shui_d1:50 shui_d6:100 shui_d11:160 shui_d15:200"
					+ " shui_x60:80 shui_x100:120 shui_d100:200 xian_x40:50 xian_x60:60 xian_x100:80 xian_d100:100"
					+ " shedeng:10 bideng:30 jingdeng:40 fengdeng:70"};

	static JSONObject answer(Backend b, String php, Map<String, String> p) throws JSONException {
		String step = p.getOrDefault("step", "");
		if (!step.equals("quote") && !step.equals("quote_add")) {
			return null;
		}
		JSONObject worker = b.worker(p);
		String[] boxes = TABLE[Integer.parseInt(p.get("type"))].split(" ");
		JSONObject saved = worker.optJSONObject("quote" + p.get("type"));
		JSONObject answer = new JSONObject();
		for (int k = 1; k <= boxes.length; k++) {
			String[] box = boxes[k - 1].split(":");
			if (step.equals("quote")) {
				answer.put("pw" + k, saved == null ? box[1] : saved.getString(box[0]));
			} else {
				answer.put(box[0], p.get(box[0]));
			}
		}
		if (step.equals("quote")) {
			return answer;
		}
		worker.put("quote" + p.get("type"), answer);
		return Backend.result("0", "报价已保存");
	}
}
