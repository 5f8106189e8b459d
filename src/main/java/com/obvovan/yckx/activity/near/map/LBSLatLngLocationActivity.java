/*
 * Picks the user's current position as a business address. initData starts a high-accuracy AMap
 * location client. The first good fix stops the client, centres the map and marker on the fix, and
 * starts an asynchronous reverse geocode within 200 m, whose answer fills addressName. Confirming
 * returns only once addressName is set, and by then latLonPoint is set too, because the geocode
 * starts only after a fix. The MapView gets its onCreate, onResume, onPause, onSaveInstanceState
 * and onDestroy calls from the matching activity callbacks.
 */
package com.obvovan.yckx.activity.near.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.util.StringUtils;

import java.util.HashMap;

/**
 * 商家定位: locates the user, shows the address found for the fix, and on 确定 returns it to the
 * caller (request code 1) in the "json" extra: addressName, Latitude, Longitude.
 */
public class LBSLatLngLocationActivity extends BaseActivity implements AMapLocationListener,
		GeocodeSearch.OnGeocodeSearchListener {
	public static final int RequestCode = 1;
	private MapView mapView;
	private AMap aMap;
	private Marker marker;
	private TextView tv_address;
	private AMapLocationClient mlocationClient;
	private GeocodeSearch geocoderSearch;
	/**
	 * Set from the successful fix, and read when the result is built.
	 */
	private LatLonPoint latLonPoint;
	/** The address of the fix; empty until the reverse geocoding answers. */
	private String addressName;

	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, LBSLatLngLocationActivity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent, RequestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lbs_latlng_location);
		mapView = (MapView) findViewById(R.id.mapView);
		// The MapView gets onCreate with the saved state before initUI calls getMap on it.
		mapView.onCreate(savedInstanceState);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		tv_address = (TextView) findViewById(R.id.tv_address);
		aMap = mapView.getMap();
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
		// The marker is centred on its point and has no position until the first fix moves it
		// there.
		marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f));
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		findViewById(R.id.lay_return).setOnClickListener(listener);
		findViewById(R.id.tv_save).setOnClickListener(listener);
	}

	@Override
	protected void initData() {
		mlocationClient = new AMapLocationClient(this);
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mlocationClient.setLocationListener(this);
		mlocationClient.setLocationOption(option);
		mlocationClient.startLocation();
	}

	@Override
	public String setTag() {
		return null;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A failed fix does not stop the client, so a later fix can still arrive here; only a good
		// fix stops it.
		if (location == null || location.getErrorCode() != 0) {
			tv_address.setText("定位失败");
			showToast("定位失败");
			return;
		}
		mlocationClient.stopLocation();
		latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
		marker.setPosition(latLng);
		// 第二个参数表示范围多少米
		geocoderSearch.getFromLocationAsyn(new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP));
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Both 0 and 1000 count as success codes, and a formatted address must be present as well.
		if ((rCode == 0 || rCode == 1000) && result != null && result.getRegeocodeAddress() != null
				&& result.getRegeocodeAddress().getFormatAddress() != null) {
			addressName = result.getRegeocodeAddress().getFormatAddress();
			tv_address.setText(addressName);
		} else {
			tv_address.setText("无结果");
			showToast("无结果");
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_return:
				finish();
				break;
			case R.id.tv_save:
				// Until the geocode answers, confirming only shows a prompt. After a "无结果" answer
				// addressName stays empty, so confirming keeps prompting.
				if (StringUtils.isEmpty(addressName)) {
					showToast("请等待定位完成");
					return;
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("addressName", addressName);
				map.put("Latitude", latLonPoint.getLatitude());
				map.put("Longitude", latLonPoint.getLongitude());
				Intent intent = new Intent();
				// StringUtils.transMapToString turns the map into the single "json" extra; the
				// capitalised keys Latitude and Longitude are part of the result's format.
				intent.putExtra("json", StringUtils.transMapToString(map));
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// The location client is released first, then the map, both before super.
		mlocationClient.onDestroy();
		mapView.onDestroy();
		super.onDestroy();
	}
}
