/*
 * Tests the business owner's screens for orders, code verification, statistics, income and
 * withdrawal. Each test builds a Shop, which pairs a business with a buyer. It creates orders as
 * the buyer and marks them paid directly in the server's Data, then calls owner before launching
 * screens from the owner's host. Screens load asynchronously, so checks go through waitFor with
 * conditions from lists and empty, which find the order list of whichever tab is visible. Some
 * tests call the server directly with verify or business.post to check its refusals without a
 * screen.
 */
package com.obvovan.yckx.activity.user.business;

import static com.obvovan.yckx.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.near.Shop;
import com.obvovan.yckx.framgent.business.Fragment_OrderManager;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.tabfragment.view.indicator.ScrollIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;
import java.util.concurrent.Callable;

import server.Data;

/** The business side: its orders by tab, verifying a code, statistics from orders and visits, income and cash. */
@RunWith(RobolectricTestRunner.class)
public class BusinessOrdersJobsTest {

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the whole window, so views inside fragments attached to it are found as well.
	 */
	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Clicks the given view and returns the screen of class A that the click started.
	 */
	static <A extends BaseActivity> A child(BaseActivity parent, View view, Class<A> screen) {
		return TestServer.launch(parent, view::performClick, screen);
	}

	static void back(Activity parent, Activity child) {
		// Passes the child's result back to the parent, which Robolectric does not do on its own.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The shop's owner logged in again (the buyer logged in last), on the owner's page. */
	static BaseActivity owner(Shop shop) throws IOException {
		// Fetches the owner's info with the business token and saves it on the business host, so
		// that host's screens act as the owner again.
		UIHelper.saveUser(shop.business.host, TestServer.call("GET", "/users/user-info", null, shop.business.token));
		return shop.business.host;
	}

	/** A shop order of the buyer's, paid and waiting to be used. */
	static Map<String, Object> paid(Shop shop) throws IOException {
		// shop.order(null) places an order, shown in the rows below as 精洗 at ￥30.0. Paying it
		// through Data skips the payment screens. The returned map is read again later to see the
		// status changes the server makes.
		Map<String, Object> order = shop.order(null);
		TestServer.get().data.orderPaid(order, "支付宝");
		return order;
	}

	static String verify(Shop shop, Object code) throws IOException {
		// Asks the server, as the business, to verify the code. The reply is either the order JSON
		// or a desc error object.
		return TestServer.call("GET", "/company/verification-code?verificationCode=" + code, null, shop.business.token);
	}

	static ListView shown(OrderManagerActivity orders) {
		// Only a visible Fragment_OrderManager whose list exists counts; null is returned while no
		// such page exists yet.
		for (Fragment page : orders.getSupportFragmentManager().getFragments()) {
			if (page instanceof Fragment_OrderManager && page.getUserVisibleHint() && ((Fragment_OrderManager) page).findViewById(R.id.lv_all) != null) {
				return (ListView) ((Fragment_OrderManager) page).findViewById(R.id.lv_all);
			}
		}
		return null;
	}

	static Callable<Boolean> lists(OrderManagerActivity orders, int count) {
		// Footer rows are subtracted so they do not count as orders; for example, two orders plus
		// one footer give 3 - 1 = 2.
		return () -> shown(orders) != null && shown(orders).isShown() && shown(orders).getCount() - shown(orders).getFooterViewsCount() == count;
	}

	static Callable<Boolean> empty(OrderManagerActivity orders) {
		// The empty-state view sits in the list's grandparent, so this checks that lay_null is
		// shown there.
		return () -> shown(orders) != null && ((View) shown(orders).getParent().getParent()).findViewById(R.id.lay_null).isShown();
	}

	/**
	 * Child 0 of the indicator holds the tab views; the idle that follows lets the pager switch
	 * and the new page start loading before the test waits.
	 */
	static void tab(OrderManagerActivity orders, int index) {
		((ViewGroup) ((ScrollIndicatorView) orders.findViewById(R.id.tab_viewPager)).getChildAt(0)).getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static long daysAgo(LocalDate day) {
		// Returns epoch milliseconds for noon of the given day in the system zone; noon keeps the
		// time well inside that day.
		return day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	@Test
	public void theShopsOrdersAreListedByState() throws Exception {
		Shop shop = new Shop("13801400001", "13801400011", "0");
		// One unpaid and one paid order, so tab 0 lists both, tab 1 only the paid one and tab 2
		// none.
		shop.order(null);
		paid(shop);
		BaseActivity host = owner(shop);
		OrderManagerActivity orders = TestServer.launch(host, () -> OrderManagerActivity.luanch(host), OrderManagerActivity.class);
		waitFor(lists(orders, 2));
		View row = shown(orders).getChildAt(0);
		assertEquals("待使用", text(row, R.id.tv_status));
		assertEquals("精洗", text(row, R.id.tv_productName));
		assertEquals("￥30.0", text(row, R.id.tv_total));
		// Only the paid order that is waiting to be used shows the verify button lay_hexiao.
		assertTrue(row.findViewById(R.id.lay_hexiao).isShown());
		assertEquals("待付款", text(shown(orders).getChildAt(1), R.id.tv_status));
		assertEquals(View.GONE, shown(orders).getChildAt(1).findViewById(R.id.lay_hexiao).getVisibility());
		tab(orders, 1);
		waitFor(lists(orders, 1));
		tab(orders, 2);
		waitFor(empty(orders));
		assertEquals("暂无订单", text(((View) shown(orders).getParent().getParent()), R.id.tv_txt));

		// The detail screen is only checked for building its layout.
		OrderDetaiActivity detail = TestServer.launch(orders, () -> OrderDetaiActivity.luanch(orders), OrderDetaiActivity.class);
		assertTrue(detail.findViewById(R.id.lay_order_wwt_q) != null);
	}

	@Test
	public void theReviewedTabListsReviewedOrdersWithPaymentsAtTheSpot() throws Exception {
		Shop shop = new Shop("13801400009", "13801400019", "0");
		Map<String, Object> reviewed = paid(shop);
		// Two paid orders are verified but only the first is reviewed, so the reviewed tab must
		// leave out the second.
		verify(shop, reviewed.get("verificationCode"));
		verify(shop, paid(shop).get("verificationCode"));
		TestServer.call("POST", "/order/praise", "{\"targetId\":\"" + reviewed.get("orderId") + "\",\"score\":5,\"content\":\"好\"}", shop.token);
		// The spot-payment order is placed with the buyer's token, and its price fields are sent
		// as strings.
		String spot = TestServer.call("POST", "/order/placeSencepayOrder", "{\"companyId\":\"" + shop.business.company.getId()
				+ "\",\"orderPrice\":\"1000\",\"orderPriceTotal\":\"1000\"}", shop.token);
		// Pulls the numeric orderId out of the reply with a regex and marks that order paid in
		// Data.
		TestServer.get().data.orderPaid(TestServer.get().data.order(spot.replaceAll(".*\"orderId\":(\\d+).*", "$1")), "微信");
		BaseActivity host = owner(shop);
		OrderManagerActivity orders = TestServer.launch(host, () -> OrderManagerActivity.luanch(host), OrderManagerActivity.class);
		// Tab 3 should list the spot payment first and the reviewed order second. Tab 1 is empty
		// because both product orders were verified.
		tab(orders, 3);
		waitFor(lists(orders, 2));
		assertEquals("当面付", text(shown(orders).getChildAt(0), R.id.tv_productName));
		assertEquals("已评价", text(shown(orders).getChildAt(1), R.id.tv_status));
		tab(orders, 1);
		waitFor(empty(orders));
	}

	@Test
	public void aCustomersCodeIsVerifiedFromTheOrderAndTheOrderIsUsed() throws Exception {
		Shop shop = new Shop("13801400002", "13801400012", "0");
		Map<String, Object> order = paid(shop);
		BaseActivity host = owner(shop);
		OrderManagerActivity orders = TestServer.launch(host, () -> OrderManagerActivity.luanch(host), OrderManagerActivity.class);
		tab(orders, 1);
		waitFor(lists(orders, 1));
		VerificationActivity verify = child(orders, shown(orders).getChildAt(0).findViewById(R.id.lay_hexiao), VerificationActivity.class);
		verify.findViewById(R.id.tv_save).performClick();
		// An empty input is refused on the screen; "123" then reaches the server, and the order
		// keeps waiting.
		assertEquals("请输入核销码", ShadowToast.getTextOfLatestToast());
		((EditText) verify.findViewById(R.id.tv_input)).setText("123");
		verify.findViewById(R.id.tv_save).performClick();
		waitFor(() -> "核销码无效".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("WAIT_USE", order.get("orderStatus"));
		((EditText) verify.findViewById(R.id.tv_input)).setText((String) order.get("verificationCode"));
		verify.findViewById(R.id.tv_save).performClick();
		waitFor(verify::isFinishing);
		assertEquals("核销成功", ShadowToast.getTextOfLatestToast());
		// The same map now shows WAIT_COMMENT, set by the verification made through the screen.
		assertEquals("WAIT_COMMENT", order.get("orderStatus"));
		back(orders, verify);
		// Once the result is passed back the list reloads, and the waiting tab is now empty.
		waitFor(empty(orders));
	}

	@Test
	public void aCodeIsVerifiedOnceAndOnlyByItsOwnShop() throws Exception {
		Shop shop = new Shop("13801400003", "13801400013", "0");
		Shop other = new Shop("13801400004", "13801400014", "0");
		Map<String, Object> order = paid(shop);
		// The other business's token gets the invalid-code reply, so a code is only accepted by
		// the shop that owns the order.
		assertEquals("{\"desc\":\"核销码无效\"}", verify(other, order.get("verificationCode")));
		assertTrue(verify(shop, order.get("verificationCode")).contains("\"orderStatus\":\"WAIT_COMMENT\""));
		assertEquals("{\"desc\":\"订单不是待使用状态\"}", verify(shop, order.get("verificationCode")));
		// An unpaid order gets the same refusal, since it is not waiting to be used either.
		assertEquals("{\"desc\":\"订单不是待使用状态\"}", verify(shop, shop.order(null).get("verificationCode")));
	}

	@Test
	public void statisticsFollowFromTheOrdersAndVisits() throws Exception {
		Shop shop = new Shop("13801400005", "13801400015", "0");
		Data data = TestServer.get().data;
		LocalDate today = LocalDate.now();
		Map<String, Object> yesterday = paid(shop);
		// Order times are rewritten on the live map after paying, so one order counts as created
		// yesterday and one as created on the first of last month.
		yesterday.put("orderCreateTime", daysAgo(today.minusDays(1)));
		verify(shop, yesterday.get("verificationCode"));
		yesterday.put("verifyTime", daysAgo(today.minusDays(1)));
		Map<String, Object> lastMonth = paid(shop);
		lastMonth.put("orderCreateTime", daysAgo(today.minusMonths(1).withDayOfMonth(1)));
		verify(shop, lastMonth.get("verificationCode"));
		// A third order that is paid but not verified and an unpaid one complete the set.
		paid(shop);
		shop.order(null);
		String companyId = shop.business.company.getId();
		// Fourteen visits from visitor "7" plus one with no visitor give 15 page views from 2
		// distinct visitors, the figures checked below.
		for (int i = 0; i < 14; i++) {
			data.visit(companyId, "7");
		}
		data.visit(companyId, null);
		// yesterday was last month on the first of a month
		int lastMonthOrders = today.getDayOfMonth() == 1 ? 2 : 1;

		BaseActivity host = owner(shop);
		DataStatisActivity statis = TestServer.launch(host, () -> DataStatisActivity.luanch(host), DataStatisActivity.class);
		// three replies, in any order
		waitFor(() -> "15.0".equals(text(statis, R.id.tv_today_interview)) && "1.0".equals(text(statis, R.id.tv_yestoday_order))
				&& "￥30.0".equals(text(statis, R.id.tv_7imcom)));

		Revenue_storeActivity store = child(statis, statis.findViewById(R.id.lay_7incom), Revenue_storeActivity.class);
		waitFor(() -> "30.0".equals(text(store, R.id.tv_7incom)));
		// Last month's income is 30.0 per order: "30.0" on most days and "60.0" on the first of a
		// month.
		assertEquals(lastMonthOrders * 30.0 + "", text(store, R.id.tv_lastMonth_incom));
		IncomeActivity income = child(store, store.findViewById(R.id.tv_save), IncomeActivity.class);
		// The balance of ￥60.0 counts both verified orders at 30 each, while the seven-day figure
		// shows only ￥30.0.
		waitFor(() -> "￥60.0".equals(text(income, R.id.tv_amout)) && "￥30.0".equals(text(income, R.id.tv_sevenIncom)));

		Revenue_orderActivity orders = child(statis, statis.findViewById(R.id.lay_yestoday_order), Revenue_orderActivity.class);
		waitFor(() -> "2.0".equals(text(orders, R.id.tv_7orders)));
		assertEquals("1.0", text(orders, R.id.tv_yestoday_hexiao));
		assertEquals(lastMonthOrders + ".0", text(orders, R.id.tv_lastMonth_orders));
		assertEquals("30.0", text(orders, R.id.tv_per_price));
		// The button on the order statistics screen opens the order manager; only that launch is
		// checked.
		child(orders, orders.findViewById(R.id.tv_save), OrderManagerActivity.class);

		InterviewStatisActivity visits = child(statis, statis.findViewById(R.id.lay_today_interview), InterviewStatisActivity.class);
		// Two distinct visitors against 15 visits, as set up above.
		waitFor(() -> "2.0".equals(text(visits, R.id.tv_todayInterviews_UV)));
		assertEquals("15.0", text(visits, R.id.tv_todayInterviews_PV));
		assertEquals("1.0", text(visits, R.id.tv_todayInterviews_PV_per));
		assertEquals("0.0", text(visits, R.id.tv_todayInterviews_UV_per));
	}

	@Test
	public void cashIsAskedToANewBankCardWithinTheBalance() throws Exception {
		Shop shop = new Shop("13801400006", "13801400016", "0");
		// One verified order of 30 gives a balance of 30.0, the upper limit shown in the hint.
		verify(shop, paid(shop).get("verificationCode"));
		BaseActivity host = owner(shop);
		IncomeActivity income = TestServer.launch(host, () -> IncomeActivity.luanch(host), IncomeActivity.class);
		waitFor(() -> "￥30.0".equals(text(income, R.id.tv_amout)));
		WithdrawCashActivity cash = child(income, income.findViewById(R.id.tv_withDrawCash), WithdrawCashActivity.class);
		EditText fee = (EditText) cash.findViewById(R.id.ev_cashFree);
		assertEquals("最多可转出30.0元", fee.getHint().toString());
		// Each bad input is refused on the screen in turn: an amount over the balance, a lone dot
		// that is not a number, then a valid amount with no card chosen.
		fee.setText("40");
		cash.findViewById(R.id.tv_case).performClick();
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		fee.setText(".");
		cash.findViewById(R.id.tv_case).performClick();
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
		fee.setText("20");
		cash.findViewById(R.id.tv_case).performClick();
		assertEquals("请输入选择提现银行", ShadowToast.getTextOfLatestToast());

		WithdrawCash3Activity banks = child(cash, cash.findViewById(R.id.tv_bankSelect), WithdrawCash3Activity.class);
		// A new business has no cards, so the empty view shows before any card is added.
		waitFor(() -> banks.findViewById(R.id.lay_empty).isShown());
		WithdrawCash2Activity add = child(banks, banks.findViewById(R.id.tv_save), WithdrawCash2Activity.class);
		((EditText) add.findViewById(R.id.tv_bankType)).setText("工商银行");
		((EditText) add.findViewById(R.id.ev_No)).setText("622202123456789");
		// The 15-digit number typed above is refused; the 16-digit one below is accepted.
		add.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.ev_No)).setText("6222021234567890");
		((EditText) add.findViewById(R.id.tv_Name)).setText("王五");
		add.findViewById(R.id.tv_save).performClick();
		waitFor(add::isFinishing);
		back(banks, add);
		ListView list = (ListView) banks.findViewById(R.id.lv_bank);
		waitFor(() -> list.isShown() && list.getChildCount() == 1);
		// The list masks the card, keeping the first four and last four digits with six asterisks
		// between them.
		assertEquals("6222******7890", text(list.getChildAt(0), R.id.tv_bankNo));
		// Clicking a card finishes the list and returns that card to the withdrawal screen.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(banks.isFinishing());
		back(cash, banks);
		assertEquals("6222******7890", text(cash, R.id.tv_bankSelect));

		cash.findViewById(R.id.tv_case).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The confirm dialog names the bank and the masked card before any request is sent.
		assertEquals("本次操作将提现到工商银行6222******7890", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(cash::isFinishing);
		assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
		back(income, cash);
		// The balance drops by the amount withdrawn: 30 - 20 leaves ￥10.0.
		waitFor(() -> "￥10.0".equals(text(income, R.id.tv_amout)));
	}

	@Test
	public void cashOverTheBalanceAndBadCardsAreRefused() throws Exception {
		Shop shop = new Shop("13801400007", "13801400017", "0");
		Shop other = new Shop("13801400008", "13801400018", "0");
		verify(shop, paid(shop).get("verificationCode"));
		String card = "{\"bankCardNo\":\"6222021234567890\",\"registerBank\":\"工商银行\",\"registerName\":\"王五\"}";
		// Pulls the card id, which the reply quotes, out with a regex for the calls below.
		String id = shop.business.post("/company/add-bankcard", card).replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		// Adding the same number again is refused, and so is the same number written with dashes.
		assertEquals("{\"desc\":\"该银行卡已添加\"}", shop.business.post("/company/add-bankcard", card));
		assertEquals("{\"desc\":\"银行卡号有误\"}", shop.business.post("/company/add-bankcard", card.replace("6222021234567890", "6222-0212-3456-7890")));
		// 30.01 is one cent over the balance of 30 and is refused, and so is 0.
		assertEquals("{\"desc\":\"余额不足\"}", shop.business.post("/company/cash-apply", "{\"bankCardId\":\"" + id + "\",\"cashFee\":\"30.01\"}"));
		assertEquals("{\"desc\":\"金额有误\"}", shop.business.post("/company/cash-apply", "{\"bankCardId\":\"" + id + "\",\"cashFee\":\"0\"}"));
		// The card belongs to the first shop, so another business cannot withdraw to it.
		assertEquals("{\"desc\":\"银行卡不存在\"}", other.business.post("/company/cash-apply", "{\"bankCardId\":\"" + id + "\",\"cashFee\":\"1\"}"));
		// Withdrawing the whole 30 leaves nothing, so even 1 more is refused.
		shop.business.post("/company/cash-apply", "{\"bankCardId\":\"" + id + "\",\"cashFee\":\"30\"}");
		assertEquals("{\"desc\":\"余额不足\"}", shop.business.post("/company/cash-apply", "{\"bankCardId\":\"" + id + "\",\"cashFee\":\"1\"}"));
	}
}
