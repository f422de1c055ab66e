/*
 * Broadcast action strings; a sender and its receiver must use the same constant to meet.
 */
package com.cydavio.company.config;

public class BroadCastConfig {

	public static final String REFRESH_FRAGMENT_NEWS = "com.cydavio.company.refresh.fragmentnews";

	public static final String REFRESH_FRAGMENT_EVALUATEING = "com.cydavio.company.refresh.fragmentevluateIng";

}
