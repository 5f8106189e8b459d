package com.obvovan.yckx.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvovan.yckx.config.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩: pictures are uploaded as copies at most MAX_SIDE pixels on their longest side.
 */
public class ImageCompress {
	private static final int MAX_SIDE = 1280;

	/**
	 * A JPEG copy of the picture in the temporary folder, scaled down to MAX_SIDE; when the picture
	 * can't be read, the file returned doesn't exist.
	 */
	public static File scal(String path) {
		File out = new File(Constant.TEMPORARY_FILE_PATH + System.nanoTime() + ".jpg");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return out;
		}
		float scale = MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
		}
		try {
			FileOutputStream stream = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
			stream.close();
		} catch (IOException e) {
			out.delete();
		}
		return out;
	}
}
