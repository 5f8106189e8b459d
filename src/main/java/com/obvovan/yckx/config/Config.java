/*
 * Builds every server endpoint address the app uses as string constants, each made by calling
 * getTEST_BASE_URL and appending a fixed path. Each call runs the environment switch again and
 * refills the mutable statics for the API base, the image base, the share page and the IM key. It
 * then lets the yckx.server system property replace both bases. Static fields initialize in source
 * order, so the environment constant and the empty-string defaults must stay above the first
 * endpoint field. The endpoint strings are fixed once the class loads, so setting the property
 * later changes only later direct calls to getTEST_BASE_URL.
 */
package com.obvovan.yckx.config;

import com.obvovan.yckx.util.PhoneUtil;

/**
 * 配置
 *
 */
public class Config {

    /**
     * 调试模式开关
     */
    public static boolean DEBUG = PhoneUtil.isApkDebugable();


    /**
     * Starts empty and is filled by the first getTEST_BASE_URL call, which runs while
     * PHONE_CAPTCHA initializes. Code outside the class triggers that initialization on first
     * access, so it never reads the empty value. The local-server property leaves this value
     * unchanged.
     */
    public static String ShareURL = "";
    /**
     * A fixed address, built without the base, so neither the environment switch nor the
     * local-server property affects it.
     */
    public static String ABOUT_YCKX = "http://www.service.example/about.html";//关于页面
    /**
     * Read by the switch in getTEST_BASE_URL. It is not a compile-time constant, so it is set in
     * source order and must be declared before the first endpoint field. If it were moved below
     * them, the switch would see null and class initialization would fail with a
     * NullPointerException. With OFFICIAL here, only the OFFICIAL branch runs.
     */
    public static final Environment_Enum CURRENT_ENVIRONMENT = Environment_Enum.OFFICIAL;

    /**
     * Defaults assigned in source order, before any endpoint field calls getTEST_BASE_URL. If
     * these were declared below the endpoint fields, their initializers would run afterwards and
     * reset the values just filled in back to the empty string.
     */
    public static String TEST_BASE_URL = "";
    public static String TEST_IMG_BASE_URL = "";
    /**
     * Set per environment but never touched by the local-server property, so a run against a local
     * server still gets the key of the chosen environment.
     */
    public static String TEST_RY_KEY = "";

    /**
     * The system property that points the API and image bases at a server on this machine, e.g.
     * http://127.0.0.1:8080.
     */
    public static final String LOCAL_SERVER = "yckx.server";

    //按运行环境设置各地址和融云key,返回接口基础地址
    public static String getTEST_BASE_URL() {
        // There is no default branch. A constant added to the environment enum without its own
        // case would leave all four values as they were, which on the first call means the empty
        // defaults.
        switch (CURRENT_ENVIRONMENT) {
            case TEST:
                // Test-environment values. The API base has no trailing slash, while the image
                // base keeps one, as it does in every branch.
                TEST_BASE_URL = "http://test.service.example";
                TEST_IMG_BASE_URL = "http://imgtest.service.example/";
                ShareURL = "http://dev.host.example/app-download.html";
                TEST_RY_KEY = "YOUR_RY_APP_KEY_TEST";
                // Without this break, control would fall into the OFFICIAL case and overwrite
                // every test value just set.
                break;
            case OFFICIAL:
                // Production values, the only branch taken while CURRENT_ENVIRONMENT stays
                // OFFICIAL. With the property unset, LOGIN is this API base followed by
                // /auth/login.
                TEST_BASE_URL = "https://api.service.example";
                TEST_IMG_BASE_URL = "http://img.service.example/";
                ShareURL = "http://share.service.example/app-download.html";
                TEST_RY_KEY = "YOUR_RY_APP_KEY";
                break;
        }
        // A server on this machine (tests, the start) replaces both bases when this is set.
        String localServer = System.getProperty(LOCAL_SERVER);
        // System.getProperty returns null when the key is unset, and the length check makes an
        // empty value count as unset, so in both cases the environment bases are kept.
        if (localServer != null && localServer.length() > 0) {
            // Replaces the API base exactly as given, so a value ending in a slash makes paths
            // such as /auth/login start with a doubled slash.
            TEST_BASE_URL = localServer;
            // The image base becomes the same server plus /img/. For example, a value V gives
            // V/img/ for images and V/auth/login for LOGIN.
            TEST_IMG_BASE_URL = localServer + "/img/";
        }
        // Only the API base is returned. The image base, share page and key reach callers solely
        // through the statics this call just rewrote.
        return TEST_BASE_URL;
    }


    // Auth
    public static final String PHONE_CAPTCHA = getTEST_BASE_URL() + "/auth/phone-captcha";//获取验证码
    /**
     * Like every endpoint below, this field makes its own getTEST_BASE_URL call, so the switch and
     * the property lookup run once per field during class initialization rather than once overall.
     */
    public static final String REGISTER = getTEST_BASE_URL() + "/auth/register";//注册
    public static final String LOGIN = getTEST_BASE_URL() + "/auth/login";//登录
    public static final String TRANSFORM_PWD = getTEST_BASE_URL() + "/auth/auth-user";//身份转换
    public static final String EXIST_LOGIN = getTEST_BASE_URL() + "/auth/logout";//退出登录

    //===========================
    // Garage
    public static final String CARS = getTEST_BASE_URL() + "/garage/cars";//车辆列表
    /**
     * Differs from CARS only in the singular path segment, and both resolve against the same base.
     */
    public static final String ADD_CAR = getTEST_BASE_URL() + "/garage/car";//添加车辆

    //===========================
    // Addresses
    public static final String ADRESS = getTEST_BASE_URL() + "/address";//添加地址

    //===========================
    // User
    public static final String USER_INFO = getTEST_BASE_URL() + "/users/user-info";

    //===========================
    //图片上传
    public static final String UPLOAD = getTEST_BASE_URL() + "/image/upload";
    //多图上传
    public static final String UPLOADS = getTEST_BASE_URL() + "/image/batchupload-v2";

    //===========================
    //商家入驻申请
    public static final String APPLY = getTEST_BASE_URL() + "/company/apply";

    //===========================
    //商家详情
    public static final String COMPANY_DETAIL = getTEST_BASE_URL() + "/company/detail";

    // 设置接单消息提醒
    public static final String SETTING_NOTIFY = getTEST_BASE_URL() + "/setting/notify";

    // 忘记密码
    public static final String FORGOT_PASSWORD = getTEST_BASE_URL() + "/auth/forgot-password";

    // 经营行业
    public static final String SETTING_INDUSTRY = getTEST_BASE_URL() + "/setting/industry";
    // 商家介绍
    public static final String INTRODUCT = getTEST_BASE_URL() + "/company/description";

    //获取融云token
    public static final String IM_TOKEN = getTEST_BASE_URL() + "/im/token";

    //获取用户信息(融云SDK用)
    public static final String USER_BRIEF = getTEST_BASE_URL() + "/users/user-brief";

    //游客搜索
    public static final String LBS_SEARCH = getTEST_BASE_URL() + "/visitor/company-lbs";

    /**
     * The visitor-side counterpart of COMPANY_DETAIL, served under /visitor instead of /company.
     */
    public static final String VISITOR_COMPANY_DETAIL = getTEST_BASE_URL() + "/visitor/company-detail";

    /**
     * Resolves to the base plus /visitor/visitors. Like every path here it starts with a slash,
     * which is why the environment bases carry none.
     */
    public static final String VISITORS = getTEST_BASE_URL() + "/visitor/visitors";



    //分类列表
    public static final String PRODUCT_CLASS = getTEST_BASE_URL() + "/visitor/company-cates";

    //收藏点赞
    public static final String PRAISE_LIST = getTEST_BASE_URL() + "/visitor/praise-list";

    //获取信鸽token
    public static final String XG_TOKEN = getTEST_BASE_URL() + "/xg/token";
    //消息接口
    public static final String MESSAGE = getTEST_BASE_URL() + "/message";

    //商家主页
    public static final String BUSINESS_MANAGER_MAIN = getTEST_BASE_URL() + "/company/manage-index";

    //商家信息设置
    //==============
    //商家描述
    public static final String COMPANY_DESCRIPTION = getTEST_BASE_URL() + "/company/description";
    //营业时间
    public static final String COMPANY_TIME = getTEST_BASE_URL() + "/company/time";
    //营业地址
    public static final String COMPANY_ADRESS = getTEST_BASE_URL() + "/company/address";
    //营业电话
    public static final String COMPANY_PHONE = getTEST_BASE_URL() + "/company/telPhone";
    //查找员工
    public static final String EMPLOYEE_FIND = getTEST_BASE_URL() + "/company/employee-find";
    //添加员工
    public static final String ADD_EMPLOYEE = getTEST_BASE_URL() + "/company/employee";
    //获取商家商品
    public static final String COMPANY_PRODUCTS = getTEST_BASE_URL() + "/products/company";
    //获取所有类别
    public static final String COMPANY_CATE = getTEST_BASE_URL() + "/cate/deal";
    //获取本公司类别
    public static final String CATE_LIST = getTEST_BASE_URL() + "/cate/company";
    //创建商品
    public static final String CREATE_PRODUCT = getTEST_BASE_URL() + "/products/create";
    //编辑商品
    public static final String EDIT_PRODUCT = getTEST_BASE_URL() + "/products/edit";
    //删除图片（商品）
    public static final String DELETE_PIC = getTEST_BASE_URL() + "/image/delete";


    //搜索相关接口

    //操作行业
    public static final String SEARCH_INDUSTRY = getTEST_BASE_URL() + "/setting/industry";
    //搜索商户关键字
    public static final String SEARCH_COMPANY_KEYWORDS = getTEST_BASE_URL() + "/visitor/company-keyword";
    //获取所有类别
    public static final String SEARCH_CATES = getTEST_BASE_URL() + "/visitor/systems-cates";
    //游客删选搜索
    public static final String SEARCH_PRODUCTS = getTEST_BASE_URL() + "/visitor/products-company";

    //游客搜索商家员工
    public static final String VISITOR_SEARCH_STAFF = getTEST_BASE_URL() + "/visitor/company-employee-list";


    //洗车房相关接口
    //统计
    public static final String WASHER_STATISTICS = getTEST_BASE_URL() + "/washer/statistics";
    //待办
    public static final String WASHER_PREROB = getTEST_BASE_URL() + "/washer/prerob";
    //进行中
    public static final String WASHER_HASROB = getTEST_BASE_URL() + "/washer/hasrob";
    //已完成
    public static final String WASHER_ROBBED = getTEST_BASE_URL() + "/washer/robbed";
    //点赞商品
    public static final String VISITOR_UVOP_PRODUCT = getTEST_BASE_URL() + "/products/upvote";

    //订单详情
    public static final String WASHER_ORDER_DETAIL = getTEST_BASE_URL() + "/washer/order-detail";
    //成交
    public static final String WASHER_DEAL = getTEST_BASE_URL() + "/washer/deal";
    /**
     * Grouped with the washer endpoints. It resolves to the base plus /washer/refund, a different
     * path from USERS_REFUND under /users.
     */
    public static final String WASHER_REFUND = getTEST_BASE_URL() + "/washer/refund";

    /**
     * Sits under /visitor beside PRAISE_LIST and differs only in the praise-score-list segment.
     */
    public static final String PRAISE_SCORE_LIST = getTEST_BASE_URL() + "/visitor/praise-score-list";

    //历史订单
    public static final String WASHER_HISTORY = getTEST_BASE_URL() + "/washer/history";


    // 用户接口相关

    //正常订单详情
    public static final String USER_NORMAL_ORDERS_DETAIL = getTEST_BASE_URL() + "/users/user-normal-order-detail";
    //正常订单列表
    public static final String USER_NORMAL_ORDERS = getTEST_BASE_URL() + "/users/user-normal-orders";
    //非正常订单详情
    public static final String USER_NOTNORMAL_ORDERS_DETAIL = getTEST_BASE_URL() + "/users/user-notnormal-order-detail";
    //非正常订单列表
    public static final String USER_NOTNORMAL_ORDERS = getTEST_BASE_URL() + "/users/user-notnormal-orders";

    //购买者发起退款
    public static final String ORDER_OWENRCANCLEORDER = getTEST_BASE_URL() + "/order/owenrCancleOrder";
    //商家同意退款
    public static final String USERS_REFUND = getTEST_BASE_URL() + "/users/refund";
    //订单评价
    public static final String ORDER_PRAISE = getTEST_BASE_URL() + "/order/praise";
    //商品点赞
    public static final String VISITOR_PRAISE_PRODUCT = getTEST_BASE_URL() + "/products/praise";
    //下单
    public static final String PLACE_ORDER = getTEST_BASE_URL() + "/order/placeOrder";
    /**
     * 微信预支付
     */
    public static final String WX_PREPAY = getTEST_BASE_URL() + "/order/wxprePayOrder/";

    //会员圈详情
    public static final String VIP_CICLE_DETAIL = getTEST_BASE_URL() + "/visitor/vipcircle-detail";
    //圈子分类
    public static final String DYNAMIC_CATES = getTEST_BASE_URL() + "/visitor/vipcircle-dynamic-cates";
    //查询动态列表
    public static final String VIP_CIRCLE_LIST = getTEST_BASE_URL() + "/visitor/dynamic-list";

    //Company
    //查询员工列表
    public static final String STAFF_LIST = getTEST_BASE_URL() + "/company/employee-list";
    //解除员工关系
    public static final String STAFF_FIRE = getTEST_BASE_URL() + "/company/employee-fire";
    //查询银行卡列表
    public static final String BANK_LIST = getTEST_BASE_URL() + "/company/bankcard-list";
    //新增银行卡
    public static final String ADD_BANK = getTEST_BASE_URL() + "/company/add-bankcard";
    //设置优洗停车
    public static final String SET_PARSK_MSG = getTEST_BASE_URL() + "/company/park-set";
    //设置可用停车场
    public static final String SET_USEFUL_parks = getTEST_BASE_URL() + "/company/useful-park-set";
    //设置开启现场付
    public static final String OPEN_CURRENT_PAY = getTEST_BASE_URL() + "/company/current-pay-set";
    //获取管理查验码
    public static final String VERITY_CODE = getTEST_BASE_URL() + "/company/verification-code";
    //编辑会员圈名称
    public static final String VIP_CIRCLE_NAME_MODIFY = getTEST_BASE_URL() + "/company/vipcircle-name-modify";
    //删除会员
    public static final String VIP_DELETE_MEMBER = getTEST_BASE_URL() + "/company/vipcircle-members-remove";
    //添加推荐员工
    public static final String VIP_RECOMMAND_MEMBER = getTEST_BASE_URL() + "/company/vipcircle-recommend-add";
    //取消推荐被推荐员工
    public static final String VIP_REMOVE_MEMBER = getTEST_BASE_URL() + "/company/vipcircle-recommend-remove";
    //添加/修改动态广告
    public static final String VIP_PUSH_MODIFY_AD = getTEST_BASE_URL() + "/company/vipcircle-content-deal";
    //删除动态
    public static final String VIP_DELETE_AD = getTEST_BASE_URL() + "/company/vipcircle-content-delete";
    //删除商品
    public static final String PRODUCT_DELETE = getTEST_BASE_URL() + "/products/delete";

    // order路径
    /**
     * 支付宝付款
     */
    public static final String ALIPAY_PRODUCT = getTEST_BASE_URL() + "/order/zfbPayOrder/";

    /**
     * 作废订单
     */
    public static final String ORDER_OWENRINVAILDORDER = getTEST_BASE_URL() + "/order/owenrInvaildOrder";

    /**
     * 商家订单
     */
    public static final String MANAGER_ORDER_LSIT = getTEST_BASE_URL() + "/company/order-list";
    /**
     * 统计查询
     */
    public static final String STATATISC = getTEST_BASE_URL() + "/company/data-statistics";
    /**
     * 申请提现
     */
    public static final String CASH_APPLY = getTEST_BASE_URL() + "/company/cash-apply";

    /**
     * 上传编辑商家图片
     */
    public static final String LOAD_COMPANY_IMGS = getTEST_BASE_URL() + "/company/pictures";

    /**
     * 关注前加入vip
     */
    public static final String ATTENTION_VIP =  getTEST_BASE_URL() + "/company/join";

    /**
     * 预支付和现场付
     */
    public static final String PREPAY_ONSPOT = getTEST_BASE_URL() + "/order/placeSencepayOrder";

    /**
     * 获取点赞者
     */
    public static final String VISITOR_PRAISE_LIST = getTEST_BASE_URL() +"/visitor/upvote-list";
    /**
     * 评论点赞
     */
    public static final String ANSWER_PRAISE = getTEST_BASE_URL() +"/company/praise-answer";
    /**
     * Resolves to the same base plus /praise/praise-answer as VIP_DYNAMIC_ANSWER, while
     * ANSWER_PRAISE above uses /company/praise-answer.
     */
    public static final String ANSWER_PRAISE_2 = getTEST_BASE_URL() +"/praise/praise-answer";

    /**
     * 商品详情
     */
    public static final String PRODUCTS_DETAIL = getTEST_BASE_URL() +"/visitor/products-detail";

    /**
     * 动态详情
     */
    public static final String DYNAMIC_DETAIL = getTEST_BASE_URL() +"/visitor/dynamic-detail";

    /**
     * 会员圈动态点赞
     */
    public static final String VIP_DYNAMIC_UPVO = getTEST_BASE_URL() +"/company/vipcircle-content-upvote";

    /**
     * 下发动态评论
     */
    public static final String VIP_DYNAMIC_PRAISE = getTEST_BASE_URL() +"/company/vipcircle-content-message";

    /**
     * 动态回复
     */
    public static final String VIP_DYNAMIC_ANSWER = getTEST_BASE_URL() +"/praise/praise-answer";

    /**
     * 获取未读消息
     */
    public static final String MESSAGE_UNREAD = getTEST_BASE_URL() +"/message/unread";

    /**
     * 获取版本检测
     */
    public static final String VERSION = getTEST_BASE_URL() +"/version";

}
