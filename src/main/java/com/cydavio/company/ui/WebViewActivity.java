/*
 * Opens a page in an in-app WebView. startActivity puts the title and address into the intent, and
 * onCreate shows that title and loads that address with JavaScript turned on.
 */
package com.cydavio.company.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydavio.company.R;
import com.cydavio.company.ui.base.TwoBaseActivity;

/**
 * 网页页面：标题栏显示传入的标题，内容加载传入的地址(网址或file:///android_asset/下的页面)。
 */
public class WebViewActivity extends TwoBaseActivity {

	public static void startActivity(Context context, String title, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleManager.setTitleText(getIntent().getStringExtra("title"));
		setContent(R.layout.web_view);
		WebView webView = (WebView) findViewById(R.id.webView);
		// JavaScript is off in a WebView by default, so pages that need scripts work only because
		// of this line.
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接继续在本页面打开，不跳到浏览器
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
