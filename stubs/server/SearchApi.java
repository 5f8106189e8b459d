// Stand-in for the app's backend (api.service.example), which can't be had here.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.StandInServer.Call;
import server.StandInServer.Endpoint;

/** Finding companies: by a key in their name (the map search), and near a point by real distance, of one service category when asked. */
class SearchApi {
	/** Page size of the key search; how far (metres) a company may be from the point to count as near. */
	static final int KEYWORDS = 20, NEAR = 5000;

	static void register(final StandInServer server) {
		final Data data = server.data;
		// KeyWords: the name and location of each company whose name holds the key.
		server.onOpen("GET", "/visitor/company-keyword", new Endpoint() {
			public Object handle(Call call) {
				String key = call.need("keywords");
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> company : data.companies) {
					if (String.valueOf(company.get("name")).contains(key)) {
						found.add(Data.record("id", company.get("id"), "name", company.get("name"), "location", company.get("location")));
					}
				}
				return VipCircleApi.page(found, call, KEYWORDS);
			}
		});
		// CompanyDetailResponse of each company within NEAR metres of lat/lng, the nearest first.
		server.onOpen("GET", "/visitor/company-lbs", new Endpoint() {
			public Object handle(Call call) {
				final double lat = Double.parseDouble(call.need("lat")), lng = Double.parseDouble(call.need("lng"));
				String cate = call.get("serviceCate");
				List<Map<String, Object>> near = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> company : data.companies) {
					if (distance(company, lat, lng) <= NEAR && (cate == null || cate.equals(company.get("serveiceCate")))) {
						near.add(ShopApi.view(data, company, null));
					}
				}
				Collections.sort(near, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
					}
				});
				return near;
			}
		});
	}

	/** Metres (great circle) from a company's location [lng, lat] to the point. */
	static double distance(Map<String, Object> company, double lat, double lng) {
		String[] location = (String[]) company.get("location");
		double lat1 = Math.toRadians(lat), lat2 = Math.toRadians(Double.parseDouble(location[1]));
		double dLng = Math.toRadians(Double.parseDouble(location[0]) - lng);
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
