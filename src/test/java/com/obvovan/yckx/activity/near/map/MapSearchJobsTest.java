/*
 * Robolectric tests for the map search screen and the result screen it opens. Before each test,
 * the device's position and city are put into the GlobalGUIServicerUtil session. Shops are created
 * through BusinessAccount and then given a name and a location in the server's company map. Keys
 * go in through the editor's search action, and picked rows start result pages that the test
 * builds from the captured intent. The map's markers and the popup window are then read back. The
 * search history lives in DBRead, so it carries over from one launch of the search screen to the
 * next within a test.
 */
package com.obvovan.yckx.activity.near.map;

import static com.obvovan.yckx.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.near.BusinessHomeActivity;
import com.obvovan.yckx.activity.user.business.BusinessAccount;
import com.obvovan.yckx.bean.MapSearchResult;
import com.obvovan.yckx.db.DBRead;
import com.obvovan.yckx.util.GlobalGUIServicerUtil;
import com.obvovan.yckx.util.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Map search: places and shops by a key, the history, and the shops near the chosen point on the map. */
@RunWith(RobolectricTestRunner.class)
public class MapSearchJobsTest {
	/**
	 * A fresh host for each test, set in where().
	 */
	private TestServer.Host host;

	@Before
	public void where() {
		host = TestServer.host();
		// the own position, as the near page keeps it before it opens the search: 世纪公园
		GlobalGUIServicerUtil.setGloubalServiceSession("Lat", 31.2150);
		GlobalGUIServicerUtil.setGloubalServiceSession("Lng", 121.5470);
		GlobalGUIServicerUtil.setGloubalServiceSession("city", "上海市");
	}

	/** A shop of its own business account, moved to the name and place given; its id. */
	static String shop(String phone, String name, double lat, double lng) throws Exception {
		// Only the shop's id, taken from the company map.
		return (String) company(phone, name, lat, lng).get("id");
	}

	/** The same shop as the stand-in server keeps it. */
	static Map<String, Object> company(String phone, String name, double lat, double lng) throws Exception {
		// Creating the business account logs it in on its own host, so its owner id is read from
		// that host's preferences.
		BusinessAccount business = new BusinessAccount(phone);
		String owner = SharedPreferenceUtil.getInstance(business.host).getUserInfo().getId();
		// The company is looked up by its owner's id; name and location are then written into the
		// returned map, and the tests expect the server to report them.
		Map<String, Object> company = TestServer.get().data.companyOf(Collections.<String, Object>singletonMap("id", owner));
		company.put("name", name);
		// Longitude comes before latitude in the stored location.
		company.put("location", new String[]{String.valueOf(lng), String.valueOf(lat)});
		return company;
	}

	SearcherMapActivity search() {
		return TestServer.launch(host, () -> SearcherMapActivity.luanch(host), SearcherMapActivity.class);
	}

	static void submit(SearcherMapActivity search, String key) {
		EditText edit = (EditText) search.findViewById(R.id.ev_search);
		edit.setText(key);
		// The search action runs the search the way the keyboard's search key would.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	static String row(ListView list, int position, int id) {
		// Builds a new row with a null convertView and reads one text view from it; positions here
		// are plain adapter positions.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Picks a row and opens the page it starts. */
	static <A extends Activity> A pick(Activity from, ListView list, int position, Class<A> screen) {
		// Clicks with a null view and uses the position as the id as well.
		list.performItemClick(null, position, position);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The screen is built from the intent the click started and run through setup, so it is
		// created and resumed.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void aKeyListsShopsThenPlacesAndThePickedOneJoinsTheHistory() throws Exception {
		// A shop whose name holds the key, so the search finds it as well as places.
		shop("13980000001", "人民洗车", 31.2400, 121.4900);
		SearcherMapActivity search = search();
		ListView history = (ListView) search.findViewById(R.id.lv_search);
		assertEquals(0, history.getCount());
		submit(search, "人民");
		ListView found = (ListView) search.findViewById(R.id.listView);
		// The shop comes before the place among the two results.
		waitFor(() -> found.getCount() == 2);
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals("人民洗车", row(found, 0, R.id.poititle));
		assertEquals("人民广场", row(found, 1, R.id.poititle));
		// Each pick also adds the picked row to the history.
		SearchMapResultActivity result = pick(search, found, 1, SearchMapResultActivity.class);
		assertEquals("人民广场", ((TextView) result.findViewById(R.id.tv_search)).getText().toString());
		// Picking the shop and then the place again leaves each of them in the history once, with
		// the place latest.
		pick(search, found, 0, SearchMapResultActivity.class);
		pick(search, found, 1, SearchMapResultActivity.class);

		// the latest first, each place once; clearing empties it
		search = search();
		history = (ListView) search.findViewById(R.id.lv_search);
		assertEquals(3, history.getCount()); // two and the footer
		assertEquals("人民广场", row(history, 0, R.id.tv_Adress));
		assertEquals("人民洗车", row(history, 1, R.id.tv_Adress));
		// The stored point keeps the latitude returned by the place search, not one taken from the
		// key.
		assertEquals(31.2304, ((MapSearchResult) history.getItemAtPosition(0)).getLatitude(), 1e-9);
		result = pick(search, history, 1, SearchMapResultActivity.class);
		assertEquals("人民洗车", ((TextView) result.findViewById(R.id.tv_search)).getText().toString());
		View clear = search.findViewById(R.id.lay_clear);
		clear.performClick();
		assertEquals(1, history.getCount()); // the footer alone, hidden
		// Clearing hides the whole history block, the parent of the clear button.
		assertEquals(View.GONE, ((View) clear.getParent()).getVisibility());
		// Clearing also empties the stored history.
		assertEquals(0, DBRead.queryMapSearh().size());
	}

	@Test
	public void eachKeyShowsItsOwnResultsAndNothingFoundShowsTheEmptyView() throws Exception {
		SearcherMapActivity search = search();
		ListView found = (ListView) search.findViewById(R.id.listView);
		submit(search, "静安寺");
		waitFor(() -> found.getCount() == 1);
		submit(search, "没有这个地方");
		waitFor(() -> search.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
		// The list drops the previous key's results when nothing is found.
		assertEquals(0, found.getCount());
		// a new key hides the hint again
		submit(search, "外滩");
		waitFor(() -> found.getCount() == 1);
		assertEquals(View.GONE, search.findViewById(R.id.tv_empty).getVisibility());
		// A key of a single space counts as empty and is rejected with a toast.
		submit(search, " ");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		// a new key while the places of the one before are still being looked up: only the new key's
		shop("13980000011", "五角场洗车", 31.2990, 121.5140);
		// The shop search answers first, and the place search for the same key is still pending
		// when the next key goes in.
		submit(search, "五角场");
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long deadline = System.currentTimeMillis() + 10000;
		// Runs one main-looper task at a time and stops as soon as the shop row shows, sleeping
		// only when the looper is idle, with a 10-second limit.
		while (found.getCount() == 0 && System.currentTimeMillis() < deadline) { // the shop is in, its place search pending
			if (looper.isIdle()) {
				Thread.sleep(10);
			} else {
				looper.runOneTask();
			}
		}
		assertEquals("五角场洗车", row(found, 0, R.id.poititle));
		submit(search, "外滩");
		// Waits until the last row is the new key's place; one row in all means nothing from the
		// earlier key was added late.
		waitFor(() -> found.getCount() > 0 && "外滩".equals(row(found, found.getCount() - 1, R.id.poititle)));
		assertEquals(1, found.getCount());
	}

	SearchMapResultActivity result(MapSearchResult point) {
		// The point goes into the history and is picked as row 0 of a new search screen, so the
		// result screen gets it the same way a history pick would.
		DBRead.addMapSearch(point);
		SearcherMapActivity search = search();
		return pick(search, (ListView) search.findViewById(R.id.lv_search), 0, SearchMapResultActivity.class);
	}

	static AMap map(SearchMapResultActivity result) {
		return ((MapView) result.findViewById(R.id.mapView)).getMap();
	}

	static PopupWindow popup() {
		// The latest popup window shown anywhere in the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void theMapShowsTheShopsNearThePointNearestFirstAndAMarkerOpensItsShop() throws Exception {
		Map<String, Object> farShop = company("13980000101", "远一点的店", 31.2150, 121.5570);
		// Removing the licence from the company map makes this shop one without the badge.
		farShop.remove("businessLicense"); // no licence, no badge
		String far = (String) farShop.get("id");
		shop("13980000102", "近的店", 31.2160, 121.5470);
		// This shop is too far from the point and must not appear, which is why the list holds
		// two.
		shop("13980000103", "太远的店", 31.2150, 121.6100);
		SearchMapResultActivity result = result(new MapSearchResult(31.2150, 121.5470, "世纪公园"));
		// The popup with the nearby shops appears only after the shop search answers.
		waitFor(() -> popup() != null);
		assertEquals(31.2150, map(result).getCameraPosition().target.latitude, 1e-9);
		assertEquals(121.5470, map(result).getCameraPosition().target.longitude, 1e-9);
		ListView list = (ListView) popup().getContentView().findViewById(R.id.lv_recommend);
		assertEquals(2, list.getCount());
		assertEquals("近的店", row(list, 0, R.id.tv_companyName));
		// A 0.001 degree step in latitude is about 111 m, which this row shows.
		assertEquals("111m", row(list, 0, R.id.tv_distance));
		assertEquals("远一点的店", row(list, 1, R.id.tv_companyName));
		assertEquals("951m", row(list, 1, R.id.tv_distance));
		// a row handed on from a licensed shop to one without shows no badge
		View licensed = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, licensed.findViewById(R.id.img_prove).getVisibility());
		// Reusing the licensed row for the unlicensed shop must hide the badge again.
		View reused = list.getAdapter().getView(1, licensed, list);
		assertEquals(View.GONE, reused.findViewById(R.id.img_prove).getVisibility());

		List<Marker> markers = map(result).getMapScreenMarkers();
		// One marker for each shop within reach.
		assertEquals(2, markers.size());
		map(result).performMarkerClick(markers.get(1));
		Intent shopPage = shadowOf(result).getNextStartedActivity();
		assertEquals(BusinessHomeActivity.class.getName(), shopPage.getComponent().getClassName());
		// The started shop page receives the tapped marker's company id.
		assertEquals(far, shopPage.getStringExtra("companyId"));
	}

	@Test
	public void noShopNearOrNoAddressLeavesTheMapEmpty() throws Exception {
		// 虹桥火车站: an address, no shop within reach
		SearchMapResultActivity result = result(new MapSearchResult(31.1941, 121.3205, "虹桥火车站"));
		// With no shop within reach, the map ends up with no markers and no popup opens.
		waitFor(() -> map(result).getMapScreenMarkers().isEmpty());
		assertNull(popup());
		// no place of the map's within reach: no address, no search
		SearchMapResultActivity nowhere = result(new MapSearchResult(30.2741, 120.1551, "杭州"));
		waitFor(() -> "无结果".equals(ShadowToast.getTextOfLatestToast()));
		// the searched point's own marker holds no shop: a tap on it opens nothing
		List<Marker> markers = map(nowhere).getMapScreenMarkers();
		// The only marker is the searched point's own.
		assertEquals(1, markers.size());
		map(nowhere).performMarkerClick(markers.get(0));
		assertNull(shadowOf(nowhere).getNextStartedActivity());
	}
}
