/*
 * Wraps a count and a list of AlbumListItemModel entries as a BaseModel bean.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

public class AlbumListInfoModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * count is stored separately and is not derived from list, so the two can disagree; list is
     * null until set.
     */
    private int count;
    private List<AlbumListItemModel> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<AlbumListItemModel> getList() {
        return list;
    }

    public void setList(List<AlbumListItemModel> list) {
        this.list = list;
    }
}
