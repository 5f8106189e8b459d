package com.obvovan.yckx.db;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsDBManager {
	/**
	 * Copies an asset into outFile, replacing any old content because the stream is opened without
	 * append. Data moves in 2048-byte chunks until read returns -1.
	 */
	public static void copyAssetsFileToFile(Context context, String assetsFileName, File outFile) throws IOException {
		InputStream myInput = context.getAssets().open(assetsFileName);
		BufferedInputStream buffInputStream = new BufferedInputStream(myInput);

		BufferedOutputStream buffOutputStream = new BufferedOutputStream(new FileOutputStream(outFile, false));
		byte[] buff = new byte[2048];
		int len;
		while ((len = buffInputStream.read(buff)) != -1) {
			buffOutputStream.write(buff, 0, len);
			buffOutputStream.flush();
		}
		buffOutputStream.close();
		buffInputStream.close();
		myInput.close();
	}
}
