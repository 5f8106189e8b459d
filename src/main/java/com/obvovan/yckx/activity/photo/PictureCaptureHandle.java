/*
 * Runs a screen with no visible content that gets a picture from the camera or the album, hands it
 * to PhotoCropActivity and returns the resulting paths to its caller. Callers build the launch
 * Intent with the static getPickPhotoFrom methods. onCreate starts the camera or picker, and
 * onActivityResult routes each result by request code to afterCamera, afterAlbum or afterCorp.
 * Those methods post either a cancel or a crop-launch message to handleMessage. The field oriPath
 * carries the working file path between these steps and is saved across recreation; success
 * finishes with RESULT_OK and the ORIGINAL_PATH and OUTPUT_PATH extras.
 */
package com.obvovan.yckx.activity.photo;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.config.Constant;
import com.obvovan.yckx.util.LogUtil;

import java.io.File;

public class PictureCaptureHandle extends BaseActivity implements Handler.Callback {
	/** 应用程序专属图片目录 */
	private static File dcimFolder = new File(Constant.FILE_PATH);
	/** 应用程序专属临时文件目录 */
	private static File tmpFolder = new File(Constant.TEMPORARY_FILE_PATH);
	/** 默认输出图片尺寸 */
	private static final int[] DEFAULT_OUTPUT_SIZE = { 160, 160 };

	/** 开启相机获取图片 */
	public static final int GET_FROM_CAMERA = 0;
	/** 从手机相册(Ablum)中获取图片 */
	public static final int GET_FROM_PHOTO = 1;

	/** 进行图片裁剪 */
	public static final int GET_FROM_CROP = 2;

	/** 参数：获得图片的途径类型，值为：GET_FROM_CAMERA，GET_FROM_PHOTO 或者 GET_FROM_CROP */
	private static final String TYPE = "type";

	/** 参数：输出文件路径，值为：[String]path */
	public static final String OUTPUT_PATH = "outputPath";

	/** 参数：获取的原始文件路径，值为：[String]path */
	public static final String ORIGINAL_PATH = "originalPath";

	/** 参数：截取文件的输出路径，值为：[String]path */
	public static final String CROP_PATH = "cropPath";

	/** 参数：获得的图片是否可以删除，值为：[boolean]true 或者 false */
	public static final String DELETABLE = "deletable";

	/**
	 * Message code handled in handleMessage alongside RESULT_CANCELED; its Message.obj carries the
	 * crop Intent.
	 */
	private static final int MSG_GO_CORP_PIC = 20001;
	
	private Handler handler;
	private Dialog pd;
	private int type;
	
	/**
	 * Holds the camera's target file, then the temp path given to the crop screen as its output,
	 * and finally the ORIGINAL_PATH that the crop screen returns.
	 */
	private String oriPath;
	private boolean returnOriBm;

	/**
	 * May be null or short; getCorpPicIntent falls back to the 160 default for each missing
	 * dimension on its own.
	 */
	private int[] outputSize;
	
	private String cropPath;
	
	private Bitmap pic;

	public static Intent getPickPhotoFromCameraIntent(Context context, boolean returnOriBm, boolean processAfterPick) {
		return getPickPhotoFromCameraIntent(context, DEFAULT_OUTPUT_SIZE, returnOriBm, processAfterPick);
	}

	public static Intent getPickPhotoFromCameraIntent(Context context, int[] outputSize, boolean returnOriBm, boolean processAfterPick) {
		// 推入相机
		Intent i = new Intent(context, PictureCaptureHandle.class);
		i.putExtra(TYPE, GET_FROM_CAMERA);
		i.putExtra("processAfterPick", processAfterPick);
		i.putExtra("outputSize", outputSize);
		i.putExtra("returnOriBm", returnOriBm);

		return i;
	}
	public static Intent getPickPhotoFromAlbumIntent(Context context, boolean returnOriBm, boolean processAfterPick) {
		return getPickPhotoFromAlbumIntent(context, DEFAULT_OUTPUT_SIZE, returnOriBm, processAfterPick);
	}
	public static Intent getPickPhotoFromAlbumIntent(Context context,int[] outputSize, boolean returnOriBm, boolean processAfterPick) {
		// 推入相册
		Intent i = new Intent(context, PictureCaptureHandle.class);
		i.putExtra(TYPE, GET_FROM_PHOTO);
		i.putExtra("processAfterPick", processAfterPick);
		i.putExtra("outputSize", outputSize);
		i.putExtra("returnOriBm", returnOriBm);
		return i;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new View(activity));
		handler = new Handler(this);
		Bundle extra = getIntent().getExtras();

		// A missing TYPE extra reads as 0, which is GET_FROM_CAMERA.
		type = extra.getInt(TYPE);
		returnOriBm = extra.getBoolean("returnOriBm");
		if(extra.containsKey("outputSize")) {
			// 输出图片大小
			outputSize = extra.getIntArray("outputSize");
		} else {
			outputSize = null;
		}
		// Recreated while the camera, album or crop screen is open: that screen's result is still to
		// come, for the path saved in onSaveInstanceState.
		if (savedInstanceState != null) {
			oriPath = savedInstanceState.getString(ORIGINAL_PATH);
			return;
		}

		// Any other type, GET_FROM_CROP included, starts nothing here.
		switch (type) {
		case GET_FROM_CAMERA:
			processCameraType();
			break;
		case GET_FROM_PHOTO:
			processAlbumType();
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept so that, after recreation, the camera and crop results are matched against the same
		// path.
		outState.putString(ORIGINAL_PATH, oriPath);
	}

	@Override
	protected void onDestroy() {
		if(pic != null && !pic.isRecycled()) {
			pic.recycle();
			pic = null;
		}
		super.onDestroy();
	}

	

	@Override
	public String setTag() {
		return null;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initUI() {

	}

	@Override
	public void finish() {
		// resCode only becomes RESULT_OK in afterCorp, so every other finish is logged as
		// cancelled or failed.
		if (resCode == RESULT_CANCELED) {
			LogUtil.i(PictureCaptureHandle.class.getSimpleName(), "操作出错或者用户取消操作");
		}
		super.finish();
	}

	private int resCode = RESULT_CANCELED;

	@Override
	public boolean handleMessage(Message msg) {
		// Any progress dialog that is still showing is closed before the message is acted on.
		if (null != pd && pd.isShowing())
			pd.dismiss();
		switch (msg.what) {
		case RESULT_CANCELED:
			setResult(RESULT_CANCELED, null);
			finish();
			break;


		case PictureCaptureHandle.MSG_GO_CORP_PIC:
			// The GET_FROM_CROP request code makes the crop screen's result reach afterCorp.
			startActivityForResult((Intent) msg.obj, PictureCaptureHandle.GET_FROM_CROP);
			break;
		}
		return false;
	}

	/**
	 * 照相
	 */
	private void processCameraType() {
		// The camera gets a new file in the app folder named by the current milliseconds, such as
		// <millis>.jpg.
		oriPath = dcimFolder.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(new File(oriPath));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("orientation", 0);
		startActivityForResult(intent, GET_FROM_CAMERA);
	}

	/**
	 * 相册
	 */
	private void processAlbumType() {
		// A temp path with no extension; for album picks it stays the crop output path, because
		// getCorpPicIntent only replaces it for the camera folder.
		oriPath = tmpFolder.getAbsolutePath() + "/" + System.currentTimeMillis();
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, GET_FROM_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK cancels the whole flow, for every request code, without looking
		// at the data.
		if (resultCode != RESULT_OK) {
			setResult(RESULT_CANCELED, null);
			finish();
			return;
		}
		switch (requestCode) {
		case GET_FROM_CAMERA:
			afterCamera(data);
			break;
		case GET_FROM_PHOTO:
			afterAlbum(data);
			break;

		case GET_FROM_CROP:
			afterCorp(data);
			break;

		default:
			setResult(RESULT_CANCELED, null);
			finish();
			break;
		}
	}

	/**
	 * 照相后处理
	 * 
	 * @param data
	 */
	private void afterCamera(Intent data) {

		String cameraPic = oriPath;
		// If the camera wrote the requested file, oriPath is used as it is and only the crop step
		// follows.
		if (null != oriPath && new File(oriPath).exists()) {
			
		} else if (null != data && null != data.getData()) {
			// 相机未写入指定文件时，从返回的Uri取路径
			cameraPic = uriToPath(data.getData());
			if (cameraPic == null) {
				Message msg = new Message();
				msg.what = RESULT_CANCELED;
				handler.sendMessage(msg);
				return;
			}
		} else {
			Message msg = new Message();
			msg.what = RESULT_CANCELED;
			handler.sendMessage(msg);
			return;

		}

		Message msg = new Message();
		msg.what = MSG_GO_CORP_PIC;
		msg.obj = getCorpPicIntent(dcimFolder, cameraPic);
		handler.sendMessage(msg);

	}

	/**
	 * 相片后处理
	 * 
	 * @param data
	 */
	private void afterAlbum(Intent data) {
		if (null == data) {
			Message msg = new Message();
			msg.what = RESULT_CANCELED;
			handler.sendMessage(msg);
			return;
		}

		String path = uriToPath(data.getData());
		// An empty, unresolvable or missing path counts as a failed pick.
		if (path == null || path.length() <= 0 || !new File(path).exists()) {// 无效的获取图片的途径，返回选择错误
			Message msg = new Message();
			msg.what = RESULT_CANCELED;
			handler.sendMessage(msg);
			return;
		}

		Message msg = new Message();
		msg.what = MSG_GO_CORP_PIC;
		// Passing tmpFolder keeps the temp oriPath from processAlbumType as the crop output.
		msg.obj = getCorpPicIntent(tmpFolder, path);
		handler.sendMessage(msg);
		return;
	}

	private void afterCorp(Intent data) {
		// A null oriPath means no path was set before the crop step and none was restored after
		// recreation.
		if(oriPath == null) {
			Message msg = new Message();
			msg.what = RESULT_CANCELED;
			handler.sendMessage(msg);
			return;
		}
		oriPath = data.getStringExtra(ORIGINAL_PATH);
		cropPath = data.getStringExtra(OUTPUT_PATH);
		// Because && binds tighter than ||, a missing crop file always cancels, while a missing
		// original file only cancels when returnOriBm is set.
		if(returnOriBm && (oriPath != null && !new File(oriPath).exists()) || !new File(cropPath).exists()) {
			Message msg = new Message();
			msg.what = RESULT_CANCELED;
			handler.sendMessage(msg);
			return;
		}
		Intent i = new Intent();
		i.putExtra(ORIGINAL_PATH, oriPath);
		i.putExtra(OUTPUT_PATH, cropPath);
		// Setting resCode first keeps finish from logging this run as cancelled.
		resCode = RESULT_OK;
		setResult(RESULT_OK, i);
		finish();
	}

	private String uriToPath(Uri uri) {
		String path = null;
		if (null != uri) {
			if (new File(uri.getPath()).exists()) {
				path = uri.getPath();
			} else {
				try {
					ContentResolver resolver = getContentResolver();
					Cursor c = resolver.query(uri, null, null, null, null);
					if (c != null && c.moveToFirst()) {
						path = c.getString(c.getColumnIndex("_data"));
					}
					c.close();
				} catch (Throwable t) {
					// Any Throwable is printed, and the method returns whatever path it had read,
					// which is null if none.
					t.printStackTrace();
				}
			}
		}
		return path;
	}

	/**
	 * 生成裁剪图片的Intent
	 * 
	 * @param folder
	 * @param path
	 */
	private Intent getCorpPicIntent(File folder, String path) {
		Intent intent = new Intent(this, PhotoCropActivity.class);
		intent.putExtra("bitmap", path);

		int width, height;
		// For example, outputSize {300} gives width 300 and height 160, and a null outputSize
		// gives 160 by 160.
		if(outputSize != null && outputSize.length >= 1) {
			width = outputSize[0];
		} else {
			width = DEFAULT_OUTPUT_SIZE[0];
		}
		if (outputSize != null && outputSize.length >= 2) {
			height = outputSize[1];
		} else {
			height = DEFAULT_OUTPUT_SIZE[1];
		}
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		
		// Camera calls pass dcimFolder, so the crop screen writes to a fresh temp file and not
		// over the camera's file in the app folder.
		if(folder.equals(dcimFolder) && !folder.equals(tmpFolder)) {
			oriPath = tmpFolder.getAbsolutePath() + "/" + System.currentTimeMillis();
		}
		// The output location is passed as a plain String path, not as a Uri.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, oriPath);
		intent.putExtra("returnOriBm", returnOriBm);
		return intent;
	}
	
}
