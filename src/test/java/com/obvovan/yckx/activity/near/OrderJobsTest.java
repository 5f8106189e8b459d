/*
 * Tests the two order forms: GeneralOrderActivity, where the count and phone are set, and
 * CarsOrderActivity, where a car and an address are chosen. Shop sets up a buyer host, a business
 * and its product, and visiting stores the company the form reads. The form is filled, and
 * sub-screens are opened by a click through child; back returns their results. Shop.started then
 * gives the intent for PayHomeActivity, whose orderId extra finds the placed order in the server
 * data so its stored fields can be checked. PayJobsTest reuses text, child and back.
 */
package com.obvovan.yckx.activity.near;

import static com.obvovan.yckx.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.mime.AddressManagerActivity;
import com.obvovan.yckx.activity.mime.CarManagerActivity;
import com.obvovan.yckx.bean.response.CompanyDetailResponse;
import com.obvovan.yckx.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Ordering a product: GeneralOrderActivity (count, phone) and CarsOrderActivity (my car, my address). */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static <A extends BaseActivity> A child(BaseActivity parent, int view, Class<A> screen) {
		return TestServer.launch(parent, () -> parent.findViewById(view).performClick(), screen);
	}

	static void back(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The shop a product page keeps while the user orders from it. */
	static void visiting(Shop shop, String companyId) {
		// Only the id and the name are set, and the order form shows that name as the business
		// name.
		CompanyDetailResponse company = new CompanyDetailResponse();
		company.setId(companyId);
		company.setName(shop.business.company.getName());
		SharedPreferenceUtil.getInstance(shop.host).putString("LBSSearchResponse", new Gson().toJson(company));
	}

	@Test
	public void aProductIsOrderedWithItsCountAndPhoneAndPaymentOpens() throws Exception {
		Shop shop = new Shop("13800000701", "13800000711", "0");
		visiting(shop, shop.product.getCompanyId());
		GeneralOrderActivity order = TestServer.launch(shop.host, () -> GeneralOrderActivity.luanch(shop.host, shop.product), GeneralOrderActivity.class);
		assertEquals("老王洗车", text(order, R.id.tv_businessName));
		// The phone is masked in the middle: 13800000711 is shown as 138****0711.
		assertEquals("138****0711", text(order, R.id.tv_phone));
		// One add raises the count to 2 (stored as productNum below), and the amount due becomes
		// 60.0.
		order.findViewById(R.id.img_add).performClick();
		assertEquals("60.0", text(order, R.id.tv_needMoney));
		InputPhoneActivity phone = child(order, R.id.lay_phone, InputPhoneActivity.class);
		((EditText) phone.findViewById(R.id.ev_phone)).setText("13900000000");
		phone.findViewById(R.id.tv_save).performClick();
		back(order, phone);
		assertEquals("139****0000", text(order, R.id.tv_phone));
		order.findViewById(R.id.tv_orderOK).performClick();
		Intent pay = Shop.started(order);
		assertEquals(PayHomeActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(60.0, pay.getDoubleExtra("totalPrice", 0), 0);

		// The orderId extra finds the placed order, which the server keeps as unpaid (OBLIGATION).
		Map<String, Object> placed = TestServer.get().data.order(pay.getStringExtra("orderId"));
		assertEquals("OBLIGATION", placed.get("orderStatus"));
		assertEquals(2, placed.get("productNum"));
		assertEquals("13900000000", placed.get("userPhone"));
		assertEquals(60.0, placed.get("orderPrice"));
		assertEquals(100.0, placed.get("orderPriceTotal"));
	}

	@Test
	public void aPriceWithDecimalsTimesTheCountIsShownAndPaidAsMoney() throws Exception {
		Shop shop = new Shop("13970030001", "13970030002", "0");
		visiting(shop, shop.product.getCompanyId());
		// As Java doubles, 19.9 * 3 is 59.699999999999996, so the screen and the paid amount must
		// both come out as 59.7 after two adds make the count 3.
		shop.product.setDiscountPrice(19.9);
		GeneralOrderActivity order = TestServer.launch(shop.host, () -> GeneralOrderActivity.luanch(shop.host, shop.product), GeneralOrderActivity.class);
		order.findViewById(R.id.img_add).performClick();
		order.findViewById(R.id.img_add).performClick();
		assertEquals("59.7", text(order, R.id.tv_rmb));
		assertEquals("59.7", text(order, R.id.tv_needMoney));
		order.findViewById(R.id.tv_orderOK).performClick();
		assertEquals(59.7, Shop.started(order).getDoubleExtra("totalPrice", 0), 0);
	}

	@Test
	public void aCarServiceIsOrderedForOneOfMyCarsAtOneOfMyAddresses() throws Exception {
		Shop shop = new Shop("13800000702", "13800000712", "1");
		// A car and an address are registered through the server first, so each picker lists
		// exactly one row.
		shop.car();
		TestServer.call("PUT", "/address", "{\"address\":\"人民大道1号\"}", shop.token);
		CarsOrderActivity order = TestServer.launch(shop.host, () -> CarsOrderActivity.luanch(shop.host, shop.product), CarsOrderActivity.class);
		// Paying before a car is chosen is refused with a toast.
		order.findViewById(R.id.tv_payOK).performClick();
		assertEquals("请选择车辆信息", ShadowToast.getTextOfLatestToast());
		CarManagerActivity cars = child(order, R.id.lay_cars, CarManagerActivity.class);
		ListView carList = (ListView) cars.findViewById(R.id.listview);
		waitFor(() -> carList.getChildCount() == 1);
		// The car row is clicked as a view, while the address row below goes through the
		// ListView's item click.
		carList.getChildAt(0).performClick();
		back(order, cars);
		// The form joins plate and model with no space, but the server stores carInfo with one.
		assertEquals("沪A12345宝马", text(order, R.id.tv_carMsg));
		AddressManagerActivity addresses = child(order, R.id.lay_adress, AddressManagerActivity.class);
		ListView addressList = (ListView) addresses.findViewById(R.id.listview);
		waitFor(() -> addressList.getChildCount() == 1);
		addressList.performItemClick(addressList.getChildAt(0), 0, 0);
		back(order, addresses);
		((EditText) order.findViewById(R.id.ev_liuyan)).setText("停在地库");
		order.findViewById(R.id.tv_payOK).performClick();
		Intent pay = Shop.started(order);
		assertEquals(30.0, pay.getDoubleExtra("totalPrice", 0), 0);

		Map<String, Object> placed = TestServer.get().data.order(pay.getStringExtra("orderId"));
		assertEquals(1, placed.get("productType"));
		assertEquals("沪A12345 宝马", placed.get("carInfo"));
		assertEquals("人民大道1号", placed.get("carAddressInfo"));
		assertEquals("停在地库", placed.get("message"));
	}

	@Test
	public void theOrderFormsRefuseALowCountAWrongPhoneAndAnotherShopsProduct() throws Exception {
		Shop shop = new Shop("13800000703", "13800000713", "0");
		// "999" is not the product's company, so the server refuses the order with 产品不属于该商家.
		visiting(shop, "999");
		GeneralOrderActivity order = TestServer.launch(shop.host, () -> GeneralOrderActivity.luanch(shop.host, shop.product), GeneralOrderActivity.class);
		// Lowering the count below 1 is refused, and the count stays 1.
		order.findViewById(R.id.img_jian).performClick();
		assertEquals("亲，起码要订一单哦", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(order, R.id.tv_productsNum));
		InputPhoneActivity phone = child(order, R.id.lay_phone, InputPhoneActivity.class);
		// Both an empty phone and the 7-digit 1390000 are refused, each with its own toast.
		phone.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) phone.findViewById(R.id.ev_phone)).setText("1390000");
		phone.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
		order.findViewById(R.id.tv_orderOK).performClick();
		waitFor(() -> "产品不属于该商家".equals(ShadowToast.getTextOfLatestToast()));
	}
}
