package com.sina.sina973.custom.view.recyclerview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * An adapter over a flat list of group rows, each followed by its child rows. Subclasses tell the
 * row kinds apart with classifyItem; a child is the last of its group when the next row is of
 * another kind or there is none.
 */
public abstract class GroupChildAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<Object, K> {

    public GroupChildAdapter(List data) {
        super(data);
    }

    /**
     * The rows are of two kinds, so the list is handed out raw: a caller reads it as the row type
     * it expects.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public List getData() {
        return super.getData();
    }

    /**
     * The row type of an item; group rows and child rows get different values.
     */
    public abstract int classifyItem(T item);

    @SuppressWarnings("unchecked")
    public boolean isLastInGroup(T item, int position) {
        List<Object> data = super.getData();
        if (data == null || position < 0 || position + 1 >= data.size()) {
            return true;
        }
        return classifyItem((T) data.get(position + 1)) != classifyItem(item);
    }
}
