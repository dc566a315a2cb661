/*
 * Loads the signed-in user's redeem codes from the server page by page into a RecyclerView and
 * reveals a code only after the user shares it. loadRedeemCodes sends the list request, and its
 * callback merges the items into the adapter, advances page and maxId, and picks the StateLayout
 * state. Tapping an unrevealed code's button slides up a share sheet and stores that item in the
 * sheet's tag. share() registers a result listener on ShareSdkHolder and sends through
 * CodeShareHelper; the onCancel result calls viewRedeemCode, whose response marks the matching row
 * as revealed through updateCodeItem. The shareState field orders the sheet's slide-in and
 * slide-out so that they never overlap.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.overlay.RunningEnvironment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.bussiness.share.DefaultShareDispatcher;
import com.sina.sina973.bussiness.share.ShareSdkHolder;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.UserRedeemCodeListRequest;
import com.sina.sina973.requestmodel.ViewRedeemCodeRequest;
import com.sina.sina973.returnmodel.GameDetailModel;
import com.sina.sina973.returnmodel.UserRedeemCode;
import com.sina.sina973.returnmodel.UserRedeemCodeList;
import com.sina.sina973.returnmodel.ViewRedeemCodeResponse;
import com.sina.sina973.sharesdk.SinaWeiboShare;
import com.sina.sina973.sharesdk.SinaWeiboShareMediaModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.BitmapUtils;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.entity.ShareSelectModel;
import com.sina.sinagame.share.platforms.PlatformManager;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.SimpleActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so the fragment can be passed to StateLayout.attachTo as its
 * click listener; onClick acts only on the error layout.
 */
public class MyRedeemCodeListFragment extends BaseFragment2 implements View.OnClickListener {

    Unbinder unbinder;

    /**
     * The cover layout and the content layout are shown and hidden together by the share-sheet
     * animations. The content layout's tag holds the UserRedeemCode being shared.
     */
    @BindView(R.id.sharewechatimg)
    ConstraintLayout mShareBgCoverLayout;
    @BindView(R.id.sharetocontent)
    ConstraintLayout mShareContentLayout;
    @BindView(R.id.shareqqbtn)
    ConstraintLayout mShareQq;
    @BindView(R.id.sharewechatbtn)
    ConstraintLayout mShareWechat;
    @BindView(R.id.sharemomentbtn)
    ConstraintLayout mShareWechatFriends;
    @BindView(R.id.shareweibobtn)
    ConstraintLayout mShareWeibo;
    @BindView(R.id.loadingLayout)
    FrameLayout mLoadingLayout;
    @BindView(R.id.recylerview)
    RecyclerView mRecylerview;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.sharetologin_title)
    TextView mTitleContent;
    @BindView(R.id.shareLayout)
    FrameLayout mTitleLeftLayout;
    /**
     * Rebuilt on every initViews call and attached to mLoadingLayout. The last list response
     * decides whether it shows loading, empty, retry or nothing.
     */
    private StateLayout loadingStatus;
    /**
     * The next page to request, starting at 1. It advances only after a non-empty response, and a
     * reload resets it to 1 together with maxId.
     */
    private int page = 1;
    /**
     * The absId of the last item received. It is sent as max_id only when it is non-empty, so a
     * first-page request carries no max_id.
     */
    private String maxId = "";
    /**
     * The page size sent with every list request.
     */
    private int count = ApiUrls.pageSize;

    /**
     * Replaced on every initViews call. onCreateView reads whether it is already set to tell a
     * recreated view from the first one.
     */
    private RedeemCodeAdapter adapter;

    /**
     * 分享布局状态：0 隐藏，-1 动画中，2 已展开
     */
    private int shareState = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first load is issued in onCreate. When the view is recreated, onCreateView reloads
        // from the first page.
        loadRedeemCodes(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // detachOldView() comes from the base class. When it returns true a fresh layout is
        // inflated; otherwise the existing contentView is bound again.
        if (detachOldView()) {
            contentView = inflater.inflate(R.layout.fragment_my_redeem_code, container, false);
        }
        unbinder = ButterKnife.bind(this, contentView);

        // Must be read before initViews, because initViews always assigns a new adapter. On a
        // first creation the field is still null and the load from onCreate is pending, so only a
        // recreated view reloads here.
        boolean recreated = adapter != null;
        initViews();
        if (recreated) {
            // Resetting both values makes the request ask for the first page without max_id. The
            // callback then ends a refresh instead of a load-more.
            page = 1;
            maxId = "";
            loadRedeemCodes(true);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on the bound view fields are null until the next onCreateView.
        unbinder.unbind();
    }

    private void initViews() {

        if (mTitleContent != null) {
            mTitleContent.setText("我的兑换码");
        }

        // A new StateLayout is made for each view. It starts in the loading state and stays there
        // until a list response is applied.
        loadingStatus = new StateLayout(getContext());
        loadingStatus.attachTo(mLoadingLayout, this);
        loadingStatus.setMessageRes(R.string.no_redeem_code);
        // 加载中
        loadingStatus.setState(StateLayout.SHOW_LOADING);
        // Pull-down refresh is disabled, and load-more fires automatically near the end of the
        // list. The adapter's own load-more is switched off below, so only SmartRefreshLayout
        // drives paging.
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        //刷新操作
        mRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {//下拉刷新
                // Clearing page and maxId before the load means the callback takes the page == 1
                // branch and replaces the list rather than appending to it.
                page = 1;
                maxId = "";
                loadRedeemCodes(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Keeps the current page and maxId, which the previous non-empty response
                // advanced. The next page is therefore requested and appended.
                loadRedeemCodes(false);
            }
        });

        mRefreshLayout.setReboundInterpolator(new AccelerateDecelerateInterpolator());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        manager.setAutoMeasureEnabled(true);
        manager.setRecycleChildrenOnDetach(true);
        mRecylerview.setLayoutManager(manager);
        mRecylerview.setRecycledViewPool(new RecyclerView.RecycledViewPool());

        adapter = new RedeemCodeAdapter(new ArrayList<>());
        adapter.isFirstOnly(true);
        mRecylerview.setAdapter(adapter);
        adapter.bindToRecyclerView(mRecylerview);
        adapter.setEnableLoadMore(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows whose item or game is missing do nothing. Otherwise the game's absId goes
                // to GameDetailActivity as the "gameId" extra, started from the fragment's
                // context.
                UserRedeemCode item = (UserRedeemCode) adapter.getItem(position);
                if (item == null || item.getGame() == null) {
                    return;
                }

                Intent intent = new Intent(getContext(), GameDetailActivity.class);
                intent.putExtra("gameId", item.getGame().getAbsId());
                getContext().startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                UserRedeemCode item = (UserRedeemCode) adapter.getItem(position);
                if (item == null) {
                    return;
                }

                // convert registers only redeem_code_btn as a child click view, so this check
                // selects taps on that button.
                if (view.getId() == R.id.redeem_code_btn) {

                    // Status 1 marks a revealed code. Its code is copied to the clipboard (an
                    // empty string when there is none) and a toast is shown. Any other status
                    // shows a share-to-view hint and opens the share sheet for this item.
                    if (item.getStatus() == 1) {//已兑换

                        ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setText(TextUtils.isEmpty(item.getCode()) ? "" : item.getCode());

                        CenterToast centerToast = new CenterToast(getContext());
                        centerToast.setMessage("复制成功");
                        centerToast.show();

                    } else {//未兑换

                        CenterToast centerToast = new CenterToast(getContext());
                        centerToast.setMessage("完成分享即可查看");
                        centerToast.show();

                        showShareLayout(item);
                    }

                }
            }
        });
    }

    /**
     * Builds a GET request for the user's code list with the current page, page size, optional
     * max_id and the user's credentials. isReload and page are handed to RequestDispatcher along
     * with the request, and the callback decides between replacing and appending from the page
     * field.
     */
    private void loadRedeemCodes(boolean isReload) {

        String url = ApiUrls.v3ApiBaseUrl;
        UserRedeemCodeListRequest request = new UserRedeemCodeListRequest(url, "app/redeem/userCodeList");
        request.setPage(page);
        request.setCount(count);
        // maxId is empty on a first load and after any reset, so max_id is left out of those
        // requests.
        if (!TextUtils.isEmpty(maxId)) {
            request.setMax_id(maxId);
        }
        // guid, gtoken and deadline are read from UserManager at send time, not when the fragment
        // is created.
        request.setGuid(UserManager.getInstance().getCurrentGuid());
        request.setGtoken(UserManager.getInstance().getCurrentGtoken());
        request.setDeadline(UserManager.getInstance().getCurrentDeadLine());

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setCacheable(true);
        requestConfig.setAutoRetry(false);
        requestConfig.setShowLoading(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnDataClass(UserRedeemCodeList.class);

        RequestDispatcher.request(
                isReload,
                page,
                request,
                requestConfig,
                new ResponseCallback() {
                    @Override
                    public void onTaskFinished(TaskModel taskModel) {

                        // The response is dropped if the fragment is detached, if the activity is
                        // missing or finishing, or if no view is bound. mRefreshLayout is null
                        // after onDestroyView.
                        if (isDetached() || getActivity() == null || getActivity().isFinishing() || mRefreshLayout == null) {
                            return;
                        }
                        // Starts as an empty list, so a null result, an empty result or a failed
                        // cast reaches the finally block as zero items.
                        List<UserRedeemCode> list = new ArrayList<>();
                        // When isTaskRun() is true, the return inside try still runs the finally
                        // block. The !taskRun check there skips all list and view updates, so such
                        // a callback only parses the model.
                        boolean taskRun = taskModel.isTaskRun();

                        try {

                            UserRedeemCodeList result = (UserRedeemCodeList) taskModel.getReturnModel();
                            if (result != null && result.getList() != null && result.getList().size() > 0) {
                                list = result.getList();
                            }

                            if (taskRun) {
                                return;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {

                            if (!taskRun) {

                                // Any open share sheet is closed whenever a list response is
                                // applied. hideShareLayout does nothing unless the sheet is fully
                                // shown.
                                hideShareLayout();

                                // With rows already shown, page 1 replaces the data and later
                                // pages append to it. With no rows shown, the response always
                                // replaces. For example, 20 rows plus a page-2 response of 20
                                // gives 40 rows; a reload whose page 1 returns 5 gives 5 rows.
                                if (adapter.getData().size() > 0) {
                                    if (page == 1) {
                                        adapter.setNewData(list);
                                    } else {
                                        adapter.addData(list);
                                    }
                                } else {
                                    adapter.setNewData(list);
                                }

                                {
                                    // Page 1 and later pages end different refresh states. An
                                    // empty response for a later page also shows the no-more-data toast.
                                    if (page == 1) {
                                        mRefreshLayout.finishRefresh(true);
                                    } else {
                                        mRefreshLayout.finishLoadMore(true);
                                        if (list.size() <= 0) {
                                            CenterToast centerToast = new CenterToast(getContext());
                                            centerToast.setMessage("没有更多数据了");
                                            centerToast.show();
                                        }
                                    }

                                    // For example, if page 1 returns 20 items and the last has
                                    // absId "a20", the next request is page 2 with max_id "a20".
                                    // An empty response leaves both values unchanged, so the next
                                    // load-more asks for the same page again.
                                    if (list != null && list.size() > 0) {
                                        page++;
                                        maxId = list.get(list.size() - 1).getAbsId();
                                    }
                                }

                                // An empty list shows the empty state only when the task result
                                // equals the text "200". Any other result shows the retry state,
                                // whose taps reach onClick.
                                if (adapter.getData().size() <= 0) {//空数据
                                    if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                                        loadingStatus.setState(StateLayout.SHOW_EMPTY);
                                    } else {
                                        loadingStatus.setState(StateLayout.SHOW_RETRY);
                                    }
                                } else {//有数据展示数据
                                    loadingStatus.setState(StateLayout.HIDE_STATE);
                                }

                            }
                        }
                    }
                },
                null);
    }

    /**
     * 将列表中对应的兑换码填入并标记为可复制
     */
    private void updateCodeItem(ViewRedeemCodeRequest request, String code) {
        // Scans for the first item whose absId equals the request's absId. Items with a null or
        // empty absId are skipped, and a null request absId never matches. The matching item is
        // changed in place in the adapter's data, and only its row is redrawn; with no match
        // nothing changes.
        if (adapter == null) {
            return;
        }

        List<UserRedeemCode> data = adapter.getData();
        if (data == null || data.size() <= 0) {
            return;
        }

        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            UserRedeemCode item = data.get(i);
            if (item == null || TextUtils.isEmpty(item.getAbsId())) {
                continue;
            }

            if (item.getAbsId().equals(request.getAbsId())) {
                index = i;
                item.setCode(code);
                item.setStatus(1);
                break;
            }
        }

        if (index != -1) {
            // Re-runs convert for that row, which now shows the copy label and the code.
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Renders each UserRedeemCode through a single item type, 0, mapped to
     * redeem_code_item_layout. The status value decides which controls are visible.
     */
    class RedeemCodeAdapter extends BaseQuickAdapter<UserRedeemCode, BaseViewHolder> {

        public RedeemCodeAdapter(@Nullable List<UserRedeemCode> data) {
            super(data);
            // Every item maps to type 0, so the one registered layout is used for all rows.
            setMultiTypeDelegate(new MultiTypeDelegate<UserRedeemCode>() {
                @Override
                protected int getItemType(UserRedeemCode o) {
                    return 0;
                }
            });
            getMultiTypeDelegate().registerItemType(0, R.layout.redeem_code_item_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserRedeemCode item) {

            // game may be null. The image URI, game name and both subtitles then fall back to
            // empty strings.
            GameDetailModel game = item.getGame();
            helper.setText(R.id.sub_title_text, TextUtils.isEmpty(item.getContent()) ? "" : item.getContent());

            ColorSimpleDraweeView headImg = helper.getView(R.id.game_img);
            TextView gameName = helper.getView(R.id.game_name);
            TextView subTitle = helper.getView(R.id.name);
            TextView codeBtn = helper.getView(R.id.redeem_code_btn);
            View iconLeft = helper.getView(R.id.icon_left);
            TextView codeTxt = helper.getView(R.id.code_txt);
            View iconRight = helper.getView(R.id.icon_right);

            if (headImg != null) {
                headImg.setImageURI(Uri.parse((game != null && !TextUtils.isEmpty(game.getAbsImage())) ? game.getAbsImage() : ""));
            }

            if (gameName != null) {
                gameName.setText((game != null && !TextUtils.isEmpty(game.getAbstitle())) ? game.getAbstitle() : "");
            }

            if (subTitle != null) {
                subTitle.setText(TextUtils.isEmpty(item.getAbstitle()) ? "" : item.getAbstitle());
            }

            // Status 1 shows the copy label and the code text with the left icon, and makes the
            // right icon INVISIBLE so the row keeps its width. Other statuses show the view label
            // and the right icon and hide the code.
            if (codeBtn != null) {
                codeBtn.setText(item.getStatus() == 1 ? "复制" : "查看");
            }
            if (iconRight != null) {
                iconRight.setVisibility(item.getStatus() == 1 ? View.INVISIBLE : View.VISIBLE);
            }

            if (codeTxt != null) {
                iconLeft.setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.INVISIBLE);
                codeTxt.setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.INVISIBLE);
                // The code text stays empty unless the status is 1 and a code is present.
                codeTxt.setText((item.getStatus() == 1 && !TextUtils.isEmpty(item.getCode())) ? item.getCode() : "");
            }

            // Registering the button sends its taps to onItemChildClick rather than to the row's
            // item click.
            helper.addOnClickListener(R.id.redeem_code_btn);
        }
    }

    //展示分享布局
    private void showShareLayout(UserRedeemCode redeemCode) {
        //当前分享布局状态是否为0(未加载出布局中)
        if (shareState == 0 && redeemCode != null) {
            // Moving to -1 blocks re-entry during the slide-in. Together with the check above, a
            // tap while the sheet is shown or animating is ignored.
            shareState = -1;
            //加载出布局
            mShareBgCoverLayout.setVisibility(View.VISIBLE);
            mShareContentLayout.setVisibility(View.VISIBLE);

            // The tag keeps this item after the sheet hides, until the next show overwrites it.
            // The share buttons and the onCancel handler read it from here.
            mShareContentLayout.setTag(redeemCode);

            mShareContentLayout.clearAnimation();
            // The Y offset goes from one parent height below to zero, so the sheet slides up into
            // place over 350 ms. fillAfter keeps it at the final position.
            TranslateAnimation transEntry = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            transEntry.setDuration(350);
            transEntry.setFillAfter(true);
            transEntry.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // The state reaches 2 only when the slide-in ends, so hide requests made
                    // during the entry are ignored.
                    shareState = 2;
                }
            });
            mShareContentLayout.setAnimation(transEntry);
            transEntry.start();
        }
    }

    //隐藏分享布局
    private void hideShareLayout() {
        // Only a fully shown sheet can hide. When the sheet is hidden or entering, this call does
        // nothing, which is why the list callback and the share callbacks can call it
        // unconditionally.
        if (shareState == 2) {
            shareState = -1;
            mShareContentLayout.clearAnimation();
            // Reverses the entry, sliding the sheet one parent height down. Both layouts become
            // GONE and the state returns to 0 only when the animation ends, so a new show must
            // wait for the exit to finish.
            TranslateAnimation transExit = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f);
            transExit.setDuration(350);
            transExit.setFillAfter(true);
            transExit.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    mShareBgCoverLayout.setVisibility(View.GONE);
                    mShareContentLayout.setVisibility(View.GONE);
                    shareState = 0;
                }
            });
            mShareContentLayout.setAnimation(transExit);
            transExit.start();
        }
    }

    /**
     * ButterKnife calls this for taps on the ids listed in the annotation. The switch then
     * compares the tapped view's id with each case id to finish, close the sheet, or share the
     * tagged item with a chosen method.
     */
    @OnClick({R.id.shareLayout, R.id.sharewechatimg, R.id.sharemomentbtn, R.id.shareqqbtn, R.id.sharewechatbtn, R.id.shareweibobtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_left_layout:
                finish();
                break;
            case R.id.share_bg_cover:
                // Closes the sheet only when it is fully shown, matching the guard inside
                // hideShareLayout.
                if (shareState == 2) {
                    hideShareLayout();
                }
                break;
            case R.id.share_weibo:
                // The tag holds the item last passed to showShareLayout. share() returns early
                // when it is null.
                share(ShareMethod.SinaWeibo, (UserRedeemCode) mShareContentLayout.getTag());
                break;
            case R.id.share_qq:
                share(ShareMethod.QQ, (UserRedeemCode) mShareContentLayout.getTag());
                break;
            case R.id.share_wechat:
                share(ShareMethod.Wechat, (UserRedeemCode) mShareContentLayout.getTag());
                break;
            case R.id.share_wechat_friends:
                share(ShareMethod.WechatMoment, (UserRedeemCode) mShareContentLayout.getTag());
                break;
        }
    }

    /**
     * Closes the host activity with the silent enter and right_out exit animations. getActivity()
     * must not be null at this point.
     */
    public void finish() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.silent, R.anim.right_out);
    }

    @Override
    public void onClick(View view) {
        // Retries only while the list is empty. An empty adapter means no item has arrived since
        // the last reset, so page is still 1 and maxId is empty, and this reloads the first page.
        if (R.id.error_layout == view.getId() && adapter.getData().size() <= 0) {
            loadingStatus.setState(StateLayout.SHOW_LOADING);
            loadRedeemCodes(true);
        }
    }

    /**
     * The listener is registered on the ShareSdkHolder instance before dispatching, so results of
     * this share arrive here. DefaultShareDispatcher hands a sent share on as onCancel and a cancel
     * as onSuccess, as ExchangeLogicActivity reads it. Cancel and failure close the sheet without
     * requesting the code.
     */
    private void share(ShareMethod method, UserRedeemCode codeModel) {

        // The tag is null until the share sheet has been opened once, so taps before that do
        // nothing.
        if (codeModel == null) {
            return;
        }

        // A new listener object is set before each share is sent, and only the result callbacks
        // below act on it.
        ShareSdkHolder.getInstance().setShareSdk(new SimpleActionListener() {
            @Override
            public void onSuccess(PlatformType platformType) {
                super.onSuccess(platformType);
                hideShareLayout();
            }

            @Override
            public void onFailure(PlatformType platformType) {
                super.onFailure(platformType);
                hideShareLayout();
            }

            @Override
            public void onCancel(PlatformType platformType) {
                super.onCancel(platformType);

                // 按平台序号取渠道标识
                String channelid = "";
                // The channel id is picked by the PlatformType ordinal, so it depends on the
                // enum's declaration order. Reordering PlatformType changes which id is sent, and
                // any ordinal not listed here (for example 4, QZone) sends an empty string.
                switch (platformType.ordinal()) {

                    case 0:
                        channelid = "weibo";
                        break;
                    case 1:
                        channelid = "weixin";
                        break;
                    case 2:
                        channelid = "weixinTimeline";
                        break;
                    case 3:
                        channelid = "qq";
                        break;
                }

                // The toast uses the application context from RunningEnvironment instead of the
                // fragment's context. Next, the code is requested for the tagged item with the
                // chosen channel id, and then the sheet is closed.
                Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                viewRedeemCode((UserRedeemCode) mShareContentLayout.getTag(), channelid);
                hideShareLayout();
            }
        });

        // Each share builds a new helper bound to the current activity. shareCode builds the share
        // model and sends it through the chosen method.
        CodeShareHelper shareHelper = new CodeShareHelper(getActivity());
        shareHelper.shareCode(method, codeModel);
    }

    /**
     * Extends DefaultShareDispatcher to build the redeem-code title and text and to supply its own
     * Weibo path. QQ and WeChat shares go through the inherited shareToQQ, shareToWechat and
     * shareToWechatMoment.
     */
    class CodeShareHelper extends DefaultShareDispatcher {

        public CodeShareHelper(Activity activity) {
            super(activity);
        }

        private String buildShareTitle(UserRedeemCode redeemCodeModel) {
            // Every code gets the same fixed title.
            return "来示例乐园免费领取兑换码啦！";
        }

        private String buildShareContent(UserRedeemCode redeemCodeModel) {
            // The text is a fixed prefix, then an optional price part, then a quoted game and code
            // title, then a fixed suffix. For example, with price 30, game title G and code title
            // T, the quoted part reads 原价30的"G-T". With no price only the opening quote is added,
            // and with no game the "G-" segment is left out.
            String title = "我在示例乐园中免费领取了";
            if (TextUtils.isEmpty(redeemCodeModel.getPrice())) {
                title += "\"";
            } else {
                title += "原价" + redeemCodeModel.getPrice() + "的\"";
            }

            if (redeemCodeModel.getGame() != null) {
                title += ((TextUtils.isEmpty(redeemCodeModel.getGame().getAbstitle()) ? "" : redeemCodeModel.getGame().getAbstitle()) + "-");
            }

            title += ((!TextUtils.isEmpty(redeemCodeModel.getAbstitle()) ? redeemCodeModel.getAbstitle() : "") + "\"" + "," + "你也快来领取吧！数量有限，先到先得");
            return title;
        }

        @Override
        public void shareToWeibo(ShareSelectModel shareSelectModel) {
            // Sends only when PlatformManager returns a SinaWeiboShare for PlatformType.SinaWeibo;
            // otherwise nothing is sent. The platform is looked up again on each use.
            if (PlatformManager.getInstance().getPlatform(activity, PlatformType.SinaWeibo, null) != null) {
                if (PlatformManager.getInstance().getPlatform(activity, PlatformType.SinaWeibo, null) instanceof SinaWeiboShare) {
                    SinaWeiboShare shareSina = (SinaWeiboShare) PlatformManager.getInstance().getPlatform(activity, PlatformType.SinaWeibo, null);

                    SinaWeiboShareMediaModel shareMediaModel = new SinaWeiboShareMediaModel();

                    String title = "" + shareSelectModel.getTitle();
                    String content = shareSelectModel.getContent();
                    String url = shareSelectModel.getWeb_url();
                    shareMediaModel.setContent(content);
                    // The posted text joins the title, three spaces, the content, the URL directly
                    // after the content, and a fixed attribution suffix. The content alone goes
                    // into the description.
                    shareMediaModel.setContent(title + "   " + content + url + " 来自 " + "@示例乐园官方");
                    shareMediaModel.setTitle(title);
                    shareMediaModel.setDescription(content);
                    shareMediaModel.setActionUrl(url);
                    shareMediaModel.setImg(shareSelectModel.getImgUrl());
                    shareMediaModel.setVideoNetPath(shareSelectModel.getVideoUrl());

                    shareSina.authorizeAndShare(shareMediaModel);
                }
            }
        }

        public void shareCode(ShareMethod shareMethod, UserRedeemCode redeemCodeModel) {

            // A missing game falls back to a new GameDetailModel, so the share can still be built
            // without game data.
            GameDetailModel game = (redeemCodeModel.getGame() != null) ? redeemCodeModel.getGame() : new GameDetailModel();
            ShareSelectModel shareSelectModel = new ShareSelectModel();

            String webUrl = "";
            Bitmap shareImageBitmap = null;

            // The web URL stays empty when the game has no share URL.
            if (!TextUtils.isEmpty(game.getShareUrl())) {
                webUrl = game.getShareUrl();
            };

            // When the game has an image URL, that URL becomes imgUrl. The bundled appicon_big
            // drawable is decoded, compressed through BitmapUtils and attached as the bitmap
            // image, and the decoded original is recycled. Without an image URL, neither image is
            // set.
            if (!TextUtils.isEmpty(game.getAbsImage())) {
                shareSelectModel.setImgUrl(game.getAbsImage());
                Bitmap bitmap = BitmapFactory.decodeResource(MyRedeemCodeListFragment.this.getResources(), R.drawable.appicon_big);
                shareImageBitmap = BitmapUtils.compressBitmap(bitmap);
                bitmap.recycle();
            }

            if (shareImageBitmap != null) {
                shareSelectModel.setImage(shareImageBitmap);
            }
            shareSelectModel.setTitle(buildShareTitle(redeemCodeModel));
            shareSelectModel.setContent(buildShareContent(redeemCodeModel));
            shareSelectModel.setWeb_url(webUrl);
            // Only these four methods set the method and send. Any other ShareMethod builds the
            // model and sends nothing.
            if (shareMethod == ShareMethod.SinaWeibo) {
                shareSelectModel.setMethod(shareMethod);
                shareToWeibo(shareSelectModel);
            } else if (shareMethod == ShareMethod.QQ) {
                shareSelectModel.setMethod(shareMethod);
                shareToQQ(shareSelectModel);
            } else if (shareMethod == ShareMethod.Wechat) {
                shareSelectModel.setMethod(shareMethod);
                shareToWechat(shareSelectModel);
            } else if (shareMethod == ShareMethod.WechatMoment) {
                shareSelectModel.setMethod(shareMethod);
                shareToWechatMoment(shareSelectModel);
            }
        }

        @Override
        public void onShareSelected(ShareSelectModel shareSelectModel) {

        }
    }

    /**
     * Asks the server for the code after a share. It sends a GET with the game id, the item's
     * absId, the share channel id and the user's credentials through
     * RequestDispatcher.requestLatest, and the callback fills the code into the matching row.
     */
    private void viewRedeemCode(UserRedeemCode item, String channelid) {

        String url = ApiUrls.v3ApiBaseUrl;
        ViewRedeemCodeRequest request = new ViewRedeemCodeRequest(url, "app/redeem/viewCode");
        // A missing game falls back to a new GameDetailModel before its absId is read for the
        // gameid field.
        GameDetailModel game = (item.getGame() != null) ? item.getGame() : new GameDetailModel();
        request.setGameid(game.getAbsId());
        request.setAbsId(item.getAbsId());
        request.setSharePlatform(TextUtils.isEmpty(channelid) ? "" : channelid);
        request.setGuid(UserManager.getInstance().getCurrentGuid());
        request.setGtoken(UserManager.getInstance().getCurrentGtoken());
        request.setDeadline(UserManager.getInstance().getCurrentDeadLine());

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setCacheable(true);
        requestConfig.setAutoRetry(false);
        requestConfig.setShowLoading(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnDataClass(ViewRedeemCodeResponse.class);

        RequestDispatcher.requestLatest(
                true,
                request,
                requestConfig,
                new ResponseCallback() {
                    @Override
                    public void onTaskFinished(TaskModel taskModel) {

                        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        String code = "";
                        // The request is read back from the task model, so the row update matches
                        // the absId that was actually sent.
                        ViewRedeemCodeRequest request = (ViewRedeemCodeRequest) taskModel.getRequestModel();
                        try {

                            ViewRedeemCodeResponse result = (ViewRedeemCodeResponse) taskModel.getReturnModel();
                            if (result != null && !TextUtils.isEmpty(result.getCode())) {
                                code = result.getCode();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {

                            // An empty code, whether missing or from a failed cast, leaves the
                            // list unchanged. The item then stays unrevealed, and its button keeps
                            // opening the share sheet.
                            if (!TextUtils.isEmpty(code)) {
                                if (request != null) {
                                    updateCodeItem(request, code);
                                }
                            }
                        }
                    }
                },
                null);
    }
}
