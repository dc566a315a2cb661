/*
 * Shows one forum comment as a list header (author, floor, media, vote counts) and pages the
 * replies to it underneath. onCreate reads the comment id and calls loadForumDetail.
 * ForumDetailCallback stores forumDetail, binds the header, fetches vote state when logged in,
 * then calls loadReplies. ReplyListCallback appends each page and advances page and maxId. The
 * replies list is handed by reference to ReplyAdapter. replyMode and selectedReply, set by row and
 * bar clicks, decide what the shared input dialog sends. EventBus subscribers reload the screen or
 * patch the list in place after deletes, sends, edits and moderation.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.DialogInterface;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.overlay.RunningEnvironment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.activity.EvreFenForumDetailActivity;
import com.sina.sina973.activity.ReplyCommentActivity;
import com.sina.sina973.bussiness.Evaluate.EvaluateUtils;
import com.sina.sina973.bussiness.adapter.AlbumAdapter;
import com.sina.sina973.bussiness.forum.topic.SectionMasterChecker;
import com.sina.sina973.bussiness.promotion.PromotionEntryDialog;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.popup.commentinput.CommentInputDialog;
import com.sina.sina973.custom.popup.commentinput.InputBottomView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.custom.view.EntireSpaceListView;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.shimmer.ShimmerFrameLayout;
import com.sina.sina973.request.process.CommentHelper;
import com.sina.sina973.request.process.FollowManager;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.DelForumCommentRequestModel;
import com.sina.sina973.requestmodel.EvaluateListRequestModel;
import com.sina.sina973.requestmodel.ReplyTopicDetailRequestModel;
import com.sina.sina973.returnmodel.AlbumItemModel;
import com.sina.sina973.returnmodel.CheckCountModel;
import com.sina.sina973.returnmodel.EvaluateItemAnchorModel;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.EvrefenForumDetailModel;
import com.sina.sina973.returnmodel.SendCommentModel;
import com.sina.sina973.returnmodel.SwitchConfigModel;
import com.sina.sina973.returnmodel.TopicAnchorModel;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.DateUtils;
import com.sina.sina973.utils.DeviceUtils;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sinagame.share.platforms.PlatformType;

import app.switchconfig.SwitchConfigManager;
import app.model.LabelHolder;
import app.model.NameHolder;
import app.model.NoteHolder;
import app.model.ReplySuccessEvent;
import app.model.SendCommentResult;
import app.model.TextStore;
import app.model.TopicPublishedEvent;
import app.topic.publish.OfflineReasonDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForumReplyDetailFragment extends BaseFragment2 implements View.OnClickListener, UserAddedListener {
    /**
     * Next reply page to request. It starts at 1, returns to 1 on reset and when a first page
     * arrives, and goes up by one after every non-empty page. loadForumDetail also passes it to
     * the dispatcher.
     */
    private int page;
    /**
     * Id of the last reply of the most recent page, sent as max_id so the next page continues
     * after it. Empty means start from the top.
     */
    private String maxId;
    /**
     * Id of the comment shown here, read from the "commentid" intent extra. Used for the detail,
     * reply, vote and vote-status requests. It stays null when the extra is absent.
     */
    private String commentId;
    /**
     * Starts at 1 for the title text and is replaced by the server floor each time bindForumDetail
     * runs.
     */
    private int floor;
    /**
     * Order of the reply list. Its name() is sent to the server, and onCommentSendSuccess uses it
     * to put a new reply at the end or the front.
     */
    private EvaluateUtils.Sort sort;
    /**
     * Loaded replies. After refreshReplyList the adapter holds this same list object, so clearing
     * or adding here changes the rows on the next notify.
     */
    private List<EvaluateItemModel> replies;
    /**
     * Read once in onCreate. A download_button of 0 makes ForumDetailCallback drop "game" media
     * from the detail.
     */
    private SwitchConfigModel switchConfig;
    /**
     * Shown reply count. It is set to replies.size() after every list response, then moved by one
     * on delete and new-send events, so it counts loaded replies rather than a server total.
     */
    private int replyCount;
    /**
     * Header and input bar heights, each measured once on the first layout pass. They stay 0 until
     * then, which only makes the empty footer sized in showState taller.
     */
    private int headerHeight;
    private int inputHeight;
    // 0: comment on the post, 1: reply to a comment, 2/3: edit own reply (3 when it has a parent)
    private int replyMode;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private View headerView;
    private StateLayout stateView;
    private ViewGroup stateContainer;
    private View emptyContainer;
    private View noDataView;
    /**
     * Created lazily on the first showReplyInput call and reused afterwards. Its single send
     * listener reads replyMode at send time.
     */
    private CommentInputDialog commentInputDialog;
    private InputBottomView inputBar;
    ShimmerFrameLayout loadingView;
    private View errorView;
    private AlbumAdapter mediaAdapter;
    private EntireSpaceListView mediaList;
    EvrefenForumDetailModel forumDetail;
    private TextView commentCountText;
    private TextView positiveSortText;
    private TextView reverseSortText;
    private ReplyAdapter replyAdapter;
    /**
     * Reply targeted by modes 1 to 3. Mode 0 sets it to null, and buildReplyItem then attaches no
     * parent.
     */
    private EvaluateItemModel selectedReply;
    private TextView tipText;
    private View topicEntryView;
    private TextView topicTitleText;
    private ColorSimpleDraweeView avatarView;
    private TextView nickNameText;
    private TextView timeText;
    private TextView floorText;
    private TextView floorCountText;
    private TextView agreeCountText;
    private TextView caiCountText;
    private View agreeButtonView;
    private View authBadgeView;
    private ColorSimpleDraweeView authIconView;
    private TextView authNameText;
    private TextView replyButton;
    private TextView reportButton;
    private TextView shareText;
    private TextView deleteText;
    private TextView editText;
    private View menuView;
    /**
     * Listener for pull events on the loading layout. ReplyListCallback calls it to stamp the
     * update time after a network first page.
     */
    private PullUpdateTimeListener<ListView> pullHelper;

    /**
     * Paging starts at page 1 with an empty maxId, so the first reply request fetches from the top
     * in oldest-first order.
     */
    public ForumReplyDetailFragment() {
        this.page = 1;
        this.maxId = "";
        this.floor = 1;
        this.sort = EvaluateUtils.Sort.time_positive;
        this.replies = new ArrayList<EvaluateItemModel>();
        this.replyCount = 0;
    }

    /**
     * Passes the list reference (not a copy) to the adapter, then redraws. After the first call
     * the adapter and the fragment share one list.
     */
    private void refreshReplyList() {
        replyAdapter.setItems(replies);
        replyAdapter.notifyDataSetChanged();
    }

    /**
     * The extra key "commentid" matches the one readCommentIdFromIntent reads, so the opened
     * screen gets the id.
     */
    public static void startReplyActivity(Activity act, String commentId) {
        final Intent intent = new Intent(act, ReplyCommentActivity.class);
        intent.putExtra("commentid", commentId);
        act.startActivity(intent);
    }

    /**
     * Asks the server for the viewer's agree and dislike state on this comment. It dereferences
     * forumDetail, so it expects the detail to be loaded already. It is called from
     * ForumDetailCallback after assignment and from onUserAdded after a login.
     */
    private void loadAgreeStatus() {
        FollowManager.queryFollowStatus(this.commentId, "forum", new ResponseCallback() {

            @Override
            public void onResult(final TaskModel result) {
                // Only a "200" result is applied. Any other result leaves the header as bound.
                if (String.valueOf(200).equalsIgnoreCase(result.getResult())) {
                    final List<CheckCountModel> list = (List<CheckCountModel>) result.getReturnModel();
                    if (list != null && list.size() > 0) {
                        for (final CheckCountModel model : list) {
                            // Each returned entry is applied only while commentId equals the
                            // loaded detail's id. The flags are copied into forumDetail, and views
                            // are only ever selected here, never cleared.
                            if (ForumReplyDetailFragment.this.commentId.equals(ForumReplyDetailFragment.this.forumDetail.getAbsId())) {
                                ForumReplyDetailFragment.this.forumDetail.setIsAgree(model.isAgree());
                                if (model.isAgree()) {
                                    ForumReplyDetailFragment.this.agreeCountText.setSelected(true);
                                    ForumReplyDetailFragment.this.forumDetail.setIsAgree(true);
                                }
                                ForumReplyDetailFragment.this.forumDetail.setIsCai(model.isCai());
                                if (model.isCai()) {
                                    ForumReplyDetailFragment.this.caiCountText.setSelected(true);
                                    ForumReplyDetailFragment.this.forumDetail.setIsCai(true);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Wires the bottom input bar. Its tap either starts a login or opens the input dialog in mode
     * 0.
     */
    private void initInputBar(final View v) {
        this.inputBar = (InputBottomView) v.findViewById(R.id.inputBar);
        this.inputBar.setInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A logged-out user gets the login flow instead of the input dialog.
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().doLogin(ForumReplyDetailFragment.this.getActivity());
                } else {
                    // Mode 0 comments on the post itself. Clearing selectedReply keeps a stale row
                    // target out of the hint and out of buildReplyItem's parent copy.
                    ForumReplyDetailFragment.this.replyMode = 0;
                    ForumReplyDetailFragment.this.selectedReply = null;
                    ForumReplyDetailFragment.this.showReplyInput();
                }
            }
        });
        this.inputBar.setGroupVisible(false);
        this.inputBar.setFooterVisible(false);
        this.inputBar.setHint("输入回复内容");
        // Height is known only after layout. The listener records it once and removes itself so it
        // does not run on every later layout.
        this.inputBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ForumReplyDetailFragment.this.inputHeight = ForumReplyDetailFragment.this.inputBar.getHeight();
                ForumReplyDetailFragment.this.inputBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * commentId stays null when the activity has no intent or no "commentid" extra. Every later
     * request then carries a null id.
     */
    private void readCommentIdFromIntent() {
        final Intent intent = this.getActivity().getIntent();
        if (intent != null) {
            this.commentId = intent.getStringExtra("commentid");
        }
    }

    /**
     * The empty footer is inflated without a parent. It is attached to the list only while no
     * replies are loaded, by ReplyListCallback and onCommentDeleteSuccess. Its error child routes
     * taps to onClick.
     */
    private void initEmptyViews() {
        this.emptyContainer = this.getActivity().getLayoutInflater().inflate(R.layout.forum_reply_listempty, null);
        this.noDataView = this.emptyContainer.findViewById(R.id.reply_listempty_nodata);
        (this.errorView = this.emptyContainer.findViewById(R.id.reply_listempty_loaderror)).setOnClickListener(this);
        this.loadingView = (ShimmerFrameLayout) this.emptyContainer.findViewById(R.id.reply_listempty_loading);
    }

    /**
     * Inflates the header and wires its controls, mostly to this fragment's onClick. initListView
     * adds this header to the list, so this must run first; initViews keeps that order.
     */
    private void initHeaderViews() {
        this.headerView = this.getActivity().getLayoutInflater().inflate(R.layout.forum_reply_header, null);
        this.avatarView = (ColorSimpleDraweeView) this.headerView.findViewById(R.id.head);
        this.nickNameText = (TextView) this.headerView.findViewById(R.id.nickname);
        (this.reportButton = (TextView) this.headerView.findViewById(R.id.report)).setOnClickListener(this);
        this.floorText = (TextView) this.headerView.findViewById(R.id.floor);
        this.authBadgeView = this.headerView.findViewById(R.id.authImg);
        (this.editText = (TextView) this.headerView.findViewById(R.id.edit)).setOnClickListener(this);
        (this.deleteText = (TextView) this.headerView.findViewById(R.id.delete)).setOnClickListener(this);
        (this.shareText = (TextView) this.headerView.findViewById(R.id.share)).setOnClickListener(this);
        this.timeText = (TextView) this.headerView.findViewById(R.id.time);
        this.agreeButtonView = this.headerView.findViewById(R.id.agree);
        this.agreeButtonView.setOnClickListener(this);
        (this.agreeCountText = (TextView) this.headerView.findViewById(R.id.agree_count)).setOnClickListener(this);
        (this.caiCountText = (TextView) this.headerView.findViewById(R.id.cai_count)).setOnClickListener(this);
        this.commentCountText = (TextView) this.headerView.findViewById(R.id.reply_count);
        (this.reverseSortText = (TextView) this.headerView.findViewById(R.id.reverse_sort)).setOnClickListener(this);
        (this.positiveSortText = (TextView) this.headerView.findViewById(R.id.positive_sort)).setOnClickListener(this);
        (this.menuView = this.headerView.findViewById(R.id.more)).setOnClickListener(this);
        this.mediaList = (EntireSpaceListView) this.headerView.findViewById(R.id.albumList);
        (this.tipText = (TextView) this.headerView.findViewById(R.id.tipInfo)).setOnClickListener(this);
        this.authIconView = (ColorSimpleDraweeView) this.headerView.findViewById(R.id.auth_icon);
        this.authNameText = (TextView) this.headerView.findViewById(R.id.auth_name);
        this.replyButton = (TextView) this.headerView.findViewById(R.id.fb_edit);
        this.authIconView.setOnClickListener(this);
        this.authNameText.setOnClickListener(this);
        (this.topicEntryView = this.headerView.findViewById(R.id.topic)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (ForumReplyDetailFragment.this.forumDetail.getTopic() != null && !TextUtils.isEmpty(ForumReplyDetailFragment.this.forumDetail.getTopic().getAbsId())) {
                    final Intent intent = new Intent(ForumReplyDetailFragment.this.getActivity(), EvreFenForumDetailActivity.class);
                    intent.putExtra("topicId", ForumReplyDetailFragment.this.forumDetail.getTopic().getAbsId());
                    ForumReplyDetailFragment.this.getActivity().startActivity(intent);
                }
            }
        });
        this.topicTitleText = (TextView) this.headerView.findViewById(R.id.topic_title);
        // This button is shown only to section masters (see bindForumDetail). It opens the
        // offline-reason dialog labelled "回复" with an OrderDialogCallback for this fragment.
        this.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new OfflineReasonDialog(ForumReplyDetailFragment.this.getActivity(), new OrderDialogCallback(ForumReplyDetailFragment.this), "回复").show();
            }
        });
    }

    /**
     * Builds the pull list. The header is added before setAdapter, which older ListView versions
     * require for header views to appear.
     */
    private void initListView(final View v) {
        this.pullListView = (PullToRefreshListView) v.findViewById(R.id.pulllistview);
        // PULL_FROM_END enables the pull-up gesture, which loads the next page of replies.
        this.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        this.pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down clears paging and reloads the detail. The detail callback then
                // requests the first reply page again.
                ForumReplyDetailFragment.this.resetReplyPaging();
                ForumReplyDetailFragment.this.loadForumDetail();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loads the next page using the current page and maxId.
                ForumReplyDetailFragment.this.loadReplies();
            }
        });
        this.pullHelper = new PullUpdateTimeListener<ListView>(this.pullListView.getLoadingLayoutProxy());
        this.pullListView.setOnPullEventListener(this.pullHelper);
        this.listView = this.pullListView.getRefreshableView();
        this.replyAdapter = new ReplyAdapter(this.getActivity());
        this.listView.addHeaderView(this.headerView);
        this.listView.setAdapter(this.replyAdapter);
    }

    /**
     * Puts a StateLayout over the content container, with this fragment as listener. It starts in
     * the loading state only when no replies exist yet, so a rebuilt view over loaded data skips
     * the spinner.
     */
    private void initStateView(final View v) {
        this.stateContainer = (ViewGroup) v.findViewById(R.id.content_container);
        (this.stateView = new StateLayout(this.getActivity())).attachTo(this.stateContainer, this);
        this.stateView.setMessageRes(R.string.reply_comment_nonet);
        if (this.replies.size() <= 0) {
            this.stateView.setState(StateLayout.SHOW_LOADING);
        }
    }

    /**
     * Full reload. The detail callback chains into loadReplies, so this refreshes both header and
     * list.
     */
    private void refreshDetail() {
        this.loadForumDetail();
    }

    /**
     * Title shows the floor from the format resource. Before the detail arrives that floor is the
     * constructor default of 1. The back button finishes through onClick.
     */
    private void initFloorText(final View v) {
        final ImageView imageView = (ImageView) v.findViewById(R.id.backbtn);
        this.floorCountText = (TextView) v.findViewById(R.id.floorCount);
        this.floorCountText.setText(String.format(this.getResources().getString(R.string.floor_title), this.floor));
        imageView.setOnClickListener(this);
    }

    /**
     * Order matters. Header and empty views must exist before initListView attaches the header,
     * and the later callbacks use the footer.
     */
    private void initViews(final View v) {
        this.initStateView(v);
        this.initFloorText(v);
        this.initHeaderViews();
        this.initEmptyViews();
        this.initListView(v);
        this.initInputBar(v);
    }

    /**
     * Requests one reply page as a list of EvaluateItemModel. The request reads cache, shows no
     * loading dialog and does not retry. It sends the comment id, sort name, page, page size and
     * maxId. The callback treats a result whose page is 1 as a fresh first page and replaces the
     * list.
     */
    private void loadReplies() {
        final RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setReadCache(true);
        config.setShowLoading(false);
        config.setRetry(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.list);
        config.setReturnModelClass(EvaluateItemModel.class);
        final String v3ApiBaseUrl = ApiUrls.v3ApiBaseUrl;
        final String replyListPath = ApiUrls.replyListPath;
        final EvaluateListRequestModel model = new EvaluateListRequestModel(v3ApiBaseUrl, replyListPath);
        model.setAbsId(this.commentId);
        model.setSort(this.sort.name());
        model.setPage(this.page);
        model.setCount(ApiUrls.commentPageSize);
        model.setMax_id(this.maxId);

        RequestDispatcher.request(true, this.page, model, config, new ReplyListCallback(), null);
    }

    /**
     * Requests the comment detail as a single object, with the same cache and no-retry settings.
     * ForumDetailCallback binds it and then requests replies, so this is the entry point for a
     * whole-screen reload.
     */
    private void loadForumDetail() {
        final RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setReadCache(true);
        config.setShowLoading(false);
        config.setRetry(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(EvrefenForumDetailModel.class);
        final String v3ApiBaseUrl = ApiUrls.v3ApiBaseUrl;
        final String bbsCommentInfoPath = ApiUrls.bbsCommentInfoPath;
        final ReplyTopicDetailRequestModel replyTopicDetailRequestModel = new ReplyTopicDetailRequestModel(v3ApiBaseUrl, bbsCommentInfoPath);
        replyTopicDetailRequestModel.setAbsId(this.commentId);
        RequestDispatcher.request(true, this.page, replyTopicDetailRequestModel, config, new ForumDetailCallback(), null);
    }

    /**
     * Clears the list in place. The adapter shares this object, so the rows go away on the next
     * notify. Every caller follows with a load that refills it.
     */
    private void resetReplyPaging() {
        this.page = 1;
        this.maxId = "";
        this.replies.clear();
    }

    /**
     * Opens the input dialog for the current replyMode, creating it on first use.
     */
    private void showReplyInput() {
        if (this.commentInputDialog == null) {
            this.commentInputDialog = CommentInputDialog.newAdvancedInstance();
            this.commentInputDialog.setBottomView(this.inputBar);
            this.commentInputDialog.setSendListener(new CommentInputDialog.SendListener() {
                @Override
                public void onSend() {
                    if (ForumReplyDetailFragment.this.replyMode == 0) {
                        CommentHelper.postForumComment(ForumReplyDetailFragment.this.forumDetail.getAbsId(), ForumReplyDetailFragment.this.commentInputDialog.getInputText(), ForumReplyDetailFragment.this.getActivity());
                    } else if (ForumReplyDetailFragment.this.replyMode == 1) {
                        CommentHelper.replyToForumComment(ForumReplyDetailFragment.this.forumDetail.getAbsId(), ForumReplyDetailFragment.this.selectedReply.getAbsId(), ForumReplyDetailFragment.this.selectedReply.getAnchor().getAbstitle(), ForumReplyDetailFragment.this.commentInputDialog.getInputText(), ForumReplyDetailFragment.this.getActivity());
                    } else if (ForumReplyDetailFragment.this.replyMode == 2) {
                        CommentHelper.postForumReply(ForumReplyDetailFragment.this.forumDetail.getAbsId(), ForumReplyDetailFragment.this.selectedReply.getAbsId(), ForumReplyDetailFragment.this.commentInputDialog.getInputText(), ForumReplyDetailFragment.this.getActivity());
                    } else if (ForumReplyDetailFragment.this.replyMode == 3) {
                        CommentHelper.replyForumComment(ForumReplyDetailFragment.this.forumDetail.getAbsId(), ForumReplyDetailFragment.this.selectedReply.getAbsId(), ForumReplyDetailFragment.this.selectedReply.getParent().getAbsId(), ForumReplyDetailFragment.this.commentInputDialog.getInputText(), ForumReplyDetailFragment.this.getActivity());
                    }
                }
            });
        }
        // Hints and prefill are set only while the dialog is hidden, so a reopen while visible
        // does not overwrite typed text. Modes 2 and 3 prefill the reply's current text for
        // editing.
        if (!this.commentInputDialog.isVisible()) {
            if (this.replyMode == 0) {
                this.commentInputDialog.setHint2("请输入回复内容");
            } else if (this.replyMode == 1) {
                this.commentInputDialog.setHint2("回复 " + this.selectedReply.getAnchor().getAbstitle() + ":");
            } else if (this.replyMode == 2 || this.replyMode == 3) {
                this.commentInputDialog.setInitialText(this.selectedReply.getAbstitle());
            }
        }
        // The dialog opens directly only when the user has finished the exam, by the UserManager
        // flag or the stored preference. Otherwise PromotionEntryDialog gets the dialog. onCreate
        // writes false to that preference, so for a fresh fragment only the UserManager flag or a
        // later write lets it open directly.
        if (UserManager.getInstance().isFinishExam() || PreferenceUtils.getBoolean(this.getActivity(), "isFinishExam", "isFinishExam", Boolean.FALSE)) {
            this.commentInputDialog.show(this.getFragmentManager(), "input");
        } else {
            new PromotionEntryDialog(this.getActivity(), this.commentInputDialog, this.getFragmentManager()).show();
        }
    }

    /**
     * Builds the payload for reporting the whole comment. Text media are joined with newlines,
     * e.g. [text "a", image, text "b"] gives "a\nb", and the author is copied as anchor. It
     * iterates getMedias(), so the detail must carry a media list.
     */
    private EvaluateItemModel buildTopicReply() {
        final StringBuilder sb = new StringBuilder();
        for (final AlbumItemModel item : this.forumDetail.getMedias()) {
            if (item != null && item.getType().equals("text")) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(item.getText());
            }
        }
        final EvaluateItemModel reply = new EvaluateItemModel();
        reply.setAbsId(this.forumDetail.getAbsId());
        reply.setAbstitle(sb.toString());
        final EvaluateItemAnchorModel anchor = new EvaluateItemAnchorModel();
        anchor.setAbsId(this.forumDetail.getAnchor().getAbsId());
        anchor.setAbstitle(this.forumDetail.getAnchor().getAbstitle());
        anchor.setAbsImage(this.forumDetail.getAnchor().getAbsImage());
        reply.setAnchor(anchor);
        return reply;
    }

    /**
     * Builds a local row for a reply the user just sent. The current user is the author and the
     * current time is the update time, so the reply appears without a reload.
     */
    private EvaluateItemModel buildReplyItem(final SendCommentModel result) {
        final EvaluateItemModel reply = new EvaluateItemModel();
        reply.setAbsId(result.getAbsId());
        reply.setAbstitle(result.getContent());
        reply.setUpdateTime(DateUtils.getCurrentDateTime());
        reply.setMPointCount(result.getMPointCount());
        final EvaluateItemAnchorModel anchor = new EvaluateItemAnchorModel();
        anchor.setAbsId(UserManager.getInstance().getCurrentGuid());
        anchor.setAbstitle(UserManager.getInstance().getCurrentNickName());
        anchor.setAbsImage(UserManager.getInstance().getCurrentHeadUrl());
        reply.setAnchor(anchor);
        // The parent is copied from selectedReply's own parent. It is left unset when
        // selectedReply is null (mode 0) or has no parent.
        if (this.selectedReply != null && this.selectedReply.getParent() != null) {
            final EvaluateItemAnchorModel parentAnchor = new EvaluateItemAnchorModel();
            parentAnchor.setAbstitle(this.selectedReply.getParent().getAbstitle());
            parentAnchor.setAbsId(this.selectedReply.getParent().getAbsId());
            reply.setParent(parentAnchor);
        }
        return reply;
    }

    /**
     * overridePendingTransition is called right after finish so the zoom animation replaces the
     * default exit transition.
     */
    private void finishWithAnimation() {
        this.getActivity().finish();
        this.getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    /**
     * Sizes the empty footer and switches which of its three children is visible.
     */
    private void showState(final int state) {
        try {
            final AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The footer fills what is left below the header. Example: a 1920 px screen, 50 dp at
            // density 3 (150 px), header 900 and input 150 give 1920 − 150 − 900 − 150 = 720 px.
            // Unmeasured heights count as 0. A failure here is caught, so the visibility switch
            // still runs.
            params.height = DeviceUtils.getScreenSize(this.getActivity())[1] - DisplayUtils.dpToPx(this.getActivity(), 50.0f) - this.headerHeight - this.inputHeight;
            this.emptyContainer.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 shows the shimmer loading view, 1 the no-data view and 2 the load-error view.
        switch (state) {
            case 0: {
                this.loadingView.setVisibility(View.VISIBLE);
                this.errorView.setVisibility(View.GONE);
                this.noDataView.setVisibility(View.GONE);
                break;
            }
            case 1: {
                this.loadingView.setVisibility(View.GONE);
                this.errorView.setVisibility(View.GONE);
                this.noDataView.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                this.loadingView.setVisibility(View.GONE);
                this.errorView.setVisibility(View.VISIBLE);
                this.noDataView.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Copies forumDetail into the header views. It expects a non-null anchor and stat;
     * ForumDetailCallback substitutes an empty anchor when the server sends none.
     */
    private void bindForumDetail() {
        // The certification badge and name show only when the author has a non-empty auth icon.
        if (this.forumDetail.getAnchor().getAuthIcon() != null && !TextUtils.isEmpty(this.forumDetail.getAnchor().getAuthIcon())) {
            this.authIconView.loadImageWithPlaceholder(this.forumDetail.getAnchor().getAuthIcon(), this.authIconView, false);
            this.authNameText.setText(this.forumDetail.getAnchor().getAuthName());
            this.authIconView.setVisibility(View.VISIBLE);
            this.authNameText.setVisibility(View.VISIBLE);
        } else {
            this.authIconView.setVisibility(View.GONE);
            this.authNameText.setVisibility(View.GONE);
        }
        this.avatarView.loadImageWithPlaceholder(this.forumDetail.getAnchor().getAbsImage(), this.avatarView, false);
        this.nickNameText.setText(this.forumDetail.getAnchor().getAbstitle());
        // The author sees share, delete and edit, and everyone else sees report. The two sets are
        // always toggled together.
        if (UserManager.getInstance().isMe(this.forumDetail.getAnchor().getAbsId())) {
            this.shareText.setVisibility(View.VISIBLE);
            this.deleteText.setVisibility(View.VISIBLE);
            this.editText.setVisibility(View.VISIBLE);
            this.reportButton.setVisibility(View.GONE);
        } else {
            this.shareText.setVisibility(View.GONE);
            this.deleteText.setVisibility(View.GONE);
            this.editText.setVisibility(View.GONE);
            this.reportButton.setVisibility(View.VISIBLE);
        }
        // Floors 1 and 2 get their own fixed labels. Any other floor n shows as n with the floor
        // suffix, e.g. 7 becomes "7楼". The title is refreshed with the server floor too.
        this.floor = this.forumDetail.getFloor();
        String floorText = "";
        if (this.floor == 1) {
            floorText = "沙发";
        } else if (this.floor == 2) {
            floorText = "板凳";
        } else {
            floorText = this.floor + "楼";
        }
        this.floorText.setText(floorText);
        this.floorCountText.setText(String.format(this.getResources().getString(R.string.floor_title), this.floor));
        this.timeText.setText(DateUtils.formatRelativeTimeString(this.forumDetail.getUpdateTime()));
        // Counts are written as plain integers. AgreeVoteCallback later parses this text back to
        // adjust it, so it must stay numeric.
        this.agreeCountText.setText("" + this.forumDetail.getStat().getAgreeCount());
        this.caiCountText.setText("" + this.forumDetail.getStat().getCaiCount());
        // A new AlbumAdapter is built on every bind, so a reload shows the latest media list.
        this.mediaAdapter = new AlbumAdapter();
        this.mediaAdapter.setItems(this.forumDetail.getMedias());
        this.mediaAdapter.setContext(this.getActivity());
        this.mediaList.setAdapter(this.mediaAdapter);
        // The header height changes with the media, so it is re-measured once after this bind's
        // layout and used by showState.
        this.headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ForumReplyDetailFragment.this.headerHeight = ForumReplyDetailFragment.this.headerView.getHeight();
                ForumReplyDetailFragment.this.headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Shows replyCount as it stands now. After a reset it reads 0 until ReplyListCallback sets
        // the loaded count.
        this.commentCountText.setText(String.format(this.getResources().getString(R.string.reply_comment_count_text), this.replyCount));
        if (this.forumDetail.getTopic() != null) {
            this.topicEntryView.setVisibility(View.VISIBLE);
            this.topicTitleText.setText(this.forumDetail.getTopic().getAbstitle());
        } else {
            this.topicEntryView.setVisibility(View.GONE);
        }
        // Only section masters see the offline button, decided from the detail's section info.
        if (SectionMasterChecker.isSectionMaster(this.forumDetail.getSectionInfo())) {
            this.replyButton.setVisibility(View.VISIBLE);
        } else {
            this.replyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes the comment given by id. On a "200" result it closes the screen.
     */
    public void deleteComment(final String commentId) {
        final LoadingDialog loadingDialog = new LoadingDialog(this.getActivity());
        final CenterToast toast = new CenterToast(this.getActivity());
        loadingDialog.setMessageResId(R.string.delete_comment_text);
        loadingDialog.show();
        // The loading dialog is shown before the login check and dismissed right away for
        // logged-out users, who get a login prompt instead of a request.
        if (!UserManager.getInstance().isLogin()) {
            loadingDialog.dismissWithCallback();
            final CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("请登录您的账号");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    UserManager.getInstance().doLogin(ForumReplyDetailFragment.this.getActivity());
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return;
        }
        final String v3ApiBaseUrl = ApiUrls.v3ApiBaseUrl;
        final String bbsCommentDeletePath = ApiUrls.bbsCommentDeletePath;
        final RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setReadCache(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        final DelForumCommentRequestModel model = new DelForumCommentRequestModel(v3ApiBaseUrl, bbsCommentDeletePath);
        model.setAbsId(commentId);
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setGuid(UserManager.getInstance().getCurrentGuid());

        // The page argument is fixed at 2 here. The server message is toasted whether or not the
        // delete succeeded, after the activity finish on success.
        RequestDispatcher.request(true, 2, model, config, new ResponseCallback() {
            @Override
            public void onResult(final TaskModel result) {
                loadingDialog.dismissWithCallback();
                final String desc = result.getMessage();
                if (String.valueOf(200).equals(result.getResult())) {
                    ForumReplyDetailFragment.this.finishWithAnimation();
                }
                toast.setMessage(desc);
                toast.show();
            }
        }, null);
    }

    /**
     * Handles clicks from header views, the back button, the empty footer and the state layout's
     * retry.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.auth_icon:
            case R.id.auth_name: {
                // Both certification badge views open the certification intro topic from the
                // current configuration.
                TopicDetailFragment.openTopic(this.getActivity(), ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
                break;
            }
            case R.id.agree_count: {
                // Voting needs a login. A logged-out tap starts login and returns without voting.
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().doLogin(this.getActivity());
                    return;
                }
                // A vote is sent only while the viewer has neither agreed nor disliked. Here
                // action "1" marks agree, and once either flag is set a tap does nothing.
                if (!this.forumDetail.isAgree() && !this.forumDetail.isCai()) {
                    if (!this.forumDetail.isAgree()) {
                        FollowManager.followUser(this.commentId, "forum", "1", new AgreeVoteCallback("1", this.forumDetail, this.agreeCountText, this.caiCountText));
                        break;
                    }
                    FollowManager.followUser(this.commentId, "forum", "2", new AgreeVoteCallback("2", this.forumDetail, this.agreeCountText, this.caiCountText));
                    break;
                }
                break;
            }
            case R.id.cai_count: {
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().doLogin(this.getActivity());
                    return;
                }
                // Same gate as agree. Action "5" marks dislike, and AgreeVoteCallback also undoes
                // an existing agree.
                if (!this.forumDetail.isAgree() && !this.forumDetail.isCai()) {
                    if (!this.forumDetail.isCai()) {
                        FollowManager.followUser(this.commentId, "forum", "5", new AgreeVoteCallback("5", this.forumDetail, this.agreeCountText, this.caiCountText));
                        break;
                    }
                    FollowManager.followUser(this.commentId, "forum", "2", new AgreeVoteCallback("2", this.forumDetail, this.agreeCountText, this.caiCountText));
                    break;
                }
                break;
            }
            case R.id.tipInfo: {
                // The tip hides on tap and is not shown again by this code.
                this.tipText.setVisibility(View.GONE);
                break;
            }
            case R.id.reverse_sort: {
                // A sort change highlights the chosen label, clears paging and reloads from page
                // 1, because old pages were fetched in the other order.
                this.sort = EvaluateUtils.Sort.time_reverse;
                this.reverseSortText.setTextColor(Color.parseColor("#F982A9"));
                this.positiveSortText.setTextColor(Color.parseColor("#343434"));
                this.resetReplyPaging();
                this.loadReplies();
                break;
            }
            case R.id.positive_sort: {
                this.sort = EvaluateUtils.Sort.time_positive;
                this.reverseSortText.setTextColor(Color.parseColor("#343434"));
                this.positiveSortText.setTextColor(Color.parseColor("#F982A9"));
                this.resetReplyPaging();
                this.loadReplies();
                break;
            }
            case R.id.report: {
                // Reports the whole comment as type "bbs", using the text-only payload from
                // buildTopicReply.
                ComplainFragment.startComplain(this.getActivity(), "bbs", this.buildTopicReply());
                break;
            }
            case R.id.backbtn: {
                this.finishWithAnimation();
                break;
            }
            case R.id.reply_listempty_loaderror: {
                // Retry from the empty footer shows the shimmer and reloads only the replies. The
                // detail is not refetched.
                this.showState(0);
                this.loadReplies();
                break;
            }
            case R.id.load_fail_retry: {
                // Retry from the state layout acts only while no replies are loaded. It reloads
                // the detail, which chains into the replies.
                if (this.replies.size() <= 0) {
                    this.stateView.setState(StateLayout.SHOW_LOADING);
                    this.refreshDetail();
                    break;
                }
                break;
            }
            case R.id.edit: {
                // The editor gets a fresh model with only the id, stat, update time and media.
                // Author, floor and topic are not passed.
                final EvrefenForumDetailModel model = new EvrefenForumDetailModel();
                model.setAbsId(this.commentId);
                model.setStat(this.forumDetail.getStat());
                model.setUpdateTime(this.forumDetail.getUpdateTime());
                model.setMedias(this.forumDetail.getMedias());
                PostTopicFragment.startReplyEdit(this.getActivity(), model, "");
                break;
            }
            case R.id.delete: {
                final CustomAlertDialog.AlertDialogBuilder builder2 = new CustomAlertDialog.AlertDialogBuilder(this.getActivity());
                builder2.setTitle("提示");
                builder2.setMessage("确认删除吗？");
                builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Deletes by the detail's own id after confirmation. deleteComment then
                        // closes the screen on success.
                        ForumReplyDetailFragment.this.deleteComment(ForumReplyDetailFragment.this.forumDetail.getAbsId());
                        dialog.dismiss();
                    }
                });
                builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });
                builder2.create().show();
                break;
            }
        }
    }

    /**
     * The event note carries the id of a deleted reply. The first matching row is removed and the
     * count lowered by one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDeleteSuccess(final NoteHolder event) {
        final String id = event.getNote();
        EvaluateItemModel deleted = null;
        for (final EvaluateItemModel item : this.replies) {
            if (item.getAbsId().equals(id)) {
                deleted = item;
                break;
            }
        }
        this.replies.remove(deleted);
        --this.replyCount;
        this.commentCountText.setText(String.format(this.getResources().getString(R.string.reply_comment_count_text), this.replyCount));
        // When the last row goes, the empty footer is attached in its no-data state.
        // ReplyListCallback removes it again before the next load, so it is not added twice.
        if (this.replies.size() <= 0) {
            this.listView.addFooterView(this.emptyContainer);
            this.showState(1);
        }
        this.refreshReplyList();
    }

    /**
     * Applies a just-sent reply to the list without a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSendSuccess(final SendCommentResult result) {
        final SendCommentModel comment = result.getLegacyComment();
        // With no rows, the empty footer is removed first, since a row may be about to appear.
        if (this.replies.size() <= 0) {
            this.listView.removeFooterView(this.emptyContainer);
        }
        final int code = result.getCode();
        // Code 1 is an edit: every row with the same id gets the new text. Code 0 is a new reply
        // and changes the count. Other codes change nothing besides the footer.
        if (code == 1) {
            for (final EvaluateItemModel item : this.replies) {
                if (item.getAbsId().equals(comment.getAbsId())) {
                    item.setAbstitle(comment.getContent());
                }
            }
            this.replyAdapter.notifyDataSetChanged();
        } else if (code == 0) {
            ++this.replyCount;
            this.commentCountText.setText(String.format(this.getResources().getString(R.string.reply_comment_count_text), this.replyCount));
            // Oldest-first order appends the new reply at the bottom, and newest-first inserts it
            // at index 0. The row comes from buildReplyItem, so it shows the current user.
            if (this.sort.name().equals(EvaluateUtils.Sort.time_positive.name())) {
                this.replies.add(this.buildReplyItem(comment));
            } else if (this.sort.name().equals(EvaluateUtils.Sort.time_reverse.name())) {
                this.replies.add(0, this.buildReplyItem(comment));
            }
            this.refreshReplyList();
        }
    }

    /**
     * Resets the exam preference, registers for EventBus and login callbacks (both undone in
     * onDestroy), reads the switch config and the comment id, then starts the detail load.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceUtils.saveBoolean(this.getActivity(), "isFinishExam", "isFinishExam", Boolean.FALSE);
        EventBus.getDefault().register(this);
        RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);
        this.switchConfig = SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext());
        this.readCommentIdFromIntent();
        this.refreshDetail();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // When detachOldView returns false, the existing contentView is returned and the views and
        // listeners are not built again.
        if (!this.detachOldView()) {
            return this.contentView;
        }
        this.contentView = inflater.inflate(R.layout.fragment_reply_detail, container, false);
        this.initViews(this.contentView);
        return this.contentView;
    }

    /**
     * Unregisters the two listeners added in onCreate so events stop reaching this fragment once
     * it is destroyed.
     */
    @Override
    public void onDestroy() {
        RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class, this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reloads the detail after an edit. Paging is not reset, so the reply request after a
     * successful detail load continues from the current page and maxId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditAlbumSuccess(final TextStore event) {
        this.loadForumDetail();
    }

    /**
     * Moderation outcome. "reply" reloads the screen from page 1 and "review" closes it. Any other
     * label is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOfflie(final LabelHolder event) {
        final String tag = event.getLabel();
        switch (tag) {
            case "reply": {
                this.resetReplyPaging();
                this.refreshDetail();
                break;
            }
            case "review": {
                this.getActivity().finish();
                break;
            }
        }
    }

    /**
     * Clears paging and reloads, so the list is rebuilt from page 1 after a reply change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyChange(final ReplySuccessEvent event) {
        this.resetReplyPaging();
        this.loadForumDetail();
    }

    /**
     * Reloads only the detail. As in onEditAlbumSuccess, the reply request that follows uses the
     * current paging.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicChange(final TopicPublishedEvent event) {
        this.loadForumDetail();
    }

    /**
     * Called after a login. Refreshes the agree and dislike state, which depends on the user.
     */
    @Override
    public void onUserAdded(final String accountId, final PlatformType platformType, final UserItem userItem) {
        this.loadAgreeStatus();
    }

    /**
     * Applies a vote result to the two count views and the detail flags without refetching. Counts
     * are read from the views' text, so the views must hold integers as bindForumDetail sets them.
     */
    private class AgreeVoteCallback implements ResponseCallback {
        /**
         * Vote action sent to the server: "1" agree, "2" clear agree, "5" dislike, as the branches
         * below apply them.
         */
        String action;
        TextView agreeView;
        TextView caiView;
        EvrefenForumDetailModel detail;

        public AgreeVoteCallback(final String action, final EvrefenForumDetailModel detail, final TextView agreeView, final TextView caiView) {
            this.action = action;
            this.agreeView = agreeView;
            this.caiView = caiView;
            this.detail = detail;
        }

        @Override
        public void onResult(final TaskModel result) {
            // Only a "200" result changes the views. On any other result the counts and flags stay
            // as they were.
            if (String.valueOf(200).equalsIgnoreCase(result.getResult())) {
                int count = 0;
                // Agree adds one and selects the view. Any dislike is undone with a decrement
                // floored at 0. Example: agree "3", dislike "1" with dislike set gives agree "4"
                // and dislike "0".
                if (this.action == "1") {
                    this.agreeView.setSelected(true);
                    count = Integer.parseInt(this.agreeView.getText().toString()) + 1;
                    this.agreeView.setText("" + count);
                    this.detail.setIsAgree(true);
                    if (this.caiView != null && this.detail.isCai()) {
                        this.caiView.setSelected(false);
                        count = Integer.parseInt(this.caiView.getText().toString()) - 1;
                        if (count <= 0) {
                            count = 0;
                        }
                        this.caiView.setText("" + count);
                        this.detail.setIsCai(false);
                    }
                } else if (this.action == "2") {
                    this.agreeView.setSelected(false);
                    count = Integer.parseInt(this.agreeView.getText().toString()) - 1;
                    if (count <= 0) {
                        count = 0;
                    }
                    this.agreeView.setText("" + count);
                    this.detail.setIsAgree(false);
                } else if (this.action == "5") {
                    if (this.caiView != null) {
                        this.caiView.setSelected(true);
                        count = Integer.parseInt(this.caiView.getText().toString()) + 1;
                        this.caiView.setText("" + count);
                        this.detail.setIsCai(true);
                    }
                    if (this.detail.isAgree()) {
                        this.agreeView.setSelected(false);
                        count = Integer.parseInt(this.agreeView.getText().toString()) - 1;
                        if (count <= 0) {
                            count = 0;
                        }
                        this.agreeView.setText("" + count);
                        this.detail.setIsAgree(false);
                    }
                } else if (this.action == "2" && this.caiView != null) {
                    this.caiView.setSelected(false);
                    count = Integer.parseInt(this.caiView.getText().toString()) - 1;
                    if (count <= 0) {
                        count = 0;
                    }
                    this.caiView.setText("" + count);
                    this.detail.setIsCai(false);
                }
            }
        }
    }

    /**
     * Handles the detail response and drives the rest of the load.
     */
    private class ForumDetailCallback implements ResponseCallback {
        @Override
        public void onResult(final TaskModel result) {
            // Touches views and the activity, so a result arriving after detach or while the
            // activity finishes is dropped.
            if (ForumReplyDetailFragment.this.isDetached() || ForumReplyDetailFragment.this.getActivity() == null || ForumReplyDetailFragment.this.getActivity().isFinishing()) {
                return;
            }
            // 1003 leads to the deleted-post dialog. Pressing OK and dismissing both finish the
            // activity, and a NameHolder named "review" is posted on EventBus.
            if (String.valueOf(1003).equalsIgnoreCase(result.getResult())) {
                ForumReplyDetailFragment.this.stateView.setState(StateLayout.SHOW_RETRY);
                final CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(ForumReplyDetailFragment.this.getActivity());
                builder.setTitle("提示");
                builder.setMessage("该帖子已被删除了！");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        ForumReplyDetailFragment.this.getActivity().finish();
                        dialog.dismiss();
                    }
                });
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        ForumReplyDetailFragment.this.getActivity().finish();
                    }
                });
                builder.create().show();
                final NameHolder h = new NameHolder();
                h.setName("review");
                EventBus.getDefault().post(h);
                return;
            }
            // instanceof already rejects null; anything else, such as a failed request, shows the
            // retry state.
            final boolean isSuccess = result.getReturnModel() != null && result.getReturnModel() instanceof EvrefenForumDetailModel;
            if (isSuccess) {
                ForumReplyDetailFragment.this.forumDetail = (EvrefenForumDetailModel) result.getReturnModel();
                // With download_button 0, media of type "game" (case ignored) are dropped.
                // Example: [text, game, image] becomes [text, image]. Empty or null media lists
                // are left as they are.
                if (ForumReplyDetailFragment.this.switchConfig.getDownload_button() == 0 && ForumReplyDetailFragment.this.forumDetail.getMedias() != null && ForumReplyDetailFragment.this.forumDetail.getMedias().size() > 0) {
                    final List<AlbumItemModel> items = new ArrayList<AlbumItemModel>();
                    for (final AlbumItemModel item : ForumReplyDetailFragment.this.forumDetail.getMedias()) {
                        if (!item.getType().equalsIgnoreCase("game")) {
                            items.add(item);
                        }
                    }
                    ForumReplyDetailFragment.this.forumDetail.setMedias(items);
                }
                // A missing author is replaced by one with empty fields, so bindForumDetail's
                // anchor calls have an object to read.
                if (ForumReplyDetailFragment.this.forumDetail.getAnchor() == null) {
                    final TopicAnchorModel anchorModel = new TopicAnchorModel();
                    anchorModel.setAbsId("");
                    anchorModel.setAbstitle("");
                    anchorModel.setAbsImage("");
                    anchorModel.setAttend(false);
                    anchorModel.setAuthIcon("");
                    anchorModel.setAuthName("");
                    ForumReplyDetailFragment.this.forumDetail.setAnchor(anchorModel);
                }
                // Binds first, then fetches vote state (logged in only) and the reply page, then
                // hides the loading state. The vote and reply callbacks read the forumDetail
                // assigned above.
                ForumReplyDetailFragment.this.bindForumDetail();
                if (UserManager.getInstance().isLogin()) {
                    ForumReplyDetailFragment.this.loadAgreeStatus();
                }
                ForumReplyDetailFragment.this.loadReplies();
                ForumReplyDetailFragment.this.stateView.setState(StateLayout.HIDE_STATE);
            } else {
                ForumReplyDetailFragment.this.stateView.setState(StateLayout.SHOW_RETRY);
            }
        }
    }

    /**
     * Adapter for the reply rows. It starts with its own empty list until setItems hands it the
     * fragment's list.
     */
    public class ReplyAdapter extends BaseAdapter {
        private Activity context;
        List<EvaluateItemModel> items;

        public ReplyAdapter(final Activity activity) {
            this.items = new ArrayList<EvaluateItemModel>();
            this.context = activity;
        }

        public void setItems(final List<EvaluateItemModel> list) {
            this.items = list;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(final int position) {
            // An empty list gives null. getView then skips item binding and only sets the offline
            // button.
            if (this.items.size() > 0) {
                return this.items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        /**
         * Binds one reply row. Every visibility and listener is set again on each call because
         * recycled rows keep the previous item's state.
         */
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final EvaluateItemModel item = (EvaluateItemModel) this.getItem(position);
            ReplyViewHolder holder = null;
            View v = null;
            // View holder pattern: lookups run once per inflated row and are reused through the
            // tag.
            if (convertView == null) {
                holder = new ReplyViewHolder();
                v = LayoutInflater.from(this.context).inflate(R.layout.reply_comment_item, null);
                holder.contentLayout = v.findViewById(R.id.fake_notehost);
                holder.fakeLoadingView = v.findViewById(R.id.reply_listempty_nodata);
                holder.avatarView = (ColorSimpleDraweeView) v.findViewById(R.id.note_head);
                holder.nickNameText = (TextView) v.findViewById(R.id.note_hostname);
                holder.replyDescText = (TextView) v.findViewById(R.id.replay_desc);
                holder.parentNameText = (TextView) v.findViewById(R.id.replay_hostname);
                holder.editButton = (TextView) v.findViewById(R.id.edit_btn);
                holder.deleteButton = (TextView) v.findViewById(R.id.delete_btn);
                holder.moreButton = (TextView) v.findViewById(R.id.more_btn);
                holder.commentButton = (TextView) v.findViewById(R.id.comment_btn);
                holder.contentText = (TextView) v.findViewById(R.id.note_abstitle);
                holder.reportButton = (TextView) v.findViewById(R.id.report_btn);
                holder.timeText = (TextView) v.findViewById(R.id.time_text);
                holder.authIconView = (ColorSimpleDraweeView) v.findViewById(R.id.auth_icon);
                holder.parentAuthIconView = (ColorSimpleDraweeView) v.findViewById(R.id.replay_head);
                holder.authNameText = (TextView) v.findViewById(R.id.auth_name);
                holder.offlineButton = (TextView) v.findViewById(R.id.fb_edit);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ReplyViewHolder) convertView.getTag();
            }
            if (item != null) {
                // Auth name text is set only when present. Its visibility is decided further down
                // by the parent branch.
                if (item.getAnchor().getAuthName() != null && !TextUtils.isEmpty(item.getAnchor().getAuthName())) {
                    holder.authNameText.setText(item.getAnchor().getAuthName());
                }
                // A fake item shows the placeholder view instead of the row content, and no other
                // field is bound.
                if (item.isFake()) {
                    holder.fakeLoadingView.setVisibility(View.VISIBLE);
                    holder.contentLayout.setVisibility(View.GONE);
                } else {
                    holder.fakeLoadingView.setVisibility(View.GONE);
                    holder.contentLayout.setVisibility(View.VISIBLE);
                    final EvaluateItemAnchorModel anchor = item.getAnchor();
                    final String imageUrl = anchor.getAbsImage();
                    // An empty avatar URL clears the image, so a recycled row does not keep
                    // another user's avatar.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        holder.avatarView.loadImageWithPlaceholder(imageUrl, holder.avatarView, false);
                    } else {
                        holder.avatarView.setImageURI((android.net.Uri) null);
                    }
                    // Other users' rows hide edit and delete and open that user's profile from the
                    // avatar. The viewer's own rows show edit and delete and leave the avatar
                    // inert.
                    if (!UserManager.getInstance().isMe(anchor.getAbsId())) {
                        holder.editButton.setVisibility(View.GONE);
                        holder.deleteButton.setVisibility(View.GONE);
                        holder.avatarView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                OtherUserMoreFragment.openOtherUserMore(ReplyAdapter.this.context, anchor.getAbsId());
                            }
                        });
                    } else {
                        holder.avatarView.setOnClickListener(null);
                        holder.editButton.setVisibility(View.VISIBLE);
                        holder.editButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // Editing picks mode 3 when the reply has a parent with a title,
                                // otherwise mode 2. The send then calls the matching CommentHelper
                                // method.
                                ForumReplyDetailFragment.this.selectedReply = item;
                                if (item.getParent() != null && item.getParent().getAbstitle() != null) {
                                    ForumReplyDetailFragment.this.replyMode = 3;
                                    ForumReplyDetailFragment.this.showReplyInput();
                                } else {
                                    ForumReplyDetailFragment.this.replyMode = 2;
                                    ForumReplyDetailFragment.this.showReplyInput();
                                }
                            }
                        });
                        holder.deleteButton.setVisibility(View.VISIBLE);
                        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                final CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(ForumReplyDetailFragment.this.getActivity());
                                builder.setTitle("提示");
                                builder.setMessage("确认删除吗？");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        // Deletes this reply under the current comment. The row is
                                        // removed later by onCommentDeleteSuccess.
                                        CommentHelper.deleteForumComment(ForumReplyDetailFragment.this.forumDetail.getAbsId(), item.getAbsId(), ForumReplyDetailFragment.this.getActivity());
                                        dialog.dismiss();
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        });
                    }
                    holder.nickNameText.setText(anchor.getAbstitle());
                    holder.nickNameText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            OtherUserMoreFragment.openOtherUserMore(ReplyAdapter.this.context, anchor.getAbsId());
                        }
                    });
                    holder.replyDescText.setVisibility(View.GONE);
                    if (item.getAnchor().getAuthIcon() != null && !TextUtils.isEmpty(item.getAnchor().getAuthIcon())) {
                        holder.authIconView.setVisibility(View.VISIBLE);
                        holder.authIconView.loadImageWithPlaceholder(item.getAnchor().getAuthIcon(), holder.authIconView, false);
                    } else {
                        holder.authIconView.setVisibility(View.GONE);
                    }
                    holder.parentNameText.setVisibility(View.GONE);
                    holder.moreButton.setVisibility(View.GONE);
                    holder.parentAuthIconView.setVisibility(View.GONE);
                    final EvaluateItemAnchorModel parentAnchor = item.getParent();
                    // The parent line shows only when the parent has a title different from the
                    // author's, so replying to oneself shows no parent line. The "more" button
                    // then opens the conversation between the two users.
                    if (parentAnchor != null && !TextUtils.isEmpty(parentAnchor.getAbstitle()) && !parentAnchor.getAbstitle().equals(anchor.getAbstitle())) {
                        holder.replyDescText.setVisibility(View.VISIBLE);
                        if (parentAnchor.getAuthIcon() != null && !TextUtils.isEmpty(parentAnchor.getAuthIcon())) {
                            holder.parentAuthIconView.setVisibility(View.VISIBLE);
                            holder.parentAuthIconView.loadImageWithPlaceholder(parentAnchor.getAuthIcon(), holder.parentAuthIconView, false);
                        }
                        holder.parentNameText.setVisibility(View.VISIBLE);
                        holder.parentNameText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                OtherUserMoreFragment.openOtherUserMore(ReplyAdapter.this.context, parentAnchor.getAbsId());
                            }
                        });
                        holder.parentNameText.setText(parentAnchor.getAbstitle());
                        holder.moreButton.setVisibility(View.VISIBLE);
                        holder.moreButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                DialogListFragment.startDialogList(ReplyAdapter.this.context, ForumReplyDetailFragment.this.commentId, anchor.getAbsId(), parentAnchor.getAbsId());
                            }
                        });
                        // Auth name is hidden when a parent line is shown. Without one it shows
                        // only when the author has an auth name.
                        holder.authNameText.setVisibility(View.GONE);
                    } else {
                        holder.parentAuthIconView.setVisibility(View.GONE);
                        if (item.getAnchor().getAuthName() != null && !TextUtils.isEmpty(item.getAnchor().getAuthName())) {
                            holder.authNameText.setVisibility(View.VISIBLE);
                        } else {
                            holder.authNameText.setVisibility(View.GONE);
                        }
                    }
                    holder.contentText.setText(item.getAbstitle());
                    holder.timeText.setText(DateUtils.formatRelativeTimeString(item.getUpdateTime()));
                    // Own rows cannot be replied to or reported, and their text is not clickable.
                    // For other rows both the reply button and a text tap enter mode 1 aimed at
                    // this item.
                    if (UserManager.getInstance().isMe(item.getAnchor().getAbsId())) {
                        holder.commentButton.setVisibility(View.GONE);
                        holder.reportButton.setVisibility(View.GONE);
                        holder.contentText.setOnClickListener(null);
                    } else {
                        holder.commentButton.setVisibility(View.VISIBLE);
                        holder.reportButton.setVisibility(View.VISIBLE);
                        holder.commentButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                ForumReplyDetailFragment.this.inputBar.setTitle(anchor.getAbstitle());
                                ForumReplyDetailFragment.this.inputBar.setFooterVisible(false);
                                ForumReplyDetailFragment.this.selectedReply = item;
                                ForumReplyDetailFragment.this.replyMode = 1;
                                ForumReplyDetailFragment.this.showReplyInput();
                            }
                        });
                        holder.contentText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                ForumReplyDetailFragment.this.inputBar.setTitle(anchor.getAbstitle());
                                ForumReplyDetailFragment.this.inputBar.setFooterVisible(false);
                                ForumReplyDetailFragment.this.selectedReply = item;
                                ForumReplyDetailFragment.this.replyMode = 1;
                                ForumReplyDetailFragment.this.showReplyInput();
                            }
                        });
                        holder.reportButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                ComplainFragment.startComplain(ForumReplyDetailFragment.this.getActivity(), "reply", item);
                            }
                        });
                    }
                    // Both badge views open the certification intro topic, whatever their
                    // visibility.
                    holder.authIconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            TopicDetailFragment.openTopic(ForumReplyDetailFragment.this.getActivity(), ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
                        }
                    });
                    holder.parentAuthIconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            TopicDetailFragment.openTopic(ForumReplyDetailFragment.this.getActivity(), ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
                        }
                    });
                }
            }
            // The offline button follows the section-master check on the loaded detail and is set
            // even for a null item. Its dialog gets an EvaluateSubmitListener for this row,
            // labelled "评论".
            if (SectionMasterChecker.isSectionMaster(ForumReplyDetailFragment.this.forumDetail.getSectionInfo())) {
                holder.offlineButton.setVisibility(View.VISIBLE);
            } else {
                holder.offlineButton.setVisibility(View.GONE);
            }
            holder.offlineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    new OfflineReasonDialog(ForumReplyDetailFragment.this.getActivity(), new EvaluateSubmitListener(ReplyAdapter.this, item), "评论").show();
                }
            });
            return v;
        }

        /**
         * Holds the looked-up child views of one row so recycled rows skip findViewById.
         */
        class ReplyViewHolder {
            View contentLayout;
            View fakeLoadingView;
            ColorSimpleDraweeView avatarView;
            ColorSimpleDraweeView parentAuthIconView;
            ColorSimpleDraweeView authIconView;
            TextView nickNameText;
            TextView replyDescText;
            TextView parentNameText;
            TextView editButton;
            TextView deleteButton;
            TextView contentText;
            TextView moreButton;
            TextView commentButton;
            TextView reportButton;
            TextView timeText;
            TextView authNameText;
            TextView offlineButton;
        }
    }

    /**
     * Merges one reply page into the list and sets the footer and empty states.
     */
    private class ReplyListCallback implements ResponseCallback {
        @Override
        public void onResult(final TaskModel result) {
            // Guards against a result arriving after the fragment or its activity has gone, since
            // the code below touches views.
            if (ForumReplyDetailFragment.this.isDetached() || ForumReplyDetailFragment.this.getActivity() == null || ForumReplyDetailFragment.this.getActivity().isFinishing()) {
                return;
            }
            final TaskTypeEnum type = result.getReturnInfo().getTaskType();
            // isTaskRun decides whether the empty and auto-refresh handling in finally runs. Only
            // results where it is false go there.
            boolean refresh = result.isTaskRun();
            try {
                // The empty footer is always removed first, so adding it again below never stacks
                // two copies.
                ForumReplyDetailFragment.this.listView.removeFooterView(ForumReplyDetailFragment.this.emptyContainer);
                final List<EvaluateItemModel> list = (List<EvaluateItemModel>) result.getReturnModel();
                if (list != null && list.size() > 0) {
                    // A first page, cached or from the network, replaces the list and puts page
                    // back to 1. Only a network result stamps the pull update time.
                    if (result.getPage() == 1) {
                        replies.clear();
                        page = 1;
                        if (type == TaskTypeEnum.getNet) {
                            pullHelper.refreshUpdateTime();
                        }
                    }
                    replies.addAll(list);
                    refreshReplyList();
                    // Example: page 1 returns 20 replies ending with id "x", so page becomes 2 and
                    // maxId "x" for the next pull-up.
                    ++page;
                    maxId = list.get(list.size() - 1).getAbsId();
                    pullListView.setHideFooterView(false);
                    stateView.setState(StateLayout.HIDE_STATE);
                } else {
                    // An empty later page toasts "no more data". An empty first page just redraws
                    // the current list. Either way the load footer is hidden.
                    if (page > 1) {
                        final CenterToast centerToast = new CenterToast(getActivity());
                        centerToast.setMessage("没有更多数据了");
                        centerToast.show();
                    } else {
                        refreshReplyList();
                    }
                    pullListView.setHideFooterView(true);
                }
                // The count shown is the number of loaded replies, recomputed after every
                // response.
                replyCount = replies.size();
                commentCountText.setText(String.format(getResources().getString(R.string.reply_comment_count_text), replyCount));
            } finally {
                // Runs even if binding threw, so the pull indicator always stops.
                pullListView.onRefreshComplete();
                if (!refresh) {
                    // For an auto-refresh result, the pull refresh is started on a later main-loop
                    // pass, after this callback returns. Otherwise, with nothing loaded, the empty
                    // footer appears as no-data for a "200" result and as load-error for any
                    // other.
                    if (result.getIsAuToRefresh()) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                ForumReplyDetailFragment.this.pullListView.setRefreshing();
                            }
                        });
                    } else if (replies.size() <= 0) {
                        loadingView.setVisibility(View.GONE);
                        listView.addFooterView(emptyContainer);
                        if (String.valueOf(200).equalsIgnoreCase(result.getResult())) {
                            showState(1);
                        } else {
                            showState(2);
                        }
                    }
                }
            }
        }
    }
}
