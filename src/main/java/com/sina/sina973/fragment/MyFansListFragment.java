/*
 * Shows the current user's fans as a paged list that supports pull-down refresh and pull-up
 * loading. requestFansList builds a GET request from page, pageSize, maxId and the session
 * credentials, and passes it to RequestDispatcher together with a callback that reads and writes a
 * db4o cache of fans. Each result arrives in onResponse, which merges it into fansList and moves
 * page and maxId forward. It then calls fetchAttentionStates, which looks up the attention flag
 * for every loaded id and redraws through refreshUi. fansList, page and maxId are the state shared
 * by these paths. onResume starts the first load, and stateView switches between loading, empty
 * and retry screens.
 */
package com.sina.sina973.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.db4o.query.Predicate;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.sina973.R;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.request.process.UserRequestProcess;
import com.sina.sina973.requestmodel.MyFansListRequestModel;
import com.sina.sina973.returnmodel.FansListReturnModel;
import com.sina.sina973.returnmodel.MyFansListModel;
import com.sina.sina973.returnmodel.UserStateDetailReturnModel;
import com.sina.sina973.returnmodel.UserStateReturnModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.ViewUtils;

import app.game.list.adapter.FansListAdapter;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the click listener for the back button and for the state layout it is attached to, and
 * as the ResponseCallback for the fans-list request.
 */
public class MyFansListFragment extends BaseFragment2 implements View.OnClickListener, ResponseCallback {

    private View titleBar;

    private View backButton;

    private ViewGroup stateContainer;

    private StateLayout stateView;

    private ViewGroup emptyLayout;

    private PullToRefreshListView refreshListView;

    private PullUpdateTimeListener<ListView> pullEventListener;

    private ListView listView;

    private FansListAdapter adapter;

    private LinearLayout footerLayout;

    private ViewGroup footerContainer;

    /**
     * The one list the adapter is given. It is cleared only when a page-1 response carries data;
     * every other non-empty response is appended to it.
     */
    private List<MyFansListModel> fansList = new ArrayList<MyFansListModel>();

    /**
     * Next page to request. It starts at 1, goes up by one after each non-empty response, and
     * resetPaging sets it back to 1.
     */
    private int page = 1;

    /**
     * absId of the last item in the latest non-empty page, sent as max_id. It is reset together
     * with page.
     */
    private String maxId = "";

    private int pageSize = ApiUrls.pageSize;

    /**
     * Read once, when the fragment object is built. The guid, gtoken and deadline in each request
     * are instead read fresh every time a request is made.
     */
    private String userId = UserManager.getInstance().getCurrentGuid();

    /**
     * overridePendingTransition is called right after finish so that these two animations replace
     * the default exit transition.
     */
    private void exitWithAnimation() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.top_in, R.anim.newsdetail_out);
    }

    private void refreshAdapter() {
        adapter.setFans(fansList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads page number `page` of size pageSize from the db4o file and keeps only records whose
     * absId equals the current guid. The comparator always returns 0, so no order is imposed. The
     * helper is closed in finally even if the query throws, and the results are copied into a new
     * list only after the close.
     */
    private List<MyFansListModel> loadCachedFans() {
        List<MyFansListModel> modelList = new ArrayList<MyFansListModel>();
        final Db4oHelper db4oHelper = new Db4oHelper(getDbPath());
        db4oHelper.open();
        List<MyFansListModel> tmpList = null;
        try {
            tmpList = db4oHelper.query(page, pageSize,
                    new Predicate<MyFansListModel>() {
                        @Override
                        public boolean match(MyFansListModel candidate) {
                            if(candidate.getAbsId().equals(UserManager.getInstance().getCurrentGuid())){
                                return true;
                            }
                            return false;
                        }
                    }, new Comparator<MyFansListModel>() {
                        @Override
                        public int compare(MyFansListModel lhs, MyFansListModel rhs) {
                            return 0;
                        }
                    });
        } finally {
            db4oHelper.close();
        }
        modelList.addAll(tmpList);
        return modelList;
    }

    private String getDbPath(){
        return DBConstant.USER_FANS_LIST.getPath();
    }

    /**
     * Joins every loaded absId with commas, with no trailing comma. For example, ids a, b, c give
     * "a,b,c", and an empty list gives an empty string.
     */
    private void fetchAttentionStates() {
        StringBuilder idsBuilder = new StringBuilder();
        for (int index = 0; index < fansList.size(); index++) {
            if (index < fansList.size() - 1) {
                idsBuilder.append(fansList.get(index).getAbsId() + ",");
            } else {
                idsBuilder.append(fansList.get(index).getAbsId());
            }
        }
        UserRequestProcess.queryUserState(idsBuilder.toString(), new ResponseCallback() {
            @Override
            public void onResponse(TaskModel taskModel) {
                UserStateReturnModel returnModel = (UserStateReturnModel) taskModel.getReturnModel();
                List<UserStateDetailReturnModel> attentions = returnModel.getList();
                // Only on an HTTP 200 result is each fan given the attention flag of the first
                // state entry with the same absId. Fans with no matching entry keep their flag.
                // The UI is redrawn in both branches.
                if(String.valueOf(HttpURLConnection.HTTP_OK).equalsIgnoreCase(taskModel.getResult())) {
                    for (int index = 0; index < fansList.size(); index++) {
                        for (int indexs = 0; indexs < attentions.size(); indexs++) {
                            if (fansList.get(index).getAbsId().equals(attentions.get(indexs).getAbsId())) {
                                fansList.get(index).setAttentioned(attentions.get(indexs).isAttentioned());
                                break;
                            }
                        }
                    }
                    refreshUi();
                }else{
                    refreshUi();
                }
            }
        });
    }

    /**
     * Mode.BOTH turns on both gestures. Pull-down resets paging and requests page 1 as a refresh.
     * Pull-up requests the next page using the current page and maxId.
     */
    private void initRefreshList(View contentView) {
        refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.lv_fans_list);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                resetPaging();
                requestFansList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestFansList(false);
            }

        });

        // Gives the loading layout an update-time display. onResponse refreshes that time only for
        // network results.
        pullEventListener = new PullUpdateTimeListener<ListView>(
                refreshListView.getLoadingLayoutProxy());
        refreshListView.setOnPullEventListener(pullEventListener);

        listView = refreshListView.getRefreshableView(); // 可滚动的View

        adapter = new FansListAdapter(getActivity());
        adapter.setFans(fansList);
        listView.setAdapter(adapter);
    }

    /**
     * The loading state is shown only when no fans are held yet. A view rebuilt while fansList
     * still has data therefore skips the spinner.
     */
    private void initStateView(View contentView) {
        stateContainer = (ViewGroup) contentView.findViewById(R.id.sc_rank_rank_state);
        stateView = new StateLayout(getActivity());
        stateView.attachTo(stateContainer, this);
        stateView.setMessageRes(R.string.state_error);
        // Runs before initRefreshList, so at this point the list holds whatever the fragment kept
        // from earlier responses.
        if (fansList.size() <= 0) {
            stateView.setState(StateLayout.SHOW_LOADING);
        }
    }

    private void initTitleBar(View contentView) {
        titleBar = contentView.findViewById(R.id.title_company);
        ViewUtils.setBackgroundRes(titleBar, com.just.agentweb.R.color.white);
        ViewUtils.setImageResource2(titleBar, R.drawable.xbtn_bakc_b);
        ViewUtils.setTextColor(titleBar, getResources().getColor(R.color.font_color_hot_list_title));
        ViewUtils.setText(titleBar, "粉丝");
        backButton = contentView.findViewById(R.id.btn_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        ViewUtils.addInflatedView(getActivity(), titleBar,
                R.layout.shadow_title_bar_company);

        //初始化空白视图
        emptyLayout = (ViewGroup) contentView.findViewById(R.id.empty_container);
        emptyLayout.setVisibility(View.GONE);
    }

    private void initViews(View contentView) {
        initTitleBar(contentView);
        initStateView(contentView);
        initRefreshList(contentView);
        // Both footer views start hidden. footerLayout still gets this fragment as its click
        // listener, but onClick handles neither of their ids.
        footerContainer = (ViewGroup) contentView.findViewById(R.id.sc_footer_search);
        footerContainer.setVisibility(View.GONE);
        footerLayout = (LinearLayout) contentView.findViewById(R.id.ll_footer_search);
        footerLayout.setOnClickListener(this);
        footerLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the request and hands it to RequestDispatcher with isRefresh and the current page.
     * The result comes back through onResponse on this fragment.
     */
    private void requestFansList(boolean isRefresh) {
        String v3ApiUrl = ApiUrls.v3ApiBaseUrl;
        String fansListUrl = "app/user/UserFansList";
        MyFansListRequestModel myFansListRequestModel = new MyFansListRequestModel(v3ApiUrl, fansListUrl);
        myFansListRequestModel.setPage(page);
        myFansListRequestModel.setCount(pageSize);
        myFansListRequestModel.setMax_id(maxId);
        myFansListRequestModel.setUserid(userId);

        myFansListRequestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        myFansListRequestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        myFansListRequestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setReadCache(true);
        config.setShowProgress(false);
        config.setWriteCache(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(FansListReturnModel.class);
        RequestCallback callback = new RequestCallback() {
            @Override
            public void readCache(TaskModel taskModel) {
                List<MyFansListModel> cachedList = loadCachedFans();
                FansListReturnModel returnModel = new FansListReturnModel();
                returnModel.setList(cachedList);
                if (cachedList != null && cachedList.size() > 0) {
                    taskModel.setReturnModel(returnModel);
                }else{
                    taskModel.setReturnModel(null);
                }
            }

            @Override
            public void writeCache(TaskModel taskModel) {
                // When page 1 is written, the whole cache file is cleared first, so a fresh first
                // page replaces earlier pages. Later pages are added on top.
                if (taskModel.getPage() == 1) {
                    clearDb();
                }

                FansListReturnModel model = (FansListReturnModel) taskModel.getReturnModel();
                List<MyFansListModel> serverList = model.getList();
                if (serverList != null && serverList.size() > 0) {
                    saveFansToDb(serverList);
                }
            }
        };
        RequestDispatcher.request(isRefresh, page, myFansListRequestModel, config, this, callback);
    }

    /**
     * Called only from pull-down refresh, just before requesting page 1.
     */
    private void resetPaging() {
        page = 1;
        maxId = "";
    }

    /**
     * Stores each non-null fan with saveOrUpdate. The predicate matches a stored record by absId,
     * so a fan already in the file is matched rather than saved a second time. The helper is
     * closed in finally.
     */
    private void saveFansToDb(List<MyFansListModel> modelList) {
        final Db4oHelper db4oHelper = new Db4oHelper(getDbPath());
        db4oHelper.open();
        try {
            for (MyFansListModel model : modelList) {
                if (model == null) {
                    continue;
                }
                final MyFansListModel myFansListModel = model;
                db4oHelper.saveOrUpdate(model,
                        new Predicate<MyFansListModel>() {
                            @Override
                            public boolean match(MyFansListModel candidate) {
                                String id = candidate.getAbsId();
                                if (myFansListModel.getAbsId().equals(id)) {
                                    return true;
                                }
                                return false;
                            }
                        }, MyFansListModel.class.getName());
            }
        } finally {
            db4oHelper.close();
        }
    }

    /**
     * Unlike the query and save paths, the helper here is used without calling open or close.
     */
    protected void clearDb() {
        Db4oHelper db4oHelper = new Db4oHelper(getDbPath());
        db4oHelper.clear();
    }

    @Override
    public void onResponse(TaskModel taskModel) {
        // Drops the response if the fragment is detached or its activity is missing or finishing,
        // because later steps touch views and the activity.
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Both values are read before the try so the finally block can use them even if reading
        // the list throws.
        TaskTypeEnum taskType = taskModel.getReturnInfo().getTaskType();
        boolean isTaskRun = taskModel.isTaskRun();
        try {
            FansListReturnModel returnModel = (FansListReturnModel) taskModel.getReturnModel();
            List<MyFansListModel> dataList = returnModel.getList();
            if (dataList != null && dataList.size() > 0) {
                // A page-1 response with data replaces the list. This covers both a first load and
                // a pull-down refresh.
                if (taskModel.getPage() == 1) {
                    //第一次重加载或者全新加载清空 赋值
                    fansList.clear();
                    if (taskType == TaskTypeEnum.getNet) {
                        pullEventListener.refreshUpdateTime();
                    }
                }
                fansList.addAll(dataList);

                // The adapter is not redrawn here directly. The redraw happens when the
                // attention-state reply arrives and calls refreshUi.
                fetchAttentionStates();

                if (dataList != null && dataList.size() > 0) {
                    // Moves paging forward. For example, page 1 returning 20 items whose last
                    // absId is "x" leaves page at 2 and maxId at "x" for the next pull-up.
                    maxId = dataList.get(dataList.size() - 1).getAbsId();
                    page = page + 1;
                }

                stateView.setState(StateLayout.HIDE_STATE);
            } else if (page != 1) {
                CenterToast toast = new CenterToast(getActivity());
                toast.setMessage("没有更多数据了");
                toast.show();
            }
        } finally {
            // Ends the pull animation on every path, including empty results and exceptions.
            refreshListView.onRefreshComplete();
            // The follow-up runs only when isTaskRun is false. For an auto-refresh task,
            // setRefreshing is posted to a Handler so it runs after the current callback returns.
            if (!isTaskRun) {
                if (taskModel.getIsAuToRefresh()) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.setRefreshing();
                        }
                    });
                } else {//刷新完成以后 ，如果依旧没有数据，显示错误界面
                    // Only a list that is still empty changes the state screen. An HTTP 200 result
                    // shows the empty state, and any other result shows retry.
                    if (fansList.size() <= 0) {
                        if (String.valueOf(HttpURLConnection.HTTP_OK).equalsIgnoreCase(taskModel.getResult())) {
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
     * 重新刷新ui
     */
    public void refreshUi() {
        // Hands fansList to the adapter and redraws it, then shows the empty state if nothing is
        // loaded.
        refreshAdapter();
        if (fansList.size() <= 0) {
            stateView.setState(StateLayout.SHOW_EMPTY);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back exits with the custom animation. exception_title reloads only while no fans are
        // held, using the current page and maxId without resetting them.
        if (id == R.id.btn_left) {
            exitWithAnimation();
        } else if (id == R.id.exception_title) {
            if (fansList.size() <= 0) {
                stateView.setState(StateLayout.SHOW_LOADING);
                requestFansList(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When detachOldView returns false, the existing contentView is returned as it is.
        // initViews then runs only for a newly inflated view, which keeps the adapter and
        // listeners from being built twice.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_my_fans_list, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no data, shows the loading screen and requests the current page. With data, it
        // starts the list's own refreshing state instead of covering the items with the loading
        // screen.
        if (fansList.size() <= 0) {
            stateView.setState(StateLayout.SHOW_LOADING);
            requestFansList(false);
        } else {
            refreshListView.setRefreshing();
        }
    }
}
