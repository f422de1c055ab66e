/*
 * Holds a JSON object in BaseEntity with no fields of its own; toString prints the inherited
 * details.
 */
package com.cydavio.company.entity;

import com.cydavio.company.entity.base.BaseEntity;

import org.json.JSONObject;

public class TempEntity extends BaseEntity {

	public TempEntity(JSONObject json) {
		super(json);
	}

	@Override
	public String toString() {
		return details.toString();
	}
}
