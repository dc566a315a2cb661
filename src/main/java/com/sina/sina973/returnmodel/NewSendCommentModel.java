/*
 * A plain holder for four strings (absId, content, emoji and headUrl), each null until its setter
 * runs. Nothing here checks them or ties them together.
 */
package com.sina.sina973.returnmodel;

public class NewSendCommentModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    private String content;
    /**
     * emoji is stored apart from content, so setting one leaves the other as it was.
     */
    private String emoji;
    private String headUrl;

    public String getAbsId() {
        return absId;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEmoji() {
        return emoji;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
