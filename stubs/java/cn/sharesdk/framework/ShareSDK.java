package cn.sharesdk.framework;

import android.content.Context;

/** Stand-in for ShareSDK's core: sharing goes through Android's own chooser, so there is nothing to initialise. */
public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
