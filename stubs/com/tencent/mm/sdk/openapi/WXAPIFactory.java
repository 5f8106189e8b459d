// Stand-in for the WeChat pay SDK (billing: answers unpaid unless a test says paid).
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory (legacy com.tencent.mm.sdk, libammsdk.jar; not on Maven
 * Central), a billing stand-in: no WeChat app exists here. sendReq(PayReq) answers the way WeChat
 * does: later, on the main looper, it starts <the app's package>.wxapi.WXPayEntryActivity with a
 * PayResp in the intent, which handleIntent reads back and hands to the activity's onResp. The
 * answer is unpaid (user cancelled) unless a test sets payErrCode.
 */
public class WXAPIFactory {
	private static final String TAG = "WXAPIFactory";

	/**
	 * errCode of the answer to a PayReq: ERR_USER_CANCEL (unpaid) unless a test sets it. Only test
	 * code sets this (ERR_OK = paid); no main code does.
	 */
	public static volatile int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context.getApplicationContext(), appId);
	}

	private static class Api implements IWXAPI {
		private final Context context;
		private final Handler main = new Handler(Looper.getMainLooper());
		private String appId;

		Api(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq) || !req.checkArgs()) {
				Log.w(TAG, "sendReq: not a complete pay request");
				return false;
			}
			PayReq pay = (PayReq) req;
			PayResp resp = new PayResp();
			resp.errCode = payErrCode;
			resp.transaction = pay.transaction;
			resp.openId = pay.openId;
			resp.prepayId = pay.prepayId;
			resp.extData = pay.extData;
			Bundle bundle = new Bundle();
			resp.toBundle(bundle);
			final Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			main.post(new Runnable() {
				@Override
				public void run() {
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Log.w(TAG, "no WXPayEntryActivity in " + context.getPackageName() + " (app " + appId + ")");
					}
				}
			});
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent == null ? null : intent.getExtras();
			if (extras == null || !extras.containsKey("_wxapi_baseresp_errcode")) {
				return false;
			}
			if (extras.getInt("_wxapi_command_type") != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			handler.onResp(new PayResp(extras));
			return true;
		}
	}
}
