/*
 * The caller's intent drives everything. initData decodes the file named in "bitmap", or finishes
 * with RESULT_CANCELED when it cannot be read. crop() later reads "outputX", "outputY", the output
 * path and "returnOriBm" from the same intent. crop works on the decoded, possibly down-sampled
 * copy kept in picture, not on the file.
 */
package com.obvovan.yckx.activity.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪: shows the picture "bitmap" and crops its largest centred area of the "outputX" x
 * "outputY" shape to that size, written as a JPEG to "output". Returns RESULT_OK with "outputPath"
 * (and "originalPath" when "returnOriBm"); cancelling returns RESULT_CANCELED.
 */
public class PhotoCropActivity extends BaseActivity {

	private Bitmap picture;
	private String source;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_photo_crop);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.rightButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				crop();
			}
		});
	}

	@Override
	protected void initData() {
		source = getIntent().getStringExtra("bitmap");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(source, options);
		// Large pictures are read at a fraction of their size, still over 1280 on the longest side.
		int side = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Example: a longest side of 5000 gives 5000/2 = 2500 ≥ 1280, so the sample size becomes
		// 2; then 5000/4 = 1250 < 1280 stops the loop, and the side is read as 2500.
		while (side / (options.inSampleSize * 2) >= 1280) {
			options.inSampleSize *= 2;
		}
		picture = source == null ? null : BitmapFactory.decodeFile(source, options);
		if (picture == null) {
			showToast("图片无法读取");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		((ImageView) findViewById(R.id.iv_crop)).setImageBitmap(picture);
	}

	private void crop() {
		// Both output sizes default to 160 when the intent leaves them out.
		int outX = getIntent().getIntExtra("outputX", 160);
		int outY = getIntent().getIntExtra("outputY", 160);
		// The scale fits the output shape inside the picture along its tighter side. Example: a
		// 2000x1000 picture cropped to 160x160 gives min(12.5, 6.25) = 6.25, an area of 1000x1000
		// starting at x 500, y 0, which is then scaled to 160x160.
		float scale = Math.min(picture.getWidth() / (float) outX, picture.getHeight() / (float) outY);
		// min keeps rounding from pushing the area past the picture's edge.
		int w = Math.min(picture.getWidth(), Math.round(outX * scale));
		int h = Math.min(picture.getHeight(), Math.round(outY * scale));
		Bitmap area = Bitmap.createBitmap(picture, (picture.getWidth() - w) / 2, (picture.getHeight() - h) / 2, w, h);
		Bitmap output = Bitmap.createScaledBitmap(area, outX, outY, true);
		File file = new File(getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT));
		// Creates any missing parent folders so that the stream can open the output file.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream stream = new FileOutputStream(file);
			output.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			stream.close();
		} catch (IOException e) {
			showToast("裁剪失败");
			return;
		}
		Intent data = new Intent();
		data.putExtra(PictureCaptureHandle.OUTPUT_PATH, file.getPath());
		if (getIntent().getBooleanExtra("returnOriBm", false)) {
			data.putExtra(PictureCaptureHandle.ORIGINAL_PATH, source);
		}
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public String setTag() {
		return null;
	}
}
