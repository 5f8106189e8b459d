/* Stand-in for the AMap search SDK (no AMap SDK or server here): the small place list that searches and
 * geocoding work on, in place of AMap's servers: name, address, coordinates.
 */
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Places {
	public static final List<PoiItem> ALL = new ArrayList<PoiItem>();

	static {
		add("人民广场", "上海市黄浦区人民大道", 31.2304, 121.4737);
		add("外滩", "上海市黄浦区中山东一路", 31.2400, 121.4900);
		add("陆家嘴", "上海市浦东新区陆家嘴环路", 31.2397, 121.4998);
		add("静安寺", "上海市静安区南京西路", 31.2237, 121.4456);
		add("徐家汇", "上海市徐汇区肇嘉浜路", 31.1950, 121.4370);
		add("虹桥火车站", "上海市闵行区申贵路", 31.1941, 121.3205);
		add("五角场", "上海市杨浦区淞沪路", 31.2990, 121.5140);
		add("世纪公园", "上海市浦东新区锦绣路", 31.2150, 121.5470);
	}

	private static void add(String name, String address, double latitude, double longitude) {
		ALL.add(new PoiItem(name, address, new LatLonPoint(latitude, longitude)));
	}

	/** Metres between two points (great circle), as the map's AMapUtils measures them. */
	public static double distance(LatLonPoint a, LatLonPoint b) {
		return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()), new LatLng(b.getLatitude(), b.getLongitude()));
	}

	/** Places whose name or address holds the keyword. */
	public static List<PoiItem> search(String keyword) {
		List<PoiItem> found = new ArrayList<PoiItem>();
		for (PoiItem place : ALL) {
			if (keyword != null && (place.getTitle().contains(keyword) || place.getSnippet().contains(keyword))) {
				found.add(place);
			}
		}
		return found;
	}
}
