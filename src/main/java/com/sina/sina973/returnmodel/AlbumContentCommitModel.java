/*
 * Describes one piece of album content as a BaseModel bean: a type string plus optional text, an
 * image id with its pixel size, a video URL and a game id. All fields are independent and filled
 * through setters, so the caller decides which of them are set.
 */
package com.sina.sina973.returnmodel;

public class AlbumContentCommitModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String img_id;
    private String type;
    private String gameid;
    /**
     * The image size ints default to 0 and keep that value unless their setters run.
     */
    private int img_height;
    private int img_width;
    private String text;
    /**
     * video_url stays null unless setVideo_url runs; nothing in the class links it to type.
     */
    private String video_url;

    public String getImg_id() {
        return img_id;
    }

    public void setImg_id(String img_id) {
        this.img_id = img_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public int getImg_height() {
        return img_height;
    }

    public void setImg_height(int img_height) {
        this.img_height = img_height;
    }

    public int getImg_width() {
        return img_width;
    }

    public void setImg_width(int img_width) {
        this.img_width = img_width;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
