/*
 * Exercises the request layer through Robolectric activities of Page, which share the tag "Shared"
 * and keep the last error desc or the last success response their callbacks got. Each test sends
 * requests through UserProtocol, polls with waitFor until a callback has filled a field, and then
 * checks it. The first test checks that request ids rise and that one reply reaches both pages of
 * its tag. The second test logs in first and checks that a company detail and a comment each come
 * back as their own type.
 */
package com.obvovan.yckx.protocol;

import static com.obvovan.yckx.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.Home;
import com.obvovan.yckx.activity.mime.MessageJobsTest;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.CompanyDetailResponse;
import com.obvovan.yckx.bean.response.ProductObject;
import com.obvovan.yckx.util.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.Callable;

/** The request contract: ids, tag dispatch to every page, the error body. */
@RunWith(RobolectricTestRunner.class)
public class BaseProtocolTest {

	/**
	 * Records the callbacks, so the test thread can poll desc and response instead of blocking.
	 */
	public static class Page extends TestServer.Host {
		String desc;
		Object response;

		@Override
		public String setTag() {
			return "Shared";
		}

		@Override
		public void onHttpError(long flag, VolleyError error, CodeResponse response) {
			desc = response.getDesc();
		}

		@Override
		public <T> void onHttpSuccess(long flag, String json, T response) {
			this.response = response;
		}
	}

	@Test
	public void aReplyReachesEveryPageOfItsTag() throws Exception {
		TestServer.get();
		final Page first = Robolectric.buildActivity(Page.class).setup().get();
		final Page second = Robolectric.buildActivity(Page.class).setup().get();
		long one = UserProtocol.userInfo(first, "Shared");
		long two = UserProtocol.userInfo(null, "Other");
		// Ids are positive and rise with each call, even when the context is null.
		assertTrue(one > 0 && two > one);
		// Only first was passed to the request, so second.desc being filled shows that the reply
		// went to every page tagged "Shared".
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return first.desc != null && second.desc != null;
			}
		});
		// No token stored: the server answers 401 with its desc.
		assertEquals("Unauthorized", first.desc);
		assertEquals("Unauthorized", second.desc);
	}

	@Test
	public void theCompanyDetailAndACommentGoToTheirOwnPaths() throws Exception {
		String shop = Home.shop("13960009001", "详情洗车", 31.10, 121.10, "洗车");
		final Page page = Robolectric.buildActivity(Page.class).setup().get();
		// Unlike the first test, a user is saved here, so the requests below are not answered 401.
		UIHelper.saveUser(page, MessageJobsTest.login("13960009002"));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("companyId", shop);
		UserProtocol.compandyDetail(page, "Shared", params);
		// An error answer also ends the wait, so a failed request fails the assertion rather than
		// hanging the test.
		waitFor(() -> page.response != null || page.desc != null);
		assertEquals("详情洗车", ((CompanyDetailResponse) page.response).getName());

		// Clears the detail response, so the next wait ends only on the comment's own reply; desc
		// is still null here because the detail call succeeded.
		page.response = null;
		params = new HashMap<String, Object>();
		params.put("targetId", shop);
		params.put("content", "干净");
		params.put("score", 5);
		UserProtocol.productPraise(page, "Shared", params);
		waitFor(() -> page.response != null || page.desc != null);
		assertNull(page.desc);
		assertTrue(page.response instanceof ProductObject);
	}
}
