// Stand-in for the Alipay SDK (billing: answers unpaid unless a test says paid).
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's PayTask (com.alipay.sdk; the real one needs the Alipay app or its web page
 * over the network), a billing stand-in. pay() answers in Alipay's form
 * resultStatus={...};memo={...};result={...}, unpaid (6001, user cancelled) unless a test sets
 * resultStatus. A paid answer's result is the order info with success="true", as Alipay's is.
 */
public class PayTask {
	/**
	 * Status of the answer to pay(): "6001" (user cancelled, unpaid) unless a test sets it. Only test
	 * code sets this ("9000" = paid, "8000" = being confirmed, "4000" = failed); no main code does.
	 */
	public static volatile String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** Pays the order described by payInfo; call it off the main thread, as Alipay's own blocks. */
	public String pay(String payInfo, boolean isShowPayLoading) {
		String status = resultStatus;
		String result = "9000".equals(status) ? payInfo + "&success=\"true\"" : "";
		return "resultStatus={" + status + "};memo={" + memo(status) + "};result={" + result + "}";
	}

	private static String memo(String status) {
		if ("9000".equals(status)) {
			return "";
		} else if ("8000".equals(status)) {
			return "正在处理中";
		} else if ("6001".equals(status)) {
			return "用户中途取消";
		} else if ("6002".equals(status)) {
			return "网络连接出错";
		}
		return "订单支付失败";
	}
}
