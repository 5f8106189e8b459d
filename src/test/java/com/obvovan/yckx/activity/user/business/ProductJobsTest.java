/*
 * Robolectric tests cover a business's products and product classes against TestServer. They check
 * adding a product with its class, discount times and picture, the add form's checks, editing text
 * and pictures, adding a class, and the refusal for a user with no company. They reuse the screen
 * helpers of CompanyApplyJobsTest and add pickers for dates and times. To test a retry, two tests
 * change the server's stored maps directly so one save is refused, then restore them and save
 * again. The assertions then check that the retry sends each picture change once.
 */
package com.obvovan.yckx.activity.user.business;

import static com.obvovan.yckx.TestServer.waitFor;
import static com.obvovan.yckx.activity.user.business.CompanyApplyJobsTest.back;
import static com.obvovan.yckx.activity.user.business.CompanyApplyJobsTest.child;
import static com.obvovan.yckx.activity.user.business.CompanyApplyJobsTest.text;
import static com.obvovan.yckx.activity.user.business.CompanyApplyJobsTest.toast;
import static com.obvovan.yckx.activity.user.business.CompanyApplyJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.photo.MediaImages;
import com.obvovan.yckx.bean.response.CateResponse;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.bean.response.ProductResponse;
import com.obvovan.yckx.bean.response.UserInfo;
import com.obvovan.yckx.util.UIHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Products and product classes of the logged-in business. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
	/**
	 * Fresh per test; the pictures to pick are written to its root.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Picks a day and a time in the picker the row opens. */
	static void time(BaseActivity screen, int row, int day, int hour, int minute) {
		screen.findViewById(row).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view holds a DatePicker first and a TimePicker second. DatePicker months
		// count from 0, so month 2 with day 10 reads as 2026年03月10日.
		ViewGroup pickers = (ViewGroup) shadowOf(dialog).getView();
		((DatePicker) pickers.getChildAt(0)).updateDate(2026, 2, day);
		((TimePicker) pickers.getChildAt(1)).setCurrentHour(hour);
		((TimePicker) pickers.getChildAt(1)).setCurrentMinute(minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the click posted, so the row's text is set on return.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Writes a row's text straight in, skipping its picker.
	 */
	static void set(BaseActivity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static View cell(BaseActivity screen, int position, int view) {
		// The cell is built fresh from the picture grid's adapter, not taken from the laid-out
		// grid.
		GridView grid = (GridView) screen.findViewById(R.id.gv_product);
		return grid.getAdapter().getView(position, null, grid).findViewById(view);
	}

	@Test
	public void addingAProductCreatesItWithItsClassTimesAndPicture() throws Exception {
		MediaImages.pictures(dir.getRoot(), 640, 480, "wash.jpg");
		// Its company is named 老王洗车, as the stored product shows below.
		BusinessAccount business = new BusinessAccount("13800000801");
		// Creates the single class that the class list waits for.
		business.post("/cate/deal", "{\"name\":\"洗车\"}");
		ProductAddActivity add = TestServer.launch(business.host, () -> ProductAddActivity.luanch(business.host), ProductAddActivity.class);
		type(add, R.id.ev_name, "精洗");
		type(add, R.id.ev_price, "30");
		type(add, R.id.ev_priced, "50");
		type(add, R.id.et_content, "内外精洗");
		ProductClassActivity classes = child(add, R.id.lay_class, ProductClassActivity.class);
		ListView list = (ListView) classes.findViewById(R.id.lv_class);
		waitFor(() -> list.getCount() == 1);
		// Picking the one class returns it to the form.
		list.performItemClick(null, 0, 0);
		back(add, classes);
		assertEquals("洗车", text(add, R.id.tv_class));
		// 11:00 to 12:30: a noon hour read as 00:30 would refuse it
		time(add, R.id.lay_starTime, 10, 11, 0);
		time(add, R.id.lay_endTime, 10, 12, 30);
		assertEquals("2026年03月10日 12:30", text(add, R.id.tv_endTime));
		// a save with no reply can be tapped again
		TestServer.offline(() -> add.findViewById(R.id.tv_save).performClick(), toast("网络异常"));
		// The failed save left the button enabled.
		assertTrue(add.findViewById(R.id.tv_save).isClickable());
		((GridView) add.findViewById(R.id.gv_product)).performItemClick(null, 0, 0);
		// Position 0 of the grid opens the picker; the one picked picture joins the add tile,
		// giving two cells.
		MediaImages.pick(add, 0);
		assertEquals(2, ((GridView) add.findViewById(R.id.gv_product)).getAdapter().getCount());
		// the server refuses the class once (it is not the company's for a moment); saving again uploads afresh
		Map<String, Object> company = TestServer.get().data.companyOf(Collections.<String, Object>singletonMap("id",
				new Gson().fromJson(TestServer.call("GET", "/users/user-info", null, business.token), UserInfo.class).getId()));
		// With the company's id changed, the server does not find the class as this company's.
		company.put("id", "0");
		add.findViewById(R.id.tv_save).performClick();
		waitFor(toast("分类不存在"));
		// Once the id is restored, the same form saves.
		company.put("id", business.company.getId());
		add.findViewById(R.id.tv_save).performClick();
		waitFor(add::isFinishing);
		// The form tells its opener to reload.
		assertEquals("true", shadowOf(add).getResultIntent().getStringExtra("update"));

		List<Map<String, Object>> products = TestServer.get().data.productsOf(business.company.getId());
		ProductResponse product = new Gson().fromJson(new Gson().toJson(products.get(0)), ProductResponse.class);
		assertEquals("精洗", product.getName());
		assertEquals("洗车", product.getCateName());
		assertEquals("老王洗车", product.getCompanyName());
		// ev_priced is the full price and ev_price the discount: 50 and 30.
		assertEquals(50.0, product.getPrice(), 0);
		assertEquals(30.0, product.getDiscountPrice(), 0);
		// 11:00 to 12:30 is 90 minutes, or 5,400,000 ms.
		assertEquals(90 * 60 * 1000, product.getDiscountEndTime() - product.getDiscountStartTime());
		assertTrue(product.getPictures().get(0).getPath().startsWith("producuts/"));
		// one upload's pictures, not two (the host's bitmap decoder also reads the add tile as one)
		assertEquals(2, product.getPictures().size());
	}

	@Test
	public void theFormRefusesMissingTimesAnEndBeforeTheStartAndADiscountAboveThePrice() {
		TestServer.Host host = TestServer.host();
		ProductAddActivity add = TestServer.launch(host, () -> ProductAddActivity.luanch(host), ProductAddActivity.class);
		set(add, R.id.tv_class, "洗车");
		type(add, R.id.ev_name, "精洗");
		type(add, R.id.ev_price, "60");
		type(add, R.id.ev_priced, "50");
		// A discount of 60 over a price of 50 is refused.
		add.findViewById(R.id.tv_save).performClick();
		assertEquals("折扣价不能大于原价", ShadowToast.getTextOfLatestToast());
		// A lone dot does not read as a price.
		type(add, R.id.ev_price, ".");
		add.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入正确的价格", ShadowToast.getTextOfLatestToast());
		type(add, R.id.ev_price, "30");
		add.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入完整的折扣时间", ShadowToast.getTextOfLatestToast());
		set(add, R.id.tv_starTime, "2026年03月10日 14:00");
		set(add, R.id.tv_endTime, "2026年03月10日 13:59");
		add.findViewById(R.id.tv_save).performClick();
		assertEquals("结束时间要大于开始时间", ShadowToast.getTextOfLatestToast());
		set(add, R.id.tv_endTime, "2026年03月10日 14:00");
		// An end equal to the start is refused too, so the end must be strictly later.
		add.findViewById(R.id.tv_save).performClick();
		assertEquals("结束时间要大于开始时间", ShadowToast.getTextOfLatestToast());
		set(add, R.id.tv_starTime, "2026年03月10日 11:00");
		set(add, R.id.tv_endTime, "2026年03月10日 12:30");
		add.findViewById(R.id.tv_save).performClick();
		// With times of 11:00 to 12:30, only the description is missing.
		assertEquals("介绍一下产品吧", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void editingAProductChangesItsTextAndPictures() throws Exception {
		MediaImages.pictures(dir.getRoot(), 640, 480, "new.jpg");
		BusinessAccount business = new BusinessAccount("13800000802");
		String cate = new Gson().fromJson(business.post("/cate/deal", "{\"name\":\"洗车\"}"), CateResponse.class).getId();
		// Two separate uploads give the two picture ids the product starts with.
		Pictures kept = BusinessAccount.upload(business.token), dropped = BusinessAccount.upload(business.token);
		// The product is created straight on the server with both picture ids, comma separated.
		ProductResponse product = new Gson().fromJson(business.post("/products/create", "{\"name\":\"普洗\",\"cateId\":\"" + cate
				+ "\",\"price\":\"40\",\"discountPrice\":\"25\",\"discountStartTime\":\"1773100000000\",\"discountEndTime\":"
				+ "\"1773200000000\",\"description\":\"外观清洗\",\"pictures\":\"" + kept.getId() + "," + dropped.getId() + "\"}"),
				ProductResponse.class);
		ProductEditActivity edit = TestServer.launch(business.host, () -> ProductEditActivity.luanch(business.host, product), ProductEditActivity.class);
		assertEquals("普洗", text(edit, R.id.ev_name));
		// The description row shows the text behind a 产品介绍: prefix, and the editor gets it without
		// the prefix.
		assertEquals("产品介绍: 外观清洗", text(edit, R.id.tv_content));
		type(edit, R.id.ev_name, "精洗");
		ProductTVEditActivity about = child(edit, R.id.tv_content, ProductTVEditActivity.class);
		assertEquals("外观清洗", text(about, R.id.ev_content));
		type(about, R.id.ev_content, "内外精洗");
		about.findViewById(R.id.tv_save).performClick();
		back(edit, about);
		assertEquals("产品介绍: 内外精洗", text(edit, R.id.tv_content));
		// Deleting the cell at 2 removes dropped; with one picture left, the delete at 1 is
		// refused.
		cell(edit, 2, R.id.img_delete).performClick();
		cell(edit, 1, R.id.img_delete).performClick();
		assertEquals("产品只要要保留一张图片哦", ShadowToast.getTextOfLatestToast());
		((GridView) edit.findViewById(R.id.gv_product)).performItemClick(null, 0, 0);
		MediaImages.pick(edit, 0);
		// the edit is refused once (the product is not the company's for a moment): the picture
		// is deleted and the new one uploaded, and saving again sends each once
		Map<String, Object> saved = TestServer.get().data.productsOf(business.company.getId()).get(0);
		// The stored product no longer reads as this company's, so this save is refused.
		saved.put("companyId", "0");
		edit.findViewById(R.id.tv_save).performClick();
		// The progress dialog closing marks the end of the refused save, and the screen stays
		// open.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(edit.isFinishing());
		saved.put("companyId", business.company.getId());
		// Once the company id is restored, the save succeeds and the screen closes.
		edit.findViewById(R.id.tv_save).performClick();
		waitFor(edit::isFinishing);

		ProductResponse after = new Gson().fromJson(new Gson().toJson(saved), ProductResponse.class);
		assertEquals("精洗", after.getName());
		assertEquals("内外精洗", after.getDescription());
		// kept stays first, followed by the new picture.
		assertEquals(2, after.getPictures().size());
		assertEquals(kept.getId(), after.getPictures().get(0).getId());
		// Deleting dropped again reports 图片不存在, which shows the edit removed it from the server.
		assertTrue(TestServer.call("GET", "/image/delete?ids=" + dropped.getId(), null, business.token).contains("图片不存在"));
	}

	@Test
	public void aClassIsAddedAndListed() throws Exception {
		BusinessAccount business = new BusinessAccount("13800000803");
		ProductClassActivity classes = TestServer.launch(business.host, () -> ProductClassActivity.luanch(business.host), ProductClassActivity.class);
		waitFor(() -> classes.findViewById(R.id.lay_empty).isShown());
		AddProductClassActivity add = child(classes, R.id.tv_add, AddProductClassActivity.class);
		// An empty name is refused before any request.
		add.findViewById(R.id.tv_save).performClick();
		assertEquals("分类名不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.ev_class, "打蜡");
		add.findViewById(R.id.tv_save).performClick();
		waitFor(add::isFinishing);
		back(classes, add);
		ListView list = (ListView) classes.findViewById(R.id.lv_class);
		// The list reloads after the result is handed back and shows the one new class.
		waitFor(() -> list.getCount() == 1);
		assertTrue(list.isShown());
		assertEquals("打蜡", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
	}

	@Test
	public void aUserWithoutACompanyHasNoClasses() throws Exception {
		TestServer.Host host = TestServer.host();
		UIHelper.saveUser(host, TestServer.call("GET", "/users/user-info", null, TestServer.account("13800000804", "pw")));
		ProductClassActivity classes = TestServer.launch(host, () -> ProductClassActivity.luanch(host), ProductClassActivity.class);
		waitFor(toast("您还不是商家"));
		assertNull(shadowOf(classes).getNextStartedActivity());
	}
}
