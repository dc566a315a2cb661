/*
 * Wraps a list of video stream items. objectUpdate swaps in the list from a newer instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class StreamWeiboVideoList extends BaseModel implements ObjectUpdatable<StreamWeiboVideoList> {
    private List<StreamWeiboVideoItem> list;

    public List<StreamWeiboVideoItem> getList() {
        return list;
    }

    public void setList(List<StreamWeiboVideoItem> list) {
        this.list = list;
    }

    @Override
    public void objectUpdate(StreamWeiboVideoList newObject) {
        // The list reference is taken over as it is, so both objects then share one list. A null
        // source is ignored.
        if (newObject != null) {
            this.setList(newObject.getList());
        }
    }
}
