/*
 * Carries one comment: its text, author nickname and logo, an agree count kept as a string, area
 * and time strings, int codes for type and open state, a zanState flag, and from and ip strings.
 * Replies sit in replydict as more instances of this same class, so a comment and its replies form
 * a tree that a reader has to walk level by level.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

public class CommentListItemtModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String agree;
    private String area;
    /**
     * commentType and openState are int codes that read 0 until set; no range is checked.
     */
    private int commentType;
    private String content;
    private String id;
    private String logo;
    private String nickname;
    private int openState;
    /**
     * Each reply may hold its own replydict; the list is stored by reference, so changes made to
     * it after setReplydict show through getReplydict.
     */
    private List<CommentListItemtModel> replydict;
    private String time;
    private boolean zanState;
    private String from;
    private String ip;
    private String pinnedSectionName;

    public String getAgree() {
        return agree;
    }

    public void setAgree(String agree) {
        this.agree = agree;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getOpenState() {
        return openState;
    }

    public void setOpenState(int openState) {
        this.openState = openState;
    }

    public List<CommentListItemtModel> getReplydict() {
        return replydict;
    }

    public void setReplydict(List<CommentListItemtModel> replydict) {
        this.replydict = replydict;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean getZanState() {
        return zanState;
    }

    public void setZanState(boolean zanState) {
        this.zanState = zanState;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPinnedSectionName() {
        return pinnedSectionName;
    }

    public void setPinnedSectionName(String pinnedSectionName) {
        this.pinnedSectionName = pinnedSectionName;
    }

    /**
     * Returns just the pinned section name, so string conversion such as concatenation or
     * String.valueOf shows that name, or the text null when it was never set; no other field
     * appears.
     */
    @Override
    public String toString() {
        return pinnedSectionName;
    }
}
