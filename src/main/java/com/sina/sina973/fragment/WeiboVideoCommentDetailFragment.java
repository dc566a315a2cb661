/*
 * Shows one comment, passed in through the host activity's intent, as the header of a
 * pull-to-refresh list, and pages through its replies from a network API below it. onCreate reads
 * the comment and requests page 1, and onCreateView builds the state layout, header, footer and
 * list. CommentTaskCallback merges each response into items and absIds, advances page and maxId,
 * and switches the footer between loading, empty and retry. Pulling down resets paging and
 * reloads, and pulling up requests the next page. The items list is shared with CommentAdapter2,
 * which draws it, and page and maxId decide what the next request asks for.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.log.Logger;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.WeiboVideoCommentDetailActivity;
import com.sina.sina973.bussiness.gamedetail.ExpandCloseTextLayout;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.shimmer.ShimmerFrameLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.EvaluateListRequestModel;
import com.sina.sina973.returnmodel.EvaluateItemAnchorModel;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.EvaluateModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.CollectionUtils;
import com.sina.sina973.utils.DateUtils;
import com.sina.sina973.utils.DeviceUtils;
import com.sina.sina973.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Also acts as the single click handler for the back button, both retry views and the header's
 * avatar and anchor views, telling them apart by view id in onClick.
 */
public class WeiboVideoCommentDetailFragment extends BaseFragment2 implements View.OnClickListener {
    private ImageView backButton;
    private StateLayout stateView;
    private RelativeLayout stateLayout;

    private View headerView;
    private View footerView;
    private View footerEmptyView;
    private View footerRetryView;

    /**
     * Loading placeholder inside the footer; setViewState(0) shows it and states 1 and 2 hide it.
     */
    ShimmerFrameLayout footerShimmerView;

    private View headerActionView;
    private View anchorView;
    SimpleDraweeView anchorAvatar;
    private TextView anchorName;
    private TextView updateTimeView;
    private TextView replyCountView;
    private ExpandCloseTextLayout contentText;

    private PullToRefreshListView pullToRefreshList;
    private ListView listView;

    protected PullUpdateTimeListener<ListView> loadMoreHelper;

    private CommentAdapter2 adapter;

    /**
     * Replies loaded so far, in page order, backing CommentAdapter2; cleared by resetPaging and
     * when a page-1 response with new data arrives.
     */
    private List<EvaluateItemModel> items = new ArrayList<>();
    /**
     * Holds the parent comment's absId first, then the absId of each loaded reply; restarted with
     * the parent id whenever page 1 is replaced.
     */
    private List<String> absIds = new ArrayList<>();
    /**
     * Next page number to request; starts at 1 and is incremented only after a response that
     * hasNewData accepts.
     */
    private int page = 1;
    /**
     * Cursor from the last accepted response's max_id, sent with the next request; an empty string
     * means no cursor.
     */
    private String maxId = "";

    /**
     * Parent comment read from the intent; while it is null requestData sends nothing and the
     * header shows the empty state.
     */
    EvaluateItemModel evaluateItem;

    /**
     * Header height in pixels, measured once after the header's first layout; stays 0 until then,
     * which makes the footer taller.
     */
    private int headerHeight;

    /**
     * Sizes the footer to fill the screen below the header: screen height minus 50dp minus
     * headerHeight. For example, a 1920px screen at density 3 with a 600px header gives 1920 - 150
     * - 600 = 1170px. State 1 shows the empty view, 2 the retry view and 0 the shimmer; any other
     * value leaves visibility unchanged. A failure while sizing is printed and the switch still
     * runs.
     */
    private void setViewState(int state) {
        try {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            params.height = DeviceUtils.getScreenSize(getHostActivity())[1] - (DisplayUtils.dpToPx(getHostActivity(), 50.0F)) - headerHeight;//减去 标题的高度  -  标题栏的高度
            footerView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (state) {
            case 1:
                footerShimmerView.setVisibility(View.GONE);
                footerRetryView.setVisibility(View.GONE);
                footerEmptyView.setVisibility(View.VISIBLE);
                break;
            case 2:
                footerShimmerView.setVisibility(View.GONE);
                footerRetryView.setVisibility(View.VISIBLE);
                footerEmptyView.setVisibility(View.GONE);
                break;
            case 0:
                footerShimmerView.setVisibility(View.VISIBLE);
                footerRetryView.setVisibility(View.GONE);
                footerEmptyView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the hosting activity with the comment as the serializable extra "data" and request
     * code 11201; readArguments reads the same key back.
     */
    public static void start(Activity activity, EvaluateItemModel evaluateItem) {
        Intent intent = new Intent(activity, WeiboVideoCommentDetailActivity.class);
        intent.putExtra("data", evaluateItem);
        activity.startActivityForResult(intent, 11201);
    }

    /**
     * Reads from the host activity's intent rather than fragment arguments, and seeds absIds with
     * the parent id so it comes before any reply ids.
     */
    private void readArguments() {
        Intent intent = getHostActivity().getIntent();
        if (intent != null) {
            evaluateItem = (EvaluateItemModel) getHostActivity().getIntent().getSerializableExtra("data");
            if (evaluateItem != null) {
                absIds.add(evaluateItem.getAbsId());
            }
        }
    }

    /**
     * Receives every list response, whether from cache or network, and updates the data, header
     * count, paging cursor and footer state.
     */
    private class CommentTaskCallback implements ResponseCallback {
        @Override
        public void onTaskFinished(TaskModel taskModel) {
            // Drops the response once the fragment is detached or its activity is gone or
            // finishing, so no views of a dead screen are touched.
            if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing())
                return;
            TaskTypeEnum type = taskModel.getReturnInfo().getTaskType();
            boolean isTaskRun = taskModel.isTaskRun();
            try {
                // The footer is removed first and re-added in the finally block only when the list
                // is still empty, so it never sits under real replies.
                listView.removeFooterView(footerView);

                EvaluateModel model = (EvaluateModel) taskModel.getReturnModel();
                // A response counts as data only if it is non-empty and hasNewData finds it
                // differs from the tail of items; anything else is handled as the end of the list.
                if (model != null && !CollectionUtils.isCollectionEmpty(model.getNormal()) && hasNewData(model.getNormal())) {
                    // Uses the page stored on the task, not the field, so a page-1 response
                    // replaces both lists even if page has already moved on.
                    if (taskModel.getPage() == 1) {
                        items.clear();
                        absIds.clear();
                        // The pull header's update time is refreshed only when the task type is
                        // getNet.
                        if (type == TaskTypeEnum.getNet) {
                            loadMoreHelper.refreshUpdateTime();
                        }
                        if (evaluateItem != null) {
                            absIds.add(evaluateItem.getAbsId());
                        }
                    }
                    List<EvaluateItemModel> addItems = model.getNormal();
                    items.addAll(model.getNormal());
                    for (EvaluateItemModel item : addItems) {
                        absIds.add(item.getAbsId());
                    }

                    // Replaces the header's reply count, first set from the intent's item, with
                    // the count the server returned.
                    replyCountView.setText(String.format(getResources().getString(R.string.item_reply_count), model.getCount()));

                    refreshAdapter();

                    // Advancing page and storing max_id here makes the next pull-up continue after
                    // this page; a missing max_id is stored as an empty string.
                    page++;
                    maxId = TextUtils.isEmpty(model.getMax_id()) ? "" : model.getMax_id();
                    pullToRefreshList.setHideFooterView(false);
                } else {
                    // The "no more data" toast appears only after at least one page was accepted,
                    // so an empty first load stays silent and relies on the footer instead.
                    if (page > 1) {
                        CenterToast toast = new CenterToast(getHostActivity());
                        toast.setMessage("没有更多数据了");
                        toast.show();
                    }
                    pullToRefreshList.setHideFooterView(true);
                }
                // The full-screen state layout is hidden whether or not the response carried data.
                stateView.setState(StateLayout.HIDE_STATE);
            } finally {
                // Runs even if the try block throws, so the pull indicator is always stopped.
                pullToRefreshList.onRefreshComplete();
                // When the task reports it is no longer running, either a refresh is started
                // (auto-refresh) or, if nothing is loaded, the footer comes back showing the empty
                // view for result "200" and the retry view for any other result.
                if (!isTaskRun) {
                    if (taskModel.getIsAuToRefresh()) {
                        // Posting defers setRefreshing until this callback has returned and
                        // onRefreshComplete has taken effect.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                pullToRefreshList.setRefreshing();
                            }
                        });
                    } else if (items.size() <= 0) {
                        footerShimmerView.setVisibility(View.GONE);
                        listView.addFooterView(footerView);
                        if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                            setViewState(1);
                        } else {
                            setViewState(2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides whether a response differs from what is already shown. Empty input gives false; a
     * response longer than items gives true. Otherwise the response and the last same-sized slice
     * of items are both sorted by numeric absId and compared position by position. For example,
     * items with ids 1,2,3,4 and a response of 4,3 sort to 3,4 against 3,4, giving false; a
     * response of 5,3 sorts to 3,5 and 5 differs from 4, giving true.
     */
    private boolean hasNewData(List<EvaluateItemModel> modelNormal) {
        if (CollectionUtils.isCollectionEmpty(modelNormal)) {
            Logger.log("WeiboVideoCommentDetailFragment, return data is empty");
            return false;
        }
        if (items.size() < modelNormal.size()) {
            Logger.log("WeiboVideoCommentDetailFragment, return data.size > mDatas.size");
            return true;
        }
        int size = modelNormal.size();
        List<EvaluateItemModel> netModels = new ArrayList<>();
        List<EvaluateItemModel> dbModels = new ArrayList<>();
        try {
            //排序
            netModels.addAll(modelNormal);
            // The slice is valid because the check above guarantees items has at least as many
            // entries as the response.
            dbModels.addAll(items.subList(items.size() - size, items.size()));
            Collections.sort(netModels, new Comparator<EvaluateItemModel>() {
                @Override
                public int compare(EvaluateItemModel lhs, EvaluateItemModel rhs) {
                    // A null absId is replaced with an empty string on the model itself, so the
                    // item keeps the empty id after sorting.
                    if (lhs.getAbsId() == null) {
                        lhs.setAbsId("");
                    }
                    if (rhs.getAbsId() == null) {
                        rhs.setAbsId("");
                    }
                    long lhsID = 0;
                    long rhsID = 0;
                    try {
                        lhsID = Long.parseLong(lhs.getAbsId());
                        rhsID = Long.parseLong(rhs.getAbsId());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return 0;
                    }
                    if (lhsID > rhsID) {
                        return 1;
                    } else if (lhsID < rhsID) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            // Same numeric ordering as above, applied to the slice of loaded items so both lists
            // line up by id.
            Collections.sort(dbModels, new Comparator<EvaluateItemModel>() {
                @Override
                public int compare(EvaluateItemModel lhs, EvaluateItemModel rhs) {
                    if (lhs.getAbsId() == null) {
                        lhs.setAbsId("");
                    }
                    if (rhs.getAbsId() == null) {
                        rhs.setAbsId("");
                    }
                    long lhsID = 0;
                    long rhsID = 0;
                    try {
                        lhsID = Long.parseLong(lhs.getAbsId());
                        rhsID = Long.parseLong(rhs.getAbsId());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return 0;
                    }
                    if (lhsID > rhsID) {
                        return 1;
                    } else if (lhsID < rhsID) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });

            for (int i = 0; i < size; i++) {
                EvaluateItemModel netModel = netModels.get(i);
                EvaluateItemModel dbModel = dbModels.get(i);
                // A response item with a null id is never counted as a difference.
                if (netModel.getAbsId() != null && !netModel.getAbsId().equals(dbModel.getAbsId())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        Logger.log("WeiboVideoCommentDetailFragment, return data and mDatas same");
        return false;
    }

    /**
     * Builds the footer without adding it to the list; the response callback adds it only when the
     * list is empty. Its retry view is routed to onClick.
     */
    private void initFooter() {
        footerView = getHostActivity().getLayoutInflater().inflate(R.layout.include_two_stage_commment_layout, null);
        footerEmptyView = footerView.findViewById(R.id.information_new_layout_null);
        footerRetryView = footerView.findViewById(R.id.id_information_retry_click);
        footerRetryView.setOnClickListener(this);
        footerShimmerView = (ShimmerFrameLayout) footerView.findViewById(R.id.footer_item_shimmer);
    }

    /**
     * Fills the header from evaluateItem; when there is none it switches stateView to empty, so
     * stateView must already exist.
     */
    private void initHeader() {
        headerView = getHostActivity().getLayoutInflater().inflate(R.layout.fragment_weibo_video_comment_detail_layout, null);

        anchorAvatar = (SimpleDraweeView) headerView.findViewById(R.id.header_item_avatar);
        anchorName = (TextView) headerView.findViewById(R.id.header_item_name);
        updateTimeView = (TextView) headerView.findViewById(R.id.header_item_updatetime);
        contentText = (ExpandCloseTextLayout) headerView.findViewById(R.id.header_item_content);

        headerActionView = headerView.findViewById(R.id.header_item_action_layout);
        headerActionView.setOnClickListener(this);

        replyCountView = (TextView) headerView.findViewById(R.id.header_item_action_commnet);


        if (evaluateItem != null) {
            // Avatar and name are set only when the anchor and its image are both non-null;
            // otherwise the name stays as the layout defines it.
            if (evaluateItem.getAnchor() != null && evaluateItem.getAnchor().getAbsImage() != null) {
                anchorAvatar.setImageURI(Uri.parse(evaluateItem.getAnchor().getAbsImage()));
                anchorName.setText(evaluateItem.getAnchor().getAbstitle());
            }
            anchorAvatar.setOnClickListener(this);

            anchorView = headerView.findViewById(R.id.header_item_anchor_layout);
            anchorView.setOnClickListener(this);

            updateTimeView.setText(DateUtils.formatRelativeTimeString(evaluateItem.getUpdateTime()));
            contentText.setContent(evaluateItem.getAbstitle());
            replyCountView.setText(String.format(getResources().getString(R.string.item_reply_count), evaluateItem.getReplyCount()));
        } else {
            stateView.setState(StateLayout.SHOW_EMPTY);
        }

        // Measures the header once after its first layout and then unregisters, so later layouts
        // do not overwrite headerHeight.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHeight = headerView.getHeight();
                headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Needs headerView already built: the header is added before setAdapter, which older ListView
     * versions require.
     */
    private void initListView(View view) {
        //PullToRefreshListView
        pullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.pulltorefreshgridview);
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over from page 1 with an empty cursor and clears the shown
                // replies before requesting.
                resetPaging();
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests whatever page and maxId the last accepted response left.
                requestData();

            }
        });
        // Listens to pull events for the refresh header; the response callback later calls
        // refreshUpdateTime on it.
        loadMoreHelper = new PullUpdateTimeListener<ListView>(pullToRefreshList.getLoadingLayoutProxy());
        pullToRefreshList.setOnPullEventListener(loadMoreHelper);
        listView = pullToRefreshList.getRefreshableView();

        adapter = new CommentAdapter2();
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    /**
     * Shows the loading state only while no replies are held, so a recreated view with data does
     * not cover it.
     */
    private void initStateView(View view) {
        stateView = new StateLayout(getHostActivity());
        stateLayout = (RelativeLayout) view.findViewById(R.id.information_main_stateView);
        stateView.attachTo(stateLayout, WeiboVideoCommentDetailFragment.this);
        if (items.size() <= 0) {
            stateView.setState(StateLayout.SHOW_LOADING);
        }
    }

    /**
     * Requests only when a parent comment exists and nothing has been loaded yet.
     */
    private void loadInitialData() {
        if (evaluateItem != null && (items == null || items.size() <= 0)) {
            requestData();
        }
    }

    private void initBackButton(View view) {
        backButton = (ImageView) view.findViewById(R.id.titlebar_back);
        backButton.setOnClickListener(this);
    }

    /**
     * Order matters: the state view comes before the header, whose empty branch uses it, and the
     * header and footer before the list, which attaches the header.
     */
    private void initViews(View view) {
        initStateView(view);
        initBackButton(view);

        initHeader();
        initFooter();

        initListView(view);
    }

    /**
     * Builds a cached GET request with retry and auto-refresh off, a cache expiry of 30, and
     * EvaluateModel as the parsed result. It asks for type "2" replies to the parent absId at the
     * current page and cursor, page size ApiUrls.commentPageSize. Each call gets a fresh
     * CommentTaskCallback.
     */
    private void requestData() {
        if (evaluateItem != null) {
            Log.d("CDF", " requestData ******* page: " + page);
            String url = ApiUrls.v3ApiBaseUrl;
            String apiPath = ApiUrls.videoCommentListPath;
            RequestConfig config = new RequestConfig();
            config.setHttpType(HttpTypeEnum.get);
            config.setCacheEnabled(true);
            config.setRetryEnabled(false);
            config.setAutoRefresh(false);
            config.setCacheExpireTime(30L);
            config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
            config.setReturnModelClass(EvaluateModel.class);
            EvaluateListRequestModel model = new EvaluateListRequestModel(url, apiPath);
            model.setType("2");
            model.setAbsId(evaluateItem.getAbsId());
            model.setPage(page);
            model.setCount(ApiUrls.commentPageSize);
            model.setMax_id(maxId);

            RequestDispatcher.requestLatest(true, model, config, new CommentTaskCallback(), null);
        }
    }

    /**
     * Resets the cursor and clears the shown replies at once; absIds is left as is and rebuilt
     * when the page-1 response arrives.
     */
    private void resetPaging() {
        page = 1;
        maxId = "";
        items.clear();
        refreshAdapter();
    }

    /**
     * The back key finishes the host with a slide-out animation; true is returned for every key
     * code, so the caller sees any key as handled.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getHostActivity().finish();

            getHostActivity().overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_from_right_out);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back:
                getHostActivity().finish();
                getHostActivity().overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_from_right_out);
                break;

            // Both retry views reload only when nothing is shown, so a tap after data has arrived
            // does nothing.
            case R.id.state_view_retry_button:
            case R.id.id_information_retry_click:
                if (items.size() <= 0) {
                    stateView.setState(StateLayout.SHOW_LOADING);
                    requestData();
                }
                break;
            case R.id.header_item_avatar:
            case R.id.header_item_anchor_layout:
                evaluateItem.getAnchor();

                break;
            default:
                break;
        }
    }

    /**
     * Reads the parent comment before requesting, since requestData sends nothing while
     * evaluateItem is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        loadInitialData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView() returns false the existing contentView is returned as is and no
        // views are rebuilt.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_weibo_video_comment_layout, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Draws items as reply rows, reusing row views through ViewHolder.
     */
    private class CommentAdapter2 extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports 0 rows both for a null list and for an empty one.
            return items != null && items.size() > 0 ? items.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Returns null when the list is empty; otherwise the index must be within items.
            return items != null && items.size() > 0 ? items.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            EvaluateItemModel item = (EvaluateItemModel) getItem(i);
            ViewHolder holder;
            // A new row inflates its layout, caches its views and hides the award, title, latest
            // label and tag views. They are hidden only here and never shown again, so recycled
            // rows keep them hidden.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getHostActivity()).inflate(R.layout.include_two_stage_commment_item_layout, null);
                holder.contentLayout = view.findViewById(R.id.item_content_two);
                holder.placeholderView = view.findViewById(R.id.information_new_layout_null);
                holder.avatar = (SimpleDraweeView) view.findViewById(R.id.item_avatar_two);
                holder.nameView = (TextView) view.findViewById(R.id.item_name_two);
                holder.replyLabel = (TextView) view.findViewById(R.id.item_reply_two_label);
                holder.replyNameView = (TextView) view.findViewById(R.id.item_reply_two_name);
                holder.contentView = (TextView) view.findViewById(R.id.item_content);
                View awardView = view.findViewById(R.id.item_award_two);
                if (awardView != null) {
                    awardView.setVisibility(View.GONE);
                }
                holder.timeView = (TextView) view.findViewById(R.id.item_time_two);

                View titleView = view.findViewById(R.id.item_title_two);
                if (titleView != null) {
                    titleView.setVisibility(View.GONE);
                }
                View labelView = view.findViewById(R.id.comment_latest);
                if (labelView != null) {
                    labelView.setVisibility(View.GONE);
                }
                View top = view.findViewById(R.id.item_tag_layout_top_two);
                if (top != null) {
                    top.setVisibility(View.GONE);
                }
                View tagLayout = view.findViewById(R.id.item_tag_layout_two);
                if (tagLayout != null) {
                    tagLayout.setVisibility(View.GONE);
                }
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (item != null) {
                // Items flagged fake show the placeholder view instead of the reply content.
                if (item.isFake()) {
                    holder.placeholderView.setVisibility(View.VISIBLE);
                    holder.contentLayout.setVisibility(View.GONE);
                } else {
                    holder.placeholderView.setVisibility(View.GONE);
                    holder.contentLayout.setVisibility(View.VISIBLE);
                    EvaluateItemAnchorModel anchor = item.getAnchor();
                    if (anchor != null) {
                        String url = anchor.getAbsImage();
                        if (!TextUtils.isEmpty(url)) {
                            holder.avatar.setImageURI(Uri.parse(url));
                        }
                        holder.nameView.setText(anchor.getAbstitle());
                    }
                    if (anchor != null && !((anchor.getAbsId()).equals(UserManager.getInstance().getCurrentGuid()))) {
                        holder.avatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    }

                    EvaluateItemModel reply = item.getReply();
                    // The reply-to name is shown only when the reply's anchor has a non-empty name
                    // that differs from the parent comment's anchor name, or the parent has no
                    // anchor. For example, parent anchor "A" with reply anchor "B" shows "B";
                    // reply anchor "A" shows nothing.
                    if (reply != null && reply.getAnchor() != null && !TextUtils.isEmpty(reply.getAnchor().getAbstitle()) && (evaluateItem.getAnchor() == null || !reply.getAnchor().getAbstitle().equals(evaluateItem.getAnchor().getAbstitle()))) {
                        holder.replyLabel.setVisibility(View.VISIBLE);
                        holder.replyNameView.setVisibility(View.VISIBLE);
                        holder.replyNameView.setText(reply.getAnchor().getAbstitle());
                    } else {
                        // Both views are hidden explicitly so a recycled row does not keep the
                        // label from an earlier item.
                        holder.replyLabel.setVisibility(View.GONE);
                        holder.replyNameView.setVisibility(View.GONE);
                    }
                    holder.contentView.setText(item.getAbstitle());
                    holder.timeView.setText(DateUtils.formatRelativeTimeString(item.getUpdateTime()));
                    holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
            return view;
        }

        /**
         * Holds view lookups for a row so getView avoids calling findViewById on every bind.
         */
        class ViewHolder {
            View contentLayout, placeholderView;
            SimpleDraweeView avatar;
            TextView nameView;
            TextView replyLabel, replyNameView;
            TextView contentView;
            TextView timeView;
        }
    }
}
