/*
 * Robolectric tests of LookImgsActivity, which pages through an order line's pictures and titles
 * each page "position/count". The first test writes three local JPEGs of known size, starts the
 * viewer at index 1 and pages forward. It checks that a loaded picture replaces the placeholder,
 * that the pictures come back after the screen is recreated, and that the back button finishes the
 * screen. The second test uploads two JPEGs to the TestServer with XUtilsImgUp and parses the JSON
 * reply into Pictures. It then checks that the viewer fetches those pictures from the server. A
 * drawable's intrinsic width, 90 or 70, shows which image is on the page.
 */
package com.obvovan.yckx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.photo.MediaImages;
import com.obvovan.yckx.bean.response.OrderLineBean;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.widget.photoview.HackyViewPager;
import com.obvovan.yckx.config.RelationType;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.XUtilsImgUp;
import com.obvovan.yckx.widget.photoview.PhotoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The picture viewer pages through an order line's pictures. */
@RunWith(RobolectricTestRunner.class)
public class LookImgsActivityTest {

	/**
	 * Gives each test a fresh directory for its generated JPEGs, removed when the test ends.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void pagesThroughThePictures() throws Exception {
		final OrderLineBean line = new OrderLineBean();
		List<Pictures> pictures = new ArrayList<Pictures>();
		// Each picture gets its own file, 90 by 60 pixels, so a drawable 90 wide can only be a
		// loaded picture and never the 48px placeholder.
		for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
			Pictures picture = new Pictures();
			picture.setPath(MediaImages.jpeg(new File(dir.getRoot(), name), 90, 60));
			pictures.add(picture);
		}
		line.setPictures(pictures);
		final TestServer.Host host = TestServer.host();
		// Starting at index 1 of 3 makes the title "2/3", because it shows the 1-based position
		// over the count.
		LookImgsActivity.luanch(host, line, 1, false);
		// luanch only queues the intent on the host, so the test takes that intent from the shadow
		// and builds the activity from it; setup drives create, start and resume.
		ActivityController<LookImgsActivity> controller = Robolectric.buildActivity(LookImgsActivity.class,
				shadowOf(host).getNextStartedActivity()).setup();
		LookImgsActivity look = controller.get();
		HackyViewPager pager = (HackyViewPager) look.findViewById(R.id.hackyViewPager);
		TextView title = (TextView) look.findViewById(R.id.tv_title);
		assertEquals("2/3", title.getText().toString());
		assertEquals(1, pager.getCurrentItem());
		// The pager's first child is a page container whose first child is the PhotoView; these
		// casts depend on that layout.
		final PhotoView page = (PhotoView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
		// The picture replaces the 48px placeholder once loaded.
		TestServer.waitFor(() -> page.getDrawable().getIntrinsicWidth() == 90);

		// Moving to index 2 updates the title to "3/3" at once, without waiting.
		pager.setCurrentItem(2);
		assertEquals("3/3", title.getText().toString());
		// the phone turned: the pages come back with their pictures
		look = controller.recreate().get();
		final PhotoView again = (PhotoView) ((ViewGroup) ((HackyViewPager) look.findViewById(R.id.hackyViewPager)).getChildAt(0)).getChildAt(0);
		TestServer.waitFor(() -> again.getDrawable().getIntrinsicWidth() == 90);
		look.findViewById(R.id.btn_back).performClick();
		assertTrue(look.isFinishing());
	}

	@Test
	public void uploadedPicturesComeFromTheImageBase() throws Exception {
		final TestServer.Host host = TestServer.host();
		// The token that TestServer.account returns is stored under "token" so that the upload is
		// sent as this account.
		SharedPreferenceUtil.getInstance(host).putString("token", TestServer.account("13800000410", "pw"));
		List<File> files = new ArrayList<File>();
		for (String name : new String[]{"a.jpg", "b.jpg"}) {
			files.add(new File(MediaImages.jpeg(new File(dir.getRoot(), name), 70, 40)));
		}
		// A one-element array lets the anonymous callback hand back a value; both callbacks fill
		// it, so the wait also ends when the upload fails.
		final String[] reply = new String[1];
		XUtilsImgUp.UpImg(files, RelationType.orderLine.toString(), new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> info) {
				reply[0] = info.result;
			}

			public void onFailure(HttpException error, String msg) {
				reply[0] = msg;
			}
		}, false);
		TestServer.waitFor(() -> reply[0] != null);
		final OrderLineBean line = new OrderLineBean();
		// The anonymous TypeToken subclass keeps the generic type List<Pictures> so that Gson
		// builds Pictures objects rather than maps.
		line.setPictures(new Gson().<List<Pictures>>fromJson(reply[0], new TypeToken<List<Pictures>>() {
		}.getType()));
		assertEquals(2, line.getPictures().size());

		// Pictures with an id are fetched from the server.
		LookImgsActivity look = TestServer.launch(host, () -> LookImgsActivity.luanch(host, line, 0, false), LookImgsActivity.class);
		HackyViewPager pager = (HackyViewPager) look.findViewById(R.id.hackyViewPager);
		assertEquals("1/2", ((TextView) look.findViewById(R.id.tv_title)).getText().toString());
		// Page child 1 must end up holding the uploaded 70-pixel-wide picture once the server
		// delivers it.
		final PhotoView page = (PhotoView) ((ViewGroup) pager.getChildAt(1)).getChildAt(0);
		TestServer.waitFor(() -> page.getDrawable().getIntrinsicWidth() == 70);
	}
}
