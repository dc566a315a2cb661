/*
 * Links one AlbumContentItemLayout to its AutoLinearLayout. Text edits that fill an empty text
 * item insert new neighbouring items, and clearing the text or closing an image or game item turns
 * it back into text and removes those neighbours. A layout change on one item resets every other
 * clicked item. textLength carries the length that onTextChanged saw into the next
 * beforeTextChanged call.
 */
package com.sina.sina973.custom.view.album;

import android.text.Editable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 专区栏目间的联动逻辑，增加，修改，删除栏目
 */
public class ItemEditWatcher implements AlbumTextListener {
    private AutoLinearLayout container;
    private AlbumContentItemLayout item;
    /**
     * Length of the text last seen by onTextChanged; 0 until the first call.
     */
    private int textLength = 0;

    public ItemEditWatcher(AutoLinearLayout container, AlbumContentItemLayout item) {
        this.container = container;
        this.item = item;
    }

    @Override
    public void onLayoutChanged(AlbumContentItemLayout v) {
        LinearLayout container = this.container;
        if (container != null) {
            int count = container.getChildCount();
            // The item that caused the change is skipped, so only the other items are reset.
            int index = container.indexOfChild(v);
            for (int i = 0; i < count; i++) {
                if (i != index) {
                    AlbumContentItemLayout item = (AlbumContentItemLayout) container.getChildAt(i);
                    if (item.isClicked()) {
                        item.setClicked(false);
                        item.execute();
                    }
                }
            }
        }
    }

    @Override
    public void onStateChanged(ItemState state) {
        // The item is set back to text before removeItem, so when it is the last child
        // removeItem's check sees VIEW_TXT and puts it into edit state.
        item.setItemState(ItemState.VIEW_TXT);
        item.setClicked(false);
        container.removeItem(item);
        // Only game and image items change the counts and move the focus to the last child; a text
        // state removes the neighbours alone.
        if (state == ItemState.VIEW_GAME) {
            container.decreaseGameCount();
            container.setFocusIndex(container.getChildCount()-1);
        }else if (state==ItemState.VIEW_IMG){
            // 更新数量
            container.decreaseImageCount();
            container.setFocusIndex(container.getChildCount()-1);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null) {
            textLength = 0;
        } else {
            textLength = s.toString().length();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing all text leads to the same removal of the neighbours as closing an item.
        if (s != null && s.toString() != null && s.toString().length() == 0) {
            onStateChanged(ItemState.VIEW_TXT);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Inserts only when the text before the change is non-empty while textLength, last set by
        // onTextChanged, is still 0.
        if (s != null && s.toString() != null && s.toString().length() > 0) {
            if (textLength == 0) {
                insertAfter(s.toString());
            }
        }
    }

    public void insertAfter(String s) {
        // The string is not used; a null state makes insertItem keep the item as text, and passing
        // the item as target means focusIndex is not used.
        container.insertItem(item, null, null);
    }

    public AutoLinearLayout getContainer() {
        return container;
    }

    public View getItem() {
        return item;
    }
}
