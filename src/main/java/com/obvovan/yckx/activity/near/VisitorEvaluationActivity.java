/*
 * Shows one target's evaluations as a pull-to-refresh list that loads more pages on scroll. The
 * launch helper passes type and targetId as extras, and initUI reads them and wires the refresh
 * layout, the back button and a PagedLoader whose load callback calls initData. Both
 * pull-to-refresh and load-more end in getMessageList, which requests page pageNo and keeps the
 * request's flag; onHttpSuccess and onHttpError act only when the returned flag matches it. The
 * refresh flag decides whether a successful page replaces the shared list or extends it, and the
 * adapter reads that list directly.
 */
package com.obvovan.yckx.activity.near;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.EvaluationResponse;
import com.obvovan.yckx.config.PraiseType;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.CircleImageView;
import com.obvovan.yckx.widget.PagedLoader;
import com.obvovan.yckx.widget.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Paged list of evaluations for a target
 */
public class VisitorEvaluationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Rows shown by MessageAdapter, which reads this list directly, so every change to it must be
     * followed by notifyDataSetChanged.
     */
    private List<EvaluationResponse> list = new ArrayList<EvaluationResponse>();// 消息列表

    /**
     * Id returned by UserProtocol.getPraiseList for the latest list request; callbacks carrying
     * any other flag belong to other requests and are ignored here.
     */
    private long messageListFlag;// 获取消息列表请求flag
    private MessageAdapter mAdapter;
    private PagedLoader mLoader;

    private ListView mListView;

    /**
     * A page shorter than this is taken as the last one, and the loader is told that no more pages
     * follow.
     */
    private int pageSize = 20;
    /**
     * Zero-based page to request next; it goes up by one after each non-empty page, e.g. from 0 to
     * 1 after the first 20 rows arrive.
     */
    private int pageNo = 0;
    /**
     * True while the pending request comes from pull-to-refresh, so its rows replace the list
     * instead of being appended to it.
     */
    private boolean refresh;

    private String type;
    private String targetId;

    /**
     * Starts this screen through AppActivityManager with the two extras that initUI reads back;
     * targetId is what getMessageList sends as the request target.
     */
    public static void luanch(BaseActivity activity, String type, String targetId) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("targetId", targetId);
        intent.setClass(activity, VisitorEvaluationActivity.class);
        AppActivityManager.getInstance().goTo(activity, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lbs_evaluation);
        // initUI must run before initData, because it reads targetId and builds the loader and
        // adapter that the response handler uses.
        initUI();
        initData();
    }

    /**
     * SwipeRefreshLayout is onRefresh
     */
    @Override
    public void onRefresh() {
        // Going back to page 0 with refresh set makes the next non-empty response clear the old
        // rows before adding its own.
        refresh = true;
        pageNo = 0;
        getMessageList();
    }

    @Override
    protected void initUI() {
        // Read here, before initData runs, so that getMessageList already has targetId when it
        // sends the first request.
        type = getIntent().getStringExtra("type");
        targetId = getIntent().getStringExtra("targetId");

        ((TextView) findViewById(R.id.centerTitle)).setText("消息列表");
        ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setOnRefreshListener(this);
        findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        UIHelper.initLoadView((SwipeRefreshLayout) findViewById(R.id.swipe_container),
                (ProgressWheel) findViewById(R.id.progress_wheel));

        mListView = ((ListView) findViewById(R.id.listview));
        mAdapter = new MessageAdapter();

        // Called by the loader when the list needs another page; clearing refresh makes that page
        // append to the rows already shown.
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
    }

    @Override
    protected void initData() {
        getMessageList();
    }

    @Override
    public String setTag() {
        return getClass().getSimpleName();
    }

    /**
     * get message list
     */
    void getMessageList() {
        // Pages are sent as pageNo, starting at 0, and the praise type sent is always the company
        // value.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("praiseType", PraiseType.company.toString());
        params.put("targetId", targetId);
        params.put("page", pageNo);
        // Only the latest flag is kept, so a reply to an earlier request is ignored once a newer
        // request has been sent.
        messageListFlag = UserProtocol.getPraiseList(activity, setTag(), params);
    }

    @Override
    public <T> void onHttpSuccess(long flag, String json, T response) {
        super.onHttpSuccess(flag, json, response);

        // get message list
        if (messageListFlag == flag) {
            ((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);

            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);

            // A null response leaves the list and the empty view as they were, though the
            // indicators above have already been reset.
            if (response != null) {
                List<EvaluationResponse> msg = (List<EvaluationResponse>) response;
                // An empty page ends the loading too.
                mLoader.setLoading(false);
                // Worked case: a refresh that returns 20 rows clears the list, adds the 20, leaves
                // the loader open and moves pageNo to 1. A next page of 7 rows makes 27 rows,
                // calls setFinally and moves pageNo to 2.
                if (msg.size() > 0) {
                    if (refresh) {
                        list.clear();
                    }
                    list.addAll(msg);
                    mAdapter.notifyDataSetChanged();
                    if (msg.size() < pageSize) {
                        mLoader.setFinally();
                    }
                    mLoader.setLoading(false);
                    pageNo++;
                }
                // The empty view and the list are swapped by the total row count, not by this page
                // alone, so an empty later page keeps the earlier rows visible.
                if (list.size() <= 0) {
                    findViewById(R.id.lay_null).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_txt)).setText("暂评论");
                    mListView.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.lay_null).setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 消息列表请求失败
     */
    @Override
    public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
        // On failure only the indicators and the loader are reset. The list and page are kept, so
        // the next pull or scroll asks for the same page again.
        super.onHttpError(flag, e, errorResponse);

        // 获取消息列表请求
        if (messageListFlag == flag) {
            ((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);

            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
            mLoader.setLoading(false);
        }

    }

    /**
     * Binds each EvaluationResponse in list to an inflated row; the item id of each row is its
     * position.
     */
    public class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are inflated once and then reused; the holder kept in the view's tag saves
            // repeated findViewById calls.
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_wahser_evaluation, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            EvaluationResponse response = list.get(i);
            UIHelper.imageNet(activity, response.getHeadImage(), holder.img_head, false, R.drawable.icon_head_defalt);
            holder.tv_time.setText(response.getTimeAgo());
            // The score is shown both as text and on the rating bar; the rating bar is looked up
            // on every bind because the holder does not keep it.
            holder.tv_score.setText(response.getScore() + "");
            UIHelper.setRatingbarScore((RatingBar) view.findViewById(R.id.ratingbar), response.getScore());
            holder.tv_evaluaion.setText(response.getContent());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return view;
        }
    }

    /**
     * Caches a row's child views; the constructor fills the avatar, time, score, text, the five
     * star slots and the three image slots.
     */
    private class ViewHolder {
        CircleImageView img_head;
        TextView tv_Name;
        TextView tv_time;
        TextView tv_score;
        TextView tv_evaluaion;
        ImageView[] img_stars = new ImageView[5];
        ImageView img_evaluation1;
        ImageView img_evaluation2;
        ImageView img_evaluation3;
        ImageView img_more;
        RelativeLayout lay_evaluation3;

        public ViewHolder(View view) {
            img_head = (CircleImageView) view.findViewById(R.id.img_head);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_score = (TextView) view.findViewById(R.id.tv_score);
            tv_evaluaion = (TextView) view.findViewById(R.id.tv_evaluaion);
            img_stars[0] = (ImageView) view.findViewById(R.id.img_star1);
            img_stars[1] = (ImageView) view.findViewById(R.id.img_star2);
            img_stars[2] = (ImageView) view.findViewById(R.id.img_star3);
            img_stars[3] = (ImageView) view.findViewById(R.id.img_star4);
            img_stars[4] = (ImageView) view.findViewById(R.id.img_star5);
            img_evaluation1 = (ImageView) view.findViewById(R.id.img_evaluation1);
            img_evaluation2 = (ImageView) view.findViewById(R.id.img_evaluation2);
            img_evaluation3 = (ImageView) view.findViewById(R.id.img_evaluation3);
        }
    }
}
