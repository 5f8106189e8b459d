/*
 * Drives the account screens under Robolectric against TestServer. Each test seeds accounts or
 * reads sent codes through TestServer, opens a screen through its luanch method, types into its
 * EditText fields and clicks its button. It then polls with waitFor until the activity finishes or
 * an expected toast appears, because server replies arrive asynchronously. The helpers type,
 * finished and toast are shared with EditUserJobsTest, and login is reused after a password reset
 * to prove the new password works.
 */
package com.obvovan.yckx.activity.user;

import static com.obvovan.yckx.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Log in, register and forgot password, from each screen's luanch against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Replaces the whole text of the EditText with the given id; a view of any other type fails
	 * with ClassCastException.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Poll condition for waitFor that turns true once the activity has called finish.
	 */
	static Callable<Boolean> finished(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	/**
	 * Compares only the latest toast, so an older toast with the same text that was followed by
	 * another one does not count.
	 */
	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/**
	 * Opens LoginActivity from a fresh host, fills phone and password and clicks login. It returns
	 * without waiting, so each caller chooses whether to wait for success or for a failure toast.
	 */
	static LoginActivity login(String phone, String password) {
		final TestServer.Host host = TestServer.host();
		LoginActivity login = TestServer.launch(host, new Runnable() {
			public void run() {
				LoginActivity.luanch(host);
			}
		}, LoginActivity.class);
		type(login, R.id.et_username, phone);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.tv_login).performClick();
		return login;
	}

	@Test
	public void logInStoresTheUser() throws Exception {
		TestServer.account("13800000001", "secret1");
		LoginActivity login = login("13800000001", "secret1");
		waitFor(finished(login));
		// Result code 2000 is what the screen hands back on a successful login; the same value is
		// checked after registering.
		assertEquals(2000, shadowOf(login).getResultCode());
		assertTrue(UIHelper.isLogin(login));
		assertEquals("13800000001", SharedPreferenceUtil.getInstance(login).getUserInfo().getPhone());
	}

	@Test
	public void wrongPasswordOrEmptyFieldDoesNotLogIn() throws Exception {
		TestServer.account("13800000002", "secret2");
		LoginActivity login = login("13800000002", "wrong");
		waitFor(toast("登录失败"));
		assertFalse(login.isFinishing());
		assertFalse(UIHelper.isLogin(login));

		// An empty password is refused before any request is sent, so the toast is checked at once
		// without waiting.
		type(login, R.id.et_password, "");
		login.findViewById(R.id.tv_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerLogsTheNewUserIn() throws Exception {
		final TestServer.Host host = TestServer.host();
		final Register1Activity step1 = TestServer.launch(host, new Runnable() {
			public void run() {
				Register1Activity.luanch(host);
			}
		}, Register1Activity.class);
		// A seven-digit number is rejected on the screen itself, and no next screen opens.
		type(step1, R.id.et_username, "1380000");
		step1.findViewById(R.id.tv_register).performClick();
		assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());

		type(step1, R.id.et_username, "13800000003");
		// With a valid number, the click starts Register2Activity, which TestServer.launch
		// captures, and it also asks the server to send a code.
		Register2Activity step2 = TestServer.launch(step1, new Runnable() {
			public void run() {
				step1.findViewById(R.id.tv_register).performClick();
			}
		}, Register2Activity.class);
		waitFor(toast("验证码已发送，请稍后"));
		// Reads the code the server recorded for this phone, so the test can type the real one.
		String code = TestServer.get().data.lastSms("13800000003");

		// Picks a code certain to differ from the real one: if the real code is "000000" it types
		// "111111", otherwise it types "000000".
		type(step2, R.id.et_applycode, "000000".equals(code) ? "111111" : "000000");
		type(step2, R.id.et_password, "secret3");
		step2.findViewById(R.id.tv_register).performClick();
		waitFor(toast("验证码错误"));
		assertFalse(UIHelper.isLogin(step2));

		type(step2, R.id.et_applycode, code);
		step2.findViewById(R.id.tv_register).performClick();
		waitFor(finished(step2));
		assertEquals(2000, shadowOf(step2).getResultCode());
		assertTrue(UIHelper.isLogin(step2));
	}

	@Test
	public void resendWaitsForTheCountdown() throws Exception {
		final TestServer.Host host = TestServer.host();
		Register2Activity step2 = TestServer.launch(host, new Runnable() {
			public void run() {
				// Launching step two directly with a phone skips step one; the countdown text and
				// the unclickable state are checked right after launch, before any time passes.
				Register2Activity.luanch(host, "13800000004");
			}
		}, Register2Activity.class);
		TextView resend = (TextView) step2.findViewById(R.id.tv_apply_txt);
		assertEquals("30s", resend.getText().toString());
		assertFalse(resend.isClickable());
		// Advancing the main looper's clock by exactly 30 seconds runs every pending countdown
		// tick, after which the button shows the resend text and can be clicked again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("重新发送", resend.getText().toString());
		assertTrue(resend.isClickable());
	}

	@Test
	public void forgotPasswordSetsANewOne() throws Exception {
		TestServer.account("13800000005", "old5");
		final TestServer.Host host = TestServer.host();
		final TransformPwd1Activity step1 = TestServer.launch(host, new Runnable() {
			public void run() {
				TransformPwd1Activity.luanch(host);
			}
		}, TransformPwd1Activity.class);
		type(step1, R.id.et_username, "13800000005");
		TransformPwd2Activity step2 = TestServer.launch(step1, new Runnable() {
			public void run() {
				step1.findViewById(R.id.tv_register).performClick();
			}
		}, TransformPwd2Activity.class);
		waitFor(toast("验证码已发送，请稍后"));
		type(step2, R.id.et_applycode, TestServer.get().data.lastSms("13800000005"));
		type(step2, R.id.et_password, "new5");
		step2.findViewById(R.id.tv_register).performClick();
		waitFor(finished(step2));
		// The reset screen returns RESULT_OK with the phone in the "phone" extra, not the 2000
		// that login uses.
		assertEquals(Activity.RESULT_OK, shadowOf(step2).getResultCode());
		assertEquals("13800000005", shadowOf(step2).getResultIntent().getStringExtra("phone"));

		// Logging in with the new password only succeeds if the server replaced the old one.
		LoginActivity login = login("13800000005", "new5");
		waitFor(finished(login));
		assertEquals(2000, shadowOf(login).getResultCode());
	}
}
