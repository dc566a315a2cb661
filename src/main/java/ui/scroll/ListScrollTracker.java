/*
 * Tracks how far a ListView has scrolled, in pixels, by caching the height and top of each item
 * that has been the first visible row. Each onScroll stores the first child's size and position.
 * It then rebuilds the offset as the sum of cached heights above that item minus its top, and
 * compares it with the previous offset. The constructor makes this object the list's scroll
 * listener, replacing any earlier one. The callback is optional and can be set at any time.
 */
package ui.scroll;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 监听 ListView 的滚动位置，包含位置值，方向值，刷新通知等
 */
public class ListScrollTracker implements AbsListView.OnScrollListener {
	private SparseArray<ItemInfo> itemInfos;
	/**
	 * Integer.MAX_VALUE means no offset has been measured yet, so the first measurement reports no
	 * direction.
	 */
	private int lastScrollOffset = Integer.MAX_VALUE;
	private int firstVisiblePosition;
	private ScrollCallback callback;

	public interface ScrollCallback {
		void onScroll(AbsListView view, int firstVisibleItem,
                      int visibleItemCount, int totalItemCount);

		/**
		 *
		 * @param downtoUp
		 *            true为从下至上
		 */
		void onDirectionScroll(boolean downtoUp, int pos);

		void onScrollIdle();
	}

	public ListScrollTracker(ListView listView, Context context) {
		itemInfos = new SparseArray<ItemInfo>(0);
		listView.setOnScrollListener(this);
	}

	private int computeScrollOffset() {
		int scrollOffset = 0;
		// Items never seen as the first row have no entry and add 0, so after a jump the offset
		// comes out too small. With cached heights 100 and 120 for items 0 and 1, and item 2 first
		// at top -30, the offset is 100 + 120 + 30 = 250.
		for (int i = 0; i < firstVisiblePosition; i++) {
			ItemInfo itemInfo = itemInfos.get(i);
			if (itemInfo != null) {
				scrollOffset += itemInfo.height;
			}
		}
		ItemInfo firstInfo = itemInfos.get(firstVisiblePosition);
		if (firstInfo == null)
			firstInfo = new ItemInfo();
		scrollOffset -= firstInfo.top;
		return scrollOffset;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
		firstVisiblePosition = firstVisibleItem;
		View v = view.getChildAt(0);
		if (v != null) {
			ItemInfo itemInfo = itemInfos.get(firstVisibleItem);
			if (itemInfo == null) {
				itemInfo = new ItemInfo();
			}
			itemInfo.height = v.getHeight();
			itemInfo.top = v.getTop();
			// For a key that is already present, SparseArray.append replaces the entry.
			itemInfos.append(firstVisibleItem, itemInfo);
			int scrollOffset = computeScrollOffset();
			if (lastScrollOffset != Integer.MAX_VALUE && callback != null) {
				// A smaller offset reports false and a larger one reports true, each with the new
				// offset; an unchanged offset reports nothing.
				if(lastScrollOffset > scrollOffset){
					callback.onDirectionScroll(false, scrollOffset);
				}
				if (lastScrollOffset < scrollOffset) {

					callback.onDirectionScroll(true, scrollOffset);
				}
			}
			lastScrollOffset = scrollOffset;
		}
		// Forwarded on every scroll event, even when the list has no child views.
		if (callback != null) {
			callback.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (callback != null) {
			// Only the idle state reaches the callback.
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				callback.onScrollIdle();
				break;
			}
		}
	}

	public void setCallback(ScrollCallback callback) {
		this.callback = callback;
	}

	private class ItemInfo {
		int top = 0;
		int height = 0;
	}
}
