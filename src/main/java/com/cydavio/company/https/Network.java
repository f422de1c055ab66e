/*
 * Wraps one static FinalHttp client, created when the class loads, behind static get, post and
 * download helpers, so all callers share that client. NetworkJsonCallback receives parsed JSON
 * plus a status.
 */
package com.cydavio.company.https;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONObject;

public class Network {
	private static FinalHttp fh;

	static {
		if (fh == null)
			fh = new FinalHttp();
	}

	public static void getData(String url, AjaxCallBack<String> ajaxCallBack) {
		fh.get(url, ajaxCallBack);
	}

	public static void postData(String url, AjaxCallBack<String> ajaxCallBack,
			AjaxParams params) {
		fh.post(url, params, ajaxCallBack);
	}

	/**
	 * Returns the handler so the caller can stop the transfer later.
	 */
	public static HttpHandler<File> download(String url, String save,
			boolean isResume, AjaxCallBack<File> ajaxBack) {
		HttpHandler<File> handler = fh.download(url, save, isResume, ajaxBack);
		return handler;
	}
	public interface NetworkJsonCallback {
		public void jsonLoaded(JSONObject json, int status);
	}
}
