/*
 * Shows one comment with its replies: a header built from the CommenItemtModel in the host
 * activity's intent, and a paged list of EvaluateItemModel replies below it that loads more on
 * pull-up. onCreate registers with EventBus and reads the intent, which starts the first request.
 * onCreateView then builds the views in the order set by initViews. loadComments fills the shared
 * items list, which the adapter reads directly, and works out page and lastId for the next
 * request. Likes go through FollowManager with an AgreeCallback that updates the header or one
 * row. A SendCommentResult event puts a locally built reply at the top and posts the updated
 * comment again in a CommentHolder.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.Evaluate.EvaluateUtils;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.popup.commentinput.CommentInputDialog;
import com.sina.sina973.custom.popup.commentinput.InputBottomView;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.CommentHelper;
import com.sina.sina973.request.process.FollowManager;
import com.sina.sina973.returnmodel.CommenItemtModel;
import com.sina.sina973.returnmodel.EvaluateItemAnchorModel;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.EvaluateModel;
import com.sina.sina973.returnmodel.SendCommentModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.DateUtils;
import com.sina.sina973.utils.MiscUtils;

import app.model.CommentHolder;
import app.model.SendCommentResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentDetailFragment extends BaseFragment2 implements View.OnClickListener {


    private StateLayout stateView;
    private RelativeLayout contentContainer;
    private ImageView backButton;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private CommentAdapter2 adapter;
    private TextView emptyView;
    /**
     * One-based page number sent with the next list request. It is reset to 1 by a clearing load
     * and worked out again from items.size() after each response.
     */
    private int page = 1;
    /**
     * The absId of the last loaded item, sent with the next request together with page. It starts
     * empty.
     */
    private String lastId = "";
    private int pageSize = ApiUrls.smallPageSize;
    /**
     * Backing list of the adapter, shared with AgreeCallback and the EventBus handler. The list
     * object is only cleared and refilled, never replaced, so the adapter always sees the current
     * contents.
     */
    private List<EvaluateItemModel> items = new ArrayList<>();
    private View headerView;

    // Header views
    private SimpleDraweeView avatarView;
    private TextView authorName;
    private TextView titleText;
    private TextView timeText;
    private TextView replyCountText;
    private TextView agreeCountText;
    private ImageView agreeIcon;
    private View likeButton;

    private InputBottomView inputBottomView;
    private CommentInputDialog commentInputDialog;

    /**
     * The comment this page shows, read from the "commentModel" intent extra. Its absId keys the
     * list request, sent replies, header likes and the event filter, so most methods assume it is
     * non-null.
     */
    private CommenItemtModel commentModel;
    /**
     * Like count shown in the header, copied from commentModel by bindHeaderData.
     */
    private int agreeCount;
    /**
     * Loaded once in initArguments and shared by the header heart and every row heart.
     */
    private Animation agreeAnimation;

    /**
     * Convert a SendCommentModel to an EvaluateItemModel so we can add the new comment to the list.
     */
    private EvaluateItemModel createLocalItem(SendCommentModel model) {
        EvaluateItemModel item = new EvaluateItemModel();
        item.setAbsId(model.getAbsId());
        item.setAbstitle(model.getContent());

        // The anchor carries the author shown on a row; for a reply sent from here it is the
        // signed-in user as known to UserManager.
        EvaluateItemAnchorModel anchor = new EvaluateItemAnchorModel();
        anchor.setAbsImage(UserManager.getInstance().getCurrentHeadUrl());
        anchor.setAbstitle(UserManager.getInstance().getCurrentNickName());
        item.setAnchor(anchor);

        item.setUpdateTime(DateUtils.getCurrentDateTime());
        // Counts start at zero because a reply that was just sent has no likes or replies yet; the
        // time is taken from the device, not the server.
        item.setAgreeCount(0);
        item.setReplyCount(0);
        item.setMPointCount(model.getMPointCount());
        item.setPinnedSectionName("\u73a9\u5bb6\u8bc4\u8bba");
        item.setType(1);
        item.setNoData(false);
        return item;
    }

    /**
     * Single place that tells the adapter items changed. Every change to items must be followed by
     * this call on the main thread, since the ListView reads items directly.
     */
    private void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The input dialog is built on the first tap and reused after that. Its send listener posts a
     * reply to commentModel's absId through CommentHelper. The list is not changed here;
     * onCommentSendSuccess adds the reply when a matching SendCommentResult event arrives.
     */
    private void initInputBar(View parent) {
        inputBottomView = parent.findViewById(R.id.comment_input_bottom);
        inputBottomView.setInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentInputDialog == null) {
                    commentInputDialog = CommentInputDialog.newInstance();
                    commentInputDialog.setBottomView(inputBottomView);
                    commentInputDialog.setSendListener(new CommentInputDialog.SendListener() {
                        @Override
                        public void onSend() {
                            CommentHelper.sendComment(
                                    0,
                                    commentInputDialog.getInputText(),
                                    0,
                                    MiscUtils.getDeviceInfo(),
                                    commentModel.getAbsId(),
                                    "comment",
                                    "",
                                    getHostActivity());
                        }
                    });
                }
                // A second tap while the dialog is already up does not show it again.
                if (!commentInputDialog.isVisible()) {
                    commentInputDialog.show(getFragmentManager(), "input");
                }
            }
        });
        inputBottomView.setGroupVisible(false);
    }

    /**
     * Runs from onCreate, before any view exists. The first load starts only when the host
     * activity has an intent, and from then on commentModel is dereferenced without checks by the
     * loader, the header and the click handlers.
     */
    private void initArguments() {
        Intent intent = getHostActivity().getIntent();
        if (intent != null) {
            commentModel = (CommenItemtModel) intent.getSerializableExtra("commentModel");
            intent.getStringExtra("commentType");
            loadComments(true);
        }
        // The like animation is loaded whether or not an intent was present.
        agreeAnimation = AnimationUtils.loadAnimation(getHostActivity(), R.anim.zan);
    }

    /**
     * The header is inflated without a parent and is later added to the ListView by initListView,
     * so it must be built first; initViews keeps that order.
     */
    private void initHeaderView() {
        headerView = getHostActivity().getLayoutInflater().inflate(R.layout.item_comment_detail_header, null);
        authorName = headerView.findViewById(R.id.comment_author_name);
        avatarView = headerView.findViewById(R.id.img_civ_user_header);
        avatarView.setOnClickListener(this);
        titleText = headerView.findViewById(R.id.fare_comment_title);
        timeText = headerView.findViewById(R.id.comment_time_value);
        replyCountText = headerView.findViewById(R.id.comment_count_tx);
        agreeCountText = headerView.findViewById(R.id.fare_like_tx);
        agreeIcon = headerView.findViewById(R.id.iv_follow_heart);
        likeButton = headerView.findViewById(R.id.rl_comment_follow_info);
        // The empty notice sits inside the header, so it scrolls with the comment instead of
        // covering the list.
        emptyView = headerView.findViewById(R.id.rl_no_comment);
        bindHeaderData();
        // When the comment is already liked, the header like area gets no click listener, so it
        // cannot be liked twice from here. Otherwise a tap reaches this fragment's onClick.
        if (commentModel.isHasZan()) {
            agreeCountText.setTextColor(getResources().getColor(R.color.text_bbb8b2));
            agreeIcon.setImageResource(R.drawable.fare_favored_red);
        } else {
            agreeCountText.setTextColor(getResources().getColor(R.color.text_434342));
            agreeIcon.setImageResource(R.drawable.fare_zan_normal);
            likeButton.setOnClickListener(this);
        }
    }

    /**
     * Fills the header from commentModel. Avatar and author are set only when the anchor and that
     * field are non-null; title, time and counts are always written.
     */
    private void bindHeaderData() {
        CommenItemtModel model = commentModel;
        if (model == null) {
            return;
        }
        if (model.getAnchor() != null && model.getAnchor().getAbsImage() != null) {
            avatarView.setImageURI(Uri.parse(model.getAnchor().getAbsImage()));
        }
        if (model.getAnchor() != null && model.getAnchor().getAbstitle() != null) {
            authorName.setText(model.getAnchor().getAbstitle());
        }
        String title = model.getAbstitle();
        titleText.setText(title);
        timeText.setText(DateUtils.formatMonthDayTime(model.getUpdateTime()));
        // This is the server's reply count; loadComments and onCommentSendSuccess later overwrite
        // it with the number of loaded items.
        replyCountText.setText(model.getReplyCount() + "\u6761\u56de\u590d >");
        agreeCount = model.getAgreeCount();
        agreeCountText.setText(String.valueOf(agreeCount));
    }

    /**
     * Pull-down does nothing. Only pull-up loads more, appending through loadComments(false).
     */
    private void initListView(View view) {
        pullToRefreshListView = view.findViewById(R.id.pull_to_list_view);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadComments(false);
            }
        });
        listView = pullToRefreshListView.getRefreshableView();
        adapter = new CommentAdapter2();
        // ListView on older Android releases accepts header views only before setAdapter, so the
        // header is added first.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    /**
     * The fragment is passed to the StateLayout as its click listener; onClick reloads from page 1
     * when hunt_no_content_root is tapped.
     */
    private void initStateView(View view) {
        contentContainer = view.findViewById(R.id.content_view);
        stateView = new StateLayout(AppContext.getInstance().getContext());
        stateView.attachTo(contentContainer, this);
        stateView.setMessageRes(2131624259);
        stateView.setIconRes(R.drawable.icon_detail_no_data);
        // Shows the loading state only while no reply has arrived yet.
        if (items != null && items.size() <= 0) {
            stateView.setState(StateLayout.SHOW_LOADING);
        }
    }

    private void initBackButton(View view) {
        backButton = view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
    }

    private void initViews(View view) {
        initBackButton(view);
        initHeaderView();
        initListView(view);
        initInputBar(view);
        initStateView(view);
    }

    /**
     * Shows the header's empty notice when there are no replies. It always hides the StateLayout
     * overlay so the header and list are visible.
     */
    private void updateEmptyState() {
        if (items != null && items.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        stateView.setState(StateLayout.HIDE_STATE);
    }

    /**
     * With clear set, page goes back to 1, and the response then replaces items instead of
     * appending to them.
     */
    private void loadComments(final boolean clear) {
        if (clear) {
            page = 1;
        }
        EvaluateUtils.requestEvaluateList(
                commentModel.getAbsId(),
                "comment", "", "", "", page, lastId,
                new ResponseCallback() {
                    @Override
                    public void onTaskFinished(TaskModel mTaskModel) {
                        // A response that arrives after the fragment is detached or the activity
                        // is finishing is dropped, because the views it would touch may be gone.
                        if (isDetached() || (getHostActivity() == null) || getHostActivity().isFinishing()) {
                            return;
                        }
                        try {
                            if (mTaskModel.getReturnModel() != null) {
                                EvaluateModel evaluateModel = (EvaluateModel) mTaskModel.getReturnModel();
                                List<EvaluateItemModel> normal = evaluateModel.getNormal();
                                // Page 1 replaces the list, so a reload does not duplicate rows;
                                // any later page appends.
                                if (page == 1) {
                                    items.clear();
                                    items.addAll(normal);
                                } else {
                                    items.addAll(normal);
                                }
                                notifyDataChanged();
                                // This runs before page is worked out again, so it compares
                                // against the page just requested.
                                updateFooterVisibility();
                                // The reply count shown becomes the number of loaded replies, not
                                // the server's total.
                                replyCountText.setText(items.size() + "\u6761\u56de\u590d >");
                                if (items != null && items.size() > 0) {
                                    lastId = items.get(items.size() - 1).getAbsId();
                                    // The next page comes from the loaded count. With pageSize 10,
                                    // 25 items give 25/10+1 = 3, and 20 items also give 3, since a
                                    // full last page moves on to the next one.
                                    page = items.size() / pageSize + 1;
                                }
                                stateView.setState(StateLayout.HIDE_STATE);
                            }
                        } finally {
                            // Runs even when the cast or list handling throws, so the pull
                            // indicator always stops.
                            if (pullToRefreshListView != null) {
                                pullToRefreshListView.onRefreshComplete();
                            }
                            // Only a result of "200" counts as success and leads to
                            // updateEmptyState; any other result shows the retry state.
                            if (mTaskModel.getResult().equals(String.valueOf(200))) {
                                updateEmptyState();
                            } else {
                                stateView.setState(StateLayout.SHOW_RETRY);
                            }
                        }
                    }
                });
    }

    /**
     * Hides the load-more footer when the last response did not fill its page. With pageSize 10
     * and page 1, 7 items hide it and 10 items keep it.
     */
    private void updateFooterVisibility() {
        if (items.size() < pageSize * page) {
            pullToRefreshListView.setHideFooterView(true);
        } else {
            pullToRefreshListView.setHideFooterView(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                getHostActivity().finish();
                // The back transition is set right after finish so the closing activity uses these
                // animations.
                getHostActivity().overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                break;
            case R.id.rl_comment_follow_info:
                // The heart animates at once, before the server answers; the count changes only in
                // AgreeCallback on success.
                agreeIcon.startAnimation(agreeAnimation);
                // Mode 0 tells AgreeCallback to update the header rather than a list row.
                FollowManager.followUser(commentModel.getAbsId(), "comment", "1", new AgreeCallback(0, commentModel));
                break;
            case R.id.hunt_no_content_root:
                loadComments(true);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the fragment's items directly, so it has no copy to keep in sync; item ids are plain
     * positions.
     */
    class CommentAdapter2 extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final EvaluateItemModel item = items.get(position);
            ViewHolder holder;
            View row = convertView;
            // Rows are reused: a new row stores its ViewHolder as the tag, and a reused row reads
            // it back.
            if (row == null) {
                holder = new ViewHolder();
                row = getHostActivity().getLayoutInflater().inflate(R.layout.item_odd_comment, null);
                holder.avatar = row.findViewById(R.id.img_civ_user_header);
                holder.authorName = row.findViewById(R.id.comment_author_name);
                holder.titleText = row.findViewById(R.id.fare_comment_title);
                holder.timeText = row.findViewById(R.id.comment_time_value);
                holder.likeIcon = row.findViewById(R.id.iv_follow_heart);
                holder.likeCountText = row.findViewById(R.id.fare_like_tx);
                holder.likeArea = row.findViewById(R.id.rl_comment_follow_info);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            if (item != null) {
                // Each view is checked for null so a layout missing a view does not crash the
                // bind.
                if (holder.avatar != null && item.getAnchor() != null && item.getAnchor().getAbsImage() != null) {
                    holder.avatar.setImageURI(Uri.parse(item.getAnchor().getAbsImage()));
                }
                if (holder.authorName != null && item.getAnchor() != null && item.getAnchor().getAbstitle() != null) {
                    holder.authorName.setText(item.getAnchor().getAbstitle());
                }
                if (holder.titleText != null) {
                    String title = item.getAbstitle();
                    holder.titleText.setText(title);
                }
                if (holder.timeText != null) {
                    holder.timeText.setText(DateUtils.formatMonthDayTime(item.getUpdateTime()));
                }
                if (holder.likeCountText != null) {
                    holder.likeCountText.setText(item.getAgreeCount() + "");
                }

                // The listener is set again on every bind, so a reused row likes the item it shows
                // now, not the one it first showed.
                if (holder.likeArea != null) {
                    final View currentRow = row;
                    holder.likeArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The holder is read from the row's tag at click time, so the
                            // animation plays on the heart of the row that was tapped.
                            ViewHolder h = (ViewHolder) currentRow.getTag();
                            h.likeIcon.startAnimation(agreeAnimation);
                            FollowManager.followUser(item.getAbsId(), "comment", "1",
                                    new AgreeCallback(1, item));
                        }
                    });
                    // Liked rows are made unclickable and turn red, so each reply can be liked
                    // only once from the list.
                    if (item.isAgree()) {
                        holder.likeCountText.setTextColor(getResources().getColor(R.color.text_bbb8b2));
                        holder.likeIcon.setImageResource(R.drawable.fare_favored_red);
                        holder.likeArea.setClickable(false);
                    } else {
                        holder.likeCountText.setTextColor(getResources().getColor(R.color.text_434342));
                        holder.likeIcon.setImageResource(R.drawable.fare_zan_normal);
                        holder.likeArea.setClickable(true);
                    }
                }
            }
            return row;
        }

        class ViewHolder {
            SimpleDraweeView avatar;
            TextView authorName;
            TextView titleText;
            TextView timeText;
            ImageView likeIcon;
            TextView likeCountText;
            View likeArea;
        }
    }

    /**
     * Handles a like response. Mode 0 means the header and mode 1 means a list row. The count is a
     * snapshot taken when the request is made, and success adds one to it; for example, 4 at the
     * tap becomes 5. Failure changes nothing on screen.
     */
    class AgreeCallback implements ResponseCallback {
        int mode;
        Object target;
        int agreeCount;

        public AgreeCallback(int mode, EvaluateItemModel target) {
            this.mode = mode;
            this.target = target;
            this.agreeCount = target.getAgreeCount();
        }

        public AgreeCallback(int mode, CommenItemtModel target) {
            this.mode = mode;
            this.target = target;
            this.agreeCount = target.getAgreeCount();
        }

        @Override
        public void onTaskFinished(TaskModel mTaskModel) {
            // An answer that arrives after the page is left is dropped.
            if (!isActive()) {
                return;
            }
            // Success is a result equal to "200", compared without case.
            boolean success = String.valueOf(200).equalsIgnoreCase(mTaskModel.getResult());
            if (target instanceof EvaluateItemModel) {
                if (success) {
                    agreeCount++;
                    if (mode == 0) {
                        agreeCountText.setText(String.valueOf(agreeCount));
                        ((EvaluateItemModel) target).setAgreeCount(agreeCount);
                        ((EvaluateItemModel) target).setIsAgree(true);
                        likeButton.setClickable(false);
                        agreeCountText.setTextColor(getResources().getColor(R.color.text_bbb8b2));
                        agreeIcon.setImageResource(R.drawable.fare_favored_red);
                    } else if (mode == 1) {
                        // The row is found by absId, and the search stops at the first match.
                        for (EvaluateItemModel itemModel : items) {
                            if (itemModel.getAbsId().equals(((EvaluateItemModel) target).getAbsId())) {
                                itemModel.setIsAgree(true);
                                itemModel.setAgreeCount(agreeCount);
                                break;
                            }
                        }
                        notifyDataChanged();
                    }
                }
            }
            if (target instanceof CommenItemtModel) {
                if (success) {
                    agreeCount++;
                    agreeCountText.setText(String.valueOf(agreeCount));
                    if (mode == 0) {
                        ((CommenItemtModel) target).setAgreeCount(agreeCount);
                        ((CommenItemtModel) target).setHasZan(true);
                        likeButton.setClickable(false);
                        agreeCountText.setTextColor(getResources().getColor(R.color.text_bbb8b2));
                        agreeIcon.setImageResource(R.drawable.fare_favored_red);
                    } else if (mode == 1) {
                        for (EvaluateItemModel itemModel : items) {
                            if (itemModel.getAbsId().equals(((CommenItemtModel) target).getAbsId())) {
                                itemModel.setIsAgree(true);
                                itemModel.setAgreeCount(agreeCount);
                                break;
                            }
                        }
                        notifyDataChanged();
                    }
                }
            }
        }
    }

    // ---- Fragment lifecycle ----

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so send events are received from create
        // to destroy, not only while the page is visible.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView returns false, the view built earlier is returned as is and initViews
        // is not run again.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_comment_detail, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // ---- EventBus ----

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSendSuccess(SendCommentResult result) {
        // Runs on the main thread. Only results whose text equals this comment's absId are
        // applied; others are ignored.
        SendCommentModel model = result.getLegacyComment();
        if (commentModel.getAbsId().equals(result.getText())) {
            EvaluateItemModel item = createLocalItem(model);
            // Inserted at index 0 so the newest reply is shown first.
            items.add(0, item);
            // Since items is now non-empty, this hides the empty notice.
            updateEmptyState();
            notifyDataChanged();

            replyCountText.setText(items.size() + "\u6761\u56de\u590d >");
            // The new count is stored on commentModel and the model is posted in a CommentHolder
            // so other subscribers get the updated comment.
            commentModel.setReplyCount(items.size());

            CommentHolder holder = new CommentHolder();
            holder.setComment(commentModel);
            EventBus.getDefault().post(holder);
        }
    }
}
