/*
 * Lists either a company's recent visitors or the users who upvoted a target, depending on the
 * operateType extra, "visitor" or "upvo". initData, the PagedLoader at the end of the list and
 * pull-to-refresh all go through getMessageList. It rereads the Intent extras and sends the
 * matching paged request with pageNo. Replies from either request land in list, which backs
 * VisitorAdapter. refresh decides whether the next non-empty reply clears list first, and each
 * non-empty reply advances pageNo.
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.LBSVisitor;
import com.obvovan.yckx.config.PraiseType;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.CircleImageView;
import com.obvovan.yckx.widget.PagedLoader;
import com.obvovan.yckx.widget.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 最近访客 / 点赞列表
 */
public class VisitorActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * companyId is the id sent with both requests: as companyId for visitors and as targetId for
     * upvotes.
     */
    public static void luanch(BaseActivity activity, String companyId, String operateType) {
        Intent intent = new Intent();
        intent.setClass(activity, VisitorActivity.class);
        intent.putExtra("companyId", companyId);
        intent.putExtra("operateType", operateType);
        AppActivityManager.getInstance().goTo(activity, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_visitor);
        initUI();
        // initUI must come first, because replies use mLoader and mAdapter, which it creates.
        initData();
    }


    private ListView mListView;
    private VisitorAdapter mAdapter;


    /**
     * Flags of the latest visitor and upvote requests; a reply is handled only if it matches one
     * of them.
     */
    private long visitorListFlag;
    /**
     * True while a pull-to-refresh is pending, so that its first non-empty reply clears list
     * before appending.
     */
    private boolean refresh;
    private PagedLoader mLoader;

    private List<LBSVisitor> list = new ArrayList<LBSVisitor>();
    /**
     * A reply with fewer than 5 items calls setFinally and stops further loading.
     */
    private int pageSize = 5;

    /**
     * Starts at 0, the same value a refresh resets it to.
     */
    private int pageNo = 0;
    private long upVoListFlag;
    private String operateType;


    @Override
    public void onRefresh() {

        // Page 0 combined with refresh makes the reply replace the current rows.
        pageNo = 0;
        refresh = true;
        getMessageList();
    }

    @Override
    protected void initUI() {
        ((TextView) findViewById(R.id.centerTitle)).setText("最近访客");

        ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setOnRefreshListener(this);
        findViewById(R.id.lay_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        UIHelper.initLoadView(refreshLayout, (ProgressWheel) findViewById(R.id.progress_wheel));
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new VisitorAdapter();
        PagedLoader.OnLoadListener loadListener = new PagedLoader.OnLoadListener() {
            @Override
            public void onLoading(PagedLoader pagedLoader, boolean isAutoLoad) {
                // Loader requests append, so refresh is cleared before the same getMessageList
                // path runs.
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

    String targetId = "";

    void getMessageList() {
        // The extras are reread on each call; an operateType other than the two handled below
        // sends no request.
        targetId = getIntent().getStringExtra("companyId");
        operateType = getIntent().getStringExtra("operateType");
        if (operateType.equals("visitor")) {
            searchVisitor(targetId, pageNo);
        }

        // The upvote title is set on every load and replaces the visitor title set in initUI.
        if (operateType.equals("upvo")) {
            ((TextView) findViewById(R.id.centerTitle)).setText("点赞列表");
            visitorUpVoList();
        }

    }


    /**
     * Requests upvotes of type PraiseType.producuts for targetId at pageNo, storing the flag used
     * to match the reply.
     */
    public void visitorUpVoList() {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("upvoteType", PraiseType.producuts.toString().trim());
        params.put("targetId", targetId);
        params.put("page", pageNo);
        upVoListFlag = UserProtocol.visitorUpvoList(activity, setTag(), params);
    }


    private void searchVisitor(String companyId, int page) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyId", companyId);
        params.put("page", page);
        visitorListFlag = UserProtocol.getVisitors(activity, setTag(), params);
    }


    @SuppressWarnings("unchecked")
    @Override
    public <T> void onHttpSuccess(long flag, String json, T response) {
        super.onHttpSuccess(flag, json, response);
        // Either flag is accepted, since both requests are handled as a list of LBSVisitor.
        if (visitorListFlag == flag || upVoListFlag == flag) {
            ((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
            if (response != null) {
                List<LBSVisitor> msg = (List<LBSVisitor>) response;
                mLoader.setLoading(false);
                // With pageSize 5, replies of 5, 5 and 3 items fill 13 rows and move pageNo from 0
                // to 3, and the 3-item reply calls setFinally. An empty reply leaves list and
                // pageNo unchanged.
                if (msg.size() > 0) {
                    if (refresh) {
                        list.clear();
                    }
                    list.addAll(msg);
                    mAdapter.notifyDataSetChanged();
                    if (msg.size() < pageSize) {
                        mLoader.setFinally();
                    }
                    pageNo++;
                }
                // The empty-state text is the visitor text for both modes.
                if (list.size() <= 0) {
                    findViewById(R.id.lay_null).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_txt)).setText("暂无访客");
                    mListView.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.lay_null).setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
        super.onHttpError(flag, e, errorResponse);
        // Errors from either request only stop the indicators and the loader. Paging state is kept
        // for a retry.
        if (visitorListFlag == flag || upVoListFlag == flag) {
            ((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
            mLoader.setLoading(false);
        }
    }

    /**
     * Looks up each row's views once, when the row is inflated, and is stored as its tag.
     */
    private class ViewHolder {
        ViewHolder(View view) {
            img_head = (CircleImageView) view.findViewById(R.id.img_head);
            tv_Name = (TextView) view.findViewById(R.id.tv_Name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_sign = (TextView) view.findViewById(R.id.tv_sign);
            img_gender = (ImageView) view.findViewById(R.id.img_gender);
        }

        CircleImageView img_head;
        TextView tv_Name;
        TextView tv_time;
        TextView tv_sign;
        ImageView img_gender;
    }

    public class VisitorAdapter extends BaseAdapter {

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

        /**
         * Inflates a row only when no recycled convertView is offered; otherwise it takes the
         * holder from the view's tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_lbs_visior,
                        null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            LBSVisitor bean = list.get(position);
            UIHelper.imageNet(activity, bean.getHeadImage(), vh.img_head, false,
                    R.drawable.icon_head_defalt);
            vh.tv_Name.setText(bean.getNickname() + "");
            // The time text comes preformatted from getTimeAgo.
            vh.tv_time.setText(bean.getTimeAgo() + "");
            vh.tv_sign.setText(StringUtils.isEmpty(bean.getSignature()) ? "" : bean.getSignature());
            // Only the exact value "男" selects icon_sex0; any other gender, including null, shows
            // icon_sex1.
            if (bean.getGender() != null && bean.getGender().equals("男")) {
                vh.img_gender.setBackgroundResource(R.drawable.icon_sex0);
            } else {
                vh.img_gender.setBackgroundResource(R.drawable.icon_sex1);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return convertView;
        }
    }

    /**
     * The simple class name is passed as the tag of each request made here.
     */
    @Override
    public String setTag() {
        return getClass().getSimpleName();
    }

}
