/*
 * Reads all image rows from the device's external media store, newest modified first, and turns
 * each row into a map whose keys id, name and file hold its _ID, DISPLAY_NAME and DATA columns.
 * The constructor keeps the context's ContentResolver, which each later query uses.
 */
package com.obvovan.yckx.activity.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalDirQuery {
	private ContentResolver resolver;

	public LocalDirQuery(Context context) {
		resolver = context.getContentResolver();
	}

	public List<HashMap<String, String>> getImagesList(String path) {
		String[] projection = new String[] { Media._ID, Media.DISPLAY_NAME,
				Media.DATA, Media.SIZE };
		String[] mImageTypes = new String[] { "image/jpeg" };
		Cursor mCursor = resolver.query(
				Media.EXTERNAL_CONTENT_URI,
				projection, null, null, Media.DATE_MODIFIED + " desc");
		List<HashMap<String, String>> mageList = new ArrayList<HashMap<String, String>>();
		mageList.clear();
		// A null cursor gives back an empty list.
		if (mCursor != null) {
			mCursor.moveToFirst();
			// Each moveToNext advances one row, and stepping past the last row leaves the position
			// equal to the count, which ends the loop; a cursor with no rows ends it before the
			// first pass.
			while (mCursor.getPosition() != mCursor.getCount()) {
				HashMap<String, String> imageMap = new HashMap<String, String>();
				imageMap.put("id",
						mCursor.getString(mCursor.getColumnIndex(Media._ID)));
				imageMap.put("name", mCursor.getString(mCursor
						.getColumnIndex(Media.DISPLAY_NAME)));
				imageMap.put("file",
						mCursor.getString(mCursor.getColumnIndex(Media.DATA)));
				mageList.add(imageMap);
				mCursor.moveToNext();
			}
			mCursor.close();
		}
		return mageList;
	}
}
