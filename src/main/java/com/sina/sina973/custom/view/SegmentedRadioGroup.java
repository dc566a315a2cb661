package com.sina.sina973.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.sina.sina973.R;

/**
 * A horizontal RadioGroup drawn as one segmented control: each button gets the segment
 * background once the group has been inflated.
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

    /**
     * Gives every button the segment background; subclasses draw the ends differently.
     */
    protected void updateBackgrounds() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(R.drawable.segment_radio_button);
        }
    }
}
