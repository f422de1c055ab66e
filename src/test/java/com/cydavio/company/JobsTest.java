/*
 * Checks the home tab's three pages against the seed jobs: page 0 lists ongoing jobs in an
 * expandable list, page 1 lists jobs under audit in a plain list, and page 2 lists past jobs,
 * while job titles and rows open the detail screen. The helpers wait until an adapter holds the
 * expected number of groups, then build group and child views straight from that adapter, so tests
 * can read and click them without laying out the list. Cancels and deletes change the shared
 * server, so later pages and newly built screens must reflect them. The ongoing list is loaded
 * before any test switches pages.
 */
package com.cydavio.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavio.company.ui.MainActivity;
import com.cydavio.company.ui.MyEmployActivity;
import com.cydavio.company.ui.PublishWorkActivity;
import com.cydavio.company.ui.ShowParttimeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab's job lists (ongoing, under audit, past) and the job detail. */
public class JobsTest extends AppTest {

	private static ExpandableListView jobList(Activity a, int id, int groups) {
		// The adapter is set and refilled by a network reply, so waiting for an exact group count
		// also keeps the test from reading a half-loaded or earlier list.
		ExpandableListView lv = ((PullToRefreshExpandableListView) a.findViewById(id)).getRefreshableView();
		waitFor(() -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() == groups);
		return lv;
	}

	private static View group(ExpandableListView lv, int g) {
		// Passing no convertView makes the adapter inflate a fresh view bound to the current data
		// on each call.
		return lv.getExpandableListAdapter().getGroupView(g, lv.isGroupExpanded(g), null, lv);
	}

	private static View child(ExpandableListView lv, int g) {
		// Every group is read through its first child, the row with the job's counts and actions.
		return lv.getExpandableListAdapter().getChildView(g, 0, true, null, lv);
	}

	private static int star(Activity a, int id) {
		// Returns the resource id the image was made from, so a star's filled and empty drawables
		// can be compared.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void page(MainActivity m, int n) {
		((ViewPager) m.findViewById(R.id.pager)).setCurrentItem(n, false);
	}

	@Test
	public void ongoingListShowsCountsAndCancelMovesAJobToThePast() {
		MainActivity m = home();
		ExpandableListView lv = jobList(m, R.id.lv, 2);
		View g0 = group(lv, 0);
		assertEquals("周末家教", text(g0, R.id.tv_emp_jobname));
		assertEquals("合肥 庐阳区 男1女2 2026-12-01", text(g0, R.id.tv_job_city) + " " + text(g0, R.id.tv_job_area)
				+ " " + text(g0, R.id.tv_job_sex) + " " + text(g0, R.id.tv_job_date));
		// Group 0 of the seed's two ongoing jobs is expanded when the list appears.
		assertTrue(lv.isGroupExpanded(0));
		View c1 = child(lv, 1);
		assertEquals("超市促销员", text(group(lv, 1), R.id.tv_emp_jobname));
		assertEquals("6 1 1 1 1", text(c1, R.id.tv_apply_num) + " " + text(c1, R.id.tv_admit_num) + " "
				+ text(c1, R.id.tv_working_num) + " " + text(c1, R.id.tv_state_num) + " " + text(c1, R.id.tv_evaluate_num));

		// The working count opens MyEmployActivity on pager tab 2 with showType 5, carrying the
		// job's id, name and date.
		c1.findViewById(R.id.tv_working_num).performClick();
		Intent i = started(m, MyEmployActivity.class);
		assertEquals(2, i.getIntExtra("pagerId", -1));
		assertEquals(1001, i.getIntExtra("jobId", -1));
		assertEquals(5, i.getIntExtra("showType", -1));
		assertEquals("超市促销员", i.getStringExtra("jobName"));
		assertEquals("2026-11-28", i.getStringExtra("date"));

		// After confirming, the job leaves this list at once, and the past page then holds three
		// groups, the cancelled job at index 1 with the cancelled message.
		c1.findViewById(R.id.tv_cancel_job).performClick();
		confirm();
		assertEquals("兼职已取消", toast());
		assertEquals(1, lv.getExpandableListAdapter().getGroupCount());

		page(m, 2);
		ExpandableListView past = jobList(m, R.id.lv_previous, 3);
		assertEquals("超市促销员", text(group(past, 1), R.id.tv_emp_jobname_previous));
		assertEquals("您已取消工作了！", text(child(past, 1), R.id.tv_info_job_previous));
	}

	@Test
	public void auditListOpensTheJobAndDeleteRemovesIt() {
		MainActivity m = home();
		jobList(m, R.id.lv, 2);
		page(m, 1);
		ListView lv = ((PullToRefreshListView) m.findViewById(R.id.pull_refresh_list_fragmentemp_evaluate)).getRefreshableView();
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("传单派发", text(row, R.id.tv_emp_evaluate_immediately_jobname));
		assertEquals("2026-12-14 11:05", text(row, R.id.tv_emp_evaluate_immediately_job_publish_date));

		// Clicking position 1 opens the detail for that row's job, id 1003.
		lv.performItemClick(row, 1, 0);
		Intent i = started(m, ShowParttimeActivity.class);
		assertEquals(1003, i.getIntExtra("parttime_id", 0));
		ShowParttimeActivity detail = Robolectric.buildActivity(ShowParttimeActivity.class, i).setup().get();
		waitFor(() -> text(detail, R.id.post_name_tv).equals("传单派发"));
		assertEquals("需集合", text(detail, R.id.muster_limit_tv));
		assertEquals("2026-12-26 08:30", text(detail, R.id.muster_date_tv));
		// Job 1003 needs its staff to gather, so the gathering address row shows and the audition
		// time row is hidden.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.muster_address_ll).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.audition_time_ll).getVisibility());
		assertEquals("2026-12-26", text(detail, R.id.work_date_tv));
		assertEquals("09:00-12:00", text(detail, R.id.work_time_tv));

		row.findViewById(R.id.tv_emp_evaluate_immediately_delete).performClick();
		confirm();
		assertEquals("删除成功", toast());
		assertEquals(1, lv.getAdapter().getCount());

		// A new MainActivity loads its lists from the server again, so the empty view proves the
		// deletion was stored and not only removed from the adapter.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		page(again, 1);
		View empty = again.findViewById(R.id.empty_content_fragment_evaluateing);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("暂时没有待审核的兼职", text(empty, R.id.tv_empty_content_info));
	}

	/** Two jobs cancelled, or deleted under audit, before the first reply: each reply removes its own job. */
	@Test
	public void twoCancelsBeforeTheRepliesRemoveBothJobs() throws Exception {
		// Adds a copy of job 1003 under id 1007 so the audit page has two jobs to delete; the
		// round trip through a string builds a separate object, leaving 1003's record untouched.
		server.add("jobs", new JSONObject(server.record("jobs", "id", "1003").toString()).put("id", "1007").put("post_name", "展会引导"));
		MainActivity m = home();
		ExpandableListView lv = jobList(m, R.id.lv, 2);
		finishBackgroundWork();
		View second = child(lv, 1);
		synchronized (server) { // the server answers the first request only when both are confirmed
			child(lv, 0).findViewById(R.id.tv_cancel_job).performClick();
			confirm();
			// Idling runs the first confirm's work, so the first request is already waiting on the
			// server when the second cancel is clicked.
			shadowOf(Looper.getMainLooper()).idle();
			second.findViewById(R.id.tv_cancel_job).performClick();
			confirm();
		}
		// Each reply must remove its own job, whatever the list holds by then; both server records
		// end in state past.
		waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 0);
		assertEquals("past", server.record("jobs", "id", "1001").getString("state"));
		assertEquals("past", server.record("jobs", "id", "1002").getString("state"));

		page(m, 1);
		ListView audit = list(m, R.id.pull_refresh_list_fragmentemp_evaluate, 2);
		finishBackgroundWork();
		// The row view is kept from before the first delete, so its click still acts on the second
		// job after row 0 is gone.
		View last = row(audit, 1);
		synchronized (server) {
			row(audit, 0).findViewById(R.id.tv_emp_evaluate_immediately_delete).performClick();
			confirm();
			shadowOf(Looper.getMainLooper()).idle();
			last.findViewById(R.id.tv_emp_evaluate_immediately_delete).performClick();
			confirm();
		}
		waitFor(() -> rows(audit).getCount() == 0);
		// Both records are gone from the server, not only from the list.
		assertNull(server.record("jobs", "id", "1003"));
		assertNull(server.record("jobs", "id", "1007"));
	}

	@Test
	public void pastListShowsAuditFailedAndDoneJobs() {
		MainActivity m = home();
		jobList(m, R.id.lv, 2);
		page(m, 2);
		ExpandableListView past = jobList(m, R.id.lv_previous, 2);
		View failed = child(past, 0), done = child(past, 1);
		assertEquals("行政助理实习", text(group(past, 0), R.id.tv_emp_jobname_previous));
		// A job that failed audit shows the edit action instead of copy, and tapping its info text
		// toasts the reason given for the failure.
		assertEquals("审核失败[点击查看]", text(failed, R.id.tv_info_job_previous));
		assertEquals(View.VISIBLE, failed.findViewById(R.id.tv_edit_job_previous).getVisibility());
		assertEquals(View.GONE, failed.findViewById(R.id.tv_copy_job_previous).getVisibility());
		failed.findViewById(R.id.tv_info_job_previous).performClick();
		assertEquals("岗位描述不完整，请补充工作内容", ShadowToast.getTextOfLatestToast());
		failed.findViewById(R.id.tv_edit_job_previous).performClick();
		// Editing reopens PublishWorkActivity with showtype 2 and the job id as a string; copying
		// a done job below uses showtype 3.
		Intent edit = started(m, PublishWorkActivity.class);
		assertEquals(2, edit.getIntExtra("showtype", 0));
		assertEquals("1005", edit.getStringExtra("parttime_id"));
		assertEquals(2, edit.getIntExtra("parttime_practice", 0));

		assertEquals("展会礼仪", text(group(past, 1), R.id.tv_emp_jobname_previous));
		assertEquals("招聘成功", text(done, R.id.tv_info_job_previous));
		assertEquals("2 0 0 0 1", text(done, R.id.tv_apply_num_previous) + " " + text(done, R.id.tv_admit_num_previous) + " "
				+ text(done, R.id.tv_working_num_previous) + " " + text(done, R.id.tv_state_num_previous) + " "
				+ text(done, R.id.tv_evaluate_num_previous));
		done.findViewById(R.id.tv_copy_job_previous).performClick();
		assertEquals(3, started(m, PublishWorkActivity.class).getIntExtra("showtype", 0));
	}

	@Test
	public void tappingAJobTitleShowsItsDetails() {
		MainActivity m = home();
		ExpandableListView lv = jobList(m, R.id.lv, 2);
		// Tapping a group's title opens the detail screen for that job, here 1001.
		group(lv, 1).findViewById(R.id.tv_emp_jobname).performClick();
		ShowParttimeActivity a = next(m, ShowParttimeActivity.class);
		waitFor(() -> text(a, R.id.post_name_tv).equals("超市促销员"));
		assertEquals("JZ202611281001", text(a, R.id.info_number_tv));
		assertEquals(View.VISIBLE, a.findViewById(R.id.company_certification_iv).getVisibility());
		// The line joins city, area, and the needed and applied head counts.
		assertEquals("合肥-蜀山区-需6/已报6", text(a, R.id.other_info_tv));
		assertEquals(R.drawable.level_star, star(a, R.id.level_star_iv4)); // the company's 4 of 5
		assertEquals(R.drawable.level_star_2, star(a, R.id.level_star_iv5));
		assertEquals("120元/天", text(a, R.id.wages_tv));
		assertEquals("报名截止：2026-12-20 18:00", text(a, R.id.signup_end_time_tv));
		assertEquals("身高不限 性别不限 厂家日结 需面试", text(a, R.id.height_limit_tv) + " " + text(a, R.id.sex_limit_tv)
				+ " " + text(a, R.id.wage_type_tv) + " " + text(a, R.id.muster_limit_tv));
		assertEquals("2026-12-8 14:00", text(a, R.id.audition_time_tv));
		assertEquals("2026-12-12至2026-12-27", text(a, R.id.work_date_tv));
		assertEquals("09:00-12:00 14:00-18:00", text(a, R.id.work_time_tv));
		ViewGroup addresses = (ViewGroup) a.findViewById(R.id.work_address_list_ll);
		assertEquals(1, addresses.getChildCount());
		assertEquals("蜀山区长江西路100号华联超市", text(addresses, R.id.work_address_tv));
		// Job 1001 has no base salary, so that row is hidden; job 1002 in the next test shows it.
		assertEquals(View.GONE, a.findViewById(R.id.basic_salary_ll).getVisibility());
		assertEquals("备注：\n统一提供工服", text(a, R.id.memo_tv));
		assertEquals("需带材料：身份证 银行卡号\n工资发放银行：中国建设银行", text(a, R.id.careful_memo_tv));
	}

	/** Job 1002's rules: sex limit by head count, wages by the hour, weekly pay, a base salary. */
	@Test
	public void detailTextsFollowTheFormCodes() {
		MainActivity m = home();
		ExpandableListView lv = jobList(m, R.id.lv, 2);
		group(lv, 0).findViewById(R.id.tv_emp_jobname).performClick();
		ShowParttimeActivity a = next(m, ShowParttimeActivity.class);
		waitFor(() -> text(a, R.id.post_name_tv).equals("周末家教"));
		assertEquals("80元/小时 男1女2 无忧网周结", text(a, R.id.wages_tv) + " " + text(a, R.id.sex_limit_tv) + " "
				+ text(a, R.id.wage_type_tv));
		assertEquals("有底薪任务量（每周至少辅导4课时）", text(a, R.id.basic_salary_tv));
		// Job 1002 has no memo, so its view is hidden rather than left empty.
		assertEquals(View.GONE, a.findViewById(R.id.memo_tv).getVisibility());
	}

	@Test
	public void publishButtonOpensTheActionSheet() {
		MainActivity m = home();
		jobList(m, R.id.lv, 2);
		// The action sheet's child 0 carries the publish text and child 1 is the item clicked;
		// choosing it dismisses the sheet and opens the publisher with showtype 1.
		click(m, R.id.id_btn_phone_register_sure);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		ViewGroup items = (ViewGroup) sheet.findViewById(R.id.lLayout_content);
		assertEquals("发布兼职", ((TextView) items.getChildAt(0)).getText().toString());
		items.getChildAt(1).performClick();
		assertFalse(sheet.isShowing());
		Intent i = started(m, PublishWorkActivity.class);
		assertEquals(1, i.getIntExtra("showtype", 0));
		assertEquals(2, i.getIntExtra("parttime_practice", 0));
	}
}
