/*
 * Base class for the Robolectric screen tests. Before each test it makes sure the in-process
 * server is running, reseeds it and clears UrlUtil's saved context. After each test it drains the
 * app's HTTP and image thread pools and the main looper. The helpers run the main looper in a
 * polling loop so replies from background threads land, and they read started intents, toasts,
 * list rows and settings for the assertions.
 */
package com.cydavio.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.StandInServer;

import com.cydavio.company.ui.LoginActivity;
import com.cydavio.company.ui.MainActivity;
import com.cydavio.company.utils.UrlUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the screen tests: the server stand-in runs in-process, reseeded before each test, and
 * the app reaches it through the JVM's proxy setting, as in the start command.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static, so the server started by the first test is shared by all later tests in the JVM.
	 */
	protected static StandInServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = StandInServer.start(0);
			// The JVM proxy properties send the app's HTTP requests to the server's port on this
			// machine.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		// Runs before every test, so each one starts from the seed data.
		server.reset();
		// UrlUtil keeps the first Application's Context it sees, and each test has a new one.
		Field context = UrlUtil.class.getDeclaredField("context");
		// Reflection clears the static field so that the next use stores this test's Application.
		context.setAccessible(true);
		context.set(null, null);
	}

	/**
	 * Lets the app's requests and image loads deliver their results; after each test, so that none
	 * lands in the next one.
	 */
	@After
	public void finishBackgroundWork() throws Exception {
		// The libraries' static pools are read by reflection, since the test has no other handle
		// on them.
		ThreadPoolExecutor http = executor(FinalHttp.class, "EXECUTOR"), images = executor(FinalBitmap.class, "LOADER");
		// The wait counts running tasks in both pools, queued image loads and the main looper, so
		// a reply posted late is handled before the test ends.
		waitFor(() -> http.getActiveCount() == 0 && images.getActiveCount() == 0 && images.getQueue().isEmpty()
				&& shadowOf(Looper.getMainLooper()).isIdle());
	}

	private static ThreadPoolExecutor executor(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return (ThreadPoolExecutor) field.get(null);
	}

	/** Runs the main looper until the condition holds, as replies arrive from the server. */
	protected static void waitFor(BooleanSupplier done) {
		// Polling stops with an AssertionError after 20 s.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// idle runs what background threads have posted to the main looper so far; the short
			// sleep lets those threads make progress between checks.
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
		// The latest toast may be one shown earlier in the same test; this waits only for some
		// toast to exist.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with this text (the latest one). */
	protected static void expectToast(String text) {
		try {
			waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			// On timeout the error names both the expected text and the latest toast.
			throw new AssertionError("expected toast " + text + ", latest: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** The app's settings, where it keeps the session (sid) and the logged-in company. */
	protected static SharedPreferences prefs() {
		// The name of the settings file is used as it stands.
		return RuntimeEnvironment.getApplication().getSharedPreferences("empcogfig", 0);
	}

	/** Logs the seed company in through the login screen; returns the home screen's intent, not started. */
	protected static Intent logInAsSeedCompany() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_load_username, "hefei_hr");
		type(login, R.id.et_load_password, "123456");
		click(login, R.id.bt_load_load);
		return started(login, MainActivity.class);
	}

	/** Logs the seed company in and opens the home screen the login leads to. */
	protected static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class, logInAsSeedCompany()).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Waits until the activity starts another and asserts its class, without starting it. */
	protected static Intent started(Activity from, Class<?> type) {
		// A one-element array holds the intent because a lambda cannot assign a local.
		// getNextStartedActivity removes the intent it returns, so each call checks the next start
		// in order.
		Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(intent[0].getComponent());
		assertEquals(type.getName(), intent[0].getComponent().getClassName());
		return intent[0];
	}

	/** Waits until the activity starts another, asserts its class and starts it. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// The intent that was started, extras included, is used to build the new screen.
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}

	/** The list inside a pull-to-refresh view, once it shows that many rows (besides its header). */
	protected static ListView list(Activity a, int id, int rows) {
		ListView lv = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		// The header row is left out of the count, so rows means data rows only.
		waitFor(() -> lv.getAdapter() != null && lv.getCount() - lv.getHeaderViewsCount() == rows);
		return lv;
	}

	/** The list's own adapter, without the pull-to-refresh header. */
	protected static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// With headers the ListView wraps its adapter, so the inner adapter is returned to keep
		// positions counted from the first data row.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Row i (from 0) of the list, bound by its own adapter. */
	protected static View row(ListView lv, int i) {
		// Each call binds a new view from the adapter's current data, so after a change the tests
		// call row again instead of reusing an older view.
		return rows(lv).getView(i, null, lv);
	}

	protected static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The event uses the same down and event time and no meta state; it is recycled once
		// dispatched.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger drags the list's row to the left, as it opens a sliding row. */
	protected static void swipeLeft(ViewGroup list, View row) {
		// For example, with a list 1000 wide: DOWN at 900, ten MOVEs from 840 down to 300, then UP
		// at 300, which is a 600 px drag to the left.
		float y = row.getTop() + row.getHeight() / 2f, right = list.getWidth() * 0.9f;
		touch(list, MotionEvent.ACTION_DOWN, right, y);
		for (int step = 1; step <= 10; step++)
			touch(list, MotionEvent.ACTION_MOVE, right - step * list.getWidth() * 0.06f, y);
		touch(list, MotionEvent.ACTION_UP, right - list.getWidth() * 0.6f, y);
	}

	/** Confirms the latest dialog (SAlertDialog's right button). */
	protected static void confirm() {
		// Clicks the right button of the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
	}
}
