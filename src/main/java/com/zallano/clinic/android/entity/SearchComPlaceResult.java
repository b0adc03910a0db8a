package com.zallano.clinic.android.entity;

import java.io.Serializable;

/**
 * A picked place: province, city and area, each as id and name. An id of 0 or less means that
 * level was not picked. Serializable, since it goes back to the caller in an Intent extra.
 */
public class SearchComPlaceResult implements Serializable {
	private int provinceID;
	private String provinceName;
	private int cityID;
	private String cityName;
	private int areaID;
	private String areaName;

	public int getProvinceID() {
		return provinceID;
	}

	public void setProvinceID(int provinceID) {
		this.provinceID = provinceID;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public int getCityID() {
		return cityID;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getAreaID() {
		return areaID;
	}

	public void setAreaID(int areaID) {
		this.areaID = areaID;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
