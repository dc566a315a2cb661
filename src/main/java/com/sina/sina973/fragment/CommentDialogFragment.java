/*
 * Shows a bottom-anchored dialog listing one video item's comments, loaded from the server one
 * page at a time. onCreate reads the arguments and starts the first load. onCreateView sizes the
 * window and builds the list, the count label and the state overlay, and onActivityCreated binds
 * the adapter to comments and wires the close and load-more actions. Each response is checked by
 * isDataChanged, added to comments (which is cleared first on page 1), and moves pageIndex and
 * maxId forward; the next loadComments sends those two as its cursor.
 */
package com.sina.sina973.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.log.Logger;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.adapter.CommentAdapter;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.EvaluateListRequestModel;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.EvaluateModel;
import com.sina.sina973.returnmodel.StreamWeiboVideoItem;
import com.sina.sina973.returnmodel.VideoRecommendItemModel;
import com.sina.sina973.utils.CollectionUtils;
import com.sina.sina973.utils.MiscUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommentDialogFragment extends DialogFragment {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private CommentAdapter commentAdapter;
    private TextView commentCountView;
    private ImageView closeButton;

    /**
     * Read from the "item" argument. Its absId keys each request and its comment count fills the
     * header label, so every load needs it set.
     */
    private StreamWeiboVideoItem videoItem;

    /**
     * Window height in pixels, applied in onCreateView. A missing or non-positive argument falls
     * back to the screen-based default in readArguments.
     */
    private int maxHeight = 0;

    /**
     * 1-based page for the next request. It is reset to 1 on refresh and raised only when a
     * response adds items, so an empty or unchanged reply asks for the same page again next time.
     */
    private int pageIndex = 1;
    /**
     * Cursor from the last accepted response, sent as max_id. It is empty on a first-page load or
     * when the server returned none.
     */
    private String maxId = "";

    /**
     * Backing list handed to CommentAdapter; loadComments edits it and then calls
     * notifyDataSetChanged so the list redraws.
     */
    private List<EvaluateItemModel> comments = new ArrayList<>();
    protected StateLayout emptyView;

    /**
     * Decides whether a returned page adds anything by comparing its absIds with the same number
     * of items at the tail of comments. Empty input is never a change, and a page longer than
     * comments always is. Otherwise both sides are copied, sorted by absId parsed as a long, and
     * compared index by index. Example: with 25 comments and 10 returned, items 15 to 24 are
     * compared, and if the ids match in any order the result is false. Any exception during the
     * comparison counts as a change.
     */
    private boolean isDataChanged(List<EvaluateItemModel> returnItems) {
        if (CollectionUtils.isCollectionEmpty(returnItems)) {
            Logger.log("GameCommentWindow, return data is empty");
            return false;
        }
        if (comments.size() < returnItems.size()) {
            Logger.log("GameCommentWindow, return data.size > mDatas.size");
            return true;
        }
        int start = comments.size() - returnItems.size();
        int end = comments.size();
        List<EvaluateItemModel> originData = new ArrayList<>();
        List<EvaluateItemModel> returnData = new ArrayList<>();
        try {
            returnData.addAll(returnItems);
            originData.addAll(comments.subList(start, end));
            // The comparator writes "" into any null absId on the items themselves, not only in
            // the copies. Unparsable ids compare as equal, and because Collections.sort is stable
            // they keep their relative order.
            Collections.sort(returnData, new Comparator<EvaluateItemModel>() {
                @Override
                public int compare(EvaluateItemModel o1, EvaluateItemModel o2) {
                    if (o1.getAbsId() == null) {
                        o1.setAbsId("");
                    }
                    if (o2.getAbsId() == null) {
                        o2.setAbsId("");
                    }
                    try {
                        long ID1 = Long.parseLong(o1.getAbsId());
                        long ID2 = Long.parseLong(o2.getAbsId());
                        if (ID1 > ID2) {
                            return 1;
                        }
                        if (ID1 < ID2) {
                            return -1;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            });
            // Same ordering for the tail of comments, so that equal id sets line up index by
            // index.
            Collections.sort(originData, new Comparator<EvaluateItemModel>() {
                @Override
                public int compare(EvaluateItemModel o1, EvaluateItemModel o2) {
                    if (o1.getAbsId() == null) {
                        o1.setAbsId("");
                    }
                    if (o2.getAbsId() == null) {
                        o2.setAbsId("");
                    }
                    try {
                        long ID1 = Long.parseLong(o1.getAbsId());
                        long ID2 = Long.parseLong(o2.getAbsId());
                        if (ID1 > ID2) {
                            return 1;
                        }
                        if (ID1 < ID2) {
                            return -1;
                        }
                        return 0;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return 0;
                    }
                }
            });
            // Both lists have returnItems.size() elements here, so originData.get(i) stays in
            // range.
            for (int i = 0; i < returnData.size(); i++) {
                EvaluateItemModel check1 = returnData.get(i);
                EvaluateItemModel check2 = originData.get(i);
                if (check1.getAbsId() != null && !check1.getAbsId().equals(check2.getAbsId())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        Logger.log("GameCommentWindow, return data and mDatas same");
        return false;
    }

    /**
     * Runs from onCreate, so the first request goes out before any view of this fragment exists.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            this.videoItem = (StreamWeiboVideoItem) bundle.get("item");
            this.maxHeight = bundle.getInt("maxHeight");
            if (this.maxHeight <= 0) {
                // default to three quarters of the screen height
                int[] wh = MiscUtils.getScreenSize(getActivity());
                // Example: on a screen 1920 pixels tall this gives 1440.
                this.maxHeight = (int) (wh[1] * 0.75);
            }
        }
        this.loadComments(true);
    }

    /**
     * Builds and sends one page request. With refresh true it restarts from page 1 with an empty
     * cursor; with false it asks for the page after the last accepted one.
     */
    private void loadComments(boolean refresh) {
        if (refresh) {
            pageIndex = 1;
            maxId = "";
        }

        String baseUrl = ApiUrls.v3ApiBaseUrl;
        String path = ApiUrls.videoCommentListPath;

        // A GET with the disk cache on and a cache time of 30, memory cache and retries off; the
        // reply is parsed into an EvaluateModel object.
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setCacheEnabled(true);
        requestConfig.setMemoryCacheEnabled(false);
        requestConfig.setRetryEnabled(false);
        requestConfig.setCacheTime(30L);

        requestConfig.setReturnDataType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(EvaluateModel.class);

        EvaluateListRequestModel request = new EvaluateListRequestModel(baseUrl, path);
        request.setType("1");
        // The video item's absId selects whose comments are listed, while page, count and max_id
        // give the paging position.
        request.setAbsId(videoItem.getAbsId());
        request.setPage(pageIndex);
        request.setCount(ApiUrls.commentPageSize);
        request.setMax_id(maxId);

        RequestDispatcher.requestLatest(refresh, request, requestConfig, new ResponseCallback() {
            @Override
            public void onDataReceived(TaskModel model) {
                // Drops the response if the fragment is detached or its activity is gone or
                // finishing. These returns come before the try, so the finally block does not run
                // and the load indicator and overlay stay as they were.
                if (CommentDialogFragment.this.isDetached()) {
                    return;
                }

                if (CommentDialogFragment.this.getActivity() == null
                        || CommentDialogFragment.this.getActivity().isFinishing()) {
                    return;
                }

                try {
                    if (model != null && model.getReturnModel() != null) {
                        EvaluateModel returnModel = (EvaluateModel) model.getReturnModel();
                        // Returns inside the try still run the finally block, so an empty or
                        // unchanged page still ends the gesture and updates the overlay.
                        if (CollectionUtils.isCollectionEmpty(returnModel.getNormal())) return;
                        if (!isDataChanged(returnModel.getNormal())) return;

                        List<EvaluateItemModel> returnItems = returnModel.getNormal();
                        if (returnItems.size() > 0) {
                            // A first-page reply replaces the list instead of appending to it,
                            // which is what makes a refresh start over.
                            if (pageIndex == 1) {
                                comments.clear();
                            }
                            pageIndex++;
                            comments.addAll(returnItems);
                            maxId = TextUtils.isEmpty(returnModel.getMax_id()) ? "" : returnModel.getMax_id();
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            if (pageIndex == 1) {
                                comments.clear();
                                commentAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } finally {
                    // Ends whichever gesture started this load. The listener given to
                    // setOnRefreshListener loads with refresh true, and the one given to
                    // setOnLoadMoreListener loads with false.
                    if (refresh) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }

                    // 3: empty result, 1: request failed, 2: content shown
                    if (comments != null && comments.size() <= 0) {
                        // A result of "200" with no comments shows the empty message. Any other
                        // result, or a null model, shows the retry view, whose click reloads page
                        // 1.
                        if (model != null && String.valueOf(200).equalsIgnoreCase(model.getResult())) {
                            emptyView.setState(StateLayout.SHOW_EMPTY);
                        } else {
                            emptyView.setState(StateLayout.SHOW_RETRY);
                        }
                    } else {
                        emptyView.setState(StateLayout.HIDE_STATE);
                    }
                }
            }
        }, null);
    }

    /**
     * Packs the item and the height into the fragment's arguments and shows the dialog. A
     * maxHeight of 0 or less selects the screen-based default.
     */
    public static void show(FragmentManager manager, VideoRecommendItemModel item, int maxHeight) {
        CommentDialogFragment dialog = new CommentDialogFragment();
        Bundle bundle = new Bundle();

        bundle.putSerializable("item", item);
        bundle.putInt("maxHeight", maxHeight);
        dialog.setArguments(bundle);

        dialog.show(manager, "GameConmment");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        closeButton.setOnClickListener(v -> CommentDialogFragment.this.dismiss());

        // The adapter is built over comments, the same list that loadComments fills before
        // notifying it.
        commentAdapter = new CommentAdapter(getActivity(), comments);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(commentAdapter);

        // The refresh listener is registered but pull-to-refresh is switched off just below, so
        // later loads come from the load-more gesture or the retry view.
        refreshLayout.setOnRefreshListener(refreshlayout -> loadComments(true));
        refreshLayout.setOnLoadMoreListener(refreshlayout -> loadComments(false));
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setReboundInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style has to be set before the dialog is created, so it comes ahead of
        // super.onCreate.
        this.setStyle(STYLE_NO_TITLE, 2131689926);
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // DialogFragment has already created the dialog by onCreateView, so its window can be set
        // here: anchored to the bottom, full width and maxHeight tall.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = maxHeight;
        setCancelable(true);
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setWindowAnimations(2131689686);


        View v = inflater.inflate(2131493085, container, false);
        recyclerView = v.findViewById(R.id.recyclerview_comment);
        refreshLayout = v.findViewById(R.id.refreshlayout);
        commentCountView = v.findViewById(R.id.textview_comment_count);
        // Only a positive count replaces the layout's label text, with a suffix added after the
        // number.
        if (videoItem.getComment_count() > 0) {
            commentCountView.setText(videoItem.getComment_count() + "条评价");
        }
        closeButton = v.findViewById(R.id.close_button);

        ViewGroup rootView = v.findViewById(R.id.layout_empty);
        emptyView = new StateLayout(getActivity());
        // The overlay sits in layout_empty, and its retry action reloads from page 1. It starts in
        // the loading state until the finally block of the first handled response sets it.
        emptyView.attachTo(rootView, view -> loadComments(true));
        emptyView.setMessage("暂无评价");
        emptyView.setIconRes(2131232005);
        emptyView.setState(StateLayout.SHOW_LOADING);

        return v;
    }
}
