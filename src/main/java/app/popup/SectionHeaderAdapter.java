/*
 * Wraps a list adapter and inserts a header row before each run of consecutive items whose
 * toString values are equal, for a PinnedSectionListView that pins those rows. rebuildIndex maps
 * every outer position either to a header title or to a wrapped position. It runs on construction
 * and whenever the wrapped adapter reports a change, and the other methods answer from those maps
 * or forward data rows to the wrapped adapter.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;

import java.util.HashMap;
import java.util.Map;

public class SectionHeaderAdapter extends BaseAdapter implements ListAdapter, AdapterView.OnItemClickListener,
        PinnedSectionListView.PinnedSectionListAdapter {
    protected ListAdapter wrappedAdapter;
    protected LayoutInflater inflater;
    protected Map<Integer, String> headerTitles;
    /**
     * Outer position to wrapped position for data rows; together with headerTitles, each outer
     * position appears in exactly one of the two maps.
     */
    protected Map<Integer, Integer> dataPositions;
    /**
     * Which title each header view was last bound to; the views are the keys, so a recycled view
     * keeps a single entry.
     */
    protected Map<View, String> headerViews;
    /**
     * The wrapped adapter's type count plus one; the extra, last type marks headers.
     */
    protected int viewTypeCount;

    private final DataSetObserver dataObserver = new DataSetObserver() {

        @Override
        public void onChanged() {

            super.onChanged();
            rebuildIndex();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            rebuildIndex();
        }
    };


    public SectionHeaderAdapter(LayoutInflater inflater, ListAdapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        this.inflater = inflater;
        this.headerTitles = new HashMap<Integer, String>();
        this.dataPositions = new HashMap<Integer, Integer>();
        this.headerViews = new HashMap<View, String>();
        wrappedAdapter.registerDataSetObserver(dataObserver);
        rebuildIndex();
    }

    // 由子类实现
    @SuppressLint("InflateParams")
    protected View createHeaderView() {
        // throw null raises a NullPointerException, so a header row fails to render unless a
        // subclass overrides this.
        throw null;
    }

    // 由子类实现
    protected void bindHeaderView(int position, String item, View view) {
        throw null;
    }

    protected void onHeaderClick(String header) {
    }

    private View getHeaderView(int position, View view, String item) {
        if (view == null) {
            view = createHeaderView();
        }

        bindHeaderView(position, item, view);
        bindHeader(item, view);
        return view;
    }

    private boolean equalsNullSafe(final String str1, final String str2) {
        if (str1 == null) return str2 == null;
        else return str1.equals(str2);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrappedAdapter.areAllItemsEnabled();
    }

    protected Integer getDataPosition(int position) {
        return dataPositions.get(position);
    }

    public synchronized String getHeader(int position) {
        if (isHeader(position)) return headerTitles.get(position);
        else return null;
    }

    public synchronized boolean isHeader(int position) {
        return headerTitles.containsKey(position);
    }

    protected synchronized void bindHeader(String item, View view) {
        if (headerViews.containsKey(view)) headerViews.remove(view);
        headerViews.put(view, item);
    }

    @Override
    public synchronized int getCount() {
        // Example: wrapped items "A", "A", "B" give two headers and three data rows, so the count
        // is five.
        return (headerTitles.size() + dataPositions.size());
    }

    @Override
    public synchronized Object getItem(int position) {
        if (isHeader(position)) return headerTitles.get(position);
        else {
            int dataPosition = getDataPosition(position);
            return wrappedAdapter.getItem(dataPosition);
        }
    }

    @Override
    public long getItemId(int position) {
        if (isHeader(position)) return (headerTitles.get(position).hashCode());
        return this.wrappedAdapter.getItemId(this.getDataPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) return (viewTypeCount - 1);
        else return (this.wrappedAdapter.getItemViewType(this.getDataPosition(position)));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isHeader(position)) {
            return this.getHeaderView(position, convertView, headerTitles.get(position));
        } else return wrappedAdapter.getView(getDataPosition(position), convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return wrappedAdapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers always report enabled, so the list lets them be clicked.
        if (isHeader(position)) return true;
        else return wrappedAdapter.isEnabled(getDataPosition(position));
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == viewTypeCount - 1;
    }

    protected synchronized void rebuildIndex() {
        headerTitles.clear();
        dataPositions.clear();
        // Read again on every rebuild so that the header type stays one past the wrapped adapter's
        // current types.
        viewTypeCount = wrappedAdapter.getViewTypeCount() + 1;

        String lastSection = null;
        int offset = 0;
        int count = wrappedAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each wrapped item's toString is its section name, so every item must be non-null.
            // Only adjacent duplicates merge: "A", "B", "A" gives three headers.
            String section = wrappedAdapter.getItem(i).toString();
            // Trace for "A", "A", "B": header A at 0, data 1->0 and 2->1, header B at 3, data
            // 4->2; offset counts outer rows of both kinds.
            if (!equalsNullSafe(lastSection, section)) {
                headerTitles.put(offset, section);
                lastSection = section;
                offset++;
            }
            dataPositions.put(offset, i);
            offset++;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isHeader(position)) {
            onHeaderClick(getHeader(position));
        } else {
            // Data-row clicks are passed on with the wrapped position in place of the outer one.
            if (itemClickListener != null)
                itemClickListener.onItemClick(parent, view, getDataPosition(position), id);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer){
        try{
            // The internal observer is taken off and added back after the caller's, so the
            // caller's observer sits directly on the wrapped adapter and the internal one stays
            // registered last. Exceptions, such as those for duplicate or unknown observers, are
            // ignored.
            wrappedAdapter.unregisterDataSetObserver(dataObserver);
        }catch(Exception e){}
        try{
            wrappedAdapter.registerDataSetObserver(observer);
        }catch(Exception e){}
        try{
            wrappedAdapter.registerDataSetObserver(dataObserver);
        }catch(Exception e){}
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer){
        try{
            wrappedAdapter.unregisterDataSetObserver(observer);
        }catch(Exception e){}
    }

    private AdapterView.OnItemClickListener itemClickListener;
}
