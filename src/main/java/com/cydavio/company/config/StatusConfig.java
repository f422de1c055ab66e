/*
 * Integer status codes with values 0 to 4 and 11 to 15, each used once, so 5 to 10 are free. A new
 * code must take an unused number to stay distinguishable.
 */
package com.cydavio.company.config;

/**
 * 状态常量
 * */
public final class StatusConfig {
	/** 操作失败 */
	public static final int error = 0;
	/** 操作成功 */
	public static final int success = 1;
	/** 自定义错误 */
	public static final int custom = 2;
	// 状态值：无记录
	public static final int no_records = 3;
	// 状态值：没有更多页
	public static final int no_more = 4;
	/** 登录过期 */
	public static final int login = 11;
	public static final int expired = 12;
	/** 信息未完善 */
	public static final int imperfect = 13;
	public static final int termination = 14;
	/** 未认证或者认证未通过 */
	public static final int verify = 15;
}
