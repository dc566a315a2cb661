/* Replacement for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry serves: written from the app's callers, only the members they use. */
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose adapter marks section rows (isItemViewTypePinned). The sections scroll with
 * the list like other rows; they are not drawn pinned at the top.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private boolean shadow;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initShadow(boolean visible) {
        shadow = visible;
    }
}
