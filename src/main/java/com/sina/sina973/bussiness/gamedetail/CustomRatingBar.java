/*
 * Rating bar that keeps its measured height but recomputes its width from a fixed aspect ratio.
 */
package com.sina.sina973.bussiness.gamedetail;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatRatingBar;

public class CustomRatingBar extends AppCompatRatingBar {

    private float aspectRatio = 5.4f; //默认宽高比

    public CustomRatingBar(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int newWidth = getMeasuredWidth(); //获取宽
        int newHeight = getMeasuredHeight();//获取高

        Log.e("AAA","onMeasure(): MyRatingBar "+newWidth+" "+newHeight);

        // Width is height times aspectRatio, truncated: a 20 px tall bar becomes 108 px wide; a
        // zero ratio keeps the measured width.
        if (aspectRatio != 0) newWidth = (int) (newHeight * aspectRatio);

        setMeasuredDimension(newWidth,newHeight);
    }


}
