/*
 * Wraps the list of messages, each a MyMessageDetailModel. objectUpdate replaces this list
 * reference with the one held by another instance, or does nothing when given null.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

public class MyMessageReturnModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<MyMessageReturnModel> {

    /** 集合 */
    private List<MyMessageDetailModel> list;

    public List<MyMessageDetailModel> getList() {
        return list;
    }

    public void setList(List<MyMessageDetailModel> list) {
        this.list = list;
    }
    @Override
    public void objectUpdate(MyMessageReturnModel json) {
        if (json != null) {
            this.setList(json.getList());
        }

    }
}
