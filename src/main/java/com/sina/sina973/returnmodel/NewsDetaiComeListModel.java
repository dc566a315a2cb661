/*
 * Holds an id and a title in protected fields that subclasses can reach. objectUpdate copies both
 * from another instance.
 */
package com.sina.sina973.returnmodel;

public class NewsDetaiComeListModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<NewsDetaiComeListModel> {

	private static final long serialVersionUID = 1L;
	protected String absId;
	protected String abstitle;

	public void setAbsId(String absEssenId) {
		this.absId = absEssenId;
	}

	public String getAbsId() {
		return absId;
	}

	public void setAbstitle(String abstitle) {
		this.abstitle = abstitle;
	}

	public String getAbstitle() {
		return abstitle;
	}

	@Override
	public void objectUpdate(NewsDetaiComeListModel model) {
		// There is no null check here, unlike the other models' updates, so a null model throws
		// NullPointerException on the first getter call.
		setAbsId(model.getAbsId());
		setAbstitle(model.getAbstitle());
	}
	
}
