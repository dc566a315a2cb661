/*
 * Shows a paged, pull-to-refresh list of users for a label and param taken from the launching
 * intent, where each row has a follow button, an optional certification badge and an optional
 * linked game. requestFans() sends a paged request whose result reaches onTaskComplete(), which
 * appends rows to fansList and advances page. When a user is logged in, onTaskComplete() also asks
 * the server which rows are already followed. UserInnerRequestCallback mirrors fetched pages in a
 * local db4o store tagged with the current user's guid and reads them back as a cached result.
 * Pull-down resets page to 1, and a non-empty page-1 result replaces the held rows, while pull-up
 * fetches the next page. The first request is sent from onCreate(), before onCreateView() builds
 * the views.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.db4o.query.Predicate;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.shadow.ShadowRectangle;
import com.sina.sina973.pageRouter.UrlRouter;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.request.process.UserRequestProcess;
import com.sina.sina973.requestmodel.UserListRequestModel;
import com.sina.sina973.returnmodel.FansListReturnModel;
import com.sina.sina973.returnmodel.MyFansListAppModel;
import com.sina.sina973.returnmodel.MyFansListModel;
import com.sina.sina973.returnmodel.UserStateDetailReturnModel;
import com.sina.sina973.returnmodel.UserStateReturnModel;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserInfoListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.ViewUtils;
import com.sina.sinagame.share.platforms.PlatformType;
import app.switchconfig.SwitchConfigManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own ResponseCallback for the list request and as the click listener for the back
 * button and the state layout; both user listener callbacks re-query follow states.
 */
public class UserListFragment extends BaseContentFragment implements View.OnClickListener, ResponseCallback, UserInfoListener, UserAddedListener {
    private ImageView backButton;
    private View emptyContainer;
    private FrameLayout contentFrame = null;
    private StateLayout statusView = null;
    private PullToRefreshListView pullListView = null;
    private ListView listView = null;
    private UserListAdapter listAdapter = null;
    protected PullUpdateTimeListener<ListView> pullEventListener = null;
    private String label = null;
    private String param = null;
    /**
     * 1-based number of the next page to request; it is incremented only after a non-empty result
     * and reset to 1 on pull-down, so after two filled pages it is 3.
     */
    private int page = 1;
    /**
     * Rows asked for per request; updateListState() also uses it to decide whether the load-more
     * footer stays visible.
     */
    private int pageSize = ApiUrls.pageSize;
    /**
     * Every row loaded so far across pages, read by the adapter, the follow-state refresh and the
     * empty or retry decision in onTaskComplete().
     */
    private List<MyFansListModel> fansList = new ArrayList();

    /**
     * Handles the reply to a follow or unfollow request for one row, holding that row so its state
     * can be updated when the reply arrives.
     */
    private class AttentionCallback implements ResponseCallback {
        MyFansListModel fansModel;

        public AttentionCallback(MyFansListModel model) {
            this.fansModel = model;
        }

        @Override
        public void onTaskComplete(TaskModel taskModel) {
            // Drops the reply when the fragment is gone or the result is not "200", leaving the
            // row as it was.
            if (UserListFragment.this.isDetached() || UserListFragment.this.getActivity() == null || UserListFragment.this.getActivity().isFinishing() || !String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                return;
            }
            // getView() sets mark to 1 on rows shown as unfollowed and 0 on followed ones, so a
            // successful mark-1 request marks the row followed and a mark-0 request marks it
            // unfollowed.
            boolean flag = this.fansModel.getMark() != 0 && this.fansModel.getMark() == 1;
            this.fansModel.setAttentioned(flag);
            UserListFragment.this.listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads rows straight from fansList, so any change to that list must be followed by
     * notifyDataSetChanged(), as updateListState() does.
     */
    class UserListAdapter extends BaseAdapter {
        Context context;

        public UserListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            if (UserListFragment.this.fansList != null) {
                return UserListFragment.this.fansList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return UserListFragment.this.fansList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches a row's child views in the view tag so that recycled rows skip the lookups.
         */
        class ViewHolder {
            ColorSimpleDraweeView appIconView;
            View appContainer;
            TextView appTitleView;
            ShadowRectangle followButton;
            ColorSimpleDraweeView authIconView;
            TextView authNameView;
            SimpleDraweeView avatarView;
            TextView introView;
            TextView titleView;

            ViewHolder() {
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            final MyFansListModel model = UserListFragment.this.fansList.get(position);
            // A new row is inflated and its children are looked up once; a recycled row reuses the
            // holder stored in its tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(UserListFragment.this.getActivity()).inflate(2131493498, parent, false);
                holder.avatarView = (SimpleDraweeView) view.findViewById(2131297170);
                holder.titleView = (TextView) view.findViewById(2131297206);
                holder.introView = (TextView) view.findViewById(2131298729);
                holder.appIconView = (ColorSimpleDraweeView) view.findViewById(2131297148);
                holder.appTitleView = (TextView) view.findViewById(2131297149);
                holder.followButton = (ShadowRectangle) view.findViewById(2131299090);
                holder.appContainer = view.findViewById(2131297472);
                holder.authIconView = (ColorSimpleDraweeView) view.findViewById(2131296460);
                holder.authNameView = (TextView) view.findViewById(2131298660);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // GONE and VISIBLE are set as a pair, so a recycled row never keeps another
            // user's badge.
            if (model.getAuthIcon() == null || TextUtils.isEmpty(model.getAuthIcon())) {
                holder.authIconView.setVisibility(View.GONE);
                holder.authNameView.setVisibility(View.GONE);
            } else {
                holder.authIconView.setVisibility(View.VISIBLE);
                holder.authNameView.setVisibility(View.VISIBLE);
                holder.authIconView.loadImageWithPlaceholder(model.getAuthIcon(), holder.authIconView, false);
                holder.authNameView.setText(model.getAuthName());
            }
            // The badge icon and the badge name both open the certification intro topic whose id
            // comes from the current configuration; these listeners are set even while the badge
            // is hidden.
            holder.authIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailFragment.openTopic(UserListFragment.this.getActivity(), ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
                }
            });
            holder.authNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailFragment.openTopic(UserListFragment.this.getActivity(), ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
                }
            });
            if (model.getAbsImage() != null) {
                holder.avatarView.setImageURI(Uri.parse(model.getAbsImage()));
            }
            if (model.getAbstitle() != null) {
                holder.titleView.setText(model.getAbstitle());
            }
            // A missing or empty introduction shows a fixed greeting, so a recycled row never
            // keeps another user's text.
            if (model.getIntroduction() == null || TextUtils.isEmpty(model.getIntroduction())) {
                holder.introView.setText("Hello Gamer!");
            } else {
                holder.introView.setText(model.getIntroduction());
            }
            // The game strip shows only when the row has an app with a non-empty id; a null app
            // and an empty id both hide it.
            MyFansListAppModel app = model.getApp();
            if (app != null) {
                if (TextUtils.isEmpty(app.getAbsId())) {
                    holder.appContainer.setVisibility(View.GONE);
                } else {
                    holder.appContainer.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(app.getAbsImage())) {
                        holder.appIconView.loadImageWithPlaceholder(app.getAbsImage(), holder.appIconView, false);
                    }
                    holder.appTitleView.setText(app.getAbstitle());
                    holder.appContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the game detail only when the download_button switch equals 1;
                            // otherwise the tap does nothing.
                            if (SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getAppContext()).getDownload_button() == 1) {
                                GameDetailFragment.launchDetail(UserListFragment.this.getActivity(), app.getAbsId());
                            }
                        }
                    });
                }
            } else {
                holder.appContainer.setVisibility(View.GONE);
            }
            // Styling also records in mark the action the next tap will request: a followed row
            // gets the filled look and mark 0, and an unfollowed row gets the grey look and mark
            // 1.
            if (holder.followButton != null) {
                if (model.isAttentioned()) {
                    int color = Color.parseColor("#ff6652");
                    holder.followButton.setStartColor(color);
                    holder.followButton.setMidColor(color);
                    holder.followButton.setEndColor(color);
                    holder.followButton.setImageResId(2131231699);
                    holder.followButton.setShadowAlpha(0.4f);
                    holder.followButton.invalidate();
                    model.setMark(0);
                } else {
                    int color2 = Color.parseColor("#f3f3f3");
                    holder.followButton.setStartColor(color2);
                    holder.followButton.setMidColor(color2);
                    holder.followButton.setEndColor(color2);
                    holder.followButton.setImageResId(2131231846);
                    holder.followButton.setShadowAlpha(0.0f);
                    holder.followButton.invalidate();
                    model.setMark(1);
                }
                holder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap while logged out starts login and sends nothing; otherwise the
                        // row's mark is sent as the requested action.
                        if (!UserManager.getInstance().isLogin()) {
                            UserManager.getInstance().doLogin(UserListFragment.this.getActivity());
                        } else {
                            UserRequestProcess.attendUser(model.getAbsId(), model.getMark(), new AttentionCallback(model));
                        }
                    }
                });
                // The whole row opens that user's page; this listener is set only when the row has
                // a follow button.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OtherUserMoreFragment.openOtherUserMore(UserListFragment.this.getActivity(), model.getAbsId());
                    }
                });
            }
            return view;
        }
    }

    /**
     * Hides the load-more footer when fewer rows are held than full pages would give. With a
     * pageSize of 20 and page 3 (two pages held), 39 rows hide it and 40 show it.
     */
    private void updateListState() {
        this.listAdapter.notifyDataSetChanged();
        if (this.fansList.size() < this.pageSize * (this.page - 1)) {
            this.pullListView.setHideFooterView(true);
        } else {
            this.pullListView.setHideFooterView(false);
        }
    }

    /**
     * Reads one page of cached rows. The predicate keeps only rows whose userid equals the current
     * guid, and the comparator returns 0 for every pair, so it puts the rows in no particular
     * order.
     */
    private List<MyFansListModel> loadFansFromDb() {
        // The current page number, not a row offset, is passed as the first argument to
        // queryPage().
        int fromIdx = this.page;
        Predicate<MyFansListModel> predicate = new Predicate<MyFansListModel>() {
            @Override
            public boolean match(MyFansListModel model) {
                if (model == null || model.getUserid() == null) {
                    return false;
                }
                return model.getUserid().equals(UserManager.getInstance().getCurrentGuid());
            }
        };
        Comparator<MyFansListModel> comparator = new Comparator<MyFansListModel>() {
            @Override
            public int compare(MyFansListModel lhs, MyFansListModel rhs) {
                return 0;
            }
        };
        List<MyFansListModel> list = new ArrayList<>();
        // A new helper is opened for each read and closed in finally, so the store is closed again
        // even when the query throws.
        Db4oHelper fansDbHelper = new Db4oHelper(getDbPath());
        fansDbHelper.open();
        List<MyFansListModel> dbList = null;
        try {
            dbList = fansDbHelper.queryPage(fromIdx, this.pageSize, predicate, comparator);
        } finally {
            fansDbHelper.close();
            list.addAll(dbList);
        }
        return list;
    }

    /**
     * Saves, page loads and clears all use this one path, so they all work on the same store.
     */
    private String getDbPath() {
        return DBConstant.RECOMMEND_USER_LIST_DB_NAME.getPath();
    }

    /**
     * Puts label and param into a map and opens the user list route, using the same keys that
     * readIntentParams() reads from the activity's intent.
     */
    public static void launch(Activity context, String label, String param) {
        Map<String, String> parms = new HashMap<>();
        parms.put("label", label);
        parms.put("param", param);
        UrlRouter.openUrl(context, "/find/user_list", parms);
    }

    /**
     * Joins the absIds of all held rows with commas, so ids 7, 9 and 12 give "7,9,12" with no
     * trailing comma, and asks the server for their follow states.
     */
    private void refreshAttentionStates() {
        StringBuilder uidsBuilder = new StringBuilder();
        for (int i = 0; i < this.fansList.size(); i++) {
            if (i < this.fansList.size() - 1) {
                uidsBuilder.append(this.fansList.get(i).getAbsId()).append(",");
            } else {
                uidsBuilder.append(this.fansList.get(i).getAbsId());
            }
        }
        UserRequestProcess.queryUserState(uidsBuilder.toString(), new ResponseCallback() {
            @Override
            public void onTaskComplete(TaskModel taskModel) {
                // On a "200" reply each returned state is matched to held rows by absId; rows
                // missing from the reply keep their current state.
                if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                    UserStateReturnModel returnModel = (UserStateReturnModel) taskModel.getReturnModel();
                    for (UserStateDetailReturnModel detail : returnModel.getList()) {
                        for (MyFansListModel fanItem : UserListFragment.this.fansList) {
                            if (detail.getAbsId().equals(fanItem.getAbsId())) {
                                fanItem.setAttentioned(detail.isAttentioned());
                            }
                        }
                    }
                    // Redraws through updateListState(), which also recomputes whether the footer
                    // is shown.
                    UserListFragment.this.updateListState();
                }
            }
        });
    }

    /**
     * Leaves label and param null when the activity has no intent; a missing extra also gives
     * null.
     */
    private void readIntentParams() {
        if (getActivity().getIntent() == null) {
            return;
        }
        this.label = getActivity().getIntent().getStringExtra("label");
        this.param = getActivity().getIntent().getStringExtra("param");
    }

    private void initListView(View rootView) {
        this.pullListView = (PullToRefreshListView) rootView.findViewById(2131299108);
        // Mode BOTH enables both gestures: pull-down resets to page 1 and requests with needCache
        // true, while pull-up requests the next page with needCache false.
        this.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        this.pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                UserListFragment.this.resetPage();
                UserListFragment.this.requestFans(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                UserListFragment.this.requestFans(false);
            }
        });
        // Keeps the loading layout proxy so that onTaskComplete() can record the last network
        // refresh time through refreshUpdateTime().
        this.pullEventListener = new PullUpdateTimeListener<>(this.pullListView.getLoadingLayoutProxy());
        this.pullListView.setOnPullEventListener(this.pullEventListener);
        this.listView = this.pullListView.getRefreshableView();
        this.listAdapter = new UserListAdapter(getActivity());
        this.listView.setAdapter(this.listAdapter);
    }

    private void initStatusView(View rootView) {
        this.statusView = new StateLayout(getActivity());
        this.contentFrame = (FrameLayout) rootView.findViewById(2131297588);
        // The state layout is placed over the content frame with this fragment as its click
        // listener, and it starts in the loading state only when no rows are held yet.
        this.statusView.attachTo(this.contentFrame, this);
        if (this.fansList.size() <= 0) {
            this.statusView.setState(StateLayout.SHOW_LOADING);
        }
    }

    /**
     * Sends a request for the current page only when no rows are held.
     */
    private void loadIfEmpty() {
        if (this.fansList.size() <= 0) {
            requestFans(false);
        }
    }

    private void initEmptyView(View rootView) {
        this.emptyContainer = rootView.findViewById(2131297589);
        this.backButton = (ImageView) rootView.findViewById(2131297999);
        this.backButton.setOnClickListener(this);
        ViewUtils.setText(this.emptyContainer, this.label);
    }

    private void initViews(View rootView) {
        initEmptyView(rootView);
        initStatusView(rootView);
        initListView(rootView);
    }

    /**
     * Connects the request to the local store: saveCache() writes fetched pages and loadCache()
     * offers stored rows as the task's result.
     */
    private class UserInnerRequestCallback extends RequestCallback {
        private UserInnerRequestCallback() {
        }

        @Override
        public void saveCache(TaskModel taskModel) {
            // A page-1 response clears the store first, so the cache holds the latest first page
            // and the pages fetched after it.
            if (taskModel.getPage() == 1) {
                UserListFragment.this.clearDb();
            }
            FansListReturnModel returnModel = (FansListReturnModel) taskModel.getReturnModel();
            List<MyFansListModel> fans = returnModel.getList();
            if (fans != null && fans.size() > 0) {
                Iterator<MyFansListModel> it = fans.iterator();
                while (it.hasNext()) {
                    MyFansListModel fansModel = it.next();
                    // Every row is tagged with the current user's guid, which loadFansFromDb()
                    // filters on, and is stored as not followed.
                    fansModel.setUserid(UserManager.getInstance().getCurrentGuid());
                    fansModel.setAttentioned(false);
                }
                // Only a non-empty list is written; an empty page leaves the store unchanged.
                UserListFragment.this.saveFansToDb(fans);
            }
        }

        @Override
        public void loadCache(TaskModel taskModel) {
            List<MyFansListModel> dbFansList = UserListFragment.this.loadFansFromDb();
            FansListReturnModel returnModel = new FansListReturnModel();
            returnModel.setList(dbFansList);
            // An empty read sets a null return model rather than an empty list, so the task
            // carries no cached data.
            if (dbFansList != null && dbFansList.size() > 0) {
                taskModel.setReturnModel(returnModel);
            } else {
                taskModel.setReturnModel(null);
            }
        }
    }

    /**
     * Builds a cacheable, unencrypted GET for the current page with pageSize rows and this param,
     * then hands it to the dispatcher with this fragment as the response callback and a new cache
     * callback; needCache is true only on pull-down.
     */
    private void requestFans(boolean needCache) {
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCacheable(true);
        config.setEncrypted(false);
        config.setAuthRequired(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnClass(FansListReturnModel.class);
        String baseUrl = ApiUrls.v3ApiBaseUrl;
        UserListRequestModel fansRequestModel = new UserListRequestModel(baseUrl, "app/find/findUserList");
        fansRequestModel.setParam(this.param);
        fansRequestModel.setCount(this.pageSize);
        fansRequestModel.setPage(this.page);
        RequestCallback myFansCallback = new UserInnerRequestCallback();
        RequestDispatcher.request(needCache, this.page, fansRequestModel, config, this, myFansCallback);
    }

    /**
     * Calls deleteAll() on a helper for the shared path; saveCache() runs this before it stores a
     * page-1 response.
     */
    protected void clearDb() {
        Db4oHelper fansDbHelper = new Db4oHelper(getDbPath());
        fansDbHelper.deleteAll();
    }

    @Override
    public void onTaskComplete(TaskModel taskModel) {
        // Ignores results once the fragment is detached or its activity is gone or finishing.
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Read before the try block so that the finally block can use them even after the early
        // return.
        TaskTypeEnum fromType = taskModel.getReturnInfo().getTaskType();
        boolean isTaskRun = taskModel.isTaskRun();
        try {
            FansListReturnModel returnModel = (FansListReturnModel) taskModel.getReturnModel();
            List<MyFansListModel> fanList = returnModel.getList();
            // A non-empty page is appended; on page 1 the held rows are cleared first so a
            // pull-down replaces the list instead of extending it, and the update time is stamped
            // only for network results.
            if (fanList != null && fanList.size() > 0) {
                if (taskModel.getPage() == 1) {
                    this.fansList.clear();
                    if (fromType == TaskTypeEnum.getNet) {
                        this.pullEventListener.refreshUpdateTime();
                    }
                }
                this.fansList.addAll(fanList);
                // Follow states are queried only for a logged-in user; otherwise rows keep the
                // follow state they arrived with.
                if (UserManager.getInstance().isLogin()) {
                    refreshAttentionStates();
                }
                updateListState();
                this.statusView.setState(StateLayout.HIDE_STATE);
                // page advances only here, after a non-empty result: a filled page 1 makes it 2,
                // so the next pull-up asks for page 2.
                this.page++;
                this.pullListView.setHideFooterView(false);
                // Returning here still runs the finally block, which ends the refresh animation.
                return;
            }
            // An empty or null list hides the load-more footer and leaves page unchanged.
            this.pullListView.setHideFooterView(true);
        } finally {
            this.pullListView.onRefreshComplete();
            // When isTaskRun is false, an auto-refresh task posts setRefreshing() through a
            // Handler so it runs after this callback returns; otherwise, with no rows held, a
            // "200" result shows the empty state and any other result shows the retry state.
            if (!isTaskRun) {
                if (taskModel.getIsAuToRefresh()) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            UserListFragment.this.pullListView.setRefreshing();
                        }
                    });
                } else if (this.fansList.size() <= 0) {
                    if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                        this.statusView.setState(StateLayout.SHOW_EMPTY);
                    } else {
                        this.statusView.setState(StateLayout.SHOW_RETRY);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back button id finishes the activity with a custom transition; the other handled id
        // shows loading and requests the current page again, but only while no rows are held.
        switch (v.getId()) {
            case 2131297999:
                getActivity().finish();
                getActivity().overridePendingTransition(2130772030, 2130772029);
                return;
            case 2131296674:
                if (this.fansList.size() <= 0) {
                    this.statusView.setState(StateLayout.SHOW_LOADING);
                    requestFans(false);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads label and param before the first request, because requestFans() sends param.
        readIntentParams();
        loadIfEmpty();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView() returns false, the previously built contentView is returned and no
        // views are set up again.
        if (!detachOldView()) {
            return this.contentView;
        }
        this.contentView = inflater.inflate(2131493634, container, false);
        initViews(this.contentView);
        return this.contentView;
    }

    /**
     * A user info change and a newly added user both re-query follow states for all held rows.
     */
    @Override
    public void onUserInfoChanged(String userId) {
        refreshAttentionStates();
    }

    @Override
    public void onUserAdded(String userId, PlatformType platformType, UserItem itemInfo) {
        refreshAttentionStates();
    }

    /**
     * Only the pull-down path resets the page; the rows are cleared later, when a non-empty page-1
     * result arrives.
     */
    private void resetPage() {
        this.page = 1;
    }

    /**
     * Skips null rows, and the helper is closed in finally even if a write throws.
     */
    private void saveFansToDb(List<MyFansListModel> list) {
        Db4oHelper fansDbHelper = new Db4oHelper(getDbPath());
        fansDbHelper.open();
        try {
            for (MyFansListModel model : list) {
                if (model != null) {
                    // Matches an existing record of the same user and the same fan
                    Predicate<MyFansListModel> predicate = new Predicate<MyFansListModel>() {
                        @Override
                        public boolean match(MyFansListModel candidate) {
                            if (candidate == null || candidate.getUserid() == null) {
                                return false;
                            }
                            String oldUserId = candidate.getUserid();
                            String oldAbsId = candidate.getAbsId();
                            // saveCache() sets model's userid before this method runs, so on that
                            // path the left side of the comparison has a value.
                            return model.getUserid().equals(oldUserId) && model.getAbsId().equals(oldAbsId);
                        }
                    };
                    fansDbHelper.saveOrUpdate(model, predicate, MyFansListModel.class.getName());
                }
            }
        } finally {
            fansDbHelper.close();
        }
    }
}
