/*
 * Runs an Alipay payment on a worker thread and reports back through a main-thread Handler. pay
 * builds the order string and starts the worker. The handler toasts the outcome and, on success,
 * finishes the activity with result 1002.
 */
package com.king.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付
 */
public class Payment {
	private static final int SDK_PAY_FLAG = 1;
	private Activity activity;

	/**
	 * Bound to the looper of the thread that constructs Payment, so Payment must be built on the
	 * main thread for the toasts and finish to run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				// 返回结果形如 resultStatus={9000};memo={};result={...}，9000为支付成功
				if (((String) msg.obj).contains("resultStatus={9000}")) {
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
					activity.setResult(1002);
					activity.finish();
				} else {
					Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	public Payment(Activity activity) {
		this.activity = activity;
	}

	/** 在子线程中调用支付宝完成支付 */
	public void pay(String body, String subject, String price, String orderNo) {
		final String orderInfo = "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + price
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		new Thread() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment flow returns, which is why it runs on this
				// worker.
				String result = new PayTask(activity).pay(orderInfo, true);
				handler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
			}
		}.start();
	}
}
