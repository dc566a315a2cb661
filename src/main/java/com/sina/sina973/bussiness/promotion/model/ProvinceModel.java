/*
 * Mutable holder for a province name and its cities, the root level of the tree that the region
 * XML handler collects into its province list.
 */
package com.sina.sina973.bussiness.promotion.model;

import java.util.List;

public class ProvinceModel {
	private String name;
	private List<CityModel> cityList;

	public List<CityModel> getCityList() {
		return cityList;
	}

	public String getName() {
		return name;
	}

	public void setCityList(List<CityModel> cityList) {
		this.cityList = cityList;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "ProvinceModel [name=" + name + ", cityList=" + cityList + "]";
	}

}
