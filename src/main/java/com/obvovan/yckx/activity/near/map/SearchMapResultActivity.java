/*
 * Shows a map around one searched location and lists the businesses near it. onCreate reads a
 * MapSearchResult from the intent. Only when one is present does it set up the map and start an
 * asynchronous reverse-geocode of that point. A successful reverse-geocode callback moves the
 * search marker and sends the point to UserProtocol.getLBScompany. The matching onHttpSuccess
 * sorts the returned companies by straight-line distance, shows them in a bottom popup list, and
 * puts one custom marker per located company on the map. The results list msg, the popup
 * menuWindow, its adapter and the showing flag are shared by the popup, the list adapter and the
 * marker code.
 */
package com.obvovan.yckx.activity.near.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.near.BusinessHomeActivity;
import com.obvovan.yckx.adapter.BaseAdapter2;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.MapSearchResult;
import com.obvovan.yckx.bean.response.CompanyDetailResponse;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.GlobalGUIServicerUtil;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.ToastUtil;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.CircleImageView;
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

public class SearchMapResultActivity extends BaseActivity implements OnClickListener, OnGeocodeSearchListener,
		LocationSource, AMapLocationListener,OnMarkerClickListener {
	/**
	 * Id returned by UserProtocol.getLBScompany; onHttpSuccess compares it with the incoming flag
	 * so responses to other requests are ignored.
	 */
	private long searchFlag;
	private ImageView img_back;
	private RelativeLayout lay_search;
	private TextView tv_search;
	private MapView mapView_search;
	private MarkerOptions markerOption_search;
	private MapSearchResult searchResult;// search Result
	private ListView lv_recommend;
	private MyAdapter recomendAdapter;
	private GeocodeSearch geocoderSearch;
	private ProgressDialog progDialog_search = null;
	private AMap aMap_search;
	private Marker regeoMarker_search;
	private Marker geoMarker_search;
	/**
	 * Kept from onCreate so initUI can pass it on to MapView.onCreate, which must get the saved
	 * state before the map is used.
	 */
	private Bundle savedInstanceState;
	private String addressName_search;
	/**
	 * The searched point, built from the intent's latitude and longitude; it is both the
	 * reverse-geocode query and where the search marker is placed.
	 */
	private LatLonPoint latLonPoint_search = null;
    private Marker marker;//标记
    private MarkerOptions markerOption;
	/**
	 * Counts taps on the popup's two buttons; its value modulo 3 picks the next popup mode, so the
	 * modes cycle 0, 1, 2, 0.
	 */
	private int clickNumber = 0;
	private PublishSelectPicPopupWindow menuWindow;// search conclusion window
	/**
	 * Holds the company list after a successful search, sorted by distance; the popup sizes itself
	 * from it and the adapter is filled from it.
	 */
	private List<CompanyDetailResponse> msg = new ArrayList<CompanyDetailResponse>();// search conclusion data
	/**
	 * Five placeholder colour drawables; a marker for a company with no usable picture gets one of
	 * them at random.
	 */
	private Drawable[] drawable_def = new Drawable[5];
	/**
	 * Stops showPupoWind from opening a second popup while one is up; the popup's buttons and its
	 * dismiss listener reset it to false.
	 */
	private boolean isShowingRecomendWindow;

	/**
	 * Without the intent extra nothing is initialised: the views stay unbound and no search is
	 * made.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_map_result);
		this.savedInstanceState = savedInstanceState;
		// The extra key is the class's simple name, so the caller must put the MapSearchResult
		// under that same string.
		searchResult = (MapSearchResult) getIntent()
				.getSerializableExtra(
						"SearchMapResultActivity");
		if (searchResult != null) {
			latLonPoint_search = new LatLonPoint(searchResult.getLatitude(),
					searchResult.getLongitude());
			initUI();
		}
	}

	protected void initUI() {
		img_back = (ImageView) findViewById(R.id.img_back);
		lay_search = (RelativeLayout) findViewById(R.id.lay_search);
		tv_search = (TextView) findViewById(R.id.tv_search);
		mapView_search = (MapView) findViewById(R.id.mapView);// 地图
		// MapView needs onCreate before getMap is called in initSearch, so this line must stay
		// ahead of initSearch.
		mapView_search.onCreate(savedInstanceState);
		initSearch();// 初始化搜索界面的地图
		// String.valueOf turns a null address into the text "null" instead of throwing.
		tv_search.setText(String.valueOf(searchResult.getAdress()));
		lay_search.setOnClickListener(this);
		drawable_def[0] = getResources().getDrawable(R.color.logo1);
		drawable_def[1] = getResources().getDrawable(R.color.logo2);
		drawable_def[2] = getResources().getDrawable(R.color.logo3);
		drawable_def[3] = getResources().getDrawable(R.color.logo4);
		drawable_def[4] = getResources().getDrawable(R.color.logo5);
		img_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化搜索界面的地图
	 */
	private void initSearch() {
		// Sets the zoom to 15 and adds the search-point marker. setupMarkerSearch then raises the
		// zoom to 16. The geocoder and the progress dialog must exist before getAddress runs,
		// because getAddress shows the dialog and queries through geocoderSearch.
		aMap_search = mapView_search.getMap();
		aMap_search.moveCamera(CameraUpdateFactory.zoomTo(15));
		// This marker has no object attached, which is how onMarkerClick tells it apart from
		// company markers.
		regeoMarker_search = aMap_search.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f).icon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.icon_gaode_point)));
		setupMarkerSearch();// 设置缩放级别和标记点击事件
		geocoderSearch = new GeocodeSearch(this);// 地理编码查询类
		geocoderSearch.setOnGeocodeSearchListener(this);// 地理编码查询结果回调监听接口。
		progDialog_search = new ProgressDialog(this);
		getAddress(latLonPoint_search);
	}

	private void setupMarkerSearch() {
		aMap_search.moveCamera(CameraUpdateFactory.zoomTo(16));
		aMap_search.setOnMarkerClickListener(this);// 添加标记点击事件
	}
	
	protected void initData() {

	}

	public String setTag() {
		return getClass().getSimpleName();
	}


	/**
	 * Shows the progress dialog and asks for the address within 200 metres of the point; the
	 * answer comes back later in onRegeocodeSearched, which closes the dialog.
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		showDialog();
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	/**
	 * 显示进度条
	 */
	public void showDialog() {
		// The spinner is cancelable, so the user can close it with the back key while the lookup
		// keeps running.
		progDialog_search.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog_search.setIndeterminate(false);
		progDialog_search.setCancelable(true);
		progDialog_search.setMessage("正在获取地址...");
		progDialog_search.show();
	}

	/**
	 * 隐藏进度条
	 */
	public void dismissDialog() {
		if (progDialog_search != null) {
			progDialog_search.dismiss();
		}
	}

	/**
	 * Callback for forward geocoding. On success it moves the camera to the first address found
	 * and then starts the same company search around the intent's point. Any other code shows a
	 * message that includes the code.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		dismissDialog();// 隐藏进度条
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				aMap_search.animateCamera(CameraUpdateFactory
						.newLatLngZoom(StringUtils.convertToLatLng(address
								.getLatLonPoint()), 15));
				geoMarker_search.setPosition(StringUtils.convertToLatLng(address
						.getLatLonPoint()));
				addressName_search = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
						+ address.getFormatAddress();
				searchCompany(searchResult.getLatitude(),// 纬度
						searchResult.getLongitude());// 经度
			} else {
				ToastUtil.showToast(activity, "无结果");
			}
		} else if (rCode == 27) {
			ToastUtil.showToast(activity, "网络错误");
		} else if (rCode == 32) {
			ToastUtil.showToast(activity, "key error");
		} else {
			ToastUtil.showToast(activity, "其他错误" + rCode);
		}
	}

	/**
	 * The company search runs only on the success path. A failed or empty lookup shows a message
	 * and leaves the list and the company markers empty.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		dismissDialog();// 隐藏进度条
		// Both 0 and 1000 are taken as success here.
		if (rCode == 0 || rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				addressName_search = result.getRegeocodeAddress().getFormatAddress() + "附近";
				// The camera and the marker use latLonPoint_search, not a point from the result,
				// so they stay on the searched spot whatever address comes back.
				aMap_search.animateCamera(CameraUpdateFactory
						.newLatLngZoom(StringUtils
								.convertToLatLng(latLonPoint_search), 15));
				regeoMarker_search.setPosition(StringUtils
						.convertToLatLng(latLonPoint_search));// 设置标记Marker的位置
				// The search uses the intent's coordinates, which are the same values
				// latLonPoint_search was built from.
				searchCompany(searchResult.getLatitude(),// 纬度
						searchResult.getLongitude());// 经度
			} else {
				ToastUtil.showToast(activity, "无结果");
			}
		} else if (rCode == 27) {
			ToastUtil.showToast(activity, "网络错误");
		} else if (rCode == 32) {
			ToastUtil.showToast(activity, "key error");
		} else {
			ToastUtil.showToast(activity, "其他" + rCode);
		}
	}

	/**
	 * Company markers carry their CompanyDetailResponse through setObject in
	 * addMarkersToMapTestBata; the search-point marker carries none. Tapping a company marker
	 * opens its business page by id. Returning false leaves the click unconsumed, so the map's
	 * default marker handling still runs.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		CompanyDetailResponse lbs =(CompanyDetailResponse) marker.getObject();
		if(lbs==null){// 搜索点的标记没有商家
			return false;
		}
		// The global session values are turned to text before parsing, so each must print as a
		// number or parseDouble throws.
		double Lat=Double.parseDouble(""+GlobalGUIServicerUtil.getGloubalServiceSession("Lat"));
		double Lng=Double.parseDouble(""+GlobalGUIServicerUtil.getGloubalServiceSession("Lng"));
		
		BusinessHomeActivity.luanch(activity, lbs.getId());
		
		return false;
	}

	@Override
	public void onLocationChanged(AMapLocation arg0) {

	}

	@Override
	public void activate(OnLocationChangedListener arg0) {

	}

	@Override
	public void deactivate() {

	}

	/**
	 * 根据经纬度搜索
	 * 
	 * @param lat 纬度
	 * @param lng 经度
	 */
	private void searchCompany(double lat, double lng) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("lat", lat);
		params.put("lng", lng);
		searchFlag = UserProtocol.getLBScompany(activity,
				setTag(), params);
	}

	@Override
	public void onHttpError(long flag, VolleyError error,
			CodeResponse errorResponse) {
		super.onHttpError(flag, error, errorResponse);
		SharedPreferenceUtil.getInstance(activity).getString("token");
	}

	/**
	 * Handles the company search response. It fills in the distances, sorts, opens the popup and
	 * rebuilds the markers, in that order.
	 */
	@SuppressWarnings("unchecked")
	public <T> void onHttpSuccess(long flag, String message, T response) {
		super.onHttpSuccess(flag, message, response);
		if (searchFlag == flag) {
			// Unchecked cast: this assumes the protocol delivers a List of CompanyDetailResponse
			// for this request id.
			msg = (List<CompanyDetailResponse>) response;
			
			// 计算距离然后排序
			for(CompanyDetailResponse temp :msg){
				// Companies with no location keep whatever distance they already had, and they
				// still take part in the sort below.
				if(temp.getLocation()==null){// 没有位置的商家不算距离
					continue;
				}
				LatLng start = new LatLng(searchResult.getLatitude(),searchResult.getLongitude());
				// LatLng takes latitude first, so element 1 of the location array is passed as
				// latitude and element 0 as longitude; both must parse as numbers.
				LatLng end = new LatLng(Double.parseDouble(temp.getLocation()[1]), Double.parseDouble(temp.getLocation()[0]));
				double distance = AMapUtils.calculateLineDistance(start,end);
				temp.setDistance(distance);
			}
			// Relies on the natural ordering of CompanyDetailResponse to put the list in order;
			// the adapter then shows it in that order.
			Collections.sort(msg);
			// Mode 0 is the first, list-height popup; showPupoWind does nothing if the list is
			// empty or a popup is already showing.
			showPupoWind(0);
			
			// Clears the map before adding company markers, so a repeated response does not leave
			// stale markers. Companies with a picture get their markers later, when Glide delivers
			// the bitmap, so markers may appear in a different order from the list.
			aMap_search.clear();
			for (final CompanyDetailResponse lbsSearchResponse : msg) {
				if (lbsSearchResponse.getPictures() != null&&lbsSearchResponse.getPictures().size()>0) {
					// 下载商家图片保存到sdcard后再添加标记
					Glide.with(activity).load(UIHelper.getImgUrl(lbsSearchResponse.getPictures().get(0).getPath())).asBitmap().fitCenter()
					.into(new SimpleTarget(150, 150) {      
						@SuppressLint("SdCardPath")
						@Override  
						public void onResourceReady(Object resource,GlideAnimation glideAnimation){
							if (resource!=null) {
								try {
									// The directory is created on first use. The bitmap is saved
									// at JPEG quality 100 so addMarkersToMapTestBata can decode it
									// back from the file.
									File yckx_tempFile = new File("/sdcard/yckx/");
									if(!yckx_tempFile.exists()){  
										yckx_tempFile.mkdirs();
									} 
									// Slashes in the server path become '+' so the whole path fits
									// in one file name under /sdcard/yckx, for example "a/b.jpg"
									// becomes "a+b.jpg". addMarkersToMapTestBata must use the same
									// transform to find the file.
									String filePath = lbsSearchResponse.getPictures().get(0).getPath().replaceAll("/","+");
										File file = new File("/sdcard/yckx/"+filePath);
										FileOutputStream outputStream = new FileOutputStream(file);
										((Bitmap)resource).compress(Bitmap.CompressFormat.JPEG, 100,
												outputStream);
										// The marker is built only after the write, because
										// addMarkersToMapTestBata reads the picture from this
										// file.
										addMarkersToMapTestBata(lbsSearchResponse);// 添加标记
								} catch (Exception e) {
									Log.d("lxz", "aaaaaa");
									e.printStackTrace();  
									// If saving fails, the marker is still added. It then finds no
									// file and falls back to a random placeholder colour.
									addMarkersToMapTestBata(lbsSearchResponse);// 图片存不下也添加标记
								}
							}
						}
					});  
				} else {
					addMarkersToMapTestBata(lbsSearchResponse);// 添加标记
				}
			}
		}
	}

	/**
	 * The popup's constructor creates recomendAdapter, so the adapter is filled only after the
	 * popup exists. The flag is set last, so a repeat call cannot stack popups. The operation
	 * picks the popup mode described in its constructor.
	 */
	private void showPupoWind(int operation) {
		if(msg!=null&&msg.size()>0&&!isShowingRecomendWindow){
			menuWindow = new PublishSelectPicPopupWindow(this, operation);
			menuWindow.showAtLocation(lay_search, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			recomendAdapter.addAdapterData(msg);
			isShowingRecomendWindow=true;
		}
	}
	/**
	 * Builds one map marker for a company, drawn from an inflated layout. Companies with no
	 * location get no marker.
	 */
	private void addMarkersToMapTestBata(CompanyDetailResponse lbs){
		if(lbs.getLocation()!=null){
			markerOption = new MarkerOptions();
            markerOption.position(new LatLng(Double.parseDouble(lbs.getLocation()[1]), Double.parseDouble(lbs.getLocation()[0])));// 先纬度后经度
            View markView = getLayoutInflater().inflate(R.layout.view_near_discovery_eche2_1,null);
            CircleImageView cv_businessImg = (CircleImageView) markView.findViewById(R.id.cv_businessImg);
            TextView tv_businessName = (TextView)markView.findViewById(R.id.tv_businessName);
            ImageView[] img_star = {(ImageView) markView.findViewById(R.id.img_star1), (ImageView) markView.findViewById(R.id.img_star2),
            		(ImageView) markView.findViewById(R.id.img_star3), (ImageView) markView.findViewById(R.id.img_star4),
            		(ImageView)markView.findViewById(R.id.img_star5)};
	   	    // Full stars are the score rounded up, for example an average of 3.2 fills 4 stars.
	   	    // The layout's own background is kept for the rest.
	   	    double orderScore=Math.ceil(lbs.getAvgOrderPraiseScore());
	   	  for (int i = 0; i <orderScore; i++) {
   		   img_star[i].setBackgroundResource(R.drawable.icon_star_full);
   		   }
            TextView tv_left=(TextView) markView.findViewById(R.id.tv_left);
            TextView tv_right=(TextView) markView.findViewById(R.id.tv_right);
            RelativeLayout lay_red=(RelativeLayout) markView.findViewById(R.id.lay_red);
            TextView tv_markerNews=(TextView) markView.findViewById(R.id.tv_markerNews);
            RelativeLayout lay_sale=((RelativeLayout)markView.findViewById(R.id.lay_sale));
            TextView tv_marker_sale_news=((TextView)markView.findViewById(R.id.tv_marker_sale_news));
            // The sale banner is shown only when there is icon text; otherwise it keeps the
            // layout's visibility.
            if(!StringUtils.isEmpty(lbs.getIconInfo())){
            	tv_marker_sale_news.setText(lbs.getIconInfo());
            	lay_sale.setVisibility(View.VISIBLE);
            }
            RelativeLayout lay_businessImg_def=((RelativeLayout)markView.findViewById(R.id.lay_businessImg_def));
            CircleImageView cv_businessImg_def = (CircleImageView) markView.findViewById(R.id.cv_businessImg_def);
            final TextView tv_companyName=(TextView)markView.findViewById(R.id.tv_companyName2);
            // The first character of the name is the text of the default round badge.
            tv_companyName.setText(lbs.getName().substring(0, 1));
            tv_businessName.setText(""+lbs.getName());
            // Each part falls back to a placeholder text when its value is empty, so the label
            // reads as "useful/total".
            String usefulParks= StringUtils.isEmpty(""+lbs.getUsefulParksCount())?"暂无":lbs.getUsefulParksCount();
            String totalParks= StringUtils.isEmpty(""+lbs.getTotalParks())?"暂无":""+lbs.getTotalParks();
            tv_left.setText(usefulParks+"/"+totalParks);
            String parkPrice= StringUtils.isEmpty(lbs.getParkPriceInfo())?"暂无":lbs.getParkPriceInfo();
            tv_right.setText(parkPrice);
        	// The saved picture is looked up under the same name onHttpSuccess used, with each '/'
        	// in the path turned into '+'. If no bitmap decodes, a random placeholder colour goes
        	// on the default badge instead.
        	if(lbs.getPictures()!=null&&lbs.getPictures().size()>0){
        		cv_businessImg.setVisibility(View.VISIBLE);
        		lay_businessImg_def.setVisibility(View.INVISIBLE);
        		String filePath=lbs.getPictures().get(0).getPath().replaceAll("/","+");
        		Bitmap mBitmap = BitmapFactory.decodeFile("/sdcard/yckx/"+filePath);
        		if(mBitmap==null){
                	Random random=new Random();
                	int number=random.nextInt(5);
                	cv_businessImg_def.setImageDrawable(drawable_def[number]);
        		            // fromView renders the view as it is now, so every text and image must
        		            // be set before this call. setObject links the marker to its company
        		            // for onMarkerClick.
        		            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(markView);// 处理标记界面
                            markerOption.icon(descriptor);  
                            markerOption.visible(true);
		                    marker=aMap_search.addMarker(markerOption);//添加标记 
		                    marker.setObject(lbs);// 设置标记数据
        		}else{
    		            cv_businessImg.setImageBitmap(mBitmap);
    		            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(markView);// 处理标记界面
                        markerOption.icon(descriptor);  
                        markerOption.visible(true);
	                    marker=aMap_search.addMarker(markerOption);//添加标记 
	                    marker.setObject(lbs);// 设置标记数据
               }
        	}else{
            	// Companies without pictures always use the random placeholder colour. nextInt(5)
            	// gives 0 to 4, one index for each entry of drawable_def.
            	Random random=new Random();
            	int number=random.nextInt(5);
            	cv_businessImg_def.setImageDrawable(drawable_def[number]);
		            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(markView);// 处理标记界面
                    markerOption.icon(descriptor);  
                    markerOption.visible(true);
                    marker=aMap_search.addMarker(markerOption);//添加标记 
                    marker.setObject(lbs);// 设置标记数据
        	}
		}
	}
	/**
	 * The zoom goes back to 16 on every resume. The lifecycle calls are forwarded to the MapView,
	 * which needs them to manage its own rendering.
	 */
	@Override  
	public void onResume() {
		super.onResume();  
	    if (mapView_search != null) {  
	    	if(aMap_search!=null){
	    		aMap_search.moveCamera(CameraUpdateFactory.zoomTo(16));
	    	}
	    	mapView_search.onResume();  
	    }
	}  
	@Override  
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);  
	    if (mapView_search != null) {  
	    	mapView_search.onSaveInstanceState(outState);  
	    }
	}  
	@Override  
	public void onPause() {
		super.onPause();    
	    if (mapView_search != null) {  
	    	mapView_search.onPause();  
	    }
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	/**
	 * The popup is dismissed when the activity is destroyed so its window does not outlive the
	 * activity. It can only exist after initUI, and the null check on the map view covers that
	 * case.
	 */
	@Override  
	public void onDestroy() {
	    super.onDestroy();
	    if (mapView_search != null) {  
	    	mapView_search.onDestroy();  
	        if(menuWindow!=null){
				menuWindow.dismiss();
				menuWindow=null;
	        }
	    } 
	   
	}  

	/**
	 * Only lay_search is registered with this listener, so tapping the search bar closes the
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Adapter for the popup's list of companies, with row views reused through ViewHolder.
	 */
	class MyAdapter extends BaseAdapter2<CompanyDetailResponse> {
		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_lbs_search, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final CompanyDetailResponse item = getItem(position);
			// These are the values stored under "Lat" and "Lng" in the global session; they are
			// the start point for the row's distance and are written back before navigating.
			final double Lat=Double.parseDouble(""+GlobalGUIServicerUtil.getGloubalServiceSession("Lat"));
			final double Lng=Double.parseDouble(""+GlobalGUIServicerUtil.getGloubalServiceSession("Lng"));
			viewHolder.tv_companyName.setText("" + item.getName());
			viewHolder.tv_score.setText(""+Math.ceil(item.getAvgOrderPraiseScore())+"分");
			String totalpars=StringUtils.isEmpty(""+item.getTotalParks())?"暂无":""+item.getTotalParks();
			String priceInfo= StringUtils.isEmpty(item.getParkPriceInfo())?"暂无":item.getParkPriceInfo();
			// When the useful count is present it is shown alone. Otherwise the row shows the
			// placeholder, then "/" and the total.
			viewHolder.tv_park.setText(item.getUsefulParksCount()!=null?item.getUsefulParksCount():"暂无/"+totalpars);
			viewHolder.tv_money.setText(""+priceInfo);
			// A row shows a distance only when the company has a location; otherwise the reused
			// view keeps the text it had.
			if(item.getLocation()!=null&& item.getLocation().length>0){//求距离
				Double lat = Double.parseDouble(item.getLocation()[1]);
				Double lng = Double.parseDouble(item.getLocation()[0]);
				float juli = AMapUtils.calculateLineDistance(new LatLng(Lat, Lng), new LatLng(lat, lng));
				viewHolder.tv_distance.setText(StringUtils.formatDistance(juli));
			}
            // Before opening NativeLocationActivity for this company, the navigate button writes
            // the session coordinates back.
            viewHolder.lay_go.setOnClickListener(new OnClickListener() {//单击导航按钮
				public void onClick(View v) {
					GlobalGUIServicerUtil.setGloubalServiceSession("Lat", Lat);
					GlobalGUIServicerUtil.setGloubalServiceSession("Lng", Lng);
					NativeLocationActivity.luanch(activity, item);
				}
			});
			// All five stars are reset first, because a recycled row may still show the previous
			// company's stars; then the score, rounded up, fills from the left.
			for (int i = 0; i < 5; i++) {
				viewHolder.stars[i]
						.setBackgroundResource(R.drawable.icon_star_empty);
			}
			for (int i = 0; i < Math.ceil(item.getAvgOrderPraiseScore()); i++) {
				viewHolder.stars[i]
						.setBackgroundResource(R.drawable.icon_star_full);
			}
			// The default image is set before the network load, so a recycled row does not briefly
			// show another company's picture.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_img_defaults);
			viewHolder.img_product.setImageBitmap(bitmap);
			if (item.getPictures() != null && item.getPictures().size() > 0) {
				UIHelper.imageNet(activity, item.getPictures().get(0).getPath(),
						viewHolder.img_product, false, R.drawable.icon_imgs_default);
			}else{
				UIHelper.imageNet(activity, "",
						viewHolder.img_product, false, R.drawable.icon_img_defaults);
			}
			// Both branches set the visibility, because a reused row may carry the previous item's
			// state.
			if("1".equals(item.getHasLicense())){
				viewHolder.img_prove.setVisibility(View.VISIBLE);
			}else{
				viewHolder.img_prove.setVisibility(View.GONE);
			}
			if("1".equals(item.getHasSecurityService())){
				viewHolder.img_protect.setVisibility(View.VISIBLE);
			}else{
				viewHolder.img_protect.setVisibility(View.GONE);
			}

			// Tapping a row opens the business page, after storing the same coordinates as the
			// navigate button.
			convertView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					GlobalGUIServicerUtil.setGloubalServiceSession("Lat", Lat);
					GlobalGUIServicerUtil.setGloubalServiceSession("Lng", Lng);
					BusinessHomeActivity.luanch(activity, item.getId());
				}
			});
			return convertView;
		}
	}
	/**
	 * 搜索结果推荐列表弹窗
	 */
	class PublishSelectPicPopupWindow extends PopupWindow {// search conclusion window
		private View mMenuView;
		private ImageView img_back;
		private ImageView btn_push;
		private RelativeLayout lay_tittle;

		public PublishSelectPicPopupWindow(Activity context, int operation) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.view_pupo, null);
			btn_push = (ImageView) mMenuView.findViewById(R.id.btn_push);
			lay_tittle = (RelativeLayout) mMenuView.findViewById(R.id.lay_tittle);
			img_back = (ImageView) mMenuView.findViewById(R.id.img_back);
			lv_recommend = (ListView) mMenuView.findViewById(R.id.lv_recommend);
			recomendAdapter = new MyAdapter(activity);
			lv_recommend.setAdapter(recomendAdapter);
			// Both buttons advance clickNumber and reopen the popup in the next mode. For example,
			// the first tap gives 1 % 3 = 1, the collapsed bar, and the second gives 2, the full
			// list. The flag is cleared before showPupoWind so that call is not blocked.
			btn_push.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					clickNumber++;
					int nextOperation = clickNumber % 3;
					menuWindow.dismiss();
					isShowingRecomendWindow=false;
					showPupoWind(nextOperation);
				}
			});
			img_back.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					clickNumber++;
					int nextOperation = clickNumber % 3;
					menuWindow.dismiss();
					isShowingRecomendWindow=false;
					showPupoWind(nextOperation);
				}
			});
			// 设置SelectPicPopupWindow的View
			this.setContentView(mMenuView);
			switch (operation) {
			// Mode 0 is the short list: 150 dp for one result or fewer, 180 dp for more, with the
			// push button shown and outside taps left alone.
			case 0:
				 if(msg.size()<=1){
					this.setHeight(UIHelper.dip2px(150)); 
				}else{
					this.setHeight(UIHelper.dip2px(180)); 
				}
				// 设置SelectPicPopupWindow弹出窗体的高
				btn_push.setVisibility(View.VISIBLE);
				lay_tittle.setVisibility(View.GONE);
				this.setOutsideTouchable(false);
				break;
			// Mode 1 is a 35 dp bar showing only the push button.
			case 1:
				this.setHeight(UIHelper.dip2px(35));
				btn_push.setVisibility(View.VISIBLE);
				lay_tittle.setVisibility(View.GONE);
				this.setOutsideTouchable(false);
				break;
			// Mode 2 fills the screen and shows the title bar with its back button. It is
			// focusable and closes on outside touch, which is why it needs its own dismiss
			// listener.
			case 2:
				btn_push.setVisibility(View.GONE);
				lay_tittle.setVisibility(View.VISIBLE);
				this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				this.setFocusable(true);
				this.setOutsideTouchable(true);
				// 点外面或返回键关掉时，列表可再显示
				this.setOnDismissListener(new PopupWindow.OnDismissListener() {
					public void onDismiss() {
						isShowingRecomendWindow=false;
					}
				});
				break;
			}
			// 设置SelectPicPopupWindow弹出窗体的宽
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setAnimationStyle(R.style.popwin_anim_style2);
			// A background drawable is set, fully transparent here; a PopupWindow needs one on
			// older platform versions for outside touches and the back key to close it.
			ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
			this.setBackgroundDrawable(dw);
		}
	}

	/**
	 * Holds the row's view lookups so getView finds them only once per inflated row. Each row has
	 * exactly five stars, matching the star loops in getView.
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
		public ImageView img_prove, img_protect;
		public ImageView[] stars = new ImageView[5];
		public LinearLayout lay_go, lay_park;

		public ViewHolder(View view) {
			img_product = (ImageView) view.findViewById(R.id.img_product);
			tv_companyName = (TextView) view.findViewById(R.id.tv_companyName);
			tv_score = (TextView) view.findViewById(R.id.tv_score);
			tv_evaluationCount = (TextView) view.findViewById(R.id.tv_evaluationCount);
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
