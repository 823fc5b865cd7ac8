package com.king.stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's orders: grabbing, dispatch, booking, the work at the customer's and finishing.
 * Besides the data file's fields, an order holds: status ("0" open, "4" held and waiting for
 * its appointment, "5" in progress, "6" finished, "7" settled), work_id (its worker),
 * an_time, sign_time, second_go, receipt_photo, order_test, check_accept and end_time.
 */
class Orders {

	static JSONObject answer(Backend b, String php, Map<String, String> p, Map<String, byte[]> upload)
			throws JSONException {
		JSONObject worker = p.containsKey("work_id") ? b.workerById(p.get("work_id"))
				: b.workerByPhone(p.get("telphone"));
		switch (p.getOrDefault("step", "")) {
		case "index_sum":
			return new JSONObject().put("grab_order", String.valueOf(open(b, null, null).size()))
					.put("send_ordr", String.valueOf(open(b, worker, null).size()))
					.put("my_task", String.valueOf(b.ordersOf(worker.getString("id"), "4", "5").size()));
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
