/*
 * Robolectric tests of the address screens, run against TestServer. user registers an account and
 * stores its token in the app's preferences, so it must run before manager opens the list. open
 * starts AddAdressActivity from a button, and save types an address and taps save. returnTo waits
 * for the child to close and hands its result to the manager, and the manager then reloads its
 * list. shows is the condition that waitFor polls until the list holds exactly the given
 * addresses, in order.
 */
package com.obvovan.yckx.activity.mime;

import static com.obvovan.yckx.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** My addresses: list, add, edit, swipe to delete, from AddressManagerActivity.luanch. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

	/** Logs a new user in (stores its token) and returns the token. */
	static String user(String phone) throws Exception {
		// The screens read the token stored under "token" in the application's preferences, so the
		// account is logged in without opening the login screen.
		String token = TestServer.account(phone, "pw");
		SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).putString("token", token);
		return token;
	}

	static AddressManagerActivity manager() {
		final TestServer.Host host = TestServer.host();
		return TestServer.launch(host, new Runnable() {
			public void run() {
				AddressManagerActivity.luanch(host, false);
			}
		}, AddressManagerActivity.class);
	}

	/** The addresses the list shows, one a row. */
	static Callable<Boolean> shows(final Activity a, final String... addresses) {
		return new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) a.findViewById(R.id.listview);
				// Stays false while the list is hidden, as in the empty state, or while its row
				// count differs. waitFor therefore keeps polling until the reload has finished.
				if (list.getVisibility() != View.VISIBLE || list.getChildCount() != addresses.length) {
					return false;
				}
				for (int i = 0; i < addresses.length; i++) {
					// Each row's address text must match exactly, in list order.
					if (!addresses[i].equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_adress)).getText().toString())) {
						return false;
					}
				}
				return true;
			}
		};
	}

	static AddAdressActivity open(AddressManagerActivity manager, final View button) {
		return TestServer.launch(manager, new Runnable() {
			public void run() {
				button.performClick();
			}
		}, AddAdressActivity.class);
	}

	/**
	 * Returns the same screen so that a call can be nested straight into returnTo.
	 */
	static AddAdressActivity save(AddAdressActivity add, String text) {
		((EditText) add.findViewById(R.id.ev_adress)).setText(text);
		add.findViewById(R.id.rightButton).performClick();
		return add;
	}

	static void returnTo(Activity parent, final Activity child) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return child.isFinishing();
			}
		});
		// Delivers the child's result code and intent to the parent's onActivityResult; the parent
		// is expected to have started that child.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void addAndEditAnAddress() throws Exception {
		user("13960000001");
		AddressManagerActivity manager = manager();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// This empty-state text appears once the empty list has loaded.
				return "你的位置还是空空如也～".equals(((TextView) manager.findViewById(R.id.tv_txt)).getText().toString());
			}
		});
		// The address is saved with spaces around it, yet the list shows "北京路1号", so the
		// surrounding spaces are gone by the time it is listed.
		returnTo(manager, save(open(manager, manager.findViewById(R.id.tv_do)), " 北京路1号 "));
		waitFor(shows(manager, "北京路1号"));

		ListView list = (ListView) manager.findViewById(R.id.listview);
		// The edit area of the first row opens the add screen filled with that row's address.
		AddAdressActivity edit = open(manager, list.getChildAt(0).findViewById(R.id.lay_edit));
		assertEquals("北京路1号", ((EditText) edit.findViewById(R.id.ev_adress)).getText().toString());
		returnTo(manager, save(edit, "北京路2号"));
		waitFor(shows(manager, "北京路2号"));
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and metaState is 0. recycle returns the event to
		// the pool once it has been dispatched.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void swipeARowAndTapDelete() throws Exception {
		String token = user("13960000002");
		// Both addresses are added through the API before the screen opens, so the first load
		// lists them in this order.
		TestServer.call("PUT", "/address", "{\"address\":\"南京路1号\"}", token);
		TestServer.call("PUT", "/address", "{\"address\":\"南京路2号\"}", token);
		AddressManagerActivity manager = manager();
		waitFor(shows(manager, "南京路1号", "南京路2号"));

		ListView list = (ListView) manager.findViewById(R.id.listview);
		// Touches land halfway down the first row and 5 px inside the list's right edge, in the
		// list's own coordinates.
		float y = list.getChildAt(0).getHeight() / 2f, right = list.getWidth() - 5;
		touch(list, MotionEvent.ACTION_DOWN, right, y);
		// The finger moves left 100 px and then 400 px in all before lifting, which swipes the row
		// to the left.
		touch(list, MotionEvent.ACTION_MOVE, right - 100, y);
		touch(list, MotionEvent.ACTION_MOVE, right - 400, y);
		touch(list, MotionEvent.ACTION_UP, right - 400, y);
		// The delete action now shows at the row's right end.
		touch(list, MotionEvent.ACTION_DOWN, right, y);
		touch(list, MotionEvent.ACTION_UP, right, y);
		waitFor(shows(manager, "南京路2号"));
		// Splitting the reply on "id" gives one more piece than there are matches, so length - 1
		// counts the addresses left: here 1.
		assertEquals(1, TestServer.call("GET", "/address", null, token).split("\"id\"").length - 1);
	}

	@Test
	public void anEmptyAddressIsRefused() throws Exception {
		user("13960000003");
		AddressManagerActivity manager = manager();
		// The right button also opens the add screen. Saving an empty address gives a toast and
		// the screen stays open.
		AddAdressActivity add = save(open(manager, manager.findViewById(R.id.rightButton)), "");
		assertEquals("请输入常用地址", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}
}
