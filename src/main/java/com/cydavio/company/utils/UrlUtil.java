/*
 * Builds request URLs. A relative path gets a fixed host prefix, and the session id stored in
 * shared preferences is appended as a sid query parameter. An optional PageUtil is then advanced
 * and writes paging into the URL. Image addresses ending in .jpg, .gif or .png are returned
 * without any parameters.
 */
package com.cydavio.company.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydavio.company.MyApplication;

public class UrlUtil {

	/**
	 * Filled lazily from MyApplication on first use and kept for later calls.
	 */
	private static Context context;

	/**
	 * 初始化url(绝对路径时只在后面添加参数，当地址为相对路径时在地址前添加域名)
	 * 
	 * @param url
	 */
	public static String init(String url) {
		return init(url, null);
	}

	/**
	 * 初始化url(绝对路径时只在后面添加参数，当地址为相对路径时在地址前添加域名)
	 * 
	 * @param url
	 * @param pageUtil
	 */
	public static String init(String url, PageUtil pageUtil) {
		SharedPreferences sprefs = getContext().getSharedPreferences("empcogfig", Context.MODE_PRIVATE);
		if (Tools.isNull(url))
			return "";
		String backUrl = url;
		if (!backUrl.startsWith("http://") && !backUrl.startsWith("https://")) {
			backUrl = "http://api.example" + backUrl;
		}
		int len = backUrl.length();
		if (len > 4) {
			// Example: "/a/b.png" becomes the prefixed URL and is returned without sid.
			String ext = backUrl.substring(len - 4, len);
			if (ext.equals(".jpg") || ext.equals(".gif") || ext.equals(".png"))
				return backUrl;
		}
		// "/list" gets "?sid=", while "/list?id=3" gets "&sid="; an unsaved sid appends an empty
		// value.
		if (backUrl.indexOf("?") == -1) {
			backUrl += "?sid=" + sprefs.getString("sid", "");
		} else {
			backUrl += "&sid=" + sprefs.getString("sid", "");
		}
		if (pageUtil != null) {
			// pageAdd runs on every call before initPage, so each init with the same PageUtil
			// advances it again.
			pageUtil.pageAdd();
			backUrl = pageUtil.initPage(backUrl);
		}
		return backUrl;
	}

	private static Context getContext() {
		if (context == null)
			context = MyApplication.getContext();
		return context;
	}
}
