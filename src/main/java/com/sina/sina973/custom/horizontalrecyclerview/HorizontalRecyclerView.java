/*
 * RecyclerView that installs a horizontal CustomLinearLayoutManager during construction and turns
 * off over-scroll effects. Scroll changes reported through View.onScrollChanged are forwarded to
 * scrollListener when one is set.
 */
package com.sina.sina973.custom.horizontalrecyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerView extends RecyclerView {
    private Context context;
    private CustomLinearLayoutManager layoutManager;
    private int scrollOffset = 0;
    private boolean initialized = false;

    public interface OnScrollListener {
        public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private OnScrollListener scrollListener;

    public HorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    private void init(Context context) {
        this.context = context;
        // setOverScrollMode is applied only on API levels above 9.
        if (Build.VERSION.SDK_INT > 9) {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        setupLayoutManager();
    }

    private void setupLayoutManager() {

        // initialized starts false and nothing here sets it, so construction always creates the
        // manager; scrollOffset of 0 makes position 0 the item that sizes the view.
        if (initialized) {
            layoutManager.setOffset(scrollOffset);
        } else {
            layoutManager = new CustomLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setOffset(scrollOffset);

            setLayoutManager(layoutManager);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

}
