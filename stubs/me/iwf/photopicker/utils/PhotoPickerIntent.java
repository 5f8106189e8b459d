// Stand-in for the PhotoPicker library (jcenter only).
package me.iwf.photopicker.utils;

import android.content.Context;
import android.content.Intent;

import me.iwf.photopicker.PhotoPickerActivity;

/**
 * Stand-in for PhotoPicker's PhotoPickerIntent (me.iwf.photopicker, not on Maven Central): an
 * Intent to the picker activity; the picked paths come back under "SELECTED_PHOTOS".
 */
public class PhotoPickerIntent extends Intent {

	public PhotoPickerIntent(Context packageContext) {
		super(packageContext, PhotoPickerActivity.class);
	}

	/** The most pictures that may be picked. */
	public void setPhotoCount(int photoCount) {
		putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
	}
}
