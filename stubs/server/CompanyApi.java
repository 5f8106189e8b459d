// Stand-in for the app's backend (api.service.example), which can't be had here.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Call;
import server.StandInServer.Endpoint;

/** Service categories, and applying as a business: the company is stored and, no review desk being here, approved at once. */
class CompanyApi {
	/** The role MineFramgent reads as a business (anything but normal and washer). */
	static final String BUSINESS_ROLE = "company";

	static void register(final StandInServer server) {
		final Data data = server.data;
		// The categories, with a 热门 group of the hot ones first.
		server.onOpen("GET", "/visitor/systems-cates", new Endpoint() {
			public Object handle(Call call) {
				List<Object> hot = new ArrayList<Object>();
				for (Map<String, Object> cate : data.cates) {
					for (Object child : (List<?>) cate.get("children")) {
						if ("1".equals(((Map<?, ?>) child).get("isHot"))) {
							hot.add(child);
						}
					}
				}
				List<Object> cates = new ArrayList<Object>();
				cates.add(Data.record("name", "热门", "children", hot));
				cates.addAll(data.cates);
				return cates;
			}
		});
		server.on("POST", "/company/apply", new Endpoint() {
			public Object handle(Call call) {
				if (data.companyOf(call.user) != null) {
					throw new ApiError(400, "您已申请过商家");
				}
				String[] location = call.need("location").split(",");
				if (location.length != 2 || !number(location[0]) || !number(location[1])) {
					throw new ApiError(400, "商家定位有误");
				}
				String cate = call.need("serveiceCate");
				if (!cateExists(data, cate)) {
					throw new ApiError(400, "行业不存在");
				}
				for (String picture : new String[]{"businessLicense", "bossIdCard"}) {
					if (!data.images.containsKey(call.need(picture))) {
						throw new ApiError(400, "图片不存在");
					}
				}
				String now = String.valueOf(System.currentTimeMillis());
				Map<String, Object> company = Data.record("id", data.newId(), "name", call.need("name"),
						"address", call.need("address"), "location", location, "telPhone", call.need("telPhone"),
						"type", call.need("type"), "serveiceCate", cate, "bossName", call.need("bossName"),
						"bossPhone", call.need("bossPhone"), "businessLicense", call.get("businessLicense"),
						"bossIdCard", call.get("bossIdCard"), "applyUserId", call.user.get("id"), "applyTime", now,
						"passApplyTime", now);
				data.companies.add(company);
				call.user.put("role", BUSINESS_ROLE);
				return company;
			}
		});
	}

	static boolean number(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	static boolean cateExists(Data data, String id) {
		for (Map<String, Object> cate : data.cates) {
			if (Data.find((List<Map<String, Object>>) cate.get("children"), "id", id) != null) {
				return true;
			}
		}
		return false;
	}
}
