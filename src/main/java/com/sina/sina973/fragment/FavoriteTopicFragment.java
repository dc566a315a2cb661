/*
 * Shows the current user's favourite topics in a pull-to-refresh list and loads them a page at a
 * time through RequestDispatcher, using the credentials held by UserManager. onCreateView resets
 * paging and asks for page one. Pull-down also restarts at page one, while pull-up asks for
 * whatever page and maxId the last response left behind. onResponse is the callback for every
 * request. It merges results into the shared topics list, advances page and maxId, and switches
 * the StateLayout between loading, content, empty and retry. The retry button only reloads while
 * nothing is shown.
 */
package com.sina.sina973.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.UserTopicListRequestModel;
import com.sina.sina973.returnmodel.HotTopicDetail;
import com.sina.sina973.returnmodel.UserTopicModel;
import com.sina.sina973.sharesdk.UserManager;

import app.game.list.adapter.TopicListAdapter;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class FavoriteTopicFragment extends BaseFragment2 implements ResponseCallback, View.OnClickListener {
    public ListView listView;
    public PullToRefreshListView refreshListView;
    public TopicListAdapter topicAdapter;
    public PullUpdateTimeListener<ListView> pullListener;
    public int pageSize = 10;
    /**
     * Absolute id of the last topic received, sent as max_id on the next request; empty means
     * start from the top.
     */
    public String maxId = "";
    public int page = 1;
    /**
     * The same list object is handed to topicAdapter, so onResponse only has to mutate it and call
     * updateAdapter.
     */
    public List<HotTopicDetail> topics = new ArrayList<HotTopicDetail>();
    public StateLayout statusView;
    public ViewGroup statusContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated only when detachOldView returns true; otherwise the existing
        // contentView is reused, but initViews still runs on it.
        if (detachOldView()) {
            contentView = inflater.inflate(R.layout.fragment_favorite_topic, container, false);
        }
        initViews(contentView);
        // Loading starts here, so each view creation requests page one again from a cleared list.
        page = 1;
        maxId = "";
        topics.clear();
        loadTopics(true);
        return contentView;
    }

    public void updateAdapter() {
        topicAdapter.setTopics(topics);
        topicAdapter.notifyDataSetChanged();
    }

    public void initListView(View contentView) {
        refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.list_message);
        // BOTH enables pull-down and pull-up, handled by the two callbacks below.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting page and maxId makes the response count as page one, so it replaces
                // the list instead of appending.
                page = 1;
                maxId = "";
                loadTopics(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps the page and maxId computed by the previous response, so it
                // fetches the following page.
                loadTopics(true);
            }
        });
        pullListener = new PullUpdateTimeListener<ListView>(refreshListView.getLoadingLayoutProxy());
        refreshListView.setOnPullEventListener(pullListener);
        listView = refreshListView.getRefreshableView();
        topicAdapter = new TopicListAdapter(getActivity(), 0);
        topicAdapter.setTopics(topics);
        listView.setAdapter(topicAdapter);
    }

    public void initStatusView(View contentView) {
        statusContainer = (ViewGroup) contentView.findViewById(R.id.status_layout);
        statusView = new StateLayout(getActivity());
        // This fragment is the click listener, which is how the retry button reaches onClick.
        statusView.attachTo(statusContainer, this);
        statusView.setMessageRes(R.string.nocollections);
        // loading
        statusView.setState(StateLayout.SHOW_LOADING);
    }

    public void initViews(View contentView) {
        TextView titleTextView = (TextView) contentView.findViewById(R.id.tv_title);
        titleTextView.setVisibility(View.GONE);
        initStatusView(contentView);
        initListView(contentView);
    }

    public void loadTopics(boolean showLoadingToast) {
        // Builds a cached GET for the favourite topic list. The page number is also handed to the
        // dispatcher, and onResponse chooses replace or append from taskModel.getPage().
        UserTopicListRequestModel requestModel = new UserTopicListRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.topicOwnerListPath);
        requestModel.setPage(page);
        requestModel.setCount(pageSize);
        requestModel.setMax_id(maxId);
        requestModel.setUserid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setType(UserTopicListRequestModel.TYPE_FAVORITE);
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setReadCache(true);
        requestConfig.setShowLoading(false);
        requestConfig.setWriteCache(true);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnClass(UserTopicModel.class);
        // No RequestCallback is given, so cache handling is left to the dispatcher's defaults.
        RequestDispatcher.request(showLoadingToast, page, requestModel, requestConfig, this, null);
    }

    @Override
    public void onResponse(TaskModel taskModel) {
        // Responses that arrive after the fragment is detached or its activity is finishing are
        // dropped before any view is touched.
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        TaskTypeEnum taskType = taskModel.getReturnInfo().getTaskType();
        boolean isTaskRun = taskModel.isTaskRun();
        try {
            UserTopicModel userTopicModel = (UserTopicModel) taskModel.getReturnModel();
            if (userTopicModel != null && userTopicModel instanceof UserTopicModel) {
                List<HotTopicDetail> topicDetails = userTopicModel.getList();
                if (topicDetails != null && topicDetails.size() > 0) {
                    // Only a page-one response that carries topics clears the list, so an empty
                    // page one keeps earlier topics. The update time is refreshed only for network
                    // results, not cache reads.
                    if (taskModel.getPage() == 1) {
                        topics.clear();
                        if (taskType == TaskTypeEnum.getNet) {
                            pullListener.refreshUpdateTime();
                        }

                    }
                    topics.addAll(topicDetails);
                    if (topicDetails != null && topicDetails.size() > 0) {
                        maxId = topicDetails.get(topicDetails.size() - 1).getAbsId();
                        // The next page follows from how many topics are held: with pageSize 10
                        // and 25 topics, page becomes 25 / 10 + 1 = 3.
                        page = topics.size() / pageSize + 1;
                    }
                }
                // show content
                statusView.setState(StateLayout.HIDE_STATE);
                updateAdapter();
            }
        } finally {
            // Runs in finally so the refresh indicator stops even if the cast of the return model
            // throws.
            refreshListView.onRefreshComplete();
            // Once the task has finished, an auto-refresh task posts setRefreshing so it runs
            // after this callback returns. Otherwise, with nothing shown, a result of "200" means
            // the list is empty and anything else shows retry.
            if (!isTaskRun) {
                if (taskModel.getIsAuToRefresh()) {
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.setRefreshing();
                        }
                    });
                } else if (topics.size() <= 0) {
                    if (String.valueOf(HttpURLConnection.HTTP_OK).equalsIgnoreCase(taskModel.getResult())) {
                        // empty
                        statusView.setState(StateLayout.SHOW_EMPTY);
                    } else {
                        // load failed
                        statusView.setState(StateLayout.SHOW_RETRY);
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Retry reloads only while the list is empty, so a tap while content is visible does
        // nothing.
        if (id == R.id.btn_retry && topics.size() <= 0) {
            statusView.setState(StateLayout.SHOW_LOADING);
            loadTopics(true);
        }
    }
}
