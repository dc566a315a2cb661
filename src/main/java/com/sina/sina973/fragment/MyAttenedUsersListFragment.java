/*
 * Shows the signed-in user's followed users in a pull-to-refresh list backed by a db4o cache.
 * requestUserList sends the paging state and two hooks to the dispatcher: onLocalData reads the
 * cached page, and onNetData clears the cache on page one and then stores the fetched users.
 * Results come back in onTaskResult, which fills attentionUsers, advances currentPage and maxId,
 * and switches StateLayout between loading, empty, retry and hidden. Pulling down resets paging
 * and reloads, while pulling up fetches the next page. onResume starts the first load when the
 * list is empty and otherwise triggers a pull refresh.
 */
package com.sina.sina973.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.overlay.utils.LogUtils;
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
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.AttendUserListRequestModel;
import com.sina.sina973.returnmodel.FansListReturnModel;
import com.sina.sina973.returnmodel.MyFansListModel;
import com.sina.sina973.returnmodel.PersonRankReturnModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.ViewUtils;

import app.game.list.adapter.FansListAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 关注的人列表
 */
public class MyAttenedUsersListFragment extends BaseFragment2 implements ResponseCallback, View.OnClickListener {

    /**
     * Rows shown by the adapter. They are replaced only when a non-empty page-one result arrives;
     * results for later pages are appended.
     */
    private List<MyFansListModel> attentionUsers = new ArrayList<MyFansListModel>();
    private List<MyFansListModel> pendingUsers = new ArrayList<MyFansListModel>();
    private PullToRefreshListView refreshListView;
    private FansListAdapter fansAdapter;
    private PullUpdateTimeListener<ListView> pullEventListener;
    private LoadingDialog loadingDialog;

    /**
     * Flipped by toggleSort and set back to false by resetPaging.
     */
    boolean sortDescending = false;

    //当前页码
    private int currentPage = 1;
    //最大id
    private String maxId = "";
    //每页条数
    private int pageCount = ApiUrls.pageSize;

    private ListView listView;
    private StateLayout stateView;
    private ViewGroup emptyContainer;
    private TextView hintText;
    private LinearLayout hintLayout;
    private ViewGroup topLayout;
    //当前的用户ID
    private String userId = UserManager.getInstance().getCurrentGuid();

    private int clickCount = 0;

    private View backButton;
    private View titleBar;


    /**
     * Posts a new PersonRankReturnModel on the default EventBus as a result signal, then closes
     * the host activity. overridePendingTransition is called after finish so the fade animation
     * applies to this exit.
     */
    private void postAndFinish() {
        //数据回传
        PersonRankReturnModel obj = new PersonRankReturnModel();
        EventBus.getDefault().post(obj);
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(R.anim.left_in_fade, R.anim.right_out_fade);
    }

    /**
     * Hands attentionUsers to the adapter and then asks the list to redraw.
     */
    private void refreshAdapter() {

        fansAdapter.setFans(attentionUsers);
        fansAdapter.notifyDataSetChanged();
    }

    /**
     * Reads one page of the cached follow list for the current account and copies it into a new
     * list. The page number and size are the same ones sent with the network request.
     */
    private List<MyFansListModel> loadLocalFans() {
        List<MyFansListModel> ret = null;
        ret = new ArrayList<MyFansListModel>();
        Db4oHelper helper = new Db4oHelper(getDbPath());
        helper.open();
        List<MyFansListModel> fans = null;
        try {
            fans = helper.query(currentPage, pageCount,
                    new Predicate<MyFansListModel>() {
                        @Override
                        public boolean match(MyFansListModel et) {

                            if (et == null) {
                                return false;
                            }
                            if (et.getUserid() == null) {
                                return false;
                            }

                            // Matches only records that onNetData stamped with the current guid,
                            // so records cached under another account are not returned.
                            if (et.getUserid().equals(UserManager.getInstance().getCurrentGuid())) {
                                return true;
                            }

                            return false;

                        }
                    }, new Comparator<MyFansListModel>() {

                        @Override
                        public int compare(MyFansListModel lhs,
                                           MyFansListModel rhs) {

                            // Returns 0 for every pair, so all records count as equal and the
                            // query's own order is kept.
                            return 0;
                        }
                    });

        } finally {
            // Closed in finally so the database is released even if the query throws.
            helper.close();
        }

        ret.addAll(fans);

        return ret;
    }

    private String getDbPath() {
        return DBConstant.ATTEND_USER_LIST_DB_NAME.getPath();
    }

    private void initLoadingDialog() {

        loadingDialog = new LoadingDialog(getHostActivity());
        loadingDialog.setMessageResId(R.string.loading_message);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When detachOldView returns false, the existing view is reused and initViews is not run a
        // second time.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.layout_happyratelist2, container, false);
        initViews(contentView);
        return contentView;

    }

    private void initListView(View contentView) {

        refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.ptrlvRank);
        // BOTH enables pull-down refresh and pull-up loading of more rows.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Returns to page one with an empty maxId. onTaskResult then clears the shown rows
                // once a non-empty page one arrives.
                resetPaging();
                requestUserList(true);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // currentPage and maxId were already advanced by the last successful result, so
                // this requests the following page.
                requestUserList(false);

            }
        });

        // Receives pull events from the list. refreshUpdateTime is called on it only for network
        // results on page one.
        pullEventListener = new PullUpdateTimeListener<ListView>(refreshListView.getLoadingLayoutProxy());

        refreshListView.setOnPullEventListener(pullEventListener);

        listView = refreshListView.getRefreshableView();
        fansAdapter = new FansListAdapter(getHostActivity());
        listView.setAdapter(fansAdapter);

    }

    private void initEmptyView(View contentView) {

        topLayout = (ViewGroup) contentView.findViewById(R.id.layout_personinfo_head);
        hintText = (TextView) contentView.findViewById(R.id.text_start_search);
        hintText.setOnClickListener(this);
        hintLayout = (LinearLayout) contentView.findViewById(R.id.layout_nobody);
        hintLayout.setOnClickListener(this);
        topLayout.setVisibility(View.GONE);
        hintLayout.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        emptyContainer = (ViewGroup) contentView.findViewById(R.id.layout_content);
        stateView = new StateLayout(getHostActivity());
        stateView.attachTo(emptyContainer, this);
        stateView.setMessageRes(R.string.refresh_press_to_reload);
        // A new view with no data shows the loading state until the first result arrives.
        if (attentionUsers.size() <= 0) {
            stateView.setState(StateLayout.SHOW_LOADING);
        }
    }


    private void initTitleBar(View contentView) {
        titleBar = contentView.findViewById(R.id.title_bar);
        ViewUtils.setBackgroundRes(titleBar, R.color.white);
        ViewUtils.setImageResource2(titleBar, R.drawable.ic_arrow_back_light);
        ViewUtils.setTextColor(titleBar, getResources().getColor(R.color.black));
        ViewUtils.setText(titleBar, "关注的人");
        backButton = contentView.findViewById(R.id.back_layout);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
    }



    private void requestUserList(boolean isAutoRefresh) {

        String host = ApiUrls.v3ApiBaseUrl;
        String path = ApiUrls.userFollowListPath;
        // Builds a GET request for the follow list of userId. The guid, token and deadline are
        // read from UserManager at call time, while userId was captured when the fragment was
        // created.
        AttendUserListRequestModel requestModdel = new AttendUserListRequestModel(host, path);


        requestModdel.setPage(currentPage);
        requestModdel.setCount(pageCount);
        // Paging values: for example, after a page-one result of 20 users, this sends page 2 and
        // the 20th user's absId.
        requestModdel.setMax_id(maxId);

        requestModdel.setUserid(userId);

        requestModdel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModdel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModdel.setDeadline(UserManager.getInstance().getCurrentDeadLine());

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        // Local and network sources are both enabled. With alwaysRefresh set to false, the
        // dispatcher is given both hooks below.
        config.setLocalEnabled(true);
        config.setAlwaysRefresh(false);
        config.setNetEnabled(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        Class<FansListReturnModel> returnModelClass = FansListReturnModel.class;
        config.setReturnModelClass(returnModelClass);

        RequestCallback requestLogic = new RequestCallback() {

            @Override
            public void onLocalData(TaskModel taskModel) {

                List<MyFansListModel> fans = loadLocalFans();
                FansListReturnModel returnModel = new FansListReturnModel();
                returnModel.setList(fans);

                // A missing or empty cache becomes a null return model rather than an empty list.
                if (fans != null) {
                    if (fans.size() > 0) {
                        taskModel.setReturnModel(returnModel);

                    } else {
                        taskModel.setReturnModel(null);

                    }
                } else {
                    taskModel.setReturnModel(null);

                }

            }

            @Override
            public void onNetData(TaskModel taskModel) {

                int page = taskModel.getPage();
                // Page one replaces the whole cache, so follows saved by earlier loads are dropped
                // before the new page is stored.
                if (page == 1) {
                    // 第一页需要先清空
                    clearDb();
                }

                FansListReturnModel returnModel = (FansListReturnModel) taskModel.getReturnModel();
                List<MyFansListModel> fans = returnModel.getList();
                if (fans != null) {
                    if (fans.size() > 0) {

                        for (MyFansListModel item : fans) {
                            // Stamping the current guid is what lets loadLocalFans find these
                            // records later for the same account.
                            item.setUserid(UserManager.getInstance().getCurrentGuid());
                            item.setAttentioned(true);
                        }
                        saveUsersToDb(fans);
                    }

                }

            }
        };

        // 发送请求
        RequestDispatcher.request(isAutoRefresh, currentPage, requestModdel, config, this, requestLogic);
    }

    /**
     * Puts the paging state back to the first page and the sort flag back to ascending.
     */
    private void resetPaging() {
        currentPage = 1;
        maxId = "";
        sortDescending = false;
    }


    /**
     * Saves each user in its own save call and closes the database in finally.
     */
    private void saveUsersToDb(List<MyFansListModel> fans) {
        Db4oHelper helper = new Db4oHelper(getDbPath());
        helper.open();
        try {

            for (final MyFansListModel fansItem : fans) {
                if (fansItem == null) {
                    // Null entries in the server list are skipped.
                    continue;
                }

                // The predicate identifies a stored record with the same userid and absId as this
                // item. fansItem's userid is non-null here because onNetData stamps it before
                // calling this method.
                helper.save(fansItem, new Predicate<MyFansListModel>() {
                    @Override
                    public boolean match(MyFansListModel et) {
                        if (et == null) {
                            return false;
                        }

                        if (et.getUserid() == null) {
                            return false;
                        }

                        String userId = et.getUserid();
                        String itemUserId = fansItem.getUserid();

                        String absId = et.getAbsId();
                        String itemAbsId = fansItem.getAbsId();

                        if (!itemUserId.equals(userId)) {
                            return false;
                        }

                        if (!itemAbsId.equals(absId)) {
                            return false;
                        }

                        return true;

                    }
                }, MyFansListModel.class.getName());

            }
        } finally {
            helper.close();
        }
    }

    /**
     * Clears the cache file without calling open; it is used only before page one is saved.
     */
    protected void clearDb() {
        Db4oHelper helper = new Db4oHelper(getDbPath());
        helper.clear();
    }

    @Override
    public void onTaskResult(TaskModel loadimgTaskModel) {

        // Results are dropped once the fragment is detached or its activity is finishing, because
        // its views may no longer be usable.
        if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        TaskTypeEnum taskType = loadimgTaskModel.getReturnInfo().getTaskType();
        // When isTaskRun is false, the finally block below decides what to do next.
        boolean isScrollToBottom = loadimgTaskModel.isTaskRun();

        try {
            FansListReturnModel t = (FansListReturnModel) loadimgTaskModel
                    .getReturnModel();
            List<MyFansListModel> fans = t.getList();
            // A null return model throws here, and the finally block still ends the refresh.
            if (fans != null && fans.size() > 0) {

                // A non-empty page one, whether from cache or network, replaces everything shown
                // so far.
                if (loadimgTaskModel.getPage() == 1) {
                    attentionUsers.clear();
                    pendingUsers.clear();

                    // Only network results update the pull header's refresh time; cached results
                    // leave it unchanged.
                    if (taskType == TaskTypeEnum.getNet) {
                        pullEventListener.refreshUpdateTime();
                    }
                }

                for (MyFansListModel item : fans) {
                    item.setUserid(UserManager.getInstance().getCurrentGuid());
                }

                // Rows are appended in server order. Nothing in this class removes duplicates when
                // a page is delivered twice.
                attentionUsers.addAll(fans);

                LogUtils.d("MAYLF", "resultCallBack() " + attentionUsers.size());
                refreshUi();

                if (fans != null) {
                    if (fans.size() > 0) {
                        // The next request continues after the last row received. For example, a
                        // page-one result of 20 users sets currentPage to 2 and maxId to the 20th
                        // user's absId.
                        maxId = fans.get(fans.size() - 1).getAbsId();
                        currentPage++;
                    }
                }
                // Hides the loading, empty or retry view once rows exist.
                stateView.setState(StateLayout.HIDE_STATE);
            } else {
                // An empty result on page one is silent. Once currentPage has moved past 1, an
                // empty result means the list is exhausted and shows a toast.
                if (currentPage != 1) {
                    CenterToast toast = new CenterToast(getHostActivity());
                    toast.setMessage("没有更多数据了");
                    toast.show();
                }
            }

        } finally {

            // Runs in every case so the pull indicator stops even when parsing throws.
            refreshListView.onRefreshComplete();
            if (!isScrollToBottom) {

                if (loadimgTaskModel.getIsAuToRefresh()) {
                    // Posted so that setRefreshing runs after this callback returns. It fires
                    // onPullDownToRefresh, which resets paging and requests with isAutoRefresh set
                    // to true.
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            refreshListView.setRefreshing();

                        }
                    });

                } else {
                    // With no rows shown, the result code decides the state: "200" means the
                    // server answered but returned no follows, so the empty view appears; any
                    // other code shows the retry view.
                    if (attentionUsers.size() <= 0) {
                        if (String.valueOf(200).equalsIgnoreCase(loadimgTaskModel.getResult())) {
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
     * Needs initViews to have run first, because it uses fansAdapter, loadingDialog, backButton
     * and stateView.
     */
    public void refreshUi() {
        refreshAdapter();
        loadingDialog.dismissWithCallback();

        if (attentionUsers.size() <= 0) {
            backButton.setVisibility(View.VISIBLE);
            // The empty state is shown whenever the list has no rows after a redraw.
            stateView.setState(StateLayout.SHOW_EMPTY);
        }
    }

    /**
     * The title bar and list are set up before the empty view, and the loading dialog is created
     * last. refreshUi depends on all four being ready.
     */
    protected void initViews(View contentView) {
        initTitleBar(contentView);
        initListView(contentView);
        initEmptyView(contentView);
        initLoadingDialog();

    }

    /**
     * Flips sortDescending and then redraws the list from attentionUsers.
     */
    public void toggleSort() {
        sortDescending = !sortDescending;
        refreshUi();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.back_layout) {
            postAndFinish();
        } else if (2131296674 == id) {
            if (attentionUsers.size() <= 0) {
                stateView.setState(StateLayout.SHOW_LOADING);
                requestUserList(false);
            }
        } else if (R.id.root_view_fans == id) {

            // Clicks are ignored while the list is empty; otherwise the count goes up and the sort
            // flag is toggled.
            if (attentionUsers == null || attentionUsers.size() <= 0) {
                return;
            }

            clickCount++;

            toggleSort();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty list starts a plain page request behind the loading state. A filled list
        // triggers a pull refresh instead, which reloads from page one.
        if (attentionUsers.size() <= 0) {
            stateView.setState(StateLayout.SHOW_LOADING);
            requestUserList(false);
        } else {
            refreshListView.setRefreshing();
        }
    }

}
