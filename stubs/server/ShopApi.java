// Stand-in for the app's backend (api.service.example), which can't be had here.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.StandInServer.ApiError;
import server.StandInServer.Call;
import server.StandInServer.Endpoint;

/**
 * A shop's and its products' pages: the details (each look a visit), visitors, products by class
 * or key, upvotes, comments and the shop's answers, reviews with scores, the staff to contact and
 * following the shop's member circle; the logged-in business's own product list, deleting a
 * product, and the shop's pictures.
 */
class ShopApi {
	/** Page sizes: visitors, products (ProductShowAllActivity), own products (ProductManagerActivity), upvoters, reviews, staff. */
	static final int VISITORS = 5, PRODUCTS = 10, MY_PRODUCTS = 15, UPVOTES = 20, REVIEWS = 10, STAFF = 20;

	static void register(final StandInServer server) {
		final Data data = server.data;
		// 商家详情: a logged-in user's look also makes them a visitor.
		server.on("GET", "/company/detail", new Endpoint() {
			public Object handle(Call call) {
				return detail(data, call.need("companyId"), String.valueOf(call.user.get("id")));
			}
		});
		server.onOpen("GET", "/visitor/company-detail", new Endpoint() {
			public Object handle(Call call) {
				return detail(data, call.need("companyId"), null);
			}
		});
		// The users who looked at the company, the latest look first.
		server.onOpen("GET", "/visitor/visitors", new Endpoint() {
			public Object handle(Call call) {
				String companyId = call.need("companyId");
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
				Set<Object> seen = new HashSet<Object>();
				for (int i = data.visits.size() - 1; i >= 0; i--) {
					Map<String, Object> visit = data.visits.get(i);
					Object visitor = visit.get("visitorId");
					if (companyId.equals(visit.get("companyId")) && visitor != null && seen.add(visitor)) {
						all.add(Data.record("userId", visitor, "time", visit.get("time")));
					}
				}
				return people(data, VipCircleApi.page(all, call, VISITORS));
			}
		});
		// The users who upvoted a product, the latest first.
		server.onOpen("GET", "/visitor/upvote-list", new Endpoint() {
			public Object handle(Call call) {
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(upvotes(data, call.need("targetId")));
				Collections.reverse(all);
				return people(data, VipCircleApi.page(all, call, UPVOTES));
			}
		});
		// A company's shop products (its car services come with its details), of one class and with a key in the name when asked.
		server.onOpen("GET", "/visitor/products-company", new Endpoint() {
			public Object handle(Call call) {
				String cateId = call.get("cateId"), key = call.get("key");
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> product : data.productsOf(data.company(call.need("companyId")).get("id").toString())) {
					if ("0".equals(product.get("type")) && (cateId == null || cateId.equals(product.get("cateId")))
							&& (key == null || String.valueOf(product.get("name")).contains(key))) {
						all.add(product);
					}
				}
				return Data.record("list", VipCircleApi.page(all, call, PRODUCTS), "totalCount", all.size());
			}
		});
		// 产品详情; each look counts as a visit.
		server.onOpen("GET", "/visitor/products-detail", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> product = product(data, call.need("productsId"));
				product.put("visitCount", ((Number) product.get("visitCount")).intValue() + 1);
				return product;
			}
		});
		server.on("GET", "/products/company", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> company = ProductApi.company(data, call);
				return VipCircleApi.page(data.productsOf((String) company.get("id")), call, MY_PRODUCTS);
			}
		});
		server.on("GET", "/products/delete", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> product = mine(data, call, call.need("productsId"));
				data.products.remove(product);
				data.upvotes.remove(product.get("id"));
				return Data.record();
			}
		});
		// 点赞 a product: each user's counts once.
		server.on("GET", "/products/upvote", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> product = product(data, call.need("productsId"));
				List<Map<String, Object>> upvotes = upvotes(data, (String) product.get("id"));
				String me = String.valueOf(call.user.get("id"));
				if (Data.find(upvotes, "userId", me) != null) {
					throw new ApiError(400, "您已经赞过了");
				}
				upvotes.add(Data.record("userId", me, "time", System.currentTimeMillis()));
				product.put("upvoteCount", upvotes.size());
				tell(data, (String) product.get("companyId"), "LIKE", "赞了你的产品: " + product.get("name"), me);
				return Data.record();
			}
		});
		// 评论 a product or a company.
		server.on("POST", "/products/praise", new Endpoint() {
			public Object handle(Call call) {
				String target = call.need("targetId");
				Map<String, Object> product = Data.find(data.products, "id", target);
				String companyId = product != null ? (String) product.get("companyId") : (String) data.company(target).get("id");
				String content = call.need("content");
				String me = String.valueOf(call.user.get("id"));
				Map<String, Object> praise = Data.record("praiseId", data.newId(), "praiseType", product != null ? "producuts"
						: "company", "targetId", target, "userId", me, "content", content, "score",
						call.get("score") == null ? 0 : Integer.parseInt(call.get("score")), "createTime",
						System.currentTimeMillis(), "pictures", new ArrayList<Object>(), "answerItems", new ArrayList<Object>());
				data.praises.add(praise);
				tell(data, companyId, "COMMENT", "评论了你的店: " + content, me);
				return praise;
			}
		});
		// The business answers a comment on its shop or one of its products.
		server.on("GET", "/company/praise-answer", new Endpoint() {
			@SuppressWarnings("unchecked")
			public Object handle(Call call) {
				Map<String, Object> praise = Data.find(data.praises, "praiseId", call.need("praiseId"));
				String companyId = String.valueOf(ProductApi.company(data, call).get("id"));
				Map<String, Object> product = praise == null ? null : Data.find(data.products, "id", (String) praise.get("targetId"));
				if (praise == null || !companyId.equals(product == null ? praise.get("targetId") : product.get("companyId"))) {
					throw new ApiError(404, "评论不存在");
				}
				String answer = call.need("answer");
				((List<Object>) praise.get("answerItems")).add(Data.record("content", answer, "userId", call.user.get("id"),
						"createTime", System.currentTimeMillis()));
				data.notice((String) praise.get("userId"), "COMMENT", "商家回复了你的评论: " + answer, String.valueOf(call.user.get("id")));
				return Data.record();
			}
		});
		// Reviews with scores of a company's, a product's or a washer's finished orders.
		server.onOpen("GET", "/visitor/praise-score-list", new Endpoint() {
			public Object handle(Call call) {
				return VipCircleApi.page(reviews(data, call.need("praiseType"), call.need("targetId")), call, REVIEWS);
			}
		});
		// 关注 (flag 1) joins the company's member circle, 取消关注 (flag 0) leaves it.
		server.on("GET", "/company/join", new Endpoint() {
			public Object handle(Call call) {
				String companyId = call.need("companyId");
				String me = String.valueOf(call.user.get("id"));
				if ("1".equals(call.need("flag"))) {
					data.join(companyId, me);
				} else {
					Map<String, Object> company = data.company(companyId);
					data.<String>circle(company, "members").remove(me);
					data.<String>circle(company, "recommendVips").remove(me);
				}
				return Data.record();
			}
		});
		// The staff a company shows on its page, to chat with.
		server.onOpen("GET", "/visitor/company-employee-list", new Endpoint() {
			public Object handle(Call call) {
				Object companyId = data.company(call.need("companyId")).get("id");
				List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> employee : data.employees) {
					if (companyId.equals(employee.get("companyId")) && "1".equals(employee.get("showInCompany"))) {
						shown.add(StaffApi.view(data, employee));
					}
				}
				return VipCircleApi.page(shown, call, STAFF);
			}
		});
		// The shop's pictures and, of them, the focus ones (the banner), by comma-joined ids.
		server.on("GET", "/company/pictures", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> company = ProductApi.company(data, call);
				company.put("pictures", pictures(data, call.get("pictureIds")));
				company.put("focusPictures", pictures(data, call.get("focusIds")));
				// the shop's logo: its first focus picture, else its first picture
				List<?> shown = ((List<?>) company.get("focusPictures")).isEmpty() ? (List<?>) company.get("pictures")
						: (List<?>) company.get("focusPictures");
				company.put("logoImgPath", shown.isEmpty() ? null : ((Map<?, ?>) shown.get(0)).get("path"));
				return Data.record("pictures", company.get("pictures"), "focusPictures", company.get("focusPictures"),
						"logoImgPath", company.get("logoImgPath"));
			}
		});
	}

	/** CompanyDetailResponse: the company, its circle as the user sees it, its classes, car services and order reviews. */
	static Map<String, Object> detail(Data data, String companyId, String userId) {
		Map<String, Object> company = data.company(companyId);
		company.put("visitCount", company.containsKey("visitCount") ? ((Number) company.get("visitCount")).intValue() + 1 : 1);
		if (userId == null || !userId.equals(company.get("applyUserId"))) {
			data.visit(companyId, userId);
		}
		return view(data, company, userId);
	}

	/** The company as CompanyDetailResponse names it, for the user (null: one not logged in); looking counts nothing. */
	static Map<String, Object> view(Data data, Map<String, Object> company, String userId) {
		String companyId = (String) company.get("id");
		Map<String, Object> view = Data.record();
		view.putAll(company);
		for (String key : new String[]{"members", "recommendVips", "dynamics", "businessLicense", "bossIdCard"}) {
			view.remove(key);
		}
		view.put("hasLicense", company.get("businessLicense") == null ? "0" : "1");
		for (String key : new String[]{"hasSecurityService", "openCurrentPay"}) {
			if (!view.containsKey(key)) {
				view.put(key, "0");
			}
		}
		List<String> members = data.circle(company, "members");
		view.put("vipCircleMembersCount", members.size());
		view.put("vipCircleHasJoin", members.contains(userId) ? 1 : 0);
		List<Object> cars = new ArrayList<Object>();
		for (Map<String, Object> product : data.productsOf(companyId)) {
			if (!"0".equals(product.get("type"))) {
				cars.add(product);
			}
		}
		view.put("carServiceProducts", cars);
		List<Object> cates = new ArrayList<Object>();
		for (Map<String, Object> cate : data.productCates) {
			if (companyId.equals(cate.get("companyId"))) {
				cates.add(cate);
			}
		}
		view.put("cates", cates);
		List<Map<String, Object>> reviews = reviews(data, "company", companyId);
		int total = 0;
		for (Map<String, Object> review : reviews) {
			total += ((Number) review.get("score")).intValue();
		}
		view.put("totalOrderPraiseCount", reviews.size());
		view.put("avgOrderPraiseScore", reviews.isEmpty() ? 0 : (float) total / reviews.size());
		for (Map<String, Object> dynamic : data.<Map<String, Object>>circle(company, "dynamics")) {
			if ("open".equals(dynamic.get("dynamicCate"))) {
				view.put("lastestOpen", Data.record("content", dynamic.get("content")));
			}
		}
		return view;
	}

	/** The reviews (the COMMENTED line) of finished orders of a company, a product or a washer, newest first. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> reviews(Data data, String praiseType, String targetId) {
		String key = "company".equals(praiseType) ? "companyId" : "producuts".equals(praiseType) ? "productId" : "washerId";
		List<Map<String, Object>> reviews = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> order : data.orders) {
			if (!targetId.equals(String.valueOf(order.get(key)))) {
				continue;
			}
			for (Map<String, Object> line : (List<Map<String, Object>>) order.get("orderLines")) {
				if ("COMMENTED".equals(line.get("orderStatus"))) {
					Map<String, Object> user = data.brief(String.valueOf(order.get("createUserId")));
					reviews.add(0, Data.record("praiseId", String.valueOf(order.get("orderId")), "userId", order.get("createUserId"),
							"nickname", user.get("nickname"), "headImage", user.get("headImage"), "content", line.get("content"),
							"score", line.get("score"), "createTime", line.get("createTime"), "timeAgo",
							VipCircleApi.timeAgo((Long) line.get("createTime")), "pictures", line.get("pictures"),
							"answerItems", new ArrayList<Object>()));
				}
			}
		}
		return reviews;
	}

	/** LBSVisitor rows for records naming a userId and a time. */
	static List<Object> people(Data data, List<Map<String, Object>> records) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> record : records) {
			Map<String, Object> user = Data.find(data.users, "id", (String) record.get("userId"));
			list.add(Data.record("userId", user.get("id"), "headImage", user.get("headImage"), "nickname", user.get("nickname"),
					"signature", user.get("signature"), "gender", user.get("gender"), "timeAgo",
					VipCircleApi.timeAgo((Long) record.get("time"))));
		}
		return list;
	}

	static List<Map<String, Object>> upvotes(Data data, String productId) {
		if (!data.upvotes.containsKey(productId)) {
			data.upvotes.put(productId, new ArrayList<Map<String, Object>>());
		}
		return data.upvotes.get(productId);
	}

	static Map<String, Object> product(Data data, String id) {
		Map<String, Object> product = Data.find(data.products, "id", id);
		if (product == null) {
			throw new ApiError(404, "产品不存在");
		}
		return product;
	}

	/** A product of the logged-in business's. */
	static Map<String, Object> mine(Data data, Call call, String id) {
		Map<String, Object> product = product(data, id);
		if (!ProductApi.company(data, call).get("id").equals(product.get("companyId"))) {
			throw new ApiError(404, "产品不存在");
		}
		return product;
	}

	static List<Map<String, Object>> pictures(Data data, String ids) {
		List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
		for (String id : ids == null ? new String[0] : ids.split(",")) {
			if (id.trim().length() > 0) {
				pictures.add(data.picture(id));
			}
		}
		return pictures;
	}

	/** Tells the company's owner of something a user did, unless the owner did it. */
	static void tell(Data data, String companyId, String type, String content, String senderId) {
		String owner = String.valueOf(data.company(companyId).get("applyUserId"));
		if (!owner.equals(senderId)) {
			data.notice(owner, type, content, senderId);
		}
	}
}
