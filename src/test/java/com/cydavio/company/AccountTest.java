/*
 * Robolectric tests of the account screens: login, the two ways to sign up, city choice, password
 * reset, the logged-out page, an expired session and the clear icon. They fill fields, click views
 * and then check toasts, the intents the screens start, the saved settings and the records of the
 * in-process server that AppTest sets up. Intents that are checked with started are not launched,
 * so each test builds the next screen itself only when it goes on to use it.
 */
package com.cydavio.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavio.company.entity.CityEntity;
import com.cydavio.company.ui.ExitActivity;
import com.cydavio.company.ui.IdentifyActivity;
import com.cydavio.company.ui.LoginActivity;
import com.cydavio.company.ui.MainActivity;
import com.cydavio.company.ui.RegisterActivity;
import com.cydavio.company.ui.SelectCityActivity;
import com.cydavio.company.ui.SuggestActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs: log in, sign up, choose a city, reset a password, the logged-out page, an expired session. */
public class AccountTest extends AppTest {

	/** Taps the city field, picks the city on SelectCityActivity and hands the result back. */
	private static SelectCityActivity chooseCity(RegisterActivity register, int field, String name) {
		// The tap starts SelectCityActivity, which is built from that same request intent. Once
		// the row is picked, it must finish, and its result is handed back through receiveResult
		// so the register screen's result handling fills in the field.
		click(register, field);
		Intent request = started(register, SelectCityActivity.class);
		SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, request).setup().get();
		ListView list = (ListView) select.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter() != null);
		// Every row whose name matches is clicked; performItemClick is given no view, only the
		// position and id.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((CityEntity) list.getAdapter().getItem(i)).getCityName().equals(name))
				list.performItemClick(null, i, i);
		assertTrue(select.isFinishing());
		shadowOf(register).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		return select;
	}

	/** The phone tab's register button (the title bar holds a hidden button of the same id). */
	private static void clickPhoneRegister(RegisterActivity a) {
		// The search is scoped to the pager so that the visible button is clicked and not the one
		// of the same id in the title bar.
		a.findViewById(R.id.id_register_viewpager).findViewById(R.id.id_btn_phone_register_sure).performClick();
	}

	private static RegisterActivity fillPhoneForm(String phone, String password) {
		RegisterActivity a = start(RegisterActivity.class);
		chooseCity(a, R.id.tv_phone_select_city, "合肥");
		type(a, R.id.et_phone_number, phone);
		type(a, R.id.et_phone_password, password);
		type(a, R.id.et_phone_check_password, password);
		return a;
	}

	private static RegisterActivity fillNameForm(String account, String email) {
		RegisterActivity a = start(RegisterActivity.class);
		click(a, R.id.bt_username_register);
		chooseCity(a, R.id.tv_name_select_city, "北京");
		type(a, R.id.et_register_username, account);
		type(a, R.id.et_email, email);
		return a;
	}

	@Test
	public void logIn() {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.et_load_username, "hefei_hr");
		type(a, R.id.et_load_password, "123456");
		click(a, R.id.bt_load_load);
		started(a, MainActivity.class);
		// A 32-character sid shows that login stored a session; the other settings come from the
		// server's seed company.
		assertEquals(32, prefs().getString("sid", "").length());
		assertEquals("合肥", prefs().getString("city_name", null));
		assertEquals("13800000000", prefs().getString("mobile", null));
		assertEquals("read", prefs().getString("is_read_publich_tip", null));

		LoginActivity again = start(LoginActivity.class);
		// A new login screen shows the last saved user name.
		assertEquals("hefei_hr", text(again, R.id.et_load_username));
		click(again, R.id.id_tv_lostpwd);
		started(again, ForgetPwdActivity.class);
		click(again, R.id.id_rl_title_one_right);
		started(again, RegisterActivity.class);
	}

	@Test
	public void signUpByPhone() {
		RegisterActivity a = fillPhoneForm("13912345678", "pass01");
		// two quick taps, both answered: the button waits 60 seconds, not half of them twice
		int toasts = ShadowToast.shownToastCount();
		click(a, R.id.btn_send_check_code);
		click(a, R.id.btn_send_check_code);
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		expectToast("验证码已发送，请注意查收");
		TextView send = (TextView) a.findViewById(R.id.btn_send_check_code);
		assertFalse(send.isEnabled());
		// 40 s and then 21 s add up to 61 s: the button stays disabled after 40 s and is enabled
		// again only once the whole 60 s have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		assertFalse(send.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertTrue(send.isEnabled());
		// The code is read from what the server last sent to this phone.
		type(a, R.id.et_phone_checkcode, server.lastCode("13912345678"));
		clickPhoneRegister(a);
		started(a, IdentifyActivity.class);
		assertTrue(a.isFinishing());
		assertEquals("13912345678", prefs().getString("loginname", null));
		// The city code saved is the one for the city picked in fillPhoneForm.
		assertEquals("340100", prefs().getString("city_code", null));
		assertFalse(prefs().getString("sid", "").isEmpty());
		assertTrue(server.canLogin("13912345678", "pass01"));
	}

	@Test
	public void signUpByUserName() {
		RegisterActivity a = fillNameForm("wuhu_shop", "hr@wuhu");
		click(a, R.id.btn_send_email_code);
		// The malformed address is refused before any request, so the server never sends a code.
		expectToast("邮箱输入有误!");
		assertNull(server.lastCode("hr@wuhu"));

		type(a, R.id.et_email, "shop@wuhu.cn");
		click(a, R.id.btn_send_email_code);
		expectToast("验证码已发送到您的邮箱，请查收");
		type(a, R.id.et_username_check_emailcode, server.lastCode("shop@wuhu.cn"));
		type(a, R.id.et_username_password, "pass02");
		type(a, R.id.et_username_check_password, "pass02");
		click(a, R.id.btn_name_register_sure);
		started(a, IdentifyActivity.class);
		assertEquals("wuhu_shop", prefs().getString("loginname", null));
		assertEquals("北京", prefs().getString("city_name", null));
		assertTrue(server.canLogin("wuhu_shop", "pass02"));
	}

	@Test
	public void chooseCitySortedByInitials() {
		RegisterActivity a = start(RegisterActivity.class);
		SelectCityActivity select = chooseCity(a, R.id.tv_phone_select_city, "杭州");
		ListView list = (ListView) select.findViewById(R.id.list_view);
		// The list holds 32 cities, and each city's initials are never ordered after those of the
		// next city.
		assertEquals(32, list.getAdapter().getCount());
		for (int i = 1; i < list.getAdapter().getCount(); i++)
			assertTrue(((CityEntity) list.getAdapter().getItem(i - 1)).getCityInitials()
					.compareTo(((CityEntity) list.getAdapter().getItem(i)).getCityInitials()) <= 0);
		assertEquals("330100", shadowOf(select).getResultIntent().getStringExtra(SelectCityActivity.CITY_CODE_KEY));
		assertEquals("杭州", text(a, R.id.tv_phone_select_city));
	}

	@Test
	public void resetForgottenPassword() {
		ForgetPwdActivity a = start(ForgetPwdActivity.class);
		type(a, R.id.et_pop_forgetpwd_setup1_input, "13800000000");
		click(a, R.id.tv_pop_forgetpwd_setup1_next);
		expectToast("验证码已发送，请查收");
		RefillPwdActivity refill = next(a, RefillPwdActivity.class);
		// The account shown on the second step hides the middle four digits of the phone number.
		assertEquals("138****0000", text(refill, R.id.tv_pop_forgetpwd_setup2_account));
		type(refill, R.id.et_pop_forgetpwd_setup2_pwd, "newpass");
		type(refill, R.id.et_pop_forgetpwd_setup2_sure, "newpass");
		type(refill, R.id.et_pop_forgetpwd_setup2_check, server.lastCode("13800000000"));
		click(refill, R.id.tv_pop_forgetpwd_setup2_sure);
		expectToast("密码修改成功，请重新登录");
		assertTrue(server.canLogin("hefei_hr", "newpass"));
		assertFalse(server.canLogin("hefei_hr", "123456"));

		// a new code after the wait, asked for twice before the first reply: one countdown runs
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新发送验证码", text(refill, R.id.tv_pop_forgetpwd_setup2_resend));
		int toasts = ShadowToast.shownToastCount();
		click(refill, R.id.tv_pop_forgetpwd_setup2_resend);
		click(refill, R.id.tv_pop_forgetpwd_setup2_resend);
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		// Two taps before the first reply still show one countdown at 59 s, and a further 60 s
		// bring the label back.
		assertEquals("59秒后重试", text(refill, R.id.tv_pop_forgetpwd_setup2_resend));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新发送验证码", text(refill, R.id.tv_pop_forgetpwd_setup2_resend));
	}

	@Test
	public void loggedOutPageOpensLoginRegisterAndSuggestion() {
		ExitActivity a = start(ExitActivity.class);
		click(a, R.id.tv_exit_login);
		started(a, LoginActivity.class);
		click(a, R.id.tv_exit_register);
		started(a, RegisterActivity.class);
		click(a, R.id.rl_exit_suggestion);
		SuggestActivity suggest = next(a, SuggestActivity.class); // no session: the feedback is kept without a company
		type(suggest, R.id.et_suggestion_content, "希望增加批量录取");
		click(suggest, R.id.tv_suggest_submit);
		expectToast("提交成功，感谢您的反馈");
		// Feedback sent without a session is stored with no member_id field.
		assertFalse(server.record("feedback", "fb_content", "希望增加批量录取").has("member_id"));
	}

	@Test
	public void expiredSessionClearsSidAndOpensLogin() {
		// A well-formed sid that the server does not know.
		prefs().edit().putString("sid", "0123456789abcdef0123456789abcdef").commit();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), IdentifyActivity.class).putExtra("is_register", false);
		IdentifyActivity a = Robolectric.buildActivity(IdentifyActivity.class, i).setup().get();
		// IdentifyActivity with is_register false checks the session. When the server refuses it,
		// the screen shows the toast, opens login, finishes and saves an empty sid.
		expectToast("请先登录");
		started(a, LoginActivity.class);
		assertTrue(a.isFinishing());
		assertEquals("", prefs().getString("sid", null));
	}

	@Test
	public void clearIconEmptiesTheField() {
		LoginActivity a = start(LoginActivity.class);
		EditText name = (EditText) a.findViewById(R.id.et_load_username);
		// Focus must come first, because the icon shows only while the field has focus and holds
		// text.
		name.requestFocus();
		type(a, R.id.et_load_username, "hefei_hr");
		// One pixel left of the right padding lies inside the icon strip that ClearEditText tests
		// on ACTION_UP.
		float x = name.getWidth() - name.getPaddingRight() - 1, y = name.getHeight() / 2f;
		touch(name, MotionEvent.ACTION_DOWN, x, y);
		touch(name, MotionEvent.ACTION_UP, x, y);
		assertEquals("", name.getText().toString());
	}

	// ---- the rules the jobs rest on

	@Test
	public void wrongOrEmptyPasswordIsRefused() {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.et_load_username, "hefei_hr");
		click(a, R.id.bt_load_load);
		expectToast("用户名或密码不能为空");
		type(a, R.id.et_load_password, "654321");
		click(a, R.id.bt_load_load);
		expectToast("用户名或密码错误");
		assertNull(shadowOf(a).getNextStartedActivity());
		// A null sid shows that no session was ever written.
		assertNull(prefs().getString("sid", null));
	}

	@Test
	public void wrongCodeIsRefused() {
		RegisterActivity a = fillPhoneForm("13912345678", "pass01");
		click(a, R.id.btn_send_check_code);
		expectToast("验证码已发送，请注意查收");
		// A code that cannot match the one sent: 000001 if the sent code is 000000, else 000000.
		String wrong = server.lastCode("13912345678").equals("000000") ? "000001" : "000000";
		type(a, R.id.et_phone_checkcode, wrong);
		clickPhoneRegister(a);
		expectToast("验证码错误");
		assertFalse(server.canLogin("13912345678", "pass01"));
	}

	@Test
	public void takenPhoneOrUserNameIsRefused() {
		RegisterActivity a = fillPhoneForm("13800000000", "pass01");
		click(a, R.id.btn_send_check_code);
		expectToast("该手机号已被注册");
		// A taken phone or user name gets no code.
		assertNull(server.lastCode("13800000000"));

		RegisterActivity b = fillNameForm("hefei_hr", "other@example.com");
		click(b, R.id.btn_send_email_code);
		expectToast("该用户名已被注册");
		assertNull(server.lastCode("other@example.com"));
	}
}
