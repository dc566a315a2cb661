/*
 * Shows pages of hot forum topics in a pull-to-refresh list backed by a db4o cache, and places ad
 * rows into the list at index 1. requestTopics sends the page and max_id through RequestDispatcher
 * with this fragment as the response callback. Its RequestCallback reads the cached page on
 * request and rewrites the cache when page 1 arrives. onTaskFinished merges each result into
 * topics (which the adapter also holds), advances pageIndex and maxId, and sets the empty or retry
 * state when nothing is shown. EventBus delivers ad and reload events while the view exists, and
 * the list's scroll direction is posted back out as events.
 */
package com.sina.sina973.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.db4o.query.Predicate;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.ad.AdConstants;
import com.sina.sina973.bussiness.ad.AdItem;
import com.sina.sina973.bussiness.ad.AdManager2;
import com.sina.sina973.bussiness.ad.TencentAdModel;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.HotTopicRequestModel;
import com.sina.sina973.returnmodel.HotTopicDetail;
import com.sina.sina973.returnmodel.TencentAdConfig;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.ViewUtils;

import app.game.list.adapter.TopicListAdapter;
import app.shared.core.model.event.HideFootEvent;
import app.model.LabelHolder;
import app.model.ReadyState;
import ui.scroll.ListScrollTracker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewForumHotTopicFragment extends BaseFragment2 implements View.OnClickListener, ResponseCallback {

    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    private TopicListAdapter topicAdapter;
    private StateLayout stateView;
    private ViewGroup stateContainer;
    protected View hotTopicButton;
    /**
     * Ten rows per request and per cached page.
     */
    private int pageSize = 10;
    /**
     * Next page to request, counted from 1.
     */
    private int pageIndex = 1;
    /**
     * getAbsId of the last topic received; empty for the first page.
     */
    private String maxId = "";
    private List<HotTopicDetail> topics = new ArrayList<>();
    private PullUpdateTimeListener<ListView> pullEventHelper;
    /**
     * Read in initHeader and on every scroll event, so it must be set before the view is created
     * to affect the title bar.
     */
    private boolean headerVisible = false;

    /**
     * Ads go in as the second row; both ad handlers insert only when there are more than this many
     * topics, so at least two.
     */
    private int adInsertIndex = 1;

    private void refreshTopicList() {

        topicAdapter.setTopics(topics);
        topicAdapter.notifyDataSetChanged();

        // A refresh opens the first topic at once only under a ForumTabFragment whose guide is
        // showing; this parent check keeps the cast inside declareTopic valid on this path.
        if (getParentFragment() instanceof ForumTabFragment) {
            if (((ForumTabFragment) getParentFragment()).isGuideShown()) {
                UsrTaskManager.getInstance().setPendingKey("declare_topic");
                declareTopic();
            }
        }
    }

    private List<HotTopicDetail> loadCachedTopics() {
        List<HotTopicDetail> topics = new ArrayList<HotTopicDetail>();
        Db4oHelper db = new Db4oHelper(getTopicDbPath());
        db.open();
        try {
            // Reads pageSize rows at the current pageIndex. The match-all predicate and the
            // all-equal comparator add no filter or ordering of their own.
            topics.addAll(db.queryPage(pageIndex, pageSize,
                    new Predicate<HotTopicDetail>() {
                        @Override
                        public boolean match(HotTopicDetail candidate) {
                            return true;
                        }
                    },
                    new Comparator<HotTopicDetail>() {

                        @Override
                        public int compare(HotTopicDetail lhs, HotTopicDetail rhs) {
                            return 0;
                        }
                    }
            ));
        } finally {
            // Closes the database even when the query throws.
            db.close();
        }
        return topics;
    }

    private String getTopicDbPath() {
        return DBConstant.FORUM_HOT_TOPIC.getPath();
    }

    private void initPullList(View convertView) {
        pullRefreshList = (PullToRefreshListView) convertView.findViewById(R.id.pull_refresh_list);
        // BOTH enables pull-down to reload and pull-up to fetch the next page.
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                maxId = "";
                requestTopics(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Continues from the pageIndex and maxId left by the last onTaskFinished.
                requestTopics(false);
            }
        });
        pullEventHelper = new PullUpdateTimeListener<ListView>(pullRefreshList.getLoadingLayoutProxy());
        pullRefreshList.setOnPullEventListener(pullEventHelper);
        listView = pullRefreshList.getRefreshableView();
        // The adapter gets the same topics list that onTaskFinished and the ad handlers edit.
        topicAdapter = new TopicListAdapter(getHostActivity(), 0);
        topicAdapter.setTopics(topics);
        listView.setAdapter(topicAdapter);

        ListScrollTracker tracker = new ListScrollTracker(listView, getHostActivity());
        tracker.setCallback(new ListScrollTracker.ScrollCallback() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onDirectionScroll(boolean isScrollDown, int scrollY) {
                // Scroll events are only sent while the header is hidden. Below 50dp ReadyState is
                // always sent. Past 50dp, scrolling down sends HideFootEvent and scrolling up
                // sends ReadyState.
                if (!headerVisible) {
                    if (scrollY > DisplayUtils.dpToPx(getHostActivity(), 50f)) {
                        if (isScrollDown) {
                            EventBus.getDefault().post(new HideFootEvent());
                        } else {
                            EventBus.getDefault().post(new ReadyState());
                        }
                    } else {
                        EventBus.getDefault().post(new ReadyState());
                    }
                }
            }

            @Override
            public void onScrollIdle() {
            }
        });
    }

    private void initLoadingState(View convertView) {
        stateContainer = (ViewGroup) convertView.findViewById(R.id.loading_layout);
        stateView = new StateLayout(getHostActivity());
        // Taps on the overlay arrive in this fragment's onClick.
        stateView.attachTo(stateContainer, this);
        stateView.setMessageRes(R.string.net_error);
        stateView.setState(StateLayout.SHOW_LOADING);
    }

    private void initHeader() {
        // Reads contentView, so this must run only after onCreateView has inflated it.
        if (headerVisible) {
            contentView.findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.title_layout).setVisibility(View.GONE);
        }
        hotTopicButton = contentView.findViewById(R.id.hot_topic_button);
        ViewUtils.setText(hotTopicButton, "热门主题");
        ViewUtils.setImageClickListener(hotTopicButton, this);
        hotTopicButton.setOnClickListener(this);
    }

    private void initViews(View convertView) {

        // The overlay is created before the list so that it exists whenever results start
        // arriving.
        initLoadingState(convertView);

        initPullList(convertView);

        initHeader();

    }

    private void insertAdTopic() {
        TencentAdConfig tencentAdConfig = ConfigurationManager.getInstance().getCurrentConfig().getTencentAdConfig();
        // Without a Tencent config, no ad row is added.
        if (tencentAdConfig != null) {
            HotTopicDetail detail = new HotTopicDetail();
            TencentAdModel model = new TencentAdModel();
            model.setAppMediaId(tencentAdConfig.getAppMediaId());
            model.setAdId(tencentAdConfig.getTopicListAdId());
            detail.setMzDisplayTencentAd(model);
            // List.add at index 1 needs at least one item already present; the callers require two
            // or more.
            topics.add(adInsertIndex, detail);
            if (topicAdapter != null) {
                topicAdapter.insert(adInsertIndex, detail);
                topicAdapter.notifyDataSetChanged();
            }
        }
    }

    private void requestTopics(boolean isFirstPage) {
        // A first-page request restarts paging; otherwise the stored pageIndex and maxId are sent.
        if (isFirstPage) {
            pageIndex = 1;
            maxId = "";
        }
        HotTopicRequestModel requestModel = new HotTopicRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.hotTopicPath);
        requestModel.setPage(pageIndex);
        requestModel.setCount(pageSize);
        requestModel.setMax_id(maxId);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        // Results are both read from and written to the local cache through the callback below.
        config.setReadCache(true);
        config.setSilent(false);
        config.setWriteCache(true);
        config.setReturnDataType(ReturnDataClassTypeEnum.list);
        config.setReturnClass(HotTopicDetail.class);

        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void loadCache(TaskModel taskModel) {
                // Uses the fragment's pageIndex field rather than the task's page.
                List<HotTopicDetail> topicList = loadCachedTopics();
                if (topicList != null && topicList.size() > 0) {
                    taskModel.setReturnModel(topicList);
                } else {
                    // An empty cache is reported as null rather than an empty list.
                    taskModel.setReturnModel(null);
                }
            }

            @Override
            public void saveCache(TaskModel taskModel) {
                int page = taskModel.getPage();
                // A fresh page 1 wipes the cache before saving, so rows left over from an older
                // first page are dropped.
                if (page == 1) {
                    clearCachedTopics();
                }
                List<HotTopicDetail> topicList = (List<HotTopicDetail>) taskModel.getReturnModel();

                if (topicList != null && topicList.size() > 0) {
                    cacheTopics(topicList);
                }
            }
        };
        // Passing this makes onTaskFinished the receiver of both cached and network results.
        RequestDispatcher.request(isFirstPage, pageIndex, requestModel, config, this, requestCallback);
    }

    protected void clearCachedTopics() {
        Db4oHelper db = new Db4oHelper(getTopicDbPath());
        db.clear();
    }

    public void closePage() {
        getHostActivity().finish();
    }

    public void declareTopic() {
        // Does nothing when the list is empty. Index 0 is never an ad row, because ads go in at
        // index 1.
        if (topics != null && topics.size() > 0) {
            UsrTaskManager.getInstance().setPendingKey("declare_topic");
            TopicDetailFragment.openTopic(getHostActivity(), topics.get(0).getAbsId());
            if (((ForumTabFragment) getParentFragment()).isGuideShown()) {
                ((ForumTabFragment) getParentFragment()).setGuideShown(false);
            }
        }
    }

    private void cacheTopics(List<HotTopicDetail> topicList) {
        Db4oHelper db = new Db4oHelper(getTopicDbPath());
        db.open();
        try {
            for (final HotTopicDetail model : topicList) {
                // Null entries are skipped.
                if (model == null) {
                    continue;
                }
                // Matches any stored row with the same getAbsId, so caching a topic again updates
                // that row instead of adding a duplicate.
                db.saveOrUpdate(model, new Predicate<HotTopicDetail>() {
                    @Override
                    public boolean match(HotTopicDetail candidate) {
                        String skinId = candidate.getAbsId();
                        if (model.getAbsId().equals(skinId)) {
                            return true;
                        }
                        return false;
                    }
                }, HotTopicDetail.class.getName());
            }
        } finally {
            db.close();
        }
    }

    @Override
    public void onTaskFinished(TaskModel taskModel) {
        // topicAdapter is null before the view is built and after onDestroy, so results arriving
        // at those times are dropped.
        if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing() || topicAdapter == null) {
            return;
        }
        TaskTypeEnum taskTypeEnum = taskModel.getReturnInfo().getTaskType();
        // Captured before handling the result; the finally block uses it to decide whether the
        // request is over.
        boolean isRunning = taskModel.isTaskRun();
        try {
            List<HotTopicDetail> topicList = (List<HotTopicDetail>) taskModel.getReturnModel();
            if (topicList != null && topicList.size() > 0) {
                // A non-empty page 1 replaces the list; only a network result updates the pull
                // header's last-refresh time.
                if (taskModel.getPage() == 1) {
                    topics.clear();
                    if (taskTypeEnum == TaskTypeEnum.getNet) {
                        pullEventHelper.refreshUpdateTime();
                    }
                }
                topics.addAll(topicList);
                //获得maxId
                if (topicList != null && topicList.size() > 0) {
                    // For example, if page 2 returns 10 topics ending with id "t20", maxId becomes
                    // "t20" and pageIndex becomes 3. An empty result leaves both unchanged.
                    maxId = topicList.get(topicList.size() - 1).getAbsId();
                    pageIndex = taskModel.getPage() + 1;
                }
            }
            // Hides the overlay even when the result is empty; the finally block below may show it
            // again.
            stateView.setState(StateLayout.HIDE_STATE);
            refreshTopicList();

            // The list ad is requested only for page 1 coming from the network.
            if (taskModel.getPage() == 1 && taskModel.isNetRequest()) {
                AdManager2.getInstance().requestAd(AdConstants.homeRecList);
            }
        } finally {
            // The finally block runs after the setState(StateLayout.HIDE_STATE) above, so states 3
            // and 1 set here take precedence when the list is still empty.
            pullRefreshList.onRefreshComplete();
            // State changes wait until the task has stopped running.
            if (!isRunning) {
                if (taskModel.getIsAuToRefresh()) {
                    // setRefreshing is posted to run on a later message-loop turn instead of being
                    // called inside this callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            pullRefreshList.setRefreshing();
                        }
                    });
                } else {
                    if (topics.size() <= 0) {
                        // With nothing shown, a result of "200" shows the empty state, and any
                        // other result, for example "500", shows the retry panel.
                        if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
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
     * Affects only views built afterwards, plus the scroll-event gate, which reads this value on
     * every event.
     */
    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void flushThirdPartAd(AdManager2.AdBlockEvent eventModel) {
        if (!isActive()) {
            return;
        }
        // Acts only for the homeRecList block and only when at least two topics are present.
        if (topics != null && topics.size() > adInsertIndex && AdConstants.homeRecList.equals(eventModel.getBlockId())) {
            insertAdTopic();
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.not_login_layout) {
            // Retry starts a reload only while the list is empty.
            if (topics.size() <= 0) {
                stateView.setState(StateLayout.SHOW_LOADING);
                requestTopics(true);
            }
        } else if (resId == R.id.back_layout) {
            getHostActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageIndex and maxId are still 1 and "" at this point, so this fetches the first page
        // without the first-page flag. If the response arrives before the view exists,
        // onTaskFinished's guard drops it.
        requestTopics(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A reused view skips initViews but registers with EventBus again.
        if (!detachOldView()) {
            EventBus.getDefault().register(this);
            return contentView;
        }
        contentView = inflater.inflate(R.layout.tab_item_topic_list_layout, container, false);
        initViews(contentView);
        // Paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter's ads and clears the adapter, which also makes any later
        // onTaskFinished return early.
        if (topicAdapter != null) {
            topicAdapter.releaseAd();
            topicAdapter = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMZAdRequestSuccess(AdItem eventModel) {
        if (!isActive()) {
            return;
        }
        if (topics != null && topics.size() > adInsertIndex && AdConstants.homeRecList.equals(eventModel.getBlockId())) {
            // An image ad needs an ad model, an image and an image URL; if any of these is
            // missing, the Tencent ad row is inserted instead.
            if (eventModel.getAdModel() != null && eventModel.getAdImage() != null && eventModel.getAdImage().getUrl() != null) {
                HotTopicDetail detail = new HotTopicDetail();
                detail.setMzDisplayImageModel(eventModel);
                topics.add(adInsertIndex, detail);
                if (topicAdapter != null) {
                    topicAdapter.insert(adInsertIndex, detail);
                    topicAdapter.notifyDataSetChanged();
                }
            } else {
                insertAdTopic();
            }
        }
    }

    @Override
    protected void applyStatusBarColor() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOfflie(LabelHolder sign) {
        String flag = sign.getLabel();
        // Only "topic" reloads the first page; "review", "reply" and any other label do nothing.
        switch (flag) {
            case "topic":
                requestTopics(true);
                break;
            case "review":
                break;
            case "reply":
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
