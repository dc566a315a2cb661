/*
 * Shows the games for a tag, or for a badge when a badge type is passed, in a pull-to-refresh list
 * with paging, a sort choice and a db4o cache file for each tag id. requestGames builds a request
 * from the paging fields and hands it to RequestDispatcher together with a callback that reads and
 * writes that cache. Results come back in onTaskResult, which merges pages into games, moves page
 * forward and sets the status layout. When a user is logged in, the loaded games go through an
 * order and purchase check that updates their flags. Login, logout, user-info and pay-success
 * events repeat the check; these listeners are registered in onCreateView and removed in
 * onDestroyView.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.overlay.RunningEnvironment;
import com.db4o.query.Predicate;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.TabGameListActivity;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.TabGameListRequestModel;
import com.sina.sina973.returnmodel.CheckOrderGameDetailModel;
import com.sina.sina973.returnmodel.CheckOrderGameReturnModel;
import com.sina.sina973.returnmodel.ClassfiyModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserInfoListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sinagame.share.platforms.PlatformType;

import app.game.list.adapter.GameListAdapter;
import app.game.order.GameOrderRequests;
import app.model.BaseListItem;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagGameListFragment extends BaseContentFragment implements View.OnClickListener, ResponseCallback, UserAddedListener, UserInfoListener, UserRemovalListener {


    private String title = "";
    private String tagId = "";
    private String badgeType = "";
    /**
     * The next page to ask for. It starts at 1, is set to the result's page plus 1 after a
     * non-empty result, and goes back to 1 on pull-down or a sort change.
     */
    private int page = 1;
    /**
     * Index in games where the most recently loaded page starts.
     */
    private int lastPageStart = 0;
    /**
     * Sent with each request and reset to empty on pull-down; nothing in this class sets it
     * otherwise.
     */
    private String maxId = "";
    private String filter = "";
    /**
     * Sent as the sort key and replaced by the item picked in the sort dialog.
     */
    private String sort = "heat";

    private StateLayout statusLayout;
    private ViewGroup container;
    private PullToRefreshListView listView;
    private PullUpdateTimeListener<ListView> refreshHelper;
    private ListView actualListView;
    private GameListAdapter adapter;
    private List<EvreFenGameDetailModel> games = new ArrayList<EvreFenGameDetailModel>();

    private ImageView backButton;
    private TextView titleView;
    private TextView filterView;
    /**
     * The page size, used both for network requests and for reading cache pages.
     */
    private int count = ApiUrls.pageSize;

    /**
     * 检查预约和购买商品的状态
     * @param games
     */
    private void checkOrderStatus(final List<EvreFenGameDetailModel> games){
        // Sends the absId of each game in the given list in a single request. The callback gives
        // each game the reserved and purchased flags of the first returned entry with the same
        // absId, then rebinds the adapter. A null result or a null list leaves everything
        // unchanged.
        final List<String> absIds = new ArrayList<>();
        for(int i=0;i<games.size();i++){
            absIds.add(games.get(i).getAbsId());
        }

        GameOrderRequests.requestCheckOrderGame(absIds, new ResponseCallback() {
            @Override
            public void onTaskResult(TaskModel model) {
                CheckOrderGameReturnModel returnModel = (CheckOrderGameReturnModel) model.getReturnModel();
                final List<CheckOrderGameDetailModel> orderGameList = returnModel == null ? null : returnModel.getList();
                if(orderGameList != null){
                    for (int i = 0; i < games.size(); i++) {
                        for(int j = 0;j < orderGameList.size();j ++){
                            if(games.get(i).getAbsId().equals(orderGameList.get(j).getAbsId())){
                                games.get(i).setOrdered(orderGameList.get(j).isReserved());
                                games.get(i).setBuy(orderGameList.get(j).isPurchased());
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

    private void closeActivity(){
        getBaseActivity().finish();
        // Called after finish so that the new-to-old animation is used as the activity leaves.
        getBaseActivity().overridePendingTransition(R.anim.activity_new_to_old_in, R.anim.activity_new_to_old_out);
    }

    /**
     * 刷新adapter
     */
    private void refreshAdapter(){
        adapter.setGames(games);
        adapter.notifyDataSetChanged();

        // The order check runs only for a logged-in user; otherwise the flags stay as loaded.
        if (UserManager.getInstance().isLogin()){
            checkOrderStatus(games);
        }
    }

    /**
     * Reads the cache page whose number is the current page field, not the page of the task, and
     * whose size is count. The predicate matches everything and the comparator returns 0, so the
     * stored order is kept. The helper is closed in finally before the results are copied.
     */
    private List<EvreFenGameDetailModel> loadCachedGames(){
        List<EvreFenGameDetailModel> tempGames = new ArrayList<>();
        Db4oHelper helper = new Db4oHelper(cacheFileName());
        helper.open();
        List<EvreFenGameDetailModel> cachedGames = null;
        try {
            cachedGames = helper.queryPage(page,count,
                    new Predicate<EvreFenGameDetailModel>() {
                        public boolean match(EvreFenGameDetailModel oldGame) {
                            return true;
                        }
                    },
                    new Comparator<EvreFenGameDetailModel>() {
                        @Override
                        public int compare(EvreFenGameDetailModel o1, EvreFenGameDetailModel o2) {
                            return 0;
                        }
                    }
            );
        } finally {
            helper.close();
            tempGames.addAll(cachedGames);
        }
        return tempGames;
    }

    /**
     * Builds "tab_game_list_<tagId>.db4o", so each tag id has its own cache file; for example
     * tagId "12" gives "tab_game_list_12.db4o", and a null tagId gives "tab_game_list_null.db4o".
     */
    private String cacheFileName() {
        StringBuilder fileName = new StringBuilder();
        fileName.append("tab_game_list_");
        fileName.append(tagId);
        fileName.append(".db");
        fileName.append("4o");
        return fileName.toString();
    }


    /**
     * 进入游戏列表 Activity
     * @param activity
     * @param title     列表标题
     * @param tagId     标签ID
     */
    public static void start(Activity activity,String title,String tagId){
        // An empty badgeType makes requestGames use the tag endpoint.
        startWithBadge(activity,title,tagId,"");
    }

    public static void startWithBadge(Activity activity,String title,String tagId,String badgeType){
        // These extra keys are the ones onCreate reads back.
        Intent intent = new Intent(activity,TabGameListActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("tag_id",tagId);
        intent.putExtra("badgeType", badgeType);
        activity.startActivity(intent);
    }

    private void initRefreshList(View view){
        listView = (PullToRefreshListView) view.findViewById(R.id.tab_refresh_list);
        // BOTH enables both gestures: pull down resets paging and refreshes from page 1, and pull
        // up asks for the current page, which onTaskResult has already moved past the last loaded
        // one.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                resetPaging();
                requestGames(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestGames(false);
            }
        });
        refreshHelper = new PullUpdateTimeListener<>(listView.getLoadingLayoutProxy());
        listView.setOnPullEventListener(refreshHelper);
        actualListView = listView.getRefreshableView();
        adapter = new GameListAdapter(getBaseActivity());
        // The adapter shares the games list object, and later updates pass it again through
        // refreshAdapter.
        adapter.setGames(games);
        actualListView.setAdapter(adapter);
    }

    private void initStatusView(View view){
        container = (ViewGroup) view.findViewById(R.id.tag_game_list_status_container);
        statusLayout = new StateLayout(getBaseActivity());
        // This fragment is the click listener, so the status layout's reload button reaches
        // onClick as statusReload.
        statusLayout.attachTo(container, this);
        statusLayout.setMessageRes(R.string.tip_wangluoyichang);
        // Loading is shown only while no games are in memory.
        if(games.size() <= 0){
            statusLayout.setState(StateLayout.SHOW_LOADING);
        }
    }

    private void initHeader(View view){
        backButton = (ImageView) view.findViewById(R.id.backButton);
        titleView = (TextView) view.findViewById(R.id.header_title);
        filterView = (TextView) view.findViewById(R.id.rightButton);
        backButton.setOnClickListener(this);
        filterView.setOnClickListener(this);
        titleView.setText(title);
    }

    private void initViews(View view){
        initHeader(view);
        initStatusView(view);
        initRefreshList(view);
    }

    /**
     * Skipped before the views exist or while the list is empty; unlike refreshAdapter, it doesn't
     * check whether a user is logged in.
     */
    private void refreshOrderStatus() {
        if (adapter != null && games != null && games.isEmpty() == false) {
            checkOrderStatus(games);
        }
    }

    private void requestGames(boolean isRefresh){
        String baseUrl = ApiUrls.v3ApiBaseUrl;
        String apiName;
        // A non-empty badgeType switches to the badge endpoint and is also sent as a parameter;
        // otherwise only the tag fields are sent.
        if (TextUtils.isEmpty(badgeType)) {
            apiName = "app/game/tagsGameList";
        } else {
            apiName = "app/game/badgeGameList";
        }

        TabGameListRequestModel model = new TabGameListRequestModel(baseUrl,apiName);
        model.setTag_id(tagId);
        model.setFilter(filter);
        model.setSort(sort);
        model.setCount(count);
        model.setMax_id(maxId);
        model.setPage(page);
        if (!TextUtils.isEmpty(badgeType)) {
            model.setBadgeType(badgeType);
        }

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        // Cache is both read and saved, and the callback below decides how that cache is stored.
        config.setReadCache(true);
        config.setEncrypt(false);
        config.setSaveCache(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(ClassfiyModel.class);

        RequestCallback callback = new RequestCallback() {
            @Override
            public void readCache(final TaskModel model) {
                // Fills the task with cached games for the current page, wrapped in the same
                // ClassfiyModel type the network returns, so onTaskResult handles both the same
                // way.
                List<EvreFenGameDetailModel> games = loadCachedGames();
                ClassfiyModel cachedResult = new ClassfiyModel();
                cachedResult.setList(games);
                model.setReturnModel(cachedResult);
            }
            @Override
            public void writeCache(TaskModel model) {
                // A page-1 result first wipes the whole cache file, so a fresh first page replaces
                // the old data, while later pages are added or updated by absId.
                if(model.getPage() == 1){
                    clearCache();
                }

                ClassfiyModel returnModel = (ClassfiyModel) model.getReturnModel();
                List<EvreFenGameDetailModel> list = returnModel.getList();
                if (list != null && list.size() > 0) {
                    cacheGames(list);
                }
            }
        };
        RequestDispatcher.request(isRefresh,page,model,config,this,callback);
    }

    /**
     * Called before a pull-down refresh; the sort dialog instead sets page itself and leaves maxId
     * as it is.
     */
    private void resetPaging(){
        page = 1;
        maxId = "";
    }

    /**
     * Games that are null are skipped, and every other game replaces a stored game with the same
     * absId or is added. The helper is closed in finally even when a save throws.
     */
    private void cacheGames(final List<EvreFenGameDetailModel> newGames){
        Db4oHelper helper = new Db4oHelper(cacheFileName());
        helper.open();
        try {
            for (final EvreFenGameDetailModel game : newGames) {
                if(game == null){
                    continue;
                }
                helper
                        .saveOrUpdate(
                                game, new Predicate<EvreFenGameDetailModel>() {
                                    public boolean match(EvreFenGameDetailModel oldGame) {
                                        String oldAbsId = oldGame.getAbsId();
                                        String newAbsId = game.getAbsId();
                                        if (newAbsId.equals(oldAbsId)) {
                                            return true;
                                        } else {
                                            return false;
                                        }
                                    }
                                }, EvreFenGameDetailModel.class.getName()
                        );
            }
        } finally {
            helper.close();
        }
    }

    private void showSortDialog(){
        //筛选弹框
        com.sina.sina973.bussiness.promotion.SortDialog filterDialog = new com.sina.sina973.bussiness.promotion.SortDialog(getBaseActivity(), new com.weigan.loopview.OnItemPickedListener() {
            @Override
            public void onItemPicked(String  item) {
                // 排序变化后重置状态显示
                statusLayout.setState(StateLayout.SHOW_LOADING);
                sort = item;
                page = 1;
                requestGames(true);
            }
        });
        filterDialog.show();
    }

    @Override
    public void onTaskResult(final TaskModel model) {
        // Results that arrive after the fragment is detached or the activity is finishing are
        // dropped without touching views.
        if(isDetached() || getBaseActivity() == null || getBaseActivity().isFinishing()){
            //activity不可用时不处理结果
            return ;
        }
        TaskTypeEnum taskType = model.getReturnInfo().getTaskType();
        // A task that is still running (isRun) leaves the status views unchanged, since more
        // results are expected for it.
        final boolean isRun = model.isTaskRun();
        try {
        ClassfiyModel baseListModel = (ClassfiyModel) model.getReturnModel();
        final List<EvreFenGameDetailModel> list = baseListModel.getList();

        if (list != null && list.size() > 0) {
            // Page 1 replaces everything. A result for page - 1 replays the page loaded last: with
            // 20 items per page, pages 1 and 2 give 40 games, page becomes 3 and lastPageStart 20,
            // so a second page-2 result cuts games back to 20 and adds its items again, leaving
            // 40.
            if(model.getPage() == 1){
                games.clear();
                if (taskType == TaskTypeEnum.getNet) {
                    // The "last updated" time changes only for network results, not cache results.
                    refreshHelper.refreshUpdateTime();
                }
            } else if (model.getPage() == page - 1) {
                // A second result for the last loaded page replaces that page's items.
                games.subList(lastPageStart, games.size()).clear();
            }
            lastPageStart = games.size();
            games.addAll(list);
            refreshAdapter();
            if (list != null && list.size() > 0) {
                page = model.getPage() + 1;
            }
            statusLayout.setState(StateLayout.HIDE_STATE);
        } else {
            // An empty result on page 1 shows no toast; the status handling below takes care of
            // it.
            if(page != 1)
            {
                CenterToast toast = new CenterToast(getContext());
                toast.setMessage("\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
                toast.show();
            }
        }
        } catch (Throwable e) {
            // On any exception, such as a null result model, the refresh indicator and status are
            // still finished before the exception is thrown again.
            listView.onRefreshComplete();

            if (!isRun) {
                if(!model.getIsAuToRefresh()) {
                    if (games.size() <= 0) {
                        // An empty list with result "200" means there really is no data and shows
                        // the empty state; any other result shows retry.
                        if (String.valueOf(HttpURLConnection.HTTP_OK).equalsIgnoreCase(model.getResult())) {
                            statusLayout.setState(StateLayout.SHOW_EMPTY);
                        } else {
                            statusLayout.setState(StateLayout.SHOW_RETRY);
                        }
                    }
                }else{
                    // setRefreshing is posted to a later pass of the looper instead of being
                    // called while this result is still being handled.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            listView.setRefreshing();
                        }
                    });
                }
            }
            throw e;
        }
        listView.onRefreshComplete();
        if (!isRun) {
            // An auto-refresh task starts a pull refresh when it finishes; otherwise the empty or
            // retry state is shown only when no games are loaded.
            if(model.getIsAuToRefresh()){
                new Handler().post(new Runnable() {

                    @Override
                    public void run () {
                        listView.setRefreshing();
                    }
                });
            }else{
                if (games.size() <= 0) {
                    if (String.valueOf(HttpURLConnection.HTTP_OK).equalsIgnoreCase(model.getResult())) {
                        statusLayout.setState(StateLayout.SHOW_EMPTY);
                    } else {
                        statusLayout.setState(StateLayout.SHOW_RETRY);
                    }
                }
            }
        }
    }


    /**
     * Removes every entry in this tag's cache file.
     */
    protected void clearCache() {
        Db4oHelper helper = new Db4oHelper(cacheFileName());
        helper.clearAll();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.backButton:
                closeActivity();
                break;
            case R.id.rightButton:
                showSortDialog();
                break;
            case R.id.statusReload:{
                // Reload does anything only while no games are loaded, and it asks for the current
                // page without resetting paging.
                if(games.size() <= 0){
                    statusLayout.setState(StateLayout.SHOW_LOADING);
                    requestGames(false);
                }
            }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras give null; a null badgeType counts as empty in requestGames.
        title = getBaseActivity().getIntent().getStringExtra("title");
        tagId = getBaseActivity().getIntent().getStringExtra("tag_id");
        badgeType = getBaseActivity().getIntent().getStringExtra("badgeType");

        // Puts "heat" back in the stored "sort" preference here and again in onDestroy.
        PreferenceUtils.putString(
                RunningEnvironment.getInstance().getApplication(),
                "sort",
                "sort",
                "heat"
        );

        // The first request is sent before the views exist.
        requestGames(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(detachOldView() == false){
            return contentView;
        }
        contentView = inflater.inflate(R.layout.layout_fragment_tab_game_list, container, false);
        initViews(contentView);
        // These registrations run only when a new view is built, and onDestroyView removes them.
        RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().addUIListener(UserRemovalListener.class, this);
        RunningEnvironment.getInstance().addUIListener(UserInfoListener.class, this);
        EventBus.getDefault().register(this);

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        PreferenceUtils.putString(
                RunningEnvironment.getInstance().getApplication(),
                "sort",
                "sort",
                "heat"
        );

        if(adapter != null) {
            // Download buttons in the list are paused once the fragment is destroyed.
            adapter.pauseDownloadButtons();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserRemovalListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserInfoListener.class, this);
        EventBus.getDefault().unregister(this);
    }
    /**
     * Runs on the main thread and repeats the order check after a payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(BaseListItem baseListItem) {
        refreshOrderStatus();

    }
    @Override
    public void onUserAdded(String userId, PlatformType platformType, UserItem userItem) {
        // A login can change the order and purchase flags, so they are checked again.
        refreshOrderStatus();
    }
    @Override
    public void onUserRemoved(UserItem userItem) {
        // Repeats the check after logout; refreshOrderStatus doesn't look at the login state
        // itself.
        refreshOrderStatus();
    }
    @Override
    public void onUserInfoChanged(String lastUserId) {
        // A change to the user's info also triggers the order check again.
        refreshOrderStatus();
    }
}
