package com.tencent.android.tpush;

import android.content.Context;

/** Stand-in for Tencent XG push's XGPushConfig. There is no push SDK here to configure. */
public class XGPushConfig {

	/** Switches the SDK's debug logging; nothing to switch here. */
	public static void enableDebug(Context context, boolean debug) {
	}
}
