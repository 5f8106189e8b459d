package com.obvovan.yckx.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;

/**
 * 图片工具
 */
public class BitmapUtil {

	/** 截屏: the page as it is drawn now; null while it has no size yet. */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	// Shop and product pages: the banner's height, the praise page's blurred background.
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** The picture kept at path; null when there is none. */
	public static Bitmap getLoacalBitmap(String path) {
		return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
	}

	/** 高斯模糊 (near enough): a box blur of the given radius across, then down. */
	public static Bitmap fastblur(Bitmap source, int radius) {
		int w = source.getWidth(), h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		pixels = blur(blur(pixels, w, h, radius, 1, w), w, h, radius, w, 1);
		Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, w, 0, 0, w, h);
		return blurred;
	}

	/** Averages each pixel with radius neighbours along a line (step apart; lines start line apart). */
	private static int[] blur(int[] in, int w, int h, int radius, int step, int line) {
		int[] out = new int[in.length];
		int length = step == 1 ? w : h, lines = step == 1 ? h : w;
		for (int l = 0; l < lines; l++) {
			for (int i = 0; i < length; i++) {
				int[] sum = new int[4];
				int n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
					int c = in[l * line + k * step];
					for (int b = 0; b < 4; b++) {
						sum[b] += (c >>> (b * 8)) & 0xFF;
					}
				}
				int c = 0;
				for (int b = 0; b < 4; b++) {
					c |= (sum[b] / n) << (b * 8);
				}
				out[l * line + i * step] = c;
			}
		}
		return out;
	}
}
