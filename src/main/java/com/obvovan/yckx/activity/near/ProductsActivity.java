/*
 * Shows one product's details: name, prices, a score as stars, counts, pictures split between a
 * list and a grid, the company logo, comments, and avatars of users who upvoted. initData reads
 * the product and the launch extras from the Intent, fills the views, then starts several
 * asynchronous requests through UserProtocol. Each request returns a long flag that is kept in a
 * field, and onHttpSuccess and onHttpError compare the incoming flag with those fields to route
 * each result. The product-detail reply replaces mProduct and then starts the staff search, whose
 * result feeds the customer-service dialog. The bottom bar switches between the order buttons and
 * a text input used both for new comments and for replies.
 */
package com.obvovan.yckx.activity.near;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.ConversationActivity;
import com.obvovan.yckx.activity.LookImgsActivity;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.activity.user.wahser.EvaluationActivity;
import com.obvovan.yckx.adapter.BaseAdapter2;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.CompanyDetailResponse;
import com.obvovan.yckx.bean.response.EmployeeFindResponse;
import com.obvovan.yckx.bean.response.EvaluationResponse;
import com.obvovan.yckx.bean.response.LBSVisitor;
import com.obvovan.yckx.bean.response.OrderLineBean;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.bean.response.ProductResponse;
import com.obvovan.yckx.bean.response.UserInfo;
import com.obvovan.yckx.config.Config;
import com.obvovan.yckx.config.PraiseType;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.util.UiUtilty;
import com.obvovan.yckx.widget.CircleImageView;
import com.obvovan.yckx.widget.hlistview_circle_nomal.ClubsHorizonScrollView;
import com.obvovan.yckx.widget.mygridview.MyListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品详情Activity
 * 
 */
public class ProductsActivity extends BaseActivity {
    /**
     * Request code passed to goFoResult when this screen is launched. finish also uses it as the
     * result code when an upvote succeeded, so the caller can tell that it should refresh.
     */
    public static int NOTIFY_REFRESH_CODE = 125;
    private RelativeLayout lay_mian;
    private CircleImageView mImg_customer;
    private TextView mTv_product;
    private TextView mTv_companName;
    private TextView mTv_charged;
    private TextView mTv_charge;
    /**
     * The five star images filled in initData. The first ceil(score) entries get the full-star
     * background.
     */
    private ImageView mImg_stars[] = new ImageView[5];
    private TextView mTv_score;
    private TextView tv_evaluationCount;
    private TextView tv_looks;
    private ClubsHorizonScrollView hlistview;
    private TextView tv_praiseCount;
    private TextView mTv_instroducts;
    private ListView lv_products;
    private ProductsAdapter lv_products_Adapter;
    private GridView gv_products;
    private ProductsAdapter2 gv_products_Adapter;
    private MyListview lv_evaluation;
    private EvaluationAdapter evaluationAdapter;
    private TextView mTv_msg;
    private TextView mTv_praise;
    private TextView mTv_service;
    private LinearLayout mLay_bottom;
    private RelativeLayout mLay_msg;
    private RelativeLayout mLay_praise;
    private View mV;
    private ProductResponse mProduct;
    /**
     * Holds at most the first three pictures of the product; any pictures after those go to
     * gvlist.
     */
    List<Pictures> lvlist = new ArrayList<Pictures>();// 产品ListView数据
    List<Pictures> gvlist = new ArrayList<Pictures>();// 产品GridView数据
    /**
     * Only praisesList reads this and nothing here changes it, so the comment request always asks
     * for page 0.
     */
    private int pageNo = 0;

    /**
     * One listener shared by the return, order, share, service-evaluation, comment, upvote and
     * talk views. It dispatches on the clicked view's id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lay_return:
                    finish();
                    break;
                case R.id.tv_orderOK:// 下单
                    UserInfo userInfo2 = SharedPreferenceUtil.getInstance(activity).getUserInfo();
                    // Ordering needs a logged-in user. A missing user or an empty user id sends
                    // the user to login instead.
                    if (userInfo2 == null || StringUtils.isEmpty(userInfo2.getId())) {
                        LoginActivity.luanch(activity);
                    } else {
                        // A product type of "0" opens the general order screen. Any other type
                        // opens the car order screen.
                        if (mProduct.getType().equals("0")) {
                            GeneralOrderActivity.luanch(activity, mProduct);
                        } else {
                            CarsOrderActivity.luanch(activity, mProduct);
                        }
                    }
                    break;
                case R.id.lay_share:// 分享
                    String shareTittle = mProduct.getCompanyName();
                    // Example: cateName "Wash", discountPrice 30 and name "Basic" give
                    // "Wash仅售30Basic".
                    String shareText = mProduct.getCateName() + "仅售" + mProduct.getDiscountPrice() + mProduct.getName();
                    String commentText = "窝窝头.优车快洗发现了这个超值的仅售" + mProduct.getDiscountPrice() + "元" + mProduct.getName();
                    showShare(shareTittle, shareText, commentText, Config.ShareURL);
                    break;
                case R.id.lay_serviceEvaluation:// 服务评价
                    // Stores the product id in shared preferences under the key "id" before
                    // opening the evaluation screen. Only the praise type is passed in the launch
                    // call.
                    SharedPreferenceUtil.getInstance(activity).putString("id", mProduct.getId());
                    EvaluationActivity.luanch(activity, PraiseType.producuts.toString());
                    break;
                case R.id.lay_msg:// 显示评论Lay
                    UserInfo userInfo = SharedPreferenceUtil.getInstance(activity).getUserInfo();
                    if (userInfo == null || StringUtils.isEmpty(userInfo.getId())) {
                        LoginActivity.luanch(activity);
                    } else {
                        evluationLunche(mProduct.getId(), false, "");
                    }
                    break;
                case R.id.lay_praise:// 点赞
                    // Unlike the comment and order branches, this checks only that a user object
                    // exists, not that its id is non-empty.
                    if (SharedPreferenceUtil.getInstance(activity).getUserInfo() == null) {
                        LoginActivity.luanch(activity);
                    } else {
                        prasieUpvote(mProduct.getId());
                    }
                    break;
                case R.id.lay_talk:// 与客服对话
                    // Depends on customerList, which is empty until the staff search started from
                    // the product-detail reply has returned.
                    showCoustomDialog();
                    break;
            }
        }
    };
    /**
     * Set from the company-detail reply. Only its logo path is used, to load mImg_customer.
     */
    private CompanyDetailResponse companyDetail;
    // 加载客服数据flag
    private long loadStaffFlag;
    /**
     * Refilled by each staff-search reply. It backs both the single-staff view and CustomerAdapter
     * in the service dialog.
     */
    private List<EmployeeFindResponse> customerList = new ArrayList<EmployeeFindResponse>();
    /**
     * Flag of the product-detail request. A matching reply replaces mProduct and starts the staff
     * search.
     */
    private long productDetial;
    // 获取评论列表flag
    private long praiseList;
    /**
     * The comment list shown by EvaluationAdapter. The adapter reads this field on every call, so
     * assigning a new list takes effect after the adapter is notified.
     */
    private List<EvaluationResponse> evluationList = new ArrayList<EvaluationResponse>();
    // 点赞Fgla
    private long praiseFlag;
    // 评论点赞，提交回复，
    private long praiseFlag2;
    // 获取点赞用户头像flag
    private long upVoListFlag;
    /**
     * Copied from the "from" extra. The value "ProductManagerActivity" hides the bottom order and
     * comment bar.
     */
    private String from;
    /**
     * Flag of the company-detail request started in initData.
     */
    private long businessDetialFlag;
    /** 是否需要通知商家刷新数据 */
    private boolean notifyBusinessRefresh;
    private boolean isShowKey;
    /**
     * Holds the staff dialog so that CustomerAdapter rows can dismiss it after opening a
     * conversation.
     */
    private Dialog customDialog;

    /**
     * initData calls equals on both the "from" and "operation" extras, so callers must pass
     * non-null strings for them. The product must be serializable, because it is read back with
     * getSerializableExtra.
     */
    public static void luanch(BaseActivity activity, String from, ProductResponse product, String operation) {
        Intent intent = new Intent();
        intent.setClass(activity, ProductsActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("operation", operation);
        intent.putExtra("product", product);
        AppActivityManager.getInstance().goFoResult(activity, intent, NOTIFY_REFRESH_CODE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resize mode lets the layout shrink above the keyboard so the comment input stays
        // visible. The hidden state keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_products);
        // initUI must run first, because initData writes into the views and adapters it looks up.
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        lay_mian = (RelativeLayout) findViewById(R.id.lay_mian);
        mImg_customer = (CircleImageView) findViewById(R.id.img_customer);

        mTv_product = (TextView) findViewById(R.id.tv_product);
        mTv_companName = (TextView) findViewById(R.id.tv_companName);
        mTv_charged = (TextView) findViewById(R.id.tv_charged);
        mTv_charge = (TextView) findViewById(R.id.tv_charge);
        mImg_stars[0] = (ImageView) findViewById(R.id.img_star1);
        mImg_stars[1] = (ImageView) findViewById(R.id.img_star2);
        mImg_stars[2] = (ImageView) findViewById(R.id.img_star3);
        mImg_stars[3] = (ImageView) findViewById(R.id.img_star4);
        mImg_stars[4] = (ImageView) findViewById(R.id.img_star5);
        mTv_score = (TextView) findViewById(R.id.tv_score);
        tv_evaluationCount = (TextView) findViewById(R.id.tv_evaluationTotalCount);
        tv_looks = (TextView) findViewById(R.id.tv_looks);

        mTv_instroducts = (TextView) findViewById(R.id.tv_instroducts);
        tv_praiseCount = (TextView) findViewById(R.id.tv_praiseCountRight);
        lv_products = (ListView) findViewById(R.id.lv_products);
        // Two adapters share the product pictures: the list shows the first three and the grid
        // shows the rest.
        lv_products_Adapter = new ProductsAdapter(this);
        lv_products.setAdapter(lv_products_Adapter);
        gv_products = (GridView) findViewById(R.id.gv_products);
        gv_products_Adapter = new ProductsAdapter2(this);
        gv_products.setAdapter(gv_products_Adapter);

        lv_evaluation = (MyListview) findViewById(R.id.lv_evaluation);
        evaluationAdapter = new EvaluationAdapter();
        lv_evaluation.setAdapter(evaluationAdapter);
        mTv_msg = (TextView) findViewById(R.id.tv_msg);
        mTv_praise = (TextView) findViewById(R.id.tv_praise);

        findViewById(R.id.lay_return).setOnClickListener(listener);
        findViewById(R.id.lay_serviceEvaluation).setOnClickListener(listener);
        findViewById(R.id.lay_share).setOnClickListener(listener);
        findViewById(R.id.lay_msg).setOnClickListener(listener);
        findViewById(R.id.lay_praise).setOnClickListener(listener);
        findViewById(R.id.lay_talk).setOnClickListener(listener);
        findViewById(R.id.tv_orderOK).setOnClickListener(listener);
        hlistview = (ClubsHorizonScrollView) findViewById(R.id.hlistview);
        // Tapping a comment opens a reply to it, aimed at that comment's praise id and author. A
        // missing user or empty user id goes to login instead.
        lv_evaluation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (SharedPreferenceUtil.getInstance(activity).getUserInfo() == null
                        || StringUtils.isEmpty(SharedPreferenceUtil.getInstance(activity).getUserInfo().getId())) {
                    LoginActivity.luanch(activity);

                } else {
                    EvaluationResponse item = (EvaluationResponse) parent.getAdapter().getItem(position);
                    // Forces the bottom bar visible so that the reply input can appear even when
                    // the bar was hidden for ProductManagerActivity. Cancel and confirm hide it
                    // again in that case.
                    LinearLayout lay_bottom = (LinearLayout) findViewById(R.id.lay_bottom);
                    lay_bottom.setVisibility(View.VISIBLE);
                    evluationLunche(item.getPraiseId(), true, item.getUserId() + "");
                }

            }
        });

        findViewById(R.id.lay_mapSearch).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        lv_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The viewer receives list pictures followed by grid pictures. A list position
                // therefore maps directly to the same index in the combined list.
                List<Pictures> total = new ArrayList<Pictures>();
                total.addAll(lvlist);
                total.addAll(gvlist);
                OrderLineBean bean = new OrderLineBean();
                bean.setPictures(total);
                LookImgsActivity.luanch(activity, bean, position, true);

            }
        });
        gv_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Pictures> total = new ArrayList<Pictures>();
                total.addAll(lvlist);
                total.addAll(gvlist);
                OrderLineBean bean = new OrderLineBean();
                bean.setPictures(total);
                // Grid positions are shifted by the list's size. Example: with 3 list pictures,
                // grid position 1 opens index 4 of the combined list.
                LookImgsActivity.luanch(activity, bean, lvlist.size() + position, true);
            }
        });
        // 点赞
        findViewById(R.id.lay_praiseRight).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guards against a missing product, since the upvote request needs its id.
                if (mProduct != null) {
                    prasieUpvote(mProduct.getId());
                }

            }
        });
    }

    @Override
    protected void initData() {
        // This value is dereferenced immediately, so the launch must include the "from" extra.
        from = getIntent().getStringExtra("from");
        // ProductManagerActivity 进入详情不显示底部下单、服务评论等
        if (from.equals("ProductManagerActivity")) {
            // Products opened from the product manager are shown without the order and comment
            // bottom bar.
            LinearLayout lay_bottom = (LinearLayout) findViewById(R.id.lay_bottom);
            lay_bottom.setVisibility(View.GONE);
        } else {
            LinearLayout lay_bottom = (LinearLayout) findViewById(R.id.lay_bottom);
            lay_bottom.setVisibility(View.VISIBLE);
        }

        // Every later step, including the three requests at the end of initData, reads from this
        // product.
        mProduct = (ProductResponse) getIntent().getSerializableExtra("product");
        if (mProduct != null) {
            // Starts the logo lookup before the views are filled. The reply arrives later in
            // onHttpSuccess.
            businessDetailOnline();// 获取商家详情
            mTv_product.setText("" + mProduct.getName());
            mTv_charge.setText("￥" + mProduct.getDiscountPrice());
            mTv_charged.setText("￥" + mProduct.getPrice());
            // Draws a line through the original price, which is shown beside the discount price.
            mTv_charged.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
            mTv_companName.setText("" + mProduct.getCompanyName());
            float score = mProduct.getAvgOrderPraiseScore();
            // The score is rounded up. Example: 3.2 becomes 4, so the text reads "4分" and the loop
            // below fills stars 0 to 3.
            mTv_score.setText((int) Math.ceil(score) + "分");
            // Writes only the full stars. The remaining stars keep the background from the layout.
            for (int i = 0; i < (int) Math.ceil(score); i++) {
                mImg_stars[i].setBackgroundResource(R.drawable.icon_star_full);
            }
            tv_evaluationCount.setText(mProduct.getTotalOrderPraiseCount() + "");
            mTv_instroducts.setText(mProduct.getDescription() + "");

            tv_looks.setText(mProduct.getVisitCount() + "");

            tv_praiseCount.setText(mProduct.getUpvoteCount() + "");

            // Splits the pictures. Example: with five pictures, indices 0–2 go to the list and 3–4
            // go to the grid. With no pictures, neither adapter is given data.
            List<Pictures> pictures = mProduct.getPictures();
            if (pictures != null && pictures.size() > 0) {
                lvlist.clear();
                gvlist.clear();
                if (pictures.size() >= 3) {
                    for (int i = 0; i < 3; i++) {
                        lvlist.add(pictures.get(i));
                    }

                    for (int i = 3; i < pictures.size(); i++) {
                        gvlist.add(pictures.get(i));
                    }
                } else {
                    // With one or two pictures, the list view shows all of them and the grid stays
                    // empty.
                    lvlist = pictures;
                }
                lv_products_Adapter.addAdapterData(lvlist);
                // Fixes each view's height to its content, so both show all of their rows inside
                // the enclosing scrolling layout.
                UiUtilty.setListViewHeightBasedOnChildren(lv_products);
                gv_products_Adapter.addAdapterData(gvlist);
                UiUtilty.setListViewHeightBasedOnChildren(gv_products);
            }

            // The bottom upvote count and the right-side count start with the same value.
            // onHttpSuccess later increments both from mTv_praise.
            mTv_praise.setText("" + mProduct.getUpvoteCount());
            tv_praiseCount.setText("" + mProduct.getUpvoteCount());// 点赞
            mTv_msg.setText("" + mProduct.getTotalScoreCount());
        }
        // operation为say时，自动弹出评论
        if (getIntent().getStringExtra("operation").equals("say")) {
            // An operation of "say" opens the comment input immediately, or goes to login when
            // there is no user id.
            if (SharedPreferenceUtil.getInstance(activity).getUserInfo() == null
                    || StringUtils.isEmpty(SharedPreferenceUtil.getInstance(activity).getUserInfo().getId())) {
                LoginActivity.luanch(activity);
            } else {
                evluationLunche(mProduct.getId(), false, "");
            }
        }
        // These three requests run independently. Their replies arrive in any order and are routed
        // by flag in onHttpSuccess.
        productsDetail();// 获取产品详情，等不定值
        praisesList();// 获取评论列表
        visitorUpVoList();// 获取点赞用户头像列表
    }

    /**
     * 
     * productsDetail(获取【产品】 | 服务详情,等。变量)
     * 
     */
    private void productsDetail() {
        // userId is sent only when a user is stored. Anonymous visitors request the detail by
        // product id alone.
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (SharedPreferenceUtil.getInstance(activity).getUserInfo() != null) {
            String userId = SharedPreferenceUtil.getInstance(activity).getUserInfo().getId();
            params.put("userId", userId);
        }
        params.put("productsId", mProduct.getId());
        // The returned flag is what onHttpSuccess compares against to recognize this reply.
        productDetial = UserProtocol.productDtail(activity, setTag(), params);
    }

    /**
     * 
     * businessDetailOnline(获取商家详情)
     * 
     */
    private void businessDetailOnline() {
        // Identifies the company by the product's companyId. The reply supplies the logo shown in
        // mImg_customer.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("companyId", mProduct.getCompanyId());
        businessDetialFlag = UserProtocol.companyDetail(activity, setTag(), params);
    }

    @Override
    public String setTag() {
        // Every request in this class is tagged with the class's simple name, "ProductsActivity".
        return getClass().getSimpleName();
    }

    /**
     * 
     * prasieUpvote(产品点赞)
     * 
     * @param productsId
     */
    private void prasieUpvote(String productsId) {
        // A success reply increments the displayed upvote count and marks the caller for refresh.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("productsId", productsId);
        praiseFlag = UserProtocol.productUpvote(activity, setTag(), params);
    }

    /**
     * 
     * praisesList(获取评论Lsit)
     * 
     */
    private void praisesList() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Comments are requested by praise type and product id. The page comes from pageNo.
        params.put("praiseType", PraiseType.producuts.toString().trim());
        params.put("targetId", mProduct.getId());// 数据表主 键
        params.put("page", pageNo);
        praiseList = UserProtocol.getPraiseList(activity, setTag(), params);
    }

    /**
     * 
     * visitorUpVoList(获取产品点赞用户头像列表)
     * 
     */
    public void visitorUpVoList() {

        // Always fetches the first page of upvoting users. A successful upvote calls this again to
        // refresh the avatar row.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("upvoteType", PraiseType.producuts.toString().trim());
        params.put("targetId", mProduct.getId());
        params.put("page", 0);
        upVoListFlag = UserProtocol.visitorUpvoList(activity, setTag(), params);
    }

    /**
     * 
     * searchStaff(联系客服)
     * 
     */
    private void searchStaff() {
        // Uses whatever mProduct holds when called. Here it is called after the product-detail
        // reply has replaced it.
        if (mProduct != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("companyId", mProduct.getCompanyId());
            params.put("page", 0);
            loadStaffFlag = UserProtocol.visitorSearchStaff(activity, setTag(), params);
        }
    }

    /**
     * 
     * answerPraiseOperate(提交回复)
     * 
     * @param praiseId
     *            评论Id
     * @param content
     *            回复内容
     * @param toUserId
     *            回复对象
     */
    public void answerPraiseOperate(String praiseId, String content, String toUserId) {
        // Posts a reply under an existing comment. It shares praiseFlag2 with praiseOperate, so
        // both kinds of submission are handled the same way when they finish.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("praiseId", praiseId);
        params.put("content", content);
        params.put("toUserId", toUserId);
        praiseFlag2 = UserProtocol.praiseAnswser(activity, setTag(), params);
        // The progress dialog shown here is cancelled in onHttpError when praiseFlag2 matches. On
        // success the comment list is reloaded.
        UIHelper.showProgressDialog(activity, "正在提交数据...");
    }

    /**
     * 
     * praiseOperate(提交评论)
     * 
     * @param targetId
     *            产品Id
     * @param content
     *            评论内容
     * @param score
     *            评论等级
     */
    private void praiseOperate(String targetId, String content, int score) {
        // Posts a new comment on the product. The only caller passes a score of 5.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("targetId", targetId);
        params.put("content", content);
        params.put("score", score);
        // Overwrites praiseFlag2. If a reply and a comment overlap, only the later request's reply
        // matches.
        praiseFlag2 = UserProtocol.visitorPraiseProduct(activity, setTag(), params);
        UIHelper.showProgressDialog(activity, "正在提交数据...");
    }

    @Override
    public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
        // Each check below compares the failing flag with one request field. A request that has
        // never run keeps its field at the default 0.
        super.onHttpError(flag, e, errorResponse);
        // Cancels the progress dialog on a failed comment-list load.
        if (praiseList == flag) {
            UIHelper.cancleProgressDialog();
        }
        /** 点赞 */
        if (praiseFlag == flag) {
            // 业务错误(未登录)
            if (errorResponse != null && errorResponse.getDesc().equals("Unauthorized")) {
                // An upvote rejected with the description "Unauthorized" sends the user to login.
                // Any other described error is shown as a toast.
                LoginActivity.luanch(activity);
            } else if (errorResponse != null) {
                showToast(errorResponse.getDesc());
            }
        }
        /** 回复， 提交评论 */
        if (praiseFlag2 == flag) {
            // A failed reply or comment only closes the progress dialog. The typed text stays in
            // the input.
            UIHelper.cancleProgressDialog();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onHttpSuccess(long flag, String json, T response) {
        // As in onHttpError, several independent checks route the reply by comparing the flag with
        // each stored request field.
        super.onHttpSuccess(flag, json, response);
        if (praiseFlag == flag) {// 点赞成功，修改UI
            // The new count is derived from the displayed text rather than from the server.
            // Example: "12" becomes 13 in both count views.
            int mPrsie = Integer.parseInt(mTv_praise.getText().toString().trim());
            mTv_praise.setText((mPrsie + 1) + "");
            tv_praiseCount.setText((mPrsie + 1) + "");// 点赞
            // Makes finish report a refresh result to the caller.
            notifyBusinessRefresh = true;
            ((ImageView) findViewById(R.id.img_upvo)).setBackgroundResource(R.drawable.icon_upvo_ed);
            ((ImageView) findViewById(R.id.img_praiseRight)).setBackgroundResource(R.drawable.icon_upvo_ed);
            // Reloads the avatar row so the current user's upvote appears.
            visitorUpVoList();// 刷新点赞头像列表
        }
        if (praiseList == flag) {// 获取评论列表
            UIHelper.cancleProgressDialog();
            evluationList.clear();
            // The reply object itself becomes the adapter's data. It is cast to a list of
            // comments.
            evluationList = (ArrayList<EvaluationResponse>) response;
            // Makes the list view rebuild its rows from the new evluationList.
            evaluationAdapter.notifyDataSetInvalidated();
        }
        if (upVoListFlag == flag) {// 获取点赞用户头像
            // Replaces the avatar row. Tapping any avatar opens the full list of upvoting users
            // for this product.
            ArrayList<LBSVisitor> visitorsUpVo = (ArrayList<LBSVisitor>) response;
            hlistview.setListData(visitorsUpVo);
            hlistview.setHLCircleOnItemClickListener(new ClubsHorizonScrollView.HLCircleOnItemNormalClickListener() {

                @Override
                public void onclick(LBSVisitor clubsItemModel) {
                    // 用户点击进入点赞用户列表
                    VisitorActivity.luanch(activity, mProduct.getId(), "upvo");

                }
            });

        }
        if (productDetial == flag) {// 返回产品详情数据
            // From here on, mProduct holds the server's product detail instead of the one passed
            // in the Intent.
            mProduct = (ProductResponse) response;
            // The staff lookup needs the company id, so it starts only after the product detail
            // has arrived.
            searchStaff();
        }
        if (businessDetialFlag == flag) {
            companyDetail = (CompanyDetailResponse) response;
            if (companyDetail != null) {
                // An empty logo path becomes "", so imageNet receives an empty string and the
                // default image resource.
                String s = StringUtils.isEmpty(companyDetail.getLogoImgPath()) ? "" : companyDetail.getLogoImgPath();
                UIHelper.imageNet(activity, s, mImg_customer, false, R.drawable.icon_imgs_default);
            }
        }
        // A null reply leaves the previous staff list unchanged. A non-null empty reply clears it.
        if (loadStaffFlag == flag && response != null) {// 客服列表
            customerList.clear();
            List<EmployeeFindResponse> coustom = (List<EmployeeFindResponse>) response;
            if (coustom != null && coustom.size() > 0) {
                customerList.addAll(coustom);
            }
        }
        // 提交评论或回复
        if (praiseFlag2 == flag) {
            // 清空回复
            ((EditText) findViewById(R.id.ev_content)).setText("");
            // Reloads the comments after a successful reply or comment, so the new entry shows up.
            praisesList();
        }
    }

    /**
     * Grid of staff inside the dialog, used when there is more than one staff member.
     */
    private GridView gv;
    private CustomerAdapter customerAdapter;

    /**
     * 
     * showCoustomDialog(显示客服列表)
     * 
     * 
     */
    private void showCoustomDialog() {
        // With no staff loaded yet, or none returned, only a toast is shown and no dialog opens.
        if (customerList == null || customerList.size() == 0) {
            showToast("改商家还没有客服");
        } else {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.view_dialog_custom, null);
            // show is called before setContentView, because AlertDialog installs its own content
            // when first shown and would replace a view set earlier.
            customDialog = new AlertDialog.Builder(activity).create();
            gv = (GridView) contentView.findViewById(R.id.gv);
            customDialog.show();
            customDialog.setContentView(contentView);
            WindowManager m = getWindowManager();
            Window dialogWindow = customDialog.getWindow();
            Display d = m.getDefaultDisplay();
            WindowManager.LayoutParams p = customDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            // The dialog takes the full screen width.
            p.width = d.getWidth(); // 宽度设置为屏幕宽度
            p.height = p.height;
            // With bottom gravity, y is measured from the bottom edge, so the dialog sits 60
            // pixels above the screen's bottom.
            dialogWindow.setGravity(Gravity.BOTTOM);
            p.y = 60;
            customDialog.getWindow().setAttributes(p); // 设置生效
            customerAdapter = new CustomerAdapter();
            gv.setAdapter(customerAdapter);
            // A single staff member gets a dedicated layout with its own click handler, and the
            // grid is hidden. Two or more use the grid and CustomerAdapter.
            if (customerList.size() == 1) {
                contentView.findViewById(R.id.lay_one).setVisibility(View.VISIBLE);
                UIHelper.imageNet(activity, customerList.get(0).getHeadImage(),
                        (CircleImageView) contentView.findViewById(R.id.cv_hea), false, R.drawable.icon_head_defalt);
                ((TextView) contentView.findViewById(R.id.tv_name)).setText(customerList.get(0).getNickname());
                ((TextView) contentView.findViewById(R.id.tv_job)).setText(customerList.get(0).getJobDesc());
                contentView.findViewById(R.id.lay_click).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (SharedPreferenceUtil.getInstance(activity).getUserInfo() == null) {
                            LoginActivity.luanch(activity);
                        } else {
                            ConversationActivity.launch(activity, customerList.get(0).getEmployeeUserId(),
                                    customerList.get(0).getNickname());
                        }
                    }
                });
                // Hides the grid so the single-staff layout is the only content.
                gv.setVisibility(View.GONE);

            } else {
                // Shows the grid for two or more staff, each row backed by customerList.
                gv.setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.lay_one).setVisibility(View.GONE);
            }

            // Builds the grid rows from the current customerList.
            customerAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * 
     * showShare(分享)
     * 
     * 
     */
    private void showShare(String shareTittle, String shareText, String commentText, String tagetUrl) {

        // Initializes ShareSDK on each share before building the one-key share panel.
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
        oks.setImagePath("/sdcard/yckx/yckx_screen_temp.png");// 确保SDcard下面存在此张图片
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 101 with a "PAY_SUCCESS" extra equal to "PAY_SUCCESS" closes this screen
        // after a completed payment.
        if (resultCode == 101 && data != null) {
            if (data.getExtras().getString("PAY_SUCCESS").equals("PAY_SUCCESS")) {
                finish();
            }
        }
        // Result code 12315 with an "update" extra equal to "update" reloads the comment list.
        if (resultCode == 12315 && data != null) {
            if (data.getExtras().getString("update").equals("update")) {
                praisesList();
            }
        }
    }

    @Override
    public void finish() {
        // Only a successful upvote sets this flag. Otherwise no result is set here.
        if (notifyBusinessRefresh) {
            Intent intent = new Intent();
            intent.putExtra("update", "update");
            // The request code NOTIFY_REFRESH_CODE doubles as the result code, and the "update"
            // extra carries the value "update".
            activity.setResult(NOTIFY_REFRESH_CODE, intent);
        }
        super.finish();
    }

    /**
     * 
     * evluationLunche(评论、回复)
     * 
     * @param tagetId
     *            评论时为产品Id，回复时为评论Id
     * @param isAnswer
     *            是否是回复
     * @param toUserId
     *            回复对象
     */
    private void evluationLunche(final String tagetId, final boolean isAnswer, final String toUserId) {

        // Replaces the order buttons with the comment input bar.
        findViewById(R.id.lay_bottm_order).setVisibility(View.GONE);
        findViewById(R.id.lay_evluation_bottom).setVisibility(View.VISIBLE);
        final EditText ev_content = (EditText) findViewById(R.id.ev_content);
        ev_content.setFocusableInTouchMode(true);
        ev_content.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard. With the input hidden at start this opens it for the focused
        // field.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // The click handlers are replaced on every call, so the input always submits to the most
        // recent target id and reply recipient.
        findViewById(R.id.tv_praise_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                findViewById(R.id.lay_bottm_order).setVisibility(View.VISIBLE);
                findViewById(R.id.lay_evluation_bottom).setVisibility(View.GONE);
                if (getIntent().getStringExtra("from").equals("ProductManagerActivity")) {
                    LinearLayout lay_bottom = (LinearLayout) findViewById(R.id.lay_bottom);
                    lay_bottom.setVisibility(View.GONE);
                }
            }
        });
        // Empty input only shows a toast and sends nothing. In every case the bar is then switched
        // back to the order buttons.
        findViewById(R.id.tv_praise_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isAnswer picks between a reply, where tagetId is a comment id, and a new
                // comment, where tagetId is a product id.
                if (isAnswer) {
                    String content = ev_content.getText().toString().trim();
                    if (StringUtils.isEmpty(content)) {
                        showToast("回复内容不能为空");
                    } else {
                        answerPraiseOperate(tagetId, content, toUserId);
                    }

                } else {

                    String content = ev_content.getText().toString().trim();
                    if (StringUtils.isEmpty(content)) {
                        showToast("至少说点吧...");
                    } else {
                        praiseOperate(tagetId, content, 5);
                    }

                }
                // Restores the order bar after any confirm tap. The typed text is cleared only
                // when a submission succeeds.
                findViewById(R.id.lay_bottm_order).setVisibility(View.VISIBLE);
                findViewById(R.id.lay_evluation_bottom).setVisibility(View.GONE);
                // For products opened from the product manager, the whole bottom bar is hidden
                // again after the reply input closes.
                if (getIntent().getStringExtra("from").equals("ProductManagerActivity")) {
                    LinearLayout lay_bottom = (LinearLayout) findViewById(R.id.lay_bottom);
                    lay_bottom.setVisibility(View.GONE);
                }
            }

        });

    }

    // 与客服对话adapter
    class CustomerAdapter extends BaseAdapter {

        /**
         * Counts customerList directly, so the grid reflects the list as it is when the adapter is
         * notified.
         */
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

        /**
         * Reuses the row view through its tag when possible. Each row binds one staff member's
         * avatar, nickname and job description.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_coustmer, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final EmployeeFindResponse item = customerList.get(position);
            UIHelper.imageNet(activity, item.getHeadImage(), holder.cv_hea, false, R.drawable.icon_imgs_default);
            holder.tv_name.setText(item.getNickname());
            holder.tv_job.setText(item.getJobDesc());

            // A click opens a chat with the staff member's user id and nickname, then dismisses
            // the dialog. Without a stored user it goes to login.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (SharedPreferenceUtil.getInstance(activity).getUserInfo() == null) {
                        LoginActivity.luanch(activity);
                    } else {
                        ConversationActivity.launch(activity, item.getEmployeeUserId(), item.getNickname());
                        if (customDialog != null) {
                            customDialog.dismiss();
                        }
                    }
                }
            });

            return convertView;
        }

        /**
         * Caches the row's avatar and two text views so recycled rows skip findViewById.
         */
        class ViewHolder {
            CircleImageView cv_hea;
            TextView tv_name;
            TextView tv_job;

            public ViewHolder(View view) {
                cv_hea = (CircleImageView) view.findViewById(R.id.cv_hea);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_job = (TextView) view.findViewById(R.id.tv_job);
            }

        }

    }

    // 评论列表
    class EvaluationAdapter extends BaseAdapter {

        /**
         * Binds one comment row. Only the most recent reply, the last entry of the answer items,
         * is shown beneath the comment.
         */
        @Override
        public View getView(int position, View contertView, ViewGroup arg2) {
            ViewHolder viewHolder = null;
            if (contertView == null) {
                contertView = getLayoutInflater().inflate(R.layout.view_products_chat, null);
                viewHolder = new ViewHolder(contertView);
                contertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) contertView.getTag();
            }
            final EvaluationResponse item = evluationList.get(position);
            UIHelper.imageNet(activity, item.getHeadImage(), viewHolder.img_head, false, R.drawable.icon_img_defaults);
            viewHolder.tv_nickName.setText(item.getNickname());
            viewHolder.tv_evaluationTime.setText(item.getTimeAgo());
            viewHolder.tv_evaluationContent.setText(item.getContent());
            // Rows without replies hide the reply area and clear its text, so a recycled row does
            // not keep an earlier comment's reply.
            if (item.getAnswerItems() != null && item.getAnswerItems().size() > 0) {
                viewHolder.lay_answer.setVisibility(View.VISIBLE);
                viewHolder.tv_answer.setText(item.getAnswerItems().get(item.getAnswerItems().size() - 1)
                        .getContent());
            } else {
                viewHolder.lay_answer.setVisibility(View.GONE);
                viewHolder.tv_answer.setText("");
            }

            return contertView;
        }

        @Override
        public int getCount() {
            return evluationList.size();
        }

        @Override
        public Object getItem(int position) {
            return evluationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            CircleImageView img_head;
            TextView tv_nickName;
            TextView tv_evaluationTime;
            TextView tv_evaluationContent;
            LinearLayout lay_answer;
            TextView tv_answer;

            public ViewHolder(View view) {
                img_head = (CircleImageView) view.findViewById(R.id.img_head);
                tv_nickName = (TextView) view.findViewById(R.id.tv_nickName);
                tv_evaluationTime = (TextView) view.findViewById(R.id.tv_evaluationTime);
                tv_evaluationContent = (TextView) view.findViewById(R.id.tv_evaluationContent);
                lay_answer = (LinearLayout) view.findViewById(R.id.lay_answer);
                tv_answer = (TextView) view.findViewById(R.id.tv_answer);
            }

        }
    }

    // 产品图片列表
    class ProductsAdapter extends BaseAdapter2<Pictures> {

        /**
         * The list adapter for the first three pictures. Data is supplied through addAdapterData
         * from BaseAdapter2.
         */
        public ProductsAdapter(Context context) {
            super(context);

        }

        /**
         * Loads the picture at this position by path, using the default image resource as the
         * placeholder.
         */
        @Override
        public View getView(int position, View converView, ViewGroup arg2) {
            ViewHolder viewHolder = null;
            if (converView == null) {
                converView = inflater.inflate(R.layout.view_products, null);
                viewHolder = new ViewHolder(converView);
                converView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) converView.getTag();
            }
            Pictures item = getItem(position);
            UIHelper.imageNet(activity, getItem(position).getPath(), viewHolder.img_product, false,
                    R.drawable.icon_imgs_default);

            return converView;
        }

        class ViewHolder {
            ImageView img_product;

            public ViewHolder(View view) {
                img_product = (ImageView) view.findViewById(R.id.img_product);

            }

        }

    }

    // 产品图片网格
    class ProductsAdapter2 extends BaseAdapter2<Pictures> {

        /**
         * The grid adapter for pictures after the third. It has the same binding as
         * ProductsAdapter but uses a different row layout.
         */
        public ProductsAdapter2(Context context) {
            super(context);

        }

        /**
         * Recycles grid cells through their tag and loads each picture by path into the cached
         * image view.
         */
        @Override
        public View getView(int position, View converView, ViewGroup arg2) {
            ViewHolder viewHolder = null;
            if (converView == null) {
                converView = inflater.inflate(R.layout.item_product_detail, null);
                viewHolder = new ViewHolder(converView);
                converView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) converView.getTag();
            }
            Pictures item = getItem(position);
            UIHelper.imageNet(activity, getItem(position).getPath(), viewHolder.img, false,
                    R.drawable.icon_imgs_default);

            return converView;
        }

        /**
         * Caches the single image view of a grid cell.
         */
        class ViewHolder {
            ImageView img;

            public ViewHolder(View view) {
                img = (ImageView) view.findViewById(R.id.img);

            }

        }

    }

}
