/*
 * A ContentProvider registered under MediaStore's authority, so that app code querying images sees
 * exactly the files a test made. pictures() clears the static file list, registers the provider
 * and writes one red JPEG per name. query() then serves one row per file, with its 1-based place
 * in the list as _id. pick() plays the photo picker a screen started and feeds its result back to
 * that screen. The file list is static and shared, so each pictures call replaces what earlier
 * calls listed.
 */
package com.obvovan.yckx.activity.photo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

/** The device's picture store for tests: MediaStore image rows for the pictures a test makes. */
public class MediaImages extends ContentProvider {
	/**
	 * Static, so the provider instance Robolectric creates sees what pictures() filled; a file's
	 * _id is its index plus one.
	 */
	static final List<File> files = new ArrayList<File>();

	/** Makes w x h JPEGs in dir, the only pictures MediaStore lists, and returns their paths. */
	public static List<String> pictures(File dir, int w, int h, String... names) throws IOException {
		files.clear();
		// The provider is registered on every call, before the files are written.
		Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
		List<String> paths = new ArrayList<String>();
		for (String name : names) {
			files.add(new File(dir, name));
			paths.add(jpeg(new File(dir, name), w, h));
		}
		return paths;
	}

	/** Runs the picker the screen started: picks the pictures at these places of its grid, then 完成. */
	public static void pick(Activity parent, int... places) {
		Intent request = shadowOf(parent).getNextStartedActivity();
		Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, request).setup().get();
		// The picker's layout is reached by position: child 1 of the root is the grid, and child 0
		// is the button that finishes picking.
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		GridView grid = (GridView) root.getChildAt(1);
		for (int place : places) {
			// Places are picked in the order given; PictureJobsTest picks 2 then 0, so the third
			// picture is selected first.
			grid.performItemClick(null, place, place);
		}
		root.getChildAt(0).performClick();
		// Hands the picker's result code and intent to the parent as the answer to its request.
		shadowOf(parent).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	public static String jpeg(File file, int w, int h) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(Color.RED);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// The picture is compressed as JPEG at quality 90 and keeps its w x h size.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getPath();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String[] columns = {"_id", "_display_name", "_data", "_size", "date_modified"};
		// A null projection returns all five columns.
		MatrixCursor cursor = new MatrixCursor(projection == null ? columns : projection);
		for (int i = 0; i < files.size(); i++) {
			File f = files.get(i);
			// A URI ending in "media" lists every file, and one ending in a number returns only
			// that row, for example ".../media/2" gives the second file.
			if (uri.getLastPathSegment().equals("media") || uri.getLastPathSegment().equals(String.valueOf(i + 1))) {
				Object[] row = {i + 1, f.getName(), f.getPath(), f.length(), f.lastModified()};
				MatrixCursor.RowBuilder builder = cursor.newRow();
				for (String column : cursor.getColumnNames()) {
					// Each requested column is filled from its place in columns, so the row
					// follows the projection's order.
					builder.add(row[java.util.Arrays.asList(columns).indexOf(column)]);
				}
			}
		}
		return cursor;
	}

	public boolean onCreate() {
		return true;
	}

	public String getType(Uri uri) {
		return "image/jpeg";
	}

	/**
	 * Writes are ignored here: insert returns null and delete and update report no rows.
	 */
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
