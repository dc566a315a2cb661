/*
 * Wraps a list of plain strings. setList keeps the caller's list itself, so later edits show
 * through getList.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

public class SearchRecommendModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
