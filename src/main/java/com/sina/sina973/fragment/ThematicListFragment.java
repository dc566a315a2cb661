package com.sina.sina973.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.sina973.R;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.returnmodel.NewsDetaiComeListModel;
import com.sina.sina973.returnmodel.ThematicItemModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The list of ThematicListActivity (专题), an older screen that nothing in the app opens. The code
 * names no API for it, so it lists the thematic items kept in its store, each marked read when
 * the read list holds it.
 */
public class ThematicListFragment extends BaseFragment {
    private final List<ThematicItemModel> items = new ArrayList<ThematicItemModel>();
    private final Set<String> readIds = new HashSet<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_thematic_list, container, false);
        ListView list = (ListView) contentView.findViewById(R.id.thematic_list);
        list.setEmptyView(contentView.findViewById(R.id.thematic_empty));
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Read items are shown grey.
                ((android.widget.TextView) view).setTextColor(items.get(position).getIsRead() == 1
                        ? Color.parseColor("#999999") : Color.parseColor("#222222"));
                return view;
            }
        };
        list.setAdapter(adapter);
        loadItems();
        return contentView;
    }

    /** Reads the stored items again; each one's read mark is looked up as it is matched. */
    private void loadItems() {
        readIds.clear();
        Db4oHelper helper = new Db4oHelper(DBConstant.THEMATIC_LIST.getPath());
        helper.open();
        List<ThematicItemModel> stored;
        try {
            stored = helper.query(new ThematicListItemPredicate(this));
        } finally {
            helper.close();
        }
        items.clear();
        adapter.clear();
        for (ThematicItemModel item : stored) {
            if (readIds.contains(item.getAbsId())) {
                item.setIsRead(1);
            }
            items.add(item);
            adapter.add(item.getAbstitle());
        }
        adapter.notifyDataSetChanged();
    }

    /** Notes the id as read when the read list holds it (asked for each stored item as it is matched). */
    public void query2ThematicListAbsId(String absId) {
        Db4oHelper read = new Db4oHelper(DBConstant.THEMATIC_READ_NEWS_LIST.getPath());
        read.open();
        try {
            List<NewsDetaiComeListModel> found = read.query(new ThematicListAbsIdPredicate(this, absId));
            if (found != null && !found.isEmpty()) {
                readIds.add(absId);
            }
        } finally {
            read.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter != null) {
            loadItems();
        }
    }
}
