/*
 * Radio group that gives its buttons segmented-tab backgrounds according to their position in the
 * group.
 */
package com.sina.sina973.usergift;

import android.content.Context;
import android.util.AttributeSet;

import com.sina.sina973.custom.view.SegmentedRadioGroup;
import com.sina.sina97973.R;

public class GiftTabSegmentedRadioGroup extends SegmentedRadioGroup {
	
	public GiftTabSegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GiftTabSegmentedRadioGroup(Context context) {
		super(context);
	}
	
	/**
	 * Example: with three children, child 0 gets the left image, child 1 the middle and child 2
	 * the right. Two children get left and right only, one gets the single-button image, and zero
	 * are left untouched.
	 */
	@Override
	protected void updateBackgrounds() {
		int count = super.getChildCount();
		if(count > 1) {
			super.getChildAt(0).setBackgroundResource(R.drawable.gift_tab_segment_radio_group_left);
			for(int i = 1, c1 = count - 1; i < c1; i++) {
				super.getChildAt(i).setBackgroundResource(R.drawable.gift_tab_segment_radio_group_middle);
			}
			super.getChildAt(count - 1).setBackgroundResource(R.drawable.gift_tab_segment_radio_group_right);
		}else if(count == 1) {
			super.getChildAt(0).setBackgroundResource(R.drawable.gift_tab_segment_radio_group_button);
		}
	}

}
