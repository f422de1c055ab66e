/*
 * A ListView that offers each touch first to the SlideView row under the finger. On DOWN it finds
 * that row. Every later event goes to the row's onListTouch. Once the row claims the gesture, the
 * list sends itself one cancel, stops the parent from intercepting, and swallows the rest of the
 * gesture until the next DOWN.
 */
package com.cydavio.company.view.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 行为SlideView的列表：按下时找到手指下的行，把触摸转交给它；
 * 行开始横向滑动后，这次手势不再交给列表(不滚动、不触发点击)。
 */
public class ListViewCompat extends ListView {

	/**
	 * The row found on the last DOWN; it is null when the finger landed on no row or on a row that
	 * is not a SlideView.
	 */
	private SlideView mFocusedItemView;
	/**
	 * Set true the first time the row claims the gesture; it is cleared only on the next DOWN.
	 */
	private boolean mSliding;

	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 行点击(位置包含列表的头部行)
	 */
	public void setItemClick(AdapterView.OnItemClickListener listener) {
		setOnItemClickListener(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mSliding = false;
			mFocusedItemView = null;
			// pointToPosition counts header rows, so subtracting the first visible position turns
			// it into a child index among the views on screen.
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			if (position != INVALID_POSITION) {
				View child = getChildAt(position - getFirstVisiblePosition());
				if (child instanceof SlideView) {
					mFocusedItemView = (SlideView) child;
				}
			}
		}
		// The row also receives the DOWN itself, where it records the start point and returns
		// false, so the list handles that DOWN normally.
		if (mFocusedItemView != null && mFocusedItemView.onListTouch(event)) {
			if (!mSliding) {
				mSliding = true;
				// 外层(下拉刷新)不要再拦截这次手势
				requestDisallowInterceptTouchEvent(true);
				// 取消列表和行内子控件已开始的按下、点击和滚动
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		// Events the row no longer claims, such as those after its UP handling, are still kept
		// from the list for the rest of this gesture.
		if (mSliding) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}
}
