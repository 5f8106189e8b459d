/*
 * Drives the shop's home page, BusinessHomeActivity, and the screens it opens. `shop` adds to the
 * Shop fixture a second product in its own class, a banner picture and the buyer as staff. `home`
 * launches the page and waits until the staff list has one entry and the product list two rows, so
 * checks start from a loaded page. `open` clicks an area, asserts which screen was started and
 * builds that screen with Robolectric from the same intent. One test uses a company id the server
 * does not know and expects the page's areas to start nothing.
 */
package com.obvovan.yckx.activity.near;

import static com.obvovan.yckx.TestServer.waitFor;
import static com.obvovan.yckx.activity.near.VipCircleJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.near.map.NativeLocationActivity;
import com.obvovan.yckx.activity.user.business.BusinessAccount;
import com.obvovan.yckx.util.GlobalGUIServicerUtil;
import com.obvovan.yckx.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** A shop's home page: details, pictures, products by class, visitors, staff, following, the way there. */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeJobsTest {
	/** A shop with the product 精洗 (class 洗车), a second one 打蜡 (class 美容), a banner picture, and the buyer as its staff. */
	static Shop shop(String phone, String buyer) throws Exception {
		Shop shop = new Shop(phone, buyer, "0");
		// The regex keeps the digits of the last "id" in the reply, which is the new class's id.
		String cate = shop.business.post("/cate/deal", "{\"name\":\"美容\"}").replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		// 打蜡 is created without pictures, which the reused-row check below depends on.
		shop.business.post("/products/create", "{\"name\":\"打蜡\",\"cateId\":\"" + cate + "\",\"price\":\"80\",\"discountPrice\":\"60\","
				+ "\"discountStartTime\":\"1773100000000\",\"discountEndTime\":\"1773200000000\"}");
		String picture = BusinessAccount.upload(shop.business.token).getId();
		// The same picture is passed both as a company picture and as a focus, so the banner holds
		// exactly one page.
		TestServer.call("GET", "/company/pictures?pictureIds=" + picture + "&focusIds=" + picture, null, shop.business.token);
		String me = SharedPreferenceUtil.getInstance(shop.host).getUserInfo().getId();
		// showInCompany "1" lists the buyer as staff with the job 店长, which gives the one entry
		// `home` waits for.
		shop.business.post("/company/employee", "{\"employeeId\":\"" + me + "\",\"jobDesc\":\"店长\",\"showInCompany\":\"1\"}");
		return shop;
	}

	static BusinessHomeActivity home(Shop shop) throws Exception {
		BusinessHomeActivity home = TestServer.launch(shop.host, () -> BusinessHomeActivity.luanch(shop.host, shop.product.getCompanyId()),
				BusinessHomeActivity.class);
		// Both lists fill on server replies, so this waits for one staff entry and two product
		// rows.
		waitFor(() -> ((ListView) home.findViewById(R.id.kefuList)).getCount() == 1 && rows(home) == 2);
		return home;
	}

	static int rows(BusinessHomeActivity home) {
		return ((ListView) home.findViewById(R.id.lv_products)).getCount();
	}

	@Test
	public void theHomeShowsTheShopAndFollowingJoinsItsCircle() throws Exception {
		Shop shop = shop("13970000001", "13970000002");
		// Fixes the buyer's location, so the page shows a distance of 951m and the map screen
		// shows "距您951m".
		GlobalGUIServicerUtil.setGloubalServiceSession("Lat", 31.23);
		GlobalGUIServicerUtil.setGloubalServiceSession("Lng", 121.48);
		BusinessHomeActivity home = home(shop);
		assertEquals("老王洗车", text(home, R.id.companyName));
		assertEquals("人民大道1号", text(home, R.id.companyAdress));
		assertEquals("951m", text(home, R.id.distance));
		assertEquals("1", text(home, R.id.tv_interviewCount));
		assertEquals("关注", text(home, R.id.btn_attention));
		assertEquals("店长", text(((ListView) home.findViewById(R.id.kefuList)).getAdapter().getView(0, null, null), R.id.tv_customerJob));
		// the buyer's look makes them the first visitor
		waitFor(() -> ((ViewGroup) home.findViewById(R.id.hlistview).findViewById(R.id.horizonscrollview_linearlayout)).getChildCount() == 1);
		ListView products = (ListView) home.findViewById(R.id.lv_products);
		assertEquals("精洗", text(products.getAdapter().getView(0, null, products), R.id.tv_businessName));
		// The discount is 30 out of 50, which is 0.6, shown as "6折".
		assertEquals("6折", text(products.getAdapter().getView(0, null, products), R.id.tv_sale));
		View pictured = products.getAdapter().getView(0, null, products);
		assertEquals(1, ((ViewGroup) pictured.findViewById(R.id.horizonscrollview_linearlayout)).getChildCount());
		// the row reused for 打蜡, which has no pictures, shows none
		View reused = products.getAdapter().getView(1, pictured, products);
		assertEquals(0, ((ViewGroup) reused.findViewById(R.id.horizonscrollview_linearlayout)).getChildCount());
		ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.icv_business)).getChildAt(0);
		assertEquals(1, banner.getAdapter().getCount());

		// Following sets vipCircleHasJoin to 1 on the server, and a second click sets it back to
		// 0.
		home.findViewById(R.id.btn_attention).performClick();
		waitFor(() -> "已关注".equals(text(home, R.id.btn_attention)));
		String detail = "/company/detail?companyId=" + shop.product.getCompanyId();
		assertTrue(TestServer.call("GET", detail, null, shop.token).contains("\"vipCircleHasJoin\":1"));
		home.findViewById(R.id.btn_attention).performClick();
		waitFor(() -> "关注".equals(text(home, R.id.btn_attention)));
		assertTrue(TestServer.call("GET", detail, null, shop.token).contains("\"vipCircleHasJoin\":0"));

		home.findViewById(R.id.layout_daohang).performClick();
		Intent route = shadowOf(home).getNextStartedActivity();
		// Builds the map screen from the intent the route area started, to read the name and
		// distance it shows.
		NativeLocationActivity map = Robolectric.buildActivity(NativeLocationActivity.class, route).setup().get();
		assertEquals("老王洗车", text(map, R.id.tv_companyName));
		assertEquals("距您951m", text(map, R.id.tv_distance));
	}

	@Test
	public void whileTheShopsDetailIsMissingItsAreasDoNothing() throws Exception {
		Shop shop = new Shop("13970030061", "13970030062", "0");
		// a shop the server does not know: its detail fails
		BusinessHomeActivity home = TestServer.launch(shop.host, () -> BusinessHomeActivity.luanch(shop.host, shop.product.getCompanyId() + "0"),
				BusinessHomeActivity.class);
		// The progress wheel hides when the failed reply has been handled; only after that are the
		// areas clicked.
		waitFor(() -> home.findViewById(R.id.progress_wheel).getVisibility() == View.GONE);
		// Stars, phone, circle and visitors are each clicked, and none of them may start a screen.
		for (int area : new int[]{R.id.layout_star, R.id.imgPhone, R.id.lay_circleIn, R.id.lay_visitor_click}) {
			home.findViewById(area).performClick();
		}
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/**
	 * Assumes the click starts a screen at once; otherwise `next` is null and the assertion
	 * throws.
	 */
	static <A extends android.app.Activity> A open(android.app.Activity from, int id, Class<A> screen) {
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void aVisitorSeesProductsByClassTheShopsTextsAndItsButtons() throws Exception {
		Shop shop = shop("13970000101", "13970000102");
		// A dynamic of type "open" becomes the shop's notice, which lay_publish later shows.
		TestServer.get().data.postDynamic(shop.product.getCompanyId(), "公告", "周末照常营业", "open", 0, "");
		// logged out: the page falls back to the visitors' details
		shop.host.getSharedPreferences("yckx", 0).edit().clear().commit();
		BusinessHomeActivity home = home(shop);
		assertEquals("老王洗车", text(home, R.id.companyName));
		ViewGroup chips = (ViewGroup) ((ViewGroup) home.findViewById(R.id.myHorizontalScrollView1)).getChildAt(0);
		// There are three chips and the third is 美容. Choosing it leaves one row, and choosing the
		// first brings both products back.
		assertEquals(3, chips.getChildCount());
		assertEquals("美容", ((TextView) chips.getChildAt(2)).getText().toString());
		chips.getChildAt(2).performClick();
		waitFor(() -> rows(home) == 1);
		ListView products = (ListView) home.findViewById(R.id.lv_products);
		assertEquals("打蜡", text(products.getAdapter().getView(0, null, products), R.id.tv_businessName));
		// The chips are looked up again after the filter instead of reusing the earlier reference.
		chips = (ViewGroup) ((ViewGroup) home.findViewById(R.id.myHorizontalScrollView1)).getChildAt(0);
		chips.getChildAt(0).performClick();
		waitFor(() -> rows(home) == 2);
		// no more than three products: no row to the rest
		assertEquals(View.GONE, home.findViewById(R.id.layout_listLoadDown).getVisibility());
		// The area is hidden, yet a click on it still opens ProductShowAllActivity, which lists
		// both products.
		ProductShowAllActivity all = open(home, R.id.layout_listLoadDown, ProductShowAllActivity.class);
		waitFor(() -> VipCircleJobsTest.rows((ListView) all.findViewById(R.id.listview)) == 2);

		assertEquals("周末照常营业", text(open(home, R.id.lay_publish, BusinessPublishActivity.class), R.id.tv_publish));
		BusinessPublishActivity detail = open(home, R.id.lay_detail, BusinessPublishActivity.class);
		// The shop has no introduction, so the detail screen shows "暂无介绍".
		assertEquals("暂无介绍", text(detail, R.id.tv_companyIntroduction));
		assertEquals("021-63000000", text(detail, R.id.companyPhone));

		// the bottom buttons: the first opens them, the last shows the way
		ViewGroup buttons = (ViewGroup) home.findViewById(R.id.es_icons);
		assertEquals(View.GONE, buttons.getChildAt(0).getVisibility());
		// The fifth button opens the other buttons and shows the lay_meng overlay.
		buttons.getChildAt(4).performClick();
		assertEquals(View.VISIBLE, buttons.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.lay_meng).getVisibility());
		// the last added (the way there) sits on top
		buttons.getChildAt(0).performClick();
		// The first child, the route button, starts NativeLocationActivity, and the click closes
		// the buttons again and sets the overlay to INVISIBLE.
		assertEquals(NativeLocationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, buttons.getChildAt(0).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.lay_meng).getVisibility());
	}
}
