/*
 * Serializable record of one person's application to a job, made of String fields with getters and
 * setters. The eight-argument constructor fills only the eight fields declared at the end of the
 * class. It leaves isWorking, mobile, member_id, wage and is_bepresent null until their setters
 * run. toString prints just those same eight fields, so the other five never appear in its output.
 */
package com.cydavio.company.entity.myemp;

import java.io.Serializable;

public class ApplyPersonInfoEntity implements Serializable {

    /**
     * These five fields are outside the eight-argument constructor and toString; they are
     * reachable only through their own accessors.
     */
    private String isWorking;
    private String mobile;
    private String member_id;
    /**
     * Stored as text; nothing here parses or validates it.
     */
    private String wage;
    private String is_bepresent;
    public String getIsWorking() {
        return isWorking;
    }

    public void setIsWorking(String isWorking) {
        this.isWorking = isWorking;
    }
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public String getMember_id() {
        return member_id;
    }

    public void setMember_id( String member_id) {
        this.member_id = member_id;
    }

    public String getWage() {
        return wage;
    }

    public void setWage(String wage) {
        this.wage = wage;
    }

    public String getIs_bepresent() {
        return is_bepresent;
    }

    public void setIs_bepresent(String is_bepresent) {
        this.is_bepresent = is_bepresent;
    }

    /**
     * Leaves all thirteen fields null for bean-style population.
     */
    public ApplyPersonInfoEntity(){

    }

    /**
     * Eight String parameters in a fixed order: swapping two, such as height and school, compiles
     * and stores each value in the other's field.
     */
    public ApplyPersonInfoEntity(String headImgUrl, String applyPersonName,
                                 String applyPersonHeight, String applyPersonSchool,
                                 String applyPersonSex, String applyPersonSay,
                                 String applyPersonState, String applyDate){
        super();
        // The unqualified names resolve to the capitalised fields declared below; they differ from
        // the parameters only in the case of the first letter, so no this prefix is needed.
        HeadImgUrl = headImgUrl;
        ApplyPersonName = applyPersonName;
        ApplyPersonHeight = applyPersonHeight;
        ApplyPersonSchool = applyPersonSchool;
        ApplyPersonSex = applyPersonSex;
        ApplyPersonSay = applyPersonSay;
        ApplyPersonState = applyPersonState;
        ApplyDate = applyDate;
    }

    public String getHeadImgUrl() {
        return HeadImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        HeadImgUrl = headImgUrl;
    }

    public String getApplyPersonName() {
        return ApplyPersonName;
    }

    public void setApplyPersonName(String applyPersonName) {
        ApplyPersonName = applyPersonName;
    }

    public String getApplyPersonHeight() {
        return ApplyPersonHeight;
    }

    public void setApplyPersonHeight(String applyPersonHeight) {
        ApplyPersonHeight = applyPersonHeight;
    }

    public String getApplyPersonSchool() {
        return ApplyPersonSchool;
    }

    public void setApplyPersonSchool(String applyPersonSchool) {
        ApplyPersonSchool = applyPersonSchool;
    }

    public String getApplyPersonSex() {
        return ApplyPersonSex;
    }

    public void setApplyPersonSex(String applyPersonSex) {
        ApplyPersonSex = applyPersonSex;
    }

    public String getApplyPersonSay() {
        return ApplyPersonSay;
    }

    public void setApplyPersonSay(String applyPersonSay) {
        ApplyPersonSay = applyPersonSay;
    }

    public String getApplyPersonState() {
        return ApplyPersonState;
    }

    public void setApplyPersonState(String applyPersonState) {
        ApplyPersonState = applyPersonState;
    }

    public String getApplyDate() {
        return ApplyDate;
    }

    public void setApplyDate(String applyDate) {
        ApplyDate = applyDate;
    }

    /**
     * A field left null prints as the text null, for example ApplyDate=null.
     */
    @Override
    public String toString() {
        return "ApplyPersonInfo [HeadImgUrl=" + HeadImgUrl
                + ", ApplyPersonName=" + ApplyPersonName
                + ", ApplyPersonHeight=" + ApplyPersonHeight
                + ", ApplyPersonSchool=" + ApplyPersonSchool
                + ", ApplyPersonSex=" + ApplyPersonSex + ", ApplyPersonSay="
                + ApplyPersonSay + ", ApplyPersonState=" + ApplyPersonState
                + ", ApplyDate=" + ApplyDate + "]";
    }

    /**
     * Declared after the code that uses them, which Java allows for instance fields referenced
     * inside constructor and method bodies.
     */
    private String HeadImgUrl;// 头像链接
    private String ApplyPersonName;// 报名人的名字
    private String ApplyPersonHeight;// 身高
    private String ApplyPersonSchool;//学校
    private String ApplyPersonSex;  //性别
    private String ApplyPersonSay; // 介绍
    private String ApplyPersonState; //状态
    private String ApplyDate; //报名日期


}
