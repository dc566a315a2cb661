/*
 * Shows a list adapter's items as a grid inside a ListView. Each grid row is one row of this
 * adapter, built from several cells of the inner adapter. An observer on the inner adapter relays
 * its changes, so the list refreshes rows when the inner data changes. Spacing set after the
 * adapter is attached takes effect on rows built afterwards.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Shows a list adapter's items in a ListView as a grid: each row holds COLUMN items side by side,
 * with the set spacing between columns and rows.
 */
public class ConvertListToGridAdapter extends BaseAdapter {

    public enum COLUMN {
        SIZE_2(2), SIZE_3(3);

        final int count;

        COLUMN(int count) {
            this.count = count;
        }
    }

    private final Context context;
    private final int columns;
    private final BaseAdapter inner;
    private int columnSpacing;
    private int rowSpacing;

    public ConvertListToGridAdapter(Context context, COLUMN column, BaseAdapter inner) {
        this.context = context;
        this.columns = column.count;
        this.inner = inner;
        // Without this relay, the ListView would keep the old row count after the inner data
        // changed.
        inner.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void setColumnSpacing(int spacing) {
        columnSpacing = spacing;
    }

    public void setRowSpacing(int spacing) {
        rowSpacing = spacing;
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last row still counts. Seven items in 3 columns gives (7+2)/3 = 3
        // rows.
        return (inner.getCount() + columns - 1) / columns;
    }

    @Override
    public Object getItem(int position) {
        // A row's item is the first inner item in it. Row 2 with 3 columns returns inner item 6.
        return inner.getItem(position * columns);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Row spacing is top padding on every row but the first, so no gap sits above the grid.
        row.setPadding(0, position == 0 ? 0 : rowSpacing, 0, 0);
        for (int i = 0; i < columns; i++) {
            int index = position * columns + i;
            // Zero width with weight 1 splits the row into equal columns, whatever each cell
            // wants.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            if (i > 0) {
                params.leftMargin = columnSpacing;
            }
            // Past the end of the inner data, an empty view fills the cell. The last row's items
            // then keep the same width as those above.
            View cell = index < inner.getCount() ? inner.getView(index, null, row) : new View(context);
            row.addView(cell, params);
        }
        return row;
    }
}
