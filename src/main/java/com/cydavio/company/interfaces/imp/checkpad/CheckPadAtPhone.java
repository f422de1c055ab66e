/*
 * Counts a device as a pad only when TelephonyManager reports PHONE_TYPE_NONE, so any GSM, CDMA or
 * SIP phone type makes it a phone.
 */
package com.cydavio.company.interfaces.imp.checkpad;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.cydavio.company.interfaces.CheckPad;

public class CheckPadAtPhone implements CheckPad {

	@Override
	public boolean isPad(Context context) {
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int type = telephony.getPhoneType();
		return type == TelephonyManager.PHONE_TYPE_NONE;
	}
}
