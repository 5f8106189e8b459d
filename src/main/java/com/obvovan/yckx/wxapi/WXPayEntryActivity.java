package com.obvovan.yckx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvovan.yckx.activity.near.PayHomeActivity;
import com.obvovan.yckx.util.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果: WeChat opens this page with its answer. A paid answer goes back to PayHomeActivity
 * under its "wx" extra, which closes the payment as paid; any other is shown as a failure.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Intent intent = new Intent(this, PayHomeActivity.class);
			intent.putExtra("wx", "wx");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			ToastUtil.showToast(this, "支付失败");
		}
	}
}
