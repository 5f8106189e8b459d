/*
 * Places shops on the test server at known coordinates with Home.shop, starts the home screen at a
 * fix, and reads the recommend popup, the map markers and the intents they start. Only shops
 * within range appear, nearest first, with distances in metres. A category search and later
 * location fixes bring new results into the list, either in a new popup or in the one already
 * showing.
 */
package com.obvovan.yckx.framgent;

import static com.obvovan.yckx.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.Home;
import com.obvovan.yckx.activity.HomeActivity;
import com.obvovan.yckx.activity.mime.MessageJobsTest;
import com.obvovan.yckx.activity.near.BusinessHomeActivity;
import com.obvovan.yckx.activity.near.ClassSearchActivity;
import com.obvovan.yckx.activity.near.ServiceCateSearchActivity;
import com.obvovan.yckx.bean.response.CompanyDetailResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The near tab: the shops around the fix on the map and in a list by distance, and narrowed to a category. */
@RunWith(RobolectricTestRunner.class)
public class NearJobsTest {

	static PopupWindow popup() {
		// The latest popup the app showed; null until the near tab has shown one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static String row(ListView list, int position, int id) {
		// Builds the row without a recycled view and reads one of its texts.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The page the screen started, which must be the one expected. */
	static Intent started(Activity from, Class<?> screen) {
		// Pops the next started intent, so each call checks a new start.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void theShopsAroundShowNearestFirstAndAMarkerOrARowOpensTheShop() throws Exception {
		// around 广州 城隍庙; the third is more than 5 km off
		String far = Home.shop("13988880001", "天河洗车", 23.1350, 113.2700, "洗车");
		// Two shops within range of the fix; the one added next lies beyond the radius.
		String near = Home.shop("13988880002", "越秀美容", 23.1300, 113.2650, "汽车美容");
		Home.shop("13988880003", "番禺洗车", 22.9370, 113.3840, "洗车");
		HomeActivity home = Home.start("23.1291,113.2644,广州市");
		waitFor(() -> popup() != null);
		ListView list = (ListView) popup().getContentView().findViewById(R.id.lv_recommend);
		// Only two of the three shops are in range, and the nearer comes first with 117m, the
		// farther with 871m.
		assertEquals(2, list.getCount());
		assertEquals("越秀美容", row(list, 0, R.id.tv_companyName));
		assertEquals("117m", row(list, 0, R.id.tv_distance));
		assertEquals("天河洗车", row(list, 1, R.id.tv_companyName));
		assertEquals("871m", row(list, 1, R.id.tv_distance));
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(near, started(home, BusinessHomeActivity.class).getStringExtra("companyId"));

		// Each marker carries its shop record as its object, so the far shop's marker is found by
		// its id.
		AMap map = ((MapView) home.findViewById(R.id.mapView)).getMap();
		// The out-of-range shop gets no marker either.
		assertEquals(2, map.getMapScreenMarkers().size());
		for (Marker marker : map.getMapScreenMarkers()) {
			if (((CompanyDetailResponse) marker.getObject()).getId().equals(far)) {
				map.performMarkerClick(marker);
			}
		}
		assertEquals(far, started(home, BusinessHomeActivity.class).getStringExtra("companyId"));
	}

	@Test
	public void aCategoryNarrowsTheShopsToIt() throws Exception {
		// around 深圳 市民中心
		String wash = Home.shop("13988880011", "福田洗车", 22.5440, 114.0590, "洗车");
		// A shop of another category right beside it, which the category must leave out.
		Home.shop("13988880012", "福田火锅", 22.5435, 114.0585, "火锅");
		HomeActivity home = Home.start("22.5431,114.0579,深圳市");
		waitFor(() -> popup() != null);
		PopupWindow all = popup();

		home.findViewById(R.id.lay_class).performClick();
		// Robolectric starts nothing by itself, so each next screen is built from the intent that
		// was started.
		ClassSearchActivity classes = Robolectric.buildActivity(ClassSearchActivity.class, started(home, ClassSearchActivity.class)).setup().get();
		GridView drive = (GridView) classes.findViewById(R.id.gv_drive);
		// The driving grid fills with five categories, the first of them car wash.
		waitFor(() -> drive.getCount() == 5);
		assertEquals("洗车", ((TextView) drive.getAdapter().getView(0, null, drive)).getText().toString());
		drive.getAdapter().getView(0, null, drive).performClick();
		ServiceCateSearchActivity washes = Robolectric.buildActivity(ServiceCateSearchActivity.class,
				started(classes, ServiceCateSearchActivity.class)).setup().get();
		assertEquals("洗车", ((TextView) washes.findViewById(R.id.tv_search)).getText().toString());
		// The category search shows its own popup in place of the first one.
		waitFor(() -> popup() != all);
		ListView list = (ListView) popup().getContentView().findViewById(R.id.lv_recommend);
		assertEquals(1, list.getCount());
		assertEquals("福田洗车", row(list, 0, R.id.tv_companyName));
		AMap map = ((MapView) washes.findViewById(R.id.mapView)).getMap();
		map.performMarkerClick(map.getMapScreenMarkers().get(0));
		assertEquals(wash, started(washes, BusinessHomeActivity.class).getStringExtra("companyId"));
	}

	/** Two later fixes a few km off, as the location client keeps reporting: the first marks the move, the second searches. */
	static void moveTo(NearFramgent near, double lat, double lng) {
		// Status 0 with "success" makes it a usable fix.
		near.onLocationChanged(new AMapLocation(lat, lng, "成都市", 0, "success"));
		near.onLocationChanged(new AMapLocation(lat, lng, "成都市", 0, "success"));
	}

	static ListView list() {
		return (ListView) popup().getContentView().findViewById(R.id.lv_recommend);
	}

	@Test
	public void eachRowShowsItsOwnBadgesAndLaterSearchesReachTheList() throws Exception {
		// around 成都 天府广场, and 高新 some 8 km south
		Home.shop("13988880021", "天府洗车", 30.6575, 104.0655, "洗车");
		Home.shop("13988880022", "春熙美容", 30.6560, 104.0780, "汽车美容");
		Home.shop("13988880023", "高新洗车", 30.5800, 104.0660, "洗车");
		// Logs in as the second shop's owner to get its id, then removes the licence from its
		// company record, so that shop lists without the licence badge.
		String owner = MessageJobsTest.user(TestServer.call("POST", "/auth/login", "{\"phone\":\"13988880022\",\"password\":\"pw\"}", null)).getId();
		TestServer.get().data.companyOf(Collections.<String, Object>singletonMap("id", owner)).remove("businessLicense");
		HomeActivity home = Home.start("30.6570,104.0650,成都市");
		waitFor(() -> popup() != null);
		assertEquals(2, list().getCount());
		assertEquals("天府洗车", row(list(), 0, R.id.tv_companyName));
		// a row handed on from the licensed shop to the one without shows no badge
		View licensed = list().getAdapter().getView(0, null, list());
		assertEquals(View.VISIBLE, licensed.findViewById(R.id.img_prove).getVisibility());
		assertEquals(View.GONE, list().getAdapter().getView(1, licensed, list()).findViewById(R.id.img_prove).getVisibility());

		// the full list, closed by a touch outside: the next search shows it again
		popup().getContentView().findViewById(R.id.btn_push).performClick();
		popup().getContentView().findViewById(R.id.btn_push).performClick();
		// The popup left after the two taps is dismissed directly, as a touch outside would.
		PopupWindow full = popup();
		full.dismiss();
		NearFramgent near = null;
		// Finds the near fragment among the home's fragments so fixes can be fed to it.
		for (Fragment page : home.getSupportFragmentManager().getFragments()) {
			if (page instanceof NearFramgent) {
				near = (NearFramgent) page;
			}
		}
		// About 8 km south, only the 高新 shop is in range.
		moveTo(near, 30.5810, 104.0650);
		// A new popup has to show after the one that was dismissed.
		waitFor(() -> popup() != full && popup().isShowing());
		assertEquals(1, list().getCount());
		assertEquals("高新洗车", row(list(), 0, R.id.tv_companyName));
		// back while it shows: the list shown lists the new search
		PopupWindow shown = popup();
		// Moving back while this popup still shows: the same popup gets the two-row list.
		moveTo(near, 30.6570, 104.0650);
		waitFor(() -> list().getCount() == 2);
		assertEquals(shown, popup());
		assertEquals("天府洗车", row(list(), 0, R.id.tv_companyName));
	}
}
