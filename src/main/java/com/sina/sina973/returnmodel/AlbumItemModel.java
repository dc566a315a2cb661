/*
 * Represents one album item as a BaseModel bean that can carry text, an image, a video, a focus
 * entry or a game. It also holds display state: maxLine, cursorPosition, showEditHint, extend and
 * autoAddView. The nested models are held by reference, and the getters return those same objects,
 * so an edit made through a getter changes this item. Any nested model may be null, and the class
 * does not tie the type string to which one is set.
 */
package com.sina.sina973.returnmodel;

public class AlbumItemModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String albumId;
    /**
     * cursorPosition starts at 0 and is stored unchecked, so a value past the end of the text is
     * kept as given.
     */
    private int cursorPosition;
    private MediaFocusModel focus;
    private EvreFenGameDetailModel game;
    private AlbumItemImageMode image;
    /** Lines a text item shows; no limit until a list folds it. */
    private int maxLine = Integer.MAX_VALUE;
    /**
     * showEditHint is an int rather than a boolean, so any int can be stored; it starts at 0.
     */
    private int showEditHint;
    private String text;
    private String type;
    private String uid;
    private AlbumItemVideoModel video;
    /**
     * Both flags start false; extend is read through getExtend rather than an is-prefixed getter.
     */
    private boolean autoAddView;
    private boolean extend;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public int getCursorPosition() {
        return cursorPosition;
    }

    public void setCursorPosition(int cursorPosition) {
        this.cursorPosition = cursorPosition;
    }

    public MediaFocusModel getFocus() {
        return focus;
    }

    public void setFocus(MediaFocusModel focus) {
        this.focus = focus;
    }

    public EvreFenGameDetailModel getGame() {
        return game;
    }

    public void setGame(EvreFenGameDetailModel game) {
        this.game = game;
    }

    public AlbumItemImageMode getImage() {
        return image;
    }

    public void setImage(AlbumItemImageMode image) {
        this.image = image;
    }

    public int getMaxLine() {
        return maxLine;
    }

    /**
     * Storing a smaller value, such as 3, replaces the unlimited default; storing
     * Integer.MAX_VALUE again restores it.
     */
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public int getShowEditHint() {
        return showEditHint;
    }

    public void setShowEditHint(int showEditHint) {
        this.showEditHint = showEditHint;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public AlbumItemVideoModel getVideo() {
        return video;
    }

    public void setVideo(AlbumItemVideoModel video) {
        this.video = video;
    }

    public boolean isAutoAddView() {
        return autoAddView;
    }

    public void setAutoAddView(boolean autoAddView) {
        this.autoAddView = autoAddView;
    }

    public boolean getExtend() {
        return extend;
    }

    public void setExtend(boolean extend) {
        this.extend = extend;
    }
}
