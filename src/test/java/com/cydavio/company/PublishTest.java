/*
 * Fills in and submits PublishWorkActivity as a user does, then checks the toast and the job
 * record the server keeps. form opens the screen through actionStart with a show type and a kind.
 * As these tests use them, show type 1 is new, 2 is editing a job under audit or a failed one, 3
 * is copying and 4 is editing an ongoing job; kind 2 is an internship. The helpers pickOn, choose
 * and pickTime work the three kinds of picker the form opens: a list activity whose result must be
 * handed back, a SelectDialog, and a time wheel dialog. fillNewJob chains them into a complete new
 * job, used by both the publish test and the refusal test.
 */
package com.cydavio.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavio.company.ui.AreaActivity;
import com.cydavio.company.ui.EditCompanyActivity;
import com.cydavio.company.ui.IdentifyActivity;
import com.cydavio.company.ui.MainActivity;
import com.cydavio.company.ui.PublishWorkActivity;
import com.cydavio.company.ui.WorkTypeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wheelview.WheelView;

/** Publishing a job, editing one under audit or a failed one, copying a past one, editing an ongoing one. */
public class PublishTest extends AppTest {

	/** Opens the form as the app does, and waits until it is built (and filled, for a stored job). */
	private static PublishWorkActivity form(Activity from, int showType, String id, int kind) {
		// The form is reached through the intent actionStart sends, so its extras are exactly the
		// app's own.
		PublishWorkActivity.actionStart(from, showType, id, kind);
		PublishWorkActivity a = next(from, PublishWorkActivity.class);
		// A listener on the submit button shows that setup has finished; for a stored job (id not
		// null), a non-empty name also shows that the fetched record has been applied.
		waitFor(() -> a.findViewById(R.id.tv_sure_public_work).hasOnClickListeners()
				&& (id == null || text(a, R.id.et_publish_work_parttime_name).length() > 0));
		return a;
	}

	/** Taps the field, picks the row with this name on the picker screen and hands it back. */
	private static void pickOn(Activity a, int field, Class<? extends Activity> type, int listId, String name) {
		click(a, field);
		// The picker is built from the intent the field sent, because Robolectric records started
		// activities without launching them.
		Intent request = started(a, type);
		Activity picker = Robolectric.buildActivity(type, request).setup().get();
		ListView list = (ListView) picker.findViewById(listId);
		waitFor(() -> list.getAdapter() != null);
		// Every row is inflated and read as a TextView, and each row whose text matches is
		// clicked, so exactly one row should carry the name.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((TextView) list.getAdapter().getView(i, null, list)).getText().toString().equals(name))
				list.performItemClick(null, i, i);
		// The click must have finished the picker; its result code and intent are then delivered
		// to the form by hand, as the system would on return.
		assertTrue(picker.isFinishing());
		shadowOf(a).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** In the open SelectDialog, taps these options (and 确定 when it stays open: multiple choice). */
	private static void choose(String... options) {
		// The newest dialog is the one the field has just opened.
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = (ListView) d.findViewById(R.id.selectdialog_lv);
		for (String option : options)
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (list.getAdapter().getItem(i).equals(option))
					list.performItemClick(null, i, i);
		// A single-choice dialog has already closed after the click, so only a multiple-choice one
		// still shows and needs confirming.
		if (d.isShowing())
			d.findViewById(R.id.selectdialog_sure).performClick();
	}

	/** Taps a time field, rolls the wheel forward by so many items (by dragging it) and confirms. */
	private static void pickTime(Activity a, int field, int wheelId, int items) {
		click(a, field);
		Dialog d = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) d.findViewById(wheelId);
		// All events share one timestamp. y starts at 2000, so moving up 4 px per step has ample
		// room.
		long t = SystemClock.uptimeMillis();
		float y = 2000;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// For each item, moves are sent until the current item changes. With items 0 only DOWN and
		// UP are sent, which confirms the wheel's current value; with items 2 the drag continues
		// until two changes have happened.
		for (int moved = 0; moved < items; moved++) {
			int from = wheel.getCurrentItem();
			while (wheel.getCurrentItem() == from)
				wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y -= 4, 0));
		}
		// Lifting the finger ends the drag before 确定 is pressed.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		d.findViewById(R.id.select_time_sure).performClick();
	}

	/** A new part-time job filled in as a user does, all but the head count. */
	private static PublishWorkActivity fillNewJob(MainActivity main) {
		// Show type 1 with no id opens a blank part-time form; the city is already filled before
		// any input.
		PublishWorkActivity a = form(main, 1, null, 1);
		assertEquals("合肥", text(a, R.id.tv_publish_work_city));
		type(a, R.id.et_publish_work_parttime_name, "奶茶店店员");
		pickOn(a, R.id.ll_publish_work_parttime_type, WorkTypeActivity.class, R.id.work_select_list_view, "服务员");
		pickTime(a, R.id.rl_publish_work_interviewtime, R.id.select_time_day, 1);
		type(a, R.id.et_publish_work_interviewplace, "蜀山区大学城奶茶店");
		// The days option, as opposed to one day, asks for both a start and an end date.
		click(a, R.id.tv_publish_work_work_time_days);
		// The start is two items ahead on the day wheel and the end one item ahead on the month
		// wheel, so the end falls after the start.
		pickTime(a, R.id.tv_publish_work_work_time_start, R.id.select_time_day, 2);
		pickTime(a, R.id.tv_publish_work_work_time_end, R.id.select_time_month, 1);
		// Zero moves keeps the wheel's current hour for the start; the end is four hours later.
		pickTime(a, R.id.tv_publish_work_work_time_quantum1_start, R.id.select_time_hour, 0);
		pickTime(a, R.id.tv_publish_work_work_time_quantum1_end, R.id.select_time_hour, 4);
		type(a, R.id.et_publish_work_wage, "18");
		click(a, R.id.tv_publish_work_wage_type);
		choose("元/小时");
		click(a, R.id.rb_publish_work_is_basic_salary_notlimit);
		click(a, R.id.rb_publish_work_parttime_wage_settlement_place_wuyou);
		pickTime(a, R.id.rl_tv_publish_work_parttime_join_time_end, R.id.select_time_day, 1);
		type(a, R.id.et_publish_work_describe, "点单、制作饮品、收银");
		click(a, R.id.tv_publish_work_material_require);
		choose("身份证", "健康证");
		pickOn(a, R.id.tv_publish_work_contact_area, AreaActivity.class, R.id.area_list_view, "蜀山区");
		type(a, R.id.et_publish_work_contact_address, "蜀山区黄山路大学城");
		// The agreement box is ticked last; the refusal test toggles it off and on again.
		click(a, R.id.cb_publish_work_admit_rule);
		return a;
	}

	@Test
	public void publishNewPartTimeJob() throws Exception {
		MainActivity main = home();
		PublishWorkActivity a = fillNewJob(main);
		// The head count is the one field fillNewJob leaves empty.
		type(a, R.id.et_publish_work_sex_notlimit_num, "4");
		click(a, R.id.tv_sure_public_work);
		expectToast("发布成功，请等待审核");
		assertTrue(a.isFinishing());
		// The home screen turns to its "待审核" page, which lists each job under audit once.
		ListView audit = list(main, R.id.pull_refresh_list_fragmentemp_evaluate, 2);
		// Rows are counted only once background work has finished, so a repeated load would show
		// up as a wrong count.
		finishBackgroundWork();
		assertEquals(2, rows(audit).getCount());

		// The stored job is found by its name. The checks below compare the codes the form sent
		// for the labels chosen, for example the district 蜀山区 as 340104 and 元/小时 as wage class 10.
		JSONObject job = server.record("jobs", "post_name", "奶茶店店员");
		assertEquals("audit", job.getString("state"));
		assertEquals("501", job.getString("member_id"));
		assertEquals("11", job.getString("job_group"));
		assertEquals("340100", job.getString("city_code"));
		assertEquals("3", job.getString("parttime_type"));
		assertEquals("340104", job.getString("area_code"));
		assertEquals("4", job.getString("num"));
		assertEquals("2", job.getString("is_sex_limit"));
		assertEquals("1", job.getString("is_audition"));
		assertEquals(text(a, R.id.tv_publish_work_interviewtime), job.getString("audition_time"));
		assertEquals(text(a, R.id.tv_publish_work_work_time_start), job.getString("workdate_one"));
		assertEquals(text(a, R.id.tv_publish_work_work_time_end), job.getString("workdate_two"));
		// work_time_arr holds four slots, the start and end of two periods; only the first period
		// was set, so the last two slots are empty.
		assertEquals("[" + text(a, R.id.tv_publish_work_work_time_quantum1_start) + ", "
				+ text(a, R.id.tv_publish_work_work_time_quantum1_end) + ", , ]", job.getString("work_time_arr"));
		assertEquals("10", job.getString("wage_class"));
		assertEquals("18", job.getString("wages"));
		assertEquals("无忧网", job.getString("wage_address"));
		// The materials are five slots joined by single spaces: the two chosen options, then three
		// empty ones.
		assertEquals("身份证 健康证   ", job.getString("material_require"));
		assertEquals("王经理", job.getString("company_info_contact"));
		assertEquals("13800000000", job.getString("company_info_tel"));
		assertTrue(job.getString("info_number").startsWith("JZ"));
	}

	@Test
	public void editFailedInternshipSendsItBackToAudit() throws Exception {
		// Stored job 1005 opens for editing, so the button reads 修改 and the fields come filled
		// from the record.
		PublishWorkActivity a = form(home(), 2, "1005", 2);
		assertEquals("修改", text(a, R.id.tv_sure_public_work));
		assertEquals("包河区", text(a, R.id.tv_publish_work_contact_area));
		assertEquals("其他", text(a, R.id.tv_publish_work_parttime_type));
		assertEquals("元/月", text(a, R.id.tv_publish_work_wage_type));
		assertEquals("月结", text(a, R.id.tv_publish_work_wage_settlement));
		assertEquals("2027-1-4", text(a, R.id.tv_publish_work_work_time_start));
		assertEquals("13:30", text(a, R.id.tv_publish_work_work_time_quantum2_start));
		type(a, R.id.et_publish_work_describe, "协助行政工作：收发文件、整理档案、会议记录，每周到岗不少于三天。");
		click(a, R.id.tv_sure_public_work);
		expectToast("修改成功，请等待审核");

		JSONObject job = server.record("jobs", "id", "1005");
		assertEquals("audit", job.getString("state"));
		// Resubmitting puts the job back under audit and drops the earlier audit remarks.
		assertFalse(job.has("audit_contents"));
		assertEquals("12", job.getString("job_group"));
		assertTrue(job.getString("job_content").startsWith("协助行政工作：收发文件"));
		// Fields the test never touched come back unchanged: the end date, both time periods and
		// the wage.
		assertEquals("2027-6-30", job.getString("workdate_two"));
		assertEquals("[09:00, 12:00, 13:30, 17:30]", job.getString("work_time_arr"));
		assertEquals("3000", job.getString("wages"));
	}

	@Test
	public void editSingleDayJobUnderAuditKeepsItsDay() throws Exception {
		PublishWorkActivity a = form(home(), 2, "1003", 1);
		assertEquals("2026-12-26", text(a, R.id.tv_publish_work_work_time_start));
		// Toasts are counted before the click, so the wait ends only on a toast caused by this
		// submit.
		int toasts = ShadowToast.shownToastCount();
		click(a, R.id.tv_sure_public_work);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("修改成功，请等待审核", ShadowToast.getTextOfLatestToast());
		// The job's start and end fall on one day; saving without changes must keep the end equal
		// to the start.
		assertEquals("2026-12-26", server.record("jobs", "id", "1003").getString("workdate_two"));
	}

	@Test
	public void copyPastJobAsNewOne() throws Exception {
		// Copying blanks the dates and the sign-up deadline, so they must be chosen again; other
		// fields, such as the height limits, carry over.
		PublishWorkActivity a = form(home(), 3, "1004", 1);
		assertEquals("", text(a, R.id.tv_publish_work_work_time_start));
		assertEquals("", text(a, R.id.tv_publish_work_parttime_join_time_end));
		assertEquals("175", text(a, R.id.et_publishwork_girl_max_height));
		// With one day chosen, the single picked date is sent as both start and end.
		click(a, R.id.tv_publish_work_work_time_oneday);
		pickTime(a, R.id.tv_publish_work_work_time_start, R.id.select_time_day, 3);
		String day = text(a, R.id.tv_publish_work_work_time_start);
		pickTime(a, R.id.rl_tv_publish_work_parttime_join_time_end, R.id.select_time_day, 1);
		click(a, R.id.tv_sure_public_work);
		expectToast("发布成功，请等待审核");

		// The copy is stored as a new record with the next id, and the past job it came from stays
		// as it was.
		JSONObject copy = server.record("jobs", "id", "1006");
		assertEquals("展会礼仪", copy.getString("post_name"));
		assertEquals("audit", copy.getString("state"));
		assertFalse(copy.has("work_status"));
		assertEquals(day, copy.getString("workdate_one"));
		assertEquals(day, copy.getString("workdate_two"));
		assertEquals("1", copy.getString("is_height_limit"));
		assertEquals("165", copy.getString("girl_low_height"));
		assertEquals("6", copy.getString("girl_num"));
		assertEquals("past", server.record("jobs", "id", "1004").getString("state"));
	}

	@Test
	public void editOngoingJobInPlace() throws Exception {
		// Show type 4 edits ongoing job 1001 in place, without sending it to audit.
		PublishWorkActivity a = form(home(), 4, "1001", 1);
		assertEquals("中国建设银行", text(a, R.id.tv_publish_work_select_bank));
		assertEquals("2026-12-27", text(a, R.id.tv_publish_work_work_time_end));
		type(a, R.id.et_publish_work_sex_notlimit_num, "8");
		click(a, R.id.tv_sure_public_work);
		expectToast("修改成功");
		assertTrue(a.isFinishing());

		JSONObject job = server.record("jobs", "id", "1001");
		assertEquals("ongoing", job.getString("state"));
		assertEquals("8", job.getString("num"));
		assertEquals("中国建设银行", job.getString("select_bank"));
		assertEquals("2026-12-12", job.getString("workdate_one"));
		// No new record is created by this edit.
		assertNull(server.record("jobs", "id", "1006"));
	}

	// ---- the rules the jobs rest on

	@Test
	public void locateFillsTheInterviewPlaceWithThePlaceFoundAtStart() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.86);
		here.setLongitude(117.28);
		here.setTime(System.currentTimeMillis());
		Application app = RuntimeEnvironment.getApplication();
		// The shadowed LocationManager delivers a GPS fix with this latitude and longitude to the
		// app's location listeners.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

		MainActivity main = home();
		// The form is opened only after the app has saved the location to its preferences, because
		// the locate button uses the place found at start.
		waitFor(() -> prefs().getString("location", null) != null);
		PublishWorkActivity a = form(main, 1, null, 1);
		click(a, R.id.rl_location_publish_work_interviewplace);
		// No geocoder answers here, so the place is the position itself.
		assertEquals("31.86,117.28", text(a, R.id.et_publish_work_interviewplace));
	}

	@Test
	public void missingRequiredFieldsAreRefused() {
		// fillNewJob leaves the head count empty.
		PublishWorkActivity a = fillNewJob(home());
		// The app lets an empty head count through; the server refuses it.
		click(a, R.id.tv_sure_public_work);
		expectToast("请填写招聘人数");
		type(a, R.id.et_publish_work_sex_notlimit_num, "4");
		// The name is cleared after the head count has been filled, so the name is the only field
		// missing.
		type(a, R.id.et_publish_work_parttime_name, "");
		click(a, R.id.tv_sure_public_work);
		expectToast("请输入兼职名称！");
		type(a, R.id.et_publish_work_parttime_name, "奶茶店店员");
		// Unticking the agreement is the next refusal.
		click(a, R.id.cb_publish_work_admit_rule);
		click(a, R.id.tv_sure_public_work);
		expectToast("同意协议才能发布！");
		// Ticking it again leaves the district as the only thing missing.
		click(a, R.id.cb_publish_work_admit_rule);
		click(a, R.id.ll_publish_work_city); // another city: the district chosen goes with the old one
		assertEquals("", text(a, R.id.tv_publish_work_contact_area));
		click(a, R.id.tv_sure_public_work);
		expectToast("请选择区域！");
		// Every refusal keeps the form open, and no record was stored.
		assertFalse(a.isFinishing());
		assertNull(server.record("jobs", "post_name", "奶茶店店员"));
	}

	@Test
	public void unverifiedCompanyCannotPublish() throws Exception {
		MainActivity main = home();
		// Each row holds an is_audit value, the toast expected for it, and the screen started
		// next, or null when none is.
		String[][] states = { { "2", "您的资料正在审核中！", null },
				{ "3", "您的营业执照未通过审核,\n请重新上传！", IdentifyActivity.class.getName() },
				{ "4", "发布工作需要先认证营业执照，\n请先上传营业执照！", IdentifyActivity.class.getName() },
				{ "5", "请继续完善一下您的企业资料吧！", EditCompanyActivity.class.getName() } };
		for (String[] state : states) {
			// The company record is changed on the server before each open, so every check runs as
			// the form starts.
			server.record("companies", "member_id", "501").put("is_audit", state[0]);
			PublishWorkActivity.actionStart(main, 1, null, 1);
			PublishWorkActivity a = next(main, PublishWorkActivity.class);
			expectToast(state[1]);
			assertTrue(a.isFinishing());
			// The refused form's next started intent is read; null means it sends the user
			// nowhere.
			Intent sent = shadowOf(a).getNextStartedActivity();
			assertEquals(state[2], sent == null ? null : sent.getComponent().getClassName());
		}
	}
}
