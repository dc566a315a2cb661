/*
 * Dropdown popup that shows one horizontal row of choices per classify type, lets the user pick
 * one value per type and reports each pick. onInitView reads the types, display order and choices
 * from ConfigurationManager and builds a row plus a ClassifyItemAdapter for each type key.
 * setSelectedValues stores the starting choices, and onShown attaches each adapter to its row and
 * scrolls to the chosen item. A click inside a row calls the listener, writes the value into the
 * shared selectedValues map and repaints that row's highlight.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.custom.view.AutoFitHsView;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sinagame.windowattacher.WindowAttacher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyPopupWindow extends WindowAttacher {
    protected ClassifySelectListener selectListener;

    public interface ClassifySelectListener {
        void onSelected(String key, String value);
    }

    /**
     * Type keys in display order; onInitView builds rows only when this list has as many entries
     * as classifyTypes.
     */
    protected List<String> sortOrder;
    /**
     * Maps each type key to its section title; its key set is what every loop over the rows walks.
     */
    protected Map<String, String> classifyTypes;
    protected Map<String, AutoFitHsView> sectionViews;
    protected Map<String, ClassifyItemAdapter> itemAdapters;
    /**
     * Current value per type key, shared by all adapters: clicks write into it, and onShown reads
     * it to pick each row's highlighted item.
     */
    protected Map<String, String> selectedValues;

    public ClassifyPopupWindow(Activity activity) {
        this(activity, R.layout.common_classify_popup_window_layout);
    }

    // 传入的布局参数不生效，始终使用默认布局
    protected ClassifyPopupWindow(Activity activity, int layoutResId) {
        super(activity, R.layout.common_classify_popup_window_layout);
        // The rows are built now: setSelectedValues, called right after construction, reads them.
        getContentView();
    }

    public void setSelectListener(ClassifySelectListener listener) {
        this.selectListener = listener;
        // Adapters exist only after onInitView. Before that, the listener is picked up when
        // the adapters are constructed.
        if (itemAdapters != null) {
            for (String key : classifyTypes.keySet()) {
                ClassifyItemAdapter itemAdapter = itemAdapters.get(key);
                if (itemAdapter != null) {
                    itemAdapter.setListener(this.selectListener);
                }
            }
        }
    }

    public void setSelectedValues(Map<String, String> values) {
        // Accepts only a map with one entry per classify type, otherwise the previous selection is
        // kept. The values are copied, so later changes to the caller's map have no effect.
        // classifyTypes must already be loaded by onInitView.
        if (values == null || values.size() != classifyTypes.size()) {
            return;
        }
        selectedValues = new HashMap<String, String>(classifyTypes.size());
        selectedValues.putAll(values);
    }

    @Override
    public void onShown(View contentView) {
        super.onShown(contentView);
        // The maps are null when onInitView stopped early on a size mismatch, or before any
        // selection was set; in that case nothing is attached.
        if (selectedValues != null && sectionViews != null && itemAdapters != null) {
            for (String key : classifyTypes.keySet()) {
                AutoFitHsView listView = sectionViews.get(key);
                ClassifyItemAdapter adapter = itemAdapters.get(key);
                if (listView != null && adapter != null) {
                    // indexOfValue also stores the value in the adapter so that getView paints it;
                    // an unmatched or empty value gives -1.
                    int index = adapter.indexOfValue(selectedValues.get(key));
                    listView.setAdapter(adapter);
                    listView.selectItem(index);

                }
            }
        }
    }

    //设置下拉layout属性
    @SuppressLint("NewApi")
    @Override
    public void onInitView(View layout) {
        ViewGroup contentView = (ViewGroup) layout.findViewById(R.id.pop_menu_content_ll);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        classifyTypes = ConfigurationManager.getInstance().getClassifyType();
        sortOrder = ConfigurationManager.getInstance().getClassifyDefaultSort();
        if (sortOrder.size() != classifyTypes.size()) {
            return;
        }
        sectionViews = new HashMap<String, AutoFitHsView>(classifyTypes.size());
        itemAdapters = new HashMap<String, ClassifyItemAdapter>(classifyTypes.size());
        for (String key : sortOrder) {
            // Each type gets its own inflated row: a title label "<title>:" and an AutoFitHsView
            // that receives the adapter later, in onShown.
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.common_classify_popup_window_content_layout, null);
            TextView textView = (TextView) rootView.findViewById(R.id.section_tv);
            textView.setText(classifyTypes.get(key) + ":");
            AutoFitHsView listView = (AutoFitHsView) rootView.findViewById(R.id.content_lv);
            listView.setHorizontalFadingEdgeEnabled(true);
            // Overscroll mode exists only from API 9, so the call is guarded; the edge fade stays
            // on for all versions.
            if (Build.VERSION.SDK_INT >= 9) {
                listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
            sectionViews.put(key, listView);
            contentView.addView(rootView);
            // The adapter captures whatever listener is set at this point; a later
            // setSelectListener pushes the new one into each adapter.
            itemAdapters.put(key, new ClassifyItemAdapter(getContext(), key, selectListener));
        }

    }

    /**
     * 设置弹出菜单的属性
     */
    @Override
    protected void showPopup(PopupWindow window, View downAnchorView, int xOffset, int yOffset, int gravity) {
        //不依赖下拉锚点位置
        window.showAsDropDown(getAnchorView(), 0, 0);
    }

    /**
     * Array adapter over one type's choices from getClassifyContents. It remembers the selected
     * value for highlighting and builds per-item click handlers that share the outer
     * selectedValues map.
     */
    class ClassifyItemAdapter extends ArrayAdapter<String> implements AutoFitHsView.OnItemChangeListener {
        protected String selectedValue;
        protected String classifyKey;
        protected ClassifySelectListener listener;

        public ClassifyItemAdapter(Context context, String classifyKey, ClassifySelectListener listener) {
            super(context, R.layout.common_classify_popup_window_item_layout, R.id.item_name_tv, ConfigurationManager.getInstance().getClassifyContents(classifyKey));
            this.classifyKey = classifyKey;
            this.listener = listener;
            SpannableStringBuilder sb = new SpannableStringBuilder();
        }

        @Override
        public void add(String s) {
            // Removing first keeps values unique and moves a re-added value to the end: [a, b]
            // plus a becomes [b, a].
            super.remove(s);
            super.add(s);
        }

        @Override
        public void remove(String s) {
            super.remove(s);
        }

        //绑定点击事件
        public void setListener(ClassifySelectListener listener) {
            this.listener = listener;
        }

        //寻找索引值
        public int indexOfValue(String value) {
            // Besides returning the position, this records value as the selected one unless it is
            // null or empty, even when no item matches. Matching ignores case, so "Hot" finds
            // "hot".
            if (value == null || value.length() == 0) {
                return -1;
            }
            selectedValue = value;
            for (int i = 0; i < getCount(); i++) {
                if (value.equalsIgnoreCase(getItem(i))) {
                    return i;
                }
            }
            return -1;
        }


        class ClassifyItemClickListener implements View.OnClickListener {

            String classifyKey;
            String value;
            TextView textView;

            public ClassifyItemClickListener(String classifyKey, int index, String value, TextView textView) {
                this.classifyKey = classifyKey;
                this.value = value;
                this.textView = textView;
            }

            @Override
            public void onClick(View v) {
                // Order: notify the listener, record the value in the shared map, refresh
                // selectedValue, then redraw so the highlight moves to this item.
                if (listener != null) {
                    listener.onSelected(classifyKey, value);
                }
                selectedValues.put(classifyKey, value);
                indexOfValue(value);
                notifyDataSetChanged();
            }
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView textView = (TextView) view.findViewById(R.id.item_name_tv);
            View view_split = view.findViewById(R.id.item_split_view);

            // The label comes from the view the base adapter bound, so comparing it with
            // selectedValue, ignoring case, decides red or black text.
            String value = textView.getText().toString();
            if (selectedValue != null && selectedValue.equalsIgnoreCase(value)) {
                textView.setTextColor(Color.parseColor("#ec7e7e"));
                textView.setText(value);
            } else {
                textView.setTextColor(Color.parseColor("#000000"));
                textView.setText(value);
            }

            //这里给view设置点击事件
            textView.setOnClickListener(new ClassifyItemClickListener(classifyKey, position, value, textView));

            //去掉最后一个item的下划线
            if (position == getCount() - 1) {
                // Views are recycled, so the divider hidden on the last item must be made visible
                // again in the other branch.
                view_split.setVisibility(View.GONE);
            } else {
                view_split.setVisibility(View.VISIBLE);
            }
            return view;
        }


        @Override
        public void onItemSelected(int position, View view) {
        }

        @Override
        public void onItemUnselected(int position, View view) {
        }
    }
}
