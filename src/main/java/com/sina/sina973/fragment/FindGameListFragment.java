/*
 * Shows a paged game list for one category, picked by the "param" extra, with pull-down to reload
 * and pull-up to load more. requestList sends each page through RequestDispatcher, whose callback
 * hooks read from and write to a db4o file named per category, and onTaskResult merges each result
 * into gameList and moves the page counter forward. When a user is logged in, loadOrderStatus adds
 * reserved and purchased flags to the shown games, and login, logout, user-info and payment events
 * run it again. The optional header must be built before the list is set up, because setupRefresh
 * attaches it.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.overlay.RunningEnvironment;
import com.db4o.query.Predicate;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.just.agentweb.R;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.activity.FindGameListActivity;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.photoDraweeView.WrapContentDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.FindGameListRequestModel;
import com.sina.sina973.returnmodel.CheckOrderGameDetailModel;
import com.sina.sina973.returnmodel.CheckOrderGameReturnModel;
import com.sina.sina973.returnmodel.ClassfiyModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserInfoListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.ViewUtils;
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

public class FindGameListFragment extends BaseContentFragment implements View.OnClickListener, ResponseCallback, UserAddedListener, UserInfoListener, UserRemovalListener {

    /**
     * One-based page sent with the next request, advanced by onTaskResult after each non-empty
     * page and reset to 1 by a pull-down.
     */
    private int page = 1;
    private String maxId = "";
    private int count = ApiUrls.pageSize;
    /**
     * Every game loaded so far, in load order, shared with the adapter and the cache paths; a
     * page-1 result replaces it.
     */
    private List<EvreFenGameDetailModel> gameList = new ArrayList<>();
    private PullToRefreshListView refreshListView;
    private StateLayout statusView;
    private ViewGroup statusContainer;
    private ListView listView;
    private GameListAdapter adapter;
    private View titleBar, backButton;
    private String title = "";
    private String param = "";
    private PullUpdateTimeListener<ListView> refreshHelper;
    private WrapContentDraweeView headerImage;
    private View headerView;



    /**
     * Sends the absIds of the given games in one check request. For each game, the first reply
     * entry with the same absId sets its ordered and bought flags, then the adapter is given the
     * list again. Games with no matching entry keep their old flags, and a null reply or null list
     * changes nothing.
     */
    private void loadOrderStatus(final List<EvreFenGameDetailModel> games) {
        List<String> absIds = new ArrayList<>();
        for (int i = 0; i < games.size(); i++) {
            absIds.add(games.get(i).getAbsId());
        }
        GameOrderRequests.requestCheckOrderGame(absIds, new ResponseCallback() {
            @Override
            public void onTaskResult(TaskModel data) {
                CheckOrderGameReturnModel returnModel = (CheckOrderGameReturnModel) data.getReturnModel();
                List<CheckOrderGameDetailModel> list = returnModel == null ? null : returnModel.getList();
                if (list != null) {
                    for (int i = 0; i < games.size(); i++) {
                        for (int j = 0; j < list.size(); j++) {
                            if (games.get(i).getAbsId().equals(list.get(j).getAbsId())) {
                                games.get(i).setOrdered(list.get(j).isReserved());
                                games.get(i).setBuy(list.get(j).isPurchased());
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

    private void exitPage() {
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(2130772030, 2130772029);
    }

    /**
     * Shows the current list at once and, only for a logged-in user, starts a second request that
     * fills in the order flags afterwards.
     */
    private void refreshAdapter() {
        adapter.setGames(gameList);
        adapter.notifyDataSetChanged();
        if (UserManager.getInstance().isLogin()) {
            loadOrderStatus(gameList);
        }
    }

    /**
     * Reads the current page from this category's cache file. The database is closed in finally,
     * so it is released even if the query throws.
     */
    private List<EvreFenGameDetailModel> loadFromDb() {
        List<EvreFenGameDetailModel> games = new ArrayList<>();
        Db4oHelper db4oHelper = new Db4oHelper(dbName());
        db4oHelper.open();
        List<EvreFenGameDetailModel> result;
        try {
            // The predicate accepts every stored game and the comparator reports every pair as
            // equal, so the query adds no filter and no ordering of its own.
            result = db4oHelper.queryPage(page, count, new Predicate<EvreFenGameDetailModel>() {
                @Override
                public boolean match(EvreFenGameDetailModel shi) {
                    return true;
                }
            }, new Comparator<EvreFenGameDetailModel>() {
                @Override
                public int compare(EvreFenGameDetailModel lhs, EvreFenGameDetailModel rhs) {
                    return 0;
                }
            });
        } finally {
            db4oHelper.close();
        }
        // Copies the query result into a new list, so callers do not hold the helper's result
        // after the database is closed.
        games.addAll(result);
        return games;
    }

    /**
     * Gives one cache file per category, e.g. param "ffxz" gives "find_game_list_ffxz.db4o", so
     * categories never share cached games.
     */
    private String dbName() {
        return "find_game_list_" + param + ".db4o";
    }

    /**
     * Starts the host activity with the two extras that onCreate reads back under the same keys.
     */
    public static void start(Activity activity, String title, String param) {
        Intent i = new Intent(activity, FindGameListActivity.class);
        i.putExtra("title", title);
        i.putExtra("param", param);
        activity.startActivity(i);
    }

    /**
     * Builds the header image view only for the "ffxz" category, and only when the current config
     * has a non-empty intro address. In every other case headerView stays null and setupRefresh
     * adds no header.
     */
    private void setupHeader() {
        if (!param.equals("ffxz")) {
            return;
        }
        String payPurchaseIntro = ConfigurationManager.getInstance().getCurrentConfig().getPayPurchaseIntro();
        if (TextUtils.isEmpty(payPurchaseIntro)) {
            return;
        }
        headerView = LayoutInflater.from(getHostActivity()).inflate(2131493169, null);
        headerImage = (WrapContentDraweeView)headerView.findViewById(2131297076);

        headerImage.setImageURI(Uri.parse(payPurchaseIntro));
    }

    private void setupRefresh(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(2131299111);
        // BOTH lets one view handle pull-down (reload from page 1) and pull-up (next page).
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Paging is reset before the request, so the request asks for page 1 and its
                // result replaces the list.
                resetPaging();
                requestList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestList(false);
            }
        });
        refreshHelper = new PullUpdateTimeListener<>(refreshListView.getLoadingLayoutProxy());
        refreshListView.setOnPullEventListener(refreshHelper);
        listView = refreshListView.getRefreshableView();
        adapter = new GameListAdapter(getHostActivity());
        // The header must be added before setAdapter below, the order ListView requires for header
        // views.
        if (param.equals("ffxz")) {
            if (headerView != null) {
                listView.addHeaderView(headerView);
            }
        }
        // The adapter gets the shared gameList, which may already hold games if the request
        // started in onCreate returned before the view was built.
        adapter.setGames(gameList);
        listView.setAdapter(adapter);
    }

    private void setupStatus(View view) {
        statusContainer = (ViewGroup) view.findViewById(2131297588);
        statusView = new StateLayout(getHostActivity());
        statusView.attachTo(statusContainer, this);
        statusView.setMessageRes(2131624303);
        // The loading state is shown only when nothing has arrived yet, so a result that came in
        // before the view existed is not hidden behind it.
        if (gameList.size() <= 0) {
            statusView.setState(StateLayout.SHOW_LOADING);
        }
    }

    private void setupTitleBar(View view) {
        titleBar = view.findViewById(2131297589);
        ViewUtils.setBackgroundRes(titleBar, R.color.white);
        ViewUtils.setImageResource2(titleBar, 2131232309);
        int themeColor = getResources().getColor(2131099817);
        ViewUtils.setTextColor(titleBar, themeColor);
        ViewUtils.setText(titleBar, title);
        backButton = view.findViewById(2131298411);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
    }

    /**
     * The header is set up before the refresh list, because setupRefresh reads headerView.
     */
    private void setupViews(View view) {
        setupTitleBar(view);

        setupHeader();

        setupStatus(view);

        setupRefresh(view);
    }

    /**
     * Guards against being called before the view and adapter exist, or with nothing to check,
     * since user and payment events can arrive at any time.
     */
    private void refreshOrderStatus() {
        if (adapter != null && gameList != null && !gameList.isEmpty()) {
            loadOrderStatus(gameList);
        }
    }

    /**
     * Builds a GET request for the current param, count, maxId and page. Its cache setting lets
     * RequestDispatcher use the loadCache and saveCache hooks below. autoRefresh is passed through
     * and comes back in the task model for onTaskResult.
     */
    private void requestList(boolean autoRefresh) {
        FindGameListRequestModel requestModel = new FindGameListRequestModel(ApiUrls.v3ApiBaseUrl, "app/find/findGameList");
        requestModel.setParam(param);
        requestModel.setCount(count);
        requestModel.setMax_id(maxId);
        requestModel.setPage(page);
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setCacheEnabled(true);
        requestConfig.setCacheOnly(false);
        requestConfig.setSaveCache(true);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(ClassfiyModel.class);
        RequestCallback requestCallback = new RequestCallback() {
            /**
             * 设置本地缓存
             */
            @Override
            public void loadCache(TaskModel model) {
                List<EvreFenGameDetailModel> games = loadFromDb();
                ClassfiyModel classfiyModel = new ClassfiyModel();
                classfiyModel.setList(games);
                model.setReturnModel(classfiyModel);
            }

            /**
             * 保存缓存
             */
            @Override
            public void saveCache(TaskModel model) {
                // A fresh first page clears the file first, so the cache holds only the latest
                // page 1 and the pages saved after it.
                if (model.getPage() == 1) {
                    clearDb();
                }
                List<EvreFenGameDetailModel> games = ((ClassfiyModel) model.getReturnModel()).getList();
                if (games != null && games.size() > 0) {
                    saveToDb(games);
                }
            }
        };

        RequestDispatcher.request(autoRefresh, page, requestModel, requestConfig, this, requestCallback);

    }

    private void resetPaging() {
        page = 1;
        maxId = "";
    }

    /**
     * Writes each non-null game. The predicate matches a stored game with the same absId, so
     * saving the same game again updates its record. The database is closed in finally even if a
     * write throws.
     */
    private void saveToDb(List<EvreFenGameDetailModel> games) {
        Db4oHelper db4oHelper = new Db4oHelper(dbName());
        db4oHelper.open();
        try {
            for (EvreFenGameDetailModel gen : games) {
                if (gen == null) {
                    continue;
                }
                db4oHelper.saveOrUpdate(gen, new Predicate<EvreFenGameDetailModel>() {
                    @Override
                    public boolean match(EvreFenGameDetailModel shi) {
                        String gameId;
                        gameId = shi.getAbsId();
                        String id = gameId;
                        if (gen.getAbsId().equals(id)) {
                            return true;
                        }
                        return false;
                    }
                }, EvreFenGameDetailModel.class.getName());
            }
        } finally {
            db4oHelper.close();
        }
    }

    /**
     * Runs for cached and network results alike. It stops at once if the fragment is detached or
     * its activity is gone or finishing, so no views are touched after teardown.
     */
    @Override
    public void onTaskResult(TaskModel model) {
        if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        TaskTypeEnum taskTypeEnum = model.getReturnInfo().getTaskType();
        boolean isError = model.isTaskRun();
        try {
            List<EvreFenGameDetailModel> games = ((ClassfiyModel) model.getReturnModel()).getList();
            if (games != null && games.size() > 0) {
                // A page-1 result replaces the list. The update-time label changes only when the
                // data came from the network, not from the cache.
                if (model.getPage() == 1) {
                    gameList.clear();
                    if (taskTypeEnum == TaskTypeEnum.getNet) {
                        refreshHelper.refreshUpdateTime();
                    }
                }
                gameList.addAll(games);
                refreshAdapter();
                if (games != null && games.size() > 0) {
                    // Moves the counter only after a non-empty page, e.g. page 1 with games sets
                    // it to 2, so the next pull-up asks for page 2, while an empty page leaves it
                    // where it was.
                    page += 1;
                }
                statusView.setState(StateLayout.HIDE_STATE);
            } else {
                // An empty result after the first page means the end of the list, so only a toast
                // is shown and the games already loaded stay.
                if (page > 1) {
                    CenterToast centerToast = new CenterToast(getContext());
                    centerToast.setMessage("没有更多数据了");
                    centerToast.show();
                }
            }
        } finally {
            // Runs even if reading the result throws, so the pull indicator never stays spinning.
            refreshListView.onRefreshComplete();
            if (!isError) {
                if (model.getIsAuToRefresh()) {
                    // setRefreshing is posted to the next turn of the main loop, so it runs after
                    // onRefreshComplete above has finished.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.setRefreshing();
                        }
                    });
                } else {
                    // With nothing to show, result "200" means the server answered with no games
                    // (empty state). Any other result gets the retry state.
                    if (gameList.size() <= 0) {
                        String code = String.valueOf(200);
                        if (code.equalsIgnoreCase(model.getResult())) {
                            statusView.setState(StateLayout.SHOW_EMPTY);
                        } else {
                            statusView.setState(StateLayout.SHOW_RETRY);
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike loadFromDb and saveToDb, this calls clear on the helper without opening it first.
     */
    protected void clearDb() {
        Db4oHelper db4oHelper = new Db4oHelper(dbName());
        db4oHelper.clear();
    }

    @Override
    public void onClick(View v) {
        // The back button's id closes the page. The other id reloads only while the list is empty,
        // showing the loading state first.
        switch (v.getId()) {
            case 2131298411:
                exitPage();
                break;
            case 2131296674:
                if(gameList.size() <= 0) {
                    statusView.setState(StateLayout.SHOW_LOADING);
                    requestList(false);
                }
                break;
        }
    }


    @Override
    public void onUserAdded(String s, PlatformType platformType, UserItem userItem) {
        refreshOrderStatus();
    }

    @Override
    public void onUserRemoved(UserItem userItem) {
        refreshOrderStatus();
    }

    /**
     * Reads the extras set by start and starts the first request before any view exists, so
     * results can fill gameList early.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getHostActivity().getIntent().getStringExtra("title");
        param = getHostActivity().getIntent().getStringExtra("param");
        requestList(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If detachOldView returns false, the existing view is returned as is, and setup and
        // listener registration are skipped, so nothing is registered twice.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(2131493055, container, false);
        setupViews(contentView);
        RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().addUIListener(UserRemovalListener.class, this);
        RunningEnvironment.getInstance().addUIListener(UserInfoListener.class, this);
        EventBus.getDefault().register(this);
        return contentView;
    }

    /**
     * The adapter may be null here if no view was ever built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.pauseDownloadButtons();
        }
    }

    /**
     * Removes exactly the listeners and the EventBus subscription added in onCreateView, so no
     * callbacks reach a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserRemovalListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserInfoListener.class, this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for any BaseListItem posted on the default EventBus, and rechecks
     * the order flags.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(BaseListItem item) {
        refreshOrderStatus();
    }

    @Override
    public void onUserInfoChanged(String s) {
        refreshOrderStatus();
    }
}
