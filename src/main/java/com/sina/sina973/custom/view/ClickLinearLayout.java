package com.sina.sina973.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row that holds the rating stars on the evaluation page.
 */
public class ClickLinearLayout extends LinearLayout {

    public ClickLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
