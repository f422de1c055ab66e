/*
 * Builds a city record from a JSON object through the inherited getInfo lookup, storing name,
 * code, initials and a numeric is_free value.
 */
package com.cydavio.company.entity;

import com.cydavio.company.entity.base.BaseEntity;
import com.cydavio.company.utils.Tools;

import org.json.JSONObject;

public class CityEntity extends BaseEntity {
	private String cityName;
	private String cityCode;
	private String cityInitials;
	private int cityIsFree;

	/**
	 * Each value passes through its setter, so substitutes replace missing text before it is
	 * stored.
	 */
	public CityEntity(JSONObject json) {
		super(json);
		setCityName(getInfo("city_name"));
		setCityCode(getInfo("city_code"));
		setCityInitials(getInfo("initials"));
		setCityIsFree(getInfo("is_free"));
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		// When Tools.isNull rejects a value, names and codes become "未知" and initials become "-".
		// After construction, the getters therefore return a substitute rather than the rejected
		// value.
		if (Tools.isNull(cityName)) {
			this.cityName = "未知";
		} else {
			this.cityName = cityName;
		}
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		if (Tools.isNull(cityCode)) {
			this.cityCode = "未知";
		} else {
			this.cityCode = cityCode;
		}
	}

	public String getCityInitials() {
		return cityInitials;
	}

	public void setCityInitials(String cityInitials) {
		if (Tools.isNull(cityInitials)) {
			this.cityInitials = "-";
		} else {
			this.cityInitials = cityInitials;
		}
	}

	public int getCityIsFree() {
		return cityIsFree;
	}

	/**
	 * Tools.toNumber turns the is_free text into the int that getCityIsFree returns.
	 */
	public void setCityIsFree(String cityIsFree) {
		this.cityIsFree = Tools.toNumber(cityIsFree);
	}

	@Override
	public String toString() {
		// Example: initials "S", code "021" and name "A" print as "S/021/A".
		return cityInitials + "/" + cityCode + "/" + cityName;
	}
}
