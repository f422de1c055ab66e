/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it has focus
 * and holds text, and empties itself when a touch is released over that icon. Focus changes and
 * text changes both go through updateClearIcon, which swaps the right drawable in or out only when
 * its visibility should change. onTouchEvent hit-tests only while that slot is filled, so a hidden
 * icon can never clear the text.
 */
package com.cydavio.company.view.myview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.cydavio.company.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击图标清空内容。
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// setCompoundDrawables draws a drawable at the bounds it already has, so the bounds are
		// set to the intrinsic size here; without them the icon would have zero size.
		mClearDrawable = getResources().getDrawable(R.drawable.del_icon_normal);
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		// Runs once the drawable exists, because the earlier callbacks made during super
		// construction were skipped.
		updateClearIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 抬起点落在右侧图标上：清空
			boolean onIcon = event.getX() > getWidth() - getTotalPaddingRight()
					&& event.getX() < getWidth() - getPaddingRight();
			if (onIcon) {
				setText("");
			}
		}
		// Every event, including the one that cleared the text, still reaches EditText so cursor
		// and focus handling go on as usual.
		return super.onTouchEvent(event);
	}

	private void updateClearIcon() {
		// 父类构造时就会回调onTextChanged，此时图标还未准备好
		if (mClearDrawable == null) {
			return;
		}
		boolean visible = hasFocus() && length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		// Setting drawables is skipped when the icon is already in the wanted state, so ordinary
		// typing does not reset them on every character.
		if ((drawables[2] != null) != visible) {
			setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null,
					drawables[3]);
		}
	}
}
