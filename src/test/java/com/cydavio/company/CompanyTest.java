/*
 * Drives the company's own screens against the shared test server. Most tests log in as the seed
 * company (member 501), build an activity through Robolectric, type and click, then check toasts,
 * started intents and the server's records. The helpers company(), myTab(), open() and editor()
 * cover the common setup. myTab() and editor() block in waitFor until the network reply has filled
 * the screen, so tests must go through them before reading views. Some tests change shared state
 * first (the company record's is_audit or name, the update entry, the animator singleton), and
 * each change must happen before the activity that reads it is built.
 */
package com.cydavio.company;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RatingBar;

import backend.StandInServer;

import com.cydavio.company.ui.EditCompanyActivity;
import com.cydavio.company.ui.ExitActivity;
import com.cydavio.company.ui.IdentifyActivity;
import com.cydavio.company.ui.LoginActivity;
import com.cydavio.company.ui.MainActivity;
import com.cydavio.company.ui.ShareDownActivity;
import com.cydavio.company.ui.SuggestActivity;
import com.cydavio.company.ui.WebViewActivity;
import com.cydavio.company.utils.AnimatorUtil;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The company's own profile ("我" tab, editor), licence verification, log-out, sharing and the update check. */
public class CompanyTest extends AppTest {

	/** The seed company's record on the server. */
	private static JSONObject company() {
		// The record is looked up again on every call, and tests rely on put() on the returned
		// object changing what later requests to the server see, as the audit-state tests do
		// before opening a screen.
		return server.record("companies", "member_id", "501");
	}

	/** Logs in and opens the "我" tab once the profile has arrived. */
	private static MainActivity myTab() {
		MainActivity m = home();
		click(m, R.id.id_rl_bottom_one_myself);
		// The tab inflates before the profile reply arrives, so the name view can exist yet be
		// empty; polling for non-empty text keeps the following reads from seeing blank fields.
		waitFor(() -> m.findViewById(R.id.tv_myself_company_name) != null && text(m, R.id.tv_myself_company_name).length() > 0);
		return m;
	}

	private static <T extends Activity> T open(Class<T> type, boolean isRegister) {
		// The is_register flag picks the flow: with true, saving the editor goes on to
		// MainActivity, and with false the editor only finishes, as the tests below check.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("is_register", isRegister);
		// setup() runs create, start, resume and visible, so any request the activity sends from
		// its lifecycle is already under way when this returns.
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** The profile editor once the current profile has filled it. */
	private static EditCompanyActivity editor(boolean isRegister) {
		EditCompanyActivity e = open(EditCompanyActivity.class, isRegister);
		// The phone field is filled only from the profile reply, so waiting for the seed's number
		// ensures text typed afterwards goes on top of the loaded values.
		waitFor(() -> text(e, R.id.tv_edit_company_phone).equals("13800000000"));
		return e;
	}

	@Test
	public void myTabShowsTheProfileAndOpensItsPages() {
		MainActivity m = myTab();
		assertEquals("合肥惠民商贸有限公司", text(m, R.id.tv_myself_company_name));
		assertEquals("王经理 13800000000 2025-03-12", text(m, R.id.tv_myself_contact) + " "
				+ text(m, R.id.tv_myself_mobile) + " " + text(m, R.id.tv_myself_add_time));
		// the seed's applications to 501's jobs that got past "admitted": admitted, working,
		// settling, evaluating (job 1001) and done, evaluating (1004)
		assertEquals("8", text(m, R.id.tv_myself_admit_num));
		assertEquals("98", text(m, R.id.tv_myself_credit));
		assertEquals(4f, ((RatingBar) m.findViewById(R.id.myRatingBar_evaluate_num)).getRating(), 0f);
		assertTrue(text(m, R.id.tv_myself_company_about).startsWith("连锁超市"));
		assertEquals(R.drawable.me_certification,
				shadowOf(((ImageView) m.findViewById(R.id.iv_myself_v_certification)).getDrawable()).getCreatedFromResId());

		// The credit row opens a WebViewActivity on a bundled asset page; building that activity
		// from the captured intent checks that the title extra reaches the title bar and the url
		// reaches the WebView.
		click(m, R.id.rl_myself_credit_num);
		Intent page = started(m, WebViewActivity.class);
		assertEquals("file:///android_asset/html/credit.html", page.getStringExtra("url"));
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals(page.getStringExtra("title"), text(web, R.id.id_tv_title_one_middle));
		assertEquals("file:///android_asset/html/credit.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		click(m, R.id.id_rl_title_one_right);
		started(m, EditCompanyActivity.class);
		click(m, R.id.rl_myself_company_identify);
		started(m, IdentifyActivity.class);
		click(m, R.id.rl_myself_suggestion);
		started(m, SuggestActivity.class);
	}

	@Test
	public void feedbackIsSent() {
		logInAsSeedCompany();
		SuggestActivity a = start(SuggestActivity.class);
		type(a, R.id.et_suggestion_content, "希望增加批量录取");
		type(a, R.id.et_suggestion_contact, "hr@example.com");
		click(a, R.id.tv_suggest_submit);
		expectToast("提交成功，感谢您的反馈");
		assertTrue(a.isFinishing());
		// Finding the record by its contact_way proves the feedback reached the server, not only
		// that the success toast was shown.
		assertEquals("希望增加批量录取", server.record("feedback", "contact_way", "hr@example.com").optString("fb_content"));
	}

	@Test
	public void editedProfileIsSaved() {
		logInAsSeedCompany();
		EditCompanyActivity e = editor(false);
		assertEquals("0551-65551234", text(e, R.id.et_edit_company_tel));
		type(e, R.id.et_edit_company_address, "合肥市包河区马鞍山路88号");
		type(e, R.id.et_edit_company_jieshao, "连锁超市，新开包河店。");
		click(e, R.id.btn_edit_company);
		expectToast("企业资料保存成功");
		assertTrue(e.isFinishing());
		// With is_register false, saving only finishes; no follow-on screen may be started.
		assertNull(shadowOf(e).getNextStartedActivity());
		assertEquals("合肥市包河区马鞍山路88号", company().optString("address"));
		assertEquals("连锁超市，新开包河店。", company().optString("company_about"));
	}

	@Test
	public void signUpGoesFromTheLicenceScreenThroughTheProfileToHome() {
		logInAsSeedCompany();
		// In sign-up mode the licence screen's wait option skips the upload and leads to the
		// profile editor with is_register still true.
		IdentifyActivity a = open(IdentifyActivity.class, true);
		click(a, R.id.tv_company_identification_wait);
		expectToast("请完善一下您的企业资料吧！");
		Intent edit = started(a, EditCompanyActivity.class);
		assertTrue(edit.getBooleanExtra("is_register", false));
		// The editor is built separately with the same flag, and saving then has to start
		// MainActivity and store the new contact on the server.
		EditCompanyActivity e = editor(true);
		type(e, R.id.et_edit_company_contact, "李主管");
		click(e, R.id.btn_edit_company);
		started(e, MainActivity.class);
		assertEquals("李主管", company().optString("contact"));
	}

	@Test
	public void uploadedLicenceGoesUnderReview() throws Exception {
		logInAsSeedCompany();
		// With is_audit 4 the upload form is shown; with the seed's own value the screen shows the
		// verified state instead, as licenceScreenFollowsTheVerificationState checks.
		company().put("is_audit", "4");
		IdentifyActivity a = open(IdentifyActivity.class, false);
		waitFor(() -> a.findViewById(R.id.et_company_identify_name) != null);
		type(a, R.id.et_company_identify_name, "合肥惠民商贸有限公司");
		type(a, R.id.et_company_identify_num, "340100000654321");
		// A camera shot, then a gallery picture that can't be read: nothing counts as chosen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(a, R.id.tv_company_identify_submit_camara);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// The camera intent names the output file in EXTRA_OUTPUT; the test writes a real JPEG
		// there and returns RESULT_OK with no data, which is how a camera reports a shot saved to
		// a given URI.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		click(a, R.id.tv_company_identify_submit_pic);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		click(a, R.id.tv_company_identification_submit);
		expectToast("请选择或者拍照营业执照！");

		// A file URI to a real JPEG in the cache dir can be read, so this second pick makes the
		// preview row visible and the submit goes through.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_company_identify_pic).getVisibility());
		click(a, R.id.tv_company_identification_submit);
		expectToast("营业执照已提交，请等待审核");
		assertTrue(a.isFinishing());

		// Uploading moves the company to audit state 2, and the stored path in business_file must
		// hold the picked file byte for byte.
		assertEquals("2", company().optString("is_audit"));
		assertEquals("340100000654321", company().optString("business_license_num"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()),
				Files.readAllBytes(Paths.get(company().optString("business_file"))));
		// While the company is in state 2, reopening the screen only toasts and finishes.
		IdentifyActivity again = open(IdentifyActivity.class, false);
		expectToast("您的资料正在审核中！");
		assertTrue(again.isFinishing());
	}

	@Test
	public void logOutForgetsTheSession() throws Exception {
		MainActivity m = myTab();
		// the ongoing jobs, which the home tab loads 100 ms after it opens: after logging out, that
		// request would be refused
		ExpandableListView jobs = ((PullToRefreshExpandableListView) m.findViewById(R.id.lv)).getRefreshableView();
		waitFor(() -> jobs.getExpandableListAdapter() != null && jobs.getExpandableListAdapter().getGroupCount() == 2);
		finishBackgroundWork(); // the other tabs' loads, which a later reply to the old sid would refuse
		// The old sid is kept so it can be put back after log-out; the editor must still refuse
		// it, which shows the session ended on the server and not only in the preferences.
		String sid = prefs().getString("sid", "");
		click(m, R.id.rl_myself_exit);
		confirm();
		expectToast("退出成功");
		started(m, ExitActivity.class);
		assertTrue(m.isFinishing());
		// Log-out writes an empty string rather than removing the key, so reading with a null
		// default tells the two apart.
		assertEquals("", prefs().getString("sid", null));

		prefs().edit().putString("sid", sid).commit();
		EditCompanyActivity e = open(EditCompanyActivity.class, false);
		expectToast("请先登录");
		started(e, LoginActivity.class);
	}

	@Test
	public void shareHandsTheAppLinkToTheChooser() {
		ShareDownActivity a = start(ShareDownActivity.class);
		click(a, R.id.share_bt);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// endsWith allows any text to come before the app link in the shared message.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.recruit.example/zt/companyapp"));
	}

	/** An older installed app than the server's version 1. */
	private static void olderAppInstalled() {
		// versionCode 0 is below the server's update entry, so MainActivity's startup check offers
		// an update.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
	}

	@Test
	public void newerVersionOnTheServerAsksToUpdate() throws Exception {
		olderAppInstalled();
		MainActivity m = home();
		// The dialog appears only after the version reply; the positive button replaces it with a
		// progress dialog, detected by the latest dialog changing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().startsWith("客户端已经有最新更新！"));
		assertEquals("下次更新", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != d);
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress.findViewById(R.id.update_progress) != null);

		// The download runs to the end and the file goes to the installer.
		Intent[] install = new Intent[1];
		// A one-element array lets the lambda hand back the intent it polls for, since locals
		// captured by a lambda must be effectively final.
		waitFor(() -> (install[0] = shadowOf(m).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// By the time the installer intent starts, the progress dialog is dismissed, and the
		// downloaded file must equal the apk the server serves.
		assertFalse(progress.isShowing());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/company_app.apk")),
				Files.readAllBytes(Paths.get(install[0].getData().getPath())));
	}

	@Test
	public void forcedUpdateCannotBePutOff() throws Exception {
		olderAppInstalled();
		// The update entry lives in the server's private data field, reached by reflection;
		// forcibly must be set before home() so the startup check reads it.
		Field data = StandInServer.class.getDeclaredField("data");
		data.setAccessible(true);
		((JSONObject) data.get(server)).getJSONObject("update").put("forcibly", 1);
		home();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().startsWith("客户端已经有最新更新，您必须更新才可使用！"));
		assertEquals("退出应用", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Back must not dismiss a forced-update dialog: it stays showing, leaving only its
		// buttons.
		d.onBackPressed();
		assertTrue(d.isShowing());
	}

	/** The title's two images take turns on each new main screen, also after logging out and in again. */
	@Test
	public void titleAnimationRunsOnTheNewMainScreen() throws Exception {
		// the loops of earlier tests' main screens, left open, whose next frames the runner dropped
		Field running = AnimatorUtil.class.getDeclaredField("animatorUtil");
		// Clearing the AnimatorUtil singleton and every ValueAnimator removes the earlier loops,
		// so the screens built here start their own animation.
		running.setAccessible(true);
		running.set(null, null);
		ValueAnimator.clearAllAnimations();
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, logInAsSeedCompany()).setup();
		// The first screen, built with the login intent, is fully destroyed before a second
		// MainActivity is built without extras, so the second must start the loop itself.
		first.pause().stop().destroy();
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 1 s fading in, 3 s shown, 1 s fading out, then the other image
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(View.GONE, second.findViewById(R.id.title_two_change).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.title_two_ant).getVisibility());
	}

	// ---- the rules the jobs rest on

	@Test
	public void licenceScreenFollowsTheVerificationState() throws Exception {
		logInAsSeedCompany();
		IdentifyActivity verified = open(IdentifyActivity.class, false);
		// With the seed's state the company is verified: the form is absent and submit just closes
		// the screen.
		waitFor(() -> verified.findViewById(R.id.tv_company_identification_submit) != null);
		assertNull(verified.findViewById(R.id.et_company_identify_name));
		click(verified, R.id.tv_company_identification_submit);
		assertTrue(verified.isFinishing());

		// Audit state 3 shows the form again but hides the wait option that the sign-up flow
		// offers.
		company().put("is_audit", "3");
		IdentifyActivity rejected = open(IdentifyActivity.class, false);
		waitFor(() -> rejected.findViewById(R.id.et_company_identify_name) != null);
		assertEquals(View.GONE, rejected.findViewById(R.id.tv_company_identification_wait).getVisibility());

		// An empty company name sends the user to the editor in sign-up mode, with is_register
		// true, even though this audit state would otherwise show the form.
		company().put("company_name", "");
		IdentifyActivity nameless = open(IdentifyActivity.class, false);
		expectToast("请继续完善一下您的企业资料吧！");
		assertTrue(started(nameless, EditCompanyActivity.class).getBooleanExtra("is_register", false));
	}

	@Test
	public void profileWithoutNameIsRefused() {
		logInAsSeedCompany();
		EditCompanyActivity e = editor(false);
		// A name of one space is refused like an empty one: the editor stays open and the server
		// keeps the old name.
		type(e, R.id.et_edit_company_name, " ");
		click(e, R.id.btn_edit_company);
		expectToast("请输入企业名称");
		assertFalse(e.isFinishing());
		assertEquals("合肥惠民商贸有限公司", company().optString("company_name"));
	}
}
