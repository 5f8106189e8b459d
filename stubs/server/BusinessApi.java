// Stand-in for the app's backend (api.service.example), which can't be had here.
package server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.StandInServer.ApiError;
import server.StandInServer.Call;
import server.StandInServer.Endpoint;

/**
 * The business side of the orders: the company's orders by status, verifying a customer's code,
 * statistics computed from the stored orders and visits, the income, bank cards and cash requests.
 * The company is the logged-in user's.
 */
class BusinessApi {
	/** Fragment_OrderManager's page size. */
	static final int PAGE_SIZE = 15;
	/** Orders not paid (or voided unpaid): none of the figures counts them. */
	static final List<String> UNPAID = Arrays.asList("OBLIGATION", "PRE_PAY", "INVALID");
	/** Orders used or served: their price is the company's income. */
	static final List<String> EARNED = Arrays.asList("USED", "WAIT_COMMENT", "COMMENTED", "FINISH");
	static final List<String> PAGES = Arrays.asList("statis-income", "statis-order", "statis-visitor");
	/** The keys of CompanyMainResponse the company record holds. */
	static final String[] MAIN = {"id", "name", "address", "description", "telPhone", "bossPhone", "logoImgPath", "pictures",
			"focusPictures", "startTime", "endTime", "openCurrentPay", "openCurrentPayDiscount", "parkPriceInfo", "totalParks",
			"usefulParksCount", "type"};

	static void register(final StandInServer server) {
		final Data data = server.data;
		// The company's orders of a status (none: every one), newest first, a page from page 0.
		server.on("GET", "/company/order-list", new Endpoint() {
			public Object handle(Call call) {
				Object companyId = ProductApi.company(data, call).get("id");
				String status = call.get("orderStatus");
				int page = Integer.parseInt(call.need("page"));
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (int i = data.orders.size() - 1; i >= 0; i--) {
					Map<String, Object> order = data.orders.get(i);
					// FINISH stands for the business's finished orders: reviewed ones as well
					if (companyId.equals(order.get("companyId")) && (status == null || status.equals(order.get("orderStatus"))
							|| "FINISH".equals(status) && "COMMENTED".equals(order.get("orderStatus")))) {
						list.add(order);
					}
				}
				return new ArrayList<Map<String, Object>>(list.subList(Math.min(page * PAGE_SIZE, list.size()),
						Math.min((page + 1) * PAGE_SIZE, list.size())));
			}
		});
		// A customer's code: the company's order waiting to be used is used (its buyer may review it).
		server.on("GET", "/company/verification-code", new Endpoint() {
			public Object handle(Call call) {
				Object companyId = ProductApi.company(data, call).get("id");
				String code = call.need("verificationCode").trim();
				for (Map<String, Object> order : data.orders) {
					if (companyId.equals(order.get("companyId")) && code.equals(order.get("verificationCode"))) {
						if (!"WAIT_USE".equals(order.get("orderStatus"))) {
							throw new ApiError(400, "订单不是待使用状态");
						}
						order.put("verifyTime", System.currentTimeMillis());
						data.orderTo(order, "WAIT_COMMENT");
						return order;
					}
				}
				throw new ApiError(404, "核销码无效");
			}
		});
		server.on("GET", "/company/data-statistics", new Endpoint() {
			public Object handle(Call call) {
				if (!PAGES.contains(call.get("pageType"))) {
					throw new ApiError(400, "统计类型有误");
				}
				return statistics(data, ProductApi.company(data, call));
			}
		});
		// The company with its balance and the day's figures.
		server.on("GET", "/company/manage-index", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> company = ProductApi.company(data, call);
				Map<String, Object> main = new LinkedHashMap<String, Object>();
				for (String key : MAIN) {
					if (company.containsKey(key)) {
						main.put(key, company.get(key));
					}
				}
				// never set is off (PaySpotActivity reads it)
				if (!main.containsKey("openCurrentPay")) {
					main.put("openCurrentPay", "0");
				}
				Map<String, Object> figures = statistics(data, company);
				main.put("amount", balance(data, company));
				main.put("todayVisitorCount", figures.get("todayUvCount"));
				main.put("yestodayVerifiCount", String.valueOf(figures.get("yesterDayVeriOrderCount")));
				main.put("sevenDayOrderCounts", String.valueOf(figures.get("sevenOrderCount")));
				return main;
			}
		});
		server.on("GET", "/company/bankcard-list", new Endpoint() {
			public Object handle(Call call) {
				Object companyId = ProductApi.company(data, call).get("id");
				List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> card : data.bankCards) {
					if (companyId.equals(card.get("companyId"))) {
						cards.add(card);
					}
				}
				return cards;
			}
		});
		server.on("POST", "/company/add-bankcard", new Endpoint() {
			public Object handle(Call call) {
				Object companyId = ProductApi.company(data, call).get("id");
				String number = call.need("bankCardNo").trim();
				if (!number.matches("\\d{16,19}")) {
					throw new ApiError(400, "银行卡号有误");
				}
				for (Map<String, Object> card : data.bankCards) {
					if (companyId.equals(card.get("companyId")) && number.equals(card.get("bankCardNo"))) {
						throw new ApiError(400, "该银行卡已添加");
					}
				}
				Map<String, Object> card = Data.record("id", data.newId(), "bankCardNo", number, "registerBank",
						call.need("registerBank").trim(), "registerName", call.need("registerName").trim(), "companyId", companyId);
				data.bankCards.add(card);
				return card;
			}
		});
		// A request to pay out part of the balance to one of the company's cards.
		server.on("POST", "/company/cash-apply", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> company = ProductApi.company(data, call);
				Map<String, Object> card = Data.find(data.bankCards, "id", call.need("bankCardId"));
				if (card == null || !company.get("id").equals(card.get("companyId"))) {
					throw new ApiError(404, "银行卡不存在");
				}
				double fee;
				try {
					fee = yuan(Double.parseDouble(call.need("cashFee")));
				} catch (NumberFormatException e) {
					fee = 0;
				}
				if (!(fee > 0)) {
					throw new ApiError(400, "金额有误");
				}
				if (fee > balance(data, company)) {
					throw new ApiError(400, "余额不足");
				}
				Map<String, Object> apply = Data.record("id", data.newId(), "companyId", company.get("id"), "bankCardId",
						card.get("id"), "cashFee", fee, "createTime", System.currentTimeMillis());
				data.cashApplies.add(apply);
				return apply;
			}
		});
	}

	/** The income of the company's used and served orders less what it asked to be paid out. */
	static double balance(Data data, Map<String, Object> company) {
		double balance = 0;
		for (Map<String, Object> order : data.orders) {
			if (company.get("id").equals(order.get("companyId")) && EARNED.contains(order.get("orderStatus"))) {
				balance += ((Number) order.get("orderPrice")).doubleValue();
			}
		}
		for (Map<String, Object> apply : data.cashApplies) {
			if (company.get("id").equals(apply.get("companyId"))) {
				balance -= ((Number) apply.get("cashFee")).doubleValue();
			}
		}
		return yuan(balance);
	}

	/**
	 * StaticResponse's figures: paid orders by the day they were placed (income from the used and
	 * served ones), verified ones by the day of use, and the visits of today, yesterday and 30 days.
	 */
	static Map<String, Object> statistics(Data data, Map<String, Object> company) {
		LocalDate today = LocalDate.now();
		YearMonth preMonth = YearMonth.from(today).minusMonths(1);
		int paid = 0, sevenOrders = 0, yesterdayOrders = 0, preMonthOrders = 0, verified = 0;
		double paidTotal = 0, sevenIncome = 0, thirtyIncome = 0, preMonthIncome = 0;
		for (Map<String, Object> order : data.orders) {
			if (!company.get("id").equals(order.get("companyId")) || UNPAID.contains(order.get("orderStatus"))) {
				continue;
			}
			LocalDate day = day(order.get("orderCreateTime"));
			long ago = ChronoUnit.DAYS.between(day, today);
			double price = ((Number) order.get("orderPrice")).doubleValue();
			double income = EARNED.contains(order.get("orderStatus")) ? price : 0;
			paid++;
			paidTotal += price;
			if (ago < 7) {
				sevenOrders++;
				sevenIncome += income;
			}
			if (ago < 30) {
				thirtyIncome += income;
			}
			if (ago == 1) {
				yesterdayOrders++;
			}
			if (YearMonth.from(day).equals(preMonth)) {
				preMonthOrders++;
				preMonthIncome += income;
			}
			if (order.containsKey("verifyTime") && ChronoUnit.DAYS.between(day(order.get("verifyTime")), today) == 1) {
				verified++;
			}
		}
		int[] pv = new int[30];
		List<Set<Object>> uv = new ArrayList<Set<Object>>();
		for (int i = 0; i < 30; i++) {
			uv.add(new HashSet<Object>());
		}
		int pvTotal = 0, uvTotal = 0;
		for (Map<String, Object> visit : data.visits) {
			long ago = ChronoUnit.DAYS.between(day(visit.get("time")), today);
			if (company.get("id").equals(visit.get("companyId")) && ago >= 0 && ago < 30) {
				pv[(int) ago]++;
				pvTotal++;
				// one not logged in can't be told from another: each such visit is a visitor
				if (uv.get((int) ago).add(visit.get("visitorId") == null ? new Object() : visit.get("visitorId"))) {
					uvTotal++;
				}
			}
		}
		return Data.record("orderAvgPrice", paid == 0 ? 0 : yuan(paidTotal / paid), "preMonthInCome", yuan(preMonthIncome),
				"preMonthOrderCount", preMonthOrders, "sevenIncome", yuan(sevenIncome), "sevenOrderCount", sevenOrders,
				"thirtydayAvgIncome", yuan(thirtyIncome / 30), "thirtydayAvgPvCount", Math.round(pvTotal / 30f),
				"thirtydayAvgUvCount", Math.round(uvTotal / 30f), "todayPvCount", pv[0], "todayUvCount", uv.get(0).size(),
				"yesterDayOrderCount", yesterdayOrders, "yesterDayVeriOrderCount", verified, "yesterdayPvCount", pv[1],
				"yesterdayUvCount", uv.get(1).size());
	}

	static LocalDate day(Object millis) {
		return Instant.ofEpochMilli(((Number) millis).longValue()).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/** Yuan to the fen. */
	static double yuan(double value) {
		return Math.round(value * 100) / 100.0;
	}
}
