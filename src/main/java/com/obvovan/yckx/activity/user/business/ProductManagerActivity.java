/*
 * Shows the signed-in business's products as a paged, swipeable list and lets the user preview,
 * edit, delete or add a product. Pull-to-refresh and the paged loader both go through
 * loadProducts, which requests page pageNo; onHttpSuccess then replaces or extends productsList
 * depending on the refresh flag and advances pageNo. Responses are matched to requests by the ids
 * stored in productsFlag and deleteFlag. A successful delete, or a result under request code 1024
 * with "update" set to "true", starts a full refresh from page 0. initUI must run before initData,
 * because onRefresh uses the views that initUI looks up.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.near.ProductsActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.bean.response.ProductResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.PagedLoader;
import com.obvovan.yckx.widget.ProgressWheel;
import com.obvovan.yckx.widget.SwipeRefreshLayoutCompat;
import com.obvovan.yckx.widget.swipemenulistview.SwipeMenu;
import com.obvovan.yckx.widget.swipemenulistview.SwipeMenuCreator;
import com.obvovan.yckx.widget.swipemenulistview.SwipeMenuItem;
import com.obvovan.yckx.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductManagerActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	SwipeRefreshLayoutCompat swipeContainer;
	private PagedLoader mLoader;
	private SwipeMenuListView productlistView;
	private ProductAdapter productAdapter;
	/**
	 * Opens this screen through AppActivityManager with no extras; all list content is fetched
	 * from the server once the screen is created.
	 */
	public static void luanch(BaseActivity activity){
		Intent intent=new Intent();
		intent.setClass(activity, ProductManagerActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_product_manager);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		findViewById(R.id.tv_save).setOnClickListener(listener);
		// This has to run before the paged loader is built, since it assigns productlistView and
		// swipeContainer, which the loader and onRefresh use.
		setListViewSetting();
		productAdapter = new ProductAdapter();
		findViewById(R.id.lay_return).setOnClickListener(listener);
		// 上拉加载监听
		PagedLoader.OnLoadListener loadListener = new PagedLoader.OnLoadListener() {
			@Override
			public void onLoading(PagedLoader pagedLoader, boolean isAutoLoad) {
				// Clearing the flag makes the coming success append the page to the list instead
				// of replacing it.
				refresh = false;
				loadProducts();
			};
		};
		mLoader = PagedLoader.from(productlistView).setOnLoadListener(loadListener).builder();
		mLoader.setAdapter(productAdapter);
		productlistView.setAdapter(productAdapter);
		findViewById(R.id.tv_empty_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductAddActivity.luanch(activity);
			}
		});
	}

	@Override
	protected void initData() {
		onRefresh();
	}

	@Override
	public String setTag() {
		return getClass().getSimpleName();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_return:
				finish();
				break;
			case R.id.tv_save:
				ProductAddActivity.luanch(activity);
				break;
			}
		};
	};

	/**
	 * True while a pull-to-refresh request is outstanding, so onHttpSuccess clears the list first;
	 * the load-more listener sets it to false.
	 */
	private boolean refresh;
	private int pageSize = 15;// ---------每页15条数据[默认]
	/**
	 * The page index sent with the next request. onRefresh resets it to 0, and it advances after
	 * each page arrives.
	 */
	private int pageNo = 0;// -------------当前数据集页码
	/**
	 * Backing data for the adapter; swipe-menu positions index straight into this list, so it must
	 * stay in step with what the adapter shows.
	 */
	private List<ProductResponse> productsList = new ArrayList<ProductResponse>();
	/**
	 * Request ids returned by UserProtocol; the HTTP callbacks compare them with the incoming flag
	 * to tell a product page apart from a delete.
	 */
	private long productsFlag;
	private long deleteFlag;
	ProgressWheel progressWheel;

	/**
	 * 设置listView的属性
	 */
	private void setListViewSetting() {
		swipeContainer = (SwipeRefreshLayoutCompat) findViewById(R.id.swipe_container);
		swipeContainer.setOnRefreshListener(this);
		UIHelper.initLoadView(swipeContainer, (ProgressWheel) findViewById(R.id.progress_wheel));
		// 列表产品展示
		productlistView = (SwipeMenuListView) findViewById(R.id.listview);
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set item icon
				openItem.setIcon(R.drawable.icon_p_look);
				openItem.setTitle("预览");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

				// create "edit" item
				SwipeMenuItem editItem = new SwipeMenuItem(getApplicationContext());
				editItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
				editItem.setWidth(dp2px(90));
				editItem.setIcon(R.drawable.icon_p_edite);
				editItem.setTitle("编辑");
				editItem.setTitleSize(18);
				editItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(editItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.icon_p_delete);
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		productlistView.setMenuCreator(creator);
		// step 2. listener item click event
		productlistView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The index follows the order in which create added the items: 0 preview, 1 edit,
				// 2 delete.
				switch (index) {
				case 0:
					// open
					ProductResponse product = productsList.get(position);
					ProductsActivity.luanch(activity, "ProductManagerActivity", product, "none");

					break;
				case 1:
					// ---------编辑
					ProductResponse product1 = productsList.get(position);
					// Only products whose type is "0" may be edited or deleted; any other type
					// just gets a toast.
					if (product1.getType().equals("0")) {
						ProductEditActivity.luanch(activity, product1);
						break;
					} else {
						showToast("此产品不能编辑");
					}
					break;
				case 2:

					// ---------删除
					ProductResponse product2 = productsList.get(position);
					if (product2.getType().equals("0")) {
						deleteProduct(product2.getId());
					} else {
						showToast("此产品不能删除");
					}
					break;
				}
			}
		});
	}

	private void loadProducts() {
		// Each request carries the current pageNo and a page size of 15, and its result arrives
		// later in onHttpSuccess or onHttpError under productsFlag.
		productsFlag = UserProtocol.getProducts(activity, setTag(), pageNo, pageSize);
	}

	private void deleteProduct(String productsId) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("productsId", productsId);
		// The progress dialog stays up until either callback sees deleteFlag; on success the list
		// reloads from page 0, so the removed product disappears.
		deleteFlag = UserProtocol.deleteProduct(activity, setTag(), params);
		UIHelper.showProgressDialog(activity, "正在删除");
	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		// On failure only the spinners and loader state are reset; the list and pageNo stay as
		// they were, so the next load asks for the same page again.
		if (productsFlag == flag) {
			((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
			swipeContainer.setEnabled(true);
			swipeContainer.setRefreshing(false);
			mLoader.setLoading(false);
		}
		if (deleteFlag == flag) {
			UIHelper.cancleProgressDialog();
		}
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if (productsFlag == flag) {
			((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
			swipeContainer.setEnabled(true);
			swipeContainer.setRefreshing(false);
			mLoader.setLoading(false);
			@SuppressWarnings("unchecked")
			List<ProductResponse> products_Temp = (List<ProductResponse>) response;
			// A null response leaves the list, pageNo and the empty view unchanged.
			if (products_Temp != null) {
				if (!refresh) {// 上拉加载

					productsList.addAll(products_Temp);// 在数据集后追加
					productAdapter.notifyDataSetInvalidated();// -----更新数据操作
					productlistView.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_save)).setVisibility(View.VISIBLE);
					// Example: a refresh sets pageNo to 1, so the first load-more asks for page 1
					// and then moves it to 2, the next asks for page 2, and so on.
					this.pageNo++;
				} else {// -----下拉刷新
					productsList.clear();// 清空数据集
					productsList.addAll(products_Temp);// 在数据集后追加
					productAdapter.notifyDataSetInvalidated();// -----更新数据操作
					productlistView.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_save)).setVisibility(View.VISIBLE);
					// page 0 has come, so the next load-more asks for page 1
					this.pageNo++;
				}
				// Runs after either branch, so a refresh that returns an empty page swaps the list
				// for the empty layout.
				if (productsList.size() <= 0) {
					findViewById(R.id.lay_null).setVisibility(View.VISIBLE);
					productlistView.setVisibility(View.GONE);
				} else {
					findViewById(R.id.lay_null).setVisibility(View.GONE);
					productlistView.setVisibility(View.VISIBLE);
				}
			}
		}
		if (deleteFlag == flag) {
			UIHelper.cancleProgressDialog();
			onRefresh();
		}
	}

	// ---------下拉刷新数据
	@Override
	public void onRefresh() {
		// pageNo and refresh are set before loadProducts, because the request reads pageNo at once
		// and the success callback later reads refresh.
		swipeContainer.setRefreshing(true);
		pageNo = 0;
		refresh = true;
		loadProducts();
	}

	// listViewAdapetr----------------------------------------------------------
	class ProductAdapter extends BaseAdapter {
		class ViewHolder {
			public ImageView img_product = null;
			public TextView tv_prodcutName = null;
			public TextView tv_prodctContent = null;
			public TextView tv_product_price = null;
			public TextView tv_product_priced;
			public ViewHolder(View view) {
				img_product = (ImageView) view.findViewById(R.id.img_product);
				tv_prodcutName = (TextView) view.findViewById(R.id.tv_prodcutName);
				tv_prodctContent = (TextView) view.findViewById(R.id.tv_prodctContent);
				tv_product_price = (TextView) view.findViewById(R.id.tv_product_price);
				tv_product_priced = (TextView) view.findViewById(R.id.tv_product_priced);
				viewlin2 = findViewById(R.id.view_line2);
			}

			public View viewlin2;
		}

		@Override
		public int getCount() {
			return productsList.size();
		}

		@Override
		public Object getItem(int position) {
			return productsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position, not the product id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: the holder is created once per inflated view and kept in its tag.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.view_manager_products, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ProductResponse item = productsList.get(position);
			List<Pictures> pircturs = item.getPictures();
			// Only the first picture is loaded, with R.drawable.test_user passed as its fallback
			// image; a product without pictures shows the fallback.
			if (pircturs != null && !pircturs.isEmpty()) {
				String url = pircturs.get(0).getPath();
				UIHelper.imageNet(activity, url, viewHolder.img_product, false, R.drawable.test_user);
			} else {
				// Clearing the recycled ImageView cancels any image load still pending from an
				// earlier row before the fallback is set.
				Glide.clear(viewHolder.img_product);
				viewHolder.img_product.setImageResource(R.drawable.test_user);
			}
			viewHolder.tv_prodcutName.setText(item.getName() + "");
			viewHolder.tv_prodctContent.setText(item.getDescription() + "");
			viewHolder.tv_product_price.setText("￥" + item.getDiscountPrice());
			viewHolder.tv_product_priced.setText("原价￥" + item.getPrice());
			// Draws the original price with a line through it next to the discount price.
			viewHolder.tv_product_priced.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			return convertView;
		}

	}

	private int dp2px(int dp) {
		// Converts dp to pixels with the screen density; for example, 90 dp at density 2.0 gives
		// 180 px, and the cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	 @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        switch (requestCode) {
	        
	        // Results under request code 1024 trigger a refresh only when their extras hold
	        // "update" equal to "true"; other results are ignored.
	        case 1024:
            	if (data!=null) {
            		if (data.getExtras().getString("update").equals("true")) {
            			onRefresh();
					}
            	
				}
            	
                break;
	        }
	    
	    }

}
