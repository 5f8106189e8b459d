// Stand-in for the app's backend (api.service.example), which can't be had here.
package server;

import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Call;
import server.StandInServer.Endpoint;

/**
 * The logged-in business's shop settings: description, opening hours, address, phone, parking spaces with their
 * price and the free ones, paying at the spot. Each is kept on the company record, which manage-index and the shop's
 * page (ShopApi) read; each reply is the company's id with what changed.
 */
class CompanySettingApi {

	static void register(final StandInServer server) {
		final Data data = server.data;
		server.on("GET", "/company/description", new Endpoint() {
			public Object handle(Call call) {
				return set(ProductApi.company(data, call), "description", call.need("description").trim());
			}
		});
		server.on("GET", "/company/address", new Endpoint() {
			public Object handle(Call call) {
				return set(ProductApi.company(data, call), "address", call.need("address").trim());
			}
		});
		server.on("GET", "/company/telPhone", new Endpoint() {
			public Object handle(Call call) {
				return set(ProductApi.company(data, call), "telPhone", call.need("telPhone").trim());
			}
		});
		// 营业时间: hours of the day as SetTimeActivity sends them ("8.0"); the shop's page shows "8:00".
		server.on("GET", "/company/time", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> company = ProductApi.company(data, call);
				String start = call.need("startTime"), end = call.need("endTime");
				if (!CompanyApi.number(start) || !CompanyApi.number(end)) {
					throw new ApiError(400, "营业时间有误");
				}
				company.put("startTime", start);
				company.put("endTime", end);
				return Data.record("id", company.get("id"), "startTime", start, "endTime", end);
			}
		});
		// 车位: the spaces to let and their price; the free ones are never more than the spaces.
		server.on("GET", "/company/park-set", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> company = ProductApi.company(data, call);
				int total = count(call.need("totalParks"), Integer.MAX_VALUE, "车位总数有误");
				String price = call.need("priceDes").trim();
				if (company.containsKey("usefulParksCount") && ((Number) company.get("usefulParksCount")).intValue() > total) {
					company.put("usefulParksCount", total);
				}
				set(company, "totalParks", total);
				return set(company, "parkPriceInfo", price);
			}
		});
		server.on("GET", "/company/useful-park-set", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> company = ProductApi.company(data, call);
				int total = company.containsKey("totalParks") ? ((Number) company.get("totalParks")).intValue() : 0;
				return set(company, "usefulParksCount", count(call.need("usefulParksCount"), total, "可用车位数有误"));
			}
		});
		// 现场付款: "1" on, "0" off; the discount is a fraction (0.85 is 8.5折, 1 none).
		server.on("GET", "/company/current-pay-set", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> company = ProductApi.company(data, call);
				String open = call.need("openCurrentPay");
				if (!"0".equals(open) && !"1".equals(open)) {
					throw new ApiError(400, "参数有误");
				}
				double discount;
				try {
					discount = Double.parseDouble(call.need("openCurrentPayDiscount"));
				} catch (NumberFormatException e) {
					discount = -1;
				}
				if (discount < 0 || discount > 1) {
					throw new ApiError(400, "请输入正确的折扣价");
				}
				set(company, "openCurrentPay", open);
				return set(company, "openCurrentPayDiscount", discount);
			}
		});
	}

	/** A whole number from 0 to max, else refused with the text. */
	static int count(String text, int max, String error) {
		int count;
		try {
			count = Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			count = -1;
		}
		if (count < 0 || count > max) {
			throw new ApiError(400, error);
		}
		return count;
	}

	static Map<String, Object> set(Map<String, Object> company, String key, Object value) {
		company.put(key, value);
		return Data.record("id", company.get("id"), key, value);
	}
}
