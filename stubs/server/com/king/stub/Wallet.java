package com.king.stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** The stand-in's wallet: balance, recharges, withdrawals, records, deposit, card and Alipay account. */
class Wallet {

	static JSONObject answer(Backend b, String php, Map<String, String> p) throws JSONException {
		return null;
	}
}
