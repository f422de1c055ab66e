/*
 * Central list of server endpoint strings: one base address, plus relative paths that each begin
 * with a slash. The base has no trailing slash, so concatenation yields one separator: BASE_URL
 * plus LOGIN_URL gives the base followed by /company_login/login. Paths are grouped by their first
 * segment. /company_login covers codes, registration, password reset and login.
 * /company_station_msg covers sending, listing, deleting and clearing messages. /base covers city,
 * update and work-type data. /company_parttime and /company_info cover job posting, resumes,
 * staff, the talent pool and account actions.
 */
package com.cydavio.company.config;

/**
 * The class has only public static final String fields initialised with literals, so each is a
 * compile-time constant. The compiler copies each value into every class that uses it, and a
 * changed path takes effect there only after those classes are recompiled. Being constants, the
 * values can also appear as switch labels or annotation values.
 */
public class UrlConfig {
	/**
	 * Scheme and host with no trailing slash. Every relative path below already begins with a
	 * slash, so adding one here would double the separator when the two are joined. Changing the
	 * host here moves every endpoint at once.
	 */
	public final static String BASE_URL = "https://api.jobs.example";

	/** 修改兼职工作 */
	public final static String EDIT_PARTTIMR_WORK = "/company_parttime/edit";

	/** 公司发布的兼职 */
	public final static String VIEW_PARTTIME = "/company_info/view_parttime";

	/** 公司审核未通过的兼职 */
	public final static String AUDIT_VIEW_PARTTIME = "/company_info/audit_parttime";

	/** 发布新的兼职 */
	public final static String PUBLIC_PARTTIME_WORK = "/company_parttime/add";

	/** 修改兼职未审核通过 */
	public final static String AUDIT_EDIT_PARTTIMR_WORK = "/company_parttime/audit_edit";

	/** 修改公司信息 */
	public final static String EDIT_COMPANY = "/company_parttime/company_info/";

	/** 公司招聘下的简历 */
	public final static String SHOW_RESUME = "/company_parttime/resume_info";

	/** 我的员工 */
	public final static String MY_EMP = "/company_parttime/apply";

	/** 招募通过 取消报名 */
	public final static String BEFORE_WORK = "/company_parttime/before_work";

	/** 获取验证码 */
	public final static String SEND_SMS_URL = "/company_login/send_code";

	/** 注册 */
	public final static String REGISTER_URL = "/company_login/register";

	/** 获取邮箱验证码 */
	public final static String SEND_EMAIL_URL = "/company_login/get_emailcode";

	/** 忘记密码 */
	public final static String FORGET_PWD_URL = "/company_login/forget_password";

	/** 重置密码 */
	public final static String FORGET_REFILL_PWD_URL = "/company_login/refill_password";

	/** 登陆 */
	public final static String LOGIN_URL = "/company_login/login";

	/** 发送消息 */
	public final static String SEND_STATION = "/company_station_msg/send_station";

	/** 删除消息 */
	public final static String STATION_DELETE = "/company_station_msg/station_delete";

	/** 获取对话 */
	public final static String MSG_LIST = "/company_station_msg/msg_list";

	/** 获取聊天记录 */
	public final static String DIALOG_LIST = "/company_station_msg/dialog_list";

	/** 获取消息列表 */
	public final static String SHOW_MSG_LIST = "/company_station_msg/show_msg_list";

	/** 查看聊天记录 */
	public final static String MSG_DETAIL = "/company_station_msg/msg_detail";

	/** 清除未读 */
	public final static String CLEAR_READ = "/company_station_msg/clear_read";

	/** 删除单个消息 */
	public final static String DEL_ACTTYPR_MSG = "/company_station_msg/del_acttype_msg";

	/** 全量城市 */
	public final static String GET_FULL_CITY = "/base/get_fullcity";
	/** 获取更新列表 */
	public final static String GET_COMPANY_UPDATE = "/base/get_company_update";
	/** 发布兼职工种 */
	public final static String WORK_TYPE = "/base/get_varioustype";
	/**
	 * 首页工作情况
	 */
	public final static String GET_FULL_JOB_INFO = "/company_parttime/index";
	/**
	 * 取消报名
	 */
	public final static String CANCEL_JOB = "/company_parttime/cancel_job";
	/**
	 * 取消兼职审核
	 */
	public final static String AUDIT_CANCEL_JOB = "/company_parttime/audit_cancel_job";
	/**
	 * 评价兼职
	 */
	public final static String EVALUATE_JOB = "/company_parttime/audit";
	/**
	 * 公司认证
	 */
	public final static String COMPANY_IDENTIFY = "/company_parttime/company_attestation";
	/**
	 * 退出帐号
	 */
	public final static String EXIT_ACCOUNT = "/company_parttime/logout";
	/**
	 * 公司评价
	 */
	public final static String COMPANY_EVALUATE_STU = "/company_parttime/add_evaluate";

	/**
	 * 加入人才库
	 */
	public final static String ADD_TO_TALENT = "/company_parttime/talent_add_resume";

	/**
	 * 公司信息
	 */
	public final static String COMPANY_INFO = "/company_parttime/company_intro";

	/**
	 * 搜索简历
	 * */
	public final static String SEARCH_REUME = "/company_parttime/search_result";

	/** 添加建议 */
	public final static String SUGGEST_ADD = "/company_parttime/suggest_add";

	/**
	 * 删除人才库
	 * */
	public final static String DELETE_TALENT = "/company_parttime/talent_del_resume";
	/**
	 * 人才库
	 * */
	public final static String SHOW_TALENT_POOL = "/company_parttime/talent_pool";
	/**
	 * 推荐人才
	 * */
	public final static String SHOW_RECOMMEND_TALENT = "/company_parttime/recommend_talent";

	/**
	 * 用工人才
	 * */
	public final static String SHOW_WORKED_TALENT = "/company_parttime/worked_talent";

	/**
	 * 关注的人才
	 * */
	public final static String SHOW_FOLLOW_TALENT = "/company_parttime/attention";
	/**
	 * 发送邀请
	 * */
	public final static String SEND_INVITE = "/company_parttime/send_invite";
	/**
	 * 签到
	 * */
	public final static String WORK_SIGN = "/company_parttime/work_sign";

	/**
	 * 审核官权限认证
	 * */
	public final static String ADMIT_OPERATYOR = "/company_parttime/admit_operator";
	/**
	 * 兼职重新发布
	 * */
	public final static String PUBLISH_WORK_AGAIN = "/company_parttime/copy";
	
	/**
	 * 验证码验证
	 * */
	public final static String CHECK_VERIFY = "/company_parttime/check_verify";
	
}
