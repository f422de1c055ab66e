/*
 * Serializable record for one job in a list. Every scalar is kept as a String, including id,
 * status and is_hidden, alongside a list of InfoForJobEntity counters. No field is parsed or
 * validated; values go in and out unchanged through setters and getters.
 */
package com.cydavio.company.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 工作首页列表
 * */
public class JobEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 兼职组队 */
	private String jobGroup;
	/** 工作状态 */
	private String workStatus;
	/** 审核内容 */
	private String aduitContents;
	/** id */
	private String id;
	/** 兼职名 */
	private String jobName;
	/** 工作城市 */
	private String jobCity;
	/** 工作地址 */
	private String jobArea;
	/** 性别要求 */
	private String jobSex;
	/**
	 * 工作日期
	 */
	private String jobDate;
	/**
	 * 是否被隐藏
	 * */
	private String is_hidden;
	/**
	 * 工作数据
	 */
	private List<InfoForJobEntity> InfoForJobs;

	public String getJobGroup() {
		return jobGroup;
	}

	public void setJobGroup(String jobGroup) {
		this.jobGroup = jobGroup;
	}

	public JobEntity() {
	}

	/**
	 * Sets only name, city, area, sex and date. Group, status, audit text, id, is_hidden and the
	 * counter list stay null.
	 */
	public JobEntity(String jobName, String jobCity, String jobArea, String jobSex, String jobDate) {
		super();
		this.jobName = jobName;
		this.jobCity = jobCity;
		this.jobArea = jobArea;
		this.jobSex = jobSex;
		this.jobDate = jobDate;
	}

	public String getWorkStatus() {
		return workStatus;
	}

	public void setWorkStatus(String workStatus) {
		this.workStatus = workStatus;
	}

	public String getAduitContents() {
		return aduitContents;
	}

	public void setAduitContents(String aduitContents) {
		this.aduitContents = aduitContents;
	}

	public String getIs_hidden() {
		return is_hidden;
	}

	public void setIs_hidden(String is_hidden) {
		this.is_hidden = is_hidden;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJobName() {
		return jobName;
	}

	public String getJobCity() {
		return jobCity;
	}

	public void setJobCity(String jobCity) {
		this.jobCity = jobCity;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobArea() {
		return jobArea;
	}

	public void setJobArea(String jobArea) {
		this.jobArea = jobArea;
	}

	public String getJobSex() {
		return jobSex;
	}

	public void setJobSex(String jobSex) {
		this.jobSex = jobSex;
	}

	public String getJobDate() {
		return jobDate;
	}

	public void setJobDate(String jobDate) {
		this.jobDate = jobDate;
	}

	public List<InfoForJobEntity> getInfoForJobs() {
		return InfoForJobs;
	}

	/**
	 * Stores the given list itself, so later changes to it show through this entity. Serializing
	 * the entity also needs the list's own class to be serializable, as ArrayList is;
	 * InfoForJobEntity elements already are.
	 */
	public void setInfoForJobs(List<InfoForJobEntity> infoForJobs) {
		InfoForJobs = infoForJobs;
	}

	/**
	 * Prints only name, area, sex, date and the list, whose entries use InfoForJobEntity.toString.
	 * Example: "Job [jobName=A, jobArea=B, jobSex=C, jobDate=D, InfoForJobs=[InfoForJob
	 * [joinNum=1, ...]]]". A null list prints as null.
	 */
	@Override
	public String toString() {
		return "Job [jobName=" + jobName + ", jobArea=" + jobArea + ", jobSex="
				+ jobSex + ", jobDate=" + jobDate + ", InfoForJobs="
				+ InfoForJobs + "]";
	}

}
