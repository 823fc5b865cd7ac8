/*
 * Answers account requests, first by php name (the version check and two uploads), then by the
 * step parameter; an unmatched step returns null so Backend tries the next handler. The worker is
 * found once from work_id, user_id or telphone and edited in place, so changes persist in
 * Backend's map. Result codes differ by step: login gives 1 on success, 3 for an unknown worker
 * and 0 for a wrong password, while area and skill edits report success as 0.
 */
package com.king.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Map;

/** The stand-in's workers: registration, login, passwords, profile, notices and the version check. */
class Accounts {
	static final String[] SKILLS = {"地板", "卫浴", "窗帘", "吊顶", "晾衣架", "壁纸", "灯具"};

	static JSONObject answer(Backend b, String php, Map<String, String> p, Map<String, byte[]> upload)
			throws JSONException {
		JSONObject worker = b.worker(p);
		switch (php) {
		case "init.php":
			return init(b, p);
		case "up_work_photo.php":
			worker.put("person_photo", b.store("photo", upload.get("upload_photo"), ".png"));
			return Backend.result("0", "头像上传成功");
		case "app_real_name.php":
			String[] images = p.getOrDefault("card_img", "").split(",");
			if (images.length != 3 || p.getOrDefault("r_name", "").length() != 18) {
				return Backend.result("1", "请填写身份证号并上传三张照片");
			}
			for (String image : images) {
				b.store("card", Base64.getMimeDecoder().decode(image), ".jpg");
			}
			worker.put("real_name", p.get("real_name")).put("id_card", p.get("r_name"));
			return Backend.result("0", "认证信息已提交");
		}
		switch (p.getOrDefault("step", "")) {
		case "login":
			if (worker == null) {
				return Backend.result("3", "用户不存在");
			}
			if (!worker.getString("password").equals(p.get("password"))) {
				return Backend.result("0", "密码错误");
			}
			return Backend.result("1", "登录成功").put("user_id", worker.getString("id"))
					.put("work_type", worker.getString("work_type"));
		case "getverifycode":
			return Backend.result("0", "验证码已发送，半小时有效")
					.put("verity_code", b.sms(p.get("telphone"), p.get("telphone")));
		case "mobile_work_reg":
			if (worker != null) {
				return Backend.result("0", "该手机号已注册");
			}
			String id = b.newId();
			b.workers.put(id, new JSONObject().put("id", id).put("name", p.get("username"))
					.put("telphone", p.get("telphone")).put("password", p.get("password"))
					.put("province", p.get("service_province")).put("city", p.get("service_city"))
					.put("district", p.get("service_area")).put("work_type", p.get("work_type"))
					.put("type_of_work", p.get("type_of_work")).put("my_type", p.get("my_type"))
					.put("order_receiving", "1").put("real_name", "").put("person_photo", ""));
			return Backend.result("1", "注册成功");
		case "update_login":
			if (worker == null) {
				return new JSONObject().put("message", "该手机号还未注册");
			}
			worker.put("password", p.get("password"));
			return Backend.result("1", "修改成功");
		case "update_wallet_pwd":
			if (worker == null) {
				return new JSONObject().put("message", "该手机号还未注册");
			}
			worker.put("wallet_pwd", p.get("wallet_pwd"));
			return Backend.result("1", "修改成功");
		case "myself":
			String workId = worker.getString("id");
			return Backend.pick(worker, "name", "order_receiving", "person_photo")
					.put("order_sum", String.valueOf(b.ordersOf(workId, "4", "5", "6", "7").size()))
					.put("r_name", worker.optString("real_name").isEmpty() ? "0" : "1")
					.put("cash_deposit", b.ordersOf(workId, "6", "7").isEmpty() ? "0" : "1");
		case "order_receiving":
			worker.put("order_receiving", p.get("state"));
			return Backend.result("1", p.get("state").equals("1") ? "已开启接单" : "已关闭接单");
		case "person_info":
			String types = worker.optString("type_of_work");
			return Backend.pick(worker, "real_name", "telphone", "province", "city", "district", "person_photo")
					.put("type_of_work", types.matches(".*[1-3].*") ? types : "null")
					.put("work_type", skillNames(worker.getString("work_type")));
		case "type_of_work":
			worker.put("type_of_work", p.get("type_of_work"));
			return Backend.result("1", "服务类型已修改");
		case "yaz_update_area":
			worker.put("province", p.get("province")).put("city", p.get("city")).put("district", p.get("district"));
			return Backend.result("0", "服务地区已修改");
		case "yaz_update_work_type":
			worker.put("work_type", p.get("work_type"));
			return Backend.result("0", "服务工种已修改");
		case "rec_work":
			if (p.getOrDefault("work_telphone", "").equals(worker.getString("telphone"))) {
				return Backend.result("0", "不能推荐自己");
			}
			JSONArray referrals = worker.optJSONArray("referrals");
			worker.put("referrals", (referrals == null ? new JSONArray() : referrals)
					.put(Backend.pick(new JSONObject(p), "work_name", "work_telphone")));
			return Backend.result("1", "推荐成功");
		case "message":
			JSONArray total = new JSONArray();
			JSONArray notices = b.data.getJSONArray("notices");
			for (int i = 0; i < notices.length(); i++) {
				JSONObject notice = notices.getJSONObject(i);
				if (notice.getString("message_type").equals(p.get("message_type"))) {
					total.put(Backend.pick(notice, "id", "message_title", "message_des", "message_time"));
				}
			}
			return new JSONObject().put("total", total);
		case "message_info":
			JSONArray all = b.data.getJSONArray("notices");
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("id").equals(p.get("id"))) {
					return Backend.pick(all.getJSONObject(i), "id", "message_title", "message_des",
							"message_content", "message_type", "message_time", "message_images");
				}
			}
			return Backend.result("0", "消息不存在");
		}
		return null;
	}

	/** The version check: is_upload "1" when the data file's latest version is newer than the one sent. */
	static JSONObject init(Backend b, Map<String, String> p) throws JSONException {
		String[] latest = b.data.getString("latest_version").split("\\.");
		int major = Integer.parseInt(p.get("version_id"));
		int minor = Integer.parseInt(p.get("version_mini"));
		int newMajor = Integer.parseInt(latest[0]);
		boolean newer = newMajor > major || newMajor == major && Integer.parseInt(latest[1]) > minor;
		return new JSONObject().put("data", new JSONObject()
				.put("apk_url", "http://www.appserver.example/" + b.data.getString("apk"))
				.put("upgrade_point", b.data.getString("upgrade_point"))
				.put("is_upload", newer ? "1" : "0"));
	}

	/** Skill codes "1,3" as their names. */
	static JSONArray skillNames(String codes) {
		JSONArray names = new JSONArray();
		for (String code : codes.split(",")) {
			if (code.matches("[1-7]")) {
				names.put(SKILLS[Integer.parseInt(code) - 1]);
			}
		}
		return names;
	}
}
