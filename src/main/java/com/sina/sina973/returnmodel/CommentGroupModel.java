/*
 * Plain holder for a list of CommenItemtModel entries. The setter stores the given list itself, so
 * the caller and the model share it.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

public class CommentGroupModel extends BaseModel {
    private static final long serialVersionUID = 1;
    private List<CommenItemtModel> list;

    public List<CommenItemtModel> getList() {
        return this.list;
    }

    public void setList(List<CommenItemtModel> list) {
        this.list = list;
    }
}
