/*
 * Base for pull-to-refresh game lists. onCreate runs initPresenter, and onCreateView inflates the
 * layout when detachOldView allows, wires the list and a StateLayout placeholder, and registers
 * with EventBus until onDestroy. Pull-down resets paging and reloads, while pull-up and the
 * placeholder's refresh button also reload, all through the subclass's loadData. updateAdapter
 * then refreshes the shared dataList through a lazily built GameListAdapter.
 */
package com.sina.sina973.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.sina973.R;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;

import app.model.BaseListItem;
import app.game.list.adapter.GameListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 基础列表fragment 类
 */
public abstract class BaseListFragment extends BaseContentFragment implements ResponseCallback, View.OnClickListener {
    protected int pageIndex = 1;
    protected String queryKey = "";
    protected int pageSize = ApiUrls.pageSize;
    protected StateLayout placeholderView;
    protected List<EvreFenGameDetailModel> dataList = new ArrayList<>();
    protected PullToRefreshListView listView;
    protected GameListAdapter adapter;
    protected ViewGroup listContainer;
    protected ListView listViewContent;

    protected abstract void loadData();

    /**
     * setGames runs only when the adapter is first built here; every later call just notifies the
     * existing adapter that its data changed.
     */
    protected void updateAdapter() {
        if (adapter == null) {
            createAdapter();
            adapter.setGames(dataList);
        }
        adapter.notifyDataSetChanged();
    }

    protected abstract void initPresenter();

    protected void createAdapter() {
        adapter = new GameListAdapter(this.getHostActivity());
    }

    protected void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        listViewContent = listView.getRefreshableView();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 with an empty query; pull-up keeps the current
                // pageIndex and queryKey untouched.
                pageIndex = 1;
                queryKey = "";
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });

        setupAdapter();

        listContainer = view.findViewById(R.id.listContainer);
        // Any load_data_null view in the container is removed before the StateLayout is attached,
        // with this fragment passed as its listener; onClick below handles its bt_refresh button.
        View emptyView = listContainer.findViewById(R.id.load_data_null);
        if (emptyView != null) {
            listContainer.removeView(emptyView);
        }
        placeholderView = new StateLayout(getHostActivity());
        placeholderView.attachTo(listContainer, this);

        // The hook runs before the state is chosen, so a subclass that fills dataList here starts
        // with the placeholder hidden; a null or empty list shows loading.
        onViewInitialized();
        if (dataList == null || dataList.size() == 0) {
            placeholderView.setState(StateLayout.SHOW_LOADING);
        } else {
            placeholderView.setState(StateLayout.HIDE_STATE);
        }
    }

    protected abstract void setupAdapter();

    protected void onViewInitialized() {

    }

    protected int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    @Override
    public void onClick(View v) {
        if (R.id.bt_refresh == v.getId()) {
            placeholderView.setState(StateLayout.SHOW_LOADING);
            loadData();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView returns false the previous contentView is reused, yet initViews still
        // runs on it and rebuilds the placeholder and listeners.
        if (detachOldView()) {
            contentView = inflater.inflate(getLayoutId(), container, false);
        }
        initViews(contentView);
        // The isRegistered check keeps a recreated view from registering the fragment twice;
        // unregistering happens only in onDestroy.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.pauseDownloadButtons();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseListItem item) {
    }

}
