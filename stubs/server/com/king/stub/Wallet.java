package com.king.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The stand-in's wallet: balance, recharges, withdrawals, records, deposit, card and Alipay account.
 * Each finished order of the worker (status "6" or "7") yields a platform fee and a deposit at the
 * data file's rates; 厂家付款 credits the rest to the worker, 现场收费 (collected on site) debits
 * fee and deposit. Kept on the worker: "drawals" (withdrawals), "topups" (recharge attempts, state
 * "1" once Alipay has reported them paid), "cart", the card (kahao, gong_name, yinhang) and the
 * Alipay account (alipay_h, alipay). Coupons are the company's: the data file holds their amounts by
 * the worker's phone number.
 */
class Wallet {

	static JSONObject answer(Backend b, String php, Map<String, String> p) throws JSONException {
		JSONObject worker = b.worker(p);
		JSONObject order = b.orders.get(p.getOrDefault("order_id", ""));
		switch (p.getOrDefault("step", "")) {
		case "my_wallet":
			double withdrawal = withdrawal(b, worker), paid = 0, margin = 0, coupons = 0;
			JSONArray topups = list(worker, "topups");
			for (int i = 0; i < topups.length(); i++) {
				if (topups.getJSONObject(i).getString("state").equals("1")) {
					paid += b.data.getJSONObject("goods").getDouble(topups.getJSONObject(i).getString("topup_id"));
				}
			}
			for (JSONObject finished : b.ordersOf(worker.getString("id"), "6", "7")) {
				margin += figures(b, finished).getDouble("margin");
			}
			JSONArray issued = b.data.getJSONObject("coupons").optJSONArray(worker.getString("telphone"));
			for (int i = 0; issued != null && i < issued.length(); i++) {
				coupons += issued.getDouble(i);
			}
			return new JSONObject().put("wallet_balance", Backend.money(withdrawal + paid))
					.put("withdrawal", Backend.money(withdrawal)).put("coupon_sum", Backend.money(coupons))
					.put("margin", Backend.money(margin));
		case "money_detail":
		case "get_margin_rows":
			if (order != null) {
				return figures(b, order);
			}
			JSONArray rows = new JSONArray();
			for (JSONObject finished : b.ordersOf(worker.getString("id"), "6", "7")) {
				rows.put(figures(b, finished));
			}
			return new JSONObject().put("total", rows);
		case "get_margin_info":
			return figures(b, order);
		case "topup_detail":
			return new JSONObject().put("total", list(worker, "topups"));
		case "drawal_info":
			return new JSONObject().put("total", list(worker, "drawals"));
		case "drawal":
			double amount = Double.parseDouble(p.get("drawal"));
			if (amount > withdrawal(b, worker)) {
				return Backend.result("0", "提现金额超出可提现金额");
			}
			list(worker, "drawals").put(new JSONObject().put("id", b.newId()).put("drawal", Backend.money(amount))
					.put("drawal_way", p.get("drawal_way")).put("status", "审核中").put("sub_time", Backend.now()));
			return Backend.result("1", "提现申请已提交");
		case "whether_set_up":
			return worker.optString("wallet_pwd").isEmpty() ? Backend.result("0", "还未设置钱包密码")
					: Backend.result("1", "已设置钱包密码");
		case "pay_verify":
			return worker.optString("wallet_pwd").equals(p.get("wallet_pwd")) ? Backend.result("1", "密码正确")
					: Backend.result("0", "密码错误");
		case "bank_card":
			worker.put("kahao", p.get("kahao")).put("gong_name", p.get("gong_name")).put("yinhang", p.get("yinhang"));
			return Backend.result("1", "银行卡已保存");
		case "alipay":
			worker.put("alipay", p.get("alipay")).put("alipay_h", p.get("alipay_h"));
			return Backend.result("1", "支付宝账号已保存");
		case "bank_card_info":
			return "1".equals(p.get("type")) ? Backend.pick(worker, "kahao", "gong_name", "yinhang")
					: Backend.pick(worker, "alipay_h", "alipay");
		case "yaz_update_yhk":
			worker.put("支付宝".equals(p.get("yinhang")) ? "alipay_h" : "kahao", p.get("kahao"));
			return Backend.result("0", "修改成功");
		case "add_to_cart":
			if (!b.data.getJSONObject("goods").has(p.get("goods_id"))) {
				return Backend.result("1", "商品不存在");
			}
			worker.put("cart", p.get("goods_id"));
			return Backend.result("0", "已加入购物车");
		case "order_done":
			String goods = worker.optString("cart");
			if (goods.isEmpty()) {
				return Backend.result("1", "购物车为空");
			}
			worker.remove("cart");
			String price = b.data.getJSONObject("goods").getString(goods);
			String tradeNo = "CZ" + System.currentTimeMillis() + b.newId();
			list(worker, "topups").put(new JSONObject().put("id", b.newId()).put("topup_id", goods)
					.put("state", "0").put("topup_time", Backend.now()).put("out_trade_no", tradeNo));
			return Backend.result("0", "订单已生成").put("goods_name", "钱包充值" + price + "元")
					.put("goods_title", "钱包充值").put("out_trade_no", tradeNo).put("order_amount", price);
		}
		return null;
	}

	/** An order's share-out: its fields plus platform_fee, margin (deposit), get_money and time. */
	static JSONObject figures(Backend b, JSONObject order) throws JSONException {
		double price = order.getDouble("w_price");
		double fee = Math.round(price * b.data.getDouble("platform_fee") * 100) / 100.0;
		double margin = Math.round(price * b.data.getDouble("margin") * 100) / 100.0;
		return Backend.pick(order, "order_id", "pay_type", "w_price", "end_time")
				.put("time", order.optString("end_time")).put("platform_fee", Backend.money(fee))
				.put("margin", Backend.money(margin)).put("get_money", Backend.money(price - fee - margin));
	}

	/** What the worker may withdraw: 厂家付款 income, less fees and deposits of 现场收费 orders and withdrawals. */
	static double withdrawal(Backend b, JSONObject worker) throws JSONException {
		double sum = 0;
		for (JSONObject order : b.ordersOf(worker.getString("id"), "6", "7")) {
			JSONObject f = figures(b, order);
			sum += order.getString("pay_type").equals("现场收费")
					? -f.getDouble("platform_fee") - f.getDouble("margin") : f.getDouble("get_money");
		}
		JSONArray drawals = list(worker, "drawals");
		for (int i = 0; i < drawals.length(); i++) {
			sum -= drawals.getJSONObject(i).getDouble("drawal");
		}
		return sum;
	}

	/** The worker's list under that key, made empty the first time. */
	static JSONArray list(JSONObject worker, String key) throws JSONException {
		if (!worker.has(key)) {
			worker.put(key, new JSONArray());
		}
		return worker.getJSONArray(key);
	}
}
