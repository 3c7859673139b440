/*
 * Robolectric tests that log in through the login screen against the test server, then open the
 * main screen and drive its tabs, functions and prompts. logIn types the account once the login
 * screen's school and update requests have reached the server. started skips past screens of other
 * classes that the main screen's checks start on their own. logInOnTab combines the two and
 * selects a tab once all five exist. Tests that change server records or kept contacts set them
 * first and put the server records back in a finally block, so later tests see the usual data.
 */
package com.valnorix.cplusschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.PoorStudentReviewListActivity;
import com.valnorix.cplusschool.TeacherContacts.ContactsTeaDetailActivity;
import com.valnorix.cplusschool.TeacherContacts.ContactsTeaSearcheActivity;
import com.valnorix.cplusschool.TeacherContacts.TeacherContactsListActivity;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.bean.ContactsBean;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.fragment.NewPlayGroundToActivityUtil;
import com.valnorix.cplusschool.fragment.MeFragmentCeNew;
import com.valnorix.cplusschool.fragment.PlayGroundFragmentNew;
import com.valnorix.cplusschool.fragment.sideslipping.MainActivity;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.mobileoa.MyMobileOfficeActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentPerfectInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import edu.cn.sdutcmCSchool.R;

/** After a login: the main screen's forced checks and the review role, the main screen's tabs (the OA home, the class and the teachers' address books), the old main screen. */
public class MainTabsTest extends ScreensTestBase {

	/** The next screen of that class the app started (the main screen's checks may start others first). */
	private Intent started(Class<? extends Activity> cls) {
		// Intents of other classes at the head of the queue are thrown away one by one. The loop
		// stops when the head is of the asked class or the queue is empty, and the wait repeats
		// until a match has come.
		waitUntil(() -> {
			Intent next;
			while ((next = shadowOf(app).peekNextStartedActivity()) != null && !cls.getName().equals(next.getComponent().getClassName())) {
				shadowOf(app).getNextStartedActivity();
			}
			return next != null;
		});
		// The match was only peeked above, so this call takes it off the queue and returns it.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Logs in on the login screen and opens the main screen it starts on the given tab. */
	private NewMainActivity logInOnTab(String account, String password, int tab) {
		logIn(account, password);
		// The login starts NewMainActivity, and its intent is opened here so the screen has the
		// extras the login put in it.
		NewMainActivity main = open(NewMainActivity.class, started(NewMainActivity.class));
		TabLayout tabs = main.findViewById(R.id.tablayout_menu);
		// getTabAt would return null for a tab not yet added, so the wait for all five tabs comes
		// first; valid indexes are 0 to 4.
		waitUntil(() -> tabs.getTabCount() == 5);
		tabs.getTabAt(tab).select();
		waitUntil(() -> true);
		return main;
	}

	private void logIn(String account, String password) {
		// The permission is granted before the login screen opens, so the screen starts with it
		// already held.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		useBitmapLauncherIcon();
		LoginActivity login = open(LoginActivity.class, null);
		// The account is typed only after both startup requests have reached the server. This way
		// the login click does not race the screen's own loading.
		waitUntil(() -> server.last("getSchoolInfo") != null && server.last("getAppUpdateInfo") != null);
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.tv_login).performClick();
	}

	/** Each function of the 应用 tab opens for the role it serves (its screen, or its answer why not); the roles reach the whole menu. */
	@Test
	public void everyFunctionOfTheMenuOpensForTheRoleItServes() throws Exception {
		// The menu holds every function name in the server's table, and the groups hold its
		// section titles, which also appear as rows in the list.
		java.util.Set<String> menu = new java.util.HashSet<>();
		java.util.Set<String> groups = new java.util.HashSet<>();
		for (int i = 0; i < server.store.table("login_functions").length(); i++) {
			menu.add(server.store.table("login_functions").getJSONObject(i).getString("ai_name"));
			groups.add(server.store.table("login_functions").getJSONObject(i).getString("ag_name"));
		}
		java.util.Set<String> reached = new java.util.HashSet<>();
		// A teacher and a student each log in on tab 2. The functions reached by the two roles
		// together must match the whole table.
		for (String[] user : new String[][]{{"T1002", "wzr123456"}, {"20230003", "wf123456"}}) {
			ListView functions = menu(logInOnTab(user[0], user[1], 2));
			letRequestsEnd();
			for (int i = 0; i < functions.getCount(); i++) {
				if (groups.contains((String) functions.getItemAtPosition(i))) {
					continue; // a group's title row
				}
				// Empty loop that drains started intents, so the wait below reacts only to this
				// click.
				while (shadowOf(app).getNextStartedActivity() != null) {
					// the screens that the main screen's checks or the last function opened
				}
				// Taking the toast count before the click lets a refused function count as
				// answered by a new toast.
				int toasts = ShadowToast.shownToastCount();
				functions.performItemClick(null, i, i);
				waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
				reached.add((String) functions.getItemAtPosition(i));
				letRequestsEnd();
			}
		}
		// Set equality fails if any function in the table is reached by neither role, or if a
		// clicked row is not in the table.
		assertEquals(menu, reached);
	}

	@Test
	public void theTeachersOaTabShowsTheirTilesAndOpensTheirWork() {
		// Tab 1 is the OA home of teacher T1001.
		NewMainActivity main = logInOnTab("T1001", "ls123456", 1);
		GridView tiles = main.findViewById(R.id.hlv_function);
		ListView sections = main.findViewById(R.id.lv_function);
		waitUntil(() -> tiles.getAdapter().getCount() == 5 && sections.getAdapter() != null);
		// Both permission requests carry the teacher's account, under in_yhbh and zgh.
		assertEquals("T1001", server.last("getIndexQx").get("in_yhbh"));
		assertEquals("T1001", server.last("getUserQx").get("zgh"));
		main.findViewById(R.id.ll_manage).performClick();
		// The manage link opens the mobile office screen on its page index 2.
		assertEquals(2, started(MyMobileOfficeActivity.class).getIntExtra("index", -1));
	}

	@Test
	public void theClassAddressBookListsTheClassmatesAndSearchesByPinyin() {
		NewMainActivity main = logInOnTab("20230001", "zs123456", 3);
		ExpandableListView list = main.findViewById(R.id.elv_contacts_detail_list);
		waitUntil(() -> list.getExpandableListAdapter() != null);
		assertEquals("20230001", server.last("getStudentAdressBook").get("userid"));
		// Three groups before searching; the pinyin "lis" leaves only 李四.
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		((EditText) main.findViewById(R.id.tv_phone_detail_search)).setText("lis");
		waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals("李四", ((ContactsBean) list.getExpandableListAdapter().getGroup(0)).getXM());
	}

	@Test
	public void theTeachersAddressBookListsTeachersByNameAndOpensOne() throws Exception {
		// Kept contacts are cleared, so the count of three below can only come from this login's
		// fetch.
		LiteOrmManager.deleteAll(ContactsBean.class);
		NewMainActivity main = logInOnTab("T1001", "ls123456", 3);
		// the first tab (by department) fetches and keeps the teachers while its progress shows
		waitUntil(() -> LiteOrmManager.queryAll(ContactsBean.class).size() == 3);
		// The request object is kept so that a later refresh shows up as a different instance.
		schoolserver.Request fetched = server.last("getAllTeacherInfo");
		main.findViewById(R.id.tab_2).performClick();
		waitUntil(() -> main.findViewById(R.id.lv_tea_contacts_list) != null
				&& ((ListView) main.findViewById(R.id.lv_tea_contacts_list)).getAdapter().getCount() == 3);
		// the kept list shows at once; the refresh in the background ends before the server's list changes
		waitUntil(() -> server.last("getAllTeacherInfo") != fetched);
		waitForAnswers();
		ListView list = main.findViewById(R.id.lv_tea_contacts_list);
		// by the pinyin of their names: li, wang, zhao
		assertEquals("王主任", ((ContactsBean) list.getAdapter().getItem(1)).getXM());
		assertEquals(3, LiteOrmManager.queryAll(ContactsBean.class).size());
		list.performItemClick(null, 1, 1);
		assertEquals("T1002", started(ContactsTeaDetailActivity.class).getStringExtra("teaNo"));

		// shown again: the kept list at once, while the server's newer list replaces what is kept
		org.json.JSONObject added = new org.json.JSONObject().put("num", "T1009").put("name", "钱老师").put("departments", "教务处");
		// A fourth teacher is added only for this part, then removed in finally so other tests
		// still see three.
		server.store.insert("addressbook_teachers", added);
		try {
			main.findViewById(R.id.tab_1).performClick();
			main.findViewById(R.id.tab_2).performClick();
			// Right after reshowing, the list still has the three kept teachers. The kept store
			// grows to four once the server's answer arrives.
			assertEquals(3, list.getAdapter().getCount());
			waitUntil(() -> LiteOrmManager.queryAll(ContactsBean.class).size() == 4);
		} finally {
			server.store.delete("addressbook_teachers", "num", "T1009");
		}
	}

	@Test
	public void theTeachersAddressBookGroupsTeachersByDepartmentAndCallsOrTextsOne() {
		// The kept contacts are emptied, so the grouping below reflects this fetch.
		LiteOrmManager.deleteAll(ContactsBean.class);
		NewMainActivity main = logInOnTab("T1001", "ls123456", 3);
		ExpandableListView departments = main.findViewById(R.id.elv_tea_department);
		waitUntil(() -> departments.getExpandableListAdapter() != null);
		// fetched and kept: 信息学院 (李老师, 赵老师), 教务处 (王主任)
		assertEquals(2, departments.getExpandableListAdapter().getGroupCount());
		assertEquals(2, departments.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(3, LiteOrmManager.queryAll(ContactsBean.class).size());
		departments.expandGroup(1);
		// With only group 1 expanded, flat position 0 is 信息学院's row, 1 is 教务处's row and 2 is its
		// first child, 王主任.
		departments.performItemClick(null, 2, 0);
		ContactsTeaDetailActivity detail = open(ContactsTeaDetailActivity.class, started(ContactsTeaDetailActivity.class));
		assertEquals("王主任", ((TextView) detail.findViewById(R.id.tv_tea_name)).getText().toString());
		assertEquals("教务处", ((TextView) detail.findViewById(R.id.tv_tea_department)).getText().toString());
		detail.findViewById(R.id.tv_tea_phone).performClick();
		// The phone button starts an intent with a tel: URI of the teacher's number; the SMS
		// button uses ACTION_SENDTO with smsto:.
		assertEquals("tel:13800001002", shadowOf(detail).getNextStartedActivity().getData().toString());
		detail.findViewById(R.id.tv_tea_sms).performClick();
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800001002", sms.getData().toString());
	}

	@Test
	public void theTeachersAddressBookFunctionSearchesTheTeachersByInitials() {
		LiteOrmManager.deleteAll(ContactsBean.class);
		NewMainActivity main = logInOnTab("T1001", "ls123456", 0);
		FunctionBean function = new FunctionBean();
		// Function id 22 is what openFunction maps to the teacher address book; the name only
		// fills the bean.
		function.setAi_id(22);
		function.setAi_name("教师通讯录");
		new NewPlayGroundToActivityUtil(main).openFunction(true, function);
		TeacherContactsListActivity book = open(TeacherContactsListActivity.class, started(TeacherContactsListActivity.class));
		assertEquals("通讯录", ((TextView) book.findViewById(R.id.tv_title)).getText().toString());
		waitUntil(() -> LiteOrmManager.queryAll(ContactsBean.class).size() == 3);
		book.findViewById(R.id.iv_tea_contacts_search).performClick();
		ContactsTeaSearcheActivity search = open(ContactsTeaSearcheActivity.class, started(ContactsTeaSearcheActivity.class));
		ListView found = search.findViewById(R.id.lv_tea_search);
		((EditText) search.findViewById(R.id.et_tea_search)).setText("ZL");
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("赵老师", ((ContactsBean) found.getAdapter().getItem(0)).getXM());
		((EditText) search.findViewById(R.id.et_tea_search)).setText("laoshi");
		assertEquals(2, found.getAdapter().getCount());
		found.performItemClick(null, 1, 1);
		assertEquals("T1003", started(ContactsTeaDetailActivity.class).getStringExtra("teaNo"));
	}

	@Test
	public void theOldMainScreenWelcomesFirstThenLoadsTheUserAndOpensTheMenu() {
		// Without the first-run flag, the old main screen starts the welcome screen and finishes
		// itself.
		MainActivity first = open(MainActivity.class, null);
		assertEquals(ScrollActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());

		logIn("T1001", "ls123456");
		started(NewMainActivity.class);
		// the welcome screen has been seen
		com.ab.d.m.a(app, "isFirst", false);
		MainActivity old = open(MainActivity.class, null);
		TextView name = old.findViewById(R.id.tv_count);
		waitUntil(() -> "李老师".equals(name.getText().toString()));
		assertEquals("T1001", server.last("queryUserInfo").decoded("username"));
		assertTrue(old.getFragmentManager().findFragmentById(R.id.content) instanceof PlayGroundFragmentNew);
		// A click on the avatar must open the sliding menu, with MeFragmentCeNew in its container.
		old.findViewById(R.id.iv_pgf_touxiang).performClick();
		assertTrue(old.getSlidingMenu().e());
		assertTrue(old.getFragmentManager().findFragmentById(R.id.menu) instanceof MeFragmentCeNew);
	}

	@Test
	public void theMainScreenAsksForAPhoneThePaymentsDueAndANewStudentsInfo() throws Exception {
		JSONObject student = server.store.first("login_users", "userid", "20230001");
		JSONObject reminder = server.store.record("main_pay_popups");
		JSONObject newStudent = server.store.first("newstu_students", "yhbh", "20230001");
		String address = newStudent.optString("xxdz");
		// A blank phone, a due-payment popup and a blank new-student address make all three
		// prompts fire. The finally block puts back the phone, the popup flags and the saved
		// address.
		student.put("SJH", "");
		reminder.put("trip_popups", 1).put("time_limit", 0);
		newStudent.put("xxdz", "");
		try {
			logIn("20230001", "zs123456");
			open(NewMainActivity.class, started(NewMainActivity.class));
			// both prompts open, in the order their answers come
			java.util.Map<String, Intent> opened = new java.util.HashMap<>();
			// The two prompts may start in either order, so every started intent is stored by
			// class name until both are present.
			waitUntil(() -> {
				for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
					opened.put(next.getComponent().getClassName(), next);
				}
				return opened.containsKey(UpdatePhoneActivity.class.getName()) && opened.containsKey(MealsCheckPhoneActivity.class.getName());
			});
			assertEquals("您有未完成的缴费：2026年教材费", opened.get(MealsCheckPhoneActivity.class.getName()).getStringExtra("showTrip"));

			// a new student, signed in by exam number and ID card, first completes the profile
			logIn("23370102150001", "01011234");
			open(NewMainActivity.class, started(NewMainActivity.class));
			started(NewStudentPerfectInfoActivity.class);
			assertEquals("20230001", server.last("checkIsCompletion").get("userid"));
		} finally {
			student.put("SJH", "13800000001");
			reminder.put("trip_popups", 0).put("time_limit", 1);
			newStudent.put("xxdz", address);
		}
	}

	@Test
	public void theReviewRoleFromTheServerSetsWhatTheGrantReviewsList() {
		// The last request is kept so that the review list's own request can be told apart from an
		// earlier one.
		schoolserver.Request earlier = server.last("getNeedyStudentInfosByClass");
		NewMainActivity main = logInOnTab("T1001", "ls123456", 0);
		letRequestsEnd();
		FunctionBean reviews = new FunctionBean();
		// Function id 85 opens the grant review list.
		reviews.setAi_id(85);
		new NewPlayGroundToActivityUtil(main).openFunction(true, reviews);
		PoorStudentReviewListActivity list = open(PoorStudentReviewListActivity.class, started(PoorStudentReviewListActivity.class));
		// a college reviewer filters by class and submits to the student office
		waitUntil(() -> server.last("getNeedyStudentInfosByClass") != earlier);
		// The review role of T1001 from the server sends sh_type "2", and the next-step button is
		// shown for it.
		assertEquals("2", server.last("getNeedyStudentInfosByClass").get("sh_type"));
		assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.tv_next).getVisibility());
	}
}
