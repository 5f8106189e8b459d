// Stand-in for the app's backend (api.service.example), which can't be had here.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Call;
import server.StandInServer.Endpoint;

/**
 * Washers (users whose role is "washer"): grabbing paid car-wash orders (products of type 1 车位快洗 and
 * 2 代泊快洗), taking them through the wash step by step, agreeing to the owner's cancel, history,
 * statistics from their orders, and the owners' reviews of them. Pages are of ten from page 0.
 */
class WasherApi {
	/** The steps a washer takes an order through, each from the one before it. */
	static final List<String> STEPS = Arrays.asList("ACCEPTED_ORDER", "DEPARTED", "WASHING_CAR", "WAIT_COMMENT");
	/** What a washer still has to do: wash, or agree to the owner's cancel. */
	static final List<String> ROBBED = Arrays.asList("ACCEPTED_ORDER", "DEPARTED", "WASHING_CAR", "CANCLE");

	static void register(final StandInServer server) {
		final Data data = server.data;
		// Paid car-wash orders no washer has taken, newest first.
		server.on("GET", "/washer/prerob", new Endpoint() {
			public Object handle(Call call) {
				washer(call);
				List<Map<String, Object>> open = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> order : data.orders) {
					if (open(order)) {
						open.add(0, order);
					}
				}
				return VipCircleApi.page(open, call, OrderApi.PAGE_SIZE);
			}
		});
		server.on("GET", "/washer/hasrob", new Endpoint() {
			public Object handle(Call call) {
				return mine(data, call, ROBBED);
			}
		});
		// One washer only: the first to ask takes the order.
		server.on("GET", "/washer/robbed", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> user = washer(call);
				Map<String, Object> order = Data.find(data.orders, "orderNum", call.need("orderNum"));
				if (order == null || !carWash(order)) {
					throw new ApiError(404, "订单不存在");
				}
				if (((Number) order.get("washerId")).intValue() != 0) {
					throw new ApiError(400, "订单已被抢");
				}
				if (!open(order)) {
					throw new ApiError(400, "订单当前不能抢");
				}
				order.put("washerId", Integer.parseInt((String) user.get("id")));
				order.put("washerName", user.get("nickname"));
				order.put("washerPhone", user.get("phone"));
				data.orderTo(order, "ACCEPTED_ORDER");
				return order;
			}
		});
		// One of the washer's orders (an open one is shown from the list's row).
		server.on("GET", "/washer/order-detail", new Endpoint() {
			public Object handle(Call call) {
				return own(data, call, "orderNum", call.need("orderNum"));
			}
		});
		// The next step of the wash (pictures, comma-joined upload ids, go with it), or pictures for the step it is at.
		server.on("GET", "/washer/deal", new Endpoint() {
			@SuppressWarnings("unchecked")
			public Object handle(Call call) {
				Map<String, Object> order = own(data, call, "orderNum", call.need("orderNum"));
				String status = call.get("orderStatus");
				List<Map<String, Object>> lines = (List<Map<String, Object>>) order.get("orderLines");
				Map<String, Object> line;
				if (status != null) {
					int step = STEPS.indexOf(order.get("orderStatus"));
					if (step < 0 || step + 1 >= STEPS.size() || !STEPS.get(step + 1).equals(status)) {
						throw new ApiError(400, "订单状态有误");
					}
					line = data.orderTo(order, status);
				} else if (lines.isEmpty()) {
					throw new ApiError(400, "订单状态有误");
				} else {
					line = lines.get(lines.size() - 1);
				}
				List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
				for (String id : call.get("pictures") == null ? new String[0] : call.get("pictures").split(",")) {
					if (id.trim().length() > 0) {
						pictures.add(data.picture(id));
					}
				}
				if (!pictures.isEmpty()) {
					line.put("pictures", pictures);
				}
				return order;
			}
		});
		// The washer agrees to the owner's cancel: the money is on its way back.
		server.on("POST", "/washer/refund", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> order = own(data, call, "orderId", call.need("orderId"));
				if (!"CANCLE".equals(order.get("orderStatus"))) {
					throw new ApiError(400, "订单当前不能退款");
				}
				data.orderTo(order, "REFUNDING");
				return order;
			}
		});
		server.on("GET", "/washer/history", new Endpoint() {
			public Object handle(Call call) {
				return mine(data, call, null);
			}
		});
		// Washes finished today, yesterday and last month (by the time of the finishing step), by kind,
		// and last month's average review score.
		server.on("GET", "/washer/statistics", new Endpoint() {
			@SuppressWarnings("unchecked")
			public Object handle(Call call) {
				Map<String, Object> user = washer(call);
				Calendar day = Calendar.getInstance();
				day.set(Calendar.HOUR_OF_DAY, 0);
				day.set(Calendar.MINUTE, 0);
				day.set(Calendar.SECOND, 0);
				day.set(Calendar.MILLISECOND, 0);
				long today = day.getTimeInMillis();
				day.add(Calendar.DAY_OF_MONTH, -1);
				long yesterday = day.getTimeInMillis();
				day.add(Calendar.DAY_OF_MONTH, 1);
				day.set(Calendar.DAY_OF_MONTH, 1);
				long month = day.getTimeInMillis();
				day.add(Calendar.MONTH, -1);
				long lastMonth = day.getTimeInMillis();
				int[][] counts = new int[3][3];
				int scores = 0;
				int reviews = 0;
				for (Map<String, Object> order : data.orders) {
					if (!ofWasher(order, user)) {
						continue;
					}
					Long washed = null;
					Integer score = null;
					for (Map<String, Object> line : (List<Map<String, Object>>) order.get("orderLines")) {
						if ("WAIT_COMMENT".equals(line.get("orderStatus"))) {
							washed = ((Number) line.get("createTime")).longValue();
						} else if ("COMMENTED".equals(line.get("orderStatus"))) {
							score = ((Number) line.get("score")).intValue();
						}
					}
					int when = washed == null ? -1 : washed >= today ? 0 : washed >= yesterday ? 1 : washed >= lastMonth && washed < month ? 2 : -1;
					if (when < 0) {
						continue;
					}
					counts[when][0]++;
					counts[when][((Number) order.get("productType")).intValue()]++;
					if (when == 2 && score != null) {
						scores += score;
						reviews++;
					}
				}
				return Data.record("todayStr", "今日", "todayOrderCount", counts[0][0], "todaySpaceOrderCount", counts[0][1],
						"todayParkingOrderCount", counts[0][2], "yesterDayStr", "昨日", "yesTodayOrderCount", counts[1][0],
						"yesTodaySpaceOrderCount", counts[1][1], "yesTodayParkingOrderCount", counts[1][2],
						"lastMonthStr", (day.get(Calendar.MONTH) + 1) + "月", "lastMonthOrderCount", counts[2][0],
						"lastMonthSpaceOrderCount", counts[2][1], "lastMonthParkingOrderCount", counts[2][2],
						"lastMonthAvgScore", reviews == 0 ? 0 : Math.round((float) scores / reviews));
			}
		});
	}

	/** The logged-in user, who must be a washer. */
	static Map<String, Object> washer(Call call) {
		if (!"washer".equals(call.user.get("role"))) {
			throw new ApiError(403, "您还不是洗车工");
		}
		return call.user;
	}

	static boolean carWash(Map<String, Object> order) {
		int type = ((Number) order.get("productType")).intValue();
		return type == 1 || type == 2;
	}

	/** Paid, and no washer has it. */
	static boolean open(Map<String, Object> order) {
		return carWash(order) && "SENDING_ORDER".equals(order.get("orderStatus")) && ((Number) order.get("washerId")).intValue() == 0;
	}

	static boolean ofWasher(Map<String, Object> order, Map<String, Object> user) {
		return String.valueOf(order.get("washerId")).equals(user.get("id"));
	}

	/** The washer's order with this key; another's is not found. */
	static Map<String, Object> own(Data data, Call call, String key, String value) {
		Map<String, Object> user = washer(call);
		Map<String, Object> order = Data.find(data.orders, key, value);
		if (order == null || !ofWasher(order, user)) {
			throw new ApiError(404, "订单不存在");
		}
		return order;
	}

	/** A page of the washer's orders, newest first: of the statuses given (null: any), and of orderStatus when asked. */
	static List<Map<String, Object>> mine(Data data, Call call, List<String> statuses) {
		Map<String, Object> user = washer(call);
		String status = call.get("orderStatus");
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (int i = data.orders.size() - 1; i >= 0; i--) {
			Map<String, Object> order = data.orders.get(i);
			if (ofWasher(order, user) && (statuses == null || statuses.contains(order.get("orderStatus")))
					&& (status == null || status.equals(order.get("orderStatus")))) {
				mine.add(order);
			}
		}
		return VipCircleApi.page(mine, call, OrderApi.PAGE_SIZE);
	}
}
