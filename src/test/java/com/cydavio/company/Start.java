/*
 * Runs the app interactively as a JUnit method under Robolectric. It keeps its own back stack of
 * activity controllers, reads commands from standard input, acts on views, lets the main looper
 * run, and prints the top screen. After each command, settle advances time in small steps, opens
 * the screens the app starts, pops finished ones and hands their results back. find and windows
 * locate views across the top screen's dialogs and popups, and print walks the same windows to
 * show ids, texts and states. When the stack empties, the loop ends.
 */
package com.cydavio.company;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydavio.company.ui.OpenActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import wheelview.WheelView;

/**
 * The start command's host (not a test: surefire's patterns leave it out). It starts the server
 * stand-in and the launcher OpenActivity under Robolectric, prints each screen it reaches, and takes
 * a user's commands from standard input: click ID (or a shown text, ID#N for the N-th), type ID TEXT,
 * tap ID, row ID N, swipe ID N, pull ID down|up, page ID N, back, wait SECONDS, restart, quit.
 */
@Config(qualifiers = "h1280dp") // a tall screen, to show a list's rows without scrolling
public class Start extends AppTest {
	/**
	 * The newest screen is on top; each controller below it was paused and stopped by open.
	 */
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/**
	 * Only the drawing pass matters here, not the pixels, so a 1×1 target is enough.
	 */
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

	@Test
	public void run() throws Exception {
		System.out.println("Server stand-in on 127.0.0.1:" + server.port());
		open(new Intent(RuntimeEnvironment.getApplication(), OpenActivity.class), OpenActivity.class);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		print();
		// The loop ends at the end of input, or once the app has closed its last screen.
		while ((line = in.readLine()) != null && !stack.isEmpty()) {
			// The limit of three words lets the text of type keep its spaces: "type name a b"
			// gives ["type", "name", "a b"].
			String[] w = line.trim().split(" ", 3);
			try {
				if (w[0].equals("quit"))
					break;
				else if (w[0].equals("restart")) {
					stack.pop().pause().stop().destroy();
					while (!stack.isEmpty())
						stack.pop().destroy(); // the screens below, already stopped
					open(new Intent(RuntimeEnvironment.getApplication(), OpenActivity.class), OpenActivity.class);
				} else if (w[0].equals("back")) {
					View to = null; // the newest window that takes keys: a dialog, else the screen (a plain popup takes none)
					// windows() lists the newest first, so the first window without
					// FLAG_NOT_FOCUSABLE takes the key.
					for (View window : windows())
						if (to == null && (((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0)
							to = window;
					// A down event and an up event together make one key press.
					to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				} else if (w[0].equals("click")) {
					View v = find(w.length > 2 ? w[1] + " " + w[2] : w[1]); // a text may hold a space
					while (!v.isClickable() && v.getParent() instanceof View) // a tap on a label reaches the view around it
						v = (View) v.getParent();
					if (v.isEnabled()) // a disabled button takes no tap
						v.performClick();
				} else if (w[0].equals("type")) {
					TextView field = (TextView) find(w[1]);
					field.requestFocus(); // the finger on the field gives it focus
					// Without a third word, the field is emptied.
					field.setText(w.length > 2 ? w[2] : "");
				} else if (w[0].equals("tap")) { // a touch at the field's end, where a clear icon sits
					View field = find(w[1]);
					// The touch lands one pixel inside the right padding, at half the height.
					float x = field.getWidth() - field.getPaddingRight() - 1, y = field.getHeight() / 2f;
					touch(field, MotionEvent.ACTION_DOWN, x, y);
					touch(field, MotionEvent.ACTION_UP, x, y);
				} else if (w[0].equals("row")) {
					AdapterView<?> list = list(w[1]);
					int n = Integer.parseInt(w[2]);
					// getChildAt indexes only the shown rows, so the first visible position is
					// subtracted: row 5 with row 2 at the top is child 3.
					list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
				} else if (w[0].equals("swipe")) { // row N dragged to the left by a finger, which opens a sliding row
					AdapterView<?> list = list(w[1]);
					swipeLeft(list, list.getChildAt(Integer.parseInt(w[2]) - list.getFirstVisiblePosition()));
				} else if (w[0].equals("pull")) { // a finger drags the list down at its top (refresh) or up at its end (more)
					View p = find(w[1]);
					float x = p.getWidth() / 2f, y = p.getHeight() / 2f;
					// 100 dp converted to pixels, negative for up; the drag is split into ten
					// steps so the view sees a gradual move.
					float by = (w[2].equals("up") ? -100 : 100) * p.getResources().getDisplayMetrics().density;
					for (int step = 0; step <= 10; step++)
						touch(p, step == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y + by * step / 10);
					touch(p, MotionEvent.ACTION_UP, x, y + by);
				} else if (w[0].equals("page")) {
					View p = find(w[1]);
					if (p instanceof RatingBar) // stars: a rating of N
						((RatingBar) p).setRating(Float.parseFloat(w[2]));
					else if (p instanceof WheelView) { // a wheel of the time dialog: dragged by whole items to item N, as a finger does
						WheelView wheel = (WheelView) p;
						// Each item is taken as twice TEXT_SIZE. From item 3 to item 5 with
						// TEXT_SIZE 20, to = from + (3 − 5) × 40 = from − 80, which is an upward
						// drag.
						float from = wheel.getHeight() / 2f, to = from + (wheel.getCurrentItem() - Integer.parseInt(w[2])) * wheel.TEXT_SIZE * 2;
						for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
							touch(wheel, action, 0, action == MotionEvent.ACTION_DOWN ? from : to);
					} else
						((ViewPager) p).setCurrentItem(Integer.parseInt(w[2]), false);
				} else if (w[0].equals("wait"))
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(w[1])));
				else if (!w[0].isEmpty())
					System.out.println("commands: click ID|TEXT[#N] | type ID TEXT | tap ID | row ID N | swipe ID N | pull ID down|up"
							+ " | page ID N | back | wait SECONDS | restart | quit");
			} catch (RuntimeException e) {
				// A bad command reports its exception, and the session goes on.
				System.out.println("! " + e);
			}
			try {
				// An exception while the app runs ends the session.
				settle();
			} catch (RuntimeException e) {
				System.out.println("! the app crashed: " + e);
				break;
			}
			print();
		}
	}

	private Activity top() {
		// Callers keep the stack non-empty; on an empty deque peek returns null and this throws.
		return stack.peek().get();
	}

	private void open(Intent intent, Class<? extends Activity> type) {
		System.out.println("-> " + type.getSimpleName());
		if (!stack.isEmpty())
			stack.peek().windowFocusChanged(false).pause().stop();
		stack.push(Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true)); // shown, its window has focus
	}

	/** Runs the app for a while, following the screens it opens and closes. */
	private void settle() throws Exception {
		// 40 steps of 20 ms give about 0.8 s of app time per command.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // about as fast as time passes here: a second back within 2 s exits the main screen
			Thread.sleep(20);
			if (top().getWindow().getDecorView().isDirty()) // redrawn when changed, as a device does; drawing runs the views' scrolling
				top().getWindow().getDecorView().draw(canvas);
			// A started intent with a component opens that screen. A GET_CONTENT request is
			// answered with a generated 600×400 JPEG. Anything else is only printed.
			Intent next = shadowOf(top()).getNextStartedActivity();
			if (next != null && next.getComponent() != null)
				open(next, Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class));
			else if (next != null && Intent.ACTION_GET_CONTENT.equals(next.getAction())) {
				System.out.println("-> the gallery, which hands back a picture");
				File picture = new File(top().getCacheDir(), "picture.jpg");
				try (FileOutputStream out = new FileOutputStream(picture)) {
					Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
				}
				// The picture's file URI is returned as the result, as a gallery returns one.
				shadowOf(top()).receiveResult(next, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
			} else if (next != null)
				System.out.println("-> outside the app: " + next);
			// The stack is copied to an array first so removing entries doesn't disturb the
			// iteration; screens below the top that finished themselves are destroyed without
			// being restarted.
			for (ActivityController<? extends Activity> below : stack.toArray(new ActivityController<?>[0]))
				if (below != stack.peek() && below.get().isFinishing() && stack.remove(below))
					below.destroy();
			// Finished top screens are popped one by one; each screen uncovered this way is
			// restarted, given the result, and resumed with focus.
			while (!stack.isEmpty() && top().isFinishing()) {
				Activity done = stack.pop().pause().stop().destroy().get();
				if (stack.isEmpty())
					break;
				stack.peek().restart();
				// A failure here is taken to mean the finished screen's result was not awaited,
				// and it is ignored.
				try {
					shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
				} catch (RuntimeException notForResult) {
				}
				System.out.println("<- " + top().getClass().getSimpleName());
				stack.peek().resume().windowFocusChanged(true);
			}
			// Returning once the last screen has closed lets run print that the app has closed and
			// stop.
			if (stack.isEmpty())
				return;
		}
	}

	/** The list of a list view, or of a pull-to-refresh view around it. */
	private AdapterView<?> list(String name) {
		View found = find(name);
		// A pull-to-refresh view is unwrapped to the list inside it.
		return (AdapterView<?>) (found instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) found).getRefreshableView() : found);
	}

	/**
	 * The shown view with that id, or else with that text (NAME#N: the N-th of them), in the newest
	 * dialog or popup window first.
	 */
	private View find(String name) {
		// Only a name that ends in # and digits counts as NAME#N: "确定#2" gives the key 确定 and n 2,
		// and any other name means n 1.
		boolean nth = name.matches(".+#\\d+");
		int n = nth ? Integer.parseInt(name.substring(name.lastIndexOf('#') + 1)) : 1;
		String key = nth ? name.substring(0, name.lastIndexOf('#')) : name;
		// getIdentifier gives 0 when no id has that name, and then the name is matched against the
		// shown text instead.
		int id = top().getResources().getIdentifier(key, "id", top().getPackageName());
		Predicate<View> match = id != 0 ? v -> v.getId() == id
				: v -> v instanceof TextView && ((TextView) v).getText().toString().equals(key);
		List<View> found = new ArrayList<>();
		// Windows are searched newest first, so a match in a dialog comes before one in the screen
		// under it.
		for (View window : windows())
			find(window, match, found);
		if (found.size() < n)
			throw new IllegalArgumentException("no view " + name + " shown on this screen");
		return found.get(n - 1);
	}

	/** The top screen's shown windows, newest first: its dialogs and popup windows, then the screen itself. */
	private List<View> windows() {
		List<View> windows = new ArrayList<>();
		// Only shown windows whose context resolves to the top activity are kept. Each is inserted
		// at the front, which reverses the window manager's order; the screen's own decor view is
		// appended last.
		for (View window : WindowManagerGlobal.getInstance().getWindowViews())
			if (window != top().getWindow().getDecorView() && owner(window.getContext()) == top() && window.isShown())
				windows.add(0, window);
		windows.add(top().getWindow().getDecorView());
		return windows;
	}

	private static Activity owner(Context c) {
		// Context wrappers are unwrapped until an Activity is found; the result is null when the
		// chain reaches some other context.
		while (!(c instanceof Activity) && c instanceof ContextWrapper)
			c = ((ContextWrapper) c).getBaseContext();
		return c instanceof Activity ? (Activity) c : null;
	}

	/** Shown, and not scrolled off its parent's sides (a pager's other pages, a sliding row's closed delete button). */
	private static boolean shown(View v) {
		View p = v.getParent() instanceof View ? (View) v.getParent() : null;
		// A view is hidden when its left edge is at or past the parent's visible right edge, or
		// when its right edge is at or before the visible left edge. With parent width 300 and
		// scroll 0, a child at left 300 is off screen. Zero-width views are judged only by the
		// first test.
		return v.isShown() && !(p != null && p.getWidth() > 0
				&& (v.getLeft() >= p.getScrollX() + p.getWidth() || v.getWidth() > 0 && v.getRight() <= p.getScrollX()));
	}

	private static void find(View v, Predicate<View> match, List<View> found) {
		// A view that is not shown hides its whole subtree as well.
		if (!shown(v))
			return;
		if (match.test(v))
			found.add(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			find(((ViewGroup) v).getChildAt(i), match, found);
	}

	private void print() {
		// The latest toast is printed once, then reset, so the next print doesn't repeat it.
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		if (stack.isEmpty()) {
			System.out.println("== the app has closed");
			return;
		}
		System.out.println("== " + top().getClass().getSimpleName());
		List<View> windows = windows();
		// This walks windows() in reverse, so the output reads the screen first and the newest
		// window last.
		for (int i = windows.size() - 1; i >= 0; i--) { // the screen, then what shows over it, the newest last
			if (i < windows.size() - 1)
				System.out.println(((WindowManager.LayoutParams) windows.get(i).getLayoutParams()).type
						== WindowManager.LayoutParams.TYPE_APPLICATION_PANEL ? "-- popup" : "-- dialog");
			print(windows.get(i), "");
		}
	}

	private void print(View v, String indent) {
		if (!shown(v))
			return;
		// Only ids whose top byte is 0x7f, the app's own resources, get a name; framework ids are
		// left unnamed.
		String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
		String text = v instanceof TextView ? ((TextView) v).getText().toString()
				: v instanceof WheelView ? "item " + ((WheelView) v).getCurrentItem()
				: v instanceof RatingBar ? "rating " + ((RatingBar) v).getRating() : "";
		if (v instanceof EditText && ((EditText) v).getTransformationMethod() instanceof PasswordTransformationMethod)
			text = text.replaceAll(".", "*");
		if (v instanceof TextView && text.isEmpty() && ((TextView) v).getHint() != null)
			text = "(" + ((TextView) v).getHint() + ")";
		if (v instanceof CompoundButton && ((CompoundButton) v).isChecked())
			text += " [checked]";
		// Drawable index 2 is the end (right) side of the field.
		if (v instanceof EditText && ((EditText) v).getCompoundDrawables()[2] != null)
			text += " [icon at its end]";
		if (v.isClickable() && !v.isEnabled())
			text += " [disabled]";
		// A view with neither a name nor text is not printed, and its children keep the same
		// indent.
		if (name != null || !text.isEmpty())
			System.out.println(indent + v.getClass().getSimpleName() + (name != null ? " " + name : "") + (text.isEmpty() ? "" : ": " + text));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), name != null || !text.isEmpty() ? indent + "  " : indent);
	}
}
