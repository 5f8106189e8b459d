// Stand-in for the RongCloud IM SDK (native code and Rong servers).
package io.rong.imkit.tools;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for RongCloud IM's photo viewer fragment (io.rong.imkit, not on Maven Central): shows a
 * picture message's thumbnail, fetches the picture into the cache folder (a local file is used as
 * it is), shows it and tells the listener the local file, or that it couldn't be had.
 */
public class PhotoFragment extends Fragment {
	private ImageView image;

	public interface PhotoDownloadListener {
		void onDownloaded(Uri uri);

		void onDownloadError();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		image = new ImageView(getActivity());
		return image;
	}

	public void initPhoto(final Uri photo, Uri thumbnail, final PhotoDownloadListener listener) {
		if (thumbnail != null && "file".equals(thumbnail.getScheme())) {
			image.setImageBitmap(BitmapFactory.decodeFile(thumbnail.getPath()));
		}
		final File cache = new File(getActivity().getCacheDir(), "rong_" + Integer.toHexString(photo.toString().hashCode()));
		new Thread(new Runnable() {
			public void run() {
				final File file = "file".equals(photo.getScheme()) ? new File(photo.getPath()) : download(photo, cache);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (file != null && file.exists()) {
							image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
							listener.onDownloaded(Uri.fromFile(file));
						} else {
							listener.onDownloadError();
						}
					}
				});
			}
		}).start();
	}

	private static File download(Uri photo, File file) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(photo.toString()).openConnection();
			if (connection.getResponseCode() != 200) {
				return null;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			return null;
		}
	}
}
