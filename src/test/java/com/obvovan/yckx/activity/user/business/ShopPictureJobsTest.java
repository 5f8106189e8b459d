/*
 * Drives the company picture screen and the product manager list under Robolectric against
 * TestServer. The picture test seeds two uploaded pictures, with only the second in focus. It then
 * adds a picked file, deletes the first picture and reads what the screen hands back when it
 * finishes. A second launch, from the shop's page, opens the same screen for viewing only. The
 * product tests create a category and products through server posts, then work the list with
 * synthesized touches: menu builds a swipe and a tap out of touch, and rows leaves the loader's
 * footer out of the count.
 */
package com.obvovan.yckx.activity.user.business;

import static com.obvovan.yckx.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.near.ProductsActivity;
import com.obvovan.yckx.activity.photo.MediaImages;
import com.obvovan.yckx.bean.response.CompanyMainResponse;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.bean.response.ProductResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The shop's pictures and the business's product list. */
@RunWith(RobolectricTestRunner.class)
public class ShopPictureJobsTest {
	/**
	 * Gives each test a fresh folder; MediaImages.pictures writes its image files there, and the
	 * returned path is checked against its root.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Builds a fresh view from the grid's adapter rather than reading a laid-out child, so it
	 * reflects the adapter's current data even before layout.
	 */
	static View cell(CompanyPictureActivity screen, int position, int id) {
		GridView grid = (GridView) screen.findViewById(R.id.gv);
		return grid.getAdapter().getView(position, null, grid).findViewById(id);
	}

	@Test
	public void picturesAreAddedAndDeletedAndHandedBack() throws Exception {
		// Writes front.jpg at 64x64 so the later pick has a file to return; the result is expected
		// to carry this path.
		MediaImages.pictures(dir.getRoot(), 64, 64, "front.jpg");
		BusinessAccount business = new BusinessAccount("13970000801");
		Pictures a = BusinessAccount.upload(business.token), b = BusinessAccount.upload(business.token);
		CompanyMainResponse company = business.company;
		// Both pictures are listed, but only b is a focus picture, so cell 0 (a) hides its focus
		// mark and cell 1 (b) shows it.
		company.setPictures(Arrays.asList(a, b));
		company.setFocusPictures(Arrays.asList(b));
		// The caller name passed here selects the editable mode; the later launch with
		// "BusinessHomeActivity" gets the view-only one.
		CompanyPictureActivity screen = TestServer.launch(business.host,
				() -> CompanyPictureActivity.luanch(business.host, new Gson().toJson(company), "CompanyManagerActivity"), CompanyPictureActivity.class);
		assertEquals(2, ((GridView) screen.findViewById(R.id.gv)).getCount());
		assertEquals(View.GONE, cell(screen, 0, R.id.isFocus).getVisibility());
		assertEquals(View.VISIBLE, cell(screen, 1, R.id.isFocus).getVisibility());
		// a finger held on a picture opens the choice, and lifting it opens no viewer over it
		shadowOf(Looper.getMainLooper()).idle();
		View held = ((GridView) screen.findViewById(R.id.gv)).getChildAt(1).findViewById(R.id.img);
		touch(held, MotionEvent.ACTION_DOWN, 1, 1);
		// Advancing the fake clock past tap timeout plus long-press timeout plus 100 ms lets the
		// pending long press fire while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		touch(held, MotionEvent.ACTION_UP, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// No started activity shows that the lift after a long press is not also taken as a click.
		assertNull(shadowOf(screen).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// Here the save control starts the picture choice; pick answers it with image 0, which is
		// appended, so the grid grows from 2 to 3 and a stays at position 0.
		screen.findViewById(R.id.tv_save).performClick();
		MediaImages.pick(screen, 0);
		assertEquals(3, ((GridView) screen.findViewById(R.id.gv)).getCount());
		cell(screen, 0, R.id.img).performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((GridView) screen.findViewById(R.id.gv)).getCount());

		screen.finish();
		// Finishing sets result code LOAD_FILES, with the kept and the deleted pictures as JSON
		// arrays of Pictures.
		assertEquals(CompanyPictureActivity.LOAD_FILES, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		Pictures[] kept = new Gson().fromJson(result.getStringExtra("companyPics"), Pictures[].class);
		// Kept order is b, then the new picture, which is identified by its file path under the
		// temporary folder.
		assertEquals(b.getId(), kept[0].getId());
		assertEquals(dir.getRoot() + "/front.jpg", kept[1].getPath());
		assertEquals(a.getId(), new Gson().fromJson(result.getStringExtra("deletePictrue"), Pictures[].class)[0].getId());

		// opened from the shop's page the pictures are only shown
		CompanyPictureActivity shown = TestServer.launch(business.host,
				() -> CompanyPictureActivity.luanch(business.host, new Gson().toJson(company), "BusinessHomeActivity"), CompanyPictureActivity.class);
		// The company JSON still lists a and b, so the view-only screen shows both but hides the
		// save control.
		assertEquals(View.GONE, shown.findViewById(R.id.tv_save).getVisibility());
		assertEquals(2, ((GridView) shown.findViewById(R.id.gv)).getCount());
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static int rows(ListView list) {
		// Subtracts the loading footer, so 15 items plus a footer count as 15.
		return list.getCount() - list.getFooterViewsCount();
	}

	/**
	 * Down time and event time are both now and the meta state is 0. Coordinates are relative to
	 * the view. The event is recycled after dispatch.
	 */
	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Swipes the row open and taps the menu item that many places from the right end. */
	static void menu(ListView list, int row, int fromRight) {
		View child = list.getChildAt(row);
		// Uses the row's vertical middle; starting 5 px inside the list's right edge keeps the
		// press within the list.
		float y = child.getTop() + child.getHeight() / 2f, right = list.getWidth() - 5;
		// Drags 400 px leftwards in two moves, then lifts, to slide the row's menu open.
		touch(list, MotionEvent.ACTION_DOWN, right, y);
		touch(list, MotionEvent.ACTION_MOVE, right - 100, y);
		touch(list, MotionEvent.ACTION_MOVE, right - 400, y);
		touch(list, MotionEvent.ACTION_UP, right - 400, y);
		// Menu items are taken as 90 dp wide: fromRight 0 taps just inside the right end. At
		// density 1 with a 480 px list, right is 475 and fromRight 2 taps at x 295.
		float x = right - fromRight * 90 * list.getResources().getDisplayMetrics().density;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_UP, x, y);
		// Runs the click work posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theProductListOpensEditsAndDeletesByItsSwipeMenu() throws Exception {
		BusinessAccount business = new BusinessAccount("13970000901");
		// Pulls the new category's id out of the JSON reply; if the pattern does not match,
		// replaceAll leaves the whole reply.
		String cate = business.post("/cate/deal", "{\"name\":\"洗车\"}").replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		for (String name : new String[]{"精洗", "打蜡"}) {
			business.post("/products/create", "{\"name\":\"" + name + "\",\"cateId\":\"" + cate + "\",\"price\":\"50\",\"discountPrice\":\"30\","
					+ "\"discountStartTime\":\"1773100000000\",\"discountEndTime\":\"1773200000000\"}");
		}
		// Marks the second product as type "1" straight in the server data; this is the row whose
		// delete is refused below.
		TestServer.get().data.productsOf(business.company.getId()).get(1).put("type", "1");
		ProductManagerActivity manager = TestServer.launch(business.host, () -> ProductManagerActivity.luanch(business.host),
				ProductManagerActivity.class);
		ListView list = (ListView) manager.findViewById(R.id.listview);
		// Waits for at least two laid-out children as well, because the assertions read
		// getChildAt.
		waitFor(() -> rows(list) == 2 && list.getChildCount() >= 2);
		assertEquals("精洗", text(list.getChildAt(0), R.id.tv_prodcutName));
		// The row shows the original price 50 formatted as 50.0, not the discount price.
		assertEquals("原价￥50.0", text(list.getChildAt(0), R.id.tv_product_priced));

		// The third item from the right opens the ProductsActivity preview, tagged with this
		// screen as its source.
		menu(list, 0, 2);
		Intent preview = shadowOf(manager).getNextStartedActivity();
		assertEquals(ProductsActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals("ProductManagerActivity", preview.getStringExtra("from"));
		// The second item from the right opens the edit screen.
		menu(list, 0, 1);
		assertEquals(ProductEditActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
		// a car service is neither edited nor deleted here
		menu(list, 1, 0);
		assertEquals("此产品不能删除", ShadowToast.getTextOfLatestToast());
		menu(list, 0, 0);
		// After row 0 is deleted, the remaining product moves up, and the server keeps only one.
		waitFor(() -> rows(list) == 1 && "打蜡".equals(text(list.getChildAt(0), R.id.tv_prodcutName)));
		assertEquals(1, TestServer.get().data.productsOf(business.company.getId()).size());
	}

	@Test
	public void theProductListLoadsItsNextPageAtTheEnd() throws Exception {
		BusinessAccount business = new BusinessAccount("13970000902");
		String cate = business.post("/cate/deal", "{\"name\":\"洗车\"}").replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		// Seventeen products give one full first page and a second page of two.
		for (int i = 1; i <= 17; i++) {
			business.post("/products/create", "{\"name\":\"产品" + i + "\",\"cateId\":\"" + cate + "\",\"price\":\"50\","
					+ "\"discountPrice\":\"30\",\"discountStartTime\":\"1773100000000\",\"discountEndTime\":\"1773200000000\"}");
		}
		ProductManagerActivity manager = TestServer.launch(business.host, () -> ProductManagerActivity.luanch(business.host),
				ProductManagerActivity.class);
		ListView list = (ListView) manager.findViewById(R.id.listview);
		// The first page holds 15 rows.
		waitFor(() -> rows(list) == 15);
		// Selecting position 14, the last row of the first page, brings the list's end into view
		// and triggers the next page's load.
		list.setSelection(14);
		waitFor(() -> rows(list) > 15);
		assertEquals(17, rows(list));
		// Position 16 is the last product created, so rows appear in creation order.
		assertEquals("产品17", ((ProductResponse) list.getItemAtPosition(16)).getName());
	}
}
