/*
 * Carries one promoted video entry: a label, a Banner thumbnail, a video id and a video URL, with
 * getter and setter pairs and in-place refresh through objectUpdate.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class PromotVD extends BaseModel  implements ObjectUpdatable<PromotVD> {

	private String label;
	private Banner  thumbnail;
	private String video_id;
	private String video_url;
	public String getLabel() {
		return label;
	}
	public Banner getThumbnail() {
		return thumbnail;
	}
	public String getVideo_id() {
		return video_id;
	}
	public String getVideo_url() {
		return video_url;
	}
	public void setLabel(String label) {
		this.label = label;
	}

	public void setThumbnail(Banner thumbnail) {
		this.thumbnail = thumbnail;
	}
	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}


	/**
	 * Copies all four fields from promotVD when it is non-null and otherwise leaves this object
	 * unchanged; the Banner thumbnail is shared by reference, not duplicated.
	 */
	@Override
	public void objectUpdate(PromotVD promotVD) {
		if(promotVD!=null){
			setVideo_url(promotVD.getVideo_url());
			setVideo_id(promotVD.getVideo_id());
			setLabel(promotVD.getLabel());
			setThumbnail(promotVD.getThumbnail());
		}
	}

}
