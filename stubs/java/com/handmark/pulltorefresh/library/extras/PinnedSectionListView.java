package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Replacement for Android-PullToRefresh's pinned-section list (see PullToRefreshBase): a list whose
 * adapter marks its section-header row types; the headers scroll with the rows (none is pinned
 * on top, no shadow is drawn).
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private boolean shadowVisible = true;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initShadow(boolean visible) {
        shadowVisible = visible;
    }
}
