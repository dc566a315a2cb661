/*
 * Runs a paged, pull-to-refresh list of reservable games for one sort key, caches each page in a
 * local db4o file, and overlays the signed-in user's reserve and purchase flags on the list.
 * Requests go out through requestGameList, which uses the shared page and maxId cursor fields.
 * Both cached and network results come back to onTaskResult, which appends rows, advances page and
 * sets the state layout. Each result then goes through updateListState, which reloads reserve and
 * purchase flags via syncOrderStatus when a user is logged in. EventBus events and user add/remove
 * callbacks keep counts and flags current between requests.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.overlay.RunningEnvironment;
import com.db4o.query.Predicate;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.log.Logger;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.OrderGameListRequestModel;
import com.sina.sina973.returnmodel.CheckOrderGameDetailModel;
import com.sina.sina973.returnmodel.CheckOrderGameReturnModel;
import com.sina.sina973.returnmodel.ClassfiyModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sinagame.share.platforms.PlatformType;

import app.game.list.adapter.GameListAdapter;
import app.game.order.GameOrderRequests;
import app.model.BaseListItem;
import app.shared.core.model.event.HideFootEvent;
import app.model.ReadyState;
import app.model.UrlHolder;
import ui.scroll.ListScrollTracker;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderGameRecommendList extends SimpleFragment implements View.OnClickListener, ResponseCallback, UserAddedListener, UserRemovalListener {
    protected ViewGroup container;
    protected StateLayout statusLayout;
    protected PullToRefreshListView refreshListView;
    protected PullUpdateTimeListener<ListView> pullEventListener;
    protected ListView listView;
    /**
     * Next page to request, starting at 1; onTaskResult bumps it after each non-empty result and a
     * pull-down resets it to 1.
     */
    protected int page = 1;
    protected int pageSize = 20;
    /**
     * Paging cursor sent as max_id: empty for the first page, otherwise the absId of the last row
     * already held.
     */
    protected String maxId = "";
    /**
     * The one list the adapter is given and every handler mutates in place, so clearing or
     * appending here changes what the list view shows on the next notify.
     */
    protected List<EvreFenGameDetailModel> gameList = new ArrayList<EvreFenGameDetailModel>();
    private GameListAdapter adapter;
    /**
     * Picks both the server-side sort and the cache file, so each sort value keeps its own cache;
     * with the no-argument constructor it stays null and Java string concatenation puts "null"
     * into the file name.
     */
    private String sort;

    public OrderGameRecommendList() {
        super();
    }

    public OrderGameRecommendList(String sort) {
        this.sort = sort;
    }

    /**
     * Sends the absIds of all given games in one check request, then copies each game's reserved
     * and purchased flags from the first reply entry with the same absId. Games with an empty
     * absId, or with no matching entry, keep their current flags. If the reply has no list,
     * nothing is changed and the adapter is not refreshed.
     */
    private void syncOrderStatus(final List<EvreFenGameDetailModel> games) {
        if (games != null && games.size() > 0) {
            List<String> codes = new ArrayList<>();
            for (int i = 0; i < games.size(); i++) {
                codes.add(games.get(i).getAbsId());
            }
            GameOrderRequests.requestCheckOrderGame(codes, new ResponseCallback() {
                @Override
                public void onTaskResult(TaskModel taskModel) {
                    CheckOrderGameReturnModel model = (CheckOrderGameReturnModel) taskModel.getReturnModel();
                    List<CheckOrderGameDetailModel> list = model == null ? null : model.getList();
                    if (list != null) {
                        for (int i = 0; i < games.size(); i++) {
                            for (int j = 0; j < list.size(); j++) {
                                // The break stops at the first match, so a duplicate absId in the
                                // reply after the first is ignored.
                                if (!android.text.TextUtils.isEmpty(games.get(i).getAbsId()) && games.get(i).getAbsId().equals(list.get(j).getAbsId())) {
                                    games.get(i).setOrdered(list.get(j).isReserved());
                                    games.get(i).setBuy(list.get(j).isPurchased());
                                    break;
                                }
                            }
                        }
                        // The games list is handed back to the adapter before notifying, so the
                        // flags set above are what the rows redraw from.
                        adapter.setGames(games);
                        adapter.notifyDataSetChanged();
                    }
                }
            }, true);
        }
    }

    /**
     * Reads one page of the cache file using the fragment's current page and pageSize, not the
     * page of the task being served.
     */
    private List<EvreFenGameDetailModel> loadCachedGames() {

        Db4oHelper helper = new Db4oHelper(getCacheFileName());
        helper.open();
        ArrayList<EvreFenGameDetailModel> data = new ArrayList<EvreFenGameDetailModel>();
        try {

            // The predicate accepts every stored entry and the comparator treats all entries as
            // equal, so the page is cut from whatever order queryPage returns them in; the helper
            // is closed even if the query throws.
            data.addAll(helper.queryPage(this.page, this.pageSize, new Predicate<EvreFenGameDetailModel>() {
                @Override
                public boolean match(EvreFenGameDetailModel candidate) {
                    return true;
                }
            }, new Comparator<EvreFenGameDetailModel>() {
                @Override
                public int compare(EvreFenGameDetailModel lhs, EvreFenGameDetailModel rhs) {
                    return 0;
                }
            }));
        } finally {
            helper.close();
        }

        return data;
    }

    /**
     * For sort "hot" this gives "order_game_recommendlist_hot.db4o", shared by readCache,
     * writeCache and clearCache.
     */
    private String getCacheFileName() {
        return "order_game_recommendlist_" + sort + ".db4o";
    }

    /**
     * Lazy first load: only fires when nothing has been loaded yet, and passes false so the
     * request is not marked as a refresh.
     */
    private void loadIfEmpty() {
        if (gameList == null || gameList.size() == 0)
            requestGameList(false);

    }

    private void initListView(View contentView) {

        refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.pulltorefreshlistview);

        // BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Resetting page and maxId before the request makes it a first-page load, so
                // onTaskResult clears gameList and writeCache clears the cache file.
                page = 1;
                maxId = "";
                requestGameList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestGameList(false);
            }
        });

        pullEventListener = new PullUpdateTimeListener<ListView>(refreshListView.getLoadingLayoutProxy());
        refreshListView.setOnPullEventListener(pullEventListener);

        listView = refreshListView.getRefreshableView();

        adapter = new GameListAdapter(getAttachedActivity());
        adapter.setSelectionMode(true);

        adapter.setGames(gameList);
        listView.setAdapter(adapter);
        ListScrollTracker listScrollTracker = new ListScrollTracker(listView, getAttachedActivity());
        listScrollTracker.setCallback(new ListScrollTracker.ScrollCallback() {
            @Override
            public void onScrollIdle() {

            }

            @Override
            public void onDirectionScroll(boolean b, int scrolledDistance) {
                // Below 50dp of scroll, ReadyState is always posted. Above it, the direction flag
                // chooses between HideFootEvent (true) and ReadyState (false).
                if (scrolledDistance > DisplayUtils.dpToPx(getAttachedActivity(), 50)) {
                    if (b)
                    {
                        Log.e("scroll","hide");
                        EventBus.getDefault().post(new HideFootEvent());
                    }
                    else
                    {
                        Log.e("scroll","show");
                        EventBus.getDefault().post(new ReadyState());
                    }
                } else {
                    Log.e("scroll","show");
                    EventBus.getDefault().post(new ReadyState());
                }
            }

            @Override
            public void onScroll(AbsListView view, int currentPosition, int totalItemCount, int itemsBottom) {

            }
        });
    }

    private void initViews(View contentView) {
        initListView(contentView);
        initStatusView(contentView);
    }

    /**
     * Builds the reservedGameList request for the current sort, page, pageSize and maxId and hands
     * it to RequestDispatcher with this fragment as the result callback. With readCache and
     * writeCache both on, the callback below serves the cached page and stores fresh network
     * pages.
     */
    private void requestGameList(boolean isAutoOrRefresh) {
        String api;
        api = ApiUrls.v3ApiBaseUrl;

        OrderGameListRequestModel model = null;
        // Example: after page 1 returns 20 games, page is 2 and maxId becomes the absId of
        // gameList item 19, the last row shown.
        if (page > 1) {
            if (gameList != null && gameList.size() > 0) {
                maxId = gameList.get(gameList.size() - 1).getAbsId();
            }
        }

        if (maxId == null) {
            maxId = "";
        }
        model = new OrderGameListRequestModel(api, "app/find/reservedGameList");
        model.setSort(sort);
        model.setPage(page);
        model.setCount(pageSize);
        model.setMax_id(maxId);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setReadCache(true);
        config.setAutoRefresh(false);
        config.setWriteCache(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(ClassfiyModel.class);
        RequestCallback callback = new RequestCallback() {

            // Wraps the cached rows in a ClassfiyModel with a non-null list, so onTaskResult reads
            // cached and network results the same way.
            @Override
            public void readCache(TaskModel taskModel) {

                List<EvreFenGameDetailModel> list = null;

                list = loadCachedGames();
                if (list == null) {
                    list = new ArrayList<EvreFenGameDetailModel>();
                }
                ClassfiyModel returnModel = new ClassfiyModel();
                returnModel.setList(list);
                taskModel.setReturnModel(returnModel);
            }

            @Override
            public void writeCache(TaskModel taskModel) {

                // A fresh first page replaces the whole cache file, so rows from an older paging
                // run do not linger after a pull-down.
                if (taskModel.getPage() == 1)
                    clearCache();

                ClassfiyModel returnModel = (ClassfiyModel) taskModel.getReturnModel();
                List<EvreFenGameDetailModel> list = null;

                list = returnModel.getList();

                if (list != null && list.size() > 0) {

                    cacheGames(list);
                }

            }
        };
        RequestDispatcher.request(isAutoOrRefresh, page, model, config, this, callback);
    }

    /**
     * Upserts each non-null game into the cache file, matched on absId, and closes the helper even
     * if a save throws.
     */
    private void cacheGames(final List<EvreFenGameDetailModel> list) {
        if (list == null || list.size() <= 0) {
            return;
        }

        Db4oHelper helper = new Db4oHelper(getCacheFileName());
        helper.open();
        try {

            for (final EvreFenGameDetailModel model : list) {
                if (model == null) {
                    continue;
                }

                // replaces the stored entry with the same absId
                helper.saveOrUpdate(model, new Predicate<EvreFenGameDetailModel>() {
                    @Override
                    public boolean match(EvreFenGameDetailModel candidate) {
                        String absId = candidate.getAbsId();
                        // A game whose absId is null matches no stored entry, so each save of such
                        // a game is handled as a new entry.
                        if (model.getAbsId() != null && model.getAbsId().equals(absId)) {

                            return true;
                        }

                        return false;
                    }
                }, EvreFenGameDetailModel.class.getName());

            }
        } finally {
            helper.close();
        }

    }

    /**
     * Any exception while clearing is printed and swallowed, so a failed clear does not stop
     * writeCache from saving the new page.
     */
    protected void clearCache() {

        try {
            Db4oHelper helper = new Db4oHelper(getCacheFileName());
            helper.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the list at once, then, only for a logged-in user with rows loaded, starts an
     * asynchronous check that redraws again with reserve and purchase flags.
     */
    protected void updateListState() {
        adapter.notifyDataSetChanged();
        if (UserManager.getInstance().isLogin()) {
            if (gameList != null && gameList.size() > 0)
                syncOrderStatus(gameList);
        }
    }

    /**
     * Results arriving after the fragment is detached or its activity is finishing are dropped
     * before any view is touched.
     */
    @Override
    public void onTaskResult(TaskModel taskModel) {
        if (isDetached() || getAttachedActivity() == null || getAttachedActivity().isFinishing()) {

            return;
        }
        TaskTypeEnum taskTypeEnum = taskModel.getReturnInfo().getTaskType();
        boolean taskRun = taskModel.isTaskRun();
        try {
            ClassfiyModel returnModel = (ClassfiyModel) taskModel.getReturnModel();
            List<EvreFenGameDetailModel> list = returnModel.getList();
            // Page 1 replaces the list, and only a network result updates the pull header's
            // last-refresh time, so reading the cache does not count as a refresh.
            if (taskModel.getPage() == 1) {
                gameList.clear();
                if (taskTypeEnum == TaskTypeEnum.getNet) {
                    pullEventListener.refreshUpdateTime();
                }
            }

            // page advances only when rows arrived, so an empty page is asked for again on the
            // next pull-up instead of being skipped.
            if (list != null && list.size() > 0) {
                gameList.addAll(list);
                if (list != null && list.size() > 0)
                    page++;
                statusLayout.setState(StateLayout.HIDE_STATE);

            } else {
                // The centered "no more data" toast appears only for an empty network page beyond
                // the first, not for an empty cache read.
                if (page > 1) {
                    if (TaskTypeEnum.getNet == taskModel.getReturnInfo().getTaskType()) {
                        CenterToast centerToast = new CenterToast(getContext());
                        centerToast.setMessage("没有更多数据了");
                        centerToast.show();
                    }

                }
            }
            updateListState();
        } catch (Throwable e) {
            refreshListView.onRefreshComplete();
            if (!taskRun) {
                if (!taskModel.getIsAuToRefresh()) {
                    if (gameList.size() <= 0)
                        if (String.valueOf(HttpURLConnection.HTTP_OK).equalsIgnoreCase(taskModel.getResult())) {
                            statusLayout.setState(StateLayout.SHOW_EMPTY);
                        } else {
                            statusLayout.setState(StateLayout.SHOW_RETRY);
                        }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            maxId = "";
                            requestGameList(true);
                        }
                    }, 0);
                }
            }
            throw e;
        }
        // 刷新完成
        refreshListView.onRefreshComplete();
        // When the task is no longer running and was marked auto-refresh, a page-1 network reload
        // is posted to the handler. Otherwise an empty list shows the empty view if the result was
        // "200" and the retry view for any other result.
        if (!taskRun) {
            if (taskModel.getIsAuToRefresh()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        maxId = "";
                        requestGameList(true);
                    }
                }, 0);
            } else {
                if (gameList.size() <= 0)
                    if (String.valueOf(HttpURLConnection.HTTP_OK).equalsIgnoreCase(taskModel.getResult())) {
                        statusLayout.setState(StateLayout.SHOW_EMPTY);
                    } else {
                        statusLayout.setState(StateLayout.SHOW_RETRY);
                    }
            }
        }

    }

    /**
     * The state layout is attached over the container with this fragment as its click listener,
     * and shows the loading state only when no rows are held yet.
     */
    protected void initStatusView(View contentView) {
        container = (ViewGroup) contentView.findViewById(R.id.state_container);
        statusLayout = new StateLayout(getAttachedActivity());
        statusLayout.attachTo(container, this);
        statusLayout.setMessageRes(R.string.order_empty_data);
        if (gameList.size() <= 0) {
            statusLayout.setState(StateLayout.SHOW_LOADING);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.log(OrderGameRecommendList.class.getSimpleName(), "requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Retry only reloads when the list is still empty, showing the loading state first.
        if (vId == R.id.state_layout_btn_retry) {
            if (gameList.size() <= 0) {
                statusLayout.setState(StateLayout.SHOW_LOADING);
                requestGameList(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The EventBus and user-listener registrations are made even when the old view is reused.
        EventBus.getDefault().register(this);
        RunningEnvironment.getInstance().addUIListener(UserAddedListener.class,this);
        RunningEnvironment.getInstance().addUIListener(UserRemovalListener.class,this);
        // When detachOldView returns false, the earlier contentView is returned as is, keeping the
        // existing list, adapter and state.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_order_list, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(OrderGameRecommendList.this);
        RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class,this);
        RunningEnvironment.getInstance().removeUIListener(UserRemovalListener.class,this);
    }

    /**
     * Adjusts the reserve count of the first game whose absId equals the event URL: up by one when
     * isLoaded is true, down by one otherwise. Games without stat data are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(UrlHolder holder) {
        if (gameList != null && gameList.size() > 0) {
            for (EvreFenGameDetailModel model : gameList) {
                if (holder.getUrl().equals(model.getAbsId()) && model.getStat() != null) {
                    long count_order = model.getStat().getReserve_count();
                    if (holder.isLoaded()) {
                        count_order++;
                    } else {

                        count_order--;
                    }

                    // Example: a count of 0 followed by an un-reserve event would be -1 and is
                    // held at 0.
                    if (count_order < 0)
                        count_order = 0;
                    model.getStat().setReserve_count((int) count_order);
                    break;
                }
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * A payment success changes purchase flags, so the whole list is checked again from the
     * server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(BaseListItem item) {
        if (gameList != null && gameList.size() > 0) {
            syncOrderStatus(gameList);
        }
    }

    /**
     * A newly signed-in user gets that account's reserve and purchase flags loaded onto the rows
     * already shown.
     */
    @Override
    public void onUserAdded(String uid, PlatformType platformType, UserItem user) {
        if (gameList != null && gameList.size() > 0) {
            syncOrderStatus(gameList);
        }
    }

    /**
     * On sign-out only the reserved flag is cleared locally, with no request; the purchased flag
     * is left as it was.
     */
    @Override
    public void onUserRemoved(UserItem user) {
        if (gameList != null && gameList.size() > 0) {
            for (int i = 0; i < gameList.size(); i++) {
                gameList.get(i).setOrdered(false);
            }
            adapter.setGames(gameList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Becoming visible triggers the lazy first load, so tabs not yet shown do not request their
     * lists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadIfEmpty();
        }
    }
}
