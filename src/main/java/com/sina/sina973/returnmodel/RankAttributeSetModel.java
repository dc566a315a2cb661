/*
 * Groups an area type and an area name with a list of RankTypeModel entries held in top, and
 * supports in-place refresh through objectUpdate.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class RankAttributeSetModel extends BaseModel implements ObjectUpdatable<RankAttributeSetModel> {
	private String area_type;
	private String area_name;

	public String getArea_name() {
		return area_name;
	}

	public String getArea_type() {
		return area_type;
	}

	public List<RankTypeModel> getTop() {
		return top;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public void setArea_type(String area_type) {
		this.area_type = area_type;
	}

	public void setTop(List<RankTypeModel> top) {
		this.top = top;
	}

	private List<RankTypeModel> top;
	
	/**
	 * Copies area_type, area_name and top from md when md is non-null. top is assigned by
	 * reference, so both models then share one list.
	 */
	@Override
	public void objectUpdate(RankAttributeSetModel md) {
		if(md!=null){
			setArea_type(md.getArea_type());
			setArea_name(md.getArea_name());
			setTop(md.getTop());
		}
	}

	private static final long serialVersionUID = 1L;


}
