/*
 * Builds a business account for tests in its constructor. It creates a user, reads the first child
 * category from the visitor category list and applies for a company, uploading two pictures as
 * licence and ID card. It then saves the user info into a fresh host and puts the company id into
 * the global session, so screens launched from host see this user logged in with that company.
 * upload posts a fixed multipart body with a token, and post sends JSON as this account.
 */
package com.obvovan.yckx.activity.user.business;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.bean.response.Cates1;
import com.obvovan.yckx.bean.response.CompanyMainResponse;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.config.Config;
import com.obvovan.yckx.util.GlobalGUIServicerUtil;
import com.obvovan.yckx.util.UIHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

/** A logged-in business for tests: an account that applied (type "1"), its company kept as CompanyManagerActivity keeps it. */
public class BusinessAccount {
	/**
	 * Token of the created account; post and the uploads send it.
	 */
	public final String token;
	/**
	 * Screen the user info was saved into; tests launch business screens from it.
	 */
	public final TestServer.Host host;
	/**
	 * Company parsed from the apply reply; its id is the one placed in the global session.
	 */
	public final CompanyMainResponse company;

	public BusinessAccount(String phone) throws IOException {
		token = TestServer.account(phone, "pw");
		// Takes the id of the first child of the first top-level category; an empty list at either
		// level throws IndexOutOfBoundsException.
		String cate = new Gson().<List<Cates1>>fromJson(TestServer.call("GET", "/visitor/systems-cates", null, null),
				new TypeToken<List<Cates1>>() {
				}.getType()).get(0).getChildren().get(0).getId();
		// upload runs twice here, so the licence and the ID card are separate pictures with their
		// own paths.
		String apply = TestServer.call("POST", "/company/apply", "{\"name\":\"老王洗车\",\"address\":\"人民大道1号\","
				+ "\"location\":\"121.47,31.23\",\"telPhone\":\"021-63000000\",\"type\":\"1\",\"serveiceCate\":\"" + cate
				+ "\",\"bossName\":\"王五\",\"bossPhone\":\"" + phone + "\",\"businessLicense\":\"" + upload(token).getPath()
				+ "\",\"bossIdCard\":\"" + upload(token).getPath() + "\"}", token);
		company = new Gson().fromJson(apply, CompanyMainResponse.class);
		host = TestServer.host();
		// User info is fetched only after the apply call, so the saved user is read as it stands
		// once the application was sent.
		UIHelper.saveUser(host, TestServer.call("GET", "/users/user-info", null, token));
		GlobalGUIServicerUtil.setGloubalServiceSession("companyId", company.getId());
	}

	/** Uploads a picture as the app does (multipart) and returns it. */
	public static Pictures upload(String token) throws IOException {
		// The server base URL comes from the system property named by Config.LOCAL_SERVER.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(Config.LOCAL_SERVER) + "/image/upload").openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("Authorization", "token " + token);
		// The fixed boundary "b" must match the separators written in the body below.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		// The body has two parts: a relationType field and an image file whose content is the four
		// bytes "jpeg", not a real JPEG.
		out.write(("--b\r\nContent-Disposition: form-data; name=\"relationType\"\r\n\r\nproducuts\r\n--b\r\nContent-Disposition: "
				+ "form-data; name=\"image\"; filename=\"a.jpg\"\r\nContent-Type: image/jpeg\r\n\r\njpeg\r\n--b--\r\n").getBytes("UTF-8"));
		out.close();
		// The \A delimiter makes Scanner return the whole reply as one token.
		return new Gson().fromJson(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next(), Pictures.class);
	}

	public String post(String path, String json) throws IOException {
		return TestServer.call("POST", path, json, token);
	}
}
