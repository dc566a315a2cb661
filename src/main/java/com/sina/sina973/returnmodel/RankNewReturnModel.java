/*
 * Wraps a single list of EvreFenGameDetailModel entries and can be refreshed in place from another
 * instance.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class RankNewReturnModel extends BaseModel implements ObjectUpdatable<RankNewReturnModel>{
	private List<EvreFenGameDetailModel> list;

	public List<EvreFenGameDetailModel> getList() {
		return list;
	}

	public void setList(List<EvreFenGameDetailModel> list) {
		this.list = list;
	}

	/**
	 * Replaces list with md's list reference when md is non-null; a null md leaves the current
	 * list in place.
	 */
	@Override
	public void objectUpdate(RankNewReturnModel md) {
		if(md!=null){
			setList(md.getList());
		}
		
	}
	private static final long serialVersionUID = 1L;
}
