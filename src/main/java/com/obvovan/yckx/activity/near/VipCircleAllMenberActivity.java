/*
 * Shows every member of a VIP circle: recommended members go into a horizontal strip in the list
 * header, and the other members go into the list below it. The first screen is built from a JSON
 * response passed in the launching Intent, without a request. Further pages come from
 * UserProtocol.vipCicle, triggered either by the PagedLoader at the end of the list or by
 * pull-to-refresh. Both paths share list, pageNo and refresh. Each request's flag is stored so
 * that onHttpSuccess and onHttpError act only on their own replies.
 */
package com.obvovan.yckx.activity.near;

import android.content.Intent;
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
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.VipCicleMenber;
import com.obvovan.yckx.bean.response.VipCircleMenberResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.CircleImageView;
import com.obvovan.yckx.widget.PagedLoader;
import com.obvovan.yckx.widget.ProgressWheel;
import com.obvovan.yckx.widget.hlistview_circleview.ClubsHorizonScrollView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * VIP会员圈 全部会员
 */
public class VipCircleAllMenberActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * The member response travels as a raw JSON string, not as an object; initData parses it back
     * with Gson, so it must deserialize to VipCircleMenberResponse.
     */
    public static void luanch(BaseActivity activity, String vipCircleMenberResponse, String companyId) {
        Intent intent = new Intent();
        intent.putExtra("vipCircleMenberResponse", vipCircleMenberResponse);
        intent.putExtra("companyId", companyId);
        intent.setClass(activity, VipCircleAllMenberActivity.class);
        AppActivityManager.getInstance().goTo(activity, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_vip_circle_allmenber);
        // initUI must run first, because initData calls mAdapter.notifyDataSetChanged and fills
        // mClubsHorizonScrollView, and both are created in initUI.
        initUI();
        initData();
    }


    private ListView mListView;
    private MessageAdapter mAdapter;
    /**
     * Flag returned by the latest vipCicle call; replies carrying any other flag are ignored.
     */
    private long dynamicListFlag;
    /**
     * True while the pending request is a pull-to-refresh, so that its first non-empty page
     * replaces list instead of being appended.
     */
    private boolean refresh;
    private PagedLoader mLoader;

    private ClubsHorizonScrollView mClubsHorizonScrollView;

    private String companyId;

    private List<VipCicleMenber> list = new ArrayList<VipCicleMenber>();
    /**
     * A reply with fewer members than this ends paging.
     */
    private int pageSize = 15;
    /**
     * Page sent with the next request: the first loader request asks for 1, a refresh resets it to
     * 0, and each non-empty reply advances it.
     */
    private int pageNo = 1;
    /**
     * Recommended members from the Intent response; every later page is filtered against them, and
     * server replies never update them.
     */
    private List<VipCicleMenber> recommandlsit = new ArrayList<VipCicleMenber>();

    private View heanderView;

    @Override
    protected void initUI() {

        companyId = getIntent().getStringExtra("companyId");


        ((TextView) findViewById(R.id.centerTitle)).setText("会员");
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


        // The header is added before setAdapter because older Android versions of ListView do not
        // accept headers once an adapter is set.
        heanderView = getLayoutInflater().inflate(R.layout.view_vip_circle_all,null);
        mClubsHorizonScrollView = (ClubsHorizonScrollView) heanderView.findViewById(R.id.hlistview);


        mListView.addHeaderView(heanderView);
        mAdapter = new MessageAdapter();
        // Runs when the loader reaches the end of the list; clearing refresh makes the reply
        // append to list.
        PagedLoader.OnLoadListener loadListener = new PagedLoader.OnLoadListener() {
            @Override
            public void onLoading(PagedLoader pagedLoader, boolean isAutoLoad) {
                refresh = false;
                vipDynamicList(companyId);
            }
        };
        mLoader = PagedLoader.from(mListView).setOnLoadListener(loadListener).builder();
        mLoader.setAdapter(mAdapter);
        mListView.setAdapter(mAdapter);
    }

    String vipCircleMenberResponse;

    @Override
    protected void initData() {
        vipCircleMenberResponse = getIntent().getStringExtra("vipCircleMenberResponse");

        // No request is made here, so the initial rows come entirely from the Intent JSON.
        VipCircleMenberResponse vipCircle = new Gson().fromJson(vipCircleMenberResponse, VipCircleMenberResponse.class);
        recommandlsit = vipCircle.getRecommendVips();
        if (vipCircle.getMembers() != null && vipCircle.getMembers().size() > 0) {
            list.clear();
            for (int i = 0; i < vipCircle.getMembers().size(); i++) {
                // 已在推荐列表中的会员不再加入普通列表
                boolean add = true;
                // Ids are compared with equals, so members A, B, C with B recommended leave list
                // as A, C; once any match is found, add stays false.
                if (recommandlsit != null && recommandlsit.size() > 0) {
                    for (int j = 0; j < recommandlsit.size(); j++) {
                        if (vipCircle.getMembers().get(i).getId().equals(recommandlsit.get(j).getId())) {
                            add = false;
                        }
                    }
                }

                if (add) {
                    list.add(vipCircle.getMembers().get(i));
                }

            }
        }
        mAdapter.notifyDataSetChanged();

        // setListData takes an ArrayList, so this cast relies on Gson building List fields as
        // ArrayList.
        ArrayList<VipCicleMenber> mClubsItemModelList = (ArrayList<VipCicleMenber>) vipCircle.getRecommendVips();
        // With no recommended members, setListData is never called.
        if (mClubsItemModelList != null && mClubsItemModelList.size() > 0) {

            mClubsHorizonScrollView.setListData(mClubsItemModelList);
            mClubsHorizonScrollView.setHLCircleOnItemClickListener(new ClubsHorizonScrollView.HLCircleOnItemClickListener() {
                @Override
                public void onclick(VipCicleMenber clubsItemModel) {
                }
            });

        }



    }

    @Override
    public void onRefresh() {
        // Resetting pageNo and setting refresh makes the reply replace the list from page 0.
        refresh = true;
        pageNo = 0;
        vipDynamicList(companyId);
    }

    /**
     * Sends the stored user's id when there is one with a non-empty id, otherwise leaves the
     * userId key out. It also sends the circle's companyId and pageNo. The new flag overwrites
     * dynamicListFlag, so a reply to an earlier request is no longer handled.
     */
    private void vipDynamicList(String companyId) {
        final HashMap<String, Object> params = new HashMap<>();
        if (SharedPreferenceUtil.getInstance(activity).getUserInfo() != null
                && !StringUtils.isEmpty(SharedPreferenceUtil.getInstance(activity).getUserInfo().getId())) {
            params.put("userId", SharedPreferenceUtil.getInstance(activity).getUserInfo().getId());
        }
        params.put("companyId", companyId);
        params.put("page", pageNo);
        dynamicListFlag = UserProtocol.vipCicle(activity, setTag(), params);
    }


    @SuppressWarnings("unchecked")
    @Override
    public <T> void onHttpSuccess(long flag, String json, T response) {
        super.onHttpSuccess(flag, json, response);
        // Hides the first-load wheel and stops the swipe animation for refreshes and page loads
        // alike.
        if (dynamicListFlag == flag) {
            ((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
            if (response != null) {

                mLoader.setLoading(false);
                boolean add = true;
                List<VipCicleMenber> msg = ((VipCircleMenberResponse) response).getMembers();
                // An empty page changes nothing: list is not cleared even on refresh, pageNo
                // stays, and setFinally is not called.
                if (msg.size() > 0) {
                    if (refresh) {
                        list.clear();
                    }

                    // Same recommended-id filter as initData, applied against the recommended list
                    // from the Intent.
                    for (int i = 0; i < msg.size(); i++) {
                        add = true;
                        if (recommandlsit != null && recommandlsit.size() > 0) {
                            for (int j = 0; j < recommandlsit.size(); j++) {
                                if (msg.get(i).getId().equals(recommandlsit.get(j).getId())) {
                                    add = false;
                                }
                            }
                        }

                        if (add) {
                            list.add(msg.get(i));
                        }

                    }

                    mAdapter.notifyDataSetChanged();
                    // The page is counted before filtering: 15 members with 3 of them recommended
                    // add 12 rows but still count as a full page, so loading continues, while a
                    // reply of 9 members ends it.
                    if (msg.size() < pageSize) {
                        mLoader.setFinally();
                    }
                    pageNo++;
                }
                // The empty-state view replaces the list whenever no rows are left, including
                // after an empty first page.
                if (list.size() <= 0) {
                    findViewById(R.id.lay_null).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_txt)).setText("暂无数据");
                    mListView.setVisibility(View.GONE);
                } else {
                    mLoader.setLoading(false);
                    findViewById(R.id.lay_null).setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
        super.onHttpError(flag, e, errorResponse);
        // On failure only the indicators and the loader are reset. The list and pageNo stay
        // unchanged, so the next load requests the same page.
        if (dynamicListFlag == flag) {
            ((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
            mLoader.setLoading(false);
        }
    }


    /**
     * Holds the row views, looked up once per inflated row and stored as the row's tag for reuse.
     */
    private class ViewHolder {

        CircleImageView iv_head;
        TextView tv_title;
        TextView tv_time;
        TextView tv_content;
    }

    public class MessageAdapter extends BaseAdapter {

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
         * Inflates a row only when the ListView offers no recycled convertView. Rows use the same
         * item_lbs_visior layout as the visitor list, with the time field hidden.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_lbs_visior,
                        null);
                vh = new ViewHolder();
                vh.tv_title = (TextView) convertView.findViewById(R.id.tv_Name);
                vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                vh.tv_content = (TextView) convertView.findViewById(R.id.tv_sign);
                vh.iv_head = (CircleImageView) convertView.findViewById(R.id.img_head);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            VipCicleMenber bean = list.get(position);
            // A null head image is passed as an empty string, with icon_head_defalt given to
            // imageNet as the fallback drawable.
            UIHelper.imageNet(activity, bean.getHeadImage() == null ? "" : bean.getHeadImage(),
                    vh.iv_head, false, R.drawable.icon_head_defalt);
            vh.tv_title.setText(bean.getNickname() == null ? "" : bean.getNickname());
            vh.tv_content.setText(bean.getSignature());
            vh.tv_time.setVisibility(View.GONE);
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
