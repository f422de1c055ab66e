/*
 * Second reset step: shows the account from the intent, takes a new password, its confirmation and
 * a check code, and posts them with the account to refill_password. A countdown driven by handler
 * keeps the resend button disabled. At zero the button becomes clickable, and a tap posts the
 * account to forget_password again, which restarts the countdown on success. The account extra
 * must be set through actionStart, since the header text and both requests use it.
 */
package com.cydavio.company;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavio.company.config.StatusConfig;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.LoginActivity;
import com.cydavio.company.ui.base.BaseActivity;
import com.cydavio.company.ui.manager.TitleManager;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class RefillPwdActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_pop_forgetpwd_setup2_account;
	private EditText et_pop_forgetpwd_setup2_pwd;
	private EditText et_pop_forgetpwd_setup2_sure;
	private EditText et_pop_forgetpwd_setup2_check;
	private TextView tv_pop_forgetpwd_setup2_resend;
	private TextView tv_pop_forgetpwd_setup2_sure;
	/**
	 * Sent as forpwd_str on resend and as check_str on submit.
	 */
	public String account;// 找回密码框中的账号
	private String newPwd;
	private String surePwd;
	private String forgetCheckCode;
	/**
	 * Seconds left before resending; showResend decrements before displaying, so a start of 60
	 * first shows 59.
	 */
	private int resendTime = 60;
	/** Runs the countdown's ticks, so that a new countdown or leaving the screen can drop them. */
	private Handler handler = new Handler();

	public static void actionStart(Context context, String account) {
		Intent intent = new Intent(context, RefillPwdActivity.class);
		intent.putExtra("account", account);
		context.startActivity(intent);
	}
	
	// =========Activity生命周期====================
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		account = getIntent().getStringExtra("account");
		setContentView(R.layout.activity_refill_pwd);
		initView();
	}
	
	// =========监听事件===========================

	private void initView() {
		tv_pop_forgetpwd_setup2_account = (TextView) findViewById(R.id.tv_pop_forgetpwd_setup2_account);
		tv_pop_forgetpwd_setup2_account.setText(Tools.replace(account));
		et_pop_forgetpwd_setup2_pwd = (EditText) findViewById(R.id.et_pop_forgetpwd_setup2_pwd);
		et_pop_forgetpwd_setup2_sure = (EditText) findViewById(R.id.et_pop_forgetpwd_setup2_sure);
		et_pop_forgetpwd_setup2_check = (EditText) findViewById(R.id.et_pop_forgetpwd_setup2_check);
		tv_pop_forgetpwd_setup2_resend = (TextView) findViewById(R.id.tv_pop_forgetpwd_setup2_resend);
		tv_pop_forgetpwd_setup2_sure = (TextView) findViewById(R.id.tv_pop_forgetpwd_setup2_sure);
		tv_pop_forgetpwd_setup2_resend.setOnClickListener(this);
		tv_pop_forgetpwd_setup2_sure.setOnClickListener(this);

		// BaseActivity supplies no title manager here, so one is built locally; its login action
		// opens LoginActivity without closing this screen.
		TitleManager titleManager = new TitleManager(RefillPwdActivity.this);
		titleManager.showOneTitle().setTitleText("修改密码").setOneRight("登录")
				.setOneRightListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoginActivity.actionStart(RefillPwdActivity.this);
					}
				});

		// Starts the countdown at once, so the resend button begins disabled for the code the
		// previous step requested.
		showResend();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pop_forgetpwd_setup2_resend:
			postForgetPwd();
			break;
		case R.id.tv_pop_forgetpwd_setup2_sure:
			checkSetup2Content();
			break;
		default:
			break;
		}
	}
	
	// =============业务功能=======================

	/**
	 * 校验重设密码页面内容
	 */
	private void checkSetup2Content() {
		newPwd = et_pop_forgetpwd_setup2_pwd.getText().toString();
		surePwd = et_pop_forgetpwd_setup2_sure.getText().toString();
		forgetCheckCode = et_pop_forgetpwd_setup2_check.getText().toString();

		// Checks stop at the first failure, so only one toast shows; the two passwords are
		// compared only once all three fields are filled.
		if (TextUtils.isEmpty(newPwd)) {
			Tools.showToast(this, "输入新密码为空");
		} else if (TextUtils.isEmpty(surePwd)) {
			Tools.showToast(this, "输入的确认密码为空");
		} else if (TextUtils.isEmpty(forgetCheckCode)) {
			Tools.showToast(this, "输入的验证码为空");
		} else if (!newPwd.equals(surePwd)) {
			Tools.showToast(this, "两次输入密码不一致");
		} else {
			postFillPwd();
		}
	}

//==========================接口========================================
	
	/**
	 * 忘记密码
	 */
	private void postForgetPwd() {
		AjaxParams params = new AjaxParams();
		params.put("forpwd_str", account);
		postJSON(UrlUtil.init("/company_login/forget_password"), new Network.NetworkJsonCallback() {
			@Override
			public void jsonLoaded(JSONObject json, int status) {
				if(status == StatusConfig.success) {
					Tools.showToast(RefillPwdActivity.this, Tools.getJStr(json, "info"));
					// Restarts the countdown only when the server confirms a new code was sent,
					// in place of a countdown that still runs.
					handler.removeCallbacksAndMessages(null);
					// The reset is required: after a finished countdown resendTime is 0, and
					// showResend's decrement would give -1 and never reach the zero case again.
					resendTime = 60;
					showResend();
				}else {
					Tools.showToast(RefillPwdActivity.this, "发送验证码失败");
				}
			}
		}, null, params);
	}
	
	/**
	 * 重设密码
	 */
	private void postFillPwd() {
		AjaxParams params = new AjaxParams();
		params.put("password", newPwd);
		params.put("re_password", surePwd);
		params.put("check_code", forgetCheckCode);
		params.put("check_str", account);
		// Both outcomes only show the server's info message and the screen stays open; the login
		// action in the title leads on.
		postJSON(UrlUtil.init("/company_login/refill_password"), new Network.NetworkJsonCallback() {
			@Override
			public void jsonLoaded(JSONObject json, int status) {
				if(status == StatusConfig.success) {
					Tools.showToast(RefillPwdActivity.this, Tools.getJStr(json, "info"));
				}else {
					Tools.showToast(RefillPwdActivity.this, Tools.getJStr(json, "info"));
				}
			}
		}, null, params);
	}

	/**
	 * 显示重新发送
	 */
	public void showResend() {
		// Each call decrements, then either enables the button at exactly zero or shows the
		// seconds left and schedules itself one second later. From 60 it shows 59, 58 … 1, and the
		// 60th call enables the button.
		resendTime--;
		if (resendTime == 0) {
			tv_pop_forgetpwd_setup2_resend.setBackgroundResource(R.drawable.blue_button_bg_click);
			tv_pop_forgetpwd_setup2_resend.setTextColor(Color.WHITE);
			tv_pop_forgetpwd_setup2_resend.setText("重新发送验证码");
			tv_pop_forgetpwd_setup2_resend.setClickable(true);
			tv_pop_forgetpwd_setup2_resend.setFocusable(true);
		} else {
			tv_pop_forgetpwd_setup2_resend.setBackgroundResource(R.drawable.resend_check_code_bg);
			tv_pop_forgetpwd_setup2_resend.setTextColor(Color.parseColor("#1082F5"));
			tv_pop_forgetpwd_setup2_resend.setText(resendTime + "秒后重试");
			// Blocking clicks during the countdown keeps a tap from reaching onClick and sending
			// another request.
			tv_pop_forgetpwd_setup2_resend.setClickable(false);

			handler.postDelayed(new Runnable() {
				public void run() {
					showResend();
				}
			}, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticks so showResend does not run against this screen's views after it is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
