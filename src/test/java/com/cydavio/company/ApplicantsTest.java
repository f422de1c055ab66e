/*
 * Robolectric tests of a company's view of one job's applicants: the five pager tabs of
 * MyEmployActivity (applied, admitted, working, wages to pay, evaluate), the evaluation screen and
 * a student's resume. Every test first logs in as the seed company, then opens the applicants
 * screen through its actionStart path or builds a screen straight from an intent. Each check pairs
 * what the screen shows with the record the server stored afterwards.
 */
package com.cydavio.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydavio.company.ui.EvaluateActivity;
import com.cydavio.company.ui.InviteActivity;
import com.cydavio.company.ui.MyEmployActivity;
import com.cydavio.company.ui.ResumeActivity;
import com.cydavio.company.ui.SpaceImageDetailActivity;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A job's applicants (the five tabs of MyEmployActivity), evaluating a student and a student's resume. */
public class ApplicantsTest extends AppTest {

	@Before
	public void logInFirst() {
		// Logging in saves the session that the later screens send with their requests.
		logInAsSeedCompany();
	}

	/** The student's first application in the seed: for 2048, 2050 and 2052 their application to job 1001. */
	private static JSONObject application(String member) {
		// Returns the server's first applications record with this member_id; tests read and
		// change it in place.
		return server.record("applications", "member_id", member);
	}

	/**
	 * Opens the job's applicants as the "待发工资" counter of a job row does, then selects the tab.
	 * (The counter's own tab is loaded by BaseFragment's 100 ms retry, which may run before the
	 * pager has attached its pages on a slow machine; selecting a tab loads it at once.)
	 */
	private static MyEmployActivity open(String job, int tab) {
		// A bare Activity serves only as the starting point for actionStart, so next can read the
		// intent it starts; the numbers passed go in as they stand.
		Activity jobList = Robolectric.buildActivity(Activity.class).setup().get();
		MyEmployActivity.actionStart(jobList, 3, Integer.parseInt(job), 3, "超市促销员", "2026-12-12");
		MyEmployActivity a = next(jobList, MyEmployActivity.class);
		((ViewPager) a.findViewById(R.id.id_viewpager)).setCurrentItem(tab, false);
		return a;
	}

	@Test
	public void admittingAnApplicantMovesItToAdmitted() throws Exception {
		MyEmployActivity a = open("1001", 0);
		ListView applied = list(a, R.id.pull_refresh_list_myemp_apply, 6);
		assertEquals("6", text(a, R.id.tv_myemp_apply_person_num));
		assertEquals("超市促销员", text(a, R.id.tv_myemp_apply_jobname));
		View zhang = row(applied, 0);
		assertEquals("张三", text(zhang, R.id.tv_myemp_apply_name));
		assertEquals("安徽大学-磬苑校区", text(zhang, R.id.tv_myemp_apply_school));
		assertEquals("他说\"", text(zhang, R.id.tv_myemp_apply_sex));
		assertEquals("我有4次工作经验", text(zhang, R.id.tv_myemp_apply_say));
		assertEquals("录取", text(zhang, R.id.tv_myemp_apply_admit));
		zhang.findViewById(R.id.tv_myemp_apply_admit).performClick();
		expectToast("录取成功");
		assertEquals("admitted", application("2048").getString("stage"));
		// The row is fetched again because row binds a fresh view, which now shows the admitted
		// state.
		assertEquals("已录取", text(row(applied, 0), R.id.tv_myemp_apply_admit));

		((ViewPager) a.findViewById(R.id.id_viewpager)).setCurrentItem(1, false);
		// The admitted tab now lists the newly admitted student as well as the one admitted in the
		// seed.
		ListView admitted = list(a, R.id.pull_refresh_list_myemp_admit, 2);
		assertEquals("张三", text(row(admitted, 0), R.id.tv_myemp_admit_name));
		assertEquals("李四", text(row(admitted, 1), R.id.tv_myemp_admit_name));
	}

	@Test
	public void markingOnDutyAndAbsent() throws Exception {
		MyEmployActivity a = open("1001", 2);
		ListView working = list(a, R.id.pull_refresh_list_myemp_working, 1);
		View wang = row(working, 0);
		assertEquals("王芳", text(wang, R.id.tv_myemp_working_name));
		assertEquals("160", text(wang, R.id.tv_myemp_working_height));
		assertEquals("安徽医科大学-梅山路校区", text(wang, R.id.tv_myemp_working_school));
		TextView absent = (TextView) wang.findViewById(R.id.tv_myemp_working_not_on_position);
		// The absent button is grey while unmarked and changes color once marked; the server
		// stores is_sign 2 for absent and 1 for on duty.
		assertEquals(Color.parseColor("#B2B2B2"), absent.getCurrentTextColor());
		absent.performClick();
		expectToast("已标记为未到岗");
		assertEquals("2", application("2050").getString("is_sign"));
		assertEquals(Color.parseColor("#FFFFFD"),
				((TextView) row(working, 0).findViewById(R.id.tv_myemp_working_not_on_position)).getCurrentTextColor());

		row(working, 0).findViewById(R.id.tv_myemp_working_on_position).performClick();
		expectToast("已标记为在岗");
		assertEquals("1", application("2050").getString("is_sign"));
	}

	@Test
	public void wagesToPayShowTheWorker() {
		View zhao = row(list(open("1001", 3), R.id.pull_refresh_list_myemp_status, 1), 0);
		assertEquals("赵磊", text(zhao, R.id.tv_myemp_status_name));
		assertEquals("180", text(zhao, R.id.tv_myemp_status_height));
		assertEquals("中国科学技术大学-东校区", text(zhao, R.id.tv_myemp_status_school));
		assertEquals("100", text(zhao, R.id.tv_myemp_status_money_num));
	}

	@Test
	public void evaluatingAStudent() throws Exception {
		MyEmployActivity a = open("1001", 4);
		ListView evaluate = list(a, R.id.pull_refresh_list_myemp_evaluate, 1);
		assertEquals("1个待评价", text(a, R.id.tv_myemp_evaluate_num));
		View chen = row(evaluate, 0);
		assertEquals("评价", text(chen, R.id.tv_myemp_evaluate_evaluate));
		chen.findViewById(R.id.tv_myemp_evaluate_evaluate).performClick();

		EvaluateActivity e = next(a, EvaluateActivity.class);
		// The student's name arrives in a later reply, so the test waits for it before rating.
		waitFor(() -> "陈静".equals(text(e, R.id.tv_evaluate_activity_name)));
		((RatingBar) e.findViewById(R.id.myRatingBar_evaluate_activity_synthesize)).setRating(4.5f);
		((RatingBar) e.findViewById(R.id.myRatingBar_evaluate_activity_responsibility)).setRating(4);
		((RatingBar) e.findViewById(R.id.myRatingBar_evaluate_activity_working_attitude)).setRating(5);
		((RatingBar) e.findViewById(R.id.myRatingBar_evaluate_activity_communicate)).setRating(3.5f);
		((RatingBar) e.findViewById(R.id.myRatingBar_evaluate_activity_study_ability)).setRating(3);
		type(e, R.id.et_evaluate_activity_evaluate_content, "表现很好");
		click(e, R.id.btn_evaluate_activity_submit);
		assertTrue(e.isFinishing());
		expectToast("评价成功");

		assertEquals("done", application("2052").getString("stage"));
		JSONObject stored = server.record("evaluations", "member_id", "2052");
		assertEquals("1001", stored.getString("parttime_id"));
		// The scores are stored in the order of the five rating bars set above, half steps
		// included.
		assertEquals("[4.5,4,5,3.5,3]", stored.getJSONArray("scores").toString());
		assertEquals("表现很好", stored.getString("content"));
		// A newly opened evaluate tab shows the same row as done.
		assertEquals("已评价", text(row(list(open("1001", 4), R.id.pull_refresh_list_myemp_evaluate, 1), 0),
				R.id.tv_myemp_evaluate_evaluate));
	}

	@Test
	public void resumeFromATabRow() {
		MyEmployActivity a = open("1001", 1);
		ListView admitted = list(a, R.id.pull_refresh_list_myemp_admit, 1);
		row(admitted, 0).findViewById(R.id.rl_myemp__admit_personinfo).performClick();

		ResumeActivity r = next(a, ResumeActivity.class);
		waitFor(() -> r.findViewById(R.id.tv_janli_personname) != null);
		assertEquals("李四", text(r, R.id.tv_janli_personname));
		assertEquals("女", text(r, R.id.tv_jianli_personsex));
		assertEquals("13900000002", text(r, R.id.tv_jianli_number));
		assertEquals("合肥工业大学", text(r, R.id.tv_jianli_school_name_time));
		assertEquals("参加过礼仪工作", text(r, R.id.tv_jianli_work_experience).trim());
		assertEquals("+人才库", text(r, R.id.tv_jianli_add_talent));

		click(r, R.id.iv_jianli_head);
		// Tapping the photo opens the image screen with the photo's URL as the url extra.
		assertEquals("http://api.example/static/head/2049.jpg", started(r, SpaceImageDetailActivity.class).getStringExtra("url"));
	}

	@Test
	public void inviteFromAResumeInvitesThatStudent() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResumeActivity.class)
				.putExtra("member_id", "2050").putExtra("parttime_id", "1001");
		ResumeActivity r = Robolectric.buildActivity(ResumeActivity.class, intent).setup().get();
		waitFor(() -> r.findViewById(R.id.tv_jianli_work_invitation) != null);
		click(r, R.id.tv_jianli_work_invitation);
		InviteActivity invite = next(r, InviteActivity.class);
		// The member id goes to the invite screen as a one-element JSON array string.
		assertEquals("[2050]", invite.getIntent().getStringExtra("member_id"));
		ListView jobs = (ListView) invite.findViewById(R.id.lv_invite_work);
		waitFor(() -> jobs.getAdapter().getCount() == 2);
		// The order of the two jobs is not fixed, so the row is picked by its title, which leads
		// to job 1002.
		int home = text(row(jobs, 0), R.id.tv_invite_work).endsWith(" 周末家教") ? 0 : 1;
		row(jobs, home).findViewById(R.id.tv_invite_work).performClick();
		expectToast("邀请已发送");
		assertEquals("1002", server.record("invites", "member_id", "2050").getString("parttime_id"));
	}

	@Test
	public void passAndAdmitAreDecisionsUntilTheWorkStarts() throws Exception {
		ListView applied = list(open("1001", 0), R.id.pull_refresh_list_myemp_apply, 6);
		// Rows keep the seed order; a passed student still offers the admit button.
		assertEquals("已录取", text(row(applied, 1), R.id.tv_myemp_apply_admit)); // 李四, admitted
		assertEquals("已PASS", text(row(applied, 5), R.id.tv_myemp_apply_pass)); // 刘洋, passed
		assertEquals("录取", text(row(applied, 5), R.id.tv_myemp_apply_admit));

		row(applied, 0).findViewById(R.id.tv_myemp_apply_pass).performClick();
		expectToast("已PASS");
		assertEquals("passed", application("2048").getString("stage"));

		// Once a student has started working, pass is refused and the stage is left unchanged.
		row(applied, 2).findViewById(R.id.tv_myemp_apply_pass).performClick(); // 王芳, working
		expectToast("该学生已开始工作，不能更改");
		assertEquals("working", application("2050").getString("stage"));
	}

	@Test
	public void anEvaluatedStudentCannotBeEvaluatedAgain() throws Exception {
		MyEmployActivity a = open("1004", 4);
		ListView evaluate = list(a, R.id.pull_refresh_list_myemp_evaluate, 2);
		View done = row(evaluate, 0); // 李四, evaluated
		assertEquals("已评价", text(done, R.id.tv_myemp_evaluate_evaluate));
		// performClick returning false means no click listener ran, and no screen was started.
		assertFalse(done.findViewById(R.id.tv_myemp_evaluate_evaluate).performClick());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("评价", text(row(evaluate, 1), R.id.tv_myemp_evaluate_evaluate));
		// a row reused for the other student takes that student's state
		assertEquals("评价", text(rows(evaluate).getView(1, done, evaluate), R.id.tv_myemp_evaluate_evaluate));
		View reused = rows(evaluate).getView(0, row(evaluate, 1), evaluate);
		assertEquals("已评价", text(reused, R.id.tv_myemp_evaluate_evaluate));
		assertFalse(reused.findViewById(R.id.tv_myemp_evaluate_evaluate).performClick());
		assertNull(shadowOf(a).getNextStartedActivity());

		// Opening the evaluation screen directly skips the list's check, so the refusal here comes
		// from the server's reply.
		Intent again = new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class)
				.putExtra("member_id", "2049").putExtra("parttime_id", "1004");
		EvaluateActivity e = Robolectric.buildActivity(EvaluateActivity.class, again).setup().get();
		type(e, R.id.et_evaluate_activity_evaluate_content, "再评一次");
		click(e, R.id.btn_evaluate_activity_submit);
		expectToast("已评价过该学生");
	}

	@Test
	public void aStudentInThisCompanysPoolCanBeRemoved() throws Exception {
		assertEquals("删除人才", talentButton("2051")); // the seed's pool holds 2051 for company 501
		// Moving the pool record to another company turns the button back into the add label.
		server.record("pool", "member_id", "2051").put("company_id", "502");
		assertEquals("+人才库", talentButton("2051"));
	}

	private static String talentButton(String member) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResumeActivity.class).putExtra("member_id", member);
		ResumeActivity r = Robolectric.buildActivity(ResumeActivity.class, intent).setup().get();
		waitFor(() -> r.findViewById(R.id.tv_jianli_add_talent) != null);
		return text(r, R.id.tv_jianli_add_talent);
	}

	@Test
	public void resumeOfAnUnknownStudentCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResumeActivity.class).putExtra("member_id", "9999");
		// A member id with no resume makes the screen show the error toast and finish.
		ResumeActivity r = Robolectric.buildActivity(ResumeActivity.class, intent).setup().get();
		expectToast("获取简历信息失败!");
		assertTrue(r.isFinishing());
	}
}
