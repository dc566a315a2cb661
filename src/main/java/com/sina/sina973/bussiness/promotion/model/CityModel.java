/*
 * Mutable holder for a city name and its list of districts; the region XML handler creates one per
 * city element and installs an empty district list at that moment.
 */
package com.sina.sina973.bussiness.promotion.model;

import java.util.List;

public class CityModel {
	private String name;
	private List<DistrictModel> districtList;
	public List<DistrictModel> getDistrictList() {
		return districtList;
	}

	public String getName() {
		return name;
	}

	public void setDistrictList(List<DistrictModel> districtList) {
		this.districtList = districtList;
	}

	public void setName(String name) {
		this.name = name;
	}
	@Override
	public String toString() {
		return "CityModel [name=" + name + ", districtList=" + districtList
				+ "]";
	}
	
}
