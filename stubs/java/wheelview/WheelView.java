package wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the android-wheel widget's WheelView: shows the items of its adapter around the
 * current one (highlighted). A vertical drag moves the current item by whole item heights and
 * tells the changing and scrolling listeners. A cyclic wheel wraps around, otherwise it stops
 * at the ends.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	/** Text size in px. */
	public int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	private boolean cyclic;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY, offset;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** A new adapter keeps the current index, brought within its items. */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = Math.max(0, Math.min(currentItem, getCount() - 1));
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** An index outside the items wraps on a cyclic wheel and is clamped otherwise. */
	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0)
			return;
		// A non-cyclic wheel clamps an index outside its items here, unlike android-wheel, which
		// leaves the current item as it is.
		index = cyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(index, count - 1));
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : changingListeners)
			listener.onChanged(this, old, index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int itemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		float textWidth = 0;
		for (int i = 0; i < getCount(); i++)
			textWidth = Math.max(textWidth, paint.measureText(adapter.getItem(i)));
		int width = (int) textWidth + TEXT_SIZE * 2 + getPaddingLeft() + getPaddingRight();
		int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count == 0)
			return;
		int h = itemHeight();
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setColor(0x1A000000);
		canvas.drawRect(0, cy - h / 2f, getWidth(), cy + h / 2f, paint);
		paint.setTextSize(TEXT_SIZE);
		float baseline = -(paint.descent() + paint.ascent()) / 2;
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic)
				index = Math.floorMod(index, count);
			else if (index < 0 || index >= count)
				continue;
			paint.setColor(i == 0 ? 0xFF333333 : 0xFFAAAAAA);
			canvas.drawText(adapter.getItem(index), cx, cy + i * h + offset + baseline, paint);
		}
	}

	/**
	 * Only a slow drag moves the wheel here, snapping to the nearest item on release, unlike
	 * android-wheel, which also flings and keeps scrolling after a quick swipe.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCount() == 0)
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners)
					listener.onScrollingStarted(this);
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			int steps = (int) (offset / itemHeight());
			if (steps != 0) {
				offset -= steps * itemHeight();
				moveBy(-steps);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (Math.abs(offset) > itemHeight() / 2f)
				moveBy(offset > 0 ? -1 : 1);
			offset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners)
					listener.onScrollingFinished(this);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** Dragging down shows earlier items; a non-cyclic wheel stops at its ends. */
	private void moveBy(int items) {
		int target = currentItem + items;
		if (!cyclic && (target < 0 || target >= getCount()))
			offset = 0;
		setCurrentItem(target);
	}
}
