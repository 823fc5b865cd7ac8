package com.alibaba.sdk.android.callback;

/** Stand-in for the callback of AlibabaSDK.asyncInit (see AlibabaSDK). */
public interface InitResultCallback {
	void onSuccess();

	void onFailure(int code, String message);
}
