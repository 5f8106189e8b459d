/*
 * Shows a short toast, but only when StringUtils.isEmpty does not reject the text.
 */
package com.obvovan.yckx.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 
 * @describe 吐司管理类
 */
public class ToastUtil {

	public static void showToast(Context ctx, String txt) {
		if (!StringUtils.isEmpty(txt)) {
			Toast.makeText(ctx, txt, Toast.LENGTH_SHORT).show();
		}
	}

}
