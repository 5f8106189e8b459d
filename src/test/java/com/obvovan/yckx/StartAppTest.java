/*
 * A Robolectric test that opens the app through its launcher page with a location fix near two
 * newly registered shops. It gathers every visible text in a fixed order: first the window's
 * views, then the map's markers, then the latest popup window. It prints that list and checks that
 * the near tab is checked, that the action bar is visible and that the first shop appears before
 * the second.
 */
package com.obvovan.yckx;

import static com.obvovan.yckx.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.obvovan.yckx.activity.Home;
import com.obvovan.yckx.activity.HomeActivity;
import com.obvovan.yckx.bean.response.CompanyDetailResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): the stand-in server, the app pointed at it, a fix near two shops, and the
 * manifest's launcher page; prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void theLauncherOpensTheNearTabWithTheShopsAround() throws Exception {
		// 天安门, with two shops near it
		Home.shop("13977770001", "长安洗车", 39.9100, 116.4000, "洗车");
		Home.shop("13977770002", "王府井汽车美容", 39.9140, 116.4110, "汽车美容");
		HomeActivity home = Home.start("39.9087,116.3975,北京市");
		// The popup is read last, so the test idles the main looper until one has been shown.
		waitFor(() -> popup() != null);

		List<String> shown = new ArrayList<String>();
		texts(home.getWindow().getDecorView(), shown);
		for (Marker marker : ((MapView) home.findViewById(R.id.mapView)).getMap().getMapScreenMarkers()) {
			// Each marker carries the CompanyDetailResponse it was placed for, so its name is
			// added as a tagged entry.
			shown.add("[地图标记] " + ((CompanyDetailResponse) marker.getObject()).getName());
		}
		texts(popup().getContentView(), shown);
		System.out.println("First screen: " + home.getClass().getSimpleName() + "\n  " + String.join("\n  ", shown));
		assertTrue(((RadioButton) home.findViewById(R.id.rb_near)).isChecked());
		assertEquals(View.VISIBLE, home.findViewById(R.id.lay_actionBar).getVisibility());
		assertTrue(shown.indexOf("长安洗车") < shown.indexOf("王府井汽车美容"));
	}

	static PopupWindow popup() {
		// Robolectric's application shadow records popup windows. This returns the most recent
		// one, or null if none has been shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The texts the user sees, in order. */
	static void texts(View view, List<String> into) {
		// A hidden view is skipped together with all its children, so invisible or gone subtrees
		// add nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so blank labels don't pad the list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			into.add(((TextView) view).getText().toString());
		}
		if (view instanceof AdapterView) {
			// each row, also those below the fold
			AdapterView<?> list = (AdapterView<?>) view;
			// Reads rows through the adapter instead of the child views, so rows that are not laid
			// out are included. Passing null as convertView inflates a fresh row each time.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				texts(list.getAdapter().getView(i, null, list), into);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}
}
