/*
 * A stored list of ads plus a show counter. objectUpdate copies both values from another instance
 * and ignores a null argument.
 */
package com.sina.sinaadsdk.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.Iterator;
import java.util.List;

public class SavedAdModel extends BaseModel implements ObjectUpdatable<SavedAdModel> {

	private List<AdModel> ads;

	private int showNum = 0;

	public List<AdModel> getAds() {
		return ads;
	}

	/**
	 * Joins each ad's flag in list order with no separator, so flags "a" and "b" give "ab". An
	 * empty list gives an empty string, and ads must be non-null before this is called.
	 */
	public String getCompareFlag() {
		Iterator<AdModel> it = ads.iterator();
		String ret = "";
		while (it.hasNext()) {
			ret += it.next().getCompareFlag();
		}
		return ret;
	}

	public int getShowNum() {
		return showNum;
	}

	public void setAds(List<AdModel> ads) {
		this.ads = ads;
	}

	public void setShowNum(int showNum) {
		this.showNum = showNum;
	}

	@Override
	public void objectUpdate(SavedAdModel other) {
		if (null != other) {
			setAds(other.getAds());
			setShowNum(other.getShowNum());
		}
	}
}
