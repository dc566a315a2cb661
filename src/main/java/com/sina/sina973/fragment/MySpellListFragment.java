/*
 * Lists SpellBean entries in a RecyclerView inside a SmartRefreshLayout, with a StateLayout
 * overlay in frame_loading for the loading, empty and retry states. onViewCreated sets up the
 * title, the overlay and the list in that order, then asks the MvpDialogBinder presenter for the
 * first page. The presenter answers through the DetailView callbacks, which change spellList in
 * place (the same list the adapter renders) and switch the overlay. Tapping an item's invite
 * button either opens the share dialog for an ongoing entry or opens the game detail page. When
 * the view is destroyed, the views are unbound and the countdown listeners keyed on each item are
 * removed.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.overlay.RunningEnvironment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sina.sina973.R;
import com.sina.sina973.adapter.MySpellListAdapter;
import com.sina.sina973.bussiness.share.GroupBuyShareHandler;
import com.sina.sina973.bussiness.share.ShareDialog;
import com.sina.sina973.bussiness.share.ShareSdkHolder;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.returnmodel.SpellBean;
import com.sina.sina973.returnmodel.SpellListReturnModel;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.entity.ShareSelectModel;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.SimpleActionListener;

import app.treasure.CountdownManager;
import app.view.DetailView;
import app.presenter.BasePresenter;
import app.mvp.dialog.MvpDialogBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the user's own SpellBean list. Data arrives from the MvpDialogBinder presenter through
 * showData, which replaces the list, and showItem, which appends to it.
 */
public class MySpellListFragment extends MvpFragment implements DetailView, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Set in onCreateView and released in onDestroyView; unbinding sets every bound view field
     * back to null, so views must not be touched after the view is destroyed.
     */
    Unbinder unbinder;

    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smart_refresh;

    @BindView(R.id.frame_loading)
    FrameLayout frame_loading;

    @BindView(R.id.top_layout)
    ViewGroup top_layout;

    @BindView(R.id.title_content)
    TextView title_content;

    @BindView(R.id.title_left_layout)
    ViewGroup title_left_layout;


    private ShareDialog shareDialog;
    private StateLayout loadingView;
    /**
     * Handed by reference to the adapter in initRecycler. showData and showItem mutate it and then
     * call notifyDataSetChanged, so assigning a new list here would leave the adapter rendering
     * the old one.
     */
    private List<SpellBean> spellList = new ArrayList<>();
    private MySpellListAdapter adapter;

    /**
     * Needs frame_loading and smart_refresh already bound, because showLoadingState touches both.
     * The overlay's retry action reloads from the first page.
     */
    private void initLoading() {
        loadingView = new StateLayout(getHostActivity());
        loadingView.attachTo(frame_loading, v -> {
            ((MvpDialogBinder) presenter).loadData(true);
        });
        showLoadingState();
    }

    private void initRecycler() {

        // A refresh reloads from the first page (true); load-more asks for the next page (false).
        smart_refresh.setOnRefreshListener(layout -> ((MvpDialogBinder) presenter).loadData(true));

        smart_refresh.setOnLoadMoreListener(layout -> ((MvpDialogBinder) presenter).loadData(false));

        // Both gestures are switched off right after their listeners are set, so as configured
        // here the list is filled only by the load in onViewCreated and by the overlay's retry.
        smart_refresh.setEnableAutoLoadMore(true);
        smart_refresh.setEnableRefresh(false);
        smart_refresh.setReboundInterpolator(new AccelerateDecelerateInterpolator());
        smart_refresh.setEnableLoadMore(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getHostActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setRecycleChildrenOnDetach(true);

        recycler_view.setNestedScrollingEnabled(false);

        recycler_view.setLayoutManager(linearLayoutManager);

        // The adapter keeps spellList itself, which is why the callbacks below only need to notify
        // it after editing that list.
        adapter = new MySpellListAdapter(R.layout.item_mo_multiple_person_spell, spellList);
        recycler_view.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);

    }

    private void initTitle() {
        // Converts 10dp of left padding to pixels for the current screen density; for example, at
        // density 2.0 this gives 20px.
        title_left_layout.setPadding(DisplayUtils.dpToPx(getHostActivity().getApplicationContext(), 10f), 0, 0, 0);
        title_content.setText("我发起的拼单");
    }

    public static MySpellListFragment newInstance() {
        return new MySpellListFragment();
    }

    /**
     * showData calls this when a result has an empty or null list. It sets state 3, not the 0
     * used by showLoadingState.
     */
    @Override
    public void showLoading() {
        // Stops any running refresh animation before switching the overlay, so the header does not
        // stay stuck open behind it.
        smart_refresh.finishRefresh();
        loadingView.setState(StateLayout.SHOW_EMPTY);
    }

    @Override
    public void hideLoading() {
        // Removes the overlay so the list underneath frame_loading becomes visible.
        smart_refresh.finishRefresh();
        loadingView.setState(StateLayout.HIDE_STATE);
    }

    @Override
    protected BasePresenter createPresenter() {
        // Every call to loadData reaches the presenter through a cast to this type, so those casts
        // hold only while this method returns MvpDialogBinder.
        return new MvpDialogBinder();
    }

    @Override
    public void showData(Object data, boolean e) {

        // Replaces the list only when the result has at least one item. An empty or null list
        // keeps the previous items and shows the empty state over them. Data of any other type is
        // ignored.
        if (data instanceof SpellListReturnModel) {
            SpellListReturnModel bean = (SpellListReturnModel) data;
            if (bean.getList() != null && bean.getList().size() > 0) {
                spellList.clear();
                spellList.addAll(bean.getList());
            } else {
                showLoading();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Does nothing for a null bean. The five share targets are rebuilt on every call, but they are
     * used only when the dialog is first created; later calls reuse that dialog with its original
     * targets. The share card takes its title, content and URL from the bean. Its image comes from
     * the bean's app, or is an empty string when there is no app.
     */
    public void showShareDialog(SpellBean bean) {
        if (bean == null) {
            return;
        }
        final List<ShareSelectModel> shareList = new ArrayList<>();
        Activity activity = getHostActivity();
        shareList.add(new ShareSelectModel(ShareMethod.SinaWeibo, activity.getResources().getString(R.string.share_sina_weibo), null, null, R.drawable.share_sina_weibo));
        shareList.add(new ShareSelectModel(ShareMethod.Wechat, activity.getResources().getString(R.string.share_wx), null, null, R.drawable.ic_share_wx));
        shareList.add(new ShareSelectModel(ShareMethod.WechatMoment, activity.getResources().getString(R.string.share_wx_friends), null, null, R.drawable.ic_wx_circle));
        shareList.add(new ShareSelectModel(ShareMethod.QQ, activity.getResources().getString(R.string.share_qq_free), null, null, R.drawable.ic_qq_share));
        shareList.add(new ShareSelectModel(ShareMethod.COPY_URL, activity.getResources().getString(R.string.copy_URL), null, null, R.drawable.share_copy));
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getHostActivity(), shareList);
        }

        String imgUrl = "";
        if (bean.getApp() != null) {
            imgUrl = bean.getApp().getAbsImage();
        }
        ShareSelectModel shareSelectModel = new ShareSelectModel();
        shareSelectModel.setTitle(bean.getShareTitle());

        shareSelectModel.setContent(bean.getShareContent());
        shareSelectModel.setImgUrl(imgUrl);
        shareSelectModel.setWeb_url(bean.getShareUrl());
        // A new listener is handed to the ShareSdkHolder singleton on every call. The toast uses
        // the application context from RunningEnvironment, not this fragment's activity. A
        // successful share also dismisses the dialog (DefaultShareDispatcher, which
        // GroupBuyShareHandler extends, reports a finished share as onCancel).
        ShareSdkHolder.getInstance().setShareSdk(new SimpleActionListener() {
            @Override
            public void onCancel(PlatformType platformType) {
                super.onCancel(platformType);
                Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                shareDialog.dismiss();
            }
        });

        // Attributes and handler are applied on every call, so a reused dialog always shows the
        // current bean's content.
        shareDialog.applyAttributes(shareSelectModel);
        shareDialog.setShareHandler(new GroupBuyShareHandler(getHostActivity()));
        shareDialog.show();

    }


    /**
     * Called from initLoading before any data arrives, so the first thing the user sees is the
     * loading state.
     */
    public void showLoadingState() {
        smart_refresh.finishRefresh();
        loadingView.setState(StateLayout.SHOW_LOADING);
    }

    /**
     * The click on title_left_layout is wired to back() in
     * MySpellListFragment_ViewBinding.
     */
    @OnClick(R.id.title_left_layout)
    public void back() {
        // Closes the whole host activity rather than just popping this fragment.
        getHostActivity().finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // When removeContentView returns false, the existing contentView is returned unchanged,
        // without inflating or binding again.
        if (!removeContentView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_mo_my_spell_list_layout, container, false);
        // Binding fills the @BindView fields and connects clicks on title_left_layout to back().
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Each key combines the adapter's hashCode with an item's getAbsId(). The catch means any
        // failure, such as a null adapter when the view was torn down before initRecycler ran, is
        // only printed and does not stop teardown.
        try {
            List listener = new ArrayList<>();
            for (SpellBean spell : adapter.getData()) {
                listener.add(adapter.hashCode() + spell.getAbsId());
            }
            CountdownManager.removeListeners(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the item from this.adapter rather than the parameter, and ignores clicks on other
        // child views. Only the status "ongoing" opens sharing. Any other status opens the game's
        // detail page, and nothing happens when the entry has no app.
        if (view.getId() == R.id.tv_invite_friend_to_join) {
            SpellBean bean = this.adapter.getData().get(position);
            if ("ongoing".equals(bean.getStatus())) {
                showShareDialog(bean);
            } else {
                if (bean.getApp() != null) {
                    GameDetailFragment.launchDetail(getHostActivity(), bean.getApp().getAbsId());
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initLoading must come before initRecycler, and both before the first load, so the
        // presenter's callbacks find loadingView and adapter already set.
        initTitle();
        initLoading();
        initRecycler();

        ((MvpDialogBinder) presenter).loadData(true);

    }

    /**
     * State 1 shows the retry panel.
     */
    @Override
    public void showError() {
        // Also ends load-more, since an error can answer either a refresh or a next-page request.
        smart_refresh.finishRefresh();
        smart_refresh.finishLoadMore();
        loadingView.setState(StateLayout.SHOW_RETRY);
    }

    @Override
    public void showItem(Object data) {

        // Appends a further page. An empty page adds nothing and, unlike showData, leaves the
        // overlay as it is.
        if (data instanceof SpellListReturnModel) {
            SpellListReturnModel bean = (SpellListReturnModel) data;
            if (bean.getList() != null && bean.getList().size() > 0) {
                spellList.addAll(bean.getList());
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }
}
