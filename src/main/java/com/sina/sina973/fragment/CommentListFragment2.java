/*
 * Shows the current user's game comments in a pull-to-refresh list that loads in pages. Each
 * request passes the user's guid, the page number, a page size of 10 and the absId of the last
 * loaded item to UserCommentListProcess, with this fragment as the callback. onTaskComplete then
 * replaces the list for page 1 or appends for later pages, advances the cursor, and switches the
 * StateLayout between loading, empty, retry and hidden. The adapter holds the same list instance
 * as commentList, so onActivityResult only has to change that list and notify the adapter. Pulling
 * down resets paging and reloads, and pulling up fetches the next page.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.comment.UserCommentListProcess;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.NewCommentListReturnModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentListFragment2 extends BaseContentFragment implements View.OnClickListener, ResponseCallback {

    /**
     * The same instance is handed to the adapter, so changes here show after notifyDataSetChanged.
     */
    private List<EvaluateItemModel> commentList = new ArrayList<>();
    /**
     * page and lastAbsId together form the paging cursor; page 1 with an empty lastAbsId asks for
     * the first page.
     */
    private int page = 1;
    private String lastAbsId = "";
    private int pageSize = 10;
    private StateLayout loadingView;
    private ViewGroup emptyContainer;
    private PullToRefreshListView listView;
    private ListView commentListView;
    private CommentAdapter2 adapter;
    private PullUpdateTimeListener<ListView> pullLoadingHelper;

    public CommentListFragment2() {
    }

    private void closeActivity() {
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(2130772030, 2130772029);
    }


    private void refreshAdapter() {
        // Resets the adapter to the same list reference and redraws it.
        adapter.setItems(commentList);
        adapter.notifyDataSetChanged();

    }

    private void initListView(View view) {
        listView = view.findViewById(R.id.refreshListview);
        // BOTH turns on both pulls: pull-down reloads from page 1 and pull-up loads the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting first makes the request go out as page 1, so its result replaces the
                // list instead of being appended.
                resetPaging();
                requestComments(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestComments(false);
            }
        });
        // Tracks the last update time shown in the pull header; onTaskComplete refreshes it only
        // after a page-1 network result.
        pullLoadingHelper = new PullUpdateTimeListener<>(listView.getLoadingLayoutProxy());
        listView.setOnPullEventListener(pullLoadingHelper);

        commentListView = listView.getRefreshableView();
        adapter = new CommentAdapter2();
        adapter.setItems(commentList);
        commentListView.setAdapter(adapter);

    }

    private void initLoadingView(View view) {
        emptyContainer = view.findViewById(R.id.fl_empty_layout);
        loadingView = new StateLayout(getHostActivity());
        // Passing this as listener lets the state layout's reload button reach onClick.
        loadingView.attachTo(emptyContainer, this);
        loadingView.setMessageRes(2131624287);
        // The loading state is shown only when nothing is cached yet, for example when views are
        // rebuilt with comments already loaded.
        if (commentList.size() <= 0) {
            loadingView.setState(StateLayout.SHOW_LOADING);
        }
    }

    private void initBackButton(View view) {
        ImageView backImageView = view.findViewById(R.id.iv_back);
        backImageView.setOnClickListener(this);
    }

    private void initViews(View contentView) {
        initBackButton(contentView);
        initLoadingView(contentView);
        initListView(contentView);
    }

    /**
     * The flag comes back on the task as getIsAuToRefresh and decides whether onTaskComplete
     * triggers a visual refresh.
     */
    private void requestComments(boolean isAutoRefresh) {
        UserCommentListProcess.getInstance().requestComments(isAutoRefresh, UserManager.getInstance().getCurrentGuid(), page,
                pageSize, lastAbsId, this);
    }

    private void resetPaging() {
        page = 1;
        lastAbsId = "";
    }

    @Override
    public void onTaskComplete(final TaskModel task) {
        // Results arriving after the fragment is detached or the host is finishing are dropped,
        // because the views may no longer be usable.
        if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        TaskTypeEnum type = task.getReturnInfo().getTaskType();
        boolean taskRun = task.isTaskRun();
        try {
            NewCommentListReturnModel returnModel = (NewCommentListReturnModel) task.getReturnModel();
            List<EvaluateItemModel> list = returnModel.getList();
            if (list != null && list.size() > 0) {
                // A page-1 result replaces the list; the update time is refreshed only when the
                // task type is getNet.
                if (task.getPage() == 1) {
                    commentList.clear();
                    if (type == TaskTypeEnum.getNet) {
                        pullLoadingHelper.refreshUpdateTime();
                    }
                }
                commentList.addAll(list);
                refreshAdapter();
                if (list != null && list.size() > 0) {
                    // Advances the cursor: after a first page of 10 items, lastAbsId becomes the
                    // tenth item's absId and page becomes 2.
                    lastAbsId = list.get(list.size() - 1).getAbsId();
                    page++;
                }
                loadingView.setState(StateLayout.HIDE_STATE);
            } else {
                // An empty page-1 network result clears rows left from before; an empty result
                // while page is past 1 shows a "no more data" toast instead.
                if (task.getPage() == 1 && type == TaskTypeEnum.getNet && commentList.size() > 0) {
                    commentList.clear();
                    refreshAdapter();
                }
                if (page != 1) {
                    CenterToast centerToast = new CenterToast(getHostActivity());
                    centerToast.setMessage("没有更多数据了");
                    centerToast.show();
                }
            }
        } finally {
            // Runs even if the cast or list handling throws, so the refresh indicator is always
            // stopped.
            listView.onRefreshComplete();
            // Once the task has stopped running, a non-auto request that leaves the list empty
            // shows the empty state when the result is "200" and the retry state otherwise; an
            // auto request instead posts setRefreshing, which runs after this callback returns.
            if (!taskRun) {
                if (!task.getIsAuToRefresh()) {
                    if (commentList.size() <= 0) {
                        if (String.valueOf(200).equalsIgnoreCase(task.getResult())) {
                            loadingView.setState(StateLayout.SHOW_EMPTY);
                        } else {
                            loadingView.setState(StateLayout.SHOW_RETRY);
                        }
                    }
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            listView.setRefreshing();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11201 handles two result codes: 11202 with the edit flag set updates text and
        // score (score defaults to 2), and 11203 deletes a comment. Both read data without a null
        // check.
        if (requestCode == 11201) {
            if (resultCode == 11202) {
                String commentContent = data.getStringExtra("send_comment_content");
                int commentScore = data.getIntExtra("send_comment_score", 2);
                String absId = data.getStringExtra("send_comment_absid");
                boolean isEdit = data.getBooleanExtra("send_comment_edit", false);
                if (isEdit) {
                    // Every item whose absId matches is updated, not only the first.
                    for (EvaluateItemModel model : commentList) {
                        if (model.getAbsId().equals(absId)) {
                            model.setAbstitle(commentContent);
                            model.setScore(commentScore);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (resultCode == 11203) {
                EvaluateItemModel removedModel = null;
                String absId = data.getStringExtra("send_comment_absid");
                // Stops at the first match and removes it after the loop, so the list is not
                // changed while it is being iterated.
                for (EvaluateItemModel model : commentList) {
                    if (model.getAbsId().equals(absId)) {
                        removedModel = model;
                        break;
                    }
                }
                if (removedModel != null) {
                    commentList.remove(removedModel);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            closeActivity();
        } else if (i == R.id.content_reload_btn) {
            // Reload refetches only while the list is empty, and shows the loading state first.
            if (commentList.size() <= 0) {
                loadingView.setState(StateLayout.SHOW_LOADING);
                requestComments(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView returns false, the view built earlier is returned as it is, and no
        // new request is sent.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(2131493329, container, false);
        initViews(contentView);
        // The first load uses a non-auto request, so an empty result ends in the empty or retry
        // state.
        requestComments(false);
        return contentView;
    }

    /**
     * Adapter over the fragment's comment list; each row shows the app icon, app title, score,
     * comment text and relative time.
     */
    class CommentAdapter2 extends BaseAdapter {

        private List<EvaluateItemModel> items = new ArrayList<>();

        public CommentAdapter2() {
        }

        public void setItems(List<EvaluateItemModel> items) {
            // Keeps the reference it is given, which is why the fragment's later list changes show
            // up here.
            this.items = items;
        }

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
            // The position doubles as the id, so ids are not stable across list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final EvaluateItemModel item = items.get(position);
            ViewHolder holder;
            // New rows cache their child views in a ViewHolder tag; recycled rows reuse it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getHostActivity(), 2131493245, null);
                holder.avatarView = (ColorSimpleDraweeView) convertView.findViewById(R.id.iv_photo);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_user_comment_time);
                holder.descText = (TextView) convertView.findViewById(R.id.tv_descript);
                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            if (item != null) {
                // Loads the icon when the app has a non-empty image URL, and otherwise clears the
                // drawable so a recycled row does not show an old icon.
                if (item.getApp() != null && item.getApp().getAbsImage() != null && !TextUtils.isEmpty(item.getApp().getAbsImage())) {
                    holder.avatarView.loadImageWithPlaceholder(item.getApp().getAbsImage(), holder.avatarView, false);
                } else {
                    holder.avatarView.setImageDrawable(null);
                }
                holder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameDetailFragment.launchDetail(getHostActivity(), item.getAbsId());
                    }
                });

                if (item.getApp() != null && item.getApp().getAbstitle() != null) {
                    holder.titleText.setText(item.getApp().getAbstitle());
                } else {
                    holder.titleText.setText("");
                }

                int score = item.getScore();
                if (score <= 0) {
                    holder.ratingBar.setVisibility(View.GONE);
                } else {
                    holder.ratingBar.setVisibility(View.VISIBLE);
                    // Scores are halved for the rating bar: score 7 gives 3.5 stars, and a score
                    // of 0 or less hides the bar.
                    holder.ratingBar.setRating(((float) score) / 2.0f);
                }

                holder.descText.setText(item.getAbstitle());
                holder.timeText.setText(DateUtils.formatRelativeTimeString(item.getUpdateTime()));
            }//end of if


            // This replaces the avatar listener set above, so an avatar tap opens the app's detail
            // page, and does nothing when the app or its absId is null.
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getApp() != null && item.getApp().getAbsId() != null) {
                        GameDetailFragment.launchDetail(getHostActivity(), item.getApp().getAbsId());
                    }
                }
            });
            if (item.getApp() != null && item.getApp().getAbstitle() != null) {
                holder.titleText.setText(item.getApp().getAbstitle());
            } else {
                holder.titleText.setText("");
            }
            int score = item.getScore();
            if (score <= 0) {
                holder.ratingBar.setVisibility(View.GONE);
            } else {
                holder.ratingBar.setVisibility(View.VISIBLE);
                holder.ratingBar.setRating(((float) score) / 2.0f);
            }

            holder.descText.setText(item.getAbstitle());
            holder.timeText.setText(DateUtils.formatRelativeTimeString(item.getUpdateTime()));
            // A tap anywhere else on the row opens the comment detail for the whole item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EvaluateDetailFragment.startDetail(getHostActivity(), item);
                }
            });


            return convertView;
        }
    }


    /**
     * Holds one row's child views so getView does not look them up again for recycled rows.
     */
    class ViewHolder {
        ColorSimpleDraweeView avatarView;
        TextView titleText;
        TextView timeText;
        TextView descText;
        RatingBar ratingBar;
    }

}
