package com.obvovan.yckx.net;

import com.android.volley.VolleyError;
import com.obvovan.yckx.bean.CodeResponse;

/**
 * 单个请求的回调; 传入时回复只交给它
 */
public interface HttpCallBack {

	<T> void onHttpSuccess(String json, T response);

	/**
	 * response is the error body, or null when no server reply could be read.
	 */
	void onHttpError(long flag, VolleyError error, CodeResponse response);
}
