/*
 * Shows a map centred on the device's position and, on the first good location fix, asks the
 * server for nearby businesses in the service category passed by the launcher. The map's location
 * layer calls activate, which starts the location client. Fixes arrive in onLocationChanged, which
 * records firstLatLng and calls searchCompany. The reply comes back through onHttpSuccess, matched
 * by searchFlag: it fills msg, shows or refreshes the bottom list popup, clears the map, and adds
 * one marker per business. Marker pictures go through files under /sdcard/yckx/ written by the
 * Glide callback and read back by addMarkersToMapTestBata. The popup cycles through three layouts
 * driven by clickNumber.
 */
package com.obvovan.yckx.activity.near;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMarkerClickListener;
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
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.HomeActivity;
import com.obvovan.yckx.activity.near.map.NativeLocationActivity;
import com.obvovan.yckx.adapter.BaseAdapter2;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.Cate2;
import com.obvovan.yckx.bean.response.CompanyDetailResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.GlobalGUIServicerUtil;
import com.obvovan.yckx.util.LogUtil;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 定位显示界面
 * 
 */
public class ServiceCateSearchActivity extends BaseActivity implements
		LocationSource, AMapLocationListener, OnMarkerClickListener {
	private MapView mapView;
	Cate2 serviceCate;
	private AMap aMap;
	private OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * True means the next successful fix starts a search. It is cleared after the first search and
	 * set again once a fix lies more than 1000 m from firstLatLng.
	 */
	private boolean update = true;
	/**
	 * Position of the fix that started the latest search. It stays null until the first good fix.
	 * The list rows use it for distances, and it is written to the "Lat"/"Lng" session keys before
	 * opening another page.
	 */
	private LatLng firstLatLng;

	private UiSettings mUiSettings;

	/**
	 * Kept only so initUI can pass it to mapView.onCreate.
	 */
	private Bundle savedInstanceState;

	private MarkerOptions markerOption;
	private Marker marker;

	private PublishSelectPicPopupWindow menuWindow;
	private ListView lv_recommend;

	/**
	 * Guards against stacking a second popup. It is cleared by the buttons and by the dismiss
	 * listener.
	 */
	private boolean isShowingRecomendWindow;// 是否正显示窗口
	/**
	 * Request id returned by getLBScompany. onHttpSuccess handles only the response carrying this
	 * id.
	 */
	private long searchFlag;
	private String companyId = "";
	/**
	 * Latest search result. It starts as an empty list, so the size checks in showPupoWind and the
	 * popup constructor never meet null before the first response.
	 */
	private List<CompanyDetailResponse> msg = new ArrayList<CompanyDetailResponse>();
	/**
	 * Five placeholder colours. A marker without a usable picture gets one of them at random.
	 */
	private Drawable drawable_def[] = new Drawable[5];

	/**
	 * Passes the category under the key "serviceCate", the same key initData reads back.
	 */
	public static void luanch(BaseActivity activity, Cate2 serviceCate) {
		Intent intent = new Intent();
		intent.setClass(activity, ServiceCateSearchActivity.class);
		intent.putExtra("serviceCate", serviceCate);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		// The layout must be set before initData and initUI, because both look up views.
		setContentView(R.layout.act_search_map_result);

		initData();
		initUI();
	}

	@Override
	protected void initUI() {
		mapView = (MapView) findViewById(R.id.mapView);
		// MapView needs onCreate with the saved state before getMap and the other lifecycle calls
		// forwarded below.
		mapView.onCreate(savedInstanceState);

		aMap = mapView.getMap();
		setUpLocationMap();

		findViewById(R.id.lay_searchBar).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// Loaded in onCreate, before any search can be answered, so addMarkersToMapTestBata always
		// finds the placeholders filled.
		drawable_def[0] = getResources().getDrawable(R.color.logo1);
		drawable_def[1] = getResources().getDrawable(R.color.logo2);
		drawable_def[2] = getResources().getDrawable(R.color.logo3);
		drawable_def[3] = getResources().getDrawable(R.color.logo4);
		drawable_def[4] = getResources().getDrawable(R.color.logo5);
	}

	/**
	 * Counts taps on the popup's two buttons. clickNumber % 3 picks the next layout: the first tap
	 * gives 1 (35dp strip), the second 2 (full screen), the third 0 (list), then the cycle
	 * repeats.
	 */
	private int clickNumber = 0;

	/**
	 * 设置一些amap的属性
	 */
	private void setUpLocationMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gaode_point));// 设置小蓝点的图标
		// A transparent fill and zero stroke hide the accuracy circle, so only the custom icon
		// marks the user.
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.strokeWidth(0);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		// Enabling the layer makes the map call activate with its listener, which starts the
		// location client.
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位

		aMap.moveCamera(CameraUpdateFactory.zoomTo(16)); // 设置地图放大级别
		mUiSettings = aMap.getUiSettings();
		mUiSettings.setScaleControlsEnabled(false);// 控制比例尺控件是否显示
		mUiSettings.setZoomControlsEnabled(false);// 控制缩放按钮是否显示
		mUiSettings.setCompassEnabled(false);

		aMap.setOnMarkerClickListener(this);// 在地图上定义的标记物的监听

	}

	@Override
	protected void initData() {
		// The activity relies on being started through luanch; without the extra, the getName call
		// below throws.
		serviceCate = (Cate2) getIntent().getSerializableExtra("serviceCate");
		((TextView) findViewById(R.id.tv_search)).setText(serviceCate.getName());

	}

	@Override
	public String setTag() {
		return this.getClass().getSimpleName();
	}

	/**
	 * 激活定位
	 */

	public void activate(OnLocationChangedListener listener) {
		// Keeps the map's listener so onLocationChanged can forward fixes and draw the blue dot.
		mListener = listener;
		startThisLocation();
	}

	/**
	 * 停止定位
	 */
	public void deactivate() {
		// Also reached from onDestroy. Nulling the client lets a later activate build a fresh one.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes that arrive after deactivate, when mListener is null, are ignored.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

				// Example: the first fix at A searches and stores A. A fix 800 m away does
				// nothing. A fix 1200 m away sets update, and the fix after that searches again
				// and becomes the new firstLatLng.
				if (update) {// 第一次定位
					firstLatLng = new LatLng(amapLocation.getLatitude(),
							amapLocation.getLongitude());
					update = false;
					searchCompany(amapLocation.getLatitude(),
							amapLocation.getLongitude());
				} else {
					LatLng currentLocation = new LatLng(
							amapLocation.getLatitude(),
							amapLocation.getLongitude());
					if (AMapUtils.calculateLineDistance(firstLatLng,
							currentLocation) > 1000) { // 如果定位到移动1千米，则为第二次定位成功，可以刷新页面
						update = true;
					}
				}

				LogUtil.d("yckx", amapLocation.toString());

			} else {
				// A failed fix only logs, so update keeps its value and the next good fix can
				// still search.
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				LogUtil.e("yckx", errText);
			}
		}

	}

	/**
	 * 启动定位
	 */
	private void startThisLocation() {
		// The null check means repeated activate calls share one client instead of starting a
		// second.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption
					.setLocationMode(AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	/**
	 * 停止定位，并且销毁定位器
	 */
	private void stopDestoryLocation() {
		mlocationClient.stopLocation();
		mlocationClient.onDestroy();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			// The zoom returns to level 16 on every resume, discarding any zoom the user made.
			if (aMap != null)
				aMap.moveCamera(CameraUpdateFactory.zoomTo(16)); // 设置地图放大级别

			mapView.onResume();
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null)
			mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null)
			mapView.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null)
			mapView.onDestroy();

		// A popup still on screen is dismissed so it does not outlive its window.
		if (menuWindow != null) {
			menuWindow.dismiss();
			menuWindow = null;
		}
		// The location client stops with the page.
		deactivate();

	}

	@Override
	public boolean onMarkerClick(Marker clickedMarker) {

		// The session must already hold "Lat" and "Lng" values that parse as doubles, otherwise
		// parseDouble throws.
		double Lat = Double.parseDouble(GlobalGUIServicerUtil
				.getGloubalServiceSession("Lat") + "");
		double Lng = Double.parseDouble(GlobalGUIServicerUtil
				.getGloubalServiceSession("Lng") + "");
		AMapUtils.calculateLineDistance(new LatLng(Lat, Lng),
				new LatLng(clickedMarker.getPosition().latitude, clickedMarker
						.getPosition().longitude));

		// addMarkersToMapTestBata stores each business with setObject, so this cast recovers the
		// clicked business.
		CompanyDetailResponse lbs = (CompanyDetailResponse) clickedMarker
				.getObject();
		GlobalGUIServicerUtil.setGloubalServiceSession("Lat",
				firstLatLng.latitude);
		GlobalGUIServicerUtil.setGloubalServiceSession("Lng",
				firstLatLng.longitude);

		BusinessHomeActivity.luanch(activity, lbs.getId());
		// Returning false leaves the map's default marker-click handling in place.
		return false;
	}

	/**
	 * 搜索附近的企业
	 * 
	 * @param Lat
	 * @param Lng
	 */
	private void searchCompany(double Lat, double Lng) {
		// The server gets the fix coordinates and the category id. The result comes back
		// asynchronously through onHttpSuccess.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("lat", Lat);
		params.put("lng", Lng);
		params.put("serviceCate", serviceCate.getId());
		searchFlag = UserProtocol.getLBScompany(activity, setTag(), params);
	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		SharedPreferenceUtil.getInstance(activity).getString("token");

	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		// Other requests sent under this activity's tag also reach here and are skipped by the
		// flag check.
		if (searchFlag == flag) {
			msg = (List<CompanyDetailResponse>) response;
			showPupoWind(0);
			// Clearing removes the markers of the previous search before the new ones are added.
			aMap.clear();
			for (final CompanyDetailResponse lbsSearchResponse : msg) {
				// With a picture, the marker is added only when Glide delivers the bitmap. Without
				// one, it is added at once. So markers can appear in any order.
				if (lbsSearchResponse.getPictures() != null
						&& lbsSearchResponse.getPictures().size() > 0) {
					Glide.with(activity)
							.load(UIHelper.getImgUrl(lbsSearchResponse
									.getPictures().get(0).getPath()))
							.asBitmap().fitCenter()
							.into(new SimpleTarget<Bitmap>(50, 50) {
								@SuppressLint("SdCardPath")
								@Override
								public void onResourceReady(Bitmap resource,
										GlideAnimation glideAnimation) {
									// When Glide hands over a null bitmap, no marker is added for
									// this business.
									if (resource != null) {
										try {
											// 保存到SD卡中
											File yckx_tempFile = new File(
													"/sdcard/yckx/");
											if (!yckx_tempFile.exists()) {
												yckx_tempFile.mkdirs();
											}
											// The file name is the picture path with every '/'
											// replaced by '+'. For example, "up/a/b.jpg" becomes
											// /sdcard/yckx/up+a+b.jpg. addMarkersToMapTestBata
											// rebuilds the same name to read the file, so the two
											// must stay in step.
											String filePath = lbsSearchResponse
													.getPictures().get(0)
													.getPath()
													.replaceAll("/", "+");
											File file = new File(
													"/sdcard/yckx/"
															+ filePath);
											FileOutputStream outputStream = new FileOutputStream(
													file);
											resource.compress(
													Bitmap.CompressFormat.JPEG,
													100, outputStream);// 把数据写入文件
											outputStream.close();

											// The marker is added only after the file is closed.
											// If saving throws, the marker takes the placeholder.
											addMarkersToMapTestBata(lbsSearchResponse);
										} catch (Exception e) {
											Log.d("tmp", "aaaaaa");
											e.printStackTrace();
											addMarkersToMapTestBata(lbsSearchResponse);
										}
									}
								}

								@Override
								public void onLoadFailed(Exception e, Drawable errorDrawable) {
									// No picture: the marker takes the placeholder.
									addMarkersToMapTestBata(lbsSearchResponse);
								}
							});
				} else {
					addMarkersToMapTestBata(lbsSearchResponse);
				}
			}
		}
	}

	/**
	 * There are three outcomes. With results, no popup showing and HomeActivity.CANSHOW set, a new
	 * popup opens. If a popup is already showing, its list is refilled. Otherwise nothing happens,
	 * so an empty result never opens it.
	 */
	private void showPupoWind(int operation) {
		if (msg != null && msg.size() > 0 && !isShowingRecomendWindow
				&& HomeActivity.CANSHOW) {
			menuWindow = new PublishSelectPicPopupWindow(this, operation);
			// 显示窗口
			menuWindow.showAtLocation(
					(RelativeLayout) findViewById(R.id.lay_searchBar),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// recomendAdapter was just created by the popup constructor, so it belongs to this
			// window.
			recomendAdapter.addAdapterData(msg);
			isShowingRecomendWindow = true;
		} else if (isShowingRecomendWindow && recomendAdapter != null) {
			// The popup already up lists the new result.
			recomendAdapter.clearAdapter();
			recomendAdapter.addAdapterData(msg);
			recomendAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 在地图上添加marker
	 * 
	 * @param lbs
	 */
	private void addMarkersToMapTestBata(final CompanyDetailResponse lbs) {

		// The location array holds longitude at index 0 and latitude at index 1. A business with
		// no location gets no marker.
		if (lbs.getLocation() != null) {
			markerOption = new MarkerOptions();

			markerOption.position(new LatLng(Double.parseDouble(lbs
					.getLocation()[1]),
					Double.parseDouble(lbs.getLocation()[0])));

			// 获取地图上可视化的图标
			View markView = getLayoutInflater().inflate(
					R.layout.view_near_discovery_eche2_1, null);

			CircleImageView cv_businessImg = (CircleImageView) markView
					.findViewById(R.id.cv_businessImg);
			TextView tv_businessName = (TextView) markView
					.findViewById(R.id.tv_businessName);
			ImageView img_star[] = {
					(ImageView) markView.findViewById(R.id.img_star1),
					(ImageView) markView.findViewById(R.id.img_star2),
					(ImageView) markView.findViewById(R.id.img_star3),
					(ImageView) markView.findViewById(R.id.img_star4),
					(ImageView) markView.findViewById(R.id.img_star5) };
			TextView tv_left = (TextView) markView.findViewById(R.id.tv_left);
			TextView tv_right = (TextView) markView.findViewById(R.id.tv_right);
			RelativeLayout layout = (RelativeLayout) markView
					.findViewById(R.id.lay_red);

			TextView view = (TextView) markView
					.findViewById(R.id.tv_markerNews);

			RelativeLayout lay_sale = (RelativeLayout) markView
					.findViewById(R.id.lay_sale);
			TextView tv_marker_sale_news = (TextView) markView
					.findViewById(R.id.tv_marker_sale_news);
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
			// The first character of the name is drawn in the placeholder circle.
			tv_companyName2.setText(lbs.getName().substring(0, 1));

			String renting_num;
			String total_num;
			String fee;

			tv_businessName.setText(lbs.getName() + "");

			if (StringUtils.isEmpty(lbs.getUsefulParksCount())) {
				renting_num = "暂无";
			} else {
				renting_num = lbs.getUsefulParksCount();
			}

			if (StringUtils.isEmpty(lbs.getTotalParks() + "")) {
				total_num = "暂无";
			} else {
				total_num = lbs.getTotalParks() + "";
			}

			tv_left.setText(renting_num + "/" + total_num);

			if (StringUtils.isEmpty(lbs.getParkPriceInfo())) {
				fee = "暂无";
			} else {
				fee = lbs.getParkPriceInfo();
			}

			tv_right.setText(fee);

			// The star count is the ceiling of the average score. For example, 3.2 fills 4 of the
			// 5 stars.
			for (int i = 0; i < Math.ceil(lbs.getAvgOrderPraiseScore()); i++) {
				img_star[i].setBackgroundResource(R.drawable.icon_star_full);
			}

			if (lbs.getPictures() != null && lbs.getPictures().size() > 0) {
				cv_businessImg.setVisibility(View.VISIBLE);
				lay_businessImg_def.setVisibility(View.INVISIBLE);
				String filepaht = lbs.getPictures().get(0).getPath()
						.replaceAll("/", "+");
				// Reads the file written in onHttpSuccess. A missing or unreadable file yields
				// null and falls through to the random placeholder.
				Bitmap mBitmap = BitmapFactory.decodeFile("/sdcard/yckx/"
						+ filepaht);

				if (mBitmap != null) {
					cv_businessImg.setImageBitmap(mBitmap);
					BitmapDescriptor descriptor = BitmapDescriptorFactory
							.fromView(markView);
					markerOption.icon(descriptor);
					markerOption.visible(true);
					marker = aMap.addMarker(markerOption);
					// The business is stored on the marker so onMarkerClick can read its id.
					marker.setObject(lbs);
				} else {

					// nextInt(5) gives 0 to 4, one index into drawable_def.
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
		}
	}

	/**
	 * Builds the rows of the popup list from msg. Distances are measured from firstLatLng, and
	 * taps lead to the business or navigation pages.
	 */
	class MyAdapter extends BaseAdapter2<CompanyDetailResponse> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled through the ViewHolder tag, so every view below is set on every
			// call to avoid showing data from an earlier item.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_lbs_search, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String renting_num;
			String total_num;
			String fee;

			final CompanyDetailResponse item = getItem(position);

			viewHolder.tv_companyName.setText(item.getName() + "");
			// The score is shown rounded up, the same ceiling the stars use.
			viewHolder.tv_score.setText(Math.ceil(item
					.getAvgOrderPraiseScore()) + "分");

			// 车位数量和固定价格的若为空，就显示暂无
			if (StringUtils.isEmpty(item.getTotalParks() + "")) {
				total_num = "暂无";
			} else {
				total_num = item.getTotalParks() + "";
			}

			if (StringUtils.isEmpty(item.getUsefulParksCount())) {
				renting_num = "暂无";
			} else {
				renting_num = item.getUsefulParksCount();
			}

			if (StringUtils.isEmpty(item.getParkPriceInfo())) {
				fee = "暂无";
			} else {
				fee = item.getParkPriceInfo();
			}

			double lat;
			double lng;
			viewHolder.tv_park.setText(renting_num + "/" + total_num);
			viewHolder.tv_money.setText(fee + "");
			// Distance uses the same [longitude, latitude] order as the markers. Without a
			// location, the distance text is blanked.
			if (item.getLocation() != null && item.getLocation().length > 0) {
				lat = Double.parseDouble(item.getLocation()[1]);
				lng = Double.parseDouble(item.getLocation()[0]);
				float dis = AMapUtils.calculateLineDistance(firstLatLng,
						new LatLng(lat, lng));
				viewHolder.tv_distance.setText(StringUtils
						.formatDistance(dis));
			} else {
				viewHolder.tv_distance.setText("");
			}
			// Stores the search position before opening the navigation page for this business.
			viewHolder.lay_go.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					GlobalGUIServicerUtil.setGloubalServiceSession("Lat",
							firstLatLng.latitude);
					GlobalGUIServicerUtil.setGloubalServiceSession("Lng",
							firstLatLng.longitude);
					NativeLocationActivity.luanch(activity, item);
				}
			});

			// All five stars are reset to empty first, because a recycled row may still show full
			// stars from another item.
			for (int i = 0; i < 5; i++) {
				viewHolder.stars[i]
						.setBackgroundResource(R.drawable.icon_star_empty);
			}

			// 设置星点的等级
			for (int i = 0; i < Math.ceil(item.getAvgOrderPraiseScore()); i++) {
				viewHolder.stars[i]
						.setBackgroundResource(R.drawable.icon_star_full);
			}

			// The default image is set before the network load so a recycled row never shows the
			// previous picture meanwhile.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_img_defaults);
			viewHolder.img_product.setImageBitmap(bitmap);
			if (null != item.getPictures() && item.getPictures().size() > 0) {
				UIHelper.imageNet(activity, item.getPictures().get(0).getPath(),
						viewHolder.img_product, false, R.drawable.icon_img_defaults);
			} else {
				UIHelper.imageNet(activity, "", viewHolder.img_product, false,
						R.drawable.icon_img_defaults);
			}

			// The licence badge shows only when the value is exactly "1", and the value must not
			// be null.
			if (item.getHasLicense().equals("1")) {
				viewHolder.img_prove.setVisibility(View.VISIBLE);

			} else {
				viewHolder.img_prove.setVisibility(View.GONE);
			}

			if (item.getHasSecurityService().equals("1")) {
				viewHolder.img_protect.setVisibility(View.VISIBLE);
			} else {
				viewHolder.img_protect.setVisibility(View.GONE);
			}

			// A row tap does the same as a marker tap: it stores the position and opens the
			// business home page.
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

	}

	/**
	 * Caches the child views of one item_lbs_search row, so getView looks them up only when a row
	 * is first inflated.
	 */
	class ViewHolder {
		public ImageView img_product;
		public TextView tv_companyName;
		public TextView tv_score;
		public TextView tv_evaluationCount;

		public TextView tv_park;
		public TextView tv_money;
		public TextView tv_distance;

		public ImageView img_retreat;
		public ImageView img_prove;
		public ImageView img_protect;
		public ImageView stars[] = new ImageView[5];
		public LinearLayout lay_go;
		public LinearLayout lay_park;

		public ViewHolder(View view) {
			this.img_product = (ImageView) view.findViewById(R.id.img_product);
			this.tv_companyName = (TextView) view
					.findViewById(R.id.tv_companyName);
			this.tv_score = (TextView) view.findViewById(R.id.tv_score);
			this.tv_evaluationCount = (TextView) view
					.findViewById(R.id.tv_evaluationCount);
			this.tv_park = (TextView) view.findViewById(R.id.tv_park);
			this.tv_money = (TextView) view.findViewById(R.id.tv_money);
			this.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
			this.img_retreat = (ImageView) view.findViewById(R.id.img_retreat);
			this.img_prove = (ImageView) view.findViewById(R.id.img_prove);
			this.img_protect = (ImageView) view.findViewById(R.id.img_protect);
			this.stars[0] = (ImageView) view.findViewById(R.id.star1);
			this.stars[1] = (ImageView) view.findViewById(R.id.star2);
			this.stars[2] = (ImageView) view.findViewById(R.id.star3);
			this.stars[3] = (ImageView) view.findViewById(R.id.star4);
			this.stars[4] = (ImageView) view.findViewById(R.id.star5);
			this.lay_go = (LinearLayout) view.findViewById(R.id.lay_go);
			this.lay_park = (LinearLayout) view.findViewById(R.id.lay_park);
		}
	}

	/**
	 * Replaced each time a popup is built. showPupoWind always fills the adapter of the newest
	 * window.
	 */
	private MyAdapter recomendAdapter;

	/**
	 * 推荐弹窗
	 * 
	 */
	class PublishSelectPicPopupWindow extends PopupWindow {

		private View mMenuView;
		private ImageView btn_push;
		private RelativeLayout lay_tittle;
		private ImageView img_back;

		@SuppressWarnings("deprecation")
		public PublishSelectPicPopupWindow(Activity context, int operation) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.view_pupo, null);
			btn_push = (ImageView) mMenuView.findViewById(R.id.btn_push);
			lay_tittle = (RelativeLayout) mMenuView.findViewById(R.id.lay_tittle);
			img_back = (ImageView) mMenuView.findViewById(R.id.img_back);

			// lv_recommend and recomendAdapter are outer fields, so building a new popup rebinds
			// them to the new window.
			lv_recommend = (ListView) mMenuView.findViewById(R.id.lv_recommend);
			recomendAdapter = new MyAdapter(activity);
			lv_recommend.setAdapter(recomendAdapter);

			btn_push.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickNumber = clickNumber + 1;
					int operation = clickNumber % 3;
					// Dismissing also runs the dismiss listener. The flag is cleared here too, so
					// showPupoWind sees no window and builds one in the next layout.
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

			// Closed by back or a touch outside too, so the next search may show it again.
			this.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					isShowingRecomendWindow = false;
				}
			});

			// 设置SelectPicPopupWindow的View
			this.setContentView(mMenuView);

			// Case 0 is the list: 150dp for one result or none, 180dp for more. Case 1 is a 35dp
			// strip. Case 2 is full screen with a title bar, focusable so the back key reaches it,
			// and dismissed by outside touches.
			switch (operation) {
			case 0:
				if (msg.size() <= 1) {
					this.setHeight(UIHelper.dip2px(150));
				} else {
					this.setHeight(UIHelper.dip2px(180));
				}
				btn_push.setVisibility(View.VISIBLE);
				lay_tittle.setVisibility(View.GONE);
				// In the list and strip layouts, touches outside the window do not close it.
				this.setOutsideTouchable(false);
				break;
			case 1:
				this.setHeight(UIHelper.dip2px(35));
				btn_push.setVisibility(View.VISIBLE);
				lay_tittle.setVisibility(View.GONE);
				this.setOutsideTouchable(false);
				break;
			case 2:
				btn_push.setVisibility(View.GONE);
				lay_tittle.setVisibility(View.VISIBLE);
				this.setHeight(LayoutParams.MATCH_PARENT);
				this.setFocusable(true);
				this.setOutsideTouchable(true);
				break;
			}
			// 设置SelectPicPopupWindow弹出窗体的宽
			this.setWidth(LayoutParams.MATCH_PARENT);

			// 设置SelectPicPopupWindow弹出窗体动画效果
			this.setAnimationStyle(R.style.popwin_anim_style2);
			// 实例化一个ColorDrawable颜色为透明
			ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
			// 设置SelectPicPopupWindow弹出窗体的背景
			this.setBackgroundDrawable(dw);
		}

	}

}
