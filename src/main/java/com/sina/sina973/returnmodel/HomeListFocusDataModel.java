/*
 * Describes one focus entry: a type code, an identifier, a title, an image, a web address and an
 * origin type, plus a label, an image id and a sid. objectUpdate refreshes six of these from
 * another entry and keeps the label, image id and sid already set here.
 */
package com.sina.sina973.returnmodel;

public class HomeListFocusDataModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<HomeListFocusDataModel>{
	private static final long serialVersionUID = 1L;
	private String label;
	private int type;
	private String absId;
	private String abstitle;
	private String absImage;
	private String webUrl;
	private int origintype;
	/**
	 * Six public integer codes from 0 to 5. Nothing in this class compares them with type or any
	 * other field.
	 */
	public static final int NEWS = 0;
	public static final int GIFTS = 1;
	public static final int GAMES = 2;
	public static final int THEMATICS = 3;
	public static final int ACTIVITIES = 4;
	public static final int IMAGESET = 5;
	
	private String imageid;
	public String getImageid() {
		return imageid;
	}
	public void setImageid(String imageid) {
		this.imageid = imageid;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getAbsId() {
		return absId;
	}
	public void setAbsId(String absId) {
		this.absId = absId;
	}
	public String getAbstitle() {
		return abstitle;
	}
	public void setAbstitle(String abstitle) {
		this.abstitle = abstitle;
	}
	public String getAbsImage() {
		return absImage;
	}
	public void setAbsImage(String absImage) {
		this.absImage = absImage;
	}
	public String getWebUrl() {
		return webUrl;
	}
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
	public int getOrigintype() {
		return origintype;
	}
	public void setOrigintype(int origintype) {
		this.origintype = origintype;
	}
	
	
	@Override
	public void objectUpdate(HomeListFocusDataModel model) {
		// A null source changes nothing. type, absId, abstitle, absImage, webUrl and origintype
		// are copied, while label, imageid and sid keep their current values.
		if(model != null){
			setType(model.getType());
			setAbsId(model.getAbsId());
			setAbstitle(model.getAbstitle());
			setAbsImage(model.getAbsImage());
			setWebUrl(model.getWebUrl());
			setOrigintype(model.getOrigintype());
		}
	}
	/**
	 * Declared after objectUpdate and not touched by it, so a sid set on this object stays the
	 * same after an update.
	 */
	private String sid;
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
}
