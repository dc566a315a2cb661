/*
 * Hosts the bottom tab bar and switches five child fragments in one container: one transaction per
 * switch shows the chosen fragment and hides the others. A switch config loaded in onCreate
 * decides whether the home tab is a Flutter page or the native recommend list, and whether the
 * stream and find tabs are shown. The static currentTabId, set by switchTab, drives onClick,
 * onContentLoaded and getCurrentTabName. Clipboard text is checked for an in-app link at creation
 * and whenever the app returns to the foreground. EventBus events control the footer, payment
 * routing and game detail launches, and video callbacks drive a looping loading animation. A
 * usage-access prompt is gated by a stored last-alert time.
 */
package com.sina.sina973.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.android.overlay.RunningEnvironment;
import com.idlefish.flutterboost.containers.FlutterFragment;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.log.EngineLogger;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.hideorshow.HideShowAction;
import com.sina.sina973.bussiness.usrTask.DownloadLaunchManager;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.bussiness.video.PlaybackListener;
import com.sina.sina973.bussiness.video.ControlCallback;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.constant.PageSourceKeys;
import com.sina.sina973.custom.view.CustomAlertDialog.AlertDialogBuilder;
import com.sina.sina973.cookiemanager.AccountCookieManager;
import com.sina.sina973.request.process.ActivityAlertScheduler;
import com.sina.sina973.returnmodel.GameDetailModel;
import com.sina.sina973.returnmodel.SwitchConfigModel;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.utils.ActivityStack;
import com.sina.sina973.utils.AppUtils;
import com.sina.sina973.utils.ClearCacheTask;
import com.sina.sina973.utils.DateUtils;
import com.sina.sina973.utils.DeviceUtils;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sina973.utils.ChannelUtils;

import app.groupon.ShareLinkHandler;
import app.groupon.GrouponBarrageManager;
import app.redeem.ExchangeManager;
import app.launch.AppLinkManager;
import app.payment.PayHelper2;
import app.reminder.ReminderManager;
import app.analytics.AnalyticsFacade;
import app.switchconfig.SwitchConfigManager;
import app.shared.core.model.event.HideFootEvent;
import app.shared.core.model.event.HaveExchangeGameEvent;
import app.model.DescriptionHolder;
import app.shared.core.model.event.TabSelectedEvent;
import app.model.ReadyState;
import app.model.FooterListItem;
import app.model.DetailListItem;
import app.model.ListHeaderItem;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also receives the video stream fragment's callbacks, because initFragments registers this
 * fragment as that fragment's playback listener and control callback.
 */
public class MainTabFragment extends BaseContentFragment implements View.OnClickListener, PlaybackListener, ControlCallback {

    /**
     * Each icon's view id also serves as its tab id: onClick passes v.getId() straight to
     * switchTab, and updateTabIcons compares against the same ids.
     */
    private ImageView homeTabIcon;
    private ImageView findTabIcon;
    private ImageView videoTabIcon;
    private ImageView forumTabIcon;
    private ImageView mineTabIcon;
    /**
     * All tab fragments share the R.id.container slot. initFragments creates them up front, and
     * switchTab recreates any that are null before adding it.
     */
    private MvpRecommendListFragment recommendFragment;
    private MainTabFragment2 findFragment;
    private ForumTabFragment forumFragment;
    private MoreFragment mineFragment;
    private VideoStreamFragment videoFragment;
    /**
     * Built only when the config's download_button is 0, either in initFragments or lazily in
     * switchTab; otherwise it stays null and hideFragment skips it.
     */
    private FlutterFragment flutterFragment;

    /**
     * Holds the R.id of the tab view last passed to switchTab or showInitialTab. It is static, so
     * getCurrentTabName can read it without an instance.
     */
    public static int currentTabId;

    /**
     * The bar has two looks. In the white look tabBarTop is visible. In the transparent look, used
     * over loaded video content, tabBarBottom is visible.
     */
    private View tabBar;
    private View tabBarTop;
    private View tabBarBottom;
    /**
     * Shown and hidden by the loading animator's start and end listeners, and scaled and moved by
     * its update listener.
     */
    private View loadingView;

    /**
     * Created lazily on the first startLoadingAnimation call.
     */
    private ObjectAnimator loadingAnimator;
    /**
     * updateLottieState and onPause act on these only when they are non-null.
     */
    private LottieAnimationView lottieLoading;
    private View lottieFallback;

    /**
     * Consumes every touch (see bindViews) and is animated in and out by footAction in response to
     * EventBus events.
     */
    private View footView;
    private HideShowAction footAction;
    /**
     * onHideFoot runs its hide animation only while this is false.
     */
    private static boolean footHidden = false;
    /**
     * Loaded once in onCreate. bindViews, initFragments, showInitialTab and switchTab all read it,
     * so it must be set before the view is built.
     */
    private SwitchConfigModel switchConfig;
    /**
     * Non-null while registered with ActivityStack. registerForegroundListener uses this to avoid
     * adding a second listener.
     */
    private ActivityStack.AppLifecycleListener foregroundListener;

    /**
     * Set when the user taps through to usage-access settings. onResume then checks the permission
     * and clears the flag only on success, so a failed check is reported again on every resume.
     */
    private boolean pendingUsageCheck = false;
    /**
     * Counts completed animation cycles since the last start. stopLoadingAnimationPending uses it
     * to decide between cancelling at once and letting the current cycle finish.
     */
    private int loadingRepeatCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // EventBus registration here is paired with unregistration in onDestroy, so subscriptions
        // span the fragment's whole lifetime, not just its view.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Must run before onCreateView, because view binding and the initial tab choice both read
        // switchConfig.
        switchConfig = SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext());
        registerForegroundListener();
        DownloadLaunchManager.getInstance().loadData();

        // AppLinkManager gets the first chance at the text, and ShareLinkHandler is tried only if
        // it declines. When either accepts, the clipboard is overwritten with an empty plain-text
        // clip, so the same text is not handled again on the next foreground check.
        final String clipText = readClipboardText(getContext());
        if (!TextUtils.isEmpty(clipText) && AppLinkManager.getInstance().openLink(getActivity(), clipText)) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", "");
            clipboard.setPrimaryClip(clip);
        } else if (!TextUtils.isEmpty(clipText) && ShareLinkHandler.getInstance(getActivity()).checkAndHandleText(clipText)) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", "");
            clipboard.setPrimaryClip(clip);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // When detachOldView returns false, the previously built contentView is returned and none
        // of the setup below runs again.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_tab_loading, container, false);

        // bindViews must come before initFragments, because showInitialTab calls updateTabIcons,
        // which needs the icon views bound.
        bindViews(contentView);
        initFragments();
        // May open a permission dialog instead of sending anything.
        sendDeviceId();
        // Runs after the initial tab is committed, so a deep-linked tab replaces the default home
        // tab.
        handleAppLink();

        return contentView;
    }

    /**
     * Lookups mix the contentView parameter and the contentView field. When called from
     * onCreateView these are the same view, because the field is assigned before the call.
     */
    public void bindViews(View contentView) {
        homeTabIcon = (ImageView) contentView.findViewById(R.id.tabHome);
        homeTabIcon.setOnClickListener(this);
        findTabIcon = (ImageView) contentView.findViewById(R.id.tabFind);
        findTabIcon.setOnClickListener(this);
        videoTabIcon = (ImageView) contentView.findViewById(R.id.tabStream);
        videoTabIcon.setOnClickListener(this);
        forumTabIcon = (ImageView) contentView.findViewById(R.id.tabForum);
        forumTabIcon.setOnClickListener(this);
        mineTabIcon = (ImageView) contentView.findViewById(R.id.tabMe);
        loadingView = this.contentView.findViewById(R.id.tabLoadingView);
        tabBar = this.contentView.findViewById(R.id.tab_bar);
        tabBarTop = this.contentView.findViewById(R.id.tab_bar_top);
        tabBarBottom = this.contentView.findViewById(R.id.tab_bar_bottom);
        mineTabIcon.setOnClickListener(this);
        // Returning true consumes every touch on the footer, so taps on it do not reach the
        // fragment container beneath.
        contentView.findViewById(R.id.foot_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // With download_button 0 the stream and find tab buttons are removed from the bar.
        // switchTab can still select those tabs through intents or handleIndex.
        if (switchConfig.getDownload_button() == 0) {
            ViewGroup streamTab = (ViewGroup) contentView.findViewById(R.id.tabStreamLayout);
            ViewGroup findTab = (ViewGroup) contentView.findViewById(R.id.tabFindLayout);
            streamTab.setVisibility(View.GONE);
            findTab.setVisibility(View.GONE);
        }
        footView = contentView.findViewById(R.id.foot_view);
        footAction = new HideShowAction(null, footView);
    }

    /**
     * Creates all five native fragments up front but adds only the initial tab's fragment. The
     * others are added by switchTab the first time they are selected.
     */
    private void initFragments() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        recommendFragment = new MvpRecommendListFragment();
        findFragment = new MainTabFragment2();
        forumFragment = new ForumTabFragment();
        mineFragment = new MoreFragment();
        videoFragment = new VideoStreamFragment();
        videoFragment.setPlaybackListener(this);
        videoFragment.setControlCallback(this);
        // The route and params match the lazy build in switchTab, so either path produces the same
        // home page.
        if (switchConfig.getDownload_button() == 0) {
            Map params = new HashMap<>();
            params.put("navigationBack", "0");
            FlutterFragment.NewEngineFragmentBuilder builder =
                    new FlutterFragment.NewEngineFragmentBuilder();
            builder.url("/hejilist");
            builder.params(params);
            this.flutterFragment = builder.build();
        }
        showInitialTab(transaction);
    }

    /**
     * Without READ_PHONE_STATE this call only shows the explanation dialog and returns, so no
     * device id is sent this time.
     */
    private void sendDeviceId() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            showPhonePermissionDialog();
            return;
        }
        String imei = DeviceUtils.getImei();
        // If the engine client is null, the IMEI is read but not passed on.
        if (AppContext.getInstance().getClient() != null) {
            AppContext.getInstance().getClient().setDeviceId(imei);
        }
    }

    /**
     * Sets currentTabId to home before committing, so updateTabIcons highlights the home icon. The
     * fragment added is the Flutter page or the recommend list, following the same config rule as
     * switchTab.
     */
    private void showInitialTab(FragmentTransaction transaction) {
        currentTabId = R.id.tabHome;
        if (switchConfig.getDownload_button() == 0) {
            transaction.add(R.id.container, flutterFragment);
        } else {
            transaction.add(R.id.container, recommendFragment);
        }
        // commitAllowingStateLoss does not throw when the host state is already saved. The cost is
        // that this transaction can be lost if that state is later restored.
        transaction.commitAllowingStateLoss();
        updateTabIcons(currentTabId);
    }

    /**
     * Animates a property named "custom" on footView from 0 to 1 over 800 ms. The visible effect
     * comes from the update listener, which applies the animated value to loadingView.
     */
    private void createLoadingAnimator() {
        loadingAnimator = ObjectAnimator.ofFloat(footView, "custom", 0f, 1f).setDuration(800);
        loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // Worked example at value 0.25: scaleX becomes 0.25, scaleY becomes 0.75, and the
                // view moves down by a quarter of 1 dp in pixels. Over a cycle the view widens and
                // flattens. The scale and translation setters need API 11.
                if (Build.VERSION.SDK_INT >= 11) {
                    loadingView.setScaleX(value * 1.0f);
                    loadingView.setScaleY(1.0f - value);
                    loadingView.setTranslationY(DisplayUtils.dpToPx(getContext(), 1.0f) * value);
                }

            }
        });
        loadingAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the loading view whenever the animator ends, whether the last repeat
                // finished or stopLoadingAnimationPending set the repeat count to 0.
                if (loadingView.getVisibility() != View.GONE) {
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Incremented once per completed cycle. After the first 800 ms the count is 1.
                loadingRepeatCount++;
                Log.d("Ani_loading", String.valueOf("onAnimationRepeat ->" + loadingRepeatCount));
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Makes sure the view is visible as soon as a start is requested, even if it was
                // hidden by a previous end.
                if (loadingView.getVisibility() != View.VISIBLE) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The 0 to 1 cycle repeats until cancelled or until the repeat count is lowered.
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * When every reward can be claimed, the animation is paused and the static fallback view is
     * shown instead. Otherwise the animation plays and the fallback is hidden.
     */
    private void updateLottieState() {
        if (lottieLoading == null) return;
        if (lottieFallback == null) return;
        boolean canClaim = UsrTaskManager.getInstance().canClaimAllRewards();
        if (canClaim) {
            lottieLoading.setVisibility(View.GONE);
            lottieLoading.pauseAnimation();
            lottieFallback.setVisibility(View.VISIBLE);
        } else {
            lottieLoading.setVisibility(View.VISIBLE);
            lottieLoading.playAnimation();
            lottieFallback.setVisibility(View.GONE);
        }
    }

    private void registerForegroundListener() {
        if (foregroundListener != null) return;
        // The callbacks read this fragment's context and activity at the moment the app returns to
        // the foreground. readClipboardText returns null for a null context, so nothing is opened
        // then.
        foregroundListener = new ActivityStack.AppLifecycleListener() {
            @Override
            public void onApplicationEnterBackground(Activity activity) {
            }

            @Override
            public void onApplicationEnterForeground(Activity activity) {
                Log.d("webjump", "onApplicationEnterForeground");
                // Repeats the onCreate clipboard check, so a link copied in another app is acted
                // on when the user switches back.
                final String clipText = readClipboardText(getContext());
                if (!TextUtils.isEmpty(clipText) && AppLinkManager.getInstance().openLink(getActivity(), clipText)) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", "");
                    clipboard.setPrimaryClip(clip);
                } else if (!TextUtils.isEmpty(clipText) && ShareLinkHandler.getInstance(getActivity()).checkAndHandleText(clipText)) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", "");
                    clipboard.setPrimaryClip(clip);
                }
            }
        };

        ActivityStack.addAppLifecycleListener(foregroundListener);
    }

    private void handleAppLink() {
        // Only a launch URI with path "/Home" is handled. Its "index" and "absid" extras then pick
        // the starting tab, exactly as in onNewIntent.
        Intent intent = getActivity().getIntent();
        Uri uri = intent.getData();
        Log.d("applinkLogic", "uri is " + uri);
        if (uri != null) {
            String path = uri.getPath();
            if (path != null) {
                if ("/Home".equals(path)) {
                    String index = intent.getStringExtra("index");
                    String absid = intent.getStringExtra("absid");
                    handleIndex(index, absid);
                }
            }
        }
    }

    /**
     * Cancels anything still queued in ActivityAlertScheduler, such as a dialog posted by
     * showPlayTimeDialog, before a new tab switch may schedule another.
     */
    public void refreshRequest() {
        ActivityAlertScheduler.cancelPending();
    }

    /**
     * First resets all five icons to a transparent background and their normal drawable, then
     * swaps in the pressed drawable for the matching id. An id that matches no tab leaves every
     * icon unpressed.
     */
    public void updateTabIcons(int tabId) {
        homeTabIcon.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
        findTabIcon.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
        forumTabIcon.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
        mineTabIcon.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
        videoTabIcon.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
        Drawable homeDrawable = getTabDrawable(R.drawable.ic_tab_recommend);
        homeTabIcon.setImageDrawable(homeDrawable);
        Drawable findDrawable = getTabDrawable(R.drawable.ic_tab_find);
        findTabIcon.setImageDrawable(findDrawable);

        Drawable videoDrawable = getTabDrawable(R.drawable.ic_tab_stream);
        videoTabIcon.setImageDrawable(videoDrawable);

        Drawable forumDrawable = getTabDrawable(R.drawable.ic_tab_forum);
        forumTabIcon.setImageDrawable(forumDrawable);
        Drawable mineDrawable = getTabDrawable(R.drawable.ic_tab_me);
        mineTabIcon.setImageDrawable(mineDrawable);


        if (R.id.tabHome == tabId) {
            Drawable newDrawable = getTabDrawable(R.drawable.ic_tab_recommend_pressed);
            homeTabIcon.setImageDrawable(newDrawable);
        } else if (R.id.tabFind == tabId) {
            Drawable newDrawable = getTabDrawable(R.drawable.ic_tab_find_pressed);
            findTabIcon.setImageDrawable(newDrawable);
        } else if (R.id.tabStream == tabId) {
            Drawable newDrawable = getTabDrawable(R.drawable.ic_tab_stream_pressed);
            videoTabIcon.setImageDrawable(newDrawable);
        } else if (R.id.tabForum == tabId) {
            Drawable newDrawable = getTabDrawable(R.drawable.ic_tab_forum_pressed);
            forumTabIcon.setImageDrawable(newDrawable);
        } else if (R.id.tabMe == tabId) {
            Drawable newDrawable = getTabDrawable(R.drawable.ic_tab_me_pressed);
            mineTabIcon.setImageDrawable(newDrawable);
        }
    }

    /**
     * Sets the bounds to the drawable's minimum size so it has a defined size when used.
     */
    private Drawable getTabDrawable(int tabDrawableId) {
        Drawable drawable = getResources().getDrawable(tabDrawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * Programmatic selection always passes autoStartVideo false, so the video list is never
     * scrolled to the top this way.
     */
    public void selectTab(int tabId, boolean sync) {
        switchTab(tabId, sync, false);
    }

    @Override
    public void onContentEmpty() {
        // Uses the white-bar icon set with the stream icon pressed, as opposed to the dark set
        // from onContentLoaded.
        updateTabIcons(R.id.tabStream);
    }

    @Override
    public void onContentLoaded() {
        // Only restyles the bar when the stream tab is current. A late callback after the user has
        // left the tab is ignored.
        if (R.id.tabStream != currentTabId) return;
        tabBar.setBackgroundColor(Color.parseColor("#00000000"));
        tabBarTop.setVisibility(View.GONE);
        tabBarBottom.setVisibility(View.VISIBLE);
        tabBarTop.setVisibility(View.GONE);
        tabBarBottom.setVisibility(View.VISIBLE);

        // Dark icon variants suit the transparent bar over video. Only the stream icon keeps its
        // regular pressed drawable.
        Drawable homeDrawable = getTabDrawable(R.drawable.ic_bottomtab_black_recommend);
        homeTabIcon.setImageDrawable(homeDrawable);
        Drawable findDrawable = getTabDrawable(R.drawable.ic_bottomtab_black_find);
        findTabIcon.setImageDrawable(findDrawable);
        Drawable videoDrawable = getTabDrawable(R.drawable.ic_tab_stream_pressed);
        videoTabIcon.setImageDrawable(videoDrawable);
        Drawable forumDrawable = getTabDrawable(R.drawable.ic_bottomtab_black_forum);
        forumTabIcon.setImageDrawable(forumDrawable);
        Drawable mineDrawable = getTabDrawable(R.drawable.ic_bottomtab_black_me);
        mineTabIcon.setImageDrawable(mineDrawable);
    }

    /**
     * Each branch makes sure the target fragment exists and is added, shows it, and hides every
     * other added fragment. Then a single transaction is committed. For example, switching from
     * forum to find adds findFragment on first use, shows it, and hides forumFragment. The hide
     * calls for never-added fragments are skipped inside hideFragment.
     */
    public void switchTab(int tabId, boolean sync, boolean autoStartVideo) {
        // Stays empty for the stream tab, so the analytics call at the end gets an empty key
        // there.
        String pageKey = "";
        String tabTag = "tag_home";
        // stays true unless the already visible video tab is selected again
        boolean notVideoTab = true;
        currentTabId = tabId;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (R.id.tabHome == tabId) {
            pageKey = EventKeys.startAppKey;
            // The same config flag as in initFragments decides whether the Flutter page or the
            // native list stands for home.
            if (switchConfig.getDownload_button() == 0) {
                if (null == flutterFragment) {
                    Map params = new HashMap<>();
                    params.put("navigationBack", "0");
                    FlutterFragment.NewEngineFragmentBuilder builder =
                            new FlutterFragment.NewEngineFragmentBuilder();
                    builder.url("/hejilist");
                    builder.params(params);
                    this.flutterFragment = builder.build();

                }
                if (!flutterFragment.isAdded()) {
                    transaction.add(R.id.container, flutterFragment);
                }
                transaction.show(flutterFragment);
            } else {
                if (null == recommendFragment) {
                    recommendFragment = new MvpRecommendListFragment();
                }
                if (!recommendFragment.isAdded()) {
                    transaction.add(R.id.container, recommendFragment);
                }
                // isHidden is read before this transaction commits, so it reflects the state
                // before the switch. Tapping home while home is already showing scrolls to the
                // top, and refreshes too when sync is true. Arriving from another tab, the list is
                // hidden, so neither happens.
                if (!recommendFragment.isHidden()) {
                    recommendFragment.resetScrollToTop();
                    if (sync) {
                        recommendFragment.refresh();
                    }
                }

                transaction.show(recommendFragment);
            }

            hideFragment(findFragment, transaction);
            hideFragment(forumFragment, transaction);
            hideFragment(mineFragment, transaction);

            hideFragment(videoFragment, transaction);

            // Refreshes the barrage feed on every home selection, whichever home fragment is used.
            GrouponBarrageManager.getInstance().refreshIfStale();
        } else if (R.id.tabStream == tabId) {
            pageKey = "";
            tabTag = "tag_video";
            // A recreated video fragment gets the playback listener here. initFragments also sets
            // the control callback.
            if (null == videoFragment) {
                videoFragment = new VideoStreamFragment();
                videoFragment.setPlaybackListener(this);
            }
            if (!videoFragment.isAdded()) {
                transaction.add(R.id.container, videoFragment);
            }
            // True only when the video tab is reselected while visible. Then a tap (autoStartVideo
            // true) scrolls the feed to the top, and the bar keeps its current look because
            // notVideoTab becomes false. Arriving from another tab leaves notVideoTab true, so the
            // bar resets to white until onContentLoaded restyles it.
            if (videoFragment.isAdded() && !videoFragment.isHidden()) {
                if (autoStartVideo) {
                    videoFragment.scrollToTop();
                }
                notVideoTab = false;
            }
            transaction.show(videoFragment);

            hideFragment(recommendFragment, transaction);
            hideFragment(flutterFragment, transaction);
            hideFragment(findFragment, transaction);
            hideFragment(forumFragment, transaction);
            hideFragment(mineFragment, transaction);
        } else if (R.id.tabFind == tabId) {
            pageKey = EventKeys.findTabKey;
            tabTag = "tag_find";
            if (null == findFragment) {
                findFragment = new MainTabFragment2();
            }
            if (!findFragment.isAdded()) {
                transaction.add(R.id.container, findFragment);
            }
            MainTabFragment2 findTabFragment = findFragment;
            // With sync true (from intents), the find tab moves to any tab it has queued.
            if (findTabFragment != null && sync) {
                findTabFragment.switchToPendingTab();
            }
            transaction.show(findFragment);
            hideFragment(recommendFragment, transaction);
            hideFragment(flutterFragment, transaction);
            hideFragment(videoFragment, transaction);

            hideFragment(forumFragment, transaction);
            hideFragment(mineFragment, transaction);
        } else if (R.id.tabForum == tabId) {
            pageKey = EventKeys.forumTabKey;
            tabTag = "tag_forum";
            if (null == forumFragment) {
                forumFragment = new ForumTabFragment();
            }
            if (!forumFragment.isAdded()) {
                transaction.add(R.id.container, forumFragment);
            }
            ForumTabFragment forumTabFragment = forumFragment;
            // With sync true, the forum fragment handles a pending topic redirect.
            if (forumTabFragment != null && sync) {
                forumTabFragment.handleTopicRedirect();
            }
            transaction.show(forumFragment);
            hideFragment(recommendFragment, transaction);
            hideFragment(flutterFragment, transaction);
            hideFragment(videoFragment, transaction);

            hideFragment(findFragment, transaction);
            hideFragment(mineFragment, transaction);
            // Posted only for the forum and me tabs.
            EventBus.getDefault().post(new TabSelectedEvent());
        } else if (R.id.tabMe == tabId) {
            pageKey = EventKeys.meTabKey;
            tabTag = "tag_mine";
            if (null == mineFragment) {
                mineFragment = new MoreFragment();
            }
            if (!mineFragment.isAdded()) {
                transaction.add(R.id.container, mineFragment);
            }

            hideFragment(recommendFragment, transaction);
            hideFragment(flutterFragment, transaction);
            hideFragment(videoFragment, transaction);

            hideFragment(findFragment, transaction);
            hideFragment(forumFragment, transaction);

            transaction.show(mineFragment);
            EventBus.getDefault().post(new TabSelectedEvent());
        }

        // One commit covers all the add, show and hide steps, so the container never shows two
        // tabs at once.
        transaction.commitAllowingStateLoss();

        // Resets the bar to its white look and redraws the icons for every switch except a
        // reselected visible video tab.
        if (notVideoTab) {
            tabBar.setBackgroundColor(Color.parseColor("#ffffff"));
            tabBarTop.setVisibility(View.VISIBLE);
            tabBarBottom.setVisibility(View.GONE);
            updateTabIcons(tabId);
        }
        // Home keeps the default "tag_home" tag. The other tabs set their own tag above.
        ChannelUtils.saveChannelTab(getActivity(), tabTag);
        AnalyticsFacade.onEventDisabled(AppContext.getInstance().getContext(), pageKey, "", null);

    }

    /**
     * Called from onClick after the switch, so only user taps are counted here, not programmatic
     * selections.
     */
    private void statTab(int tabId) {
        if (R.id.tabHome == tabId) {
            AnalyticsFacade.onEvent(getContext(), PageSourceKeys.homeTabKey, PageSourceKeys.fromSwitch, null);
        } else if (R.id.tabStream == tabId) {
            AnalyticsFacade.onEvent(getContext(), PageSourceKeys.recvideoTabKey, null, null);
        } else if (R.id.tabFind == tabId) {
            AnalyticsFacade.onEvent(getContext(), PageSourceKeys.findTabKey, null, null);
        } else if (R.id.tabForum == tabId) {
            AnalyticsFacade.onEvent(getContext(), PageSourceKeys.forumTabKey, null, null);
        } else if (R.id.tabMe == tabId) {
            AnalyticsFacade.onEvent(getContext(), PageSourceKeys.meTabKey, null, null);
        }
    }

    /**
     * Null and not-yet-added fragments are skipped, which lets switchTab list every slot without
     * checking which ones exist.
     */
    private void hideFragment(Fragment fragment, FragmentTransaction transaction) {
        if (fragment != null && transaction != null) {
            if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes the app-level listener, so it does not keep calling into a destroyed fragment.
        unregisterForegroundListener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowFoot(ReadyState readyState) {
        // The footer is shown only for a ReadyState whose isReady is false.
        if (!readyState.isReady()) {
            footAction.setFootAnimation(HideShowAction.FootAnimation.SHOW);
            footAction.showFoot();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideFoot(HideFootEvent event) {
        if (!footHidden) {
            footAction.setFootAnimation(HideShowAction.FootAnimation.HIDE);
            footAction.hideFoot();
        }
    }

    /**
     * The repeat count is reset to INFINITE because stopLoadingAnimationPending may have set it to
     * 0 on a running animator. A running animator is not restarted, so its repeat counter carries
     * on. Only a fresh start clears loadingRepeatCount.
     */
    public void startLoadingAnimation() {
        if (loadingAnimator == null) {
            createLoadingAnimator();
        }
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);

        if (!loadingAnimator.isRunning()) {
            loadingRepeatCount = 0;
            loadingAnimator.start();
        }
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing unless the animator is running. In that case the loading view keeps its current
     * visibility.
     */
    public void cancelLoadingAnimation() {
        if ((loadingAnimator != null) && loadingAnimator.isRunning()) {
            loadingAnimator.cancel();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Skips everything when the view is already gone. If at least one cycle has completed, it
     * cancels at once. Otherwise it sets the repeat count to 0 so the first cycle finishes and
     * onAnimationEnd hides the view. Example: 300 ms into the first 800 ms cycle the count is 0,
     * so the view hides at 800 ms. At 1000 ms the count is 1, so it hides immediately.
     */
    public void stopLoadingAnimationPending() {
        if (loadingView.getVisibility() == View.GONE) return;
        Log.d("Ani_loading", String.valueOf("stopLoadingAniPending ->" + loadingRepeatCount));
        if (loadingRepeatCount > 0) {
            cancelLoadingAnimation();
        }
        if (loadingAnimator != null && loadingAnimator.isRunning()) {
            loadingAnimator.setRepeatCount(0);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras are checked in priority order: "task", then "backhome", then "index". Only the
        // first one present is acted on. All paths except "index" select with sync true.
        if (intent != null && intent.getStringExtra("task") != null) {
            String task = intent.getStringExtra("task");
            // hash codes of "find", "main" and "topic"
            int i = task.hashCode();
            if (i != 3143097) {
                if (i != 3343801) {
                    // Each hash match is confirmed with equals, because different strings can
                    // share a hash code. An unmatched task does nothing.
                    if (i == 110546223 && task.equals("topic")) {
                        selectTab(R.id.tabForum, true);
                    }

                } else if (task.equals("main")) {
                    selectTab(R.id.tabHome, true);

                }
            } else if (task.equals("find")) {
                selectTab(R.id.tabFind, true);

            }
        } else if (intent != null && intent.getStringExtra("backhome") != null) {
            if ("main".equals(intent.getStringExtra("backhome"))) {
                selectTab(R.id.tabHome, true);
            }
        } else if (intent != null && intent.getStringExtra("index") != null) {
            String index = intent.getStringExtra("index");
            String absid = intent.getStringExtra("absid");
            handleIndex(index, absid);
        }
    }

    /**
     * Maps the index name to an intermediate code, then the code to a tab, always with sync false.
     * Example: "video" becomes 0, which selects the stream tab and posts a DescriptionHolder
     * carrying absid to EventBus subscribers. A null or unknown name does nothing.
     */
    public void handleIndex(String index, String absid) {
        if (index == null) {
            return;
        }
        int i = -1;
        switch (index) {
            case "home":
                i = 1;
                break;
            case "video":
                i = 0;
                break;
            case "forum":
                i = 4;
                break;
            case "me":
                i = 3;
                break;
            case "find":
                i = 2;
                break;
            default:
                break;
        }
        switch (i) {
            case 1:
                selectTab(R.id.tabHome, false);
                break;
            case 0:
                selectTab(R.id.tabStream, false);
                DescriptionHolder descriptionHolder = new DescriptionHolder();
                descriptionHolder.setDescription(absid);
                EventBus.getDefault().post(descriptionHolder);
                break;
            case 4:
                selectTab(R.id.tabForum, false);
                break;
            case 3:
                selectTab(R.id.tabMe, false);
                break;
            case 2:
                selectTab(R.id.tabFind, false);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for a null context, an empty clipboard, a clip that is neither plain text nor
     * HTML, or a first item without text. Only item 0 is read, and for an HTML clip its text form
     * is returned.
     */
    public String readClipboardText(Context context) {
        if (context == null) {
            return null;
        } else {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (!clipboardManager.hasPrimaryClip()) {
                return null;
            }

            if (clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) ||
                    clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
                ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData != null) {
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null) {
                        if (item.getText() != null) {
                            return item.getText().toString();
                        }
                    }
                }
            }
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Debounce: taps arriving within 50 ms of a handled tap are dropped. The flag is cleared
        // by the delayed runnable below.
        if (clickLocked) {
            return;
        }
        clickLocked = true;
        // True only when the tapped tab differs from the current one. It is captured before
        // switchTab overwrites currentTabId.
        boolean truly = (currentTabId != v.getId());
        AccountCookieManager.getInstance().onBecameForeground();
        switchTab(v.getId(), false, true);
        statTab(v.getId());
        // Worked trace: showPlayTimeDialog is called with alwaysAlert true, so it returns false at
        // its first check. ReminderManager.scheduleRequest therefore runs on every tab change
        // while the scheduler is enabled.
        if (ActivityAlertScheduler.getEnabled() && truly) {
            refreshRequest();
            boolean result = this.showPlayTimeDialog(350, true);
            if (!result) {
                ReminderManager.getInstance().scheduleRequest();
            }
        }
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {

            @Override
            public void run() {
                clickLocked = false;
            }
        }, (long) 50);
    }


    /**
     * The positive button requests READ_PHONE_STATE through the host activity with request code 0,
     * so the result goes to that activity's permission callback.
     */
    private void showPhonePermissionDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setMessage("需要获取电话权限,是否允许？");
        builder.setTitle("没有相关权限");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Shown 300 ms after the user declines the usage-access prompt, pointing them to where the
     * setting can be enabled later.
     */
    private void showPlayTimeTip() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setTitle("提醒");
        builder.setMessage("可以前往个人中心->设置，自行开启游戏时长统计");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Returns true only when a prompt was scheduled. It returns false when alwaysAlert is true,
     * below API 21, on the same day as the last saved alert, or when usage-stats permission is
     * already granted.
     */
    public boolean showPlayTimeDialog(long delay, boolean alwaysAlert) {
        if (alwaysAlert || (Build.VERSION.SDK_INT < 21)) {
            return false;
        }

        String networkTime = DateUtils.getCurrentDateTime();
        String lastTime = this.getLastAlertTime();
        boolean sameDay = DateUtils.isSameDay(networkTime, lastTime);
        if (sameDay) {
            return false;
        }

        if (AppUtils.hasUsageStatsPermission()) {
            return false;
        }

        // The prompt is posted through ActivityAlertScheduler after the given delay, so
        // refreshRequest can cancel it before it appears.
        ActivityAlertScheduler.postDelayed(new Runnable() {

            @Override
            public void run() {
                AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
                builder.setTitle("允许访问游戏时长记录");
                builder.setMessage("开启后，猫爪将更精准地为你推荐符合兴趣的游戏，你需要前往系统设置中开启");
                builder.setPositiveButton("开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            // Opens the system usage-access screen if an activity resolves it,
                            // otherwise shows a toast. Either way pendingUsageCheck is set, so
                            // onResume verifies the permission when the user comes back.
                            Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);

                            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                getActivity().startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(), "请前往设置，允许猫爪访问使用情况统计", Toast.LENGTH_LONG).show();
                            }

                            pendingUsageCheck = true;
                        }
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> params = new HashMap<>();
                        params.put("location", "首页");
                        AnalyticsFacade.onEventDisabled(getContext(), EventKeys.installRunPermissionCancelKey, EventKeys.installRunPermissionCancelKey, params);
                        dialog.dismiss();
                        RunningEnvironment.getInstance().runOnUiThreadDelay(new Runnable() {

                            @Override
                            public void run() {
                                showPlayTimeTip();
                            }
                        }, 300);
                    }
                });

                builder.setCancelable(true);

                builder.create().show();
                // The time is saved when the prompt is shown, not when it is answered, so
                // dismissing it still blocks another prompt that day.
                saveAlertTime();

                Map<String, String> params = new HashMap<>();
                params.put("location", "首页");
                AnalyticsFacade.onEventDisabled(getContext(), EventKeys.installRunPermissionShowKey, EventKeys.installRunPermissionShowKey, params);
            }
        }, delay);
        return true;
    }


    private String getLastAlertTime() {
        // Reads the same "setting"/"alert_time" entry that saveAlertTime writes.
        return PreferenceUtils.getString(RunningEnvironment.getInstance().getApplicationContext(), "setting", "alert_time", "");
    }

    private void saveAlertTime() {
        PreferenceUtils.putString(RunningEnvironment.getInstance().getApplicationContext(), "setting", "alert_time", DateUtils.getCurrentDateTime());
    }


    /**
     * EventBus delivers by event class, so each of the three list item types has its own overload.
     * All three route through PayHelper2 the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(DetailListItem detailListItem) {
        PayHelper2.routeAfterPay(getActivity(), detailListItem, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(FooterListItem listFooterItem) {
        PayHelper2.routeAfterPay(getActivity(), listFooterItem, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(ListHeaderItem listHeaderItem) {
        PayHelper2.routeAfterPay(getActivity(), listHeaderItem, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHaveExchangeGame(HaveExchangeGameEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void go2GameDetail(GameDetailModel gameDetailModel) {
        // Ignores a null model or an empty absId, so a detail page is opened only for an
        // identifiable game.
        if (null == gameDetailModel)
            return;
        if (TextUtils.isEmpty(gameDetailModel.getAbsId()))
            return;
        GameDetailFragment.launchWithDownload(getActivity(), gameDetailModel.getAbsId(), true);
    }

    /**
     * When the Flutter home is in use, this fragment exists but may never have been added.
     */
    public MvpRecommendListFragment getRecommendFragment() {
        return recommendFragment;
    }

    private void unregisterForegroundListener() {
        if (foregroundListener != null) {
            ActivityStack.removeAppLifecycleListener(foregroundListener);
            // Nulling the field lets registerForegroundListener register again later.
            foregroundListener = null;
        }
    }

    /**
     * The stream tab has no case, so it and any unknown id map to "home". The me tab is reported
     * as "usercenter".
     */
    public static String getCurrentTabName() {
        String tabName = "home";
        switch (currentTabId) {
            case R.id.tabHome:
                tabName = "home";
                break;
            case R.id.tabFind:
                tabName = "find";
                break;
            case R.id.tabForum:
                tabName = "forum";
                break;
            case R.id.tabMe:
                tabName = "usercenter";
                break;
            default:
                tabName = "home";
                break;
        }
        return tabName;
    }

    @Override
    public void showLoading() {
        startLoadingAnimation();
    }

    @Override
    public void hideLoading() {
        cancelLoadingAnimation();
    }

    @Override
    public void onStreamHidden() {
        stopLoadingAnimationPending();
    }

    public void setFootVisible(boolean visible) {
        if (visible) {
            footView.setVisibility(View.VISIBLE);
        } else {
            footView.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards the result to the first visible child, checked in a fixed order: recommend,
     * Flutter, find, forum, mine. Only that one receives it, and the video fragment is never given
     * it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        EngineLogger.debug(MainTabFragment.class.getSimpleName(), "requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, intent);

        MvpRecommendListFragment recommendFragment = this.recommendFragment;
        if (recommendFragment != null && recommendFragment.isAdded() && !recommendFragment.isHidden()) {
            recommendFragment.onActivityResult(requestCode, resultCode, intent);
            return;
        }

        Fragment flutterFragment = this.flutterFragment;
        if (flutterFragment != null && flutterFragment.isAdded() && !flutterFragment.isHidden()) {
            flutterFragment.onActivityResult(requestCode, resultCode, intent);
            return;
        }

        Fragment findFragment = this.findFragment;
        if (findFragment != null && findFragment.isAdded() && !findFragment.isHidden()) {
            findFragment.onActivityResult(requestCode, resultCode, intent);
            return;
        }

        Fragment forumFragment = this.forumFragment;
        if (forumFragment != null && forumFragment.isAdded() && !forumFragment.isHidden()) {
            forumFragment.onActivityResult(requestCode, resultCode, intent);
            return;
        }

        Fragment mineFragment = this.mineFragment;
        if (mineFragment != null && mineFragment.isAdded() && !mineFragment.isHidden()) {
            mineFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts a fresh ReadyState on every resume. onShowFoot in this fragment also receives it.
        EventBus.getDefault().post(new ReadyState());
        AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.ALL);
        updateLottieState();
        ExchangeManager.getInstance().load();
        // Completes the flow started by the prompt's positive button. On success, game-time
        // recording is switched on, a cache clear runs, and the flag is cleared. On failure the
        // flag stays set, so the check and its failure event repeat on the next resume.
        if (pendingUsageCheck) {
            Map<String, String> params = new HashMap<>();
            params.put("location", "首页");
            boolean has = AppUtils.hasUsageStatsPermission();
            if (has) {
                AppUtils.setRecordGameTime(true);

                new ClearCacheTask().execute();
                pendingUsageCheck = false;
                AnalyticsFacade.onEventDisabled(getContext(), EventKeys.installRunPermissionConfirmKey, EventKeys.installRunPermissionConfirmSuccessKey, params);

            } else {
                AnalyticsFacade.onEventDisabled(getContext(), EventKeys.installRunPermissionConfirmKey, EventKeys.installRunPermissionConfirmFailKey, params);
            }
        }
        // Logs a page view for whichever native tab is visible, checked in this order. The Flutter
        // home has no branch, so resuming on it logs nothing here.
        if (recommendFragment.isAdded() && !recommendFragment.isHidden()) {
            GrouponBarrageManager.getInstance().refreshIfStale();
            AnalyticsFacade.onEvent(getContext(), PageSourceKeys.homeTabKey, PageSourceKeys.fromSwitch, null);
        } else if (findFragment.isAdded() && !findFragment.isHidden()) {
            AnalyticsFacade.onEvent(getContext(), PageSourceKeys.findTabKey, null, null);
        } else if (forumFragment.isAdded() && !forumFragment.isHidden()) {
            AnalyticsFacade.onEvent(getContext(), PageSourceKeys.forumTabKey, null, null);
        } else if (mineFragment.isAdded() && !mineFragment.isHidden()) {
            AnalyticsFacade.onEvent(getContext(), PageSourceKeys.meTabKey, null, null);
        } else if (videoFragment.isAdded() && !videoFragment.isHidden()) {
            AnalyticsFacade.onEvent(getContext(), PageSourceKeys.recvideoTabKey, null, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the animation and shows the fallback while in the background. updateLottieState
        // on resume decides again which one to show.
        if (lottieLoading != null) {
            lottieLoading.pauseAnimation();
            lottieFallback.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Debounce flag for onClick. It is set on each handled tap and cleared 50 ms later on the main
     * looper.
     */
    boolean clickLocked = false;

}
