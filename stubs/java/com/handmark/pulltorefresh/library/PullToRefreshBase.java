package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for Android-PullToRefresh's PullToRefreshBase (with the isHeaderShown() patch the app
 * relies on): a vertical layout of a header label, the refreshable view and a footer label. A
 * drag down while the view is at its top (or up while at its end) shows the header (footer);
 * released far enough, it shows the refreshing label and calls the OnRefreshListener until
 * onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The library also has modes such as DISABLED, PULL_FROM_END and MANUAL_REFRESH_ONLY; only
	 * these two exist here.
	 */
	public enum Mode {
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final LoadingLabel header, footer;
	private final int touchSlop, threshold;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private LoadingLabel pulling;
	private float startY;
	private boolean refreshing, headerShown;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The library measures a pull against the header's own height; here a fixed 60 dp decides,
		// e.g. 120 px at density 2.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = new LoadingLabel(context);
		footer = new LoadingLabel(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(header.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	/** The labels of the header (includeStart) and/or the footer (includeEnd). */
	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			public void setLastUpdatedLabel(CharSequence label) {
				if (includeStart) header.setLastUpdatedLabel(label);
				if (includeEnd) footer.setLastUpdatedLabel(label);
			}

			public void setPullLabel(CharSequence label) {
				if (includeStart) header.setPullLabel(label);
				if (includeEnd) footer.setPullLabel(label);
			}

			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) header.setRefreshingLabel(label);
				if (includeEnd) footer.setRefreshingLabel(label);
			}

			public void setReleaseLabel(CharSequence label) {
				if (includeStart) header.setReleaseLabel(label);
				if (includeEnd) footer.setReleaseLabel(label);
			}
		};
	}

	/** True when the current (or last) refresh was started from the header, false from the footer. */
	public boolean isHeaderShown() {
		return headerShown;
	}

	/**
	 * The library scrolls the header back with an animation; here both labels simply vanish.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		header.show(LoadingLabel.HIDDEN);
		footer.show(LoadingLabel.HIDDEN);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return true;
	}

	/** Follows one gesture; returns true while it is a pull of the header or footer. */
	private boolean track(MotionEvent ev) {
		float dy = ev.getY() - startY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			pulling = null;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (pulling == null && !refreshing && Math.abs(dy) > touchSlop) {
				if (dy > 0 && !refreshableView.canScrollVertically(-1))
					pulling = header;
				else if (dy < 0 && mode != Mode.PULL_FROM_START && !refreshableView.canScrollVertically(1))
					pulling = footer;
			}
			if (pulling != null)
				pulling.show(distance(pulling, dy) >= threshold ? LoadingLabel.RELEASE : LoadingLabel.PULL);
			return pulling != null;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			LoadingLabel label = pulling;
			pulling = null;
			if (label == null)
				return false;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance(label, dy) >= threshold) {
				// The library scrolls the header into place and calls onRefresh only when that
				// animation ends; here onRefresh runs at once, inside this touch event.
				refreshing = true;
				headerShown = label == header;
				label.show(LoadingLabel.REFRESHING);
				if (onRefreshListener != null)
					onRefreshListener.onRefresh(this);
			} else {
				label.show(LoadingLabel.HIDDEN);
			}
			return true;
		}
		return pulling != null;
	}

	/** How far a pull of the label has gone in its own direction. */
	private float distance(LoadingLabel label, float dy) {
		return Math.max(0, label == footer ? -dy : dy);
	}

	/** A header or footer: one TextView showing the label of its state and the last-updated line. */
	private static class LoadingLabel implements ILoadingLayout {
		static final int HIDDEN = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
		final TextView view;
		private CharSequence lastUpdated, pull, release, refreshingLabel;
		private int state = HIDDEN;

		LoadingLabel(Context context) {
			// The library's loading layout also holds an arrow image and a progress spinner; here
			// only this text is shown.
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			view.setPadding(pad, pad, pad, pad);
			view.setVisibility(GONE);
		}

		void show(int newState) {
			state = newState;
			CharSequence label = state == PULL ? pull : state == RELEASE ? release : refreshingLabel;
			StringBuilder text = new StringBuilder();
			if (!TextUtils.isEmpty(label))
				text.append(label);
			if (!TextUtils.isEmpty(lastUpdated))
				text.append(text.length() > 0 ? "\n" : "").append(lastUpdated);
			view.setText(text);
			view.setVisibility(state == HIDDEN ? GONE : VISIBLE);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdated = label;
			show(state);
		}

		public void setPullLabel(CharSequence label) {
			pull = label;
			show(state);
		}

		public void setRefreshingLabel(CharSequence label) {
			refreshingLabel = label;
			show(state);
		}

		public void setReleaseLabel(CharSequence label) {
			release = label;
			show(state);
		}
	}
}
