/*
 * Container that inflates a fixed layout resource into itself as a child at construction; it keeps
 * the context and inflated root but adds no behavior of its own and ignores the attributes.
 */
package com.sina.sina973.bussiness.gamedetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class RatingRangeStarLayout extends LinearLayout {
    private Context context;
    private View container;
    public RatingRangeStarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }
    private void init(Context context, AttributeSet attrs){
        this.context=context;
        container= LayoutInflater.from(context).inflate(2131493292,this);
    }
}
