/*
 * Checks the lists of visitors and upvoters (VisitorActivity), of comments
 * (VisitorEvaluationActivity) and of order reviews (user.wahser.EvaluationActivity), and the
 * comment composer (activity.EvaluationActivity). Data is seeded through TestServer calls made
 * with the tokens a Shop provides, then each screen is launched on the shop's host and polled
 * until its reply lands. The paging checks scroll to a list's end and expect the loading footer to
 * hide once the next page adds no rows. The two EvaluationActivity classes share a name, so the
 * review list is always written with its full package.
 */
package com.obvovan.yckx.activity.near;

import static com.obvovan.yckx.TestServer.waitFor;
import static com.obvovan.yckx.activity.near.VipCircleJobsTest.footer;
import static com.obvovan.yckx.activity.near.VipCircleJobsTest.scrollDown;
import static com.obvovan.yckx.activity.near.VipCircleJobsTest.row;
import static com.obvovan.yckx.activity.near.VipCircleJobsTest.rows;
import static com.obvovan.yckx.activity.near.VipCircleJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.EvaluationActivity;
import com.obvovan.yckx.activity.photo.MediaImages;
import com.obvovan.yckx.config.Constant;
import com.obvovan.yckx.util.SharedPreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** Visitors and upvoters, comments and reviews with scores, and writing a comment. */
@RunWith(RobolectricTestRunner.class)
public class ReviewJobsTest {
	/**
	 * Gives the dynamic test a folder for the picture it picks; JUnit removes it after each test.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Type "visitor" lists a company's visitors and takes the company id, while "upvo" lists a
	 * product's upvoters and takes the product id.
	 */
	static VisitorActivity visitors(Shop shop, String id, String type) {
		return TestServer.launch(shop.host, () -> VisitorActivity.luanch(shop.host, id, type), VisitorActivity.class);
	}

	/** The composer, as a page opening it would; it closes itself once the comment is stored. */
	static EvaluationActivity write(Shop shop, String evaluationType, String praiseTyle, String target, String content) {
		// The content is typed but not sent, so the caller can press confirm itself and check the
		// refusal or the finish.
		EvaluationActivity composer = TestServer.launch(shop.host, () -> EvaluationActivity.luanch(shop.host, evaluationType, praiseTyle, target),
				EvaluationActivity.class);
		((EditText) composer.findViewById(R.id.ev_content)).setText(content);
		return composer;
	}

	@Test
	public void visitorsAndUpvotersAreListedTheLatestFirst() throws Exception {
		Shop shop = new Shop("13970000401", "13970000402", "0");
		String company = shop.product.getCompanyId();
		String other = TestServer.account("13970000403", "pw");
		// Both the buyer and the other account open the company detail, which gives two visitors;
		// the other account looks last, so it is listed first.
		TestServer.call("GET", "/company/detail?companyId=" + company, null, shop.token);
		TestServer.call("GET", "/company/detail?companyId=" + company, null, other);
		// Only the other account upvotes, so the upvoter list has a single row.
		TestServer.call("GET", "/products/upvote?productsId=" + shop.product.getId(), null, other);
		VisitorActivity visitors = visitors(shop, company, "visitor");
		ListView list = (ListView) visitors.findViewById(R.id.listview);
		waitFor(() -> rows(list) == 2);
		assertEquals("最近访客", text(visitors, R.id.centerTitle));
		assertEquals("13970000403", text(row(list, 0), R.id.tv_Name));
		// The visit is seconds old, so its time shows as "刚刚".
		assertEquals("刚刚", text(row(list, 0), R.id.tv_time));

		VisitorActivity upvoters = visitors(shop, shop.product.getId(), "upvo");
		ListView list2 = (ListView) upvoters.findViewById(R.id.listview);
		waitFor(() -> rows(list2) == 1);
		assertEquals("点赞列表", text(upvoters, R.id.centerTitle));
		assertEquals("13970000403", text(row(list2, 0), R.id.tv_Name));
	}

	@Test
	public void theNextPageOfUpvotersAndOfCommentsIsAskedAndAnEmptyOneEndsTheLoading() throws Exception {
		Shop shop = new Shop("13970030031", "13970030032", "0");
		// With i from 40 to 45, six new accounts from 13970030040 to 13970030045 each upvote the
		// product once.
		for (int i = 40; i < 46; i++) {
			TestServer.call("GET", "/products/upvote?productsId=" + shop.product.getId(), null, TestServer.account("139700300" + i, "pw"));
		}
		VisitorActivity upvoters = visitors(shop, shop.product.getId(), "upvo");
		ListView list = (ListView) upvoters.findViewById(R.id.listview);
		waitFor(() -> rows(list) == 6);
		// six of five a page: the next page is asked for, and it has no one more
		scrollDown(list);
		// The footer hides once the next page comes back with no rows, and the count stays at six.
		waitFor(() -> footer(list).getVisibility() == View.GONE);
		assertEquals(6, rows(list));

		String company = shop.product.getCompanyId();
		// The buyer posts twenty comments on the company, exactly one full page.
		for (int i = 0; i < 20; i++) {
			TestServer.call("POST", "/products/praise", "{\"targetId\":\"" + company + "\",\"content\":\"好" + i + "\"}", shop.token);
		}
		VisitorEvaluationActivity comments = TestServer.launch(shop.host, () -> VisitorEvaluationActivity.luanch(shop.host, "company", company),
				VisitorEvaluationActivity.class);
		ListView list2 = (ListView) comments.findViewById(R.id.listview);
		waitFor(() -> rows(list2) == 20);
		// a full page of twenty: the next one is empty
		scrollDown(list2);
		waitFor(() -> footer(list2).getVisibility() == View.GONE);
		assertEquals(20, rows(list2));
	}

	@Test
	public void anOrdersReviewIsListedWithItsScore() throws Exception {
		Shop shop = new Shop("13970000501", "13970000502", "0");
		// Places an order with no car, then sets its state to WAIT_COMMENT on the server's data
		// before the review is posted.
		Map<String, Object> order = shop.order(null);
		TestServer.get().data.orderTo(order, "WAIT_COMMENT");
		TestServer.call("POST", "/order/praise", "{\"targetId\":\"" + order.get("orderId") + "\",\"score\":4,\"content\":\"很满意\"}", shop.token);
		// as the shop's page opens it: the company's id under prefs "id"
		SharedPreferenceUtil.getInstance(shop.host).putString("id", shop.product.getCompanyId());
		com.obvovan.yckx.activity.user.wahser.EvaluationActivity reviews = TestServer.launch(shop.host,
				() -> com.obvovan.yckx.activity.user.wahser.EvaluationActivity.luanch(shop.host, "company"),
				com.obvovan.yckx.activity.user.wahser.EvaluationActivity.class);
		ListView list = (ListView) reviews.findViewById(R.id.listview);
		waitFor(() -> rows(list) == 1);
		assertEquals("13970000502", text(row(list, 0), R.id.tv_Name));
		assertEquals("4", text(row(list, 0), R.id.tv_score));
		assertEquals(4f, ((RatingBar) row(list, 0).findViewById(R.id.ratingbar)).getRating(), 0);
		assertEquals("很满意", text(row(list, 0), R.id.tv_evaluaion));
		// The review has no pictures, so its picture row is hidden.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.lay_imgs).getVisibility());
		// the company page counts it
		assertTrue(TestServer.call("GET", "/visitor/company-detail?companyId=" + shop.product.getCompanyId(), null, null)
				.contains("\"totalOrderPraiseCount\":1,\"avgOrderPraiseScore\":4.0"));

		// The product id with "0" added names nothing the server knows, so the "producuts" list
		// comes back empty and the empty view shows.
		SharedPreferenceUtil.getInstance(shop.host).putString("id", shop.product.getId() + "0");
		com.obvovan.yckx.activity.user.wahser.EvaluationActivity none = TestServer.launch(shop.host,
				() -> com.obvovan.yckx.activity.user.wahser.EvaluationActivity.luanch(shop.host, "producuts"),
				com.obvovan.yckx.activity.user.wahser.EvaluationActivity.class);
		waitFor(() -> none.findViewById(R.id.lay_null).getVisibility() == View.VISIBLE);
		assertEquals("暂无评价", text(none, R.id.tv_txt));
	}

	/**
	 * Each call places a new order, moves it to WAIT_COMMENT and posts a review with score 5, so
	 * calling it n times gives n reviews.
	 */
	static void review(Shop shop, String content) throws Exception {
		Map<String, Object> order = shop.order(null);
		TestServer.get().data.orderTo(order, "WAIT_COMMENT");
		TestServer.call("POST", "/order/praise", "{\"targetId\":\"" + order.get("orderId") + "\",\"score\":5,\"content\":\"" + content
				+ "\"}", shop.token);
	}

	@Test
	public void pullingToRefreshListsTheFirstPageWithTheLatestReview() throws Exception {
		Shop shop = new Shop("13970002901", "13970002902", "0");
		// Ten reviews fill exactly the first page of ten rows.
		for (int i = 0; i < 10; i++) {
			review(shop, "第" + i + "条");
		}
		SharedPreferenceUtil.getInstance(shop.host).putString("id", shop.product.getCompanyId());
		com.obvovan.yckx.activity.user.wahser.EvaluationActivity reviews = TestServer.launch(shop.host,
				() -> com.obvovan.yckx.activity.user.wahser.EvaluationActivity.luanch(shop.host, "company"),
				com.obvovan.yckx.activity.user.wahser.EvaluationActivity.class);
		ListView list = (ListView) reviews.findViewById(R.id.listview);
		waitFor(() -> rows(list) == 10);
		// An eleventh review, posted after the list loaded, can only appear after a refresh.
		review(shop, "第10条");
		// the next page, asked for at the list's end, gets no reply: the loader stops
		View footer = list.getAdapter().getView(10, null, list);
		// setSelection(9) followed by measure and layout makes the list lay out its last row, so
		// it asks for the next page while the server is offline; the footer shows during the
		// request, and the second lambda waits for it to hide.
		TestServer.offline(() -> {
			list.setSelection(9);
			list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
			list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
			assertEquals(View.VISIBLE, footer.getVisibility());
		}, () -> footer.getVisibility() == View.GONE);
		// The refresh asks for page one again, which now starts with the newest review, "第10条". Of
		// the 11 reviews it lists 10, so the refresh replaces the rows rather than adding to them.
		reviews.onRefresh();
		waitFor(() -> "第10条".equals(text(row(list, 0), R.id.tv_evaluaion)));
		assertEquals(10, rows(list));
	}

	@Test
	public void aCommentOnTheShopIsListedAndTheShopAnswersIt() throws Exception {
		Shop shop = new Shop("13970000601", "13970000602", "0");
		String company = shop.product.getCompanyId();
		// a picture of the page left is kept for the composer: it shows blurred behind it
		File behind = new File(Constant.TEMPORARY_FILE_PATH, "praise.png");
		// Writes a 40 by 60 JPEG where the composer looks for it. The file is deleted right after
		// launch, so the BitmapDrawable check shows the picture was read while the screen was
		// being created.
		MediaImages.jpeg(behind, 40, 60);
		EvaluationActivity composer = write(shop, "praise", "company", company, "");
		behind.delete();
		assertTrue(composer.findViewById(R.id.img_gaosi).getBackground() instanceof BitmapDrawable);
		composer.findViewById(R.id.tv_praise_confirm).performClick();
		assertEquals("至少说点啊...", ShadowToast.getTextOfLatestToast());
		// Company comments hide the picture row, while the dynamic test below shows it for a
		// dynamic.
		assertEquals(View.GONE, composer.findViewById(R.id.lay_up_imgs).getVisibility());
		((EditText) composer.findViewById(R.id.ev_content)).setText("停车方便");
		composer.findViewById(R.id.tv_praise_confirm).performClick();
		waitFor(composer::isFinishing);
		// Once the comment is stored, the composer finishes with REQUEST_CODE as its result.
		assertEquals(EvaluationActivity.REQUEST_CODE, shadowOf(composer).getResultCode());

		VisitorEvaluationActivity comments = TestServer.launch(shop.host, () -> VisitorEvaluationActivity.luanch(shop.host, "company", company),
				VisitorEvaluationActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.listview);
		waitFor(() -> rows(list) == 1);
		assertEquals("停车方便", text(row(list, 0), R.id.tv_evaluaion));
		assertEquals("5", text(row(list, 0), R.id.tv_score));

		// the shop answers; a buyer may not
		String praises = "/visitor/praise-list?praiseType=company&page=0&targetId=" + company;
		// The regex keeps the digits of the last praiseId in the JSON; here there is one comment,
		// so it is that comment's id.
		String praiseId = TestServer.call("GET", praises, null, null).replaceAll(".*\"praiseId\":\"(\\d+)\".*", "$1");
		// The buyer's token is still in the prefs, so the server refuses the answer with "您还不是商家".
		EvaluationActivity refused = write(shop, "answer", "company", praiseId, "谢谢");
		refused.findViewById(R.id.tv_praise_confirm).performClick();
		waitFor(() -> "您还不是商家".equals(ShadowToast.getTextOfLatestToast()));
		// Putting the seller's token into the prefs makes the next composer post as the shop.
		SharedPreferenceUtil.getInstance(shop.host).putString("token", shop.business.token);
		EvaluationActivity answer = write(shop, "answer", "company", praiseId, "谢谢惠顾");
		answer.findViewById(R.id.tv_praise_confirm).performClick();
		waitFor(answer::isFinishing);
		assertTrue(TestServer.call("GET", praises, null, null).contains("\"content\":\"谢谢惠顾\""));
	}

	@Test
	public void aCommentOnADynamicCarriesItsPicture() throws Exception {
		Shop shop = new Shop("13970000701", "13970000702", "0");
		String dynamic = (String) TestServer.get().data.postDynamic(shop.product.getCompanyId(), "开业", "开业大吉", "dynamic", 0, "").get("id");
		// Puts car.jpg in the temporary folder, and pick(composer, 0) chooses it as the first
		// picture.
		MediaImages.pictures(dir.getRoot(), 64, 64, "car.jpg");
		EvaluationActivity composer = write(shop, "praise", "dynamic", dynamic, "恭喜开业");
		assertEquals(View.VISIBLE, composer.findViewById(R.id.lay_up_imgs).getVisibility());
		composer.findViewById(R.id.lay_up_btn).performClick();
		MediaImages.pick(composer, 0);
		assertEquals(View.VISIBLE, composer.findViewById(R.id.iv_up_imgs1).getVisibility());
		composer.findViewById(R.id.tv_praise_confirm).performClick();
		waitFor(composer::isFinishing);
		String praises = TestServer.call("GET", "/visitor/praise-list?praiseType=dynamic&page=0&targetId=" + dynamic, null, null);
		// The stored comment must carry both its text and a picture path that starts with
		// "orderLine/".
		assertTrue(praises, praises.contains("\"content\":\"恭喜开业\"") && praises.contains("\"path\":\"orderLine/"));
	}
}
