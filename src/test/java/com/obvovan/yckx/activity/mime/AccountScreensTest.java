/*
 * Robolectric tests of the account screens, run against TestServer: changing the phone in three
 * steps, changing the password in two, message alerts and the black list. loggedIn registers an
 * account and stores the login reply with UIHelper.saveUser, as the login screen does. security,
 * alerts and click open each screen through TestServer.launch, and started builds the next screen
 * from the intent the previous one queued. Verification codes come from the server's record of the
 * last SMS sent to each phone. Steps report to one another with result codes such as 2003 and
 * 2000, which the tests hand from child to parent with receiveResult.
 */
package com.obvovan.yckx.activity.mime;

import static com.obvovan.yckx.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.CircleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Change phone, change password, message alerts and black list, from each screen's luanch. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	/**
	 * Casts to EditText, so the id must name an EditText on that screen.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a condition for waitFor that is true only while the latest toast equals text exactly;
	 * when no toast has been shown, text.equals(null) gives false.
	 */
	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	static Callable<Boolean> finished(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	/** A registered user, logged in on this phone the way LoginActivity stores the reply. */
	static TestServer.Host loggedIn(String phone, String password) throws Exception {
		// Registers the account first so that the login below succeeds; the token it returns is
		// not needed because the login reply is what gets saved.
		TestServer.account(phone, password);
		TestServer.Host host = TestServer.host();
		UIHelper.saveUser(host, login(phone, password));
		return host;
	}

	static String login(String phone, String password) throws Exception {
		// The JSON body is built by concatenation with no escaping, so phone and password must be
		// plain digits and letters. The raw reply is returned, and callers search it for "token"
		// or the error text.
		return TestServer.call("POST", "/auth/login", "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\"}", null);
	}

	/** The screen a page started last, built from its intent. */
	static <A extends Activity> A started(Activity from, Class<A> screen) {
		// getNextStartedActivity takes the queued intent off the shadow, so each started screen
		// can be read only once. The assertion fails if a different screen was started last.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * TestServer.launch takes a BaseActivity, so a must be one even though it is typed as
	 * Activity.
	 */
	static <A extends BaseActivity> A click(final Activity a, final int id, Class<A> screen) {
		return TestServer.launch((BaseActivity) a, new Runnable() {
			public void run() {
				a.findViewById(id).performClick();
			}
		}, screen);
	}

	static AccountSecurityActivity security(final TestServer.Host host) {
		return TestServer.launch(host, new Runnable() {
			public void run() {
				AccountSecurityActivity.luanch(host);
			}
		}, AccountSecurityActivity.class);
	}

	/** Logs in on the login screen a page opened; true when it closes logged in. */
	static boolean logsIn(Activity from, String phone, String password) throws Exception {
		// The login screen must be the next screen that from started.
		final LoginActivity login = started(from, LoginActivity.class);
		type(login, R.id.et_username, phone);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.tv_login).performClick();
		// Waits for either outcome, the screen closing or the login-failure toast, so a wrong
		// password ends the wait instead of running until waitFor gives up.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing() || "登录失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Returns true only when the screen closed with result code 2000; a failed login leaves it
		// open, which gives false.
		return login.isFinishing() && shadowOf(login).getResultCode() == 2000;
	}

	@Test
	public void changePhoneMovesTheAccountToTheNewPhone() throws Exception {
		TestServer.Host host = loggedIn("13900030001", "pw1");
		// For a logged-in user the phone row opens step 2 directly, and no password step is shown.
		ModidyPhone2Activity step2 = click(security(host), R.id.tv_account_phone, ModidyPhone2Activity.class);
		type(step2, R.id.et_phone, "13900030002");
		ModidyPhone3Activity step3 = click(step2, R.id.rightButton, ModidyPhone3Activity.class);
		// Step 3 repeats the new phone it was given by step 2.
		assertEquals("点击按钮我们将向13900030002\n发送验证码", text(step3, R.id.tv_phone));

		step3.findViewById(R.id.tv_code).performClick();
		waitFor(toast("验证码已发送，请稍后"));
		// Types the code the server recorded for the new phone, which is the code the tv_code tap
		// asked it to send.
		type(step3, R.id.et_content, TestServer.get().data.lastSms("13900030002"));
		step3.findViewById(R.id.rightButton).performClick();
		waitFor(finished(step3));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Step 3 closes with 2003, the code that makes the earlier steps close too.
		assertEquals(2003, shadowOf(step3).getResultCode());

		// After the change step 3 has opened the login screen. The new phone logs in with the old
		// password, and the old phone now gets the wrong-credentials reply.
		assertTrue(logsIn(step3, "13900030002", "pw1"));
		assertTrue(login("13900030001", "pw1").contains("手机号或密码错误"));
	}

	@Test
	public void newPhoneMustBeValidFreeAndConfirmedByItsCode() throws Exception {
		// A second account already holds 13900030004, so step 3 must refuse that number.
		TestServer.account("13900030004", "pw4");
		final TestServer.Host host = loggedIn("13900030003", "pw3");
		ModidyPhone2Activity step2 = click(security(host), R.id.tv_account_phone, ModidyPhone2Activity.class);
		// The seven-digit number is rejected on step 2 itself; only the toast is checked and no
		// step 3 is opened.
		type(step2, R.id.et_phone, "1390003");
		step2.findViewById(R.id.rightButton).performClick();
		assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());

		type(step2, R.id.et_phone, "13900030004");
		ModidyPhone3Activity step3 = click(step2, R.id.rightButton, ModidyPhone3Activity.class);
		step3.findViewById(R.id.rightButton).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// Any six digits get past the empty-code check; the server's reply for a taken phone is
		// shown, and step 3 stays open.
		type(step3, R.id.et_content, "123456");
		step3.findViewById(R.id.rightButton).performClick();
		waitFor(toast("该手机号已注册"));
		assertFalse(step3.isFinishing());

		// Opens step 3 directly with a free number, so that the only fault left is the code.
		ModidyPhone3Activity other = TestServer.launch(host, new Runnable() {
			public void run() {
				ModidyPhone3Activity.luanch(host, "13900030005");
			}
		}, ModidyPhone3Activity.class);
		// Asks the server for a code directly so that a known code exists; the test then types one
		// that is sure to differ, for example 111111 when the sent code is 000000.
		TestServer.call("GET", "/auth/phone-captcha?phone=13900030005", null, null);
		String code = TestServer.get().data.lastSms("13900030005");
		type(other, R.id.et_content, "000000".equals(code) ? "111111" : "000000");
		other.findViewById(R.id.rightButton).performClick();
		waitFor(toast("验证码错误"));
		// Neither refusal changed the account, so the original phone still logs in.
		assertTrue(login("13900030003", "pw3").contains("token"));
	}

	@Test
	public void changePhoneFromThePasswordStepClosesEveryStep() {
		// No account is logged in here, so the flow starts at the password step.
		final TestServer.Host host = TestServer.host();
		ModidyPhone1Activity step1 = TestServer.launch(host, new Runnable() {
			public void run() {
				ModidyPhone1Activity.luanch(host);
			}
		}, ModidyPhone1Activity.class);
		step1.findViewById(R.id.rightButton).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		type(step1, R.id.et_pw, "pw");
		ModidyPhone2Activity step2 = click(step1, R.id.rightButton, ModidyPhone2Activity.class);
		// The typed password travels as the "password" extra from step 1 to step 2 and on to step
		// 3.
		assertEquals("pw", step2.getIntent().getStringExtra("password"));
		type(step2, R.id.et_phone, "13900030006");
		ModidyPhone3Activity step3 = click(step2, R.id.rightButton, ModidyPhone3Activity.class);
		assertEquals("pw", step3.getIntent().getStringExtra("password"));

		// Handing step 3's 2003 to step 2 closes it, and step 2 passes the same code on; step 1
		// then closes with 2003 as well, so success on the last step closes the whole chain.
		shadowOf(step2).receiveResult(step3.getIntent(), 2003, null);
		assertTrue(step2.isFinishing());
		shadowOf(step1).receiveResult(step2.getIntent(), shadowOf(step2).getResultCode(), null);
		assertTrue(step1.isFinishing());
		assertEquals(2003, shadowOf(step1).getResultCode());
	}

	@Test
	public void changePasswordWithTheCodeSentToTheStoredPhone() throws Exception {
		TestServer.Host host = loggedIn("13900030011", "old11");
		// The password row opens step 1, which shows the phone stored for the logged-in user.
		ModidyPw1Activity step1 = click(security(host), R.id.tv_account_pw, ModidyPw1Activity.class);
		assertEquals("已绑定手机13900030011", text(step1, R.id.tv_phone));
		step1.findViewById(R.id.tv_code).performClick();
		waitFor(toast("验证码已发送，请稍后"));
		// Right after the code is sent the button turns into a countdown that starts at 30s.
		assertEquals("30s", text(step1, R.id.tv_code));

		type(step1, R.id.et_content, TestServer.get().data.lastSms("13900030011"));
		ModidyPw2Activity step2 = click(step1, R.id.rightButton, ModidyPw2Activity.class);
		type(step2, R.id.et_pw1, "new11");
		// Passwords that differ are refused on the screen with a toast, and the screen stays open.
		type(step2, R.id.et_pw2, "new12");
		step2.findViewById(R.id.rightButton).performClick();
		assertEquals("密码有误", ShadowToast.getTextOfLatestToast());

		type(step2, R.id.et_pw2, "new11");
		step2.findViewById(R.id.rightButton).performClick();
		waitFor(finished(step2));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Step 1 closes once it gets step 2's result.
		shadowOf(step1).receiveResult(step2.getIntent(), shadowOf(step2).getResultCode(), null);
		assertTrue(step1.isFinishing());

		// Step 2 has opened the login screen; the new password works and the old one is refused.
		assertTrue(logsIn(step2, "13900030011", "new11"));
		assertTrue(login("13900030011", "old11").contains("手机号或密码错误"));
	}

	@Test
	public void wrongCodeIsRefusedAndShown() throws Exception {
		final TestServer.Host host = loggedIn("13900030012", "old12");
		TestServer.call("GET", "/auth/phone-captcha?phone=13900030012", null, null);
		final String code = TestServer.get().data.lastSms("13900030012");
		ModidyPw2Activity step2 = TestServer.launch(host, new Runnable() {
			public void run() {
				// Passes a code to step 2 directly, skipping step 1; the code chosen always
				// differs from the one the server sent.
				ModidyPw2Activity.luanch(host, "000000".equals(code) ? "111111" : "000000");
			}
		}, ModidyPw2Activity.class);
		type(step2, R.id.et_pw1, "new12");
		type(step2, R.id.et_pw2, "new12");
		step2.findViewById(R.id.rightButton).performClick();
		waitFor(toast("验证码错误"));
		assertFalse(step2.isFinishing());
		assertTrue(login("13900030012", "old12").contains("token"));
	}

	static MessageAlertActivity alerts(final TestServer.Host host) {
		return TestServer.launch(host, new Runnable() {
			public void run() {
				MessageAlertActivity.luanch(host);
			}
		}, MessageAlertActivity.class);
	}

	static CheckBox box(Activity a, int id) {
		return (CheckBox) a.findViewById(id);
	}

	@Test
	public void messageAlertChangesAreKeptOnTheServer() throws Exception {
		TestServer.Host host = loggedIn("13900030021", "pw21");
		// The screen caches its settings as a JSON string under "setmsg"; waiting until the cache
		// shows voice on means the server's settings have arrived.
		final SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(host);
		MessageAlertActivity screen = alerts(host);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return prefs.getString("setmsg").contains("\"voice\":true");
			}
		});
		assertTrue(box(screen, R.id.cb_switch_voice).isChecked());
		box(screen, R.id.cb_switch_voice).setChecked(false);
		box(screen, R.id.cb_switch_newMsg).setChecked(false);
		// With both switches off, the voice row is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.lay_switch_voice).getVisibility());
		// Leaving by the left button saves the switches; the cache turns to voice false once that
		// save is done.
		screen.findViewById(R.id.leftButton).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return prefs.getString("setmsg").contains("\"voice\":false");
			}
		});

		// Clearing the cache makes the reopened screen load its switches from the server, which
		// proves the change was stored there.
		prefs.putString("setmsg", "");
		final MessageAlertActivity again = alerts(host);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !box(again, R.id.cb_switch_voice).isChecked();
			}
		});
		assertFalse(box(again, R.id.cb_switch_newMsg).isChecked());
		assertTrue(box(again, R.id.cb_switch_shock).isChecked());
		// With new-message alerts off, the vibration row is hidden even though its box is still
		// checked.
		assertEquals(View.GONE, again.findViewById(R.id.lay_switch_shock).getVisibility());
	}

	@Test
	public void blackListShowsItsRows() {
		// No login is set up here; the test checks only the layout of each row: the head image
		// view type, the name and the remove label.
		final TestServer.Host host = TestServer.host();
		BlackManagerActivity screen = TestServer.launch(host, new Runnable() {
			public void run() {
				BlackManagerActivity.luanch(host);
			}
		}, BlackManagerActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_black);
		assertEquals(3, list.getChildCount());
		View row = list.getChildAt(0);
		assertTrue(row.findViewById(R.id.cv_head) instanceof CircleImageView);
		assertEquals("aaa", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("移除", ((TextView) row.findViewById(R.id.tv_remove)).getText().toString());
	}
}
