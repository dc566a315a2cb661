/*
 * Describes one item of a share panel: the ShareMethod it triggers, its label and icon, and the
 * content, links, images and game, review or anchor data handed on when it is chosen. Four setters
 * (content, title, web URL, image URL) reject null with IllegalArgumentException, while the others
 * accept it. cloneAttribute merges another item into this one in place: values set in the other
 * item override this item's, and unset values keep what this item has. Bitmap, FragmentManager and
 * Map values are stored as references, so merged items share those objects.
 */
package com.sina.sinagame.share.entity;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentManager;

import com.sina.sinagame.share.ShareMethod;

import java.io.Serializable;
import java.util.Map;

public class ShareSelectModel implements Serializable {
	private ShareMethod method;

	private String title;
	private String icon_name;
	private String content;
	private String web_url;
	private Bitmap image;
	private String imgUrl;
	private String appname;
	private String videoUrl;
	private String imagePath;
	private int iconId;
	private FragmentManager fragmentManager;
	private String gameid;
	/**
	 * cloneAttribute does not copy gameimg, so after a merge it keeps this item's value.
	 */
	private String gameimg;
	private String gametitle;
	private String complainType;
	private String evaluateId;
	private String evaluateTitle;
	private String anchorId;
	private String anchorImg;
	private String anchorTitle;
	/**
	 * ifFirst and promote start false and visible starts true; neither constructor changes these
	 * defaults.
	 */
	private boolean ifFirst = false;
	private boolean visible = true;
	/**
	 * Public and raw-typed. The getter and setter pass the same Map reference, so an edit made
	 * through any holder is seen by all of them.
	 */
	public Map wXMiniProgramObj;
	private boolean promote;

	private String testPlayUrl;

	public ShareSelectModel() {
	}

	/**
	 * Leaves every other field at its default, so title, web_url and imgUrl stay null until their
	 * setters run.
	 */
	public ShareSelectModel(ShareMethod method, String icon_name,
                            String content, Bitmap image, int iconId) {
		super();
		this.method = method;
		this.icon_name = icon_name;
		this.content = content;
		this.image = image;
		this.iconId = iconId;
	}

	/**
	 * Same as the five-argument constructor, plus gameid and fragmentManager, both assigned
	 * without null checks.
	 */
	public ShareSelectModel(ShareMethod method, String icon_name,
                            String content, Bitmap image, int iconId,String gameid, FragmentManager fragmentManager) {
		super();
		this.method = method;
		this.icon_name = icon_name;
		this.content = content;
		this.image = image;
		this.iconId = iconId;

		this.gameid = gameid;
		this.fragmentManager = fragmentManager;
	}

	public String getContent() {
		return content;
	}

	public Bitmap getImage() {
		return image;
	}

	public int getIconId() {
		return iconId;
	}

	public String getIcon_name() {
		return icon_name;
	}

	public String getAppname() {
		return appname;
	}

	public FragmentManager getFragmentManager() {
		return fragmentManager;
	}

	public String getGameimg() {
		return gameimg;
	}

	public String getGametitle() {
		return gametitle;
	}

	public ShareMethod getMethod() {
		return method;
	}

	public String getTitle() {
		return title;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public boolean isVisible() {
		return visible;
	}

	public String getWeb_url() {
		return web_url;
	}

	public String getGameid() {
		return gameid;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getComplainType() {
		return complainType;
	}

	public void setComplainType(String complainType) {
		this.complainType = complainType;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public void setContent(String content) {
		// Null throws here, so only a constructor can leave content null.
		if (content == null)
			throw new IllegalArgumentException("Set 'Null' is Illegal!");
		this.content = content;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public void setIcon_name(String icon_name) {
		this.icon_name = icon_name;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setMethod(ShareMethod method) {
		this.method = method;
	}

	public void setTitle(String title) {
		// Null throws as in setContent; title is null only while it has never been set, because no
		// constructor sets it.
		if (title == null)
			throw new IllegalArgumentException("Set 'Null' is Illegal!");
		this.title = title;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Null throws, so web_url can be null only if it was never set.
	 */
	public void setWeb_url(String web_url) {
		if (web_url == null)
			throw new IllegalArgumentException("Set 'Null' is Illegal!");
		this.web_url = web_url;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public void setGameimg(String gameimg) {
		this.gameimg = gameimg;
	}

	public void setGametitle(String gametitle) {
		this.gametitle = gametitle;
	}


	/**
	 * Null throws, so imgUrl can be null only if it was never set.
	 */
	public void setImgUrl(String imgUrl) {
		if (imgUrl == null)
			throw new IllegalArgumentException("Set 'Null' is Illegal!");
		this.imgUrl = imgUrl;
	}

	public String getEvaluateId() {
		return evaluateId;
	}

	public void setEvaluateId(String evaluateId) {
		this.evaluateId = evaluateId;
	}

	public String getEvaluateTitle() {
		return evaluateTitle;
	}

	public void setEvaluateTitle(String evaluateTitle) {
		this.evaluateTitle = evaluateTitle;
	}

	public String getAnchorId() {
		return anchorId;
	}

	public void setAnchorId(String anchorId) {
		this.anchorId = anchorId;
	}

	public String getAnchorImg() {
		return anchorImg;
	}

	public void setAnchorImg(String anchorImg) {
		this.anchorImg = anchorImg;
	}

	public String getAnchorTitle() {
		return anchorTitle;
	}

	public void setAnchorTitle(String anchorTitle) {
		this.anchorTitle = anchorTitle;
	}

	public boolean isIfFirst() {
		return ifFirst;
	}

	public void setIfFirst(boolean ifFirst) {
		this.ifFirst = ifFirst;
	}

    public Map getwXMiniProgramObj() {
        return wXMiniProgramObj;
    }

    public void setwXMiniProgramObj(Map wXMiniProgramObj) {
        this.wXMiniProgramObj = wXMiniProgramObj;
    }

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isPromote() {
		return promote;
	}

	public void setPromote(boolean promote) {
		this.promote = promote;
	}

	public String getTestPlayUrl() {
		return testPlayUrl;
	}

	public void setTestPlayUrl(String testPlayUrl) {
		this.testPlayUrl = testPlayUrl;
	}

	/**
	 * Copies field by field into this item and returns nothing; a null other changes nothing.
	 */
	public void cloneAttribute(ShareSelectModel other) {
		if (other == null) {
			return;
		}
		// visible is copied without a check, so a hidden other hides this item as well.
		this.setVisible(other.isVisible());

		// Each reference field below is copied only when it is non-null in other. For example, an
		// other with title "A" and null content changes only this item's title.
		if (other.getMethod() != null)
			this.setMethod(other.getMethod());
		// The null checks also keep the four throwing setters (title, content, imgUrl, web_url)
		// from throwing during a merge.
		if (other.getTitle() != null)
			this.setTitle(other.getTitle());
		if (other.getContent() != null)
			this.setContent(other.getContent());
		// The Bitmap reference is shared between the two items after this step.
		if (other.getImage() != null)
			this.setImage(other.getImage());
		if (other.getImgUrl() != null)
			this.setImgUrl(other.getImgUrl());
		// An iconId of 0 counts as unset. If this item has 12 and other has 0, this item keeps 12;
		// if other has 7, this item becomes 7.
		if (other.getIconId() != 0)
			this.setIconId(other.getIconId());
		if (other.getIcon_name() != null)
			this.setIcon_name(other.getIcon_name());
		if (other.getWeb_url() != null)
			this.setWeb_url(other.getWeb_url());
		if (other.getAppname() != null)
			this.setAppname(other.getAppname());
		if (other.getFragmentManager() != null)
			this.setFragmentManager(other.getFragmentManager());
		if (other.getGameid() != null)
			this.setGameid(other.getGameid());
		// Reads the field directly, which yields the same value as getGametitle.
		if (other.gametitle != null)
			this.setGametitle(other.getGametitle());

		if (other.getVideoUrl() != null) {
			this.setVideoUrl(other.getVideoUrl());
		}
		if (other.getComplainType() != null) {
			this.setComplainType(other.getComplainType());
		}
		if (other.getEvaluateId() != null) {
			this.setEvaluateId(other.getEvaluateId());
		}
		if (other.getEvaluateTitle() != null) {
			this.setEvaluateTitle(other.getEvaluateTitle());
		}
		if (other.getAnchorId() != null) {
			this.setAnchorId(other.getAnchorId());
		}
		if (other.getAnchorImg() != null) {
			this.setAnchorImg(other.getAnchorImg());
		}
		if (other.getAnchorTitle() != null) {
			this.setAnchorTitle(other.getAnchorTitle());
		}
        // The Map itself is shared, so later edits to it show in both items.
        if (other.getwXMiniProgramObj() != null) {
            this.setwXMiniProgramObj(other.getwXMiniProgramObj());
        }
		if (other.getImagePath() != null) {
			this.setImagePath(other.getImagePath());
		}
		// These two flags are copied unconditionally. A false flag in other
		// overwrites this item's value.
		this.setIfFirst(other.isIfFirst());
		this.setPromote(other.isPromote());
		// Like the other text fields, testPlayUrl is taken only when other has one, unlike the two
		// flags just above.
		if (other.getTestPlayUrl() != null) {
			this.setTestPlayUrl(other.getTestPlayUrl());
		}
	}
}
