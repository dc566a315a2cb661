/*
 * Shows a paged list of games under two tabs, a recommended section and a hot section, with
 * pull-down to refresh and pull-up to load more. loadData builds a list request for the selected
 * section and passes it to RequestDispatcher along with callbacks that read and write a
 * per-section local db4o cache. Results come back through onTaskFinished, which adds them to the
 * shared games list and advances page. The games list is the same object the inner adapter
 * renders, so it is only cleared or appended to, and notifyAdapterChanged follows each change. A
 * StateLayout over the content area switches between loading, empty, retry and hidden states.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.overlay.RunningEnvironment;
import com.db4o.query.Predicate;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.sina973.R;
import com.sina.sina973.activity.RFGamePlayActivity;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.constant.StatConstants;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.autolinefeed.SingelLineLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.FindGameListRequestModel;
import com.sina.sina973.returnmodel.ClassfiyModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.MiscUtils;

import app.shared.core.model.event.HideFootEvent;
import app.model.ReadyState;
import app.analytics.AnalyticsFacade;
import ui.scroll.ListScrollTracker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TestPlayGameListFragment extends BaseFragment implements View.OnClickListener, ResponseCallback {

    /**
     * Section keys used both as the section sent in the request and as the key for the local cache
     * path, so each tab has its own stored list.
     */
    private static final String DB_KEY_REC = "rec";   //推荐
    private static final String DB_KEY_HOT = "hot";   //热门

    /**
     * Next page to request. It starts at 1, is reset to 1 on every refresh and goes up by one only
     * when a response brings at least one game. For example, after two non-empty pages it is 3.
     */
    protected int page = 1;
    protected int pageSize = 20;
    /**
     * Paging cursor sent as max_id. It is empty on page 1; otherwise loadData sets it to the absId
     * of the last game already in the list.
     */
    protected String maxId = "";
    /**
     * Backing list for the adapter, which holds this same reference, so it is cleared and appended
     * in place.
     */
    protected List<EvreFenGameDetailModel> games = new ArrayList<>();
    protected PullToRefreshListView pullToRefreshList;
    protected PullUpdateTimeListener<ListView> pullEventListener;
    protected ListView listView;
    protected ViewGroup contentContainer;
    protected StateLayout statusView;
    private GameListAdapter adapter;

    private RadioGroup tabGroup;
    private RadioButton recButton;
    private RadioButton hotButton;
    private View recIndicator;
    private View hotIndicator;

    /**
     * Id of the tab whose section is loaded. It defaults to recommended and is compared in the tab
     * listener so that selecting the current tab again does nothing.
     */
    private int checkedId = R.id.rb_game_rec;

    /**
     * Reads one page of cached games for a section, using the current page and pageSize as the
     * query window. The predicate accepts every stored game and the comparator ranks all as equal,
     * so no filter or sort is applied. The database is closed in finally before the results are
     * copied into a new list.
     */
    private List<EvreFenGameDetailModel> loadGamesFromDb(final String section) {
        final List<EvreFenGameDetailModel> games = new ArrayList<EvreFenGameDetailModel>();
        final String path = getDbPath(section);
        final com.sina.engine.base.db4o.Db4oHelper db4o = new com.sina.engine.base.db4o.Db4oHelper(path);
        db4o.open();
        List<EvreFenGameDetailModel> temps = null;
        try {
            temps = db4o.query(page, pageSize, new Predicate<EvreFenGameDetailModel>() {
                @Override
                public boolean match(EvreFenGameDetailModel et) {
                    return true;
                }
            }, new Comparator<EvreFenGameDetailModel>() {
                @Override
                public int compare(EvreFenGameDetailModel o1, EvreFenGameDetailModel o2) {
                    return 0;
                }
            });
        } finally {
            db4o.close();
            games.addAll(temps);
        }
        return games;
    }

    /**
     * Starts a first, non-refresh load only when nothing is shown yet, so becoming visible again
     * does not refetch a list that is already filled.
     */
    private void loadIfEmpty() {
        if (games == null || games.size() == 0) {
            loadData(false);
        }
    }

    /**
     * Binds the two tab buttons and their indicator views. On a real tab change the listener syncs
     * checked states and indicators by hand and resets paging. It stores the new id before calling
     * loadData, because loadData reads checkedId to pick the section; storing it later would
     * request the old tab.
     */
    private void initTabs() {
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_game_tab);
        recButton = (RadioButton) rootView.findViewById(R.id.rb_game_rec);
        hotButton = (RadioButton) rootView.findViewById(R.id.rb_game_hot);
        recIndicator = rootView.findViewById(R.id.v_rec_inndicator);
        hotIndicator = rootView.findViewById(R.id.v_hot_inndicator);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (TestPlayGameListFragment.this.checkedId == checkedId) {
                    return;
                }
                if (checkedId == R.id.rb_game_rec) {
                    recButton.setChecked(true);
                    hotButton.setChecked(false);
                    recIndicator.setVisibility(View.VISIBLE);
                    hotIndicator.setVisibility(View.GONE);
                } else {
                    recButton.setChecked(false);
                    hotButton.setChecked(true);
                    recIndicator.setVisibility(View.GONE);
                    hotIndicator.setVisibility(View.VISIBLE);
                }
                page = 1;
                maxId = "";
                TestPlayGameListFragment.this.checkedId = checkedId;
                statusView.setState(StateLayout.SHOW_LOADING);
                loadData(true);
            }
        });
    }

    /**
     * Writes games into the section's db4o file one at a time. Null or empty input returns before
     * the database is opened, and null entries are skipped.
     */
    private void saveGamesToDb(List<EvreFenGameDetailModel> items, final String section) {
        if (items == null || items.size() <= 0) {
            return;
        }
        String path = getDbPath(section);
        com.sina.engine.base.db4o.Db4oHelper db4o = new com.sina.engine.base.db4o.Db4oHelper(path);
        db4o.open();
        try {
            for (final EvreFenGameDetailModel g : items) {
                if (g == null) {
                    continue;
                }
                // saveOrUpdate is given a predicate that matches stored records with the same
                // absId as this game, so stored games are identified by absId.
                db4o.saveOrUpdate(g, new Predicate<EvreFenGameDetailModel>() {
                    @Override
                    public boolean match(EvreFenGameDetailModel et) {
                        String absId = et.getAbsId();
                        if (g.getAbsId().equals(absId)) {
                            return true;
                        }
                        return false;
                    }
                }, EvreFenGameDetailModel.class.getName());
            }
        } finally {
            db4o.close();
        }
    }

    /**
     * Handles a finished list request from either the cache or the network. Page 1 results replace
     * the list, later pages are appended, and page advances only on a non-empty result. The
     * finally block always stops the pull-to-refresh spinner. Once the task is no longer running,
     * it either schedules an automatic refresh or, if the list is still empty, picks the empty or
     * retry state.
     */
    @Override
    public void onTaskFinished(final TaskModel taskModel) {
        // Results that arrive after the fragment is detached, or while its activity is finishing,
        // are dropped because the views and context may be gone.
        if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        final TaskTypeEnum requestType = taskModel.getReturnInfo().getTaskType();
        boolean isTaskRun = taskModel.isTaskRun();
        try {
            ClassfiyModel model = (ClassfiyModel) taskModel.getReturnModel();
            List<EvreFenGameDetailModel> temps = model.getList();
            // The page the request was made with decides whether this is a first page, not the
            // current page field.
            if (taskModel.getPage() == 1) {
                games.clear();
                // Only network results update the last-refreshed time on the pull header; cache
                // results leave it unchanged.
                if (requestType == TaskTypeEnum.getNet) {
                    pullEventListener.refreshUpdateTime();
                }
            }
            if (temps == null || temps.size() <= 0) {
                // The no-more-data toast needs both a page past the first and a network result, so
                // an empty cache read or an empty first page stays silent.
                if (page > 1 && TaskTypeEnum.getNet == taskModel.getReturnInfo().getTaskType()) {
                    CenterToast mToast = new CenterToast(getContext());
                    mToast.setMessage("没有更多数据了");
                    mToast.show();
                }
            } else {
                games.addAll(temps);
                if (temps != null && temps.size() > 0) {
                    // Example: a first page of 20 games leaves games with 20 items and page at 2.
                    // The next pull-up then sends max_id set to the 20th game's absId.
                    page += 1;
                }
                statusView.setState(StateLayout.HIDE_STATE);
            }
            notifyAdapterChanged();
        } finally {
            pullToRefreshList.onRefreshComplete();
            if (!isTaskRun) {
                if (taskModel.getIsAuToRefresh()) {
                    // Posting with zero delay runs the page-1 refresh after this callback returns,
                    // rather than starting a new request from inside the finished one.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            page = 1;
                            maxId = "";
                            loadData(true);
                        }
                    }, 0);
                } else {
                    if (games.size() <= 0) {
                        // With no games, a result equal to "200" shows the empty state and any
                        // other result shows the retry button.
                        if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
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
     * Wipes the cached list for one section key. Any exception is printed and swallowed, so a
     * failed clear leaves the old cache in place and does not stop the caller.
     */
    protected void clearDb(String key) {
        com.sina.engine.base.db4o.Db4oHelper db4o = null;
        try {
            db4o = new com.sina.engine.base.db4o.Db4oHelper(getDbPath(key));
            db4o.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * All cache paths come from one database constant, and the section key is passed through so
     * each tab is stored under its own key.
     */
    protected String getDbPath(String key) {
        return DBConstant.TEST_GAME_LIST_DB.getPath(key);
    }

    protected void initData() {

    }

    /**
     * Sets up pulling in both directions. Pull-down resets page and maxId and requests a refresh,
     * while pull-up asks for the next page using the current page value. The adapter is given the
     * games list itself, so list changes appear after notifyAdapterChanged.
     */
    protected void initListView(View rootView) {
        pullToRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_listview);
        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                maxId = "";
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false);
            }
        });
        pullEventListener = new PullUpdateTimeListener<ListView>(pullToRefreshList.getLoadingLayoutProxy());
        pullToRefreshList.setOnPullEventListener(pullEventListener);
        listView = pullToRefreshList.getRefreshableView();

        adapter = new GameListAdapter(getHostActivity());
        adapter.setData(games);
        listView.setAdapter(adapter);
        // 根据滚动方向和距离发送显示或隐藏事件
        ListScrollTracker scrollDetector = new ListScrollTracker(listView, getHostActivity());
        // y is compared with 50dp converted to pixels. Above that distance, scrolling down posts
        // HideFootEvent and scrolling up posts ReadyState. Within the first 50dp, ReadyState is
        // always posted whatever the direction.
        scrollDetector.setCallback(new ListScrollTracker.ScrollCallback() {
            @Override
            public void onDirectionScroll(boolean scrollDown, int y) {
                if (y > DisplayUtils.dip2px(getHostActivity(), 50)) {
                    if (scrollDown) {
                        Log.e("scroll", "hide");
                        EventBus.getDefault().post(new HideFootEvent());
                    } else {
                        Log.e("scroll", "show");
                        EventBus.getDefault().post(new ReadyState());
                        // 向上移动显示
                    }
                } else {
                    Log.e("scroll", "show");
                    EventBus.getDefault().post(new ReadyState());
                }
            }

            @Override
            public void onScrollIdle() {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Overlays a StateLayout on the content container with this fragment as its click listener, so
     * its retry button reaches onClick. The loading state is shown only when there are no games
     * yet.
     */
    protected void initStatusView(View rootView) {
        contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
        statusView = new StateLayout(getHostActivity());
        statusView.attachTo(contentContainer, this);
        statusView.setMessageRes(2131624303);
        if (games.size() <= 0) {
            statusView.setState(StateLayout.SHOW_LOADING);
        }
    }

    /**
     * The status view is created first so it exists before any tab or list callback that sets its
     * state.
     */
    protected void initViews(View rootView) {
        initStatusView(rootView);
        initListView(rootView);
        initTabs();
    }

    /**
     * Fixed source value sent as the request param. Subclasses can override it.
     */
    protected String getRequestSource() {
        return "swmk";
    }

    /**
     * forRefresh is passed to RequestDispatcher.request. Pull-down, tab switches and retry pass true;
     * the first load and pull-up pass false.
     */
    protected void loadData(final boolean forRefresh) {
        String appKey = ApiUrls.v3ApiBaseUrl;
        // For later pages the cursor is the absId of the last loaded game; on page 1, maxId keeps
        // whatever value the caller reset it to.
        if (page > 1 && games != null && games.size() > 0) {
            maxId = games.get(games.size() - 1).getAbsId();
        }
        // A last game without an absId would leave maxId null, so it is turned into an empty
        // string before being sent.
        if (maxId == null) {
            maxId = "";
        }
        FindGameListRequestModel model = new FindGameListRequestModel(appKey, "app/find/findGameList");
        model.setParam(getRequestSource());
        model.setPage(page);
        model.setCount(pageSize);
        model.setMax_id(maxId);
        // Selects the section from the current tab; with any other id the model's section is left
        // as the model set it.
        if (checkedId == R.id.rb_game_rec) {
            model.setSection(DB_KEY_REC);
        }
        if (checkedId == R.id.rb_game_hot) {
            model.setSection(DB_KEY_HOT);
        }
        // The section is captured for each request, so the cache callbacks keep using this
        // request's section even if the tab changes before they run.
        final String section = model.getSection();
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        // Cache reading and writing are both enabled, and the callback below supplies the cached
        // list from db4o and stores fresh results there. Auto refresh is off here, but
        // onTaskFinished still checks the task's own auto-refresh flag.
        config.setReadCache(true);
        config.setAutoRefresh(false);
        config.setWriteCache(true);
        config.setReturnDataType(ReturnDataClassTypeEnum.object);
        config.setReturnClass(ClassfiyModel.class);
        RequestCallback callback = new RequestCallback() {
            @Override
            public void readCache(TaskModel taskModel) {
                // Wraps the cached games in a ClassfiyModel so onTaskFinished handles cached and
                // network results the same way.
                List<EvreFenGameDetailModel> list = loadGamesFromDb(section);
                if (list == null) {
                    list = new ArrayList<EvreFenGameDetailModel>();
                }
                ClassfiyModel model = new ClassfiyModel();
                model.setList(list);
                taskModel.setReturnModel(model);
            }

            @Override
            public void writeCache(TaskModel taskModel) {
                // A first-page result empties the section's cache first, so the stored list starts
                // over with the new page instead of mixing with older entries.
                if (taskModel.getPage() == 1) {
                    TestPlayGameListFragment.this.clearDb(section);
                }
                ClassfiyModel model = (ClassfiyModel) taskModel.getReturnModel();
                List<EvreFenGameDetailModel> list = model.getList();
                if (list != null && list.size() > 0) {
                    TestPlayGameListFragment.this.saveGamesToDb(list, section);
                }
            }
        };
        // Passes this fragment as the ResponseCallback, so results arrive in onTaskFinished.
        RequestDispatcher.request(forRefresh, page, model, config, this, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs both codes, then defers to the base class.
        com.sina.engine.base.log.Logger.log(TestPlayGameListFragment.class.getSimpleName(), "requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only the StateLayout retry button is handled, and it reloads with a refresh only while
        // the list is still empty.
        switch (v.getId()) {
            case R.id.status_btn:
                if (games.size() <= 0) {
                    statusView.setState(StateLayout.SHOW_LOADING);
                    loadData(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When shouldCreateView() is false, the existing rootView is returned without inflating or
        // initialising views again.
        if (!shouldCreateView()) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_playgame_main, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadIfEmpty();
        }
    }

    /**
     * View holder for one row's child views, filled by a single findViewById pass. It is kept in
     * the row's tag and reused when the row is recycled.
     */
    class GameItemHolder {
        ColorSimpleDraweeView icon;
        ImageView promotIcon;
        ImageView badgeIcon;
        TextView title;
        TextView playButton;
        RatingBar ratingBar;
        TextView score;
        SingelLineLayout tagLayout;
        TextView price;
        TextView subLabel;
        TextView recommendDes;
        TextView statePoint;
        View statePointView;
    }

    /**
     * Renders games as list rows. setData must be called before the adapter is attached, because
     * getCount reads the list directly. Item ids are simply positions.
     */
    public class GameListAdapter extends BaseAdapter {

        private List<EvreFenGameDetailModel> items;
        private Activity activity;

        public GameListAdapter(Activity activity) {
            this.activity = activity;
        }

        public void setData(final List<EvreFenGameDetailModel> items) {
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }


        /**
         * Reuses the row and its holder when convertView is given; otherwise it inflates a new
         * row. Each field is rebound on every call, with hide or clear branches, because a
         * recycled row still shows the previous game's values.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            GameItemHolder itemHolder = null;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.tag_feed_game, null);
                itemHolder = new GameItemHolder();
                itemHolder.icon = (ColorSimpleDraweeView) convertView.findViewById(R.id.tag_gameicon);
                itemHolder.title = (TextView) convertView.findViewById(R.id.tag_gametitle);
                itemHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.game_ratingBar);
                itemHolder.price = (TextView) convertView.findViewById(R.id.game_price);
                itemHolder.tagLayout = (SingelLineLayout) convertView.findViewById(R.id.tag_layout);
                itemHolder.score = (TextView) convertView.findViewById(R.id.game_score);
                itemHolder.promotIcon = (ImageView) convertView.findViewById(R.id.game_headpromotedicon);
                itemHolder.subLabel = (TextView) convertView.findViewById(R.id.tag_game_subtitle);
                itemHolder.playButton = (TextView) convertView.findViewById(R.id.game_play_bt);
                itemHolder.recommendDes = (TextView) convertView.findViewById(R.id.tag_game_recommend_des);
                itemHolder.badgeIcon = (ImageView) convertView.findViewById(R.id.game_headbadgeicon);
                itemHolder.statePoint = (TextView) convertView.findViewById(R.id.tag_statepoint);
                itemHolder.statePointView = convertView.findViewById(R.id.iv_gts_bg);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (GameItemHolder) convertView.getTag();
            }
            itemHolder.subLabel.setVisibility(View.GONE);
            EvreFenGameDetailModel game = items.get(position);

            if (game != null) {
                if (game.getRecommendDes() != null && !TextUtils.isEmpty(game.getRecommendDes())) {
                    itemHolder.recommendDes.setText(game.getRecommendDes());
                    itemHolder.recommendDes.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.recommendDes.setVisibility(View.GONE);
                }
                // Promot values 1, 2 and 3 show the promotion icon; any other value hides it.
                if (game.getPromot() == 1 || game.getPromot() == 2 || game.getPromot() == 3) {
                    itemHolder.promotIcon.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.promotIcon.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(game.getAbsImage())) {
                    itemHolder.icon.loadImageWithPlaceholder(game.getAbsImage(), itemHolder.icon, false);
                } else {
                    // Clearing the drawable stops a recycled row from keeping an earlier game's
                    // icon.
                    itemHolder.icon.setImageDrawable(null);
                }
                if (game.getAbstitle() != null) {
                    itemHolder.title.setText(game.getAbstitle());
                } else {
                    itemHolder.title.setText("");
                }
                // Scores are on a 10-point scale and the bar shows 5 stars. A score of 8.6 becomes
                // 8.6 / 10 * 5 = 4.3 stars. When score is 0 or less, primScore is tried. When
                // primScore is also 0 or less, the bar is hidden and "评分过少" is shown. Parse
                // failures are printed and leave the row in that hidden state.
                itemHolder.ratingBar.setVisibility(View.GONE);
                itemHolder.score.setText("评分过少");
                if (game.getStat() != null && game.getStat().getScore() != null) {
                    try {
                        float score = Float.parseFloat(MiscUtils.trimToTwoDecimals(game.getStat().getScore()));
                        if (score > 0) {
                            itemHolder.ratingBar.setVisibility(View.VISIBLE);
                            itemHolder.ratingBar.setRating(score / 10 * 5);
                            itemHolder.score.setText(score + "");
                        } else if (game.getStat().getPrimScore() != null) {
                            String primScore = game.getStat().getPrimScore();
                            try {
                                float pScore = Float.parseFloat(MiscUtils.trimToTwoDecimals(primScore));
                                if (pScore > 0) {
                                    itemHolder.ratingBar.setVisibility(View.VISIBLE);
                                    itemHolder.score.setText(pScore + "");
                                    itemHolder.ratingBar.setRating(pScore / 10 * 5);
                                } else { //评分过少
                                    itemHolder.ratingBar.setVisibility(View.GONE);
                                    itemHolder.score.setText("评分过少");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Chips are added fresh on each bind, so chips left from a recycled row are
                // removed first. Platform 1 adds an Android-only chip and platform 2 an iOS-only
                // chip, ahead of the game's own tags.
                itemHolder.tagLayout.removeAllViews();
                if (game.getPlatform() == 1) {
                    TextView tv = new TextView(activity);
                    tv.setText("仅Android");
                    tv.setPadding(16, 6, 16, 6);
                    tv.setTextColor(Color.parseColor("#919191"));
                    tv.setTextSize(11);
                    tv.setBackgroundResource(R.drawable.tag_bg);
                    itemHolder.tagLayout.addView(tv);
                } else if (game.getPlatform() == 2) {
                    TextView tv = new TextView(activity);
                    tv.setText("仅IOS");
                    tv.setPadding(16, 6, 16, 6);
                    tv.setTextColor(Color.parseColor("#919191"));
                    tv.setTextSize(11);
                    tv.setBackgroundResource(R.drawable.tag_bg);
                    itemHolder.tagLayout.addView(tv);
                }
                if (game.getTags() != null) {
                    for (int i = 0; i < game.getTags().size(); i++) {
                        TextView tv = new TextView(activity);
                        tv.setText(game.getTags().get(i).getValue());
                        tv.setPadding(16, 6, 16, 6);
                        tv.setTextSize(11);
                        tv.setTextColor(Color.parseColor("#919191"));
                        tv.setBackgroundResource(R.drawable.tag_bg);
                        itemHolder.tagLayout.addView(tv);
                        // The index is copied to a final variable so the click listener opens the
                        // tag list for this chip's tag.
                        final int j = i;
                        // The layout params are read after addView, and the cast relies on them
                        // being RelativeLayout params. The left margin spaces chips 10px apart.
                        RelativeLayout.LayoutParams mRParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
                        mRParams.leftMargin = 10;
                        tv.setLayoutParams(mRParams);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TagGameListFragment.start(activity, game.getTags().get(j).getValue(), game.getTags().get(j).getId());
                            }
                        });
                    }
                    // The layout is hidden when no chip was added, which happens when there is no
                    // platform chip and the tag list is empty.
                    if (itemHolder.tagLayout.getChildCount() == 0) {
                        itemHolder.tagLayout.setVisibility(View.GONE);
                    } else {
                        itemHolder.tagLayout.setVisibility(View.VISIBLE);
                    }
                }

                //显示游戏状态
                if (!TextUtils.isEmpty(game.getStatePoint())) {
                    // statePointView is shown or hidden together with the state text.
                    itemHolder.statePointView.setVisibility(View.VISIBLE);
                    itemHolder.statePoint.setText(game.getStatePoint());
                } else {
                    itemHolder.statePointView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(game.getPrice())) {
                    itemHolder.price.setText(game.getPrice());
                } else {
                    itemHolder.price.setText("");
                }
                // Tapping a row records an analytics event and opens game detail by absId.
                // Listeners are set again on each bind so a recycled row opens its current game.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsFacade.onEvent(
                                RunningEnvironment.getInstance().getApplicationContext(),
                                StatConstants.TEST_PLAY_PAGE, StatConstants.TEST_PLAY_ITEM_CLICK, null);
                        GameDetailFragment.startGameDetail(activity, game.getAbsId());
                    }
                });
                itemHolder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The play button starts RFGamePlayActivity through the host activity,
                        // passing the game's absId and request code 11204.
                        Intent intent = new Intent(getHostActivity(), RFGamePlayActivity.class);
                        intent.putExtra("gamedetailid", game.getAbsId());
                        intent.putExtra("postEventWithadRFGame", true);
                        getHostActivity().startActivityForResult(intent, 11204);
                    }
                });
            }

            return convertView;
        }
    }
}
