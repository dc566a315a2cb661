/*
 * Response model holding a list of EvreFenGameDetailModel entries. The list is null until setList
 * runs, and it is stored as given, not copied.
 */
package com.sina.sina973.requestmodel;

import com.sina.sina973.returnmodel.BaseModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;

import java.util.List;

public class GameRelatedModel extends BaseModel {

	private List<EvreFenGameDetailModel> list;

	public List<EvreFenGameDetailModel> getList() {
		return list;
	}

	public void setList(List<EvreFenGameDetailModel> list) {
		this.list = list;
	}

}
