/*
 * Shows a paged list of one company's products and lets the user open a product or upvote it.
 * luanch passes the company in the intent, and initData reads it back and requests the current
 * page. Pull-to-refresh and the PagedLoader's load-more both call getMessageList, and the refresh
 * field tells the reply which of the two it answers. Replies come back through onHttpSuccess and
 * onHttpError, which compare the stored request flags to decide whether a reply is for the list or
 * for an upvote. A successful upvote changes only the visible row and marks the activity, so that
 * finish reports a change to the caller.
 */
package com.obvovan.yckx.activity.near;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.CompanyDetailResponse;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.bean.response.ProductObject;
import com.obvovan.yckx.bean.response.ProductResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.PagedLoader;
import com.obvovan.yckx.widget.ProgressWheel;
import com.obvovan.yckx.widget.hlistview_img_single.ClubsHorizonScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全部商品展示
 */
public class ProductShowAllActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used both as the request code that luanch passes and as the result code that finish sets.
     */
    public static final int REFRESH_CODE = 1005;
    /**
     * Holds the handle that searchProducts returns; the HTTP callbacks compare incoming flags
     * against it to pick out list replies.
     */
    private long productListFlag;// 产品列表
    private ListView mListView;// 列表

    private ProductAdapter mAdapter;
    private PagedLoader mLoader;
    private int pageSize = 10;
    /**
     * Zero-based page number sent as "page". onRefresh resets it to 0 and each non-empty list
     * reply adds one.
     */
    private int pageNo = 0;// 分页加载的页数
    /**
     * True only for a pull-to-refresh request, so that its reply replaces productList; a load-more
     * sets it to false, so its reply is appended.
     */
    private boolean refresh;// 是否为下拉刷新
    private List<ProductResponse> productList;// 产品列表
    CompanyDetailResponse msg;
    //赞
    private long praiseFlag;
    /**
     * itemIndex and content are set by a row's praise click before the upvote request and read
     * again when the reply arrives; a second click before the first reply overwrites them.
     */
    private int itemIndex;
    private int content;
    /**
     * Becomes true after a successful upvote and is read by finish.
     */
    private boolean isNotifyRefresh;


    /**
     * initData reads the company back from the "CompanyDetailResponse" extra and calls getId on
     * it, so that extra must be present.
     */
    public static void luanch(BaseActivity activity, CompanyDetailResponse msg) {
        Intent intent = new Intent();
        intent.setClass(activity, ProductShowAllActivity.class);
        intent.putExtra("CompanyDetailResponse",msg);
        AppActivityManager.getInstance().goFoResult(activity, intent,REFRESH_CODE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_products_all);
        productList = new ArrayList<>();
        // initUI runs first so that the adapter, the list and mLoader exist before any reply to
        // initData's request is handled.
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        ((TextView) findViewById(R.id.centerTitle)).setText("产品列表");
        ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setOnRefreshListener(this);
        findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();    //结束当前的activity的生命周期
            }
        });

        UIHelper.initLoadView((SwipeRefreshLayout) findViewById(R.id.swipe_container),
                (ProgressWheel) findViewById(R.id.progress_wheel));

        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new ProductAdapter();

        // The load-more path reuses initData with refresh set to false, so the reply is appended
        // as page pageNo.
        PagedLoader.OnLoadListener loadListener = new PagedLoader.OnLoadListener() {
            @Override
            public void onLoading(PagedLoader pagedLoader, boolean isAutoLoad) {
                refresh = false;
                initData();
            }
        };
        mLoader = PagedLoader.from(mListView).setOnLoadListener(loadListener).builder();
        mLoader.setAdapter(mAdapter);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductResponse producResonse = (ProductResponse) parent.getAdapter().getItem(position);
                // Opens the product detail with the caller tag "BusinessHomeActivity" and the mode
                // "none", the same as tapping one of its pictures.
                ProductsActivity.luanch(activity,"BusinessHomeActivity", producResonse, "none");
            }
        });
    }

    @Override
    protected void initData() {
        // Read again on every call, including each load-more, and then the current pageNo is
        // requested.
        msg = (CompanyDetailResponse) getIntent().getSerializableExtra("CompanyDetailResponse");
        getMessageList(msg.getId());
    }

    @Override
    public String setTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void onRefresh() {
        // Resetting pageNo first makes the refresh fetch the first page; refresh = true makes its
        // reply clear the old rows.
        pageNo = 0;
        refresh = true;
        getMessageList(msg.getId());
    }

    /**
     * 获取产品列表的接口
     */
    void getMessageList(String companyId) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("companyId", companyId);
        params.put("page", pageNo);
        // Only companyId and page are sent; pageSize is used only here, to detect the last page.
        productListFlag = UserProtocol.searchProducts(activity, setTag(), params);
    }
    /**
     * 产品点赞接口
     */
    private void prasieOperate(String productsId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("productsId", productsId);
        praiseFlag = UserProtocol.productUpvote(activity, setTag(), params);
    }

    @Override
    public <T> void onHttpSuccess(long flag, String json, T response) {
        super.onHttpSuccess(flag, json, response);
        // Any list reply, even one with no items, hides the progress wheel, enables swipe again
        // and clears the loader's loading state.
        if (productListFlag == flag) {
            ((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
            mLoader.setLoading(false);
            if (response != null) {
                ProductObject productObj = (ProductObject)response;
                // Only a non-empty page is merged and moves pageNo forward; an empty reply leaves
                // both productList and pageNo as they were.
                if (productObj.getList()!=null && productObj.getList().size() > 0) {
                    if (refresh) {
                        productList.clear();
                    }
                    productList.addAll(productObj.getList());
                    mAdapter.notifyDataSetChanged();
                    // Fewer items than pageSize marks the last page. For example, after two full
                    // pages of 10, a page of 4 calls setFinally and pageNo ends at 3.
                    if (productObj.getList().size() < pageSize) {
                        mLoader.setFinally();
                    }

                    pageNo++;
                }

                // When nothing has loaded, the list is swapped for the empty-state layout.
                if (productList.size()<=0) {
                    findViewById(R.id.lay_null).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.tv_txt)).setText("产品信息");
                    mListView.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.lay_null).setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * 产品点赞接口
         */
        if (praiseFlag == flag) {
            // Shows the count captured at click time plus one, so 12 becomes "13". Only the
            // visible row's views are changed.
            showToast("+1");
            updateView(itemIndex, (content + 1) + "");
            isNotifyRefresh = true;
        }

    }

    @Override
    public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
        super.onHttpError(flag, e, errorResponse);
        // On a list error only the loading widgets are reset; productList and pageNo are kept, so
        // the next load-more asks for the same page again.
        if (productListFlag == flag) {
            ((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
            mLoader.setLoading(false);
        }
        /**
         * 产品点赞接口
         */
        if (praiseFlag == flag) {
            // A "Unauthorized" description sends the user to login, and other descriptions are
            // shown as a toast. A null errorResponse gives the network-error toast.
            if (errorResponse != null) {
                if (errorResponse.getDesc().equals("Unauthorized")) {
                    LoginActivity.luanch(activity);
                } else {
                    showToast(""+ errorResponse.getDesc());
                }
            } else {
                showToast("网络异常");
            }
        }

    }

    /**
     * 给itemUp赋值
     * @param itemIndex
     * @param content
     */
    public void updateView(int itemIndex, String content) {
        //得到第一个可显示控件的位置，
        int visiblePosition = mListView.getFirstVisiblePosition();
        // 只有当要更新的位置在可视区间内才进行操作
        //itemIndex是点击的ListView的子项，visiblePosition是当前一个界面中第一个可见的位置
        if (itemIndex - visiblePosition >= 0) {
            // 得到要更新的item的view
            View view =  mListView.getChildAt(itemIndex - visiblePosition);
            // getChildAt counts from the first visible row. If the first visible row is 5 and
            // itemIndex is 7, child 2 is updated. A row above the screen fails the check above,
            // and one below it returns null here and is skipped.
            if (view != null) {
                mAdapter.updateView(view, itemIndex,content);
            }
        }
    }


    @Override
    public void finish() {
        // The result is set only after a successful upvote; the caller then gets resultCode
        // REFRESH_CODE and the extra "update".
        if (isNotifyRefresh) {
            Intent intent = new Intent();
            intent.putExtra("update", "update");
            activity.setResult(REFRESH_CODE, intent);
        }
        super.finish();
    }



    /**
     * 产品列表适配器
     */
    class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter reads productList directly, so any change to that list must be followed
            // by notifyDataSetChanged.
            return productList.size();
        }

        @Override
        public Object getItem(int position) {
            return productList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ViewHolder caches only tv_praise and img_upvo, which updateView needs; the other
            // views are looked up on every bind.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_productlist, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                // A reused row starts with the plain thumb, not another product's upvote.
                holder.img_upvo.setBackgroundResource(R.drawable.icon_upvo);
            }
            TextView tv_businessName = (TextView)convertView.findViewById(R.id.tv_businessName);
            TextView tv_charge = (TextView)convertView.findViewById(R.id.tv_charge);
            TextView tv_charged = (TextView)convertView.findViewById(R.id.tv_charged);//原价
            TextView tv_introduce = (TextView)convertView.findViewById(R.id.tv_introduce);//描述
            TextView tv_sale = (TextView)convertView.findViewById(R.id.tv_sale);//折扣
            TextView tv_say = (TextView)convertView.findViewById(R.id.tv_say);//评论数
            TextView tv_praise = (TextView)convertView.findViewById(R.id.tv_praise);//点赞数

            LinearLayout lay_say = (LinearLayout)convertView.findViewById(R.id.lay_say);
            final LinearLayout lay_praise = (LinearLayout)convertView.findViewById(R.id.lay_praise);
            final ProductResponse producResonse = productList.get(position);


            if (producResonse.getPictures()!=null && producResonse.getPictures().size()>0) {
                //「商品图片及详情」
                final ClubsHorizonScrollView hlistviewItem = (ClubsHorizonScrollView)convertView.findViewById(R.id.hlistview_item);
                // The cast throws at runtime unless getPictures returns an ArrayList.
                hlistviewItem.setListData((ArrayList<Pictures>) producResonse.getPictures());
                hlistviewItem.setHLSingleIMGOnItemClickListener(new ClubsHorizonScrollView.HLCircleOnItemSingleIMGClickListener() {
                    @Override
                    public void onclick(Pictures clubsItemModel) {
                        ProductsActivity.luanch(activity,"BusinessHomeActivity",producResonse, "none");
                    }
                });
            } else {
                // A reused row drops the pictures of the product it showed before.
                ((ClubsHorizonScrollView) convertView.findViewById(R.id.hlistview_item)).setListData(new ArrayList<Pictures>());
            }


            tv_businessName.setText(""+producResonse.getCompanyName());//店铺名称
            tv_charge.setText("￥"+producResonse.getDiscountPrice());//平台价
            tv_charged.setText("￥"+producResonse.getPrice());//原价
            // Strikes through the original price; setFlags replaces every other paint flag on that
            // text.
            tv_charged.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            DecimalFormat df = new DecimalFormat("0.##");
            // The discount is the ratio times 10, shown with at most two decimals and no trailing
            // zeros. A discount price of 80 on a price of 100 gives 80*10/100 = 8, shown as "8折".
            tv_sale.setText(df.format((producResonse.getDiscountPrice() * 10) / producResonse.getPrice())+"折");
            tv_praise.setText(""+producResonse.getUpvoteCount());//点赞数
            tv_say.setText(""+producResonse.getTotalOrderPraiseCount());//评论数

            // The tag holds the position of this bind, so a recycled row's praise click reads the
            // product it shows now.
            lay_say.setTag(position);
            lay_say.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductsActivity.luanch(activity, "ProductShowAllActivity",producResonse, "say");
                }
            });

            lay_praise.setTag(position);
            lay_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count is captured before the request so that onHttpSuccess can show it
                    // plus one.
                    itemIndex = Integer.parseInt("" + lay_praise.getTag());
                    ProductResponse producResonse = productList.get(itemIndex);
                    content = producResonse.getUpvoteCount();//点赞数
                    prasieOperate(producResonse.getId());
                }
            });

            tv_introduce.setText(""+producResonse.getDescription());//描述
            return convertView;
        }


        /**
         * 给itemUp赋值
         * @param convertView
         * @param itemIndex
         * @param content
         */
        public void updateView(View convertView, int itemIndex,String content) {
            if (convertView == null) {
                return;
            } else {
                // The holder comes from the tag that getView sets on each newly inflated row.
                ViewHolder holder = (ViewHolder) convertView.getTag();
                if (holder.tv_praise!=null) {
                    holder.tv_praise.setText(content);
                    if (holder.img_upvo!=null) {
                        // Shows the upvoted thumb; getView resets a reused row to the plain one.
                        holder.img_upvo.setBackgroundResource(R.drawable.icon_upvo_ed);
                    }
                }
            }
        }

        /**
         * Holds the two views that updateView changes after an upvote.
         */
        class ViewHolder {
            TextView tv_praise;//点赞数
            ImageView img_upvo;//大拇哥

            public ViewHolder(View view) {
                tv_praise = (TextView) view.findViewById(R.id.tv_praise);

                img_upvo = (ImageView) view.findViewById(R.id.img_upvo);

            }
        }
    }



}
