/*
 * Holds a list of review items with their total count. objectUpdate copies the list reference and
 * the count from another instance.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

/**
 * 新游评测列表数据
 */
public class NewCommentListReturnModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<NewCommentListReturnModel> {

    /** 总列表数 */
    private int count;

    /** 评测列表集合 */
    private List<EvaluateItemModel> list;

    public int getCount() {
        return count;
    }

    public List<EvaluateItemModel> getList() {
        return list;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(List<EvaluateItemModel> list) {
        this.list = list;
    }

    @Override
    public void objectUpdate(NewCommentListReturnModel json) {
        // With null the update is skipped; otherwise the list is shared with json rather than
        // copied.
        if (json != null) {
            this.setList(json.getList());
            this.setCount(json.getCount());
        }

    }
}
