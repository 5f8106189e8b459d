package com.obvovan.yckx.activity;

import static com.obvovan.yckx.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.mime.CarOrderDetailActivity;
import com.obvovan.yckx.activity.mime.MessageJobsTest;
import com.obvovan.yckx.activity.mime.MineMessageActivity;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.DownloadService;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * The start: the update the server offers, downloaded through DownloadService; back twice quits.
 * Logged in, IM and push connect, the badges count and the message tab lists the chats; a push
 * opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/** Far from the other tests' shops: 成都. */
	static final String FIX = "30.6598,104.0657,成都市";

	/**
	 * Waits until any AlertDialog has been shown, then returns the latest one.
	 */
	static AlertDialog dialog() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void back(HomeActivity home) {
		// Sends only ACTION_DOWN. That is enough to trigger the back handling, and each call
		// counts as one press.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloadedThenBackTwiceQuits() throws Exception {
		// Random bytes, so the byte comparison shows that the downloaded file is exactly the
		// release.
		byte[] apk = new byte[100000];
		new Random().nextBytes(apk);
		// Publishes version 2 as a non-forced update. It is withdrawn in finally so later tests
		// start without it.
		TestServer.get().data.release(2, "修复了一些问题", false, apk);
		try {
			HomeActivity home = Home.start(FIX);
			AlertDialog offer = dialog();
			assertEquals("修复了一些问题", shadowOf(offer).getMessage().toString());
			// The positive button reads "稍后再说", and the download is started by clicking the
			// negative button.
			assertEquals("稍后再说", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// Runs the click's pending work so that the service start gets recorded.
			shadowOf(Looper.getMainLooper()).idle();

			// started by its action, as the manifest declares it
			Intent start = shadowOf(home).getNextStartedService();
			// Resolving through the package manager shows that the recorded intent reaches
			// DownloadService through the manifest.
			assertEquals(DownloadService.class.getName(), home.getPackageManager().resolveService(start, 0).serviceInfo.name);
			// Robolectric only records the start, so the test creates the service and runs one
			// start command by hand.
			DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
			waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
			Intent install = shadowOf(service).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));

			back(home);
			// The first back shows the exit toast and keeps the page open. Only the second back
			// finishes it.
			assertEquals(home.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
			assertFalse(home.isFinishing());
			back(home);
			assertTrue(home.isFinishing());
		} finally {
			TestServer.get().data.withdraw(2);
		}
	}

	@Test
	public void aForcedVersionOffersOnlyTheUpdateAndClosesTheApp() throws Exception {
		// With versions 2 and 3 both published and only 3 forced, the dialog shows version 3's
		// message.
		TestServer.get().data.release(2, "旧版", false, new byte[10]);
		TestServer.get().data.release(3, "必须更新", true, new byte[10]);
		try {
			HomeActivity home = Home.start(FIX);
			AlertDialog force = dialog();
			assertEquals("必须更新", shadowOf(force).getMessage().toString());
			// The forced dialog hides its negative button.
			assertEquals(android.view.View.GONE, force.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
			// back does not close it
			force.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			force.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(force.isShowing());
			force.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The download path names version 3.
			assertTrue(shadowOf(home).getNextStartedService().getStringExtra("apk_path").endsWith("/download/yckx-3.apk"));
			// Accepting the forced update also closes the home page.
			assertTrue(home.isFinishing());
		} finally {
			TestServer.get().data.withdraw(2);
			TestServer.get().data.withdraw(3);
		}
	}

	static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/** The user of that login reply writes to another from his own phone, which then leaves the IM. */
	static void writes(String login, String to, String... texts) throws Exception {
		// Send callbacks are ignored. The tests check delivery on the receiver's side instead.
		ChatJobsTest.connect(login);
		for (String text : texts) {
			RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, to, TextMessage.obtain(text),
					new RongIMClient.ResultCallback<Message>() {
						public void onSuccess(Message message) {
						}

						public void onError(RongIMClient.ErrorCode e) {
						}
					});
		}
		RongIM.getInstance().logout();
	}

	@Test
	public void loggedInTheImAndPushConnectTheBadgesCountAndTheMessageTabListsTheChats() throws Exception {
		String wang = MessageJobsTest.login("13966660002");
		// Sets the writer's nickname on the server, which the chat row later shows as the name.
		TestServer.call("POST", "/users/user-info", "{\"nickname\":\"老王\"}", MessageJobsTest.user(wang).getToken());
		TestServer.Host host = MessageJobsTest.loggedIn("13966660001");
		String me = SharedPreferenceUtil.getInstance(host).getUserInfo().getId();
		// 老王 wrote twice; two comments and an order notice wait
		writes(wang, me, "在吗", "明天洗车");
		TestServer.get().data.notice(me, "COMMENT", "好店", null);
		TestServer.get().data.notice(me, "COMMENT", "不错", null);
		TestServer.get().data.notice(me, "ORDER", "订单已完成", null);

		HomeActivity home = Home.start(FIX);
		// the tab bar (the 我的 tab has its own tv_message_count)
		View screen = (View) home.findViewById(R.id.rg_container).getParent();
		// Two unread messages and three notices, one of them an order notice.
		waitFor(() -> "2".equals(text(screen, R.id.tv_message_count)) && "3".equals(text(screen, R.id.tv_notice_count)));
		// the phone's push token, uploaded and kept so that it is registered once
		// (the server keeps it before the app hears its reply, so wait for both)
		waitFor(() -> XGPushConfig.getToken(home).equals(TestServer.get().data.pushToken(me))
				&& XGPushConfig.getToken(home).equals(SharedPreferenceUtil.getInstance(home).getString("xgtoken")));

		((RadioButton) home.findViewById(R.id.rb_message)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		ListView chats = (ListView) home.findViewById(R.id.lv_conversation);
		// Two messages from one user make one conversation row, which shows the latest text and a
		// count of 2.
		waitFor(() -> chats.getCount() == 1);
		View row = chats.getAdapter().getView(0, null, chats);
		assertEquals("老王", text(row, R.id.tv_name));
		assertEquals("明天洗车", text(row, R.id.tv_content));
		assertEquals("2", text(row, R.id.tv_count));
		chats.performItemClick(row, 0, 0);
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
		// The chat opens with the other user's id as its targetId.
		assertEquals(MessageJobsTest.user(wang).getId(), chat.getStringExtra("targetId"));
		home.findViewById(R.id.lay_notice).performClick();
		// Tapping the notice area opens MineMessageActivity.
		assertEquals(MineMessageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggingInFromTheMessageTabListsTheChatsAndShowsTheUserOnTheMineTab() throws Exception {
		String me = MessageJobsTest.login("13966660004");
		writes(MessageJobsTest.login("13966660005"), MessageJobsTest.user(me).getId(), "在吗");
		// The controller is kept so the test can pause, stop, restart and resume the home page
		// itself.
		ActivityController<? extends Activity> phone = Home.launch(FIX).setup();
		HomeActivity home = (HomeActivity) phone.get();
		((RadioButton) home.findViewById(R.id.rb_message)).setChecked(true);
		// Checking the message tab while logged out starts a login page, which the test builds
		// from this intent.
		Intent next = shadowOf(home).getNextStartedActivity();
		// Pauses and stops the home page, as when the login page covers it.
		phone.pause().stop();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText("13966660004");
		((EditText) login.findViewById(R.id.et_password)).setText("secret");
		login.findViewById(R.id.tv_login).performClick();
		waitFor(login::isFinishing);
		// as a phone: the result, and the home page back, with no wait between
		shadowOf(home).receiveResult(next, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		phone.restart().resume();
		ListView chats = (ListView) home.findViewById(R.id.lv_conversation);
		waitFor(() -> chats.getCount() == 1);
		assertEquals("在吗", text(chats.getAdapter().getView(0, null, chats), R.id.tv_content));
		((RadioButton) home.findViewById(R.id.rb_mine)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> "13966660004".equals(((TextView) home.findViewById(R.id.userName)).getText().toString()));
		assertTrue(home.findViewById(R.id.userName).isShown());
	}

	@Test
	public void aKeptImTokenTheImRejectsIsReplacedByANewOne() throws Exception {
		TestServer.Host host = MessageJobsTest.loggedIn("13966660003");
		// Keeps a stored IM token and logs out, so the start has to connect with that token.
		SharedPreferenceUtil.getInstance(host).putString("imtoken", "rejected");
		RongIM.getInstance().logout();
		Home.start(FIX);
		// Waits until the stored token has been replaced and the IM client can give a conversation
		// list.
		waitFor(() -> !"rejected".equals(SharedPreferenceUtil.getInstance(host).getString("imtoken"))
				&& RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE) != null);
	}

	@Test
	public void aPushOpensItsPageOnce() throws Exception {
		HomeActivity home = Home.start(FIX);
		// jump 6 with an orderId opens that order's detail page.
		Intent push = new Intent().putExtra("jump", 6).putExtra("orderId", 42);
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, push);
		Intent order = shadowOf(home).getNextStartedActivity();
		assertEquals(CarOrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(42, order.getIntExtra("orderId", 0));
		// Delivering the same intent a second time starts nothing.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, push);
		assertNull(shadowOf(home).getNextStartedActivity());

		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, new Intent().putExtra("jump", 1));
		// jump 1 starts a page with type COMMENT.
		assertEquals("COMMENT", shadowOf(home).getNextStartedActivity().getStringExtra("type"));
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, new Intent().putExtra("jump", 9));
		// jump 9 starts no page.
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
