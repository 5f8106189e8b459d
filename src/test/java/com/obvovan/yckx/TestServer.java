package com.obvovan.yckx;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.config.Config;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.StandInServer;

/** Shared test helpers: the stand-in server (one per JVM, as Config reads its address once), accounts, waiting. */
public class TestServer {
	private static StandInServer server;
	private static String base;

	public static synchronized StandInServer get() {
		if (server == null) {
			server = new StandInServer();
			try {
				base = server.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty(Config.LOCAL_SERVER, base);
		}
		return server;
	}

	/** Registers an account on the server the way a phone owner would, and returns its token. */
	public static String account(String phone, String password) throws IOException {
		get();
		call("GET", "/auth/phone-captcha?phone=" + phone, null, null);
		String code = server.data.lastSms(phone);
		String reply = call("PUT", "/auth/register", "{\"phone\":\"" + phone + "\",\"captcha\":\"" + code
				+ "\",\"password\":\"" + password + "\"}", null);
		return reply.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
	}

	public static String call(String method, String path, String json, String token) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setRequestMethod(method);
		if (token != null) {
			c.setRequestProperty("Authorization", "token " + token);
		}
		if (json != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	/** Idles the main looper until the condition holds (replies arrive on Volley's threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Runs the step with the server gone (no reply at all) until done holds, then brings it back on its port. */
	public static void offline(Runnable step, Callable<Boolean> done) throws Exception {
		get().stop();
		try {
			step.run();
			waitFor(done);
		} finally {
			server.start(Integer.parseInt(base.substring(base.lastIndexOf(':') + 1)));
		}
	}

	/** Runs a screen's own luanch from a host page and starts the screen it asked for. */
	public static <A extends BaseActivity> A launch(BaseActivity host, Runnable luanch, Class<A> screen) {
		luanch.run();
		Intent intent = shadowOf(host).getNextStartedActivity();
		if (!screen.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent());
		}
		ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
		return controller.get();
	}

	/** A plain page that screens are launched from. */
	public static class Host extends BaseActivity {
		@Override
		protected void initUI() {
		}

		@Override
		protected void initData() {
		}

		@Override
		public String setTag() {
			return null;
		}
	}

	public static Host host() {
		get();
		return Robolectric.buildActivity(Host.class).setup().get();
	}
}
