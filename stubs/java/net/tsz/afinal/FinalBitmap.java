package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for afinal's FinalBitmap: loads the image at a URL on a background thread, decodes it
 * with BitmapFactory and sets it on the ImageView on the main thread. A view reused for another
 * URL (list rows) only gets the image it was last asked for.
 */
public class FinalBitmap {
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "FinalBitmap");
		t.setDaemon(true);
		return t;
	});
	/** The URL each view waits for; touched on the main thread only. */
	private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	/**
	 * Unlike afinal, nothing is kept in a memory or disk cache, so every call fetches the URL
	 * again, and no loading or failure image is set.
	 */
	public void display(final ImageView imageView, final String url) {
		if (url == null || url.length() == 0) {
			PENDING.remove(imageView);
			return;
		}
		PENDING.put(imageView, url);
		final Handler main = new Handler(Looper.getMainLooper());
		LOADER.execute(() -> {
			final Bitmap bitmap = load(url);
			main.post(() -> {
				if (!url.equals(PENDING.get(imageView)))
					return;
				PENDING.remove(imageView);
				if (bitmap != null)
					imageView.setImageBitmap(bitmap);
			});
		});
	}

	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() / 100 != 2)
				return null;
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w("FinalBitmap", "cannot load " + url, e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
