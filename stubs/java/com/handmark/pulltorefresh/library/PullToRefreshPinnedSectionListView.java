/* Replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh), which no registry serves: written from the app's callers, only the members they use. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;

/** Pull-to-refresh around a PinnedSectionListView. */
public class PullToRefreshPinnedSectionListView extends PullToRefreshListView {

    public PullToRefreshPinnedSectionListView(Context context) {
        super(context);
    }

    public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView newListView(Context context, AttributeSet attrs) {
        return new PinnedSectionListView(context, attrs);
    }
}
