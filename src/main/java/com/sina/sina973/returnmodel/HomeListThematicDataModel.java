/*
 * Stores one thematic entry, made of an id, an icon and a title. objectUpdate copies all three
 * from another entry and does nothing when that entry is null.
 */
package com.sina.sina973.returnmodel;

public class HomeListThematicDataModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<HomeListThematicDataModel>{
	private static final long serialVersionUID = 1L;
	
	private String themId;
	private String themIcon;
	private String themtitle;
	public String getThemId() {
		return themId;
	}
	public void setThemId(String themId) {
		this.themId = themId;
	}
	public String getThemIcon() {
		return themIcon;
	}
	public void setThemIcon(String themIcon) {
		this.themIcon = themIcon;
	}
	public String getThemtitle() {
		return themtitle;
	}
	public void setThemtitle(String themtitle) {
		this.themtitle = themtitle;
	}
	
	@Override
	public void objectUpdate(HomeListThematicDataModel model) {
		if(model != null){
			setThemId(model.getThemId());
			setThemIcon(model.getThemIcon());
			setThemtitle(model.getThemtitle());
		}
	}
}
