/*
 * Shows a washer's past orders for one tab, with paging. initUI turns the tab index into a status
 * string, and each initData call requests washerHistory with the current pageNo and that status.
 * setData adds each reply to the list, or replaces the list after a pull-to-refresh, then moves
 * pageNo forward. It also tells PagedLoader whether more pages remain. PagedLoader's load listener
 * calls initData again for the next page, and the refresh flag decides whether that reply clears
 * the old rows.
 */
package com.obvovan.yckx.framgent.washer;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.user.wahser.OrderWasherDetailActivity;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.OrderBean;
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
 * 洗车工历史订单记录
 * 0:全部;1:待评价;2:已评价;3:已取消;
 */
public class Fragment_Wahser_Orderhistory extends LazyFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key whose int value maps to a history status in initUI.
     */
    public static final String INTENT_INT_INDEX = "intent_int_index";
    private ListView lv_all;
    private long orderFlag;
    /**
     * Flag of the most recent washerHistory call; replies are matched against it.
     */
    private long orderedFlag;
    private RobbeAdapter robbeAdapter;
    private int tabIndex;
    private List<OrderBean> list = new ArrayList<>();
    private int pageNo = 0;
    /**
     * Size of a full page; a shorter reply ends paging.
     */
    private int pageSize = 10;
    /**
     * True after pull-to-refresh and false after a load-more; it decides whether the next reply
     * clears the list before adding to it.
     */
    private boolean refresh;
    /**
     * Pager built over lv_all in initUI; setData and onHttpError update its state.
     */
    private PagedLoader mLoader;
    //历史订单状态
    String status;

    @Override
    public void onRefresh() {
        // Starts again from page 0, and sets refresh so the reply clears the old rows.
        pageNo = 0;
        refresh = true;
        initData();
    }

    @Override
    public <T> void onHttpSuccess(long flag, String json, T response) {
        super.onHttpSuccess(flag, json, response);
        if (flag == orderFlag || flag == orderedFlag) {
            if (!StringUtils.isEmpty(json)) {
                // Unchecked cast: for this flag the parsed response must be a list of OrderBean.
                List<OrderBean> msg = (ArrayList<OrderBean>) response;
                setData(tabIndex, msg);
            }
        }
    }

    @Override
    public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
        super.onHttpError(flag, e, errorResponse);
        if (flag == orderFlag || flag == orderedFlag) {
            ((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
            // A failed page may be asked again.
            mLoader.setLoading(false);
        }
    }

    @Override
    public String setTag() {
        // The tag sent with each request is the same one Fragment_Robbed uses.
        return Fragment_Robbed.class.getSimpleName();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Sets the layout, then reads the tab and wires the views, then sends the first request.
        setContentView(R.layout.fra_orderlist_instore);
        initUI();
        initData();
    }

    @Override
    public void initData() {
        // pageNo is the next page still to load, since setData moves it forward after each reply;
        // status comes from the tab mapping in initUI.
        orderedFlag = UserProtocol.washerHistory(activity, setTag(),
                pageNo, status);
        super.initData();
    }

    @Override
    public void initUI() {
        tabIndex = getArguments().getInt(INTENT_INT_INDEX);
        // Mapping: tab 0 uses an empty status, 1 WAIT_COMMENT, 2 COMMENTED, 3 CANCLE; any other
        // index leaves status null.
        if (tabIndex == 0) {
            status = "";
        } else if (tabIndex == 1) {
            status = OrderType.WAIT_COMMENT.toString();
        } else if (tabIndex == 2) {
            status = OrderType.COMMENTED.toString();
        } else if (tabIndex == 3) {
            status = OrderType.CANCLE.toString();
        }
        ((SwipeRefreshLayout) findViewById(R.id.swipe_container))
                .setOnRefreshListener(this);
        UIHelper.initLoadView((SwipeRefreshLayout) findViewById(R.id.swipe_container),
                (ProgressWheel) findViewById(R.id.progress_wheel));
        lv_all = (ListView) findViewById(R.id.lv_all);
        robbeAdapter = new RobbeAdapter();

        // A load-more clears refresh so its reply is appended, and it reuses initData with the
        // pageNo that setData already moved forward.
        PagedLoader.OnLoadListener loadListener = new PagedLoader.OnLoadListener() {
            @Override
            public void onLoading(PagedLoader pagedLoader, boolean isAutoLoad) {
                refresh = false;
                initData();
            }
        };

        // The adapter is given to both the loader and the list view.
        mLoader = PagedLoader.from(lv_all).setOnLoadListener(loadListener).builder();
        mLoader.setAdapter(robbeAdapter);
        lv_all.setAdapter(robbeAdapter);
        super.initUI();
    }

    /**
     * 设置页面数据
     *
     * @param currenPage
     * @param msg
     */
    private void setData(int currenPage, List<OrderBean> msg) {
        ((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
        ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
        ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
        if (msg != null) {
            // refresh stays false on the first load, so rows are appended to the still-empty list;
            // after a refresh it stays true until the next load-more.
            if (refresh){
                list.clear();
            }
            list.addAll(msg);
            robbeAdapter.notifyDataSetChanged();
            // A full page of exactly 10 does not end paging (a refresh opens it again); the next
            // empty reply does, since 0 < 10.
            if (msg.size()<pageSize){
                // Example: page 0 returns 10 rows, so setMore is called and pageNo becomes 1; page
                // 1 returns 4 rows, so setFinally is called, the list holds 14 rows and pageNo
                // becomes 2.
                mLoader.setFinally();
            } else {
                mLoader.setMore();
            }
            // Clears the loading state so the loader can ask for another page.
            mLoader.setLoading(false);
            // Moves forward only on a non-null reply, so a failed request leaves pageNo on the
            // same page.
            pageNo ++;
        }
        // With no rows, the empty layout and its text are shown in place of the list.
        if (list.size() <= 0) {
            findViewById(R.id.lay_null).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_txt)).setText("暂无订单");
            lv_all.setVisibility(View.GONE);
        } else {
            findViewById(R.id.lay_null).setVisibility(View.GONE);
            lv_all.setVisibility(View.VISIBLE);
        }
    }

    /**
     * History rows have no action button; tapping a row opens the detail screen.
     */
    class RobbeAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Rows are inflated once and their child views are cached in the tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.view_wahser_order, null);
                holder = new ViewHolder();
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_project = (TextView) convertView.findViewById(R.id.tv_project);
                holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
                holder.tv_car = (TextView) convertView.findViewById(R.id.tv_car);
                holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.tv_adress = (TextView) convertView.findViewById(R.id.tv_adress);
                holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
                holder.tv_orderNumber = (TextView) convertView.findViewById(R.id.tv_orderNumber);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Final so the row's click listener captures this order.
            final OrderBean bean = list.get(position);
            holder.tv_status.setText(bean.getOrderStatusStr());
            holder.tv_time.setText(bean.getCreateTime());
            holder.tv_project.setText(bean.getProductsName());
            holder.tv_company.setText(bean.getCompanyName());
            holder.tv_car.setText(bean.getCarDesc());
            holder.tv_adress.setText(bean.getCarAddressInfo());
            holder.tv_phone.setText(bean.getCreateUserPhone());
            holder.tv_message.setText(bean.getMessage());
            // Unlike the rob list, each history row also shows the order number.
            holder.tv_orderNumber.setText(bean.getOrderNum());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderWasherDetailActivity.luanch(activity, bean);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private TextView tv_status;
            private TextView tv_time;
            private TextView tv_project;
            private TextView tv_company;
            private TextView tv_car;
            private TextView tv_phone;
            private TextView tv_adress;
            private TextView tv_message;
            private TextView tv_orderNumber;
        }
    }

}
