/*
 * Holds one image group of a news article as a list of NewsDetailImageGroupListModel items.
 * objectUpdate refills that list from another group.
 */
package com.sina.sina973.returnmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯详情图片组
 */
public class NewsDetailImageGroupModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<NewsDetailImageGroupModel> {
    private static final long serialVersionUID = 1L;
    
    /** 集合 */
    private List<NewsDetailImageGroupListModel> list = new ArrayList<NewsDetailImageGroupListModel>();
    
    public List<NewsDetailImageGroupListModel> getList() {
        // Recreates an empty list if the field is null, so this getter never returns null.
        if (null == list) {
            list = new ArrayList<NewsDetailImageGroupListModel>();
        }
        return list;
    }
    
    /**
     * Empties the current list and copies in the given items. The parameter shadows the field,
     * hence this.list.
     */
    public void setList(List<NewsDetailImageGroupListModel> list) {
        this.list.clear();
        this.list.addAll(list);
    }
    
    @Override
    public void objectUpdate(NewsDetailImageGroupModel json) {
        if (json == null) {
            return;
        }
        setList(json.getList());
    }
    
}
