/*
 * Holds one area as a code and a name, each read and written through its own getter and setter
 * with no checks.
 */
package com.cydavio.company.entity.publicwork;

/**
 * Plain holder for an area's code and display name; both stay null until set.
 */
public class AreaEntity {
	private String AreaCode;
	private String AreaName;

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public String getAreaCode() {
		return AreaCode;
	}

	public void setAreaCode(String areaCode) {
		AreaCode = areaCode;
	}
}
