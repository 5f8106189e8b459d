/*
 * Tests PayHomeActivity and the pay-at-the-spot screens. The Alipay PayTask and the WeChat
 * WXAPIFactory give answers that the tests set through static fields before clicking pay, and
 * @After puts both back to unpaid. Alipay's answer is handled inside PayHomeActivity. WeChat's
 * answer arrives as a started WXPayEntryActivity, which weChatAnswer builds from the captured
 * intent, and a paid answer starts PayHomeActivity again with a "wx" extra. A successful payment
 * finishes the payment page with result code 101 and a PAY_SUCCESS extra. Paying at the spot
 * creates its own order, and Shop.started then gives the intent that opens the payment.
 */
package com.obvovan.yckx.activity.near;

import static com.obvovan.yckx.TestServer.waitFor;
import static com.obvovan.yckx.activity.near.OrderJobsTest.back;
import static com.obvovan.yckx.activity.near.OrderJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.bean.response.CompanyDetailResponse;
import com.obvovan.yckx.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Paying an order with Alipay or WeChat (both answer unpaid unless a test says paid), and paying at the spot. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

	@After
	public void unpaid() {
		// Run after every test, so a paid answer set by one test never reaches the next.
		PayTask.resultStatus = "6001";
		WXAPIFactory.payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
	}

	static PayHomeActivity pay(Shop shop, Map<String, Object> order) {
		// Opens payment for the order under the name 精洗 at 30.0, passing orderId as a string.
		return TestServer.launch(shop.host, () -> PayHomeActivity.luanch(shop.host, "精洗", 30.0, String.valueOf(order.get("orderId"))),
				PayHomeActivity.class);
	}

	/** The page WeChat opens with its answer. */
	static Activity weChatAnswer() throws Exception {
		// A one-slot array carries the intent out of the lambda, since a lambda can only assign
		// through an effectively final local.
		Intent[] answer = new Intent[1];
		// Polls the application's started activities until WeChat's answer intent appears.
		waitFor(() -> (answer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// setup takes the entry page through create, start and resume, where it handles the
		// answer.
		return Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup().get();
	}

	@Test
	public void alipayAnswersUnpaidSoTheFailureShowsAndTheOrderStaysUnpaid() throws Exception {
		Shop shop = new Shop("13800000704", "13800000714", "0");
		Map<String, Object> order = shop.order(null);
		PayHomeActivity pay = pay(shop, order);
		assertEquals("30.0", text(pay, R.id.tv_orderPrice));
		pay.findViewById(R.id.tv_payOK).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed payment leaves the page open and the order still unpaid.
		assertFalse(pay.isFinishing());
		assertEquals("OBLIGATION", order.get("orderStatus"));
	}

	@Test
	public void aPaidAlipayAnswerShowsTheResultAndClosesThePaymentAsPaid() throws Exception {
		Shop shop = new Shop("13800000705", "13800000715", "0");
		PayHomeActivity pay = pay(shop, shop.order(null));
		PayTask.resultStatus = "9000";
		pay.findViewById(R.id.tv_payOK).performClick();
		Intent shown = Shop.started(pay);
		// The result page is built by hand from the captured intent.
		PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, shown).setup().get();
		assertEquals("支付成功", text(result, R.id.tv_orderNum));
		result.findViewById(R.id.lay_return).performClick();
		// lay_return sets the result, and delivering it to the payment page makes that page finish
		// as paid.
		back(pay, result);
		assertTrue(pay.isFinishing());
		assertEquals(101, shadowOf(pay).getResultCode());
		assertEquals("PAY_SUCCESS", shadowOf(pay).getResultIntent().getStringExtra("PAY_SUCCESS"));
	}

	@Test
	public void weChatAnswersUnpaidThenPaidThroughItsAnswerPage() throws Exception {
		Shop shop = new Shop("13800000706", "13800000716", "0");
		Map<String, Object> order = shop.order(null);
		PayHomeActivity pay = pay(shop, order);
		pay.findViewById(R.id.cb_wx).performClick();
		pay.findViewById(R.id.tv_payOK).performClick();
		weChatAnswer();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("OBLIGATION", order.get("orderStatus"));

		WXAPIFactory.payErrCode = BaseResp.ErrCode.ERR_OK;
		pay.findViewById(R.id.tv_payOK).performClick();
		// After a paid answer, the entry page starts PayHomeActivity again with the "wx" extra.
		Intent back = shadowOf(weChatAnswer()).getNextStartedActivity();
		assertEquals("wx", back.getStringExtra("wx"));
		PayHomeActivity paid = Robolectric.buildActivity(PayHomeActivity.class, back).setup().get();
		assertTrue(paid.isFinishing());
		assertEquals(101, shadowOf(paid).getResultCode());
		assertEquals("PAY_SUCCESS", shadowOf(paid).getResultIntent().getStringExtra("PAY_SUCCESS"));
	}

	@Test
	public void anOrderNoLongerUnpaidGetsNoPrepay() throws Exception {
		Shop shop = new Shop("13800000707", "13800000717", "0");
		Map<String, Object> order = shop.order(null);
		// The order is moved to INVALID, so the server refuses the WeChat prepay with a toast.
		TestServer.get().data.orderTo(order, "INVALID");
		PayHomeActivity pay = pay(shop, order);
		pay.findViewById(R.id.cb_wx).performClick();
		pay.findViewById(R.id.tv_payOK).performClick();
		waitFor(() -> "订单不是待付款状态".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void payingAtTheSpotTakesTheShopsDiscountAndOpensThePayment() throws Exception {
		Shop shop = new Shop("13800000708", "13800000718", "0");
		CompanyDetailResponse company = new CompanyDetailResponse();
		company.setId(shop.business.company.getId());
		company.setName("老王洗车");
		company.setOpenCurrentPay("1");
		company.setOpenCurrentPayDiscount(0.85);
		PayAtSpotActivity spot = TestServer.launch(shop.host, () -> PayAtSpotActivity.luanch(shop.host, company), PayAtSpotActivity.class);
		// The discount factor 0.85 is shown as tenths, 8.5折.
		assertEquals("全单8.5折", text(spot, R.id.tv_sale));
		spot.findViewById(R.id.tv_payOK).performClick();
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		((EditText) spot.findViewById(R.id.ev_price)).setText("100");
		// 100 × 0.85 gives 85, shown without decimals.
		assertEquals("85", text(spot, R.id.tv_discountPrice));
		spot.findViewById(R.id.tv_payOK).performClick();
		Intent pay = Shop.started(spot);
		assertEquals("老王洗车当面付", pay.getStringExtra("productName"));
		assertEquals(85.0, pay.getDoubleExtra("totalPrice", 0), 0);
		Map<String, Object> order = TestServer.get().data.order(pay.getStringExtra("orderId"));
		// The order is stored with productType -99 and is unpaid.
		assertEquals(-99, order.get("productType"));
		assertEquals("OBLIGATION", order.get("orderStatus"));

		// tv_sale_entrance opens PayAtSpot2Activity.
		OrderJobsTest.child(spot, R.id.tv_sale_entrance, PayAtSpot2Activity.class);
	}

	@Test
	public void payingAtTheSpotByTheShopsIdAndDiscountTakesAThousandAndMore() throws Exception {
		Shop shop = new Shop("13970030011", "13970030012", "0");
		// This luanch takes the company id and the discount 0.8 directly, not a company object.
		PayAtSpotActivity spot = TestServer.launch(shop.host, () -> PayAtSpotActivity.luanch(shop.host, shop.business.company.getId(), 0.8),
				PayAtSpotActivity.class);
		((EditText) spot.findViewById(R.id.ev_price)).setText("1250");
		// 1250 × 0.8 gives 1000, shown without decimals or separators, and both the payment and
		// the stored order carry 1000.0.
		assertEquals("1000", text(spot, R.id.tv_discountPrice));
		spot.findViewById(R.id.tv_payOK).performClick();
		Intent pay = Shop.started(spot);
		assertEquals(1000.0, pay.getDoubleExtra("totalPrice", 0), 0);
		assertEquals(1000.0, TestServer.get().data.order(pay.getStringExtra("orderId")).get("orderPrice"));
	}
}
