/*
 * Sends image files as a multipart POST with the stored token in an Authorization header, and
 * relationType as an extra field. An empty list sends nothing and never invokes the callback.
 */
package com.obvovan.yckx.util;

import com.obvovan.yckx.app.AppApplication;
import com.obvovan.yckx.config.Config;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

/**
 *
 * 类描述：图片上传
 */
public class XUtilsImgUp {
	public static void UpImg(List<File> fileList, String relationType,
			RequestCallBack<String> requestCallBack, boolean single) {
		if (fileList.size() > 0) {
			RequestParams params = new RequestParams();
			String token = SharedPreferenceUtil.getInstance(
					AppApplication.getInstance()).getString("token");
			params.setHeader("Authorization", "token " + token);

			String url;
			// Example: one file with single=true posts field "image" to Config.UPLOAD. Two files,
			// or one file with single=false, post "images[0]", "images[1]" and so on to
			// Config.UPLOADS.
			if (fileList.size() == 1 && single) {
				url = Config.UPLOAD;
				params.addBodyParameter("image", fileList.get(0), "image/jpeg");
				
			} else {
				url = Config.UPLOADS;
				for (int i = 0; i < fileList.size(); i++) {
					params.addBodyParameter("images[" + i + "]",
							fileList.get(i), "image/jpeg");
				}
			}
			params.addBodyParameter("relationType", relationType);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
		}
	}
}
