/* Replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh), which no registry serves: written from the app's callers, only the members they use. */
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header row of the section being read drawn at its top; the next
 * section's header pushes it out as it arrives. The adapter tells which view types are headers.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private PinnedSectionListAdapter pinnedAdapter;
    private View pinnedView;
    private GradientDrawable shadow;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadow(true);
    }

    /** Whether a shadow is drawn under the pinned header. */
    public void initShadow(boolean visible) {
        if (visible) {
            shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x40000000, 0});
        } else {
            shadow = null;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
        pinnedView = null;
        super.setAdapter(adapter);
    }

    private boolean isPinned(int listPosition) {
        int position = listPosition - getHeaderViewsCount();
        return position >= 0 && position < pinnedAdapter.getCount()
                && pinnedAdapter.isItemViewTypePinned(pinnedAdapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is only drawn, so a tap on it reaches the row underneath, whereas the
        // library's PinnedSectionListView sends taps on the pinned header to that section.
        super.dispatchDraw(canvas);
        if (pinnedAdapter == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        int section = first;
        while (section >= getHeaderViewsCount() && !isPinned(section)) {
            section--;
        }
        if (section < getHeaderViewsCount() || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        pinnedView = pinnedAdapter.getView(section - getHeaderViewsCount(), pinnedView, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
        int height = pinnedView.getMeasuredHeight();
        int top = getPaddingTop();
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(first + i)) {
                top = Math.min(top, getChildAt(i).getTop() - height);
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        pinnedView.draw(canvas);
        if (shadow != null) {
            int shadowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            shadow.setBounds(0, height, width, height + shadowHeight);
            shadow.draw(canvas);
        }
        canvas.restore();
    }
}
