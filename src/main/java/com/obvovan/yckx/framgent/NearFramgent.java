/*
 * Shows a map centred on the device position, fetches businesses near that position and draws each
 * one as a custom marker, while a popup at the bottom lists them. Location fixes from the AMap
 * client arrive in onLocationChanged. On the first successful fix, or whenever the update flag is
 * set, it stores firstLatLng and the city, publishes the coordinates to the global session and
 * calls searchCompany. The matching reply arrives in onHttpSuccess, which adds distances, sorts
 * the list, opens the popup, clears the map and adds one marker per business. A marker whose
 * business has a picture is added only after that picture is downloaded and cached on disk. The
 * msg list is shared by the markers, the popup adapter and the click handlers, and firstLatLng
 * supplies the position that every click handler and distance calculation uses.
 */
package com.obvovan.yckx.framgent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.HomeActivity;
import com.obvovan.yckx.activity.near.BusinessHomeActivity;
import com.obvovan.yckx.activity.near.ClassSearchActivity;
import com.obvovan.yckx.activity.near.map.NativeLocationActivity;
import com.obvovan.yckx.activity.near.map.SearcherMapActivity;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.CompanyDetailResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.GlobalGUIServicerUtil;
import com.obvovan.yckx.util.LogUtil;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.CircleImageView;
import com.obvovan.yckx.widget.shadown.ShadowProperty;
import com.obvovan.yckx.widget.shadown.ShadowViewHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Acts as the map's own location source: the map calls activate and deactivate, and each
 * successful fix reaches the blue dot through mListener.
 */
public class NearFramgent extends BaseFragment implements LocationSource,
		AMapLocationListener, AMap.OnMarkerClickListener {
	private AMap aMap;
	private MapView mapView;
	private View mView;
	private MarkerOptions markerOption;
	private UiSettings mUiSettings;
	private OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Starts true so the first successful fix runs a search. It is set true again by the locate
	 * button, by the host activity's callback and after a move of more than 1000 metres.
	 */
	private boolean update = true;
	private PublishSelectPicPopupWindow menuWindow;
	private Bundle savedInstanceState;
	/**
	 * Request id returned by getLBScompany; onHttpSuccess ignores any response whose flag differs.
	 */
	private long searchFlag;
	/**
	 * Position at which the latest search was made; it stays null until the first successful fix.
	 */
	private LatLng firstLatLng;
	private LinearLayout lay_search;
	private String companyId = "";
	/**
	 * Five placeholder colours, indexed by Random.nextInt(5) when a marker has no cached picture.
	 */
	private Drawable[] drawable_def = new Drawable[5];
	private String city = "";
	/**
	 * Counts presses of the popup's two buttons; its value mod 3 picks the next popup mode.
	 */
	private int clickNumber = 0;
	private ListView lv_recommend;
	private Marker marker;
	private MyAdapter recomendAdapter;
	/**
	 * Latest search result, replaced as a whole in onHttpSuccess and read live by the adapter, the
	 * popup height and the markers.
	 */
	private List<CompanyDetailResponse> msg = new ArrayList<CompanyDetailResponse>();
	/**
	 * Keeps showPupoWind from opening a second popup over one that is already showing.
	 */
	private boolean isShowingRecomendWindow;
	private LinearLayout lay_actionBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fra_near, null);
		// Kept because initUI hands it to mapView.onCreate, which must receive the saved state.
		this.savedInstanceState = savedInstanceState;
		initUI();
		((HomeActivity) activity)
				.setOnDismissPupoWind(new HomeActivity.OnDismissPupoWind() {

					@Override
					public void ondismiss(boolean ishow) {
						if (!ishow) {
							if (menuWindow != null) {
								menuWindow.dismiss();
								menuWindow = null;
								isShowingRecomendWindow = false;
							}
						} else {

							update = true;

						}

					}
				});
		// These fill indices 0 to 4, which match the range of Random.nextInt(5) used when drawing
		// markers.
		drawable_def[0] = getResources().getDrawable(R.color.logo1);
		drawable_def[1] = getResources().getDrawable(R.color.logo2);
		drawable_def[2] = getResources().getDrawable(R.color.logo3);
		drawable_def[3] = getResources().getDrawable(R.color.logo4);
		drawable_def[4] = getResources().getDrawable(R.color.logo5);
		return mView;
	}

	@Override
	public void initUI() {
		lay_search = (LinearLayout) mView.findViewById(R.id.lay_search);
		mapView = (MapView) mView.findViewById(R.id.mapView);
		// The MapView needs each lifecycle call forwarded to it; the matching onResume, onPause,
		// onSaveInstanceState and onDestroy calls are made below.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		aMap = mapView.getMap();
		// Must follow getMap, because it configures aMap and registers this fragment as the
		// location source.
		setUpLocationMap();
		mView.findViewById(R.id.lay_search).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Publishes the position of the last search and the city to the global
						// session before opening the map search screen.
						GlobalGUIServicerUtil.setGloubalServiceSession("Lat",
								firstLatLng.latitude);
						GlobalGUIServicerUtil.setGloubalServiceSession("Lng",
								firstLatLng.longitude);
						GlobalGUIServicerUtil.setGloubalServiceSession("city",
								city);
						SearcherMapActivity.luanch(activity);

					}
				});

		mView.findViewById(R.id.lay_class).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same coordinates as the search button, without the city, before opening
						// the category search.
						GlobalGUIServicerUtil.setGloubalServiceSession("Lat",
								firstLatLng.latitude);
						GlobalGUIServicerUtil.setGloubalServiceSession("Lng",
								firstLatLng.longitude);
						ClassSearchActivity.luanch(activity);
					}
				});

		mView.findViewById(R.id.lay_location).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only sets the flag, so the next successful fix replaces firstLatLng and
						// runs a fresh search.
						update = true;
					}
				});
		lay_actionBar = (LinearLayout) mView.findViewById(R.id.lay_actionBar);
		// Stays hidden until onLocationChanged gets its first successful fix.
		lay_actionBar.setVisibility(View.GONE);
		// Converts 1 dp to pixels with rounding for the shadow offset and radius; at density 3.0
		// it gives (int)(3.0 + 0.5) = 3 px, and at density 1.5 it gives 2 px.
		ShadowViewHelper.bindShadowHelper(new ShadowProperty().setShadowColor(
				0x77000000).setShadowDy((int) (1 * getDensity(activity) + 0.5f))
				.setShadowRadius((int) (1 * getDensity(activity) + 0.5f)),
				mView.findViewById(R.id.lay_actionBar));

	}

	/**
	 * Returns the number of pixels per dp for the context's display.
	 */
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	private void setUpLocationMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gaode_point));// 设置小蓝点的图标
		// Transparent stroke and fill hide the accuracy circle and leave only the icon.
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
		aMap.setMyLocationStyle(myLocationStyle);
		// From here the map drives the location client through activate and deactivate.
		aMap.setLocationSource(this);// 设置定位源
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示定位蓝点，设置为false表示隐藏定位蓝点并不进行定位，默认是false。
		// Zoom level 16 is applied here, again on each resume, and after each search result.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

		mUiSettings = aMap.getUiSettings();// 实例化UiSettings类
		mUiSettings.setScaleControlsEnabled(false);// 设置比例尺
		mUiSettings.setZoomControlsEnabled(false);// 设置缩放按钮
		mUiSettings.setCompassEnabled(false);// 设置指南针

		// Marker taps go to onMarkerClick, which reads the business stored on each marker.
		aMap.setOnMarkerClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public String setTag() {
		return NearFramgent.class.getSimpleName();
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		startThisLocation();
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示定位图标
				lay_actionBar.setVisibility(View.VISIBLE);
				// The position is recorded only while the flag is set, so later fixes compare
				// against the point of the last search instead of replacing it.
				if (update) {
					firstLatLng = new LatLng(amapLocation.getLatitude(),
							amapLocation.getLongitude());
					GlobalGUIServicerUtil.setGloubalServiceSession("Lat",
							firstLatLng.latitude);
					GlobalGUIServicerUtil.setGloubalServiceSession("Lng",
							firstLatLng.longitude);
					update = false;
					city = amapLocation.getCity();
					searchCompany(amapLocation.getLatitude(),
							amapLocation.getLongitude());
				} else {
					LatLng currentLocation = new LatLng(
							amapLocation.getLatitude(),
							amapLocation.getLongitude());

					// Suppose the last search was made at point A and a fix arrives 1200 m away.
					// That fix only sets update, and the search from the new point runs on the fix
					// after it.
					if (AMapUtils.calculateLineDistance(firstLatLng,
							currentLocation) > 1000) {// 两点之间的直线距离大于1000米则重新求数据

						update = true;

					}
				}

				LogUtil.d("yckx", "" + amapLocation.toString());

			} else {
				// A failed fix is only logged, and the next fix from the running client is
				// processed the same way.
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				LogUtil.e("yckx", errText);
			}
		}
	}

	private void startThisLocation() {
		// The null check makes a repeated activate reuse the running client instead of starting a
		// second one.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getActivity());
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume resets the zoom to 16 before the map view resumes.
		if (mapView != null) {
			if (aMap != null) {
				aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
			}
			mapView.onResume();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		if (mapView != null) {
			mapView.onPause();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Location is stopped before the map view is destroyed, so no fix reaches a destroyed map.
		if (mapView != null) {
			deactivate();
			mapView.onDestroy();
		}
	}

	/**
	 * Builds a marker icon by inflating a layout, filling it and taking a snapshot of it with
	 * fromView. The business is stored on the marker for onMarkerClick. Index 1 of the location
	 * array is read as latitude and index 0 as longitude.
	 */
	private void addMarkersToMapTestBata(CompanyDetailResponse lbs) {

		// A business without a location gets no marker.
		if (lbs.getLocation() == null) {
			return;
		}
		markerOption = new MarkerOptions();

		markerOption.position(new LatLng(Double.parseDouble(lbs.getLocation()[1]), Double.parseDouble(lbs
				.getLocation()[0])));

		View markView = getActivity().getLayoutInflater().inflate(
				R.layout.view_near_discovery_eche2_1, null);

		CircleImageView cv_businessImg = (CircleImageView) markView
				.findViewById(R.id.cv_businessImg);
		TextView tv_businessName = (TextView) markView
				.findViewById(R.id.tv_businessName);
		ImageView[] img_star = new ImageView[5];
		img_star[0] = (ImageView) markView.findViewById(R.id.img_star1);
		img_star[1] = (ImageView) markView.findViewById(R.id.img_star2);
		img_star[2] = (ImageView) markView.findViewById(R.id.img_star3);
		img_star[3] = (ImageView) markView.findViewById(R.id.img_star4);
		img_star[4] = (ImageView) markView.findViewById(R.id.img_star5);
		// The score is rounded up to a star count; a score of 3.2 gives ceil 4, so four stars are
		// filled, and the rest keep the layout's image.
		int orderScore = (int) Math.ceil(lbs.getAvgOrderPraiseScore());
		for (int i = 0; i < orderScore; i++) {
			img_star[i].setBackgroundResource(R.drawable.icon_star_full);
		}

		TextView tv_left = (TextView) markView.findViewById(R.id.tv_left);
		TextView tv_right = (TextView) markView.findViewById(R.id.tv_right);
		RelativeLayout lay_sale = (RelativeLayout) markView
				.findViewById(R.id.lay_sale);

		TextView tv_marker_sale_news = (TextView) markView
				.findViewById(R.id.tv_marker_sale_news);
		// The promotion banner appears only when the icon text is non-empty.
		if (!StringUtils.isEmpty(lbs.getIconInfo())) {

			tv_marker_sale_news.setText(lbs.getIconInfo());
			lay_sale.setVisibility(View.VISIBLE);
		}

		RelativeLayout lay_businessImg_def = (RelativeLayout) markView
				.findViewById(R.id.lay_businessImg_def);
		CircleImageView cv_businessImg_def = (CircleImageView) markView
				.findViewById(R.id.cv_businessImg_def);
		TextView tv_companyName2 = (TextView) markView
				.findViewById(R.id.tv_companyName2);
		// The first character of the name is drawn on the placeholder circle, which is used when
		// no picture is shown.
		tv_companyName2.setText(lbs.getName().substring(0, 1));

		tv_businessName.setText("" + lbs.getName());

		String usefulParks;
		if (StringUtils.isEmpty(lbs.getUsefulParksCount())) {
			usefulParks = "暂无";
		} else {
			usefulParks = lbs.getUsefulParksCount();
		}
		String toalParks;
		if (StringUtils.isEmpty(lbs.getTotalParks() + "")) {
			toalParks = "暂无";
		} else {
			toalParks = lbs.getTotalParks() + "";
		}
		tv_left.setText(usefulParks + "/" + toalParks);

		String parkPrice;
		if (StringUtils.isEmpty(lbs.getParkPriceInfo())) {
			parkPrice = "暂无";
		} else {
			parkPrice = lbs.getParkPriceInfo();
		}
		tv_right.setText(parkPrice);
		// Every branch adds one marker. With a picture, the cached file is looked up under
		// /sdcard/yckx with each slash replaced by a plus, so "a/b.jpg" becomes the file name
		// "a+b.jpg".
		if (lbs.getPictures() != null && lbs.getPictures().size() > 0) {
			cv_businessImg.setVisibility(View.VISIBLE);
			lay_businessImg_def.setVisibility(View.INVISIBLE);
			String filepaht = lbs.getPictures().get(0).getPath()
					.replaceAll("/", "+");

			Bitmap mBitmap = BitmapFactory.decodeFile("/sdcard/yckx/"
					+ filepaht);
			// If the file is missing or cannot be decoded, a random placeholder colour is used, as
			// for a business with no picture.
			if (mBitmap != null) {
				cv_businessImg.setImageBitmap(mBitmap);
				BitmapDescriptor descriptor = BitmapDescriptorFactory
						.fromView(markView);
				markerOption.icon(descriptor);
				markerOption.visible(true);
				marker = aMap.addMarker(markerOption);
				marker.setObject(lbs);
			} else {
				int number = new Random().nextInt(5);
				cv_businessImg_def.setImageDrawable(drawable_def[number]);
				BitmapDescriptor descriptor = BitmapDescriptorFactory
						.fromView(markView);
				markerOption.icon(descriptor);
				markerOption.visible(true);
				marker = aMap.addMarker(markerOption);
				marker.setObject(lbs);

			}

		} else {
			int number = new Random().nextInt(5);
			cv_businessImg_def.setImageDrawable(drawable_def[number]);
			BitmapDescriptor descriptor = BitmapDescriptorFactory
					.fromView(markView);
			markerOption.icon(descriptor);
			markerOption.visible(true);
			marker = aMap.addMarker(markerOption);
			marker.setObject(lbs);

		}
		ShadowViewHelper.bindShadowHelper(new ShadowProperty().setShadowColor(
				0x77000000)
				.setShadowDy((int) (1 * getDensity(activity) + 0.5f))
				.setShadowRadius((int) (1 * getDensity(activity) + 0.5f)),
				markView.findViewById(R.id.lay_content));
		markView.invalidate();

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		CompanyDetailResponse lbs = (CompanyDetailResponse) marker.getObject();
		AMapUtils.calculateLineDistance(firstLatLng, new LatLng(Double.parseDouble(lbs.getLocation()[1]), Double
				.parseDouble(lbs.getLocation()[0])));
		GlobalGUIServicerUtil.setGloubalServiceSession("Lat", firstLatLng.latitude);
		GlobalGUIServicerUtil.setGloubalServiceSession("Lng", firstLatLng.longitude);

		BusinessHomeActivity.luanch(activity, lbs.getId());

		return false;
	}

	private void searchCompany(double lat, double lng) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("lat", lat);
		params.put("lng", lng);
		// The returned id is kept so that onHttpSuccess can tell this search's reply apart from
		// other requests on the same tag.
		searchFlag = UserProtocol.getLBScompany(activity, setTag(), params);
	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		String token = SharedPreferenceUtil.getInstance(activity).getString(
				"token");
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);

		if (searchFlag == flag) {

			// The cast assumes that the search request yields a List of CompanyDetailResponse, and
			// the previous list is dropped.
			msg = (List<CompanyDetailResponse>) response;
			// Distances are set only when a search position exists. Businesses without a location
			// keep whatever distance they had.
			if (firstLatLng != null) {
				for (CompanyDetailResponse temp : msg) {
					if (temp.getLocation() == null) {// 没有位置的商家不算距离
						continue;
					}
					LatLng end = new LatLng(Double.parseDouble(temp
							.getLocation()[1]), Double.parseDouble(temp
							.getLocation()[0]));
					double distance = AMapUtils.calculateLineDistance(
							firstLatLng, end);
					temp.setDistance(distance);
				}
				// The order comes from CompanyDetailResponse's own compareTo, and the adapter
				// shows rows in this order.
				Collections.sort(msg);
			}
			// A popup already showing lists the new result.
			if (recomendAdapter != null) {
				recomendAdapter.notifyDataSetChanged();
			}

			// Mode 0 opens the list at 150 or 180 dp, unless a popup is already showing or the
			// host does not allow it.
			showPupoWind(0);
			// Old markers are removed first, so markers from the previous result do not stay next
			// to the new ones.
			aMap.clear();
			for (final CompanyDetailResponse lbsSearchResponse : msg) {
				if (lbsSearchResponse.getPictures() != null
						&& lbsSearchResponse.getPictures().size() > 0) {
					// Downloads the first picture at 150x150 and writes it to /sdcard/yckx/. The
					// marker is added only after the write, because addMarkersToMapTestBata reads
					// the same file back. If writing throws, the marker goes without the picture.
					Glide.with(activity).load(UIHelper.getImgUrl(lbsSearchResponse.getPictures().get(0).getPath()))
					.asBitmap().fitCenter()
							.into(new SimpleTarget<Bitmap>(150, 150) {

								@SuppressLint("SdCardPath")
								@Override
								public void onResourceReady(
										Bitmap resource,
										GlideAnimation<? super Bitmap> glideAnimation) {

									// If no bitmap is delivered, this business gets no marker.
									if (resource != null) {
										try {
											// The cache folder is created on first use, because
											// FileOutputStream fails when the parent directory is
											// missing.
											File yckx_tempFile = new File(
													"/sdcard/yckx/");
											if (!yckx_tempFile.exists()) {
												yckx_tempFile.mkdirs();
											}
											String filePath = lbsSearchResponse.getPictures()
													.get(0).getPath()
													.replaceAll("/", "+");
											File file = new File("/sdcard/yckx/"
													+ filePath);
											FileOutputStream b = new FileOutputStream(
													file);
											// Written as JPEG at quality 100, under the same
											// slash-to-plus name that addMarkersToMapTestBata
											// later decodes.
											resource.compress(
													CompressFormat.JPEG,
													100,
													b);
											b.close();
											addMarkersToMapTestBata(lbsSearchResponse);

										} catch (Exception e) {
											Log.d("lxz", "aaaaaa");
											e.printStackTrace();
											addMarkersToMapTestBata(lbsSearchResponse);

										}

									}

								}
							});
				} else {
					addMarkersToMapTestBata(lbsSearchResponse);
				}

			}

			// Markers from the download callbacks may be added after this zoom, because those
			// callbacks run later.
			if (aMap != null) {
				aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
			}
		}

	}
	/**
	 * Does nothing when the list is empty, when a popup is already showing or when
	 * HomeActivity.CANSHOW is false. Otherwise it anchors a new popup at the bottom, 48 dp up.
	 */
	private void showPupoWind(int operation){
		if (msg != null && msg.size() > 0) {
			if (!isShowingRecomendWindow) {
				if (HomeActivity.CANSHOW) {
					menuWindow = new PublishSelectPicPopupWindow(
							getActivity(), operation);
					// 显示窗口
					menuWindow.showAtLocation(lay_search, Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0,
							UIHelper.dip2px(48));
					isShowingRecomendWindow = true;
				}

			}

		}
	}

	/**
	 * Each new popup creates a fresh adapter and stores it, together with its list view, in the
	 * fragment's fields, so onHttpSuccess refreshes the popup currently showing.
	 */
	class PublishSelectPicPopupWindow extends PopupWindow {

		private View mMenuView;
		private ImageView btn_push, img_back;
		private RelativeLayout lay_tittle;

		public PublishSelectPicPopupWindow(final Activity context,
				int operation) {

			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.view_pupo, null);
			btn_push = (ImageView) mMenuView.findViewById(R.id.btn_push);
			lay_tittle = (RelativeLayout) mMenuView.findViewById(R.id.lay_tittle);
			img_back = (ImageView) mMenuView.findViewById(R.id.img_back);
			lv_recommend = (ListView) mMenuView.findViewById(R.id.lv_recommend);
			recomendAdapter = new MyAdapter();
			lv_recommend.setAdapter(recomendAdapter);

			// 设置按钮监听
			btn_push.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The count cycles the mode. Starting at 0, presses give 1 (a 35 dp strip), 2
					// (full screen), 0 (the list) and then repeat. The old popup is dismissed and
					// the flag cleared first, because showPupoWind refuses while the flag is set.
					clickNumber = clickNumber + 1;
					int operation = clickNumber % 3;
					menuWindow.dismiss();
					isShowingRecomendWindow = false;
					showPupoWind(operation);

				}
			});
			img_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickNumber = clickNumber + 1;
					int operation = clickNumber % 3;
					menuWindow.dismiss();
					isShowingRecomendWindow = false;
					showPupoWind(operation);

				}
			});
			// 设置SelectPicPopupWindow的View
			this.setContentView(mMenuView);

			// 设置SelectPicPopupWindow弹出窗体的高
			switch (operation) {
			// One business fits in 150 dp, and two or more get 180 dp.
			case 0:
				if (msg.size() <= 1) {
					this.setHeight(UIHelper.dip2px(150));
				} else {
					this.setHeight(UIHelper.dip2px(180));
				}

				btn_push.setVisibility(View.VISIBLE);
				lay_tittle.setVisibility(View.GONE);
				// In modes 0 and 1, touches outside do not close the popup, so only the push
				// button changes it.
				this.setOutsideTouchable(false);
				break;
			case 1:

				this.setHeight(UIHelper.dip2px(35));
				btn_push.setVisibility(View.VISIBLE);
				lay_tittle.setVisibility(View.GONE);
				this.setOutsideTouchable(false);
				break;
			case 2:

				// Full screen swaps the push button for the title bar with its back button, and it
				// becomes focusable so that back and outside touches can close it.
				btn_push.setVisibility(View.GONE);
				lay_tittle.setVisibility(View.VISIBLE);
				this.setHeight(LayoutParams.FILL_PARENT);
				this.setFocusable(true);
				this.setOutsideTouchable(true);
				// Closed by a touch outside or back, the popup may be shown again.
				this.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						isShowingRecomendWindow = false;
					}
				});
				break;

			default:
				break;
			}
			// 设置SelectPicPopupWindow弹出窗体的宽
			this.setWidth(LayoutParams.FILL_PARENT);
			// 设置SelectPicPopupWindow弹出窗体动画效果
			this.setAnimationStyle(R.style.popwin_anim_style2);
			// 实例化一个ColorDrawable颜色为全透明
			ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
			// 设置SelectPicPopupWindow弹出窗体的背景
			this.setBackgroundDrawable(dw);

		}
	}

	/**
	 * Binds one row per entry in msg. Because it reads the shared field on every call, a replaced
	 * list shows up after notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled, so every field below is set on each bind to overwrite the
			// previous item's values.
			if (convertView == null) {

				convertView = activity.getLayoutInflater().inflate(
						R.layout.item_lbs_search, null);

				viewHolder = new ViewHolder(convertView);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final CompanyDetailResponse item = msg.get(position);
			viewHolder.tv_companyName.setText("" + item.getName());
			// Math.ceil returns a double, so a score of 3.2 is shown as "4.0分".
			viewHolder.tv_score.setText(Math.ceil(item
					.getAvgOrderPraiseScore()) + "分");

			String totalParks;
			if (StringUtils.isEmpty(item.getTotalParks() + "")) {
				totalParks = "暂无";
			} else {
				totalParks = item.getTotalParks() + "";
			}

			String priceInfo;
			if (StringUtils.isEmpty(item.getParkPriceInfo())) {
				priceInfo = "暂无";
			} else {
				priceInfo = item.getParkPriceInfo();
			}

			String usefulParks;
			if (StringUtils.isEmpty(item.getUsefulParksCount() + "")) {
				usefulParks = "暂无";
			} else {
				usefulParks = item.getUsefulParksCount();
			}

			viewHolder.tv_park.setText(usefulParks + "/" + totalParks);
			viewHolder.tv_money.setText("" + priceInfo);

			if (item.getLocation() != null && item.getLocation().length > 0) {
				Double lat = Double.parseDouble(item.getLocation()[1]);
				Double lng = Double.parseDouble(item.getLocation()[0]);
				// The distance is recomputed on each bind from the current search position instead
				// of using the stored value.
				float distance = AMapUtils.calculateLineDistance(firstLatLng,
						new LatLng(lat, lng));
				viewHolder.tv_distance.setText(StringUtils
						.formatDistance(distance));
			}

			viewHolder.lay_go.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					GlobalGUIServicerUtil.setGloubalServiceSession("Lat",
							firstLatLng.latitude);
					GlobalGUIServicerUtil.setGloubalServiceSession("Lng",
							firstLatLng.longitude);
					// The route button passes the whole business to the location screen, while a
					// tap on the row opens the business page by id.
					NativeLocationActivity.luanch(activity, item);

				}
			});

			// All five stars are reset to empty first, because a recycled row may still show full
			// stars from an earlier item.
			int i = 0;
			for (i = 0; i < 5; i++) {

				viewHolder.stars[i].setBackgroundResource(R.drawable.icon_star_empty);

			}

			for (i = 0; i < (int) Math.ceil(item
					.getAvgOrderPraiseScore()); i++) {

				viewHolder.stars[i]
						.setBackgroundResource(R.drawable.icon_star_full);

			}
			// The default image is set before the network load, so a recycled row does not briefly
			// show the previous item's picture.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_img_defaults);
			viewHolder.img_product.setImageBitmap(bitmap);
			if (item.getPictures() != null && item.getPictures().size() > 0) {

				UIHelper.imageNet(activity,
						item.getPictures().get(0).getPath(),
						viewHolder.img_product, false,
						R.drawable.icon_imgs_default);

			} else { UIHelper.imageNet(activity,
					"",
					viewHolder.img_product, false,
					R.drawable.icon_imgs_default);
			}
			// "1" shows the badge; anything else, or none, hides it on a recycled row.
			if ("1".equals(item.getHasLicense())) {
				viewHolder.img_prove.setVisibility(View.VISIBLE);
			} else {
				viewHolder.img_prove.setVisibility(View.GONE);
			}
			if ("1".equals(item.getHasSecurityService())) {
				viewHolder.img_protect.setVisibility(View.VISIBLE);
			} else {
				viewHolder.img_protect.setVisibility(View.GONE);
			}

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					GlobalGUIServicerUtil.setGloubalServiceSession("Lat",
							firstLatLng.latitude);
					GlobalGUIServicerUtil.setGloubalServiceSession("Lng",
							firstLatLng.longitude);
					BusinessHomeActivity.luanch(activity, item.getId());
				}
			});

			return convertView;
		}

		@Override
		public int getCount() {

			// The count follows msg directly, so it changes as soon as onHttpSuccess replaces the
			// list.
			return msg.size();
		}

		@Override
		public Object getItem(int position) {

			return msg.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The position doubles as the id, so ids change whenever the list is re-sorted.
			return position;
		}

	}

	/**
	 * Holds the views found once for each inflated row, so that getView does not look them up
	 * again on every bind.
	 */
	class ViewHolder {
		public TextView tv_companyName;
		public TextView tv_score;
		public ImageView img_product, img_prove, img_protect;
		public TextView tv_evaluationCount, tv_distance;
		public TextView tv_park, tv_money;
		public ImageView img_retreat;
		public ImageView[] stars = new ImageView[5];
		public LinearLayout lay_go;
		public LinearLayout lay_park;

		public ViewHolder(View view) {

			img_product = (ImageView) view.findViewById(R.id.img_product);
			tv_companyName = (TextView) view.findViewById(R.id.tv_companyName);
			tv_score = (TextView) view.findViewById(R.id.tv_score);
			tv_evaluationCount = (TextView) view
					.findViewById(R.id.tv_evaluationCount);
			tv_park = (TextView) view.findViewById(R.id.tv_park);
			tv_money = (TextView) view.findViewById(R.id.tv_money);

			tv_distance = (TextView) view.findViewById(R.id.tv_distance);
			img_retreat = (ImageView) view.findViewById(R.id.img_retreat);
			img_prove = (ImageView) view.findViewById(R.id.img_prove);

			img_protect = (ImageView) view.findViewById(R.id.img_protect);

			stars[0] = (ImageView) view.findViewById(R.id.star1);
			stars[1] = (ImageView) view.findViewById(R.id.star2);
			stars[2] = (ImageView) view.findViewById(R.id.star3);
			stars[3] = (ImageView) view.findViewById(R.id.star4);
			stars[4] = (ImageView) view.findViewById(R.id.star5);
			lay_go = (LinearLayout) view.findViewById(R.id.lay_go);
			lay_park = (LinearLayout) view.findViewById(R.id.lay_park);

		}
	}
}
