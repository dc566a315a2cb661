/*
 * Shows one view per adapter item in a single horizontal LinearLayout inside a horizontal scroll
 * view, and rebuilds that row whenever the adapter reports a change. selectItem tells an adapter
 * that implements OnItemChangeListener which item was left and which chosen, then posts a scroll
 * that centers the chosen child. That pending scroll is reposted on attach and removed on detach.
 * The row is read as child 0 by populateChildren and selectItem.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 仅提供少量功能，可直接传入Adapter以作修改
 */
public class AutoFitHsView extends HorizontalScrollView {

    /**
     * -1 means nothing selected yet, and selectItem then skips the unselect callback.
     */
    private int selectedIndex = -1;
    private BaseAdapter adapter;
    /**
     * Cleared by the runnable itself, so it stays non-null while queued or after detach removed it
     * before it ran.
     */
    private Runnable pendingScroll;
    private AdapterDataObserver dataObserver;

    public AutoFitHsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //create default child layout
        if (getChildCount() == 0) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(layout);
        }
    }

    private void populateChildren(BaseAdapter adapter) {
        if (getChildCount() == 0) {
            throw new IllegalStateException("AutoFitHsView must have one child");
        }
        if (getChildCount() == 0 || adapter == null) return;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ViewGroup container = (ViewGroup) getChildAt(0);
        // Each rebuild discards the old views and asks the adapter for new ones with no view to
        // reuse.
        container.removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(i, null, container);
            container.addView(view, lp);
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        ((RelativeLayout.LayoutParams) this.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        if (this.adapter != null) {
            // Unregistered before the swap so the old adapter's changes no longer rebuild the row.
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            dataObserver = new AdapterDataObserver();
            this.adapter.registerDataSetObserver(dataObserver);
        }
        if (this.adapter != null && this.adapter.getCount() != 0) {
            try {
                // A missing row is caught and printed here, so setAdapter still returns normally.
                populateChildren(this.adapter);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void selectItem(final int index) {
        final ViewGroup container = (ViewGroup) getChildAt(0);
        if (container == null) {
            throw new IllegalStateException("AutoFitHsView must have one child");
        }
        View unselectedView = selectedIndex >= 0 ? container.getChildAt(selectedIndex) : null;
        // An index with no child, including out of range, leaves the selection and callbacks
        // untouched.
        final View selectedView = container.getChildAt(index);
        if (selectedView == null) {
            return;
        }
        // Both callbacks fire right away, before the posted scroll.
        if (adapter != null && adapter instanceof OnItemChangeListener
                && selectedIndex >= 0 && unselectedView != null && selectedIndex != index) {
            ((OnItemChangeListener) adapter).onItemUnselected(selectedIndex, unselectedView);
        }
        // Fires even when the same index is selected again.
        if (adapter != null && adapter instanceof OnItemChangeListener) {
            ((OnItemChangeListener) adapter).onItemSelected(index, selectedView);
        }
        selectedIndex = index;

        // Only the latest selection's scroll runs.
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
        pendingScroll = new Runnable() {
            @Override
            public void run() {
                // Centers the child: left 300 and width 100 in a 400 px wide view give 300 - 200 +
                // 50 = 150.
                int scrollX = selectedView.getLeft() - AutoFitHsView.this.getWidth() / 2 + selectedView.getWidth() / 2;
                smoothScrollTo(scrollX, 0);
                pendingScroll = null;
            }
        };
        // Posted so the child's position is read after pending layout.
        post(pendingScroll);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pendingScroll != null) {
            // A scroll removed at detach is still referenced, so it runs once the view is
            // reattached.
            post(pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
    }

    public interface OnItemChangeListener {
        void onItemSelected(int index, View newView);

        void onItemUnselected(int index, View previousView);
    }

    private class AdapterDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            try {
                populateChildren(adapter);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInvalidated() {
        }
    }
}
