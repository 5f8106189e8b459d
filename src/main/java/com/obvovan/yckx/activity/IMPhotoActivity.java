package com.obvovan.yckx.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.obvovan.yckx.R;

import io.rong.imkit.tools.PhotoFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class IMPhotoActivity extends BaseActivity {
	PhotoFragment mPhotoFragment;
	Uri mUri;
	Uri mDownloaded;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.de_ac_photo);
		initUI();
	}

	@Override
	protected void initUI() {
		mPhotoFragment = (PhotoFragment) getSupportFragmentManager().findFragmentById(R.id.photo_fragment);
		Uri uri = getIntent().getParcelableExtra("photo");
		Uri thumbUri = getIntent().getParcelableExtra("thumbnail");
		mUri = uri;
		if (uri != null) {
			mPhotoFragment.initPhoto(uri, thumbUri, new PhotoFragment.PhotoDownloadListener() {

				@Override
				public void onDownloaded(Uri uri) {
					mDownloaded = uri;
				}

				@Override
				public void onDownloadError() {

				}
			});
		}

		findViewById(R.id.iv_down).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Saving is ignored until the photo fragment reports a downloaded local file.
				if (mDownloaded == null) {
					return;
				}
				File path = Environment.getExternalStorageDirectory();
				File storageDir = new File(path, "RongCloud/Image");
				if (!storageDir.exists()) {
					storageDir.mkdirs();
				}
				File fromfile = new File(mDownloaded.getPath());
				// The saved name is the cached file's name plus ".jpg" in RongCloud/Image. If that
				// file already exists, success is reported without copying again.
				String filename = fromfile.getName() + ".jpg";
				final File file = new File(storageDir.getAbsolutePath(), filename);

				if (file.exists()) {
					showToast("文件保存成功");
				} else {
					copyFile(fromfile.getAbsolutePath(), file.getAbsolutePath());
				}
			}
		});
	}

	@Override
	protected void initData() {

	}

	/**
	 * Copies in fixed-size chunks. Any exception shows the error toast and returns before the
	 * success toast.
	 */
	public void copyFile(String oldPath, String newPath) {
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; // 字节数 文件大小
					System.out.println(bytesum);
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
			}

		} catch (Exception e) {
			showToast("文件保存出错");
			e.printStackTrace();
			return;
		}
		showToast("文件保存成功");
	}

	@Override
	public String setTag() {
		return IMPhotoActivity.class.getSimpleName();
	}
}
