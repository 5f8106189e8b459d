/*
 * Shows the user's orders for one status tab as a paged list that can be pulled to refresh. The
 * checkPage argument picks the mode: 0 gives normal orders and any other value gives car orders.
 * onCreateViewLazy runs initUI, which builds the views and maps the tab index to a status string,
 * then initData, which asks UserProtocol for page pageNo and keeps the returned request flag.
 * onHttpSuccess accepts only responses whose flag matches actualFlag or carFlag and passes the
 * order list to setData. setData replaces or appends rows, advances pageNo and tells the
 * PagedLoader whether more pages exist.
 */
package com.obvovan.yckx.framgent.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.mime.CarOrderDetailActivity;
import com.obvovan.yckx.activity.mime.OrderCancleActivity;
import com.obvovan.yckx.activity.mime.OrderEvaluateActivity;
import com.obvovan.yckx.activity.mime.StoreOrderDetailActivity;
import com.obvovan.yckx.activity.near.PayHomeActivity;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.UserOrder;
import com.obvovan.yckx.config.OrderType;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.PagedLoader;
import com.obvovan.yckx.widget.ProgressWheel;
import com.obvovan.yckx.widget.tabfragment.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：我的订单--线下消费
 */
public class Fragment_OrderDetail_InStore extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Shared by the ListView and the PagedLoader; its rows are read straight from list, so list
     * must be updated before notifyDataSetChanged is called.
     */
    private OrderAdapter orderAdapter;
    /**
     * Triggers loading of the next page as the list scrolls; setData and onHttpError clear its
     * loading state, and setFinally or setMore record whether the last page came back short.
     */
    private PagedLoader mLoader;
    private ListView lv_all;

    /**
     * Orders from every page loaded since the last refresh; cleared only in setData when refresh
     * is set.
     */
    private List<UserOrder> list = new ArrayList<UserOrder>();

    /**
     * Status tab position taken from the arguments; values 0 to 8 are mapped to a status in
     * initUI.
     */
    private int tabIndex;

    /**
     * A page with fewer rows than this is treated as the last one; for example 10 rows returned
     * leads to setMore, 7 rows to setFinally.
     */
    private int pageSize = 10;
    /**
     * Zero-based page requested next; it grows by one only after a non-null page arrives, and
     * onRefresh puts it back to 0.
     */
    private int pageNo = 0;
    /**
     * Request identifiers returned by UserProtocol for the latest normal-order and car-order
     * calls, compared in the HTTP callbacks to pick out this list's responses.
     */
    private long actualFlag, carFlag;
    /**
     * True when the pending load came from swipe refresh, so setData clears list before adding;
     * the PagedLoader callback sets it false so pages are appended.
     */
    private boolean refresh;
    /**
     * Argument key holding the tab index read in initUI.
     */
    public static final String INTENT_INT_INDEX = "intent_int_index";

    /**
     * Order kind from the "checkPage" argument: 0 selects normal orders and their request, any
     * other value car orders; it also chooses the status for tabs 2 to 6 and the row content in
     * getView.
     */
    private int checkPage;
    /**
     * Status filter sent with every list request; assigned in initUI before the first initData.
     */
    String status;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fra_orderlist_instore);
        initUI();
        initData();
    }

    /**
     * Connects the swipe container to onRefresh, prepares the loading views through UIHelper, and
     * creates the adapter and the PagedLoader; initUI calls it before reading the arguments.
     */
    private void setUp() {
        ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setOnRefreshListener(this);
        UIHelper.initLoadView(
                (SwipeRefreshLayout) findViewById(R.id.swipe_container),
                (ProgressWheel) findViewById(R.id.progress_wheel));
        lv_all = ((ListView) findViewById(R.id.lv_all));
        orderAdapter = new OrderAdapter();
        PagedLoader.OnLoadListener loadListener = new PagedLoader.OnLoadListener() {
            @Override
            public void onLoading(PagedLoader loader, boolean isAutoLoad) {
                refresh = false;
                initData();
            }
        };

        mLoader = PagedLoader.from(lv_all).setOnLoadListener(
                loadListener).builder();
        mLoader.setAdapter(orderAdapter);
        lv_all.setAdapter(orderAdapter);
    }

    @Override
    public String setTag() {
        return Fragment_OrderDetail_InStore.class.getSimpleName();
    }

    @Override
    public void initUI() {
        setUp();
        this.tabIndex = getArguments().getInt(INTENT_INT_INDEX);
        this.checkPage = getArguments().getInt("checkPage");
        switch (this.tabIndex) {
            case 0:
                status = "ALL";
                break;
            case 1:
                status = OrderType.OBLIGATION.toString();
                break;
            case 2:
                status = checkPage == 0 ? OrderType.WAIT_USE.toString() : OrderType.SENDING_ORDER.toString();
                break;
            case 3:
                status = checkPage == 0 ? OrderType.WAIT_COMMENT.toString() : OrderType.ACCEPTED_ORDER.toString();
                break;
            case 4:
                status = checkPage == 0 ? OrderType.REFUNDING.toString() : OrderType.WASHING_CAR.toString();
                break;
            case 5:
                status = checkPage == 0 ? OrderType.REFUNDED.toString() : OrderType.WAIT_COMMENT.toString();
                break;
            case 6:
                status = checkPage == 0 ? OrderType.COMMENTED.toString() : OrderType.REFUNDING.toString();
                break;
            case 7:
                status = OrderType.REFUNDED.toString();
                break;
            case 8:
                status = OrderType.COMMENTED.toString();
                break;
        }
        super.initUI();
    }

    @Override
    public void initData() {
        if (checkPage == 0) {
            actualFlag = UserProtocol.userNormalOrderList(activity, setTag(), status, pageNo);
        } else {
            carFlag = UserProtocol.userNotnormalOrderList(activity, setTag(), status, pageNo);
        }
        super.initData();
    }

    @Override
    public void onRefresh() {
        refresh = true;
        pageNo = 0;
        initData();
    }

    /**
     * Always hides the progress wheel and stops the swipe animation. With a null msg nothing else
     * changes: list, pageNo and the loader's loading flag stay as they were. With a non-null msg,
     * list is cleared first when refresh is set, then the page is appended and pageNo moves on.
     */
    private void setData(List<UserOrder> msg) {
        ((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(
                View.GONE);
        ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
        ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);

        if (msg != null) {
            if (refresh) {
                list.clear();
            }
            list.addAll(msg);
            orderAdapter.notifyDataSetChanged();
            // A short page ends paging. With pageSize 10, a first page of 10 rows calls setMore
            // and leaves pageNo at 1; a second page of 4 calls setFinally and leaves pageNo at 2.
            if (msg.size() < pageSize)
                mLoader.setFinally();
            else
                mLoader.setMore();
            mLoader.setLoading(false);
            this.pageNo++;
        }
        // The empty view depends on the whole list, not on the last page, so an empty next page
        // leaves earlier rows visible.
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
        if (flag == actualFlag || flag == carFlag) {
            if (!StringUtils.isEmpty(json)) {
                List<UserOrder> msg = (ArrayList<UserOrder>) response;
                setData(msg);
            }
        }

    }

    @Override
    public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
        super.onHttpError(flag, e, errorResponse);
        // The spinners and the loading are reset; pageNo and the list stay unchanged, so the next
        // load retries the same page.
        if (flag == actualFlag || flag == carFlag) {
            ((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(
                    View.GONE);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
            mLoader.setLoading(false);
        }


    }


    /**
     * Renders rows from list with a ViewHolder kept in each row's tag. Because rows are recycled,
     * every status branch in getView sets the visibility of the buttons and amount fields, so a
     * reused row does not keep another order's state.
     */
    class OrderAdapter extends BaseAdapter {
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
            // The position doubles as the id, so ids change whenever list is refreshed or
            // reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflating with a null parent means the row root's layout parameters are not
                // resolved against the ListView.
                convertView = LayoutInflater.from(activity).inflate(R.layout.view_orderlist_instore, null);
                holder = new ViewHolder();
                holder.tv_companyName = (TextView) convertView.findViewById(R.id.tv_companyName);
                holder.tv_tradeStatus = (TextView) convertView.findViewById(R.id.tv_tradeStatus);
                holder.img_product = (ImageView) convertView.findViewById(R.id.img_product);
                holder.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
                holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
                holder.tv_car_price = (TextView) convertView.findViewById(R.id.tv_car_price);
                holder.tv_actual = (TextView) convertView.findViewById(R.id.tv_actual);
                holder.tv_btn = (TextView) convertView.findViewById(R.id.tv_btn);
                holder.tv_jy = (TextView) convertView.findViewById(R.id.tv_jy);
                holder.tv_tk = (TextView) convertView.findViewById(R.id.tv_tk);
                holder.tv_btn_cancle = (TextView) convertView.findViewById(R.id.tv_btn_cancle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Final so the click listeners created below capture this row's order; each call
            // replaces the listeners left on a recycled view.
            final UserOrder order = list.get(position);
            //普通订单
            if (checkPage == 0) {
                // Normal rows never show the car price; tv_actual is hidden here and shown again
                // by the status branches that display an actual amount.
                holder.tv_car_price.setVisibility(View.GONE);
                holder.tv_actual.setVisibility(View.GONE);
                holder.tv_count.setText("数量：" + order.getProductNum());
                holder.tv_total.setText("总价：￥" + order.getOrderPriceTotal());

                if (OrderType.OBLIGATION.toString().equals(order.getOrderStatus())) {
                    holder.tv_btn.setText("立即付款");
                    holder.tv_btn.setVisibility(View.VISIBLE);
                    holder.tv_jy.setVisibility(View.GONE);
                    holder.tv_tk.setVisibility(View.GONE);
                    holder.tv_actual.setVisibility(View.VISIBLE);
                    holder.tv_actual.setText("实际金额：￥" + order.getOrderPrice());
                    holder.tv_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The order id is turned into a String by concatenation and the price
                            // goes through Double.valueOf before the payment screen opens.
                            PayHomeActivity.luanch(activity, order.getProductName(), Double.valueOf(order.getOrderPrice()), order.getOrderId() + "");
                        }
                    });
                    holder.tv_btn_cancle.setVisibility(View.VISIBLE);
                    holder.tv_btn_cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderCancleActivity.luanch(activity, order.getOrderId(), 1);
                        }
                    });
                } else if (OrderType.WAIT_USE.toString().equals(order.getOrderStatus())) {
                    holder.tv_btn.setText("查看卷码");
                    holder.tv_btn.setVisibility(View.VISIBLE);
                    holder.tv_jy.setVisibility(View.GONE);
                    holder.tv_tk.setVisibility(View.GONE);
                    holder.tv_actual.setVisibility(View.VISIBLE);
                    holder.tv_actual.setText("实际金额：￥" + order.getOrderPrice());
                    holder.tv_btn_cancle.setVisibility(View.GONE);
                    holder.tv_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StoreOrderDetailActivity.luanch(activity, order);
                        }
                    });
                } else if (OrderType.WAIT_COMMENT.toString().equals(order.getOrderStatus())) {
                    holder.tv_btn.setText("晒单评价");
                    holder.tv_btn.setVisibility(View.VISIBLE);
                    holder.tv_jy.setVisibility(View.GONE);
                    holder.tv_tk.setVisibility(View.GONE);
                    holder.tv_actual.setVisibility(View.VISIBLE);
                    holder.tv_actual.setText("实际金额：￥" + order.getOrderPrice());
                    holder.tv_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderEvaluateActivity.luanch(activity, order.getProductImagePath(), order.getOrderId(), order.getProductName());
                        }
                    });
                    holder.tv_btn_cancle.setVisibility(View.GONE);
                } else if (OrderType.COMMENTED.toString().equals(order.getOrderStatus())) {
                    holder.tv_btn.setVisibility(View.GONE);
                    holder.tv_jy.setVisibility(View.GONE);
                    holder.tv_tk.setVisibility(View.GONE);
                    holder.tv_actual.setVisibility(View.VISIBLE);
                    holder.tv_actual.setText("实际金额：￥" + order.getOrderPrice());
                    holder.tv_btn_cancle.setVisibility(View.GONE);
                } else if (OrderType.REFUNDING.toString().equals(order.getOrderStatus())) {
                    // Refund states show the trade amount from getOrderPriceTotal and the refund
                    // amount from getOrderPrice instead of the actual amount.
                    holder.tv_btn.setVisibility(View.GONE);
                    holder.tv_jy.setVisibility(View.VISIBLE);
                    holder.tv_tk.setVisibility(View.VISIBLE);
                    holder.tv_actual.setVisibility(View.GONE);
                    holder.tv_jy.setText("交易金额：￥" + order.getOrderPriceTotal());
                    holder.tv_tk.setText("退款金额：￥" + order.getOrderPrice());
                    holder.tv_btn_cancle.setVisibility(View.GONE);
                } else if (OrderType.REFUNDED.toString().equals(order.getOrderStatus())) {
                    holder.tv_btn.setVisibility(View.GONE);
                    holder.tv_jy.setVisibility(View.VISIBLE);
                    holder.tv_tk.setVisibility(View.VISIBLE);
                    holder.tv_actual.setVisibility(View.GONE);
                    holder.tv_jy.setText("交易金额：￥" + order.getOrderPriceTotal());
                    holder.tv_tk.setText("退款金额：￥" + order.getOrderPrice());
                    holder.tv_btn_cancle.setVisibility(View.GONE);
                } else {
                    holder.tv_btn.setVisibility(View.GONE);
                    holder.tv_jy.setVisibility(View.GONE);
                    holder.tv_tk.setVisibility(View.GONE);
                    holder.tv_actual.setVisibility(View.GONE);
                    holder.tv_btn_cancle.setVisibility(View.GONE);
                }
                // Runs after the status branch, so for product type -99 these labels overwrite the
                // quantity and total texts set at the top of this branch.
                if (order.getProductType() == -99) {
                    holder.tv_count.setText("消费总额：￥" + order.getOrderPrice());
                    holder.tv_total.setText("实费金额：￥" + order.getOrderPriceTotal());
                }

            }
            //车辆订单
            else {
                // Car rows reuse the count and total fields for the car info and the user phone,
                // and show the total price in tv_car_price.
                holder.tv_car_price.setVisibility(View.VISIBLE);
                holder.tv_count.setText("车辆：" + order.getCarInfo());
                holder.tv_total.setText("电话：" + order.getUserPhone());
                holder.tv_car_price.setText("￥" + order.getOrderPriceTotal());
                if (OrderType.OBLIGATION.toString().equals(order.getOrderStatus())) {
                    holder.tv_btn.setText("立即付款");
                    holder.tv_btn.setVisibility(View.VISIBLE);
                    holder.tv_jy.setVisibility(View.GONE);
                    holder.tv_tk.setVisibility(View.GONE);
                    holder.tv_actual.setVisibility(View.VISIBLE);
                    holder.tv_actual.setText("实际金额：￥" + order.getOrderPrice());
                    holder.tv_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PayHomeActivity.luanch(activity, order.getProductName(), Double.valueOf(order.getOrderPrice()), order.getOrderId() + "");
                        }
                    });
                    holder.tv_btn_cancle.setVisibility(View.VISIBLE);
                    holder.tv_btn_cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderCancleActivity.luanch(activity, order.getOrderId(), 1);
                        }
                    });
                } else if (OrderType.WAIT_COMMENT.toString().equals(order.getOrderStatus())) {
                    holder.tv_btn.setText("晒单评价");
                    holder.tv_actual.setVisibility(View.VISIBLE);
                    holder.tv_actual.setText("实际金额：￥" + order.getOrderPrice());
                    holder.tv_btn.setVisibility(View.VISIBLE);
                    holder.tv_jy.setVisibility(View.GONE);
                    holder.tv_tk.setVisibility(View.GONE);
                    holder.tv_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderEvaluateActivity.luanch(activity, order.getProductImagePath(), order.getOrderId(), order.getProductName());
                        }
                    });
                    holder.tv_btn_cancle.setVisibility(View.GONE);
                } else if (OrderType.SENDING_ORDER.toString().equals(order.getOrderStatus())) {
                    holder.tv_btn.setText("申请退款");
                    holder.tv_actual.setVisibility(View.VISIBLE);
                    holder.tv_actual.setText("实际金额：￥" + order.getOrderPrice());
                    holder.tv_btn.setVisibility(View.VISIBLE);
                    holder.tv_jy.setVisibility(View.GONE);
                    holder.tv_tk.setVisibility(View.GONE);
                    holder.tv_btn.setVisibility(View.GONE);
                    holder.tv_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderCancleActivity.luanch(activity, order.getOrderId(), 3);
                        }
                    });
                    holder.tv_btn_cancle.setVisibility(View.GONE);
                } else if (OrderType.ACCEPTED_ORDER.toString().equals(order.getOrderStatus())) {
                    holder.tv_actual.setVisibility(View.VISIBLE);
                    holder.tv_actual.setText("实际金额：￥" + order.getOrderPrice());
                    holder.tv_btn.setVisibility(View.VISIBLE);
                    holder.tv_jy.setVisibility(View.GONE);
                    holder.tv_tk.setVisibility(View.GONE);
                    holder.tv_btn.setVisibility(View.GONE);
                    holder.tv_btn_cancle.setVisibility(View.GONE);

                } else if (OrderType.WASHING_CAR.toString().equals(order.getOrderStatus())) {
                    holder.tv_btn.setVisibility(View.GONE);
                    holder.tv_jy.setVisibility(View.GONE);
                    holder.tv_tk.setVisibility(View.GONE);
                    holder.tv_actual.setVisibility(View.VISIBLE);
                    holder.tv_btn_cancle.setVisibility(View.GONE);
                    holder.tv_actual.setText("实际金额：￥" + order.getOrderPrice());
                } else if (OrderType.COMMENTED.toString().equals(order.getOrderStatus())) {
                    holder.tv_btn.setVisibility(View.GONE);
                    holder.tv_jy.setVisibility(View.GONE);
                    holder.tv_tk.setVisibility(View.GONE);
                    holder.tv_actual.setVisibility(View.VISIBLE);
                    holder.tv_btn_cancle.setVisibility(View.GONE);
                    holder.tv_actual.setText("实际金额：￥" + order.getOrderPrice());
                } else if (OrderType.REFUNDING.toString().equals(order.getOrderStatus())) {
                    holder.tv_btn.setVisibility(View.GONE);
                    holder.tv_jy.setVisibility(View.VISIBLE);
                    holder.tv_tk.setVisibility(View.VISIBLE);
                    holder.tv_actual.setVisibility(View.GONE);
                    holder.tv_btn_cancle.setVisibility(View.GONE);
                    holder.tv_jy.setText("交易金额：￥" + order.getOrderPriceTotal());
                    holder.tv_tk.setText("退款金额：￥" + order.getOrderPrice());
                } else if (OrderType.REFUNDED.toString().equals(order.getOrderStatus())) {
                    holder.tv_btn.setVisibility(View.GONE);
                    holder.tv_jy.setVisibility(View.VISIBLE);
                    holder.tv_tk.setVisibility(View.VISIBLE);
                    holder.tv_actual.setVisibility(View.GONE);
                    holder.tv_btn_cancle.setVisibility(View.GONE);
                    holder.tv_jy.setText("交易金额：￥" + order.getOrderPriceTotal());
                    holder.tv_tk.setText("退款金额：￥" + order.getOrderPrice());
                } else {
                    holder.tv_btn.setVisibility(View.GONE);
                    holder.tv_jy.setVisibility(View.GONE);
                    holder.tv_tk.setVisibility(View.GONE);
                    holder.tv_actual.setVisibility(View.VISIBLE);
                    holder.tv_btn_cancle.setVisibility(View.GONE);
                    holder.tv_actual.setText("实际金额：￥" + order.getOrderPrice());
                }
            }

            // Fields common to both modes are filled after the mode-specific part.
            holder.tv_companyName.setText(order.getCompanyName());
            holder.tv_tradeStatus.setText(order.getOrderStatusInfo());
            UIHelper.imageNet(activity, order.getProductImagePath(), holder.img_product, false, R.drawable.icon_imgs_default);
            // Product type -99 loads the image a second time with the icon_pay_onspot placeholder
            // and appends the order number to the product name.
            if (order.getProductType() == -99) {
                UIHelper.imageNet(activity, order.getProductImagePath(), holder.img_product, false, R.drawable.icon_pay_onspot);
                holder.tv_productName.setText(order.getProductName() + "(订单号：" + order.getOrderNum() + ")");
            } else {
                holder.tv_productName.setText(order.getProductName());
            }
            // Tapping a row opens the store detail for normal orders other than product type -99,
            // which do nothing, and the car detail for every car order.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkPage == 0) {
                        if (order.getProductType() != -99) {
                            StoreOrderDetailActivity.luanch(activity, order);
                        }
                    } else {
                        CarOrderDetailActivity.luanch(activity, order);

                    }
                }
            });
            return convertView;
        }

        /**
         * Keeps the child views found once at inflation so recycled rows skip repeated
         * findViewById lookups.
         */
        private class ViewHolder {
            TextView tv_companyName, tv_tradeStatus, tv_productName, tv_count, tv_total, tv_car_price, tv_actual, tv_btn, tv_jy, tv_tk, tv_btn_cancle;
            ImageView img_product;
        }
    }

}
