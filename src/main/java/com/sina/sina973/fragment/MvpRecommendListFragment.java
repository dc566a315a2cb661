/*
 * Drives a home feed of recommendations: a pull-to-refresh list, a header carousel of banner
 * pages, an auto-played trailer for the row whose cover is on screen, and a sliding popup that
 * cycles through ongoing group-buy entries. onCreateView builds the views, starts the first load
 * and registers for bus and user events. Results come back through the ProgressView methods here
 * (showData, showPage, showError, showProgress), and showError ends both pull refresh and
 * load-more, chosen by userRefreshing. One inflated player layout is moved between the rows'
 * trailer containers, with trailerContainer and playingModel recording where it is and what it
 * plays. The inner RecommendListAdapter maps each RecommendListModel to a view type and binds it
 * with one of several binder methods.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.overlay.RunningEnvironment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.log.Logger;
import com.sina.sina973.R;
import com.sina.sina973.activity.AllGameTagActivity;
import com.sina.sina973.activity.ForumHotActivity;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.adapter.BannerPagerAdapter;
import com.sina.sina973.adapter.RecommendOnBoardAdapter;
import com.sina.sina973.adapter.RecommendTheTestAdapter;
import com.sina.sina973.bussiness.ad.AdClickHandler;
import com.sina.sina973.bussiness.ad.AdConstants;
import com.sina.sina973.bussiness.ad.AdItem;
import com.sina.sina973.bussiness.ad.AdStatReporter;
import com.sina.sina973.bussiness.ad.EvrefenAdView;
import com.sina.sina973.bussiness.gamedownload.GameDownloadButton;
import com.sina.sina973.bussiness.laxin.LaxinManager;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.bussiness.video.AutoPlayPolicy;
import com.sina.sina973.bussiness.web.CommonWebActivity;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.statusbar.StatusBarHelper;
import com.sina.sina973.custom.statusbaroptimized.StatusBarUtils;
import com.sina.sina973.custom.view.AutoScrollViewPager;
import com.sina.sina973.custom.view.EvrefenImgView;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.dialog.GuideDialog;
import com.sina.sina973.fresco.FrescoManager;
import com.sina.sina973.pageRouter.UrlRouter;
import com.sina.sina973.returnmodel.AnliModel;
import com.sina.sina973.returnmodel.BaseModel;
import com.sina.sina973.returnmodel.GrouponNewAddModel;
import com.sina.sina973.returnmodel.LaxinConfigReturnModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.MyMessageReturnModel;
import com.sina.sina973.returnmodel.RecommendAct;
import com.sina.sina973.returnmodel.RecommendCollectListModel;
import com.sina.sina973.returnmodel.RecommendListModel;
import com.sina.sina973.returnmodel.SpellAnchorBean;
import com.sina.sina973.returnmodel.SpellBean;
import com.sina.sina973.returnmodel.TencentAdConfig;
import com.sina.sina973.returnmodel.TopicModel;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.ActivityStack;
import com.sina.sina973.utils.CollectionUtils;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.FormatUtils;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.ReflectUtils;
import com.sina.sinagame.share.platforms.PlatformType;

import app.analytics.AnalyticsFacade;
import app.model.BaseListItem;
import app.main.core.data.model.OrderGameCheckedEvent;
import app.model.ReadyState;
import app.model.RefreshCustomizeEvent;
import app.groupon.GrouponBarrageManager.GrouponListEvent;
import app.reminder.ReminderManager;
import app.presenter.BasePresenter;
import app.presenter.RecommendPresenter;
import app.view.ProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tcking.github.com.giraffeplayer.GiraffePlayer;

public class MvpRecommendListFragment extends MvpFragment implements ProgressView, View.OnClickListener, UserAddedListener, UserRemovalListener {

    Unbinder unbinder;
    /**
     * Unread-message badge; showProgress hides it for a count of 0 and otherwise shows the number
     * as text.
     */
    @BindView(R.id.tv_msg_num)
    TextView tvMsgNum;
    @BindView(R.id.img_msg)
    SimpleDraweeView imgMsg;
    @BindView(R.id.img_logo)
    ImageView imgLogo;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    /**
     * State overlay placed over contentLayout by initFloatView; it switches between loading,
     * empty, retry and hidden, and it must exist before any showLoading variant is called.
     */
    private StateLayout statusView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecommendListAdapter listAdapter;
    /**
     * Built lazily by initVideoPlayer on the first showVideo and set to null in onDestroyView;
     * most video methods return early while it is null.
     */
    private GiraffePlayer videoPlayer;

    private ViewGroup rootLayout;
    /**
     * The single player layout inflated in initVideoPlayer; it is reparented into whichever row's
     * trailer container is playing, so it has to be detached from its current parent before each
     * addView.
     */
    RelativeLayout videoLayout;
    /**
     * Container handed to videoPlayer.setTargetView; set to trailerContainer just before that call
     * in attachVideo and in the resume branch of showVideo.
     */
    private ViewGroup videoParent;
    /**
     * Reset in onDestroyView so the next showVideo builds a player for the new view hierarchy
     * instead of using one tied to the destroyed views.
     */
    private boolean videoInitialized = false;
    /**
     * Trailer container of the row chosen by playVisibleVideo; checkTrailerVisibility measures it
     * and hideVideo and attachVideo add or remove the player layout in it.
     */
    private ViewGroup trailerContainer;
    /**
     * Window y of the top of contentLayout, and with screenBottom the top plus the RecyclerView
     * height; both are measured once per onStart and stay 0 until that first layout pass, so the
     * visibility tests compare against 0 before then.
     */
    private int screenTop;
    private int screenBottom;
    private FrameLayout contentLayout;
    private AutoScrollViewPager bannerPager;
    /**
     * Created once in initVideoPlayer and kept across rebuilds; when the app goes to the
     * background it hides the player's center control.
     */
    private ActivityStack.AppLifecycleListener lifecycleCallback;
    /**
     * Ad banner built lazily by getBannerAd and placed inside adContainer; onDestroyView destroys
     * it and clears the field so the next getBannerAd builds a fresh one.
     */
    private BannerView bannerAdView;


    /**
     * Model of the row playVisibleVideo found on screen; playVideoIn hands it to playTrailerOf.
     */
    private RecommendListModel selectedModel;
    /**
     * Model whose trailer attachVideo last started; showVideo compares it by reference to choose
     * between loading a new URL and resuming the current one.
     */
    private RecommendListModel playingModel;
    /**
     * Header holding the carousel, inflated in initHeaderBanner and attached to the adapter once,
     * as headerAdded records; addTopBanner and removeTopBanner hide it whenever headerViews
     * becomes empty.
     */
    private View headerView;
    /**
     * True for a pull refresh or reload, false for load-more; read in showError (the end of a request).
     */
    private boolean userRefreshing = false;
    /**
     * Pager adapter whose page list is replaced by setViews each time headerViews changes.
     */
    private BannerPagerAdapter pageAdapter;
    /**
     * Pages of the carousel. initHeaderBanner adds the laxin banner view, addTopBanner keeps it at
     * index 0, and the ad banner view joins only when an ad has been received.
     */
    private List<View> headerViews = new ArrayList<>();
    private LinearLayout dotsLayout;
    /**
     * One indicator per carousel page, rebuilt by fillDots; onPageSelected highlights index
     * currentPage - 1.
     */
    private List<ImageView> dotViews = new ArrayList<>();

    /**
     * 1-based page number written by onPageSelected after the wrap-around mapping.
     */
    private int currentPage = 1;
    private TextView tvBannerTitle;

    //*****拼单*****
    private RelativeLayout groupBuyLayout;
    /**
     * Time in milliseconds one group-buy popup stays up before message 12 slides it out.
     */
    private long groupBuyShowDelay = 5000L;
    /**
     * Length in milliseconds of the slide-out animation in slideOutGroupBuy.
     */
    private long slideDuration = 300L;
    /**
     * Gap in milliseconds between the end of a slide-out and message 11 showing the next entry, so
     * each entry takes 5000 + 300 + 4000 = 9300 ms of the cycle.
     */
    private long groupBuyIntervalDelay = 4000L;
    /**
     * Handler for the popup cycle, created once by initHandler; message 11 shows the head entry
     * and 12 slides it out.
     */
    private Handler uiHandler;

    /**
     * Queue of entries to announce; showGroupBuyPopup reads the head without removing it, and the
     * end of its slide-out animation removes it.
     */
    private List<GrouponNewAddModel> groupBuyList = new ArrayList<>();
    private ViewGroup adContainer;
    /**
     * Re-read from ConfigurationManager in initHeaderBanner and onResume; getBannerAd reads the
     * media id from it, so it must be non-null when that method first builds the banner.
     */
    private TencentAdConfig adConfig;
    /**
     * Container of the laxin banner page, sized in initHeaderBanner from
     * DisplayUtils.calculateItemSize.
     */
    private View bannerContainer;
    private ColorSimpleDraweeView bannerImage;
    private View adBannerView;
    private View laxinBannerView;

    /**
     * Set once the header is attached to the adapter, so initHeaderBanner and the ad listener do
     * not add it again.
     */
    private boolean headerAdded = false;

    /**
     * Tests whether a view lies wholly inside the list area with 5 pixels of slack at each edge;
     * null counts as not visible. Example: screenTop 200 and screenBottom 1800, a view at window y
     * 197 with height 400 ends at 597; 197 >= 195 and 597 <= 1805, so it is visible, while at y
     * 190 it is not.
     */
    private boolean isViewInScreen(View view) {
        if (view == null) {
            return false;
        }

        // getLocationInWindow fills x and y; only y is used, in the same window coordinates that
        // onStart stores in screenTop and screenBottom.
        int[] viewLocationArray = new int[2];
        view.getLocationInWindow(viewLocationArray);

        int viewTop = viewLocationArray[1];
        int viewBottom = viewTop + view.getHeight();

        boolean visible = viewTop >= (screenTop - 5) && viewBottom <= (screenBottom + 5);

        return visible;
    }

    /**
     * Scrolls to the first row whose type is collection_block or collection. Adapter positions
     * count the header views, so the data index is shifted by getHeaderLayoutCount; example: one
     * header and a match at data index 4 scrolls to position 5. Nothing happens without an
     * adapter, with an empty list or with no matching row.
     */
    private void scrollToCollection() {
        if (listAdapter == null) {
            return;
        }

        List<RecommendListModel> list = listAdapter.getData();
        if (list == null || list.size() == 0) {
            return;
        }

        for (int i = 0; i < list.size(); ++i) {
            BaseModel baseModel = list.get(i);
            // instanceof is also false for a null entry, so a null row is skipped rather than
            // throwing on getType.
            if (!(baseModel instanceof RecommendListModel)) {
                continue;
            }

            RecommendListModel recommendListModel = (RecommendListModel) baseModel;
            if (!"collection_block".equals(recommendListModel.getType())
                    && !"collection".equals(recommendListModel.getType())) {
                continue;
            }

            int position = i + listAdapter.getHeaderLayoutCount();
            recyclerView.scrollToPosition(position);
            // Only the first match is used; later collection rows are ignored.
            break;
        }
    }

    /**
     * Called on every scroll step; once a trailer is playing, it is paused and detached as soon as
     * its container is no longer wholly inside the list area. Unlike isViewInScreen there is no
     * 5-pixel slack, so a container one pixel past either edge already stops playback. Returns
     * early when auto-play is off, nothing is playing, or no container was chosen.
     */
    private void checkTrailerVisibility() {
        if (!AutoPlayPolicy.getInstance().shouldAutoPlay()) {
            return;
        }
        if (videoPlayer == null || !videoPlayer.isPlaying()) {
            return;
        }
        if (trailerContainer == null) {
            return;
        }

        int[] locationInWindow = new int[2];
        trailerContainer.getLocationInWindow(locationInWindow);

        int top = locationInWindow[1];
        int height = trailerContainer.getHeight();
        int bottom = top + height;
        // Example: screenTop 200, screenBottom 1800, a container at y 1500 with height 422 ends at
        // 1922, past 1800, so hideVideo runs.
        boolean wholePartVisible = top >= screenTop && bottom <= screenBottom;

        if (!wholePartVisible) {
            hideVideo();
        }
    }

    private void hideVideo() {
        // A paused or stopped player is left where it is; only a playing one is detached.
        if (videoPlayer == null || !videoPlayer.isPlaying()) {
            return;
        }

        // The detaches and the pause() call are posted to the UI thread; the null checks are repeated
        // inside because the fields can change before the runnable runs. The layout is removed
        // from both the player's container and trailerContainer, whichever currently holds it.
        RunningEnvironment.getInstance().runOnUiThread(() -> {
            if (videoPlayer != null && videoPlayer.getTargetView() != null) {
                videoPlayer.getTargetView().removeView(videoLayout);
            }
            if (trailerContainer != null) {
                trailerContainer.removeView(videoLayout);
            }
            if (videoPlayer != null) {
                videoPlayer.pause();
            }
        });
    }

    /**
     * Runs when scrolling settles with no refresh in progress. The visible adapter positions are
     * turned into data indices by subtracting the header count, the presenter's getRecommendMap
     * supplies the candidate models for that range, and the first entry in the map's iteration
     * order whose cover image passes isViewInScreen becomes selectedModel. That row's view goes to
     * playVideoIn; when no row qualifies nothing changes.
     */
    private void playVisibleVideo() {
        if (!AutoPlayPolicy.getInstance().shouldAutoPlay()) {
            return;
        }

        int headerViewCount = listAdapter != null ? listAdapter.getHeaderLayoutCount() : 0;
        int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // Example: with one header and adapter positions 0 to 3 visible, the data range becomes -1
        // to 2, and the negative start is clamped to 0 below.
        firstVisibleItemPosition = firstVisibleItemPosition - headerViewCount;
        lastVisibleItemPosition = lastVisibleItemPosition - headerViewCount;
        if (firstVisibleItemPosition < 0) {
            firstVisibleItemPosition = 0;
        }
        // Holds the data index of the candidate under test; it is also the index used to read
        // selectedModel from the adapter.
        int firstSelectPosition = 0;

        View firstSelectedView = null;
        // The do-while(false) body runs once; the break on an empty map skips to the final null
        // check, while the break inside the for loop only ends that loop.
        do {
            Map<Integer, RecommendListModel> modelMap = ((RecommendPresenter) presenter).getRecommendMap(firstVisibleItemPosition, lastVisibleItemPosition);

            if (modelMap == null || modelMap.size() <= 0) {
                break;
            }
            for (Integer key : modelMap.keySet()) {
                firstSelectPosition = key;
                // Map keys are data indices, so the header count is added back to find the row
                // view; a row that is not laid out yields null and is skipped.
                firstSelectedView = recyclerView.getLayoutManager().findViewByPosition(firstSelectPosition + headerViewCount);
                if (firstSelectedView == null) {
                    continue;
                }
                View videoView = firstSelectedView.findViewById(R.id.cell_page_recommend_should_play_image);
                if (isViewInScreen(videoView)) {
                    selectedModel = listAdapter.getData().get(firstSelectPosition);
                    break;
                }
                // Cleared on every failed test, so after the loop a non-null firstSelectedView
                // means a row passed isViewInScreen.
                firstSelectedView = null;
            }
        } while (false);
        if (firstSelectedView != null) {
            playVideoIn(firstSelectedView);
        }
    }

    /**
     * Records the row's trailer container before playTrailerOf runs, because showVideo and
     * attachVideo insert the player into trailerContainer. A null view leaves both
     * trailerContainer and playback unchanged.
     */
    private void playVideoIn(View view) {
        if (view == null) {
            return;
        }

        trailerContainer = (ViewGroup) view.findViewById(R.id.trailer_container);

        playTrailerOf(selectedModel);
    }

    private void showVideo(String url, final RecommendListModel model) {
        // Builds the player on first use and again after onDestroyView has reset videoInitialized.
        if (!videoInitialized) {
            initVideoPlayer();
        }

        if (videoPlayer == null) {
            return;
        }

        // findViewById returns null when the row has no trailer_container view, and then there is
        // nowhere to attach the player.
        if (trailerContainer == null) {
            return;
        }

        if (model == null) {
            return;
        }

        // A different model means new content: the player layout leaves its current container and
        // attachVideo loads the new URL. For the same model nothing happens while isPlaying() is true;
        // otherwise the layout is moved into the current row and onResume() is called when isPause() is true,
        // and a full attachVideo is done when it is not.
        if (playingModel != model) {
            if (videoPlayer.getTargetView() != null) {
                videoPlayer.getTargetView().removeView(videoLayout);
            }
            attachVideo(url, model);
        } else {
            if (videoPlayer.isPlaying()) {
                return;
            }

            if (videoPlayer.getTargetView() != null) {
                // The resume path is posted to the UI thread, so isPause is read when the runnable
                // runs, not when it is posted.
                RunningEnvironment.getInstance().runOnUiThread(() -> {
                    if (videoPlayer.isPause()) {
                        videoParent = trailerContainer;
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        // The player layout can be attached to only one parent at a time, so it
                        // leaves its current container before being added here.
                        if (videoLayout != null && videoLayout.getParent() != null) {
                            ((ViewGroup) videoLayout.getParent()).removeView(videoLayout);
                        }
                        trailerContainer.addView(videoLayout, layoutParams);
                        videoPlayer.setTargetView(videoParent);
                        videoLayout.setVisibility(View.VISIBLE);
                        videoPlayer.onResume();
                    } else {
                        attachVideo(url, model);
                    }
                });
            } else {
                attachVideo(url, model);
            }
        }
    }

    /**
     * Moves the shared player layout into trailerContainer at full size and starts the URL from
     * the beginning. Android refuses to add a view that already has a parent, so it is first
     * removed from wherever it sits (rootLayout after initVideoPlayer, or another row). stop()
     * ends any earlier stream before playingModel is updated, and play is posted to the UI thread.
     */
    private void attachVideo(String url, RecommendListModel model) {
        videoParent = trailerContainer;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (videoLayout != null && videoLayout.getParent() != null) {
            ((ViewGroup) videoLayout.getParent()).removeView(videoLayout);
        }
        trailerContainer.addView(videoLayout, layoutParams);
        videoPlayer.setTargetView(videoParent);

        videoLayout.setVisibility(View.VISIBLE);
        videoPlayer.stop();
        playingModel = model;
        // The URL is captured by the lambda, so the play call uses the value passed in even if the
        // fields change before it runs.
        RunningEnvironment.getInstance().runOnUiThread(() -> videoPlayer.play(url));
    }


    /**
     * Chooses the trailer URL by row type: app, topic or collection, and any other type plays
     * nothing. Each branch first asks ReflectUtils.chainBroken about the getter path and returns
     * when it reports true; the direct getter call follows only after that check passes.
     */
    private void playTrailerOf(RecommendListModel model) {
        // App 的推荐视频

        if ("app".equals(model.getType())) {
            if (ReflectUtils.chainBroken(model, "getApp().getTrailer().getVideo_url()")) {
                return;
            }

            showVideo(model.getApp().getTrailer().getVideo_url(), model);
        } else if ("topic".equals(model.getType())) {
            if (ReflectUtils.chainBroken(model, "getTopic().getTrailer().getVideo_url()")) {
                return;
            }

            showVideo(model.getTopic().getTrailer().getVideo_url(), model);
            // Collection 的推荐视频
        } else if ("collection".equals(model.getType())) {
            if (ReflectUtils.chainBroken(model, "getCollection().getTrailer().getVideo_url()")) {
                return;
            }

            showVideo(model.getCollection().getTrailer().getVideo_url(), model);
        }
    }


    /**
     * Wires the list: scroll analytics and trailer handling, child clicks for two block headers, a
     * vertical layout manager, and pull-to-refresh with load-more off. It runs before
     * initHeaderBanner, which attaches the header only when listAdapter already exists.
     */
    private void initRecyclerAndRefresh() {
        refreshLayout = contentView.findViewById(R.id.fragment_recommend_smartrefresh);
        // The adapter starts with no data; rows arrive later through showData.
        listAdapter = new RecommendListAdapter(null);
        recyclerView = contentView.findViewById(R.id.fragment_recommend_list);

        new RecyclerView.RecycledViewPool();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Direction of the latest onScrolled step: 1 for positive dy, -1 for negative dy, 0
            // for none; read once the scroll settles to log a single analytics event.
            int scrollDirection = 0;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A direction of -1 logs scrollUpKey and 1 logs scrollDownKey; a settle with
                    // no prior movement logs nothing.
                    if (-1 == scrollDirection) {
                        //向上滚动
                        AnalyticsFacade.onEventDisabled(getContext(), EventKeys.homeListScrollKey, EventKeys.scrollUpKey, null);
                    } else if (1 == scrollDirection) {
                        //向下滚动
                        AnalyticsFacade.onEventDisabled(getContext(), EventKeys.homeListScrollKey, EventKeys.scrollDownKey, null);
                    }
                }

                // Auto-play waits until the list is idle and the refresh layout is in
                // RefreshState.None, so no trailer starts while a pull or load animation is
                // running.
                RefreshState state = refreshLayout.getState();
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        state == RefreshState.None) {
                    playVisibleVideo();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollDirection = dy == 0 ? 0 : dy > 0 ? 1 : -1;

                // Runs on every scroll step, so a playing trailer stops as soon as its container
                // crosses the edge of the list area.
                checkTrailerVisibility();
            }
        });

        listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The two header ids are registered by bindAnliBlock and bindWaitTestBlock through
                // addOnClickListener; the position delivered here is used directly as an index
                // into the adapter's data.
                switch (view.getId()) {
                    case R.id.item_install_on_board_title: {
                        Object o = listAdapter.getData().get(position);
                        // Default title, replaced only when the row is an anli_block with
                        // non-empty content.
                        String title = "安利墙";
                        if (o instanceof RecommendListModel) {
                            RecommendListModel model = (RecommendListModel) o;
                            if ("anli_block".equals(model.getType())) {
                                if (!TextUtils.isEmpty(model.getContent())) {
                                    title = model.getContent();
                                }
                            }
                        }

                        OnBoardFragment.start(getActivity(), title);
                    }
                    break;
                    case R.id.item_recommendFive_title: {
                        // Opens the list with fixed arguments; the row's own data is not
                        // consulted.
                        FindGameListFragment.start(getActivity(), "即将开测", "jjkc");
                    }
                    break;
                }

            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(mLayoutManager);
        // With no item animator, the changes announced by showPage and the full rebinds from
        // notifyDataSetChanged apply without change animations.
        recyclerView.setItemAnimator(null);
        // The layout manager hands its children back to the recycled view pool when the
        // RecyclerView is detached from its window.
        mLayoutManager.setRecycleChildrenOnDetach(true);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // userRefreshing decides in showError whether finishRefresh or
                // finishLoadMore is called, so it is set before the load starts; load-more sets it
                // back to false.
                userRefreshing = true;
                ((RecommendPresenter) presenter).loadRecommendList(true);
                // A refresh replaces the rows, so the player layout is taken out of its row and
                // the target cleared; the next idle scroll picks a row again.
                if (videoPlayer != null && videoPlayer.getTargetView() != null) {
                    videoPlayer.getTargetView().removeView(videoLayout);
                    videoPlayer.setTargetView(null);
                }
                AnalyticsFacade.onEventDisabled(getContext(), EventKeys.homeListRefreshKey, null, null);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Marks this request as load-more so showError calls finishLoadMore for it.
                userRefreshing = false;
                ((RecommendPresenter) presenter).loadRecommendList(false);
                AnalyticsFacade.onEventDisabled(getContext(), EventKeys.homeListLoadMoreKey, null, null);
            }
        });
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setReboundInterpolator(new AccelerateDecelerateInterpolator());
        // With load-more disabled here, showError's finishLoadMore branch is reached by loads
        // started while userRefreshing is false, such as the first load from onCreateView.
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Order matters: the state overlay must exist before showLoading2 runs, and the adapter must
     * exist before initHeaderBanner attaches the header to it; the group-buy view comes last.
     */
    private void initViews() {
        initFloatView(contentView);
        initRecyclerAndRefresh();
        initHeaderBanner();
        initGroupBuyView(contentView);

    }

    /**
     * Builds the group-buy popup inside groupBuyLayout, hidden at first. A tap opens the game
     * detail for the entry at the head of groupBuyList, passing its app id (an empty string when
     * the entry has no app) and its own id. If entries were queued before this view existed,
     * message 11 starts the popup cycle right away.
     */
    private void initGroupBuyView(View contentView) {
        groupBuyLayout = contentView.findViewById(R.id.groupBuyLayout);
        groupBuyLayout.setVisibility(View.GONE);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = inflater.inflate(R.layout.pop_groupon_new_add, null);
        groupBuyLayout.addView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with an empty queue does nothing.
                if (CollectionUtils.isCollectionEmpty(groupBuyList)) {
                    return;
                }

                SpellBean grouponNewAddModel = groupBuyList.get(0);
                // The application context is used to build the intent; startActivity is still
                // called through the fragment.
                Intent intent = new Intent(RunningEnvironment.getInstance().getApplicationContext(), GameDetailActivity.class);
                intent.putExtra("gameId", grouponNewAddModel.getApp() != null ? grouponNewAddModel.getApp().getAbsId() : "");
                intent.putExtra("groupBuyId", grouponNewAddModel.getAbsId());
                startActivity(intent);
            }
        });
        initHandler();

        if (!CollectionUtils.isCollectionEmpty(groupBuyList)) {
            uiHandler.sendEmptyMessage(11);
        }
    }

    /**
     * Builds the player once per view hierarchy: the shared layout is inflated and parked in
     * rootLayout as GONE, and GiraffePlayer is created with rootLayout. When playback completes
     * the center control is hidden. Finally the app lifecycle listener is registered and
     * videoInitialized is set so showVideo does not rebuild it.
     */
    private void initVideoPlayer() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        rootLayout = (ViewGroup) contentView.findViewById(R.id.fragment_recommend_root_layout);
        videoLayout = (RelativeLayout) inflater.inflate(R.layout.view_playerview, null);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Adding the layout to rootLayout gives it a parent from the start; attachVideo later
        // detaches it from there before moving it into a row.
        rootLayout.addView(videoLayout, layoutParams);
        videoLayout.setVisibility(View.GONE);

        videoPlayer = new GiraffePlayer(RunningEnvironment.getInstance().getApplication(), getActivity(), rootLayout);
        videoPlayer.onComplete(new Runnable() {
            @Override
            public void run() {
                if (videoPlayer != null) {
                    videoPlayer.showCenterControl(false);
                }
            }
        });

        videoPlayer.onInfo(new GiraffePlayer.OnInfoListener() {
            @Override
            public void onInfo(int width, int height) {

            }

        });

        videoPlayer.onError(new GiraffePlayer.OnErrorListener() {
            @Override
            public void onError(int width, int height) {
            }
        });

        videoPlayer.setVisibilities(true, false, false);

        // The lifecycle listener object is created once and reused; when the app goes to the
        // background it calls showCenterControl(false) on the player if one exists.
        if (lifecycleCallback == null) {
            lifecycleCallback = new ActivityStack.AppLifecycleListener() {
                @Override
                public void onApplicationEnterBackground(Activity activity) {
                    if (videoPlayer != null) {
                        videoPlayer.showCenterControl(false);
                    }
                }

                @Override
                public void onApplicationEnterForeground(Activity activity) {

                }
            };
        }

        ActivityStack.addAppLifecycleListener(lifecycleCallback);

        videoInitialized = true;
    }

    /**
     * Creates the popup handler once, so later calls keep the same instance and removeMessages can
     * still cancel messages already posted to it. Message 11 shows the head entry and 12 slides it
     * out; other codes are ignored. The no-argument Handler constructor binds to the calling
     * thread's Looper, which is the main thread for both callers here.
     */
    private void initHandler() {
        if (uiHandler != null) {
            return;
        }
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    //显示拼单悬浮框
                    case 11:
                        showGroupBuyPopup();
                        break;
                    //隐藏拼单悬浮框
                    case 12:
                        slideOutGroupBuy();
                        break;
                }
            }
        };
    }

    /**
     * Builds the header carousel: the inflated header holds the pager, the indicator dots and a
     * title. Two page views are prepared, the laxin banner and the ad banner, both sized by
     * DisplayUtils.calculateItemSize with 750 and 160; only the laxin banner goes into headerViews
     * here, and the ad page joins when getBannerAd's listener receives an ad. The pager then
     * auto-scrolls every 3000 ms in a cycle, stops on touch, and the presenter is asked to check
     * the home banner.
     */
    private void initHeaderBanner() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_recommend_header, null);
        bannerPager = headerView.findViewById(R.id.vp_home_banner);
        dotsLayout = headerView.findViewById(R.id.ll_dots);
        tvBannerTitle = headerView.findViewById(R.id.tv_banner_title);
        if (listAdapter != null && !headerAdded) {
            // removeHeaderView before addHeaderView keeps the header from appearing twice, and
            // headerAdded stops this path from running again.
            listAdapter.removeHeaderView(headerView);
            listAdapter.addHeaderView(headerView);
            headerAdded = true;
        }
        pageAdapter = new BannerPagerAdapter(getContext());
        //页面切换监听
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Maps the selected pager position to a 1-based page: position 0 wraps to the last
            // page (count) and count + 1 wraps to page 1, anything else is kept, and both branches
            // below store that target in currentPage. Example: with 2 pages, position 3 becomes
            // page 1 and dot 0 is highlighted, while position 0 becomes page 2 and dot 1 is
            // highlighted.
            @Override
            public void onPageSelected(int position) {
                int count = headerViews.size();
                int target = position;
                if (position == 0) {
                    target = count;
                } else if (position == count + 1) {
                    target = 1;
                }
                if (position != target) {
                    currentPage = target;
                } else {
                    currentPage = position;
                }

                // smoothScroll false makes the jump to the wrapped page without animation.
                bannerPager.setCurrentItem(currentPage, false);
                int totalPage = dotViews.size();
                // A single page or none hides the dots; otherwise they are shown and
                // re-highlighted.
                if (totalPage <= 1) {
                    dotsLayout.setVisibility(View.GONE);
                } else {
                    dotsLayout.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < totalPage; i++) {
                    if (i == currentPage - 1) {
                        dotViews.get(i).setBackgroundResource(R.drawable.banner_dot_selected);
                    } else {
                        dotViews.get(i).setBackgroundResource(R.drawable.banner_dot_normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        laxinBannerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_recommend_laxin_banner, null);
        bannerImage = laxinBannerView.findViewById(R.id.laxin_banner_image);
        bannerContainer = laxinBannerView.findViewById(R.id.laxin_banner_container);
        // Both banner containers below get the same computed width and height, size[0] and
        // size[1].
        int[] size = DisplayUtils.calculateItemSize(getActivity(), 750, 160, 1, 0, 0, 0);
        ViewGroup.LayoutParams params = bannerContainer.getLayoutParams();
        params.width = size[0];
        params.height = size[1];
        bannerContainer.setLayoutParams(params);

        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RecommendPresenter) presenter).openLaxinPage(getActivity());
            }
        });


        adBannerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_recommend_tencent_ad_banner, null);
        adContainer = adBannerView.findViewById(R.id.ad_banner_container);
        ViewGroup.LayoutParams adParams = adContainer.getLayoutParams();
        adParams.width = size[0];
        adParams.height = size[1];
        adContainer.setLayoutParams(adParams);


        // The laxin page is in the list before any config arrives; loadLaxinBanner and
        // setRefreshing later keep or remove it.
        headerViews.add(laxinBannerView);


        TencentAdConfig tencentAdConfig = ConfigurationManager.getInstance().getCurrentConfig().getTencentAdConfig();
        this.adConfig = tencentAdConfig;
        if (adConfig != null) {
            // An ad is requested only when the config enables the list banner and supplies a
            // non-empty media id.
            if (adConfig.isRecListAdBanner() && !TextUtils.isEmpty(adConfig.getAppMediaId())) {
                getBannerAd().loadAD();
            }
        }

        // Dots are built from the current page count before the views reach the adapter, so
        // dotViews matches headerViews.
        fillDots(headerViews.size(), dotsLayout);
        pageAdapter.setViews(headerViews);
        bannerPager.setAdapter(pageAdapter);
        pageAdapter.notifyDataSetChanged();
        bannerPager.setCurrentItem(0);
        // Auto-scroll interval of 3000 ms; setStopOnTouch below halts it when the user touches the
        // pager.
        bannerPager.setInterval(3000L);
        bannerPager.startAutoScroll();
        bannerPager.setCycle(true);
        bannerPager.setScrollState(1);
        bannerPager.setSmoothScroll(false);
        bannerPager.setStopOnTouch(true);
        bannerPager.setCurrentItem(0, false);

        ((RecommendPresenter) presenter).checkHomeBanner();
    }


    /**
     * Attaches the state overlay to the frame layout and shows the loading state; showError is the
     * method here that hides it again.
     */
    private void initFloatView(View contentView) {
        statusView = new StateLayout(getActivity());
        contentLayout = contentView.findViewById(R.id.framelayout);
        statusView.attachTo(contentLayout, this);
        showLoading2();
    }

    @Override
    public void showLoading() {
        statusView.setState(StateLayout.SHOW_EMPTY);
    }

    @Override
    public void hideLoading() {
        statusView.setState(StateLayout.SHOW_RETRY);
    }

    /**
     * A count of 0 hides the badge; any other count, including a negative one, is shown as text.
     */
    @Override
    public void showProgress(int count) {
        if (count == 0) {
            tvMsgNum.setVisibility(View.GONE);
        } else {
            tvMsgNum.setVisibility(View.VISIBLE);
            // Concatenating with "" passes a String; TextView.setText(int) would treat the number
            // as a string resource id.
            tvMsgNum.setText("" + count);
        }
    }

    /**
     * The ((RecommendPresenter) presenter) casts throughout the class depend on this factory
     * returning a RecommendPresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return new RecommendPresenter();
    }

    /**
     * Sizes the status_bar placeholder view to the device's status bar height by editing its
     * layout params, then applies the status bar helper and light mode to the activity window.
     */
    @Override
    protected void setStatusBarColor() {
        View viewById = contentView.findViewById(R.id.status_bar);
        ViewGroup.LayoutParams layoutParams = viewById.getLayoutParams();
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
        layoutParams.height = statusBarHeight;
        StatusBarHelper.applyStatusBar(getActivity());
        StatusBarUtils.setLightMode(getActivity().getWindow(), true);
    }


    /**
     * Replaces the rows with the presenter's list. After a refresh that produced rows the
     * presenter is asked to observe load progress; an empty refresh and a non-refresh load skip
     * that call.
     */
    @Override
    public void showData(Object object, boolean isRefresh) {
        if (listAdapter == null) {
            listAdapter = new RecommendListAdapter((List) object);
        } else {
            listAdapter.setNewData((List) object);
        }
        if (isRefresh && !CollectionUtils.isCollectionEmpty(listAdapter.getData())) {
            ((RecommendPresenter) presenter).observeLoadProgress();
        }
    }

    /**
     * Announces rows inserted from addFromPosition onward. Only positions strictly between 0 and
     * the current size are announced, and the change range covers every row from there to the end.
     * Example: 20 rows and addFromPosition 12 announce an insert at 12 and a change of 8 rows
     * starting at 12, while 0 or 20 announce nothing.
     */
    @Override
    public void showPage(int addFromPosition) {
        if (addFromPosition > 0 && addFromPosition < listAdapter.getData().size()) {
            listAdapter.notifyItemInserted(addFromPosition);
            listAdapter.notifyItemRangeChanged(addFromPosition, listAdapter.getData().size() - addFromPosition);
        }
    }

    /**
     * Reads the pending task key from UsrTaskManager and acts only on comment_album, which scrolls
     * to the first collection row; an empty key or any other key does nothing. Called when the
     * fragment becomes visible again.
     */
    public void checkCommentAlbum() {
        String pendingKeys = UsrTaskManager.getInstance().takePendingKey();
        if (TextUtils.isEmpty(pendingKeys)) {
            return;
        }

        int as = -1;
        // Maps the key string to a code; the second switch dispatches on that code, and -1 matches
        // no case.
        switch (pendingKeys) {
            case "comment_album":
                as = 0;
                break;
        }

        switch (as) {
            case 0:
                scrollToCollection();
                break;
        }
    }

    /**
     * Shows the loading state; used at creation and when the retry view is tapped.
     */
    public void showLoading2() {
        statusView.setState(StateLayout.SHOW_LOADING);
    }


    /**
     * Pulls the list down as the user would, which reloads it (the refresh listener).
     */
    public void refresh() {
        // Before the views exist refreshLayout is null and the call does nothing.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Stops a playing trailer before jumping to adapter position 0, which is the header when it is
     * attached; hideVideo does nothing if no trailer is playing.
     */
    public void resetScrollToTop() {
        hideVideo();
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs both codes, then leaves handling to the superclass.
        Logger.log(MvpRecommendListFragment.class.getSimpleName(), "requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the main thread for any OrderGameCheckedEvent and rebinds every row, since
     * notifyDataSetChanged names no particular row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckedOrderGame(OrderGameCheckedEvent event) {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any MyMessageReturnModel posted on the bus hides the unread badge by passing a count of 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearRedDot(MyMessageReturnModel myMessageReturnModel) {
        showProgress(0);
    }

    @Override
    @OnClick({R.id.img_logo, R.id.img_msg, R.id.iv_search, R.id.tv_msg_num})
    public void onClick(View v) {
        switch (v.getId()) {
            // R.id.statusLayout is not among the @OnClick ids; when it arrives, the loader is
            // shown and a full reload starts with userRefreshing true so showError ends it as a
            // refresh.
            case R.id.statusLayout:
                showLoading2();
                userRefreshing = true;
                ((RecommendPresenter) presenter).loadRecommendList(true);
                break;
            // The logo and the laxin banner image both open the same laxin page through the
            // presenter.
            case R.id.img_logo:
                ((RecommendPresenter) presenter).openLaxinPage(getActivity());
                break;
            case R.id.img_msg:
                ((RecommendPresenter) presenter).openMessages(getActivity());
                break;
            case R.id.iv_search:
                ((RecommendPresenter) presenter).openSearch(getActivity());
                break;
            // The badge and the message icon both open the messages screen.
            case R.id.tv_msg_num:
                ((RecommendPresenter) presenter).openMessages(getActivity());
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // When removeContentView() returns false the previously built contentView is returned and
        // nothing below runs: no binding, no view setup, no load and no registration.
        if (!removeContentView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_mvp_recommend, container, false);
        // ButterKnife binds the @BindView fields before initViews, since showProgress and the
        // click handlers use them.
        unbinder = ButterKnife.bind(this, contentView);
        initViews();
        //获取RecommendFragment初始数据，传入false
        ((RecommendPresenter) presenter).loadRecommendList(false);
        // Registers for bus events and for user added and removed callbacks; onDestroyView removes
        // all three.
        EventBus.getDefault().register(this);
        RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().addUIListener(UserRemovalListener.class, this);

        return contentView;
    }

    /**
     * Ads held by the presenter are released when the fragment itself is destroyed, later than the
     * view teardown in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((RecommendPresenter) presenter).destroyAds();
    }

    /**
     * Undoes what onCreateView set up: unbinds the views, destroys the player and marks it for
     * rebuilding, drops pending popup messages, unregisters from the bus and the user listeners,
     * and destroys the ad banner.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (videoPlayer != null) {
            videoPlayer.onDestroy();
            videoPlayer = null;
        }
        videoInitialized = false;
        if (uiHandler != null) {
            // A null token removes every pending message and callback, so a queued 11 or 12 cannot
            // reach the popup of a destroyed view.
            uiHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserRemovalListener.class, this);
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
    }

    /**
     * 接收到了拼单数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGrouponDataExchange(GrouponListEvent event) {
        // A null event or an empty list is ignored; only entries with status ongoing are queued,
        // so a list with none ongoing leaves the current queue and popup untouched.
        if (event == null || CollectionUtils.isCollectionEmpty(event.getList())) {
            return;
        }

        List<GrouponNewAddModel> list = new ArrayList<>();
        for (GrouponNewAddModel grouponNewAddModel : event.getList()) {
            if (grouponNewAddModel != null && "ongoing".equals(grouponNewAddModel.getStatus())) {
                list.add(grouponNewAddModel);
            }
        }

        if (CollectionUtils.isCollectionEmpty(list)) {
            return;
        }

        if (uiHandler == null) {
            initHandler();
        }
        // Pending show and hide messages are dropped before the queue is replaced, so the cycle
        // restarts from the new head with no stale timer firing.
        uiHandler.removeMessages(12);
        uiHandler.removeMessages(11);
        if (!CollectionUtils.isCollectionEmpty(groupBuyList)) {
            groupBuyList.clear();
        }
        groupBuyList.addAll(list);
        // The popup is hidden and its animation cleared so the first new entry appears at once
        // when message 11 is handled.
        groupBuyLayout.setVisibility(View.GONE);
        groupBuyLayout.clearAnimation();
        uiHandler.sendEmptyMessage(11);

    }

    /**
     * 显示拼单提示
     */
    private void showGroupBuyPopup() {
        // Fills the popup from the head of groupBuyList without removing it, shows it, and
        // schedules message 12 after groupBuyShowDelay. getApp() is dereferenced without a check
        // here, so the head entry needs a non-null app. An empty queue shows nothing.
        if (CollectionUtils.isCollectionEmpty(groupBuyList)) {
            return;
        }
        SpellBean grouponNewAddModel = groupBuyList.get(0);
        SimpleDraweeView groupBuyImage = groupBuyLayout.findViewById(R.id.groupBuyImage);
        TextView groupBuyName = groupBuyLayout.findViewById(R.id.groupBuyName);
        TextView groupBuyInfo = groupBuyLayout.findViewById(R.id.groupBuyInfo);

        GenericDraweeHierarchy hierarchy = groupBuyImage.getHierarchy();
        RoundingParams mRoundingParams = new RoundingParams();
        float radius = 6;
        // Fresco's setCornersRadii takes top-left, top-right, bottom-right, bottom-left, so only
        // the two left corners are rounded, by 6 dp each.
        mRoundingParams.setCornersRadii(DisplayUtils.dpToPx(RunningEnvironment.getInstance().getApplicationContext(), radius), 0, 0, DisplayUtils.dpToPx(RunningEnvironment.getInstance().getApplicationContext(), radius));
        hierarchy.setRoundingParams(mRoundingParams);
        groupBuyImage.setImageURI(grouponNewAddModel.getApp().getAbsImage());

        groupBuyInfo.setText("刚刚发起了一个拼单");
        String target = "未知用户";
        // The name shown is the title of the first anchor whose participation type is initiator;
        // with no such anchor the default name set above stays.
        if (!CollectionUtils.isCollectionEmpty(grouponNewAddModel.getAnchorList())) {
            for (SpellAnchorBean anchor : grouponNewAddModel.getAnchorList()) {
                if ("initiator".equals(anchor.getParticipationType())) {
                    target = anchor.getAbstitle();
                    break;
                }
            }
        }

        groupBuyName.setText(target);
        groupBuyLayout.clearAnimation();
        groupBuyLayout.setVisibility(View.VISIBLE);
        // The hide is scheduled from the moment the popup appears, so each entry stays visible for
        // groupBuyShowDelay before sliding out.
        uiHandler.sendEmptyMessageDelayed(12, groupBuyShowDelay);
    }


    /**
     * 滑出拼单提示悬浮框
     */
    private void slideOutGroupBuy() {
        // Slides the popup left by its own width over slideDuration. When the animation ends the
        // popup is hidden, the head entry is dropped, and if any remain message 11 is scheduled
        // after groupBuyIntervalDelay. Example with three entries: shown at 0 ms, slide starts at
        // 5000 and ends at 5300, the next shows at 9300; the third slides out at 23600 and the
        // cycle stops at 23900.
        if (groupBuyLayout == null) {
            return;
        }

        // X moves from 0 to -1 times the view's own width while Y stays at 0, so the popup leaves
        // toward the left edge.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(slideDuration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                groupBuyLayout.setVisibility(View.GONE);
                groupBuyLayout.clearAnimation();
                // The size check keeps remove(0) from throwing when the queue was emptied while
                // the animation ran.
                if (groupBuyList.size() >= 1) {
                    groupBuyList.remove(0);
                }
                if (!CollectionUtils.isCollectionEmpty(groupBuyList)) {
                    uiHandler.sendEmptyMessageDelayed(11, groupBuyIntervalDelay);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Any animation still attached is cleared first so the new one starts from the popup's
        // resting position.
        groupBuyLayout.clearAnimation();
        groupBuyLayout.startAnimation(animation);
    }


    // 顶部轮播的指示点
    private void fillDots(int imageCount, LinearLayout dotsLayout) {
        // dotViews is replaced with a new list before the null check, so a null layout leaves it
        // empty and no old dots stay referenced.
        dotViews = new ArrayList<>();
        if (dotsLayout == null) {
            return;
        }
        dotsLayout.removeAllViews();
        for (int i = 0; i < imageCount; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margins of 8 are raw pixels, while width and height are converted from 4 dp.
            lp.setMargins(8, 0, 8, 0);
            ImageView dot = new ImageView(getActivity());
            lp.width = DisplayUtils.dpToPx(getActivity(), 4f);
            lp.height = DisplayUtils.dpToPx(getActivity(), 4f);
            // The first dot starts highlighted, matching page 1.
            if (i == 0) {
                dot.setBackgroundResource(R.drawable.banner_dot_selected);
            } else {
                dot.setBackgroundResource(R.drawable.banner_dot_normal);
            }
            dot.setLayoutParams(lp);
            dotsLayout.addView(dot);
            dotViews.add(dot);
        }
    }

    /**
     * Builds the ad banner once and returns the same instance on later calls. When an ad arrives,
     * the listener makes sure the header is attached, appends the ad page after the laxin page,
     * and selects page 1 when exactly two pages exist, else page 0; when no ad is available the ad
     * page is removed. The banner view is added to adContainer, the content of the ad page.
     */
    private BannerView getBannerAd() {
        if (bannerAdView != null) {
            return bannerAdView;
        }
        bannerAdView = new BannerView(getActivity(), ADSize.BANNER, adConfig.getAppMediaId(), "YOUR_GDT_BANNER_POS_ID");
        bannerAdView.setADListener(new AbstractBannerADListener() {
            @Override
            public void onADReceiv() {
                if (listAdapter != null && !headerAdded) {
                    listAdapter.removeHeaderView(headerView);
                    listAdapter.addHeaderView(headerView);
                    headerAdded = true;
                }
                addTopBanner(adBannerView);
                bannerPager.setCurrentItem(headerViews.size() != 2 ? 0 : 1, false);
            }

            @Override
            public void onNoAD(AdError error) {
                removeTopBanner(adBannerView);
            }
        });
        adContainer.addView(bannerAdView);
        return bannerAdView;
    }

    /**
     * Reports every key as not handled.
     */
    public boolean onKeyDownEvent(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Hiding pauses the trailer, detaches the player layout and sets the orientation request to
     * NOSENSOR. Showing again posts a ReadyState, runs checkCommentAlbum, asks for reminder
     * permissions when reminders are enabled, and refreshes the unread count.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (videoPlayer != null) {
                videoPlayer.pause();
                if (videoPlayer.getTargetView() != null) {
                    videoPlayer.getTargetView().removeView(videoLayout);
                    videoPlayer.setTargetView(null);
                }
            }
            if (getActivity() != null) {
                // SCREEN_ORIENTATION_NOSENSOR makes the activity pick its orientation without the
                // sensor.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        } else {
            EventBus.getDefault().post(new ReadyState());
            checkCommentAlbum();

            if (ReminderManager.getInstance().isEnabled()) {
                ReminderManager.getInstance().requestPermissions(getActivity());
            }

            ((RecommendPresenter) presenter).refreshMessageCount();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same detach as when hidden, plus hide(true), and only when a player exists.
        if (videoPlayer != null) {
            videoPlayer.pause();
            videoPlayer.hide(true);
            if (videoPlayer.getTargetView() != null) {
                videoPlayer.getTargetView().removeView(videoLayout);
                videoPlayer.setTargetView(null);
            }
            if (getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }
    }

    /**
     * Any BaseListItem posted on the bus reloads the list as a refresh; userRefreshing is left as
     * it was, so showError ends whichever indicator the last user action chose.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(BaseListItem item) {
        ((RecommendPresenter) presenter).loadRecommendList(true);
    }

    /**
     * A RefreshCustomizeEvent also reloads the list as a refresh, with userRefreshing left
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCustomize(RefreshCustomizeEvent event) {
        ((RecommendPresenter) presenter).loadRecommendList(true);
    }

    /**
     * Each resume re-checks the laxin banner, re-reads the ad config and calls loadAD when the
     * banner is enabled, then refreshes the unread count. getBannerAd reuses one BannerView, so
     * repeated resumes load ads into the same instance.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadLaxinBanner();

        TencentAdConfig tencentAdConfig = ConfigurationManager.getInstance().getCurrentConfig().getTencentAdConfig();
        this.adConfig = tencentAdConfig;
        if (adConfig != null) {
            if (adConfig.isRecListAdBanner() && !TextUtils.isEmpty(adConfig.getAppMediaId())) {
                getBannerAd().loadAD();
            }
        }
        ((RecommendPresenter) presenter).refreshMessageCount();
    }

    /**
     * Uses the cached config when both it and its home banner image are present; otherwise it
     * requests the config. A failed request removes the laxin page, and a loaded config with an
     * image adds it while the fragment still has an activity; a config without an image changes
     * nothing.
     */
    private void loadLaxinBanner() {
        if (LaxinManager.getInstance().getConfig() != null &&
                LaxinManager.getInstance().getHomeBannerImg() != null) {
            bannerImage.loadImageWithPlaceholder(LaxinManager.getInstance().getHomeBannerImg(), bannerImage, false);
            addTopBanner(laxinBannerView);
        } else {
            LaxinManager.getInstance().requestConfig(new LaxinManager.LaxinConfigCallback() {
                @Override
                public void onRequestFailed() {
                    removeTopBanner(laxinBannerView);
                }

                @Override
                public void onConfigLoaded(LaxinConfigReturnModel data) {
                    // getActivity() is null once the fragment is detached, and then the late
                    // result is not applied to the views.
                    if (data != null && data.getHomeBannerImg() != null && getActivity() != null) {
                        bannerImage.loadImageWithPlaceholder(data.getHomeBannerImg(), bannerImage, false);
                        addTopBanner(laxinBannerView);
                    }
                }
            });
        }
    }

    /**
     * Adds a page unless it is already present, updates the header's visibility, then rebuilds the
     * dots and the adapter's page list. Example: adding the laxin view to [ad] gives [laxin, ad],
     * and adding the ad view to [laxin] also gives [laxin, ad].
     */
    private void addTopBanner(View view) {
        if (headerViews.contains(view)) {
            return;
        }
        // 拉新入口始终排在第一位
        if (view == laxinBannerView) {
            headerViews.add(0, view);
        } else {
            headerViews.add(view);
        }
        if (headerViews.size() == 0) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
        }
        // Before initHeaderBanner has run pageAdapter is null, and only the page list itself
        // changes.
        if (pageAdapter != null) {
            fillDots(headerViews.size(), dotsLayout);
            pageAdapter.setViews(headerViews);
            pageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes a page if present and refreshes visibility, dots and the adapter; a view not in the
     * list is ignored. Removing the last page hides the whole header.
     */
    private void removeTopBanner(View view) {
        if (!headerViews.contains(view)) {
            return;
        }
        headerViews.remove(view);
        if (headerViews.size() == 0) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
        }
        if (pageAdapter != null) {
            fillDots(headerViews.size(), dotsLayout);
            pageAdapter.setViews(headerViews);
            pageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the image through Fresco with a postprocessor that blurs the decoded bitmap in place
     * through MiscUtils.blurBitmap with 7. Passing the view's current controller as the old
     * controller lets Fresco reuse it when the row is rebound. A null url leaves the view
     * unchanged.
     */
    private void loadBlurThumbnail(String url, final SimpleDraweeView draweeView) {
        if (url == null) {
            return;
        }
        BasePostprocessor basePostprocessor = new BasePostprocessor() {
            @Override
            public String getName() {
                return super.getName();
            }

            @Override
            public void process(final Bitmap bitmap) {
                MiscUtils.blurBitmap(bitmap, 7);
            }
        };
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(basePostprocessor)
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) FrescoManager.getInstance()
                .newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(draweeView.getController())
                .build();
        draweeView.setController(controller);
    }

    /**
     * Each start registers a one-shot layout listener that measures the list area used by
     * isViewInScreen and checkTrailerVisibility.
     */
    @Override
    public void onStart() {
        super.onStart();

        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the bounds are measured once
                // per onStart and not on every later layout.
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int[] locationInWindow = new int[2];
                contentLayout.getLocationInWindow(locationInWindow);
                // The bottom bound uses the RecyclerView's height added to contentLayout's top.
                int recyclerViewHeight = recyclerView.getHeight();
                screenTop = locationInWindow[1];
                screenBottom = locationInWindow[1] + recyclerViewHeight;
            }
        });
    }

    /**
     * A login refreshes the unread count and reloads the list as a refresh.
     */
    @Override
    public void onUserAdded(String tips, PlatformType platformType, UserItem item) {
        ((RecommendPresenter) presenter).refreshMessageCount();
        ((RecommendPresenter) presenter).loadRecommendList(true);
    }

    /**
     * A logout does the same as a login: unread count and list are both reloaded.
     */
    @Override
    public void onUserRemoved(UserItem item) {
        ((RecommendPresenter) presenter).refreshMessageCount();
        ((RecommendPresenter) presenter).loadRecommendList(true);
    }

    /**
     * Stops whichever indicator userRefreshing selects: finishRefresh plus a fresh home-banner
     * check for a refresh or reload, finishLoadMore otherwise. Either way the state overlay is
     * hidden so the list shows through.
     */
    @Override
    public void showError() {
        if (userRefreshing) {
            refreshLayout.finishRefresh();
            ((RecommendPresenter) presenter).checkHomeBanner();
        } else {
            refreshLayout.finishLoadMore();
        }
        statusView.setState(StateLayout.HIDE_STATE);
    }

    /**
     * When the adapter holds data every row is rebound; a null data list makes a new adapter from
     * the given object.
     */
    @Override
    public void showItem(Object object) {
        if (listAdapter.getData() == null) {
            listAdapter = new RecommendListAdapter((List) object);
        } else {
            listAdapter.notifyDataSetChanged();
        }
        if (object instanceof List) {
            CollectionUtils.isCollectionEmpty((List) object);
        }
    }

    /**
     * true loads the cached home banner image into the laxin page and adds it; false removes it.
     */
    @Override
    public void setRefreshing(boolean show) {
        if (show) {
            bannerImage.loadImageWithPlaceholder(LaxinManager.getInstance().getHomeBannerImg(), bannerImage, false);
            addTopBanner(laxinBannerView);
        } else {
            removeTopBanner(laxinBannerView);
        }
    }

    /**
     * RecycleView适配器
     */
    class RecommendListAdapter extends BaseQuickAdapter<RecommendListModel, BaseViewHolder> {
        /**
         * Installs the type delegate and registers one layout per view type; types 1 and 2 share
         * the block layout, and bindTopicCardGroup tells them apart by type.
         */
        public RecommendListAdapter(@Nullable List<RecommendListModel> data) {
            super(data);
            setMultiTypeDelegate(new MultiTypeDelegate<RecommendListModel>() {
                // Checks run in a fixed order and the first match wins. Example: a row with
                // isIs_top true and type topic_block gets type 3, not 1, and a row carrying an
                // express ad gets 8 whatever its type. Unknown types fall to 0.
                @Override
                protected int getItemType(RecommendListModel recommendListModel) {
                    if (recommendListModel.getTtExpressAd() != null) {
                        return 8;
                    }
                    if (recommendListModel.getMzDisplayImageModel() != null) {
                        return 4;
                    } else if (recommendListModel.isIs_top()) {
                        return 3;
                    } else if ("topic_block".equals(recommendListModel.getType())) {
                        return 1;
                    } else if ("collection_block".equals(recommendListModel.getType())) {
                        return 2;
                    } else if ("activity".equals(recommendListModel.getType())) {
                        return 5;
                    } else if ("wait_test_block".equals(recommendListModel.getType())) {
                        return 6;
                    } else if ("anli_block".equals(recommendListModel.getType())) {
                        return 7;
                    } else {
                        return 0;
                    }
                }
            });
            getMultiTypeDelegate().registerItemType(0, R.layout.item_recommend_should_play).
                    registerItemType(1, R.layout.item_recommend_forum_heje).
                    registerItemType(2, R.layout.item_recommend_forum_heje).
                    registerItemType(3, R.layout.item_recommend_picked).
                    registerItemType(4, R.layout.item_recommend_picked_ad).
                    registerItemType(5, R.layout.item_recommend_activity).
                    registerItemType(6, R.layout.item_recommend_the_test).
                    registerItemType(7, R.layout.item_recommend_on_board_block).
                    registerItemType(8, R.layout.item_recommend_ad_b);
        }

        /**
         * Binds an ad row: every bind reports a show stat, and a tap runs the ad's action and
         * reports a click stat. The body sits in try/catch, so a failure part-way leaves the row
         * partly bound and only prints the stack trace.
         */
        private void bindAdItem(BaseViewHolder helper, RecommendListModel item) {
            try {
                AdItem adItem = item.getMzDisplayImageModel();
                TextView textView = helper.getView(R.id.item_recommend_ad_title);
                // A missing ad model or title clears the text, so a recycled row does not keep an
                // earlier ad's title.
                if (adItem.getAdModel() != null && adItem.getAdModel().getAdtitle() != null) {
                    textView.setText(adItem.getAdModel().getAdtitle());
                } else {
                    textView.setText("");
                }
                EvrefenAdView adItemView = helper.getView(R.id.item_recommend_act_image);
                adItemView.bindAd(adItem);
                adItemView.setClickListener(new EvrefenImgView.AdClickListener() {
                    @Override
                    public void onAdClick(EvrefenImgView imgView, AdItem clickedItem) {
                        if (clickedItem != null && clickedItem.getAdModel() != null) {
                            AdClickHandler.handleAdAction(clickedItem.getAdModel().getType(), clickedItem.getAdModel().getParam(), getActivity());
                            // The click stat id is read from the adItem bound here, while the
                            // action is read from clickedItem.
                            AdStatReporter.reportAdStat(adItem.getAdModel().getStatId(), AdConstants.homeRecList, AdConstants.clickAction, null);
                        }
                    }
                });
                if (adItem.getAdModel() != null) {
                    AdStatReporter.reportAdStat(adItem.getAdModel().getStatId(), AdConstants.homeRecList, AdConstants.showAction, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Shows up to four card modules for a topic_block (type 1) or collection_block (type 2)
         * list. INVISIBLE keeps a module's space in the layout while GONE removes it. Example:
         * three entries show modules 0 to 2 and leave 3 INVISIBLE; a null or empty list hides all
         * four.
         */
        private void bindTopicCardGroup(final BaseViewHolder helper, RecommendListModel item, int type) {
            List list = null;
            if (type == 1) {
                list = item.getTopic_block_list();
            } else if (type == 2) {
                list = item.getCollection_block_list();
            }

            View module_0 = helper.getView(R.id.cell_page_recommend_topic_card_module_0);
            View module_1 = helper.getView(R.id.cell_page_recommend_topic_card_module_1);
            View module_2 = helper.getView(R.id.cell_page_recommend_topic_card_module_2);
            View module_3 = helper.getView(R.id.cell_page_recommend_topic_card_module_3);

            if (list != null && list.size() != 0) {
                if (list.size() == 1) {
                    module_0.setVisibility(View.VISIBLE);
                    module_1.setVisibility(View.INVISIBLE);
                    module_2.setVisibility(View.GONE);
                    module_3.setVisibility(View.GONE);
                } else if (list.size() == 2) {
                    module_0.setVisibility(View.VISIBLE);
                    module_1.setVisibility(View.VISIBLE);
                    module_2.setVisibility(View.GONE);
                    module_3.setVisibility(View.GONE);
                } else if (list.size() == 3) {
                    module_0.setVisibility(View.VISIBLE);
                    module_1.setVisibility(View.VISIBLE);
                    module_2.setVisibility(View.VISIBLE);
                    module_3.setVisibility(View.INVISIBLE);
                } else {
                    module_0.setVisibility(View.VISIBLE);
                    module_1.setVisibility(View.VISIBLE);
                    module_2.setVisibility(View.VISIBLE);
                    module_3.setVisibility(View.VISIBLE);
                }
            } else {
                module_0.setVisibility(View.GONE);
                module_1.setVisibility(View.GONE);
                module_2.setVisibility(View.GONE);
                module_3.setVisibility(View.GONE);
            }

            // The modules are listed in slot order so fillTopicCards can fill them by index.
            List<View> moduleViewList = new ArrayList<>();
            moduleViewList.add(module_0);
            moduleViewList.add(module_1);
            moduleViewList.add(module_2);
            moduleViewList.add(module_3);

            fillTopicCards(list, type, moduleViewList);


        }

        /**
         * Fills one module per list entry, in order: type 1 entries are TopicModel and open the
         * topic detail, type 2 entries are RecommendCollectListModel and open the album detail. A
         * null list fills nothing; any other type also fills nothing.
         */
        private void fillTopicCards(List list, int type, List<View> moduleViewList) {
            if (list == null) {
                return;
            }
            if (type == 1) {
                for (int i = 0; i < list.size(); i++) {
                    final TopicModel model = (TopicModel) list.get(i);
                    ColorSimpleDraweeView imageView = moduleViewList.get(i).findViewById(R.id.cell_page_recommend_topic_card_module_image);
                    View titleView = moduleViewList.get(i).findViewById(R.id.cell_page_recommend_topic_card_module_text_layout);
                    imageView.loadImageWithPlaceholder(model.getCoverImage(), imageView, false);
                    TextView title = moduleViewList.get(i).findViewById(R.id.cell_page_recommend_topic_card_module_text);
                    // An empty title hides the whole title layout, not just the text.
                    if (!TextUtils.isEmpty(model.getAbstitle())) {
                        title.setText(model.getAbstitle());
                        titleView.setVisibility(View.VISIBLE);
                    } else {
                        title.setText("");
                        titleView.setVisibility(View.GONE);
                    }
                    moduleViewList.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopicDetailFragment.openTopic(getActivity(), model.getAbsId());
                        }
                    });
                }
            } else if (type == 2) {
                for (int i = 0; i < list.size(); i++) {
                    final RecommendCollectListModel model = (RecommendCollectListModel) list.get(i);
                    ColorSimpleDraweeView imageView = moduleViewList.get(i).findViewById(R.id.cell_page_recommend_topic_card_module_image);
                    View titleView = moduleViewList.get(i).findViewById(R.id.cell_page_recommend_topic_card_module_text_layout);
                    imageView.loadImageWithPlaceholder(model.getAbsImage(), imageView, false);
                    TextView title = moduleViewList.get(i).findViewById(R.id.cell_page_recommend_topic_card_module_text);
                    if (!TextUtils.isEmpty(model.getAbstitle())) {
                        title.setText(model.getAbstitle());
                        titleView.setVisibility(View.VISIBLE);
                    } else {
                        title.setText("");
                        titleView.setVisibility(View.GONE);
                    }
                    moduleViewList.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlbumDetailFragment.startAlbumDetail(getActivity(), model.getAbsId());
                        }
                    });
                }
            }

        }

        /**
         * Fixed header text for the forum block; the more link opens ForumHotActivity, then the
         * cards are bound.
         */
        private void bindForumHeader(BaseViewHolder helper, RecommendListModel item, int type) {
            TextView headerTitle = helper.getView(R.id.cell_page_recommend_header_title);
            headerTitle.setText("来自热门论坛");
            helper.getView(R.id.cell_page_recommend_header_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().startActivity(new Intent(getActivity(), ForumHotActivity.class));
                }
            });

            bindTopicCardGroup(helper, item, type);
        }

        /**
         * Fixed header text for the collection block; the more link routes to /hejilist with
         * navigationBack set to "1", then the cards are bound.
         */
        private void bindCollectionHeader(BaseViewHolder helper, RecommendListModel item, int type) {
            TextView headerTitle = helper.getView(R.id.cell_page_recommend_header_title);
            headerTitle.setText("来自精品合集");
            helper.getView(R.id.cell_page_recommend_header_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("navigationBack", "1");
                    UrlRouter.openUrl(getActivity(), "/hejilist", params);
                }
            });
            bindTopicCardGroup(helper, item, type);

        }

        /**
         * Binds an activity row: missing title or content shows empty text, the image loads only
         * when present, and a tap opens the web page at the activity's web_url. The body sits in
         * try/catch, so a failure only prints the stack trace.
         */
        private void bindActivityItem(BaseViewHolder helper, final RecommendListModel item) {
            try {
                final RecommendAct act = item.getActivity();
                TextView acTitle = helper.getView(R.id.item_recommend_act_title);
                TextView content = helper.getView(R.id.cell_page_recommend_should_play_comment);
                if (act != null && act.getAbstitle() != null) {
                    acTitle.setText(act.getAbstitle());
                } else {
                    acTitle.setText("");
                }
                if (act != null && act.getContent() != null) {
                    content.setText(act.getContent());
                } else {
                    content.setText("");
                }
                ColorSimpleDraweeView actImageView = helper.getView(R.id.item_recommend_act_image);
                if (act != null && act.getAbsImage() != null) {
                    actImageView.loadUrlAutoPlay(act.getAbsImage(), actImageView, false);
                }
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                        intent.putExtra("url", act.getWeb_url());
                        getActivity().startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        private void bindAnliBlock(BaseViewHolder helper, RecommendListModel item) {
            // Registering the title as a child click sends taps to the fragment's
            // onItemChildClick, which opens OnBoardFragment titled with this row's content.
            helper.addOnClickListener(R.id.item_install_on_board_title);
            TextView titleView = helper.getView(R.id.cell_page_recommend_header_title);
            // A null item or empty content shows the default title.
            if (item == null || TextUtils.isEmpty(item.getContent())) {
                titleView.setText("安利墙");
            } else {
                titleView.setText(item.getContent());
            }
            // A horizontal inner list with a fresh adapter is built on every bind; nested
            // scrolling is off so it takes no part in the outer list's nested scroll handling.
            RecyclerView recyclerView = helper.getView(R.id.item_recommend_on_board_list);
            recyclerView.setItemAnimator(null);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            List<AnliModel> data = item.getAnli_block_list();
            RecommendOnBoardAdapter onBoardAdapter = new RecommendOnBoardAdapter(R.layout.item_recommend_ad_onboard, data);
            onBoardAdapter.setActivity(getActivity());
            recyclerView.setAdapter(onBoardAdapter);
        }

        /**
         * The title is fixed to "即将开测" and its click goes to the fragment's onItemChildClick; a
         * click on a game's icon (the child click the inner adapter registers) opens its detail.
         */
        private void bindWaitTestBlock(BaseViewHolder helper, RecommendListModel item) {
            helper.addOnClickListener(R.id.item_recommendFive_title);

            TextView titleView = helper.getView(R.id.tv_recommend_wait_test_title);
            titleView.setText("即将开测");
            RecyclerView recyclerView = helper.getView(R.id.rv_recommend_wait_test_list);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            // The inner adapter is rebuilt from getWaittest_block_list on every bind, so rebinding
            // this row replaces any state the previous adapter held.
            RecommendTheTestAdapter onBoardAdapter = new RecommendTheTestAdapter(R.layout.item_recommend_wait_test_list, item.getWaittest_block_list());
            onBoardAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                switch (view.getId()) {
                    case R.id.topic_avatar:
                        EvreFenGameDetailModel game = (EvreFenGameDetailModel) adapter.getData().get(position);
                        GameDetailFragment.launchDetail(getActivity(), game.getAbsId());
                        break;
                }
            });
            recyclerView.setAdapter(onBoardAdapter);

        }


        /*
        置顶条目的绘制
         */
        private void bindTopItem(BaseViewHolder helper, final RecommendListModel item) {
            // Sizes the cover for a pinned row with DisplayUtils.calculateItemSize using 750 and
            // 699; an empty type counts as app. The app type goes to bindAppItemCompact and every
            // other type to bindTopicCompact. Any exception in the bind is caught and printed.
            try {
                ViewGroup.LayoutParams params = helper.getView(R.id.cell_page_recommend_should_play_layout).getLayoutParams();
                int[] size = DisplayUtils.calculateItemSize(getActivity(), 750, 699, 1, 0, 0, 0);
                params.width = size[0];
                params.height = size[1];
                ViewGroup.LayoutParams imageParams = helper.getView(R.id.cell_page_recommend_should_play_image).getLayoutParams();
                imageParams.width = size[0];
                imageParams.height = size[1];
                String type = item.getType();
                if (TextUtils.isEmpty(type)) {
                    type = "app";
                }
                switch (type) {
                    case "app":
                        bindAppItemCompact(helper, item);
                        break;
                    default:
                        bindTopicCompact(helper, item);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /*
        绘制第一种类型的数据条目
         */
        private void bindFirstTypeItem(BaseViewHolder helper, final RecommendListModel item) {
            // Sizes the cover with 750 and 422 and dispatches like bindTopItem: empty type counts
            // as app, which goes to bindAppItem, and anything else goes to bindCollectionOrTopic.
            // There is no try/catch here, so exceptions propagate to the adapter.
            ViewGroup.LayoutParams params = helper.getView(R.id.cell_page_recommend_should_play_layout).getLayoutParams();
            int[] size = DisplayUtils.calculateItemSize(getActivity(), 750, 422, 1, 0, 0, 0);
            params.width = size[0];
            params.height = size[1];
            ViewGroup.LayoutParams imageParams = helper.getView(R.id.cell_page_recommend_should_play_image).getLayoutParams();
            imageParams.width = size[0];
            imageParams.height = size[1];
            String type = item.getType();
            if (TextUtils.isEmpty(type)) {
                type = "app";
            }
            switch (type) {
                case "app":
                    bindAppItem(helper, item);
                    break;
                default:
                    bindCollectionOrTopic(helper, item);
                    break;
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, final RecommendListModel item) {
            // The holder's view type was assigned by the delegate installed in the constructor;
            // each case calls the binder for that type.
            int type = helper.getItemViewType();
            switch (helper.getItemViewType()) {
                case 0:
                    bindFirstTypeItem(helper, item);
                    break;
                //热门论坛标题
                case 1:
                    bindForumHeader(helper, item, type);
                    break;
                //精品合集标题
                case 2:
                    bindCollectionHeader(helper, item, type);
                    break;
                //热玩推荐置顶
                case 3:
                    bindTopItem(helper, item);
                    break;
                case 4:
                    bindAdItem(helper, item);
                    break;
                //活动
                case 5:
                    bindActivityItem(helper, item);
                    break;
                //即将开测界面
                case 6:
                    bindWaitTestBlock(helper, item);
                    break;
                //安利墙item
                case 7:
                    bindAnliBlock(helper, item);
                    break;
                default:
                    break;
            }
        }

        /**
         * Binds a full-size collection or topic row: cover and play icon from the trailer
         * thumbnail, download button, test-play and group-buy marks for topics, then the anchor
         * line, comment, title and tap handlers. An empty type binds nothing; a type other than
         * collection or topic skips the cover and title blocks and gets only the anchor and
         * comment parts.
         */
        private void bindCollectionOrTopic(BaseViewHolder helper, final RecommendListModel item) {

            String type = item.getType();
            if (TextUtils.isEmpty(type)) {
                return;
            }
            // The button and test-play mark start hidden and the play icon shown on each bind,
            // because holders are recycled between rows of different content.
            helper.getView(R.id.cell_page_recommend_should_play_gamebtn).setVisibility(View.GONE);
            helper.getView(R.id.cell_page_recommend_should_play_wangzhe).setVisibility(View.GONE);
            helper.getView(R.id.cell_page_recommend_should_play_video).setVisibility(View.VISIBLE);

            if (type.equals("collection")) {
                if (item.getCollection() != null && item.getCollection().getTrailer() != null) {
                    if (item.getCollection().getTrailer().getThumbnail() != null && !TextUtils.isEmpty(item.getCollection().getTrailer().getThumbnail().getUrl())) {
                        // A portrait thumbnail (width less than height) gets a blurred copy behind
                        // it and a centered image as tall as the cell; a landscape one simply
                        // fills the image view.
                        if (item.getCollection().getTrailer().getThumbnail().getWidth() < item.getCollection().getTrailer().getThumbnail().getHeight()) {
                            //加载模糊背景
                            loadBlurThumbnail(item.getCollection().getTrailer().getThumbnail().getUrl(),
                                    helper.getView(R.id.cell_page_recommend_should_play_blurView));
                            // Width = cell height x thumbnail width / thumbnail height in integer
                            // arithmetic. Example: size[1] 600 and a 720 x 1280 thumbnail give 600
                            // * 720 / 1280 = 337, the fraction dropped.
                            int[] size = DisplayUtils.calculateItemSize(getActivity(), 750, 422, 1, 0, 0, 0);

                            //根据封面原始大小设置缩略图尺寸
                            RelativeLayout.LayoutParams params =
                                    new RelativeLayout.LayoutParams(
                                            size[1] * item.getCollection().getTrailer().getThumbnail().getWidth() / item.getCollection().getTrailer().getThumbnail().getHeight(),
                                            size[1]);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            helper.getView(R.id.cell_page_recommend_should_play_image).setLayoutParams(params);

                            //加载缩略图
                            ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image)).loadImageWithPlaceholder(
                                    item.getCollection().getTrailer().getThumbnail().getUrl(),
                                    (SimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image),
                                    false);
                        } else {
                            ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image)).loadImageWithPlaceholder(item.getCollection().getTrailer().getThumbnail().getUrl(),
                                    (SimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image), false);
                        }

                    } else {
                        ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image)).loadImageWithPlaceholder("res://" + AppContext.getInstance().getContext().getPackageName()
                                        + "/" + R.drawable.rec_default_min,
                                (SimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image), false);

                    }
                } else {
                    // With no trailer the play icon is hidden and the row's own absImage is shown,
                    // or the default drawable when chainBroken reports that getter path broken.
                    helper.getView(R.id.cell_page_recommend_should_play_video).setVisibility(View.GONE);
                    if (!ReflectUtils.chainBroken(item, "getAbsImage()")) {
                        ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image)).setImageURI(Uri.parse(item.getAbsImage()));
                    } else {
                        //图片异常，用默认的
                        ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image)).setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName()
                                + "/" + R.drawable.rec_default_min));
                    }
                }
                // Collection rows never show the group-buy marks.
                helper.getView(R.id.flashBuyMark).setVisibility(View.GONE);
                helper.getView(R.id.forumRepoMark).setVisibility(View.GONE);
            } else if (type.equals("topic")) {
                if (item.getTopic() != null && item.getTopic().getTrailer() != null) {
                    if (item.getTopic().getTrailer().getThumbnail() != null && !TextUtils.isEmpty(item.getTopic().getTrailer().getThumbnail().getUrl())) {
                        if (item.getTopic().getTrailer().getThumbnail().getWidth() < item.getTopic().getTrailer().getThumbnail().getHeight()) {

                            //加载模糊背景
                            loadBlurThumbnail(
                                    item.getTopic().getTrailer().getThumbnail().getUrl(),
                                    helper.getView(R.id.cell_page_recommend_should_play_blurView)
                            );

                            int[] size = DisplayUtils.calculateItemSize(getActivity(), 750, 422, 1, 0, 0, 0);
                            //根据封面原始大小设置缩略图尺寸
                            RelativeLayout.LayoutParams params =
                                    new RelativeLayout.LayoutParams(
                                            size[1] * item.getTopic().getTrailer().getThumbnail().getWidth() / item.getTopic().getTrailer().getThumbnail().getHeight(),
                                            size[1]);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            helper.getView(R.id.cell_page_recommend_should_play_image).setLayoutParams(params);

                            //加载缩略图
                            ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image)).loadImageWithPlaceholder(
                                    item.getTopic().getTrailer().getThumbnail().getUrl(),
                                    (SimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image),
                                    false);

                        } else {
                            ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image)).loadImageWithPlaceholder(item.getTopic().getTrailer().getThumbnail().getUrl(),
                                    (SimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image), false);
                        }

                    } else {
                        ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image)).loadImageWithPlaceholder("res://" + AppContext.getInstance().getContext().getPackageName()
                                        + "/" + R.drawable.rec_default_min,
                                (SimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image), false);

                    }
                } else {
                    helper.getView(R.id.cell_page_recommend_should_play_video).setVisibility(View.GONE);
                    if (!ReflectUtils.chainBroken(item, "getAbsImage()")) {
                        ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image)).setImageURI(Uri.parse(item.getAbsImage()));
                    } else {
                        //图片异常，用默认的
                        ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image)).setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName()
                                + "/" + R.drawable.rec_default_min));
                    }
                }
                // The download button appears only when the topic carries an app; onSuccess is
                // called on it right after bind.
                if (item.getTopic() != null && item.getTopic().getApp() != null) {
                    helper.getView(R.id.cell_page_recommend_should_play_gamebtn).setVisibility(View.VISIBLE);
                    ((GameDownloadButton) helper.getView(R.id.cell_page_recommend_should_play_gamebtn)).bind(item.getTopic().getApp(), null, null);
                    ((GameDownloadButton) helper.getView(R.id.cell_page_recommend_should_play_gamebtn)).onSuccess();
                } else {
                    ((GameDownloadButton) helper.getView(R.id.cell_page_recommend_should_play_gamebtn)).setVisibility(View.GONE);
                }

                // The test-play mark needs both an app and isCanTestPlay true.
                if (item.getTopic() != null && item.getTopic().getApp() != null
                        && item.getTopic().getApp().isCanTestPlay()) {
                    helper.getView(R.id.cell_page_recommend_should_play_wangzhe).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.cell_page_recommend_should_play_wangzhe).setVisibility(View.GONE);
                }
                helper.getView(R.id.cell_page_recommend_should_play_wangzhe).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                //绑定拼单状态
                if (item.getTopic() != null) {
                    EvreFenGameDetailModel app = item.getTopic().getApp();
                    if (app != null) {
                        // A bought app shows neither mark. Otherwise the flash mark shows when the
                        // group-buy price is above 0, and the count mark shows when the stat's
                        // group-buy count is above 0, with the count passed through
                        // FormatUtils.formatInt.
                        if (app.isBuy()) {
                            helper.getView(R.id.flashBuyMark).setVisibility(View.GONE);
                            helper.getView(R.id.forumRepoMark).setVisibility(View.GONE);
                        } else {
                            boolean showFlash = app != null && app.getGrouponApkPrice() > 0;
                            if (showFlash) {
                                helper.getView(R.id.flashBuyMark).setVisibility(View.VISIBLE);
                            } else {
                                helper.getView(R.id.flashBuyMark).setVisibility(View.GONE);
                            }

                            boolean showForum = app != null && app.getStat() != null && app.getStat().getGrouponCount() > 0;
                            if (showForum) {
                                helper.getView(R.id.forumRepoMark).setVisibility(View.VISIBLE);
                                ((AppCompatTextView) helper.getView(R.id.forumRepoMark)).setText("已拼" + FormatUtils.formatInt(app.getStat().getGrouponCount()) + "单");
                            } else {
                                helper.getView(R.id.forumRepoMark).setVisibility(View.GONE);
                            }
                        }
                    } else {
                        helper.getView(R.id.flashBuyMark).setVisibility(View.GONE);
                        helper.getView(R.id.forumRepoMark).setVisibility(View.GONE);
                    }
                } else {
                    helper.getView(R.id.flashBuyMark).setVisibility(View.GONE);
                    helper.getView(R.id.forumRepoMark).setVisibility(View.GONE);
                }
            }

            final ViewGroup anchorLayout = helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_layout);
            final ViewGroup systemLayout = helper.getView(R.id.cell_page_recommend_should_play_system_recommend_layout);
            // personal_system rows show the system recommendation line instead of the anchor line.
            if ("personal_system".equals(item.getFrom())) {
                bindPersonalSystemItem(helper, anchorLayout, systemLayout, item);
            } else {
                systemLayout.setVisibility(View.GONE);
                anchorLayout.setVisibility(View.VISIBLE);
                // The avatar falls back to the default user drawable when chainBroken reports the
                // anchor image path broken.
                if (!ReflectUtils.chainBroken(item, "getAnchor().getAbsImage()")) {
                    ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_avatar_image))
                            .setImageURI(Uri.parse(item.getAnchor().getAbsImage()));
                } else {
                    ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_avatar_image))
                            .setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName()
                                    + "/" + R.drawable.rec_default_username));
                }
                if (!ReflectUtils.chainBroken(item, "getAnchor().getAuthIcon()")) {
                    helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_auth_icon_image).setVisibility(View.VISIBLE);
                    ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_auth_icon_image))
                            .setImageURI(Uri.parse(item.getAnchor().getAuthIcon()));
                } else {
                    helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_auth_icon_image).setVisibility(View.GONE);
                }
                // With an anchor the name line and avatar show and the system icon hides; without
                // one they hide and the system icon shows.
                if (item.getAnchor() != null) {
                    helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_abstitle).setVisibility(View.VISIBLE);
                    helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_avatar_image).setVisibility(View.VISIBLE);
                    helper.getView(R.id.cell_page_recommend_should_play_system_recommend_iconview).setVisibility(View.GONE);
                    // When the anchor's title path is broken the line still shows, with no name.
                    if (!ReflectUtils.chainBroken(item, "getAnchor().getAbstitle()")) {
                        ((TextView) helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_abstitle))
                                .setText("由" + item.getAnchor().getAbstitle() + "推荐");
                    } else {
                        ((TextView) helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_abstitle))
                                .setText("由推荐");
                    }
                } else {
                    helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_abstitle).setVisibility(View.GONE);
                    helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_avatar_image).setVisibility(View.GONE);
                    helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_auth_icon_image).setVisibility(View.GONE);
                    helper.getView(R.id.cell_page_recommend_should_play_system_recommend_iconview).setVisibility(View.VISIBLE);
                }
            }
            // These listeners are set whatever the anchor state; they read item.getAnchor() only
            // when tapped.
            helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_abstitle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OtherUserMoreFragment.openOtherUserMore(getActivity(), item.getAnchor().getAbsId());
                }
            });
            helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_auth_icon_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailFragment.openTopic(getActivity(), ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
                }
            });
            helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_avatar_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OtherUserMoreFragment.openOtherUserMore(getActivity(), item.getAnchor().getAbsId());
                }
            });
            // An empty string is set when chainBroken reports the content path broken, so recycled
            // rows do not keep old text.
            if (!ReflectUtils.chainBroken(item, "getContent()")) {
                ((TextView) helper.getView(R.id.cell_page_recommend_should_play_comment)).setText(item.getContent());
            } else {
                ((TextView) helper.getView(R.id.cell_page_recommend_should_play_comment)).setText("");
            }

            // Topic rows take the topic's title and open the topic detail from both the row and
            // the trailer image; the trailer image uses DisplayUtils.setThrottledClickListener.
            if (type.equals("topic")) {
                if (!ReflectUtils.chainBroken(item, "getTopic().getAbstitle()")) {
                    ((TextView) helper.getView(R.id.cell_page_recommend_should_play_abstitle))
                            .setText(item.getTopic().getAbstitle());
                } else {
                    ((TextView) helper.getView(R.id.cell_page_recommend_should_play_abstitle))
                            .setText("");
                }
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicDetailFragment.openTopic(getActivity(), item.getTopic().getAbsId());
                    }
                });
                DisplayUtils.setThrottledClickListener(helper.getView(R.id.fragment_recommend_trailer_image), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicDetailFragment.openTopic(getActivity(), item.getTopic().getAbsId());
                    }
                });
            } else if (type.equals("collection")) {
                // Collection rows take the collection's title and open the album detail from both
                // the row and the trailer image.
                if (!ReflectUtils.chainBroken(item, "getCollection().getAbstitle()")) {
                    ((TextView) helper.getView(R.id.cell_page_recommend_should_play_abstitle))
                            .setText(item.getCollection().getAbstitle());
                } else {
                    ((TextView) helper.getView(R.id.cell_page_recommend_should_play_abstitle))
                            .setText("");
                }
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlbumDetailFragment.startAlbumDetail(getActivity(), item.getCollection().getAbsId());
                    }
                });
                DisplayUtils.setThrottledClickListener(helper.getView(R.id.fragment_recommend_trailer_image), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlbumDetailFragment.startAlbumDetail(getActivity(), item.getCollection().getAbsId());
                    }
                });
            }
        }

        /**
         * Binds a full-size app row. The cover comes from the trailer thumbnail (with a blurred
         * backdrop for portrait covers), else from the app banner, else from the default drawable,
         * and the play icon stays visible only in the trailer branch. Then come the anchor line,
         * title, comment, download button, test-play mark, tap handlers and both group-buy marks.
         */
        private void bindAppItem(final BaseViewHolder helper, final RecommendListModel item) {
            // The play icon is shown first and hidden again in each branch that has no trailer.
            helper.getView(R.id.cell_page_recommend_should_play_video).setVisibility(View.VISIBLE);
            if (item.getApp() == null) {
                helper.getView(R.id.cell_page_recommend_should_play_video).setVisibility(View.GONE);
                String url = "res://" + AppContext.getInstance().getContext().getPackageName()
                        + "/" + R.drawable.rec_default_min;
                ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image)).loadImageWithPlaceholder(url,
                        (SimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image), false);
            } else if (item.getApp().getTrailer() != null) {
                if (item.getApp().getTrailer().getThumbnail() != null
                        && !TextUtils.isEmpty(item.getApp().getTrailer().getThumbnail().getUrl())) {
                    // Portrait covers use the same height-based width as bindCollectionOrTopic:
                    // size[1] x width / height, integer division.
                    if (item.getApp().getTrailer().getThumbnail().getWidth() < item.getApp().getTrailer().getThumbnail().getHeight()) {
                        //加载模糊背景
                        loadBlurThumbnail(
                                item.getApp().getTrailer().getThumbnail().getUrl(),
                                helper.getView(R.id.cell_page_recommend_should_play_blurView)
                        );


                        int[] size = DisplayUtils.calculateItemSize(getActivity(), 750, 422, 1, 0, 0, 0);
                        //根据封面原始大小设置缩略图尺寸
                        RelativeLayout.LayoutParams params =
                                new RelativeLayout.LayoutParams(
                                        size[1] * item.getApp().getTrailer().getThumbnail().getWidth() / item.getApp().getTrailer().getThumbnail().getHeight(),
                                        size[1]);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        helper.getView(R.id.cell_page_recommend_should_play_image).setLayoutParams(params);

                        //加载缩略图
                        ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image)).loadImageWithPlaceholder(
                                item.getApp().getTrailer().getThumbnail().getUrl(),
                                (SimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image),
                                false);
                    } else {
                        ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image)).loadImageWithPlaceholder(item.getApp().getTrailer().getThumbnail().getUrl(),
                                (SimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image), false);
                    }
                } else {
                    String url = "res://" + AppContext.getInstance().getContext().getPackageName()
                            + "/" + R.drawable.rec_default_min;
                    ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image)).loadImageWithPlaceholder(url,
                            (SimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image), false);

                }
            } else if (item.getApp().getBanner() != null) {
                // A banner with no trailer shows the banner URL, or the default drawable when that
                // URL is null.
                helper.getView(R.id.cell_page_recommend_should_play_video).setVisibility(View.GONE);
                //加载缩略图
                if (item.getApp().getBanner().getUrl() != null) {
                    ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image)).loadImageWithPlaceholder(item.getApp().getBanner().getUrl(),
                            (SimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image), false);
                } else {
                    String url = "res://" + AppContext.getInstance().getContext().getPackageName()
                            + "/" + R.drawable.rec_default_min;
                    ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image)).loadImageWithPlaceholder(url,
                            (SimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image), false);
                }
            } else {
                helper.getView(R.id.cell_page_recommend_should_play_video).setVisibility(View.GONE);
                String url = "res://" + AppContext.getInstance().getContext().getPackageName()
                        + "/" + R.drawable.rec_default_min;
                ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image)).loadImageWithPlaceholder(url,
                        (SimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image), false);
            }
            final ViewGroup anchorLayout = helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_layout);
            final ViewGroup systemLayout = helper.getView(R.id.cell_page_recommend_should_play_system_recommend_layout);
            // The anchor line follows the same rules as in bindCollectionOrTopic: personal_system
            // rows show the system line, others show the anchor or the system icon.
            if ("personal_system".equals(item.getFrom())) {
                bindPersonalSystemItem(helper, anchorLayout, systemLayout, item);
            } else {
                systemLayout.setVisibility(View.GONE);
                anchorLayout.setVisibility(View.VISIBLE);
                if (!ReflectUtils.chainBroken(item, "getAnchor().getAbsImage()")) {
                    ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_avatar_image))
                            .setImageURI(Uri.parse(item.getAnchor().getAbsImage()));
                } else {
                    ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_avatar_image))
                            .setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName()
                                    + "/" + R.drawable.rec_default_username));
                }
                if (!ReflectUtils.chainBroken(item, "getAnchor().getAuthIcon()")) {
                    helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_auth_icon_image).setVisibility(View.VISIBLE);
                    ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_auth_icon_image))
                            .setImageURI(Uri.parse(item.getAnchor().getAuthIcon()));
                } else {
                    helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_auth_icon_image).setVisibility(View.GONE);
                }
                if (item.getAnchor() != null) {
                    helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_abstitle).setVisibility(View.VISIBLE);
                    helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_avatar_image).setVisibility(View.VISIBLE);
                    helper.getView(R.id.cell_page_recommend_should_play_system_recommend_iconview).setVisibility(View.GONE);
                    if (!ReflectUtils.chainBroken(item, "getAnchor().getAbstitle()")) {
                        ((TextView) helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_abstitle))
                                .setText("由" + item.getAnchor().getAbstitle() + "推荐");
                    } else {
                        ((TextView) helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_abstitle))
                                .setText("由推荐");
                    }
                } else {
                    helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_abstitle).setVisibility(View.GONE);
                    helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_avatar_image).setVisibility(View.GONE);
                    helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_auth_icon_image).setVisibility(View.GONE);
                    helper.getView(R.id.cell_page_recommend_should_play_system_recommend_iconview).setVisibility(View.VISIBLE);
                }
            }
            // The title comes from the app, or stays empty when chainBroken reports that path
            // broken.
            if (!ReflectUtils.chainBroken(item, "getApp().getAbstitle()")) {
                ((TextView) helper.getView(R.id.cell_page_recommend_should_play_abstitle))
                        .setText(item.getApp().getAbstitle());
            } else {
                ((TextView) helper.getView(R.id.cell_page_recommend_should_play_abstitle))
                        .setText("");
            }
            if (!ReflectUtils.chainBroken(item, "getContent()")) {
                ((TextView) helper.getView(R.id.cell_page_recommend_should_play_comment)).setText(item.getContent());
            } else {
                ((TextView) helper.getView(R.id.cell_page_recommend_should_play_comment)).setText("");
            }
            // The download button shows only when the row has an app, and onSuccess is called
            // right after bind.
            if (item.getApp() != null) {
                helper.getView(R.id.cell_page_recommend_should_play_gamebtn).setVisibility(View.VISIBLE);
                ((GameDownloadButton) helper.getView(R.id.cell_page_recommend_should_play_gamebtn)).bind(item.getApp(), null, null);
                ((GameDownloadButton) helper.getView(R.id.cell_page_recommend_should_play_gamebtn)).onSuccess();
            } else {
                ((GameDownloadButton) helper.getView(R.id.cell_page_recommend_should_play_gamebtn)).setVisibility(View.GONE);
            }
            // The test-play mark needs an app with isCanTestPlay true.
            if (item.getApp() != null && item.getApp().isCanTestPlay()) {
                helper.getView(R.id.cell_page_recommend_should_play_wangzhe).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.cell_page_recommend_should_play_wangzhe).setVisibility(View.GONE);
            }
            helper.getView(R.id.cell_page_recommend_should_play_wangzhe).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_abstitle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OtherUserMoreFragment.openOtherUserMore(getActivity(), item.getAnchor().getAbsId());
                }
            });
            helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_avatar_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OtherUserMoreFragment.openOtherUserMore(getActivity(), item.getAnchor().getAbsId());
                }
            });
            helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_auth_icon_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailFragment.openTopic(getActivity(), ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
                }
            });
            // The row and the trailer image open the game detail only when an app exists; the
            // third argument comes from getCurrentPosition() once the player exists, otherwise 0.
            helper.getConvertView().setOnClickListener(view -> {
                if (item.getApp() != null) {
                    if (videoPlayer != null) {
                        GameDetailFragment.launchWithProgress(getActivity(), item.getApp().getAbsId(), videoPlayer.getCurrentPosition());
                    } else {
                        GameDetailFragment.launchWithProgress(getActivity(), item.getApp().getAbsId(), 0);
                    }
                }
            });
            DisplayUtils.setThrottledClickListener(helper.getView(R.id.fragment_recommend_trailer_image), view -> {
                if (item.getApp() != null) {
                    if (videoPlayer != null) {
                        GameDetailFragment.launchWithProgress(getActivity(), item.getApp().getAbsId(), videoPlayer.getCurrentPosition());
                    } else {
                        GameDetailFragment.launchWithProgress(getActivity(), item.getApp().getAbsId(), 0);
                    }
                }
            });

            //绑定拼单状态
            EvreFenGameDetailModel app = item.getApp();
            // A bought app hides both marks; otherwise the flash mark follows a group-buy price
            // above 0 and the count mark a group-buy count above 0, with text built from
            // FormatUtils.formatInt of the count.
            if (app != null) {
                if (app.isBuy()) {
                    helper.getView(R.id.flashBuyMark).setVisibility(View.GONE);
                    helper.getView(R.id.forumRepoMark).setVisibility(View.GONE);
                } else {
                    boolean showFlash = app != null && app.getGrouponApkPrice() > 0;
                    if (showFlash) {
                        helper.getView(R.id.flashBuyMark).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.flashBuyMark).setVisibility(View.GONE);
                    }

                    boolean showForum = app != null && app.getStat() != null && app.getStat().getGrouponCount() > 0;
                    if (showForum) {
                        helper.getView(R.id.forumRepoMark).setVisibility(View.VISIBLE);
                        ((AppCompatTextView) helper.getView(R.id.forumRepoMark)).setText("已拼" + FormatUtils.formatInt(app.getStat().getGrouponCount()) + "单");
                    } else {
                        helper.getView(R.id.forumRepoMark).setVisibility(View.GONE);
                    }
                }
            } else {
                helper.getView(R.id.flashBuyMark).setVisibility(View.GONE);
                helper.getView(R.id.forumRepoMark).setVisibility(View.GONE);
            }
        }

        /**
         * Switches the row to the system recommendation line: the slogan is shown with a clickable
         * part that opens AllGameTagActivity with empty arguments, and the help icon opens a
         * GuideDialog.
         */
        private void bindPersonalSystemItem(BaseViewHolder helper,
                                            final ViewGroup anchorLayout,
                                            final ViewGroup systemLayout,
                                            final RecommendListModel item) {

            systemLayout.setVisibility(View.VISIBLE);
            anchorLayout.setVisibility(View.GONE);
            SpannableString spannableString = new SpannableString("来自猜你喜欢");
            // The span runs from index 2 to the end of the string, so the first two characters
            // stay plain and the rest is clickable.
            int start = 2;
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    AllGameTagActivity.start(getActivity(), "", "");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // The clickable part is drawn white and underlined.
                    ds.setColor(Color.WHITE);
                    ds.setUnderlineText(true);
                }
            }, start, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView textView = helper.getView(R.id.item_recommend_system_recommend_slogan);
            textView.setText(spannableString);
            // LinkMovementMethod is what delivers taps on a TextView to its ClickableSpan; without
            // it the span never fires.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            // A new dialog is created on every tap.
            helper.getView(R.id.item_recommend_normal_recommend_help).setOnClickListener(view -> {
                GuideDialog guideDialog = new GuideDialog(getActivity());
                guideDialog.show();
            });
        }

        /*
        置顶条目数据绑定
         */
        private void bindTopicCompact(BaseViewHolder helper, final RecommendListModel item) {

            // Compact pinned row for non-app types; an empty type binds nothing. The cover comes
            // from the item's own absImage, the app icon slot is made INVISIBLE so its space is
            // kept, and of the group-buy marks only the flash mark is managed.
            String type = item.getType();
            if (TextUtils.isEmpty(type)) {
                return;
            }

            helper.getView(R.id.cell_page_recommend_should_play_gamebtn).setVisibility(View.GONE);
            helper.getView(R.id.cell_page_recommend_should_play_wangzhe).setVisibility(View.GONE);

            if (!TextUtils.isEmpty(item.getAbsImage())) {
                ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image)).loadImageWithPlaceholder(item.getAbsImage(),
                        (SimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image), false);
            } else {
                ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image)).loadImageWithPlaceholder("res://" + AppContext.getInstance().getContext().getPackageName()
                                + "/" + R.drawable.rec_default_min,
                        (SimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image), false);
            }
            helper.getView(R.id.colorSimpleDraweeView).setVisibility(View.INVISIBLE);


            if (!ReflectUtils.chainBroken(item, "getAnchor().getAbsImage()")) {
                ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_avatar_image))
                        .setImageURI(Uri.parse(item.getAnchor().getAbsImage()));
            } else {
                ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_avatar_image))
                        .setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName()
                                + "/" + R.drawable.rec_default_username));
            }
            if (!ReflectUtils.chainBroken(item, "getAnchor().getAuthIcon()")) {
                helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_auth_icon_image).setVisibility(View.VISIBLE);
                ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_auth_icon_image))
                        .setImageURI(Uri.parse(item.getAnchor().getAuthIcon()));
            } else {
                helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_auth_icon_image).setVisibility(View.GONE);
            }
            if (item.getAnchor() != null) {
                helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_abstitle).setVisibility(View.VISIBLE);
                helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_avatar_image).setVisibility(View.VISIBLE);
                helper.getView(R.id.cell_page_recommend_should_play_system_recommend_iconview).setVisibility(View.GONE);
                if (!ReflectUtils.chainBroken(item, "getAnchor().getAbstitle()")) {
                    ((TextView) helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_abstitle))
                            .setText("由" + item.getAnchor().getAbstitle() + "推荐");
                } else {
                    ((TextView) helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_abstitle))
                            .setText("由推荐");
                }
            } else {
                helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_abstitle).setVisibility(View.GONE);
                helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_avatar_image).setVisibility(View.GONE);
                helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_auth_icon_image).setVisibility(View.GONE);
                helper.getView(R.id.cell_page_recommend_should_play_system_recommend_iconview).setVisibility(View.VISIBLE);
            }
            helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_auth_icon_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailFragment.openTopic(getActivity(), ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
                }
            });
            helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_abstitle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OtherUserMoreFragment.openOtherUserMore(getActivity(), item.getAnchor().getAbsId());
                }
            });
            helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_avatar_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OtherUserMoreFragment.openOtherUserMore(getActivity(), item.getAnchor().getAbsId());
                }
            });

            if (!ReflectUtils.chainBroken(item, "getContent()")) {
                ((TextView) helper.getView(R.id.cell_page_recommend_should_play_comment)).setText(item.getContent());
            } else {
                ((TextView) helper.getView(R.id.cell_page_recommend_should_play_comment)).setText("");
            }

            // Topic rows take the topic's title and open the topic detail on a row tap; the
            // download button and test-play mark follow the topic's app.
            if (type.equals("topic")) {
                if (!ReflectUtils.chainBroken(item, "getTopic().getAbstitle()")) {
                    ((TextView) helper.getView(R.id.cell_page_recommend_should_play_abstitle))
                            .setText(item.getTopic().getAbstitle());
                } else {
                    ((TextView) helper.getView(R.id.cell_page_recommend_should_play_abstitle))
                            .setText("");
                }
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicDetailFragment.openTopic(getActivity(), item.getTopic().getAbsId());
                    }
                });
                if (item.getTopic() != null && item.getTopic().getApp() != null) {
                    helper.getView(R.id.cell_page_recommend_should_play_gamebtn).setVisibility(View.VISIBLE);
                    ((GameDownloadButton) helper.getView(R.id.cell_page_recommend_should_play_gamebtn)).bind(item.getTopic().getApp(), null, null);
                    ((GameDownloadButton) helper.getView(R.id.cell_page_recommend_should_play_gamebtn)).onSuccess();
                } else {
                    ((GameDownloadButton) helper.getView(R.id.cell_page_recommend_should_play_gamebtn)).setVisibility(View.GONE);
                }

                if (item.getTopic() != null && item.getTopic().getApp() != null
                        && item.getTopic().getApp().isCanTestPlay()) {
                    helper.getView(R.id.cell_page_recommend_should_play_wangzhe).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.cell_page_recommend_should_play_wangzhe).setVisibility(View.GONE);
                }
                helper.getView(R.id.cell_page_recommend_should_play_wangzhe).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                if (item.getTopic() != null) {
                    //判断拼单状态
                    EvreFenGameDetailModel app = item.getTopic().getApp();
                    if (app != null) {
                        //如果已经购买,不显示拼单 状态
                        if (app.isBuy()) {
                            helper.getView(R.id.flashBuyMark).setVisibility(View.GONE);
                        } else {
                            //判断拼单是否存在
                            boolean showFlash = app != null && app.getGrouponApkPrice() > 0;
                            if (showFlash) {
                                helper.getView(R.id.flashBuyMark).setVisibility(View.VISIBLE);
                            } else {
                                helper.getView(R.id.flashBuyMark).setVisibility(View.GONE);
                            }
                        }
                    } else {
                        helper.getView(R.id.flashBuyMark).setVisibility(View.GONE);
                    }
                } else {
                    helper.getView(R.id.flashBuyMark).setVisibility(View.GONE);
                }
            } else if (type.equals("collection")) {
                // Collection rows take the collection's title and open the album detail on a row
                // tap; the button and test-play mark stay hidden from the reset above.
                if (!ReflectUtils.chainBroken(item, "getCollection().getAbstitle()")) {
                    ((TextView) helper.getView(R.id.cell_page_recommend_should_play_abstitle))
                            .setText(item.getCollection().getAbstitle());
                } else {
                    ((TextView) helper.getView(R.id.cell_page_recommend_should_play_abstitle))
                            .setText("");
                }
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlbumDetailFragment.startAlbumDetail(getActivity(), item.getCollection().getAbsId());
                    }
                });

            }
        }

        /*
        置顶条目数据绑定
         */
        private void bindAppItemCompact(BaseViewHolder helper, final RecommendListModel item) {

            // Compact pinned app row: cover from the item's absImage, app icon from the app's
            // image, anchor line, title, comment, download button, test-play mark, tap handlers
            // and the flash mark. The cover falls back to the default cover drawable when absImage
            // is empty.
            if (!TextUtils.isEmpty(item.getAbsImage())) {
                ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image)).loadImageWithPlaceholder(item.getAbsImage(),
                        (SimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image), false);
            } else {
                ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image)).loadImageWithPlaceholder("res://" + AppContext.getInstance().getContext().getPackageName()
                                + "/" + R.drawable.rec_default_min,
                        (SimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_image), false);
            }

            // The app icon falls back to a separate default drawable when chainBroken reports the
            // app image path broken.
            if (!ReflectUtils.chainBroken(item, "getApp().getAbsImage()")) {
                ((ColorSimpleDraweeView) helper.getView(R.id.colorSimpleDraweeView)).loadImageWithPlaceholder(item.getApp().getAbsImage(),
                        (SimpleDraweeView) helper.getView(R.id.colorSimpleDraweeView), false);
            } else {
                ((ColorSimpleDraweeView) helper.getView(R.id.colorSimpleDraweeView)).loadImageWithPlaceholder("res://" + AppContext.getInstance().getContext().getPackageName()
                                + "/" + R.drawable.rec_default_multi,
                        (SimpleDraweeView) helper.getView(R.id.colorSimpleDraweeView), false);
            }

            if (!ReflectUtils.chainBroken(item, "getAnchor().getAbsImage()")) {
                ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_avatar_image))
                        .setImageURI(Uri.parse(item.getAnchor().getAbsImage()));
            } else {
                ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_avatar_image))
                        .setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName()
                                + "/" + R.drawable.rec_default_username));
            }
            if (!ReflectUtils.chainBroken(item, "getAnchor().getAuthIcon()")) {
                helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_auth_icon_image).setVisibility(View.VISIBLE);
                ((ColorSimpleDraweeView) helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_auth_icon_image))
                        .setImageURI(Uri.parse(item.getAnchor().getAuthIcon()));
            } else {
                helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_auth_icon_image).setVisibility(View.GONE);
            }
            if (!ReflectUtils.chainBroken(item, "getApp().getAbstitle()")) {
                ((TextView) helper.getView(R.id.cell_page_recommend_should_play_abstitle))
                        .setText(item.getApp().getAbstitle());
            } else {
                ((TextView) helper.getView(R.id.cell_page_recommend_should_play_abstitle))
                        .setText("");
            }

            // With an anchor the name and avatar show and the system icon hides; without one they
            // hide and the system icon shows.
            if (item.getAnchor() != null) {
                helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_abstitle).setVisibility(View.VISIBLE);
                helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_avatar_image).setVisibility(View.VISIBLE);
                helper.getView(R.id.cell_page_recommend_should_play_system_recommend_iconview).setVisibility(View.GONE);
                if (!ReflectUtils.chainBroken(item, "getAnchor().getAbstitle()")) {
                    ((TextView) helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_abstitle))
                            .setText("由" + item.getAnchor().getAbstitle() + "推荐");
                } else {
                    ((TextView) helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_abstitle))
                            .setText("由推荐");
                }
            } else {
                helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_abstitle).setVisibility(View.GONE);
                helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_avatar_image).setVisibility(View.GONE);
                helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_auth_icon_image).setVisibility(View.GONE);
                helper.getView(R.id.cell_page_recommend_should_play_system_recommend_iconview).setVisibility(View.VISIBLE);
            }

            if (!ReflectUtils.chainBroken(item, "getContent()")) {
                ((TextView) helper.getView(R.id.cell_page_recommend_should_play_comment)).setText(item.getContent());
            } else {
                ((TextView) helper.getView(R.id.cell_page_recommend_should_play_comment)).setText("");
            }


            // The download button is bound to the row's app and onSuccess is called right after;
            // without an app it hides.
            if (item.getApp() != null) {
                helper.getView(R.id.cell_page_recommend_should_play_gamebtn).setVisibility(View.VISIBLE);
                ((GameDownloadButton) helper.getView(R.id.cell_page_recommend_should_play_gamebtn)).bind(item.getApp(), null, null);
                ((GameDownloadButton) helper.getView(R.id.cell_page_recommend_should_play_gamebtn)).onSuccess();
            } else {
                helper.getView(R.id.cell_page_recommend_should_play_gamebtn).setVisibility(View.GONE);
            }

            // The test-play mark needs an app with isCanTestPlay true.
            if (item.getApp() != null && item.getApp().isCanTestPlay()) {
                helper.getView(R.id.cell_page_recommend_should_play_wangzhe).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.cell_page_recommend_should_play_wangzhe).setVisibility(View.GONE);
            }
            helper.getView(R.id.cell_page_recommend_should_play_wangzhe).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_auth_icon_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailFragment.openTopic(getActivity(), ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
                }
            });

            helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_abstitle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OtherUserMoreFragment.openOtherUserMore(getActivity(), item.getAnchor().getAbsId());
                }
            });
            helper.getView(R.id.cell_page_recommend_should_play_personal_anchor_avatar_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OtherUserMoreFragment.openOtherUserMore(getActivity(), item.getAnchor().getAbsId());
                }
            });

            // The whole pinned app row opens the game detail; the third argument comes from getCurrentPosition()
            // once the player exists, otherwise 0.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getApp() == null) {
                        return;
                    }
                    if (videoPlayer != null) {
                        GameDetailFragment.launchWithProgress(getActivity(), item.getApp().getAbsId(), videoPlayer.getCurrentPosition());
                    } else {
                        GameDetailFragment.launchWithProgress(getActivity(), item.getApp().getAbsId(), 0);
                    }
                }
            });

            EvreFenGameDetailModel app = item.getApp();
            // Only the flash mark is managed here: hidden for a bought app or a missing app, shown
            // when the group-buy price is above 0.
            if (app != null) {
                if (app.isBuy()) {
                    helper.getView(R.id.flashBuyMark).setVisibility(View.GONE);
                } else {
                    boolean showFlash = app != null && app.getGrouponApkPrice() > 0;
                    if (showFlash) {
                        helper.getView(R.id.flashBuyMark).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.flashBuyMark).setVisibility(View.GONE);
                    }
                }
            } else {
                helper.getView(R.id.flashBuyMark).setVisibility(View.GONE);
            }
        }


    }


}
