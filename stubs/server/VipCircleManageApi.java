// Stand-in for the app's backend (api.service.example), which can't be had here.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Call;
import server.StandInServer.Endpoint;

/** A business manages its own member circle: its name, members and recommended ones, its dynamics (the company is the logged-in user's). */
class VipCircleManageApi {

	static void register(final StandInServer server) {
		final Data data = server.data;
		server.on("GET", "/company/vipcircle-name-modify", new Endpoint() {
			public Object handle(Call call) {
				ProductApi.company(data, call).put("vipCircleName", call.need("name").trim());
				return Data.record();
			}
		});
		// A removed member is no longer recommended either.
		server.on("GET", "/company/vipcircle-members-remove", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> company = ProductApi.company(data, call);
				String userId = call.need("userId");
				if (!data.<String>circle(company, "members").remove(userId)) {
					throw new ApiError(404, "该用户不是会员");
				}
				data.<String>circle(company, "recommendVips").remove(userId);
				return Data.record();
			}
		});
		server.on("GET", "/company/vipcircle-recommend-add", new Endpoint() {
			public Object handle(Call call) {
				data.recommend(String.valueOf(ProductApi.company(data, call).get("id")), call.need("userId"));
				return Data.record();
			}
		});
		server.on("GET", "/company/vipcircle-recommend-remove", new Endpoint() {
			public Object handle(Call call) {
				if (!data.<String>circle(ProductApi.company(data, call), "recommendVips").remove(call.need("userId"))) {
					throw new ApiError(404, "该会员未被推荐");
				}
				return Data.record();
			}
		});
		// Posts a dynamic, or with an id edits one of the company's own: its pictures become the ones named.
		server.on("POST", "/company/vipcircle-content-deal", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> company = ProductApi.company(data, call);
				String title = call.need("title"), content = call.need("content"), cate = call.need("dynamicCate");
				int isTop = "1".equals(call.get("isTop")) ? 1 : 0;
				if (call.get("id") == null) {
					return VipCircleApi.view(data, data.postDynamic(String.valueOf(company.get("id")), title, content, cate, isTop,
							call.get("pictures")), null);
				}
				Map<String, Object> dynamic = own(data, company, call.get("id"));
				List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
				for (String id : call.get("pictures") == null ? new String[0] : call.get("pictures").split(",")) {
					pictures.add(data.picture(id));
				}
				dynamic.put("title", title);
				dynamic.put("content", content);
				dynamic.put("dynamicCate", cate);
				dynamic.put("isTop", isTop);
				dynamic.put("pictures", pictures);
				return VipCircleApi.view(data, dynamic, null);
			}
		});
		server.on("GET", "/company/vipcircle-content-delete", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> company = ProductApi.company(data, call);
				data.<Map<String, Object>>circle(company, "dynamics").remove(own(data, company, call.need("id")));
				return Data.record();
			}
		});
	}

	/** One of the company's own dynamics. */
	static Map<String, Object> own(Data data, Map<String, Object> company, String id) {
		Map<String, Object> dynamic = Data.find(data.<Map<String, Object>>circle(company, "dynamics"), "id", id);
		if (dynamic == null) {
			throw new ApiError(404, "动态不存在");
		}
		return dynamic;
	}
}
