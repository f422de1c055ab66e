/*
 * A horizontal list row made of a content area and the R.id.holder delete area, which is opened by
 * scrolling the whole row left. ListViewCompat feeds it touches through onListTouch. The first
 * move past the touch slop decides whether the gesture is a horizontal drag or is left to the
 * list. During a drag the scroll offset follows the finger within [0, holder width]. On release a
 * Scroller animates the row fully open or shut, and computeScroll steps it frame by frame, while
 * OnSlideListener hears the start and the final state.
 */
package com.cydavio.company.view.myview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.cydavio.company.R;

/**
 * 可左滑的列表行：内容区在左，删除区(R.id.holder)排在内容区右侧、屏幕之外，
 * 左滑时整行滚动把删除区露出来。触摸由ListViewCompat转交(onListTouch)。
 */
public class SlideView extends LinearLayout {

	/** 已收起 */
	public static final int SLIDE_STATUS_OFF = 0;
	/** 开始滑动 */
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	/** 已展开，删除区可见 */
	public static final int SLIDE_STATUS_ON = 2;

	/**
	 * status is one of the SLIDE_STATUS_ constants; the view is this row.
	 */
	public interface OnSlideListener {
		public void onSlide(View view, int status);
	}

	/**
	 * Per-gesture state: undecided, dragging horizontally, or handed to the list for the rest of
	 * the gesture.
	 */
	private static final int DRAG_NONE = 0;
	private static final int DRAG_HORIZONTAL = 1;
	private static final int DRAG_IGNORED = 2;

	private LinearLayout mViewContent;
	private View mHolder;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	/**
	 * The platform touch slop in pixels; movement below it decides nothing.
	 */
	private int mTouchSlop;

	private float mDownX;
	private float mDownY;
	private float mLastX;
	private int mDragState = DRAG_NONE;

	public SlideView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater.from(context).inflate(R.layout.privatelisting_delete_merge, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
	}

	/**
	 * 把行内容放进可滑动的内容区
	 */
	public void setContentView(View view) {
		mViewContent.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/**
	 * 收起删除区
	 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/**
	 * 列表转交的触摸事件(坐标为列表坐标，只用差值)。
	 *
	 * @return true 表示本行正在横向滑动，这个手势归本行处理
	 */
	boolean onListTouch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A DOWN during the settle animation jumps straight to where that animation would end,
			// so the new drag starts from a settled offset.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
				scrollTo(mScroller.getFinalX(), 0);
			}
			mDownX = x;
			mDownY = y;
			mLastX = x;
			mDragState = DRAG_NONE;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mDragState == DRAG_NONE) {
				float dx = Math.abs(x - mDownX);
				float dy = Math.abs(y - mDownY);
				// For example, with a slop of 8, dx 12 and dy 5 start a drag, while dx 5 and dy 12
				// mark the gesture as vertical.
				if (dx > mTouchSlop && dx > dy) {
					mDragState = DRAG_HORIZONTAL;
					// Restarting from the current x keeps the slop distance already covered from
					// being applied as a sudden jump.
					mLastX = x;
					notifySlide(SLIDE_STATUS_START_SCROLL);
				} else if (dy > mTouchSlop) {
					// 先竖向移动：这次手势交给列表滚动
					mDragState = DRAG_IGNORED;
				}
			}
			if (mDragState == DRAG_HORIZONTAL) {
				// Moving left lowers x and so raises scrollX. The result is clamped to the holder
				// width: with a holder 200 wide, scrollX 190 and a 30 px move left, 220 becomes
				// 200.
				int scrollX = getScrollX() + (int) (mLastX - x);
				scrollX = Math.max(0, Math.min(scrollX, mHolder.getWidth()));
				scrollTo(scrollX, 0);
				mLastX = x;
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragState == DRAG_HORIZONTAL) {
				mDragState = DRAG_NONE;
				// 过半展开，否则收起
				int target = getScrollX() > mHolder.getWidth() / 2 ? mHolder.getWidth() : 0;
				smoothScrollTo(target);
				notifySlide(target == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
				return true;
			}
			mDragState = DRAG_NONE;
			return false;
		default:
			// Other actions, such as extra pointers, are claimed only while a drag is under way.
			return mDragState == DRAG_HORIZONTAL;
		}
	}

	private void notifySlide(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// The animation runs 3 ms per pixel, so a full 200 px close takes 600 ms.
		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// invalidate leads to this call on each draw; postInvalidate asks for the next frame until
		// the Scroller reports it is finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
