/*
 * Robolectric tests of the car screens, run against TestServer, reusing user and returnTo from
 * AddressJobsTest. To add a car, the manager opens the brand list grouped by letter, a brand opens
 * the edit screen, and the result goes back to the brand list and then to the manager, which
 * reloads. Other tests edit and delete a car that was created through the API. They also check
 * that empty fields are refused and that an update the server rejects leaves the edit screen open.
 * shows compares each list row, formatted as "brand plate colour", with the expected cars.
 */
package com.obvovan.yckx.activity.mime;

import static com.obvovan.yckx.TestServer.waitFor;
import static com.obvovan.yckx.activity.mime.AddressJobsTest.returnTo;
import static com.obvovan.yckx.activity.mime.AddressJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.BaseActivity;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** My cars: list, add through the brand list, edit, delete, from CarManagerActivity.luanch. */
@RunWith(RobolectricTestRunner.class)
public class CarJobsTest {

	static CarManagerActivity manager() {
		final TestServer.Host host = TestServer.host();
		return TestServer.launch(host, new Runnable() {
			public void run() {
				CarManagerActivity.luanch(host, false);
			}
		}, CarManagerActivity.class);
	}

	/**
	 * Returns whatever screen of the given class the view's click starts.
	 */
	static <A extends BaseActivity> A tap(BaseActivity from, final View view, Class<A> screen) {
		return TestServer.launch(from, new Runnable() {
			public void run() {
				view.performClick();
			}
		}, screen);
	}

	/** The cars the list shows, as "brand plate colour" a row. */
	static Callable<Boolean> shows(final Activity a, final String... cars) {
		return new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) a.findViewById(R.id.listview);
				if (list.getVisibility() != View.VISIBLE || list.getChildCount() != cars.length) {
					return false;
				}
				for (int i = 0; i < cars.length; i++) {
					View row = list.getChildAt(i);
					// Joins a row's three texts with single spaces, for example "宝马 京A12345 白色".
					String text = ((TextView) row.findViewById(R.id.carName)).getText() + " " + ((TextView) row.findViewById(R.id.cardNo)).getText()
							+ " " + ((TextView) row.findViewById(R.id.carColor)).getText();
					if (!cars[i].equals(text)) {
						return false;
					}
				}
				return true;
			}
		};
	}

	static void fill(Activity edit, String plate, String color) {
		((EditText) edit.findViewById(R.id.ev_carPlate)).setText(plate);
		((EditText) edit.findViewById(R.id.ev_color)).setText(color);
		// Taps save right after typing, so any check of the fields happens on this click.
		edit.findViewById(R.id.rightButton).performClick();
	}

	@Test
	public void addACarThroughTheBrandList() throws Exception {
		user("13960000011");
		final CarManagerActivity manager = manager();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The lay_null block becomes visible for an empty garage.
				return manager.findViewById(R.id.lay_null).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("你的车库还是空空如也～", ((TextView) manager.findViewById(R.id.tv_txt)).getText().toString());

		CarBrandActivity brand = tap(manager, manager.findViewById(R.id.tv_do), CarBrandActivity.class);
		// The brand list is the first child of letterListView. Rows are read from its adapter
		// rather than its child views, so rows below the screen count too.
		ListView brands = (ListView) ((ViewGroup) brand.findViewById(R.id.letterListView)).getChildAt(0);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < brands.getAdapter().getCount(); i++) {
			// Each adapter item is a NameValuePair whose value is either a letter heading or a
			// brand name.
			rows.add(((NameValuePair) brands.getAdapter().getItem(i)).getValue());
		}
		// A-Z groups by the pinyin initial; 长 reads chang, Latin names go by their letter.
		assertEquals(Arrays.asList("A", "奥迪", "B", "宝马", "保时捷"), rows.subList(0, 5));
		// Takes the C heading and the next three entries: both brands starting with 长, then the D
		// heading.
		assertEquals(Arrays.asList("C", "长安", "长城", "D"), rows.subList(rows.indexOf("C"), rows.indexOf("C") + 4));
		assertEquals("Jeep", rows.get(rows.indexOf("J") + 1));
		// No brand falls outside A-Z, so no "#" group is shown.
		assertFalse(rows.contains("#"));

		// Child 3 is "宝马", the fourth row after A, 奥迪 and B; this only holds while the list is
		// scrolled to the top, where child and adapter positions agree.
		CarInfoEditActivity edit = tap(brand, brands.getChildAt(3), CarInfoEditActivity.class);
		assertEquals("宝马", ((TextView) edit.findViewById(R.id.tv_brand)).getText().toString());
		fill(edit, "京A12345", "白色");
		// The results go back in order, edit screen to brand list and then brand list to manager,
		// before the manager shows the new car.
		returnTo(brand, edit);
		returnTo(manager, brand);
		waitFor(shows(manager, "宝马 京A12345 白色"));
	}

	@Test
	public void editThenDeleteACar() throws Exception {
		String token = user("13960000012");
		TestServer.call("PUT", "/garage/car", "{\"brandName\":\"奥迪\",\"carPlate\":\"沪B1\",\"color\":\"黑色\"}", token);
		CarManagerActivity manager = manager();
		waitFor(shows(manager, "奥迪 沪B1 黑色"));

		ListView list = (ListView) manager.findViewById(R.id.listview);
		// Tapping the row itself opens the edit screen with that car's plate already filled in.
		CarInfoEditActivity edit = tap(manager, list.getChildAt(0), CarInfoEditActivity.class);
		assertEquals("沪B1", ((EditText) edit.findViewById(R.id.ev_carPlate)).getText().toString());
		fill(edit, "沪B2", "红色");
		returnTo(manager, edit);
		waitFor(shows(manager, "奥迪 沪B2 红色"));

		edit = tap(manager, list.getChildAt(0), CarInfoEditActivity.class);
		// Deleting closes the edit screen; once its result reaches the manager the empty state
		// shows again.
		edit.findViewById(R.id.tv_delete).performClick();
		returnTo(manager, edit);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return manager.findViewById(R.id.lay_null).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void emptyFieldsAndFailedSavesKeepTheScreen() throws Exception {
		String token = user("13960000013");
		TestServer.call("PUT", "/garage/car", "{\"brandName\":\"奥迪\",\"carPlate\":\"沪C1\",\"color\":\"黑色\"}", token);
		CarManagerActivity manager = manager();
		waitFor(shows(manager, "奥迪 沪C1 黑色"));
		final CarInfoEditActivity edit = tap(manager, ((ListView) manager.findViewById(R.id.listview)).getChildAt(0), CarInfoEditActivity.class);

		// An empty plate is refused; a colour of one space is refused as well, so blanks count as
		// empty.
		fill(edit, "", "黑色");
		assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
		fill(edit, "沪C1", " ");
		assertEquals("请输入车身颜色", ShadowToast.getTextOfLatestToast());

		// The car is gone from the server meanwhile: the update fails and the screen stays.
		String id = TestServer.call("GET", "/garage/cars", null, token).replaceAll(".*\"id\":\"([^\"]+)\".*", "$1");
		// The car is deleted through the API, so the screen's update of it fails.
		TestServer.call("DELETE", "/garage/car?id=" + id, null, token);
		fill(edit, "沪C2", "黑色");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "操作失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(edit.isFinishing());
	}
}
