/*
 * Shows the current user's promotion records as a pull-to-refresh list. onCreate asks for the
 * first page when the list is empty, and onCreateView inflates the layout once but rebinds all
 * views each time. Each request goes through RequestDispatcher with this fragment as callback;
 * onTaskResult then replaces or appends rows and moves the paging state (pageIndex, maxId). It
 * also updates the footer and the loading, empty or retry state. Pulling down resets to page 1,
 * while the pull-up handler is empty. PromotionAdapter reads promotionList directly, so the list
 * must be changed before notifyDataSetChanged.
 */
package com.sina.sina973.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.PromotionGameListRequestModel;
import com.sina.sina973.returnmodel.PromotionGameListReturnModel;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推广分成列表页
 */
public class PromotionListFragment extends BaseContentFragment implements OnClickListener, ResponseCallback {

    private StateLayout stateView;
    private ViewGroup stateContainer;
    private ViewGroup emptyContainer;
    private View titleBar;
    private View backButton;
    private PromotionAdapter promotionAdapter;
    protected PullToRefreshListView refreshListView;
    protected PullUpdateTimeListener<ListView> pullEventHelper;
    protected ListView listView;
    /**
     * Holds the absId of the last item of the most recent non-empty page, sent as max_id;
     * pull-down clears it to an empty string.
     */
    protected String maxId;

    private List<PromotionGameListReturnModel> promotionList = new ArrayList<PromotionGameListReturnModel>();

    /**
     * A 1-based page number recomputed from the list size after each non-empty page, not simply
     * incremented.
     */
    protected int pageIndex = 1;
    protected int pageSize = ApiUrls.pageSize;

    /**
     * Status colours: the first is used for rows still running, the second for ended rows.
     */
    private String inProgressColor = "#1683fb";
    private String endedColor = "#d1d1d1";

    private void closeActivity() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.slide_no_move,
                R.anim.slide_to_right);
    }

    private void loadInitialIfEmpty() {
        // Requests only when nothing is loaded, so returning to a populated page does not
        // re-fetch.
        if(promotionList == null || promotionList.size() == 0){
            requestList(false);
        }
    }

    private void initEmptyContainer() {
        emptyContainer = (ViewGroup) contentView.findViewById(R.id.activity_empty_show);
    }

    private void initListView() {
        refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.activity_empty_show_list);
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                // Resetting both cursors makes the next result count as page 1, which clears the
                // old rows in onTaskResult.
                maxId = "";
                requestList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // The helper's refreshUpdateTime is called after each successful result to stamp the pull
        // header.
        pullEventHelper = new PullUpdateTimeListener<ListView>(refreshListView.getLoadingLayoutProxy());
        refreshListView.setOnPullEventListener(pullEventHelper);
        promotionAdapter = new PromotionAdapter();
        listView.setAdapter(promotionAdapter);
    }

    private void initStateView() {
        stateContainer = (ViewGroup) contentView.findViewById(R.id.activity_appointed_friends_state_view_container);
        stateView = new StateLayout(getActivity());
        stateView.attachTo(stateContainer, this);
        stateView.setMessageRes(R.string.empty_view_message);
        stateView.setIconRes(R.drawable.icon_my_friend);
        // Shows loading only while the list is empty, so a rebuilt view with data goes straight to
        // the list.
        if(promotionList == null || promotionList.size() == 0){
            stateView.setState(StateLayout.SHOW_LOADING);
        }else {
            stateView.setState(StateLayout.HIDE_STATE);
        }
    }

    private void initTitleBar() {
        titleBar = contentView.findViewById(R.id.fragment_no_actionbar_title_bar);
        ViewUtils.setBackgroundRes(titleBar, com.just.agentweb.R.color.white);
        ViewUtils.setImageResource2(titleBar, R.drawable.btn_back);
        ViewUtils.setTextColor(titleBar, Color.parseColor("#343434"));
        ViewUtils.setText(titleBar,"分成详细");
        backButton = contentView.findViewById(R.id.fragment_no_actionbar_left_btn_layout);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
    }

    private void initViews() {
        initTitleBar();
        initEmptyContainer();
        initListView();
        initStateView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadInitialIfEmpty();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On first creation onCreate has already requested data, so the reload here only covers a
        // view being rebuilt while the list is still empty.
        boolean recreated = contentView != null;
        if (contentView == null) {
            contentView = inflater
                    .inflate(R.layout.activity_empty_show, container, false);
        }
        initViews();
        if (recreated) {
            loadInitialIfEmpty();
        }
        return contentView;
    }

    /**
     * 请求推广游戏列表
     */
    private void requestList(boolean refresh) {
        PromotionGameListRequestModel requestModel = new PromotionGameListRequestModel(ApiUrls.v2ApiBaseUrl,
                ApiUrls.userSpreadLogPath);
        requestModel.setCount(pageSize);
        requestModel.setMax_id(maxId);
        requestModel.setPage(pageIndex);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setNeedSign(true);
        config.setNeedCache(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.list);
        config.setReturnDataClass(PromotionGameListReturnModel.class);

        // The refresh flag and current page are passed through, and results arrive in
        // onTaskResult.
        RequestDispatcher.request(refresh, pageIndex, requestModel, config, this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Account info is requested again on each resume, independent of the list.
        AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.ALL);
    }

    private void finish(){
        getActivity().finish();
    }

    @Override
    public void onTaskResult(TaskModel task) {
        // Drops results that arrive after the fragment is gone, since the views below would no
        // longer be usable.
        if(isDetached() || getActivity() == null || getActivity().isFinishing())
            return;
        try {
            if (task.getReturnModel() != null) {
                List<PromotionGameListReturnModel> subList = (List<PromotionGameListReturnModel>) task.getReturnModel();
                // Clearing happens only when a return model exists, so a failed refresh keeps the
                // rows already shown.
                if (pageIndex == 1) {
                    promotionList.clear();
                }
                if (subList.size() > 0) {
                    promotionList.addAll(subList);
                }
                stateView.setState(StateLayout.HIDE_STATE);
                promotionAdapter.notifyDataSetChanged();
                pullEventHelper.refreshUpdateTime();
                if (subList.size() > 0) {
                    maxId = subList.get(subList.size() - 1).getAbsId();
                    // With pageSize 20 on page 1, 15 rows gives 15 < 20 and hides the footer,
                    // while 20 rows shows it.
                    if (promotionList.size() < (pageSize * pageIndex)) {
                        refreshListView.setHideFooterView(true);
                    } else {
                        refreshListView.setHideFooterView(false);
                    }
                    // For example, 20 rows with pageSize 20 gives pageIndex 2, but 15 rows gives
                    // 1, so the next request repeats page 1.
                    pageIndex = (promotionList.size() / pageSize) + 1;
                }
            }

            if (task.getIsAuToRefresh()) {
                // Posting to the main looper starts the pull-to-refresh animation after the
                // current callback has finished.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        refreshListView.setRefreshing();
                    }
                });
            } else {
                // An empty list after a "200" result means there is no data, so the empty state
                // shows; any other result shows retry.
                if (promotionList != null && promotionList.size() <= 0) {
                    if (String.valueOf(200).equalsIgnoreCase(task.getResult())) {
                        stateView.setState(StateLayout.SHOW_EMPTY);
                    } else {
                        stateView.setState(StateLayout.SHOW_RETRY);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when parsing throws, so the refresh header always stops spinning.
            refreshListView.onRefreshComplete();
        }

    }



    /**
     * Back finishes the activity, and returning false reports the key as unhandled to the caller.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_no_actionbar_left_btn_layout:
                closeActivity();
                break;

            // The retry button shows loading again and requests with the current pageIndex and
            // maxId.
            case R.id.stateview_refresh_btn:
                stateView.setState(StateLayout.SHOW_LOADING);
                requestList(false);
                break;


        }
    }


    class PromotionAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            if (promotionList == null) {
                return 0;
            }
            return promotionList.size();
        }

        @Override
        public Object getItem(int i) {
            return promotionList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View contentView, ViewGroup viewGroup) {
            final PromotionGameListReturnModel myFriendListReturnModel = promotionList.get(i);
            ViewHolder mViewHolder;
            if(contentView == null) {
                contentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_promotion_list_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.iconImage = (ColorSimpleDraweeView) contentView.findViewById(R.id.activity_promotion_list_item_icon);
                mViewHolder.titleText = (TextView) contentView.findViewById(R.id.activity_promotion_list_item_title);
                mViewHolder.statusText = (TextView) contentView.findViewById(R.id.activity_promotion_list_item_status);
                mViewHolder.installText = (TextView) contentView.findViewById(R.id.activity_promotion_list_item_install);
                contentView.setTag(mViewHolder);
            }else{
                mViewHolder = (ViewHolder) contentView.getTag();
            }

            if(!TextUtils.isEmpty(myFriendListReturnModel.getAbsImage())) {
                mViewHolder.iconImage.loadImageWithPlaceholder(myFriendListReturnModel.getAbsImage(), mViewHolder.iconImage, false);
            }else {
                String uri = "res://" + AppContext.getInstance().getContext().getPackageName() + "/" + R.drawable.default_gameicon_big;
                mViewHolder.iconImage.loadImageWithPlaceholder(uri, mViewHolder.iconImage, false);
            }

            if (TextUtils.isEmpty(myFriendListReturnModel.getAbstitle())) {
                mViewHolder.titleText.setText("");
            } else {
                mViewHolder.titleText.setText(myFriendListReturnModel.getAbstitle());
            }

            if (TextUtils.isEmpty(myFriendListReturnModel.getInstallCount())) {
                mViewHolder.installText.setText("安装数：0");
            } else {
                mViewHolder.installText.setText("安装数：" + myFriendListReturnModel.getInstallCount());
            }

            // A promotState of "0" or null shows as in progress; any other value shows as ended.
            if (myFriendListReturnModel.getPromotState() != null) {
                if (myFriendListReturnModel.getPromotState().equals("0")) {
                    mViewHolder.statusText.setText("进行中");
                    mViewHolder.statusText.setTextColor(Color.parseColor(inProgressColor));
                } else {
                    mViewHolder.statusText.setText("已结束");
                    mViewHolder.statusText.setTextColor(Color.parseColor(endedColor));
                }
            } else {
                mViewHolder.statusText.setText("进行中");
                mViewHolder.statusText.setTextColor(Color.parseColor(inProgressColor));
            }

            return contentView;
        }
    }

    /**
     * Caches each row's child views so recycled rows skip findViewById.
     */
    class ViewHolder{
        ColorSimpleDraweeView iconImage;
        TextView titleText;
        TextView installText;
        TextView statusText;
    }

}
