/*
 * Robolectric tests drive the business application against TestServer: the first form with its
 * location, type wheel and industry grid, the papers screen with two uploads, the status screen,
 * and the location and category pickers on their own. Helpers open a child screen by clicking a
 * view in its parent and let the test work it. They then hand its result back with back(), so the
 * parent's result handling runs only when the test asks. The token field set by login feeds later
 * server calls. The amap.location system property set by a test feeds the simulated fix until
 * noFix clears it after that test.
 */
package com.obvovan.yckx.activity.user.business;

import static com.obvovan.yckx.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.near.map.LBSLatLngLocationActivity;
import com.obvovan.yckx.activity.photo.MediaImages;
import com.obvovan.yckx.bean.response.Cates1;
import com.obvovan.yckx.bean.response.CompanyApplyResponse;
import com.obvovan.yckx.bean.response.UserInfo;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

/** Applying as a business: the form with its pickers, the papers, the server's company and the user's role. */
@RunWith(RobolectricTestRunner.class)
public class CompanyApplyJobsTest {
	/**
	 * Each test gets a fresh folder, and MediaImages.pictures writes the pictures to pick into its
	 * root.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	/**
	 * Set only by login; tests that start from TestServer.host() leave it null and make no token
	 * calls.
	 */
	private String token;

	@After
	public void noFix() {
		// Without this, a fix set by one test would reach the next, and
		// noFixOrNoPlaceNearGivesNoAddress needs no fix to see 定位失败.
		System.clearProperty("amap.location");
	}

	/**
	 * Creates an account with password pw and keeps its token. It stores that account's user-info
	 * reply on a new host, so screens launched from the host start as this user.
	 */
	TestServer.Host login(String phone) throws Exception {
		token = TestServer.account(phone, "pw");
		TestServer.Host host = TestServer.host();
		UIHelper.saveUser(host, TestServer.call("GET", "/users/user-info", null, token));
		return host;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Polled by waitFor; because the comparison starts from the expected text, a missing toast
	 * just reads as false.
	 */
	static Callable<Boolean> toast(final String text) {
		return () -> text.equals(ShadowToast.getTextOfLatestToast());
	}

	static <A extends BaseActivity> A child(BaseActivity parent, int view, Class<A> screen) {
		// Returns the screen of the given class that the click starts, as TestServer.launch finds
		// it.
		return TestServer.launch(parent, () -> parent.findViewById(view).performClick(), screen);
	}

	/** Hands the child's result back to the screen that opened it. */
	static void back(Activity parent, Activity child) {
		// Delivers the child's own launch intent, result code and result intent, so the parent
		// reacts as if the child had just closed; call it only after the child has set its result.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Picks the industry at the place of the category row's grid. */
	static void industry(CompanyApplyActivity apply, int row, int place) throws Exception {
		IndustrySelectActivity select = child(apply, R.id.tv_companyIndust, IndustrySelectActivity.class);
		ListView rows = (ListView) select.findViewById(R.id.lv);
		// The category list fills asynchronously, and reading a row before it fills would fail.
		waitFor(() -> rows.getCount() > 0);
		// A first category of 吃 shows that the server's list is the one loaded.
		assertEquals("吃", ((Cates1) rows.getItemAtPosition(0)).getName());
		// The row is built fresh from the adapter with no recycled view, and its inner grid's cell
		// is built the same way. Row 2 gives 洗车 at place 0 and 汽车维修 at place 2 in the tests below.
		GridView grid = (GridView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.gv_industry);
		grid.getAdapter().getView(place, null, grid).performClick();
		back(apply, select);
	}

	static void wheel(int value) {
		// The latest dialog's custom view is taken as a NumberPicker. After the positive button,
		// idling the main looper runs what the click posted, so the picked text is set before any
		// assertion. wheel(1) gives 汽车洗护商家 and wheel(0) gives 商家/企业/单位 on the type row.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) shadowOf(dialog).getView()).setValue(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the picture at the place for the slot and waits for its upload. */
	static void upload(CompanyApplyActivity2 papers, int slot, int place) throws Exception {
		papers.findViewById(slot).performClick();
		MediaImages.pick(papers, place);
		// The upload shows a progress dialog, and its closing marks the end of the upload, so the
		// next step sees the stored picture.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void applyingStoresTheCompanyAndMakesTheUserABusiness() throws Exception {
		// Latitude, longitude and city for the simulated fix; the company later stores the pair
		// longitude first, 121.4739 then 31.2305.
		System.setProperty("amap.location", "31.2305,121.4739,上海市");
		// Place 0 and place 1 in the uploads below pick from these two 640 by 480 pictures.
		MediaImages.pictures(dir.getRoot(), 640, 480, "licence.jpg", "id.jpg");
		TestServer.Host host = login("13800000901");
		CompanyApplyActivity apply = TestServer.launch(host, () -> CompanyApplyActivity.luanch(host), CompanyApplyActivity.class);
		type(apply, R.id.ev_companyName, "老王洗车");
		type(apply, R.id.ev_companyAdress, "人民大道1号");
		type(apply, R.id.ev_companyPhone, "021-63000000");
		type(apply, R.id.ev_boss, "王五");
		type(apply, R.id.ev_bossPhone, "13800000901");
		LBSLatLngLocationActivity lbs = child(apply, R.id.tv_companyAdress, LBSLatLngLocationActivity.class);
		// Saving before the address arrives is refused with 请等待定位完成, so the test waits for the
		// nearby place.
		waitFor(() -> text(lbs, R.id.tv_address).endsWith("人民广场"));
		lbs.findViewById(R.id.tv_save).performClick();
		back(apply, lbs);
		apply.findViewById(R.id.tv_companyType).performClick();
		wheel(1);
		industry(apply, 2, 0);
		// The address row shows the located address, not the street typed earlier.
		assertEquals("上海市黄浦区人民大道人民广场", text(apply, R.id.tv_companyAdress));
		assertEquals("汽车洗护商家", text(apply, R.id.tv_companyType));
		assertEquals("洗车", text(apply, R.id.tv_companyIndust));

		// Saving a complete first form opens the papers screen.
		CompanyApplyActivity2 papers = child(apply, R.id.tv_save, CompanyApplyActivity2.class);
		upload(papers, R.id.img_License, 0);
		upload(papers, R.id.img_ID, 1);
		papers.findViewById(R.id.tv_save).performClick();
		waitFor(toast("操作成功!"));
		// The empty action only collects the status screen that the successful submit already
		// started.
		CompanyApplyActivity3 status = TestServer.launch(papers, () -> {
		}, CompanyApplyActivity3.class);
		assertTrue(status.findViewById(R.id.lay_applyStatus0).isShown());
		status.findViewById(R.id.lay_return).performClick();
		// Results are handed back from the innermost screen outwards; the form closes only after
		// the papers screen reports back.
		back(papers, status);
		back(apply, papers);
		assertTrue(apply.isFinishing());

		UserInfo user = new Gson().fromJson(TestServer.call("GET", "/users/user-info", null, token), UserInfo.class);
		assertEquals("company", user.getRole());
		Map<String, Object> company = TestServer.get().data.companyOf(Collections.<String, Object>singletonMap("id", user.getId()));
		assertEquals("老王洗车", company.get("name"));
		// Type 1 is the index that wheel(1) picked.
		assertEquals("1", company.get("type"));
		assertArrayEquals(new String[]{"121.4739", "31.2305"}, (String[]) company.get("location"));
		// Both papers reached the server as uploads under their own prefixes.
		assertTrue(String.valueOf(company.get("businessLicense")).startsWith("businessLicense/"));
		assertTrue(String.valueOf(company.get("bossIdCard")).startsWith("bossIdCard/"));
	}

	@Test
	public void aMissingFieldOrABadPhoneIsRefused() {
		TestServer.Host host = TestServer.host();
		CompanyApplyActivity apply = TestServer.launch(host, () -> CompanyApplyActivity.luanch(host), CompanyApplyActivity.class);
		apply.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入商家名称", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.ev_companyName, "老王洗车");
		type(apply, R.id.ev_companyAdress, "人民大道1号");
		apply.findViewById(R.id.tv_save).performClick();
		assertEquals("请定位商家", ShadowToast.getTextOfLatestToast());
		// Filling the remaining rows with 有 gets them past their checks, so only the phone is left
		// to refuse.
		for (int id : new int[]{R.id.tv_companyAdress, R.id.ev_companyPhone, R.id.tv_companyType, R.id.tv_companyIndust, R.id.ev_boss}) {
			((TextView) apply.findViewById(id)).setText("有");
		}
		// Eleven digits, yet refused as a mobile number.
		type(apply, R.id.ev_bossPhone, "12345678901");
		apply.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(apply).getNextStartedActivity());
	}

	@Test
	public void theDraftComesBackWhenTheFormIsReopened() throws Exception {
		TestServer.Host host = TestServer.host();
		CompanyApplyActivity apply = TestServer.launch(host, () -> CompanyApplyActivity.luanch(host), CompanyApplyActivity.class);
		type(apply, R.id.ev_companyName, "老李修车");
		industry(apply, 2, 2);
		// no type chosen yet
		apply = TestServer.launch(host, () -> CompanyApplyActivity.luanch(host), CompanyApplyActivity.class);
		assertEquals("老李修车", text(apply, R.id.ev_companyName));
		assertEquals("汽车维修", text(apply, R.id.tv_companyIndust));
		apply.findViewById(R.id.tv_companyType).performClick();
		wheel(0);
		apply = TestServer.launch(host, () -> CompanyApplyActivity.luanch(host), CompanyApplyActivity.class);
		assertEquals("商家/企业/单位", text(apply, R.id.tv_companyType));
		assertEquals("汽车维修", text(apply, R.id.tv_companyIndust));
	}

	@Test
	public void papersAreNeededAndTheServersRefusalIsShown() throws Exception {
		MediaImages.pictures(dir.getRoot(), 640, 480, "licence.jpg", "id.jpg");
		TestServer.Host host = login("13800000902");
		CompanyApplyResponse draft = new CompanyApplyResponse();
		draft.setName("没定位的店");
		// A draft with a name but no location is stored where the form keeps its draft, so the
		// server refuses it with 商家定位有误.
		SharedPreferenceUtil.getInstance(host).putApplyCompanyInfo(draft);
		CompanyApplyActivity2 papers = TestServer.launch(host, () -> CompanyApplyActivity2.luanch(host), CompanyApplyActivity2.class);
		papers.findViewById(R.id.tv_save).performClick();
		assertEquals("请上传法人营业执照", ShadowToast.getTextOfLatestToast());
		upload(papers, R.id.img_License, 0);
		papers.findViewById(R.id.tv_save).performClick();
		assertEquals("请上传法人身份证照", ShadowToast.getTextOfLatestToast());
		upload(papers, R.id.img_ID, 1);
		papers.findViewById(R.id.tv_save).performClick();
		waitFor(toast("商家定位有误"));
		assertFalse(papers.isFinishing());
		assertEquals("normal", new Gson().fromJson(TestServer.call("GET", "/users/user-info", null, token), UserInfo.class).getRole());
	}

	@Test
	public void noFixOrNoPlaceNearGivesNoAddress() throws Exception {
		TestServer.Host host = TestServer.host();
		LBSLatLngLocationActivity lbs = TestServer.launch(host, () -> LBSLatLngLocationActivity.luanch(host), LBSLatLngLocationActivity.class);
		waitFor(toast("定位失败"));
		lbs.findViewById(R.id.tv_save).performClick();
		assertEquals("请等待定位完成", ShadowToast.getTextOfLatestToast());
		assertFalse(lbs.isFinishing());
		System.setProperty("amap.location", "30.2741,120.1551,杭州市");
		lbs = TestServer.launch(host, () -> LBSLatLngLocationActivity.luanch(host), LBSLatLngLocationActivity.class);
		waitFor(toast("无结果"));
	}

	@Test
	public void aCategoryIsPickedFromTheListGiven() {
		TestServer.Host host = TestServer.host();
		// The picker takes its categories as a JSON list of id and name.
		IndustrySelect2Activity select = TestServer.launch(host, () -> IndustrySelect2Activity.luanch(host,
				"[{\"id\":\"7\",\"name\":\"洗车\"},{\"id\":\"8\",\"name\":\"停车场\"}]"), IndustrySelect2Activity.class);
		ListView list = (ListView) select.findViewById(R.id.iv_industry);
		// Picking position 1 returns 停车场 with id 8 in the industry extra, as valueType and
		// positionType.
		list.performItemClick(null, 1, 1);
		assertEquals(IndustrySelect2Activity.RequestCode, shadowOf(select).getResultCode());
		Map<String, Object> industry = StringUtils.transStringToMap(shadowOf(select).getResultIntent().getStringExtra("industry"));
		assertEquals("8", industry.get("positionType"));
		assertEquals("停车场", industry.get("valueType"));
	}
}
