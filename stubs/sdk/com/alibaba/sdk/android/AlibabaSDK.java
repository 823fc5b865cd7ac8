package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.msf.plugin.MsfService;

/**
 * Stand-in for Alibaba Baichuan's SDK (not served by any registry): init always
 * succeeds and its only service, MSF, verifies no Taobao order.
 */
public class AlibabaSDK {

	public static void asyncInit(Context context, InitResultCallback callback) {
		callback.onSuccess();
	}

	public static <T> T getService(Class<T> type) {
		// Any other type throws ClassCastException.
		return type.cast(new MsfService());
	}
}
