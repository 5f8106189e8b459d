/*
 * Shows a merchant's orders for one status tab in a paged list with pull-to-refresh. initUI sets
 * up the swipe layout, the paged loader and the adapter, then turns the tab index argument into a
 * status filter. initData asks for page pageNo with that filter and keeps the returned request
 * flag. onHttpSuccess and onHttpError act only on the response whose flag matches the latest
 * request. setData then replaces or appends rows, advances pageNo and switches between the list
 * and the empty view.
 */
package com.obvovan.yckx.framgent.business;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.user.business.OrderManagerActivity;
import com.obvovan.yckx.activity.user.business.VerificationActivity;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.UserOrder;
import com.obvovan.yckx.config.OrderType;
import com.obvovan.yckx.framgent.mine.Fragment_OrderDetail_InStore;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.PagedLoader;
import com.obvovan.yckx.widget.ProgressWheel;
import com.obvovan.yckx.widget.tabfragment.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：商户订单
 */
public class Fragment_OrderManager  extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Backs the adapter directly; rows build up across pages and are cleared only when a refresh's
     * response arrives.
     */
    private List<UserOrder> list = new ArrayList<>();
    private OrderAdapter orderAdapter;
    private ListView lv_all;
    public static final String INTENT_INT_INDEX = "intent_int_index";
    private int tabIndex;
    private OrderManagerActivity activity;
    private PagedLoader mLoader;
    /**
     * pageNo is the zero-based page to ask for next and moves forward only after a non-null
     * successful response.
     */
    private int pageSize = 15, pageNo = 0;
    /**
     * Holds the flag of the most recent request, so a response from an earlier request no longer
     * matches.
     */
    private long actualFlag;
    /**
     * "ALL" means no orderStatus parameter is sent at all.
     */
    String status = "ALL";
    private int checkPage;
    /**
     * When true, the next successful page replaces the list instead of being appended to it.
     */
    private boolean refresh;

    @Override
    public void onRefresh() {
        // The old rows stay on screen until the response comes back, because setData clears the
        // list only then.
        refresh=true;
        pageNo=0;
        initData();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fra_orderlist_instore);
        // The host must be an OrderManagerActivity, kept before the first request; its refresh
        // button acts like a pull-to-refresh.
        activity = (OrderManagerActivity) getActivity();
        initUI();
        initData();
        activity.setRefreseOnclickListner(new OrderManagerActivity.RefreshOnclickListner() {
            @Override
            public void onRefreshclick(String tag) {
                onRefresh();
            }
        });
    }

    /**
     * Runs before any request, because setData and onHttpError both use mLoader and lv_all. The
     * loader and the ListView share one adapter instance.
     */
    private void setUp() {
        ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setOnRefreshListener(this);
        UIHelper.initLoadView(((SwipeRefreshLayout) findViewById(R.id.swipe_container)),
                ((ProgressWheel) findViewById(R.id.progress_wheel)));
        lv_all = (ListView) findViewById(R.id.lv_all);
        orderAdapter = new OrderAdapter();
        PagedLoader.OnLoadListener loadListener = new PagedLoader.OnLoadListener() {
            @Override
            public void onLoading(PagedLoader loader, boolean auto) {
                // Load-more keeps refresh false so the new page is appended; pageNo already points
                // at the next page.
                refresh=false;
                initData();
            }
        };
        mLoader = PagedLoader.from(lv_all).setOnLoadListener(loadListener)
                .builder();
        mLoader.setAdapter(orderAdapter);
        lv_all.setAdapter(orderAdapter);
    }

    @Override
    public void initUI() {
        setUp();
        // Arguments must be present; an index outside 0 to 3 matches no case, so status stays
        // "ALL".
        tabIndex = getArguments().getInt(INTENT_INT_INDEX);
        checkPage = getArguments().getInt("checkPage");
        switch (tabIndex) {
            case 0: //全部
                status = "ALL";
                break;
            case 1://已支付
                status = OrderType.WAIT_USE.toString();
                break;
            case 2://退款单
                status = OrderType.REFUNDED.toString();
                break;
            case 3://已完成
                status = OrderType.FINISH.toString();
                break;
        }
        super.initUI();
    }

    @Override
    public void initData() {
        HashMap<String, Object> param = new HashMap<>();
        // Example: after two full pages of 15 rows, pageNo is 2, so "page" is sent as 2.
        param.put("page", pageNo);
        if(!status.equals("ALL")){
            param.put("orderStatus",status);
        }
        // Overwriting the flag means that if a refresh starts while a load-more is still pending,
        // the load-more's response is ignored.
        actualFlag = UserProtocol.mangerOrderList(activity, setTag(),param);
        super.initData();
    }
    @Override
    public String setTag() {
        // Requests are tagged with the detail fragment's simple name; onHttpSuccess ignores
        // responses with an empty body.
        return Fragment_OrderDetail_InStore.class.getSimpleName();
    }

    private void  setData(List<UserOrder> msg) {
        ((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
        ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
        ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
        // A null page still stops the indicators and updates the empty view from the current list.
        // The loader state and pageNo stay unchanged.
        if (msg != null) {
            if(refresh){
                list.clear();
            }
            list.addAll(msg);
            orderAdapter.notifyDataSetChanged();
            // A page shorter than pageSize marks the end: with pageSize 15, a page of 15 leaves
            // paging open (a refresh opens it again), a page of 7 calls setFinally.
            if (msg.size() < pageSize) {
                mLoader.setFinally();
            } else {
                mLoader.setMore();
            }
            mLoader.setLoading(false);
            // Counts only pages actually received, so a failed request asks for the same page
            // again.
            pageNo++;
        }
        // The check runs on the whole list, not the last page, so an empty later page never hides
        // rows that are already shown.
        if (list.size() <= 0) {
            findViewById(R.id.lay_null).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_txt)).setText("暂无订单");
            lv_all.setVisibility(View.GONE);
        } else {
            findViewById(R.id.lay_null).setVisibility(View.GONE);
            lv_all.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public <T> void onHttpSuccess(long flag, String json, T response) {
        super.onHttpSuccess(flag, json, response);
        // An empty body, or a response to an outdated request, is passed to the superclass but
        // does not touch the list.
        if (flag == actualFlag && !StringUtils.isEmpty(json)) {
            // The response is cast without a check; it must be a list of UserOrder for this
            // request.
            List<UserOrder> msg = (List<UserOrder>) response;
            setData(msg);
        }
    }

    @Override
    public void onHttpError(long flag, VolleyError error, CodeResponse msg) {
        super.onHttpError(flag, error, msg);
        // A failed request stops the progress indicators and the loading, so the page may be asked
        // again; the list and page number stay as they were.
        if (flag == actualFlag) {
            ((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
            mLoader.setLoading(false);
        }
    }

    /**
     * Reads the fragment's list directly, so each change to the list is followed by
     * notifyDataSetChanged.
     */
    class OrderAdapter extends BaseAdapter {
        private class ViewHolder {
            TextView tv_orderNumber, tv_productName, tv_count, tv_total, tv_status,tv_hexiao;
            ImageView img_producdt;
            LinearLayout lay_hexiao;
            public ViewHolder(View v) {
                tv_orderNumber = (TextView) v.findViewById(R.id.tv_orderNumber);
                tv_status = (TextView) v.findViewById(R.id.tv_status);
                tv_productName = (TextView) v.findViewById(R.id.tv_productName);
                tv_count = (TextView) v.findViewById(R.id.tv_count);
                tv_total = (TextView) v.findViewById(R.id.tv_total);
                tv_hexiao = (TextView) v.findViewById(R.id.tv_hexiao);
                lay_hexiao = (LinearLayout) v.findViewById(R.id.lay_hexiao);
                img_producdt= (ImageView) v.findViewById(R.id.img_producdt);
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse their ViewHolder from the view tag, so each bound field is set
            // again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_order_manager, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            UserOrder userOrder = (UserOrder) getItem(position);
            viewHolder.tv_orderNumber.setText(userOrder.getOrderNum());
            viewHolder.tv_status.setText(userOrder.getOrderStatusStr());
            viewHolder.tv_productName.setText(userOrder.getProductsName());
            // An empty product number is shown as 1.
            String productNum = StringUtils.isEmpty(userOrder.getProductNum())?"1":userOrder.getProductNum();
            viewHolder.tv_count.setText(productNum);
            viewHolder.tv_total.setText("￥"+userOrder.getOrderPrice());
            // Uses the first picture's path. Without pictures, only a productType of -99 loads the
            // pay-on-spot icon; otherwise no image call is made for this row.
            if(userOrder.getPorductsPictures()!=null && userOrder.getPorductsPictures().size()>0){
                UIHelper.imageNet(activity,userOrder.getPorductsPictures().get(0).getPath(),
                        viewHolder.img_producdt,false, R.drawable.icon_img_defaults);
            }else{
               if(userOrder.getProductType()==-99){
                   UIHelper.imageNet(activity,"", viewHolder.img_producdt,false, R.drawable.icon_pay_onspot);
               }
            }
            // 待核销的显示核销按钮
            if (userOrder.getOrderStatus().equals("WAIT_USE")) {
                viewHolder.lay_hexiao.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lay_hexiao.setVisibility(View.GONE);
            }
            // A listener is attached on every bind, whether or not the row is visible. It opens
            // the verification screen without passing this order.
            viewHolder.lay_hexiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳入核销界面
                    VerificationActivity.luanch(activity);
                }
            });
            return convertView;
        }
    }
}
