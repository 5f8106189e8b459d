// Stand-in for the WeChat pay SDK (billing: answers unpaid unless a test says paid).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's IWXAPIEventHandler (legacy com.tencent.mm.sdk, libammsdk.jar; not on
 * Maven Central): what IWXAPI.handleIntent hands WeChat's requests and answers to.
 */
public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
