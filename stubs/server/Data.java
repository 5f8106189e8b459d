// Stand-in for the app's backend (api.service.example), which can't be had here.
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's data, in memory. Records are maps written out as the app's beans. The
 * server locks this object around each request.
 */
public class Data {
	private final SecureRandom random = new SecureRandom();
	private long lastId;
	final List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
	/** Each phone's password, kept apart so that no reply carries it. */
	final Map<String, String> passwords = new HashMap<String, String>();
	final Map<String, String> captchas = new HashMap<String, String>();
	/** Each user's cars and addresses, by user id. */
	final Map<String, List<Map<String, Object>>> cars = new HashMap<String, List<Map<String, Object>>>();
	final Map<String, List<Map<String, Object>>> addresses = new HashMap<String, List<Map<String, Object>>>();
	/** Uploaded pictures by their path under the image base. */
	final Map<String, Multipart.Part> images = new HashMap<String, Multipart.Part>();
	/** 行业: the industries a profile can name. */
	final List<Map<String, Object>> industries = new ArrayList<Map<String, Object>>();
	/** Texts "sent" by SMS, for each phone the last one; no SMS service exists here. */
	private final Map<String, String> outbox = new HashMap<String, String>();
	/** Each user's message alert settings, by user id. */
	final Map<String, Map<String, Object>> notifySettings = new HashMap<String, Map<String, Object>>();
	/** 服务分类: first-level categories (name, children) with their second-level ones (id, name, isHot). */
	final List<Map<String, Object>> cates = new ArrayList<Map<String, Object>>();
	/** 商家: each company as CompanyApplyResponse / CompanyDetailResponse name them, owned by applyUserId. */
	final List<Map<String, Object>> companies = new ArrayList<Map<String, Object>>();

	// Business side: products, product classes and staff, each record naming its companyId.
	/** 产品: ProductResponse's keys (pictures as Pictures records {id, path}). */
	final List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
	/** 产品分类: a company's own classes, CateResponse's keys (id, name, companyId). */
	final List<Map<String, Object>> productCates = new ArrayList<Map<String, Object>>();
	/** 员工: employeeUserId, companyJobDesc, showInCompany, createRole; the rest of EmployeeResponse is the user's. */
	final List<Map<String, Object>> employees = new ArrayList<Map<String, Object>>();

	{
		for (String name : new String[]{"汽车服务", "IT/互联网", "金融", "教育", "医疗", "制造", "餐饮", "零售", "物流", "政府/事业单位"}) {
			industries.add(record("id", newId(), "name", name));
		}
	}
	/** Notices to users (types COMMENT, LIKE, MOVEMENT, ORDER), oldest first. */
	final List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();

	{
		// Each name; a trailing * marks a hot one.
		String[][] names = {{"吃", "中餐", "快餐", "火锅*", "咖啡"}, {"住", "酒店*", "宾馆", "民宿"},
				{"行", "洗车*", "汽车美容*", "汽车维修", "加油站", "停车场"}, {"玩", "KTV", "电影院*"}, {"游", "景点", "旅行社"},
				{"服务类", "家政", "快递"}, {"购", "超市", "商场"}, {"政府办公", "政府机关", "派出所"}};
		for (String[] cate : names) {
			List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
			for (int i = 1; i < cate.length; i++) {
				boolean hot = cate[i].endsWith("*");
				children.add(record("id", newId(), "name", cate[i].replace("*", ""), "isHot", hot ? "1" : "0"));
			}
			cates.add(record("name", cate[0], "children", children));
		}
	}

	// 订单 (ordering and paying): the records business orders, verification, statistics, cash and washers also read and change.
	/** Each order with the keys of UserOrder and OrderBean; orderStatus is an OrderType name, orderLines its time line. */
	final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
	/** What each order status reads as. */
	static final String[][] ORDER_STATUS = {{"OBLIGATION", "待付款"}, {"PRE_PAY", "预付"}, {"SENDING_ORDER", "派单中"},
			{"ACCEPTED_ORDER", "已接单"}, {"DEPARTED", "已出发"}, {"WASHING_CAR", "清洗中"}, {"WAIT_COMMENT", "待评价"},
			{"COMMENTED", "已评价"}, {"INVALID", "已作废"}, {"CANCLE", "已取消"}, {"REFUNDING", "退款中"}, {"REFUNDED", "已退款"},
			{"WAIT_USE", "待使用"}, {"USED", "已使用"}, {"FINISH", "已完成"}};
	/** The steps of the service that join an order's time line. */
	static final List<String> TIME_LINE = Arrays.asList("ACCEPTED_ORDER", "DEPARTED", "WASHING_CAR", "WAIT_COMMENT", "COMMENTED");

	static String orderStatusText(String status) {
		for (String[] known : ORDER_STATUS) {
			if (known[0].equals(status)) {
				return known[1];
			}
		}
		throw new IllegalArgumentException(status);
	}

	/** The order with this id; null when none. */
	public synchronized Map<String, Object> order(String orderId) {
		return find(orders, "orderId", orderId);
	}

	/**
	 * Moves the order on to a status (an OrderType name) and tells its buyer. A step of the service
	 * joins the time line; that line (where a review puts its text, score and pictures) is returned,
	 * else null.
	 */
	@SuppressWarnings("unchecked")
	public synchronized Map<String, Object> orderTo(Map<String, Object> order, String status) {
		String text = orderStatusText(status);
		order.put("orderStatus", status);
		order.put("orderStatusInfo", text);
		order.put("orderStatusStr", text);
		notice((String) order.get("createUserId"), "ORDER", "您的订单" + order.get("orderNum") + "：" + text, null);
		if (!TIME_LINE.contains(status)) {
			return null;
		}
		Map<String, Object> line = record("orderStatus", status, "createTime", System.currentTimeMillis(), "content", "",
				"score", 0, "pictures", new ArrayList<Object>());
		((List<Object>) order.get("orderLines")).add(line);
		return line;
	}

	/**
	 * What the payment service's notice does once an order is paid (payType: 支付宝 or 微信支付): a
	 * shop's order waits to be used, a car order to be taken by a washer, a payment at the spot is done.
	 */
	public synchronized void orderPaid(Map<String, Object> order, String payType) {
		int type = ((Number) order.get("productType")).intValue();
		order.put("payTypeStr", payType);
		orderTo(order, type == -99 ? "FINISH" : type == 0 ? "WAIT_USE" : "SENDING_ORDER");
	}

	// Business side (orders, statistics, cash): visits of a shop's pages, bank cards, cash requests.
	/** 访问: each look at a company's page or one of its products: companyId, visitorId, time. */
	final List<Map<String, Object>> visits = new ArrayList<Map<String, Object>>();
	/** 银行卡: BankCardResponse's keys (id, bankCardNo, registerBank) with registerName and companyId. */
	final List<Map<String, Object>> bankCards = new ArrayList<Map<String, Object>>();
	/** 提现: each cash request against a company's income: companyId, bankCardId, cashFee, createTime. */
	final List<Map<String, Object>> cashApplies = new ArrayList<Map<String, Object>>();

	/**
	 * A look at a company's page or at one of its products, counted by the statistics; visitorId is
	 * the visitor's user id, null for one not logged in.
	 */
	public synchronized void visit(String companyId, String visitorId) {
		visits.add(record("companyId", companyId, "visitorId", visitorId, "time", System.currentTimeMillis()));
	}

	String newId() {
		return String.valueOf(++lastId);
	}

	String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	Map<String, Object> userByToken(String token) {
		return token == null ? null : find(users, "token", token);
	}

	/** The company the user (a record with its id) applied for and owns; null when none. */
	public synchronized Map<String, Object> companyOf(Map<String, Object> user) {
		return find(companies, "applyUserId", String.valueOf(user.get("id")));
	}

	/** The company's products, oldest first. */
	public synchronized List<Map<String, Object>> productsOf(String companyId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> product : products) {
			if (companyId.equals(product.get("companyId"))) {
				list.add(product);
			}
		}
		return list;
	}

	static Map<String, Object> find(List<Map<String, Object>> records, String key, String value) {
		for (Map<String, Object> record : records) {
			if (value.equals(String.valueOf(record.get(key)))) {
				return record;
			}
		}
		return null;
	}

	/** A new random six-digit code for the phone, sent to its outbox. */
	void sendCaptcha(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		captchas.put(phone, code);
		outbox.put(phone, code);
	}

	/** Uses up the phone's code; false when it doesn't match. */
	boolean takeCaptcha(String phone, String code) {
		if (code == null || !code.equals(captchas.get(phone))) {
			return false;
		}
		captchas.remove(phone);
		return true;
	}

	/** The last code sent to the phone, as its owner would read it. */
	public synchronized String lastSms(String phone) {
		return outbox.get(phone);
	}

	/** Tells a user of something (a comment, a like, a shop's movement, an order); unread until listed. */
	public synchronized void notice(String userId, String type, String content, String senderId) {
		notices.add(record("id", Long.valueOf(newId()), "userId", userId, "type", type, "content", content,
				"time", System.currentTimeMillis(), "senderId", senderId, "read", false));
	}

	/** What others may see of a user: no phone, no token. */
	Map<String, Object> brief(String userId) {
		Map<String, Object> user = userId == null ? null : find(users, "id", userId);
		return user == null ? null : record("id", user.get("id"), "userId", user.get("userId"), "nickname",
				user.get("nickname"), "headImage", user.get("headImage"));
	}

	// 会员圈: a company's circle hangs off its record: "vipCircleName", "members" and "recommendVips"
	// (user ids, in the order they came), "dynamics" (DynamicResponse keys, with "upvoters" for the count).
	/** 评论: comments (EvaluationResponse keys, with praiseType, targetId and answerItems), oldest first. */
	final List<Map<String, Object>> praises = new ArrayList<Map<String, Object>>();

	/** The company's circle list under key (members, recommendVips, dynamics), made on first use. */
	@SuppressWarnings("unchecked")
	<T> List<T> circle(Map<String, Object> company, String key) {
		if (!company.containsKey(key)) {
			company.put(key, new ArrayList<T>());
		}
		return (List<T>) company.get(key);
	}

	Map<String, Object> company(String companyId) {
		Map<String, Object> company = companyId == null ? null : find(companies, "id", companyId);
		if (company == null) {
			throw new StandInServer.ApiError(400, "商家不存在");
		}
		return company;
	}

	/** A user joins the company's member circle, once. */
	public synchronized void join(String companyId, String userId) {
		List<String> members = circle(company(companyId), "members");
		if (!members.contains(userId)) {
			members.add(userId);
		}
	}

	/** The company recommends one of its circle's members as a VIP. */
	public synchronized void recommend(String companyId, String userId) {
		Map<String, Object> company = company(companyId);
		List<String> vips = circle(company, "recommendVips");
		if (!circle(company, "members").contains(userId)) {
			throw new StandInServer.ApiError(400, "该用户不是会员");
		}
		if (!vips.contains(userId)) {
			vips.add(userId);
		}
	}

	/** The company posts a dynamic to its circle; pictures are the ids of uploaded pictures, comma-joined. */
	public synchronized Map<String, Object> postDynamic(String companyId, String title, String content, String dynamicCate,
			int isTop, String pictures) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (String id : pictures == null || pictures.isEmpty() ? new String[0] : pictures.split(",")) {
			found.add(picture(id));
		}
		Map<String, Object> dynamic = record("id", newId(), "companyId", companyId, "title", title, "content", content,
				"dynamicCate", dynamicCate, "isTop", isTop, "visitCount", 0, "createTime", System.currentTimeMillis(),
				"pictures", found, "upvoters", new ArrayList<String>());
		circle(company(companyId), "dynamics").add(dynamic);
		return dynamic;
	}

	/** An uploaded picture by its id; an unknown id is refused. */
	Map<String, Object> picture(String id) {
		Map<String, Object> picture = ImageApi.picture(this, id.trim());
		if (picture == null) {
			throw new StandInServer.ApiError(400, "图片不存在");
		}
		return picture;
	}

	// 商家主页 (shop and product pages): upvotes of products; looks at a company are the visits above.
	/** 点赞: each product's upvotes (userId, time), oldest first, by product id. */
	final Map<String, List<Map<String, Object>>> upvotes = new HashMap<String, List<Map<String, Object>>>();

	// The start: the app's versions with their files, and each user's push token.
	/** 版本: each release of the app (versionCode, content, forced, name, file), oldest first. */
	final List<Map<String, Object>> releases = new ArrayList<Map<String, Object>>();
	/** Each user's XG push token, by user id. */
	final Map<String, String> pushTokens = new HashMap<String, String>();

	/** Publishes a version of the app; a forced one must be installed before the app is used again. Its file is served under /download/. */
	public synchronized void release(int versionCode, String content, boolean forced, byte[] apk) {
		releases.add(record("versionCode", versionCode, "content", content, "forced", forced, "name", "yckx-" + versionCode + ".apk",
				"file", apk));
	}

	/** Takes a version back, with its file. */
	public synchronized void withdraw(int versionCode) {
		releases.remove(find(releases, "versionCode", String.valueOf(versionCode)));
	}

	/** The push token the user's phone uploaded last; null when none. */
	public synchronized String pushToken(String userId) {
		return pushTokens.get(userId);
	}

	static Map<String, Object> record(Object... keysAndValues) {
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			record.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return record;
	}
}
