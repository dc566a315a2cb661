/*
 * Shows another user's fans or followed users in a pull-to-refresh list, chosen by intent extras
 * read in onCreate. requestData sends a paged request through RequestDispatcher and gets a db4o
 * cache per user and list type through readCache/writeCache. Results come back to onResponse,
 * which appends each page, advances page and maxId, asks for every listed user's follow state, and
 * sets the StateLayout to loading, empty, retry or hidden. Pull-down resets paging before loading,
 * and pull-up fetches the next page. fansList is the one list that onResponse, requestFollowStates
 * and the adapter share.
 */
package com.sina.sina973.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.just.agentweb.R;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.request.process.UserRequestProcess;
import com.sina.sina973.requestmodel.MyFansListRequestModel;
import com.sina.sina973.returnmodel.FansListReturnModel;
import com.sina.sina973.returnmodel.MyFansListModel;
import com.sina.sina973.returnmodel.UserStateDetailReturnModel;
import com.sina.sina973.returnmodel.UserStateReturnModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.TitleBarUtils;

import app.game.list.adapter.FansListAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

//他人的粉丝或关注列表界面
public class OtherFansListFragment extends BaseFragment implements View.OnClickListener, ResponseCallback {
    private View titleBar;
    private View backButton;
    private ViewGroup loadViewStub;
    private ViewGroup msgLayout;
    private StateLayout loadingController;
    private PullToRefreshListView pullListView;
    private PullUpdateTimeListener<ListView> pullEventHandler;
    private ListView listView;
    private FansListAdapter adapter;
    /**
     * All rows loaded so far; page 1 replaces it and later pages append to it.
     */
    private List<MyFansListModel> fansList = new ArrayList();
    /**
     * Next page to request, starting at 1 and raised by one after each non-empty page.
     */
    private int page = 1;
    /**
     * Id of the last row received, sent as max_id with the next page; empty means start from the
     * top.
     */
    private String maxId = "";
    private int count = ApiUrls.pageSize;
    /**
     * Defaults to the signed-in user, and onCreate replaces it with a non-empty "userid" extra.
     */
    private String userId = UserManager.getInstance().getCurrentGuid();
    /**
     * True lists fans and false lists followed users; it picks the title, the API path and the
     * cache file.
     */
    private boolean isFanFragment = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty "userid" extra keeps the current user's guid, and a missing
        // "isFanFragment" extra defaults to the fans list.
        String userid = getActivity().getIntent().getStringExtra("userid");
        this.isFanFragment = getActivity().getIntent().getBooleanExtra("isFanFragment", true);
        if (userid != null && !userid.equals("")) {
            this.userId = userid;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built only when detachOldView returns true; otherwise the existing contentView
        // is returned unchanged.
        if (detachOldView()) {
            this.contentView = inflater.inflate(2131493330, container, false);
            initViews(this.contentView);
        }
        return this.contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With nothing loaded yet, the loading state is shown and the first page is fetched
        // without a progress dialog. Otherwise setRefreshing starts a pull-down refresh, which
        // resets paging and reloads from page 1.
        if (this.fansList.size() <= 0) {
            this.loadingController.setState(StateLayout.SHOW_LOADING);
            requestData(false);
        } else {
            this.pullListView.setRefreshing();
        }
    }

    /**
     * 功能描述：加载页面
     */
    private void initViews(View view) {
        // The title bar and state layout are set up before the list, and the list's refresh
        // listener calls back into requestData.
        initTitleBar(view);
        initLoadView(view);
        initRefreshList(view);
        ((RelativeLayout) view.findViewById(2131298052)).setVisibility(View.GONE);
    }

    /**
     * 功能描述：设置标题栏
     */
    private void initTitleBar(View v) {
        this.titleBar = v.findViewById(2131297589);
        TitleBarUtils.setBackgroundColorRes(this.titleBar, R.color.white);
        TitleBarUtils.setBackDrawable(this.titleBar, 2131232309);
        TitleBarUtils.setTitleColor(this.titleBar, getResources().getColor(2131099817));
        // The title follows isFanFragment, which onCreate has already read, so these views must be
        // built after onCreate.
        if (this.isFanFragment) {
            TitleBarUtils.setTitle(this.titleBar, "TA的粉丝");
        } else {
            TitleBarUtils.setTitle(this.titleBar, "TA的关注");
        }
        // The fragment is the back button's click listener, and onClick matches it by the same
        // view id.
        this.backButton = v.findViewById(2131298411);
        this.backButton.setVisibility(View.VISIBLE);
        this.backButton.setOnClickListener(this);
        TitleBarUtils.addRightLayout(getActivity(), this.titleBar, 2131493326);
        this.loadViewStub = (ViewGroup) v.findViewById(2131298407);
        // The load view stub is hidden; loading, empty and retry states are shown through the
        // StateLayout built in initLoadView.
        this.loadViewStub.setVisibility(View.GONE);
    }

    //返回
    public void onClick(View view) {
        if (view.getId() == 2131298411) {
            goBack();
        }
    }

    /**
     * 功能描述：返回
     */
    private void goBack() {
        getActivity().finish();
        // The transition is overridden right after finish so the screen leaves with these
        // animations.
        getActivity().overridePendingTransition(2130772030, 2130772029);
    }


    /**
     * 功能描述：加载view
     */
    private void initLoadView(View view) {
        this.msgLayout = (ViewGroup) view.findViewById(2131297588);
        this.loadingController = new StateLayout(getActivity());
        // The StateLayout sits inside msgLayout with this fragment as its listener. The empty
        // state is shown at once when no rows are loaded, and onResume then switches it to
        // loading.
        this.loadingController.attachTo(this.msgLayout, this);
        this.loadingController.setMessageRes(2131624288);
        if (this.fansList.size() <= 0) {
            this.loadingController.setState(StateLayout.SHOW_EMPTY);
        }
    }

    /**
     * 功能描述：设置刷新列表
     */
    private void initRefreshList(View view) {
        this.pullListView = (PullToRefreshListView) view.findViewById(2131299111);
        // Mode BOTH turns on both gestures: pull-down restarts from page 1 with a progress dialog,
        // and pull-up fetches the next page using the current page and maxId.
        this.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        this.pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                OtherFansListFragment.this.resetPage();
                OtherFansListFragment.this.requestData(true);
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                OtherFansListFragment.this.requestData(false);
            }
        });
        // The pull event listener is kept in a field so onResponse can call refreshUpdateTime
        // after page 1 arrives from the network.
        this.pullEventHandler = new PullUpdateTimeListener<>(this.pullListView.getLoadingLayoutProxy());
        this.pullListView.setOnPullEventListener(this.pullEventHandler);
        this.listView = this.pullListView.getRefreshableView();
        this.adapter = new FansListAdapter(getActivity());
        this.listView.setAdapter(this.adapter);
    }

    private void resetPage() {
        // Page 1 with an empty maxId makes the next request start from the top. It also makes
        // writeCache clear the cached list before saving.
        this.page = 1;
        this.maxId = "";
    }

    private String getDbName() {
        // The cache file is per user and per list type; for example user id "42" gives
        // "42_user_fans_list.db4o" for fans and "42_user_follows_list.db4o" for follows.
        if (isFanFragment) {
            return this.userId + "_user_fans_list.db4o";
        }
        return this.userId + "_user_follows_list.db4o";
    }

    //缓存网络请求的数据
    private void saveToCache(List<MyFansListModel> mmodels) {
        // Each non-null model is passed to saveOrUpdate with a predicate that matches a stored
        // model with the same AbsId, so the helper can find an existing entry for that user. Null
        // models are skipped, and the database is closed in finally even if a save throws.
        Db4oHelper db4ohelper = new Db4oHelper(getDbName());
        com.db4o.query.Predicate predicate = null;
        db4ohelper.open();
        try {
            for (final MyFansListModel model : mmodels) {
                if (model == null) {
                    continue;
                }
                predicate = new com.db4o.query.Predicate<MyFansListModel>() {
                    public boolean match(MyFansListModel candidate) {
                        String name = candidate.getAbsId();
                        if (model.getAbsId().equals(name)) {
                            return true;
                        }
                        return false;
                    }
                };
                db4ohelper.saveOrUpdate(model, predicate, MyFansListModel.class.getName());
            }
        } finally {
            db4ohelper.close();
        }
    }

    //加载缓存的数据
    private List<MyFansListModel> loadFromCache() {
        // Queries one page of the cache file, using the current page and count. The helper is
        // closed in finally, and the rows are copied into a new list that is returned.
        List<MyFansListModel> myFansListModels = new ArrayList<>();
        com.db4o.query.Predicate predicate = new com.db4o.query.Predicate<MyFansListModel>() {
            public boolean match(MyFansListModel myFansListModel) {
                return false;
            }
        };
        Comparator comparator = new Comparator<MyFansListModel>() {
            public int compare(MyFansListModel o1, MyFansListModel o2) {
                return 0;
            }
        };
        Db4oHelper helper = new Db4oHelper(getDbName());
        helper.open();
        List cached;
        try {
            cached = helper.queryPage(this.page, this.count, predicate, comparator);
        } finally {
            helper.close();
        }
        myFansListModels.addAll(cached);
        return myFansListModels;
    }

    //清空关注或者粉丝列表
    protected void clearCache() {
        // Called from writeCache when page 1 is written, so the file holds only the data from the
        // latest page-1 load onward.
        new Db4oHelper(getDbName()).clear();
    }

    /**
     * 功能描述：请求粉丝或者关注列表的数据
     */
    private void requestData(boolean isShowProgress) {
        // The fans list uses "app/user/UserFansList" and the follow list uses
        // ApiUrls.userFollowListPath, both on the v3 base URL. The paging fields are copied into
        // the request model when this method is called.
        String baseUrl = ApiUrls.v3ApiBaseUrl;
        String apiEntry;
        if (this.isFanFragment) {
            apiEntry = "app/user/UserFansList";
        } else {
            apiEntry = ApiUrls.userFollowListPath;
        }
        MyFansListRequestModel myFansListRequestModel = new MyFansListRequestModel(baseUrl, apiEntry);
        myFansListRequestModel.setPage(this.page);
        myFansListRequestModel.setCount(this.count);
        myFansListRequestModel.setMax_id(this.maxId);
        myFansListRequestModel.setUserid(this.userId);
        // The request is a GET. The cache is read without an expiry check and saved after a
        // network load, and the body is parsed as one FansListReturnModel.
        final RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setReadCache(true);
        requestConfig.setCheckExpire(false);
        requestConfig.setSaveCache(true);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(FansListReturnModel.class);
        RequestCallback requestCallback = new RequestCallback() {
            // An empty cache sets the return model to null instead of an empty wrapper, so an
            // empty cache counts as no cached data.
            public void readCache(TaskModel taskModel) {
                List<MyFansListModel> mmodels = OtherFansListFragment.this.loadFromCache();
                FansListReturnModel model = new FansListReturnModel();
                model.setList(mmodels);
                if (mmodels != null && mmodels.size() > 0) {
                    taskModel.setReturnModel(model);
                } else {
                    taskModel.setReturnModel(null);
                }
            }

            public void writeCache(TaskModel taskModel) {
                FansListReturnModel fansListReturnModel;
                // The task for page 1 wipes the cache file first, so a fresh first page does not
                // mix with rows from an older load.
                if (taskModel.getPage() == 1) {
                    OtherFansListFragment.this.clearCache();
                }
                fansListReturnModel = (FansListReturnModel) taskModel.getReturnModel();
                //缓存页面数据
                List<MyFansListModel> listModels = fansListReturnModel.getList();
                if (listModels != null && listModels.size() > 0) {
                    OtherFansListFragment.this.saveToCache(listModels);
                }
            }
        };
        // The dispatcher reports back to this fragment's onResponse, and the callback object
        // handles cache reads and writes for the request.
        RequestDispatcher.request(isShowProgress, this.page, myFansListRequestModel, requestConfig, this, requestCallback);
    }

    /**
     * 功能描述：加载页面数据
     * @param taskModel
     */
    @Override
    public void onResponse(final TaskModel taskModel) {
        // Results that arrive after the fragment is detached or its activity is finishing are
        // ignored.
        if (!this.isDetached() && getActivity() != null && !getActivity().isFinishing()) {
            TaskTypeEnum taskType = taskModel.getReturnInfo().getTaskType();
            boolean isRun = taskModel.isTaskRun();
            try {
                // A null return model makes this line throw. The catch block then finishes the
                // refresh and updates the state view, and rethrows.
                final List<MyFansListModel> list = ((FansListReturnModel) taskModel.getReturnModel()).getList();
                if (list != null && list.size() > 0) {
                    // The page number comes from the task, so a page-1 result replaces fansList
                    // whether it came from the cache or the network. Only a network result updates
                    // the "last refreshed" time.
                    if (taskModel.getPage() == 1) {
                        this.fansList.clear();
                        if (taskType == TaskTypeEnum.getNet) {
                            this.pullEventHandler.refreshUpdateTime();
                        }
                    }
                    this.fansList.addAll(list);
                    // Follow states are queried for the whole accumulated list, not only the new
                    // page, and the adapter is refreshed from that query's callback.
                    requestFollowStates();
                    if (list != null && list.size() > 0) {
                        // For example, on page 1 a result with ids a, b, c replaces the list, sets
                        // maxId to "c" and moves page to 2, so the next pull-up asks for page 2
                        // after "c".
                        this.maxId = list.get(list.size() - 1).getAbsId();
                        this.page += 1;
                    }
                    this.loadingController.setState(StateLayout.HIDE_STATE);
                } else if (this.page != 1) {
                    CenterToast toast = new CenterToast(getActivity());
                    toast.setMessage("没有更多数据了");
                    toast.show();
                }
            } catch (Throwable th) {
                this.pullListView.onRefreshComplete();
                // Runs the same completion steps as the normal path below, then rethrows, so the
                // pull view never stays stuck refreshing.
                if (!isRun) {
                    if (!taskModel.getIsAuToRefresh()) {
                        if (this.fansList.size() <= 0) {
                            if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                                this.loadingController.setState(StateLayout.SHOW_EMPTY);
                            } else {
                                this.loadingController.setState(StateLayout.SHOW_RETRY);
                            }
                        }
                    } else {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                OtherFansListFragment.this.pullListView.setRefreshing();
                            }
                        });
                    }
                }
                throw th;
            }
            // The refresh spinner is stopped for every response, including cached and empty ones.
            this.pullListView.onRefreshComplete();
            // Once the task reports it is not running, an auto-refresh task starts a pull-down
            // refresh on the next loop pass. Otherwise, with no rows loaded, a "200" result shows
            // the empty state and any other result shows retry.
            if (!isRun) {
                if (taskModel.getIsAuToRefresh()) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            OtherFansListFragment.this.pullListView.setRefreshing();
                        }
                    });
                } else if (this.fansList.size() <= 0) {
                    if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                        this.loadingController.setState(StateLayout.SHOW_EMPTY);
                    } else {
                        this.loadingController.setState(StateLayout.SHOW_RETRY);
                    }
                }
            }
        }
    }

    /**
     * 功能描述：请求列表中用户的关注状态
     */
    private void requestFollowStates() {
        // Joins every AbsId in fansList with commas, for example ids a, b, c give "a,b,c"; an
        // empty list sends an empty string.
        String tempIds = "";
        for (int j = 0; j < this.fansList.size(); j++) {
            if (j < this.fansList.size() - 1) {
                tempIds = tempIds + this.fansList.get(j).getAbsId() + ",";
            } else {
                tempIds = tempIds + this.fansList.get(j).getAbsId();
            }
        }
        UserRequestProcess.queryUserState(tempIds, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel taskModel) {
                // The return model is cast before the result code is checked.
                List<UserStateDetailReturnModel> userStateDetailReturnModels = ((UserStateReturnModel) taskModel.getReturnModel()).getList();
                // On a "200" result each row takes the attentioned flag from the first state entry
                // with the same AbsId, and rows without a match keep their flag. The list is
                // redrawn whatever the result.
                if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                    for (int i = 0; i < fansList.size(); i++) {
                        for (int j = 0; j < userStateDetailReturnModels.size(); j++) {
                            if (fansList.get(i).getAbsId().equals(userStateDetailReturnModels.get(j).getAbsId())) {
                                fansList.get(i).setAttentioned(userStateDetailReturnModels.get(j).isAttentioned());
                                break;
                            }
                        }
                    }
                    updateList();
                } else {
                    updateList();
                }
            }
        });
    }

    //刷新列表
    public void updateList() {
        // The adapter always gets the current list, and the empty state is shown again if the list
        // is still empty.
        refreshAdapter();
        if (this.fansList.size() <= 0) {
            this.loadingController.setState(StateLayout.SHOW_EMPTY);
        }
    }

    //数据显示
    private void refreshAdapter() {
        // The adapter is given the fansList object itself, then told to redraw.
        adapter.setFans(this.fansList);
        adapter.notifyDataSetChanged();
    }
}
