/*
 * Shows one evaluation (a rated review) in a list header above a paged list of its replies, and
 * lets the user vote, reply, edit, share, complain or delete; the outcome goes back to the calling
 * activity. onCreate reads the evaluation and game from the host activity's intent and starts the
 * first page request, and onCreateView builds the header, footer, list and input bar.
 * CommentLoadCallback appends each page to comments and commentIds, and requestAgreeStates then
 * asks the server for the vote state of every id in commentIds. Replies sent from the input dialog
 * come back as EventBus events and are inserted locally, and finishWithResult sets the activity
 * result and closes the screen.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.overlay.RunningEnvironment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.CommentDetailActivity;
import com.sina.sina973.activity.CommentShareImgActivity;
import com.sina.sina973.bussiness.Evaluate.EvaluateUtils;
import com.sina.sina973.bussiness.gamedetail.ExpandCloseTextLayout;
import com.sina.sina973.bussiness.promotion.PromotionEntryDialog;
import com.sina.sina973.bussiness.usrTask.UsrTaskAdditionObj;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.popup.commentinput.CommentInputDialog;
import com.sina.sina973.custom.popup.commentinput.InputBottomView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.shimmer.ShimmerFrameLayout;
import com.sina.sina973.custom.view.task.RewardToast;
import com.sina.sina973.request.process.CommentHelper;
import com.sina.sina973.request.process.FollowManager;
import com.sina.sina973.requestmodel.CountRequestModel;
import com.sina.sina973.returnmodel.CheckCountModel;
import com.sina.sina973.returnmodel.EvaluateItemAnchorModel;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.EvaluateModel;
import com.sina.sina973.returnmodel.FollowResponseModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.SendCommentModel;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.DateUtils;
import com.sina.sina973.utils.DeviceUtils;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sinagame.share.platforms.PlatformType;

import app.switchconfig.SwitchConfigManager;
import app.model.SendCommentResult;
import ui.popup.PopupPositionHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks for the header, the top buttons and the empty state through onClick. As a
 * UserAddedListener it reloads vote states when a user is added, which happens after a login.
 */
public class EvaluateDetailFragment extends BaseFragment2 implements View.OnClickListener, UserAddedListener {
    private TextView sortPositiveView;
    private TextView sortReverseView;
    private CommentInputDialog inputDialog;
    private TextView replyCountView;
    private TextView replyTitleView;
    private TextView agreeView;
    private TextView caiView;
    private TextView editView;
    private TextView timeView;
    private TextView complainView;
    private TextView deviceView;
    private TextView appNameView;
    private TextView authNameView;
    private TextView anchorNameView;
    private TextView pointView;
    private ImageView closeButton;
    private ExpandCloseTextLayout contentLayout;
    protected PullUpdateTimeListener<ListView> loadingHelper;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private InputBottomView inputView;
    /**
     * Reply rows in display order, backing CommentAdapter2; replaced on a page-1 result, appended
     * on later pages, and added to locally when a reply is sent.
     */
    private List<EvaluateItemModel> comments = new ArrayList<EvaluateItemModel>();
    /**
     * Ids sent in one vote-state query: the evaluation's own id first, then every loaded reply id
     * in order; rebuilt in that order whenever page 1 returns rows.
     */
    private List<String> commentIds = new ArrayList<String>();
    /**
     * Next page to request. It starts at 1, goes back to 1 on resetPaging, and only
     * CommentLoadCallback advances it, after a page that returned rows.
     */
    private int page = 1;
    /**
     * Name of an EvaluateUtils.Sort value. It sets the server's order and also whether a locally
     * sent reply is appended or put first.
     */
    private String sortType = EvaluateUtils.Sort.time_positive.name();
    private CommentAdapter2 adapter;
    private View footerView;
    private View headerView;
    private View retryButton;
    private View appLayout;
    private View appContainer;
    private View replyClickView;
    private View anchorLayout;
    private View ownerActions;
    private View helpView;
    private View loadFailView;
    private RelativeLayout emptyLayout;
    private StateLayout statusHelper;
    private RatingBar scoreBar;
    private ColorSimpleDraweeView authIconView;
    private TextView manageView;
    private TextView deleteView;
    /**
     * Header height in pixels, measured once after the header's first layout; stays 0 until then,
     * so an earlier updateStatus makes the footer taller.
     */
    private int headerHeight;
    /**
     * Id of the last row of the most recently loaded page.
     */
    private String lastCommentId;
    ShimmerFrameLayout loadingView;// 底部加载中的view

    // 标记是否修改过评价
    private boolean commentEdited = false;

    /**
     * 当前评价的上一次回复的人
     */
    private String replyTarget;

    /** 输入框所回复的一项：最后打开它的那一行 */
    private EvaluateItemModel inputRow;

    /**
     * Reply count shown in the header: seeded from the evaluation and raised by one for each reply
     * that onCommentSendSuccess adds.
     */
    private int replyCount;
    /**
     * Input bar height in pixels, measured once after layout and subtracted from the footer height
     * in updateStatus.
     */
    private int inputHeight;

    private ColorSimpleDraweeView appIconView;
    SimpleDraweeView avatarView;

    /**
     * 评价项
     */
    EvaluateItemModel evaluateItem;

    /**
     * 游戏项
     */
    EvreFenGameDetailModel gameDetail;

    /**
     * Fragments need a public no-argument constructor so that the system can recreate them.
     */
    public EvaluateDetailFragment() {
        int pageSize = ApiUrls.pageSize;
    }

    /**
     * initViews runs this first because initHeaderView sets statusHelper to SHOW_EMPTY when there
     * is no evaluation. The loading state is shown only while no reply row is held. This fragment
     * is passed as the click listener, and its R.id.reload case retries.
     */
    private void initEmptyLayout(View rootView) {
        statusHelper = new StateLayout(getActivity());
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.root_empty);
        statusHelper.attachTo(emptyLayout, this);
        if (comments.size() <= 0) {
            statusHelper.setState(StateLayout.SHOW_LOADING);
        }
    }


    /**
     * Called from onCreate after readIntentData. It requests the first page only when an
     * evaluation arrived and no row is loaded yet, so an already filled list is not fetched again.
     */
    private void loadIfEmpty(){
        if(evaluateItem!=null && (comments==null || comments.size()<=0)){
            requestComments();
        }
    }

    /**
     * Both the close and the share buttons are handled in onClick, which matches them by view id.
     */
    private void bindTopButtons(View rootView) {
        closeButton = (ImageView) rootView.findViewById(R.id.bt_close);
        closeButton.setOnClickListener(this);

        ((ImageView) rootView.findViewById(R.id.share)).setOnClickListener(this);
    }

    /**
     * 初始化View
     */
    private void initViews(View rootView) {
        // The order matters. statusHelper must exist before the header is filled. The header and
        // footer must exist before initListView adds the header to the list, and before
        // CommentLoadCallback adds or removes the footer.
        initEmptyLayout(rootView);
        bindTopButtons(rootView);
        initHeaderView();
        initFooterView();
        initListView(rootView);
        initInputView(rootView);
    }


    /**
     * Opens the detail screen for an evaluation. The "data" key is the one readIntentData reads,
     * and 11201 is the request code the opener gets back with result 11202 after an edit or 11203
     * after a delete.
     */
    public static void startDetail(Activity activity, EvaluateItemModel evaluateItem) {
        Intent intent = new Intent(activity, CommentDetailActivity.class);
        intent.putExtra("data", evaluateItem);
        activity.startActivityForResult(intent, 11201);
    }

    /**
     * Same as startDetail but also passes the game under "game". Without it, readIntentData builds
     * a game from the evaluation's app fields.
     */
    public static void startDetailWithGame(Activity activity, EvaluateItemModel evaluateItem, EvreFenGameDetailModel gameDetailModel) {
        Intent intent = new Intent(activity, CommentDetailActivity.class);
        intent.putExtra("data", evaluateItem);
        intent.putExtra("game", gameDetailModel);
        activity.startActivityForResult(intent, 11201);
    }

    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests one page of replies of type comment for the evaluation, in the current sortType,
     * with the device info; CommentLoadCallback handles the result. The page is not advanced here,
     * so after an empty result a pull-up asks for the same page number again.
     */
    private void requestComments() {
        if (evaluateItem != null) {
            Log.d("CDF", " requestData " + "******* page: " + page);
            EvaluateUtils.requestEvaluateList(evaluateItem.getAbsId(), EvaluateUtils.Type.comment.name(), sortType, MiscUtils.getDeviceInfo(),
                    null, page, null, new CommentLoadCallback());
        }
    }


    /**
     * 重置
     */
    private void resetPaging() {
        // Used before a pull-down or a sort change, so that the next request fetches page 1 into
        // an empty list. commentIds is kept; CommentLoadCallback rebuilds it when page 1 returns
        // rows.
        page = 1;
        comments.clear();
        notifyAdapter();
    }

    /**
     * item is kept in inputRow, so the single send listener always replies to the row that opened
     * the dialog last. isSelfComment picks the generic hint over "reply to" plus the row author's
     * name.
     */
    private void showInputDialog(final EvaluateItemModel item, boolean isSelfComment) {
        // The dialog, its bottom view and its send listener are set up once and reused. Later
        // calls refresh the hint, not while it is showing, and what a send replies to.
        inputRow = item;
        // On the first call only, the hint is set, the bottom input bar is attached to the dialog,
        // and the send listener is installed.
        if (inputDialog == null) {
            inputDialog = CommentInputDialog.newInstance();
            if(isSelfComment){
                inputDialog.setHint2("输入回复内容");
            }else {
                inputDialog.setHint2("回复" + item.getAnchor().getAbstitle());
            }
            inputDialog.setBottomView(inputView);
            inputDialog.setSendListener(new CommentInputDialog.SendListener() {
                @Override
                public void onSend() {
                    // Sends the typed text as a comment on inputRow's id, with replyTarget as the
                    // name being answered. The result is not read here; onCommentSendSuccess adds
                    // a local row when a SendCommentResult event arrives.
                    CommentHelper.sendComment(0, inputDialog.getInputText(), -1, MiscUtils.getDeviceInfo(), inputRow.getAbsId(), "comment", replyTarget, getActivity());
                }
            });
        }
        if(inputDialog.isVisible()){

        }else {
            if(isSelfComment){
                inputDialog.setHint2("输入回复内容");
            }else {
                inputDialog.setHint2("回复" + item.getAnchor().getAbstitle());
            }
        }
        // The dialog opens directly only when the user has finished the exam, by UserManager's
        // flag or the stored preference; otherwise PromotionEntryDialog is shown and is given the
        // input dialog to open. onCreate stores false under this key, so right after creation only
        // UserManager's flag passes unless the key is written again.
        if (UserManager.getInstance().isFinishExam() || PreferenceUtils.readValue(getActivity(), "isFinishExam", "isFinishExam", Boolean.FALSE)) {
            inputDialog.show(getFragmentManager(), "input");
        } else {
            new PromotionEntryDialog(getActivity(), inputDialog, getFragmentManager()).show();
        }
    }


    /**
     * An edit takes precedence over a delete. (true, false) sets result 11202 with id, edit flag,
     * text and score. (false, true) sets 11203 with id and true under "send_comment_edit". (false,
     * false) sets no result but still finishes with the pop animation.
     */
    private void finishWithResult(boolean isChange, boolean isDelete) {
        if (isChange) {
            Intent data = new Intent();
            data.putExtra("send_comment_absid", evaluateItem.getAbsId());
            data.putExtra("send_comment_edit", isChange);
            data.putExtra("send_comment_content", evaluateItem.getAbstitle());
            data.putExtra("send_comment_score", evaluateItem.getScore());
            getActivity().setResult(11202, data);
        } else if (isDelete) {
            Intent data = new Intent();
            data.putExtra("send_comment_absid", evaluateItem.getAbsId());
            data.putExtra("send_comment_edit", isDelete);
            getActivity().setResult(11203, data);
        }
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.anim_activity_in_pop, R.anim.anim_activity_out_pop);
    }

    /**
     * 本地的评价数据
     */
    private EvaluateItemModel buildLocalComment(SendCommentModel model) {
        // Builds a reply row from the sent model and the current user, so the list shows the new
        // reply without a reload. Counts start at 0 and the time is now. The nested reply item
        // only carries the answered user's name (pname), which getView uses to decide whether to
        // show the "reply to" label.
        EvaluateItemModel item = new EvaluateItemModel();
        item.setAbsId(model.getAbsId());
        item.setAbstitle(model.getContent());
        item.setUpdateTime(DateUtils.getCurrentDateTime());
        item.setDevice(MiscUtils.getDeviceInfo());
        item.setAgreeCount(0);
        item.setCaiCount(0);
        item.setReplyCount(0);
        item.setMPointCount(model.getMPointCount());

        EvaluateItemAnchorModel anchor = new EvaluateItemAnchorModel();
        anchor.setAbsId(UserManager.getInstance().getCurrentGuid());
        anchor.setAbstitle(UserManager.getInstance().getCurrentNickName());
        anchor.setAbsImage(UserManager.getInstance().getCurrentHeadUrl());

        item.setAnchor(anchor);

        EvaluateItemModel replyItem = new EvaluateItemModel();
        EvaluateItemAnchorModel replyAnchor = new EvaluateItemAnchorModel();
        replyAnchor.setAbstitle(model.getPname());
        replyItem.setAnchor(replyAnchor);

        item.setReply(replyItem);
        return item;
    }


    /**
     * The footer height is the screen height minus 50dp, the header and the input bar, so the
     * footer fills the space under the header. For example, 1920 px minus 150 px (50dp at density
     * 3) minus 900 minus 150 gives 720 px. A layout failure is only logged.
     */
    private void updateStatus(int webStatus) {

        try {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            lp.height = DeviceUtils.getScreenSize(getActivity())[1]
                    - DisplayUtils.dip2px(getActivity(), 50f) - headerHeight - inputHeight;
            footerView.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 0 shows the shimmer loading view. 1 shows the fl_footer_comment_load view, which the
        // callback uses when the server answered 200 with no rows. 2 shows the retry button, used
        // for any other result. Other values leave visibility as it was.
        switch (webStatus) {
            case 0:
                loadingView.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                loadFailView.setVisibility(View.GONE);
                break;
            case 1:
                loadingView.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                loadFailView.setVisibility(View.VISIBLE);
                break;
            case 2:
                loadingView.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                loadFailView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The footer is inflated once but not attached here. CommentLoadCallback removes it at the
     * start of each result and adds it back only when no row is loaded.
     */
    private void initFooterView() {
        footerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_evaluate_comment_load_footer, null);
        loadFailView = footerView.findViewById(R.id.fl_footer_comment_load);
        retryButton = footerView.findViewById(R.id.retry);
        retryButton.setOnClickListener(this);
        loadingView = (ShimmerFrameLayout) footerView.findViewById(R.id.loading);
    }

    /**
     * Runs before the list exists, so it can only read evaluateItem and gameDetail from
     * readIntentData. It also installs the listeners that send header clicks to onClick.
     */
    private void initHeaderView() {
        headerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_app_detail_evaluate_header, null);

        authIconView = (ColorSimpleDraweeView) headerView.findViewById(R.id.pic_auth);
        authNameView = (TextView) headerView.findViewById(R.id.txt_auth_detail);

        authIconView.setOnClickListener(this);
        authNameView.setOnClickListener(this);

        appLayout = headerView.findViewById(R.id.app_layout);
        appLayout.setOnClickListener(this);
        appNameView = (TextView) headerView.findViewById(R.id.txt_app_name);
        appIconView = (ColorSimpleDraweeView) headerView.findViewById(R.id.pic_app_icon);

        appContainer = headerView.findViewById(R.id.rel_right);

        avatarView = (SimpleDraweeView) headerView.findViewById(R.id.avatar);
        anchorNameView = (TextView) headerView.findViewById(R.id.anchor_name);

        scoreBar = (RatingBar) headerView.findViewById(R.id.rating_bar);

        complainView = (TextView) headerView.findViewById(R.id.complain);
        complainView.setOnClickListener(this);

        ownerActions = headerView.findViewById(R.id.owner_actions);

        editView = (TextView) headerView.findViewById(R.id.edit);
        editView.setOnClickListener(this);

        deleteView = (TextView) headerView.findViewById(R.id.delete);
        deleteView.setOnClickListener(this);

        manageView = (TextView) headerView.findViewById(R.id.manage);
        manageView.setOnClickListener(this);

        timeView = (TextView) headerView.findViewById(R.id.time);

        contentLayout = (ExpandCloseTextLayout) headerView.findViewById(R.id.content);

        replyClickView = headerView.findViewById(R.id.comment_action);
        replyClickView.setOnClickListener(this);

        deviceView = (TextView) headerView.findViewById(R.id.device);

        helpView = headerView.findViewById(R.id.help);
        pointView = (TextView) headerView.findViewById(R.id.point);

        helpView.setOnClickListener(this);
        pointView.setOnClickListener(this);

        agreeView = (TextView) headerView.findViewById(R.id.agree);
        agreeView.setOnClickListener(this);

        caiView = (TextView) headerView.findViewById(R.id.somebody_size);
        caiView.setOnClickListener(this);

        replyCountView = (TextView) headerView.findViewById(R.id.comment_size);
        replyTitleView = (TextView) headerView.findViewById(R.id.reply_size);


        sortReverseView = (TextView) headerView.findViewById(R.id.sort_reverse);
        sortReverseView.setOnClickListener(this);
        sortPositiveView = (TextView) headerView.findViewById(R.id.sort_positive);
        sortPositiveView.setOnClickListener(this);

        if (evaluateItem != null) {


            // The certification icon and name are shown only when the author has a non-empty auth
            // icon.
            if(evaluateItem.getAnchor() != null && evaluateItem.getAnchor().getAuthIcon() != null && !TextUtils.isEmpty(evaluateItem.getAnchor().getAuthIcon())){
                authIconView.setVisibility(View.VISIBLE);
                authNameView.setVisibility(View.VISIBLE);
                authIconView.loadImageWithPlaceholder(evaluateItem.getAnchor().getAuthIcon(), authIconView, false);
                authNameView.setText(evaluateItem.getAnchor().getAuthName());
            }else {
                authIconView.setVisibility(View.GONE);
                authNameView.setVisibility(View.GONE);
            }

            // The evaluation's own app is used first. Because readIntentData creates gameDetail
            // whenever the intent exists, the second branch is taken whenever the evaluation has
            // no app; appContainer then keeps its layout visibility.
            if (evaluateItem.getApp() != null) {
                appLayout.setVisibility(View.VISIBLE);
                appContainer.setVisibility(View.VISIBLE);
                appIconView.loadImageWithPlaceholder(evaluateItem.getApp().getAbsImage(), appIconView, false);
                appNameView.setText(evaluateItem.getApp().getAbstitle());

            } else if (gameDetail != null) {
                appLayout.setVisibility(View.VISIBLE);
                appIconView.loadImageWithPlaceholder(gameDetail.getAbsImage(), appIconView, false);
                appNameView.setText(gameDetail.getAbstitle());
            } else {
                appLayout.setVisibility(View.GONE);
                appContainer.setVisibility(View.GONE);
            }

            // The author of the evaluation sees manage, edit and delete; everyone else sees
            // complain.
            if (evaluateItem.getAnchor() != null && UserManager.getInstance().isMe(evaluateItem.getAnchor().getAbsId())) {
                manageView.setVisibility(View.VISIBLE);
                ownerActions.setVisibility(View.VISIBLE);
                complainView.setVisibility(View.GONE);
            } else {
                manageView.setVisibility(View.GONE);
                ownerActions.setVisibility(View.GONE);
                complainView.setVisibility(View.VISIBLE);
            }

            deviceView.setText(evaluateItem.getDevice());

            // The avatar and the name are both set only when the author has a non-null image URL;
            // otherwise both keep their layout defaults.
            if (evaluateItem.getAnchor() != null) {
                if (evaluateItem.getAnchor().getAbsImage() != null) {
                    avatarView.setImageURI(Uri.parse(evaluateItem.getAnchor().getAbsImage()));
                    anchorNameView.setText(evaluateItem.getAnchor().getAbstitle());
                }
            }
            avatarView.setOnClickListener(this);

            anchorLayout = headerView.findViewById(R.id.anchor_layout);
            anchorLayout.setOnClickListener(this);

            // The score is on a scale twice the star count, so 7 shows 3.5 stars; a score of 0 or
            // less hides the bar.
            if (evaluateItem.getScore() <= 0) {
                scoreBar.setVisibility(View.GONE);
            } else {
                scoreBar.setVisibility(View.VISIBLE);
                scoreBar.setRating(((float) evaluateItem.getScore()) / 2.0f);
            }

            timeView.setText(DateUtils.formatRelativeTimeString(evaluateItem.getUpdateTime()));
            contentLayout.setContent(evaluateItem.getAbstitle());

            deviceView.setText(evaluateItem.getDevice());
            pointView.setText(String.valueOf(evaluateItem.getMPointCount()));
            agreeView.setText("" + evaluateItem.getAgreeCount());
            caiView.setText("" +evaluateItem.getCaiCount());
            // replyCount starts here and from then on is changed only locally, by
            // onCommentSendSuccess.
            replyCount = evaluateItem.getReplyCount();
            replyCountView.setText("" + replyCount);

            if (evaluateItem.isAgree()) {
                agreeView.setSelected(true);
            } else {
                agreeView.setSelected(false);
            }
            if (evaluateItem.isCai()) {
                caiView.setSelected(true);
            } else {
                caiView.setSelected(false);
            }
            replyTitleView.setText(String.format(getResources().getString(R.string.game_detail_comment), replyCount));
            replyCountView.setText("" + replyCount);
        } else {
            statusHelper.setState(StateLayout.SHOW_EMPTY);
        }
        // Stores the header height once its first layout is done; the listener removes itself, so
        // later layouts do not change headerHeight.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHeight = headerView.getHeight();
                headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // This listener replaces the onClick(this) set on helpView above, so onClick never
        // receives help clicks.
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View popView = inflater.inflate(R.layout.popup_threeg_tips_layout, null);
                TextView wordTxt = (AppCompatTextView) popView.findViewById(R.id.message);
                // A fixed 150 by 100 dp popup that does not take focus and closes on an outside
                // touch. A background drawable is set, even a transparent one, so that outside
                // touches can dismiss it.
                final PopupWindow popup = new PopupWindow(
                        popView,
                        DisplayUtils.dip2px(getActivity(), 150f),
                        DisplayUtils.dip2px(getActivity(), 100f),
                        false);
                popup.setOutsideTouchable(true);

                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The helper computes the x and y offsets that showAsDropDown uses below to place
                // the popup against helpView.
                PopupPositionHelper helper = new PopupPositionHelper(288);
                int[] offset = helper.calculateOffsets(helpView, popup);

                SpannableString ss = new SpannableString("用户可为优质评价\n或主题点赞，增加\n评价或主题的收益\n点赞未获得收益说明");
                // Characters 27 to 35 are the whole fourth line: each of the first three lines has
                // 8 characters plus a newline, 27 in total. Tapping that line opens the help
                // topic, but only when the current config provides its forum id.
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        //跳转到社区的说明
                        if (ConfigurationManager.getInstance().getCurrentConfig() != null &&
                                ConfigurationManager.getInstance().getCurrentConfig().getAboutMForumId() != null) {
                            String introAbsId = ConfigurationManager.getInstance().getCurrentConfig().getAboutMForumId();
                            TopicDetailFragment.openTopic(getActivity(), introAbsId);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The link part is drawn underlined, in red and without a shadow.
                        ds.setUnderlineText(true);//下划线
                        ds.setColor(Color.parseColor("#CE5151"));
                        ds.clearShadowLayer();
                    }
                }, 27, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordTxt.setText(ss);
                // LinkMovementMethod is what routes taps to the ClickableSpan; the transparent
                // highlight stops the tapped span from being tinted.
                wordTxt.setMovementMethod(LinkMovementMethod.getInstance());
                wordTxt.setHighlightColor(Color.parseColor("#00000000"));
                popup.showAsDropDown(helpView, offset[0], offset[1]);
            }
        });

    }


    /**
     * 初始化列表
     */
    @SuppressWarnings("unchecked")
    private void initListView(View rootView) {
        // Pull-down resets paging and loads page 1 again; pull-up loads the current next page.
        // Both results go to CommentLoadCallback, which ends the refresh animation.
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.list_detail_evaluate);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                resetPaging();
                requestComments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestComments();
            }
        });
        // PullUpdateTimeListener drives the pull labels; CommentLoadCallback calls
        // refreshUpdateTime on it after a network page 1.
        loadingHelper = new PullUpdateTimeListener<>(refreshListView.getLoadingLayoutProxy());
        refreshListView.setOnPullEventListener(loadingHelper);

        listView = refreshListView.getRefreshableView();

        adapter = new CommentAdapter2();
        // The header is added before setAdapter, which older ListView versions require; the header
        // therefore sits at list position 0, above all reply rows.
        listView.addHeaderView(headerView);

        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Starting a touch scroll clears replyTarget and hides the input footer. A reply
                // opened from the input bar after that, which does not set replyTarget, is sent
                // with an empty target name.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == i) {
                    replyTarget = "";
                    inputView.setFooterVisible(false);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }


    /**
     * Back first closes a visible input dialog together with the keyboard; otherwise it finishes
     * with the edit flag, so an edit still reaches the caller. It returns true for every key code.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inputDialog != null && inputDialog.isVisible()) {
                inputDialog.dismissWithKeyboard(true);
            } else {
                finishWithResult(commentEdited, false);
            }
        }
        return true;
    }

    /**
     * The evaluation id goes into commentIds first, so that a vote-state query includes it before
     * any reply has loaded. When no game was passed, one is built from the evaluation's app
     * fields, or left empty when there is no app.
     */
    private void readIntentData() {
        if (getActivity().getIntent() != null) {
            evaluateItem = (EvaluateItemModel) getActivity().getIntent().getSerializableExtra("data");
            gameDetail = (EvreFenGameDetailModel) getActivity().getIntent().getSerializableExtra("game");
            if (evaluateItem != null) {
                commentIds.add(evaluateItem.getAbsId());
            }

            if (gameDetail == null) {
                gameDetail = new EvreFenGameDetailModel();
                if (evaluateItem != null && evaluateItem.getApp() != null) {
                    gameDetail.setAbsId(evaluateItem.getApp().getAbsId());
                    gameDetail.setAbstitle(evaluateItem.getApp().getAbstitle());
                    gameDetail.setAbsImage(evaluateItem.getApp().getAbsImage());
                    gameDetail.setBanner(evaluateItem.getApp().getBanner());
                    gameDetail.setTrailer(evaluateItem.getApp().getTrailer());
                }
            }
        }
    }


    /**
     * Handles the edit screen coming back with 11202 on request 11201. The new text and score are
     * applied at once, and the score falls back to 2 when the extra is missing. commentEdited is
     * kept, so closing later returns 11202 to this screen's own caller.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11201 && resultCode == 11202) {
            String content = data.getStringExtra("send_comment_content");
            int score = data.getIntExtra("send_comment_score", 2);
            String absId = data.getStringExtra("send_comment_absid");
            commentEdited = data.getBooleanExtra("send_comment_edit", false);
            if (commentEdited) {
                evaluateItem.setAbstitle(content);
                evaluateItem.setScore(score);
                refreshScoreAndTime();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A retry only happens while nothing is loaded, and shows the loading state again
            // first.
            case R.id.reload:
                if (comments.size() <= 0) {
                    statusHelper.setState(StateLayout.SHOW_LOADING);
                    requestComments();
                }
                break;
            case R.id.bt_close:
                finishWithResult(commentEdited, false);
                break;

            case R.id.pic_auth:
            case R.id.txt_auth_detail:
                // Opens the certification introduction topic whose id comes from the current
                // config.
                TopicDetailFragment.openTopic(getActivity(), ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
                break;
            case R.id.app_layout:
                // The game page opens only when the game has an id and the download switch is 1.
                if (gameDetail != null && !TextUtils.isEmpty(gameDetail.getAbsId())) {
                    if (SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext()).getDownload_button() == 1) {
                        GameDetailFragment.launchDetail(getActivity(), gameDetail.getAbsId());
                    }
                }
                break;
            case R.id.edit:
                EvaluateFragment.launchWithTitle(getActivity(), evaluateItem, gameDetail, "修改评价");
                break;
            case R.id.share:
                // Passes the game, the evaluation, its id, the star value (score halved, 9 becomes
                // 4.5f) and its points to the share image screen.
                Intent i = new Intent(getActivity(), CommentShareImgActivity.class);
                i.putExtra("model", gameDetail);
                i.putExtra("evaluate", evaluateItem);
                i.putExtra("id", evaluateItem.getAbsId());
                i.putExtra("star", evaluateItem.getScore() / 2.0f);
                i.putExtra("mpoint", evaluateItem.getMPointCount());
                startActivity(i);
                break;
            case R.id.comment_action:
                // Replying to the evaluation itself: the target is the author's name, and the
                // dialog gets the generic hint.
                replyTarget = evaluateItem.getAnchor().getAbstitle();
                inputView.setTitle(replyTarget);
                inputView.setFooterVisible(false);
                showInputDialog(evaluateItem, true);
                break;
            case R.id.anchor_layout:
            case R.id.avatar:
                if (evaluateItem.getAnchor() != null) {
                    OtherUserMoreFragment.openOtherUserMore(getActivity(), evaluateItem.getAnchor().getAbsId());
                }
                break;
            case R.id.agree:
                // Voting needs a login; without one the login flow starts and nothing is sent.
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().doLogin(getActivity());
                    return;
                }

                // A vote is sent only when the user has neither agreed nor disagreed yet, so the
                // header never withdraws a vote. Mark "1" is sent, and VoteCallback updates the
                // header agree, disagree and points views.
                if (!evaluateItem.isAgree() && !evaluateItem.isCai()) {
                    if (!evaluateItem.isAgree()) {
                        FollowManager.followUser(evaluateItem.getAbsId(), "comment", "1",
                                new VoteCallback("1", false, evaluateItem, agreeView, caiView,pointView));
                    } else {
                        FollowManager.followUser(evaluateItem.getAbsId(), "comment", "2",
                                new VoteCallback("2", false, evaluateItem, agreeView, caiView,pointView));
                    }
                }
                break;
            case R.id.somebody_size:
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().doLogin(getActivity());
                    return;
                }
                // Under the same rule as agree, mark "5" is sent to disagree with the evaluation.
                if (!evaluateItem.isAgree() && !evaluateItem.isCai()) {
                    if (!evaluateItem.isCai()) {
                        FollowManager.followUser(evaluateItem.getAbsId(), "comment", "5",
                                new VoteCallback("5", false, evaluateItem, agreeView, caiView,pointView));
                    } else {
                        FollowManager.followUser(evaluateItem.getAbsId(), "comment", "6",
                                new VoteCallback("6", false, evaluateItem, agreeView, caiView, pointView));
                    }
                }
                break;
            case R.id.delete:
                // Captured once; the dialog uses it for the warning choice and for the deducted
                // amount in the reward toast.
                int points = evaluateItem.getMPointCount();
                CustomAlertDialog.AlertDialogBuilder alertDialogBuilder;
                // An evaluation with points gets a warning that its rewards will be deducted;
                // without points only a plain confirmation is shown.
                if(points > 0){
                    alertDialogBuilder = new CustomAlertDialog.AlertDialogBuilder(getActivity());
                    alertDialogBuilder.setTitle("提示");
                    alertDialogBuilder.setMessage("删除评价后，该条评价的任务奖励和点赞奖励都将扣除");
                    alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            CommentHelper.deleteComment(evaluateItem.getAbsId (), new ResponseCallback() {
                                @Override
                                public void onResult(TaskModel taskModel) {
                                    // On 200, a reward toast shows minus the captured points and
                                    // the screen finishes with 11203. Otherwise the server's
                                    // message is shown, or a default failure text when it is
                                    // empty.
                                    if (taskModel != null && taskModel.getResult ().equals ("200")) {
                                        RewardToast rewardToast = new RewardToast(RunningEnvironment.getInstance().getApplicationContext());
                                        rewardToast.setTitle("删除评价");
                                        rewardToast.setSubtitle("奖励扣除");
                                        rewardToast.setDescription("-"+ String.valueOf (points)+"M币");
                                        rewardToast.show();
                                        finishWithResult(false, true);
                                    }else if (!TextUtils.isEmpty(taskModel.getMessage())) {
                                        CenterToast ct = new CenterToast(getContext());
                                        ct.setMessage(taskModel.getMessage());
                                        ct.show();
                                    } else {
                                        CenterToast ct = new CenterToast(getContext());
                                        ct.setMessage("删除失败！");
                                        ct.show();
                                    }
                                }
                            });
                        }
                    });
                    alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }else{
                    alertDialogBuilder = new CustomAlertDialog.AlertDialogBuilder(getActivity());
                    alertDialogBuilder.setTitle("提示");
                    alertDialogBuilder.setMessage("确定删除？");
                    alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            CommentHelper.deleteComment(evaluateItem.getAbsId(), new ResponseCallback() {
                                @Override
                                public void onResult(TaskModel taskModel) {
                                    // On 200, the server's message or a default success text is
                                    // shown, then the screen finishes with 11203 so the caller can
                                    // drop the evaluation.
                                    if (taskModel != null && taskModel.getResult().equals("200")) {
                                        if (!TextUtils.isEmpty(taskModel.getMessage())) {
                                            CenterToast ct = new CenterToast(getContext());
                                            ct.setMessage(taskModel.getMessage());
                                            ct.show();
                                        } else {
                                            CenterToast ct = new CenterToast(getContext());
                                            ct.setMessage("删除成功！");
                                            ct.show();
                                        }
                                        finishWithResult(false, true);
                                    } else if (!TextUtils.isEmpty(taskModel.getMessage())) {
                                        CenterToast ct = new CenterToast(getContext());
                                        ct.setMessage(taskModel.getMessage());
                                        ct.show();
                                    } else {
                                        CenterToast ct = new CenterToast(getContext());
                                        ct.setMessage("删除失败！");
                                        ct.show();
                                    }
                                }
                            });
                        }
                    });
                    alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                // One dialog is created from whichever builder the points check prepared.
                CustomAlertDialog cad = alertDialogBuilder.create();
                cad.show();
                break;
            case R.id.sort_positive:
                // The selected sort is coloured highlighted and the other grey, then the list
                // restarts from page 1 in the new order.
                sortType = EvaluateUtils.Sort.time_positive.name();
                sortReverseView.setTextColor(Color.parseColor("#a6a6a6"));
                sortPositiveView.setTextColor(Color.parseColor("#F982A9"));
                resetPaging();
                requestComments();
                break;
            case R.id.sort_reverse:
                sortType = EvaluateUtils.Sort.time_reverse.name();
                sortReverseView.setTextColor(Color.parseColor("#F982A9"));
                sortPositiveView.setTextColor(Color.parseColor("#a6a6a6"));
                resetPaging();
                requestComments();
                break;
            case R.id.complain:
                // Opens a complaint about the evaluation under the "app_evaluation" type.
                ComplainFragment.startComplain(getActivity(), "app_evaluation", evaluateItem);
                break;
        }
    }


    /**
     * An empty marker event that VoteCallback posts on EventBus after every successful vote.
     */
    class CommentChangedEvent{

    }

    /**
     * Runs on the main thread because it changes the list and the header views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSendSuccess(SendCommentResult eventResult) {
        SendCommentModel tempSendModel = eventResult.getLegacyComment();
        // An edit's event carries no comment: it adds no reply.
        if (tempSendModel == null) {
            return;
        }
        // With no rows, the footer is showing the empty or retry state; it is removed so that it
        // does not sit under the new row.
        if (comments.size() <= 0) {
            listView.removeFooterView(footerView);
        }
        // The count goes up even under a sort that neither branch below handles, in which case no
        // row is added.
        replyCount++;
        refreshCounts();
        // Under time_positive the new reply goes last and under time_reverse it goes first,
        // matching where the server would list it.
        if (sortType.equals(EvaluateUtils.Sort.time_positive.name())) {
            comments.add(buildLocalComment(tempSendModel));
        } else if (sortType.equals(EvaluateUtils.Sort.time_reverse.name())) {
            comments.add(0, buildLocalComment(tempSendModel));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the stored exam flag each time the screen is created; showInputDialog reads the
        // same key.
        PreferenceUtils.saveValue(getActivity(), "isFinishExam", "isFinishExam", Boolean.FALSE);
        // Registered here and unregistered in onDestroy, so events and login callbacks arrive for
        // the whole life of the fragment, even while it has no view.
        EventBus.getDefault().register(this);
        RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);

        // The intent is read before loadIfEmpty because the request needs evaluateItem.
        readIntentData();
        loadIfEmpty();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView returns false, the existing contentView is returned as is and no view
        // is rebuilt.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_app_evaluate_detail, container, false);

        initViews(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class, this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Redraws the reply title and count from replyCount, and the selected state of agree and
     * disagree from the evaluation's flags. The vote counts themselves are left unchanged.
     */
    private void refreshCounts() {
        replyTitleView.setText(String.format(getResources().getString(R.string.game_detail_comment), replyCount));
        replyCountView.setText("" + replyCount);
        if (evaluateItem.isAgree()) {
            agreeView.setSelected(true);
        } else {
            agreeView.setSelected(false);
        }
        if (evaluateItem.isCai()) {
            caiView.setSelected(true);
        } else {
            caiView.setSelected(false);
        }
    }

    private void refreshAll() {
        refreshCounts();
        notifyAdapter();
    }

    /**
     * Called after an edit; the time shown is the current time because the edit just happened.
     */
    private void refreshScoreAndTime() {
        scoreBar.setRating(((float) evaluateItem.getScore()) / 2.0f);
        timeView.setText(DateUtils.formatRelativeTimeString(DateUtils.getCurrentDateTime()));
        contentLayout.setContent(evaluateItem.getAbstitle());
    }

    /**
     * After a login, the vote states of the evaluation and the loaded replies are fetched for the
     * new user.
     */
    @Override
    public void onUserAdded(String userId, PlatformType platformType, UserItem userItem) {
        requestAgreeStates();
    }

    private void requestAgreeStates() {
        // Joins the ids with commas, so [e1, r1, r2] becomes "e1,r1,r2"; with an empty list the
        // query string is empty.
        StringBuilder sb = new StringBuilder();
        for (String commentId : commentIds) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(commentId);
        }

        FollowManager.queryFollowStatus(sb.toString(), "comment", new ResponseCallback() {
            @Override
            public void onResult(TaskModel taskModel) {
                // Any non-200 result is ignored, and the views keep their current state.
                if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                    List<CheckCountModel> countModels = (List<CheckCountModel>) taskModel.getReturnModel();
                    if (countModels != null && countModels.size() > 0) {
                        for (CheckCountModel checkCountModel : countModels) {
                            for (EvaluateItemModel model : comments) {
                                if (checkCountModel.getAbsId().equals(model.getAbsId())) {
                                    // A reply row's count rises by one only when the server says
                                    // voted and the row did not know it yet, so repeated queries
                                    // do not count twice; the flags are then overwritten.
                                    if (checkCountModel.isAgree() && !model.isAgree()) {
                                        model.setAgreeCount(model.getAgreeCount() + 1);
                                    }
                                    model.setIsAgree(checkCountModel.isAgree());
                                    if (checkCountModel.isCai() && !model.isCai()) {
                                        model.setCaiCount(model.getCaiCount() + 1);
                                    }
                                    model.setIsCai(checkCountModel.isCai());
                                }
                            }
                            // For the evaluation only the flags change; its counts in the header
                            // stay as they were.
                            if (checkCountModel.getAbsId().equals(evaluateItem.getAbsId())) {
                                evaluateItem.setIsAgree(checkCountModel.isAgree());
                                checkCountModel.isAgree();
                                evaluateItem.setIsCai(checkCountModel.isCai());
                                checkCountModel.isCai();
                            }
                        }
                    }

                    // Redraws the header flags and every row, including after an empty state list.
                    refreshAll();
                }
            }
        });
    }

    private class CommentLoadCallback implements ResponseCallback {
        @Override
        public void onResult(TaskModel taskModel) {
            // A result that arrives after the fragment is detached or while its activity is
            // finishing is dropped before any view is touched.
            if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            TaskTypeEnum taskType = taskModel.getReturnInfo().getTaskType();
            boolean isTaskRun = taskModel.isTaskRun();

            try {
                // The footer is removed at the start of every result and added back below only
                // when the list is still empty.
                listView.removeFooterView(footerView);
                EvaluateModel timelineShowModel = (EvaluateModel) taskModel.getReturnModel();
                if (timelineShowModel != null && timelineShowModel.getNormal() != null && timelineShowModel.getNormal().size() > 0) {
                    // Page 1 with rows replaces everything. commentIds is rebuilt starting with
                    // the evaluation's id, so the id order stays evaluation first, then replies.
                    if (taskModel.getPage() == 1) {
                        comments.clear();
                        commentIds.clear();
                        // Only a network result, not another task type, updates the "last updated"
                        // time of the pull label.
                        if (taskType == TaskTypeEnum.getNet) {
                            loadingHelper.refreshUpdateTime();
                        }

                        if (evaluateItem != null) {
                            refreshCounts();
                            commentIds.add(evaluateItem.getAbsId());
                        }
                    }
                    List<EvaluateItemModel> temp = timelineShowModel.getNormal();

                    comments.addAll(timelineShowModel.getNormal());
                    for (EvaluateItemModel model : temp) {
                        commentIds.add(model.getAbsId());
                    }
                    // A logged-out user has no vote states, so the list is just redrawn. A
                    // logged-in user's redraw happens in requestAgreeStates once its query
                    // returns.
                    if (!UserManager.getInstance().isLogin()) {
                        notifyAdapter();
                    } else {
                        requestAgreeStates();
                    }
                    // The page advances only after rows arrive; for example, a page-1 result with
                    // rows leaves page at 2 for the next pull-up.
                    page++;
                    lastCommentId = timelineShowModel.getNormal().get(timelineShowModel.getNormal().size() - 1).getAbsId();
                    refreshListView.setHideFooterView(false);
                } else {
                    // An empty later page only shows a "no more data" toast. An empty page 1 for a
                    // logged-in user still fetches the evaluation's own vote state.
                    if (page > 1) {
                        CenterToast toast = new CenterToast(getActivity());
                        toast.setMessage("没有更多数据了");
                        toast.show();
                    } else if (UserManager.getInstance().isLogin()) {
                        // With no reply the evaluation's own vote state is still asked.
                        requestAgreeStates();
                    }
                    refreshListView.setHideFooterView(true);
                }
                // The state layout is hidden on both paths, so the header shows even when there
                // are no replies.
                statusHelper.setState(StateLayout.HIDE_STATE);
            } catch (Throwable t) {
                // On any error, the same completion steps as the normal path below run first, then
                // the error is rethrown.
                refreshListView.onRefreshComplete();
                if (!isTaskRun) {
                    if (taskModel.getIsAuToRefresh()) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                refreshListView.setRefreshing();
                            }
                        });
                    } else {
                        if (comments.size() <= 0) {
                            loadingView.setVisibility(View.GONE);
                            listView.addFooterView(footerView);
                            if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                                updateStatus(1);
                            } else {
                                updateStatus(2);
                            }
                        }
                    }
                }
                throw t;
            }
            // When isTaskRun is false, an auto-refresh result posts setRefreshing so a new refresh
            // starts after this callback returns. Otherwise, with nothing loaded, the footer is
            // shown: status 1 for a 200 answer and status 2 for anything else.
            refreshListView.onRefreshComplete();
            if (!isTaskRun) {
                if (taskModel.getIsAuToRefresh()) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.setRefreshing();
                        }
                    });
                } else {
                    if (comments.size() <= 0) {
                        loadingView.setVisibility(View.GONE);
                        listView.addFooterView(footerView);
                        if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                            updateStatus(1);
                        } else {
                            updateStatus(2);
                        }
                    }
                }
            }
        }
    }


    private void initInputView(View rootView) {
        inputView = (InputBottomView) rootView.findViewById(R.id.input_view);
        // Tapping the input bar needs a login, then opens the dialog for the evaluation itself
        // with the generic hint. replyTarget is not set here, so it keeps the last value set by a
        // reply click or cleared by a scroll.
        inputView.setInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().doLogin(getActivity());
                    return;
                }
                showInputDialog(evaluateItem, true);
            }
        });

        // The bar starts with its group and footer hidden; reply clicks and scrolling hide the
        // footer again.
        inputView.setGroupVisible(false);
        inputView.setFooterVisible(false);

        // Measures the bar once after its first layout, for the footer height in updateStatus.
        inputView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                inputHeight = inputView.getHeight();
                inputView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }



    /**
     * Applies a finished vote to the views and the model that started it. action is the mark sent:
     * "1" agree, "2" remove agree, "5" disagree, "6" remove disagree. fromReply is true for reply
     * rows, and only header votes report the user task.
     */
    private class VoteCallback implements ResponseCallback {
        String action;
        TextView agreeButton,caiButton,pointView;
        EvaluateItemModel model;
        boolean fromReply;

        /**
         * Used by reply rows: pointView stays null, so no points text is changed.
         */
        public VoteCallback(String action, boolean fromReply,EvaluateItemModel model, TextView agreeButton, TextView caiButton) {
            this.fromReply = fromReply;
            this.action = action;
            this.agreeButton = agreeButton;
            this.caiButton = caiButton;
            this.model = model;
        }

        public VoteCallback(String action, boolean fromReply,EvaluateItemModel model, TextView agreeButton, TextView caiButton ,TextView pointView) {
            this.fromReply = fromReply;
            this.pointView = pointView;
            this.action = action;
            this.agreeButton = agreeButton;
            this.caiButton = caiButton;
            this.model = model;
        }

        @Override
        public void onResult(TaskModel taskModel) {
            if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                int points = 0;
                // Points come from a FollowResponseModel when one is returned, and otherwise stay
                // 0; they are added to the model's points.
                if (taskModel.getReturnModel() != null && taskModel.getReturnModel() instanceof FollowResponseModel) {
                    FollowResponseModel responseModel = (FollowResponseModel) taskModel.getReturnModel();
                    points = responseModel.getMPointCount();
                }

                if (model != null) {
                    model.setMPointCount(model.getMPointCount()+points);
                }
                if (pointView != null) {
                    String pointText = pointView.getText().toString();
                    // Expects the view to hold a plain integer, as initHeaderView writes it. The
                    // shown value never drops below 0: 3 plus -5 shows 0.
                    int point = Integer.valueOf(pointText);
                    point = point + points < 0 ? 0:  point + points;
                    pointView.setText(String.valueOf(point)+"");
                }

                EventBus.getDefault().post(new CommentChangedEvent());

                // Agree selects the button, adds 1, and clears an existing disagree with its count
                // floored at 0. Reply rows pass no disagree button, so that part is skipped for
                // them.
                if (action == "1") {
                    agreeButton.setSelected(true);
                    agreeButton.setText("" + (Integer.parseInt(agreeButton.getText().toString()) + 1));
                    model.setIsAgree(true);
                    if (caiButton != null && model.isCai()) {
                        caiButton.setSelected(false);
                        int result = Integer.parseInt(caiButton.getText().toString()) - 1;
                        if (result <= 0) {
                            result = 0;
                        }
                        caiButton.setText("" + (result));
                        model.setIsCai(false);
                    }
                } else if (action == "2") {
                    agreeButton.setSelected(false);
                    int result = (Integer.parseInt(agreeButton.getText().toString()) - 1);
                    if (result <= 0) {
                        result = 0;
                    }
                    agreeButton.setText("" + result);
                    model.setIsAgree(false);
                } else if (action == "5") {
                    if (caiButton != null) {
                        caiButton.setSelected(true);
                        caiButton.setText("" + (Integer.parseInt(caiButton.getText().toString()) + 1));
                        model.setIsCai(true);
                    }
                    if (model.isAgree()) {
                        agreeButton.setSelected(false);
                        int result = Integer.parseInt(agreeButton.getText().toString()) - 1;
                        if (result <= 0) {
                            result = 0;
                        }
                        agreeButton.setText("" + result);
                        model.setIsAgree(false);
                    }
                } else if (action == "6") {
                    if (caiButton != null) {
                        caiButton.setSelected(false);
                        int result = Integer.parseInt(caiButton.getText().toString()) - 1;
                        if (result <= 0) {
                            result = 0;
                        }
                        caiButton.setText("" + result);
                        model.setIsCai(false);
                    }
                }

                // Only header votes with a request id report the "declare_game_comment" task, and
                // only while that task is available. Marks "1" and "2" report praise, "5" reports
                // cai, and any other mark sends an addition with no id or action. The task result
                // is ignored.
                CountRequestModel requestModel = (CountRequestModel) taskModel.getRequestModel();
                if (!fromReply && !TextUtils.isEmpty(requestModel.getAbsId())) {
                    if (UsrTaskManager.getInstance().isTaskAvailable("declare_game_comment")) {
                        UsrTaskAdditionObj addition = new UsrTaskAdditionObj();
                        if (requestModel.getMark() == "1" || requestModel.getMark() == "2") {
                            addition.setGame_commentid(requestModel.getAbsId());
                            addition.setAction("praise");
                        } else if (requestModel.getMark() == "5" || requestModel.getMark() == "2") {
                            addition.setGame_commentid(requestModel.getAbsId());
                            addition.setAction("cai");
                        }
                        UsrTaskManager.getInstance().doTaskWithAddition("declare_game_comment", addition, new UsrTaskManager.DoTaskCallback() {
                            @Override
                            public void onSuccess(String taskType, long u_MBalance, String taskDesc) {
                            }

                            @Override
                            public void onFailure(String taskType, String errorMsg) {
                            }
                        });
                    }
                }
            }

        }
    }

    /**
     * 评价回复列表的适配器
     */
    private class CommentAdapter2 extends BaseAdapter {
        /**
         * 0 for an empty list, so only the header shows.
         */
        @Override
        public int getCount() {
            if (comments != null && comments.size() > 0) {
                return comments.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (comments != null && comments.size() > 0) {
                return comments.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each row view is inflated once and then reused through the ViewHolder in its tag. Every
         * visibility and listener is set again on each bind, so no state left from a reused view
         * is shown.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final EvaluateItemModel item = (EvaluateItemModel) getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_evaluate_comment_item, null);
                holder.itemLayout = convertView.findViewById(R.id.layout_content);
                holder.fakeLayout = convertView.findViewById(R.id.fl_footer_comment_load);

                holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.item_comment_avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.anchor_nickname);
                holder.replyLabelView = (TextView) convertView.findViewById(R.id.txt_reply);
                holder.replyNameView = (TextView) convertView.findViewById(R.id.txt_reply_user);
                holder.contentView = (TextView) convertView.findViewById(R.id.item_content);
                holder.replyButton = (TextView) convertView.findViewById(R.id.bt_report);
                holder.timeView = (TextView) convertView.findViewById(R.id.item_time);
                holder.agreeView = (TextView) convertView.findViewById(R.id.agree);

                holder.authIconView = (ColorSimpleDraweeView) convertView.findViewById(R.id.pic_auth);
                holder.replyAuthIconView = (ColorSimpleDraweeView) convertView.findViewById(R.id.pic_reply_auth);
                holder.authNameView = (TextView) convertView.findViewById(R.id.txt_auth_reply);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (item != null) {
                // A fake row shows only the placeholder layout and gets no listeners.
                if (item.isFake()) {
                    holder.fakeLayout.setVisibility(View.VISIBLE);
                    holder.itemLayout.setVisibility(View.GONE);
                } else {


                    if (item.getAnchor().getAuthIcon() != null && !TextUtils.isEmpty(item.getAnchor().getAuthIcon())) {
                        holder.authIconView.setVisibility(View.VISIBLE);
                        holder.authIconView.loadImageWithPlaceholder(item.getAnchor().getAuthIcon(), holder.authIconView, false);
                    } else {
                        holder.authIconView.setVisibility(View.GONE);
                    }


                    holder.fakeLayout.setVisibility(View.GONE);
                    holder.itemLayout.setVisibility(View.VISIBLE);
                    final EvaluateItemAnchorModel anchor = item.getAnchor();
                    // The avatar is cleared when there is no URL, so a reused view does not keep
                    // the previous row's image.
                    if (anchor != null) {
                        String temp = anchor.getAbsImage();
                        if (!TextUtils.isEmpty(temp)) {
                            holder.avatarView.setImageURI(Uri.parse(temp));
                        } else {
                            holder.avatarView.setImageURI((Uri) null);
                        }
                        holder.nameView.setText(anchor.getAbstitle());
                    }
                    // The user's own avatar gets no click, and the old listener is removed for
                    // reused views.
                    if (!anchor.getAbsId().equals(UserManager.getInstance().getCurrentGuid())) {
                        holder.avatarView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OtherUserMoreFragment.openOtherUserMore(getActivity(), anchor.getAbsId());
                            }
                        });
                    } else {
                        holder.avatarView.setOnClickListener(null);
                    }

                    EvaluateItemModel childItem = item.getReply();
                    // The "reply to" label shows only when the row answers someone other than the
                    // evaluation's author. For example, a local reply whose pname equals the
                    // author's name shows no label and shows the row author's certification name
                    // instead.
                    if (childItem != null && childItem.getAnchor() != null
                            && !TextUtils.isEmpty(childItem.getAnchor().getAbstitle())
                            && !childItem.getAnchor().getAbstitle().equals(evaluateItem.getAnchor().getAbstitle())) {
                        holder.replyLabelView.setVisibility(View.VISIBLE);
                        holder.replyNameView.setVisibility(View.VISIBLE);
                        holder.replyNameView.setText(childItem.getAnchor().getAbstitle());

                        if (childItem.getAnchor().getAuthIcon() != null && !TextUtils.isEmpty(childItem.getAnchor().getAuthIcon())) {
                            holder.replyAuthIconView.setVisibility(View.VISIBLE);
                            holder.replyAuthIconView.loadImageWithPlaceholder(childItem.getAnchor().getAuthIcon(), holder.replyAuthIconView, false);
                        } else {
                            holder.replyAuthIconView.setVisibility(View.GONE);
                        }

                        holder.authNameView.setVisibility(View.GONE);
                    } else {

                        holder.replyLabelView.setVisibility(View.GONE);
                        holder.replyNameView.setVisibility(View.GONE);

                        holder.replyAuthIconView.setVisibility(View.GONE);

                        if (item.getAnchor().getAuthName() != null && !TextUtils.isEmpty(item.getAnchor().getAuthName())) {
                            holder.authNameView.setVisibility(View.VISIBLE);
                            holder.authNameView.setText(item.getAnchor().getAuthName());
                        } else {
                            holder.authNameView.setVisibility(View.GONE);
                        }
                    }
                    holder.contentView.setText(item.getAbstitle());
                    holder.timeView.setText(DateUtils.formatRelativeTimeString(item.getUpdateTime()));
                    if (item.isAgree()) {
                        holder.agreeView.setSelected(true);
                    } else {
                        holder.agreeView.setSelected(false);
                    }
                    holder.agreeView.setText("" + item.getAgreeCount());

                    holder.agreeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Voting on a row needs a login. It is also skipped while the
                            // evaluation itself is agreed, since that flag is read, not the row's.
                            if (!UserManager.getInstance().isLogin()) {
                                UserManager.getInstance().doLogin(getActivity());
                                return;
                            }

                            if (evaluateItem.isAgree()) {
                                return;
                            }



                            // Toggles the row's vote: mark "1" when not agreed, "2" when agreed.
                            // The tapped view is the agree button, and there is no disagree
                            // button.
                            if (!item.isAgree()) {
                                FollowManager.followUser(item.getAbsId(), "comment", "1",
                                        new VoteCallback("1", true, item, (TextView) v, null));
                            } else {
                                FollowManager.followUser(item.getAbsId(), "comment", "2",
                                        new VoteCallback("2", true, item, (TextView) v, null));
                            }
                        }
                    });

                    holder.replyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The bt_report button opens a complaint about this reply, under the
                            // "app_valuation_reply" type.
                            ComplainFragment.startComplain(getActivity(), "app_valuation_reply", item);
                        }
                    });

                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a row replies to its author: the title and replyTarget take
                            // the author's name, and the dialog gets the row, so the send targets
                            // the row's id.
                            inputView.setTitle(anchor.getAbstitle());
                            inputView.setFooterVisible(false);
                            replyTarget = anchor.getAbstitle();
                            showInputDialog(item, false);
                        }
                    });
                }
            }
            return convertView;
        }

        /**
         * Caches the row's child views, so each reused row avoids repeated findViewById calls.
         */
        class ViewHolder {
            View itemLayout;
            View fakeLayout;
            TextView nameView, timeView, contentView, agreeView, replyButton;
            SimpleDraweeView avatarView;
            TextView replyLabelView, replyNameView;
            ColorSimpleDraweeView authIconView, replyAuthIconView;
            TextView authNameView;
        }
    }
}
