/*
 * Edits a user's profile through EditUserActivity and checks what the server stores. open creates
 * an account, saves a profile on the server and in the app, then launches the screen; it also
 * keeps the token that stored later uses, so open must run first in each test. Text fields change
 * through a child screen: the test types, confirms with the right button and passes the result
 * back with back. Gender and birthday come from wheel dialogs, home from a list picked level by
 * level, and the head picture from picking and cropping. The right button on EditUserActivity
 * saves, and a stale token in preferences forces the server to refuse.
 */
package com.obvovan.yckx.activity.user;

import static com.obvovan.yckx.TestServer.waitFor;
import static com.obvovan.yckx.activity.user.AccountJobsTest.finished;
import static com.obvovan.yckx.activity.user.AccountJobsTest.toast;
import static com.obvovan.yckx.activity.user.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.mime.JobListActivity;
import com.obvovan.yckx.activity.photo.MediaImages;
import com.obvovan.yckx.activity.photo.PhotoCropActivity;
import com.obvovan.yckx.bean.response.UserInfo;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.UIHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.GregorianCalendar;

/** Editing the profile: each field from its screen or wheel, the head picture, saving to the server. */
@RunWith(RobolectricTestRunner.class)
public class EditUserJobsTest {
	/**
	 * Temporary folder that the head-picture test writes its sample image into; JUnit deletes it
	 * after each test.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	/**
	 * Token of the account made by open; stored uses it to read the profile as that user.
	 */
	private String token;

	/** A logged-in user whose profile is profileJson, on EditUserActivity opened the app's way. */
	EditUserActivity open(String phone, String profileJson) throws Exception {
		// The password is fixed at "pw" because these tests never log in through the screen.
		token = TestServer.account(phone, "pw");
		final TestServer.Host host = TestServer.host();
		// The profile JSON is posted first, and the server's reply is what gets saved as the
		// logged-in user, so the screen shows the server's view of the profile.
		UIHelper.saveUser(host, TestServer.call("POST", "/users/user-info", profileJson, token));
		return TestServer.launch(host, () -> EditUserActivity.luanch(host), EditUserActivity.class);
	}

	UserInfo stored() throws Exception {
		return new Gson().fromJson(TestServer.call("GET", "/users/user-info", null, token), UserInfo.class);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the row with the given id on the parent and returns the screen of the given class
	 * that the click started.
	 */
	static <A extends BaseActivity> A child(BaseActivity parent, int row, Class<A> screen) {
		return TestServer.launch(parent, () -> parent.findViewById(row).performClick(), screen);
	}

	/** Hands the child's result back to the screen that opened it. */
	static void back(Activity parent, Activity child) {
		// Robolectric does not deliver results between activities on its own, so this passes the
		// child's launch intent, result code and result intent to the parent.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/**
	 * Opens the field's screen, types the text, confirms and hands the result back; the parent
	 * shows the change only after back.
	 */
	static void edit(BaseActivity parent, int row, Class<? extends BaseActivity> screen, int field, String text) {
		BaseActivity child = child(parent, row, screen);
		type(child, field, text);
		child.findViewById(R.id.rightButton).performClick();
		back(parent, child);
	}

	/** Turns the wheels of the dialog showing and confirms. */
	static void wheels(int... values) {
		// Takes the latest dialog shown, so it must be called right after the click that opens the
		// wheels.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup view = (ViewGroup) shadowOf(dialog).getView();
		// A one-wheel dialog has the NumberPicker as its whole view, so every value goes to it. A
		// multi-wheel dialog gets value i on its i-th child; for example, wheels(1988, 2, 29) sets
		// year, month and day in that order.
		for (int i = 0; i < values.length; i++) {
			((NumberPicker) (view instanceof NumberPicker ? view : view.getChildAt(i))).setValue(values[i]);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the callbacks posted by the confirm click, so the screen shows the chosen value
		// before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks the first row whose item equals name, passing no view and the position as both
	 * position and id. An AssertionError carrying the name means no row matched.
	 */
	static void item(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void fieldsFromTheirScreensAreSaved() throws Exception {
		// GregorianCalendar months count from zero, so 4 is May and the screen shows 05.
		long birthday = new GregorianCalendar(1990, 4, 20).getTimeInMillis();
		EditUserActivity edit = open("13800000401", "{\"nickname\":\"老王\",\"birthday\":\"" + birthday + "\"}");
		assertEquals("老王", text(edit, R.id.tv_nickName));
		assertEquals("1990年05月20日", text(edit, R.id.tv_age));

		// The nickname is typed with a space on both sides; the saved value checked below has
		// none.
		edit(edit, R.id.lay_nickName, NickNameActivity.class, R.id.ev_nickName, " 小王 ");
		edit(edit, R.id.lay_sign, SignActivity.class, R.id.ev_sign, "天天洗车");
		edit(edit, R.id.lay_hobby, HobbyActivity.class, R.id.ev_hobby, "钓鱼");
		edit(edit, R.id.lay_position, JobPositionActivity.class, R.id.ev_jobPositon, "司机");
		final JobListActivity jobs = child(edit, R.id.lay_industry, JobListActivity.class);
		final ListView list = (ListView) jobs.findViewById(R.id.listview);
		// The industry list fills from the server, so the test waits for rows before clicking the
		// second one, which is expected to save as "IT/互联网".
		waitFor(() -> list.getCount() > 0);
		list.getAdapter().getView(1, null, list).performClick();
		back(edit, jobs);
		CitySelect1Activity city = child(edit, R.id.lay_home, CitySelect1Activity.class);
		ListView cities = (ListView) city.findViewById(R.id.listview);
		// Each click moves the list down one level, from province to city to district, and the
		// three names are joined into the home text.
		item(cities, "广东省");
		item(cities, "深圳市");
		item(cities, "南山区");
		back(edit, city);
		edit.findViewById(R.id.lay_gender).performClick();
		wheels(1);
		edit.findViewById(R.id.lay_age).performClick();
		// The wheel counts months from one: 2 on the wheel is stored below as GregorianCalendar
		// month 1, February. 1988 is a leap year, so the 29th exists.
		wheels(1988, 2, 29);
		assertEquals("广东省深圳市南山区", text(edit, R.id.tv_home));
		assertEquals("1988年02月29日", text(edit, R.id.tv_age));

		edit.findViewById(R.id.rightButton).performClick();
		waitFor(finished(edit));
		// The server is only checked after the screen has finished, because saving is
		// asynchronous.
		assertEquals(EditUserActivity.ResultCode, shadowOf(edit).getResultCode());
		UserInfo user = stored();
		assertEquals("小王", user.getNickname());
		assertEquals("天天洗车", user.getSignature());
		assertEquals("钓鱼", user.getHobby());
		assertEquals("司机", user.getJob());
		assertEquals("IT/互联网", user.getIndustry().getName());
		assertEquals("广东省深圳市南山区", user.getHometown());
		assertEquals("女", user.getGender());
		assertEquals(new GregorianCalendar(1988, 1, 29).getTimeInMillis() + "", user.getBirthday());
	}

	@Test
	public void headPictureIsCroppedAndUploaded() throws Exception {
		// Creates one 640 by 480 picture named me.jpg in the temporary folder and keeps its path,
		// which the picker then offers at index 0.
		String picture = MediaImages.pictures(dir.getRoot(), 640, 480, "me.jpg").get(0);
		EditUserActivity edit = open("13800000402", "{}");
		edit.findViewById(R.id.lay_img_head).performClick();
		MediaImages.pick(edit, 0);
		Intent request = shadowOf(edit).getNextStartedActivity();
		// The picked path reaches the crop screen in the "bitmap" extra. The crop activity is
		// built from that same intent because Robolectric does not start it.
		assertEquals(picture, request.getStringExtra("bitmap"));
		PhotoCropActivity crop = Robolectric.buildActivity(PhotoCropActivity.class, request).setup().get();
		crop.findViewById(R.id.rightButton).performClick();
		back(edit, crop);

		SharedPreferenceUtil preferences = SharedPreferenceUtil.getInstance(edit);
		// A wrong token makes the save fail, and the screen stays open so the same save can be
		// retried with the real token.
		preferences.putString("token", "stale");
		edit.findViewById(R.id.rightButton).performClick();
		waitFor(toast("修改失败请重试"));
		preferences.putString("token", token);
		edit.findViewById(R.id.rightButton).performClick();
		waitFor(finished(edit));
		String head = stored().getHeadImage();
		assertTrue(head, head.startsWith("headImg/"));
		// Fetching the stored path through getImgUrl proves the server kept the cropped file as a
		// JPEG.
		HttpURLConnection image = (HttpURLConnection) new URL(UIHelper.getImgUrl(head)).openConnection();
		assertEquals(200, image.getResponseCode());
		assertEquals("image/jpeg", image.getContentType());
	}

	@Test
	public void nothingIsSavedUnchangedOrRefused() throws Exception {
		EditUserActivity edit = open("13800000403", "{\"nickname\":\"老李\"}");
		// With nothing changed, saving does nothing and the screen stays open.
		edit.findViewById(R.id.rightButton).performClick();
		assertFalse(edit.isFinishing());

		SharedPreferenceUtil.getInstance(edit).putString("token", "stale");
		edit.findViewById(R.id.lay_gender).performClick();
		// A gender change gives the save something to send, so with the stale token it reaches the
		// server and is refused; the nickname on the server stays the same.
		wheels(0);
		edit.findViewById(R.id.rightButton).performClick();
		waitFor(toast("操作失败"));
		assertFalse(edit.isFinishing());
		assertEquals("老李", stored().getNickname());
	}

	@Test
	public void blankFieldsAreRefused() throws Exception {
		EditUserActivity edit = open("13800000404", "{}");
		NickNameActivity nick = child(edit, R.id.lay_nickName, NickNameActivity.class);
		type(nick, R.id.ev_nickName, "ab ");
		// Three characters, the trailing space included, make the limit counter show "4".
		assertEquals("4", text(nick, R.id.tv_limit));
		type(nick, R.id.ev_nickName, "  ");
		nick.findViewById(R.id.rightButton).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(nick.isFinishing());
		// The left button leaves without a result, so the field keeps showing the phone number,
		// which the screen shows when the profile has no nickname.
		nick.findViewById(R.id.leftButton).performClick();
		back(edit, nick);
		assertEquals("13800000404", text(edit, R.id.tv_nickName));

		SignActivity sign = child(edit, R.id.lay_sign, SignActivity.class);
		// Confirming an untouched signature is refused on the screen itself, and the screen stays
		// open.
		sign.findViewById(R.id.rightButton).performClick();
		assertEquals("签名不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(sign.isFinishing());
	}
}
