/*
 * Shows an album's comments in a pull-to-refresh list and lets the user add new ones. onCreate
 * registers with EventBus, reads albumId from the hosting activity's intent and asks
 * CommentListManager for page 1. The manager answers through onCommentsLoaded, which fills
 * allComments, the rows the adapter shows, and loadedComments, which holds only paged items and
 * drives the next page number and its lastId. Pulling up from the end of the list requests the
 * next page. Two main-thread EventBus handlers patch the visible list: one copies a reply count
 * onto a matching row, and the other inserts a locally built row after a send.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.app.AppContext;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.comment.CommentAdapter2;
import com.sina.sina973.bussiness.comment.CommentListListener;
import com.sina.sina973.bussiness.comment.CommentListManager;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.popup.commentinput.CommentInputDialog;
import com.sina.sina973.custom.popup.commentinput.InputBottomView;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.SendCommentProcess;
import com.sina.sina973.requestmodel.CommentRequestModel;
import com.sina.sina973.returnmodel.CommenItemtModel;
import com.sina.sina973.returnmodel.NewSendCommentModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.DateUtils;

import app.model.CommentHolder;
import app.model.SendCommentResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentListFragment extends BaseContentFragment implements CommentListListener  , View.OnClickListener {

    private RelativeLayout emptyLayout;
    private StateLayout statusView;

    private PullToRefreshListView refreshListView;
    private CommentAdapter2 commentAdapter;
    private ListView listView;

    private ImageView backButton;

    private InputBottomView inputBottomView;
    private CommentInputDialog inputDialog;

    private CommentListManager commentManager;
    /**
     * Rows handed to the adapter: on page 1 the manager's first list followed by that page, then
     * each later page appended.
     */
    private List<CommenItemtModel> allComments = new ArrayList<>();
    /**
     * Holds paged items only; its size sets the page number and lastId in requestComments and the
     * footer rule in updateFooter.
     */
    private List<CommenItemtModel> loadedComments = new ArrayList<>();

    private int currentPage = 1;
    /**
     * Size of the manager's first list, set on page 1; onCommentSendSuccess uses it as the insert
     * index, so new comments land right after that leading block.
     */
    private int totalCount = 0;
    /**
     * Read by updateFooter; requestComments divides by ApiUrls.commentPageSize rather than this
     * field.
     */
    private int pageSize;

    private String albumId = null;
    /**
     * Sent with every page request; the send path in initInputView passes the literal "albums"
     * instead.
     */
    private String commentType = CommentRequestModel.TYPE_ALBUMS;

    public CommentListFragment() {
        pageSize = 20;
    }

    /**
     * Builds a row for a just-sent comment from the send result and the signed-in user's head
     * image and nickname, so it can be shown without refetching; agree and reply counts start at 0
     * and the time is the current time.
     */
    private CommenItemtModel buildLocalComment(NewSendCommentModel newSendCommentModel) {
        CommenItemtModel comment = new CommenItemtModel();
        comment.setAbsId(newSendCommentModel.getAbsId());
        comment.setAbstitle(newSendCommentModel.getContent());
        comment.setEmoj(newSendCommentModel.getEmoji());
        comment.setLogo(UserManager.getInstance().getCurrentHeadUrl());
        comment.setNickname(UserManager.getInstance().getCurrentNickName());
        comment.setUpdateTime(DateUtils.getCurrentDateTime());
        comment.setAgreeCount(0);
        comment.setReplyCount(0);
        comment.setPinnedSectionName("玩家评论");
        comment.setType(1);
        comment.setIsNoData(false);
        return comment;
    }

    /**
     * Rebinds the adapter to allComments and switches the state view: any rows, or a null list,
     * hide it, while an empty list shows the empty message.
     */
    private void refreshAdapter() {
        commentAdapter.setItems(allComments);
        commentAdapter.notifyDataSetChanged();
        if (allComments == null || allComments.size() > 0) {
            statusView.setState(StateLayout.HIDE_STATE);
        } else {
            statusView.setState(StateLayout.SHOW_EMPTY);
        }
    }

    private void initInputView(View root) {
        inputBottomView = (InputBottomView) root.findViewById(R.id.input_bottom);
        inputBottomView.setInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created on the first tap and reused afterwards; its send listener
                // posts the typed text together with albumId.
                if (inputDialog == null) {
                    inputDialog = CommentInputDialog.newInstance();
                    inputDialog.setBottomView(inputBottomView);
                    inputDialog.setSendListener(new CommentInputDialog.SendListener() {
                        @Override
                        public void onSend() {
                            SendCommentProcess.sendComment(inputDialog.getInputText(), inputDialog.getComment(),
                                    albumId, "albums", getActivity()
                            );
                        }
                    });
                }
                // Keeps show from being called on a dialog already on screen, for example after a
                // quick double tap.
                if (!inputDialog.isVisible()) {
                    inputDialog.show(getFragmentManager(), "input");
                }
            }
        });
        inputBottomView.setGroupVisible(false);
    }

    /**
     * Runs from onCreate, before onCreateView, so the first request goes out before any view
     * exists; albumId stays null when there is no intent.
     */
    private void initArguments() {

        commentManager = CommentListManager.getInstance();

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            albumId = intent.getStringExtra("albumId");
        }

        requestComments();
    }

    private void initListView(View root) {
        refreshListView = (PullToRefreshListView) root.findViewById(R.id.pull_list);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // Pull-down is a no-op; only pulling up from the end loads more.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestComments();
            }

        });

        listView = refreshListView.getRefreshableView();

        commentAdapter = new CommentAdapter2(getActivity(), "albums");
        listView.setAdapter(commentAdapter);
    }

    private void initStatusView(View root) {
        emptyLayout = (RelativeLayout) root.findViewById(R.id.comment_layout);
        // The state view is attached with this fragment as listener, and that is the route by
        // which reload clicks reach onClick.
        statusView = new StateLayout(AppContext.getInstance().getContext());
        statusView.attachTo(emptyLayout, this);
        statusView.setMessageRes(R.string.common_no_data);
        statusView.setIconRes(R.drawable.error_icon);
        statusView.setState(StateLayout.SHOW_LOADING);
    }

    private void initBackButton(View root) {
        backButton = (ImageView) root.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
    }

    private void initViews(View root) {
        initBackButton(root);
        initListView(root);
        initInputView(root);
        initStatusView(root);
    }

    /**
     * Works out the page from what has been loaded. With a page size of 20 and 40 loaded items,
     * currentPage becomes 3 and lastId is the absId of the 40th item; on page 1 lastId stays null.
     */
    private void requestComments() {
        if(loadedComments != null) {
            currentPage = loadedComments.size() / ApiUrls.commentPageSize + 1;
        }
        // refreshListView is still null on the first call from onCreate, so the short-page check
        // is skipped then.
        if (refreshListView != null) {
            // A count that is not a multiple of the page size means the last page came back short,
            // so a pull-up just ends the refresh: 45 items with size 20 leaves 5 and no request is
            // made. The request is dropped only in PULL_FROM_END mode.
            if (loadedComments != null && loadedComments.size() % ApiUrls.commentPageSize > 0) {
                if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    refreshListView.onRefreshComplete();
                    return;
                }
            }
        }
        String lastId =  null;
        if(currentPage>1){
            if(loadedComments!=null&&loadedComments.size()>0){
                lastId =loadedComments.get(loadedComments.size() - 1).getAbsId();
            }

        }

        commentManager.requestComments(albumId, commentType, currentPage, lastId, this);
    }
    
    /**
     * Hides the footer once fewer items are loaded than pageSize times currentPage: on page 2, 33
     * items is below 40 and hides it, while exactly 40 keeps it.
     */
    private void updateFooter() {
        if (loadedComments != null && loadedComments.size() < pageSize * currentPage) {
            refreshListView.setHideFooterView(true);
        } else {
            refreshListView.setHideFooterView(false);
        }
    }

    /**
     * The parameter allComments shadows the field. On page 1 the field is cleared and seeded from
     * the parameter, and totalCount takes its size; each call then appends the page to both lists.
     * A first list of 3 and a page of 20 gives 23 rows and totalCount 3.
     */
    @Override
    public void onCommentsLoaded(List<CommenItemtModel> allComments, List<CommenItemtModel> comments) {
        if (currentPage == 1) {
            this.allComments.clear();
            totalCount = allComments.size();
            this.allComments.addAll(allComments);
        }
        loadedComments.addAll(comments);
        this.allComments.addAll(comments);
        refreshAdapter();
        updateFooter();
        if (refreshListView != null) {
            // Ends the pull-to-refresh spinner after the new rows are bound.
            refreshListView.onRefreshComplete();
        }
    }

    /**
     * Runs on the main thread. Updates only the first row whose absId matches ignoring case and
     * whose type is 1; rows of other types with the same id are passed over.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddCommentReplySuccess(CommentHolder commentHolder) {
        CommenItemtModel commentItem = commentHolder.getComment();

        for (CommenItemtModel comment : allComments) {
            if (comment.getAbsId().equalsIgnoreCase(commentItem.getAbsId())) {
                if(comment.getType() == 1) {
                    comment.setReplyCount(commentItem.getReplyCount());
                    break;
                }
            }
        }

        refreshAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.close_in, R.anim.close_out);
                break;
            // Shows loading again and re-runs requestComments, which recomputes the page from
            // loadedComments.
            case R.id.reload_button:
                statusView.setState(StateLayout.SHOW_LOADING);
                requestComments();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only when the event's text equals albumId. The new row goes into the adapter at index
     * totalCount and the empty state is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSendSuccess(SendCommentResult commentSendHolder) {
        NewSendCommentModel newComment = commentSendHolder.getNewComment();
        if (albumId.equals(commentSendHolder.getText())) {
            commentAdapter.addItem(totalCount, buildLocalComment(newComment));
            commentAdapter.notifyDataSetChanged();
            statusView.setState(StateLayout.HIDE_STATE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so both subscriber methods stay live for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
        initArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView returns false the view built earlier is reused and initViews does not
        // run again.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.comment_list_with_input, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
