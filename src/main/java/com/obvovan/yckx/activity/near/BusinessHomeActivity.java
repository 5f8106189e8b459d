/*
 * Shows one merchant's home page. It fetches the merchant detail for the companyId passed in the
 * launching Intent, then fills the header, rating, hours, banner, two car-service cards, category
 * tabs, a short product preview, staff chat rows and recent visitors. Each network call goes
 * through UserProtocol and returns a long flag that is kept in a field. onHttpSuccess and
 * onHttpError route each reply by comparing its flag with those fields. The detail reply has to
 * arrive first, because it sets companyDetail, which the product, staff and visitor requests and
 * most click handlers read.
 */
package com.obvovan.yckx.activity.near;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.ConversationActivity;
import com.obvovan.yckx.activity.LookImgsActivity;
import com.obvovan.yckx.activity.near.map.NativeLocationActivity;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.activity.user.business.CompanyApplyActivity;
import com.obvovan.yckx.activity.user.business.CompanyPictureActivity;
import com.obvovan.yckx.activity.user.wahser.EvaluationActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.CateResponse;
import com.obvovan.yckx.bean.response.CompanyDetailResponse;
import com.obvovan.yckx.bean.response.EmployeeFindResponse;
import com.obvovan.yckx.bean.response.LBSVisitor;
import com.obvovan.yckx.bean.response.OrderLineBean;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.bean.response.ProductObject;
import com.obvovan.yckx.bean.response.ProductResponse;
import com.obvovan.yckx.config.Config;
import com.obvovan.yckx.config.PraiseType;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.BitmapUtil;
import com.obvovan.yckx.util.GlobalGUIServicerUtil;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.CircleImageView;
import com.obvovan.yckx.widget.ProgressWheel;
import com.obvovan.yckx.widget.SwipeRefreshLayoutCompat;
import com.obvovan.yckx.widget.banner.ImageCycleView;
import com.obvovan.yckx.widget.expandableselector.ExpandableItem;
import com.obvovan.yckx.widget.expandableselector.ExpandableSelector;
import com.obvovan.yckx.widget.expandableselector.ExpandableSelectorListener;
import com.obvovan.yckx.widget.expandableselector.OnExpandableItemClickListener;
import com.obvovan.yckx.widget.hlistview_circle_nomal.ClubsHorizonScrollView;
import com.obvovan.yckx.widget.mygridview.MyGridView;
import com.obvovan.yckx.widget.mygridview.MyListview;
import com.obvovan.yckx.widget.scollview_textview.HorizontalScrollViewAdapter;
import com.obvovan.yckx.widget.scollview_textview.MyHorizontalScrollView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：商家首页
 */
public class BusinessHomeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	public static final int PAY_SUCCESS = 101;
	/**
	 * Request flags returned by UserProtocol, one per kind of call. Each new call of a kind
	 * overwrites its field, and both callbacks compare an incoming flag against these fields to
	 * decide which branch handles the reply.
	 */
	private long businessDetialFlag, loadProductListFlag, loadCompanyFlag, praiseFlag, attentionFlag, loadVisotorFlag,
			loadProductClassFlag, loadStaffFlag;
	private RelativeLayout lay_businessContent ;
	/**
	 * True while the grid is shown and false while the list is shown. It starts false, so the
	 * first tap on lay_product_style switches to the grid.
	 */
	private boolean ishowGridview;
	private ImageView banner1, banner2, banner4, img_share, img_picture_goup;
	private MyGridView gv_products;
	private MyListview lv_products;

	private ProductAdapter productAdapter;
	private ProductAdapter2 productAdapter2;

	/**
	 * Sent as the flag of the next follow request. Each successful follow reply flips it, so the
	 * following tap sends the opposite action.
	 */
	int attentionTempFlag = 1;// 1 关注 0 取消关注
	/**
	 * While true, attentionVipCicle takes the flag from the server's join state instead of the
	 * local toggle. The first successful follow reply clears it.
	 */
	private boolean isFristFlag = true; // 是否为第一次关注
	private MyListview kefList;
	private KefAdapter kefAdapter;
	private String companyId;
	private PopupWindow addPopuWindow;
	private ExpandableSelector iconsExpandableSelector;
	/**
	 * Row index and upvote count captured when an upvote is sent. The success branch uses them to
	 * show content + 1 in that row without waiting for the reload.
	 */
	private int itemIndex;
	private int content;
	private boolean isShowAllProducts = true;
	private ScrollView sv;

	private RelativeLayout lay_product_style, layout_listLoadDown;
	private List<LBSVisitor> lbsVisitor = new ArrayList<LBSVisitor>();
	/**
	 * Category tabs. The synthetic "全部" entry with id "001" always comes first, followed by the
	 * merchant's own categories.
	 */
	private List<CateResponse> cateList = new ArrayList<CateResponse>();
	/**
	 * The product preview, holding at most three products. The list adapter and the grid adapter
	 * both read it, so one notify call per adapter refreshes both views.
	 */
	private List<ProductResponse> totalProducts = new ArrayList<ProductResponse>();
	SwipeRefreshLayoutCompat swipeContainer;
	ProgressWheel progressWheel;
	private View lay_meng;
	private ImageCycleView imageCycleView;
	/**
	 * Shared handler for the list/grid toggle and the "see all" row. initUI also gives it to
	 * img_share and img_picture_goup, but both later get their own listeners, and a later
	 * setOnClickListener replaces this one.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_product_style:
				// Flips the mode. Only one of the two product views is visible at a time, and the
				// icon shows which mode is active.
				if (ishowGridview) {
					ishowGridview = false;
				} else {
					ishowGridview = true;
				}
				if (ishowGridview) {
					lv_products.setVisibility(View.GONE);
					gv_products.setVisibility(View.VISIBLE);
					((ImageView) findViewById(R.id.icon_btn_cate)).setBackgroundResource(R.drawable.icon_cate2);
				} else {
					lv_products.setVisibility(View.VISIBLE);
					gv_products.setVisibility(View.GONE);
					((ImageView) findViewById(R.id.icon_btn_cate)).setBackgroundResource(R.drawable.icon_btn_list);
				}
				break;
			case R.id.layout_listLoadDown:
				// The product pages read the staff list from the session entry "emploeeList", so
				// it is serialised just before each launch.
				String coustomStr = new Gson().toJson(customerList);
				GlobalGUIServicerUtil.setGloubalServiceSession("emploeeList", coustomStr);
				ProductShowAllActivity.luanch(activity, companyDetail);
				break;
			default:
				break;
			}
		}
	};
	int[] location = new int[2];
	int[] location2 = new int[2];

	@Override
	public void onRefresh() {
		// Reloads everything, starting from the merchant detail. The detail reply then reissues
		// the product, staff and visitor requests.
		refresh = true;
		initData();// 刷新数据
	}

	private boolean refresh;
	ClubsHorizonScrollView hlistview;

	/**
	 * The id travels as the "companyId" extra, which onCreate reads before any request is built.
	 */
	public static void luanch(BaseActivity activity, String id) {
		Intent intent = new Intent();
		intent.putExtra("companyId", id);
		intent.setClass(activity, BusinessHomeActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_businesshome);
		// Must be set before initData runs, because both detail requests send it as their only
		// parameter.
		companyId = getIntent().getStringExtra("companyId");
		initUI();
		initData();
	}

	@Override
	protected void initUI() {

		// Pull-to-refresh calls back into onRefresh. The progress wheel stays up until a detail
		// reply, either success or error, hides it.
		swipeContainer = ((SwipeRefreshLayoutCompat) findViewById(R.id.swipe_container));
		swipeContainer.setOnRefreshListener(this);
		UIHelper.initLoadView(swipeContainer, (ProgressWheel)findViewById(R.id.progress_wheel));
		lv_products = (MyListview) findViewById(R.id.lv_products);
		gv_products = (MyGridView) findViewById(R.id.gv_products);
		kefList = (MyListview) findViewById(R.id.kefuList);
		productAdapter = new ProductAdapter();
		productAdapter2 = new ProductAdapter2();
		kefAdapter = new KefAdapter();
		lv_products.setAdapter(productAdapter);
		kefList.setAdapter(kefAdapter);
		img_share = (ImageView) findViewById(R.id.img_share);
		img_share.setOnClickListener(listener);
		img_picture_goup = (ImageView) findViewById(R.id.img_picture_goup);
		img_picture_goup.setOnClickListener(listener);
		lay_product_style = (RelativeLayout) findViewById(R.id.lay_product_style);
		lay_product_style.setOnClickListener(listener);
		layout_listLoadDown = (RelativeLayout) findViewById(R.id.layout_listLoadDown);
		layout_listLoadDown.setOnClickListener(listener);
		gv_products.setAdapter(productAdapter2);
		lay_meng = findViewById(R.id.lay_meng);
		// The dim overlay starts fully transparent. The expandable selector's listener raises it
		// to alpha 180 and shows it while the menu is open.
		lay_meng.getBackground().setAlpha(0);
		// 查询列表项（list or grid）
		lv_products.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem returns the ProductResponse from totalProducts at that position. The
				// grid handler below does the same.
				ProductResponse producResonse = (ProductResponse) parent.getAdapter().getItem(position);
				String coustomStr = new Gson().toJson(customerList);
				GlobalGUIServicerUtil.setGloubalServiceSession("emploeeList", coustomStr);
				ProductsActivity.luanch(activity, "BusinessHomeActivity", producResonse, "none");
			}
		});
		// 查询列表项（list or grid）
		gv_products.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProductResponse producResonse = (ProductResponse) parent.getAdapter().getItem(position);
				String coustomStr = new Gson().toJson(customerList);
				GlobalGUIServicerUtil.setGloubalServiceSession("emploeeList", coustomStr);
				ProductsActivity.luanch(activity, "BusinessHomeActivity", producResonse, "none");
			}
		});
		findViewById(R.id.layout_star).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until the detail has come there is no shop to act on.
				if (companyDetail == null) {
					return;
				}
				// EvaluationActivity receives only the praise type. The merchant id reaches it
				// through shared preferences under the key "id".
				SharedPreferenceUtil.getInstance(activity).putString("id", companyDetail.getId());
				EvaluationActivity.luanch(activity, PraiseType.company.toString());
			}
		});
		findViewById(R.id.layout_daohang).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NativeLocationActivity.luanch(activity, companyDetail);
			}
		});
		findViewById(R.id.imgPhone).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (companyDetail == null) {
					return;
				}
				if (StringUtils.isEmpty(companyDetail.getTelPhone())) {
					showToast("商家还未开通电话服务");
				} else {
					// ACTION_CALL places the call directly rather than opening the dialer, and
					// Android needs the CALL_PHONE permission for it.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + companyDetail.getTelPhone()));
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.tv_payOnSpot).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PayAtSpotActivity.luanch(activity, companyDetail);
			}
		});

		// The button is disabled before the request goes out, so repeated taps cannot stack
		// requests. Both follow branches of the reply callbacks enable it again.
		findViewById(R.id.btn_attention).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((TextView) findViewById(R.id.btn_attention)).setClickable(false);
				attentionVipCicle();
			}
		});

		findViewById(R.id.lay_publish).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessPublishActivity.luanch(activity, companyDetail, "ad");
			}
		});

		findViewById(R.id.lay_detail).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessPublishActivity.luanch(activity, companyDetail, "detail");
			}
		});

		findViewById(R.id.lay_apply).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Applying needs a stored login token. An empty or missing token only shows a
				// toast.
				if(StringUtils.isEmpty(SharedPreferenceUtil.getInstance(activity).getString("token"))){
					showToast("您还未登陆！！！");
					return;
				}
				CompanyApplyActivity.luanch(activity);
			}
		});

		findViewById(R.id.img_picture_goup).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the gallery only when the merchant has at least one picture. The whole
				// detail is handed over as JSON.
				if (companyDetail != null && companyDetail.getPictures() != null
						&& companyDetail.getPictures().size() > 0) {
					String companyStr = new Gson().toJson(companyDetail);
					CompanyPictureActivity.luanch(activity, companyStr, "BusinessHomeActivity");
				}
			}
		});
		findViewById(R.id.lay_circleIn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (companyDetail == null) {
					return;
				}
				// The circle page reads the merchant name and logo path from session entries. A
				// missing logo is stored as an empty string.
				GlobalGUIServicerUtil.setGloubalServiceSession("daynaticCompanyName",companyDetail.getName());
				GlobalGUIServicerUtil.setGloubalServiceSession("companyLogoPath", StringUtils.isEmpty(companyDetail.getLogoImgPath())?"":companyDetail.getLogoImgPath());
				VipCircleActivity.luanch(activity, companyDetail.getId());
			}
		});
		findViewById(R.id.img_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.lay_visitor_click).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (companyDetail == null) {
					return;
				}
				// With a visit count of zero the visitor list is not opened and a toast is shown
				// instead.
				if (companyDetail.getVisitCount() > 0) {
					VisitorActivity.luanch(activity, companyDetail.getId(),"visitor");
				} else {
					showToast("目前还没有访客");
				}
			}
		});
		
		findViewById(R.id.lay_parPosition).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left card is the first car-service product. Its product page opens only when
				// that product's type is "1". A product named "代泊快洗" gets a not-yet-available
				// toast instead.
				if (companyDetail != null&&companyDetail.getCarServiceProducts().get(0).getType().equals("1")) {
					if(companyDetail.getCarServiceProducts().get(0).getName().equals("代泊快洗")){
						showToast("此服务还未开通，敬请期待...");
					}else {
						String coustomStr = new Gson().toJson(customerList);
						GlobalGUIServicerUtil.setGloubalServiceSession("emploeeList", coustomStr);
						ProductsActivity.luanch(activity, "BusinessHome", companyDetail.getCarServiceProducts().get(0), "none");
					}
				}
			}
		});
		
		findViewById(R.id.lay_daibo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right card uses the second car-service product and requires type "2". The
				// same name check applies before its product page opens.
				if (companyDetail.getCarServiceProducts().get(1).getType().equals("2")) {
					if(companyDetail.getCarServiceProducts().get(1).getName().equals("代泊快洗")){
						showToast("此服务还未开通，敬请期待...");
					}else {
						String coustomStr = new Gson().toJson(customerList);
						GlobalGUIServicerUtil.setGloubalServiceSession("emploeeList", coustomStr);
						ProductsActivity.luanch(activity, "BusinessHome", companyDetail.getCarServiceProducts().get(1), "none");
					}
				}
			}
		});
		hlistview = (ClubsHorizonScrollView) findViewById(R.id.hlistview);
		
		// 底部扩展按钮
		initializeIconsExpandableSelector();
	}

	// 底部按钮开始
	private void initializeIconsExpandableSelector() {

		// Five buttons in a fixed order: the toggle (index 0), then circle, follow, call and
		// navigation. The click switch below depends on these positions.
		iconsExpandableSelector = (ExpandableSelector) findViewById(R.id.es_icons);
		List<ExpandableItem> expandableItems = new ArrayList<ExpandableItem>();

		ExpandableItem arrowUpExpandableItem = new ExpandableItem();
		arrowUpExpandableItem.setResourceId(R.drawable.icon_business_add);
		expandableItems.add(arrowUpExpandableItem);

		ExpandableItem circle = new ExpandableItem();
		circle.setResourceId(R.drawable.icon_btn_circle);
		expandableItems.add(circle);
		
		ExpandableItem attention = new ExpandableItem();
		attention.setResourceId(R.drawable.icon_btn_attention);
		expandableItems.add(attention);

		ExpandableItem connect = new ExpandableItem();
		connect.setResourceId(R.drawable.icon_btn_cantact);
		expandableItems.add(connect);

		ExpandableItem navi = new ExpandableItem();
		navi.setResourceId(R.drawable.icon_btn_native);
		expandableItems.add(navi);

		iconsExpandableSelector.showExpandableItems(expandableItems);

		iconsExpandableSelector.setOnExpandableItemClickListener(new OnExpandableItemClickListener() {
			@Override
			public void onExpandableItemClickListener(int position, View itemView) {
				// Tapping the first button while the menu is open closes it and restores the plus
				// icon. The switch has no case 0, so nothing else happens for that button.
				if (position == 0 && iconsExpandableSelector.isExpanded()) {
					iconsExpandableSelector.collapse();
					updateIconsFirstButtonResource(R.drawable.icon_business_add);
				}

				switch (position) {
				case 1:
					// Before the detail has come, circle and call have no shop to act on.
					if (companyDetail == null) {
						break;
					}
					GlobalGUIServicerUtil.setGloubalServiceSession("daynaticCompanyName",companyDetail.getName());
					GlobalGUIServicerUtil.setGloubalServiceSession("companyLogoPath", StringUtils.isEmpty(companyDetail.getLogoImgPath())?"":companyDetail.getLogoImgPath());
					VipCircleActivity.luanch(activity, companyDetail.getId());
					iconsExpandableSelector.collapse();
					updateIconsFirstButtonResource(R.drawable.icon_business_add);
					break;
				case 2:
					// Following needs stored user info. Without it the login page opens, and the
					// menu still closes.
					if(SharedPreferenceUtil.getInstance(activity).getUserInfo()==null){
						LoginActivity.luanch(activity);
						
					}else {
						((TextView) findViewById(R.id.btn_attention)).setClickable(false);
						attentionVipCicle();
					}
					iconsExpandableSelector.collapse();
					updateIconsFirstButtonResource(R.drawable.icon_business_add);
					break;
				case 3:
					if (companyDetail == null) {
						break;
					}
					if (StringUtils.isEmpty(companyDetail.getTelPhone())) {
						showToast("商家还未开通电话服务");
					} else {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + companyDetail.getTelPhone()));
						startActivity(intent);
					}
					iconsExpandableSelector.collapse();
					updateIconsFirstButtonResource(R.drawable.icon_business_add);
					break;
				case 4:
					NativeLocationActivity.luanch(activity, companyDetail);
					iconsExpandableSelector.collapse();
					updateIconsFirstButtonResource(R.drawable.icon_business_add);
					break;
				default:
					break;
				}
			}
		});

		// Expanding shows the overlay at alpha 180 and turns the first button into the cancel
		// icon. Collapsing only hides the overlay, and the click handler is what puts the plus
		// icon back.
		iconsExpandableSelector.setExpandableSelectorListener(new ExpandableSelectorListener() {
			@Override
			public void onExpand() {
				lay_meng.getBackground().setAlpha(180);
				lay_meng.setVisibility(View.VISIBLE);
					updateIconsFirstButtonResource(R.drawable.icon_business_cancle);
			}

			@Override
			public void onCollapse() {
				lay_meng.getBackground().setAlpha(180);
				lay_meng.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onExpanded() {
			}

			@Override
			public void onCollapsed() {
			}
		});

	}

	/**
	 * The selector changes a button by replacing its item, so a fresh ExpandableItem carries the
	 * new icon for index 0.
	 */
	private void updateIconsFirstButtonResource(int resourceId) {
		ExpandableItem arrowUpExpandableItem = new ExpandableItem();
		arrowUpExpandableItem.setResourceId(resourceId);
		iconsExpandableSelector.updateExpandableItem(0, arrowUpExpandableItem);
	}

	// 底部按钮结束

	/**
	 * 获取商家详情（访客模式）
	 */
	private void businessDetail() {
		// Visitor variant, which uses the same parameter but a different endpoint. Its flag
		// overwrites businessDetialFlag, so both variants share one reply path.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("companyId", companyId);
		businessDetialFlag = UserProtocol.getVisitorCompanyDetail(activity, setTag(), params);
	}

	/**
	 * 获取商家详情（在线模式）
	 */
	private void businessDetailOnline() {
		// Online variant. An "Unauthorized" reply to it makes onHttpError retry through
		// businessDetail.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("companyId", companyId);
		businessDetialFlag = UserProtocol.companyDetail(activity, setTag(), params);
	}

	private CompanyDetailResponse companyDetail;

	/**
	 * 加载商品列表
	 */
	private void loadProductList(String id, String cateId) {
		// Always asks for page 0. An empty cateId is left out of the parameters, which requests
		// every category. The progress dialog opened here is closed by the product-list branch of
		// either callback.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("companyId", id);
		params.put("page", 0);
		if (StringUtils.isEmpty(cateId)) {

		} else {
			params.put("cateId", cateId);
		}
		loadProductListFlag = UserProtocol.searchProducts(activity, setTag(), params);
		UIHelper.showProgressDialog(activity, "");
	}

	/**
	 * 关注商家vip圈
	 */
	private void attentionVipCicle() {
		if (companyDetail != null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			if (isFristFlag) {
				// On the first follow the flag comes from the server's join state: not joined (0)
				// sends 1 to follow, and joined sends 0 to unfollow. Later taps use the value
				// flipped by the last successful reply.
				attentionTempFlag = companyDetail.getVipCircleHasJoin() == 0 ? 1 : 0;
			}
			params.put("companyId", companyDetail.getId());
			params.put("flag", attentionTempFlag);
			attentionFlag = UserProtocol.attentionVip(activity, setTag(), params);
			UIHelper.showProgressDialog(activity, "");
		}
	}

	/**
	 * 查询访客
	 */
	private void searchVisitor(String id) {
		// Only the first page of visitors is requested. A failure hides the visitor section.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("companyId", id);
		params.put("page", 0);
		loadVisotorFlag = UserProtocol.getVisitors(activity, setTag(), params);
	}

	/**
	 * 类描述：查询员工
	 */
	private void searchStaff() {
		// Reads companyDetail, so it is only called from the detail success branch, after that
		// field has been assigned.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("companyId", companyDetail.getId());
		params.put("page", 0);
		loadStaffFlag = UserProtocol.visitorSearchStaff(activity, setTag(), params);
	}

	/**
	 * 类描述：给商品点赞
	 */

	private void prasieOperate(String productsId) {
		// The reply is matched through praiseFlag. Success triggers a full reload plus an
		// immediate count bump on the tapped row.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("productsId", productsId);
		praiseFlag = UserProtocol.productUpvote(activity, setTag(), params);
	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		// The product-list request opened a progress dialog, so a failure has to close it.
		if (loadProductListFlag == flag) {
			UIHelper.cancleProgressDialog();
		}
		// A failed visitor request hides the whole visitor section.
		if (loadVisotorFlag == flag) {
			((LinearLayout) findViewById(R.id.lay_visitor)).setVisibility(View.GONE);
		}
		if (praiseFlag == flag) {
			if (errorResponse != null) {
				// An "Unauthorized" reply sends the user to the login page. Any other server error
				// shows its description, and a reply with no body shows the network error toast.
				if (errorResponse.getDesc().equals("Unauthorized")) {
					LoginActivity.luanch(activity);
				} else {
					showToast(errorResponse.getDesc() + "");
				}
			} else {
				showToast("网络异常");
			}
		}
		// Stops every loading indicator and re-enables pull-to-refresh, so the user can retry by
		// pulling.
		if (businessDetialFlag == flag) {
			UIHelper.cancleProgressDialog();
			((ProgressWheel)findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
			swipeContainer.setEnabled(true);
			swipeContainer.setRefreshing(false);
			if (errorResponse == null) {
				showToast("网络异常");
				((ProgressWheel)findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
			} else {
				// An "Unauthorized" reply to the online detail retries with the visitor endpoint.
				// That reply comes back through the same flag field.
				if (errorResponse.getDesc().equals("Unauthorized")) {
					businessDetail();
				}else {
					((ProgressWheel)findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
				}
			}
		}

		// Re-enables the follow button whatever the outcome. The toggle flag is not flipped on
		// failure, so a retry sends the same value.
		if (attentionFlag == flag) {
			UIHelper.cancleProgressDialog();
			((TextView) findViewById(R.id.btn_attention)).setClickable(true);
			if (errorResponse != null && errorResponse.getDesc().equals("Unauthorized")) {
				LoginActivity.luanch(activity);
			} else if (errorResponse != null) {
				showToast(errorResponse.getDesc() + "");
			} else {
				showToast("网络异常");
			}
		}

	}

	@SuppressWarnings({ "unchecked", "unused", "rawtypes" })
	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		// The reply replaces the list reference, and the chat adapter reads the field on every
		// call, so notifying it shows the new rows. An empty reply hides the online chat section.
		if(loadStaffFlag==flag) {
			if(response!=null){
				customerList.clear();
				customerList = (List<EmployeeFindResponse>) response;
				kefAdapter.notifyDataSetChanged();
				if(customerList==null||customerList.size()<=0){
					((RelativeLayout)findViewById(R.id.lay_chatOnlien)).setVisibility(View.GONE);
				}
			}
		}
		if (praiseFlag == flag) {
			// A successful upvote starts a full reload and, meanwhile, bumps the tapped row at
			// once: a count of 4 shows "5".
			onRefresh();
			// 1点赞成功，数量加1
			updateView(itemIndex, (content + 1) + "");

		}
		if (businessDetialFlag == flag) {
			UIHelper.cancleProgressDialog();
			((ProgressWheel)findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
			swipeContainer.setEnabled(true);
			swipeContainer.setRefreshing(false);
			companyDetail = (CompanyDetailResponse) response;
			GlobalGUIServicerUtil.setGloubalServiceSession("CompanyDetail", new Gson().toJson(companyDetail));
			// Keeps at most the first two car-service products. A list of five keeps items 0 and
			// 1, and a list of one keeps that one. A null or empty list leaves the previous
			// entries in place.
			if (companyDetail.getCarServiceProducts() != null && companyDetail.getCarServiceProducts().size() > 0) {
				carServiceProducts.clear();
				if (companyDetail.getCarServiceProducts().size() > 2) {
					for (int i = 0; i < 2; i++) {
						carServiceProducts.add(companyDetail.getCarServiceProducts().get(i));
					}
				}else {
					carServiceProducts.addAll(companyDetail.getCarServiceProducts());
				}
				
			}
			// Order matters here. updateUI fills the views from companyDetail, and then the three
			// follow-up requests read its id.
			updateUI();
			loadProductList(companyDetail.getId(), "");
			searchStaff();
			searchVisitor(companyDetail.getId());

		}

		if (loadProductListFlag == flag) {
			((ProgressWheel)findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
			UIHelper.cancleProgressDialog();
			// The preview keeps the first three products. A reply of seven keeps items 0 to 2, and
			// a reply of two keeps both.
			ProductObject products = (ProductObject) response;
			totalProducts.clear();
			if(products.getList().size()>3){
				totalProducts.add(products.getList().get(0));
				totalProducts.add(products.getList().get(1));
				totalProducts.add(products.getList().get(2));
			}else {
				totalProducts.addAll(products.getList());
			}
			productAdapter.notifyDataSetChanged();
			productAdapter2.notifyDataSetChanged();
			// When the server reports more than three products, the "see all" row shows the
			// remainder: a total of 10 shows 7.
			if (products.getTotalCount() > 3) {
				((TextView) findViewById(R.id.tv_lastNum)).setText((products.getTotalCount() - 3) + "");
				layout_listLoadDown.setVisibility(View.VISIBLE);
			} 
			// The category bar is shown when there are products or car-service products. This can
			// reopen a bar that updateUI hid because there were no categories.
			if (totalProducts.size() > 0 || (companyDetail.getCarServiceProducts() != null && companyDetail.getCarServiceProducts().size() > 0)) {
				((LinearLayout) findViewById(R.id.lay_cate)).setVisibility(View.VISIBLE);
			} 
		}

		if (attentionFlag == flag) {
			isFristFlag = false;
			UIHelper.cancleProgressDialog();
			((TextView) findViewById(R.id.btn_attention)).setClickable(true);
			// The flag just sent decides the new label. After a follow (1) the button reads as
			// followed and the next tap sends 0. After an unfollow it reads as follow and the next
			// tap sends 1.
			if (attentionTempFlag == 1) {
				// 关注
				attentionTempFlag = 0;
				((TextView) findViewById(R.id.btn_attention)).setText("已关注");
				((TextView) findViewById(R.id.btn_attention)).setBackgroundResource(R.drawable.rect_gray2);
			} else {
				attentionTempFlag = 1;
				((TextView) findViewById(R.id.btn_attention)).setText("关注");
				((TextView) findViewById(R.id.btn_attention)).setBackgroundResource(R.drawable.rect_yellow3);
			}
		}
		if (loadVisotorFlag == flag) {

			ArrayList<LBSVisitor> visitors = (ArrayList<LBSVisitor>) response;
			updateVisitorUI(visitors);
		}
	}

	private List<ProductResponse> carServiceProducts = new ArrayList<ProductResponse>();

	/**
	 * 更新UI
	 */
	@SuppressLint("NewApi")
	private void updateUI() {
		// Caches the full detail JSON in shared preferences under "LBSSearchResponse" before any
		// view is filled.
		String mLbs = new Gson().toJson(companyDetail);
		SharedPreferenceUtil.getInstance(activity).putString("LBSSearchResponse", mLbs);
		TextView companyName = (TextView) findViewById(R.id.companyName);
		TextView companyAdress = (TextView) findViewById(R.id.companyAdress);
		TextView distance = (TextView) findViewById(R.id.distance);
		TextView businessScore = (TextView) findViewById(R.id.businessScore);
		TextView recommetCount = (TextView) findViewById(R.id.recommetCount);
		TextView tv_circleName = (TextView) findViewById(R.id.tv_circleName);
		TextView attentions = (TextView) findViewById(R.id.attentions);
		companyName.setText("" + companyDetail.getName());
		companyAdress.setText("" + companyDetail.getAddress());
		try {
			// Distance runs from the user's position kept in the session ("Lat", "Lng") to the
			// merchant, whose location holds longitude at index 0 and latitude at index 1. Any
			// parse failure or missing value leaves the distance text as it was.
			double LatStart = Double.parseDouble(""+GlobalGUIServicerUtil.getGloubalServiceSession("Lat"));
			double LngStart = Double.parseDouble(""+GlobalGUIServicerUtil.getGloubalServiceSession("Lng"));
			LatLng start = new LatLng(LatStart, LngStart);
			double Latend = Double.parseDouble(companyDetail.getLocation()[1]);
			double Lngend = Double.parseDouble(companyDetail.getLocation()[0]);
			LatLng end = new LatLng(Latend, Lngend);
			double mDistance = AMapUtils.calculateLineDistance(start, end);
			distance.setText(StringUtils.formatDistance(mDistance));
		} catch (Exception e) {
		}
		// The score is rounded up and printed as a double: an average of 3.2 shows "4.0分".
		businessScore.setText(Math.ceil(companyDetail.getAvgOrderPraiseScore()) + "分");
		recommetCount.setText(companyDetail.getTotalOrderPraiseCount() + "条点评");
		attentions.setText("(" + companyDetail.getVipCircleMembersCount() + ")");
		tv_circleName.setText(StringUtils.isEmpty(companyDetail.getVipCircleName())?companyDetail.getName():companyDetail.getVipCircleName());
		if (companyDetail != null) {
			if (companyDetail.getVipCircleHasJoin() == 1) {
				((TextView) findViewById(R.id.btn_attention)).setText("已关注");
				((TextView) findViewById(R.id.btn_attention)).setBackgroundResource(R.drawable.rect_gray2);
			} else {
				((TextView) findViewById(R.id.btn_attention)).setText("关注");
				((TextView) findViewById(R.id.btn_attention)).setBackgroundResource(R.drawable.rect_yellow3);
			}
			
			ImageView[] xingImg = new ImageView[5];
			xingImg[0] = (ImageView) findViewById(R.id.xingImg1);
			xingImg[1] = (ImageView) findViewById(R.id.xingImg2);
			xingImg[2] = (ImageView) findViewById(R.id.xingImg3);
			xingImg[3] = (ImageView) findViewById(R.id.xingImg4);
			xingImg[4] = (ImageView) findViewById(R.id.xingImg5);
			if (companyDetail.getAvgOrderPraiseScore() + "" != null) {
				// The number of filled stars is the rounded-up score, so 3.2 fills stars 0 to 3.
				// The remaining stars keep their layout image.
				for (int i = 0; i < Math.ceil(companyDetail.getAvgOrderPraiseScore()); i++) {
					xingImg[i].setBackgroundResource(R.drawable.icon_star_full);
				}
			}
			TextView tv_time = (TextView) findViewById(R.id.tv_time);
			String starTime;
			// Hours arrive as decimal strings. Only the part before the dot is kept and ":00" is
			// appended, so "9.5" shows "9:00". An empty start or end falls back to 08:00 or 20:00.
			if (StringUtils.isEmpty(companyDetail.getStartTime())) {
				starTime = "08:00";
			} else {
				starTime = companyDetail.getStartTime().split("\\.")[0] + ":00";
			}
			String endTime;
			if (StringUtils.isEmpty(companyDetail.getEndTime())) {
				endTime = "20:00";
			} else {
				endTime = companyDetail.getEndTime().split("\\.")[0] + ":00";
			}
			tv_time.setText(starTime + "-" + endTime);
			TextView tv_interviewCount = (TextView) findViewById(R.id.tv_interviewCount);
			tv_interviewCount.setText(companyDetail.getVisitCount() + "");
			// A value of "0" strikes through the label. Any other value leaves the text as laid
			// out.
			if (companyDetail.getHasLicense().equals("0")) {
				((TextView)findViewById(R.id.tv_verify)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				((TextView)findViewById(R.id.tv_verify)).invalidate();
			}
			if (companyDetail.getHasSecurityService().equals("0")) {
				((TextView)findViewById(R.id.tv_guarantee2_)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				((TextView)findViewById(R.id.tv_guarantee2_)).invalidate();
			}
			// The on-the-spot payment row shows for any value except "0".
			if (companyDetail.getOpenCurrentPay().equals("0")) {
				((RelativeLayout) findViewById(R.id.layout_payOnSpot)).setVisibility(View.GONE);
			} else {
				((RelativeLayout) findViewById(R.id.layout_payOnSpot)).setVisibility(View.VISIBLE);
			}
			
    		initBanner(companyDetail.getFocusPictures());
    		
    		if (companyDetail.getCarServiceProducts()!=null&&companyDetail.getCarServiceProducts().size()>0) 
    		{
				// Both cards read items 0 and 1. If either is missing, the resulting exception
				// hides the whole car-service section.
				try 
    			{
    				((TextView)findViewById(R.id.tv_carParkLeft)).setText(companyDetail.getCarServiceProducts().get(0).getName()+"");
    				((TextView)findViewById(R.id.tv_carParksRight)).setText(companyDetail.getCarServiceProducts().get(1).getName()+"");
    				((TextView)findViewById(R.id.tv_parkmsg)).setText("本"+companyDetail.getCarServiceProducts().get(0).getCateName()+"服务由"+companyDetail.getCarServiceProducts().get(0).getCateName()+"提供");
    				((TextView)findViewById(R.id.tv_daibo)).setText("本"+companyDetail.getCarServiceProducts().get(1).getCateName()+"服务由"+companyDetail.getCarServiceProducts().get(1).getCateName()+"提供");
    				((TextView)findViewById(R.id.tv_price_left)).setText("￥"+companyDetail.getCarServiceProducts().get(0).getDiscountPrice());
    				((TextView)findViewById(R.id.tv_price_Right)).setText("￥"+companyDetail.getCarServiceProducts().get(1).getDiscountPrice());
                    findViewById(R.id.lay_yckx).setVisibility(View.VISIBLE);
				} catch (Exception e) {
					findViewById(R.id.lay_yckx).setVisibility(View.GONE);
				}
			}else {
				findViewById(R.id.lay_yckx).setVisibility(View.GONE);
			}
			
			// The "全部" tab with id "001" is always first and starts checked. The tab click handler
			// treats id "001" as no category filter.
			CateResponse cateAll = new CateResponse("", "001", "全部", "", true);// 不能缺少，全部按钮
			cateList.clear();
			cateList.add(cateAll);
			if (companyDetail.getCates() != null&&companyDetail.getCates().size()>0) {
				cateList.addAll(companyDetail.getCates());
				findViewById(R.id.lay_cate).setVisibility(View.VISIBLE);
			}else {
				findViewById(R.id.lay_cate).setVisibility(View.GONE);
			}
			final MyHorizontalScrollView id_horizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.myHorizontalScrollView1);
			final HorizontalScrollViewAdapter mAdapter = new HorizontalScrollViewAdapter(BusinessHomeActivity.this, cateList);
			// A tab tap checks only that tab, reloads the preview for its category, and binds the
			// adapter again so the checked state is redrawn.
			id_horizontalScrollView.setOnHSVItemClickListener(new MyHorizontalScrollView.OnHSVItemClickListener() {

				@Override
				public void onClick(View view, int position) {
					for (CateResponse iterable_element : cateList) {
						iterable_element.setCheck(false);
					}
					cateList.get(position).setCheck(true);
					if (cateList.get(position).getId().equals("001")) {
						isShowAllProducts = true;
						loadProductList(companyDetail.getId(), "");
					} else {
						isShowAllProducts = false;
						loadProductList(companyDetail.getId(), cateList.get(position).getId());
					}
					id_horizontalScrollView.initDatas(mAdapter);
				}
			});
			id_horizontalScrollView.initDatas(mAdapter);
			
		}
	}

	/**
	 * A null reply leaves the visitor strip as it was. A tap on any visitor opens the full visitor
	 * list for this merchant.
	 */
	private void updateVisitorUI(ArrayList<LBSVisitor> visitors) {
		if(visitors!=null){
			hlistview.setListData(visitors);
			hlistview.setHLCircleOnItemClickListener(new ClubsHorizonScrollView.HLCircleOnItemNormalClickListener() {

				@Override
				public void onclick(LBSVisitor clubsItemModel) {
					VisitorActivity.luanch(activity, companyDetail.getId(),"visitor");
					
				}
				
			});
		}
	}

	/**
	 * Collects the path of each focus picture and one empty caption per path, so both lists passed
	 * on have the same length. A null or empty list gives an empty banner.
	 */
	private void initBanner(List<Pictures> pirctures) {
		imageCycleView = (ImageCycleView) findViewById(R.id.icv_business);
		ArrayList<String> urlList = new ArrayList<String>();
		if (pirctures != null && pirctures.size() > 0) {
			for (Pictures pirtruePath : pirctures) {
				urlList.add(pirtruePath.getPath());
			}
		}
		ArrayList<String> imageDescList = new ArrayList<String>();
		for (int i = 0; i < urlList.size(); i++) {
			imageDescList.add("");
		}
		initCarsuelView(imageDescList, urlList);
		img_share = (ImageView) findViewById(R.id.img_share);
		// Replaces the img_share listener set in initUI. The screenshot has to be written first,
		// because showShare points the share at that same file.
		img_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bitmap screenbitmap = BitmapUtil.takeScreenShot(BusinessHomeActivity.this);
				if (screenbitmap != null) {
					// Every share overwrites the same fixed file, and the directory is created if
					// it is absent.
					File yckx_tempFile = new File("/sdcard/yckx/");
					String fileName = "/sdcard/yckx/" + "yckx_screen_temp.png";
					FileOutputStream gaodeFos = null;
					if (!yckx_tempFile.exists()) {
						yckx_tempFile.mkdirs();
					}
					// A failed open leaves the stream null, so the close step below skips it and
					// sharing still goes ahead.
					try {
						gaodeFos = new FileOutputStream(fileName);
						screenbitmap.compress(Bitmap.CompressFormat.PNG, 100, gaodeFos);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					try {
						if (gaodeFos != null) {
							gaodeFos.flush();
							gaodeFos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// 分享具体实现
					String shareTittle = companyDetail.getName();
					String shareText = "地址" + companyDetail.getAddress();
					String commentText = "这家店不错，一起去吧!" + companyDetail.getName() + companyDetail.getAddress();
					String shareUrl = Config.ShareURL;
					showShare(shareTittle, shareText, commentText, shareUrl);
				}
			
			}
		});
	}
	
	/**
	 * listPic is rebuilt from the URLs, so the full-screen viewer gets the same pictures in the
	 * same order as the banner.
	 */
	public void initCarsuelView(ArrayList<String> imageDescList, ArrayList<String> urlList) {
		listPic.clear();
		for (String path : urlList) {
			Pictures pic = new Pictures();
			pic.setPath(path);
			listPic.add(pic);
		}
		// The banner is 3/10 of the screen height, using integer division: on a 1920-pixel screen
		// that is 576 pixels.
		LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, BitmapUtil.getScreenHeight(this) * 3 / 10);
		imageCycleView.setLayoutParams(cParams);
		ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
			@Override
			public void onImageClick(int position, View imageView) {
				// Opens the picture viewer on all banner pictures, starting at the tapped index.
				OrderLineBean bean = new OrderLineBean();
				bean.setPictures(listPic);
				LookImgsActivity.luanch(activity, bean, position, true);
			}

			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				// One queue and one cache serve every banner image of the page; the queue stops in onDestroy.
				if (imageLoader == null) {
					mQueue = Volley.newRequestQueue(getApplicationContext());
					imageLoader = new ImageLoader(mQueue, new BitmapCache());
				}
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.icon_imgs_default,
						R.drawable.icon_imgs_default);
				// Each URL passes through UIHelper.getImgUrl first. The default icon shows while
				// an image loads and when loading fails.
				imageLoader.get(UIHelper.getImgUrl(imageURL), listener);
			}
		};
		imageCycleView.setImageResources(imageDescList, urlList, mAdCycleViewListener);
		imageCycleView.startImageCycle();
	}

	List<Pictures> listPic = new ArrayList<Pictures>();
	private RequestQueue mQueue;
	private ImageLoader imageLoader;

	@Override
	protected void onDestroy() {
		// Stops the banner's Volley queue, if displayImage ever created it.
		super.onDestroy();
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	/**
	 * Initialises ShareSDK on every call. It then configures a one-key share that uses the same
	 * URL as title link, content link and site link, with the screenshot saved by the share button
	 * as its image.
	 */
	private void showShare(String shareTittle, String shareText, String commentText, String tagetUrl) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(shareTittle);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(tagetUrl);
		// text是分享文本
		oks.setText(shareText);
		// imagePath是图片的本地路径
		 oks.setImagePath("/sdcard/yckx/" + "yckx_screen_temp.png");// 确保SDcard下面存在此张图片
		// url是分享链接
		oks.setUrl(tagetUrl);
		// comment是我对这条分享的评论
		oks.setComment(commentText);
		// site是分享此内容的网站名称
		oks.setSite(shareTittle);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(tagetUrl);
		// 启动分享GUI
		oks.show(this);
	}

	@Override
	protected void initData() {
			// Only the detail is fetched here. The other requests follow from its reply.
			companyDetailget();
	}

	/**
	 * 根据登录状态获取商家详情
	 */
	private void companyDetailget() {
		// Uses the visitor endpoint only when user info is stored but its id is empty. With no
		// stored user info, or with a non-empty id, it uses the online endpoint.
		if(SharedPreferenceUtil.getInstance(activity).getUserInfo()!= null&&StringUtils.isEmpty(SharedPreferenceUtil.getInstance(activity).getUserInfo().getId())){
			businessDetail();
		}else {
			businessDetailOnline();
		}
	}
	
	private View popupView;

	private OnClickListener popupViewlistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:

				break;

			}
		}
	};

	private void initPopupMenu() {
		if (popupView == null) {
			popupView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.row_business_add, null);

			popupView.findViewById(R.id.lay_native).setOnClickListener(popupViewlistener);
			popupView.findViewById(R.id.lay_contact).setOnClickListener(popupViewlistener);
			popupView.findViewById(R.id.lay_attention).setOnClickListener(popupViewlistener);
			popupView.findViewById(R.id.lay_circle).setOnClickListener(popupViewlistener);
			popupView.findViewById(R.id.lay_cancel).setOnClickListener(popupViewlistener);

			// 初始化窗口
			addPopuWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			addPopuWindow.setBackgroundDrawable(new ColorDrawable(0));
			addPopuWindow.update();
			addPopuWindow.setFocusable(false);
			addPopuWindow.setOutsideTouchable(false);
			addPopuWindow.setAnimationStyle(R.style.popwin_anim_style);
		}
	}

	/**
	 * Staff rows for the chat list. Each staff reply replaces it, and it is serialised into the
	 * "emploeeList" session entry before a product page opens.
	 */
	private List<EmployeeFindResponse> customerList = new ArrayList<EmployeeFindResponse>();

	/**
	 * One row per staff member in customerList, showing avatar, name, job text, gender icon and a
	 * chat button.
	 */
	class KefAdapter extends BaseAdapter {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_kef, null);
			}
			CircleImageView customerImage = (CircleImageView) convertView.findViewById(R.id.customerImage);
			TextView tv_customerName = (TextView) convertView.findViewById(R.id.tv_customerName);
			ImageView img_gender = (ImageView) convertView.findViewById(R.id.img_gender);
			TextView tv_customerJob = (TextView) convertView.findViewById(R.id.tv_customerJob);
			final LinearLayout lay_chat = (LinearLayout) convertView.findViewById(R.id.lay_chat);
			EmployeeFindResponse entity = customerList.get(position);
			UIHelper.imageNet(activity, entity.getHeadImage(), customerImage,false, R.drawable.icon_head_defalt);
			tv_customerName.setText(entity.getNickname() + "");
			String desc = "";
			desc = StringUtils.isEmpty(entity.getCompanyJobDesc())?"":entity.getCompanyJobDesc();
			tv_customerJob.setText(desc + "");
			// The row position is stored on the chat button and read back on tap, so the tap picks
			// the entry the row currently shows.
			lay_chat.setTag(position);
			// Gender "男" picks icon_sex0. A null gender or any other value picks icon_sex1.
			if(entity.getGender()!=null&&entity.getGender().equals("男")){
				img_gender.setImageResource(R.drawable.icon_sex0);
			}else{
				img_gender.setImageResource(R.drawable.icon_sex1);
			}
			lay_chat.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Chat needs stored user info with a non-empty id. Otherwise the login page
					// opens.
					if(!(SharedPreferenceUtil.getInstance(activity).getUserInfo()== null||StringUtils.isEmpty(SharedPreferenceUtil.getInstance(activity).getUserInfo().getId()))){
						int mposition = Integer.parseInt(lay_chat.getTag() + "");
						EmployeeFindResponse mEnty = customerList.get(mposition);
						String id = mEnty.getEmployeeUserId();
						Log.d("+++", id);
						ConversationActivity.launch(activity, mEnty.getEmployeeUserId(), mEnty.getNickname());
					}else {
						LoginActivity.luanch(activity);
					}
				}
			});
			return convertView;
		}

		@Override
		public int getCount() {
			return customerList.size();
		}

		@Override
		public Object getItem(int position) {
			return customerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	@Override
	public String setTag() {
		// Every request on this page is tagged with this simple class name.
		return BusinessHomeActivity.class.getSimpleName();
	}

	/**
	 * List rows for the product preview. The holder keeps only the praise count and upvote icon,
	 * which updateView needs. The other views are looked up on every call.
	 */
	class ProductAdapter extends BaseAdapter {

		@SuppressLint({ "ViewHolder", "HandlerLeak" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.view_productlist, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TextView tv_businessName = (TextView) convertView.findViewById(R.id.tv_businessName);
			TextView tv_charge = (TextView) convertView.findViewById(R.id.tv_charge);
			TextView tv_charged = (TextView) convertView.findViewById(R.id.tv_charged);
			TextView tv_introduce = (TextView) convertView.findViewById(R.id.tv_introduce);
			TextView tv_sale = (TextView) convertView.findViewById(R.id.tv_sale);
			TextView tv_say = (TextView) convertView.findViewById(R.id.tv_say);
			TextView tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
			final ProductResponse producResonse = totalProducts.get(position);
			// A product with pictures gets a picture strip. Tapping any picture opens that
			// product's page.
			if (producResonse.getPictures() != null && producResonse.getPictures().size() > 0) {
				com.obvovan.yckx.widget.hlistview_img_single.ClubsHorizonScrollView hlistviewItem = (com.obvovan.yckx.widget.hlistview_img_single.ClubsHorizonScrollView) convertView
						.findViewById(R.id.hlistview_item);
				hlistviewItem.setListData((ArrayList<Pictures>) producResonse.getPictures());
				hlistviewItem.setHLSingleIMGOnItemClickListener(new com.obvovan.yckx.widget.hlistview_img_single.ClubsHorizonScrollView.HLCircleOnItemSingleIMGClickListener() {

					@Override
					public void onclick(Pictures clubsItemModel) {
						String coustomStr = new Gson().toJson(customerList);
						GlobalGUIServicerUtil.setGloubalServiceSession("emploeeList", coustomStr);
						ProductsActivity.luanch(activity, "BusinessHomeActivity", producResonse, "none");
					}
				});
			} else {
				// A reused row drops the pictures of the product it showed before.
				((com.obvovan.yckx.widget.hlistview_img_single.ClubsHorizonScrollView) convertView.findViewById(R.id.hlistview_item))
						.setListData(new ArrayList<Pictures>());
			}

			LinearLayout lay_say = (LinearLayout) convertView.findViewById(R.id.lay_say);
			final LinearLayout lay_praise = (LinearLayout) convertView.findViewById(R.id.lay_praise);
			tv_businessName.setText("" + producResonse.getName());
			tv_charge.setText("￥" + producResonse.getDiscountPrice());
			tv_charged.setText("￥" + producResonse.getPrice());
			tv_charged.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			DecimalFormat df = new DecimalFormat("0.##");
			// The sale label is the discount in tenths, as "折" counts it. 68 out of 80 gives 8.5
			// and shows "8.5折". Equal prices format to "10" and show "无折扣". The prices are
			// doubles, so a zero price does not throw.
			if (df.format(producResonse.getDiscountPrice() * 10d / producResonse.getPrice()).equals("10")) {
				tv_sale.setText("无折扣");
			} else {
				tv_sale.setText(df.format(producResonse.getDiscountPrice() * 10d / producResonse.getPrice()) + "折");
			}
			tv_praise.setText(producResonse.getUpvoteCount() + "");
			tv_say.setText(producResonse.getTotalScoreCount() + "");
			lay_say.setTag(position);
			// The comments button requires stored user info. It passes the staff list and the
			// detail JSON through the session and opens the product page in "say" mode.
			lay_say.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(SharedPreferenceUtil.getInstance(activity).getUserInfo()== null){
						LoginActivity.luanch(activity);
						
					}else {
						String coustomStr = new Gson().toJson(customerList);
						GlobalGUIServicerUtil.setGloubalServiceSession("emploeeList", coustomStr);
						GlobalGUIServicerUtil.setGloubalServiceSession("CompanyDetail", new Gson().toJson(companyDetail));
						ProductsActivity.luanch(activity, "BusinessHomeActivity", producResonse, "say");
					}
				}
			});
			lay_praise.setTag(position);
			// Records the row and the count at tap time, then sends the upvote. The success branch
			// uses both values to show count + 1.
			lay_praise.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(SharedPreferenceUtil.getInstance(activity).getUserInfo()== null){
						LoginActivity.luanch(activity);
						
					}else {
						itemIndex = Integer.parseInt(lay_praise.getTag() + "");
						ProductResponse producResonse = totalProducts.get(itemIndex);
						content = producResonse.getUpvoteCount();
						prasieOperate(producResonse.getId());
					}
				}
			});
			tv_introduce.setText(producResonse.getDescription() + "");
			return convertView;
		}

		/**
		 * Shows the new count and the filled upvote icon on a row that is already on screen. The
		 * caller picks the row.
		 */
		public void updateView(View convertView, int itemIndex, String content) {
			if (convertView != null) {
				ViewHolder holder = (ViewHolder) convertView.getTag();
				if(holder.tv_praise != null){
					holder.tv_praise.setText(content);
					holder.img_upvo.setBackgroundResource(R.drawable.icon_upvo_ed);
				}
			}
		}

		@Override
		public int getCount() {
			return totalProducts.size();
		}

		@Override
		public Object getItem(int position) {
			return totalProducts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			public ViewHolder(View view) {
				tv_praise = (TextView) view.findViewById(R.id.tv_praise);
				img_upvo = (ImageView) view.findViewById(R.id.img_upvo);
			}

			TextView tv_praise;
			ImageView img_upvo;
		}
	}

	/**
	 * Grid cells for the same preview products. Each cell shows only the first picture of its
	 * product.
	 */
	class ProductAdapter2 extends BaseAdapter {

		@SuppressLint({ "ViewHolder", "HandlerLeak" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.view_productlist2, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageView img_product = (ImageView) convertView.findViewById(R.id.img_product);
			TextView tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
			TextView charge = (TextView) convertView.findViewById(R.id.charge);
			TextView tv_charged = (TextView) convertView.findViewById(R.id.tv_charged);
			TextView tv_sale = (TextView) convertView.findViewById(R.id.tv_sale);
			TextView tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
			TextView tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			final LinearLayout lay_praise = (LinearLayout) convertView.findViewById(R.id.lay_praise);
			final LinearLayout lay_msg = (LinearLayout) convertView.findViewById(R.id.lay_msg);
			ProductResponse entity = totalProducts.get(position);
			if (entity.getPictures() != null && entity.getPictures().size() > 0) {
				UIHelper.imageNet(activity, entity.getPictures().get(0).getPath(),
						img_product, false, R.drawable.test_user);
			}
			tv_productName.setText("" + entity.getName());
			charge.setText("￥" + entity.getDiscountPrice());
			tv_charged.setText("￥" + entity.getPrice());
			tv_charged.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			DecimalFormat df = new DecimalFormat("0.##");
			// Same discount rule as the list rows, shared through the same "0.##" format.
			if (df.format(entity.getDiscountPrice() * 10d / entity.getPrice()).equals("10")) {
				tv_sale.setText("无折扣");
			} else {
				tv_sale.setText(df.format(entity.getDiscountPrice() * 10d / entity.getPrice()) + "折");
			}
			tv_praise.setText(entity.getUpvoteCount() + "");
			tv_msg.setText(entity.getTotalScoreCount() + "");
			lay_praise.setTag(position);
			lay_praise.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(SharedPreferenceUtil.getInstance(activity).getUserInfo()== null){
						LoginActivity.luanch(activity);
						
					}else {
						itemIndex = Integer.parseInt(lay_praise.getTag() + "");
						ProductResponse entity = totalProducts.get(itemIndex);
						content = entity.getUpvoteCount();
						prasieOperate(entity.getId());
					}
				}
			});
			lay_msg.setTag(position);
			// Opening comments requires stored user info. Like the list rows, the grid cell passes
			// the staff list through the session before the product page opens in "say" mode.
			lay_msg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(SharedPreferenceUtil.getInstance(activity).getUserInfo()== null){
						LoginActivity.luanch(activity);
						
					}else {
						int mposition = Integer.parseInt(lay_msg.getTag() + "");
						ProductResponse entity = totalProducts.get(mposition);
						String coustomStr = new Gson().toJson(customerList);
						GlobalGUIServicerUtil.setGloubalServiceSession("emploeeList", coustomStr);
						ProductsActivity.luanch(activity, "BusinessHomeActivity", entity, "say");
					}
					
				}
			});
			
			return convertView;
		}

		/**
		 * Same as the list version, except that the upvote icon is also checked before use.
		 */
		public void updateView(View convertView, int itemIndex, String content) {
			if(convertView!=null){
				ViewHolder holder = (ViewHolder) convertView.getTag();
				if(holder.tv_praise != null){
					holder.tv_praise.setText(content);
					if(holder.img_upvo != null){
						holder.tv_praise.setText(content);
						holder.img_upvo.setBackgroundResource(R.drawable.icon_upvo_ed);
					}
				}
			}
		}

		class ViewHolder {
			public ViewHolder(View view) {
				tv_praise = (TextView) view.findViewById(R.id.tv_praise);
				img_upvo = (ImageView) view.findViewById(R.id.img_upvo);
			}

			TextView tv_praise;
			ImageView img_upvo;
		}

		@Override
		public int getCount() {
			return totalProducts.size();
		}

		@Override
		public Object getItem(int position) {
			return totalProducts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Maps the product index to a visible child by subtracting the first visible position, for
	 * both grid and list. With index 2 and first visible 0, child 2 is updated. A negative offset
	 * or a child that is not laid out (null) is skipped.
	 */
	public void updateView(int itemIndex, String content) {
		int visiblePosition = gv_products.getFirstVisiblePosition();
			if (itemIndex - visiblePosition >= 0) {
				View view = gv_products.getChildAt(itemIndex - visiblePosition);
				if(view!=null){
					productAdapter2.updateView(view, itemIndex, content);
				}
			}
		
		int visiblePosition2 = lv_products.getFirstVisiblePosition();
			if (itemIndex - visiblePosition2 >= 0) {
				View view = lv_products.getChildAt(itemIndex - visiblePosition2);
				if(view!=null){
					productAdapter.updateView(view, itemIndex, content);
				}
			}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either product page asks for a reload by returning an "update" extra with the value
		// "update". A null Intent is ignored.
		if(requestCode == ProductShowAllActivity.REFRESH_CODE&&data!=null){
			if(data.getExtras().getString("update").equals("update")){
				onRefresh();
			}
		}
		if(requestCode == ProductsActivity.NOTIFY_REFRESH_CODE&&data!=null){
			if(data.getExtras().getString("update").equals("update")){
				onRefresh();
			}
		}
	}

	/**
	 * In-memory image cache for the banner loader, bounded by bitmap size.
	 */
	class BitmapCache implements ImageLoader.ImageCache {

		private LruCache<String, Bitmap> cache;

		public BitmapCache() {
			// sizeOf returns each bitmap's byte count (row bytes × height), so the limit of
			// 8388608 counts bytes, not entries. Past it, the least recently used bitmaps are
			// dropped.
			cache = new LruCache<String, Bitmap>(8388608) {

				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getRowBytes() * value.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			return cache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			cache.put(url, bitmap);
		}
	}
}
