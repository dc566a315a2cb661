/*
 * Holds navigation tab settings: a version string, a default function, a list of NavigationConfig
 * entries and start and end dates kept as strings. objectUpdate refreshes all five values from a
 * newer instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.ArrayList;
import java.util.List;

public class TabModel extends BaseModel implements ObjectUpdatable<TabModel> {

	private static final long serialVersionUID = 1L;
	private String naviVersion;
	private String defaultFunction;

	/**
	 * Starts as an empty list, so a freshly built model returns an empty list rather than null. A
	 * setter or an update can still replace it with null.
	 */
	private List<NavigationConfig> navigationconfig = new ArrayList<NavigationConfig>();
	/**
	 * Both dates stay raw strings here. Nothing in this class parses or compares them.
	 */
	private String startDate;
	private String endDate;

	public String getDefaultFunction() {
		return defaultFunction;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getNaviVersion() {
		return naviVersion;
	}

	public List<NavigationConfig> getNavigationconfig() {
		return navigationconfig;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setDefaultFunction(String defaultFunction) {
		this.defaultFunction = defaultFunction;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setNaviVersion(String naviVersion) {
		this.naviVersion = naviVersion;
	}

	public void setNavigationconfig(List<NavigationConfig> navigationconfig) {
		this.navigationconfig = navigationconfig;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	@Override
	public void objectUpdate(TabModel newObject) {
		// A null source is ignored. The navigation list is taken by reference from the source, not
		// copied element by element.
		if (newObject == null)
			return;
		this.setNaviVersion(newObject.getNaviVersion());
		this.setDefaultFunction(newObject.getDefaultFunction());
		this.setNavigationconfig(newObject.getNavigationconfig());
		this.setStartDate(newObject.getStartDate());
		this.setEndDate(newObject.getEndDate());
	}
}
