package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for afinal's FinalHttp: asynchronous HTTP over HttpURLConnection. Each request runs on
 * a background thread; onStart, progress, the result and failures are posted to the main looper.
 * Proxying is left to the JVM's http.proxyHost/http.proxyPort settings.
 */
public class FinalHttp {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "FinalHttp");
		t.setDaemon(true);
		return t;
	});

	/** GET; onSuccess receives the body as a String. */
	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		start(url, null, null, false, callBack);
	}

	/** POST of the params; onSuccess receives the body as a String. */
	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		start(url, params == null ? new AjaxParams() : params, null, false, callBack);
	}

	/** GET into the file target (appending to it when isResume); onSuccess receives that File. */
	public HttpHandler<File> download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
		return start(url, null, new File(target), isResume, callBack);
	}

	@SuppressWarnings("unchecked")
	private <T> HttpHandler<T> start(final String url, final AjaxParams params, final File target,
			final boolean isResume, AjaxCallBack<? extends Object> cb) {
		// The library runs requests on Apache's HttpClient; here each request goes through
		// HttpURLConnection, with no cookie store kept between requests.
		final AjaxCallBack<Object> callBack = (AjaxCallBack<Object>) cb;
		// A malformed url (e.g. with a space) throws here, in the caller, as the library's request does.
		final URI uri = URI.create(url);
		final HttpHandler<T> handler = new HttpHandler<T>();
		final Handler main = new Handler(Looper.getMainLooper());
		// onStart runs first on the main thread; only then is the request sent.
		main.post(() -> {
			if (handler.isStopped())
				return;
			callBack.onStart();
			EXECUTOR.execute(() -> request(uri, params, target, isResume, callBack, handler, main));
		});
		return handler;
	}

	private void request(URI uri, AjaxParams params, File target, boolean isResume,
			final AjaxCallBack<Object> callBack, final HttpHandler<?> handler, Handler main) {
		HttpURLConnection conn = null;
		try {
			// Non-ASCII query text goes out percent-encoded as UTF-8.
			conn = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			long offset = isResume && target != null && target.isFile() ? target.length() : 0;
			if (offset > 0)
				conn.setRequestProperty("Range", "bytes=" + offset + "-");
			if (params != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", params.getContentType());
				OutputStream out = conn.getOutputStream();
				try {
					params.writeTo(out);
				} finally {
					out.close();
				}
			}
			final int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				final String msg = status + " " + conn.getResponseMessage();
				deliver(main, handler, () -> callBack.onFailure(new IOException(msg), status, msg));
				return;
			}
			InputStream in = conn.getInputStream();
			try {
				if (target == null) {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					copy(in, body, handler, null, 0, 0, null);
					final String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
					deliver(main, handler, () -> callBack.onSuccess(text));
				} else {
					boolean append = offset > 0 && status == HttpURLConnection.HTTP_PARTIAL;
					long start = append ? offset : 0;
					long length = conn.getContentLengthLong();
					long total = length < 0 ? -1 : start + length;
					OutputStream out = new FileOutputStream(target, append);
					try {
						copy(in, out, handler, callBack, total, start, main);
					} finally {
						out.close();
					}
					final File file = target;
					deliver(main, handler, () -> callBack.onSuccess(file));
				}
			} finally {
				in.close();
			}
		} catch (final IOException e) {
			deliver(main, handler, () -> callBack.onFailure(e, 0, String.valueOf(e.getMessage())));
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/** Copies until the end or stop(); with a callback, reports progress at most every 100 ms. */
	private void copy(InputStream in, OutputStream out, HttpHandler<?> handler,
			final AjaxCallBack<Object> callBack, final long total, long current, Handler main) throws IOException {
		byte[] buf = new byte[8192];
		long lastReport = 0;
		for (int n; !handler.isStopped() && (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
			current += n;
			long now = System.currentTimeMillis();
			// The library's AjaxCallBack sets its own progress rate and can switch progress off;
			// neither is read here, and onLoading fires for downloads at most every 100 ms.
			if (callBack != null && (now - lastReport >= 100 || current == total)) {
				lastReport = now;
				final long done = current;
				deliver(main, handler, () -> callBack.onLoading(total, done));
			}
		}
	}

	/**
	 * Every callback is dropped once the handler is stopped, even if it was posted before stop was
	 * called.
	 */
	private static void deliver(Handler main, final HttpHandler<?> handler, final Runnable callback) {
		main.post(() -> {
			if (!handler.isStopped())
				callback.run();
		});
	}
}
