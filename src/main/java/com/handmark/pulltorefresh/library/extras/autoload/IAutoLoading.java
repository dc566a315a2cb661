/*
 * The display states a footer switches between; AbstractAutoLoadFooter.setStatus calls each one.
 */
package com.handmark.pulltorefresh.library.extras.autoload;

public interface IAutoLoading
{
	public abstract void setHide();

	public abstract void setMore();

	public abstract void setLoading();

	public abstract void setError();
}
