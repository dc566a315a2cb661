/*
 * Wraps a list of recommended app items in a single list instance that the constructor creates and
 * that is later refilled rather than replaced.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.ArrayList;

public class RecommendAppModel extends BaseModel implements ObjectUpdatable<RecommendAppModel> {
	private static final long serialVersionUID = 1L;
	private ArrayList<RecommendAppItemModel> app;

	public RecommendAppModel()
	{
		super();
		app = new ArrayList<RecommendAppItemModel>();
	}

	public ArrayList<RecommendAppItemModel> getApp() {
		return app;
	}

	/**
	 * Clears and refills the owned list, so a reference taken earlier from getApp sees the new
	 * contents; the argument must be non-null because addAll of null throws.
	 */
	public void setApp(ArrayList<RecommendAppItemModel> app) {
		this.app.clear();
		this.app.addAll(app);
	}

	@Override
	public void objectUpdate(RecommendAppModel data) {
		if(null != data)
		{
			this.setApp(data.getApp());
		}
	}

}
