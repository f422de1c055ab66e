/*
 * Runs the mobile-number registration tab. It checks a city, a mobile number, an SMS code, a
 * password with confirmation and an optional invitation code locally, then posts them to the same
 * register endpoint as the account-name tab. Views and listeners are set up once in onCreateView
 * from the inflated layout. receiveSmsCode asks the server to text a code; on success, the handler
 * and runnable run a 60-second countdown on the send button. surePhoneRegister submits the form. A
 * reply with a session id is saved to the "empcogfig" preferences, registers for push and opens
 * IdentifyActivity; other successful replies open the login screen.
 */
package com.cydavio.company.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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

public class FragmenRegisterPhone extends RegisterFragment {
	private EditText et_phone_number, et_phone_password,
			et_phone_check_password, et_phone_invitation_code,
			et_phone_checkcode;
	private Button btn_phone_register_sure, btn__send_check_code;
	private TextView tv_phone_register_select_city;
	private String cityCode;
	private String cityName;
	private RegisterActivity parentActivity;

	// 短信验证码
	private int secondsLeft = 0;
	/**
	 * Copied into secondsLeft after each successful send, so it sets the length of the wait before
	 * the next send.
	 */
	private int resendWaitSeconds = 60;
	/**
	 * Created when the field is set up, so it is bound to the looper of the thread that builds the
	 * fragment. The button updates in runnable depend on that being the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Each tick decrements first. Starting from 60, the label shows 59 down to 1, one step per
	 * second; on the sixtieth tick the count reaches 0, so the button is re-enabled with its label
	 * and blue background restored, and the runnable is not posted again.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			secondsLeft--;
			// The <= test also ends the countdown if secondsLeft starts at 0 or below.
			if (secondsLeft <= 0) {
				btn__send_check_code.setEnabled(true);
				btn__send_check_code.setText("获取验证码");
				btn__send_check_code.setBackgroundResource(R.color.bule);
			} else {
				btn__send_check_code.setEnabled(false);
				btn__send_check_code.setText(secondsLeft + "秒后可重发");
				btn__send_check_code.setBackgroundResource(R.color.gray_79);
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast throws ClassCastException unless a RegisterActivity hosts the fragment.
		parentActivity = (RegisterActivity) getActivity();
		View view = inflater.inflate(R.layout.tab_phone_register, container,
				false);
		tv_phone_register_select_city = (TextView) view
				.findViewById(R.id.tv_phone_select_city);
		et_phone_number = (EditText) view.findViewById(R.id.et_phone_number);
		et_phone_checkcode = (EditText) view.findViewById(R.id.et_phone_checkcode);
		
		et_phone_password = (EditText) view.findViewById(R.id.et_phone_password);
		et_phone_check_password = (EditText) view.findViewById(R.id.et_phone_check_password);
		et_phone_invitation_code = (EditText) view.findViewById(R.id.et_phone_invitation_code);
		btn_phone_register_sure = (Button) view.findViewById(
				R.id.id_btn_phone_register_sure);
		btn__send_check_code = (Button) view.findViewById(R.id.btn_send_check_code);
		
		// Called only after every view has been found, because each listener is attached to one of
		// them.
		setListener();
		
		return view;
	}

	private void setListener() {

		tv_phone_register_select_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// PHONE_SELECT_CITY_BACK is the request code inherited from RegisterFragment. The
				// current code and name go along, and both are null before the first pick.
				SelectCityActivity.startActivityForResult(parentActivity,PHONE_SELECT_CITY_BACK,  cityCode,cityName);
			}
		});

		

		btn__send_check_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				receiveSmsCode();
			}
		});

		btn_phone_register_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				surePhoneRegister();				
			}
		});

	}

	/**
	 * The checks run in a fixed order (city, mobile, SMS code, password, confirmation), and only
	 * the first failure is shown. The SMS code is only checked for being non-empty; matching it is
	 * left to the server.
	 */
	protected void surePhoneRegister() {
		String mobile = getViewContent(et_phone_number);
		String company_password = getViewContent(et_phone_password);
		String check_company_password = getViewContent(et_phone_check_password);
		String checkcode = getViewContent(et_phone_checkcode);
		
		String invitation_code=getViewContent(et_phone_invitation_code);

		if (Tools.isNull(cityCode)) {
			Tools.showToast(parentActivity, "请选择您注册的城市！");
			return;
		} else if (Tools.isNull(mobile)) {
			Tools.showToast(parentActivity, "请输入您的手机号码！");
			return;
		} else if (Tools.isNull(checkcode)) {
			Tools.showToast(parentActivity, "请输入手机验证码！");
			return;
		} else if (Tools.isNull(company_password)) {
			Tools.showToast(parentActivity, "请输入登录密码！");
			return;
		} else if (!company_password.equals(check_company_password)) {
			Tools.showToast(parentActivity, "两次密码输入不一致!");
			return;
		}

		// Unlike the account-name tab, this request sends mobile and checkcode and no email, and
		// city_code goes as the stored string after the null check.
		AjaxParams params = new AjaxParams();
		params.put("city_code", cityCode);
		params.put("mobile", mobile); 
		params.put("company_password", company_password);
		params.put("check_company_password", check_company_password);
		params.put("checkcode", checkcode);
		// The invitation code is optional and is sent as fromuid even when it is empty.
		params.put("fromuid", invitation_code);
		parentActivity.postJSON(UrlUtil.init("/company_login/register"),
				new Network.NetworkJsonCallback() {

					@Override
					public void jsonLoaded(JSONObject jsonObject, int code) {
						String info = Tools.getJStr(jsonObject, "info");
						if (code == StatusConfig.success) {
							JSONObject jsonData = Tools.getJJson(jsonObject,
									"data");
							// A successful reply is only treated as a finished sign-in when it
							// carries a data object with a non-empty sid.
							if (!Tools.isNull(jsonData)) {
								String sid = Tools.getJStr(jsonData,
										"sid");
								if (!Tools.isNull(sid)) {
									SharedPreferences sp = parentActivity
											.getSharedPreferences(
													"empcogfig",
													parentActivity.MODE_PRIVATE);
									SharedPreferences.Editor ed = sp.edit();
									ed.putString("sid", sid);
									// loginname is the mobile number as typed, while the city
									// fields come from the reply.
									ed.putString("loginname",mobile);
									ed.putString("city_name",
											Tools.getJStr(jsonData,
													"city_name"));
									ed.putString("city_code",
											Tools.getJStr(jsonData,
													"city_code"));
									// commit writes synchronously, so the session is stored before
									// push registration and the screen change.
									ed.commit();
									XGPushConfig.enableDebug(parentActivity, false);
									// The push account is "company" followed by member_id; for
									// example, member_id 7 gives "company7".
									XGPushManager.registerPush(parentActivity.getApplicationContext(),
											"company"+Tools.getJStr(jsonData, "member_id"));
									Tools.showToast(parentActivity, "注册成功，发布信息您需要先验证营业执照！");
									IdentifyActivity.actionStart(parentActivity, true);
									parentActivity.finish();
									 return;
								}
							}
								// Reached on success without data or without a sid. The info is
								// shown and the login screen opened, while this activity stays
								// open.
								Tools.showToast(parentActivity, info);
								LoginActivity.actionStart(parentActivity);
							
						} else {
							parentActivity.showError(info);
						}

					}
				}, null, params);

	}

	// 接收验证码
	protected void receiveSmsCode() {
		// Only emptiness is checked here; the number's format is left to the server.
		String mobile = et_phone_number.getText().toString().trim();
		if (Tools.isNull(mobile)) {
			Tools.showToast(parentActivity, "请输入您的手机号码号！");
			return;
		} else {
			AjaxParams params = new AjaxParams();
			params.put("mobile", mobile);
			parentActivity.postJSON(UrlUtil.init("/company_login/send_code"),
					new Network.NetworkJsonCallback() {
						@Override
						public void jsonLoaded(JSONObject jsonObject, int code) {
							String info = Tools.getJStr(jsonObject, "info");
							// Only a successful send starts the countdown. On failure the button
							// stays enabled, so the user can retry right away.
							if (code == StatusConfig.success) {
								Tools.showToast(parentActivity, info);
								// 设置倒计时
								secondsLeft = resendWaitSeconds;
								// The button is disabled at once, and a countdown already
								// running is replaced; the first tick comes a second later.
								btn__send_check_code.setEnabled(false);
								handler.removeCallbacks(runnable);
								handler.postDelayed(runnable, 1000);
							} else {
								parentActivity.showError(info);
							}
						}
					}, null, params);

		}
	}

	@Override
	public void selectCity(String cityCode, String cityName) {

		// Stores the picked code and name for the submit and the next picker launch, and shows the
		// name on the city label.
		this.cityCode = cityCode;
		this.cityName = cityName;
		tv_phone_register_select_city.setText(cityName);
	}

	private String getViewContent(EditText view) {
		// Trimming means whitespace-only input reaches the checks as an empty string.
		String content = view.getText().toString().trim();
		return content;
	}
}
