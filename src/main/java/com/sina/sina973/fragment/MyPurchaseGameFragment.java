/*
 * Shows the user's purchased games in a paged list with pull-to-refresh and load-more.
 * requestPurchaseList builds a GET request from the current user's credentials plus a paging
 * cursor made of pageIndex and maxId. onTaskResult appends each page, advances pageIndex, and sets
 * maxId to the last item's order number. A refresh, or a selected payment event, resets the cursor
 * to page 1 so the next result replaces the list. The fragment registers on EventBus in
 * onCreateView and unregisters in onDestroyView.
 */
package com.sina.sina973.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrefen.paylib.PayHelper;
import com.evrefen.paylib.ProductInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.MySpellListActivity;
import com.sina.sina973.bussiness.adapter.PurchaseGameListAdapter;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.MyPurchaseGameRequestModel;
import com.sina.sina973.returnmodel.EvreFenPurchaseGameDetailModel;
import com.sina.sina973.returnmodel.MyPurchaseGameReturnModel;
import com.sina.sina973.sharesdk.UserManager;

import app.payment.PayHelper2;
import app.payment.channel.BalancePayChannel;
import app.model.DetailListItem;
import app.model.FlagHolder;
import app.model.FooterListItem;
import app.model.ListHeaderItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已购买游戏列表
 */

public class MyPurchaseGameFragment extends BaseContentFragment implements ResponseCallback, View.OnClickListener {
    protected RecyclerView recyclerView;
    protected PurchaseGameListAdapter adapter;
    protected SmartRefreshLayout refreshLayout;
    protected StateLayout statusHelper;
    protected ViewGroup emptyContainer;
    protected List<EvreFenPurchaseGameDetailModel> purchasedGames = new ArrayList<>();
    /**
     * Exposed through getVerifyResult. verifiedGesture marks it wallet-enabled before starting a
     * wallet payment with it.
     */
    private BalancePayChannel verifyResult=new BalancePayChannel();
    /**
     * The next page to request. A result that arrives while this is 1 clears the list before
     * adding to it.
     */
    protected int pageIndex = 1;
    /**
     * The order number of the last loaded item, sent as max_id. It is empty for the first page.
     */
    protected String maxId = "";

    private PayHelper payTask;

    /**
     * Set only through setPayListener. verifiedGesture does nothing while it is null.
     */
    private ProductInfo payListener;

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.iv_refresh);
        recyclerView = view.findViewById(R.id.rv_game);
        View spell = view.findViewById(R.id.iv_spell);
        spell.setOnClickListener(v -> MySpellListActivity.launch(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider_full));
        recyclerView.addItemDecoration(decoration);
        adapter = new PurchaseGameListAdapter(R.layout.item_purchasegame_list, purchasedGames);
        adapter.setActivity(getActivity());
        adapter.setPayFragment(MyPurchaseGameFragment.this);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh resets the cursor, the same way resetPaging does, and then reloads.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageIndex = 1;
                maxId = "";
                requestPurchaseList();
            }
        });
        // Load-more keeps the current cursor, so it asks for the page after the last one received.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestPurchaseList();
            }
        });
        emptyContainer = (ViewGroup) view.findViewById(R.id.rl_empty);
        statusHelper = new StateLayout(getActivity());
        statusHelper.attachTo(emptyContainer, this);
        // The loading state shows only when no data has arrived yet, since onCreate has already
        // started the first request.
        if (purchasedGames == null || purchasedGames.size() == 0) {
            statusHelper.setState(StateLayout.SHOW_LOADING);
        } else {
            statusHelper.setState(StateLayout.HIDE_STATE);
        }
    }

    private void resetPaging() {
        maxId = "";
        pageIndex = 1;
    }

    /**
     * Creates the adapter if a result lands before initViews has run, then hands over the current
     * list.
     */
    protected void refreshAdapter() {
        if (adapter == null) {
            adapter = new PurchaseGameListAdapter(R.layout.item_purchasegame_list, purchasedGames);
            adapter.setActivity(getActivity());
            adapter.setPayFragment(this);
        }
        adapter.setNewData(purchasedGames);
    }
    public BalancePayChannel getVerifyResult() {
        return verifyResult;
    }

    protected void requestPurchaseList() {
        MyPurchaseGameRequestModel model = new MyPurchaseGameRequestModel(ApiUrls.v3ApiBaseUrl,"app/pay/getUserBuyGameList");
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setPage(pageIndex);
        model.setMax_id(maxId);
        model.setCount(ApiUrls.smallPageSize);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setParseData(true);
        config.setNeedCache(false);
        config.setReturnDataType(ReturnDataClassTypeEnum.object);
        config.setReturnClass(MyPurchaseGameReturnModel.class);
        // The result is delivered to onTaskResult, because this fragment is passed as the
        // callback.
        RequestDispatcher.request(true, pageIndex, model, config, this, null);
    }
    public void setPayListener(ProductInfo listener) {
        this.payListener = listener;
    }
    @Override
    public void onTaskResult(TaskModel taskModel) {
        // Results are dropped once the fragment is detached or its activity is gone or finishing.
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            if (taskModel.getReturnModel() != null) {
                List<EvreFenPurchaseGameDetailModel> games = ((MyPurchaseGameReturnModel) taskModel.getReturnModel()).getList();
                // An empty or missing page changes nothing. The cursor stays put, so the next
                // load-more asks for the same page again.
                if (games != null && games.size() > 0) {
                    if (pageIndex == 1) {
                        purchasedGames.clear();
                    }
                    purchasedGames.addAll(games);
                    pageIndex++;
                    // For example, after a first page of 10 items, pageIndex becomes 2 and maxId
                    // becomes the order number of the 10th item.
                    maxId = purchasedGames.get(purchasedGames.size() - 1).getOrderNo();
                    statusHelper.setState(StateLayout.HIDE_STATE);
                    refreshAdapter();
                }
            }
        } finally {
            // Both spinners are stopped whatever the outcome, including when an exception is
            // thrown above.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // This runs only when nothing is loaded. A result equal to "200" shows the empty
            // state, and any other result shows retry. A failure with rows already loaded leaves
            // those rows on screen.
            if (purchasedGames == null || purchasedGames.size() == 0) {
                String v = String.valueOf(200);
                if (v.equalsIgnoreCase(taskModel.getResult())) {
                    statusHelper.setState(StateLayout.SHOW_EMPTY);
                } else {
                    statusHelper.setState(StateLayout.SHOW_RETRY);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The retry button lives inside the state layout, which was attached with this fragment as
        // its click listener.
        if (R.id.tv_refresh == id) {
            statusHelper.setState(StateLayout.SHOW_LOADING);
            requestPurchaseList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first request is skipped when this fragment instance already holds data.
        if (purchasedGames == null || purchasedGames.size() == 0) {
            requestPurchaseList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (detachOldView()) {
            contentView = inflater.inflate(R.layout.fragment_game_purchase_list, container, false);
        }

        initViews(contentView);
        EventBus.getDefault().register(this);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * All three onPayResult overloads handle their event type the same way. When the event is
     * selected, they route after payment, reset the cursor and reload page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(DetailListItem event) {
        if (event.isSelected()) {
            PayHelper2.routeAfterPay(getActivity(), event, true);
            resetPaging();
            requestPurchaseList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void verifiedGesture(FlagHolder holder) {
        // A wallet payment starts only when the event is enabled and a product listener has been
        // set.
        if (holder.isEnabled() && verifyResult != null && payListener != null) {
            verifyResult.setWalletEnabled(true);
            payTask = app.payment.PayHelper.startWalletPay(payListener, getActivity(), verifyResult);
            payTask.pay();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(FooterListItem event) {
        if (event.isSelected()) {
            PayHelper2.routeAfterPay(getActivity(), event, true);
            resetPaging();
            requestPurchaseList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(ListHeaderItem event) {
        if (event.isSelected()) {
            PayHelper2.routeAfterPay(getActivity(), event, true);
            resetPaging();
            requestPurchaseList();
        }
    }
}
