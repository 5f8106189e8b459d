package com.obvovan.yckx.activity.near;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.user.business.BusinessAccount;
import com.obvovan.yckx.bean.response.CateResponse;
import com.obvovan.yckx.bean.response.ProductResponse;
import com.obvovan.yckx.util.UIHelper;

import java.io.IOException;
import java.util.Map;

/** What the order tests start from: a shop with a product (50, 30 after discount), and a buyer logged in on host. */
public class Shop {
	public final BusinessAccount business;
	public final ProductResponse product;
	public final String token;
	public final TestServer.Host host;

	/** type "0" makes a shop product, "1" a car service. */
	public Shop(String phone, String buyer, String type) throws IOException {
		business = new BusinessAccount(phone);
		String cate = new Gson().fromJson(business.post("/cate/deal", "{\"name\":\"洗车\"}"), CateResponse.class).getId();
		String picture = BusinessAccount.upload(business.token).getId();
		String json = business.post("/products/create", "{\"name\":\"精洗\",\"cateId\":\"" + cate + "\",\"price\":\"50\","
				+ "\"discountPrice\":\"30\",\"discountStartTime\":\"1773100000000\",\"discountEndTime\":\"1773200000000\","
				+ "\"description\":\"内外精洗\",\"pictures\":\"" + picture + "\"}");
		TestServer.get().data.productsOf(business.company.getId()).get(0).put("type", type);
		product = new Gson().fromJson(json.replace("\"type\":\"0\"", "\"type\":\"" + type + "\""), ProductResponse.class);
		token = TestServer.account(buyer, "pw");
		host = TestServer.host();
		UIHelper.saveUser(host, TestServer.call("GET", "/users/user-info", null, token));
	}

	/** The buyer orders the product on the server, as the order screens do; a car order names a car of the buyer's. */
	public Map<String, Object> order(String car) throws IOException {
		String json = "{\"companyId\":\"" + product.getCompanyId() + "\",\"productId\":\"" + product.getId()
				+ "\",\"productNum\":1,\"reservePhone\":\"13900000000\"" + (car == null ? "" : ",\"userCarId\":\"" + car
				+ "\",\"carAddressInfo\":\"人民大道1号\"") + "}";
		String id = TestServer.call("POST", "/order/placeOrder", json, token).replaceAll(".*\"orderId\":\"(\\d+)\".*", "$1");
		return TestServer.get().data.order(id);
	}

	/** A car of the buyer's, by its id. */
	public String car() throws IOException {
		String json = TestServer.call("PUT", "/garage/car", "{\"brandName\":\"宝马\",\"carPlate\":\"沪A12345\",\"color\":\"白\"}", token);
		return json.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
	}

	/** The next page the screen starts, once it has (replies come on other threads). */
	public static Intent started(Activity from) throws Exception {
		Intent[] next = new Intent[1];
		TestServer.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}
}
