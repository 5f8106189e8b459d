package com.obvovan.yckx.config;

import com.obvovan.yckx.app.AppApplication;

import java.io.File;

/**
 * 常量: the app's own picture folders, made when first used.
 */
public class Constant {

	/** 应用程序图片目录: the camera writes its pictures here */
	public static final String FILE_PATH = folder("images").getPath();

	/** 临时文件目录 (crops, compressed copies), ending with a separator */
	public static final String TEMPORARY_FILE_PATH = folder("temp").getPath() + File.separator;

	/** 圈子图片地址: the pictures CircleMainActivity lists; the app ships none */
	public static final String[] IMAGES = {};

	private static File folder(String name) {
		// App-specific storage needs no permission; without external storage the internal one is used.
		File base = AppApplication.getInstance().getExternalFilesDir(null);
		if (base == null) {
			base = AppApplication.getInstance().getFilesDir();
		}
		File folder = new File(base, name);
		folder.mkdirs();
		return folder;
	}
}
