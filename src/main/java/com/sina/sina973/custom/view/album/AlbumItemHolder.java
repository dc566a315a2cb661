/*
 * Builds a text, an image and a game view from one inflated layout, moves all three into the
 * shared container, and shows only the one that matches itemState. Each content and action call
 * (onRelease, execute, bindContent, getContent) goes only to the view for the current state, so
 * setItemState has to run before bindContent for the model to reach the right view. For VIEW_VIDEO
 * no branch matches anywhere: visibility stays as it was, the forwarding calls do nothing and
 * getContent returns null.
 */
package com.sina.sina973.custom.view.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.sina973.R;
import com.sina.sina973.returnmodel.AlbumItemModel;

/**
 * 编辑界面使用，itemviewHolder
 */
public class AlbumItemHolder extends AlbumItemHolderBase {

    private Context context;
    private AlbumTextView textItem;
    private AlbumImageView imageItem;
    private AlbumGameView gameItem;

    /**
     * Starts as VIEW_TXT, so initViews shows the text view first.
     */
    private ItemState itemState = ItemState.VIEW_TXT;

    public AlbumItemHolder(ViewGroup container, Context context) {
        // The container is inherited from AlbumItemHolderBase and must be assigned before
        // initViews, which adds the three children to it.
        this.container = container;
        this.context = context;
        initViews();
    }

    protected void initViews() {
        // 文本框， 图片，游戏等item创建，默认可见状态为文本可见
        ViewGroup itemLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.custom_album_item_layout, null);
        textItem = (AlbumTextView) itemLayout.findViewById(R.id.item_text);
        imageItem = (AlbumImageView) itemLayout.findViewById(R.id.item_img);
        gameItem = (AlbumGameView) itemLayout.findViewById(R.id.item_game);

        // 将创建的3种item从itemLayout中移除
        itemLayout.removeAllViews();

        // 将textItem，imageItem，gameItem添加到容器中
        container.addView(textItem);
        container.addView(imageItem);
        container.addView(gameItem);

        // 按当前状态更新显示，默认显示文本
        updateVisibility(itemState);
    }

    @Override
    public void onRelease() {
        if (itemState == ItemState.VIEW_TXT) {
            textItem.onRelease();
        } else if (itemState == ItemState.VIEW_IMG) {
            imageItem.onRelease();
        } else if (itemState == ItemState.VIEW_GAME) {
            gameItem.onRelease();
        }
    }

    @Override
    public void execute() {
        if (itemState == ItemState.VIEW_TXT) {
            textItem.execute();
        } else if (itemState == ItemState.VIEW_IMG) {
            imageItem.execute();
        } else if (itemState == ItemState.VIEW_GAME) {
            gameItem.execute();
        }
    }

    @Override
    public void bindContent(AlbumItemModel model) {
        if (itemState == ItemState.VIEW_IMG) {
            imageItem.bindModel(model, true);
        } else if (itemState == ItemState.VIEW_GAME) {
            gameItem.bindContent(model);
        } else if (itemState == ItemState.VIEW_TXT) {
            textItem.bindContent(model);
        }
    }

    @Override
    public void setContentListener(AlbumTextListener l) {
        // All three views get the listener whatever the current state, so a later setItemState
        // needs no rebinding; the game view takes it through setClickListener.
        textItem.setListener(l);
        imageItem.setListener(l);
        gameItem.setClickListener(l);
    }

    @Override
    public ItemState getItemState() {
        return itemState;
    }

    @Override
    public void setItemState(ItemState state) {
        // Only visibility follows the new state; content bound to the old view is not copied to
        // the new one.
        this.itemState = state;
        updateVisibility(state);
    }

    @Override
    public void setViewState(ViewState viewState) {
        // Only the text view receives the view state; the image and game views are left unchanged
        // here.
        if (textItem != null) {
            textItem.applyEditState(viewState);
        }
    }

    @Override
    public void updateViewState(ViewState viewState) {

    }

    /**
     * 更新item显示情况
     */
    public void updateVisibility(ItemState state) {
        if (state == ItemState.VIEW_TXT) {
            imageItem.setVisibility(View.GONE);
            textItem.setVisibility(View.VISIBLE);
            gameItem.setVisibility(View.GONE);
        } else if (state == ItemState.VIEW_IMG) {
            imageItem.setVisibility(View.VISIBLE);
            textItem.setVisibility(View.GONE);
            gameItem.setVisibility(View.GONE);
        } else if (state == ItemState.VIEW_GAME) {
            imageItem.setVisibility(View.GONE);
            textItem.setVisibility(View.GONE);
            gameItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public AlbumItemModel getContent() {
        if (itemState == ItemState.VIEW_TXT) {
            return textItem.getContent();
        } else if (itemState == ItemState.VIEW_IMG) {
            return imageItem.getContent();
        } else if (itemState == ItemState.VIEW_GAME) {
            return gameItem.getContent();
        } else {
            // Reached for VIEW_VIDEO, which has no view in this holder.
            return null;
        }
    }

}
