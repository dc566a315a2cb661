/*
 * Arranges children as square cells, columnCount per row, ignoring the children's measured sizes.
 * Each cell's side is (width - (columnCount-1)*spacing) / columnCount, and a new row starts when
 * the next cell's right edge would pass the width. With exactly gridCount children, both passes
 * instead break before the third child, giving a two-by-two block. onMeasure derives the height
 * and onLayout places the cells using the same arithmetic.
 */
package com.sina.sina973.custom.view.autolinefeed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class CustomAutoLineFeedLayout extends AutoLinefeedLayout {

	private int columnCount = 3;
	private int gridCount = 4; //4是展现每四张图片只展现两行，
	/**
	 * Private and never assigned in this class, so it holds 0 and adjacent cells touch.
	 */
	private float spacing;

	public CustomAutoLineFeedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int childCount = getChildCount();
		int left = 0, top = 0;
		int rowEnd = 0;
		int layoutWidth = getWidth();
		
		if (getChildCount() == gridCount) {
			// 只计算两排
			for (int i = 0; i < childCount; i++) {
				View childView = getChildAt(i);
				// Example: width 300 and spacing 0 give columnWidth 100; four children then land
				// at (0,0), (100,0), (0,100) and (100,100).
				int columnWidth = (int) ((layoutWidth - (columnCount - 1)
						* spacing) / columnCount);

				// 当前行放下该子View后的右边界
				int nextRowEnd;
				// rowEnd is 0 only before the first cell, which is why that cell gets no leading
				// spacing.
				if (rowEnd == 0) {
					nextRowEnd = columnWidth;
				} else {
					nextRowEnd = (int) (rowEnd + columnWidth + spacing);
				}
				if (i == 0) {
					rowEnd = nextRowEnd;
					top = 0;
					left = 0; // 第一个left=0,top=0
				} else if (i == 2) {
					top = (int) (top + columnWidth + spacing);
					rowEnd = columnWidth;
					left = 0;
				} else {
					left = (int) (spacing + rowEnd);
					rowEnd = nextRowEnd;
				}

				int right = left + columnWidth;
				int buttom = top + columnWidth;

				// 为子View布局
				childView.layout(left, top, right, buttom);
			}
		} else {
			for (int i = 0; i < childCount; i++) {
				View childView = getChildAt(i);
				int columnWidth = (int) ((layoutWidth - (columnCount - 1)
						* spacing) / columnCount);

				// 当前行放下该子View后的右边界
				int nextRowEnd;
				if (rowEnd == 0) {
					nextRowEnd = columnWidth;
				} else {
					nextRowEnd = (int) (rowEnd + columnWidth + spacing);
				}
				if (i == 0) {
					rowEnd = nextRowEnd;
					top = 0;
					left = 0; // 第一个left=0,top=0
				} else if (nextRowEnd > layoutWidth) {
					top = (int) (top + columnWidth + spacing);
					rowEnd = columnWidth;
					left = 0;
				} else {
					left = (int) (spacing + rowEnd);
					rowEnd = nextRowEnd;
				}

				int right = left + columnWidth;
				int buttom = top + columnWidth;

				// 为子View布局
				childView.layout(left, top, right, buttom);
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

		int totalHeight = 0;
		int x = 0;
		int y = 0;

		// Only columnWidth feeds the height, so the children's measured sizes never affect this
		// layout.
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		int columnWidth = (int) ((sizeWidth - spacing * (columnCount - 1)) / columnCount);
		
		if (items != null) {
			if (items.size() != 0 && getChildCount() == 0) {
				for (int i = 0; i < items.size(); i++) {
					addView(items.get(i));
				}
			}
		}

		int childCount = getChildCount();

		if (getChildCount() == gridCount) {
			// 默认最多四个，两排排列
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				if (itemClickListener != null) {
					child.setOnClickListener(this);
				}
				
				// x tracks the row's right edge as rowEnd does in onLayout, so both passes break
				// rows at the same child; five children at width 300 give rows of three and two
				// and a height of 200.
				if (x == 0) {
					x += columnWidth;
				} else {
					x += columnWidth + spacing; // 横向
				}
				if (i == 2) {
					y = (int) (y + columnWidth + spacing); // 纵向
					x = columnWidth;
				}
				totalHeight = y + columnWidth;
			}
		} else {

			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				if (itemClickListener != null) {
					child.setOnClickListener(this);
				}

				if (x == 0) {
					x += columnWidth;
				} else {
					x += columnWidth + spacing; // 横向
				}
				if (x > sizeWidth) {
					y = (int) (y + columnWidth + spacing); // 纵向
					x = columnWidth;
				}
				totalHeight = y + columnWidth;
			}
		}
		setMeasuredDimension(sizeWidth,
				heightMode == MeasureSpec.EXACTLY ? sizeHeight : totalHeight);
		// 设置完成之后需要在onLayout里为其中的View设置位置大小
	}
}
