package com.obvovan.yckx.bean.response;

import com.obvovan.yckx.bean.BaseResponse;

/**
 * 微信支付预付款
 */
public class WxPrepay extends BaseResponse{
	
}
