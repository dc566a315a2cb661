/*
 * Shows a paged list of redeem-code offers from the app/redeem/codeList endpoint and lets a
 * logged-in user start an exchange for one. onCreate reads the title and sends the first request,
 * onCreateView builds the state layout, action bar and RecyclerView, and onRequestFinished merges
 * each response into exchangeList, which the adapter renders from the same list. The page and
 * maxId fields are the shared paging cursor: a reload resets them and each non-empty response
 * advances them. An ExchangeSuccessEvent, received while the view exists, reloads the list from
 * page one.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.overlay.RunningEnvironment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.ExchangeLogicActivity;
import com.sina.sina973.activity.MCoinExchangeGameActivity;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.shadowlayout.ShadowLayoutNew;
import com.sina.sina973.fresco.FrescoImgUtil;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.ExchangeListRequestModel;
import com.sina.sina973.returnmodel.ExchangeListReturnModel;
import com.sina.sina973.returnmodel.ExchangeReturnModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.ViewUtils;

import app.model.ExchangeSuccessEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own click listener for the action bar and state layout, and as the response
 * callback for every list request.
 */
public class RedeemFragment extends BaseContentFragment implements View.OnClickListener, ResponseCallback {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ExchangeCodeAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place so that notifyDataSetChanged
     * sees each change.
     */
    private List<ExchangeReturnModel> exchangeList = new ArrayList<>();
    /**
     * Cursor sent as max_id: the absId of the last loaded row, or empty for the first page.
     */
    String maxId = "";
    int pageSize = ApiUrls.pageSize;
    /**
     * Next page to request; it starts at 1 and advances only after a non-empty response.
     */
    int page = 1;
    private String title = "";
    protected View actionView;
    protected StateLayout stateLayout;
    private ViewGroup stateContainer;

    public RedeemFragment() {}

    /**
     * Opens MCoinExchangeGameActivity with title and param extras, and ignores a null activity.
     * The title extra is what readIntentTitle later reads from the hosting activity's intent.
     */
    public static void startExchangeActivity(Activity activity, String title, String param) {
        if (activity == null) {
            return;
        }
        Intent it = new Intent(activity, MCoinExchangeGameActivity.class);
        it.putExtra("title", title);
        it.putExtra("param", param);
        activity.startActivity(it);
    }

    /**
     * Runs from onCreate, so the title is set before initActionView shows it; a missing or empty
     * extra becomes an empty string. The first list request is also sent here, before onCreateView
     * builds the views that onRequestFinished updates.
     */
    private void readIntentTitle() {
        if (getActivity().getIntent() != null) {
            String t = getActivity().getIntent().getStringExtra("title");
            if (TextUtils.isEmpty(t)) {
                t = "";
            }
            this.title = t;
        }

        //开始请求兑换列表数据
        requestExchangeList(true);
    }


    /**
     * 错误视图初始化
     */
    private void initStatusLayout() {
        stateContainer = contentView.findViewById(R.id.state_content);
        stateLayout = new StateLayout(getActivity());
        // The fragment is handed to the state layout as its listener, and onClick handles the
        // retry id common_error_tv_request_again.
        stateLayout.attachTo(stateContainer, this);
        // 加载中
        stateLayout.setState(StateLayout.SHOW_LOADING);
    }

    private void initRecyclerView() {
        refreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.refreshLayout);
        adapter = new ExchangeCodeAdapter(R.layout.item_exchange_code, exchangeList);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.itemBtn:

                        break;
                }
            }
        });

        // Tapping a row opens the game detail page only when the row has a game with a non-null
        // absId.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ExchangeReturnModel model = exchangeList.get(position);
                if (null != model && model.getGame() != null && model.getGame().getAbsId() != null) {
                    GameDetailFragment.launchDetail(getActivity(), model.getGame().getAbsId());
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);

        // A refresh resets the cursor and reloads page one; a load-more asks for the next page
        // using the current page and maxId.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                resetPaging();
                requestExchangeList(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                requestExchangeList(false);
            }
        });

        //关闭在滑动到底部自动刷新的功能
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setReboundInterpolator(new AccelerateDecelerateInterpolator());
    }

    private void initActionView() {
        actionView = contentView.findViewById(R.id.common_action_bar_container);
        ViewUtils.setText(actionView, title);
        ViewUtils.setImageClickListener(actionView, this);
        actionView.setOnClickListener(this);
    }

    private void initViews() {
        initStatusLayout();
        initActionView();
        initRecyclerView();
    }


    /**
     * isAuto true means a reload, so page and maxId are reset and the first page is requested. The
     * request is a GET for pageSize rows at page with max_id, parsed into ExchangeListReturnModel,
     * and the response comes back to onRequestFinished because this fragment is the callback.
     */
    private void requestExchangeList(boolean isAuto) {
        if (isAuto) {
            page = 1;
            maxId = "";
        }
        String url = ApiUrls.v3ApiBaseUrl;
        String relativeUrl = "app/redeem/codeList";
        ExchangeListRequestModel requestModel = new ExchangeListRequestModel(url, relativeUrl);
        requestModel.setCount(pageSize);
        requestModel.setPage(page);
        requestModel.setMax_id(maxId);
        RequestConfig requestConfigModel = new RequestConfig();
        requestConfigModel.setHttpType(HttpTypeEnum.get);
        requestConfigModel.setNeedCache(true);
        requestConfigModel.setUseCacheFirst(false);
        requestConfigModel.setCacheOnly(false);
        requestConfigModel.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfigModel.setReturnDataClass(ExchangeListReturnModel.class);
        RequestDispatcher.request(isAuto, page, requestModel, requestConfigModel, this, null);
    }

    private void resetPaging() {
        page = 1;
        maxId = "";
    }

    @Override
    public void onRequestFinished(TaskModel taskModel) {
        try {
            if (isActive() && taskModel.getReturnModel() != null) {
                ExchangeListReturnModel exchangeListReturnModel = (ExchangeListReturnModel) taskModel.getReturnModel();
                List<ExchangeReturnModel> exchangeReturnModels = exchangeListReturnModel.getList();
                if (exchangeReturnModels != null && exchangeReturnModels.size() > 0) {
                    // On page 1 the old rows are replaced, and on later pages new rows are
                    // appended. An empty page 1 falls through to the else branch, which clears
                    // the previous rows.
                    if (page == 1) {
                        exchangeList.clear();
                    }
                    exchangeList.addAll(exchangeReturnModels);
                    page++;
                    // maxId is taken from the last row of the whole list, not only from the rows
                    // this response added.
                    maxId = exchangeList.get(exchangeList.size() - 1).getAbsId();
                    adapter.notifyDataSetChanged();
                } else {
                    if (page == 1) {
                        exchangeList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (page != 1) { //如果不是第一页
                        com.sina.sina973.custom.view.CenterToast toast = new com.sina.sina973.custom.view.CenterToast(getActivity());
                        toast.setMessage("没有更多数据了");
                        toast.show();
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Both the refresh and load-more animations are finished after a 300 ms delay,
            // whichever action started the request.
            refreshLayout.finishRefresh(300);
            refreshLayout.finishLoadMore(300);
            // For a task flagged as auto-refresh, only the header or footer is closed, on the UI
            // thread, and the state layout is left unchanged. Otherwise the state layout follows
            // the list: it is hidden when rows exist, shows the empty view when the result is
            // "200", and shows the retry view for any other result.
            if (taskModel.getIsAuToRefresh()) {
                RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.closeHeaderOrFooter();
                    }
                });
            } else {
                if (exchangeList != null && exchangeList.size() > 0) {
                    // 有数据
                    stateLayout.setState(StateLayout.HIDE_STATE);
                } else {
                    if(taskModel.getResult().equalsIgnoreCase("200")){
                        // 请求成功但无数据
                        stateLayout.setState(StateLayout.SHOW_EMPTY);
                    }else{
                        // 请求失败
                        stateLayout.setState(StateLayout.SHOW_RETRY);
                    }
                }
            }
        }
    }

    /**
     * Any ExchangeSuccessEvent, delivered on the main thread, reloads the list from the first
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyExchange(ExchangeSuccessEvent event){
        requestExchangeList(true);
    }

    /**
     * The back icon finishes the activity with a slide animation; the retry text shows the loading
     * state and reloads from page one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_icon_back:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out);
                break;
            case R.id.common_error_tv_request_again:
                stateLayout.setState(StateLayout.SHOW_LOADING);
                requestExchangeList(true);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentTitle();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new layout is inflated only when detachOldView() returns true; otherwise the existing
        // contentView is kept, but initViews still runs and creates the state layout, adapter and
        // listeners again.
        if (detachOldView()) {
            contentView = inflater.inflate(R.layout.activity_exchange_code, container, false);
        }
        initViews();
        // Registering here pairs with unregistering in onDestroyView, so events reach the fragment
        // only while its view exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Formats an M-coin amount. Negative values show "0", values up to 10000 show as they are, and
     * larger ones are divided by 10000, printed with one decimal and given the 万 suffix. Example:
     * 12345 gives 1.2345, printed as "1.2万", while 10000 stays "10000". String.format uses the
     * default locale, so the decimal separator follows it.
     */
    private String formatCount(long count) {
        String exchangeCoin;
        if (count < 0) {
            exchangeCoin = "0";
        }else if (count <= 10000) {
            exchangeCoin = count + "";
        } else if (count > 10000) {
            float c = (float) count / 10000;
            exchangeCoin = String.format("%.1f", c) + "万";
        } else {
            exchangeCoin = "";
        }
        return exchangeCoin;
    }

    /**
     * Binds one exchange offer per row from exchangeList. Each field is set in both branches
     * because row views are recycled and would otherwise keep a previous item's text, visibility
     * or listener.
     */
    class ExchangeCodeAdapter extends BaseQuickAdapter<ExchangeReturnModel, BaseViewHolder> {

        public ExchangeCodeAdapter(int layoutResId, @Nullable List<ExchangeReturnModel> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ExchangeReturnModel item) {

            TextView itemBtn = (TextView) helper.addOnClickListener(R.id.itemBtn).getView(R.id.itemBtn);
            ColorSimpleDraweeView icon = (ColorSimpleDraweeView) helper.getView(R.id.icon);
            TextView gameTitle = (TextView) helper.getView(R.id.gameTitle);
            TextView gamePrice = (TextView) helper.getView(R.id.gamePrice);
            TextView exchangePrice = (TextView) helper.getView(R.id.exchangePrice);
            TextView exchangeTotalCount = (TextView) helper.getView(R.id.exchangeTotalCount);
            TextView exchangeRemainCount = (TextView) helper.getView(R.id.exchangeRemainCount);
            TextView exchangeTitle = (TextView) helper.getView(R.id.exchangeTitle);
            TextView itemTitle = (TextView) helper.getView(R.id.itemTitle);

            ShadowLayoutNew drawLayout = (ShadowLayoutNew) helper.getView(R.id.draw_layout);
            if (item.getGame() != null && !TextUtils.isEmpty(item.getGame().getAbsImage())) {
                icon.loadImageWithPlaceholder(item.getGame().getAbsImage(), icon, false);
            } else {
                FrescoImgUtil.setDefaultIcon(icon);
            }

            if (!TextUtils.isEmpty(item.getAbstitle())) {
                itemTitle.setVisibility(View.VISIBLE);
                itemTitle.setText(item.getAbstitle());
            } else {
                itemTitle.setVisibility(View.GONE);
            }

            if (item.getGame() != null && !TextUtils.isEmpty(item.getGame().getAbstitle())) {
                gameTitle.setText(item.getGame().getAbstitle());
                gameTitle.setVisibility(View.VISIBLE);
            } else {
                gameTitle.setText("");
                gameTitle.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getPrice())) {
                gamePrice.setText(item.getPrice());
            } else {
                gamePrice.setText("");
            }

            // The amount passes through formatCount and gets the M币 unit appended; for example,
            // 25000 becomes "2.5万M币".
            exchangePrice.setText(formatCount(item.getmPrice()) + "M币");

            exchangeTotalCount.setText(item.getTotalCount() + "");
            exchangeRemainCount.setText(item.getRemainCount() + "");

            if (!TextUtils.isEmpty(item.getContent())) {
                exchangeTitle.setText(item.getContent());
            } else {
                exchangeTitle.setText("");
            }
            long totalCount = item.getTotalCount();
            // A remaining count of zero or less marks the offer as sold out. The shadow colour has
            // a 00 alpha, so it is transparent, the disabled background is used, and the button
            // stays clickable only to show the sold-out toast.
            if (item.getRemainCount() <= 0) {
                drawLayout.setShadowColor(Color.parseColor("#00ffffff"));
                itemBtn.setBackground(getResources().getDrawable(R.drawable.exchange_code_btn_disabled_bg));
                itemBtn.setClickable(true);
                itemBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.sina.sina973.custom.view.CenterToast toast = new com.sina.sina973.custom.view.CenterToast(getActivity());
                        toast.setMessage("该游戏太火，兑换码抢光啦~");
                        toast.show();
                    }
                });
            } else {
                drawLayout.setShadowColor(Color.parseColor("#4dff5541"));
                itemBtn.setBackground(getResources().getDrawable(R.drawable.exchange_code_btn_bg));
                itemBtn.setClickable(true);
                // Available offers need a login: a logged-in user goes to ExchangeLogicActivity
                // with this item, and anyone else is sent to the login flow.
                itemBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserManager.getInstance().isLogin()) {
                            ExchangeLogicActivity.start(getActivity(), item);
                        } else {
                            UserManager.getInstance().doLogin(getActivity());
                        }
                    }
                });
            }
        }
    }
}
