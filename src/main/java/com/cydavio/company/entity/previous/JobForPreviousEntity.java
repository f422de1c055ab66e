/*
 * Serializable holder for a past job posting, with the same String fields and accessors as the
 * evaluation job entity except jobGroup, which it lacks. The 13-argument constructor sets every
 * field but jobId. The no-argument constructor leaves all fourteen fields null for setter-based
 * filling. Values are stored exactly as passed, with no parsing, trimming or validation.
 */
package com.cydavio.company.entity.previous;

import java.io.Serializable;

public class JobForPreviousEntity implements Serializable {
    /**
     * Outside the 13-argument constructor; only setJobId assigns it, so it is null until then.
     */
    private String jobId;// 岗位id
    private String jobType;// 岗位分类
    private String jobName;// 给岗位其的名字
    private String jobCity;// 地区
    private String jobWage;// 每天工资
    /**
     * A head count kept as text: "5" and "five" are both stored unchanged, since nothing converts
     * it to a number.
     */
    private String jobPersonNum;// 需要招聘的人数
    private String jobSex;// 需求人数的性别
    private String jobHeight;// 身高要求
    private String jobInterviewDate;// 面试日期

    private String jobTeem;// 班制
    private String jobTeamPlace;// 集合的地点
    private String jobWorkDate;// 上班的日期
    private String jobWorkPlace;// 上班的地点
    private String jobContent;// 岗位的内容

    /**
     * Needed where the object is created empty and filled through setters.
     */
    public JobForPreviousEntity() {

    }

    /**
     * Parameters are all Strings in a fixed order, so swapping two, such as jobWorkDate and
     * jobWorkPlace, compiles yet stores each in the wrong field.
     */
    public JobForPreviousEntity(String jobType, String jobName,
                                String jobCity, String jobWage, String jobPersonNum, String jobSex,
                                String jobHeight, String jobInterviewDate, String jobTeem,
                                String jobTeamPlace, String jobWorkDate, String jobWorkPlace,
                                String jobContent) {
        super();
        this.jobType = jobType;
        this.jobName = jobName;
        this.jobCity = jobCity;
        this.jobWage = jobWage;
        this.jobPersonNum = jobPersonNum;
        this.jobSex = jobSex;
        this.jobHeight = jobHeight;
        this.jobInterviewDate = jobInterviewDate;
        this.jobTeem = jobTeem;
        this.jobTeamPlace = jobTeamPlace;
        this.jobWorkDate = jobWorkDate;
        this.jobWorkPlace = jobWorkPlace;
        this.jobContent = jobContent;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobCity() {
        return jobCity;
    }

    public void setJobCity(String jobCity) {
        this.jobCity = jobCity;
    }

    /**
     * Returns the wage text exactly as stored; callers doing arithmetic must parse it themselves
     * and handle null.
     */
    public String getJobWage() {
        return jobWage;
    }

    public void setJobWage(String jobWage) {
        this.jobWage = jobWage;
    }

    public String getJobPersonNum() {
        return jobPersonNum;
    }

    public void setJobPersonNum(String jobPersonNum) {
        this.jobPersonNum = jobPersonNum;
    }

    public String getJobSex() {
        return jobSex;
    }

    public void setJobSex(String jobSex) {
        this.jobSex = jobSex;
    }

    public String getJobHeight() {
        return jobHeight;
    }

    public void setJobHeight(String jobHeight) {
        this.jobHeight = jobHeight;
    }

    public String getJobInterviewDate() {
        return jobInterviewDate;
    }

    public void setJobInterviewDate(String jobInterviewDate) {
        this.jobInterviewDate = jobInterviewDate;
    }

    public String getJobTeem() {
        return jobTeem;
    }

    public void setJobTeem(String jobTeem) {
        this.jobTeem = jobTeem;
    }

    public String getJobTeamPlace() {
        return jobTeamPlace;
    }

    public void setJobTeamPlace(String jobTeamPlace) {
        this.jobTeamPlace = jobTeamPlace;
    }

    public String getJobWorkDate() {
        return jobWorkDate;
    }

    public void setJobWorkDate(String jobWorkDate) {
        this.jobWorkDate = jobWorkDate;
    }

    public String getJobWorkPlace() {
        return jobWorkPlace;
    }

    public void setJobWorkPlace(String jobWorkPlace) {
        this.jobWorkPlace = jobWorkPlace;
    }

    public String getJobContent() {
        return jobContent;
    }

    /**
     * As with every setter here, null or empty input replaces the field without any check.
     */
    public void setJobContent(String jobContent) {
        this.jobContent = jobContent;
    }

}
