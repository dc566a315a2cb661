/*
 * Holds the user's topic replies as a total count and a list of MyForumReplyReturnModel items.
 * objectUpdate takes both from another instance, and the list is taken by reference, not copied.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

/**
 * 我的话题回复/楼中楼消息列表
 */
public class MyTopicReplyListModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<MyTopicReplyListModel> {

    /** 总条数 */
    private int count;

    /** 帖子回复列表*/
    private List<MyForumReplyReturnModel> list;


    public int getCount() {
        return count;
    }

    public List<MyForumReplyReturnModel> getList() {
        return list;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(List<MyForumReplyReturnModel> list) {
        this.list = list;
    }

    @Override
    public void objectUpdate(MyTopicReplyListModel json) {
        // A null argument leaves both count and list as they were; otherwise count is overwritten
        // even when the source holds 0.
        if(json!=null){
            this.setCount(json.getCount());
            this.setList(json.getList());
        }
    }
}
