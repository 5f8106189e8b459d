/*
 * Starts HomeActivity at a fixed location through Home.start, switches to the mine tab, and checks
 * what its header and entries show for the user saved as current. Before each launch the user is
 * set by saveUser for the plain user and the washer, and by creating a BusinessAccount for the
 * shop. Each entry tap is checked by popping the next started intent off the home's shadow. Logged
 * out, or with a token the server rejects, the tab leads to LoginActivity instead.
 */
package com.obvovan.yckx.framgent;

import static com.obvovan.yckx.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.Home;
import com.obvovan.yckx.activity.HomeActivity;
import com.obvovan.yckx.activity.mime.AddressManagerActivity;
import com.obvovan.yckx.activity.mime.CarManagerActivity;
import com.obvovan.yckx.activity.mime.MessageJobsTest;
import com.obvovan.yckx.activity.mime.MineMessageActivity;
import com.obvovan.yckx.activity.mime.OrderListActivity;
import com.obvovan.yckx.activity.mime.SettingActivity;
import com.obvovan.yckx.activity.user.EditUserActivity;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.activity.user.business.BusinessAccount;
import com.obvovan.yckx.activity.user.business.CompanyApplyActivity;
import com.obvovan.yckx.activity.user.business.CompanyManagerActivity;
import com.obvovan.yckx.activity.user.wahser.WasherMainActivity;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The mine tab: the user's header and the entries of their role; logged out, it asks for the login. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
	/**
	 * The location given to Home.start: latitude, longitude, city name.
	 */
	static final String FIX = "30.6598,104.0657,成都市";

	static HomeActivity mine() throws Exception {
		// Starts the home screen at the fix, then checks the mine radio button; idling the main
		// looper lets the tab switch and its loading run before tests look.
		HomeActivity home = Home.start(FIX);
		((RadioButton) home.findViewById(R.id.rb_mine)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	static void opens(HomeActivity home, int entry, Class<?> screen) {
		home.findViewById(entry).performClick();
		// Each tap starts one activity, and getNextStartedActivity takes it off the queue, so
		// checks made one after another each see their own intent.
		assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	static int shown(HomeActivity home, int id) {
		// Gives the View visibility constant: VISIBLE, INVISIBLE or GONE.
		return home.findViewById(id).getVisibility();
	}

	@Test
	public void eachRoleSeesItsHeaderAndItsEntriesWhichOpenTheirPages() throws Exception {
		// A plain user, logged in and saved, whose nickname and job are changed on the server; the
		// header shows them only after the tab has loaded the profile.
		String me = MessageJobsTest.login("13999990001");
		UIHelper.saveUser(TestServer.host(), me);
		TestServer.call("POST", "/users/user-info", "{\"nickname\":\"小李\",\"job\":\"工程师\"}", MessageJobsTest.user(me).getToken());
		HomeActivity home = mine();
		waitFor(() -> "小李".equals(text(home, R.id.userName)));
		assertEquals("工程师", text(home, R.id.tv_job));
		// A plain user sees no business badge, no management entry and no washer entry.
		assertEquals(View.GONE, shown(home, R.id.tv_isBusiness));
		assertEquals(View.GONE, shown(home, R.id.lay_manager));
		assertEquals(View.GONE, shown(home, R.id.lay_uwasher));
		opens(home, R.id.lay_bg, EditUserActivity.class);
		opens(home, R.id.tv_order, OrderListActivity.class);
		opens(home, R.id.tv_message, MineMessageActivity.class);
		opens(home, R.id.tv_car, CarManagerActivity.class);
		opens(home, R.id.tv_adress, AddressManagerActivity.class);
		opens(home, R.id.tv_setting, SettingActivity.class);
		opens(home, R.id.tv_apply, CompanyApplyActivity.class);

		// a business manages its shop and applies no more
		BusinessAccount business = new BusinessAccount("13999990002");
		// The business account just created is the saved user here: the tab shows the badge, hides
		// apply and shows the no-job text.
		HomeActivity shop = mine();
		assertEquals(View.VISIBLE, shown(shop, R.id.tv_isBusiness));
		assertEquals(View.GONE, shown(shop, R.id.tv_apply));
		assertEquals("暂无职务", text(shop, R.id.tv_job));
		opens(shop, R.id.tv_manager, CompanyManagerActivity.class);

		// a washer the business took on
		String washer = MessageJobsTest.login("13999990003");
		business.post("/company/employee", "{\"employeeId\":\"" + MessageJobsTest.user(washer).getId()
				+ "\",\"jobDesc\":\"洗车技师\",\"createRole\":\"washer\"}");
		// The profile is saved after the hire so it carries the washer role; a washer sees the
		// washer entry and may still apply for a business.
		UIHelper.saveUser(TestServer.host(), TestServer.call("GET", "/users/user-info", null, MessageJobsTest.user(washer).getToken()));
		HomeActivity wash = mine();
		assertEquals(View.VISIBLE, shown(wash, R.id.lay_uwasher));
		assertEquals(View.VISIBLE, shown(wash, R.id.tv_apply));
		assertEquals(View.GONE, shown(wash, R.id.lay_manager));
		opens(wash, R.id.tv_lay_uwasher, WasherMainActivity.class);
	}

	@Test
	public void loggedOutTheMineTabAsksForTheLoginAndGivingUpGoesBackToNear() throws Exception {
		HomeActivity home = mine();
		assertEquals("未登录", text(home, R.id.userName));
		ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(HomeActivity.HOME_LOGIN_CODE, login.requestCode);
		shadowOf(home).receiveResult(login.intent, HomeActivity.HOME_LOGIN_FAILD_CODE, null);
		assertTrue(((RadioButton) home.findViewById(R.id.rb_near)).isChecked());
	}

	@Test
	public void aTokenTheServerNoLongerKnowsOffersANewLogin() throws Exception {
		// A token the server doesn't know: loading the profile fails, and a dialog offers a new
		// login, whose negative button is the one that starts it.
		SharedPreferenceUtil.getInstance(TestServer.host()).putString("token", "stale");
		HomeActivity home = mine();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("登录状态失效，是否重新登录", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
