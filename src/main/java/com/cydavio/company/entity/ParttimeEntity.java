/*
 * Part-time job record on BaseEntity that also keeps city and post names, defaulting each to "未知"
 * when Tools.isNull rejects it.
 */
package com.cydavio.company.entity;

import com.cydavio.company.entity.base.BaseEntity;
import com.cydavio.company.utils.Tools;

import org.json.JSONObject;

/**
 * 兼职实体类
 * */
public class ParttimeEntity extends BaseEntity {

	private String city_name;
	private String post_name;

	/**
	 * Reads both names with getAttr on the raw JSON rather than with getInfo.
	 */
	public ParttimeEntity(JSONObject json) {
		super(json);
		// 常用字段特殊处理
		setCityName(getAttr(json, "city_name"));
		setPostName(getAttr(json, "post_name"));
	}

	public String getCityName() {
		return city_name;
	}

	public void setCityName(String city_name) {
		if (Tools.isNull(city_name)) {
			this.city_name = "未知";
		} else {
			this.city_name = city_name;
		}
	}

	public String getPostName() {
		return post_name;
	}

	public void setPostName(String post_name) {
		if (Tools.isNull(post_name)) {
			this.post_name = "未知";
		} else {
			this.post_name = post_name;
		}
	}

	/**
	 * Example: id 7, city "A" and a post name that Tools.isNull rejects give "7-A-未知".
	 */
	@Override
	public String toString() {
		StringBuffer str_buf = new StringBuffer();
		str_buf.append(getId()).append("-").append(getCityName()).append("-")
				.append(getPostName());

		return str_buf.toString();
	}
}
