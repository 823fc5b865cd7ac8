package com.king.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The backend stand-in's state, in memory. What only other parties create
 * (customers' orders and their dispatch, notices, guide pictures, recharge goods,
 * workers' coupons, the latest app version and its apk) comes from the data file;
 * what the app's own calls create is kept here and read back. Every answer is
 * computed from it.
 */
public class Backend {
	public final JSONObject data;
	/** Workers by id, each a JSON object of its fields. */
	public final Map<String, JSONObject> workers = new LinkedHashMap<>();
	/** Orders by order_id: the data file's fields plus status, work_id and the work done. */
	public final Map<String, JSONObject> orders = new LinkedHashMap<>();
	/** Stored files by path: uploads and the data file's pictures and apk. */
	final Map<String, byte[]> files = new HashMap<>();
	/** The last SMS code sent to a phone or for an order. */
	public final Map<String, String> codes = new HashMap<>();
	final Random random = new Random();
	private int nextId = 1;

	Backend(String dataFile) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		JSONArray list = data.getJSONArray("orders");
		for (int i = 0; i < list.length(); i++) {
			JSONObject order = list.getJSONObject(i);
			order.put("status", "0");
			orders.put(order.getString("order_id"), order);
		}
		JSONObject stored = data.getJSONObject("files");
		for (Iterator<String> it = stored.keys(); it.hasNext();) {
			String path = it.next();
			files.put(path, Base64.getDecoder().decode(stored.getString(path)));
		}
	}

	JSONObject answer(String php, Map<String, String> p, Map<String, byte[]> upload) throws JSONException {
		JSONObject answer = Accounts.answer(this, php, p, upload);
		if (answer == null) {
			answer = Orders.answer(this, php, p, upload);
		}
		if (answer == null) {
			answer = Wallet.answer(this, php, p);
		}
		if (answer == null) {
			answer = Quotes.answer(this, php, p);
		}
		if (answer == null) {
			answer = Settings.answer(this, php, p);
		}
		return answer != null ? answer : result("0", "未知的请求");
	}

	public byte[] file(String path) {
		return files.get(path);
	}

	/** Stores an uploaded file under a fresh path and returns that path. */
	String store(String folder, byte[] content, String suffix) {
		String path = "upload/" + folder + "/" + (nextId++) + suffix;
		files.put(path, content);
		return path;
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	/** Sends an SMS with a fresh six-digit code, printed as it would be sent. */
	String sms(String to, String key) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(key, code);
		System.out.println("SMS to " + to + ": 验证码 " + code);
		return code;
	}

	/** The worker a request names: by work_id (user_id in app_order.php), else by telphone. */
	JSONObject worker(Map<String, String> p) {
		String id = p.getOrDefault("work_id", p.get("user_id"));
		return id != null ? workers.get(id) : workerByPhone(p.get("telphone"));
	}

	public JSONObject workerByPhone(String phone) {
		for (JSONObject worker : workers.values()) {
			if (worker.optString("telphone").equals(phone)) {
				return worker;
			}
		}
		return null;
	}

	/** The worker's orders in one status, in the data file's order. */
	List<JSONObject> ordersOf(String workId, String... statuses) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject order : orders.values()) {
			if (order.optString("work_id").equals(workId)
					&& List.of(statuses).contains(order.optString("status"))) {
				list.add(order);
			}
		}
		return list;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String money(double value) {
		return String.format("%.2f", value);
	}

	static JSONObject result(String error, String message) throws JSONException {
		return new JSONObject().put("error", error).put("message", message);
	}

	/** Copies the named fields of an object, missing ones as "". */
	static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject to = new JSONObject();
		for (String key : keys) {
			to.put(key, from.optString(key));
		}
		return to;
	}
}
