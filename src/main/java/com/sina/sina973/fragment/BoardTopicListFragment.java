/*
 * Shows one forum board: a header with the board's image, title, counts, moderators and pinned
 * topics, and below it a paged, pull-to-refresh list of the board's topics that can be filtered to
 * all or elite and sorted by reply or post time. Loading happens in two stages. loadThemeDetail
 * fetches the board info, and only when ThemeDetailCallback receives a valid model does it bind
 * the header and call loadTopicList, whose results arrive in onResponse. Both requests fill the
 * task from a local db4o cache in onPreRequest and write network results back in onPostRequest.
 * The fields page, maxId and topics hold the paging state these steps share, so resetPaging must
 * run before any reload that should start again from the first page.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.overlay.RunningEnvironment;
import com.db4o.query.Predicate;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.BoardTopicListActivity;
import com.sina.sina973.bussiness.ad.TencentAdModel;
import com.sina.sina973.bussiness.forum.board.RequestBoard;
import com.sina.sina973.bussiness.promotion.PromotionEntryDialog;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.ShadowLayout;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.shimmer.ShimmerFrameLayout;
import com.sina.sina973.custom.view.popup.PopupDialog;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.AttendBoardRequestModel;
import com.sina.sina973.requestmodel.ThemeDeatilRequestModel;
import com.sina.sina973.requestmodel.TopicListRequestModel;
import com.sina.sina973.returnmodel.CheckAttendBoardModel;
import com.sina.sina973.returnmodel.CheckAttendBoardReturnModel;
import com.sina.sina973.returnmodel.HotTopicDetail;
import com.sina.sina973.returnmodel.TencentAdConfig;
import com.sina.sina973.returnmodel.ThemeDetailReturnModel;
import com.sina.sina973.returnmodel.TopicAnchorModel;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserInfoListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.DeviceUtils;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sinagame.share.platforms.PlatformType;

import app.game.list.adapter.TopicListAdapter;
import app.game.common.event.model.BoardAttendChangedEvent;
import app.model.LabelHolder;
import app.switchconfig.SwitchConfigManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BoardTopicListFragment extends BaseContentFragment implements ResponseCallback, View.OnClickListener, UserAddedListener, UserRemovalListener, UserInfoListener {

    /**
     * Updates the "last updated" time on the pull header; onResponse calls refreshUpdateTime only
     * for network results, not cache results.
     */
    protected PullUpdateTimeListener<ListView> pullLoadingListener;
    private View masterLayout;
    private LinearLayout masterContainer;
    private LinearLayout topContainer;
    private StateLayout statusController;
    private RelativeLayout statusLayout;
    ColorSimpleDraweeView headerImage;

    TextView titleView;
    TextView topicCountView;
    TextView attentionCountView;
    View headerView;
    View footerView;
    View emptyView;
    View retryView;
    ShimmerFrameLayout shimmerView;
    TextView allTab;
    TextView eliteTab;
    TextView sortText;
    private ListView listView;
    private TopicListAdapter adapter;
    /**
     * Next page to request, starting at 1; onResponse increments it after each non-empty page, and
     * resetPaging sets it back to 1.
     */
    private int page = 1;
    /**
     * absId of the last topic received, sent as max_id with the next list request; resetPaging
     * empties it.
     */
    private String maxId = "";
    private int pageSize = ApiUrls.pageSize;
    /**
     * Sort order and topic type are sent with every list request; setSortOrder and the all/elite
     * tabs change them and then reload.
     */
    private RequestBoard.Sort sortType = RequestBoard.Sort.reply_update_reverse;
    private String topicType = TopicListRequestModel.TYPE_ALL;
    /**
     * Backing list handed to the adapter. It is cleared for first-page responses and by
     * resetPaging, and refreshAdapter may insert an ad entry at index 2.
     */
    private List<HotTopicDetail> topics = new ArrayList<HotTopicDetail>();
    /**
     * Board id read from the launching intent; it keys every request and every cache lookup, so it
     * must be set before initData runs.
     */
    private String absId;
    private View attendLayout;
    private ShadowLayout shadowLayout;
    private PullToRefreshListView refreshListView;
    private ImageView attendIcon;
    /**
     * Mark sent with the next attend request. It is MARK_ATTEND_CANCEL while attended and
     * MARK_ATTEND otherwise; checkAttendStatus and AttendCallback keep it in step with attended.
     */
    private int attendMark = 1;
    private boolean attended = false;

    /**
     * Stays null until ThemeDetailCallback accepts a valid model. initData, the compose button and
     * the reload click all test it before acting.
     */
    private ThemeDetailReturnModel themeDetail;
    private  PopupDialog sortPopup;
    /**
     * Row picked in the sort popup: 0 for reply-time order, 1 for post-time order, matching the
     * branches in setSortOrder.
     */
    private int sortIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three listeners registered here are removed in onDestroy, so the two lists must stay
        // in step.
        RunningEnvironment.getInstance().addUIListener(
                UserAddedListener.class, this);
        RunningEnvironment.getInstance().addUIListener(
                UserRemovalListener.class, this);

        RunningEnvironment.getInstance().addUIListener(
                UserInfoListener.class, this);
        // readIntentArgs must come first, because initData's requests use absId.
        readIntentArgs();
        initData();
        // Resets the stored exam flag every time the screen is created, so only UserManager's own
        // state can skip the exam dialog until the flag is written again.
        PreferenceUtils.putPrefBoolean(getActivity(),"isFinishExam","isFinishExam",false);
    }

    /**
     * Starts loading only when no board info is held yet. The attend status is queried only for
     * logged-in users. The board info load then triggers the topic list load through
     * ThemeDetailCallback.
     */
    private void initData() {

        if(themeDetail==null){
            if(UserManager.getInstance().isLogin()){
                checkAttendStatus();
            }
            loadThemeDetail(false);


        }


    }

    /**
     * Routes the back and compose buttons to this fragment's onClick.
     */
    private void bindClickListeners(View v) {
        ImageView closeBtn = (ImageView) v.findViewById(R.id.back);
        closeBtn.setOnClickListener(this);
        ImageView compostBtn = (ImageView) v
                .findViewById(R.id.compostBtn);
        compostBtn.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the old view is reused, it is returned as is and initialisation is skipped; only
        // the EventBus registration is restored.
        if (!detachOldView()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            return contentView;
        }
        // On a fresh inflation all views are built before registering with EventBus. onDestroyView
        // unregisters, which is why the reuse path above registers again.
        contentView = inflater.inflate(R.layout.booard_topic_list_layout,
                container, false);


        initViews(contentView);
        EventBus.getDefault().register(this);
        return contentView;
    }

    /**
     * Order matters here: the header and footer must be inflated before initListView, which adds
     * headerView to the list. The status view is set up first so it can show loading at once.
     */
    private void initViews(View contentView) {

        initStatusView(contentView);

        bindClickListeners(contentView);
        initHeaderView();
        initFooterView();
        initListView(contentView);


    }

    /**
     * Asks the server whether the current user follows this board. Only an HTTP 200 result with a
     * non-empty list changes state: the first entry decides attended, and attendMark is set to the
     * opposite action. Any other outcome leaves both fields and the UI as they were.
     */
    private void checkAttendStatus() {

        RequestBoard.checkAttendBoard(absId, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel task) {

                if (String.valueOf(HttpURLConnection.HTTP_OK).equalsIgnoreCase(
                        task.getResult())) {
                    CheckAttendBoardReturnModel ret = (CheckAttendBoardReturnModel) task
                            .getReturnModel();
                    if (ret != null) {
                        if (ret.getList() != null && ret.getList().size() > 0) {
                            if (ret.getList().get(0).getAttentioned()) {
                                attended = true;
                                attendMark = AttendBoardRequestModel.MARK_ATTEND_CANCEL;

                            } else {
                                attended = false;
                                attendMark = AttendBoardRequestModel.MARK_ATTEND;
                            }
                            updateAttendUi();

                        }

                    }
                }
            }
        });
    }

    /**
     * Builds the request from the current absId, sortType, topicType, page, pageSize and maxId, so
     * callers must set those fields first. The result is delivered to this fragment's onResponse.
     */
    private void loadTopicList(final boolean refresh) {
        TopicListRequestModel topicListRequestModel = new TopicListRequestModel(
                ApiUrls.v3ApiBaseUrl, ApiUrls.unStickTopListPath);
        topicListRequestModel.setAbsId(absId);
        topicListRequestModel.setSort(sortType.name());
        topicListRequestModel.setType(topicType);
        topicListRequestModel.setPage(page);
        topicListRequestModel.setCount(pageSize);
        topicListRequestModel.setMax_id(maxId);


        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setAsync(true);
        requestConfig.setReadDb(false);
        requestConfig.setReadNet(true);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.list);
        requestConfig.setReturnClass(HotTopicDetail.class);

        RequestCallback requestCallback = new RequestCallback() {

            @Override
            public void onPreRequest(TaskModel taskModel) {
                // Serves page `page` of the cached list so something can show before the network
                // answers; when the cache has nothing, the return model is set to null.
                List<HotTopicDetail> dbRet = loadTopicsFromDb();
                if (dbRet != null && dbRet.size() > 0) {
                    taskModel.setReturnModel(dbRet);
                    return;
                }
                taskModel.setReturnModel(null);


            }

            @Override
            public void onPostRequest(TaskModel taskModel) {
                // A first-page network result replaces the whole cached list. Later pages are
                // added through saveOrUpdate, keyed by absId.
                if (taskModel.getPage() == 1) {
                    clearDb(getTopicListDbPath());
                }
                List<HotTopicDetail> netRet = (List<HotTopicDetail>) taskModel
                        .getReturnModel();
                if (netRet != null && netRet.size() > 0) {
                    saveTopicsToDb(netRet);
                }

            }
        };


        RequestDispatcher.request(refresh, page, topicListRequestModel,
                requestConfig, this, requestCallback);

    }

    /**
     * Same cache-then-network pattern as loadTopicList, for the board info. The result goes to a
     * ThemeDetailCallback that carries refresh, and that callback passes it on to the topic list
     * load.
     */
    private void loadThemeDetail(final boolean refresh) {
        ThemeDeatilRequestModel topicListRequestModel = new ThemeDeatilRequestModel(
                ApiUrls.v3ApiBaseUrl, ApiUrls.sectionInfoPath);
        topicListRequestModel.setAbsId(absId);

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setAsync(true);
        requestConfig.setReadDb(false);
        requestConfig.setReadNet(true);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnClass(ThemeDetailReturnModel.class);

        RequestCallback requestCallback = new RequestCallback() {

            @Override
            public void onPreRequest(TaskModel taskModel) {
                ThemeDetailReturnModel dbRet = loadThemeFromDb();
                if (dbRet != null) {

                    taskModel.setReturnModel(dbRet);
                    return;
                }
                taskModel.setReturnModel(null);


            }

            @Override
            public void onPostRequest(TaskModel taskModel) {
                // When the task reports page 1, the cached board info is dropped before the fresh
                // copy is saved.
                if (taskModel.getPage() == 1) {
                    clearDb(getThemeDbPath());
                }
                ThemeDetailReturnModel netRet = (ThemeDetailReturnModel) taskModel
                        .getReturnModel();
                if (netRet != null) {
                    saveThemeDetail(netRet);
                }

            }
        };


        // The current page field is passed along, so a load started after resetPaging is treated
        // as a first page.
        RequestDispatcher.request(refresh, page, topicListRequestModel,
                requestConfig, new ThemeDetailCallback(refresh), requestCallback);
    }

    /**
     * Receives board info and chains the topic list request; refresh is forwarded unchanged to
     * loadTopicList.
     */
    private class ThemeDetailCallback implements ResponseCallback {

        boolean refresh = false;

        public ThemeDetailCallback(boolean force) {
            this.refresh = force;
        }

        @Override
        public void onResponse(TaskModel taskModel) {

            // Stops once the fragment is detached or its activity is finishing, because every path
            // below touches views.
            if (isDetached() || getActivity() == null
                    || getActivity().isFinishing()) {
                return;
            }
            // Only a non-null ThemeDetailReturnModel counts as valid; a null model or one of any
            // other type both lead to the else branch.
            boolean valid = false;
            if (taskModel.getReturnModel() != null) {
                if (!(taskModel.getReturnModel() instanceof ThemeDetailReturnModel)) {
                    valid = false;
                } else {
                    valid = true;
                }
            }

            if (valid) {
                themeDetail = (ThemeDetailReturnModel) (taskModel
                        .getReturnModel());

                // The header is bound before the list is requested, so refreshAdapter can already
                // read the board's ad id when the first page arrives.
                bindThemeDetail();

                loadTopicList(refresh);
                statusController.setState(StateLayout.HIDE_STATE);

            } else {
                // An empty cache answer (a getDb task) schedules a forced network reload through a
                // Handler post, which runs after this callback returns. An invalid network answer
                // instead stops the pull spinner and shows the retry state.
                if (taskModel.getReturnInfo().getTaskType() == TaskTypeEnum.getDb) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            loadThemeDetail(true);
                        }
                    });
                } else {
                    refreshListView.onRefreshComplete();
                    statusController.setState(StateLayout.SHOW_RETRY);
                }
            }
        }
    }

    /**
     * Returns paging to its starting state and takes the empty/retry footer off the list. The
     * adapter is not notified here; the next refreshAdapter call updates it.
     */
    private void resetPaging() {
        page = 1;
        maxId = "";
        topics.clear();
        listView.removeFooterView(footerView);
    }

    @Override
    public void onResponse(TaskModel taskModel) {
        if (isDetached() || getActivity() == null
                || getActivity().isFinishing()) {
            return;
        }
        TaskTypeEnum type = taskModel.getReturnInfo().getTaskType();
        // Read before the try block so the finally block can decide whether a follow-up load is
        // due.
        boolean isTaskRunning = taskModel.isTaskRun();
        try {
            // Uses the task's page, not the field, so a first-page network answer replaces the
            // cached first page instead of being appended to it.
            if (taskModel.getPage() == 1) {
                topics.clear();
            }
            List<HotTopicDetail> news = (List<HotTopicDetail>) taskModel
                    .getReturnModel();
            if (news != null && news.size() > 0) {
                if (type == TaskTypeEnum.getNet) {
                    pullLoadingListener.refreshUpdateTime();
                }
                topics.addAll(news);
                refreshAdapter();
                page++;
                String lastId = news.get(news.size() - 1).getAbsId();
                maxId = lastId;
                refreshListView.setHideFooterView(false);
                statusController.setState(StateLayout.HIDE_STATE);
            } else {
                // An empty answer after the first page shows a "no more data" toast. An empty
                // first page still calls refreshAdapter so the cleared list is drawn. In both
                // cases the loading footer is hidden.
                if (page > 1) {
                    CenterToast toast = new CenterToast(getActivity());
                    toast.setMessage("没有更多数据了");
                    toast.show();
                } else {
                    refreshAdapter();
                }
                refreshListView.setHideFooterView(true);
            }
        } finally {
            // The spinner is always stopped. Once the task has finished, an auto-refresh task
            // posts a network reload. Otherwise, if no topics are held, the footer shows an empty
            // page for an HTTP 200 result or a retry page for any other result.
            refreshListView.onRefreshComplete();
            if (!isTaskRunning) {
                if (taskModel.getIsAuToRefresh()) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            loadTopicList(true);
                        }
                    });
                } else {
                    if (topics.size() <= 0) {

                        shimmerView.setVisibility(View.GONE);

                        // The footer is removed before it is added, so repeated empty answers
                        // never attach it twice.
                        listView.removeFooterView(footerView);
                        listView.addFooterView(footerView);
                        if (String.valueOf(HttpURLConnection.HTTP_OK)
                                .equalsIgnoreCase(taskModel.getResult())) {
                            showStateView(1);
                        } else {
                            showStateView(2);
                        }
                    }

                }

            }
        }
    }

    /**
     * Opens the board info cache and returns the first stored model whose absId equals this
     * board's id, or null when none is stored. The database is closed before returning.
     */
    private ThemeDetailReturnModel loadThemeFromDb() {
        Db4oHelper db = new Db4oHelper(getThemeDbPath());
        db.open();
        List<ThemeDetailReturnModel> data = db
                .query(new Predicate<ThemeDetailReturnModel>() {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public boolean match(ThemeDetailReturnModel candidate) {
                        if (absId.equals(candidate.getAbsId())) {
                            return true;
                        }
                        return false;
                    }
                });
        db.close();
        if (data != null && data.size() > 0) {
            return data.get(0);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296674:
                // reload the board info if it has not been loaded yet
                if (themeDetail == null) {
                    statusController.setState(StateLayout.SHOW_LOADING);
                    loadThemeDetail(false);
                }
                break;
            // Switching tabs changes the type filter, recolors the two tabs, clears paging and
            // reloads the list from the network.
            case R.id.all:
                topicType = TopicListRequestModel.TYPE_ALL;
                allTab.setTextColor(Color.parseColor("#F982A9"));
                eliteTab.setTextColor(Color.parseColor("#343434"));
                resetPaging();
                loadTopicList(true);
                break;
            case R.id.elite:

                topicType = TopicListRequestModel.TYPE_ELITE;

                eliteTab.setTextColor(Color.parseColor("#F982A9"));
                allTab.setTextColor(Color.parseColor("#343434"));
                resetPaging();
                loadTopicList(true);
                break;
            case R.id.sort_text:
                showSortMenu();

                break;
            case R.id.headerImage:
                // Opens the game detail only when the download switch equals 1 and the board has a
                // non-empty game id.
                if(SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext()).getDownload_button() == 1 && themeDetail != null && themeDetail.getGameId() != null && !TextUtils.isEmpty(themeDetail.getGameId()))
                {
                    GameDetailFragment.launchDetail(getActivity(), themeDetail.getGameId());
                }
                break;

            case R.id.attendLayout:

                toggleAttend();

                break;
            case R.id.back:
                close();

                break;
            case R.id.compostBtn:
                // Posting needs board info. A board that forbids posting shows the server's
                // message, or a default message when the server sent none.
                if(themeDetail==null){
                    return;
                }
                if(themeDetail.isForbidPost()){

                    CenterToast toast = new CenterToast(RunningEnvironment.getInstance().getApplicationContext());
                    if(themeDetail.getForbidPostMsg()!=null){
                        toast.setMessage(themeDetail.getForbidPostMsg());
                    }else {
                        toast.setMessage("对不起，该版块禁止发言");
                    }
                    toast.show();
                    return;
                }

                if(UserManager.getInstance().isLogin()){
                    // The promotion dialog appears only when neither UserManager nor the stored
                    // preference reports the exam finished; onCreate resets that preference to
                    // false. Users who are not logged in are sent to login instead.
                    if(!UserManager.getInstance().isFinishExam()&&!PreferenceUtils.getPrefBoolean(getActivity(),"isFinishExam","isFinishExam",false)) {
                        PromotionEntryDialog promotionEntryDialog = new PromotionEntryDialog(getActivity(), themeDetail);
                        promotionEntryDialog.show();
                    }else {
                        PostTopicFragment.startPostCreate(getActivity(), themeDetail);
                    }

                }else {
                    UserManager.getInstance().doLogin(getActivity());
                }
                break;
            case R.id.retry:

                // Switches the footer to the shimmer placeholder and reloads. Paging is not reset,
                // so the request uses the current page and maxId.
                retryView.setVisibility(View.GONE);
                shimmerView.setVisibility(View.VISIBLE);
                shimmerView.setMaskAngle(ShimmerFrameLayout.MaskAngle.CW_0);
                shimmerView.startShimmer();
                emptyView.setVisibility(View.GONE);
                loadTopicList(true);
                break;
            default:
                break;

        }

    }

    /**
     * Builds a new popup on every call, with two rows. The tick follows sortIndex, and picking a
     * row dismisses the popup, applies the order and moves the tick.
     */
    private void showSortMenu() {
        sortPopup = new PopupDialog(getActivity());
        sortPopup.setMessageVisible(false);
        sortPopup.setConfirmText("取消");
        sortPopup.setConfirmColor(Color.parseColor("#343434"));
        sortPopup.setMessage("排序");
        final List<View> items = new ArrayList<View>();
        for (int i = 0; i < 2; i++) {
            // Copied into a final local so each row's click listener keeps its own index.
            final int index = i;

            View item = LayoutInflater.from(getActivity()).inflate(R.layout.popup_board_topic_list_layout, null);

            TextView text = (TextView) item.findViewById(R.id.textView);
            text.setTextColor(Color.parseColor("#343434"));
            ViewGroup phaseLayout = (ViewGroup) item.findViewById(R.id.phaseLayout);
            View tick = item.findViewById(R.id.tick);
            if (i == sortIndex) {

                tick.setVisibility(View.VISIBLE);
            } else {
                tick.setVisibility(View.GONE);
            }

            if (i == 0) {
                phaseLayout.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                text.setText("回复时间排序");
            } else if (i == 1) {
                phaseLayout.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                text.setText("发表时间排序");

            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortPopup.dismiss();
                    sortIndex = index;
                    setSortOrder(sortIndex);
                    // items holds both rows, so the ticks are moved in place; setSortOrder above
                    // has already started the reload.
                    for(int j =0;j<items.size();j++){
                        View sortItem=  items.get(j);
                        if(sortItem!=null) {
                            sortItem.findViewById(R.id.tick).setVisibility(View.GONE);
                            if (j == index) {
                                sortItem.findViewById(R.id.tick).setVisibility(View.VISIBLE);
                            }
                        }
                    }


                }
            });
            items.add(item);
        }

        sortPopup.addContentViews(items);
        if (!sortPopup.isShowing()) {
            sortPopup.show();
        }
    }

    /**
     * 0 selects reply_update_reverse and 1 selects update_reverse, and the label text changes to
     * match. Any other value keeps the old sort but still resets paging and reloads.
     */
    private  void setSortOrder(int i ){
        if(i==0){
            sortType = RequestBoard.Sort.reply_update_reverse;
            sortText.setText("回复时间排序");
        }else if (i== 1){
            sortType = RequestBoard.Sort.update_reverse;
            sortText.setText("发表时间排序");
        }
        resetPaging();
        loadTopicList(true);
    }

    /**
     * Starts the hosting activity with the board id under the "absId" extra, which readIntentArgs
     * reads back.
     */
    public static void launch(Activity activity, String absId) {
        Intent i = new Intent(activity, BoardTopicListActivity.class);
        i.putExtra("absId", absId);
        activity.startActivity(i);
    }

    /**
     * absId stays null when the activity has no intent.
     */
    private void readIntentArgs() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            absId = intent.getStringExtra("absId");

        }
    }

    /**
     * Finishes the activity with a slide-out-right exit animation.
     */
    private void close() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.slide_stay, R.anim.slide_out_right);
    }

    /**
     * A user who is not logged in is sent to login and nothing is requested. Otherwise the current
     * attendMark is sent, and AttendCallback flips the state on success.
     */
    private void toggleAttend() {


        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().doLogin(getActivity());
            return;
        }
        RequestBoard.attendBoard(absId, attendMark, new AttendCallback());

    }

    /**
     * Called by onPostRequest before a first page is saved, so stale entries at that path are
     * dropped.
     */
    private void clearDb(String path) {
        Db4oHelper attendRecordDbHelper = new Db4oHelper(path);
        attendRecordDbHelper.clear();
    }

    /**
     * Applies the result of an attend toggle. For example, after a successful MARK_ATTEND request,
     * attended becomes true and the next mark becomes MARK_ATTEND_CANCEL. The UI is then updated
     * and a BoardAttendChangedEvent is posted.
     */
    class AttendCallback implements ResponseCallback {

        @Override
        public void onResponse(TaskModel taskModel) {

            if (isDetached() || getActivity() == null
                    || getActivity().isFinishing()) {
                return;
            }
            String msg = taskModel.getMessage();
            if (String.valueOf(HttpURLConnection.HTTP_OK).equalsIgnoreCase(
                    taskModel.getResult())) {

                if (attendMark == AttendBoardRequestModel.MARK_ATTEND_CANCEL) {
                    attended = false;
                    attendMark = AttendBoardRequestModel.MARK_ATTEND;

                } else if (attendMark == AttendBoardRequestModel.MARK_ATTEND) {
                    attended = true;
                    attendMark = AttendBoardRequestModel.MARK_ATTEND_CANCEL;

                }
                updateAttendUi();
                EventBus.getDefault().post(
                        new BoardAttendChangedEvent());
            }
            // The server's message is shown whether the request succeeded or failed.
            CenterToast centerToast = new CenterToast(getActivity());
            centerToast.setMessage(msg);
            centerToast.show();

        }

    }

    /**
     * Returns early while the header views do not exist yet, which happens when checkAttendStatus
     * answers from onCreate before onCreateView runs. The shadow color is changed through post on
     * the shadow layout.
     */
    private void updateAttendUi() {
        if (attendLayout == null || attendIcon == null || shadowLayout == null) {
            return;
        }

        if (attended) {
            attendLayout.setBackground(getActivity().getResources()
                    .getDrawable(R.drawable.bg_top_attended));
            attendIcon.setImageDrawable(getActivity().getResources()
                    .getDrawable(R.drawable.forum_page_attend_icon_cancel));
            shadowLayout.post(new Runnable() {
                @Override
                public void run() {
                    shadowLayout.setShadowColor(0x24FF6191);
                }
            });

        } else {
            attendLayout.setBackground(getActivity().getResources()
                    .getDrawable(R.drawable.bg_bottom));
            shadowLayout.post(new Runnable() {
                @Override
                public void run() {
                    shadowLayout.setShadowColor(Color.TRANSPARENT);
                }
            });
            attendIcon.setImageDrawable(getActivity().getResources()
                    .getDrawable(R.drawable.forum_page_attend));
        }

    }

    /**
     * Header height in pixels, recorded once on the header's first global layout. It stays 0 until
     * then and is subtracted from the footer height in showStateView.
     */
    private int headerHeight;

    /**
     * State 0 shows the shimmer placeholder, 1 the empty view and 2 the retry view. The footer is
     * then sized to fill the screen below the header: for example, a 1920 px screen, 50 dp equal
     * to 150 px and a 600 px header give 1170 px. Any exception while sizing is printed and
     * ignored.
     */
    private void showStateView(int stateCommon) {
        switch (stateCommon) {
            case 1:
                shimmerView.setVisibility(View.GONE);
                retryView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            case 2:
                // 显示重新刷新页面
                shimmerView.setVisibility(View.GONE);
                retryView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            case 0:
                // 显示正在加载的通用状态页面
                shimmerView.setVisibility(View.VISIBLE);
                retryView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
        }
        try {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            int screenHeight = DeviceUtils.getScreenSize(getActivity())[1];

            params.height = screenHeight - DisplayUtils.dpToPx(getActivity(), 50.0F) - headerHeight;
            footerView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void refreshAdapter() {
        // Runs while page is still 1, because onResponse increments page only after this call.
        // With more than two topics and both a board ad id and an ad config, a placeholder entry
        // carrying the ad goes in at index 2. For example, 20 topics become 21 entries, and the
        // old third topic moves to index 3.
        if(page==1&&topics.size()>2){
            if(themeDetail!=null&&!TextUtils.isEmpty(themeDetail.getSectionDetailAdMidId())){
                TencentAdConfig adConfig = ConfigurationManager.getInstance().getCurrentConfig().getTencentAdConfig();
                if(adConfig!=null){
                    HotTopicDetail adDisplay = new HotTopicDetail();
                    TencentAdModel ad = new TencentAdModel();
                    ad.setAppMediaId(adConfig.getAppMediaId());
                    ad.setAdMidId(themeDetail.getSectionDetailAdMidId());
                    adDisplay.setMzDisplayTencentAd(ad);
                    topics.add(2,adDisplay);
                }
            }
        }

        // The same list instance is handed over every time, then the adapter is told to redraw.
        adapter.setTopics(topics);
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflates the footer that holds the empty, retry and shimmer views. It is added to the list
     * only when onResponse finds no topics, and resetPaging removes it again.
     */
    private void initFooterView() {
        footerView = getActivity().getLayoutInflater().inflate(
                R.layout.main_fragment_contest_layout, null);

        emptyView = footerView.findViewById(R.id.empty);

        retryView = footerView.findViewById(R.id.retry);
        retryView.setOnClickListener(this);
        shimmerView = (ShimmerFrameLayout) footerView.findViewById(R.id.shimmer_view_container);
    }

    /**
     * Inflates the list header and wires its attend button, tabs, sort label and image to onClick.
     * The layout listener records the header's height once and then removes itself.
     */
    private void initHeaderView() {
        headerView = getActivity().getLayoutInflater().inflate(
                R.layout.board_theme_header_layout, null);
        headerImage= (ColorSimpleDraweeView) headerView.findViewById(R.id.headerImage);
        shadowLayout = (ShadowLayout) headerView.findViewById(R.id.shadowLayout);
        attendIcon = (ImageView) headerView.findViewById(R.id.attentionIcon);
        attendLayout = headerView.findViewById(R.id.attendLayout);
        attendLayout.setOnClickListener(this);

        titleView = (TextView) headerView.findViewById(R.id.title);
        topicCountView = (TextView) headerView.findViewById(R.id.themeCount);
        attentionCountView  = (TextView) headerView.findViewById(R.id.attentionCount);
        allTab  = (TextView) headerView.findViewById(R.id.all);

        allTab.setOnClickListener(this);
        eliteTab  = (TextView) headerView.findViewById(R.id.elite);
        eliteTab.setOnClickListener(this);
        sortText  = (TextView) headerView.findViewById(R.id.sort_text);
        sortText.setOnClickListener(this);

        masterLayout= headerView.findViewById(R.id.masterPanel);
        masterContainer= (LinearLayout) headerView.findViewById(R.id.master_container);
        topContainer = (LinearLayout) headerView.findViewById(R.id.topPanel);

        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHeight = headerView.getHeight();
                headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        headerImage.setOnClickListener(this);
    }

    /**
     * Pulling down resets paging and reloads the board info with refresh, which then reloads the
     * list. Pulling up loads the next page without refresh, using the current page and maxId.
     */
    private void initListView(View contentView) {


        refreshListView = (PullToRefreshListView) contentView
                .findViewById(R.id.listView);

        refreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        resetPaging();
                        loadThemeDetail(true);

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadTopicList(false);

                    }
                });


        pullLoadingListener = new PullUpdateTimeListener<ListView>(refreshListView.getLoadingLayoutProxy());
        refreshListView
                .setOnPullEventListener(pullLoadingListener);

        listView = refreshListView.getRefreshableView();

        adapter = new TopicListAdapter(getActivity(), 1);

        // The header is added before setAdapter, so it appears above the topics.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    /**
     * Attaches a StateLayout to the stateLayout1 container, with this fragment handling its
     * clicks. The loading state is shown only while no topics are held.
     */
    private void initStatusView(View contentView) {
        statusController = new StateLayout(getActivity());
        statusLayout = (RelativeLayout) contentView.findViewById(R.id.stateLayout1);

        statusController.attachTo(statusLayout, this);
        if (topics.size() <= 0) {
            statusController.setState(StateLayout.SHOW_LOADING);
        }
    }


    /**
     * Any change to user info marks the board as not attended locally, without asking the server;
     * attendMark is left unchanged.
     */
    @Override
    public void onUserInfoChanged(String userId) {

        attended = false;
        updateAttendUi();
    }

    /**
     * Removing or adding a user re-queries the attend status from the server.
     */
    @Override
    public void onUserRemoved(UserItem item) {
        checkAttendStatus();

    }

    @Override
    public void onUserAdded(String userId, PlatformType platform,
                            UserItem userItem) {
        checkAttendStatus();

    }

    /**
     * Removes the three UI listeners registered in onCreate.
     */
    @Override
    public void onDestroy() {
        RunningEnvironment.getInstance().removeUIListener(
                UserInfoListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(
                UserRemovalListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(
                UserAddedListener.class, this);

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, including the one on the reuse path.
        EventBus.getDefault().unregister(this);

    }

    /**
     * A "topic" label reloads everything from the first page with refresh. The "reply" and
     * "review" labels are received but do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOfflie(LabelHolder label) {

        switch (label.getLabel()) {
            case "topic":
                resetPaging();
                loadThemeDetail(true);
                break;
            case "reply":


                break;
            case "review":

                break;
            default:
                break;
        }
    }
    /**
     * Board info and topic lists are cached at two separate paths, so clearing one never touches
     * the other.
     */
    private String getThemeDbPath(){
        return DBConstant.BOARD_TOPIC_INFO_DB.getPath();
    }

    private String getTopicListDbPath(){
        return DBConstant.BOARD_TOPIC_LIST_DB.getPath();
    }

    /**
     * Returns page `page` of size pageSize from the list cache, in a new list. The predicate
     * accepts every stored HotTopicDetail, and the comparator ranks them all as equal, so it adds
     * no ordering of its own. The database is closed even if the query throws.
     */
    private List<HotTopicDetail> loadTopicsFromDb() {
        List<HotTopicDetail> ret = new ArrayList<>();
        Db4oHelper db = new Db4oHelper(getTopicListDbPath());
        db.open();

        try {
            List<HotTopicDetail> cats = db.queryPage(page, pageSize,
                    new Predicate<HotTopicDetail>() {

                        private static final long serialVersionUID = 1L;

                        @Override
                        public boolean match(HotTopicDetail candidate) {
                            return true;
                        }
                    }, new Comparator<HotTopicDetail>() {

                        @Override
                        public int compare(HotTopicDetail o1, HotTopicDetail o2) {
                            return 0;
                        }
                    });
            ret.addAll(cats);
        } finally {
            db.close();
        }


        return ret;
    }

    /**
     * Saves each topic, or updates the stored one whose absId matches, so a topic fetched again
     * replaces its cached copy instead of adding a duplicate. Stored entries that are null never
     * match.
     */
    private void saveTopicsToDb(List<HotTopicDetail> news) {
        Db4oHelper db = new Db4oHelper(getTopicListDbPath());
        db.open();
        try {
            for (HotTopicDetail detail : news) {
                final String id = detail.getAbsId();
                db.saveOrUpdate(detail, new Predicate<HotTopicDetail>() {

                    @Override
                    public boolean match(HotTopicDetail candidate) {
                        if (candidate == null) {
                            return false;
                        }
                        if (candidate.getAbsId().equals(id)) {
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

    /**
     * Saves or replaces the single cached board info entry whose absId equals this board's id.
     */
    private void saveThemeDetail(final ThemeDetailReturnModel detail) {
        Db4oHelper db = new Db4oHelper(getThemeDbPath());
        db.open();
        try {
            db.saveOrUpdate(detail, new Predicate<ThemeDetailReturnModel>() {

                @Override
                public boolean match(ThemeDetailReturnModel candidate) {
                    if (candidate == null) {
                        return false;
                    }
                    if (candidate.getAbsId().equals(absId)) {
                        return true;
                    }
                    return false;
                }
            }, ThemeDetailReturnModel.class.getName());


        } finally {
            db.close();
        }
    }
    /**
     * Fills the header from themeDetail. The moderator container is emptied before icons are
     * added, so rebinding after a refresh does not duplicate them. The moderator panel is hidden
     * when there are no moderators, and clicking it opens the moderator list.
     */
    private void bindThemeDetail(){


        headerImage.loadImageWithPlaceholder(themeDetail
                .getAbsImage(), headerImage,  false);
        titleView.setText(themeDetail.getAbstitle());
        // Both counts are inserted into format strings from resources, using values from the
        // board's stat object.
        topicCountView.setText(String.format(getResources().getString(R.string.board_theme_detail_topic_count),themeDetail.getStat().getTopic_count()));
        attentionCountView.setText(String.format(getResources().getString(R.string.attentionCount),themeDetail.getStat().getAttention_count()));

        masterContainer.removeAllViews();
        if(themeDetail.getMaster() !=null&&themeDetail.getMaster().size()>0){
            masterLayout.setVisibility(View.VISIBLE);
            for(int i=0;i<themeDetail.getMaster().size();i++){
                View item= getActivity().getLayoutInflater().inflate(R.layout.master_item_layout, null, false);
                ColorSimpleDraweeView iconView = (ColorSimpleDraweeView) item.findViewById(R.id.icon);
                masterContainer.addView(item);
                iconView.loadImageWithPlaceholder(themeDetail.getMaster().get(i).getAbsImage(), iconView, false);

            }
            masterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModeratorListFragment.startModeratorListActivity(getActivity(),themeDetail.getMaster());
                }
            });

        }else {
            masterLayout.setVisibility(View.GONE);

        }

        // The pinned topics container is emptied only when new pinned topics exist, and hidden
        // otherwise. Each row shows a title and opens that topic's detail when clicked.
        if(themeDetail.getTop() !=null&&themeDetail.getTop().size()>0){
            topContainer.setVisibility(View.VISIBLE);
            topContainer.removeAllViews();
            for(int i=0;i<themeDetail.getTop().size();i++){
                View item= getActivity().getLayoutInflater().inflate(R.layout.topicheade_item_topic, null, false);
                TextView titleView= (TextView) item.findViewById(2131299004);

                topContainer.addView(item);

                // Held in a final local so each row's click listener opens its own topic.
                final HotTopicDetail c = themeDetail.getTop().get(i);

                titleView.setText(c.getAbstitle());

                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicDetailFragment.openTopic(getActivity(),  c.getAbsId());
                    }
                });

            }
        }else {
            topContainer.setVisibility(View.GONE);

        }


    }
}
