/*
 * Shows a paged, pull-to-refresh list of one developer's games, using the title and developer id
 * from the launching Intent. requestGames builds a request from the shared page, maxId, sort and
 * filter fields and hands it to RequestDispatcher, with a callback that reads and writes a db4o
 * cache for that developer. onResponse merges each page into gameList, advances page and sets the
 * state view to loading, empty, retry or hidden. After a refresh while logged in, and on login,
 * user-info or payment events, applyOrderStatus asks the server which listed games are reserved or
 * bought and redraws the adapter. Listeners and the EventBus subscription are added in
 * onCreateView and removed in onDestroyView.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.overlay.RunningEnvironment;
import com.db4o.query.Predicate;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.GameComGameListActivity;
import com.sina.sina973.bussiness.promotion.SortDialog;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.CompanyGameListRequestModel;
import com.sina.sina973.returnmodel.CheckOrderGameDetailModel;
import com.sina.sina973.returnmodel.CheckOrderGameReturnModel;
import com.sina.sina973.returnmodel.ClassfiyModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.sharesdk.UserInfoListener;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sinagame.share.platforms.PlatformType;

import app.game.list.adapter.GameListAdapter;
import app.game.order.GameOrderRequests;
import app.model.BaseListItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公司的游戏列表
 */
public class GameComGameListFragment extends BaseContentFragment implements View.OnClickListener,
        ResponseCallback,
        UserAddedListener,
        UserInfoListener,
        UserRemovalListener {
    private ViewGroup container;
    private StateLayout stateView;
    private PullToRefreshListView pullListView;
    private PullUpdateTimeListener<ListView> pullEventHelper;
    private ListView listView;
    private GameListAdapter adapter;

    /**
     * Page numbers start at 1. Only onResponse advances this, after a non-empty page, so an empty
     * or failed load leaves it alone and the next pull-up asks for the same page again.
     */
    private int page = 1;
    /**
     * Sent as max_id on every request; resetPaging clears it together with page.
     */
    private String maxId = "";
    private int pageSize = ApiUrls.pageSize;
    private String title = "";
    private String developerId = "";
    private String filter = "";
    /**
     * The default order, replaced by whatever item is picked in the sort dialog.
     */
    private String sort = "heat";

    private TextView titleView;
    private ImageView backButton;
    private TextView sortView;

    /**
     * The one list behind the screen: onResponse changes it in place and applyOrderStatus updates
     * the flags on its items.
     */
    private List<EvreFenGameDetailModel> gameList = new ArrayList<>();

    /**
     * The title and developer id travel as the "title" and "developer_id" extras, which onCreate
     * reads back from the host activity's Intent.
     */
    public static void launch(Activity activity, String title, String developerId) {
        Intent intent = new Intent(activity, GameComGameListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("developer_id", developerId);
        activity.startActivity(intent);
    }

    private void initListView(View root) {
        pullListView = root.findViewById(R.id.lv_common_list);
        // BOTH turns on pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Paging is reset before the request so it asks for page 1 with clear=true.
                resetPaging();
                requestGames(true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Keeps the current page, which onResponse has already moved past the last page it
                // loaded.
                requestGames(false);
            }
        });

        // Keeps the "last updated" label; onResponse refreshes it only for a first page that came
        // from the network.
        pullEventHelper = new PullUpdateTimeListener<ListView>(pullListView.getLoadingLayoutProxy());
        pullListView.setOnPullEventListener(pullEventHelper);
        listView = pullListView.getRefreshableView();
        adapter = new GameListAdapter(getActivity());
        // The adapter gets gameList here and again in refreshAdapter after each change.
        adapter.setGames(gameList);
        listView.setAdapter(adapter);

    }

    private void initStateView(View root) {
        container = root.findViewById(R.id.pull_refresh_list_root_fl);
        stateView = new StateLayout(getActivity());
        // This fragment is passed as the click listener, and onClick handles the
        // tv_empty_page_have_message id.
        stateView.attachTo(container, this);
        stateView.setMessageRes(R.string.nogamedate);
        // Loading is shown only while nothing is loaded, so a view rebuilt after games arrived
        // shows the list straight away.
        if (gameList.size() <= 0) {
            stateView.setState(StateLayout.SHOW_LOADING);
        }
    }

    private void initTitleViews(View root) {
        backButton = root.findViewById(R.id.common_title_left_iv);
        titleView = root.findViewById(R.id.common_title_content_tv);
        sortView = root.findViewById(R.id.common_title_right_tv);

        backButton.setOnClickListener(this);
        sortView.setOnClickListener(this);

        titleView.setText(title);
    }

    private void initViews(View root) {
        initTitleViews(root);
        initStateView(root);
        initListView(root);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the old view is kept it is returned as is; the listeners are registered for every
        // view, the kept one too.
        if (detachOldView()) {
            contentView = inflater.inflate(R.layout.fragment_game_com_game_list, container, false);
            initViews(contentView);
        }
        RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().addUIListener(UserRemovalListener.class, this);
        RunningEnvironment.getInstance().addUIListener(UserInfoListener.class, this);
        EventBus.getDefault().register(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_left_iv: {
                closeWithAnimation();
                break;
            }
            case R.id.common_title_right_tv: {
                showSortDialog();
                break;
            }
            // Retry reloads only while the list is empty. page is still 1 then, because it only
            // advances on a non-empty result.
            case R.id.tv_empty_page_have_message: {
                if (gameList.size() <= 0) {
                    stateView.setState(StateLayout.SHOW_LOADING);
                    requestGames(false);
                }
                break;
            }
        }
    }

    private void closeWithAnimation() {
        // Finishing first and then overriding the transition makes the screen slide out to the
        // right.
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.none, R.anim.slide_right_out);
    }

    private void showSortDialog() {
        new SortDialog(getActivity(), new com.weigan.loopview.OnItemPickedListener() {
            @Override
            public void onItemPicked(String item) {
                // A new sort starts again from page 1 and passes clear=true, as pull-down does;
                // maxId is left as it is.
                sort = item;
                page = 1;
                stateView.setState(StateLayout.SHOW_LOADING);
                requestGames(true);
            }
        }).show();
    }

    private void resetPaging() {
        page = 1;
        maxId = "";
    }

    /**
     * Reads the paging, sort and filter fields at call time. The result comes back through
     * onResponse, because this fragment is the ResponseCallback, and clear and page are passed on
     * to RequestDispatcher.
     */
    private void requestGames(boolean clear) {
        // 接口
        String baseUrl = ApiUrls.v3ApiBaseUrl;
        String apiUrl = "app/game/developerGameList";

        // 请求参数
        CompanyGameListRequestModel requestModel = new CompanyGameListRequestModel(baseUrl, apiUrl);
        requestModel.setDeveloper_id(developerId);
        requestModel.setFilter(filter);
        requestModel.setSort(sort);
        requestModel.setCount(pageSize);
        requestModel.setMax_id(maxId);
        requestModel.setPage(page);

        // 请求配置
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        // Reading the cache is allowed, the network is not forced, and results are saved, so the
        // callback below both supplies cached data and stores fresh data.
        config.setUseCache(true);
        config.setForceNetwork(false);
        config.setSaveCache(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnClass(ClassfiyModel.class);

        // 本地缓存的读取与写入回调
        RequestCallback callback = new RequestCallback() {
            @Override
            public void loadFromCache(TaskModel model) {
                // Cached games are wrapped in a ClassfiyModel so that onResponse handles cache and
                // network results the same way.
                List<EvreFenGameDetailModel> list = loadCachedGames();
                ClassfiyModel t = new ClassfiyModel();
                t.setList(list);
                model.setReturnModel(t);
            }

            @Override
            public void saveToCache(TaskModel model) {
                // A page-1 response wipes this developer's cache first, so the file holds the
                // latest first page plus any later pages.
                if (model.getPage() == 1) {
                    clearCache();
                }
                List<EvreFenGameDetailModel> responseGames = ((ClassfiyModel) model.getReturnModel()).getList();
                // A null or empty page leaves the cache as it is.
                if (responseGames != null && responseGames.size() > 0) {
                    saveGamesToCache(responseGames);
                }
            }
        };
        RequestDispatcher.request(clear, page, requestModel, config, this, callback);
    }

    /**
     * Opens this developer's file and reads page `page` of pageSize items, using a predicate that
     * matches everything and a comparator that calls every pair equal, so items keep the order
     * queryPage gives them. The helper is closed in finally even if the query throws.
     */
    private List<EvreFenGameDetailModel> loadCachedGames() {
        List<EvreFenGameDetailModel> list = new ArrayList<>();
        Db4oHelper db4oHelper = new Db4oHelper(getCacheFileName());
        db4oHelper.open();
        List<EvreFenGameDetailModel> cachedGames;
        try {
            cachedGames = db4oHelper.queryPage(page, pageSize, new Predicate<EvreFenGameDetailModel>() {
                @Override
                public boolean match(EvreFenGameDetailModel evreFenGameDetailModel) {
                    return true;
                }
            }, new Comparator<EvreFenGameDetailModel>() {
                @Override
                public int compare(EvreFenGameDetailModel o1, EvreFenGameDetailModel o2) {
                    return 0;
                }
            });
        } finally {
            db4oHelper.close();
        }
        // The results are copied into a new list after the helper is closed.
        list.addAll(cachedGames);
        return list;
    }

    /**
     * Each non-null game is saved or updated by matching absId, so fetching a page again replaces
     * its entries instead of adding duplicates.
     */
    private void saveGamesToCache(List<EvreFenGameDetailModel> responseGames) {
        Db4oHelper db4oHelper = new Db4oHelper(getCacheFileName());
        db4oHelper.open();
        try {
            for (final EvreFenGameDetailModel model : responseGames) {
                if (model == null) {
                    continue;
                }
                db4oHelper.saveOrUpdate(model,
                        new Predicate<EvreFenGameDetailModel>() {
                            @Override
                            public boolean match(EvreFenGameDetailModel game) {
                                String absId = game.getAbsId();
                                return model.getAbsId().equals(absId);
                            }
                        }, EvreFenGameDetailModel.class.getName());
            }
        } finally {
            db4oHelper.close();
        }
    }

    private String getCacheFileName() {
        // One file per developer; for example, developerId "12" gives "company_game_list_12.db4o".
        return "company_game_list_" + developerId + ".db4o";
    }

    protected void clearCache() {
        new Db4oHelper(getCacheFileName()).clear();
    }

    @Override
    public void onResponse(TaskModel m) {
        // Stops here once the fragment is detached or its activity is gone or finishing, so no
        // views are touched after the screen closes.
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        TaskTypeEnum taskTypeEnum = m.getReturnInfo().getTaskType();
        boolean taskRun = m.isTaskRun();
        try {
            List<EvreFenGameDetailModel> games = ((ClassfiyModel) m.getReturnModel()).getList();
            if (games != null && games.size() > 0) {
                // A first page replaces the list. The update-time label changes only when the data
                // came from the network, not from the cache.
                if (m.getPage() == 1) {
                    gameList.clear();
                    if (taskTypeEnum == TaskTypeEnum.getNet) {
                        pullEventHelper.refreshUpdateTime();
                    }
                }
                gameList.addAll(games);
                refreshAdapter();
                // For example, after page 1 loads, page becomes 2, so the next pull-up asks for
                // page 2.
                page++;
                stateView.setState(StateLayout.HIDE_STATE);
            } else if (page != 1) {
                CenterToast centerToast = new CenterToast(getActivity());
                centerToast.setMessage("没有更多数据了");
                centerToast.show();
            }
        } finally {
            // Runs even if the cast above throws, so the refresh animation always stops.
            pullListView.onRefreshComplete();

            // The state handling below runs only when isTaskRun() is false. Auto-refresh posts
            // setRefreshing to this thread's looper so that it runs after this callback returns.
            if (!taskRun) {
                if (m.getIsAuToRefresh() == true) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            pullListView.setRefreshing();
                        }
                    });
                } else {
                    // With nothing loaded, a result of "200" shows the empty state and any other
                    // result shows retry.
                    if (gameList.size() <= 0) {
                        if (String.valueOf(200).equalsIgnoreCase(m.getResult())) {
                            stateView.setState(StateLayout.SHOW_EMPTY);
                        } else {
                            stateView.setState(StateLayout.SHOW_RETRY);
                        }
                    }
                }
            }
        }
    }

    /**
     * Besides redrawing the list, this also looks up order status when a user is logged in.
     */
    private void refreshAdapter() {
        adapter.setGames(gameList);
        adapter.notifyDataSetChanged();
        if (UserManager.getInstance().isLogin()) {
            applyOrderStatus(gameList);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the extras from the host activity's Intent, resets the stored "sort" preference to
        // "heat", and starts loading page 1 while the view is still being built.
        title = getActivity().getIntent().getStringExtra("title");
        developerId = getActivity().getIntent().getStringExtra("developer_id");
        PreferenceUtils.putString(RunningEnvironment.getInstance().getApplication(), "sort", "sort", "heat");
        requestGames(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stores "heat" again and pauses the adapter's download buttons.
        PreferenceUtils.putString(RunningEnvironment.getInstance().getApplication(), "sort", "sort", "heat");
        if (adapter != null) {
            adapter.pauseDownloadButtons();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registrations in onCreateView, which run for every view, so each view cycle
        // adds and removes them once.
        RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserRemovalListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserInfoListener.class, this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onUserInfoChanged(String msg) {
        refreshOrderStatus();
    }

    @Override
    public void onUserAdded(String username, PlatformType platform, UserItem user) {
        refreshOrderStatus();
    }

    @Override
    public void onUserRemoved(UserItem updateItem) {
        refreshOrderStatus();
    }

    private void refreshOrderStatus() {
        // There is nothing to update until some games are loaded.
        if (adapter == null || gameList == null || gameList.isEmpty()) {
            return;
        }

        applyOrderStatus(gameList);
    }

    /**
     * Collects every absId, asks GameOrderRequests for their status, then copies isReserved to
     * ordered and isPurchased to buy on the first matching absId. For example, with games A and B
     * and only B reserved in the reply, B becomes ordered and A is left alone. A null result or
     * list changes nothing.
     */
    private void applyOrderStatus(final List<EvreFenGameDetailModel> games) {
        List<String> idList = new ArrayList<>();
        for (int i = 0; i < games.size(); i++) {
            idList.add(games.get(i).getAbsId());
        }

        GameOrderRequests.requestCheckOrderGame(idList, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel m) {
                CheckOrderGameReturnModel result = (CheckOrderGameReturnModel) m.getReturnModel();
                List<CheckOrderGameDetailModel> detailModelList = result == null ? null : result.getList();
                if (detailModelList != null) {
                    for (int i = 0; i < games.size(); i++) {
                        for (int j = 0; j < detailModelList.size(); j++) {
                            if (games.get(i).getAbsId().equals(detailModelList.get(j).getAbsId())) {
                                games.get(i).setOrdered(detailModelList.get(j).isReserved());
                                games.get(i).setBuy(detailModelList.get(j).isPurchased());
                                break;
                            }
                        }
                    }

                    adapter.setGames(games);
                    adapter.notifyDataSetChanged();
                }
            }
        }, true);
    }

    /**
     * EventBus delivers this on the main thread for any posted BaseListItem.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(BaseListItem baseListItee) {
        refreshOrderStatus();
    }
}
