/*
 * Collects a phone number or email, posts it as forpwd_str to the forget_password endpoint, and on
 * a success status opens RefillPwdActivity with the same string. The click handler stores the
 * field's text in forgetAccount before the request, so the callback passes on exactly the value
 * that was sent.
 */
package com.cydavio.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavio.company.config.StatusConfig;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.base.TwoBaseActivity;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ForgetPwdActivity extends TwoBaseActivity implements View.OnClickListener {

	private EditText et_pop_forgetpwd_setup1_input;
	private TextView tv_pop_forgetpwd_setup1_next;
	private String forgetAccount;// 输入的手机号或者邮箱

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, ForgetPwdActivity.class);
		context.startActivity(intent);
	}
	
	// ==============Activity生命周期======================
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// titleManager comes from TwoBaseActivity and is used only after super.onCreate has run.
		titleManager.setTitleText("找回密码");
		setContent(R.layout.activity_forget_pwd);
		initView();
	}
	
	// ==============监听事件================================

	private void initView() {
		et_pop_forgetpwd_setup1_input = (EditText) findViewById(R.id.et_pop_forgetpwd_setup1_input);
		tv_pop_forgetpwd_setup1_next = (TextView) findViewById(R.id.tv_pop_forgetpwd_setup1_next);
		tv_pop_forgetpwd_setup1_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pop_forgetpwd_setup1_next:
			forgetAccount = et_pop_forgetpwd_setup1_input.getText().toString();
			// Only empty text is rejected here; any non-empty text goes to the server unchecked.
			if (TextUtils.isEmpty(forgetAccount)) {
				Tools.showToast(this, "输入的手机号或者邮箱为空");
			} else {
				postForgetPwd();
			}
			break;
		default:
			break;
		}
	}

	// ================业务功能==========================
	
	/**
	 * 忘记密码
	 */
	private void postForgetPwd() {
		AjaxParams params = new AjaxParams();
		params.put("forpwd_str", forgetAccount);
		// On success the server's info message is shown and the next step opens; on any other
		// status only the message is shown, so the user can edit the field and retry.
		postJSON(UrlUtil.init("/company_login/forget_password"), new Network.NetworkJsonCallback() {
			@Override
			public void jsonLoaded(JSONObject json, int status) {
				if(status == StatusConfig.success) {
					Tools.showToast(ForgetPwdActivity.this, Tools.getJStr(json, "info"));
					// finish() only marks this screen to close, so the startActivity after it
					// still works and back navigation skips this step.
					ForgetPwdActivity.this.finish();
					RefillPwdActivity.actionStart(ForgetPwdActivity.this, forgetAccount);
				}else {
					Tools.showToast(ForgetPwdActivity.this, Tools.getJStr(json, "info"));
				}
			}
		}, null, params);
	}
}
