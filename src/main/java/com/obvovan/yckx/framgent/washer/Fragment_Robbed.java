/*
 * Shows a washer's order list for one tab, which is picked by the int argument stored under
 * INTENT_INT_INDEX. Tab 0 loads through UserProtocol.washerPrerob and every other tab through
 * washerHasrob, and each call's returned flag is kept. onHttpSuccess and onHttpError use that flag
 * to handle only this fragment's replies. setData swaps the reply into the list behind
 * RobbeAdapter and switches between the list and the empty view. Each row shows a label for the
 * order's status; tapping that label on a SENDING_ORDER order sends washerRobbed and on success
 * moves the host OrderRobbedActivity's pager, while every other tap opens the order detail screen.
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
import com.obvovan.yckx.activity.user.wahser.OrderRobbedActivity;
import com.obvovan.yckx.activity.user.wahser.OrderWasherDetailActivity;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.OrderBean;
import com.obvovan.yckx.config.OrderType;
import com.obvovan.yckx.net.HttpCallBack;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.ProgressWheel;
import com.obvovan.yckx.widget.tabfragment.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 洗车工抢单列表 Fragment
 */
public class Fragment_Robbed extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key read in initUI: 0 selects the washerPrerob request, and any other value,
     * including a missing key (read as 0 only when absent), selects washerHasrob.
     */
    public static final String INTENT_INT_INDEX = "intent_int_index";
    private ListView lv_all;
    /**
     * Flag returned by washerPrerob; it is assigned only on tab 0 and compared with the flag of
     * each incoming reply.
     */
    private long orderFlag;
    /**
     * Flag returned by washerHasrob; it is assigned only on tabs other than 0.
     */
    private long orderedFlag;
    private RobbeAdapter robbeAdapter;
    private int tabIndex;
    /**
     * Backing data for RobbeAdapter, which reads it by position; setData refills it in place so
     * the adapter keeps the same list.
     */
    private List<OrderBean> list = new ArrayList<>();
    /**
     * Page passed to both requests; onRefresh sets it to 0 and no other code here changes it.
     */
    private int pageNo = 0;
    /**
     * Host activity, cast in initUI; after a successful rob its pager is moved.
     */
    private OrderRobbedActivity fromActivity;

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks for the first page again for the current tab.
        pageNo = 0;
        initData();
    }

    @Override
    public <T> void onHttpSuccess(long flag, String json, T response) {
        super.onHttpSuccess(flag, json, response);
        if (flag == orderFlag || flag == orderedFlag) {
            // An empty json body skips setData, so the progress wheel and the swipe refresh state
            // are left as they were.
            if (!StringUtils.isEmpty(json)) {
                // Unchecked cast: for these two flags the parsed response must be a list of
                // OrderBean, or a ClassCastException is thrown here.
                List<OrderBean> msg = (ArrayList<OrderBean>) response;
                setData(tabIndex, msg);
            }
        }
    }

    @Override
    public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
        super.onHttpError(flag, e, errorResponse);
        // Only this fragment's requests stop the loading UI; the swipe is re-enabled and its
        // spinner stopped, and the list keeps its old rows.
        if (flag == orderFlag || flag == orderedFlag) {
            ((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
        }
    }

    @Override
    public String setTag() {
        // This tag is passed with every UserProtocol call made from this fragment.
        return Fragment_Robbed.class.getSimpleName();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set before initUI looks up views, and initUI must read tabIndex
        // before initData picks the request.
        setContentView(R.layout.fra_orderlist_instore);
        initUI();
        initData();
    }

    @Override
    public void initData() {
        if (tabIndex == 0) {
            // The returned flag replaces the previous one, so the reply to the latest call is the
            // one that is matched.
            orderFlag = UserProtocol.washerPrerob(activity, setTag(), pageNo);
        } else {
            orderedFlag = UserProtocol.washerHasrob(activity, setTag(),
                    pageNo, null);
        }
        super.initData();
    }

    @Override
    public void initUI() {
        // getArguments() must be non-null here or this throws.
        tabIndex = getArguments().getInt(INTENT_INT_INDEX);
        // Throws ClassCastException if the fragment is hosted by any other activity.
        fromActivity = (OrderRobbedActivity)getActivity();
        ((SwipeRefreshLayout) findViewById(R.id.swipe_container))
                .setOnRefreshListener(this);
        UIHelper.initLoadView((SwipeRefreshLayout) findViewById(R.id.swipe_container),
                (ProgressWheel) findViewById(R.id.progress_wheel));
        lv_all = (ListView) findViewById(R.id.lv_all);
        robbeAdapter = new RobbeAdapter();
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
        // A null list leaves the rows unchanged, but the empty-state check below still runs.
        if (msg != null) {
            // Each reply replaces the whole list rather than appending to it.
            list.clear();
            list.addAll(msg);
            robbeAdapter.notifyDataSetChanged();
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

            // View holder pattern: children are looked up once per inflated row and cached in the
            // view's tag for recycled rows.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.view_washer_robbe, null);
                holder = new ViewHolder();
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_project = (TextView) convertView.findViewById(R.id.tv_project);
                holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
                holder.tv_car = (TextView) convertView.findViewById(R.id.tv_car);
                holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.tv_adress = (TextView) convertView.findViewById(R.id.tv_adress);
                holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
                holder.tv_robbed = (TextView) convertView.findViewById(R.id.tv_robbed);
                holder.iv_next = convertView.findViewById(R.id.iv_next);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Final so the click listeners below can capture this row's order.
            final OrderBean bean = list.get(position);

            // The label names the next action for the status: SENDING_ORDER shows 抢单 with the
            // arrow hidden, and ACCEPTED_ORDER, DEPARTED, WASHING_CAR and CANCLE show 出发, 洗车中, 完成
            // and 确认取消 with the arrow visible.
            if (bean.getOrderStatus().equals(OrderType.SENDING_ORDER.toString())) {
                holder.iv_next.setVisibility(View.GONE);
                holder.tv_robbed.setText("抢单");
            } else if (bean.getOrderStatus().equals(OrderType.ACCEPTED_ORDER.toString())) {
                holder.iv_next.setVisibility(View.VISIBLE);
                holder.tv_robbed.setText("出发");
            } else if (bean.getOrderStatus().equals(OrderType.DEPARTED.toString())) {
                holder.iv_next.setVisibility(View.VISIBLE);
                holder.tv_robbed.setText("洗车中");
            } else if (bean.getOrderStatus().equals(OrderType.WASHING_CAR.toString())) {
                holder.iv_next.setVisibility(View.VISIBLE);
                holder.tv_robbed.setText("完成");
            }else if (bean.getOrderStatus().equals(OrderType.CANCLE.toString())) {
                holder.iv_next.setVisibility(View.VISIBLE);
                holder.tv_robbed.setText("确认取消");
            }
            holder.tv_status.setText(bean.getOrderStatusStr());
            holder.tv_time.setText(bean.getCreateTime());
            holder.tv_project.setText(bean.getProductsName());
            holder.tv_company.setText(bean.getCompanyName());
            holder.tv_car.setText(bean.getCarDesc());
            holder.tv_adress.setText(bean.getCarAddressInfo());
            holder.tv_phone.setText(bean.getCreateUserPhone());
            holder.tv_message.setText(bean.getMessage());

            // The listener is set again on every bind so that a recycled row acts on its current
            // order.
            holder.tv_robbed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only orders still being sent out can be grabbed from this button; any other
                    // status opens the detail screen instead.
                    if (bean.getOrderStatus().equals(OrderType.SENDING_ORDER.toString())
                            ) {
                        //  如果是发送的订单
                        UIHelper.showProgressDialog(activity, "抢单中");
                        // Sends the order number; the progress dialog opened above is closed in
                        // both callbacks.
                        UserProtocol.washerRobbed(activity, setTag(), bean.getOrderNum(), new HttpCallBack() {
                            @Override
                            public <T> void onHttpSuccess(String response, T responseEntity) {
                                UIHelper.cancleProgressDialog();
                                showToast("抢单成功，赶紧出发吧");
                                // Moves the host's pager to index 1.
                                fromActivity.changeViewPager_inStore(1);
                            }

                            @Override
                            public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
                                UIHelper.cancleProgressDialog();
                                // Shows the description carried in the error response.
                                showToast(errorResponse.getDesc());
                            }
                        });
                    } else {
                        //如果是已抢到的订单
                        OrderWasherDetailActivity.luanch(activity, bean);
                    }
                }
            });

            // A tap anywhere on the row opens the detail screen, whatever the status.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderWasherDetailActivity.luanch(activity, bean);
                }
            });
            return convertView;
        }

        /**
         * Cached child views of one inflated row; iv_next is shown or hidden according to the
         * status.
         */
        private class ViewHolder {
            private TextView tv_status;
            private TextView tv_time;
            private TextView tv_project;
            private TextView tv_company;
            private TextView tv_car;
            private TextView tv_phone;
            private TextView tv_adress;
            private TextView tv_message;
            private TextView tv_robbed;
            private View iv_next;
        }
    }

}
