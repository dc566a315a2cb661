package com.sina.sina973.custom.view.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a RecyclerView into a pager of full-screen items: a fling or drag settles on one item,
 * and the callback hears of the scroll, of the item chosen and of the one left.
 */
public class PageSnapHelper {

    public interface PageCallback {
        /** The item settled on after a scroll (the previous one is left). */
        void onPageSelected(int lastPosition);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /** An item became the one shown (also the first one). */
        void onBeChosen(int position);
    }

    private int current = RecyclerView.NO_POSITION;

    public void attach(RecyclerView recyclerView, final LinearLayoutManager layoutManager, final PageCallback callback) {
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                int position = layoutManager.findFirstVisibleItemPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                android.view.View first = layoutManager.findViewByPosition(position);
                int offset = first != null ? -first.getTop() : 0;
                float fraction = first != null && first.getHeight() > 0 ? offset / (float) first.getHeight() : 0;
                callback.onPageScrolled(position, fraction, offset);
                if (current == RecyclerView.NO_POSITION) {
                    current = position;
                    callback.onBeChosen(position);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (position == RecyclerView.NO_POSITION || position == current) {
                    return;
                }
                int last = current;
                current = position;
                if (last != RecyclerView.NO_POSITION) {
                    callback.onPageSelected(position);
                }
                callback.onBeChosen(position);
            }
        });
    }
}
