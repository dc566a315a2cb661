/*
 * Builds a fixed three-layer arrow widget entirely in code, reading no XML attributes: two
 * full-size plain views and an arrow image are created in initViews and added as children. All
 * three sit at the layout's top-left corner because no positioning rules are set on them.
 */
package com.sina.sina973.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:圆形箭头视图
 */
@SuppressLint("NewApi")
public class CircleArraowView extends RelativeLayout {
	
	private ImageView arrowView;
	private View topView;
	private View bottomView;
	private Context context;
	
	public CircleArraowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * 初始化子视图
	 */
	@SuppressWarnings("deprecation")
	private void initViews() {
		List<View> list = new ArrayList<View>();
		
		// Both plain views fill the parent, so each covers the whole widget; each child gets its
		// own params object.
		android.widget.RelativeLayout.LayoutParams topParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		android.widget.RelativeLayout.LayoutParams bottomParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		topView = new View(context);
		topView.setLayoutParams(topParams);
		topView.setBackgroundResource(2131231295);
		
		bottomView = new View(context);
		bottomView.setLayoutParams(bottomParams);
		bottomView.setBackgroundResource(2131231295);
		
		arrowView = new ImageView(context);
		arrowView.setLayoutParams(layoutParam);
		arrowView.setImageResource(2131231294);
		
		list.add(topView);
		list.add(bottomView);
		list.add(arrowView);
		
		// Children are added in list order, and later children draw above earlier ones, so the
		// arrow sits on top of bottomView, which covers topView.
		for (View view : list) {
			addView(view);
		}
		
	}
}
