/*
 * Shows a paged, pull-to-refresh list of ranked games, with area tabs and optional sub-tabs taken
 * from the current configuration. A horizontal RecyclerView picks the area, and a row of equally
 * weighted TextViews picks the sub-tab. Both set areaType and topType, plus the areaName + topName
 * key that indexes the per-tab maps of loaded games, next page, last id and scroll position. A tab
 * switch either replays that cached list or clears the adapter and calls loadRankGames. Results
 * come back through onTaskResult, which drops any response for a tab that is no longer selected.
 * Login, profile and payment events re-query order and purchase state for the listed games.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.overlay.RunningEnvironment;
import com.db4o.query.Predicate;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.log.Logger;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.MoreActivity;
import com.sina.sina973.activity.PromoteGameListActivity;
import com.sina.sina973.bussiness.gamedownload.GameDownloadButton;
import com.sina.sina973.bussiness.hideorshow.HideShowAction;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.autolinefeed.SingelLineLayout;
import com.sina.sina973.fresco.FrescoImgUtil;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.RankNewRequestModel;
import com.sina.sina973.returnmodel.CheckOrderGameDetailModel;
import com.sina.sina973.returnmodel.CheckOrderGameReturnModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.MyMessageReturnModel;
import com.sina.sina973.returnmodel.RankAttributeSetModel;
import com.sina.sina973.returnmodel.RankNewReturnModel;
import com.sina.sina973.returnmodel.RankTypeModel;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserInfoListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.CollectionUtils;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.FormatUtils;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sinagame.share.platforms.PlatformType;

import app.analytics.AnalyticsFacade;
import app.game.order.GameOrderRequests;
import app.model.BaseListItem;
import app.shared.core.model.event.HideFootEvent;
import app.model.ReadyState;
import ui.popup.PopupPositionHelper;
import ui.scroll.ListScrollTracker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankNewFragment extends SimpleFragment implements View.OnClickListener, ResponseCallback
        , UserAddedListener, UserInfoListener, UserRemovalListener {

    /**
     * ListView inside pullToRefreshList. It is assigned in initRefreshList and used with
     * setSelection to restore scroll positions.
     */
    private ListView listView;
    /**
     * Next page number to request. It is reset to 1 for a clean load and advanced by one after
     * each non-empty response, and the value is also stored in cachedPages under the current key.
     */
    private int page = 1;
    /**
     * absId of the last game of the latest non-empty page, sent as max_id with the next request;
     * it is empty for a clean load.
     */
    private String maxId = "";
    /**
     * Games per request, sent as count and also used as the page size when reading the db4o file.
     */
    private int pageSize = 10;
    /**
     * Games of the current tab key. onTaskResult rebuilds it from cachedGames and appends new
     * pages, and refreshGameStatus updates its order and purchase flags.
     */
    private List<EvreFenGameDetailModel> games = new ArrayList<>();
    /**
     * Area type sent as area_type. onCreate and area tab clicks replace it with the configured
     * value, and onTaskResult ignores responses whose area type differs from it.
     */
    private String areaType = "hot";
    /**
     * Sub-tab id sent as top_type. It is null after onCreate and whenever the selected area has no
     * sub-tabs, and getDbName turns null into an empty string.
     */
    private String topType = "1";
    private ViewGroup loadingContainer;
    // states: 0 loading, 1 failed, 2 completed, 3 empty
    private StateLayout loadingView;
    private GameListAdapter gameAdapter;
    private PullUpdateTimeListener<ListView> pullEventListener;
    private PullToRefreshListView pullToRefreshList;
    /**
     * Area configurations in tab order; each entry supplies an area type and name and an optional
     * list of sub-tabs.
     */
    private List<RankAttributeSetModel> rankConfigs = new ArrayList<>();
    /**
     * selectedRankIndex and selectedTabIndex are both set to the clicked area position. The first
     * picks the config entry and the second marks the highlighted tab in TabAdapter.
     */
    private int selectedRankIndex = 0;
    private int selectedTabIndex = 0;
    /**
     * Index of the selected sub-tab within the current area. It is reset to 0 on each area change,
     * and only positions 0, 1 and 2 have an indicator view.
     */
    private int selectedSubTabIndex = 0;
    private String areaName = "";
    private String topName = "";
    /**
     * These four maps are all keyed by areaName + topName. Two tabs whose names concatenate to the
     * same string therefore share one entry.
     */
    private HashMap<String, Integer> scrollPositions = new HashMap<>();
    private HashMap<String, List<EvreFenGameDetailModel>> cachedGames = new HashMap<>();
    private HashMap<String, Integer> cachedPages = new HashMap<>();
    private HashMap<String, String> cachedMaxIds = new HashMap<>();
    /**
     * Shared empty list handed to the adapter while a tab without cached data loads, so the
     * previous tab's rows disappear at once.
     */
    private List<EvreFenGameDetailModel> emptyList = new ArrayList<>();
    /**
     * When true, restoreCachedGames and loadGameStatus move the list back to the stored scroll
     * position. It is set true when switching onto cached data and false after fresh results.
     */
    private boolean restoreScroll = false;
    private LinearLayout topTabContainer;
    private LinearLayout tabContainer;
    private View tabDivider;
    private LinearLayout firstIndicator;
    private LinearLayout secondIndicator;
    private LinearLayout thirdIndicator;
    private List<String> tabNames = new ArrayList<>();
    private RecyclerView tabRecyclerView;
    private LinearLayoutManager tabLayoutManager;
    /**
     * Highest tab position bound while autoTrackTab was still true. It serves as the count of tabs
     * on screen when the strip is scrolled to centre a clicked tab.
     */
    private int visibleSpan;
    /**
     * Cleared by any scroll of the tab strip, after which onBindViewHolder no longer widens
     * visibleSpan.
     */
    private boolean autoTrackTab = true;
    private boolean viewCreated = false;
    private boolean userVisible = false;
    private int lastVisiblePosition;
    private int firstVisiblePosition;
    private View headerView;
    /**
     * Spacer added to the pull-to-refresh list. Its height is 53dp plus 45dp times the
     * getSubTabState value.
     */
    View emptySpaceView;

    /**
     * Re-queries order and purchase state for every game in games and rebinds the adapter when the
     * response carries a list. It does nothing when the list is empty.
     */
    private void refreshGameStatus() {
        if(games == null || games.isEmpty()) {
            return;
        }
        List<String> absIdList = new ArrayList<>();
        for(int i = 0; i < games.size(); i++){
            absIdList.add(games.get(i).getAbsId());
        }
        //检查订单游戏状态
        GameOrderRequests.requestCheckOrderGame(absIdList, new ResponseCallback() {
            @Override
            public void onTaskResult(TaskModel task) {
                CheckOrderGameReturnModel returnModel= (CheckOrderGameReturnModel)task.getReturnModel();
                List<CheckOrderGameDetailModel> list= returnModel == null ? null : returnModel.getList();
                // A null return model or list leaves the flags and the adapter unchanged. Each
                // game takes the flags of the first response entry with the same absId and the
                // inner loop then stops; games with no match keep their previous flags.
                if(list!=null){
                    for(int i=0;i<games.size();i++){
                        for (int j=0;j<list.size();j++){
                            if(games.get(i).getAbsId().equals(list.get(j).getAbsId())){
                                games.get(i).setOrdered(list.get(j).isReserved());
                                games.get(i).setBuy(list.get(j).isPurchased());
                                break;
                            }
                        }
                    }
                    gameAdapter.setGames(games);
                    gameAdapter.notifyDataSetChanged();
                }
            }
        }, true);
    }

    /**
     * Runs the same order and purchase lookup as refreshGameStatus, but for the given list,
     * normally the current tab's cached list.
     */
    private void loadGameStatus(final List<EvreFenGameDetailModel> simpleGames, final int currentScrollPosition){
        List<String> absIdList = new ArrayList<>();
        for(int i = 0; i < simpleGames.size(); i++){
            absIdList.add(simpleGames.get(i).getAbsId());
        }
        //检查订单游戏状态
        GameOrderRequests.requestCheckOrderGame(absIdList, new ResponseCallback() {
            @Override
            public void onTaskResult(TaskModel task) {
                CheckOrderGameReturnModel returnModel= (CheckOrderGameReturnModel)task.getReturnModel();
                List<CheckOrderGameDetailModel> list= returnModel == null ? null : returnModel.getList();
                if(list!=null){
                    for(int i=0;i<simpleGames.size();i++){
                        for (int j=0;j<list.size();j++){
                            if(simpleGames.get(i).getAbsId().equals(list.get(j).getAbsId())){
                                simpleGames.get(i).setOrdered(list.get(j).isReserved());
                                simpleGames.get(i).setBuy(list.get(j).isPurchased());
                                break;
                            }
                        }
                    }
                    gameAdapter.setGames(simpleGames);
                    gameAdapter.notifyDataSetChanged();
                    // Re-applies the stored position after this second rebind, so a restored
                    // scroll still holds once the flags arrive.
                    if (restoreScroll) {
                        listView.setSelection(currentScrollPosition);
                    }
                }
            }
        }, true);
    }

    /**
     * Shows the cached list for the current tab key and copies its entries into games. Callers
     * check first that cachedGames holds the key, because the list is read here without a null
     * check.
     */
    private void restoreCachedGames() {
        int currentScrollPosition;
        // With no recorded position the list starts at row 0.
        if (scrollPositions.get(areaName + topName) == null) {
            currentScrollPosition = 0;
        } else {
            currentScrollPosition = scrollPositions.get(areaName + topName);
        }
        // The adapter gets the cached list object itself, while games only receives its entries.
        // Clearing or appending to games later does not change what the adapter holds until the
        // next setGames.
        gameAdapter.setGames(cachedGames.get(areaName + topName));
        gameAdapter.notifyDataSetChanged();
        games.clear();
        games.addAll(cachedGames.get(areaName + topName));
        if (restoreScroll) {
            listView.setSelection(currentScrollPosition);
        }

        // Order state is re-queried only for a logged-in user; otherwise the flags already stored
        // in the cached games are shown.
        if (UserManager.getInstance().isLogin()) {
            loadGameStatus(cachedGames.get(areaName + topName), currentScrollPosition);
        }
    }

    /**
     * Reads the stored page for the current area and sub-tab from its db4o file, using page and
     * pageSize. The predicate accepts every object and the comparator treats all games as equal.
     */
    private List<EvreFenGameDetailModel> loadGamesFromDb() {
        List<EvreFenGameDetailModel> gameList = new ArrayList<>();

        Db4oHelper db = new Db4oHelper(getDbName());
        db.open();
        List<EvreFenGameDetailModel> list = null;
        try {
            list = db.queryList(page, pageSize, new Predicate<EvreFenGameDetailModel>() {
                @Override
                public boolean match(EvreFenGameDetailModel simpleGameModel) {
                    return true;
                }
            }, new Comparator<EvreFenGameDetailModel>() {
                @Override
                public int compare(EvreFenGameDetailModel o1, EvreFenGameDetailModel o2) {
                    return 0;
                }
            });
        } finally {
            // The database is closed even when the query throws.
            db.close();
        }
        // A null query result becomes an empty list, so callers always receive a list.
        if (list != null) {
            gameList.addAll(list);
        }
        return gameList;
    }

    /**
     * Builds one database file name per area and sub-tab; for example, area "hot" and top type "1"
     * give rank_game_hot_1.db4o. A null topType is replaced by an empty string in the field
     * itself, so an area without sub-tabs uses rank_game_hot_.db4o.
     */
    private String getDbName() {
        if (topType == null) {
            topType = "";
        }
        return "rank_game_" + areaType + "_" + topType + ".db4o";
    }

    /**
     * Returns 1 when the area at parentTabPos has a non-empty sub-tab list and 0 in every other
     * case. The 0 cases include a null config list, a position past the end and a null entry.
     * Callers multiply the result by 45dp to size the top spacer.
     */
    private int getSubTabState(int parentTabPos) {
        if (rankConfigs == null) {
            return 0;
        }

        if (parentTabPos > rankConfigs.size() - 1) {
            return 0;
        }

        if (rankConfigs.get(parentTabPos) == null) {
            return 0;
        }

        RankAttributeSetModel currentRank = rankConfigs.get(parentTabPos);
        if (currentRank == null) {
            return 0;
        }

        if (CollectionUtils.isCollectionEmpty(currentRank.getTop())) {
            return 0;
        }

        return 1;
    }

    //不重新加载数据，省流量
    private void refreshIfEmpty() {
        // Loads only once the fragment is both visible to the user and has its views.
        // setUserVisibleHint and onCreateView both call this, so whichever happens last triggers
        // the load.
        if (!userVisible) {
            return;
        }
        if (!viewCreated) {
            return;
        }

        // Passing false resumes paging from the page and max id stored for the current key, or
        // from page 1 when none is stored; a non-empty list triggers no request.
        if (games == null || games.size() == 0) {
            loadRankGames(false);
        }

    }


    /**
     * Wires up the pull-to-refresh list and its adapter. It also adds a scroll tracker that
     * records positions and hides or shows the header, and the top spacer that keeps the first row
     * below the tab area.
     */
    private void initRefreshList(View itemView) {
        pullToRefreshList = (PullToRefreshListView) itemView.findViewById(R.id.pull_to_refresh_list);
        // BOTH enables two gestures. Pulling down resets paging and reloads from page 1; pulling
        // up fetches the next page for the current key.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                resetPaging();
                loadRankGames(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRankGames(false);
            }
        });

        pullEventListener = new PullUpdateTimeListener<>(this.pullToRefreshList.getLoadingLayoutProxy());
        pullToRefreshList.setOnPullEventListener(pullEventListener);

        // The adapter starts out sharing the games list object, until the first setGames call
        // replaces it.
        listView = this.pullToRefreshList.getRefreshableView();
        gameAdapter = new GameListAdapter();
        gameAdapter.setGames(games);
        listView.setAdapter(gameAdapter);
        listView.setSelected(true);

        View headerLayout = itemView.findViewById(R.id.header_animation_container);
        // Header container that slides away on large downward scrolls; 50dp is the distance passed
        // to HideShowAction.
        final HideShowAction hideShowAction = new HideShowAction(headerLayout, null, DisplayUtils.dpToPx(getActivity(), 50), 0);
        emptySpaceView = new View(getActivity());


        new ListScrollTracker(listView, getActivity()).setCallback(new ListScrollTracker.ScrollCallback() {
            @Override
            public void onScrollIdle() {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Records the first visible row under the current key on every scroll callback, so
                // switching back to this tab can restore it.
                scrollPositions.remove(areaName + topName);
                scrollPositions.put(areaName + topName, firstVisibleItem);
            }

            @Override
            public void onDirectionScroll(boolean scrollDown, int deltaColumn) {
                // Only movements larger than 103dp can hide the header. Downward posts
                // HideFootEvent, hides the header and sets one background colour; upward posts
                // ReadyState, shows it and sets the other.
                if (deltaColumn > DisplayUtils.dpToPx(getActivity(), 103)) {
                    if (scrollDown) {
                        EventBus.getDefault().post(new HideFootEvent());
                        hideShowAction.setHeadAnimation(HideShowAction.HeadAnimation.HIDE);
                        hideShowAction.hideHead();
                        headerView.setBackgroundColor(Color.parseColor("#ffffff"));
                    } else {
                        EventBus.getDefault().post(new ReadyState());
                        hideShowAction.setHeadAnimation(HideShowAction.HeadAnimation.SHOW);
                        hideShowAction.showHead();
                        headerView.setBackgroundColor(Color.parseColor("#f2f2f2"));
                    }
                } else {
                    // Smaller movements always show the header and post ReadyState, leaving the
                    // background as it is.
                    EventBus.getDefault().post(new ReadyState());
                    hideShowAction.setHeadAnimation(HideShowAction.HeadAnimation.SHOW);
                    hideShowAction.showHead();
                }
            }
        });

        // Uses area 0 because onCreate selects the first area, so the initial spacer matches its
        // sub-tab state. The height is 53 + 45 × state dp, where state is 0 or 1.
        int tabState = getSubTabState(0);
        pullToRefreshList.removeEmptySpace();
        if (tabState == 0) {
            int emptySize = DisplayUtils.dpToPx(getActivity(), 53);
            emptySpaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptySize));
            pullToRefreshList.removeEmptySpace();
            pullToRefreshList.addEmptySpace(emptySpaceView);
            pullToRefreshList.setEmptySpaceSize(emptySize);
        } else {
            int emptySize = DisplayUtils.dpToPx(getActivity(), 53 + tabState * 45);
            emptySpaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptySize));
            pullToRefreshList.removeEmptySpace();
            pullToRefreshList.addEmptySpace(emptySpaceView);
            pullToRefreshList.setEmptySpaceSize(emptySize);
        }
    }

    /**
     * Attaches the state overlay to the loading container with this fragment as click listener, so
     * taps on the failed-state text reach onClick.
     */
    private void initLoadingView(View itemView) {
        loadingContainer = (ViewGroup) itemView.findViewById(R.id.loading_container);
        loadingView = new StateLayout(getActivity());
        loadingView.attachTo(loadingContainer, this);
        loadingView.setMessageRes(R.string.loading_failed_default_message);
        // The loading state is shown at start only when no games are held yet.
        if (games.size() <= 0) {
            loadingView.setState(StateLayout.SHOW_LOADING);
        }
    }

    private void initHeaderView(View itemView) {
        headerView = itemView.findViewById(R.id.header_view);
    }

    /**
     * Rebuilds the sub-tab row for the selected area. With sub-tabs, it adds one equally weighted
     * TextView per sub-tab, with a vertical line between neighbours, and the selected one uses the
     * bold font.
     */
    private void refreshSubTabs() {
        // The config list must hold selectedRankIndex. A null list, or an area without sub-tabs,
        // hides the row, the divider and all three indicators.
        final List<RankTypeModel> tops = rankConfigs == null ? null : rankConfigs.get(selectedRankIndex).getTop();
        if (CollectionUtils.isCollectionEmpty(tops)) {
            tabContainer.setVisibility(View.GONE);
            tabDivider.setVisibility(View.GONE);
            firstIndicator.setVisibility(View.GONE);
            secondIndicator.setVisibility(View.GONE);
            thirdIndicator.setVisibility(View.GONE);
            return;
        }


        tabContainer.setVisibility(View.VISIBLE);
        tabDivider.setVisibility(View.VISIBLE);
        tabContainer.removeAllViews();
        // Returning true consumes touches that no sub-tab handles, so they are not passed on to
        // views under the row.
        tabContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Only the first three positions have an indicator; a higher selectedSubTabIndex leaves
        // indicator visibility as it was.
        if (selectedSubTabIndex == 0) {
            firstIndicator.setVisibility(View.VISIBLE);
            secondIndicator.setVisibility(View.INVISIBLE);
            thirdIndicator.setVisibility(View.INVISIBLE);
        } else if (selectedSubTabIndex == 1) {
            firstIndicator.setVisibility(View.INVISIBLE);
            secondIndicator.setVisibility(View.VISIBLE);
            thirdIndicator.setVisibility(View.INVISIBLE);
        } else if (selectedSubTabIndex == 2) {
            firstIndicator.setVisibility(View.INVISIBLE);
            secondIndicator.setVisibility(View.INVISIBLE);
            thirdIndicator.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < tops.size(); i++) {
            TextView view = new TextView(getActivity());
            view.setText(tops.get(i).getTop_name());
            view.setTextSize(16);
            view.setGravity(Gravity.CENTER);

            if (i == selectedSubTabIndex) {
                view.setTextColor(Color.parseColor("#343434"));
                Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSansUI-Bold.ttf");
                view.setTypeface(typeface);
            } else {
                Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSansUI-Regular.ttf");
                view.setTypeface(typeface);
                view.setTextColor(Color.parseColor("#343434"));
            }
            view.setPadding(10, 0, 10, 0);
            tabContainer.addView(view);
            // LinearLayout params exist only after addView, so width 0 and weight 1 are set
            // afterwards to split the row evenly. With three sub-tabs, each one gets a third of
            // the free width.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = 0;
            params.weight = 1;
            view.setLayoutParams(params);
            if (i != tops.size() - 1) {
                View divider = View.inflate(getActivity(), R.layout.vertical_line, null);
                tabContainer.addView(divider);
            }

            final int currentPos = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // topType and topName change first, so the cache key and any new request match
                    // the new sub-tab before the row is redrawn.
                    topType = tops.get(currentPos).getTop_id();
                    selectedSubTabIndex = currentPos;
                    topName = tops.get(selectedSubTabIndex).getTop_name();
                    refreshSubTabs();
                    // A cached entry, even an empty one, is shown with its scroll position and no
                    // request; an empty entry shows the empty state.
                    if (cachedGames.get(areaName + topName) != null) {
                        pullToRefreshList.onRefreshComplete();
                        restoreScroll = true;
                        if (cachedGames.get(areaName + topName).size() == 0) {
                            loadingView.setState(StateLayout.SHOW_EMPTY);
                        } else {
                            loadingView.setState(StateLayout.HIDE_STATE);
                        }
                        restoreCachedGames();
                    } else {
                        // Without a cache entry, the list is blanked, the loading state is shown
                        // and page 1 is requested for the new key.
                        restoreScroll = false;
                        gameAdapter.setGames(emptyList);
                        gameAdapter.notifyDataSetChanged();
                        pullToRefreshList.onRefreshComplete();
                        loadingView.setState(StateLayout.SHOW_LOADING);
                        loadRankGames(true);
                    }
                }
            });
        }
    }

    /**
     * Looks up the header, state overlay, list and tab views. refreshSubTabs runs only after the
     * sub-tab container, divider and indicators it changes have been found.
     */
    private void initViews(View itemView) {
        initHeaderView(itemView);
        initLoadingView(itemView);
        initRefreshList(itemView);
        topTabContainer = (LinearLayout) itemView.findViewById(R.id.rank_tab);

        tabContainer = (LinearLayout) itemView.findViewById(R.id.rank_sub_tab_container);
        tabDivider = itemView.findViewById(R.id.sub_tab_divider);
        firstIndicator = (LinearLayout) itemView.findViewById(R.id.indicator1);
        secondIndicator = (LinearLayout) itemView.findViewById(R.id.indicator2);
        thirdIndicator = (LinearLayout) itemView.findViewById(R.id.indicator3);
        tabRecyclerView = (RecyclerView) itemView.findViewById(R.id.tab_recycler);
        tabLayoutManager = new LinearLayoutManager(getContext());
        tabLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabRecyclerView.setLayoutManager(tabLayoutManager);
        // The tab adapter holds the tabNames list that onCreate filled with one name per area
        // config.
        TabAdapter tabAdapter = new TabAdapter(tabNames);
        tabRecyclerView.setAdapter(tabAdapter);
        refreshSubTabs();
        // Any scroll of the tab strip turns off autoTrackTab. When the strip comes to rest, the
        // first and last visible positions are stored for the centring logic in TabAdapter's click
        // handler.
        tabRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                autoTrackTab = false;
                lastVisiblePosition = -1;
                // lastVisiblePosition is set to -1 on every state change. It is replaced by the
                // real value only when idle with a grid or linear manager, and a
                // LinearLayoutManager, as used here, also updates firstVisiblePosition.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                    }
                    recyclerView.getLayoutManager().getItemCount();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                autoTrackTab = false;
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Builds and sends a rank-list request for the current area and sub-tab, with this fragment as
     * the response callback. The cache callbacks read and write this tab's db4o file.
     */
    private void loadRankGames(boolean clean) {
        // With clean true, the request starts from page 1 and an empty max id. Otherwise it
        // resumes from the values stored under the current key, defaulting to page 1 and an empty
        // string.
        if (clean) {
            maxId = "";
            page = 1;
        } else {
            maxId = cachedMaxIds.get(areaName + topName) != null ? cachedMaxIds.get(areaName + topName) : "";
            page = cachedPages.get(areaName + topName) == null ? 1 : cachedPages.get(areaName + topName);
        }
        RankNewRequestModel requestModel = new RankNewRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.rankListPath);
        requestModel.setArea_type(areaType);
        requestModel.setTop_type(topType);
        requestModel.setCount(pageSize);
        requestModel.setMax_id(maxId);
        requestModel.setPage(page);
        RequestConfig engineConfig = new RequestConfig();
        engineConfig.setHttpType(HttpTypeEnum.get);
        // Results are delivered on the main thread, where onTaskResult updates views directly.
        engineConfig.setRunOnMainThread(true);
        engineConfig.setSleepEnabled(false);
        engineConfig.setCacheEnabled(true);
        engineConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        engineConfig.setReturnModelClass(RankNewReturnModel.class);
        // loadCache wraps the stored games in a new return model, so cached data reaches
        // onTaskResult in the same shape as a network reply.
        RequestCallback cacheConfig = new RequestCallback() {
            @Override
            public void loadCache(TaskModel task) {
                List<EvreFenGameDetailModel> cachedGames = loadGamesFromDb();
                RankNewReturnModel returnModel = new RankNewReturnModel();
                returnModel.setList(cachedGames);
                task.setReturnModel(returnModel);
            }

            @Override
            public void saveCache(TaskModel task) {
                // A first-page response wipes the file before saving, so a fresh first page
                // replaces the old stored list instead of adding to it.
                if (task.getPage() == 1) {
                    clearGamesDb();
                }
                // The cast expects the task's return model to be a RankNewReturnModel; null or
                // empty lists are not written.
                List<EvreFenGameDetailModel> newGames = ((RankNewReturnModel) task.getReturnModel()).getList();
                if (newGames != null && newGames.size() > 0) {
                    saveGamesToDb(newGames);
                }
            }
        };
        // The clean flag and page number are passed on together with the request, the engine
        // config and the cache callbacks.
        RequestDispatcher.request(clean, page, requestModel, engineConfig, this, cacheConfig);
    }

    /**
     * Resets only these two fields; the per-key maps keep their page and max id until the next
     * non-empty response overwrites them.
     */
    private void resetPaging() {
        page = 1;
        maxId = "";
    }

    /**
     * Writes each game of the list to this tab's db4o file and closes the database even if a write
     * throws.
     */
    private void saveGamesToDb(List<EvreFenGameDetailModel> newGames) {
        Db4oHelper db = new Db4oHelper(getDbName());
        db.open();
        try {
            EvreFenGameDetailModel detailModel;
            for (int i = 0; i < newGames.size(); i++) {
                detailModel = newGames.get(i);
                // Null entries in the response are skipped.
                if (detailModel == null)
                    continue;

                final EvreFenGameDetailModel model = detailModel;

                // The predicate matches a stored game with the same absId, so a game already
                // stored is updated rather than duplicated; a stored null never matches.
                db.saveOrUpdate(detailModel,
                    new com.db4o.query.Predicate<EvreFenGameDetailModel>() {
                        public boolean match(EvreFenGameDetailModel savedModel) {
                            if (savedModel == null)
                                return false;

                            if(model.getAbsId().equals(savedModel.getAbsId())) {
                                return true;
                            }
                            return false;
                        }
                    }, EvreFenGameDetailModel.class.getName());
            }
        } finally {
            db.close();
        }
    }

    /**
     * Clears the db4o file for the current area and sub-tab, so it must run while areaType and
     * topType still name the tab being saved.
     */
    protected void clearGamesDb() {
        Db4oHelper db = new Db4oHelper(getDbName());
        db.clear();
    }


    @Override
    protected void applyStatusBarColor() {
    }

    /**
     * Handles every rank-list result, from cache or network. Matching results are merged into
     * games, stored per key and shown. The refresh indicator then stops, and the empty or retry
     * state is chosen.
     */
    @Override
    public void onTaskResult(TaskModel taskModel) {
        // Results arriving after the fragment is detached or its activity is finishing are dropped
        // before any view is touched.
        if (!isAdded() || isDetached()) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        TaskTypeEnum type = taskModel.getReturnInfo().getTaskType();
        boolean isTaskRunning = taskModel.isTaskRun();
        RankNewRequestModel requestModel = (RankNewRequestModel) taskModel.getRequestModel();
        String claimedAreaType = requestModel.getArea_type();
        String claimedTopType = requestModel.getTop_type();

        // A result for an area other than the selected one, as after a tab switch during a
        // request, is discarded. The overlay is still hidden and the spinner stopped, so neither
        // stays on from the old tab.
        if (!areaType.equals(claimedAreaType)) {
            loadingView.setState(StateLayout.HIDE_STATE);
            pullToRefreshList.onRefreshComplete();
            return;
        }

        // The sub-tab check is skipped when either side is null, so a result for an area without
        // sub-tabs is accepted whatever its top type.
        if (topType != null && claimedTopType != null && !claimedTopType.equals(topType)) {
            loadingView.setState(StateLayout.HIDE_STATE);
            pullToRefreshList.onRefreshComplete();
            return;
        }

        try {
            RankNewReturnModel returnModel = (RankNewReturnModel) taskModel.getReturnModel();
            if (returnModel != null) {
                // Starting from the current key's cached list makes a next-page result append to
                // the rows already held for this tab.
                if (cachedGames.size() > 0 && cachedGames.get(areaName + topName) != null) {
                    games.clear();
                    games.addAll(cachedGames.get(areaName + topName));
                }

                // A first-page result replaces everything; only a network first page updates the
                // last-refresh time shown by the pull header.
                if (taskModel.getPage() == 1) {
                    games.clear();
                    if (type == TaskTypeEnum.getNet) {
                        pullEventListener.refreshUpdateTime();
                    }
                }
                final List<EvreFenGameDetailModel> new_games = returnModel.getList();
                // After appending, a copy of games becomes the cache entry for the key and is
                // shown without restoring scroll. For example, after two pages of 10 the entry
                // holds 20 games, maxId is the 20th game's absId and page is 3.
                if (new_games != null && new_games.size() > 0) {
                    games.addAll(new_games);
                    cachedGames.remove(areaName + topName);
                    List<EvreFenGameDetailModel> cachedContents = new ArrayList<>();
                    cachedContents.addAll(games);
                    cachedGames.put(areaName + topName, cachedContents);
                    restoreScroll = false;
                    restoreCachedGames();
                    if (new_games != null && new_games.size() > 0) {
                        maxId = new_games.get(new_games.size() - 1).getAbsId();
                        page++;
                        cachedMaxIds.remove(areaName + topName);
                        cachedMaxIds.put(areaName + topName, maxId);
                        cachedPages.remove(areaName + topName);
                        cachedPages.put(areaName + topName, page);
                    }
                    loadingView.setState(StateLayout.HIDE_STATE);
                } else {
                    // An empty result past the first page shows a centred toast saying there is no
                    // more data. An empty first page shows no toast and goes on to the
                    // empty-or-retry check.
                    if (page != 1) {
                        CenterToast toast = new CenterToast(getActivity());
                        toast.setMessage("没有更多数据了");
                        toast.show();
                    }
                }
            }
        } catch (Throwable e) {
            // On any exception, the refresh indicator and state overlay are finished exactly as on
            // the normal path, and the exception is then rethrown.
            pullToRefreshList.onRefreshComplete();
            if (!isTaskRunning) {
                if (!taskModel.getIsAuToRefresh()) {
                    // 判断是否为空数据
                    if (cachedGames.get(areaName + topName) == null || cachedGames.get(areaName + topName).size() < 1) {
                        if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                            loadingView.setState(StateLayout.SHOW_EMPTY);
                        } else {
                            loadingView.setState(StateLayout.SHOW_RETRY);
                        }
                    }
                } else {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshList.setRefreshing();
                            loadRankGames(true);
                        }
                    }, 0);
                }
            }
            throw e;
        }

        pullToRefreshList.onRefreshComplete();
        // State handling waits until the task no longer reports itself as running. For a normal
        // load with no cached games under the key, result "200" shows the empty state and any
        // other result shows retry.
        if (!isTaskRunning) {
            if (!taskModel.getIsAuToRefresh()) {
                // 判断是否为空数据
                if (cachedGames.get(areaName + topName) == null || cachedGames.get(areaName + topName).size() < 1) {
                    if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                        loadingView.setState(StateLayout.SHOW_EMPTY);
                    } else {
                        loadingView.setState(StateLayout.SHOW_RETRY);
                    }
                }
            } else {
                // For an auto-refresh task, postDelayed with 0 runs the clean reload and shows the
                // spinner on a later pass of the main looper, after this callback has returned.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshList.setRefreshing();
                        loadRankGames(true);
                    }
                }, 0);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the area configurations; with a null list the field defaults stay and no tabs are
        // created.
        List<RankAttributeSetModel> rankConfigList = ConfigurationManager.getInstance().getCurrentConfig()
                .getRankConfigList();
        rankConfigs = rankConfigList;
        if (rankConfigList == null) {
            return;
        }
        // The list is expected to hold at least one entry. The first area is selected, and its
        // name becomes the area part of the cache key.
        areaType = rankConfigList.get(0).getArea_type();
        tabNames.clear();
        for (int i = 0; i < rankConfigs.size(); i++) {
            tabNames.add(rankConfigs.get(i).getArea_name());
        }
        // topType starts as null even when the first area has sub-tabs. The first request then
        // carries no sub-tab, and its cache key is the area name followed by an empty topName.
        topType = null;
        areaName = rankConfigs.get(0).getArea_name();
        topName = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and listeners are registered only when detachOldView() returns true;
        // otherwise the existing contentView is returned as it is.
        if (detachOldView()) {
            contentView = inflater.inflate(R.layout.fragment_game_rank, container, false);
            initViews(contentView);
            // EventBus delivers payment events to onPaySuccess, and the three user listeners
            // refresh order state on login, profile change and logout. All of them are removed
            // again in onDestroy.
            EventBus.getDefault().register(this);
            RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);
            RunningEnvironment.getInstance().addUIListener(UserInfoListener.class, this);
            RunningEnvironment.getInstance().addUIListener(UserRemovalListener.class, this);
            // viewCreated must be set before refreshIfEmpty, which loads nothing until the views
            // exist.
            viewCreated = true;
            refreshIfEmpty();
            return contentView;
        } else {
            return contentView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every download button the adapter still tracks, then removes the listeners
        // registered in onCreateView.
        gameAdapter.releaseDownloadButtons();
        RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserInfoListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserRemovalListener.class, this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Becoming unhidden asks the account manager for a full account sync.
            AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.ALL);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stores visibility for refreshIfEmpty, which also needs viewCreated, so a visible hint
        // before the view exists loads nothing until onCreateView.
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            refreshIfEmpty();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_action_button:
                Intent intent = new Intent(getActivity(), MoreActivity.class);
                startActivity(intent);
                break;
            // The failed-state text shows loading again and requests page 1 of the current tab.
            case R.id.loading_state_failed_text:
                loadingView.setState(StateLayout.SHOW_LOADING);
                loadRankGames(true);
                break;
        }
    }


    /**
     * Caches the views of one rank row, so recycled rows are rebound without looking views up
     * again.
     */
    class GameViewHolder {
        LinearLayout titleLayout;
        ColorSimpleDraweeView icon;
        TextView title;
        TextView price;
        TextView statePointText;
        AppCompatTextView grouponCountText;
        TextView grouponLabel;
        RatingBar ratingBar;
        TextView scoreText;
        TextView rankNumber;
        TextView recommendText;
        SingelLineLayout tagLayout;
        ImageView promoteIcon;
        GameDownloadButton downloadButton;
        View statePointContainer;
    }

    /**
     * Adapter over the list passed to setGames, which it holds by reference. It also tracks the
     * download buttons of its rows, so they can be released together.
     */
    class GameListAdapter extends BaseAdapter {
        private List<EvreFenGameDetailModel> games = new ArrayList<>();
        private List<GameDownloadButton> downloadButtons = new ArrayList<>();
        private int contentWidth;

        public GameListAdapter() {
        }

        /**
         * Calls onFailure on each tracked button. setGames and onDestroy use it before rows are
         * rebound or discarded.
         */
        public void releaseDownloadButtons() {
            if (this.downloadButtons != null && this.downloadButtons.size() > 0) {
                for (GameDownloadButton btn : downloadButtons) {
                    btn.onFailure();
                }
            }
        }

        /**
         * Keeps the list object itself, so later changes to that list appear on the next
         * notifyDataSetChanged. Every tracked button is released and the tracking list is emptied;
         * getView adds buttons back as rows are bound.
         */
        public void setGames(List<EvreFenGameDetailModel> games) {
            this.games = games;
            if (this.downloadButtons != null) {
                releaseDownloadButtons();
                this.downloadButtons.clear();
            }
        }

        @Override
        public int getCount() {
            return games == null ? 0 : games.size();
        }

        /**
         * getItem assumes a non-null list, and getItemId is simply the row position.
         */
        @Override
        public Object getItem(int position) {
            return games.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Binds one rank row: recommendation, promotion icon and popup, rank number, icon, score,
         * platform and tag chips, price, state text and group-buy labels. Score views change only
         * when a score is present, and price only when it is non-empty.
         */
        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            final GameViewHolder holder;
            View itemView;
            if (convertView == null) {
                itemView = View.inflate(getActivity(), R.layout.activity_rank_item, null);
                holder = new GameViewHolder();
                holder.icon = (ColorSimpleDraweeView) itemView.findViewById(R.id.icon);
                holder.title = (TextView) itemView.findViewById(R.id.title);
                holder.ratingBar = (RatingBar) itemView.findViewById(R.id.xing_yidong);
                holder.price = (TextView) itemView.findViewById(R.id.minute);
                holder.tagLayout = (SingelLineLayout) itemView.findViewById(R.id.tag_container);
                holder.scoreText = (TextView) itemView.findViewById(R.id.number_score);
                holder.rankNumber = (TextView) itemView.findViewById(R.id.rank_number);
                holder.promoteIcon = (ImageView) itemView.findViewById(R.id.promote_icon);
                holder.downloadButton = (GameDownloadButton) itemView.findViewById(R.id.game_download_button);
                holder.titleLayout = (LinearLayout) itemView.findViewById(R.id.e49_title);
                holder.recommendText = (TextView) itemView.findViewById(R.id.game_recommendation);
                holder.statePointContainer = itemView.findViewById(R.id.ll_state_point_container);
                holder.grouponCountText = itemView.findViewById(R.id.splice_count_text);
                holder.grouponLabel = itemView.findViewById(R.id.group_label);
                holder.statePointText = itemView.findViewById(R.id.tv_state_point_text);
                itemView.setTag(holder);
                // Buttons of newly inflated rows are tracked here, recycled ones when bound.
                this.downloadButtons.add(holder.downloadButton);
            } else {
                // A recycled row reuses the holder stored as its tag.
                itemView = convertView;
                holder = (GameViewHolder) itemView.getTag();
            }
            final EvreFenGameDetailModel game = games.get(position);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.recommendText.getLayoutParams();
            // Every row's recommendation text is indented 128dp from the left.
            params.leftMargin = MiscUtils.dipToPx(getActivity(), 128);
            if (game.getRecommendDes() != null && !TextUtils.isEmpty(game.getRecommendDes())) {
                holder.recommendText.setText(game.getRecommendDes());
                holder.recommendText.setVisibility(View.VISIBLE);
            } else {
                holder.recommendText.setVisibility(View.GONE);
            }
            // Promotion values 1, 2 and 3 show the icon; any other value hides it.
            if (game.getPromot() == 1 || game.getPromot() == 2 || game.getPromot() == 3) {
                holder.promoteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.promoteIcon.setVisibility(View.GONE);
            }
            // The button is bound to this row's game and re-tracked if a setGames cleared the
            // tracking list after this row was inflated. onSuccess then activates it.
            holder.downloadButton.bind(game, null, null);
            if (!this.downloadButtons.contains(holder.downloadButton)) {
                this.downloadButtons.add(holder.downloadButton);
            }
            holder.downloadButton.onSuccess();
                    // Each tap builds a fresh popup of 180 by 140dp. Its text depends on the
                    // promotion value (both platforms, Android only, iOS only or empty), and its
                    // detail button opens PromoteGameListActivity.
                    holder.promoteIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String content;
                            if (game.getPromot() == 1) {
                                content = "该游戏处于推广中，可通过分享获得分成收入\n" +
                                        "Android、ios手机安装游戏均可获得分成收入\n";
                            } else if (game.getPromot() == 2) {
                                content = "该游戏处于推广中，可通过分享获得分成收入\n" +
                                        "仅安卓手机安装游戏可获得分成收入\n";
                            } else if (game.getPromot() == 3) {
                                content = "该游戏处于推广中，可通过分享获得分成收入\n" +
                                        "仅ios手机安装游戏可获得分成收入\n";
                            } else {
                                content = "";
                            }
                            LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
                            View contentView = mLayoutInflater.inflate(R.layout.popup_promote, null);
                            TextView promoteContent = (AppCompatTextView) contentView
                                    .findViewById(R.id.promote_game_definition);
                            TextView detailButton = (TextView) contentView.findViewById(R.id.detail_button);
                            final PopupWindow window = new PopupWindow(contentView,
                                    DisplayUtils.dpToPx(getActivity(),180), DisplayUtils.dpToPx(getActivity(), 140), false);
                            // Outside touches are allowed together with a transparent background,
                            // so a tap outside dismisses the non-focusable popup.
                            window.setOutsideTouchable(true);
                            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            // PopupPositionHelper returns x and y offsets relative to the icon,
                            // and 25dp is added to y when the popup drops down below it.
                            int[] offsetXY = new PopupPositionHelper(288).calculateOffsets(holder.promoteIcon, window);
                            promoteContent.setText(content);
                            detailButton.setOnClickListener(view -> {
                                Intent intent = new Intent(getActivity(), PromoteGameListActivity.class);
                                getActivity().startActivity(intent);
                            });
                            window.showAsDropDown(holder.promoteIcon, offsetXY[0],
                                    offsetXY[1] + DisplayUtils.dpToPx(getActivity(), 25));
                        }
                    });


            // The rank shown is position plus one, so rows 0 to 2 appear as ranks 1 to 3 and get
            // the highlight colour.
            holder.rankNumber.setText((position + 1) + "");
            if (position < 3) {
                holder.rankNumber.setTextColor(Color.parseColor("#F982A9"));
            } else {
                holder.rankNumber.setTextColor(Color.parseColor("#919191"));
            }
            if (!TextUtils.isEmpty(game.getAbsImage())) {
                holder.icon.loadImageWithPlaceholder(game.getAbsImage(), holder.icon, false);
            } else {
                FrescoImgUtil.setDefaultIcon(holder.icon);
            }
            holder.title.setText(game.getAbstitle());
            // Scores use a 10-point scale and the bar has 5 stars, so rating = score / 10 * 5; a
            // score of 8.6 fills 4.3 stars.
            if (game.getStat() != null) {
                if (game.getStat().getScore() != null) {
                    try {
                        String score = MiscUtils.trimToTwoDecimals(game.getStat().getScore());
                        float finalScore = Float.parseFloat(score);
                        if (finalScore > 0) {
                            holder.ratingBar.setVisibility(View.VISIBLE);
                            holder.ratingBar.setRating(finalScore / 10 * 5);
                            holder.scoreText.setText("" + finalScore);
                        } else if (game.getStat().getPrimScore() != null) {
                            String preScore = game.getStat().getPrimScore();
                            try {
                                String finScore = MiscUtils.trimToTwoDecimals(preScore);
                                float fs = Float.parseFloat(finScore);
                                if (fs > 0) {
                                    holder.ratingBar.setVisibility(View.VISIBLE);
                                    holder.scoreText.setText("" + fs);
                                    holder.ratingBar.setRating(fs / 10 * 5);
                                } else {
                                    holder.ratingBar.setVisibility(View.GONE);
                                    holder.scoreText.setText("评分过少");
                                }
                            } catch (Exception e) {
                                holder.ratingBar.setVisibility(View.GONE);
                                holder.scoreText.setText("评分过少");
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        holder.ratingBar.setVisibility(View.GONE);
                        holder.scoreText.setText("评分过少");
                        e.printStackTrace();
                    }
                }
            }
            // Tag chips are rebuilt on every bind, since a recycled row still holds the chips of
            // its previous game.
            holder.tagLayout.removeAllViews();

            // Platform 1 adds an Android-only chip and platform 2 an iOS-only chip, ahead of the
            // game's own tags.
            if (game.getPlatform() == 1) {
                TextView textView = new TextView(getActivity());
                textView.setText("仅Android");
                textView.setPadding(16, 6, 16, 6);
                textView.setTextColor(Color.parseColor("#919191"));
                textView.setTextSize(11);
                textView.setBackgroundResource(R.drawable.bk_corners_android);
                holder.tagLayout.addView(textView);
            } else if (game.getPlatform() == 2) {
                TextView textView = new TextView(getActivity());
                textView.setText("仅iOS");
                textView.setPadding(16, 6, 16, 6);
                textView.setTextColor(Color.parseColor("#919191"));
                textView.setTextSize(11);
                textView.setBackgroundResource(R.drawable.bk_corners_android);
                holder.tagLayout.addView(textView);
            }
            // The title block is measured without constraints. contentWidth starts at its width
            // and drops by each tag's width plus 10px, and the result is only logged.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            holder.downloadButton.measure(w, h);
            holder.titleLayout.measure(w, h);
            int downloadWidth = holder.titleLayout.getMeasuredWidth();
            contentWidth = downloadWidth;
            if (game.getTags() != null) {
                for (int i = 0; i < game.getTags().size(); i++) {
                    TextView textView = new TextView(getActivity());
                    textView.setText(game.getTags().get(i).getValue());
                    textView.setPadding(16, 6, 16, 6);
                    textView.setSingleLine(true);
                    textView.setTextColor(Color.parseColor("#919191"));
                    textView.setTextSize(11);
                    textView.setBackgroundResource(R.drawable.bk_corners_android);
                    textView.measure(w, h);
                    int width = textView.getMeasuredWidth();
                    holder.tagLayout.addView(textView);
                    contentWidth = contentWidth - width - 10;
                    Log.d("linefeed!", "allLength after" + contentWidth);
                    // The cast requires SingelLineLayout to give its children RelativeLayout
                    // params. The 10px left margin matches the 10 subtracted above.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                    layoutParams.leftMargin = 10;
                    textView.setLayoutParams(layoutParams);
                    final int currentTagPos = i;
                    // Tapping a chip opens TagGameListFragment for that tag's value and id.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TagGameListFragment.start(getActivity(), game.getTags().get(currentTagPos).getValue(), game.getTags().get(currentTagPos).getId());
                        }
                    });
                }
            }
            if (!TextUtils.isEmpty(game.getPrice())) {
                holder.price.setText(game.getPrice());
            }
            // Tapping the row logs an analytics event and opens the game's detail page by absId.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsFacade.onEventDisabled(RunningEnvironment.getInstance().getApplicationContext(), EventKeys.gameDetailReadKey, EventKeys.fromRank, null);
                    GameDetailFragment.launchDetail(getActivity(), game.getAbsId());
                }
            });
            // The state text container is shown only for a non-empty state text.
            if (!TextUtils.isEmpty(game.getStatePoint())) {
                holder.statePointContainer.setVisibility(View.VISIBLE);
                holder.statePointText.setText(game.getStatePoint());
            } else {
                holder.statePointContainer.setVisibility(View.GONE);
            }
            // A bought game never shows group-buy labels. Otherwise the label needs a positive
            // group-buy price, and the count text also needs stats with a positive count.
            if (game.isBuy()) {
                holder.grouponLabel.setVisibility(View.GONE);
                holder.grouponCountText.setVisibility(View.GONE);
            } else {
                if (game.getGrouponApkPrice() > 0) {
                    holder.grouponLabel.setVisibility(View.VISIBLE);
                    if (game.getStat() != null) {
                        int grouponCount = game.getStat().getGrouponCount();
                        if (grouponCount > 0) {
                            holder.grouponCountText.setVisibility(View.VISIBLE);
                            holder.grouponCountText.setText("已拼" + FormatUtils.formatInt(grouponCount) + "单");
                        } else {
                            holder.grouponCountText.setVisibility(View.GONE);
                        }
                    } else {
                        holder.grouponCountText.setVisibility(View.GONE);
                    }
                } else {
                    holder.grouponLabel.setVisibility(View.GONE);
                    holder.grouponCountText.setVisibility(View.GONE);
                }
            }
            return itemView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent onIntent) {
        Logger.debug(RankNewFragment.class.getSimpleName(), "requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, onIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Login, profile and logout callbacks all refresh order and purchase state for the listed
     * games.
     */
    @Override
    public void onUserAdded(String source, PlatformType type, UserItem added) {
        refreshGameStatus();
    }

    @Override
    public void onUserInfoChanged(String source) {
        refreshGameStatus();
    }

    @Override
    public void onUserRemoved(UserItem removed) {
        refreshGameStatus();
    }

    /**
     * Any BaseListItem posted on EventBus triggers the same refresh, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(BaseListItem baseListItem) {
        refreshGameStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearRedDot(MyMessageReturnModel baseListItem) {
    }


    /**
     * Holds the label of one area tab in the horizontal tab strip.
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {

        public TextView label;

        public TextViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_rank_entry_definition);
        }
    }

    /**
     * Adapter for the area tab strip. It reads the fragment's selection fields on every bind, and
     * its click handler switches area, sub-tab, cache key, spacer and strip scroll in one step.
     */
    class TabAdapter extends RecyclerView.Adapter<TextViewHolder> {
        public List<String> names;
        public TabAdapter(List<String> nameList) {
            names = nameList;
        }

        @Override
        public TextViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
            final View v = LayoutInflater.from(getContext()).inflate(R.layout.rank_definition,
                    tabRecyclerView, false);
            return new TextViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final TextViewHolder holder, final int position) {
            holder.label.setText(names.get(position));
            holder.label.setTextSize(16);
            holder.label.setPadding(36, 8, 36, 8);
            // The selected area gets its own colour and background; every other tab uses the plain
            // style.
            if (position == selectedTabIndex) {
                holder.label.setTextColor(Color.parseColor("#F982A9"));
                holder.label.setBackgroundResource(R.drawable.bk_corners_selected_rank_definition);
            } else {
                holder.label.setBackgroundResource(R.drawable.bk_corners_rank_definition);
                holder.label.setTextColor(Color.parseColor("#000000"));
            }
            // While autoTrackTab holds, the highest position bound so far becomes visibleSpan. If
            // positions 0 to 4 are bound, it ends at 4.
            if (position > visibleSpan) {
                if (autoTrackTab) {
                    visibleSpan = position;
                    lastVisiblePosition = visibleSpan;
                }
            }
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing an area selects its first sub-tab, or none when it has no sub-tabs.
                    selectedSubTabIndex = 0;
                    selectedRankIndex = position;
                    selectedTabIndex = position;
                    if (CollectionUtils.isCollectionEmpty(rankConfigs.get(position).getTop())) {
                        topType = null;
                        // Areas without sub-tabs build a name from the position, so each gets its
                        // own cache key. Position 2 gives 900 + 2 = 902 and then "902", so the key
                        // is the area name followed by 902.
                        topName = 900 + position + "";
                    } else {
                        topType = rankConfigs.get(position).getTop().get(0).getTop_id();
                        topName = rankConfigs.get(selectedRankIndex).getTop().get(0).getTop_name();
                    }
                    // Area type and name are set before refreshSubTabs and the cache lookup; the
                    // lookup and any new request depend on them.
                    areaType = rankConfigs.get(position).getArea_type();
                    areaName = rankConfigs.get(selectedRankIndex).getArea_name();
                    refreshSubTabs();
                    // Same cached-or-load choice as a sub-tab click: a cached entry is replayed
                    // with its scroll position, otherwise the list is blanked and page 1 is
                    // requested.
                    if (cachedGames.get(areaName + topName) != null) {
                        pullToRefreshList.onRefreshComplete();
                        restoreScroll = true;
                        if (cachedGames.get(areaName + topName).size() == 0) {
                            loadingView.setState(StateLayout.SHOW_EMPTY);
                        } else {
                            loadingView.setState(StateLayout.HIDE_STATE);
                        }
                        restoreCachedGames();
                    } else {
                        restoreScroll = false;
                        gameAdapter.setGames(emptyList);
                        gameAdapter.notifyDataSetChanged();
                        pullToRefreshList.onRefreshComplete();
                        loadingView.setState(StateLayout.SHOW_LOADING);
                        loadRankGames(true);
                    }
                    // Hides the sub-tab row again for an area without sub-tabs, matching what
                    // refreshSubTabs does.
                    if(CollectionUtils.isCollectionEmpty(rankConfigs.get(selectedRankIndex).getTop())){
                        tabContainer.setVisibility(View.GONE);
                        tabDivider.setVisibility(View.GONE);
                        firstIndicator.setVisibility(View.GONE);
                        secondIndicator.setVisibility(View.GONE);
                        thirdIndicator.setVisibility(View.GONE);
                    }
                    // The spacer height follows the clicked area's sub-tab state and is applied
                    // before the spacer is removed and added back.
                    int state = getSubTabState(position);
                    ViewGroup.LayoutParams params = emptySpaceView.getLayoutParams();
                    // Each tab gets the 53dp spacer, or 98dp when it has sub-tabs.
                    params.height = DisplayUtils.dpToPx(getActivity(), 53 + state * 45);
                    emptySpaceView.setLayoutParams(params);
                    pullToRefreshList.setEmptySpaceSize(params.height);
                    pullToRefreshList.removeEmptySpace();
                    pullToRefreshList.addEmptySpace(emptySpaceView);
                    // Scrolls the strip so the clicked tab moves towards the middle. With first
                    // visible 0, last visible 4 and visibleSpan 4, clicking 3 passes both tests (3
                    // > 2 twice) and scrolls to 5. Clicking 1 fails them, and since 1 - 2 is
                    // negative it does not scroll.
                    if (position > (lastVisiblePosition - firstVisiblePosition) / 2 && position > firstVisiblePosition + visibleSpan / 2) {
                        tabRecyclerView.smoothScrollToPosition(position + visibleSpan / 2);
                    } else if (position - visibleSpan / 2 >= 0) {
                        tabRecyclerView.smoothScrollToPosition(position - visibleSpan / 2);
                    }
                    // The whole strip is rebound so the highlight moves to the new tab.
                    selectedTabIndex = position;
                    TabAdapter.this.notifyDataSetChanged();
                }
            });
        }

        /**
         * One tab per name in the list given at construction.
         */
        @Override
        public int getItemCount() {
            return names.size();
        }
    }
}
