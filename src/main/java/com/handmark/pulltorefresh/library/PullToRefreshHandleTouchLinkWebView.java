/*
 * Wraps a HandleTouchLinkWebView in the pull-to-refresh base so that pulling vertically reloads
 * the page. Each constructor installs a shared refresh listener that calls reload() and a
 * WebChromeClient that calls onRefreshComplete() when loading reaches 100 percent, so the refresh
 * indicator closes once the reload finishes. The base class asks isReadyForPullStart and
 * isReadyForPullEnd whether a pull may begin; both compare the scroll offset with the content
 * height scaled to pixels. createRefreshableView builds an inner WebView subclass that passes
 * overscroll to OverscrollHelper and scroll changes to an optional listener. Saved state goes
 * through the base class first and then through the WebView's own saveState and restoreState.
 */
package com.handmark.pulltorefresh.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.handmark.pulltorefresh.R;
import com.handmark.pulltorefresh.library.extras.HandleTouchLinkWebView;

public class PullToRefreshHandleTouchLinkWebView extends PullToRefreshBase<HandleTouchLinkWebView> {

	/**
	 * Static and shared by every instance, because it acts only on the view passed in to
	 * onRefresh.
	 */
	private static final OnRefreshListener<HandleTouchLinkWebView> defaultOnRefreshListener = new OnRefreshListener<HandleTouchLinkWebView>() {

		@Override
		public void onRefresh(PullToRefreshBase<HandleTouchLinkWebView> refreshView) {
			refreshView.getRefreshableView().reload();
		}

	};

	/**
	 * An instance field, because onRefreshComplete belongs to the enclosing view. Any page load
	 * that reaches 100 calls it, not only loads started by a pull.
	 */
	private final WebChromeClient defaultWebChromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				onRefreshComplete();
			}
		}

	};

	public PullToRefreshHandleTouchLinkWebView(Context context) {
		super(context);
		// These run after super(), so they apply to the view the base class created. A
		// WebChromeClient set later replaces this one, and then nothing calls onRefreshComplete.
		setOnRefreshListener(defaultOnRefreshListener);
		mRefreshableView.setWebChromeClient(defaultWebChromeClient);
	}

	public PullToRefreshHandleTouchLinkWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnRefreshListener(defaultOnRefreshListener);
		mRefreshableView.setWebChromeClient(defaultWebChromeClient);
	}

	public PullToRefreshHandleTouchLinkWebView(Context context, Mode mode) {
		super(context, mode);
		setOnRefreshListener(defaultOnRefreshListener);
		mRefreshableView.setWebChromeClient(defaultWebChromeClient);
	}

	public PullToRefreshHandleTouchLinkWebView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		setOnRefreshListener(defaultOnRefreshListener);
		mRefreshableView.setWebChromeClient(defaultWebChromeClient);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// getContentHeight times getScale gives the content height in pixels. For example, 1000 ×
		// 1.5 = 1500; with a view height of 800 the end is reached at scrollY ≥ 700, or at 690
		// once the 10-pixel slack applies.
		double exactScale = Math.floor(mRefreshableView.getContentHeight() * mRefreshableView.getScale());
		int threshold = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			// allow a few pixels of slack on API 19 and later
			threshold = 10;
		}
		return (mRefreshableView.getScrollY() + threshold) >= (exactScale - mRefreshableView.getHeight());
	}

	@Override
	protected boolean isReadyForPullStart() {
		// A pull from the top starts only at an offset of exactly zero, with no slack.
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
		super.onPtrRestoreInstanceState(savedInstanceState);
		mRefreshableView.restoreState(savedInstanceState);
	}

	@Override
	protected void onPtrSaveInstanceState(Bundle saveInstanceState) {
		super.onPtrSaveInstanceState(saveInstanceState);
		mRefreshableView.saveState(saveInstanceState);
	}
	
	public void setOnScrollChangedListener(OnScrollChangedListener listener){
		// The listener is passed on only when the view is the inner subclass; otherwise it is not
		// stored.
		if(getRefreshableView() instanceof InternalWebViewSDK9){
    		((InternalWebViewSDK9)getRefreshableView()).setOnScrollChangedListener(listener);
    	}
	}

	@Override
	protected HandleTouchLinkWebView createRefreshableView(Context context, AttributeSet attrs) {
		HandleTouchLinkWebView webView = new InternalWebViewSDK9(context, attrs);
		webView.setId(R.id.webview);
		return webView;
	}

	@TargetApi(9)
	final class InternalWebViewSDK9 extends HandleTouchLinkWebView {

		static final int OVERSCROLL_FUZZY_THRESHOLD = 2;
		static final float OVERSCROLL_SCALE_FACTOR = 1.5f;

		private OnScrollChangedListener mScrollListener;
		
		public InternalWebViewSDK9(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * Returns how far the WebView's content can scroll vertically.
		 * 
		 * @return The vertical scroll range of the WebView's content.
		 */
		private int getScrollRange() {
			double exactScale = Math.floor(mRefreshableView.getContentHeight() * mRefreshableView.getScale());
			// Range is the scaled content height minus the height inside the vertical padding,
			// clamped at zero. For example, 1500 − (800 − 0 − 0) = 700, while content shorter than
			// the view gives 0.
			return (int) Math.max(0, exactScale - (getHeight() - getPaddingBottom() - getPaddingTop()));
		}
		
		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt)
		{
			super.onScrollChanged(l, t, oldl, oldt);
			if(mScrollListener != null){
				mScrollListener.onScrollChanged(l,t,oldl,oldt);
			}
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
				int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

			// The WebView scrolls normally and its result is returned unchanged. The helper is
			// then given the outer view, the deltas, the computed range and the two constants
			// above.
			final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, maxOverScrollY, isTouchEvent);

			// Does all of the hard work...
			OverscrollHelper.overScrollBy(PullToRefreshHandleTouchLinkWebView.this, deltaX, scrollX, deltaY, scrollY,
					getScrollRange(), OVERSCROLL_FUZZY_THRESHOLD, OVERSCROLL_SCALE_FACTOR, isTouchEvent);
			return returnValue;
		}
		
		public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener){
			this.mScrollListener = onScrollChangedListener;
		}
	}
	
	/**
	 * Receives each scroll change of the inner WebView: the new and old horizontal and vertical
	 * offsets.
	 */
	public static interface OnScrollChangedListener{
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

}
