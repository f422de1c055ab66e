/*
 * Reports whether the device has a connected active network. getActiveNetworkInfo gives null when
 * there is none, which reads as not connected.
 */
package com.cydavio.company.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 作用：网络状态检查
 */
public class NetTools {

	/**
	 * True when the active network is connected.
	 */
	public static boolean checkNetConnect(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
