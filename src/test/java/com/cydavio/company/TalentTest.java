/*
 * Drives the company app's talent tab through Robolectric and checks both what its lists show and
 * what the shared server holds afterwards. Each test opens the tab with talentTab and moves
 * between the four ViewPager pages with page. It reads rows with column, row and text, ticks
 * selection boxes with select, and picks SelectDialog items with choose. The server, record, list,
 * next, click, confirm and toast helpers come from AppTest, so the expected names and member ids
 * are those in that server's starting data.
 */
package com.cydavio.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavio.company.ui.IdentifyActivity;
import com.cydavio.company.ui.InviteActivity;
import com.cydavio.company.ui.MainActivity;
import com.cydavio.company.ui.SearchResumeActivity;
import com.cydavio.company.ui.SearchResumeWriteActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The talent tab: its four lists, the talent pool, resume search and invitations. */
public class TalentTest extends AppTest {

	/** The home screen with the talent tab selected. */
	private static MainActivity talentTab() {
		// The ViewPager exists only once the bottom talent tab has been clicked, so the wait keeps
		// later findViewById calls on it from returning null.
		MainActivity m = home();
		click(m, R.id.id_rl_bottom_one_talent);
		waitFor(() -> m.findViewById(R.id.id_viewpager) != null);
		return m;
	}

	/**
	 * Passing false switches without smooth scrolling, so the new page is current at once and
	 * there is no animation to wait out.
	 */
	private static void page(MainActivity m, int n) {
		((ViewPager) m.findViewById(R.id.id_viewpager)).setCurrentItem(n, false);
	}

	/** The text of one view of every row, joined by spaces. */
	private static String column(ListView lv, int id) {
		// Only the first row gets no leading space, so three rows give e.g. "张三 王芳 陈静" with no
		// trailing blank.
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rows(lv).getCount(); i++)
			s.append(i == 0 ? "" : " ").append(text(row(lv, i), id));
		return s.toString();
	}

	/** Ticks the selection box of row i. */
	private static void select(ListView lv, int i, int box) {
		// A click on the row's own box fires its listener, and a second click on the same box
		// unticks it, as selectedStudentsJoinThePool relies on.
		row(lv, i).findViewById(box).performClick();
	}

	/** Picks an item of the SelectDialog that is showing. */
	private static void choose(int item) {
		// Takes the latest dialog Robolectric recorded, so this must follow the click that opened
		// a SelectDialog; item serves as both position and id, with no clicked view.
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.selectdialog_lv);
		lv.performItemClick(null, item, item);
	}

	@Test
	public void eachListShowsItsStudents() throws Exception {
		MainActivity m = talentTab();
		// The count given to list is the number of rows expected on each page: 3 recommended, 5
		// worked, 2 followed and 1 in the pool.
		ListView recommended = list(m, R.id.pull_refresh_list_fragment_talent_recommend, 3);
		assertEquals("张三 王芳 陈静", column(recommended, R.id.tv_recomment_talent_find_ing));
		View first = row(recommended, 0);
		// Three views of the first row are joined with spaces, so one assertion covers the job
		// sought, the year and the school.
		assertEquals("在找 [促销员] 1995 安徽大学", text(first, R.id.tv_recomment_talent_job_name) + " "
				+ text(first, R.id.tv_talent_recommend_sex) + " " + text(first, R.id.tv_recomment_talent_job_school));
		assertEquals("4次 良好 4.5", text(first, R.id.tv_recomment_talent_parttime_empiric) + " "
				+ text(first, R.id.tv_recomment_talent_credit) + " " + text(first, R.id.tv_recomment_talent_evaluate));

		page(m, 1);
		ListView worked = list(m, R.id.pull_refresh_list_fragment_talent_worked, 5);
		// The worked row's time view starts with the student's name, e.g. "李四 2026-12-09 10:40".
		assertEquals("李四 2026-12-09 10:40", text(row(worked, 0), R.id.tv_worked_talent_time));
		assertEquals(" [展会礼仪]", text(row(worked, 0), R.id.tv_worked_talent_job_name));
		assertEquals(" [超市促销员]", text(row(worked, 2), R.id.tv_worked_talent_job_name));
		page(m, 2);
		assertEquals("李四 刘洋", column(list(m, R.id.pull_refresh_list_fragment_talent_follow, 2), R.id.tv_follow_talent_find_ing));
		page(m, 3);
		assertEquals("赵磊", column(list(m, R.id.pull_refresh_list_fragment_talent_library, 1), R.id.tv_pool_talent_find_ing));
	}

	@Test
	public void selectedStudentsJoinThePool() throws Exception {
		MainActivity m = talentTab();
		ListView recommended = list(m, R.id.pull_refresh_list_fragment_talent_recommend, 3);
		// Rows 0 and 2 end up ticked while row 1 is ticked twice, so the server gains a pool
		// record for 2048 and none for 2050, row 1's member.
		select(recommended, 0, R.id.rl_talent_recommend_select);
		select(recommended, 1, R.id.rl_talent_recommend_select);
		select(recommended, 1, R.id.rl_talent_recommend_select); // ticked again: not selected
		select(recommended, 2, R.id.rl_talent_recommend_select);
		click(m, R.id.tv_talent_commend_addtalent);
		expectToast("已加入人才库");
		assertNotNull(server.record("pool", "member_id", "2048"));
		assertNull(server.record("pool", "member_id", "2050"));

		page(m, 3);
		// The pool page lists its earlier student first, then the two added ones in row order.
		assertEquals("赵磊 张三 陈静", column(list(m, R.id.pull_refresh_list_fragment_talent_library, 3), R.id.tv_pool_talent_find_ing));
	}

	@Test
	public void selectedStudentsLeaveThePool() throws Exception {
		MainActivity m = talentTab();
		page(m, 3);
		ListView pool = list(m, R.id.pull_refresh_list_fragment_talent_library, 1);
		select(pool, 0, R.id.rl_talent_pool_select);
		click(m, R.id.btn_talent_library_delete);
		// Accepts the delete confirmation; without it no request reaches the server.
		confirm();
		// The emptied pool's reload toasts right after, so the delete's toast may not be the latest.
		waitFor(() -> ShadowToast.showedToast("已从人才库删除"));
		// 2051 was the pool's only student, so its record is gone and the reloaded list is empty.
		assertNull(server.record("pool", "member_id", "2051"));
		list(m, R.id.pull_refresh_list_fragment_talent_library, 0);
		// The empty view is waited for rather than checked at once, since it appears only after
		// the emptied reload.
		View empty = m.findViewById(R.id.empty_content_fragment_myemp_library);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("您还没有加同学到人才库哦！", text(empty, R.id.tv_empty_content_info));
	}

	@Test
	public void searchShowsTheStudentsMatchingTheForm() throws Exception {
		MainActivity m = talentTab();
		click(m, R.id.id_rl_title_one_right);
		SearchResumeWriteActivity form = next(m, SearchResumeWriteActivity.class);
		// The untouched form returns all six students; the form stays open and is filled in below.
		click(form, R.id.btn_search_jianli_write);
		SearchResumeActivity all = next(form, SearchResumeActivity.class);
		list(all, R.id.pull_refresh_list_fragment_search_talent, 6);

		click(form, R.id.rl_seach_jianli_sex);
		// Item 1 of the sex dialog is 女, as the next line checks.
		choose(1);
		assertEquals("女", text(form, R.id.tv_seach_jianli_sex));
		type(form, R.id.et_search_jianli_write_school, "安徽");
		type(form, R.id.et_seach_jianli_write_height_low, "155");
		type(form, R.id.et_seach_jianli_write_height_height, "165");
		click(form, R.id.rl_seach_jianli_write_work_number);
		// The title is checked first because choose acts on whichever dialog opened last, and this
		// must be the work-count one.
		assertEquals("兼职次数", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.selectdialog_title)).getText().toString());
		choose(1);
		click(form, R.id.btn_search_jianli_write);
		SearchResumeActivity found = next(form, SearchResumeActivity.class);
		// Sex 女, school 安徽, height 155 to 165 and the chosen work count leave one student, 陈静.
		ListView lv = list(found, R.id.pull_refresh_list_fragment_search_talent, 1);
		View r = row(lv, 0);
		assertEquals("陈静 1996 安徽大学", text(r, R.id.tv_search_talent_name) + " " + text(r, R.id.tv_talent_search_sex)
				+ " " + text(r, R.id.tv_search_talent_job_school));
	}

	@Test
	public void selectedStudentsAreInvitedToTheChosenJob() throws Exception {
		MainActivity m = talentTab();
		ListView recommended = list(m, R.id.pull_refresh_list_fragment_talent_recommend, 3);
		select(recommended, 1, R.id.rl_talent_recommend_select);
		click(m, R.id.tv_talent_commend_invite);
		InviteActivity invite = next(m, InviteActivity.class);
		// Only row 1 is ticked, so its member id reaches InviteActivity as the bracketed list
		// "[2050]".
		assertEquals("[2050]", invite.getIntent().getStringExtra("member_id"));
		ListView jobs = (ListView) invite.findViewById(R.id.lv_invite_work);
		// The job list fills in asynchronously; the test waits until both jobs are present.
		waitFor(() -> jobs.getAdapter().getCount() == 2);
		int home = -1;
		// The row is found by its text rather than assumed to be at a fixed position.
		for (int i = 0; i < 2; i++)
			if (text(row(jobs, i), R.id.tv_invite_work).endsWith(" 周末家教"))
				home = i;
		row(jobs, home).findViewById(R.id.tv_invite_work).performClick();
		// Clicking a job closes the invite screen, shows the toast and stores an invite for 2050
		// with parttime_id 1002.
		assertTrue(invite.isFinishing());
		expectToast("邀请已发送");
		assertEquals("1002", server.record("invites", "member_id", "2050").getString("parttime_id"));
	}

	// ---- the rules the jobs rest on

	@Test
	public void searchNeedsAVerifiedLicence() throws Exception {
		MainActivity m = talentTab();
		// Setting is_audit to 4 on company 501's record makes the search button open
		// IdentifyActivity with the licence toast instead of the form.
		server.record("companies", "member_id", "501").put("is_audit", "4");
		click(m, R.id.id_rl_title_one_right);
		next(m, IdentifyActivity.class);
		expectToast("搜索人才需要先认证营业执照，\n请先上传营业执照！");
	}

	@Test
	public void nothingSelectedSendsNothing() throws Exception {
		MainActivity m = talentTab();
		list(m, R.id.pull_refresh_list_fragment_talent_recommend, 3);
		click(m, R.id.tv_talent_commend_addtalent);
		// With nothing ticked, both buttons only toast: no activity starts and no pool record is
		// written.
		assertEquals("请选择人才!", ShadowToast.getTextOfLatestToast());
		click(m, R.id.tv_talent_commend_invite);
		assertEquals("请选择邀请的人!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(m).getNextStartedActivity());
		assertNull(server.record("pool", "member_id", "2048"));
	}
}
