/*
 * Loads the company profile into an edit form and posts changes back. onCreate reads the
 * is_register extra to pick the title, inflates and binds the form, then starts the load. The load
 * callback fills every field, and the save button checks the two required fields before posting
 * five of them. The mobile number sits in a TextView and is never posted, so it cannot be changed
 * here. Both requests report through jsonLoaded with a status compared against
 * StatusConfig.success.
 */
package com.cydavio.company.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.company.R;
import com.cydavio.company.config.StatusConfig;
import com.cydavio.company.config.UrlConfig;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.base.TwoBaseActivity;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 编辑企业资料：先读取当前资料填入表单，保存时提交修改。
 * 注册/认证后进入(isRegister)时为“完善企业资料”，保存后进入首页。
 */
public class EditCompanyActivity extends TwoBaseActivity implements View.OnClickListener {

    private ImageView iv_edit_company_head;
    private EditText et_edit_company_name, et_edit_company_contact, et_edit_company_tel,
            et_edit_company_address, et_edit_company_jieshao;
    private TextView tv_edit_company_phone;
    private boolean isRegister;

    /**
     * Same as actionStart(context, false): the title reads 编辑资料 and a successful save only closes
     * the page.
     */
    public static void actionStart(Context context) {
        actionStart(context, false);
    }

    public static void actionStart(Context context, boolean isRegister) {
        Intent i = new Intent(context, EditCompanyActivity.class);
        i.putExtra("is_register", isRegister);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is read before the title is set, because both the title and what happens after a
        // save depend on it. A missing extra means the normal edit flow.
        isRegister = getIntent().getBooleanExtra("is_register", false);
        titleManager.setTitleText(isRegister ? "完善企业资料" : "编辑资料");
        setContent(R.layout.activity_edit_company);
        initView();
        // The load starts only after initView has bound the fields, because its callback writes
        // straight into them.
        getNetData();
    }

    private void initView() {
        iv_edit_company_head = (ImageView) findViewById(R.id.iv_edit_company_head);
        et_edit_company_name = (EditText) findViewById(R.id.et_edit_company_name);
        et_edit_company_contact = (EditText) findViewById(R.id.et_edit_company_contact);
        tv_edit_company_phone = (TextView) findViewById(R.id.tv_edit_company_phone);
        et_edit_company_tel = (EditText) findViewById(R.id.et_edit_company_tel);
        et_edit_company_address = (EditText) findViewById(R.id.et_edit_company_address);
        et_edit_company_jieshao = (EditText) findViewById(R.id.et_edit_company_jieshao);
        findViewById(R.id.btn_edit_company).setOnClickListener(this);
    }

    /**
     * 读取当前企业资料
     */
    private void getNetData() {
        getJSON(UrlUtil.init(UrlConfig.COMPANY_INFO), new Network.NetworkJsonCallback() {
            @Override
            public void jsonLoaded(JSONObject jsonObject, int status) {
                if (status == StatusConfig.success) {
                    // Tools.getJJson returns null when data is missing, and Tools.getJStr then
                    // yields "" for every key. So a reply without data empties the form instead of
                    // throwing.
                    JSONObject json = Tools.getJJson(jsonObject, "data");
                    // A missing, empty or literal "null" logo_path shows the no_logo placeholder.
                    if (!Tools.isNull(Tools.getJStr(json, "logo_path")))
                        finalBitmap.display(iv_edit_company_head, Tools.getJStr(json, "logo_path"));
                    else
                        iv_edit_company_head.setImageResource(R.drawable.no_logo);
                    et_edit_company_name.setText(Tools.getJStr(json, "company_name"));
                    et_edit_company_contact.setText(Tools.getJStr(json, "contact"));
                    tv_edit_company_phone.setText(Tools.getJStr(json, "mobile"));
                    et_edit_company_tel.setText(Tools.getJStr(json, "tel"));
                    et_edit_company_address.setText(Tools.getJStr(json, "address"));
                    et_edit_company_jieshao.setText(Tools.getJStr(json, "company_about"));
                } else {
                    // On failure the server's info text is toasted, and the fields keep what the
                    // layout started with.
                    Tools.showToast(context, Tools.getJStr(jsonObject, "info"));
                }
            }
        }, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_edit_company:
                submit();
                break;
        }
    }

    /**
     * 提交修改
     */
    private void submit() {
        // Values are trimmed first, so input of only spaces counts as empty and stops the save
        // with a toast.
        String company_name = et_edit_company_name.getText().toString().trim();
        String contact = et_edit_company_contact.getText().toString().trim();
        if (TextUtils.isEmpty(company_name)) {
            Tools.showToast(context, "请输入企业名称");
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            Tools.showToast(context, "请输入联系人");
            return;
        }
        // tel, address and company_about are sent even when empty, and their format is not checked
        // here.
        AjaxParams params = new AjaxParams();
        params.put("company_name", company_name);
        params.put("contact", contact);
        params.put("tel", et_edit_company_tel.getText().toString().trim());
        params.put("address", et_edit_company_address.getText().toString().trim());
        params.put("company_about", et_edit_company_jieshao.getText().toString().trim());
        postJSON(UrlUtil.init(UrlConfig.EDIT_COMPANY), new Network.NetworkJsonCallback() {
            @Override
            public void jsonLoaded(JSONObject jsonObject, int status) {
                // The info text is shown on success and failure alike. On failure the page stays
                // open, so the user can correct the form and resend.
                Tools.showToast(context, Tools.getJStr(jsonObject, "info"));
                if (status == StatusConfig.success) {
                    // 注册流程到此结束，进入首页；平时编辑则回到“我的”页(它会重新读取资料)
                    if (isRegister) {
                        MainActivity.actionStart(context);
                    }
                    finish();
                }
            }
        }, null, params);
    }
}
