/*
 * Holds AlbumContentItemLayout children and starts with one text item in edit state. insertItem
 * gives a target item its state and content, then puts a new empty item on each side of it;
 * removeItem drops those two neighbours again. Every child gets its own ItemEditWatcher, which
 * calls back into these methods as the user types or closes items. The loops cast every child to
 * AlbumContentItemLayout, so no other view type may be added.
 */
package com.sina.sina973.custom.view.album;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.sina973.returnmodel.AlbumItemModel;

/**
 * 专区编辑，文字、图片、游戏等相互之间自动切换的线性布局
 */
public class AutoLinearLayout extends LinearLayout {

    private Context context;
    /**
     * Index of the child used by insertItem when no target is given; ItemEditWatcher sets it to
     * the last child.
     */
    private int focusIndex;

    /**
     * Positions of the items inserted by the last insertItem call; both are overwritten on every
     * insert.
     */
    private int firstNewIndex;
    private int secondNewIndex;

    private AlbumContentItemLayout firstNewItem;
    private AlbumContentItemLayout secondNewItem;
    private int imageCount;
    private int gameCount;

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addInitialItem();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        addInitialItem();
    }

    /**
     * 非文本栏目时，重置已点击栏目的状态
     */
    private void updateEditStates(ItemState state) {
        // Text items leave other items alone; for any other state, each clicked item is unclicked
        // and its execute action runs.
        if (state != ItemState.VIEW_TXT) {
            int childs = this.getChildCount();
            for (int i = 0; i < childs; i++) {
                AlbumContentItemLayout v = (AlbumContentItemLayout) this.getChildAt(i);
                if (v.isClicked()) {
                    v.setClicked(false);
                    v.execute();
                }
            }
        }
    }

    /**
     * 添加默认的第一个输入框
     */
    private void addInitialItem() {
        AlbumContentItemLayout item = new AlbumContentItemLayout(context, true);
        // The first item opens ready for typing.
        item.enterViewState(ViewState.EDIT_TEXT_EDIT);
        ItemEditWatcher watcher = new ItemEditWatcher(this, item);
        item.setClickListener(watcher);
        this.addView(item, 0);
    }

    /**
     * 将目标item设为state状态并绑定数据model，再在其前后各插入一个新栏目
     */
    public void insertItem(View target, ItemState state, AlbumItemModel model) {
        if (target == null) {
            target = this.getChildAt(focusIndex);
        }
        if (state == null) {
            state = ItemState.VIEW_TXT;
        }
        // Example: a target at index 2 gets the first new item at 2, which moves the target to 3,
        // so the second new item at 4 lands directly after it.
        int index = this.indexOfChild(target);
        // 控制目标View为state状态
        if (target instanceof AlbumContentItemLayout) {
            ((AlbumContentItemLayout) target).setItemState(state);
        }

        // The cast here assumes the target is an AlbumContentItemLayout, because only the state
        // setting above is guarded by instanceof.
        if (model != null) {
            ((AlbumContentItemLayout) target).bindContent(model);
        }

        firstNewIndex = index;
        secondNewIndex = index + 2;
        // 在目标item前后各插入一个新栏目
        firstNewItem = new AlbumContentItemLayout(context, true);
        ItemEditWatcher watcher1 = new ItemEditWatcher(this, firstNewItem);
        firstNewItem.setClickListener(watcher1);
        secondNewItem = new AlbumContentItemLayout(context, true);
        ItemEditWatcher watcher2 = new ItemEditWatcher(this, secondNewItem);
        secondNewItem.setClickListener(watcher2);
        this.addView(firstNewItem, firstNewIndex);
        this.addView(secondNewItem, secondNewIndex);
        updateEditStates(state);
    }

    // ////////////////// 更新状态 ///////////////////////

    public void removeItem(View v) {
        // Index 0 has no item before it, so nothing is removed for it; the item v itself is never
        // removed here.
        int index = this.indexOfChild(v);
        if (index > 0) {
            // The later neighbour is removed first so index - 1 still points at the earlier one:
            // [A, T, B] with T at 1 removes B at 2, then A at 0, leaving [T].
            this.removeViewAt(index + 1);
            this.removeViewAt(index - 1);
        }
        // When only one text item is left, it goes back into edit state, the same as the initial
        // item.
        if (this.getChildCount() == 1) {
            AlbumContentItemLayout item = (AlbumContentItemLayout) this.getChildAt(0);
            ItemState state = item.getItemState();
            if (state == ItemState.VIEW_TXT) {
                item.enterViewState(ViewState.EDIT_TEXT_EDIT);
            }
        }
    }

    public void decreaseGameCount(){
        // Counts stop at zero.
        if (gameCount>0){
            --gameCount;
        }
    }

    public void decreaseImageCount(){
        if (imageCount>0){
            --imageCount;
        }
    }

    public void clearImages(){
        // Each image item with content gets an empty URL and is bound again; its content must have
        // a non-null image.
        int count = this.getChildCount();
        for (int i=0;i<count;i++){
            AlbumContentItemLayout layout = (AlbumContentItemLayout) this.getChildAt(i);
            if (layout.getItemState() == ItemState.VIEW_IMG && layout.getContent()!=null){
                layout.getContent().getImage().setUrl("");
                layout.bindContent(layout.getContent());
            }
        }
    }

    public void setFocusIndex(int focusIndex) {
        this.focusIndex = focusIndex;
    }

    /**
     * Lets every item release what it holds.
     */
    public void release() {
        // Calls onRelease on every child.
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            ((AlbumContentItemLayout) this.getChildAt(i)).onRelease();
        }
    }
}
