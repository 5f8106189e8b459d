/*
 * One test walks the settings screen from a logged-in home. It logs in with MessageJobsTest.login,
 * starts HomeActivity through Home.start with a location string, waits until IM and push are
 * connected, and opens SettingActivity from the mine tab. Each entry is clicked, and opens checks
 * which screen it starts. Confirming logout must clear the stored token, user, IM and push tokens,
 * disconnect IM, finish every open screen and start a new HomeActivity.
 */
package com.obvovan.yckx.activity.mime;

import static com.obvovan.yckx.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.Home;
import com.obvovan.yckx.activity.HomeActivity;
import com.obvovan.yckx.activity.WebActivity;
import com.obvovan.yckx.config.Config;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.UIHelper;
import com.tencent.android.tpush.XGPushConfig;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/** Settings: alerts, security, feedback, the version check, the about page, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

	static void opens(SettingActivity setting, int entry, Class<?> screen) {
		setting.findViewById(entry).performClick();
		// getNextStartedActivity takes the intent off the queue, so each check sees only the
		// screen that its own click started.
		assertEquals(screen.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsOpenTheirPagesAndLoggingOutLeavesAFreshHome() throws Exception {
		UIHelper.saveUser(TestServer.host(), MessageJobsTest.login("13933330001"));
		// Logging out of IM first means the connection waited for below is one that this home
		// made.
		RongIM.getInstance().logout();
		final HomeActivity home = Home.start("30.6598,104.0657,成都市");
		// IM and push connected
		waitFor(() -> RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE) != null
				&& !SharedPreferenceUtil.getInstance(home).getString("xgtoken").isEmpty());
		((RadioButton) home.findViewById(R.id.rb_mine)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		SettingActivity setting = TestServer.launch(home, () -> home.findViewById(R.id.tv_setting).performClick(), SettingActivity.class);

		opens(setting, R.id.tv_notify, MessageAlertActivity.class);
		opens(setting, R.id.tv_ssecurity, AccountSecurityActivity.class);
		// The feedback count is read before the click, so the check holds whatever earlier tests
		// did.
		int feedback = FeedbackAgent.getFeedbackActivityCount();
		setting.findViewById(R.id.tv_feedback).performClick();
		assertEquals(feedback + 1, FeedbackAgent.getFeedbackActivityCount());
		setting.findViewById(R.id.tv_update).performClick();
		// The server answers that no newer version exists.
		waitFor(() -> "已经是最新版".equals(ShadowToast.getTextOfLatestToast()));
		WebActivity about = TestServer.launch(setting, () -> setting.findViewById(R.id.tv_about).performClick(), WebActivity.class);
		assertEquals(Config.ABOUT_YCKX, shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());

		setting.findViewById(R.id.btn_exit).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出登录", shadowOf(ask).getMessage().toString());
		// On this dialog, the negative button confirms the logout.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", SharedPreferenceUtil.getInstance(home).getString("token"));
		assertNull(SharedPreferenceUtil.getInstance(home).getUserInfo());
		assertEquals("", SharedPreferenceUtil.getInstance(home).getString("imtoken"));
		assertEquals("", SharedPreferenceUtil.getInstance(home).getString("xgtoken"));
		assertNull(XGPushConfig.getToken(home));
		// The conversation list is null once IM has disconnected.
		waitFor(() -> RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE) == null);
		assertTrue(home.isFinishing() && setting.isFinishing() && about.isFinishing());
		// After the logout, the next activity started from settings is a new HomeActivity.
		assertEquals(HomeActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}
}
