/*
 * Shows a two-pane category screen: a vertical list of game tags and a pull-to-refresh list of
 * games for the selected tag. onCreate reads an optional preselected tag from the host intent and
 * fetches the tag list. Only when the tags arrive does setupTagList choose the current tag and the
 * first game page get requested, because requestGameList needs currentTag. Game pages reach
 * onTaskComplete, which fills games and advances page. Each tag keeps its own db4o cache file,
 * which is emptied when page 1 is saved and is read one page at a time when the request layer
 * loads from cache.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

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
import com.sina.sina973.activity.SearchActivity;
import com.sina.sina973.bussiness.adapter.GameTagListAdapter;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.GetGameTagRequestModel;
import com.sina.sina973.requestmodel.TabGameListRequestModel;
import com.sina.sina973.returnmodel.AllGameTagReturnModel;
import com.sina.sina973.returnmodel.ClassfiyModel;
import com.sina.sina973.returnmodel.GameTag;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.ViewUtils;

import app.game.list.adapter.GameListAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 所有分类
 */
public class AllGameTagFragment extends BaseContentFragment implements View.OnClickListener, ResponseCallback {

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which sets the
     * three bound view fields to null.
     */
    Unbinder unbinder;

    private StateLayout loadingView;

    /**
     * Games shown in the list, gathered across pages. It is emptied when a page-1 result brings
     * games or when the tag changes, and this same instance is handed to the list adapter.
     */
    private List<EvreFenGameDetailModel> games = new ArrayList<>();

    private GameTagListAdapter tagAdapter;
    private GameListAdapter adapter;

    @BindView(R.id.loading_layout)
    FrameLayout loading_layout;

    @BindView(R.id.user_main_list)
    PullToRefreshListView userMainList;

    /**
     * Tags from the server, with contents replaced on each tag response. onClick checks whether it
     * is empty to decide if a retry must fetch tags again.
     */
    private List<GameTag> tags = new ArrayList<>();

    @BindView(R.id.recycler_tag)
    RecyclerView recyclerTag;

    private View headerView;

    /**
     * Selected tag. It stays null until setupTagList runs, and requestGameList dereferences it, so
     * game requests must not start before the tags have loaded.
     */
    private GameTag currentTag = null;
    /**
     * Id of the selected tag. It is sent as tag_id and also names the cache file, so switching
     * tags also switches cache files.
     */
    private String currentTagId = "";

    /**
     * Optional intent extras that name a tag to preselect; type is used only if it parses as an
     * int.
     */
    private String tagId = "";
    private String type = "";

    private String filter = "";

    private String sort = "heat";

    /**
     * Next page to request. It starts at 1, goes up by one after each non-empty page, and goes
     * back to 1 on pull-down refresh, a tag switch or an auto-refresh.
     */
    private int page = 1;
    private String maxId = "";

    /**
     * Page size, used both for the request count and for reading cached pages.
     */
    private int count = ApiUrls.pageSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView() returns false, the existing contentView is reused instead of being
        // inflated again, but the views are rebound and set up in both cases.
        if (detachOldView()) {
            contentView = inflater.inflate(R.layout.fragment_user_operation_main, container, false);
        }
        unbinder = ButterKnife.bind(this, contentView);
        initViews();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Pairs a tag with its index in tags, so setupTagList can both select it and scroll to it.
     */
    class TagSelection {
        GameTag tag;
        int position;

        public int getPosition() {
            return position;
        }

        public GameTag getTag() {
            return tag;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setTag(GameTag tag) {
            this.tag = tag;
        }
    }

    private void refreshList(){
        adapter.setGames(games);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads one page of the current tag's cache file, with page and count selecting the slice. The
     * predicate accepts every stored game and the comparator returns 0, so it imposes no order.
     * The helper is closed in finally even if the query throws.
     */
    private List<EvreFenGameDetailModel> loadCachedGames() {
        List<EvreFenGameDetailModel> models = new ArrayList<>();
        Db4oHelper db4oHelper = new Db4oHelper(getCacheFileName());
        db4oHelper.open();

        try {
            models.addAll(db4oHelper.queryPage(page, count, new Predicate<EvreFenGameDetailModel>() {
                @Override
                public boolean match(EvreFenGameDetailModel details) {
                    return true;
                }
            }, new Comparator<EvreFenGameDetailModel>() {
                @Override
                public int compare(EvreFenGameDetailModel o1, EvreFenGameDetailModel o2) {
                    return 0;
                }
            }));
        } finally {
            db4oHelper.close();
        }

        return models;
    }

    /**
     * 获取缓存文件名
     */
    private String getCacheFileName() {
        // For example, tag id 7 gives tab_game_list_7.db4o.
        return "tab_game_list_" + currentTagId + ".db4o";
    }

    /**
     * Returns null when either extra is empty, when type is not an integer, or when no tag has
     * both that id and that type. Example: tagId 12 and type 1, with a matching tag at index 3,
     * gives position 3; a tag with id 12 but type 0 does not match.
     */
    private TagSelection findSavedTag(){
        if (!TextUtils.isEmpty(tagId) && !TextUtils.isEmpty(type)) {
            int typeInt = 0;
            try {
                typeInt = Integer.parseInt(type);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            for (int i = 0; i < tags.size(); i++) {
                if (tags.get(i).getId() != null && tags.get(i).getType() == typeInt && tags.get(i).getId().equals(tagId)) {
                    TagSelection selection = new TagSelection();
                    selection.setTag(tags.get(i));
                    selection.setPosition(i);
                    return selection;
                }
            }

            return null;
        }

        return null;
    }

    /**
     * The extras are read again on every call, so the retry path in onClick keeps the same
     * preselection. The game list is requested only from the tag callback, after a current tag
     * exists.
     */
    private void readIntentArgs() {
        tagId = getHostActivity().getIntent().getStringExtra("tagId");
        type = getHostActivity().getIntent().getStringExtra("type");

        requestTags(()->{
            requestGameList(true);
        });
    }

    private void initListView() {
        adapter = new GameListAdapter(getHostActivity());
        adapter.setShowDownload(false);
        adapter.setGames(games);
        // Pull-down goes back to page 1 and replaces the list; pull-up asks for the next page
        // without a loading state.
        userMainList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                resetPaging();
                requestGameList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestGameList(false);
            }
        });

        userMainList.setAdapter(adapter);
    }

    private void initLoadingView() {
        loading_layout = (FrameLayout) contentView.findViewById(R.id.loading_layout);
        loadingView = new StateLayout(getHostActivity());
        // This fragment is passed as the state view's click listener, and its onClick handles the
        // load_fail_layout case.
        loadingView.attachTo(loading_layout, this);
        loadingView.setMessageRes(R.string.common_empty_msg);

        // On a fresh fragment games starts empty, so loading shows until the first result arrives;
        // a reused fragment that still holds games skips it.
        if (games == null || games.size() <= 0) {
            loadingView.setState(StateLayout.SHOW_LOADING);
        }
    }

    /**
     * Needs a non-empty tags list, because the fallback takes tags.get(0); requestTags calls it
     * only after checking that. If the intent extras match no tag, the first tag is selected at
     * position 0.
     */
    private void setupTagList(){
        tagAdapter = new GameTagListAdapter(tags);
        tagAdapter.setFragment(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerTag.setLayoutManager(layoutManager);
        tagAdapter.bindToRecyclerView(recyclerTag);
        int selectedPosition = 0;
        TagSelection selection = findSavedTag();
        if (selection == null) {
            currentTag = tags.get(0);
            currentTagId = currentTag.getId();
            if (currentTag.getValue() != null) {
                // The header text changes only when the tag has a value, so otherwise it keeps its
                // current text.
                ViewUtils.setText(headerView, currentTag.getValue());
            }
        } else {
            currentTag = selection.getTag();
            currentTagId = currentTag.getId();
            selectedPosition = selection.getPosition();
            if (currentTag.getValue() != null) {
                ViewUtils.setText(headerView, currentTag.getValue());
            }
        }

        tagAdapter.setSelectedPosition(selectedPosition);
        recyclerTag.scrollToPosition(selectedPosition);
    }

    /**
     * Fetches the tag list with a cached GET and no paging. The response is ignored once the
     * fragment is inactive, and a null result or an empty list hides the tag pane and shows retry.
     */
    private void requestTags(Runnable callback){
        String[] api = new String[]{
                ApiUrls.v3ApiBaseUrl,
                "app/tags/tagList"
        };

        GetGameTagRequestModel requestModel = new GetGameTagRequestModel(api[0], api[1]);
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setCacheEnabled(true);
        requestConfig.setEncryptEnabled(false);
        requestConfig.setPagingEnabled(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnClass(AllGameTagReturnModel.class);
        RequestCallback cacheCallback = new RequestCallback() {
            @Override
            public void onLoadCache(TaskModel taskModel) {
                List<EvreFenGameDetailModel> models = loadCachedGames();
                ClassfiyModel model = new ClassfiyModel();
                model.setList(models);
                taskModel.setReturnModel(model);
            }

            @Override
            public void onSaveCache(TaskModel taskModel) {
                if (!(taskModel.getReturnModel() instanceof ClassfiyModel)) {
                    return;
                }
                if (taskModel.getPage() == 1) {
                    clearCache();
                }
                List<EvreFenGameDetailModel> models = ((ClassfiyModel) taskModel.getReturnModel()).getList();
                if(models != null && models.size() > 0){
                    saveGamesToCache(models);
                }
            }
        };
        RequestDispatcher.request(true,
                page,
                requestModel,
                requestConfig,
                new ResponseCallback() { public void onTaskFinished(TaskModel taskModel) {
                    if (!isActive()) {
                        return;
                    }
                    if (taskModel == null || taskModel.getReturnModel() == null) {
                        recyclerTag.setVisibility(View.GONE);
                        loadingView.setState(StateLayout.SHOW_RETRY);
                        return;
                    }

                    // A failed cast or getTags call is only printed. The finally block still
                    // decides from whatever tags holds at that point.
                    try {
                        List<GameTag> tmpTags = ((AllGameTagReturnModel) taskModel.getReturnModel()).getTags();
                        // tags is cleared in place when it has entries, or else replaced by a new
                        // list; either way it then holds exactly tmpTags. A null tmpTags makes
                        // addAll throw, which leaves tags empty and leads to the retry state.
                        if(tags != null && tags.size() > 0){
                            tags.clear();
                        } else {
                            tags = new ArrayList<>();
                        }
                        tags.addAll(tmpTags);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (tags != null && tags.size() > 0) {
                            setupTagList();
                            recyclerTag.setVisibility(View.VISIBLE);
                            // callback runs only after setupTagList has set currentTag, which the
                            // game request needs.
                            callback.run();
                        } else {
                            recyclerTag.setVisibility(View.GONE);
                            loadingView.setState(StateLayout.SHOW_RETRY);
                        }
                    }
                }},
                cacheCallback
        );
    }

    private void initHeaderView() {
        headerView = contentView.findViewById(R.id.text_title);
        ViewUtils.setText(headerView, "所有分类");
        ViewUtils.addInflatedView(getHostActivity(), headerView, R.layout.base_title_bar);
        headerView.findViewById(R.id.iv_opreation_search).setOnClickListener(this);
        ViewUtils.setImageClickListener(headerView, this);
    }

    private void initViews() {
        initHeaderView();
        initLoadingView();
        initListView();
    }

    /**
     * 求更多游戏
     *
     * @param showLoading 是否显示loading框
     */
    private void requestGameList(boolean showLoading) {
        // A tag of type 1 uses app/game/badgeGameList and adds badgeType boutique; every other
        // type uses app/game/tagsGameList.
        boolean isBadge = currentTag.getType() == 1;
        String action = "app/game/tagsGameList";

        if (isBadge) {
            action = "app/game/badgeGameList";
        }

        String[] api = new String[]{
                ApiUrls.v3ApiBaseUrl,
                action
        };

        // The query carries the current tag, the fixed filter and sort, the page size, max_id and
        // the page number.
        TabGameListRequestModel requestModel = new TabGameListRequestModel(api[0], api[1]);
        requestModel.setTag_id(currentTagId);
        requestModel.setFilter(filter);
        requestModel.setSort(sort);
        requestModel.setCount(count);
        requestModel.setMax_id(maxId);
        requestModel.setPage(page);
        if (isBadge) {
            requestModel.setBadgeType("boutique");
        }

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setCacheEnabled(true);
        requestConfig.setEncryptEnabled(false);
        requestConfig.setPagingEnabled(true);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnClass(ClassfiyModel.class);
        RequestCallback cacheCallback = new RequestCallback() {
            @Override
            public void onLoadCache(TaskModel taskModel) {
                List<EvreFenGameDetailModel> models = loadCachedGames();
                ClassfiyModel model = new ClassfiyModel();
                model.setList(models);
                taskModel.setReturnModel(model);
            }

            @Override
            public void onSaveCache(TaskModel taskModel) {
                // Saving page 1 first empties this tag's cache file, so the cache holds only the
                // latest run from page 1, with later pages added to it.
                if (taskModel.getPage() == 1) {
                    clearCache();
                }
                List<EvreFenGameDetailModel> models = ((ClassfiyModel) taskModel.getReturnModel()).getList();
                if(models != null && models.size() > 0){
                    saveGamesToCache(models);
                }
            }
        };
        // The result is delivered to onTaskComplete on this fragment.
        RequestDispatcher.request(showLoading, page, requestModel, requestConfig, this, cacheCallback);
    }

    private void resetPaging() {
        page = 1;
        maxId = "";
    }

    /**
     * 将游戏列表缓存起来
     */
    private void saveGamesToCache(List<EvreFenGameDetailModel> games) {
        Db4oHelper db4oHelper = new Db4oHelper(getCacheFileName());
        db4oHelper.open();
        try {
            // Null entries are skipped. Every other game is saved or updated by matching absId, so
            // a game already stored with the same absId is updated rather than added twice.
            for (final EvreFenGameDetailModel game : games) {
                if (game == null) {
                    continue;
                }
                db4oHelper.saveOrUpdate(game, new Predicate<EvreFenGameDetailModel>() {
                    @Override
                    public boolean match(EvreFenGameDetailModel model) {
                        String gameAbsId = model.getAbsId();
                        if (game.getAbsId().equals(gameAbsId)) {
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
     * 清除缓存
     */
    protected void clearCache() {
        Db4oHelper db4oHelper = new Db4oHelper(getCacheFileName());
        db4oHelper.deleteAll();
    }

    @Override
    public void onTaskComplete(TaskModel taskModel) {
        // Results are ignored once the fragment is detached or its activity is gone or finishing.
        if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        taskModel.getReturnInfo().getCode();
        boolean isTaskRun = taskModel.isTaskRun();
        try {
            // A non-empty page whose task page is 1 replaces the list; any other non-empty page is
            // appended, and page then goes up by one. An empty page after the first shows the
            // no-more-data toast and leaves page unchanged.
            List<EvreFenGameDetailModel> models = ((ClassfiyModel) taskModel.getReturnModel()).getList();
            if (models != null && models.size() > 0) {
                if (taskModel.getPage() == 1) {
                    games.clear();
                    TaskTypeEnum taskType = TaskTypeEnum.getNet;
                }
                games.addAll(models);
                refreshList();
                if(models != null && models.size() > 0){
                    page++;
                }
                loadingView.setState(StateLayout.HIDE_STATE);
            } else {
                if (page != 1) {
                    CenterToast centerToast = new CenterToast(getContext());
                    centerToast.setMessage("没有更多数据了");
                    centerToast.show();
                }
            }
        } catch (Throwable e) {
            userMainList.onRefreshComplete();
            if (!isTaskRun) {
                if (!taskModel.getIsAuToRefresh()) {
                    if (games.size() <= 0) {
                        String errorCode = String.valueOf(200);
                        if (errorCode.equalsIgnoreCase(taskModel.getResult())) {
                            loadingView.setState(StateLayout.SHOW_EMPTY);
                        } else {
                            loadingView.setState(StateLayout.SHOW_RETRY);
                        }
                    }
                } else {
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        public void run() {
                            resetPaging();
                            requestGameList(true);
                        }
                    });
                }
            }

            throw e;
        }
        userMainList.onRefreshComplete();
        // If the task did not run and is marked auto-refresh, a new first-page request is posted
        // to a Handler on this thread, so it starts after this callback returns. Otherwise, when
        // no games are shown, a result equal to 200 gives the empty state and any other value
        // gives retry.
        if (!isTaskRun) {
            if (taskModel.getIsAuToRefresh()) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    public void run() {
                        resetPaging();
                        requestGameList(true);
                    }
                });
            } else {
                if (games.size() <= 0) {
                    String errorCode = String.valueOf(200);
                    if (errorCode.equalsIgnoreCase(taskModel.getResult())) {
                        loadingView.setState(StateLayout.SHOW_EMPTY);
                    } else {
                        loadingView.setState(StateLayout.SHOW_RETRY);
                    }
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentArgs();
    }

    /**
     * Switches the screen to another tag. It resets paging, sets the header (blank when the tag
     * has no value), empties games, shows loading and requests page 1 of the new tag.
     */
    public void setCurrentTag(GameTag tag){
        currentTagId = tag.getId();
        currentTag = tag;
        resetPaging();
        if (!TextUtils.isEmpty(tag.getValue())) {
            ViewUtils.setText(headerView, tag.getValue());
        } else {
            ViewUtils.setText(headerView, "");
        }
        games.clear();
        loadingView.setState(StateLayout.SHOW_LOADING);
        requestGameList(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_opreation_search:
                getHostActivity().startActivity(new Intent(getHostActivity(), SearchActivity.class));
                break;
            case R.id.load_fail_layout:
                loadingView.setState(StateLayout.SHOW_LOADING);
                // When tags are loaded, only the game list is retried, and it passes false because
                // the state view already shows loading. Without tags, the whole tags-then-games
                // sequence starts again.
                if (tags != null && tags.size() > 0) {
                    requestGameList(false);
                } else {
                    readIntentArgs();
                }
                break;
            case R.id.iv_recommend_back:
                getHostActivity().finish();
                getHostActivity().overridePendingTransition(R.anim.activity_slide_right_out, R.anim.activity_slide_left_out);
                break;
        }
    }

}
