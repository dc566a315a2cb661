/*
 * Shows a paged list of recommendation items in a two-column staggered grid with pull-to-refresh.
 * onCreate reads the title and sends the first request. requestData sends a GET with page, count
 * and max_id, with this fragment as the callback. onResponse stores the results and advances the
 * page, then updateList marks items the logged-in user already liked before notifying the adapter.
 * A StateLayout over the list switches between loading, empty, retry and hidden, and taps on the
 * retry view come back through onClick(View).
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.overlay.RunningEnvironment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.OnboardActivity;
import com.sina.sina973.adapter.OnBoardListAdapter;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.FollowManager;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.AnliRequestModel;
import com.sina.sina973.returnmodel.AnliListReturnModel;
import com.sina.sina973.returnmodel.AnliModel;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.EvrefenForumDetailModel;
import com.sina.sina973.returnmodel.TopicCommentModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.DisplayUtils;
import ui.decor.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class OnBoardFragment extends BaseContentFragment implements ResponseCallback, View.OnClickListener {

    @BindView(R.id.smartRefresh)
    SmartRefreshLayout smartRefresh;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.layout_loading_container)
    FrameLayout layoutLoadingContainer;
    @BindView(R.id.title_content)
    TextView titleContent;
    @BindView(R.id.title_left_layout)
    FrameLayout titleLeftLayout;
    @BindView(R.id.title_turn_return)
    ImageView titleTurnReturn;
    Unbinder unbinder;
    OnBoardListAdapter adapter;
    private List<AnliModel> anliList = new ArrayList<>();
    private StateLayout loadingView; // 页面状态
    /**
     * page is the next page to request: it starts at 1, grows only after a non-empty response and
     * goes back to 1 on pull-to-refresh; page == 1 also tells onResponse to replace the list
     * instead of appending.
     */
    private long page = 1, pageSize = ApiUrls.pageSize;
    private String maxId = "";

    /**
     * Opens OnboardActivity with the "title" extra, the same key initTitle reads back from its
     * host activity's intent.
     */
    public static void start(Activity activity, String title) {
        Intent intent = new Intent(activity, OnboardActivity.class);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    String title;

    private void initTitle() {
        // Runs from onCreate, before any view exists, so initView can later show this title; a
        // missing or empty extra falls back to the default text.
        title = getAttachedActivity().getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = "安利墙";
        }
        // The first request is sent only when no items are held yet.
        if (anliList == null || anliList.size() == 0) {
            requestData();
        }

    }

    private void initLoadingView(View v) {
        loadingView = new StateLayout(getAttachedActivity());
        // This fragment is passed as the click listener, so a tap on the failed view arrives in
        // onClick(View).
        loadingView.attachTo(layoutLoadingContainer, this);
        showLoading();
    }

    private void initView() {
        adapter = new OnBoardListAdapter(R.layout.layout_item_onboard, anliList);
        adapter.setActivity(getAttachedActivity());
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(staggeredGridLayoutManager);
        // 10dp horizontal and vertical spacing; the 2 matches the span count of the layout manager
        // above.
        SpaceItemDecoration decoration = new SpaceItemDecoration(DisplayUtils.dpToPx(RunningEnvironment.getInstance().getApplicationContext(), 10.0F), DisplayUtils.dpToPx(RunningEnvironment.getInstance().getApplicationContext(), 10.0F), 2);
        recycler.addItemDecoration(decoration);

        smartRefresh.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 加载更多
                requestData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 下拉刷新
                page = 1;
                maxId = "";
                requestData();
            }
        });
        smartRefresh.setEnableRefresh(true);
        smartRefresh.setReboundInterpolator(new AccelerateDecelerateInterpolator());  // 使用AccelerateDecelerateInterpolator加速减速插值器
        // Load-more starts disabled, so only the refresh gesture triggers requests from this
        // listener.
        smartRefresh.setEnableLoadMore(false);

        titleContent.setText(title);
        initLoadingView(contentView);
    }

    private void updateList(List<AnliModel> list, boolean isFirstPage) {

        // 评论、帖子跟回帖，要判断是不是当前登录用户已经赞过了
        if (UserManager.getInstance().isLogin()) {
            // 某条数据缺少对应内容时，后面的数据不再检查
            models:
            for (AnliModel anliModel : list) {
                String type = anliModel.getType();
                switch (type) {

                    case "topic":
                        EvrefenForumDetailModel topic = anliModel.getTopic();
                        if (topic == null) {
                            break models;
                        }

                        {
                            // 已赞过的，把点赞状态设置为true
                            boolean isTargetExist = FollowManager.isFollowing("topic" + UserManager.getInstance().getCurrentGuid(), topic.getAbsId());
                            if (isTargetExist) {
                                topic.setIsAgree(true);
                            }
                        }

                        break;
                    case "app_review":
                        EvaluateItemModel appReview = anliModel.getAppReview();
                        if (appReview == null) {
                            break models;
                        }
                        {
                            boolean isTargetExist = FollowManager.isFollowing("comment" + UserManager.getInstance().getCurrentGuid(), appReview.getAbsId());
                            if (isTargetExist) {
                                appReview.setIsAgree(true);
                            }
                            break;
                        }
                    case "topic_reply":
                        TopicCommentModel reply = anliModel.getReply();
                        if (reply == null) {
                            break models;
                        }

                        {
                            boolean isTargetExist = FollowManager.isFollowing("forum" + UserManager.getInstance().getCurrentGuid(), reply.getAbsId());
                            if (isTargetExist) {
                                reply.setAgree(true);
                            }
                            break;
                        }
                }
            }
        }

        if (isFirstPage) {
            adapter.notifyDataSetChanged();
        } else {
            // anliList already holds the new page, so the inserted range starts at its old size:
            // with 20 items held and 20 arriving, the list becomes 40 and positions 20 to 39 are
            // inserted.
            adapter.notifyItemRangeInserted(anliList.size() - list.size(), list.size());
        }
    }

    private void requestData() {
        String url = ApiUrls.v3ApiBaseUrl;
        AnliRequestModel anliRequestModel = new AnliRequestModel(url, "app/anli/getAnliObjList");
        anliRequestModel.setCount(pageSize);
        anliRequestModel.setPage(page);
        anliRequestModel.setMax_id(maxId);

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setCacheable(true);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(AnliListReturnModel.class);

        // The page number is passed along with the request, and the result comes back through
        // onResponse.
        RequestDispatcher.dispatch(true, (int) page, anliRequestModel, requestConfig, this, null);
    }

    @Override
    public void onResponse(TaskModel taskModel) {
        if (!isActive()) return;
        // Captured before page is incremented below, so it still describes the request that just
        // returned; it decides both the adapter update and which indicator to finish.
        boolean refresh = (int) page == 1;
        try {
            if (taskModel != null && taskModel.getReturnModel() != null) {
                AnliListReturnModel returnModel = (AnliListReturnModel) taskModel.getReturnModel();
                List<AnliModel> list = returnModel.getList();
                // A null or empty list leaves page and the items unchanged, so the next request
                // asks for the same page again.
                if (list != null && list.size() > 0) {
                    if (page == 1) {
                        anliList.clear();
                    }
                    anliList.addAll(list);
                    page = page + 1;
                    updateList(list, refresh);
                }
            }
        } catch (Exception ex) {
            // An exception while reading or applying the result still reaches finally, so the
            // indicator stops and the state view is set.
            ex.printStackTrace();
            adapter.notifyDataSetChanged();
        } finally {
            if (refresh) {
                smartRefresh.finishRefresh();
            } else {
                smartRefresh.finishLoadMore();
            }

            // Any held items hide the state view even if this request failed; with no items,
            // result "200" shows the empty view and anything else shows retry.
            if (anliList != null && anliList.size() > 0) {
                // 有数据
                loadingView.setState(StateLayout.HIDE_STATE);
                return;
            }
            if (taskModel != null && "200".equalsIgnoreCase(taskModel.getResult())) {
                // 请求成功但没有数据
                loadingView.setState(StateLayout.SHOW_EMPTY);
            } else {
                // 请求失败
                loadingView.setState(StateLayout.SHOW_RETRY);
            }
        }
    }

    // 显示loading状态
    public void showLoading() {
        loadingView.setState(StateLayout.SHOW_LOADING);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.views_loading_failed) {
            // 点击了数据加载失败视图
            showLoading();
            requestData();
        }
    }

    @OnClick(R.id.title_left_layout)
    public void onClick() {
        // The back button closes the host activity with the bottom-in and slow-out transition.
        getAttachedActivity().finish();
        getAttachedActivity().overridePendingTransition(R.anim.anime_bottom_in, R.anim.anim_slow_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and initializes only when detachOldView() returns true. Otherwise the existing
        // contentView is bound again.
        boolean newView = detachOldView();
        // Binding runs on every call so the fields point at the current contentView, while
        // initView runs only for a new view so the adapter, decoration and listeners are not set
        // up twice.
        if (newView) {
            contentView = inflater.inflate(R.layout.fragment_onboard, container, false);
        }
        unbinder = ButterKnife.bind(this, contentView);
        if (newView) {
            initView();
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; each onCreateView binds again, so each unbind matches one
        // bind.
        unbinder.unbind();
    }
}
