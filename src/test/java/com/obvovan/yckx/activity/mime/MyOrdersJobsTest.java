/*
 * Exercises the order list, the order detail, cancelling, refunds and reviews against the
 * TestServer. Shop builds a buyer host and a business with a product. shop.order creates an unpaid
 * order, and Data.orderPaid and orderTo move it through its statuses before a screen opens, so
 * each screen loads a known state. The order maps are the server's live records, so a test reads
 * the new status or lines straight from the same map after a screen acts. child starts a screen by
 * a click, back hands a finished child's result to its parent, and shown, lists and tab find the
 * visible tab's list inside the pager's fragments.
 */
package com.obvovan.yckx.activity.mime;

import static com.obvovan.yckx.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.near.PayHomeActivity;
import com.obvovan.yckx.activity.near.Shop;
import com.obvovan.yckx.activity.photo.MediaImages;
import com.obvovan.yckx.framgent.mine.Fragment_OrderDetail_InStore;
import com.obvovan.yckx.widget.tabfragment.view.indicator.ScrollIndicatorView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import server.Data;

/** My orders: the tabs of each kind of order, an order's detail and time line, cancelling, refunds and reviews. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersJobsTest {
	/**
	 * A fresh folder is made for each test and deleted after it; MediaImages writes the pictures
	 * to be uploaded into it.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static <A extends BaseActivity> A child(BaseActivity parent, View view, Class<A> screen) {
		// The method reference view::performClick is the Runnable that starts the child screen.
		return TestServer.launch(parent, view::performClick, screen);
	}

	static void back(Activity parent, Activity child) {
		// Delivers the child's result code and intent to the parent's onActivityResult, matched by
		// the child's starting intent; it is called only after the child has set its result and
		// finished.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The list of the tab shown. */
	static ListView shown(OrderListActivity orders) {
		// Fragments of several tabs can sit in the manager together, and only the one whose
		// user-visible hint is true is the shown tab; null means no such page is attached yet.
		for (Fragment page : orders.getSupportFragmentManager().getFragments()) {
			View list = page instanceof Fragment_OrderDetail_InStore && page.getUserVisibleHint() ? ((Fragment_OrderDetail_InStore) page).findViewById(R.id.lv_all) : null;
			if (list != null) {
				return (ListView) list;
			}
		}
		return null;
	}

	/** Once the tab shown lists this many orders (the list ends in the loader's footer). */
	static java.util.concurrent.Callable<Boolean> lists(OrderListActivity orders, int count) {
		// shown is called anew on each poll, because the shown tab can change between polls; the
		// footer is subtracted so only orders are counted.
		return () -> shown(orders) != null && shown(orders).getCount() - shown(orders).getFooterViewsCount() == count;
	}

	/**
	 * The indicator's first child holds one view per tab, and clicking the view at index switches
	 * tabs; idling lets the switch and its load request run.
	 */
	static void tab(OrderListActivity orders, int index) {
		((ViewGroup) ((ScrollIndicatorView) orders.findViewById(R.id.tab_viewPager)).getChildAt(0)).getChildAt(index).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void myOrdersListTheOrdersOfEachTab() throws Exception {
		Shop shop = new Shop("13800000721", "13800000731", "0");
		shop.order(null);
		// A second order is paid. The all tab then lists 2 orders, with the paid one first (待使用)
		// and the unpaid one second (待付款).
		TestServer.get().data.orderPaid(shop.order(null), "支付宝");
		OrderListActivity orders = TestServer.launch(shop.host, () -> OrderListActivity.luanch(shop.host), OrderListActivity.class);
		ViewGroup tabs = (ViewGroup) ((ScrollIndicatorView) orders.findViewById(R.id.tab_viewPager)).getChildAt(0);
		// Seven tabs are shown here, and nine once the car orders are chosen below.
		assertEquals(7, tabs.getChildCount());
		waitFor(lists(orders, 2));
		assertEquals("待使用", text(shown(orders).getChildAt(0), R.id.tv_tradeStatus));
		assertEquals("待付款", text(shown(orders).getChildAt(1), R.id.tv_tradeStatus));
		tab(orders, 1);
		// Tab 1 lists only the unpaid order, whose button opens PayHomeActivity.
		waitFor(lists(orders, 1));
		View unpaid = shown(orders).getChildAt(0);
		assertEquals("立即付款", text(unpaid, R.id.tv_btn));
		child(orders, unpaid.findViewById(R.id.tv_btn), PayHomeActivity.class);
		// Switching to car orders rebuilds the strip with 9 tabs; with no car orders, the tab's
		// empty layout shows. It is found two parents above the list.
		orders.findViewById(R.id.tv_car_order).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(9, tabs.getChildCount());
		waitFor(() -> shown(orders) != null && ((View) shown(orders).getParent().getParent()).findViewById(R.id.lay_null).isShown());
	}

	@Test
	public void aShopOrderShowsItsCodeAndARefundIsAsked() throws Exception {
		Shop shop = new Shop("13800000722", "13800000732", "0");
		Map<String, Object> order = shop.order(null);
		TestServer.get().data.orderPaid(order, "支付宝");
		// The server keeps orderId as an Integer, which is the type the detail screens' luanch
		// takes.
		int id = (Integer) order.get("orderId");
		StoreOrderDetailActivity detail = TestServer.launch(shop.host, () -> StoreOrderDetailActivity.luanch(shop.host, id), StoreOrderDetailActivity.class);
		// Waiting on the verification code makes sure the detail has arrived before the status and
		// payment texts are read.
		waitFor(() -> order.get("verificationCode").equals(text(detail.getWindow().getDecorView(), R.id.tv_order_wwt_q_num)));
		assertEquals("未使用", text(detail.getWindow().getDecorView(), R.id.tv_order_wwt_q_status));
		assertEquals("支付宝", text(detail.getWindow().getDecorView(), R.id.tv_order_pay_status));
		// On a paid shop order, tv_btn_1 opens the refund form.
		OrderCancleActivity refund = child(detail, detail.findViewById(R.id.tv_btn_1), OrderCancleActivity.class);
		assertEquals("申请退款", text(refund.getWindow().getDecorView(), R.id.centerTitle));
		// An empty reason is refused with a toast before any request is sent.
		refund.findViewById(R.id.rightButton).performClick();
		assertEquals("原因不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) refund.findViewById(R.id.et_content)).setText("不想要了");
		refund.findViewById(R.id.rightButton).performClick();
		// The form finishes only after the server accepts the refund; back then lets the detail
		// reload and show 退款中 with the reason.
		waitFor(refund::isFinishing);
		assertEquals("申请已提交，我们会尽快处理", ShadowToast.getTextOfLatestToast());
		back(detail, refund);
		waitFor(() -> "退款中".equals(text(detail.getWindow().getDecorView(), R.id.tv_order_status)));
		assertEquals("不想要了", text(detail.getWindow().getDecorView(), R.id.tv_order_tk_comment));
		assertEquals("REFUNDING", order.get("orderStatus"));
	}

	@Test
	public void aWashedCarOrderShowsItsTimeLineAndTakesAReviewWithAPicture() throws Exception {
		// Writes a 320 by 240 car.jpg into the temporary folder, for MediaImages.pick to choose
		// later.
		MediaImages.pictures(dir.getRoot(), 320, 240, "car.jpg");
		Shop shop = new Shop("13800000723", "13800000733", "1");
		// shop.car registers a car for the buyer, and the order is placed for it.
		Map<String, Object> order = shop.order(shop.car());
		Data data = TestServer.get().data;
		data.orderPaid(order, "微信支付");
		// The steps are applied in order up to WAIT_COMMENT, and the time line shows one entry for
		// each of the 4 steps.
		for (String step : new String[]{"ACCEPTED_ORDER", "DEPARTED", "WASHING_CAR", "WAIT_COMMENT"}) {
			data.orderTo(order, step);
		}
		int id = (Integer) order.get("orderId");
		CarOrderDetailActivity detail = TestServer.launch(shop.host, () -> CarOrderDetailActivity.luanch(shop.host, id), CarOrderDetailActivity.class);
		LinearLayout line = (LinearLayout) detail.findViewById(R.id.lay_order_time_line);
		waitFor(() -> line.getChildCount() == 4);
		assertEquals("已接单", text(line.getChildAt(0), R.id.tv_status_txt));
		assertEquals("清洗完成", text(line.getChildAt(3), R.id.tv_status_txt));
		assertEquals("车辆: 沪A12345 宝马", text(detail.getWindow().getDecorView(), R.id.tv_count));
		OrderEvaluateActivity review = child(detail, detail.findViewById(R.id.tv_btn_2), OrderEvaluateActivity.class);
		((RatingBar) review.findViewById(R.id.ratingbar)).setRating(5);
		((EditText) review.findViewById(R.id.ev_comtent)).setText("洗得很干净");
		// The upload button is clicked first, then MediaImages.pick picks picture 0 for the
		// review.
		review.findViewById(R.id.lay_up_btn).performClick();
		MediaImages.pick(review, 0);
		review.findViewById(R.id.rightButton).performClick();
		waitFor(review::isFinishing);
		back(detail, review);
		// The review adds a fifth entry to the time line, holding its text, rating and picture.
		waitFor(() -> line.getChildCount() == 5);
		View reviewed = line.getChildAt(4);
		assertEquals("您的评价", text(reviewed, R.id.tv_status_txt));
		assertEquals("洗得很干净", text(reviewed, R.id.tv_score_message));
		assertEquals(5, ((RatingBar) reviewed.findViewById(R.id.ratingbar)).getRating(), 0);
		assertTrue(reviewed.findViewById(R.id.iv_load_img1).isShown());
		assertEquals("已评价", text(detail.getWindow().getDecorView(), R.id.tv_order_status));
		// The product's figures take in the review: one review scored 5 gives a count of 1 and an
		// average of 5.0f.
		Map<String, Object> product = data.productsOf(shop.business.company.getId()).get(0);
		assertEquals(1, product.get("totalOrderPraiseCount"));
		assertEquals(5.0f, product.get("avgOrderPraiseScore"));
	}

	@Test
	public void sharingWaitsForTheDetailAndACarOrderBeingRefundedOffersItsCalls() throws Exception {
		Shop shop = new Shop("13800000725", "13800000735", "1");
		Map<String, Object> order = shop.order(shop.car());
		TestServer.get().data.orderPaid(order, "微信支付");
		TestServer.get().data.orderTo(order, "REFUNDING");
		int id = (Integer) order.get("orderId");
		CarOrderDetailActivity detail = TestServer.launch(shop.host, () -> CarOrderDetailActivity.luanch(shop.host, id), CarOrderDetailActivity.class);
		waitFor(() -> "退款中".equals(text(detail.getWindow().getDecorView(), R.id.tv_order_status)));
		assertTrue(detail.findViewById(R.id.lay_tk_ing).isShown());
		assertFalse(detail.findViewById(R.id.tv_tk_order_time).isShown());

		// an order whose detail never comes has nothing to share
		BaseActivity car = TestServer.launch(shop.host, () -> CarOrderDetailActivity.luanch(shop.host, 999999), CarOrderDetailActivity.class);
		BaseActivity store = TestServer.launch(shop.host, () -> StoreOrderDetailActivity.luanch(shop.host, 999999), StoreOrderDetailActivity.class);
		for (BaseActivity page : new BaseActivity[]{car, store}) {
			// Each page is polled until it is laid out before share is clicked; the test passes if
			// neither click throws.
			waitFor(() -> page.getWindow().getDecorView().getWidth() > 0);
			page.findViewById(R.id.img_share).performClick();
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aReviewThatFailedIsSentAgainWithItsPictureOnce() throws Exception {
		MediaImages.pictures(dir.getRoot(), 320, 240, "car.jpg");
		Shop shop = new Shop("13800000726", "13800000736", "1");
		Map<String, Object> order = shop.order(shop.car());
		Data data = TestServer.get().data;
		data.orderPaid(order, "微信支付");
		OrderEvaluateActivity review = TestServer.launch(shop.host, () -> OrderEvaluateActivity.luanch(shop.host, null, (Integer) order.get("orderId"), "洗车"),
				OrderEvaluateActivity.class);
		((EditText) review.findViewById(R.id.ev_comtent)).setText("洗得很干净");
		// TestServer.offline performs the click with the server unreachable and waits for the
		// network toast; the progress dialog must be closed after the failure.
		TestServer.offline(() -> review.findViewById(R.id.rightButton).performClick(), () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		review.findViewById(R.id.lay_up_btn).performClick();
		MediaImages.pick(review, 0);
		// The server is back, but the order is only paid, so it refuses the review.
		review.findViewById(R.id.rightButton).performClick();
		waitFor(() -> "订单当前不能评价".equals(ShadowToast.getTextOfLatestToast()));
		// Moving the order to WAIT_COMMENT lets the same screen's next submit succeed.
		for (String step : new String[]{"ACCEPTED_ORDER", "DEPARTED", "WASHING_CAR", "WAIT_COMMENT"}) {
			data.orderTo(order, step);
		}
		review.findViewById(R.id.rightButton).performClick();
		waitFor(review::isFinishing);
		List<Map<String, Object>> lines = (List<Map<String, Object>>) order.get("orderLines");
		// The last order line holds exactly one picture, so the failed attempts did not add the
		// picture again.
		assertEquals(1, ((List<Object>) lines.get(lines.size() - 1).get("pictures")).size());
	}

	@Test
	public void anUnpaidOrderIsCancelledButGetsNoRefund() throws Exception {
		Shop shop = new Shop("13800000724", "13800000734", "0");
		Map<String, Object> order = shop.order(null);
		int id = (Integer) order.get("orderId");
		OrderCancleActivity refund = TestServer.launch(shop.host, () -> OrderCancleActivity.luanch(shop.host, id, 3), OrderCancleActivity.class);
		((EditText) refund.findViewById(R.id.et_content)).setText("不想要了");
		// First the network fails, then the server refuses a refund for an order that is still
		// unpaid.
		TestServer.offline(() -> refund.findViewById(R.id.rightButton).performClick(), () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		refund.findViewById(R.id.rightButton).performClick();
		waitFor(() -> "订单当前不能退款".equals(ShadowToast.getTextOfLatestToast()));
		StoreOrderDetailActivity detail = TestServer.launch(shop.host, () -> StoreOrderDetailActivity.luanch(shop.host, id), StoreOrderDetailActivity.class);
		waitFor(() -> "待付款".equals(text(detail.getWindow().getDecorView(), R.id.tv_order_status)));
		// On an unpaid order's detail, tv_btn_3 opens the same form titled 取消订单.
		OrderCancleActivity cancel = child(detail, detail.findViewById(R.id.tv_btn_3), OrderCancleActivity.class);
		assertEquals("取消订单", text(cancel.getWindow().getDecorView(), R.id.centerTitle));
		((EditText) cancel.findViewById(R.id.et_content)).setText("拍错了");
		cancel.findViewById(R.id.rightButton).performClick();
		waitFor(cancel::isFinishing);
		assertEquals("INVALID", order.get("orderStatus"));
		// Cancelling marks the order INVALID and posts an ORDER message to the buyer, found
		// through the message endpoint with the buyer's token.
		assertTrue(TestServer.call("GET", "/message?type=ORDER&page=0&size=10", null, shop.token).contains("：已作废"));
	}
}
