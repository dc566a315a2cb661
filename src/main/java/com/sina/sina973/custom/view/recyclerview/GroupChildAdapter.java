package com.sina.sina973.custom.view.recyclerview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * A list of groups, each a group row followed by its child rows (all in one data list); it tells
 * whether a child is the last of its group.
 */
public abstract class GroupChildAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public GroupChildAdapter(List<T> data) {
        super(data);
    }

    /** The row type of a model (a group row or a child row). */
    public abstract int classifyItem(T model);

    /** The child at this data position is last when the next row is no child of the same kind. */
    public boolean isLastInGroup(Object child, int position) {
        List<T> data = getData();
        if (position + 1 >= data.size()) {
            return true;
        }
        T next = data.get(position + 1);
        return next == null || child == null || classifyItem(next) != classifyItem((T) child);
    }
}
