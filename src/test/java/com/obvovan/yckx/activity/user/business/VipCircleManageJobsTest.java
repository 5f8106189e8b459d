/*
 * Exercises the business's own member circle under Robolectric. Tests seed server state directly
 * through data (dynamics, joined members, recommendations), then open VipCircleMainActivity
 * through home and reach the child screens from it: name edit, member manager, and the publish and
 * edit form. Results are checked both on screen and through the visitor dynamic list, which
 * dynamics reads without a token. Helpers build fresh row views from the adapters, and longPress
 * fires the list's long-click listener and answers the dialog through press. The last tests check
 * the server's refusals for non-owners and non-members, and that the circle main screen opens.
 */
package com.obvovan.yckx.activity.user.business;

import static com.obvovan.yckx.TestServer.waitFor;
import static com.obvovan.yckx.activity.user.business.CompanyApplyJobsTest.back;
import static com.obvovan.yckx.activity.user.business.CompanyApplyJobsTest.child;
import static com.obvovan.yckx.activity.user.business.CompanyApplyJobsTest.toast;
import static com.obvovan.yckx.activity.user.business.CompanyApplyJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.photo.MediaImages;
import com.obvovan.yckx.bean.response.DynamicResponse;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.bean.response.UserInfo;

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

import server.Data;

/** The business manages its own member circle: home, name, members, publishing and editing dynamics. */
@RunWith(RobolectricTestRunner.class)
public class VipCircleManageJobsTest {
	/**
	 * Holds the image files that MediaImages.pick returns to the publish form.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	/**
	 * Shares the store the test server answers from, so changes made here are seen by the app's
	 * next request.
	 */
	private final Data data = TestServer.get().data;

	/** A new user who joins the company's circle; its id. */
	String member(String companyId, String phone) throws Exception {
		// Creates an account and reads its id, then joins that user to the company's circle
		// directly in data.
		String id = new Gson().fromJson(TestServer.call("GET", "/users/user-info", null, TestServer.account(phone, "pw")),
				UserInfo.class).getId();
		data.join(companyId, id);
		return id;
	}

	/** The company's dynamics as the server lists them. */
	static List<DynamicResponse> dynamics(String companyId) throws Exception {
		// Page 0 of the public list, read without a token; a TypeToken is needed because the
		// target is a generic list.
		return new Gson().fromJson(TestServer.call("GET", "/visitor/dynamic-list?page=0&companyId=" + companyId, null, null),
				new TypeToken<List<DynamicResponse>>() {
				}.getType());
	}

	VipCircleMainActivity home(BusinessAccount business) {
		return TestServer.launch(business.host, () -> VipCircleMainActivity.luanch(business.host, business.company),
				VipCircleMainActivity.class);
	}

	/** The list's own rows, without the loader's footer. */
	static int rows(ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	static View row(ListView list, int position) {
		// Builds a fresh view rather than reading a laid-out child, so it works before layout and
		// shows current data.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Long-presses the dynamic and answers the dialog: 删除 (negative) or 编辑 (positive). */
	static void longPress(ListView list, int position, int button) {
		// Calls the listener directly, with a null view and the position as id, so no layout or
		// touch is needed.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		press(button);
	}

	static void press(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		// Idles the looper so work posted by the button's handler runs before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View cell(VipCiclePushAdActivity push, int position, int view) {
		GridView grid = (GridView) push.findViewById(R.id.gv_img);
		// In this grid, position 0 is the add cell, and pictures follow from position 1.
		return grid.getAdapter().getView(position, null, grid).findViewById(view);
	}

	@Test
	public void theHomeShowsTheOwnCircleAndALongPressDeletesADynamic() throws Exception {
		BusinessAccount business = new BusinessAccount("13800001301");
		String companyId = business.company.getId();
		data.postDynamic(companyId, "洗车五折", "本周洗车五折", "dynamic", 0, "");
		// The second dynamic carries one uploaded picture and is posted second; it is expected at
		// row 0.
		data.postDynamic(companyId, "周末营业", "周末照常营业", "open", 0, BusinessAccount.upload(business.token).getId());
		// One recommended member fills the home's member strip.
		data.recommend(companyId, member(companyId, "13800001302"));
		VipCircleMainActivity home = home(business);
		ListView lv = (ListView) home.findViewById(R.id.lv);
		// Waits for the company name in the title as well, since the circle details load apart
		// from the list.
		waitFor(() -> rows(lv) == 2 && "老王洗车".equals(text(home, R.id.centerTitle)));
		assertEquals("老王洗车", text(home, R.id.tv_circleName));
		ViewGroup vips = (ViewGroup) home.findViewById(R.id.hlistview).findViewById(R.id.horizonscrollview_linearlayout);
		assertEquals("13800001302", text(vips.getChildAt(0), R.id.tv_nickName));
		assertEquals("周末营业", text(row(lv, 0), R.id.tv_content));
		// its row, recycled for the dynamic without pictures, shows none
		View recycled = row(lv, 0);
		// The row of the picture dynamic holds one picture view.
		assertEquals(1, ((ViewGroup) recycled.findViewById(R.id.horizonscrollview_linearlayout)).getChildCount());
		// Reusing that row for the dynamic without pictures must empty its strip: 1 child becomes
		// 0.
		lv.getAdapter().getView(1, recycled, lv);
		assertEquals("洗车五折", text(recycled, R.id.tv_content));
		assertEquals(0, ((ViewGroup) recycled.findViewById(R.id.horizonscrollview_linearlayout)).getChildCount());

		// Negative is the delete choice; two rows become one.
		longPress(lv, 0, DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> rows(lv) == 1);
		assertEquals("洗车五折", text(row(lv, 0), R.id.tv_content));
		longPress(lv, 0, DialogInterface.BUTTON_NEGATIVE);
		// Deleting the last dynamic shows the empty layout.
		waitFor(() -> home.findViewById(R.id.lay_null).isShown());
		assertEquals("暂无数据", text(home, R.id.tv_txt));
		// a pull with no reply stops its spinner
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipe_container);
		swipe.setRefreshing(true);
		// With the server offline, the refresh gets no reply, and the test waits until the spinner
		// stops.
		TestServer.offline(home::onRefresh, () -> !swipe.isRefreshing());
	}

	@Test
	public void renamingTheCircleShowsTheNewNameOnItsHome() throws Exception {
		BusinessAccount business = new BusinessAccount("13800001303");
		VipCircleMainActivity home = home(business);
		waitFor(() -> "老王洗车".equals(text(home, R.id.tv_circleName)));
		VipCicleNameEditActivity edit = child(home, R.id.lay_circleName, VipCicleNameEditActivity.class);
		assertEquals("老王洗车", text(edit, R.id.ev_Name));
		// A name of spaces only is refused, so blanks do not count as a name.
		type(edit, R.id.ev_Name, "  ");
		edit.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入商圈名称", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.ev_Name, "老王车友圈");
		edit.findViewById(R.id.tv_save).performClick();
		waitFor(edit::isFinishing);
		back(home, edit);
		// The home shows the new name on return from the edit screen.
		waitFor(() -> "老王车友圈".equals(text(home, R.id.centerTitle)));
		assertEquals("老王车友圈", text(home, R.id.tv_circleName));
	}

	@Test
	public void membersAreRecommendedTakenBackAndRemoved() throws Exception {
		BusinessAccount business = new BusinessAccount("13800001304");
		String companyId = business.company.getId();
		// The first member is recommended and two more only join, so the manager starts with one
		// recommended and two others.
		data.recommend(companyId, member(companyId, "13800001305"));
		member(companyId, "13800001306");
		member(companyId, "13800001307");
		VipCircleMainActivity home = home(business);
		ViewGroup vips = (ViewGroup) home.findViewById(R.id.horizonscrollview_linearlayout);
		waitFor(() -> vips.getChildCount() == 1);
		VipCircleManagerActivity manager = child(home, R.id.lay_recommand, VipCircleManagerActivity.class);
		ListView recommended = (ListView) manager.findViewById(R.id.lv_recommand), others = (ListView) manager.findViewById(R.id.lv_member);
		assertEquals("13800001305", text(row(recommended, 0), R.id.tv_nickName));
		assertEquals("取消", text(row(recommended, 0), R.id.tv_recommand));
		assertEquals(2, others.getCount());
		assertEquals("推荐", text(row(others, 0), R.id.tv_recommand));

		// Recommending the second member moves it to the end of the recommended list.
		row(others, 0).findViewById(R.id.tv_recommand).performClick();
		waitFor(() -> recommended.getCount() == 2 && others.getCount() == 1);
		assertEquals("13800001306", text(row(recommended, 1), R.id.tv_nickName));
		// Cancelling the first member moves it back, leaving the second as the only recommended
		// one.
		row(recommended, 0).findViewById(R.id.tv_recommand).performClick();
		waitFor(() -> recommended.getCount() == 1 && others.getCount() == 2);
		assertEquals("13800001306", text(row(recommended, 0), R.id.tv_nickName));
		// Removing others row 1 leaves the first member, so the third member was at row 1.
		row(others, 1).findViewById(R.id.tv_delete).performClick();
		// Negative confirms the removal.
		press(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> others.getCount() == 1);
		assertEquals("13800001305", text(row(others, 0), R.id.tv_nickName));

		// back home, the recommended ones are read again
		manager.finish();
		// Back home, the strip is refilled from the server and shows only the second member.
		back(home, manager);
		waitFor(() -> "13800001306".equals(text(vips.getChildAt(0), R.id.tv_nickName)));
		assertEquals(1, vips.getChildCount());
	}

	@Test
	public void aDynamicIsPublishedWithItsPicturesAndShowsInTheCircle() throws Exception {
		MediaImages.pictures(dir.getRoot(), 64, 48, "1.jpg", "2.jpg");
		BusinessAccount business = new BusinessAccount("13800001308");
		VipCircleMainActivity home = home(business);
		waitFor(() -> home.findViewById(R.id.lay_null).isShown());
		VipCiclePushAdActivity push = child(home, R.id.lay_addPushAd, VipCiclePushAdActivity.class);
		type(push, R.id.ev_content, "今日休息");
		push.findViewById(R.id.tv_save).performClick();
		// Content without a title is refused at once.
		assertEquals("请输入动态名称", ShadowToast.getTextOfLatestToast());
		type(push, R.id.ev_tittle, "休息通知");
		// This kind button makes the saved kind "open", and the top switch makes isTop 1.
		push.findViewById(R.id.tv_gonggao).performClick();
		((CheckBox) push.findViewById(R.id.cb_switch_top)).setChecked(true);
		cell(push, 0, R.id.Imag_products).performClick();
		MediaImages.pick(push, 0, 1);
		// Two picked pictures plus the add cell make three cells.
		assertEquals(3, ((GridView) push.findViewById(R.id.gv_img)).getAdapter().getCount());
		push.findViewById(R.id.tv_save).performClick();
		waitFor(push::isFinishing);
		back(home, push);
		ListView lv = (ListView) home.findViewById(R.id.lv);
		waitFor(() -> rows(lv) == 1);
		assertEquals("休息通知", text(row(lv, 0), R.id.tv_content));
		assertEquals(2, ((ViewGroup) row(lv, 0).findViewById(R.id.horizonscrollview_linearlayout)).getChildCount());

		DynamicResponse saved = dynamics(business.company.getId()).get(0);
		assertEquals("open", saved.getDynamicCate());
		assertEquals(1, saved.getIsTop());
		// Pictures sent with the dynamic are stored on the server under vipCircleDynamic/.
		assertTrue(saved.getPictures().get(0).getPath().startsWith("vipCircleDynamic/"));
	}

	@Test
	public void editingADynamicChangesItsTextKindAndPictures() throws Exception {
		BusinessAccount business = new BusinessAccount("13800001309");
		Pictures kept = BusinessAccount.upload(business.token), dropped = BusinessAccount.upload(business.token);
		// The seeded dynamic has kind "support", is on top, and has two pictures: kept at cell 1,
		// dropped at cell 2.
		data.postDynamic(business.company.getId(), "出售轮胎", "全新轮胎", "support", 1, kept.getId() + "," + dropped.getId());
		VipCircleMainActivity home = home(business);
		ListView lv = (ListView) home.findViewById(R.id.lv);
		waitFor(() -> rows(lv) == 1);
		// The long press with the positive (edit) button starts the form, which TestServer.launch
		// returns.
		VipCiclePushAdActivity push = TestServer.launch(home, () -> longPress(lv, 0, DialogInterface.BUTTON_POSITIVE),
				VipCiclePushAdActivity.class);
		assertEquals("出售轮胎", text(push, R.id.ev_tittle));
		assertEquals("全新轮胎", text(push, R.id.ev_content));
		assertTrue(((CheckBox) push.findViewById(R.id.cb_switch_top)).isChecked());
		// For a dynamic of kind "support", tv_gong shows white text.
		assertEquals(push.getResources().getColor(R.color.white), ((TextView) push.findViewById(R.id.tv_gong)).getCurrentTextColor());
		cell(push, 2, R.id.img_delete).performClick();
		// Deleting the last picture is refused: at least one picture must remain.
		cell(push, 1, R.id.img_delete).performClick();
		assertEquals("动态只要要保留一张图片哦", ShadowToast.getTextOfLatestToast());
		type(push, R.id.ev_tittle, "轮胎八折");
		// This kind button makes the saved kind "request".
		push.findViewById(R.id.tv_xu).performClick();
		((CheckBox) push.findViewById(R.id.cb_switch_top)).setChecked(false);
		push.findViewById(R.id.tv_save).performClick();
		waitFor(push::isFinishing);
		back(home, push);
		waitFor(() -> "轮胎八折".equals(text(row(lv, 0), R.id.tv_content)));
		assertEquals(1, rows(lv));
		DynamicResponse saved = dynamics(business.company.getId()).get(0);
		assertEquals("request", saved.getDynamicCate());
		assertEquals(0, saved.getIsTop());
		assertEquals(1, saved.getPictures().size());
		assertEquals(kept.getId(), saved.getPictures().get(0).getId());
		// Deleting the dropped picture again gets the not-found reply, so saving deleted it on the
		// server.
		assertTrue(TestServer.call("GET", "/image/delete?ids=" + dropped.getId(), null, business.token).contains("图片不存在"));
	}

	@Test
	public void savingADynamicDeletedMeanwhileFailsAndKeepsTheForm() throws Exception {
		MediaImages.pictures(dir.getRoot(), 64, 48, "1.jpg");
		BusinessAccount business = new BusinessAccount("13800001310");
		Pictures kept = BusinessAccount.upload(business.token), dropped = BusinessAccount.upload(business.token);
		// Keeps the dynamic's map so the test can put it back into the company's list later.
		Map<String, Object> dynamic = data.postDynamic(business.company.getId(), "开业", "开业大吉", "dynamic", 0,
				kept.getId() + "," + dropped.getId());
		VipCircleMainActivity home = home(business);
		ListView lv = (ListView) home.findViewById(R.id.lv);
		waitFor(() -> rows(lv) == 1);
		VipCiclePushAdActivity push = TestServer.launch(home, () -> longPress(lv, 0, DialogInterface.BUTTON_POSITIVE),
				VipCiclePushAdActivity.class);
		// Removes the dropped picture; picking 1.jpg then leaves the add cell, kept and the new
		// picture.
		cell(push, 2, R.id.img_delete).performClick();
		cell(push, 0, R.id.Imag_products).performClick();
		MediaImages.pick(push, 0);
		// the delete gets no reply: the progress closes
		TestServer.offline(() -> push.findViewById(R.id.tv_save).performClick(), toast("网络异常"));
		// The progress dialog is closed once the network error is shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The dynamic is deleted on the home while the form stays open, so the next save fails.
		longPress(lv, 0, DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> home.findViewById(R.id.lay_null).isShown());
		push.findViewById(R.id.tv_save).performClick();
		waitFor(toast("操作失败"));
		// The failed save keeps the form open with its content.
		assertFalse(push.isFinishing());
		// the picked picture, uploaded, shows once beside the kept one
		assertEquals(3, ((GridView) push.findViewById(R.id.gv_img)).getAdapter().getCount());

		// once the dynamic is back, saving again neither deletes nor uploads twice
		((List<Object>) data.companyOf(Collections.<String, Object>singletonMap("id", new Gson().fromJson(
				TestServer.call("GET", "/users/user-info", null, business.token), UserInfo.class).getId())).get("dynamics")).add(dynamic);
		// Finds the owner's company by its user id and puts the saved map back into its dynamics,
		// so this save succeeds.
		push.findViewById(R.id.tv_save).performClick();
		waitFor(push::isFinishing);
		List<Pictures> pictures = dynamics(business.company.getId()).get(0).getPictures();
		assertEquals(2, pictures.size());
		assertEquals(kept.getId(), pictures.get(0).getId());
		// The server keeps kept first, then the new upload under vipCircleDynamic/.
		assertTrue(pictures.get(1).getPath().startsWith("vipCircleDynamic/"));
	}

	@Test
	public void onlyTheOwnerManagesItsCircle() throws Exception {
		BusinessAccount owner = new BusinessAccount("13800001311"), other = new BusinessAccount("13800001312");
		// The dynamic's id comes from the map that postDynamic returns.
		String id = (String) data.postDynamic(owner.company.getId(), "开业", "开业大吉", "dynamic", 0, "").get("id");
		// This user is a member of the other company's circle only, not the owner's.
		String stranger = member(other.company.getId(), "13800001313");
		String user = TestServer.account("13800001314", "pw");
		assertEquals("{\"desc\":\"您还不是商家\"}", TestServer.call("GET", "/company/vipcircle-name-modify?name=x", null, user));
		// Another business deleting the owner's dynamic is told it does not exist, and the dynamic
		// stays.
		assertEquals("{\"desc\":\"动态不存在\"}", TestServer.call("GET", "/company/vipcircle-content-delete?id=" + id, null, other.token));
		// The owner cannot recommend or remove a user who is not in its own circle.
		assertEquals("{\"desc\":\"该用户不是会员\"}", TestServer.call("GET", "/company/vipcircle-recommend-add?userId=" + stranger, null, owner.token));
		assertEquals("{\"desc\":\"该用户不是会员\"}", TestServer.call("GET", "/company/vipcircle-members-remove?userId=" + stranger, null, owner.token));
		assertEquals(1, dynamics(owner.company.getId()).size());
	}

	@Test
	public void theCircleMainScreenShows() {
		TestServer.Host host = TestServer.host();
		// Launched on a host from TestServer.host(); both the name row and the add button are
		// expected to show.
		CircleMainActivity circle = TestServer.launch(host, () -> CircleMainActivity.luanch(host), CircleMainActivity.class);
		assertTrue(circle.findViewById(R.id.lay_circleName).isShown());
		assertTrue(circle.findViewById(R.id.img_add).isShown());
	}
}
