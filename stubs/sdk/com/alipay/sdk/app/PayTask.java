package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's SDK (a billing service that can't be had here): every
 * payment answers unpaid (resultStatus 6001) unless a test itself calls
 * answerPaid(true).
 */
public class PayTask {
	private static boolean paid;

	public PayTask(Activity activity) {
	}

	/** For tests only: make the following payments answer paid or unpaid. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	/**
	 * Returns at once; Alipay's call blocks.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
