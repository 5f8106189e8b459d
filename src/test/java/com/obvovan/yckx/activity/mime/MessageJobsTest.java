/*
 * Checks the message screens against the in-process TestServer. Each test makes accounts through
 * the server's login, seeds notices straight into its data, opens MineMessageActivity on a
 * logged-in host page, and clicks through to MessageListActivity. Replies arrive asynchronously,
 * so every assertion follows a TestServer.waitFor poll on a Callable built by shown, rows or
 * inline. The login helpers are static so that SettingJobsTest can reuse them. A login must come
 * before UIHelper.saveUser, because the stored user and token come from that reply. Each test uses
 * its own phone numbers, so every account it makes is a new one.
 */
package com.obvovan.yckx.activity.mime;

import static com.obvovan.yckx.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.bean.response.UserInfo;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** My messages: unread counts, then the notices of a kind, newest first, page by page. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	/** A new account's login reply. */
	public static String login(String phone) throws Exception {
		// Registers the phone with the password "secret", then logs in with the same pair and
		// returns the raw reply body, which user and saveUser both parse.
		TestServer.account(phone, "secret");
		return TestServer.call("POST", "/auth/login", "{\"phone\":\"" + phone + "\",\"password\":\"secret\"}", null);
	}

	/**
	 * Parses a login reply with Gson; the tests use it only for the id of a second account that
	 * sends the notices.
	 */
	public static UserInfo user(String login) {
		return new Gson().fromJson(login, UserInfo.class);
	}

	/** A host page with the new account logged in, the way LoginActivity stores it. */
	public static TestServer.Host loggedIn(String phone) throws Exception {
		// The reply is stored in the host's shared preferences, so any screen launched from this
		// host reads its token and user from there.
		TestServer.Host host = TestServer.host();
		UIHelper.saveUser(host, login(phone));
		return host;
	}

	static MineMessageActivity mine(final TestServer.Host host) {
		// TestServer.launch runs the Runnable and is given the class of the screen that it should
		// return.
		return TestServer.launch(host, new Runnable() {
			public void run() {
				MineMessageActivity.luanch(host);
			}
		}, MineMessageActivity.class);
	}

	static MessageListActivity open(final MineMessageActivity mine, final int row) {
		return TestServer.launch(mine, new Runnable() {
			public void run() {
				mine.findViewById(row).performClick();
			}
		}, MessageListActivity.class);
	}

	/**
	 * The count badges become visible only after the unread counts arrive, so polling visibility
	 * waits for the server's answer.
	 */
	static Callable<Boolean> shown(final Activity a, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(id).getVisibility() == View.VISIBLE;
			}
		};
	}

	/**
	 * The adapter count includes the loader's footer, so the footer count is subtracted to compare
	 * notice rows only.
	 */
	static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() - list.getFooterViewsCount() == count;
			}
		};
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void myMessagesShowUnreadCountsAndListNoticesNewestFirstPageByPage() throws Exception {
		// A second account is the sender, so each row can show the sender's phone, which is
		// checked below.
		String senderId = user(login("13955550002")).getId();
		TestServer.Host host = loggedIn("13955550001");
		String me = SharedPreferenceUtil.getInstance(host).getUserInfo().getId();
		// 21 comments make a full first page of 20 rows (the first wait below) and a second page
		// of one row: 评论20 down to 评论1, then 评论0.
		for (int i = 0; i < 21; i++) {
			TestServer.get().data.notice(me, "COMMENT", "评论" + i, senderId);
		}
		TestServer.get().data.notice(me, "LIKE", "赞了你", senderId);

		final MineMessageActivity mine = mine(host);
		waitFor(shown(mine, R.id.tv_message_count));
		// The badges hold per-kind unread counts, 21 comments and 1 like; a kind with no unread
		// notices keeps its badge GONE.
		assertEquals("21", text(mine.getWindow().getDecorView(), R.id.tv_message_count));
		assertEquals("1", text(mine.getWindow().getDecorView(), R.id.tv_like_message_count));
		assertEquals(View.GONE, mine.findViewById(R.id.tv_company_message_count).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.tv_order_message_count).getVisibility());

		MessageListActivity list = open(mine, R.id.tv_pl);
		assertEquals("评论提醒", text(list.getWindow().getDecorView(), R.id.centerTitle));
		ListView listView = (ListView) list.findViewById(R.id.listview);
		waitFor(rows(listView, 20));
		// getView with a null convertView builds a fresh row from the adapter's data, whether or
		// not that row is laid out on screen.
		View first = listView.getAdapter().getView(0, null, listView);
		assertEquals("评论20", text(first, R.id.tv_content));
		assertEquals("13955550002", text(first, R.id.tv_title));

		// Selecting the last row of the first page makes the list ask for page two.
		listView.setSelection(19);
		waitFor(rows(listView, 21));
		assertEquals("评论0", text(listView.getAdapter().getView(20, null, listView), R.id.tv_content));
		// a short page was the last: scrolling to the end asks for no more
		listView.setSelection(20);
		// Idling the main looper runs any load that the selection queued, so the footer check
		// below sees its outcome.
		shadowOf(Looper.getMainLooper()).idle();
		// With 21 rows the footer sits at position 21.
		assertEquals(View.GONE, listView.getAdapter().getView(21, null, listView).getVisibility());

		// listed notices are read: back on my messages, only the like is still unread
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(mine);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mine.findViewById(R.id.tv_message_count).getVisibility() == View.GONE;
			}
		});
		// Only the comment list was opened, so the like badge stays visible.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_like_message_count).getVisibility());
	}

	@Test
	public void anEmptyPageAfterAFullOneEndsThePaging() throws Exception {
		String senderId = user(login("13955550005")).getId();
		TestServer.Host host = loggedIn("13955550004");
		// 20 likes fill the first page exactly, so the list must still ask for a second page, and
		// that page comes back empty.
		for (int i = 0; i < 20; i++) {
			TestServer.get().data.notice(SharedPreferenceUtil.getInstance(host).getUserInfo().getId(), "LIKE", "赞了你", senderId);
		}
		MessageListActivity likes = open(mine(host), R.id.tv_like);
		final ListView listView = (ListView) likes.findViewById(R.id.listview);
		waitFor(rows(listView, 20));
		// the loader asks for the next page as soon as the list is laid out at its end
		final View footer = listView.getAdapter().getView(20, null, listView);
		listView.setSelection(19);
		// Measuring with EXACTLY at the list's current width and height keeps its size unchanged,
		// so only the layout pass that follows matters.
		listView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(listView.getHeight(), View.MeasureSpec.EXACTLY));
		listView.layout(listView.getLeft(), listView.getTop(), listView.getRight(), listView.getBottom());
		// The footer stays visible while the request for the next page is pending.
		assertEquals(View.VISIBLE, footer.getVisibility());
		// The footer hides when the empty page arrives, and the row count stays at 20.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return footer.getVisibility() == View.GONE;
			}
		});
		assertEquals(20, listView.getAdapter().getCount() - listView.getFooterViewsCount());
	}

	@Test
	public void orderNoticesShowWithoutASenderAndAKindWithNoneSaysSo() throws Exception {
		TestServer.Host host = loggedIn("13955550003");
		// An ORDER notice is seeded with a null sender.
		TestServer.get().data.notice(SharedPreferenceUtil.getInstance(host).getUserInfo().getId(), "ORDER", "订单已完成", null);
		MineMessageActivity mine = mine(host);
		waitFor(shown(mine, R.id.tv_order_message_count));

		MessageListActivity orders = open(mine, R.id.tv_order_message);
		ListView listView = (ListView) orders.findViewById(R.id.listview);
		waitFor(rows(listView, 1));
		View row = listView.getAdapter().getView(0, null, listView);
		// Order rows fill lay_order_message and hide the layout that other kinds use.
		assertEquals(View.VISIBLE, row.findViewById(R.id.lay_order_message).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.lay_other_message).getVisibility());
		assertEquals("订单已完成", text(row, R.id.tv_order_content));

		// No company notices were seeded, so that list shows its empty layout and hides the
		// ListView.
		MessageListActivity movements = open(mine, R.id.tv_company);
		waitFor(shown(movements, R.id.lay_null));
		assertEquals("暂无消息", text(movements.getWindow().getDecorView(), R.id.tv_txt));
		assertEquals(View.GONE, movements.findViewById(R.id.listview).getVisibility());
	}

	@Test
	public void aTokenTheServerDoesNotKnowShowsItsErrorAndNoCounts() throws Exception {
		TestServer.Host host = TestServer.host();
		// No user is saved, and the server never issued this token.
		SharedPreferenceUtil.getInstance(host).putString("token", "stale");
		MineMessageActivity mine = mine(host);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The toast shows the server's error text as it stands.
				return "Unauthorized".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(View.GONE, mine.findViewById(R.id.tv_message_count).getVisibility());
	}
}
