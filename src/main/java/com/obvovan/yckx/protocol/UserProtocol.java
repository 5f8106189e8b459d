/*
 * Builds the app's network requests for accounts, cars, addresses, companies, products, orders,
 * the vip circle and payments. Each static method assembles a parameter map, either from its own
 * arguments or by taking the caller's map as given. It picks an endpoint constant from Config and
 * passes the map, a response type and an optional HttpCallBack to one inherited helper:
 * sentGetStringRequest, sentPostStringRequest, sentPutStringRequest or sentDeleteStringRequest. It
 * returns that helper's long result unchanged. The class keeps no fields, so calls may come in any
 * order. Response types are either a bean Class or a Gson TypeToken Type when the payload is a
 * list.
 */
package com.obvovan.yckx.protocol;

import android.content.Context;

import com.obvovan.yckx.bean.BaseResponse;
import com.obvovan.yckx.bean.response.AddCarResponse;
import com.obvovan.yckx.bean.response.AddressResponse;
import com.obvovan.yckx.bean.response.Alipay;
import com.obvovan.yckx.bean.response.BankCardResponse;
import com.obvovan.yckx.bean.response.Car;
import com.obvovan.yckx.bean.response.CateResponse;
import com.obvovan.yckx.bean.response.Cates1;
import com.obvovan.yckx.bean.response.CompanyDetailResponse;
import com.obvovan.yckx.bean.response.CompanyMainResponse;
import com.obvovan.yckx.bean.response.DynamicResponse;
import com.obvovan.yckx.bean.response.EmployeeFindResponse;
import com.obvovan.yckx.bean.response.EmployeeResponse;
import com.obvovan.yckx.bean.response.EvaluationResponse;
import com.obvovan.yckx.bean.response.ImToken;
import com.obvovan.yckx.bean.response.Industry;
import com.obvovan.yckx.bean.response.KeyWords;
import com.obvovan.yckx.bean.response.LBSVisitor;
import com.obvovan.yckx.bean.response.MessageListBean;
import com.obvovan.yckx.bean.response.MessageUnread;
import com.obvovan.yckx.bean.response.MsgSetInfo;
import com.obvovan.yckx.bean.response.OrderBean;
import com.obvovan.yckx.bean.response.PhoneCaptchaResponse;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.bean.response.PlaceOrderResponse;
import com.obvovan.yckx.bean.response.ProductClassResponse;
import com.obvovan.yckx.bean.response.ProductObject;
import com.obvovan.yckx.bean.response.ProductResponse;
import com.obvovan.yckx.bean.response.StaffSearchResponse;
import com.obvovan.yckx.bean.response.StaticResponse;
import com.obvovan.yckx.bean.response.TransformPwdResponse;
import com.obvovan.yckx.bean.response.UserInfo;
import com.obvovan.yckx.bean.response.UserOrder;
import com.obvovan.yckx.bean.response.VersionResponse;
import com.obvovan.yckx.bean.response.VipCircleMenberResponse;
import com.obvovan.yckx.bean.response.VisitorCompanyDetail;
import com.obvovan.yckx.bean.response.WasherDataBean;
import com.obvovan.yckx.config.Config;
import com.obvovan.yckx.net.HttpCallBack;
import com.obvovan.yckx.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * User相关的接口
 */
public class UserProtocol extends BaseProtocol {
	/**
	 * Sends the phone number as the only key and asks for the reply to be parsed as
	 * PhoneCaptchaResponse; the number is put even when null or empty, since nothing checks it
	 * here.
	 */
	public static long phoneCaptcha(Context context, String tag, String phone) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		// No HttpCallBack is given here, as in most methods; only the notify-setting, industry, IM
		// token, user brief, push token and order grabbing calls take one from their caller.
		return sentGetStringRequest(context, tag, Config.PHONE_CAPTCHA, params, PhoneCaptchaResponse.class, null);
	}

	/**
	 * Registration goes through the Put helper, while login uses the Post helper; both ask for
	 * UserInfo, so a caller handles both replies with the same bean.
	 */
	public static long register(Context context, String tag, String phone, String captcha, String password) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("captcha", captcha);
		params.put("password", password);
		return sentPutStringRequest(context, tag, Config.REGISTER, params, UserInfo.class,null);
	}

	/**
	 * The imei is sent beside the credentials, and all three keys are put unconditionally, unlike
	 * transformPwd and findPwd, which drop empty values.
	 */
	public static long login(Context context, String tag, String imei,String phone, String pwd) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imei", imei);
		params.put("password", pwd);
		params.put("phone", phone);

		return sentPostStringRequest(context, tag, Config.LOGIN, params, UserInfo.class, null);
	}
	
	/**
	 * 修改密码
	 * 
	 * @param context
	 * @param tag
	 * @param phone
	 * @param captcha
	 * @param password
	 * @return
	 */
	public static long transformPwd(Context context,String tag,String phone,String captcha,String password) {
		// Each key is added only when StringUtils.isEmpty reports its value non-empty, so a blank
		// field is left out rather than sent blank; for example, with phone and password set but
		// captcha empty, the map holds just phone and password.
		Map<String,Object> params = new HashMap<String, Object>();
		if (!StringUtils.isEmpty(phone)) params.put("phone", phone);
		if (!StringUtils.isEmpty(password)) params.put("password", password);
		if (!StringUtils.isEmpty(captcha)) params.put("captcha", captcha);
		return sentPostStringRequest(context, tag, Config.TRANSFORM_PWD, params, TransformPwdResponse.class, null);
	}
	/**
	 * 找回密码
	 * 
	 * @param context
	 * @param tag
	 * @param phone
	 * @param captcha
	 * @param password
	 * @return
	 */
    public static long findPwd(Context context,String tag,String phone,String captcha,String password) {
    	// Builds exactly the same three conditional keys as transformPwd and differs only in using
    	// Config.FORGOT_PASSWORD; both parse TransformPwdResponse, so a key rename must be made in
    	// both methods.
    	Map<String,Object> params = new HashMap<String, Object>();
		if (!StringUtils.isEmpty(phone)) params.put("phone", phone);
		if (!StringUtils.isEmpty(password)) params.put("password", password);
		if (!StringUtils.isEmpty(captcha)) params.put("captcha", captcha);
		return sentPostStringRequest(context, tag, Config.FORGOT_PASSWORD, params, TransformPwdResponse.class, null);
    }
	

	// 获取userInfo
	public static long userInfo(Context context, String tag) {
		// Passes a null map, so no parameters are sent; the same USER_INFO endpoint is used by
		// editUserInfo below through the Post helper instead of the Get helper.
		return sentGetStringRequest(context, tag, Config.USER_INFO, null, UserInfo.class, null);
	}

	// 修改userInfo
	public static long editUserInfo(Context context, String tag, HashMap<String, Object> params) {
		// The caller's map is forwarded as is, so the caller alone decides which profile fields
		// are sent.
		return sentPostStringRequest(context, tag, Config.USER_INFO, params, UserInfo.class, null);
	}

	/**
	 * 车辆列表
	 * 
	 * @param context
	 * @param tag
	 * @return
	 */
	public static long carslist(Context context, String tag) {
		// The anonymous TypeToken subclass keeps List<Car> available at run time despite erasure,
		// which lets the reply be parsed as a list; Car.class alone would describe one object.
		return sentGetStringRequest(context, tag, Config.CARS, null,
				new TypeToken<List<Car>>() {
				}.getType(), null);
	}

	/**
	 * 车辆保存
	 * 
	 * @param context
	 * @param tag
	 * @param parms
	 * @return
	 */

	public static long addcar(Context context, String tag, HashMap<String, Object> parms) {
		// Adding, deleting and updating a car all target Config.ADD_CAR and each parse
		// AddCarResponse, so only the helper called (Put here, Delete and Post below) tells the
		// three operations apart.
		return sentPutStringRequest(context, tag, Config.ADD_CAR, parms, AddCarResponse.class,null);

	}
	
	public static long deleteCar(Context context, String tag, HashMap<String, Object> params) {
		// Same endpoint and response type as addcar, sent through the Delete helper; the caller's
		// map must carry whatever identifies the car.
		return sentDeleteStringRequest(context, tag, Config.ADD_CAR, params, AddCarResponse.class,null);
	}
	
	public static long updateCar(Context context, String tag, HashMap<String, Object> params) {
		// Same endpoint and response type as addcar, sent through the Post helper with the
		// caller's map.
		return sentPostStringRequest(context, tag, Config.ADD_CAR, params, AddCarResponse.class,null);
	}

	/**
	 * 地址列表
	 * 
	 * @param context
	 * @param tag
	 * @return
	 */
	public static long adresslist(Context context, String tag) {
		// The address list is parsed as List<AddressResponse> through a TypeToken, while the add,
		// delete and update calls below parse a single AddressResponse from the same Config.ADRESS
		// endpoint.
		return sentGetStringRequest(context, tag, Config.ADRESS, null,
				new TypeToken<List<AddressResponse>>() {
				}.getType(), null);
	}

	/**
	 * 保存新增地址
	 * 
	 * @param context
	 * @param tag
	 * @param parms
	 * @return
	 */
	public static long addAddress(Context context, String tag, HashMap<String, Object> parms) {
		// Put on Config.ADRESS; together with delteAdress (Delete) and updateAddress (Post), it
		// mirrors the car trio above, using the same endpoint with a different helper.
		return sentPutStringRequest(context, tag, Config.ADRESS, parms, AddressResponse.class,null);

	}
	
	public static long delteAdress(Context context, String tag, HashMap<String, Object> params) {
		// Delete helper on the shared address endpoint; the caller's map is passed unchanged.
		return sentDeleteStringRequest(context, tag, Config.ADRESS, params, AddressResponse.class,null);
	}

	public static long updateAddress(Context context, String tag, HashMap<String, Object> params) {
		// Post helper on the shared address endpoint; the caller's map is passed unchanged.
		return sentPostStringRequest(context, tag, Config.ADRESS, params, AddressResponse.class,null);
	}

	/**
	 * 申请企业
	 * 
	 * @param context
	 * @param tag
	 * @param params
	 * @return
	 */
	public static long applyCompany(Context context, String tag, HashMap<String, Object> params) {
		// The company application reply is parsed as Pictures, the same bean deletPic asks for.
		return sentPostStringRequest(context, tag, Config.APPLY, params, Pictures.class,null);
	}

	/**
	 * 企业信息
	 * 
	 * @param context
	 * @param tag
	 * @param params
	 * @return
	 */
	public static long companyDetail(Context context, String tag,
			HashMap<String, Object> params) {
		// compandyDetail further down builds an identical request, with the same endpoint, map,
		// response type and null callback.
		return sentGetStringRequest(context, tag, Config.COMPANY_DETAIL, params,
				CompanyDetailResponse.class, null);
	}

	/**
	 * 我的消息设置
	 * 
	 * @param context
	 * @param tag
	 * @param httpCallBack
	 * @return
	 */
	public static long getMyNotifySetting(Context context, String tag, HttpCallBack httpCallBack) {
		// The caller's callback is forwarded, and a null map means no parameters;
		// updateMyNotifySetting posts to the same SETTING_NOTIFY endpoint.
		return sentGetStringRequest(context, tag, Config.SETTING_NOTIFY, null,
				MsgSetInfo.class, httpCallBack);
	}

	/**
	 * 更新我的消息设置
	 * 
	 * @param context
	 * @param tag
	 * @param params
	 * @param httpCallBack
	 * @return
	 */
	public static long updateMyNotifySetting(Context context, String tag,
			HashMap<String, Object> params, HttpCallBack httpCallBack) {
		// Post helper on the endpoint that getMyNotifySetting reads with the Get helper, and both
		// parse MsgSetInfo, so a reply to either fills the same bean.
		return sentPostStringRequest(context, tag, Config.SETTING_NOTIFY, params,
				MsgSetInfo.class, httpCallBack);
	}

	/**
	 * 查询所有的行业信息
	 * 
	 * @param context
	 * @param tag
	 * @param httpCallBack
	 * @return
	 */
	public static long getAllIndustry(Context context, String tag, HttpCallBack httpCallBack) {
		// Takes no parameters and parses a List<Industry>; the caller's callback is forwarded.
		return sentGetStringRequest(context, tag, Config.SETTING_INDUSTRY, null,
				new TypeToken<List<Industry>>() {
				}.getType(), httpCallBack);
	}

	/**
	 * 获取IM的Token
	 * 
	 * @param context
	 * @param tag
	 * @param httpCallBack
	 * @return
	 */
	public static long getImToken(Context context, String tag, HttpCallBack httpCallBack) {
		// Takes no parameters and parses a single ImToken; the caller's callback is forwarded.
		return sentGetStringRequest(context, tag, Config.IM_TOKEN, null, ImToken.class, httpCallBack);
	}

	public static long getUserBrief(Context context, String tag,
			String id, HttpCallBack httpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The key is userIds, but the value is the single String given, so the caller packs
		// whatever ids it wants into that one value; the reply is parsed as a List<UserInfo>.
		params.put("userIds", id);
		return sentGetStringRequest(context, tag, Config.USER_BRIEF, params,
				new TypeToken<List<UserInfo>>() {
				}.getType(), httpCallBack);
	}

	/**
	 * 企业搜索
	 * 
	 * @param context
	 * @param tag
	 * @param params
	 * @return
	 */
	public static long getLBScompany(Context context, String tag,
			HashMap<String, Object> params) {
		// Search results are parsed as a list of the same CompanyDetailResponse bean that
		// companyDetail parses singly.
		return sentGetStringRequest(context, tag, Config.LBS_SEARCH, params,
				new TypeToken<List<CompanyDetailResponse>>() {
				}.getType(), null);
	}

	/**
	 * 企业搜索详情
	 * 
	 * @param context
	 * @param tag
	 * @param params
	 * @return
	 */
	public static long getVisitorCompanyDetail(Context context, String tag,
			HashMap<String, Object> params) {
		// Uses Config.VISITOR_COMPANY_DETAIL but still parses CompanyDetailResponse, like
		// companyDetail.
		return sentGetStringRequest(context, tag, Config.VISITOR_COMPANY_DETAIL, params,
				CompanyDetailResponse.class, null);
	}

	/**
	 * 企业的访客列表
	 * 
	 * @param context
	 * @param tag
	 * @param params
	 * @return
	 */
	public static long getVisitors(Context context, String tag,
			HashMap<String, Object> params) {
		// Visitors are parsed as List<LBSVisitor>, the same list type visitorUpvoList uses further
		// down.
		return sentGetStringRequest(context, tag, Config.VISITORS, params,
				new TypeToken<List<LBSVisitor>>() {
				}.getType(), null);
	}

	/**
	 * 获取企业产品分类
	 * 
	 * @param context
	 * @param tag
	 * @param params
	 * @return
	 */
	public static long getProductClass(Context context, String tag,
			HashMap<String, Object> params) {
		// The caller's map is forwarded, and the reply is parsed as List<ProductClassResponse>.
		return sentGetStringRequest(context, tag, Config.PRODUCT_CLASS, params,
				new TypeToken<List<ProductClassResponse>>() {
				}.getType(), null);
	}

	/**
	 * 点赞列表
	 * 
	 * @param context
	 * @param tag
	 * @param params
	 * @return
	 */
	public static long getPraiseList(Context context, String tag,
			HashMap<String, Object> params) {
		// Parsed as List<EvaluationResponse>, the same type getPraiseScoreList uses for
		// Config.PRAISE_SCORE_LIST.
		return sentGetStringRequest(context, tag, Config.PRAISE_LIST, params,
				new TypeToken<List<EvaluationResponse>>() {
				}.getType(), null);
	}

	/**
	 * 更新信鸽的token
	 * 
	 * @param context
	 * @param tag
	 * @param token
	 * @param httpCallBack
	 * @return
	 */
	public static long registerXGToken(Context context, String tag, Object token,
			HttpCallBack httpCallBack) {
		// The token is typed Object and put as is, so its form in the request depends on how the
		// helper writes map values; the reply is read only as BaseResponse.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		return sentPostStringRequest(context, tag, Config.XG_TOKEN, params,
				BaseResponse.class, httpCallBack);
	}

	public static long getMessageList(Context context, String tag,
			String type, int page, int size) {
		// The int page and size are autoboxed to Integer when put into the Object-valued map.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("page", page);
		params.put("size", size);
		// The sort value is fixed to "time,desc" for every call, so callers cannot change the
		// ordering through this method.
		params.put("sort", "time,desc");
		return sentGetStringRequest(context, tag, Config.MESSAGE, params,
				MessageListBean.class, null);
	}

	/**
	 * 企业主界面
	 * 
	 * @param context
	 * @param tag
	 * @return
	 */
	public static long companyManagerMain(Context context, String tag) {
		// A null map, so no parameters; the reply is parsed as CompanyMainResponse.
		return sentGetStringRequest(context, tag, Config.BUSINESS_MANAGER_MAIN, null,
				CompanyMainResponse.class, null);
	}

	/**
	 * 修改企业信息
	 * 
	 * @param context
	 * @param tag
	 * @param params
	 * @return
	 */
	public static long modifyComanyDescription(Context context, String tag,
			HashMap<String, Object> params) {
		// This method and the three after it share one shape: the caller's map goes through the
		// Get helper to its own Config endpoint, and each reply is parsed as VisitorCompanyDetail.
		return sentGetStringRequest(context, tag, Config.COMPANY_DESCRIPTION, params,
				VisitorCompanyDetail.class, null);
	}
	public static long modifyComanyTime(Context context, String tag,
			HashMap<String, Object> params) {
		// Same shape as modifyComanyDescription, using Config.COMPANY_TIME.
		return sentGetStringRequest(context, tag, Config.COMPANY_TIME, params,
				VisitorCompanyDetail.class, null);
	}
	public static long modifyComanyAdress(Context context, String tag,
			HashMap<String, Object> params) {
		// Same shape as modifyComanyDescription, using Config.COMPANY_ADRESS.
		return sentGetStringRequest(context, tag, Config.COMPANY_ADRESS, params,
				VisitorCompanyDetail.class, null);
	}
	public static long modifyComanyPhone(Context context, String tag,
			HashMap<String, Object> params) {
		// Same shape as modifyComanyDescription, using Config.COMPANY_PHONE.
		return sentGetStringRequest(context, tag, Config.COMPANY_PHONE, params,
				VisitorCompanyDetail.class, null);
	}

	/**
	 * 搜索员工
	 * 
	 * @param context
	 * @param tag
	 * @param params
	 * @return
	 */
	public static long employeeFind(Context context, String tag,
			HashMap<String, Object> params) {
		// The search reply is parsed as StaffSearchResponse, while addEmployee, addCates and
		// createProduct all parse EmployeeFindResponse.
		return sentGetStringRequest(context, tag, Config.EMPLOYEE_FIND, params,
				StaffSearchResponse.class, null);
	}

	/**
	 * 添加员工
	 * 
	 * @param context
	 * @param tag
	 * @param params
	 * @return
	 */
	public static long addEmployee(Context context, String tag,
			HashMap<String, Object> params) {
		// Post helper with the caller's map; the reply is parsed as EmployeeFindResponse.
		return sentPostStringRequest(context, tag, Config.ADD_EMPLOYEE, params,
				EmployeeFindResponse.class, null);
	}

	/**
	 * 添加企业分类
	 * 
	 * @param context
	 * @param tag
	 * @param params
	 * @return
	 */
	public static long addCates(Context context, String tag,
			HashMap<String, Object> params) {
		// Reuses EmployeeFindResponse as the reply type for the Config.COMPANY_CATE post.
		return sentPostStringRequest(context, tag, Config.COMPANY_CATE, params,
				EmployeeFindResponse.class, null);
	}

	/**
	 * 企业分类列表
	 * 
	 * @param context
	 * @param tag
	 * @param params
	 * @return
	 */
	public static long cateList(Context context, String tag,
			HashMap<String, Object> params) {
	
		// Categories come back as List<CateResponse>; addCates writes to a different constant,
		// COMPANY_CATE.
		return sentGetStringRequest(context, tag, Config.CATE_LIST, params,
				new TypeToken<List<CateResponse>>() {
				}.getType(), null);
	}
	
	 /**
     * 创建一个产品
     * @param context
     * @param tag
     * @param params
     * @return
     */
    public static long createProduct(Context context, String tag,
    									HashMap<String, Object> params) {
    	// Post to Config.CREATE_PRODUCT with the caller's map, parsed as EmployeeFindResponse.
    	return sentPostStringRequest(context, tag, Config.CREATE_PRODUCT, params,
				EmployeeFindResponse.class,null);
    }
    
    public static long getProducts(Context context, String tag, int page, int size) {
    	Map<String, Object> params = new HashMap<String, Object>();
        // Only the page number goes into the map, under the key page.
        params.put("page",page);
    	return sentGetStringRequest(context, tag, Config.COMPANY_PRODUCTS, params,
				new TypeToken<List<ProductResponse>>(){}.getType(), null);
    }
    
    /**
     * 修改一个产品
     * @param context
     * @param tag
     * @param params
     * @return
     */
    public static long editProduct(Context context, String tag,
			HashMap<String, Object> params) {
    	// Edits are read back only as BaseResponse, so no product fields are parsed from the
    	// reply.
    	return sentPostStringRequest(context, tag, Config.EDIT_PRODUCT, params,
				BaseResponse.class, null);
    }
    
    public static long deletPic(Context context, String tag,
			HashMap<String, Object> params) {
    	// Picture deletion goes through the Get helper and parses Pictures.
    	return sentGetStringRequest(context, tag, Config.DELETE_PIC, params, Pictures.class, null);
    }
    public static long searchIndustry(Context context, String tag) {
    	// Takes no parameters and parses List<Cates1>.
    	return sentGetStringRequest(context, tag, Config.SEARCH_CATES, null, new TypeToken<List<Cates1>>(){}.getType(), null);
    }
    
    
    /*****************************************洗车工订单***************************************/
    
    /**
     * 订单详情
     * 
     * @param context
     * @param tag
     * @param orderNum
     * @return
     */
    public static long washerOrderDetail(Context context, String tag,
			String orderNum) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The orderNum is put even when null, because HashMap accepts null values and nothing
		// checks it first.
		params.put("orderNum", orderNum);
		return sentGetStringRequest(context, tag, Config.WASHER_ORDER_DETAIL, params, OrderBean.class, null);
	}
	/**
	 * 处理订单详情
	 * @param context
	 * @param tag
	 * @param orderNum
	 * @param orderStatus
	 * @param pictures
	 * @return
	 */
	public static long washerOrderDeal(Context context, String tag,
			String orderNum, String orderStatus, String pictures) {
		Map<String, Object> params = new HashMap<String, Object>();
		// orderNum is always present, while orderStatus and pictures below are added only when not
		// empty, so one call can change the status, attach pictures, or both.
		params.put("orderNum", orderNum);
		if (!StringUtils.isEmpty(orderStatus)) params.put("orderStatus", orderStatus);
		if (!StringUtils.isEmpty(pictures)) params.put("pictures", pictures);
		return sentGetStringRequest(context, tag, Config.WASHER_DEAL, params, OrderBean.class, null);
	}
	/**
	 * 下订单
	 * @param context
	 * @param tag
	 * @param params
	 * @return
	 */
	public static long placeOrder(Context context, String tag,
			HashMap<String, Object> params){
		// The caller's map is posted, and the reply is parsed as PlaceOrderResponse.
		return sentPostStringRequest(context, tag, Config.PLACE_ORDER, params, PlaceOrderResponse.class, null);
	}
	/**
	 * 微信预支付，orderId 拼接在地址后
	 * @param context
	 * @param tag
	 * @param params
	 * @return
	 */
	public static long wxPrepay(Context context, String tag,
			HashMap<String, Object> params){
		// The order id is read from the map and appended to the WX_PREPAY string, and null is
		// passed as the parameter map, so nothing else in the map is sent; a missing key makes
		// Java append the text "null", and a null map throws NullPointerException.
		return sentGetStringRequest(context, tag, Config.WX_PREPAY+params.get("orderId") ,null, ProductObject.class, null);
	} 
	
	/**********************************vip圈子***************************************/
	/**
	 * vip圈子详情
	 * @param context
	 * @param tag
	 * @param params
	 * @return
	 */
	public static long vipCicle(Context context, String tag,
			HashMap<String, Object> params){
		// The caller's map goes to Config.VIP_CICLE_DETAIL, and the reply is parsed as
		// VipCircleMenberResponse.
		return sentGetStringRequest(context, tag, Config.VIP_CICLE_DETAIL, params, VipCircleMenberResponse.class, null);
	}
	/**
	 * 动态分类
	 * @param context
	 * @param tag
	 * @param params
	 * @return
	 */
	public static long dynamicCates(Context context, String tag,
			HashMap<String, Object> params){
		// Sends no parameters and parses the same List<DynamicResponse> type that dynamicList
		// uses.
		return sentGetStringRequest(context, tag, Config.DYNAMIC_CATES, null, new TypeToken<List<DynamicResponse>>() {}.getType(), null);
	} 
	/**
	 * 动态列表
	 * @param context
	 * @param tag
	 * @param params
	 * @return
	 */
	public static long dynamicList(Context context, String tag,
			HashMap<String, Object> params){
		// The caller's map goes to Config.VIP_CIRCLE_LIST, and the reply is parsed as
		// List<DynamicResponse>.
		return sentGetStringRequest(context, tag, Config.VIP_CIRCLE_LIST, params, new TypeToken<List<DynamicResponse>>() {}.getType(), null);
	}
	
	/**********************************企业搜索***************************************/
	public static long searchCompanyKeyWords(Context context, String tag,
			HashMap<String, Object> params){
		// Keyword suggestions are parsed as List<KeyWords>.
		return sentGetStringRequest(context, tag, Config.SEARCH_COMPANY_KEYWORDS, params, new TypeToken<List<KeyWords>>() {}.getType(), null);
	}
	
	/**
	 * 搜索产品
	 * @param context
	 * @param tag
	 * @param params
	 * @return
	 */
	public static long searchProducts(Context context, String tag,
			HashMap<String, Object> params) {
		// Product search parses a single ProductObject, the same bean wxPrepay and productUpvote
		// ask for.
		return sentGetStringRequest(context, tag, Config.SEARCH_PRODUCTS,
				params, ProductObject.class, null);
	}
	
	/**********************************用户订单相关***************************************/
	/**
	 * 退款
	 * 
	 * @param context
	 * @param tag
	 * @param orderId
	 * @return
	 */
	public static long washer_refund(Context context, String tag,
			int orderId) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The int id is boxed and posted as the only key, orderId; userRefude below posts a reason
		// as well.
		params.put("orderId",orderId);
		return sentPostStringRequest(context, tag, Config.WASHER_REFUND,
				params, BaseResponse.class, null);
	}
	
	public static long getPraiseScoreList(Context context, String tag,
			HashMap<String, Object> params) {
		// Same list type as getPraiseList, sent to Config.PRAISE_SCORE_LIST.
		return sentGetStringRequest(context, tag, Config.PRAISE_SCORE_LIST, params,
				new TypeToken<List<EvaluationResponse>>() {
				}.getType(), null);
	}
	
	public static long washerHistory(Context context, String tag,
			int page, String orderStatus) {
		Map<String, Object> params = new HashMap<String, Object>();
		// page is always sent, while orderStatus is added only when not empty, so a blank status
		// leaves out the status key.
		params.put("page", page);
		if (!StringUtils.isEmpty(orderStatus))
			params.put("orderStatus", orderStatus);
		return sentGetStringRequest(context, tag, Config.WASHER_HISTORY, params,
				new TypeToken<List<OrderBean>>(){}.getType(), null);
	}
	
	/**
	 * 用户普通单详情
	 * @param context
	 * @param tag
	 * @param orderId
	 * @return
	 */
	public static long userNormalOrderDetail(Context context, String tag,
			int orderId) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The order detail is fetched through the Post helper with just orderId, and the reply is
		// parsed as UserOrder.
		params.put("orderId", orderId);
		return sentPostStringRequest(context, tag, Config.USER_NORMAL_ORDERS_DETAIL, params,
				UserOrder.class, null);
	}
	
	/**
	 * 用户非普通单
	 * @param context
	 * @param tag
	 * @param orderId
	 * @return
	 */
	public static long userNotnormalOrderDetail(Context context, String tag,
			int orderId) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Same build as userNormalOrderDetail, only pointed at USER_NOTNORMAL_ORDERS_DETAIL.
		params.put("orderId", orderId);
		return sentPostStringRequest(context, tag, Config.USER_NOTNORMAL_ORDERS_DETAIL, params,
				UserOrder.class, null);
	}
	
	/**
	 * 用户非普通单列表
	 * @param context
	 * @param tag
	 * @param orderStatus
	 * @param pageIndex
	 * @return
	 */
	public static long userNotnormalOrderList(Context context, String tag,
			String orderStatus, int pageIndex) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Paging here uses the key pageIndex, not the page key used by the washer lists;
		// orderStatus is added only when not empty.
		if (!StringUtils.isEmpty(orderStatus)) params.put("orderStatus", orderStatus);
		params.put("pageIndex", pageIndex);
		return sentPostStringRequest(context, tag, Config.USER_NOTNORMAL_ORDERS, params,
				new TypeToken<List<UserOrder>>(){}.getType(), null);
	}
	/**
	 * 用户普通单列表
	 * @param context
	 * @param tag
	 * @param orderStatus
	 * @param pageIndex
	 * @return
	 */
	public static long userNormalOrderList(Context context, String tag,
			String orderStatus, int pageIndex) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Same build as userNotnormalOrderList, only pointed at USER_NORMAL_ORDERS; both parse
		// List<UserOrder>.
		if (!StringUtils.isEmpty(orderStatus)) params.put("orderStatus", orderStatus);
		params.put("pageIndex", pageIndex);
		return sentPostStringRequest(context, tag, Config.USER_NORMAL_ORDERS, params,
				new TypeToken<List<UserOrder>>(){}.getType(), null);
	}
	
	/**
	 *取消订单：车主
	 * @param context
	 * @param tag
	 * @param orderId
	 * @param reason
	 * @return
	 */
	public static long cancleOrder(Context context, String tag,
			int orderId, String reason) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Both orderId and reason are put unconditionally, so a null reason is still stored under
		// its key.
		params.put("orderId", orderId);
		params.put("reason", reason);
		return sentPostStringRequest(context, tag, Config.ORDER_OWENRCANCLEORDER, params,
				BaseResponse.class, null);
	}
	
	public static long owenrInvaildOrder(Context context, String tag,
			int orderId, String reason) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Same two keys as cancleOrder, sent to ORDER_OWENRINVAILDORDER and read as BaseResponse.
		params.put("orderId", orderId);
		params.put("reason", reason);
		return sentPostStringRequest(context, tag, Config.ORDER_OWENRINVAILDORDER, params,
				BaseResponse.class, null);
	}
	
	/**
	 * 用户退款
	 * @param context
	 * @param tag
	 * @param orderId
	 * @param reason
	 * @return
	 */
	public static long userRefude(Context context, String tag,
			int orderId, String reason) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Same orderId and reason pair as the cancel calls, posted to Config.USERS_REFUND.
		params.put("orderId", orderId);
		params.put("reason", reason);
		return sentPostStringRequest(context, tag, Config.USERS_REFUND, params,
				BaseResponse.class, null);
	}
	
	/**
	 * 评论
	 * @param context
	 * @param tag
	 * @param score
	 * @param content
	 * @param targetId
	 * @param pictures
	 * @return
	 */
	public static long userPraise(Context context, String tag,
			int score, String content, String targetId, String pictures) {
		Map<String, Object> params = new HashMap<String, Object>();
		// content, score and targetId are always put, with score boxed from int; pictures is added
		// only when not empty.
		params.put("content", content);
		params.put("score", score);
		params.put("targetId", targetId);
		if (!StringUtils.isEmpty(pictures)) params.put("pictures", pictures);
		return sentPostStringRequest(context, tag, Config.ORDER_PRAISE, params,
				BaseResponse.class, null);
	}
	
	/**
	 * 访客搜索员工
	 * @param context
	 * @param tag
	 * @param params
	 * @return
	 */
	public static long visitorSearchStaff(Context context, String tag, HashMap<String, Object> params){
		// Parsed as List<EmployeeFindResponse>, the list form of the bean that addEmployee reads
		// singly.
		return sentGetStringRequest(context, tag, Config.VISITOR_SEARCH_STAFF, params,
				new TypeToken<List<EmployeeFindResponse>>(){}.getType(), null);
	}
	
	/************************************洗车工***************************************************/
	/**
	 * 查询洗车工统计数据
	 * @param context
	 * @param tag
	 * @return
	 */
	public static long washerStatistics(Context context, 
			String tag) {
		// A null map, so no parameters; the statistics are parsed as WasherDataBean.
		return sentGetStringRequest(context, tag, Config.WASHER_STATISTICS, null, WasherDataBean.class, null);
	}
	
	/**
	 * 洗车工预约订单
	 * @param context
	 * @param tag
	 * @param page
	 * @return
	 */
	public static long washerPrerob(Context context, String tag, int page){
		Map<String, Object> params = new HashMap<String, Object>();
		// Only page is sent, and the reply is parsed as List<OrderBean>, like washerHistory and
		// washerHasrob.
		params.put("page", page);
		return sentGetStringRequest(context, tag, Config.WASHER_PREROB, params,
				new TypeToken<List<OrderBean>>(){}.getType(), null);
	}
	
	public static long washerHasrob(Context context, String tag,
			int page, String orderStatus) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Same build as washerHistory: page is always sent, and orderStatus only when not empty,
		// here pointed at WASHER_HASROB.
		params.put("page", page);
		if (!StringUtils.isEmpty(orderStatus))
			params.put("orderStatus", orderStatus);
		return sentGetStringRequest(context, tag, Config.WASHER_HASROB, params,
				new TypeToken<List<OrderBean>>(){}.getType(), null);
	}
	
	/**
	 * 抢单
	 */
	public static long washerRobbed(Context context, String tag,
			String orderNum, HttpCallBack httpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The only washer call that forwards a caller's callback; orderNum is the single key, and
		// the reply is read as BaseResponse.
		params.put("orderNum", orderNum);
		return sentGetStringRequest(context, tag, Config.WASHER_ROBBED, params,
				BaseResponse.class, httpCallBack);
	}
	
	public static long productUpvote(Context context, String tag, HashMap<String, Object> params) {
		// Get helper on VISITOR_UVOP_PRODUCT, parsed as ProductObject.
		return sentGetStringRequest(context, tag, Config.VISITOR_UVOP_PRODUCT, params, ProductObject.class, null);
	}
	
	public static long productPraise(Context context, String tag, HashMap<String, Object> params) {
		// Posts to the same VISITOR_PRAISE_PRODUCT constant as visitorPraiseProduct below, but
		// parses ProductObject where that method parses OrderBean.
		return sentPostStringRequest(context, tag, Config.VISITOR_PRAISE_PRODUCT, params, ProductObject.class, null);
	}
	
	public static long staffList(Context context, String tag, HashMap<String, Object> params) {
		// Staff are parsed as List<EmployeeResponse>, and staffFire parses one EmployeeResponse.
		return sentGetStringRequest(context, tag, Config.STAFF_LIST, params, new TypeToken<List<EmployeeResponse>>(){}.getType(), null);
	}
	
	public static long staffFire(Context context, String tag, HashMap<String, Object> params) {
		// The caller's map goes to Config.STAFF_FIRE, and the reply is parsed as a single
		// EmployeeResponse.
		return sentGetStringRequest(context, tag, Config.STAFF_FIRE, params, EmployeeResponse.class, null);
	}
	
	public static long bankList(Context context, String tag) {
		// A null map, so no parameters; cards are parsed as List<BankCardResponse>.
		return sentGetStringRequest(context, tag, Config.BANK_LIST, null, new TypeToken<List<BankCardResponse>>(){}.getType(), null);
	}
	
	public static long addBank(Context context, String tag, HashMap<String, Object> params) {
		// Post helper with the caller's map, parsed as one BankCardResponse.
		return sentPostStringRequest(context, tag, Config.ADD_BANK, params, BankCardResponse.class, null);
	}
	
	public static long setParks(Context context, String tag, HashMap<String, Object> params) {
		// Reuses BankCardResponse as the reply type, as do setUsefulParks, openCurrenPay and
		// verityCode below.
		return sentGetStringRequest(context, tag, Config.SET_PARSK_MSG, params, BankCardResponse.class, null);
	}
	
	public static long compandyDetail(Context context, String tag, HashMap<String, Object> params) {
		// Identical request to companyDetail above: same endpoint, caller map,
		// CompanyDetailResponse type and null callback.
		return sentGetStringRequest(context, tag, Config.COMPANY_DETAIL, params, CompanyDetailResponse.class, null);
	}
	
	public static long setUsefulParks(Context context, String tag, HashMap<String, Object> params) {
		// The caller's map goes to SET_USEFUL_parks, parsed as BankCardResponse.
		return sentGetStringRequest(context, tag, Config.SET_USEFUL_parks, params, BankCardResponse.class, null);
	}
	
	public static long openCurrenPay(Context context, String tag, HashMap<String, Object> params) {
		// The caller's map goes to OPEN_CURRENT_PAY, parsed as BankCardResponse.
		return sentGetStringRequest(context, tag, Config.OPEN_CURRENT_PAY, params, BankCardResponse.class, null);
	}
	
	public static long verityCode(Context context, String tag, HashMap<String, Object> params) {
		// The caller's map goes to VERITY_CODE, parsed as BankCardResponse.
		return sentGetStringRequest(context, tag, Config.VERITY_CODE, params, BankCardResponse.class, null);
	}
	
	public static long vipCircleNameModify(Context context, String tag, HashMap<String, Object> params) {
		// null is given as the response type, as in the other vip circle, ad, product delete,
		// cash, image, attention, answer and dynamic calls below, so no reply bean is named here.
		return sentGetStringRequest(context, tag, Config.VIP_CIRCLE_NAME_MODIFY, params, null, null);
	}
	
	public static long vipCircleDelteMember(Context context, String tag, HashMap<String, Object> params) {
		// Get helper with the caller's map and no response type.
		return sentGetStringRequest(context, tag, Config.VIP_DELETE_MEMBER, params, null, null);
	}
	public static long vipRecmmandMember(Context context, String tag, HashMap<String, Object> params) {
		// Get helper with the caller's map and no response type.
		return sentGetStringRequest(context, tag, Config.VIP_RECOMMAND_MEMBER, params, null, null);
	}
	
	public static long vipCircleRemoveRecommandMember(Context context, String tag, HashMap<String, Object> params) {
		// Get helper with the caller's map and no response type.
		return sentGetStringRequest(context, tag, Config.VIP_REMOVE_MEMBER, params, null, null);
	}
	
	public static long pushOrModifyAd(Context context, String tag, HashMap<String, Object> params) {
		// One Post endpoint serves both pushing and modifying an ad; the caller's map decides
		// which.
		return sentPostStringRequest(context, tag, Config.VIP_PUSH_MODIFY_AD, params, null, null);
	}
	
	public static long deleteAd(Context context, String tag, HashMap<String, Object> params) {
		// Get helper with the caller's map and no response type.
		return sentGetStringRequest(context, tag, Config.VIP_DELETE_AD, params, null, null);
	}
	
	public static long deleteProduct(Context context, String tag, HashMap<String, Object> params) {
		// Product deletion uses the Get helper and names no response type.
		return sentGetStringRequest(context, tag, Config.PRODUCT_DELETE, params, null, null);
	}
	
	public static long alipaProduct(Context context, String tag, String orderId) {
		
		// The order id is appended to ALIPAY_PRODUCT and the parameter map is null, so the id
		// travels only in the URL; a null id is appended as the text "null". The reply is parsed
		// as Alipay.
		return sentPostStringRequest(context, tag, Config.ALIPAY_PRODUCT+orderId, null, Alipay.class, null);
	}
	
	public static long mangerOrderList(Context context, String tag, HashMap<String, Object> params) {
		// Manager orders are parsed as List<UserOrder>, the same type the user order lists use.
		return sentGetStringRequest(context, tag, Config.MANAGER_ORDER_LSIT, params, new TypeToken<List<UserOrder>>(){}.getType(), null);
	}
	
	public static long companyStatics(Context context, String tag, String pageType) {
		// The single key pageType is sent, and the reply is parsed as StaticResponse.
		HashMap<String, Object> params = new HashMap<>();
		params.put("pageType", pageType);
		return sentGetStringRequest(context, tag, Config.STATATISC, params, StaticResponse.class, null);
	}
	
	public static long cashApply(Context context, String tag, HashMap<String, Object> params) {
		// Posts the caller's map with no response type.
		return sentPostStringRequest(context, tag, Config.CASH_APPLY, params, null, null);
	}
	
	public static long loadComapnyIMG(Context context, String tag, HashMap<String, Object> params) {
		// Get helper with the caller's map and no response type.
		return sentGetStringRequest(context, tag, Config.LOAD_COMPANY_IMGS, params, null, null);
	}
	
	public static long attentionVip(Context context, String tag, HashMap<String, Object> params) {
		// Get helper with the caller's map and no response type.
		return sentGetStringRequest(context, tag, Config.ATTENTION_VIP, params, null, null);
	}
	
	public static long prePayOnSpot(Context context, String tag, HashMap<String, Object> params) {
		// The on-spot prepay reply is parsed as OrderBean.
		return sentPostStringRequest(context, tag, Config.PREPAY_ONSPOT, params, OrderBean.class, null);
	}
	
	public static long visitorPraiseProduct(Context context, String tag, HashMap<String, Object> params) {
		// Same endpoint as productPraise, but the reply is parsed as OrderBean.
		return sentPostStringRequest(context, tag, Config.VISITOR_PRAISE_PRODUCT, params, OrderBean.class, null);
	}
	
	public static long visitorUpvoList(Context context, String tag, HashMap<String, Object> params) {
		// Parsed as List<LBSVisitor>, the same type getVisitors uses.
		return sentGetStringRequest(context, tag, Config.VISITOR_PRAISE_LIST,
				params, new TypeToken<List<LBSVisitor>>() {}.getType(), null);
	}
	
	public static long businessAnswerPraise(Context context, String tag, HashMap<String, Object> params) {
		// Get helper on ANSWER_PRAISE, while praiseAnswser posts to ANSWER_PRAISE_2; neither names
		// a response type.
		return sentGetStringRequest(context, tag, Config.ANSWER_PRAISE, params, null, null);
	}
	
	public static long praiseAnswser(Context context, String tag, HashMap<String, Object> params) {
		// Post helper on ANSWER_PRAISE_2 with the caller's map and no response type.
		return sentPostStringRequest(context, tag, Config.ANSWER_PRAISE_2, params, null, null);
	}
	
	public static long productDtail(Context context, String tag, HashMap<String, Object> params) {
		// A single ProductResponse, while getProducts parses a list of the same bean.
		return sentGetStringRequest(context, tag, Config.PRODUCTS_DETAIL, params, ProductResponse.class,null);
	}
	
	public static long dynamicDetail(Context context, String tag, HashMap<String, Object> params) {
		// A single DynamicResponse, while dynamicList parses a list of the same bean.
		return sentGetStringRequest(context, tag, Config.DYNAMIC_DETAIL, params, DynamicResponse.class, null);
	}
	
	public static long dynamicUpvo(Context context, String tag, HashMap<String, Object> params) {
		// Get helper with the caller's map and no response type.
		return sentGetStringRequest(context, tag, Config.VIP_DYNAMIC_UPVO, params, null, null);
	}
	
	public static long dynamicPraise(Context context, String tag, HashMap<String, Object> params) {
		// Get helper with the caller's map and no response type.
		return sentGetStringRequest(context, tag, Config.VIP_DYNAMIC_PRAISE, params,null, null);
	}
	public static long dynamicAnswer(Context context, String tag, HashMap<String, Object> params) {
		// Posts the answer map with no response type.
		return sentPostStringRequest(context, tag, Config.VIP_DYNAMIC_ANSWER, params, null, null);
	}
	
	public static long messageUnread(Context context, String tag, HashMap<String, Object> params) {
		// The caller's map goes to MESSAGE_UNREAD, and the count reply is parsed as MessageUnread.
		return sentGetStringRequest(context, tag, Config.MESSAGE_UNREAD, params, MessageUnread.class, null);
	}
	

	public static long version(Context context, String tag, String currentVersion) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The current version string is the only key, and the reply is parsed as VersionResponse.
		params.put("currentVersion", currentVersion);
		return sentGetStringRequest(context, tag, Config.VERSION, params, VersionResponse.class, null);
	}

}
