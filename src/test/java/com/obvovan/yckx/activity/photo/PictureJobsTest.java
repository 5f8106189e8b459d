/*
 * Robolectric tests of PictureCaptureHandle, WriteShareActivity's photo grid and LocalDirQuery.
 * The handle is started with an intent from its own factory methods. The test then plays the
 * camera by writing the requested file, or plays the album by answering with a MediaStore URI that
 * MediaImages serves. crop() plays PhotoCropActivity and hands its result back, and assertCropped
 * decodes only the output's bounds to check its size and that the handle finished.
 */
package com.obvovan.yckx.activity.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.BaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/** Taking, picking and cropping pictures, and the local picture list. */
@RunWith(RobolectricTestRunner.class)
public class PictureJobsTest {
	/**
	 * A fresh directory for each test's pictures, deleted by JUnit afterwards.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Runs the crop screen the handle asked for, confirms it and hands its result back. */
	static void crop(Activity parent) {
		// Idling the main looper first lets the handle post its crop request before the request is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent request = shadowOf(parent).getNextStartedActivity();
		PhotoCropActivity crop = Robolectric.buildActivity(PhotoCropActivity.class, request).setup().get();
		// The right title button confirms the crop.
		crop.findViewById(R.id.rightButton).performClick();
		shadowOf(parent).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	static PictureCaptureHandle start(Intent intent) {
		// setup creates and resumes the handle, and this is when it starts the camera or the
		// album.
		return Robolectric.buildActivity(PictureCaptureHandle.class, intent).setup().get();
	}

	static void assertCropped(PictureCaptureHandle handle, int w, int h) {
		assertEquals(Activity.RESULT_OK, shadowOf(handle).getResultCode());
		String path = shadowOf(handle).getResultIntent().getStringExtra(PictureCaptureHandle.OUTPUT_PATH);
		BitmapFactory.Options size = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the size: decodeFile then returns null but fills outWidth
		// and outHeight.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, size);
		// Compared as one "WxH" string, so a failure shows both sides at once.
		assertEquals(w + "x" + h, size.outWidth + "x" + size.outHeight);
		assertTrue(handle.isFinishing());
	}

	@Test
	public void cameraPictureIsCropped() throws Exception {
		BaseActivity host = TestServer.host();
		// The size array {200, 100} asks for a 200 x 100 crop, which assertCropped checks below.
		PictureCaptureHandle handle = start(PictureCaptureHandle.getPickPhotoFromCameraIntent(host, new int[]{200, 100}, false, true));
		Intent camera = shadowOf(handle).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes where it was asked to.
		MediaImages.jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 640, 480);
		// The camera answers with no data; the picture is found at the output path it was given.
		shadowOf(handle).receiveResult(camera, Activity.RESULT_OK, null);
		crop(handle);
		assertCropped(handle, 200, 100);
	}

	@Test
	public void albumPictureIsCropped() throws Exception {
		// One 300 x 500 picture, served by MediaImages with _id 1.
		MediaImages.pictures(dir.getRoot(), 300, 500, "a.jpg");
		PictureCaptureHandle handle = start(PictureCaptureHandle.getPickPhotoFromAlbumIntent(TestServer.host(), true, true));
		Intent album = shadowOf(handle).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		shadowOf(handle).receiveResult(album, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		crop(handle);
		// With no size given, the crop here is expected to come out square at 160.
		assertCropped(handle, 160, 160);
	}

	@Test
	public void aRecreatedPageWaitsForTheCameraItStarted() throws Exception {
		ActivityController<PictureCaptureHandle> page = Robolectric.buildActivity(PictureCaptureHandle.class,
				PictureCaptureHandle.getPickPhotoFromCameraIntent(TestServer.host(), new int[]{200, 100}, false, true)).setup();
		Intent camera = shadowOf(page.get()).getNextStartedActivity();
		// Recreating destroys and rebuilds the page; the check below shows it starts no second
		// camera.
		page.recreate();
		PictureCaptureHandle handle = page.get();
		assertNull(shadowOf(handle).getNextStartedActivity());
		MediaImages.jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 640, 480);
		// The rebuilt page still accepts the camera's answer to the request made before
		// recreation.
		shadowOf(handle).receiveResult(camera, Activity.RESULT_OK, null);
		crop(handle);
		assertCropped(handle, 200, 100);
	}

	@Test
	public void cancelledOrMissingPictureCancels() throws Exception {
		PictureCaptureHandle handle = start(PictureCaptureHandle.getPickPhotoFromCameraIntent(TestServer.host(), false, true));
		// A cancelled camera makes the handle cancel and finish.
		shadowOf(handle).receiveResult(shadowOf(handle).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(handle).getResultCode());
		assertTrue(handle.isFinishing());

		handle = start(PictureCaptureHandle.getPickPhotoFromAlbumIntent(TestServer.host(), false, true));
		shadowOf(handle).receiveResult(shadowOf(handle).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(dir.getRoot(), "gone.jpg"))));
		// Idling the looper lets the posted handling run before the result is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(handle).getResultCode());
		assertTrue(handle.isFinishing());
	}

	@Test
	public void pickedPhotosShowBeforeTheAddTile() throws Exception {
		final List<String> paths = MediaImages.pictures(dir.getRoot(), 50, 50, "p1.jpg", "p2.jpg", "p3.jpg");
		final TestServer.Host host = TestServer.host();
		WriteShareActivity share = TestServer.launch(host, () -> WriteShareActivity.luanch(host, "7"), WriteShareActivity.class);
		RecyclerView grid = (RecyclerView) share.findViewById(R.id.recycler_view);
		// An empty grid holds only the add tile.
		assertEquals(1, grid.getAdapter().getItemCount());
		// Tapping the add tile starts the picker that MediaImages.pick runs.
		tile(grid, 0).performClick();
		MediaImages.pick(share, 2, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The two picked photos plus the add tile make three tiles.
		assertEquals(3, grid.getAdapter().getItemCount());
		// The add tile stays last, after the photos.
		assertEquals(R.drawable.icon_addpic, shadowOf(((ImageView) tile(grid, 2).findViewById(R.id.iv_photo)).getDrawable()).getCreatedFromResId());
		// The first selected path is the third picture, picked first.
		assertEquals(paths.get(2), share.selectedPhotos.get(0));
	}

	static View tile(RecyclerView grid, int position) {
		// findViewHolderForAdapterPosition returns null for a position that is not laid out, so
		// this is only called for tiles on screen.
		return grid.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void localPicturesAreListed() throws Exception {
		List<String> paths = MediaImages.pictures(dir.getRoot(), 10, 10, "x.jpg", "y.jpg");
		// Reads the MediaImages rows through the app's own query; each entry maps "file", "name"
		// and "id".
		List<HashMap<String, String>> list = new LocalDirQuery(TestServer.host()).getImagesList(null);
		assertEquals(2, list.size());
		assertEquals(paths.get(1), list.get(1).get("file"));
		assertEquals("y.jpg", list.get(1).get("name"));
		// The second file's id is 2, its index plus one.
		assertEquals("2", list.get(1).get("id"));
	}
}
