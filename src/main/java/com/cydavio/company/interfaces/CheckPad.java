/*
 * Contract for deciding, from a Context, whether the device counts as a pad.
 */
package com.cydavio.company.interfaces;

import android.content.Context;

public interface CheckPad {
	public boolean isPad(Context context);
}
