package com.cydavio.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.StandInServer;

import com.cydavio.company.utils.UrlUtil;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the screen tests: the server stand-in runs in-process, reseeded before each test, and
 * the app reaches it through the JVM's proxy setting, as in the start command.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StandInServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = StandInServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		server.reset();
		// UrlUtil keeps the first Application's Context it sees, and each test has a new one.
		Field context = UrlUtil.class.getDeclaredField("context");
		context.setAccessible(true);
		context.set(null, null);
	}

	/** Runs the main looper until the condition holds, as replies arrive from the server. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for a toast and returns its text. */
	protected static String toast() {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Waits until the activity starts another, asserts its class and starts it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(intent[0].getComponent());
		assertEquals(type.getName(), intent[0].getComponent().getClassName());
		return (T) Robolectric.buildActivity(type, intent[0]).setup().get();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}
}
