/*
 * Feedback form. The user enters a suggestion and a contact, and the submit button posts both as
 * form fields to the suggest_add endpoint. The server's info text is always shown as a toast. The
 * screen closes only on a success status, so a failed send keeps the typed input.
 */
package com.cydavio.company.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavio.company.R;
import com.cydavio.company.config.StatusConfig;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.base.TwoBaseActivity;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class SuggestActivity extends TwoBaseActivity implements View.OnClickListener {
	private EditText et_suggestion_content;
	private EditText et_suggestion_contact;
	private TextView tv_suggest_submit;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, SuggestActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_suggest);
		titleManager.setTitleText("意见建议反馈");
		initView();
	}

	private void initView() {
		et_suggestion_content = (EditText) findViewById(R.id.et_suggestion_content);
		et_suggestion_contact = (EditText) findViewById(R.id.et_suggestion_contact);
		// The contact field gets the shared focus listener from Tools. The content field does not.
		et_suggestion_contact.setOnFocusChangeListener(Tools.onFocusAutoClearHintListener);
		tv_suggest_submit = (TextView) findViewById(R.id.tv_suggest_submit);
		tv_suggest_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the submit button is registered with this listener, so it is the only case handled.
		case R.id.tv_suggest_submit:
			postEdit();
			break;
		}
	}

	private void postEdit() {
		// The content is sent untrimmed but is trimmed for the emptiness check. The contact is
		// trimmed before being sent.
		String fb_content = et_suggestion_content.getText().toString();
		String contact_way = et_suggestion_contact.getText().toString().trim();

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("fb_content", fb_content);
		ajaxParams.put("contact_way", contact_way);
		Log.i("haha", fb_content + "===" + contact_way);
		// toString() returns a string here, so the contact check always passes. A blank contact is
		// accepted, while blank or whitespace-only content is rejected with a toast.
		if (fb_content.trim().length() > 0 && contact_way != null) {
			postJSON(UrlUtil.init("/company_parttime/suggest_add"), new Network.NetworkJsonCallback() {

				@Override
				public void jsonLoaded(JSONObject json, int status) {
					// On status 1 the server's info is shown and the screen closes. On any other
					// status the message is shown and the input stays for another try.
					if (status == StatusConfig.success) {
						Tools.showToast(SuggestActivity.this, Tools.getJStr(json, "info"));
						finish();
					} else {
						Tools.showToast(SuggestActivity.this, Tools.getJStr(json, "info"));
					}
				}
			}, null, ajaxParams);
		} else {
			Tools.showToast(SuggestActivity.this, "意见不能为空!");
		}
	}
}
