/*
 * Robolectric tests cover a business's shop management home and the setting screens it opens,
 * checking each change on the visitor's shop page that TestServer serves. home() opens the home
 * and waits for msg, the loaded company details that later assertions read. page() fetches the
 * visitor view with no token. Setting screens are opened as children and saved through save(), and
 * their results are handed back so the home reloads. Most tests confirm each change on msg and on
 * the shop page. anEmptyValueIsRefusedWithItsToast instead confirms that the server kept its
 * starting address.
 */
package com.obvovan.yckx.activity.user.business;

import static com.obvovan.yckx.TestServer.waitFor;
import static com.obvovan.yckx.activity.user.business.BusinessOrdersJobsTest.back;
import static com.obvovan.yckx.activity.user.business.BusinessOrdersJobsTest.child;
import static com.obvovan.yckx.activity.user.business.BusinessOrdersJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.near.BusinessHomeActivity;
import com.obvovan.yckx.activity.photo.MediaImages;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.bean.response.CompanyDetailResponse;
import com.obvovan.yckx.util.GlobalGUIServicerUtil;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.UIHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop's management home and its settings: figures, entries, address, phone, description, hours, parking, paying at the spot, pictures. */
@RunWith(RobolectricTestRunner.class)
public class ShopManagerJobsTest {
	/**
	 * Fresh per test; it holds the picture the pictures test picks.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** The business's shop home, opened the app's way and loaded. */
	static CompanyManagerActivity home(BusinessAccount business) throws Exception {
		CompanyManagerActivity home = TestServer.launch(business.host, () -> CompanyManagerActivity.luanch(business.host),
				CompanyManagerActivity.class);
		// msg is set once the company details arrive, and the tests read it directly.
		waitFor(() -> home.msg != null);
		return home;
	}

	/** The shop's page as its visitors get it. */
	static CompanyDetailResponse page(BusinessAccount business) throws Exception {
		// No token is sent, as a visitor would send none.
		return new Gson().fromJson(TestServer.call("GET", "/visitor/company-detail?companyId=" + business.company.getId(), null, null),
				CompanyDetailResponse.class);
	}

	static BusinessHomeActivity shopPage(CompanyManagerActivity home, String address) throws Exception {
		BusinessHomeActivity page = child(home, home.findViewById(R.id.tv_save), BusinessHomeActivity.class);
		// The shop page counts as loaded once it shows the expected address.
		waitFor(() -> address.equals(text(page, R.id.companyAdress)));
		return page;
	}

	static void wheel(int value) {
		// Sets the latest picker and confirms it, then idles the main looper so the row text is
		// set before the caller reads it.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) shadowOf(dialog).getView()).setValue(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void save(BaseActivity screen, int field, String value) throws Exception {
		((EditText) screen.findViewById(field)).setText(value);
		screen.findViewById(R.id.tv_save).performClick();
		// Only an accepted value closes the screen, so call this only with values that pass the
		// screen's checks.
		waitFor(screen::isFinishing);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theHomeShowsItsFiguresAndEachEntryOpensItsScreen() throws Exception {
		BusinessAccount business = new BusinessAccount("13970001501");
		TestServer.get().data.visit(business.company.getId(), "1");
		TestServer.get().data.visit(business.company.getId(), "2");
		CompanyManagerActivity home = home(business);
		assertEquals("2", text(home, R.id.tv_interviewCount));
		assertEquals("￥0.0", text(home, R.id.tv_incom));
		assertEquals("0", text(home, R.id.tv_7order));
		// Loading the home stores the company's id in the global session.
		assertEquals(business.company.getId(), GlobalGUIServicerUtil.getGloubalServiceSession("companyId"));

		// Pairs each entry's view with the screen it must start; the verification entry and the
		// 7-day order entry both open Revenue_orderActivity.
		Object[][] entries = {{R.id.tv_save, BusinessHomeActivity.class}, {R.id.lay_interview, InterviewStatisActivity.class},
				{R.id.lay_incom, IncomeActivity.class}, {R.id.lay_verification, Revenue_orderActivity.class},
				{R.id.lay_7order, Revenue_orderActivity.class}, {R.id.lay_productManager, ProductManagerActivity.class},
				{R.id.lay_orderManager, OrderManagerActivity.class}, {R.id.lay_NumerCount, DataStatisActivity.class},
				{R.id.lay_hexiaoma, VerificationActivity.class}, {R.id.lay_carParkManager, ParkActivity.class},
				{R.id.lay_payAtonce, PaySpotActivity.class}, {R.id.lay_memberCircleManager, VipCircleMainActivity.class},
				{R.id.lay_memberManager, StaffManagerActivity.class}, {R.id.lay_companyPictrue, CompanyPictureActivity.class},
				{R.id.lay_companySetting, CompanySettingActivity.class}};
		for (Object[] entry : entries) {
			home.findViewById((Integer) entry[0]).performClick();
			// getNextStartedActivity takes the started intent off the queue, so each check sees
			// only the click just made.
			assertEquals(((Class<?>) entry[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		home.findViewById(R.id.lay_memberCardManager).performClick();
		// The member card entry starts nothing and only shows a toast.
		assertEquals("敬请期待...", toast());
	}

	@Test
	public void oneNotABusinessIsToldAndAnUnknownTokenIsOfferedTheLogin() throws Exception {
		String token = TestServer.account("13970001502", "pw");
		TestServer.Host host = TestServer.host();
		UIHelper.saveUser(host, TestServer.call("GET", "/users/user-info", null, token));
		CompanyManagerActivity home = TestServer.launch(host, () -> CompanyManagerActivity.luanch(host), CompanyManagerActivity.class);
		waitFor(home::isFinishing);
		assertEquals("您还不是商家", toast());

		// A token the server does not know.
		SharedPreferenceUtil.getInstance(host).putString("token", "gone");
		CompanyManagerActivity again = TestServer.launch(host, () -> CompanyManagerActivity.luanch(host), CompanyManagerActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// 去登录
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSettingsChangeAddressPhoneDescriptionAndHoursOnTheShopPage() throws Exception {
		BusinessAccount business = new BusinessAccount("13970001503");
		CompanyManagerActivity home = home(business);
		CompanySettingActivity setting = child(home, home.findViewById(R.id.lay_companySetting), CompanySettingActivity.class);
		save(child(setting, setting.findViewById(R.id.tv_adress), SetAdressActivity.class), R.id.ev_input, "人民大道2号");
		assertEquals("修改完成", toast());
		SetPhoneActivity phone = child(setting, setting.findViewById(R.id.tv_phone), SetPhoneActivity.class);
		assertEquals("商家电话", text(phone, R.id.centerTitle));
		// A mobile number passes, and the title shows that the screen is set up for the shop
		// phone.
		save(phone, R.id.ev_input, "13800000000");
		save(child(setting, setting.findViewById(R.id.tv_introduce), SetIntroductActivity.class), R.id.et_content, "三十年老店");
		assertEquals("修改成功", toast());
		SetTimeActivity time = child(setting, setting.findViewById(R.id.tv_time), SetTimeActivity.class);
		time.findViewById(R.id.lay_startTime).performClick();
		// Index 2 gives 8:00, and index 15 gives the end that the shop page shows as 21:00.
		wheel(2);
		time.findViewById(R.id.lay_endTime).performClick();
		wheel(15);
		assertEquals("8:00", text(time, R.id.tv_startTime));
		time.findViewById(R.id.tv_save).performClick();
		waitFor(time::isFinishing);

		// the home, reloaded, hands the new description on to its editor
		home.onRefresh();
		waitFor(() -> "三十年老店".equals(home.msg.getDescription()));
		CompanySettingActivity again = child(home, home.findViewById(R.id.lay_companySetting), CompanySettingActivity.class);
		SetIntroductActivity intro = child(again, again.findViewById(R.id.tv_introduce), SetIntroductActivity.class);
		assertEquals("三十年老店", text(intro, R.id.et_content));
		BusinessHomeActivity page = shopPage(home, "人民大道2号");
		assertEquals("8:00-21:00", text(page, R.id.tv_time));
		page.findViewById(R.id.imgPhone).performClick();
		// The phone icon dials the new number.
		assertEquals("tel:13800000000", shadowOf(page).getNextStartedActivity().getDataString());
	}

	@Test
	public void anEmptyValueIsRefusedWithItsToast() throws Exception {
		BusinessAccount business = new BusinessAccount("13970001504");
		TestServer.Host host = business.host;
		SetAdressActivity address = TestServer.launch(host, () -> SetAdressActivity.luanch(host), SetAdressActivity.class);
		address.findViewById(R.id.tv_save).performClick();
		assertEquals("地址不能为空", toast());
		SetPhoneActivity phone = TestServer.launch(host, () -> SetPhoneActivity.luanch(host), SetPhoneActivity.class);
		phone.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入手机号码", toast());
		((EditText) phone.findViewById(R.id.ev_input)).setText("021-63000000");
		phone.findViewById(R.id.tv_save).performClick();
		// A landline is refused, because the field wants a mobile number.
		assertEquals("请输入正确手机号码", toast());
		// Opened with null, the editor starts empty.
		SetIntroductActivity intro = TestServer.launch(host, () -> SetIntroductActivity.luanch(host, null), SetIntroductActivity.class);
		intro.findViewById(R.id.tv_save).performClick();
		assertEquals("至少描述一下吧", toast());
		SetTimeActivity time = TestServer.launch(host, () -> SetTimeActivity.luanch(host), SetTimeActivity.class);
		time.findViewById(R.id.tv_save).performClick();
		assertEquals("请选择开始时间", toast());
		time.findViewById(R.id.lay_startTime).performClick();
		// With a start picked, the end is checked next.
		wheel(0);
		time.findViewById(R.id.tv_save).performClick();
		assertEquals("请选择结束时间", toast());
		ParkEditActivity edit = TestServer.launch(host, () -> ParkEditActivity.luanch(host), ParkEditActivity.class);
		edit.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入车位总数", toast());
		((EditText) edit.findViewById(R.id.ev_total)).setText("3");
		edit.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入车位价格信息", toast());
		((EditText) edit.findViewById(R.id.ev_total)).setText("99999999999");
		((EditText) edit.findViewById(R.id.tv_price)).setText("包月300元");
		// An 11-digit count, beyond int's 2,147,483,647, is refused.
		edit.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入正确的车位总数", toast());
		for (BaseActivity screen : new BaseActivity[]{address, phone, intro, time, edit}) {
			assertFalse(screen.isFinishing());
		}
		// The server still has the address that a new business starts with.
		assertEquals("人民大道1号", page(business).getAddress());
	}

	@Test
	public void theParkingSpacesTheirPriceAndTheFreeOnesReachTheShopPage() throws Exception {
		BusinessAccount business = new BusinessAccount("13970001505");
		CompanyManagerActivity home = home(business);
		ParkActivity park = child(home, home.findViewById(R.id.lay_carParkManager), ParkActivity.class);
		assertEquals("0", text(park, R.id.tv_total));
		ParkEditActivity edit = child(park, park.findViewById(R.id.tv_save), ParkEditActivity.class);
		((EditText) edit.findViewById(R.id.ev_total)).setText("3");
		// The total is typed first, and save() fills in the price and saves.
		save(edit, R.id.tv_price, "包月300元");
		back(park, edit);
		// The park screen reloads after the edit's result comes back.
		waitFor(() -> "3".equals(text(park, R.id.tv_total)));
		// the free ones stay from 0 to the spaces
		park.findViewById(R.id.lay_reduce).performClick();
		assertEquals("可用户车位已到最小值", toast());
		// Three adds take the free count from 0 to 3, and the fourth is refused.
		for (int i = 0; i < 4; i++) {
			park.findViewById(R.id.lay_add).performClick();
		}
		assertEquals("可用户车位已到最大值", toast());
		assertEquals("3", text(park, R.id.tv_empty));
		park.findViewById(R.id.lay_return).performClick();
		back(home, park);
		// The home reloads once the park screen hands its result back.
		waitFor(() -> home.msg.getUsefulParksCount() == 3);
		CompanyDetailResponse shop = page(business);
		assertEquals(3, shop.getTotalParks());
		assertEquals("3", shop.getUsefulParksCount());
		assertEquals("包月300元", shop.getParkPriceInfo());

		// 重置 with the count unchanged keeps it
		ParkActivity again = child(home, home.findViewById(R.id.lay_carParkManager), ParkActivity.class);
		// Reset with the count unchanged closes the screen and returns the same 3.
		again.findViewById(R.id.tv_reset).performClick();
		waitFor(again::isFinishing);
		assertEquals(3, shadowOf(again).getResultIntent().getIntExtra("usefulParksCount", -1));
	}

	@Test
	public void payingAtTheSpotTurnsOnWithItsDiscountAndOff() throws Exception {
		BusinessAccount business = new BusinessAccount("13970001506");
		CompanyManagerActivity home = home(business);
		PaySpotActivity pay = child(home, home.findViewById(R.id.lay_payAtonce), PaySpotActivity.class);
		CheckBox set = (CheckBox) pay.findViewById(R.id.cb_set);
		assertFalse(set.isChecked());
		assertEquals(View.GONE, pay.findViewById(R.id.lay_select).getVisibility());
		set.performClick();
		pay.findViewById(R.id.lay_select).performClick();
		assertEquals(View.VISIBLE, pay.findViewById(R.id.lay_able).getVisibility());
		((EditText) pay.findViewById(R.id.ev_sale)).setText("12");
		pay.findViewById(R.id.tv_save).performClick();
		// 12 is refused, while 8.5 passes below.
		assertEquals("请输入正确的折扣价", toast());
		save(pay, R.id.ev_sale, "8.5");
		back(home, pay);
		// The home's reloaded details show the option as 1.
		waitFor(() -> "1".equals(home.msg.getOpenCurrentPay()));
		assertEquals(View.VISIBLE, shopPage(home, "人民大道1号").findViewById(R.id.layout_payOnSpot).getVisibility());

		PaySpotActivity again = child(home, home.findViewById(R.id.lay_payAtonce), PaySpotActivity.class);
		assertTrue(((CheckBox) again.findViewById(R.id.cb_set)).isChecked());
		assertEquals("8.5", text(again, R.id.ev_sale));
		// Unchecking and saving turns the option off.
		again.findViewById(R.id.cb_set).performClick();
		again.findViewById(R.id.tv_save).performClick();
		waitFor(again::isFinishing);
		assertEquals("0", page(business).getOpenCurrentPay());
	}

	@Test
	public void theShopsPicturesAreUploadedAndTheFirstIsItsLogo() throws Exception {
		MediaImages.pictures(dir.getRoot(), 64, 64, "front.jpg");
		BusinessAccount business = new BusinessAccount("13970001507");
		CompanyManagerActivity home = home(business);
		CompanyPictureActivity pictures = child(home, home.findViewById(R.id.lay_companyPictrue), CompanyPictureActivity.class);
		// The save button opens the picker.
		pictures.findViewById(R.id.tv_save).performClick();
		MediaImages.pick(pictures, 0);
		// Finished here so that back() hands over its result.
		pictures.finish();
		back(home, pictures);
		waitFor(() -> home.msg.getPictures() != null && home.msg.getPictures().size() == 1);
		String path = home.msg.getPictures().get(0).getPath();
		assertEquals(path, home.msg.getFocusPictures().get(0).getPath());
		assertEquals(path, GlobalGUIServicerUtil.getGloubalServiceSession("companyLogoPath"));
		BusinessHomeActivity page = shopPage(home, "人民大道1号");
		// The shop page's banner pager holds the one picture.
		assertEquals(1, ((ViewPager) ((ViewGroup) page.findViewById(R.id.icv_business)).getChildAt(0)).getAdapter().getCount());
		// handed back again with no reply: the progress closes
		CompanyPictureActivity again = child(home, home.findViewById(R.id.lay_companyPictrue), CompanyPictureActivity.class);
		again.finish();
		// The 数据错误 toast is the sign that the failed reload has been handled.
		TestServer.offline(() -> back(home, again), () -> "数据错误".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
