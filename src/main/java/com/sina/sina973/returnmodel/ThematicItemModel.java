/*
 * Holds one album entry: id, title, summary, a time string, a list of thumbnail image strings and
 * a read flag. The thumbnail list is created with the object and never replaced. setThumbnail_urls
 * refills it in place, so a list obtained from the getter keeps tracking later updates.
 * objectUpdate copies every field from another instance except the read flag.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.ArrayList;

/**
 * 黑游专辑字段
 *
 */
public class ThematicItemModel extends BaseModel implements ObjectUpdatable<ThematicItemModel>{

	private static final long serialVersionUID = 1L;
	//id
	private String absId;
	//标题
	private String abstitle;
	//描述
	private String summary;
	//创建时间
	private String updateTime;
	//图片数组
	private ArrayList<String> thumbnail_urls = new ArrayList<String>();
	/**
	 * Starts at 0, so a new item counts as unread until setIsRead is called.
	 */
	private int isRead = 0;

	/**
	 * 设置专辑是否被阅读
	 * @param isRead:1表示已阅读，0表示未阅读
	 */
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	/**
	 * 返回专辑是否被查看
	 * 
	 * @return isRead:1表示已阅读，0表示未阅读
	 */
	public int getIsRead() {
		return isRead;
	}	
	
	/**
	 * 设置黑游专辑的id
	 * @param absId: id
	 */
	public void setAbsId(String absId) {
		this.absId = absId;
	}
	
	public String getAbsId() {
		return absId;
	}


	/**
	 * 输入黑游专辑的标题
	 * @param abstitle:标题
	 */
	public void setAbstitle(String abstitle) {
		this.abstitle = abstitle;
	}
	
	/**
	 * 输出黑游专辑的标题
	 */
	public String getAbstitle() {
		return abstitle;
	}
	
	
	/**
	 * 设置黑游专辑的创建时间
	 * @param updateTime：创建时间
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime= updateTime;
	}
	
	public String getUpdateTime() {
		return updateTime;
	}

	
	/**
	 * 设置黑游专辑的描述信息
	 * @param summary：描述信息
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public String getSummary() {
		return summary;
	}
		
	/**
	 * 输出黑游专辑图片数组
	 */
	public ArrayList<String>  getThumbnail_urls() {
		return thumbnail_urls;
	}

	/**
	 * 输入黑游专辑图片数组
	 */
	public void setThumbnail_urls(ArrayList<String> thumbnail_urls) {
		// Clear happens before addAll, so passing null empties the list and then throws
		// NullPointerException.
		this.thumbnail_urls.clear();
		this.thumbnail_urls.addAll(thumbnail_urls);
	}	
	
	@Override
	public void objectUpdate(ThematicItemModel data) {
		// isRead is not copied here, so the read flag already set on this object stays after
		// merging fresh data.
		if(data != null){
			this.setAbsId(data.getAbsId());
			this.setAbstitle(data.getAbstitle());
			this.setSummary(data.getSummary());
			this.setUpdateTime(data.getUpdateTime());
			this.setThumbnail_urls(data.getThumbnail_urls());
		}
	}
}
