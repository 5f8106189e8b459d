/*
 * Robolectric tests that drive a shop's member-circle screens against the in-process TestServer.
 * Each test first builds a business account's company by logging in, uploading a picture and
 * calling the apply endpoint. It then seeds dynamics, members and recommendations straight into
 * the server's Data, and launches VipCircleActivity, VipCicleDynamicDetailActivity or
 * VipCircleAllMenberActivity. The helpers read text and backgrounds off rows the adapter builds on
 * demand, and every check that depends on a server reply waits through waitFor on a condition
 * rather than a fixed delay. Login state lives in SharedPreferenceUtil on the shared host, so the
 * last login call decides who the screens act as.
 */
package com.obvovan.yckx.activity.near;

import static com.obvovan.yckx.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.activity.LookImgsActivity;
import com.obvovan.yckx.activity.photo.MediaImages;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.util.GlobalGUIServicerUtil;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.util.XUtilsImgUp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import server.Data;

/** A shop's member circle as a visitor sees it: members, dynamics, upvotes, comments and replies. */
@RunWith(RobolectricTestRunner.class)
public class VipCircleJobsTest {
	/**
	 * A fresh directory for each test to hold the JPEGs that upload writes; JUnit deletes it when
	 * the test ends.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	/**
	 * Server state that the tests seed directly, without going through the app's screens.
	 */
	private final Data data = TestServer.get().data;
	private final TestServer.Host host = TestServer.host();

	/** Logs the account in on this device and returns its user id. */
	String login(String phone) throws Exception {
		// The user-info reply is saved with UIHelper.saveUser and then read back, so the returned
		// id is the one the app itself will use; each call replaces the previous login on the same
		// host.
		String user = TestServer.call("GET", "/users/user-info", null, TestServer.account(phone, "pw"));
		UIHelper.saveUser(host, user);
		return SharedPreferenceUtil.getInstance(host).getUserInfo().getId();
	}

	/** Uploads n pictures as the logged-in user. */
	List<Pictures> upload(int n) throws Exception {
		List<File> files = new ArrayList<File>();
		// All five pictures are written every time and only the first n are kept, so n must be
		// between 0 and 5 or subList throws; the call also replaces the pictures MediaImages
		// lists.
		for (String path : MediaImages.pictures(dir.getRoot(), 32, 32, "1.jpg", "2.jpg", "3.jpg", "4.jpg", "5.jpg").subList(0, n)) {
			files.add(new File(path));
		}
		// A one-element array because the anonymous callback can only write to an effectively
		// final variable; both callbacks fill it, so the wait also ends on failure, and the
		// failure message then reaches Gson.
		final String[] reply = new String[1];
		XUtilsImgUp.UpImg(files, "vipCircleDynamic", new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> info) {
				reply[0] = info.result;
			}

			public void onFailure(HttpException e, String msg) {
				reply[0] = msg;
			}
		}, false);
		waitFor(() -> reply[0] != null);
		// The TypeToken subclass carries the generic List<Pictures> type, which a plain class
		// literal would lose.
		return new Gson().fromJson(reply[0], new TypeToken<List<Pictures>>() {
		}.getType());
	}

	static String ids(List<Pictures> pictures) {
		// Joins the picture ids with commas, for example ids 7 and 9 give "7,9"; an empty list
		// gives an empty string.
		return pictures.stream().map(Pictures::getId).collect(Collectors.joining(","));
	}

	/** A business account's company, applied for with an uploaded picture as both papers; its id. */
	String company(String phone, String name) throws Exception {
		login(phone);
		String picture = upload(1).get(0).getPath();
		// Takes the first "id":"digits" in the categories reply: the lazy .*? stops at the first
		// match and (?s) lets the dots cross newlines; with no match, replaceAll returns the whole
		// reply unchanged.
		String cate = TestServer.call("GET", "/visitor/systems-cates", null, null).replaceAll("(?s).*?\"id\":\"(\\d+)\".*", "$1");
		// The token read here belongs to the phone logged in just above, and the same uploaded
		// path fills both the licence and the ID card fields.
		String company = TestServer.call("POST", "/company/apply", "{\"name\":\"" + name + "\",\"address\":\"人民大道1号\","
				+ "\"location\":\"121.47,31.23\",\"telPhone\":\"021-63000000\",\"type\":\"1\",\"serveiceCate\":\"" + cate
				+ "\",\"bossName\":\"王五\",\"bossPhone\":\"" + phone + "\",\"businessLicense\":\"" + picture
				+ "\",\"bossIdCard\":\"" + picture + "\"}", SharedPreferenceUtil.getInstance(host).getString("token"));
		// Relies on the reply starting with {"id":"digits"; any other reply is returned whole.
		return company.replaceAll("^\\{\"id\":\"(\\d+)\".*", "$1");
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The list's own rows, without the loader's footer or a header. */
	static int rows(ListView list) {
		// For example, three items with one loader footer give getCount() 4 and rows 3.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static View row(ListView list, int position) {
		// Builds a new row with a null convertView on every call, so each read binds the data
		// afresh; the position is shifted past any header views.
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	static int background(View row, int id) {
		// getCreatedFromResId gives the drawable resource the background was made from, so it can
		// be compared with R.drawable values.
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void theCircleShowsItsNameMembersAndDynamicsAndAnUpvoteCountsOnce() throws Exception {
		String companyId = company("13700001001", "老王洗车");
		// The dynamic with two pictures is posted first; the fifth argument 0 leaves it unpinned,
		// where the next test uses 1 to pin.
		data.postDynamic(companyId, "洗车五折", "本周洗车五折", "dynamic", 0, ids(upload(2)));
		data.postDynamic(companyId, "周末营业", "周末照常营业", "open", 0, "");
		String vip = login("13700001002");
		// This member is both joined and recommended; the member joined below is not recommended
		// and must stay out of the strip.
		data.join(companyId, vip);
		data.recommend(companyId, vip);
		data.join(companyId, login("13700001003"));

		VipCircleActivity circle = TestServer.launch(host, () -> VipCircleActivity.luanch(host, companyId), VipCircleActivity.class);
		ListView lv = (ListView) circle.findViewById(R.id.lv);
		// the circle's details and its dynamics come in two replies, in either order
		waitFor(() -> rows(lv) == 2 && !text(circle, R.id.centerTitle).isEmpty());
		assertEquals("老王洗车", text(circle, R.id.centerTitle));
		assertEquals("老王洗车公告栏", text(circle, R.id.tv_vipCircleName));
		assertEquals("周末照常营业", text(circle, R.id.tv_content));
		// Only recommended members fill this horizontal strip, so a count of 1 also shows the
		// joined-only member is left out.
		ViewGroup vips = (ViewGroup) circle.findViewById(R.id.hlistview).findViewById(R.id.horizonscrollview_linearlayout);
		assertEquals(1, vips.getChildCount());
		assertEquals("13700001002", text(vips.getChildAt(0), R.id.tv_nickName));
		assertEquals("周末营业", text(row(lv, 0), R.id.tv_content));
		assertEquals("洗车五折", text(row(lv, 1), R.id.tv_content));
		// The two uploaded pictures give two children in the row's own strip.
		assertEquals(2, ((ViewGroup) row(lv, 1).findViewById(R.id.horizonscrollview_linearlayout)).getChildCount());
		// a row reused for a dynamic without pictures shows none
		View reused = lv.getAdapter().getView(lv.getHeaderViewsCount(), row(lv, 1), lv);
		// Hands the pictured row to position 0, a dynamic without pictures, to check the adapter
		// clears the strip instead of keeping the old pictures.
		assertEquals(0, ((ViewGroup) reused.findViewById(R.id.horizonscrollview_linearlayout)).getChildCount());
		assertEquals("0", text(row(lv, 1), R.id.tv_upvo));

		// The click goes to a freshly built row, so it is the adapter's listener that sends the
		// upvote; the count is read from rebuilt rows.
		row(lv, 1).findViewById(R.id.lay_upvo).performClick();
		waitFor(() -> "1".equals(text(row(lv, 1), R.id.tv_upvo)));
		assertEquals(R.drawable.icon_upvo_ed, background(row(lv, 1), R.id.img_upvo));
		// a second upvote takes it back
		row(lv, 1).findViewById(R.id.lay_upvo).performClick();
		waitFor(() -> "0".equals(text(row(lv, 1), R.id.tv_upvo)));
		assertEquals(R.drawable.icon_upvo, background(row(lv, 1), R.id.img_upvo));
		// Toggling the upvote neither adds nor drops dynamics from the list.
		assertEquals(2, rows(lv));
	}

	@Test
	public void aTabListsOnlyItsKindOfDynamics() throws Exception {
		String companyId = company("13700002001", "老张洗车");
		data.postDynamic(companyId, "收二手车", "收购二手车", "request", 0, "");
		// The pin flag 1 puts this dynamic at the top even though a newer one follows.
		data.postDynamic(companyId, "置顶通知", "今日休息", "open", 1, "");
		data.postDynamic(companyId, "出售轮胎", "全新轮胎", "support", 0, "");
		VipCircleActivity circle = TestServer.launch(host, () -> VipCircleActivity.luanch(host, companyId), VipCircleActivity.class);
		ListView lv = (ListView) circle.findViewById(R.id.lv);
		waitFor(() -> rows(lv) == 3);
		// the pinned one first, then the newest
		assertEquals("置顶通知", text(row(lv, 0), R.id.tv_content));
		assertEquals("出售轮胎", text(row(lv, 1), R.id.tv_content));
		// Selecting a tab reloads the list with that kind only; this tab shows the one "request"
		// dynamic.
		circle.findViewById(R.id.tv_xu).performClick();
		waitFor(() -> rows(lv) == 1);
		assertEquals("收二手车", text(row(lv, 0), R.id.tv_content));
		// The selected tab takes the rect_yellow2 background, while the tab for all kinds falls
		// back to bg_empty.
		assertEquals(R.drawable.rect_yellow2, background(circle.getWindow().getDecorView(), R.id.tv_xu));
		assertEquals(R.drawable.bg_empty, background(circle.getWindow().getDecorView(), R.id.tv_all));
		circle.findViewById(R.id.tv_all).performClick();
		waitFor(() -> rows(lv) == 3);
	}

	@Test
	public void aLoggedOutVisitorIsSentToLogin() throws Exception {
		String companyId = company("13700005001", "老赵洗车");
		// postDynamic returns the stored dynamic as a map, and its "id" entry opens the detail
		// page later.
		String id = (String) data.postDynamic(companyId, "开业", "开业大吉", "dynamic", 0, "").get("id");
		// Clearing the app's preferences removes the saved user and token, which logs the device
		// out.
		host.getSharedPreferences("yckx", 0).edit().clear().commit();
		VipCircleActivity circle = TestServer.launch(host, () -> VipCircleActivity.luanch(host, companyId), VipCircleActivity.class);
		ListView lv = (ListView) circle.findViewById(R.id.lv);
		waitFor(() -> rows(lv) == 1);
		row(lv, 0).findViewById(R.id.lay_upvo).performClick();
		waitFor(() -> shadowOf(circle).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
		// After the redirect the count still reads 0.
		assertEquals("0", text(row(lv, 0), R.id.tv_upvo));

		VipCicleDynamicDetailActivity detail = TestServer.launch(host, () -> VipCicleDynamicDetailActivity.luanch(host, id, "say"),
				VipCicleDynamicDetailActivity.class);
		detail.findViewById(R.id.lay_praise).performClick();
		// No wait is needed: the redirect to login is started within the click itself.
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// The comment input stays hidden for a logged-out visitor.
		assertEquals(View.GONE, detail.findViewById(R.id.lay_evluation_bottom).getVisibility());
	}

	@Test
	public void theDetailShowsItsPicturesAndACommentAndItsReplyAreStoredAndShown() throws Exception {
		String companyId = company("13700003001", "老李修车");
		String id = (String) data.postDynamic(companyId, "新店开张", "欢迎光临", "dynamic", 0, ids(upload(5))).get("id");
		login("13700003002");
		// The detail page shows the company name from this session value, as the tv_companyName
		// assertion below checks; the logo path is set empty.
		GlobalGUIServicerUtil.setGloubalServiceSession("daynaticCompanyName", "老李修车");
		GlobalGUIServicerUtil.setGloubalServiceSession("companyLogoPath", "");
		VipCicleDynamicDetailActivity detail = TestServer.launch(host, () -> VipCicleDynamicDetailActivity.luanch(host, id, "say"),
				VipCicleDynamicDetailActivity.class);
		// The title and content are shown joined by two spaces.
		waitFor(() -> "新店开张  欢迎光临".equals(text(detail, R.id.tv_content)));
		assertEquals("老李修车", text(detail, R.id.tv_companyName));
		// The view count reads 1 after this first opening.
		assertEquals("1", text(detail, R.id.tv_look));
		// three pictures in the list, the rest in the grid; a grid picture opens at its place among all five
		assertEquals(3, ((ListView) detail.findViewById(R.id.lv)).getCount());
		GridView gv = (GridView) detail.findViewById(R.id.gv);
		assertEquals(2, gv.getCount());
		// Grid position 1 is the fifth picture overall: three in the list plus grid index 1 gives
		// index 4 in the viewer.
		gv.performItemClick(null, 1, 1);
		Intent look = shadowOf(detail).getNextStartedActivity();
		assertEquals(LookImgsActivity.class.getName(), look.getComponent().getClassName());
		assertEquals(4, look.getIntExtra("position", -1));

		detail.findViewById(R.id.lay_praise).performClick();
		// An empty comment is rejected with a toast before anything is sent.
		detail.findViewById(R.id.tv_praise_confirm).performClick();
		assertEquals("至少说点吧...", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.lay_praise).performClick();
		((EditText) detail.findViewById(R.id.ev_content)).setText("服务很好");
		detail.findViewById(R.id.tv_praise_confirm).performClick();
		ListView praises = (ListView) detail.findViewById(R.id.lv_praise);
		waitFor(() -> rows(praises) == 1 && "1".equals(text(detail, R.id.tv_praise)));
		assertEquals("服务很好", text(row(praises, 0), R.id.tv_evaluationContent));
		assertEquals("13700003002", text(row(praises, 0), R.id.tv_nickName));
		// A comment made a moment ago shows a relative time instead of a date.
		assertEquals("刚刚", text(row(praises, 0), R.id.tv_evaluationTime));
		// A comment without a reply keeps its answer block hidden.
		assertEquals(View.GONE, row(praises, 0).findViewById(R.id.lay_answer).getVisibility());

		// Tapping the comment switches the input to a reply to it, so the next confirm stores a
		// reply and the list still holds one row.
		praises.performItemClick(row(praises, 0), 0, 0);
		((EditText) detail.findViewById(R.id.ev_content)).setText("谢谢");
		detail.findViewById(R.id.tv_praise_confirm).performClick();
		waitFor(() -> row(praises, 0).findViewById(R.id.lay_answer).getVisibility() == View.VISIBLE);
		assertEquals("谢谢", text(row(praises, 0), R.id.tv_answer));
		assertEquals(1, rows(praises));
		// the page reports the change to the circle that opened it
		detail.finish();
		// Finishing sets RESULT_CODE, which lets the circle screen that opened the page know
		// something changed.
		assertEquals(VipCicleDynamicDetailActivity.RESULT_CODE, shadowOf(detail).getResultCode());
	}

	@Test
	public void allMembersArePagedWithoutTheRecommendedOnes() throws Exception {
		String companyId = company("13700004001", "会员多的店");
		// Seventeen members, i from 10 to 26, each logged in under a phone that ends in i; the
		// first one alone is recommended.
		for (int i = 10; i < 27; i++) {
			String member = login("137000041" + i);
			data.join(companyId, member);
			if (i == 10) {
				data.recommend(companyId, member);
			}
		}
		VipCircleActivity circle = TestServer.launch(host, () -> VipCircleActivity.luanch(host, companyId), VipCircleActivity.class);
		// The strip holds just the one recommended member once the circle's details have arrived.
		waitFor(() -> ((ViewGroup) circle.findViewById(R.id.horizonscrollview_linearlayout)).getChildCount() == 1);
		// The all-members page is launched from the circle by its "more" button, and its launch
		// carries the circle's first page.
		VipCircleAllMenberActivity all = TestServer.launch(circle, () -> circle.findViewById(R.id.lay_more).performClick(),
				VipCircleAllMenberActivity.class);
		assertEquals("会员", text(all, R.id.centerTitle));
		ListView list = (ListView) all.findViewById(R.id.listview);
		ViewGroup vips = (ViewGroup) list.findViewById(R.id.horizonscrollview_linearlayout);
		// The recommended member opens the page's own strip.
		assertEquals("13700004110", text(vips.getChildAt(0), R.id.tv_nickName));
		// the first page came with the circle: 15 members less the recommended one
		assertEquals(14, rows(list));
		assertEquals("13700004111", text(row(list, 0), R.id.tv_Name));
		// Selecting row 14, the last loaded row, makes the page ask for the next page; 17 members
		// less the recommended one leaves 16 rows.
		list.setSelection(14);
		waitFor(() -> rows(list) == 16);
		// Row 15 is the member with i = 26, the last one that joined.
		assertEquals("13700004126", text(row(list, 15), R.id.tv_Name));
	}

	/** The loader's footer ("加载中...") after the list's rows. */
	static View footer(ListView list) {
		// getCount() - 1 is the last adapter position, where the footer sits after the rows.
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	/** Scrolls to the last row and lets the page ask for more and take the answer. */
	static void scrollDown(ListView list) throws Exception {
		// No condition is checked: 50 rounds of idling the main looper with 20 ms sleeps, about a
		// second, give background replies time to post back and run.
		list.setSelection(rows(list) - 1);
		for (int i = 0; i < 50; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void aFailedPageOfMembersEndsTheLoading() throws Exception {
		String companyId = company("13970030021", "会员店");
		data.join(companyId, login("13970030022"));
		// Fetches the circle's first page directly, as the JSON the all-members page is launched
		// with.
		String circle = TestServer.call("GET", "/visitor/vipcircle-detail?page=0&companyId=" + companyId, null, null);
		// the next page is asked of a shop the server no longer knows
		VipCircleAllMenberActivity all = TestServer.launch(host, () -> VipCircleAllMenberActivity.luanch(host, circle, companyId + "0"),
				VipCircleAllMenberActivity.class);
		ListView list = (ListView) all.findViewById(R.id.listview);
		// The one joined member comes from the JSON passed in, before any request is made.
		assertEquals(1, rows(list));
		scrollDown(list);
		// The failed next page must still hide the footer, or the loader would keep showing.
		waitFor(() -> footer(list).getVisibility() == View.GONE);
	}
}
