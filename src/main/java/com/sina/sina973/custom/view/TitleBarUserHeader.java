/*
 * A Fresco SimpleDraweeView that displays an image and opens MoreActivity when tapped; both
 * constructors register the view as its own click listener.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.sina973.activity.MoreActivity;

public class TitleBarUserHeader extends SimpleDraweeView implements android.view.View.OnClickListener{

    public TitleBarUserHeader(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Each tap starts a new MoreActivity from the view's context, with no extras or flags.
		Intent intent = new Intent(view.getContext(),
				MoreActivity.class);
		view.getContext().startActivity(intent);
	}

	public TitleBarUserHeader(Context context,
							  AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(this);
	}
}
