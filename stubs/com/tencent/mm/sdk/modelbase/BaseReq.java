// Stand-in for the WeChat pay SDK (billing: answers unpaid unless a test says paid).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's BaseReq (legacy com.tencent.mm.sdk, libammsdk.jar; not on Maven
 * Central): a request the app sends to WeChat.
 */
public abstract class BaseReq {
	public String transaction;
	public String openId;

	public abstract int getType();

	/** Whether the request holds all WeChat needs; IWXAPI.sendReq sends nothing otherwise. */
	public abstract boolean checkArgs();

	public void toBundle(Bundle bundle) {
		bundle.putInt("_wxapi_command_type", getType());
		bundle.putString("_wxapi_basereq_transaction", transaction);
		bundle.putString("_wxapi_basereq_openid", openId);
	}

	public void fromBundle(Bundle bundle) {
		transaction = bundle.getString("_wxapi_basereq_transaction");
		openId = bundle.getString("_wxapi_basereq_openid");
	}
}
