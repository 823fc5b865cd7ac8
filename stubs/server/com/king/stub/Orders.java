/*
 * Answers order requests: up_receipt.php stores each base64 image under receipt, then each
 * uploaded file in field-name order, and joins the paths with commas; everything else goes by
 * step, returning null when none matches. The order comes from order_id, else custom_id. Grabbing
 * succeeds only while open lists the order, then sets status 4, binds the worker and blanks the
 * work fields; booking moves 4 to 5, and order_end gives 7 for the on-site pay_type or 6
 * otherwise. Curtain measurements (an_category 3) append a row, other categories replace the list
 * with one row. open keeps status 0 orders dispatched to the given worker's phone, or to nobody
 * when no worker is given.
 */
package com.king.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in's orders: grabbing, dispatch, booking, the work at the customer's and finishing.
 * Besides the data file's fields, an order holds: status ("0" open, "4" held and waiting for
 * its appointment, "5" in progress, "6" finished, "7" settled), work_id (its worker),
 * an_time, sign_time, second_go, receipt_photo, order_test, check_accept and end_time,
 * and fail_reason and measure (the measurement form's rows).
 */
class Orders {
	/** The measurement form's keys for an_category 1 floor, 3 curtain (one row a room), 4 ceiling. */
	static final String[][] MEASURE = {{"act_area", "loss", "buy_area", "tjx_len", "mkt_len", "yjt_len", "note"},
			{"room", "width", "height", "deep", "d_deep", "a_type", "note"},
			{"act_area", "buy_area", "buy_num", "dd_len", "sbt_len", "note"}};

	static JSONObject answer(Backend b, String php, Map<String, String> p, Map<String, byte[]> upload)
			throws JSONException {
		JSONObject worker = b.worker(p);
		JSONObject order = b.orders.get(p.getOrDefault("order_id", p.getOrDefault("custom_id", "")));
		if (php.equals("up_receipt.php")) {
			List<String> paths = new ArrayList<>();
			if (p.containsKey("receipt")) {
				for (String image : p.get("receipt").split(",")) {
					paths.add(b.store("receipt", Base64.getMimeDecoder().decode(image), ".jpg"));
				}
			}
			for (byte[] file : new TreeMap<>(upload).values()) {
				paths.add(b.store("receipt", file, ".png"));
			}
			if (paths.isEmpty()) {
				return Backend.result("1", "请选择图片");
			}
			order.put("receipt_photo", String.join(",", paths));
			return Backend.result("0", "上传成功");
		}
		JSONArray total = new JSONArray();
		switch (p.getOrDefault("step", "")) {
		case "index_sum":
			return new JSONObject().put("grab_order", String.valueOf(open(b, null, null).size()))
					.put("send_ordr", String.valueOf(open(b, worker, null).size()))
					.put("my_task", String.valueOf(b.ordersOf(worker.getString("id"), "4", "5").size()));
		case "order_info":
		case "send_order":
			for (JSONObject o : open(b, p.get("step").equals("send_order") ? worker : null, p.get("order_type"))) {
				total.put(Backend.pick(o, "order_id", "order_type", "province", "city", "area", "address",
						"an_category", "w_price", "an_num", "pay_type"));
			}
			return new JSONObject().put("total", total);
		case "grab_button":
		case "grab_button_t":
			if (!open(b, p.get("step").equals("grab_button_t") ? worker : null, null).contains(order)) {
				return Backend.result("0", "该订单已被抢走");
			}
			order.put("status", "4").put("work_id", worker.getString("id")).put("an_time", "").put("sign_time", "")
					.put("second_go", "").put("receipt_photo", "").put("order_test", "0").put("check_accept", "0")
					.put("end_time", "");
			return Backend.result("1", "抢单成功，请尽快与客户预约");
		case "my_orders":
			for (JSONObject o : b.ordersOf(p.get("work_id"), p.get("status"))) {
				total.put(Backend.pick(o, "order_id", "custom_name", "province", "city", "area", "address",
						"telphone", "an_category", "an_time", "w_price", "die_time", "order_type", "sign_time", "pay_type"));
			}
			return new JSONObject().put("total", total);
		case "my_orders_sum":
			String id = p.get("work_id");
			return new JSONObject().put("order_wei", String.valueOf(b.ordersOf(id, "4").size()))
					.put("order_zhong", String.valueOf(b.ordersOf(id, "5").size()))
					.put("order_end", String.valueOf(b.ordersOf(id, "6").size()))
					.put("order_jie", String.valueOf(b.ordersOf(id, "7").size()));
		case "settlement":
			double sum = 0;
			for (JSONObject o : b.ordersOf(p.get("work_id"), "7")) {
				if (o.getString("pay_type").equals(p.get("pay_type"))) {
					total.put(Backend.pick(o, "order_id", "an_time", "w_price", "an_category", "order_type"));
					sum += Double.parseDouble(o.getString("w_price"));
				}
			}
			return new JSONObject().put("order_sum", String.valueOf(total.length()))
					.put("order_money", Backend.money(sum)).put("total", total);
		case "fail_button":
			order.put("fail_reason", p.get("content"));
			return Backend.result("1", "已提交预约失败原因");
		case "yuyue_button_one":
			order.put("an_time", p.get("an_time")).put("status", order.getString("status").equals("4") ? "5"
					: order.getString("status"));
			return Backend.result("1", "预约成功");
		case "order_message":
			JSONObject detail = Backend.pick(order, "tao_order_id", "an_category", "order_type", "floor_quality",
					"an_num", "an_time", "pay_type", "custom_name", "telphone", "province", "city", "area", "address",
					"u_name", "u_telphone", "note", "sign_time", "second_go", "receipt_photo", "order_test",
					"check_accept").put("price", order.getString("w_price"));
			JSONArray images = order.getJSONArray("goods_img");
			return detail.put("goods_img", images.length() > 0 ? images : new JSONArray().put(""));
		case "sign":
			order.put("sign_time", Backend.now());
			return Backend.result("1", "签到成功");
		case "second_go":
			order.put("second_go", p.get("second_go"));
			return Backend.result("1", "提交成功");
		case "an_num":
			order.put("an_num", p.get("an_num")).put("check_accept", "1");
			return Backend.result("1", "安装数量已提交");
		case "app_measure_single":
			String category = order.getString("an_category");
			JSONArray rows = category.equals("3") ? order.optJSONArray("measure") : null;
			rows = rows != null ? rows : new JSONArray();
			order.put("measure", rows.put(Backend.pick(new JSONObject(p), MEASURE["134".indexOf(category)])))
					.put("order_test", "1");
			return Backend.result("0", "提交成功");
		case "delete_acceptance":
			order.put("measure", new JSONArray()).put("order_test", "0");
			return Backend.result("1", "测量单已删除");
		case "delete_images":
			order.put("receipt_photo", "");
			return Backend.result("1", "现场图片已删除");
		case "message_verify":
			b.sms(order.getString("telphone"), order.getString("order_id"));
			return Backend.result("1", "验证码已发送至客户手机");
		case "verify_code":
			if (!p.get("verify_code").equals(b.codes.get(order.getString("order_id")))) {
				return Backend.result("0", "验证码错误");
			}
			return Backend.result("1", "验证成功");
		case "order_end":
			order.put("status", order.getString("pay_type").equals("现场收费") ? "7" : "6").put("end_time", Backend.now());
			return Backend.result("1", "订单已完成");
		case "return_acceptance":
			return new JSONObject().put("total", order.optJSONArray("measure") != null ? order.getJSONArray("measure")
					: total);
		case "return_data":
			for (String path : order.getString("receipt_photo").split(",")) {
				if (!path.isEmpty()) {
					total.put(path);
				}
			}
			return new JSONObject().put("total", total);
		}
		return null;
	}

	/**
	 * Orders nobody holds yet: those open to grab (dispatchedTo null), or those dispatched
	 * to that worker's phone; of one order_type, or of all when it is missing, empty or "null".
	 */
	static List<JSONObject> open(Backend b, JSONObject dispatchedTo, String orderType) {
		List<JSONObject> list = new ArrayList<>();
		String phone = dispatchedTo == null ? "" : dispatchedTo.optString("telphone");
		for (JSONObject order : b.orders.values()) {
			if (order.optString("status").equals("0")
					&& order.optString("dispatch_to").equals(phone)
					&& (orderType == null || !orderType.matches("[1-3]")
							|| order.optString("order_type").equals(orderType))) {
				list.add(order);
			}
		}
		return list;
	}
}
