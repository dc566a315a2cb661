/*
 * Stores one recommended game set: its id, item count, icon and label. objectUpdate copies all
 * four fields from another instance, so an update fully replaces this entry's data.
 */
package com.sina.sina973.returnmodel;

public class HomeListRecommendDataModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<HomeListRecommendDataModel> {
	private static final long serialVersionUID = 1L;

	private String gSetId;
	private int gSetCount;
	private String gSetIcon;
	private String gSetLabel;
	public String getGSetId() {
		return gSetId;
	}
	public void setGSetId(String gSetId) {
		this.gSetId = gSetId;
	}
	public int getGSetCount() {
		return gSetCount;
	}
	public void setGSetCount(int gSetCount) {
		this.gSetCount = gSetCount;
	}
	public String getGSetIcon() {
		return gSetIcon;
	}
	public void setGSetIcon(String gSetIcon) {
		this.gSetIcon = gSetIcon;
	}
	public String getGSetLabel() {
		return gSetLabel;
	}
	public void setGSetLabel(String gSetLabel) {
		this.gSetLabel = gSetLabel;
	}
	
	
	@Override
	public void objectUpdate(HomeListRecommendDataModel model) {
		// Nothing happens for a null source. Otherwise every field overwrites the current value,
		// including a zero count or null strings.
		if(model != null){
			setGSetId(model.getGSetId());
			setGSetCount(model.getGSetCount());
			setGSetIcon(model.getGSetIcon());
			setGSetLabel(model.getGSetLabel());
		}
	}
}
