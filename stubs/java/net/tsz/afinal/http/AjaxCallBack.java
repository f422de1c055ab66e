package net.tsz.afinal.http;

/**
 * Stand-in for afinal's AjaxCallBack: the callbacks of one request made by FinalHttp. All of them
 * run on the main thread; each does nothing unless a subclass overrides it.
 */
public abstract class AjaxCallBack<T> {

	/** Before the request is sent. */
	public void onStart() {
	}

	/** Download progress: count is the total length (-1 if unknown), current the bytes so far. */
	public void onLoading(long count, long current) {
	}

	/** The reply: the body as a String for get/post, the written File for download. */
	public void onSuccess(T t) {
	}

	/** An IO error (errorNo 0) or a non-2xx reply (errorNo is the HTTP status). */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
