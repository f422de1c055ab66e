/*
 * Shows the company publishing agreement by loading a fixed web page into a WebView. setContent
 * has to run before findViewById, because the WebView only exists once the layout is inflated.
 */
package com.cydavio.company.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.cydavio.company.R;
import com.cydavio.company.ui.base.TwoBaseActivity;

public class RuleActivity extends TwoBaseActivity {
    public static void actionStart(Context context) {
        Intent starter = new Intent(context, RuleActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleManager.setTitleText("企业发布协议");
        setContent(R.layout.activity_rule);
        WebView view = (WebView) findViewById(R.id.wv);
        view.loadUrl("http://imgcache.campus-jobs.example/Public/html/parttime.html");
    }
}
