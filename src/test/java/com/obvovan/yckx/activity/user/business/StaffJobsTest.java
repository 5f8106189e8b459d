/*
 * Exercises staff management under Robolectric against TestServer. One test adds a user found by
 * phone as a washer and later fires them, reading the user's role from the server after each step.
 * The other test walks the add screen's refusals in turn: a malformed number, an unregistered one,
 * a missing job title, and a user who is already staff. Screen helpers such as child, type, toast
 * and back come from CompanyApplyJobsTest, and role reads a user's role through /users/user-info.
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

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvovan.yckx.R;
import com.obvovan.yckx.TestServer;
import com.obvovan.yckx.bean.response.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The business's staff: found by phone, added (a washer for a car-wash business), listed and fired. */
@RunWith(RobolectricTestRunner.class)
public class StaffJobsTest {

	/**
	 * Asks the server for the user behind the token and returns its role, so tests see the effect
	 * of adding or firing on the server.
	 */
	static String role(String token) throws Exception {
		return new Gson().fromJson(TestServer.call("GET", "/users/user-info", null, token), UserInfo.class).getRole();
	}

	@Test
	public void aUserFoundByPhoneIsAddedListedAndFired() throws Exception {
		BusinessAccount business = new BusinessAccount("13800000811");
		// The value returned by account is later passed to role as that user's token.
		String worker = TestServer.account("13800000812", "pw");
		StaffManagerActivity staff = TestServer.launch(business.host, () -> StaffManagerActivity.luanch(business.host, business.company), StaffManagerActivity.class);
		// The empty layout showing means the first staff load has finished before anything is
		// added.
		waitFor(() -> staff.findViewById(R.id.lay_staff_empty).isShown());
		StaffAddActivity add = child(staff, R.id.tv_add, StaffAddActivity.class);
		type(add, R.id.ev_phone, "13800000812");
		add.findViewById(R.id.tv_search).performClick();
		waitFor(() -> add.findViewById(R.id.lay_search_one).isShown());
		assertEquals("13800000812", text(add, R.id.tv_Name));
		assertEquals("请配置员工操作权限", text(add, R.id.tv_notice));
		// Pressing add on the search result reveals the job title and permission fields that save
		// then reads.
		add.findViewById(R.id.tv_add).performClick();
		type(add, R.id.tv_job, "洗车技师");
		((CheckBox) add.findViewById(R.id.cb_switch_addUwasher)).setChecked(true);
		add.findViewById(R.id.tv_save).performClick();
		waitFor(add::isFinishing);
		back(staff, add);
		ListView list = (ListView) staff.findViewById(R.id.listview);
		// The ListView wraps its adapter to carry its header and footer views, so counting the
		// wrapped adapter counts staff only.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 1);
		View row = rows.getView(0, null, list);
		assertEquals("13800000812", ((TextView) row.findViewById(R.id.tv_Name)).getText().toString());
		assertEquals("洗车技师", ((TextView) row.findViewById(R.id.tv_sign)).getText().toString());
		assertEquals("washer", role(worker));

		row.findViewById(R.id.tv_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Firing empties the list, shows the empty layout again, and turns the role back to
		// "normal".
		waitFor(() -> rows.getCount() == 0 && staff.findViewById(R.id.lay_staff_empty).isShown());
		assertEquals("normal", role(worker));
	}

	@Test
	public void aBadOrUnknownPhoneNoJobTitleOrAStaffMemberAgainIsRefused() throws Exception {
		BusinessAccount business = new BusinessAccount("13800000813");
		String worker = new Gson().fromJson(TestServer.call("GET", "/users/user-info", null, TestServer.account("13800000814", "pw")), UserInfo.class).getId();
		// Makes this user staff beforehand, so the final save is refused by the server.
		business.post("/company/employee", "{\"employeeId\":\"" + worker + "\",\"jobDesc\":\"店长\"}");
		StaffAddActivity add = TestServer.launch(business.host, () -> StaffAddActivity.luanch(business.host, business.company), StaffAddActivity.class);
		type(add, R.id.ev_phone, "12345678901");
		add.findViewById(R.id.tv_search).performClick();
		// A malformed number is refused at once, with no server reply to wait for.
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(add, R.id.ev_phone, "13800000899");
		add.findViewById(R.id.tv_search).performClick();
		// A well-formed but unregistered number needs the server's answer, hence the wait.
		waitFor(toast("该用户不存在"));
		type(add, R.id.ev_phone, "13800000814");
		add.findViewById(R.id.tv_search).performClick();
		waitFor(() -> add.findViewById(R.id.lay_search_one).isShown());
		add.findViewById(R.id.tv_add).performClick();
		add.findViewById(R.id.tv_save).performClick();
		// Saving with no job title is refused at once.
		assertEquals("请输入员工职称", ShadowToast.getTextOfLatestToast());
		type(add, R.id.tv_job, "店长");
		add.findViewById(R.id.tv_save).performClick();
		waitFor(toast("添加失败"));
		// After the server refuses, the screen stays open.
		assertFalse(add.isFinishing());
	}
}
