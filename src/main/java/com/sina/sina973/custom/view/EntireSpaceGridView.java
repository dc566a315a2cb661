/*
 * A grid that measures tall enough for all its rows instead of scrolling within a bounded height.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class EntireSpaceGridView extends GridView {

	public EntireSpaceGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a near-maximal size, shifted by two because the mode uses the top bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
