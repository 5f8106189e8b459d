/*
 * Shows the way to one company. The CompanyDetailResponse in the intent supplies the name, the
 * address and the end point, which gets a marker and centres the camera. The start point is read
 * from the global session values "Lat" and "Lng". The distance is the straight line AMapUtils
 * computes between the two points, formatted by StringUtils.formatDistance.
 */
package com.obvovan.yckx.activity.near.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.response.CompanyDetailResponse;
import com.obvovan.yckx.util.GlobalGUIServicerUtil;
import com.obvovan.yckx.util.StringUtils;

/**
 * 到店导航: the way from the start point the callers stored (session "Lat"/"Lng") to the company,
 * both ends marked on the map, with the distance between them.
 */
public class NativeLocationActivity extends BaseActivity {
	private MapView mapView;
	private CompanyDetailResponse company;

	public static void luanch(BaseActivity activity, CompanyDetailResponse company) {
		Intent intent = new Intent();
		intent.putExtra("company", company);
		intent.setClass(activity, NativeLocationActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_native_location);
		mapView = (MapView) findViewById(R.id.mapView);
		// The MapView gets onCreate with the saved state before initData calls getMap.
		mapView.onCreate(savedInstanceState);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		((TextView) findViewById(R.id.centerTitle)).setText("到店导航");
		findViewById(R.id.lay_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		company = (CompanyDetailResponse) getIntent().getSerializableExtra("company");
		((TextView) findViewById(R.id.tv_companyName)).setText(company.getName());
		((TextView) findViewById(R.id.tv_address)).setText(company.getAddress());
		AMap aMap = mapView.getMap();
		// Location is stored longitude first.
		LatLng end = new LatLng(Double.parseDouble(company.getLocation()[1]), Double.parseDouble(company.getLocation()[0]));
		aMap.addMarker(new MarkerOptions().position(end));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(end, 15));
		TextView tv_distance = (TextView) findViewById(R.id.tv_distance);
		try {
			// Joining with "" turns a missing session value into the text "null", which
			// parseDouble rejects with NumberFormatException, so it lands in the catch below.
			LatLng start = new LatLng(Double.parseDouble("" + GlobalGUIServicerUtil.getGloubalServiceSession("Lat")),
					Double.parseDouble("" + GlobalGUIServicerUtil.getGloubalServiceSession("Lng")));
			aMap.addMarker(new MarkerOptions().position(start));
			// calculateLineDistance gives the straight-line distance in metres, which
			// formatDistance then turns into text.
			tv_distance.setText("距您" + StringUtils.formatDistance(AMapUtils.calculateLineDistance(start, end)));
		} catch (NumberFormatException e) {
			// no fix stored yet
			tv_distance.setText("暂未定位");
		}
	}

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
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public String setTag() {
		return getClass().getSimpleName();
	}
}
