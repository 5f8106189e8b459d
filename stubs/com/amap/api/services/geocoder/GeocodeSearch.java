/* Stand-in for the AMap search SDK (no AMap SDK or server here): reverse geocoding on the place list: the
 * address of the nearest place within the query's radius (none: a null address), answered later
 * on the main looper with code 1000, as AMap answers a success.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int code);

		void onGeocodeSearched(GeocodeResult result, int code);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		PoiItem nearest = null;
		for (PoiItem place : Places.ALL) {
			double d = Places.distance(query.point, place.getLatLonPoint());
			if (d <= query.radius && (nearest == null || d < Places.distance(query.point, nearest.getLatLonPoint()))) {
				nearest = place;
			}
		}
		final RegeocodeResult result = new RegeocodeResult(nearest == null ? null : new RegeocodeAddress(nearest.getSnippet() + nearest.getTitle()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, 1000);
				}
			}
		});
	}
}
