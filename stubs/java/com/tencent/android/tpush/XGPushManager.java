package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent XG push's XGPushManager. There is no push service here, so a registration
 * is only logged.
 */
public class XGPushManager {

	public static void registerPush(Context context, String account) {
		Log.i("XGPushManager", "registerPush account=" + account);
	}
}
