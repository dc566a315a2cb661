package com.sina.sina973.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.sina.sina973.R;

/**
 * A RadioGroup drawn as one segmented control: once its buttons are inflated, the first, the
 * middle and the last button get their own backgrounds (a single button gets one of its own).
 * Subclasses change the look by overriding updateBackgrounds.
 */
public class SegmentedRadioGroup extends RadioGroup {

    public SegmentedRadioGroup(Context context) {
        super(context);
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateBackgrounds();
    }

    protected void updateBackgrounds() {
        int count = super.getChildCount();
        if (count > 1) {
            super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_group_left);
            for (int i = 1; i < count - 1; i++) {
                super.getChildAt(i).setBackgroundResource(R.drawable.segment_radio_group_middle);
            }
            super.getChildAt(count - 1).setBackgroundResource(R.drawable.segment_radio_group_right);
        } else if (count == 1) {
            super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_group_button);
        }
    }
}
