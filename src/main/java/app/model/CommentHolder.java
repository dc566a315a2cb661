/*
 * Holds one CommenItemtModel comment through a plain getter and setter, null until set.
 */
package app.model;

import com.sina.sina973.returnmodel.CommenItemtModel;

public class CommentHolder {
    private CommenItemtModel comment;
    public CommenItemtModel getComment() { return comment; }
    public void setComment(CommenItemtModel comment) { this.comment = comment; }
}
