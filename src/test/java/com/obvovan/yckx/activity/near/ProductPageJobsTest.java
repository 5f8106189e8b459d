/*
 * Drives the product page, ProductsActivity, against the TestServer on a Robolectric host,
 * starting each test from a Shop that holds a seller, one product and a logged-in buyer. `page`
 * launches the screen with an operation argument, and `send` types into the content box and
 * presses confirm. Server replies arrive on other threads, so each check that depends on one first
 * polls with waitFor. Checks cover views, toasts, the next started activity, share calls and the
 * server's own JSON. The list helpers `row`, `rows` and `text` are shared from VipCircleJobsTest.
 */
package com.obvovan.yckx.activity.near;

import static com.obvovan.yckx.TestServer.waitFor;
import static com.obvovan.yckx.activity.near.VipCircleJobsTest.row;
import static com.obvovan.yckx.activity.near.VipCircleJobsTest.rows;
import static com.obvovan.yckx.activity.near.VipCircleJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** A product's page: pictures, upvotes, comments and replies, ordering and sharing. */
@RunWith(RobolectricTestRunner.class)
public class ProductPageJobsTest {

	/**
	 * Launches the screen through TestServer.launch on the shop's host, naming
	 * "BusinessHomeActivity" as the caller and passing the shop's product; operation "say" shows
	 * the comment bar at once, while "none" leaves it hidden until a row or the message area is
	 * clicked.
	 */
	static ProductsActivity page(Shop shop, String operation) {
		return TestServer.launch(shop.host, () -> ProductsActivity.luanch(shop.host, "BusinessHomeActivity", shop.product, operation),
				ProductsActivity.class);
	}

	/**
	 * Serves both paths: after a comment row is clicked it stores a reply, and after lay_msg is
	 * clicked it stores a new comment.
	 */
	static void send(ProductsActivity page, String content) {
		((EditText) page.findViewById(R.id.ev_content)).setText(content);
		page.findViewById(R.id.tv_praise_confirm).performClick();
	}

	@Test
	public void theProductShowsAndAnUpvoteCountsOnceAndAReplyIsStored() throws Exception {
		// Type "0" makes a shop product, so ordering it later starts GeneralOrderActivity, not
		// CarsOrderActivity.
		Shop shop = new Shop("13970000201", "13970000202", "0");
		String other = TestServer.account("13970000203", "pw");
		// A second account comments before the page opens, so the list starts with exactly one row
		// while the upvote count is still 0.
		TestServer.call("POST", "/products/praise", "{\"targetId\":\"" + shop.product.getId() + "\",\"content\":\"洗得干净\",\"score\":5}", other);
		ProductsActivity page = page(shop, "none");
		ListView comments = (ListView) page.findViewById(R.id.lv_evaluation);
		waitFor(() -> rows(comments) == 1);
		assertEquals("精洗", text(page, R.id.tv_product));
		// The fixture's discount price of 30 is shown, not the list price of 50.
		assertEquals("￥30.0", text(page, R.id.tv_charge));
		assertEquals("老王洗车", text(page, R.id.tv_companName));
		assertEquals(1, ((ListView) page.findViewById(R.id.lv_products)).getCount());
		assertEquals("洗得干净", text(row(comments, 0), R.id.tv_evaluationContent));
		assertEquals("0", text(page, R.id.tv_praise));

		// The first upvote adds the buyer's head to the strip and raises the count from 0 to 1.
		page.findViewById(R.id.lay_praise).performClick();
		ViewGroup heads = (ViewGroup) page.findViewById(R.id.horizonscrollview_linearlayout);
		waitFor(() -> heads.getChildCount() == 1);
		assertEquals("1", text(page, R.id.tv_praise));
		assertEquals("13970000202", text(heads.getChildAt(0), R.id.tv_nickName));
		// A second upvote is refused with a toast, and both the screen and the server's
		// upvoteCount stay at 1.
		page.findViewById(R.id.lay_praise).performClick();
		waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(page, R.id.tv_praise));
		assertTrue(TestServer.call("GET", "/visitor/products-detail?productsId=" + shop.product.getId(), null, null).contains("\"upvoteCount\":1"));

		// a reply to the comment
		comments.performItemClick(row(comments, 0), 0, 0);
		// Clicking a comment row opens the bottom bar, so the next send is stored as an answer on
		// that row.
		assertEquals(View.VISIBLE, page.findViewById(R.id.lay_evluation_bottom).getVisibility());
		send(page, "欢迎再来");
		waitFor(() -> row(comments, 0).findViewById(R.id.lay_answer).getVisibility() == View.VISIBLE);
		assertEquals("欢迎再来", text(row(comments, 0), R.id.tv_answer));

		page.findViewById(R.id.tv_orderOK).performClick();
		assertEquals(GeneralOrderActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.id.lay_share).performClick();
		assertEquals("老王洗车", OnekeyShare.getShown().get(OnekeyShare.getShown().size() - 1).get("title"));
		// the caller reloads after an upvote
		page.finish();
		// Finishing the page after an upvote returns NOTIFY_REFRESH_CODE.
		assertEquals(ProductsActivity.NOTIFY_REFRESH_CODE, shadowOf(page).getResultCode());
	}

	@Test
	public void aCommentNeedsTextALoggedOutUpvoteLogsInAndACarServiceOrdersACar() throws Exception {
		// Type "1" makes a car service, so ordering it starts CarsOrderActivity.
		Shop shop = new Shop("13970000301", "13970000302", "1");
		ProductsActivity page = page(shop, "say");
		// "say" opens the comment bar at once
		assertEquals(View.VISIBLE, page.findViewById(R.id.lay_evluation_bottom).getVisibility());
		// Content made only of a space is refused with a toast.
		send(page, " ");
		assertEquals("至少说点吧...", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.lay_msg).performClick();
		send(page, "预约明天");
		ListView comments = (ListView) page.findViewById(R.id.lv_evaluation);
		waitFor(() -> rows(comments) == 1);
		assertEquals("预约明天", text(row(comments, 0), R.id.tv_evaluationContent));
		page.findViewById(R.id.lay_talk).performClick();
		// This shop has no staff added, unlike the fixture in ShopHomeJobsTest, so the talk area
		// only shows a toast.
		assertEquals("改商家还没有客服", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.tv_orderOK).performClick();
		assertEquals(CarsOrderActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// Clearing the "yckx" prefs logs the buyer out, so the next upvote sends them to
		// LoginActivity.
		shop.host.getSharedPreferences("yckx", 0).edit().clear().commit();
		page.findViewById(R.id.lay_praise).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
