/*
 * Lists the topics created by the signed-in user, paged with pull-to-refresh in both directions.
 * Each request sends the page number, a page size of 10, and a max_id cursor taken from the last
 * loaded topic, along with the current user's guid, gtoken and deadline from UserManager.
 * onTaskFinished merges results into the shared topics list and advances page and maxId. It then
 * picks a placeholder state: loading, hidden, empty when the result code is "200", or retry
 * otherwise. Pull-down and onCreateView reset page and maxId before asking for page 1, and tapping
 * the error view retries when nothing is loaded.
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

import java.util.ArrayList;
import java.util.List;

public class UserTopicFragment extends BaseContentFragment implements ResponseCallback, View.OnClickListener {
    public TopicListAdapter topicAdapter;
    public ListView listView;
    public PullToRefreshListView refreshListView;
    public ViewGroup emptyContainer;
    public StateLayout emptyView;

    /**
     * Number of topics requested per page.
     */
    public int pageSize = 10;
    /**
     * Cursor sent as max_id. It holds the absId of the last topic received, and an empty value
     * starts from the top.
     */
    public String maxId = "";
    /**
     * The next page to request. It is set from the response's own page number rather than by
     * counting requests.
     */
    public int page = 1;

    /**
     * Accumulates the topics of all loaded pages. The adapter is handed this list both at setup
     * and on each refresh.
     */
    public List<HotTopicDetail> topics = new ArrayList<HotTopicDetail>();
    public PullUpdateTimeListener<ListView> loadingHelper;

    public void refreshAdapter() {
        topicAdapter.setTopics(topics);
        topicAdapter.notifyDataSetChanged();
    }

    public void initList(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.user_topic_list);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page and cursor are reset before the request so that the refresh starts from the
                // first page again.
                page = 1;
                maxId = "";
                requestTopics(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestTopics(false);
            }
        });
        loadingHelper = new PullUpdateTimeListener<ListView>(refreshListView.getLoadingLayoutProxy());

        refreshListView.setOnPullEventListener(loadingHelper);

        listView = refreshListView.getRefreshableView();

        // The adapter gets this list right away, so it can draw whatever topics are already held
        // before the first response.
        topicAdapter = new TopicListAdapter(getHostActivity(), 2);
        topicAdapter.setTopics(topics);
        listView.setAdapter(topicAdapter);
    }

    public void initEmptyView(View view) {
        emptyContainer = (ViewGroup) view.findViewById(R.id.empty_container);
        emptyView = new StateLayout(getHostActivity());
        emptyView.attachTo(emptyContainer, this);
        emptyView.setMessageRes(R.string.txt_no_topic);
        // The placeholder starts in the loading state because onCreateView fires a request
        // immediately after setup.
        emptyView.setState(StateLayout.SHOW_LOADING);
    }

    public void initViews(View view) {
        // 这个fragment 没有标题 top_bar
        TextView topBar = (TextView) view.findViewById(R.id.top_bar);
        topBar.setVisibility(View.GONE);
        initEmptyView(view);
        initList(view);
    }

    /**
     * The refresh flag and current page go to RequestDispatcher. The page and cursor are whatever
     * the caller left in the fields. Caching is enabled, so a response may come from cache as well
     * as from the network.
     */
    public void requestTopics(boolean refresh) {

        UserTopicListRequestModel userTopicListRequestModel = new UserTopicListRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.topicOwnerListPath);
        userTopicListRequestModel.setPage(page);
        userTopicListRequestModel.setCount(pageSize);
        userTopicListRequestModel.setMax_id(maxId);
        userTopicListRequestModel.setUserid(UserManager.getInstance().getCurrentGuid());
        userTopicListRequestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        userTopicListRequestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        userTopicListRequestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        userTopicListRequestModel.setType(UserTopicListRequestModel.TYPE_CREATE);


        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setAsync(true);
        requestConfig.setLocalOnly(false);
        requestConfig.setUseCache(true);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(UserTopicModel.class);
        RequestDispatcher.request(refresh, page, userTopicListRequestModel, requestConfig, this,
                null);

    }

    @Override
    public void onTaskFinished(final TaskModel taskModel) {
        // Late responses after detach or finish are ignored, so no views are touched then.
        if (!isDetached() && getHostActivity() != null && !getHostActivity().isFinishing()) {

            // The task type tells a cache response from a network one. Only network results
            // refresh the shown update time.
            TaskTypeEnum taskType = taskModel.getReturnInfo().getTaskType();
            boolean taskRun = taskModel.isTaskRun();
            // finally makes sure the refresh indicator is closed and the placeholder updated even
            // if reading the return model throws.
            try {
                UserTopicModel returnModel = (UserTopicModel) taskModel.getReturnModel();
                if (returnModel != null && returnModel instanceof UserTopicModel) {
                    List<HotTopicDetail> list = returnModel.getList();
                    // An empty first page clears the list, so a user with no topics ends up with
                    // an empty list instead of stale data.
                    if (taskModel.getPage() == 1 && (list == null || list.size() == 0)) {
                        topics.clear();
                    }
                    if (list != null && list.size() > 0) {
                        if (taskModel.getPage() == 1) {
                            topics.clear();
                            if (taskType == TaskTypeEnum.getNet) {
                                loadingHelper.refreshUpdateTime();
                            }
                        }
                        topics.addAll(list);

                        if (list != null && list.size() > 0) {

                            // Example: page 1 returns 10 topics and the last has absId "x", so
                            // maxId becomes "x" and page becomes 2. An empty later page changes
                            // neither.
                            maxId = list.get(list.size() - 1).getAbsId();
                            page = taskModel.getPage() + 1;
                        }
                    }

                    // Any usable response hides the placeholder. The finally block may show empty
                    // or retry again when no topics are held.
                    emptyView.setState(StateLayout.HIDE_STATE);
                    refreshAdapter();
                }
            } finally {
                refreshListView.onRefreshComplete();
                // Placeholder states are decided only once the task has stopped running, so an
                // in-flight task leaves the current state alone.
                if (!taskRun) {

                    if (taskModel.getIsAuToRefresh()) {
                        Handler mHandler = new Handler();
                        mHandler.post(new Runnable() {
                            public void run() {
                                refreshListView.setRefreshing();
                            }
                        });


                    } else {
                        if (topics.size() <= 0) {
                            // A result code of "200" means the request succeeded but returned
                            // nothing, so the empty message is shown. Any other code shows the
                            // retry state.
                            if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                                emptyView.setState(StateLayout.SHOW_EMPTY);
                            } else {
                                emptyView.setState(StateLayout.SHOW_RETRY);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.error_container:
                // Retrying happens only while nothing is loaded. The loading state is shown first,
                // then a refresh is requested with the page and cursor currently stored.
                if (topics.size() <= 0) {
                    emptyView.setState(StateLayout.SHOW_LOADING);
                    requestTopics(true);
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
        if (detachOldView()) {
            contentView = inflater.inflate(R.layout.fragment_user_topic, container, false);

        }
        // Runs on every view creation, including a reused view, and always restarts loading from
        // page 1 with an empty cursor.
        initViews(contentView);
        page = 1;
        maxId = "";
        requestTopics(true);

        return contentView;
    }

}
