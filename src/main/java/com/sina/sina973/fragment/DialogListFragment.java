/*
 * Shows a paged, pull-to-refresh list of reply entries for one topic and two user ids, all read
 * from the host activity's intent. onCreate reads the extras and, while the list is empty, starts
 * the first request; onCreateView then builds the state overlay, the title bar and the list.
 * requestData sends the current page and maxId through RequestDispatcher with this fragment as the
 * callback. onTaskComplete replaces the list on page 1, appends on later pages, and advances page
 * after each non-empty result. Pull-down resets paging before fetching, pull-up fetches the next
 * page, and the overlay moves from loading to hidden, empty or retry.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.sina.sina973.activity.DialogListActivity;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.DialogListRequestModel;
import com.sina.sina973.returnmodel.EvaluateItemAnchorModel;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the response callback for its own requests and as the click listener for both the back
 * button and the state overlay's retry view.
 */
public class DialogListFragment extends BaseFragment2 implements ResponseCallback,View.OnClickListener {

    private PullToRefreshListView pullToRefreshView;
    private DialogListAdapter adapter;
    private ListView listView;
    private PullUpdateTimeListener<ListView> scrollPauseListener;
    private String topicId;
    private String authorId;
    private String parentId;
    /**
     * Next page to request: it starts at 1, grows by one after each non-empty response, and
     * resetPaging sets it back to 1.
     */
    private int page = 1;
    private String maxId = "";
    private StateLayout statusView;
    private ViewGroup container;
    /**
     * The fragment owns this list, and the adapter is handed this same instance, so changes made
     * here appear on screen after notifyDataSetChanged.
     */
    private List<EvaluateItemModel> items = new ArrayList<>();

    private void closeWithAnimation() {
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(R.anim.server_time_enter_anim, R.anim.server_time_exit_anim);
    }

    /**
     * Puts the three ids under the keys that readIntentExtras reads back.
     */
    public static void startDialogList(Activity context,String topicId,String authorId,String parentId){
        Intent intent = new Intent(context,DialogListActivity.class);
        intent.putExtra("topicId",topicId);
        intent.putExtra("authorId",authorId);
        intent.putExtra("parentId",parentId);
        context.startActivity(intent);
    }


    /**
     * If the host activity has no intent, all three ids stay null.
     */
    private void readIntentExtras (){
        Intent intent = getHostActivity().getIntent();
        if(intent !=null){
            topicId = intent.getStringExtra("topicId");
            authorId = intent.getStringExtra("authorId");
            parentId = intent.getStringExtra("parentId");
        }
    }

    private void initPullToRefresh(View rootView){
        pullToRefreshView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        // BOTH enables pull-down and pull-up; pull-down starts again from page 1, while pull-up
        // keeps the current page and maxId.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                resetPaging();
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
        // Tracks the loading header's update time, which is refreshed only when a page-1 result
        // comes from the network.
        scrollPauseListener = new PullUpdateTimeListener<ListView>(pullToRefreshView.getLoadingLayoutProxy());
        pullToRefreshView.setOnPullEventListener(scrollPauseListener);
        listView = pullToRefreshView.getRefreshableView();
        adapter = new DialogListAdapter();
        listView.setAdapter(adapter);
    }

    private void initStatusView(View rootView){
        container = (ViewGroup) rootView.findViewById(R.id.comment_container);
        statusView = new StateLayout(getHostActivity());
        statusView.attachTo(container, this);
        // Loading is shown only while the list is empty, so a view rebuilt over loaded items sets
        // no state here.
        if(items.size()<=0){
            statusView.setState(StateLayout.SHOW_LOADING);
        }
    }

    /**
     * Called from onCreate after the extras are read, so the first request already carries
     * topicId, authorId and parentId.
     */
    private void loadIfEmpty(){
        if(items.size()<=0){
            requestData();
        }
    }

    private void initTitleBar(View rootView){
        ImageView back = (ImageView) rootView.findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView titleView = (TextView) rootView.findViewById(R.id.title_view);
    }

    private void initViews(View rootView){
        initStatusView(rootView);
        initTitleBar(rootView);
        initPullToRefresh(rootView);
    }

    /**
     * Builds a new request on each call: a GET with the cache enabled and the network not
     * required, parsed as a list of EvaluateItemModel. The page and maxId values at call time
     * decide which page is requested, and responses arrive in onTaskComplete.
     */
    private void requestData(){
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCacheEnabled(true);
        config.setNetworkRequired(false);
        config.setSuccessOnSave(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.list);
        config.setReturnModelClass(EvaluateItemModel.class);
        String baseUrl = ApiUrls.v3ApiBaseUrl;
        String path = ApiUrls.replyDialogPath;
        DialogListRequestModel request = new DialogListRequestModel(baseUrl,path);
        request.setAbsId(topicId);
        request.setUserId1(authorId);
        request.setUserId2(parentId);
        request.setPage(page);
        request.setCount(ApiUrls.commentPageSize);
        request.setMax_id(maxId);
        RequestDispatcher.request(true, page, request, config, this, null);
    }

    private void resetPaging() {
        page = 1;
        maxId = "";
    }

    @Override
    public void onTaskComplete(TaskModel taskModel) {
        // Once the fragment is detached or its activity is gone or finishing, every update is
        // skipped, including onRefreshComplete.
        if (!isDetached() && getHostActivity() != null && !getHostActivity().isFinishing()) {
            boolean isFromNet = taskModel.getReturnInfo().getTaskType() == TaskTypeEnum.getNet;
            boolean isRt = taskModel.isTaskRun();
            try {
                Object returnModel = taskModel.getReturnModel();
                // Only a non-empty list counts as data; null or an empty list hides the footer and
                // leaves items and page as they were.
                if (returnModel != null && ((List)returnModel).size() > 0) {
                    // Uses the page recorded on the task. Example: a first load on page 1 that
                    // returns n entries clears the list, adds the n entries and sets page to 2; a
                    // pull-up then requests page 2, and its entries are appended.
                    if (taskModel.getPage() == 1) {
                        items.clear();
                        // 判断是否是从网络上下拉刷新下来的
                        if (isFromNet) {
                            scrollPauseListener.refreshUpdateTime();
                        }
                    }
                    items.addAll((List<EvaluateItemModel>)returnModel);
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    ++page;
                    pullToRefreshView.setHideFooterView(false);
                }else {
                    pullToRefreshView.setHideFooterView(true);
                }
                // Set for any result that passes the guard; the finally block below may still
                // replace it with empty or retry.
                statusView.setState(StateLayout.HIDE_STATE);
            } finally {
                // Runs even if a cast above throws, so the pull header always stops its refresh
                // state.
                pullToRefreshView.onRefreshComplete();
                // When isTaskRun is false, either an auto refresh starts or, if the list is still
                // empty, the result chooses empty (result equals "200") or retry (any other
                // result).
                if (!isRt) {
                    if (taskModel.getIsAuToRefresh()) {
                        // Posting to a Handler on the current thread's looper runs setRefreshing
                        // after this callback returns, that is, after onRefreshComplete above.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                pullToRefreshView.setRefreshing();
                            }
                        });
                    } else if (items.size() <= 0) {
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

    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.back:
                closeWithAnimation();
                break;
            // A click on the retry view reloads only while the list is empty, and shows loading
            // first so the overlay leaves the retry state.
            case R.id.error_pager:
                if (items.size() <= 0) {
                    statusView.setState(StateLayout.SHOW_LOADING);
                    requestData();
                }
                break;

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids must be read before loadIfEmpty sends a request that uses them.
        readIntentExtras();
        loadIfEmpty();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When detachOldView returns false, the earlier contentView is returned unchanged and
        // initViews does not run again.
        if (!detachOldView()) {
            return contentView;
        } else {
            contentView = inflater.inflate(R.layout.layout_reply_dialog_list, container, false);
        }
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Draws each reply row from the list passed to setItems.
     */
    private class DialogListAdapter extends BaseAdapter {

        List<EvaluateItemModel> items = new ArrayList<EvaluateItemModel>();

        public void setItems(List<EvaluateItemModel> items) {
            // Assigns the reference rather than copying, so later edits to the fragment's list
            // change what getCount reports even before notifyDataSetChanged.
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null on an empty list, which getView treats as having nothing to bind.
            if (items.size() > 0)
                return items.get(position);
            else
                return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final EvaluateItemModel item = (EvaluateItemModel) getItem(position);
            ReplyViewHolder holder = null;
            if (convertView == null) {
                holder = new ReplyViewHolder();
                convertView = LayoutInflater.from(getHostActivity()).inflate(R.layout.dialog_cell_layout, null);
                holder.container = convertView.findViewById(R.id.cell_root_layout);
                holder.avatarView = (ColorSimpleDraweeView) convertView.findViewById(R.id.avatar_view);
                holder.nameView = (TextView) convertView.findViewById(R.id.name_view);
                holder.parentNameView = (TextView) convertView.findViewById(R.id.parent_name_view);
                holder.parentTitleView = (TextView) convertView.findViewById(R.id.parent_title_view);
                holder.titleView = (TextView) convertView.findViewById(R.id.title_view);
                holder.replyButton = (TextView) convertView.findViewById(R.id.report_view);
                holder.timeView = (TextView) convertView.findViewById(R.id.time_view);
                holder.authIconView = (ColorSimpleDraweeView) convertView.findViewById(R.id.cell_author_info_icon);
                holder.parentAvatarView = (ColorSimpleDraweeView) convertView.findViewById(R.id.parent_cell_author_info_icon);
                convertView.setTag(holder);
            }else {
                holder = (ReplyViewHolder) convertView.getTag();
            }
            // For a null item, the recycled view keeps what it showed before, and only the two
            // icon listeners below are set.
            if(item!=null){
                // The small auth icon appears only when the anchor has a non-empty icon URL;
                // otherwise it is hidden, so a recycled cell drops it.
                if(item.getAnchor().getAuthIcon()!=null&&!TextUtils.isEmpty(item.getAnchor().getAuthIcon())){
                    holder.authIconView.loadImageWithPlaceholder(item.getAnchor().getAuthIcon(),holder.authIconView, false);
                    holder.authIconView.setVisibility(View.VISIBLE);
                }else{
                    holder.authIconView.setVisibility(View.GONE);
                }
                holder.container.setVisibility(View.VISIBLE);
                final EvaluateItemAnchorModel anchor = item.getAnchor();
                String imageUrl = anchor.getAbsImage();
                // An empty image URL clears the avatar, so a recycled cell does not keep the
                // image of an earlier row.
                if(!TextUtils.isEmpty(imageUrl)) {
                    holder.avatarView.loadImageWithPlaceholder(imageUrl, holder.avatarView, false);
                } else {
                    holder.avatarView.setImageURI((Uri) null);
                }
                // The avatar opens a profile only for other users; the current user's own avatar
                // opens nothing.
                if(!UserManager.getInstance().isMe(anchor.getAbsId())) {
                    holder.avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OtherUserMoreFragment.openOtherUserMore(getHostActivity(), anchor.getAbsId());
                        }
                    });
                } else {
                    // a recycled cell may still carry another user's listener
                    holder.avatarView.setOnClickListener(null);
                }
                holder.nameView.setText(anchor.getAbstitle());
                // Unlike the avatar, the name opens the profile page even for the current user.
                holder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OtherUserMoreFragment.openOtherUserMore(getHostActivity(), anchor.getAbsId());
                    }
                });
                // The parent views are hidden first, so a recycled cell shows them only when this
                // row qualifies.
                holder.parentAvatarView.setVisibility(View.GONE);
                holder.parentNameView.setVisibility(View.GONE);
                holder.parentTitleView.setVisibility(View.GONE);
                final EvaluateItemAnchorModel parentAnchor = item.getParent();
                // The parent appears only when it exists, has a non-empty title, and that title
                // differs from the anchor's. Example: anchor "A" with parent "B" shows the parent,
                // while anchor "A" with parent "A" keeps it hidden.
                if(parentAnchor!=null&&!TextUtils.isEmpty(parentAnchor.getAbstitle())&&!parentAnchor.getAbstitle().equals(anchor.getAbstitle())){
                    // The parent's auth icon is loaded only when present; otherwise it stays
                    // hidden from the reset above.
                    if(parentAnchor.getAuthIcon()!=null&&!TextUtils.isEmpty(parentAnchor.getAuthIcon())){
                        holder.parentAvatarView.loadImageWithPlaceholder(parentAnchor.getAuthIcon(),holder.parentAvatarView, false);
                        holder.parentAvatarView.setVisibility(View.VISIBLE);
                    }
                    holder.parentNameView.setVisibility(View.VISIBLE);
                    holder.parentTitleView.setVisibility(View.VISIBLE);
                    holder.parentTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OtherUserMoreFragment.openOtherUserMore(getHostActivity(), parentAnchor.getAbsId());
                        }
                    });
                    holder.parentTitleView.setText(parentAnchor.getAbstitle());
                }
                holder.titleView.setText(item.getAbstitle());
                // Shows the update time relative to now through DateUtils.
                holder.timeView.setText(DateUtils.formatRelativeTimeString(item.getUpdateTime()));
                holder.replyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the complaint screen with the type "reply" and the whole item.
                        ComplainFragment.startComplain(getHostActivity(),"reply",item);
                    }
                });
            }
            // Both auth icons open the same topic, the certification intro id from the current
            // configuration, whatever row they belong to.
            holder.authIconView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    String topicId = ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId();
                    TopicDetailFragment.openTopic(getHostActivity(), topicId);
                }
            });
            holder.parentAvatarView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    String topicId = ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId();
                    TopicDetailFragment.openTopic(getHostActivity(), topicId);
                }
            });
            return convertView;
        }

        /**
         * Holds the views looked up once per inflated cell and stored in the view's tag, so
         * recycled cells skip findViewById.
         */
        class ReplyViewHolder {
            View container;
            ColorSimpleDraweeView avatarView;
            TextView nameView;
            TextView titleView;
            TextView parentNameView;
            TextView parentTitleView;
            TextView timeView;
            TextView replyButton;
            ColorSimpleDraweeView authIconView;
            ColorSimpleDraweeView parentAvatarView;
        }
    }
}
