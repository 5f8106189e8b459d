// Stand-in for the app's backend (api.service.example), which can't be had here.
package server;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Call;
import server.StandInServer.Endpoint;

/**
 * The user's orders: placing one on a product or paying a shop at the spot, prepay data for
 * Alipay and WeChat (the payment itself happens there, never here), lists and details, cancelling,
 * refunds and reviews.
 */
class OrderApi {
	static final int PAGE_SIZE = 10;
	/** Signs Alipay's order text; the key is made once per run. */
	private static KeyPair alipayKeys;
	/** The key WeChat's pay signature is made with. */
	private static final String WX_KEY = Long.toHexString(Double.doubleToLongBits(Math.random()));

	static void register(final StandInServer server) {
		final Data data = server.data;
		// A product's order: the price is the product's discount price times the count; a car order names one of the user's cars.
		server.on("POST", "/order/placeOrder", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> product = Data.find(data.products, "id", call.need("productId"));
				if (product == null) {
					throw new ApiError(404, "产品不存在");
				}
				if (!product.get("companyId").equals(call.need("companyId"))) {
					throw new ApiError(400, "产品不属于该商家");
				}
				int count = Integer.parseInt(call.need("productNum"));
				if (count < 1) {
					throw new ApiError(400, "数量有误");
				}
				Map<String, Object> order = newOrder(data, call, Data.find(data.companies, "id", (String) product.get("companyId")));
				List<?> pictures = (List<?>) product.get("pictures");
				order.put("productId", product.get("id"));
				order.put("productName", product.get("name"));
				order.put("productsName", product.get("name"));
				order.put("productNum", count);
				order.put("productsNum", count);
				order.put("productType", Integer.parseInt((String) product.get("type")));
				order.put("porductsPictures", pictures);
				order.put("productImagePath", pictures.isEmpty() ? "" : ((Map<?, ?>) pictures.get(0)).get("path"));
				prices(order, count * ((Number) product.get("discountPrice")).doubleValue(), count * ((Number) product.get("price")).doubleValue());
				if (call.get("userCarId") != null) {
					Map<String, Object> car = Data.find(GarageApi.of(data.cars, call.user), "id", call.get("userCarId"));
					if (car == null) {
						throw new ApiError(404, "车辆不存在");
					}
					order.put("userCarId", car.get("id"));
					order.put("carInfo", car.get("carPlate") + " " + car.get("brandName"));
					order.put("carDesc", order.get("carInfo"));
					order.put("carAddressInfo", call.need("carAddressInfo"));
				}
				data.orders.add(order);
				return Data.record("orderId", String.valueOf(order.get("orderId")));
			}
		});
		// Paying a shop at the spot: the amount (after the shop's discount) comes in fen, e.g. "8,500" for 85 yuan.
		server.on("POST", "/order/placeSencepayOrder", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> company = Data.find(data.companies, "id", call.need("companyId"));
				if (company == null) {
					throw new ApiError(404, "商家不存在");
				}
				Map<String, Object> order = newOrder(data, call, company);
				order.put("productName", "当面付");
				order.put("productsName", "当面付");
				order.put("productNum", 1);
				order.put("productsNum", 1);
				order.put("productType", -99);
				prices(order, fen(call.need("orderPrice")), fen(call.need("orderPriceTotal")));
				data.orders.add(order);
				return order;
			}
		});
		server.on("POST", "/order/zfbPayOrder/", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> order = unpaid(data, call);
				String content = "partner=\"2088000000000000\"&seller_id=\"pay@service.example\"&out_trade_no=\"" + order.get("orderNum")
						+ "\"&subject=\"" + order.get("productName") + "\"&body=\"" + order.get("companyName") + "\"&total_fee=\""
						+ order.get("orderPrice") + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
				return Data.record("signContent", content, "sign", rsaSign(content));
			}
		});
		server.on("GET", "/order/wxprePayOrder/", new Endpoint() {
			public Object handle(Call call) {
				unpaid(data, call);
				Map<String, Object> prepay = Data.record("appid", "wx0000000000000000", "noncestr", data.newToken(), "package",
						"Sign=WXPay", "partnerid", "1900000000", "prepayid", "wx" + data.newToken(), "timestamp",
						String.valueOf(System.currentTimeMillis() / 1000));
				StringBuilder text = new StringBuilder();
				for (String key : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) {
					text.append(key).append('=').append(prepay.get(key)).append('&');
				}
				prepay.put("sign", md5(text.append("key=").append(WX_KEY).toString()).toUpperCase());
				return prepay;
			}
		});
		// The user's orders of a status ("ALL" or none: every one), newest first, a page of ten from pageIndex 0.
		server.on("POST", "/users/user-normal-orders", new Endpoint() {
			public Object handle(Call call) {
				return list(data, call, true);
			}
		});
		server.on("POST", "/users/user-notnormal-orders", new Endpoint() {
			public Object handle(Call call) {
				return list(data, call, false);
			}
		});
		server.on("POST", "/users/user-normal-order-detail", new Endpoint() {
			public Object handle(Call call) {
				return mine(data, call, call.need("orderId"));
			}
		});
		server.on("POST", "/users/user-notnormal-order-detail", new Endpoint() {
			public Object handle(Call call) {
				return mine(data, call, call.need("orderId"));
			}
		});
		// Cancelling an unpaid order voids it.
		server.on("POST", "/order/owenrInvaildOrder", new Endpoint() {
			public Object handle(Call call) {
				return close(data, call, "INVALID", "只能取消待付款的订单", "OBLIGATION");
			}
		});
		// A paid car order no washer has set out for yet is cancelled; its money goes back once the washer agrees.
		server.on("POST", "/order/owenrCancleOrder", new Endpoint() {
			public Object handle(Call call) {
				return close(data, call, "CANCLE", "订单当前不能取消", "SENDING_ORDER", "ACCEPTED_ORDER");
			}
		});
		server.on("POST", "/users/refund", new Endpoint() {
			public Object handle(Call call) {
				return close(data, call, "REFUNDING", "订单当前不能退款", "WAIT_USE", "SENDING_ORDER");
			}
		});
		// Reviewing a finished order (score 1-5, text, uploaded pictures by comma ids); the product's score counts it.
		server.on("POST", "/order/praise", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> order = mine(data, call, call.need("targetId"));
				if (!"WAIT_COMMENT".equals(order.get("orderStatus"))) {
					throw new ApiError(400, "订单当前不能评价");
				}
				int score = Integer.parseInt(call.need("score"));
				if (score < 1 || score > 5) {
					throw new ApiError(400, "评分有误");
				}
				String content = call.need("content");
				List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
				for (String id : call.get("pictures") == null ? new String[0] : call.get("pictures").split(",")) {
					if (id.trim().length() > 0) {
						Map<String, Object> picture = ImageApi.picture(data, id.trim());
						if (picture == null) {
							throw new ApiError(400, "图片不存在");
						}
						pictures.add(picture);
					}
				}
				Map<String, Object> line = data.orderTo(order, "COMMENTED");
				line.put("content", content);
				line.put("score", score);
				line.put("pictures", pictures);
				Map<String, Object> product = Data.find(data.products, "id", String.valueOf(order.get("productId")));
				if (product != null) {
					int count = ((Number) product.get("totalOrderPraiseCount")).intValue() + 1;
					int total = ((Number) product.get("totalScoreCount")).intValue() + score;
					product.put("totalOrderPraiseCount", count);
					product.put("totalScoreCount", total);
					product.put("avgOrderPraiseScore", (float) total / count);
				}
				return order;
			}
		});
	}

	/** An unpaid order of the logged-in user at the company, with the buyer's part filled in. */
	static Map<String, Object> newOrder(Data data, Call call, Map<String, Object> company) {
		long now = System.currentTimeMillis();
		int id = Integer.parseInt(data.newId());
		String phone = call.get("reservePhone") == null ? (String) call.user.get("phone") : call.get("reservePhone");
		return Data.record("orderId", id, "orderNum", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + id,
				"orderStatus", "OBLIGATION", "orderStatusInfo", Data.orderStatusText("OBLIGATION"), "orderStatusStr",
				Data.orderStatusText("OBLIGATION"), "companyId", company.get("id"), "companyName", company.get("name"),
				"productId", "", "productImagePath", "", "porductsPictures", new ArrayList<Object>(),
				"createUserId", call.user.get("id"), "createUserName", call.user.get("nickname"), "createUserPhone", phone,
				"userPhone", phone, "carInfo", "", "carDesc", "", "carAddressInfo", "", "message",
				call.get("message") == null ? "" : call.get("message"), "orderCreateTime", now, "createTime",
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now)), "payTypeStr", "", "verificationCode",
				String.format("%012d", (long) (Math.random() * 1e12)), "washerId", 0, "washerName", "", "washerPhone", "",
				"refundReason", "", "refundCreateTime", 0L, "refundFinishTime", 0L, "orderLines", new ArrayList<Object>());
	}

	/** What is paid and what it would cost without the discount, in yuan to the fen. */
	static void prices(Map<String, Object> order, double price, double total) {
		price = Math.round(price * 100) / 100.0;
		total = Math.round(total * 100) / 100.0;
		order.put("orderPrice", price);
		order.put("orderPriceTotal", total);
		order.put("preferentialPrice", Math.round((total - price) * 100) / 100.0);
	}

	static double fen(String text) {
		try {
			double yuan = Double.parseDouble(text) / 100;
			if (yuan > 0) {
				return yuan;
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new ApiError(400, "金额有误");
	}

	/** The logged-in user's order; another user's is not found either. */
	static Map<String, Object> mine(Data data, Call call, String orderId) {
		Map<String, Object> order = data.order(orderId);
		if (order == null || !order.get("createUserId").equals(call.user.get("id"))) {
			throw new ApiError(404, "订单不存在");
		}
		return order;
	}

	/** The user's order named in the path, while it waits to be paid. */
	static Map<String, Object> unpaid(Data data, Call call) {
		Map<String, Object> order = mine(data, call, call.need("pathId"));
		if (!"OBLIGATION".equals(order.get("orderStatus"))) {
			throw new ApiError(400, "订单不是待付款状态");
		}
		return order;
	}

	/** Ends the user's order in one of the statuses it may be ended from, keeping the reason. */
	static Map<String, Object> close(Data data, Call call, String status, String refused, String... from) {
		Map<String, Object> order = mine(data, call, call.need("orderId"));
		if (!Arrays.asList(from).contains(order.get("orderStatus"))) {
			throw new ApiError(400, refused);
		}
		order.put("refundReason", call.need("reason"));
		order.put("refundCreateTime", System.currentTimeMillis());
		data.orderTo(order, status);
		return order;
	}

	/** A page of the user's shop orders (normal and at the spot) or car orders. */
	static List<Map<String, Object>> list(Data data, Call call, boolean normal) {
		String status = call.get("orderStatus");
		int page = Integer.parseInt(call.need("pageIndex"));
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (int i = data.orders.size() - 1; i >= 0; i--) {
			Map<String, Object> order = data.orders.get(i);
			int type = ((Number) order.get("productType")).intValue();
			if (order.get("createUserId").equals(call.user.get("id")) && normal == (type == 0 || type == -99)
					&& (status == null || "ALL".equals(status) || status.equals(order.get("orderStatus")))) {
				mine.add(order);
			}
		}
		return new ArrayList<Map<String, Object>>(mine.subList(Math.min(page * PAGE_SIZE, mine.size()),
				Math.min((page + 1) * PAGE_SIZE, mine.size())));
	}

	static synchronized String rsaSign(String text) {
		try {
			if (alipayKeys == null) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024);
				alipayKeys = generator.generateKeyPair();
			}
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(alipayKeys.getPrivate());
			signature.update(text.getBytes("UTF-8"));
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
