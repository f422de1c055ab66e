/*
 * Tracks whether a refresh or a load-more request is in flight, so callers can refuse to start
 * another one, with a 30-second limit after which a stuck flag stops blocking. Callers ask
 * banRefresh or banLoadMore first. The network callbacks then run onStart, which may show a
 * progress dialog and record the url. Later onSuccess or onFailure runs, which hides the dialog,
 * fires EndBack, drops the url and clears both flags. startTime is stamped whenever either flag is
 * set true.
 */
package com.cydavio.company.https;

import android.content.Context;

import com.cydavio.company.utils.CustomDialog;
import com.cydavio.company.utils.Tools;

import java.util.ArrayList;
import java.util.Date;

public class NetControl {
	private boolean isRefresh, isLoadMore;
	private Date startTime;
	private boolean showTip = false;
	private CustomDialog progressDialog;
	/**
	 * Static, so every instance shares one list; remove takes out only the first entry equal to
	 * the url.
	 */
	private static ArrayList<String> urlList;
	private Context context;
	private EndBack endBack;

	public NetControl(Context context) {
		if (urlList == null)
			urlList = new ArrayList<String>();
		this.context = context;
		initVal();
	}

	public NetControl(Context context, boolean showTip) {
		this(context);
		this.showTip = showTip;
	}

	public void initVal() {
		setRefresh(false);
		setLoadMore(false);
	}

	/**
	 * Returns false and claims the load-more flag when idle. Otherwise it returns true (blocked)
	 * unless startTime is over 30000 ms old; a request started 31 s ago gives false without
	 * claiming the flag.
	 */
	public boolean banLoadMore() {
		boolean result = false;
		if (!isRefresh && !isLoadMore)
			setLoadMore(true);
		else {
			// a request running for more than 30 seconds no longer blocks
			if (startTime != null) {
				long started = startTime.getTime(), now = (new Date()).getTime();
				if ((now - started) > 30000)
					return result;
			}
			result = true;
		}

		return result;
	}

	public boolean banRefresh() {
		boolean result = false;
		// The toast shows whenever load-more is active, even when the timeout below then lets the
		// refresh through.
		if (isLoadMore)
			Tools.showToast(context, "数据载入中，请稍候刷新！");

		if (!isRefresh && !isLoadMore)
			setRefresh(true);
		else {
			// a request running for more than 30 seconds no longer blocks
			if (startTime != null) {
				long started = startTime.getTime(), now = (new Date()).getTime();
				if ((now - started) > 30000)
					return result;
			}
			result = true;
		}

		return result;
	}

	public void setError() {
		initVal();
	}

	/**
	 * Both flags share startTime, so the 30-second timeout counts from whichever flag was set true
	 * most recently.
	 */
	public void setRefresh(boolean isRefresh) {
		if (isRefresh)
			startTime = new Date();
		this.isRefresh = isRefresh;
	}

	public void setLoadMore(boolean isLoadMore) {
		if (isLoadMore)
			startTime = new Date();
		this.isLoadMore = isLoadMore;
	}

	public void onStart(String url) {
		try {
			if (showTip)
				getProgressDialog().show();
		} catch (Exception e) {
			Tools.catchException(e);
		}

		urlList.add(url);
	}

	public void onSuccess(String url) {
		try {
			if (showTip)
				getProgressDialog().dismiss();
			if (endBack != null) {
				endBack.endProcess();
			}
		} catch (Exception e) {
			Tools.catchException(e);
		}

		urlList.remove(url);
		initVal();
	}

	public void onFailure(String url) {
		try {
			if (showTip)
				getProgressDialog().dismiss();
			if (endBack != null) {
				endBack.endProcess();
			}
		} catch (Exception e) {
			Tools.catchException(e);
		}

		urlList.remove(url);
		initVal();
	}

	public boolean isShowTip() {
		return showTip;
	}

	@SuppressWarnings("deprecation")
	private CustomDialog getProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomDialog.createDialog(context);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage("加载中，请稍候……");
		return progressDialog;
	}

	public interface EndBack {
		public void endProcess();
	}

	public void setEndBack(EndBack endBack) {
		this.endBack = endBack;
	}
}
