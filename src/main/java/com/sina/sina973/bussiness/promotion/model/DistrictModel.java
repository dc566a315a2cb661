/*
 * Mutable holder for one district's name and postal code, the leaf level of the province, city and
 * district tree built from region XML.
 */
package com.sina.sina973.bussiness.promotion.model;

public class DistrictModel {
	public DistrictModel() {
		super();
	}

	/**
	 * The XML handler does not use this constructor; it calls the no-argument one and then both
	 * setters.
	 */
	public DistrictModel(String name, String zipcode) {
		this.name = name;
		this.zipcode = zipcode;
	}

	private String name;
	private String zipcode;

	public String getName() {
		return name;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	@Override
	public String toString() {
		return "DistrictModel [name=" + name + ", zipcode=" + zipcode + "]";
	}

}
