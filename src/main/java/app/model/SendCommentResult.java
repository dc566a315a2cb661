/*
 * Groups a text string, an integer code and two comment models, one NewSendCommentModel and one
 * SendCommentModel, each behind a plain getter and setter. Nothing ties the fields together, so
 * either model may be null while the others are set; code starts at 0 and every reference at null.
 */
package app.model;

import com.sina.sina973.returnmodel.NewSendCommentModel;
import com.sina.sina973.returnmodel.SendCommentModel;

public class SendCommentResult {
    private String text;
    private int code;
    private NewSendCommentModel newComment;
    private SendCommentModel legacyComment;

    public String getText() {
        return text;
    }

    public int getCode() {
        return code;
    }

    public NewSendCommentModel getNewComment() {
        return newComment;
    }

    public SendCommentModel getLegacyComment() {
        return legacyComment;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setNewComment(NewSendCommentModel newComment) {
        this.newComment = newComment;
    }

    public void setLegacyComment(SendCommentModel legacyComment) {
        this.legacyComment = legacyComment;
    }
}
