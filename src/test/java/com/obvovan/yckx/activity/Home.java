package com.obvovan.yckx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.user.business.BusinessAccount;
import com.obvovan.yckx.bean.response.Cate2;
import com.obvovan.yckx.bean.response.Cates1;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.List;

/** The app as the phone's launcher starts it, and shops where the tests stand. */
public class Home {

	/** Starts the manifest's launcher page with the fix at the point, as the home screen does. */
	public static HomeActivity start(String fix) throws Exception {
		return (HomeActivity) launch(fix).setup().get();
	}

	/** The launcher page as {@link #start} makes it, for a test to take through its lifecycle. */
	public static ActivityController<? extends Activity> launch(String fix) throws Exception {
		TestServer.get();
		// as in a new process
		HomeActivity.CANSHOW = true;
		System.setProperty("amap.location", fix);
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, launch);
	}

	/** The service category of that name. */
	public static Cate2 cate(String name) throws IOException {
		List<Cates1> cates = new Gson().fromJson(TestServer.call("GET", "/visitor/systems-cates", null, null),
				new TypeToken<List<Cates1>>() {
				}.getType());
		for (Cates1 cates1 : cates) {
			for (Cate2 cate : cates1.getChildren()) {
				if (cate.getName().equals(name)) {
					return cate;
				}
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** A new business that applied for a shop of the category at the point; the shop's id. */
	public static String shop(String phone, String name, double lat, double lng, String cate) throws IOException {
		String token = TestServer.account(phone, "pw");
		String json = TestServer.call("POST", "/company/apply", "{\"name\":\"" + name + "\",\"address\":\"" + name
				+ "\",\"location\":\"" + lng + "," + lat + "\",\"telPhone\":\"010-1\",\"type\":\"1\",\"serveiceCate\":\""
				+ cate(cate).getId() + "\",\"bossName\":\"王五\",\"bossPhone\":\"" + phone + "\",\"businessLicense\":\""
				+ BusinessAccount.upload(token).getPath() + "\",\"bossIdCard\":\"" + BusinessAccount.upload(token).getPath() + "\"}", token);
		return json.replaceAll("^\\{\"id\":\"(\\d+)\".*", "$1");
	}
}
