package com.obvovan.yckx.protocol;

import static com.obvovan.yckx.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.bean.CodeResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The request contract: ids, tag dispatch to every page, the error body. */
@RunWith(RobolectricTestRunner.class)
public class BaseProtocolTest {

	public static class Page extends TestServer.Host {
		String desc;

		@Override
		public String setTag() {
			return "Shared";
		}

		@Override
		public void onHttpError(long flag, VolleyError error, CodeResponse response) {
			desc = response.getDesc();
		}
	}

	@Test
	public void aReplyReachesEveryPageOfItsTag() throws Exception {
		TestServer.get();
		final Page first = Robolectric.buildActivity(Page.class).setup().get();
		final Page second = Robolectric.buildActivity(Page.class).setup().get();
		long one = UserProtocol.userInfo(first, "Shared");
		long two = UserProtocol.userInfo(null, "Other");
		assertTrue(one > 0 && two > one);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return first.desc != null && second.desc != null;
			}
		});
		// No token stored: the server answers 401 with its desc.
		assertEquals("Unauthorized", first.desc);
		assertEquals("Unauthorized", second.desc);
	}
}
