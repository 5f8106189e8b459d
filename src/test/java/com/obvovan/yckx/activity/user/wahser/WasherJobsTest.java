/*
 * Runs the washer screens under Robolectric against the in-process TestServer and its shared Data
 * store. Each test builds a shop with paid car orders, hires a washer account through the shop's
 * business, then moves orders either by direct server calls through steps or by taps on the grab
 * list, the order detail, the hub and the statistics screen. Assertions read server state back
 * through the same order map that paid returns (orderStatus, washerId, orderLines), and the
 * statistics test writes wash times into it. The shop's host activity changes identity through
 * login, so whichever token was saved last is the user every newly launched screen acts for.
 */
package com.obvovan.yckx.activity.user.wahser;

import static com.obvovan.yckx.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.mime.CarOrderDetailActivity;
import com.obvovan.yckx.activity.near.Shop;
import com.obvovan.yckx.activity.photo.MediaImages;
import com.obvovan.yckx.bean.response.UserInfo;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.tabfragment.view.indicator.ScrollIndicatorView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.Data;

/** Washers: grabbing car-wash orders, handling one to the end or agreeing to its cancel, history, statistics, the hub. */
@RunWith(RobolectricTestRunner.class)
public class WasherJobsTest {
	/**
	 * A fresh folder for each test; the photo test writes the pictures it picks into it.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * One store for the whole class; each test keeps to itself by using phone numbers that no
	 * other test uses.
	 */
	static final Data data = TestServer.get().data;

	/** A user the shop takes on as a washer; returns the token. */
	static String washer(Shop shop, String phone) throws IOException {
		// The account must exist first, because the employee post needs its id read back from
		// user-info.
		String token = TestServer.account(phone, "pw");
		// Hires the user with the washer role; a token without it gets the not-a-washer answer
		// from the washer endpoints, as the refusal test shows for the shop's own token.
		shop.business.post("/company/employee", "{\"employeeId\":\"" + user(token).getId() + "\",\"jobDesc\":\"洗车技师\",\"createRole\":\"washer\"}");
		return token;
	}

	static UserInfo user(String token) throws IOException {
		// Reads the token's profile fresh from the server; tests use its id to match the order's
		// washerId.
		return new Gson().fromJson(TestServer.call("GET", "/users/user-info", null, token), UserInfo.class);
	}

	static void login(BaseActivity host, String token) throws IOException {
		// Saves the server's user-info JSON as the app's current user, so screens launched
		// afterwards act for this token.
		UIHelper.saveUser(host, TestServer.call("GET", "/users/user-info", null, token));
	}

	/** The buyer's car order, paid: it waits for a washer. */
	static Map<String, Object> paid(Shop shop) throws IOException {
		// Places the order for the shop's car, then marks it paid, the state in which the grab
		// list offers it.
		Map<String, Object> order = shop.order(shop.car());
		data.orderPaid(order, "微信支付");
		return order;
	}

	/** The washer takes the order through these steps on the server. */
	static void steps(String token, Map<String, Object> order, String... steps) throws IOException {
		// The grab always runs first, so steps(token, order) with no steps only grabs, and the
		// order ends in ACCEPTED_ORDER.
		TestServer.call("GET", "/washer/robbed?orderNum=" + order.get("orderNum"), null, token);
		for (String step : steps) {
			// Each step is the status to move to, and the server wants them in order: DEPARTED,
			// WASHING_CAR, WAIT_COMMENT; sending WASHING_CAR straight after the grab gets a status
			// error.
			TestServer.call("GET", "/washer/deal?orderNum=" + order.get("orderNum") + "&orderStatus=" + step, null, token);
		}
	}

	static String text(View root, int id) {
		// Casts to TextView, so an id that names any other kind of view throws ClassCastException.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		// Searches the whole window through the decor view.
		return text(screen.getWindow().getDecorView(), id);
	}

	static ListAdapter rows(ListView list) {
		ListAdapter rows = list.getAdapter();
		// A ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are
		// added; unwrapping leaves only the data rows, so counts exclude the load-more footer.
		return rows instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) rows).getWrappedAdapter() : rows;
	}

	static View row(ListView list, int i) {
		// Builds a fresh view for position i with no recycled view; taps on it reach the adapter's
		// listeners, but it is not the view on screen.
		return rows(list).getView(i, null, list);
	}

	/** The list of the tab shown, once it lists count rows at least. */
	static ListView shown(BaseActivity screen, int count) throws Exception {
		// A one-element array lets the lambda hand the list it found out to the caller.
		ListView[] list = new ListView[1];
		waitFor(() -> {
			for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
				// The first added, visible page that holds lv_all decides: the check returns on it
				// whether or not enough rows have arrived, and no later page is tried.
				if (page.isAdded() && page.getUserVisibleHint() && page.getView() != null && page.getView().findViewById(R.id.lv_all) != null) {
					list[0] = (ListView) page.getView().findViewById(R.id.lv_all);
					return rows(list[0]).getCount() >= count;
				}
			}
			// No visible page with a list yet: keep waiting.
			return false;
		});
		return list[0];
	}

	/**
	 * The indicator's first child holds one view per tab; idling the main looper afterwards lets
	 * the page switch and its load start before the caller looks.
	 */
	static void tab(BaseActivity screen, int index) {
		((ViewGroup) ((ScrollIndicatorView) screen.findViewById(R.id.tab_viewPager)).getChildAt(0)).getChildAt(index).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * The paid order shows on the grab list with its project, car and a grab button; tapping the
	 * row opens the detail, and tapping the button grabs the order.
	 */
	@Test
	public void anOpenOrderIsGrabbedAndMovesToTheWashersTab() throws Exception {
		Shop shop = new Shop("13800001601", "13800001611", "1");
		Map<String, Object> order = paid(shop);
		String token = washer(shop, "13800001621");
		login(shop.host, token);
		OrderRobbedActivity robbed = TestServer.launch(shop.host, () -> OrderRobbedActivity.luanch(shop.host), OrderRobbedActivity.class);
		ListView open = shown(robbed, 1);
		View row = row(open, 0);
		assertEquals("精洗", text(row, R.id.tv_project));
		assertEquals("沪A12345 宝马", text(row, R.id.tv_car));
		assertEquals("抢单", text(row, R.id.tv_robbed));
		// The row view stays usable after the detail opens, so its grab button is tapped next.
		OrderWasherDetailActivity seen = TestServer.launch(robbed, row::performClick, OrderWasherDetailActivity.class);
		assertEquals(order.get("orderNum"), text(seen, R.id.tv_order));
		row.findViewById(R.id.tv_robbed).performClick();
		waitFor(() -> "抢单成功，赶紧出发吧".equals(ShadowToast.getTextOfLatestToast()));
		// After the grab the list reloads; the same order now offers the departure step and shows
		// as accepted.
		waitFor(() -> "出发".equals(text(row(shown(robbed, 1), 0), R.id.tv_robbed)));
		assertEquals("已接单", text(row(shown(robbed, 1), 0), R.id.tv_status));
		// The order map holds washerId as an Integer, so the profile id is converted before
		// comparing.
		assertEquals(Integer.valueOf(user(token).getId()), order.get("washerId"));
		assertEquals("ACCEPTED_ORDER", order.get("orderStatus"));
	}

	/**
	 * The second washer's screen lists the order, then the first washer grabs it on the server;
	 * the stale button gets the already-taken answer, and the order keeps the first washer.
	 */
	@Test
	public void anOrderAnotherWasherTookIsRefusedAndTheStepsGoInOrder() throws Exception {
		Shop shop = new Shop("13800001602", "13800001612", "1");
		Map<String, Object> order = paid(shop);
		String first = washer(shop, "13800001622");
		String second = washer(shop, "13800001632");
		login(shop.host, second);
		OrderRobbedActivity robbed = TestServer.launch(shop.host, () -> OrderRobbedActivity.luanch(shop.host), OrderRobbedActivity.class);
		View row = row(shown(robbed, 1), 0);
		steps(first, order);
		row.findViewById(R.id.tv_robbed).performClick();
		waitFor(() -> "订单已被抢".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Integer.valueOf(user(first).getId()), order.get("washerId"));

		// Direct calls check the server's guards: another washer can neither see nor move the
		// order, a step can't be skipped, refunds aren't open at ACCEPTED_ORDER, and the shop
		// owner's token isn't a washer's.
		String num = "orderNum=" + order.get("orderNum");
		assertTrue(TestServer.call("GET", "/washer/order-detail?" + num, null, second).contains("订单不存在"));
		assertTrue(TestServer.call("GET", "/washer/deal?" + num + "&orderStatus=DEPARTED", null, second).contains("订单不存在"));
		assertTrue(TestServer.call("GET", "/washer/deal?" + num + "&orderStatus=WASHING_CAR", null, first).contains("订单状态有误"));
		assertTrue(TestServer.call("POST", "/washer/refund", "{\"orderId\":" + order.get("orderId") + "}", first).contains("订单当前不能退款"));
		assertTrue(TestServer.call("GET", "/washer/prerob?page=0", null, shop.token).contains("您还不是洗车工"));
		// None of the refused calls changed the status.
		assertEquals("ACCEPTED_ORDER", order.get("orderStatus"));
	}

	@Test
	public void theWasherWashesWithPhotosAndTheOwnerSeesItDone() throws Exception {
		// Three 320x240 pictures for the picker to choose from.
		MediaImages.pictures(dir.getRoot(), 320, 240, "a.jpg", "b.jpg", "c.jpg");
		Shop shop = new Shop("13800001603", "13800001613", "1");
		Map<String, Object> order = paid(shop);
		String token = washer(shop, "13800001623");
		// Grabs on the server only; the detail screen then takes each step.
		steps(token, order);
		login(shop.host, token);
		OrderWasherDetailActivity detail = TestServer.launch(shop.host, () -> OrderWasherDetailActivity.luanch(shop.host, (String) order.get("orderNum")), OrderWasherDetailActivity.class);
		ListView lines = (ListView) detail.findViewById(R.id.listview);
		// Each entry is the status sent, the button text on the last row before the tap, and the
		// status label shown after it.
		String[][] steps = {{"DEPARTED", "出发", "已出发"}, {"WASHING_CAR", "洗车中", "清洗中"}, {"WAIT_COMMENT", "已完成", "待评价"}};
		for (String[] step : steps) {
			// The list shows one row per order line plus one action row; waiting for that count
			// means the list has been rebuilt for the current step before it is read.
			waitFor(() -> rows(lines).getCount() == ((List<?>) order.get("orderLines")).size() + 1);
			View next = row(lines, rows(lines).getCount() - 1);
			assertEquals(step[1], text(next, R.id.tv_robbed));
			// Departing needs no photos, but washing and finishing need three: a tap without them
			// only shows the prompt, and the picker then chooses pictures 0, 1 and 2.
			if (!step[0].equals("DEPARTED")) {
				next.findViewById(R.id.tv_robbed).performClick();
				assertEquals("请选择3张图片上传", ShadowToast.getTextOfLatestToast());
				next.findViewById(R.id.lay_up_btn).performClick();
				MediaImages.pick(detail, 0, 1, 2);
			}
			next.findViewById(R.id.tv_robbed).performClick();
			// Both the server status and the detail header must have moved before the next step.
			waitFor(() -> step[0].equals(order.get("orderStatus")) && step[2].equals(text(detail, R.id.tv_status)));
		}
		assertEquals(4, rows(lines).getCount());
		// The last of the four rows holds the finishing photos, so its third image slot is
		// visible.
		assertEquals(View.VISIBLE, row(lines, 3).findViewById(R.id.iv_load_img3).getVisibility());
		// -1 is Activity.RESULT_OK, which the detail screen sets as its result for the screen that
		// started it.
		assertEquals(-1, shadowOf(detail).getResultCode());

		// Back as the owner: their order detail has four time-line entries and shows photos on the
		// third.
		login(shop.host, shop.token);
		int id = (Integer) order.get("orderId");
		CarOrderDetailActivity owner = TestServer.launch(shop.host, () -> CarOrderDetailActivity.luanch(shop.host, id), CarOrderDetailActivity.class);
		LinearLayout line = (LinearLayout) owner.findViewById(R.id.lay_order_time_line);
		waitFor(() -> line.getChildCount() == 4);
		assertEquals("待评价", text(owner, R.id.tv_order_status));
		assertTrue(line.getChildAt(2).findViewById(R.id.iv_load_img1).isShown());
	}

	@Test
	public void theWasherAgreesToTheOwnersCancelAndTheMoneyGoesBack() throws Exception {
		Shop shop = new Shop("13800001604", "13800001614", "1");
		Map<String, Object> order = paid(shop);
		String token = washer(shop, "13800001624");
		steps(token, order);
		// The owner cancels after the grab, which leaves a request the washer has to agree to.
		TestServer.call("POST", "/order/owenrCancleOrder", "{\"orderId\":" + order.get("orderId") + ",\"reason\":\"不洗了\"}", shop.token);
		login(shop.host, token);
		OrderWasherDetailActivity detail = TestServer.launch(shop.host, () -> OrderWasherDetailActivity.luanch(shop.host, (String) order.get("orderNum")), OrderWasherDetailActivity.class);
		// The agree panel shows only once the detail has loaded the cancelled order.
		waitFor(() -> detail.findViewById(R.id.lay_cancle).isShown());
		assertEquals("已取消", text(detail, R.id.tv_status));
		detail.findViewById(R.id.lay_cancle).performClick();
		waitFor(() -> "退款中".equals(text(detail, R.id.tv_status)));
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		// Once the washer agrees, the panel hides and the order moves on to a refund.
		assertFalse(detail.findViewById(R.id.lay_cancle).isShown());
		assertEquals("REFUNDING", order.get("orderStatus"));
	}

	@Test
	public void theHubListsTheHistoryByStateAndReachesGrabbingStatisticsAndReviews() throws Exception {
		Shop shop = new Shop("13800001605", "13800001615", "1");
		String token = washer(shop, "13800001625");
		// Three orders, paid in this order, so cancelled is the newest.
		Map<String, Object> reviewed = paid(shop), washed = paid(shop), cancelled = paid(shop);
		steps(token, reviewed, "DEPARTED", "WASHING_CAR", "WAIT_COMMENT");
		steps(token, washed, "DEPARTED", "WASHING_CAR", "WAIT_COMMENT");
		// Grab only; the owner's cancel below ends this one.
		steps(token, cancelled);
		TestServer.call("POST", "/order/praise", "{\"targetId\":\"" + reviewed.get("orderId") + "\",\"score\":4,\"content\":\"很干净\"}", shop.token);
		TestServer.call("POST", "/order/owenrCancleOrder", "{\"orderId\":" + cancelled.get("orderId") + ",\"reason\":\"不洗了\"}", shop.token);
		login(shop.host, token);
		WasherMainActivity hub = TestServer.launch(shop.host, () -> WasherMainActivity.luanch(shop.host), WasherMainActivity.class);
		// The first tab lists all three, with cancelled, the last created, at the top.
		ListView all = shown(hub, 3);
		assertEquals(3, rows(all).getCount());
		assertEquals(cancelled.get("orderNum"), text(row(all, 0), R.id.tv_orderNumber));
		// Tabs 1 to 3 filter by state: washed but not reviewed, reviewed, cancelled; each shows
		// its matching order first.
		Map<?, ?>[] tabs = {washed, reviewed, cancelled};
		for (int i = 0; i < 3; i++) {
			tab(hub, i + 1);
			assertEquals(tabs[i].get("orderNum"), text(row(shown(hub, 1), 0), R.id.tv_orderNumber));
		}

		// The hub's three buttons open grabbing, statistics and reviews; only the review list is
		// checked further.
		TestServer.launch(hub, () -> hub.findViewById(R.id.tv_robbed).performClick(), OrderRobbedActivity.class);
		TestServer.launch(hub, () -> hub.findViewById(R.id.tv_statistics).performClick(), DataStatisticsActivity.class);
		EvaluationActivity reviews = TestServer.launch(hub, () -> hub.findViewById(R.id.tv_evaluation).performClick(), EvaluationActivity.class);
		ListView list = (ListView) reviews.findViewById(R.id.listview);
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("很干净", text(row(list, 0), R.id.tv_evaluaion));
		assertEquals("4", text(row(list, 0), R.id.tv_score));
	}

	/** The list laid out at its last row, as a scroll to the end leaves it: the loader asks for the next page. */
	static void scrollToEnd(ListView list) {
		// Selecting the last data row puts it on screen once the list is laid out.
		list.setSelection(rows(list).getCount() - 1);
		// Robolectric lays nothing out by itself; a measure and layout at a fixed 480x800 make the
		// list place its rows and report the scroll to its listener.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	@Test
	public void aRefreshAfterTheLastPageLetsLaterPagesLoad() throws Exception {
		Shop shop = new Shop("13800001607", "13800001617", "1");
		String token = washer(shop, "13800001627");
		// Three finished orders, loaded as the only page at launch.
		for (int i = 0; i < 3; i++) {
			steps(token, paid(shop), "DEPARTED", "WASHING_CAR", "WAIT_COMMENT");
		}
		login(shop.host, token);
		WasherMainActivity hub = TestServer.launch(shop.host, () -> WasherMainActivity.luanch(shop.host), WasherMainActivity.class);
		ListView all = shown(hub, 3);
		// ten more washed, then a pull to refresh: the first page is full, the rest loads on scrolling
		for (int i = 0; i < 10; i++) {
			steps(token, paid(shop), "DEPARTED", "WASHING_CAR", "WAIT_COMMENT");
		}
		// Finds the page whose list is the one held and calls its refresh listener directly, as a
		// pull would.
		for (Fragment page : hub.getSupportFragmentManager().getFragments()) {
			if (page.getView() != null && page.getView().findViewById(R.id.lv_all) == all) {
				((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) page).onRefresh();
			}
		}
		// A page holds ten rows: after the refresh the 13 washed orders show as 10.
		waitFor(() -> rows(all).getCount() == 10);
		// a page that gets no reply leaves the loader free to ask again
		View footer = all.getAdapter().getView(10, null, all);
		// With the server unreachable, the scroll asks for page two and gets no reply; the loader
		// must then hide its footer again.
		TestServer.offline(() -> {
			scrollToEnd(all);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}, () -> footer.getVisibility() == View.GONE);
		// the finger scrolls again
		shadowOf(all).getOnScrollListener().onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		scrollToEnd(all);
		// The second page brings the last three: 10 + 3 = 13 rows.
		waitFor(() -> rows(all).getCount() == 13);
	}

	@Test
	public void statisticsCountTheWashesOfTodayYesterdayAndLastMonth() throws Exception {
		Shop shop = new Shop("13800001606", "13800001616", "1");
		String token = washer(shop, "13800001626");
		Calendar day = Calendar.getInstance();
		// The first of this month, then back one month: on 15 March at 10:00 this gives 1 February
		// 10:00.
		day.set(Calendar.DAY_OF_MONTH, 1);
		day.add(Calendar.MONTH, -1);
		// Adding twelve hours keeps the time inside last month (1 February 22:00 in that example),
		// and yesterday is exactly 24 hours before now.
		long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L, lastMonth = day.getTimeInMillis() + 12 * 3600 * 1000L;
		// Four washes: one today, one yesterday, two last month.
		long[] washedAt = {System.currentTimeMillis(), yesterday, lastMonth, lastMonth};
		for (int i = 0; i < washedAt.length; i++) {
			Map<String, Object> order = paid(shop);
			steps(token, order, "DEPARTED", "WASHING_CAR", "WAIT_COMMENT");
			// Only the two last-month orders get reviews, with scores 3 and 5 (i*2-1 for i = 2 and
			// 3), whose mean of 4 shows as last month's score.
			if (i > 1) {
				TestServer.call("POST", "/order/praise", "{\"targetId\":\"" + order.get("orderId") + "\",\"score\":" + (i * 2 - 1) + ",\"content\":\"好\"}", shop.token);
			}
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> lines = (List<Map<String, Object>>) order.get("orderLines");
			// The fourth order line is backdated to the wanted wash time, and the statistics count
			// the wash by that time.
			lines.get(3).put("createTime", washedAt[i]);
		}
		login(shop.host, token);
		DataStatisticsActivity statistics = TestServer.launch(shop.host, () -> DataStatisticsActivity.luanch(shop.host), DataStatisticsActivity.class);
		// The progress wheel hides once the statistics have loaded.
		waitFor(() -> !statistics.findViewById(R.id.progress_wheel).isShown());
		// Calendar months count from 0, hence the +1 in the label.
		String month = (day.get(Calendar.MONTH) + 1) + "月";
		assertEquals(month + "订单", text(statistics, R.id.tv_lastMonth));
		assertEquals("1", text(statistics, R.id.tv_orderCount));
		assertEquals("1", text(statistics, R.id.tv_yesterdayCount));
		// On the 1st, yesterday falls in last month too, so that count is 3 instead of 2.
		assertEquals(yesterdayIsLastMonth() ? "3" : "2", text(statistics, R.id.tv_lastMothCount));
		assertEquals("4", text(statistics, R.id.tv_lastMonthScore));
		// The last-month entry opens that month's counts.
		OrderCountActivit counts = TestServer.launch(statistics, () -> statistics.findViewById(R.id.lay_lastMonth).performClick(), OrderCountActivit.class);
		assertEquals(month, text(counts, R.id.tv_time));
		assertEquals(yesterdayIsLastMonth() ? "3" : "2", text(counts, R.id.tv_park));
		assertEquals("0", text(counts, R.id.tv_daibo));
	}

	/** On the first of a month, yesterday is also last month. */
	static boolean yesterdayIsLastMonth() {
		// Only on the first day of the current month.
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1;
	}
}
