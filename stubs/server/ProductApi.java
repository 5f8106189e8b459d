// Stand-in for the app's backend (api.service.example), which can't be had here.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Call;
import server.StandInServer.Endpoint;

/** A business's products and its own product classes; the company is the logged-in user's. */
class ProductApi {

	static void register(final StandInServer server) {
		final Data data = server.data;
		server.on("POST", "/products/create", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> company = company(data, call);
				Map<String, Object> product = Data.record("id", data.newId(), "companyId", company.get("id"),
						"companyName", company.get("name"), "type", "0", "upvoteCount", 0, "avgOrderPraiseScore", 0,
						"totalOrderPraiseCount", 0, "totalScoreCount", 0, "visitCount", 0,
						"createTime", System.currentTimeMillis());
				fill(data, company, product, call);
				data.products.add(product);
				return product;
			}
		});
		server.on("POST", "/products/edit", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> company = company(data, call);
				Map<String, Object> product = Data.find(data.products, "id", call.need("id"));
				if (product == null || !company.get("id").equals(product.get("companyId"))) {
					throw new ApiError(404, "产品不存在");
				}
				fill(data, company, product, call);
				return product;
			}
		});
		// Adds a class, or renames the one with the id given.
		server.on("POST", "/cate/deal", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> company = company(data, call);
				String name = call.need("name").trim();
				String id = call.get("id");
				if (id == null || id.length() == 0) {
					Map<String, Object> cate = Data.record("id", data.newId(), "name", name, "companyId", company.get("id"));
					data.productCates.add(cate);
					return cate;
				}
				Map<String, Object> cate = cate(data, company, id);
				cate.put("name", name);
				for (Map<String, Object> product : data.products) {
					if (id.equals(product.get("cateId"))) {
						product.put("cateName", name);
					}
				}
				return cate;
			}
		});
		server.on("GET", "/cate/company", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> company = company(data, call);
				List<Map<String, Object>> cates = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> cate : data.productCates) {
					if (company.get("id").equals(cate.get("companyId"))) {
						cates.add(cate);
					}
				}
				return cates;
			}
		});
	}

	/** The logged-in user's company. */
	static Map<String, Object> company(Data data, Call call) {
		Map<String, Object> company = data.companyOf(call.user);
		if (company == null) {
			throw new ApiError(403, "您还不是商家");
		}
		return company;
	}

	static Map<String, Object> cate(Data data, Map<String, Object> company, String id) {
		Map<String, Object> cate = Data.find(data.productCates, "id", id);
		if (cate == null || !company.get("id").equals(cate.get("companyId"))) {
			throw new ApiError(404, "分类不存在");
		}
		return cate;
	}

	/** Sets what the product form sends: name, class, prices, discount times, description and pictures (comma ids). */
	private static void fill(Data data, Map<String, Object> company, Map<String, Object> product, Call call) {
		String name = call.need("name").trim();
		Map<String, Object> cate = cate(data, company, call.need("cateId"));
		double price = number(call.need("price")), discountPrice = number(call.need("discountPrice"));
		long start = (long) number(call.need("discountStartTime")), end = (long) number(call.need("discountEndTime"));
		if (end <= start) {
			throw new ApiError(400, "结束时间要大于开始时间");
		}
		List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
		String ids = call.get("pictures");
		for (String id : ids == null ? new String[0] : ids.split(",")) {
			if (id.trim().length() > 0) {
				Map<String, Object> picture = ImageApi.picture(data, id.trim());
				if (picture == null) {
					throw new ApiError(400, "图片不存在");
				}
				pictures.add(picture);
			}
		}
		product.put("name", name);
		product.put("cateId", cate.get("id"));
		product.put("cateName", cate.get("name"));
		product.put("price", price);
		product.put("discountPrice", discountPrice);
		product.put("discountStartTime", start);
		product.put("discountEndTime", end);
		product.put("description", call.get("description") == null ? "" : call.get("description").trim());
		product.put("pictures", pictures);
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			throw new ApiError(400, "数值有误:" + text);
		}
	}
}
