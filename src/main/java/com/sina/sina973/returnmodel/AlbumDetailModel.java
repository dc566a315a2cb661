/*
 * Holds an album's detail data: title, image, content, counters, flags, the anchor, the donor list
 * and the media items. The two lists are created once in the constructor and never replaced. Their
 * setters clear them and copy in the given elements, so a reference taken earlier from
 * getDonateUsers or getMedias sees the new contents. objectUpdate refreshes this instance from
 * another one field by field.
 */
package com.sina.sina973.returnmodel;

import java.util.ArrayList;
import java.util.List;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class AlbumDetailModel extends BaseModel implements ObjectUpdatable<AlbumDetailModel> {

	private static final long serialVersionUID = 1L;
	private String absId;
	private String absImage;
	private String abstitle;
	private String content;
	private int favoriteCount;
	private boolean gameCollection;
	private boolean favorited;
	private String shareUrl;
	private AlbumAnchorModel anchor;
	private int donateCount;
	/** 打赏列表 */
	private List<AlbumAnchorModel> donateUsers;
	/** 攻略内容 */
	private List<AlbumItemModel> medias;
	private boolean isAttention;

	private boolean noEdit;

	/**
	 * Both lists start empty rather than null, so the getters return a usable list even before any
	 * setter runs.
	 */
	public AlbumDetailModel() {
		donateUsers = new ArrayList<AlbumAnchorModel>();
		medias = new ArrayList<AlbumItemModel>();
	}

	public String getAbsId() {
		return absId;
	}

	public String getAbsImage() {
		return absImage;
	}

	public String getAbstitle() {
		return abstitle;
	}

	public AlbumAnchorModel getAnchor() {
		return anchor;
	}

	public String getContent() {
		return content;
	}

	public int getDonateCount() {
		return donateCount;
	}

	public List<AlbumAnchorModel> getDonateUsers() {
		return donateUsers;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}

	public List<AlbumItemModel> getMedias() {
		return medias;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public boolean isFavorited() {
		return favorited;
	}

	public boolean isGameCollection() {
		return gameCollection;
	}

	public boolean isIsAttention() {
		return isAttention;
	}

	public boolean isNoEdit() {
		return noEdit;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public void setAbsImage(String absImage) {
		this.absImage = absImage;
	}

	public void setAbstitle(String abstitle) {
		this.abstitle = abstitle;
	}

	public void setAnchor(AlbumAnchorModel anchor) {
		this.anchor = anchor;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDonateCount(int donateCount) {
		this.donateCount = donateCount;
	}

	public void setDonateUsers(List<AlbumAnchorModel> donateUsers) {
		// The list is cleared before it is refilled. Passing this object's own list would leave it
		// empty. A null argument makes addAll throw only after the clear has already happened.
		this.donateUsers.clear();
		this.donateUsers.addAll(donateUsers);
	}

	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}

	public void setGameCollection(boolean gameCollection) {
		this.gameCollection = gameCollection;
	}

	public void setIsAttention(boolean isAttention) {
		this.isAttention = isAttention;
	}

	public void setMedias(List<AlbumItemModel> medias) {
		// This uses the same clear-then-copy order as setDonateUsers: the existing items are
		// dropped, then the new ones are added to the same list object.
		this.medias.clear();
		this.medias.addAll(medias);
	}

	public void setNoEdit(boolean noEdit) {
		this.noEdit = noEdit;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	@Override
	public void objectUpdate(AlbumDetailModel model) {
		// The self check matters because setDonateUsers and setMedias would clear this object's
		// lists before reading from them, leaving both empty.
		if (null == model || model == this) {
			return;
		}
		setAbsId(model.getAbsId());
		setAbsImage(model.getAbsImage());
		setAbstitle(model.getAbstitle());
		setContent(model.getContent());
		setFavoriteCount(model.getFavoriteCount());
		setFavorited(model.isFavorited());
		setShareUrl(model.getShareUrl());
		// The anchor is shared by reference. The two lists below keep their own list objects and
		// take the source's elements into them.
		setAnchor(model.getAnchor());
		setDonateCount(model.getDonateCount());
		setDonateUsers(model.getDonateUsers());
		setMedias(model.getMedias());
		setIsAttention(model.isIsAttention());
		setNoEdit(model.isNoEdit());
		setGameCollection(model.isGameCollection());
	}

}
