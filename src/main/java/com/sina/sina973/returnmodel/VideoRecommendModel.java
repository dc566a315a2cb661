/*
 * Wraps the list of recommended video items, which getList and setList read and replace by
 * reference without copying.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class VideoRecommendModel extends BaseModel implements
        ObjectUpdatable<VideoRecommendModel> {

    private List<VideoRecommendItemModel> list;

    public List<VideoRecommendItemModel> getList() {
        return list;
    }

    public void setList(List<VideoRecommendItemModel> list) {
        this.list = list;
    }
    @Override
    public void objectUpdate(VideoRecommendModel object) {
    }
}
