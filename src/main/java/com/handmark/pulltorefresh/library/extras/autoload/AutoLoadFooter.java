/*
 * Concrete footer that inflates a layout with a loading image and a text label. init starts the
 * image's animation if its drawable is an AnimationDrawable. It forwards taps on the label to the
 * listener given to setOnClickListener, and starts the footer hidden. Each state method toggles
 * the image and the label, then shows or hides the whole footer; the base class's setStatus calls
 * these methods.
 */
package com.handmark.pulltorefresh.library.extras.autoload;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.R;

public class AutoLoadFooter extends AbstractAutoLoadFooter
{

	private TextView			textView;
	private ImageView			progressBar;

	/**
	 * These share their names with the base-class fields, so code in this class uses these copies,
	 * while getStatus and isRequestingData read the base-class ones.
	 */
	private int					curStatus;
	private boolean				requestingData;

	public AutoLoadFooter(Context context)
	{
		super(context);
	}

	public AutoLoadFooter(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AutoLoadFooter(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void init()
	{
		LayoutInflater.from(mContext).inflate(R.layout.auto_load_footer, this, true);

		progressBar = (ImageView) findViewById(R.id.img_loading);
		Drawable drawable = progressBar.getDrawable();
		if (drawable instanceof AnimationDrawable)
			((AnimationDrawable) drawable).start();

		textView = (TextView) findViewById(R.id.footview_text);
		// ml is read at click time, so a listener set after init still receives taps on the label.
		textView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ml != null)
					ml.onClick(v);
			}
		});

		setStatus(HIDE);
		// init a padding=-height guarantee that it will be hide
		removePadding();
	}

	@Override
	public void setHide()
	{
		setVisibility(View.GONE);
	}

	@Override
	public void setError()
	{
		progressBar.setVisibility(View.GONE);
		textView.setVisibility(View.VISIBLE);
		// The labels are hard-coded Chinese strings, not string resources.
		textView.setText("网络连接有问题");

		setVisibility(View.VISIBLE);
	}

	@Override
	public void setMore()
	{
		progressBar.setVisibility(View.GONE);
		textView.setVisibility(View.VISIBLE);
		textView.setText("点击加载更多");

		setVisibility(View.VISIBLE);
	}

	@Override
	public void setLoading()
	{
		progressBar.setVisibility(View.VISIBLE);
		textView.setVisibility(View.GONE);
		textView.setText("正在努力加载");

		setVisibility(View.VISIBLE);
		// setStatus(LOADING) restores the padding as well; this call covers direct calls to
		// setLoading.
		restorePadding();
	}
}
