package com.sina.sina973.returnmodel;

import java.util.List;

/**
 * Pairs a count with a list of HotTopicDetail. count is set on its own and is not derived from the
 * list, so it can differ from list.size().
 */
public class UserTopicModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int count;
    private List<HotTopicDetail> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<HotTopicDetail> getList() {
        return list;
    }

    public void setList(List<HotTopicDetail> list) {
        this.list = list;
    }
}
