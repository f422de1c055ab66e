/*
 * Holds a work type as a plain pair of strings, a code and a name, set and read only through its
 * getters and setters, with no checks.
 */
package com.cydavio.company.entity.publicwork;

public class WorkTypeEntity {
	private String WorkTypeCode;
	private String WorkTypeName;

	public String getWorkTypeName() {
		return WorkTypeName;
	}

	public void setWorkTypeName(String workTypeName) {
		WorkTypeName = workTypeName;
	}

	public String getWorkTypeCode() {
		return WorkTypeCode;
	}

	public void setWorkTypeCode(String workTypeCode) {
		WorkTypeCode = workTypeCode;
	}
}
