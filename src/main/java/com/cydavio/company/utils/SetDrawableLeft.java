/*
 * Sets a left icon on a TextView without touching its other compound drawables.
 * setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set to the
 * intrinsic size first.
 */
package com.cydavio.company.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * 作用：给TextView设置左侧图标
 */
public class SetDrawableLeft {

	/**
	 * Puts the drawable at its own size as the TextView's left compound drawable; the other
	 * three stay as they are.
	 */
	public static void setDrawableLeft(Context c, TextView tv, int drawableResId) {
		Drawable drawable = c.getResources().getDrawable(drawableResId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		Drawable[] current = tv.getCompoundDrawables();
		tv.setCompoundDrawables(drawable, current[1], current[2], current[3]);
	}
}
