/*
 * Base for a list footer with four states: hidden, more, loading and bad network. setStatus
 * records the state, calls the matching IAutoLoading method that a subclass implements, and then
 * adjusts padding. Hidden uses a negative top padding equal to the height; every other state uses
 * zero. The constructors call init() after storing the context, so subclass field initializers
 * have not yet run when init executes. requestingData is only stored and returned here.
 */
package com.handmark.pulltorefresh.library.extras.autoload;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 自动加载底部视图的抽象类
 * 
 */
public abstract class AbstractAutoLoadFooter extends LinearLayout implements IAutoLoading
{

	public static final int		HIDE			= 0;
	public static final int		MORE			= 1;
	public static final int		LOADING			= 2;
	public static final int		BADNETWORK		= 3;

	protected Context			mContext;
	protected boolean			requestingData;
	protected int				curStatus;
	protected View.OnClickListener	ml;

	public AbstractAutoLoadFooter(Context context)
	{
		super(context);
		mContext = context;
		init();
	}

	public AbstractAutoLoadFooter(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AbstractAutoLoadFooter(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public int getStatus()
	{
		return curStatus;
	}

	public boolean isRequestingData()
	{
		return requestingData;
	}

	protected abstract void init();

	public void removePadding()
	{
		// Before layout getHeight() is 0, so a call made then sets no negative offset.
		setPadding(0, -getHeight(), 0, 0);
	}

	/**
	 * Set a click listener for this list footer.
	 * 
	 * @param listener
	 *            事件监听器
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener)
	{
		// The listener is kept in ml so that subclasses can forward clicks from their child views.
		ml = listener;
		super.setOnClickListener(listener);
	}

	protected void restorePadding()
	{
		setPadding(0, 0, 0, 0);
	}

	/**
	 * Marks whether data is currently being requested.
	 */
	public void setRequestingData(boolean state)
	{
		requestingData = state;
	}

	/*
	 * need remove padding when setHide, and restore when setStatus again
	 */
	public void setStatus(int status)
	{
		curStatus = status;

		// An unknown value still updates curStatus but changes nothing visible.
		switch (status)
		{
			case BADNETWORK:
				setError();
				restorePadding();
				break;
			case LOADING:
				setLoading();
				restorePadding();
				break;
			case MORE:
				setMore();
				restorePadding();
				break;
			case HIDE:
				setHide();
				removePadding();
				break;
		}

	}

}
