/*
 * Serializable holder of five job counters that does no computation. serialVersionUID is fixed at
 * 1, so Java serialization keeps treating older streams as compatible after fields change, filling
 * absent fields with defaults.
 */
package com.cydavio.company.entity;

import java.io.Serializable;

public class InfoForJobEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 待合作 */
	private int joinNum;
	/** 已报名数量 */
	private int enrollNum;
	/** 待结算数量 */
	private int unPayoffNum;
	/** 待评价数量 */
	private int unEvaluateNum;
	/** 进行中的工作数 */
	private int workingNum;

	/**
	 * workingNum is reached only through these accessors; the four-argument constructor and
	 * toString leave it out.
	 */
	public int getWorkingNum() {
		return workingNum;
	}

	public void setWorkingNum(int workingNum) {
		this.workingNum = workingNum;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public InfoForJobEntity() {
	}

	/**
	 * The four ints are positional, in the order joinNum, enrollNum, unPayoffNum, unEvaluateNum,
	 * and swapped arguments still compile.
	 */
	public InfoForJobEntity(int joinNum, int enrollNum, int unPayoffNum, int unEvaluateNum) {
		super();
		this.joinNum = joinNum;
		this.enrollNum = enrollNum;
		this.unPayoffNum = unPayoffNum;
		this.unEvaluateNum = unEvaluateNum;
	}

	public int getJoinNum() {
		return joinNum;
	}

	public void setJoinNum(int joinNum) {
		this.joinNum = joinNum;
	}

	public int getEnrollNum() {
		return enrollNum;
	}

	public void setEnrollNum(int enrollNum) {
		this.enrollNum = enrollNum;
	}

	public int getUnPayoffNum() {
		return unPayoffNum;
	}

	public void setUnPayoffNum(int unPayoffNum) {
		this.unPayoffNum = unPayoffNum;
	}

	public int getUnEvaluateNum() {
		return unEvaluateNum;
	}

	public void setUnEvaluateNum(int unEvaluateNum) {
		this.unEvaluateNum = unEvaluateNum;
	}

	/**
	 * Example: (1, 2, 3, 4) prints "InfoForJob [joinNum=1, enrollNum=2, unPayoffNum=3,
	 * unEvaluateNum=4]".
	 */
	@Override
	public String toString() {
		return "InfoForJob [joinNum=" + joinNum + ", enrollNum=" + enrollNum
				+ ", unPayoffNum=" + unPayoffNum + ", unEvaluateNum="
				+ unEvaluateNum + "]";
	}

}
