/*
 * Runs the account-name registration tab. It collects a city, an account, an email, an emailed
 * code, a password with its confirmation and an optional invitation code, checks them locally and
 * posts them to the register endpoint. Views are looked up through the host RegisterActivity in
 * onStart, and the listeners are attached right after, so the tab's layout must already be in the
 * activity's view tree by then. sendCodeToEmail asks for the email code, selectCity receives the
 * picked city, and sureNameRegister submits the form. A reply with a session id is saved to the
 * "empcogfig" preferences, registers for push and opens IdentifyActivity; other successful replies
 * open the login screen.
 */
package com.cydavio.company.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavio.company.R;
import com.cydavio.company.config.StatusConfig;
import com.cydavio.company.fragment.base.RegisterFragment;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.IdentifyActivity;
import com.cydavio.company.ui.LoginActivity;
import com.cydavio.company.ui.RegisterActivity;
import com.cydavio.company.ui.SelectCityActivity;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class FragmenRegisterName extends RegisterFragment {
	private EditText et_register_username, et_username_password,
			et_username_check_password,et_email,et_username_check_emailcode,et_name_invitation_code;
	private Button btn_name_register_sure,btn_send_email_code;
	/**
	 * The host, cast in onCreateView. It supplies findViewById, postJSON and showError, so this
	 * fragment works only inside a RegisterActivity.
	 */
	private RegisterActivity parentActivity;
	private TextView tv_name_select_city;
	/**
	 * Set only by selectCity. It stays null until a city is picked, which blocks registration, and
	 * it is handed to the city picker on each launch.
	 */
	private String cityCode;
	private String cityName;
	private static final String KEY_CONTENT = "FragmenRegisterName:Content";
	/**
	 * Carried across state saves under KEY_CONTENT: restored in onCreate and written back in
	 * onSaveInstanceState.
	 */
	private Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only a state saved under KEY_CONTENT; on a fresh start bundle stays null.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			bundle = savedInstanceState.getBundle(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast throws ClassCastException if another activity hosts this fragment.
		parentActivity = (RegisterActivity) getActivity();
		View view = inflater.inflate(R.layout.tab_name_register, container,
				false);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// init must run before setListener, because the listeners go onto the views that init
		// looks up. Both run on every start, and setOnClickListener replaces the earlier listener
		// rather than adding a second one.
		init();
		setListener();
	}

	private void setListener() {
		tv_name_select_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// NAME_SELECT_CITY_BACK is the request code inherited from RegisterFragment. The
				// picker is started from parentActivity with the current code and name, which may
				// be null before the first pick.
				SelectCityActivity.startActivityForResult(parentActivity,
						NAME_SELECT_CITY_BACK, cityCode, cityName);
			}
		});
		
		btn_send_email_code.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				sendCodeToEmail();
			}
		}) ;
		
		btn_name_register_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				sureNameRegister();
			}
		});
	}
	
	protected void sendCodeToEmail() {//发送邮箱验证码
		
		String email = getViewContent(et_email);
		String account = getViewContent(et_register_username);
		
		
	 // Both fields are trimmed, and an empty account or email stops here before the email format
	 // is checked.
	 if (Tools.isNull(email) || Tools.isNull(account) ) {
			Tools.showToast(parentActivity, "邮箱或账号不能为空!");
			return;
		} else if (!Tools.checkEmail(email)) {
			Tools.showToast(parentActivity, "邮箱输入有误!");
			return;
		}else{
			AjaxParams params = new AjaxParams();
			params.put("email",email);
			params.put("account",account);
			
			Tools.showLog(email+"========="+account);
			
			// The server's info text is shown either way: as a toast when the code is sent,
			// through showError otherwise.
			parentActivity.postJSON(UrlUtil.init("/company_login/get_emailcode"),
					new Network.NetworkJsonCallback() {

						@Override
						public void jsonLoaded(JSONObject jsonObject, int code) {
							String info = Tools.getJStr(jsonObject, "info");
							if (code == StatusConfig.success) {
								Tools.showToast(parentActivity, info);
								
							} else {
								parentActivity.showError(info);
							}
						}
					}, null, params);
			
			
			
		}

	}

	private void init() {
		tv_name_select_city = (TextView) parentActivity
				.findViewById(R.id.tv_name_select_city);
		et_register_username = (EditText) parentActivity
				.findViewById(R.id.et_register_username);
		
		et_email = (EditText)parentActivity.findViewById(R.id.et_email);
		
		et_username_password = (EditText) parentActivity
				.findViewById(R.id.et_username_password);
		et_username_check_password = (EditText) parentActivity
				.findViewById(R.id.et_username_check_password);
		et_username_check_emailcode = (EditText) parentActivity.findViewById(R.id.et_username_check_emailcode);
		
		et_name_invitation_code = (EditText) parentActivity
				.findViewById(R.id.et_name_invitation_code);
		btn_name_register_sure = (Button) parentActivity
				.findViewById(R.id.btn_name_register_sure);
		btn_send_email_code=(Button)parentActivity.findViewById(R.id.btn_send_email_code);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes back whatever bundle was restored, which may be null.
		outState.putBundle(KEY_CONTENT, bundle);

	}

	@Override
	public void selectCity(String cityCode, String cityName) {
		this.cityCode = cityCode;
		this.cityName = cityName;
		tv_name_select_city.setText(cityName);
	}

	private String getViewContent(EditText view) {
		// Trimming turns "  abc " into "abc", and whitespace-only input reaches the checks as an
		// empty string.
		String content = view.getText().toString().trim();
		return content;
	}

	/**
	 * The checks run in a fixed order (city, account, email, email code, password, confirmation),
	 * and only the first failure is shown. The invitation code is never checked.
	 */
	protected void sureNameRegister() {
		String account = getViewContent(et_register_username);
		String company_password = getViewContent(et_username_password);
		String check_company_password = getViewContent(et_username_check_password);
		
		String email = getViewContent(et_email);
		String email_code = getViewContent(et_username_check_emailcode);
		
		// String.valueOf turns a null cityCode into the text "null". This local feeds only the log
		// line; the request reads cityCode again after the null check.
		String city_code = String.valueOf(cityCode);
		String invitation_code=getViewContent(et_name_invitation_code);
		
		if (Tools.isNull(cityCode)) {
			Tools.showToast(parentActivity, "请选择您注册的城市！");
			return;
		} else if (Tools.isNull(account)) {
			Tools.showToast(parentActivity, "请输入用户名！");
			return;
		}else if (Tools.isNull(email)) {
			Tools.showToast(parentActivity, "请输入邮箱！");
			return;
		}else if (Tools.isNull(email_code)) {
			Tools.showToast(parentActivity, "请输入邮箱验证码！");
			return;
		} else if (Tools.isNull(company_password)) {
			Tools.showToast(parentActivity, "请输入密码！");
			return;
		} else if (!company_password.equals(check_company_password)) {
			Tools.showToast(parentActivity, "两次密码输入不一致!");
			return;
		}else {
			AjaxParams params = new AjaxParams();
			params.put("account", account);
			params.put("company_password", company_password);
			params.put("check_company_password", check_company_password);
			params.put("email", email);
			params.put("email_code", email_code);
			params.put("city_code", String.valueOf(cityCode));
			// The invitation code is optional and is sent as fromuid even when it is empty.
			params.put("fromuid", invitation_code);
			
			Tools.showLog(account+"========="+city_code);
			
			parentActivity.postJSON(UrlUtil.init("/company_login/register"),
					new Network.NetworkJsonCallback() {

						@Override
						public void jsonLoaded(JSONObject jsonObject, int code) {
							String info = Tools.getJStr(jsonObject, "info");
							if (code == StatusConfig.success) {
								JSONObject jsonData = Tools.getJJson(
										jsonObject, "data");
								// A successful reply is only treated as a finished sign-in when it
								// carries a data object with a non-empty sid.
								if (!Tools.isNull(jsonData)) {
									String sid = Tools.getJStr(jsonData,
											"sid");
									if (!Tools.isNull(sid)) {
										// loginname is the account as typed, while city_name and
										// city_code are taken from the reply rather than from the
										// local choice.
										SharedPreferences sp = parentActivity
												.getSharedPreferences(
														"empcogfig",
														parentActivity.MODE_PRIVATE);
										SharedPreferences.Editor ed = sp
												.edit();// 创建编辑器对象
										ed.putString("sid", sid);
										ed.putString("loginname", account);
										ed.putString(
												"city_name",
												Tools.getJStr(jsonData,
														"city_name"));
										ed.putString(
												"city_code",
												Tools.getJStr(jsonData,
														"city_code"));
										// commit writes synchronously, so the preferences are
										// stored before push registration and the screen change.
										ed.commit();
										XGPushConfig.enableDebug(parentActivity, false);
										// The push account is "company" followed by the reply's
										// member_id; for example, member_id 42 gives "company42".
										XGPushManager
												.registerPush(
														parentActivity.getApplicationContext(),
														"company"
																+ Tools.getJStr(
																		jsonData,
																		"member_id"));

										Tools.showToast(parentActivity, "注册成功，发布信息您需要先验证营业执照！");

										IdentifyActivity.actionStart(parentActivity, true);
										parentActivity.finish();
										// The return skips the login fallback below once the
										// session is stored and this screen has finished.
										return;
									}
								}
								// Reached on success without data or without a sid. The server's
								// info is shown and the login screen opened, while this activity
								// stays open.
								Tools.showToast(parentActivity, info);
								LoginActivity.actionStart(parentActivity);
							} else {
								parentActivity.showError(info);
							}

						}

					}, null, params);
		}

	}
}
