/*
 * Listens for clicks on its own item view and reports them, with the holder's position from
 * getPosition, to an OnItemClickListener; clicks are dropped while no listener is set.
 */
package com.sina.sina973.custom.horizontalrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    protected View itemView;
    private OnItemClickListener listener;

    public ItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        itemView.setOnClickListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(listener != null){
            listener.onItemClick(v, getPosition());
        }
    }

}
