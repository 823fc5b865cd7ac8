package com.alibaba.sdk.android.msf.plugin;

import android.app.Activity;

/**
 * Stand-in for Alibaba's MSF service (see AlibabaSDK): there is no Taobao here,
 * so signing off an order opens nothing and verifies nothing.
 */
public class MsfService {

	public void sign(Activity activity, String outerId, String orderIds, String tpid,
			int serviceType, int requestCode) {
	}
}
