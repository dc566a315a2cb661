/*
 * Callback receiving a clicked item view and its position.
 */
package com.sina.sina973.custom.horizontalrecyclerview;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View view , int position);
}
