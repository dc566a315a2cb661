/*
 * Shows a vertical, page-snapping video feed that plays one item at a time in a single shared
 * player. requestVideoList fetches feed pages. onTaskFinished appends them to items, advances page
 * and maxId, and after a first-page load starts the top item. Page selection, a DescriptionHolder
 * event and a stream refresh all lead to loadItemData and then playInView or refreshStreamInfo;
 * playInView moves the one playerView between page containers. Hide, pause and resume record in
 * resumePlayback whether to continue playback, and stop or start the comment countdown.
 */
package com.sina.sina973.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.overlay.RunningEnvironment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.log.Logger;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.video.ControlCallback;
import com.sina.sina973.bussiness.video.PlaybackListener;
import com.sina.sina973.bussiness.video.StreamItemListener;
import com.sina.sina973.bussiness.video.StreamVideoAdapter;
import com.sina.sina973.bussiness.video.VideoPlayGuard;
import com.sina.sina973.bussiness.video.VideoRecordManager;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.statusbar.StatusBarHelper;
import com.sina.sina973.custom.statusbaroptimized.StatusBarUtils;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.recyclerview.PageSnapHelper;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.request.process.StreamRefreshProcess;
import com.sina.sina973.request.process.UserRequestProcess;
import com.sina.sina973.requestmodel.AttendUserRequestModel;
import com.sina.sina973.requestmodel.EvaluateListRequestModel;
import com.sina.sina973.requestmodel.GameVideoRecommendRequestModel;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.EvaluateModel;
import com.sina.sina973.returnmodel.PersonRankReturnModel;
import com.sina.sina973.returnmodel.StreamWeiboVideoItem;
import com.sina.sina973.returnmodel.StreamWeiboVideoList;
import com.sina.sina973.returnmodel.UserStateDetailReturnModel;
import com.sina.sina973.returnmodel.UserStateReturnModel;
import com.sina.sina973.returnmodel.VideoRecommendItemModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.CollectionUtils;

import app.cache.proxy.ProxyCacheManager;
import app.model.DescriptionHolder;

import tcking.github.com.giraffeplayer.GiraffePlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own ResponseCallback for feed pages and as the adapter's StreamItemListener for
 * follow clicks.
 */
public class VideoStreamFragment extends BaseContentFragment implements ResponseCallback, StreamItemListener {
    /**
     * Optional host hook that is told when content loads or the feed is empty; every use checks it
     * for null.
     */
    private ControlCallback controlCallback;
    private StreamVideoAdapter adapter;
    /**
     * The very list the adapter displays. onTaskFinished changes it in place, and
     * RefreshCountdownTimer reads it too.
     */
    List<StreamWeiboVideoItem> items = new ArrayList<>();
    Unbinder unbinder;
    /**
     * Created in initStateLayout. showLoadingState, showErrorState and showEmptyState must only be
     * called after that.
     */
    StateLayout stateLayout;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smartRefresh;
    private PlaybackListener playbackListener;
    /**
     * Paging cursor. page starts at 1 and rises by one per non-empty reply, and maxId holds the
     * absId of the last loaded item; resetPaging puts both back.
     */
    private int page = 1;
    private int pageSize = ApiUrls.smallPageSize;
    private String maxId = "";
    /**
     * One player shared by every page. initPlayer replaces it, and playInView moves its view from
     * page to page.
     */
    private GiraffePlayer player;
    /**
     * The item whose page is selected. It is null until the first selection and is read by player
     * callbacks and showCurrentComment.
     */
    private StreamWeiboVideoItem currentItem;
    private RelativeLayout playerView;
    /**
     * The page container that last received playerView in playInView; an orientation mode 1 change
     * puts the player back here.
     */
    private RelativeLayout currentContainer;
    /**
     * Full-window container added to the decor view in onCreateView and removed again in
     * onDestroyView.
     */
    private RelativeLayout fullscreenContainer;
    /**
     * Created only by startCountdown. onHiddenChanged restarts it only if it already exists.
     */
    BaseCountdownTimer countdownTimer;
    /**
     * True only from a pause that interrupted real playback until the next show or resume, which
     * clears it after use.
     */
    private boolean resumePlayback = false;

    public VideoStreamFragment() {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // The first feed request is sent before any view exists. onTaskFinished returns early while
        // isActive() is false.
        requestVideoList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new layout is inflated only when detachOldView() returns true; otherwise the existing
        // contentView is bound again.
        if (detachOldView())
            contentView = inflater.inflate(R.layout.fragment_video_stream_layout, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        // fullscreenContainer fills the whole window so the player can be moved into it on
        // orientation mode 0. Each onCreateView adds a new one.
        ViewGroup decorView = (ViewGroup) getHostActivity().getWindow().getDecorView();
        fullscreenContainer = new RelativeLayout(getHostActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        decorView.addView(fullscreenContainer, params);

        initViews();
        return contentView;
    }

    private void startCountdown() {
        if (countdownTimer == null) {
            // A 60 000 ms cycle with a tick every 2 500 ms gives about 24 comment rotations before
            // onFinish starts it again.
            countdownTimer = new RefreshCountdownTimer(this, 60 * 1000, 2500);
        }
        countdownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released here, not in onDestroyView. A recreated view gets a new player
        // from initPlayer, which destroys any old one first.
        if (player != null) {
            player.pause();
            player.onDestroy();
        }
        if (adapter != null) {
            adapter.destroyAds();
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Without this, every view recreation would leave another full-window container attached
        // to the decor view.
        if (fullscreenContainer != null && fullscreenContainer.getParent() != null) {
            ((ViewGroup) fullscreenContainer.getParent()).removeView(fullscreenContainer);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Window window = getHostActivity().getWindow();
        if (hidden) {
            // The status bar mode is set to true while hidden and to false while shown.
            StatusBarUtils.setStatusBarMode(window, true);
            resumePlayback = false;
            if (player != null) {
                // isPlaying() is read before pause() and isPause() after it. resumePlayback becomes true only
                // when both hold, so a video that was not running is not started when the fragment
                // is shown again.
                boolean playing = player.isPlaying();
                player.pause();
                boolean paused = player.isPause();
                resumePlayback = playing && paused;
            }

            cancelCountdown();

            // Tells the host the feed went out of view, then reports the watch records gathered so
            // far.
            if (playbackListener != null)
                playbackListener.onStreamHidden();

            VideoRecordManager.getInstance().reportRecords();
        } else {
            // When shown again, the host hears onContentLoaded only if items are already loaded.
            if (controlCallback != null && !CollectionUtils.isCollectionEmpty(items)) {
                controlCallback.onContentLoaded();
            }
            StatusBarUtils.setStatusBarMode(window, false);

            // Only restarts an existing timer; the timer is first created in onResume through
            // startCountdown.
            if (countdownTimer != null) {
                countdownTimer.start();
            }
            if (resumePlayback && player != null) {
                player.onResume();
            }
            resumePlayback = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped while hidden. onHiddenChanged has already recorded resumePlayback and cancelled
        // the timer, and running again after pause() would overwrite that flag.
        if (isAdded() && !isHidden()) {
            resumePlayback = false;
            if (player != null) {
                boolean playing = player.isPlaying();
                player.pause();
                boolean paused = player.isPause();
                resumePlayback = playing && paused;
            }

            cancelCountdown();

            VideoRecordManager.getInstance().reportRecords();
        }
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause: while the fragment is hidden, onHiddenChanged owns the timer and the
        // resume decision.
        if (isAdded() && !isHidden()) {
            // The first visible resume creates the timer here.
            startCountdown();
            if (resumePlayback && player != null) {
                player.onResume();
            }
            resumePlayback = false;
        }
    }

    /**
     * Runs on the main thread for each DescriptionHolder posted on EventBus. Its description is
     * matched against item absIds to jump to that video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectSepecialVideo(DescriptionHolder descriptionHolder) {
        // The host is told content is loaded before the lookup, even when the absId turns out not
        // to be in items.
        if (!CollectionUtils.isCollectionEmpty(items) && controlCallback != null) {
            controlCallback.onContentLoaded();
        }
        if (descriptionHolder != null && descriptionHolder.getDescription() != null) {
            String targetAbsId = descriptionHolder.getDescription();
            StreamWeiboVideoItem targetItem = findItemByAbsId(targetAbsId);
            if (targetItem == null) {
                return;
            }
            int targetPosition = items.indexOf(targetItem);
            if (targetPosition < 0) {
                return;
            }
            if (recycler != null) {
                recycler.scrollToPosition(targetPosition);
                if (player != null) {
                    // The previous video is stopped before the delayed lookup picks and starts the
                    // target page.
                    player.stop();
                }
                // The view lookup waits 150 ms after scrollToPosition(targetPosition). It is
                // skipped if the fragment is no longer active or findViewByPosition(targetPosition)
                // returns no view.
                RunningEnvironment.getInstance().runOnUiThreadDelay(() -> {
                    if (!isActive()) {
                        return;
                    }
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recycler.getLayoutManager();
                    View childView = linearLayoutManager.findViewByPosition(targetPosition);
                    if (childView != null) {
                        currentItem = targetItem;
                        loadItemData(currentItem);
                        if (currentItem.weiboStreamValid()) {
                            playInView(childView, currentItem);
                        } else {
                            refreshStreamInfo(currentItem);
                        }
                    }
                }, 150);
            }
        }
    }

    /**
     * Called on each countdown tick. It passes currentItem, which is null until a page has been
     * selected.
     */
    final void showCurrentComment() {
        if (adapter != null) {
            adapter.showNextComment(currentItem);
        }
    }

    @Override
    public void onFollowClick(StreamWeiboVideoItem item) {
        // Follow-button clicks from the adapter arrive here.
        toggleFollow(item);
    }

    private void toggleFollow(StreamWeiboVideoItem videoItem) {
        // The anchor's absId is the user to follow or unfollow; items without one are ignored.
        if (videoItem == null || videoItem.getAnchor() == null || TextUtils.isEmpty(videoItem.getAnchor().getAbsId())) {
            return;
        }
        String detId = videoItem.getAnchor().getAbsId();
        boolean isAttention = videoItem.isFollowed();
        // Following yourself is refused with a toast, and no request is sent.
        if (UserManager.getInstance().getCurrentGuid().equals(detId)) {
            CenterToast centerToast = new CenterToast(getHostActivity());
            centerToast.setMessage("不能关注自己哦");
            centerToast.show();
            return;
        }
        int markType;
        // The request inverts the item's state: a followed item sends MARK_ATTEND_CANCEL, any
        // other sends MARK_ATTEND. The item itself changes only when AttendCallback sees success.
        if (isAttention) {
            markType = AttendUserRequestModel.MARK_ATTEND_CANCEL;
        } else {
            markType = AttendUserRequestModel.MARK_ATTEND;
        }
        UserRequestProcess.attendUser(detId, markType, new AttendCallback(markType, detId, videoItem));
    }

    private void playUrl(String proxyUrl) {
        // Strings starting with http go through VideoPlayGuard, which runs the lambda that shows
        // loading and then plays. Any other string is played at once, with no loading call.
        if (proxyUrl.startsWith("http")) {
            VideoPlayGuard.getInstance().checkAndPlay(getHostActivity(), () -> {
                if (playbackListener != null) {
                    playbackListener.showLoading();
                }
                player.play(proxyUrl);
            });
        } else {
            player.play(proxyUrl);
        }
    }

    /**
     * Skipped for logged-out users and for items without an anchor id. Otherwise it queries the
     * anchor's state and applies the first entry of the returned list to the item and its row.
     */
    public void checkFollowState(StreamWeiboVideoItem videoItem) {
        if (videoItem == null || videoItem.getAnchor() == null || TextUtils.isEmpty(videoItem.getAnchor().getAbsId())) {
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        String detId = videoItem.getAnchor().getAbsId();
        Logger.debug(pageName, "checkFollowState");
        UserRequestProcess.queryUserState(detId, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                if (taskModel == null) {
                    return;
                }
                UserStateReturnModel userStateReturnModel = (UserStateReturnModel) taskModel.getReturnModel();
                if (userStateReturnModel == null) {
                    return;
                }
                if (CollectionUtils.isCollectionEmpty(userStateReturnModel.getList())) {
                    return;
                }
                Logger.debug(pageName, "checkFollowState result back");
                UserStateDetailReturnModel detail = userStateReturnModel.getList().get(0);
                final boolean userFollowed = detail.isAttentioned();
                videoItem.setFollowed(userFollowed);
                // A local list that shadows the field, so only this one item's row is refreshed.
                List<StreamWeiboVideoItem> items = new ArrayList<>();
                items.add(videoItem);
                updateFollowStates(items);
            }
        });
    }

    /**
     * Gathers per-item data whenever an item becomes current. Follow state is checked every time,
     * comments only while the item has none, so loaded comments are not fetched again.
     */
    private void loadItemData(StreamWeiboVideoItem targetItem) {
        if (targetItem == null) {
            return;
        }

        Logger.debug(pageName, "getUniqueDataSeperately");

        checkFollowState(targetItem);
        if (CollectionUtils.isCollectionEmpty(targetItem.getComment())) {
            requestEvaluations(targetItem);
        }
    }

    /**
     * Linear scan returning the first item whose absId equals targetAbsId. It returns null for a
     * null id, an empty feed or no match.
     */
    private StreamWeiboVideoItem findItemByAbsId(String targetAbsId) {
        if (targetAbsId == null || CollectionUtils.isCollectionEmpty(items)) {
            return null;
        }
        for (StreamWeiboVideoItem temp : items) {
            if (targetAbsId.equals(temp.getAbsId())) {
                return temp;
            }
        }
        return null;
    }

    /**
     * An existing player is paused and destroyed before a new one is built, so the replaced
     * instance is released.
     */
    private void initPlayer() {
        if (player != null) {
            player.pause();
            player.onDestroy();
        }
        // playerView is inflated without a parent and wrapped in a new container that serves only
        // as the first target view; playInView later moves playerView into page containers.
        playerView = (RelativeLayout) LayoutInflater.from(getHostActivity()).inflate(R.layout.player_view, null);
        playerView.findViewById(R.id.controller).setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        RelativeLayout parentContainer = new RelativeLayout(getContext());
        parentContainer.addView(playerView, lp);
        player = new GiraffePlayer(RunningEnvironment.getInstance().getApplication(), getHostActivity(), parentContainer);
        player.setShowNavIcon(true);
        player.setTargetView(parentContainer);
        player.tieNetworkType(true);
        player.showCenterControl(false);
        player.setScaleType("fillParent");
        // Playback that reaches the end is recorded for currentItem with the value 1.
        player.onComplete(() -> VideoRecordManager.getInstance().recordData(currentItem, 1));
        player.onInfo((what, extra) -> {
            Logger.debug(pageName, "onInfo: " + what + "->" + extra);
            // Code 701 shows the loading indicator, 10004 leaves it unchanged, and every other
            // code hides it.
            switch (what) {
                case 701:
                    if (playbackListener != null) {
                        playbackListener.showLoading();
                    }
                    break;
                case 10004:
                    break;
                default:
                    if (playbackListener != null) {
                        playbackListener.hideLoading();
                    }
            }

        });

        player.onError((what, extra) -> {
            Logger.debug(pageName, "onError:" + what + " " + extra);
            // Acts only when getPlayUrl() equals the current item's raw video URL. A refresh is requested
            // only if that item's stream is no longer valid.
            if (player.getPlayUrl() != null && player.getPlayUrl().equals(currentItem.getVideo_url())) {
                if (!currentItem.weiboStreamValid()) {
                    refreshStreamInfo(currentItem);
                }
            }
        });
        player.onVideoSizeChanged(new GiraffePlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
                Logger.debug(pageName, "onVideoSizeChanged: " + width + " " + height + " " + sarNum + " " + sarDen);
            }
        });
        player.onPrepared(new GiraffePlayer.OnPreparedListener() {
            @Override
            public void onPrepare() {
                Logger.debug(pageName, "onPrepare");
            }
        });
        player.setVisibilities(false, false, false);
        player.setOnScreenOrientationChangeListener(new tcking.github.com.giraffeplayer.GiraffePlayer.OnScreenOrientationChangeListener() {
            @Override
            public void onScreenOrientationChanged(int mode) {
                // A view can have only one parent, so playerView is detached before it is added
                // elsewhere. Mode 0 moves it into the full-window container and makes that the
                // target.
                if (mode == 0) {
                    if (playerView.getParent() != null) {
                        ((ViewGroup) (playerView.getParent())).removeView(playerView);
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    fullscreenContainer.addView(playerView, params);
                    player.setTargetView(fullscreenContainer);
                }
                // Mode 1 moves it back into currentContainer, the page it last played in.
                if (mode == 1) {
                    if (playerView.getParent() != null) {
                        ((ViewGroup) (playerView.getParent())).removeView(playerView);
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    currentContainer.addView(playerView, params);
                    player.setTargetView(currentContainer);
                }
            }
        });
    }

    private void initStateLayout() {
        // Overlays the loading, retry and empty states on R.id.root. The retry button reloads with
        // the current page and maxId, which are not reset here.
        stateLayout = new StateLayout(getHostActivity());
        ViewGroup contentLayout = (ViewGroup) contentView.findViewById(R.id.root);
        stateLayout.attachTo(contentLayout, v -> {
            if (v.getId() == R.id.net_error_refresh_btn) {
                showLoadingState();
                requestVideoList();
            }
        });
        // The feed starts out loading; onTaskFinished later hides this state or switches it to
        // empty or retry.
        showLoadingState();
    }

    private void initRecyclerView() {
        // The adapter receives the fragment's items list, so notifyDataSetChanged in onTaskFinished
        // reflects every change to it.
        adapter = new StreamVideoAdapter(items);
        adapter.setFragmentManager(getFragmentManager());
        adapter.setActivity(getHostActivity());
        adapter.setListener(this);
        adapter.bindToRecyclerView(recycler);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getHostActivity(), RecyclerView.VERTICAL, false);
        PageSnapHelper snapHelper = new PageSnapHelper();
        // Snap callbacks drive playback, and the chosen page's view becomes the player target for
        // currentItem.
        snapHelper.attach(recycler, linearLayoutManager, new PageSnapHelper.PageCallback() {
            @Override
            public void onPageSelected(int lastPosition) {
                // Nothing happens when the page's view is not laid out. Otherwise the item's data
                // is loaded and the video is played, or its stream is refreshed first when not
                // valid.
                View view = linearLayoutManager.findViewByPosition(lastPosition);
                if (view != null) {
                    currentItem = items.get(lastPosition);
                    loadItemData(currentItem);
                    if (currentItem.weiboStreamValid()) {
                        playInView(view, currentItem);
                    } else {
                        refreshStreamInfo(currentItem);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only a resting position 0 with zero offset counts here. That starts the first
                // item the same way a page selection does.
                if (positionOffset == 0 && positionOffsetPixels == 0 && position == 0) {
                    View view = linearLayoutManager.findViewByPosition(position);
                    if (view != null) {
                        currentItem = items.get(position);
                        loadItemData(currentItem);
                        if (currentItem.weiboStreamValid()) {
                            playInView(view, currentItem);
                        } else {
                            refreshStreamInfo(currentItem);
                        }
                    }
                }
            }

            @Override
            public void onBeChosen(int position) {
                Logger.debug(pageName, "onBeChosen, position: " + position);
                // Prefetch trigger. With 10 items, choosing position 7 requests the next page. A
                // list of 3 or fewer never triggers it, and only that exact position counts.
                if (items != null && items.size() > 3 && position == items.size() - 3) {
                    Logger.debug(pageName, "onBeChosen, request next page!!!");
                    requestVideoList();
                }
            }
        });
        recycler.setLayoutManager(linearLayoutManager);
        // Applies only to a page whose content_root currently holds the player. pause() is called
        // whether or not the view was recorded.
        recycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (player == null) return;
                ViewGroup vgTarget = view.findViewById(R.id.content_root);
                if (player.getTargetView() == vgTarget) {
                    // Times are in seconds. A duration of 20 000 ms and a position of 5 000 ms
                    // give 20 and 5, so the ratio 0.25 is recorded. Under 2 s played nothing is
                    // recorded, and a ratio of 1 or more is skipped.
                    float totalTime = player.getDuration() / 1000f;
                    float playTime = player.getCurrentPosition() / 1000f;
                    if (playTime >= 2) {
                        float ratio = playTime / totalTime;
                        if (!(ratio >= 1)) {
                            VideoRecordManager.getInstance().recordData(currentItem, !(ratio <= 1) ? 1 : ratio);
                        }
                    }
                    player.pause();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        recycler.setAdapter(adapter);
        // Pull-to-refresh resets paging so the reply replaces items. Load-more is disabled below,
        // so later pages come from onBeChosen.
        smartRefresh.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                requestVideoList();
            }

            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                resetPaging();
                requestVideoList();
            }
        });
        smartRefresh.setEnableRefresh(true);//是否启用下拉刷新功能
        smartRefresh.setReboundInterpolator(new AccelerateDecelerateInterpolator());//设置拖动效果
        smartRefresh.setEnableLoadMore(false);//是否启用上拉加载功能
        smartRefresh.setEnableOverScrollDrag(true);//是否启用越界拖动（仿苹果效果）


    }

    /**
     * All three must run before any feed reply is handled, since onTaskFinished and the snap
     * callbacks use stateLayout, recycler and player.
     */
    private void initViews() {
        initPlayer();
        initStateLayout();
        initRecyclerView();
    }

    /**
     * Callers always pass currentItem, and the label is read from currentItem. Comparisons with
     * getPlayUrl() use the proxied URL.
     */
    private void playInView(View view, StreamWeiboVideoItem streamWeiboVideoItem) {
        ViewGroup vgTarget = view.findViewById(R.id.content_root);
        ViewGroup current = player.getTargetView();
        String url = streamWeiboVideoItem.getVideo_url();
        String proxyUrl = ProxyCacheManager.getInstance().getProxyUrl(url);
        // The player is already in this page. If isPause() is true, onResume() resumes the same URL or
        // playUrl plays a new one. If isPlaying() is true, nothing changes. Otherwise the URL is played.
        if (current != null && current == vgTarget) {
            currentContainer = (RelativeLayout) vgTarget;
            player.setTitle(currentItem.getLabel());
            if (player.isPause()) {
                if (proxyUrl.equals(player.getPlayUrl())) {
                    player.onResume();
                } else {
                    playUrl(proxyUrl);
                }
            } else if (!player.isPlaying()) {
                playUrl(proxyUrl);
            }
        } else {
            // The old container must give up playerView before vgTarget can add it, because a view
            // has only one parent.
            if (current != null) {
                current.removeView(playerView);
                player.setTargetView(null);
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            vgTarget.addView(playerView, lp);
            playerView.setVisibility(View.VISIBLE);
            player.setTargetView(vgTarget);
            player.stop();
            // Recording this container lets an orientation mode 1 change return playerView to this
            // page.
            currentContainer = (RelativeLayout) vgTarget;
            player.setTitle(currentItem.getLabel());
            RunningEnvironment.getInstance().runOnUiThread(() -> {
                playUrl(proxyUrl);
            });
        }
    }

    /**
     * Asks the server for a fresh stream for the item's absId. The reply only rewrites URLs, and
     * playback restarts only if that item is still current.
     */
    private void refreshStreamInfo(StreamWeiboVideoItem targetItem) {
        Logger.debug(pageName, "refreshStreamInfo, absId: " + targetItem.getAbsId() + " video_url: " + targetItem.getVideo_url());
        StreamRefreshProcess.refreshStreamVideos(targetItem.getAbsId(), new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                if (taskModel == null || taskModel.getReturnModel() == null) {
                    return;
                }
                StreamWeiboVideoItem newItem = (StreamWeiboVideoItem) taskModel.getReturnModel();
                // Rejects replies that have no absId or an invalid stream, and does nothing while
                // the feed is empty.
                if (TextUtils.isEmpty(newItem.getAbsId()) || !newItem.weiboStreamValid() || CollectionUtils.isCollectionEmpty(items)) {
                    Logger.debug(pageName, "refreshStreamInfo return error, absId: " + newItem.getAbsId() + " video_url: " + newItem.getVideo_url());
                    return;
                }
                // Copies the new URL into the first feed entry with the same absId; newItem itself
                // is not stored in items.
                for (VideoRecommendItemModel item : items) {
                    if (newItem.getAbsId().equals(item.getAbsId())) {
                        item.setVideo_url(newItem.getVideo_url());
                        break;
                    }
                }
                // If the user has moved to another item meanwhile, only the URL is updated.
                if (newItem.getAbsId().equals(currentItem.getAbsId())) {
                    Logger.info(pageName, "refreshStreamInfo 重新开始播放已选中视频");
                    int startPosition = items.indexOf(currentItem);
                    if (startPosition >= 0 && recycler != null) {
                        // Posted to the UI thread and checked again with isActive(). Scrolling
                        // back to the item and finding its view lets playInView play the new URL
                        // there.
                        RunningEnvironment.getInstance().runOnUiThread(() -> {
                            if (!isActive()) {
                                return;
                            }
                            recycler.scrollToPosition(startPosition);
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recycler.getLayoutManager();
                            View view = linearLayoutManager.findViewByPosition(startPosition);
                            if (view != null) {
                                playInView(view, currentItem);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Holds the follow request's mark, target user id and item, so the reply updates the right
     * item and shows the matching message.
     */
    class AttendCallback implements ResponseCallback {
        int attendMark = 0;
        String userId;
        StreamWeiboVideoItem item;

        public AttendCallback(int mark, String userId, StreamWeiboVideoItem item) {
            attendMark = mark;
            this.userId = userId;
            this.item = item;
        }

        @Override
        public void onTaskFinished(TaskModel taskModel) {
            if (item == null) {
                return;
            }
            if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
                return;
            }

            CenterToast centerToast;
            // A result of 200 means success; any other result shows the failure toast for the
            // mark.
            if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {

                if (attendMark == AttendUserRequestModel.MARK_ATTEND_CANCEL) {
                    centerToast = new CenterToast(getHostActivity());
                    centerToast.setMessage("已取消关注");
                    centerToast.show();
                    item.setFollowed(false);
                    // Posts the user id and the new attention state on EventBus as a
                    // PersonRankReturnModel for other subscribers.
                    PersonRankReturnModel personModel = new PersonRankReturnModel();
                    personModel.setAbsId(userId);
                    personModel.setAttention(false);
                    EventBus.getDefault().post(personModel);

                } else if (attendMark == AttendUserRequestModel.MARK_ATTEND) {
                    centerToast = new CenterToast(getHostActivity());
                    centerToast.setMessage("关注成功");
                    centerToast.show();
                    item.setFollowed(true);
                    PersonRankReturnModel personModel = new PersonRankReturnModel();
                    personModel.setAbsId(userId);
                    personModel.setAttention(true);
                    EventBus.getDefault().post(personModel);
                }

                // Refreshes the item's row with its new follow state.
                List<StreamWeiboVideoItem> items = new ArrayList<>();
                items.add(item);
                updateFollowStates(items);


                return;
            }
            if (attendMark == AttendUserRequestModel.MARK_ATTEND_CANCEL) {
                centerToast = new CenterToast(getHostActivity());
                centerToast.setMessage("取消失败");
                centerToast.show();
            } else if (attendMark == AttendUserRequestModel.MARK_ATTEND) {
                centerToast = new CenterToast(getHostActivity());
                centerToast.setMessage("关注失败");
                centerToast.show();
            }
        }
    }

    /**
     * Does nothing before the adapter exists; otherwise each item in list gets its own
     * updateFollowState call.
     */
    private void updateFollowStates(List<StreamWeiboVideoItem> list) {
        if (adapter != null) {
            for (StreamWeiboVideoItem videoItem : list) {
                adapter.updateFollowState(videoItem);
            }
        }
    }

    /**
     * Fetches the first page of comments, ApiUrls.commentPageSize entries of type 1, for the
     * item's absId.
     */
    private void requestEvaluations(StreamWeiboVideoItem videoItem) {
        if (videoItem == null || TextUtils.isEmpty(videoItem.getAbsId())) {
            return;
        }
        String modifiedAbsId = videoItem.getAbsId();
        Logger.info(pageName, "requestEvaluations");
        RequestConfig commentConfig = new RequestConfig();
        commentConfig.setHttpType(HttpTypeEnum.get);
        commentConfig.setUseCache(true);
        commentConfig.setSaveCache(false);
        commentConfig.setCacheFirst(false);
        commentConfig.setCacheTime(30L);
        commentConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        commentConfig.setReturnModelClass(EvaluateModel.class);
        EvaluateListRequestModel model = new EvaluateListRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.videoCommentListPath);
        model.setType("1");
        model.setAbsId(modifiedAbsId);
        model.setPage(1);
        model.setCount(ApiUrls.commentPageSize);
        RequestDispatcher.requestLatest(true, model, commentConfig, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing() || taskModel == null) {
                    return;
                }
                try {
                    if (taskModel.getReturnModel() == null) {
                        return;
                    }
                    Logger.debug(pageName, "requestEvaluations result back");
                    EvaluateModel evaluateModel = (EvaluateModel) taskModel.getReturnModel();
                    if (evaluateModel == null) {
                        return;
                    }
                    // The comment count is written even when no comments come back.
                    videoItem.setComment_count(evaluateModel.getCount());
                    if (adapter != null) {
                        adapter.updateCommentCount(videoItem);
                    }

                    List<EvaluateItemModel> normalComment = evaluateModel.getNormal();
                    if (normalComment == null) {
                        return;
                    }
                    // An empty list leaves the item's comments empty, so the next loadItemData for
                    // that item requests them again.
                    if (normalComment.size() > 0) {
                        Logger.debug(pageName, "requestEvaluations result back" + " comment size > 0");
                        videoItem.setComment(normalComment);
                        if (adapter != null) {
                            adapter.updateComments(videoItem);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * Sends the current page, max_id and count. The response goes to onTaskFinished on this
     * fragment.
     */
    private void requestVideoList() {
        GameVideoRecommendRequestModel model;
        model = new GameVideoRecommendRequestModel(ApiUrls.v3ApiBaseUrl, "app/recVideo/getVideoList");
        model.setPage(page);
        model.setMax_id(maxId);
        model.setCount(pageSize);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setUseCache(true);
        config.setCacheFirst(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(StreamWeiboVideoList.class);
        // Captured for the staleness check in the callback. For example, a pull-to-refresh that
        // resets page to 1 while a page-3 request is in flight makes that reply, with requestPage
        // 3, be ignored.
        final int requestPage = page;
        final String requestMaxId = maxId;
        RequestDispatcher.request(true, page, model, config, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                // A response sent before the paging values changed is dropped.
                if (requestPage == page && TextUtils.equals(requestMaxId, maxId)) {
                    VideoStreamFragment.this.onTaskFinished(taskModel);
                }
            }
        }, null);
    }

    /**
     * Makes the next response count as page 1, so onTaskFinished clears items before adding the new
     * ones.
     */
    private void resetPaging() {
        page = 1;
        maxId = "";
    }

    /**
     * Handles one feed page: it appends items, advances the cursor, closes the refresh views, sets
     * the state view, and after a first-page load plays the top item.
     */
    @Override
    public void onTaskFinished(TaskModel taskModel) {
        if (!isActive()) {
            return;
        }
        // Saved before page++ so the autoplay check below still knows whether this reply was for
        // page 1.
        int tmpPage = page;
        try {
            StreamWeiboVideoList model = (StreamWeiboVideoList) taskModel.getReturnModel();
            taskModel.isNetRequest();
            if (model != null) {
                List<StreamWeiboVideoItem> list = model.getList();
                if (!CollectionUtils.isCollectionEmpty(list)) {
                    // A page-1 reply replaces the feed; later pages append to it.
                    if (page == 1) {
                        items.clear();
                    }
                    items.addAll(list);
                    // Example: a first page of 10 items sets page to 2 and maxId to the tenth
                    // item's absId, and both are sent with the next request. An empty or missing
                    // list leaves both unchanged.
                    page++;
                    maxId = items.get(items.size() - 1).getAbsId();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The finally block runs even after an exception above, so the refresh spinners are
            // closed and the state view is updated.
            smartRefresh.finishLoadMore();
            smartRefresh.finishRefresh();
            recycler.stopScroll();
            // This depends on the whole feed, not on this reply: once items exist, a failed later
            // page still hides the state view.
            if (!CollectionUtils.isCollectionEmpty(items)) {
                stateLayout.setState(StateLayout.HIDE_STATE);
                if (controlCallback != null) {
                    controlCallback.onContentLoaded();
                }
            } else {
                if (controlCallback != null) {
                    controlCallback.onContentEmpty();
                }
                // With no items, a result of 200 means the server had nothing and shows the empty
                // state; any other result shows retry.
                if ("200".equalsIgnoreCase(taskModel.getResult())) {
                    showEmptyState();
                } else {
                    showErrorState();
                }
            }
            // After a first-page load, the top item is chosen and played on the UI thread. If row
            // 0 has no view yet, nothing plays until a snap callback fires.
            if (tmpPage == 1 && recycler != null && !CollectionUtils.isCollectionEmpty(items)) {
                RunningEnvironment.getInstance().runOnUiThread(() -> {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recycler.getLayoutManager();
                    View view = linearLayoutManager.findViewByPosition(0);
                    if (view != null) {
                        currentItem = items.get(0);
                        loadItemData(currentItem);
                        if (currentItem.weiboStreamValid()) {
                            playInView(view, currentItem);
                        } else {
                            refreshStreamInfo(currentItem);
                        }
                    }
                });
            }
        }
    }

    /**
     * These three state setters use stateLayout, which must already exist from initStateLayout.
     */
    public void showLoadingState() {
        stateLayout.setState(StateLayout.SHOW_LOADING);
    }

    public void showErrorState() {
        stateLayout.setState(StateLayout.SHOW_RETRY);
    }

    public void showEmptyState() {
        stateLayout.setState(StateLayout.SHOW_EMPTY);
    }

    /**
     * Optional; it receives the loading and hidden-stream calls, and every use checks it for null.
     */
    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void setControlCallback(ControlCallback controlCallback) {
        this.controlCallback = controlCallback;
    }

    /**
     * Only scrolls; it does not itself change currentItem or playback.
     */
    public void scrollToTop() {
        if (recycler != null) {
            recycler.scrollToPosition(0);
        }
    }

    @Override
    protected void applyStatusBarColor() {
        // Applies the helper's status bar settings, then the same mode, true, that is used while
        // hidden.
        StatusBarHelper.apply(getHostActivity());
        StatusBarUtils.setStatusBarMode(getHostActivity().getWindow(), true);
    }

    /**
     * An inner class, so every instance is bound to a fragment; RefreshCountdownTimer supplies one
     * through fragment.super.
     */
    abstract class BaseCountdownTimer extends CountDownTimer {
        public BaseCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
    }
}
