/*
 * Drives a task-center screen: a sign-in card with a seven-day reward cycle, up to three entry
 * cards ordered by level, a task RecyclerView, server-driven welfare and award rows, invite and
 * promote cards, and a bottom ad slot. Loading starts when a message reaches the UsrTask
 * HandlerThread, which hands refreshTaskData to the UI thread; that method splits UsrTaskManager's
 * task states into sign-in, normal and tiro maps and merges the last two into mergedTaskMap. It
 * then starts per-game detail requests on a thread pool, calls refreshTaskList and
 * loadCustomTasks; detail responses are counted until the round is complete, then games are
 * attached to the download task and their order status is checked. EventBus task events rebuild
 * the same maps. Weibo login, bind and friendship callbacks arrive through Flutter channel
 * listeners that are registered with the view and removed in onDestroyView.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.log.Logger;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.net.util.MapParser;
import com.sina.sina973.R;
import com.sina.sina973.activity.AlbumDetailActivity;
import com.sina.sina973.activity.BoardTopicListActivity;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.activity.LaxingActivity;
import com.sina.sina973.activity.MainActivity;
import com.sina.sina973.activity.EvreFenForumDetailActivity;
import com.sina.sina973.activity.OtherUserMoreActivity;
import com.sina.sina973.activity.PointMallWebActivity;
import com.sina.sina973.activity.PromoteGameListActivity;
import com.sina.sina973.activity.TaskExperGameActivity;
import com.sina.sina973.activity.TaskShareActivity;
import com.sina.sina973.adapter.TaskAdapter;
import com.sina.sina973.bussiness.ad.AdClickHandler;
import com.sina.sina973.bussiness.ad.AdConstants;
import com.sina.sina973.bussiness.ad.AdItem;
import com.sina.sina973.bussiness.ad.AdManager2;
import com.sina.sina973.bussiness.ad.AdStatReporter;
import com.sina.sina973.bussiness.ad.EvrefenAdView;
import com.sina.sina973.bussiness.laxin.LaxinManager;
import com.sina.sina973.bussiness.testplay.GameIdCache;
import com.sina.sina973.bussiness.usrTask.DownloadLaunchManager;
import com.sina.sina973.bussiness.usrTask.UsrTaskAdditionObj;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.bussiness.web.CommonWebActivity;
import com.sina.sina973.bussiness.web.GameWebFragment;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.constant.PageSourceKeys;
import com.sina.sina973.custom.statusbar.StatusBarHelper;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.EvrefenImgView;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.task.TaskStateView;
import com.sina.sina973.pageRouter.FlutterBoostManager;
import com.sina.sina973.pageRouter.WeiboBindPlugin;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.CustomTaskRequestModel;
import com.sina.sina973.requestmodel.EvreFenGameDetailRequestModel;
import com.sina.sina973.returnmodel.CheckOrderGameDetailModel;
import com.sina.sina973.returnmodel.CheckOrderGameReturnModel;
import com.sina.sina973.returnmodel.CustomTask;
import com.sina.sina973.returnmodel.CustomTasks;
import com.sina.sina973.returnmodel.ExperGameConfigurationEntity;
import com.sina.sina973.returnmodel.LaxinConfigReturnModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.SpecialTaskModel;
import com.sina.sina973.returnmodel.SwitchConfigModel;
import com.sina.sina973.returnmodel.TaskModel;
import com.sina.sina973.returnmodel.TaskStateModel;
import com.sina.sina973.returnmodel.TencentAdConfig;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SinaWeiboShare;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.AppUtils;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.TextLinkUtils;
import com.sina.sinagame.share.platforms.PlatformManager;
import com.sina.sinagame.share.platforms.PlatformType;

import ads.nativeexpress.NativeExpressAdLoader;
import app.game.order.GameOrderRequests;
import app.promote.PromoteGameLoader;
import app.treasure.TimeWindowUtils;
import app.switchconfig.SwitchConfigManager;
import app.analytics.AnalyticsFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务列表 Fragment：签到卡片、任务列表、活动入口与底部广告位
 */
public class TaskListFragment extends BaseFragment2
        implements View.OnClickListener,
        WeiboBindPlugin.WeiboAuthResponseListener,
        WeiboBindPlugin.WeiboEvrefenBindListener,
        WeiboBindPlugin.WeiboFriendshipListener {

    /**
     * Keys into the entry-card maps. The title and desc keys for the normal and Weibo cards hold
     * the same strings, so either constant reads and writes the same slot. The level value must
     * parse as an int for refreshDataList's sort, and drawableId holds a drawable resource id
     * written as a decimal string.
     */
    private static final String KEY_TASK_LEVEL = "level";
    private static final String KEY_TASK_TITLE_NORMAL = "title";
    private static final String KEY_TASK_TITLE_WEIBO = "title";
    private static final String KEY_TASK_DESC_NORMAL = "desc";
    private static final String KEY_TASK_DESC_WEIBO = "desc";
    private static final String KEY_TASK_URL = "url";
    private static final String KEY_TASK_DRAWABLE_ID = "drawableId";

    // ───── header ─────
    private ViewGroup headerContainer;
    /**
     * Inflated in initTaskHeader and added to headerContainer; its content child stays GONE until
     * refreshTaskList finds a sign-in task.
     */
    private View headerView;
    private View statusBarSpacer;

    // ───── 签到卡片 ─────
    private TaskStateView taskStateView;
    /**
     * Only one of these two is shown at a time: signGroup while today's sign-in is still open,
     * rewardGroup once it is done.
     */
    private ViewGroup rewardGroup;
    private ViewGroup signGroup;
    private TextView nextRewardText;
    private TextView signActionText;
    private TextView streakText;

    // ───── 入口卡片（按 level 排序后取前三个）─────
    private ViewGroup firstEntry;
    private ViewGroup secondEntry;
    private ViewGroup thirdEntry;

    /**
     * Icon, title and description views for card positions one to three; refreshDataList fills
     * position n from the nth map in dataList after sorting by level.
     */
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;

    private TextView firstTitle;
    private TextView secondTitle;
    private TextView thirdTitle;

    private TextView firstDesc;
    private TextView secondDesc;
    private TextView thirdDesc;

    // ───── 拉新卡片 ─────
    private ViewGroup laxinCard;
    /**
     * Shows the invite card's daily maximum from LaxinManager, with the number itself made
     * clickable in red.
     */
    private TextView laxinAmountText;

    // ───── 推广游戏入口 ─────
    private ViewGroup promoteEntry;

    // ───── 自定义任务列表 ─────
    private ViewGroup welfareContainer;

    /**
     * Read once in onCreate; a download_button value of 0 drops the game-related tasks when the
     * task maps are rebuilt.
     */
    private SwitchConfigModel switchConfig;

    // ───── task list ─────
    private RecyclerView recyclerView;
    /**
     * Built lazily on the first refreshTaskList call; checkGameOrders does nothing while it is
     * still null.
     */
    TaskAdapter taskAdapter;

    // ───── ad ─────
    private View adLayout;
    private ViewGroup adContainer;
    /**
     * Created on demand by flushTencentAdView and destroyed and cleared in onDestroyView, so each
     * view gets its own loader.
     */
    private NativeExpressAdLoader nativeAdLoader;

    // ───── 顶栏左上角返回 ─────
    private View backIcon;

    /**
     * StateLayout placed over state_container; it shows loading while data is fetched, is hidden
     * once tasks exist, and shows retry when refreshTaskData finds none.
     */
    protected ViewGroup state_container;
    protected StateLayout stateLayout;

    /**
     * Background looper named UsrTask; any message sent to the handler triggers a full reload. The
     * thread is quit in onDestroy.
     */
    private HandlerThread thread;
    private Handler handler;

    // ───── task map ─────
    private Map<TaskModel, TaskStateModel> signInTaskMap = new LinkedHashMap<>();
    /**
     * All four maps are LinkedHashMaps so iteration keeps insertion order; mergedTaskMap is what
     * the adapter shows, and its order decides whether tiro or normal tasks come first.
     */
    private Map<TaskModel, TaskStateModel> normalTaskMap = new LinkedHashMap<>();
    private Map<TaskModel, TaskStateModel> tiroTaskMap = new LinkedHashMap<>();
    private Map<TaskModel, TaskStateModel> mergedTaskMap = new LinkedHashMap<>();
    /**
     * Game details gathered during one detail round; cleared when a new round starts and in
     * onDestroyView.
     */
    private List<EvreFenGameDetailModel> gamelist = new ArrayList<>();
    /**
     * Number of detail responses received in the current round; reset to zero by
     * startGameDetailTasks and compared with the round size to detect the last response.
     */
    private AtomicInteger atomicInteger = new AtomicInteger(0);

    /**
     * Pool of 3 core and 5 maximum threads with a 20-slot queue, built in onCreate and shut down
     * in onDestroy; a rejected submission throws out of execute and is caught in
     * startGameDetailTasks.
     */
    ExecutorService executorService;
    /**
     * Set by the adapter's permission listener and consumed once in onResume to report the
     * usage-stats permission result.
     */
    private boolean needCheckPermission = false;
    /**
     * Becomes true when the promote loader returns at least one game; it is handed to the adapter
     * as promote mode and read when the header is built.
     */
    private boolean promoteShown = false;
    /**
     * Set when the lottery card is opened, so the next onResume refreshes account info once.
     */
    private boolean updateUserInfoWhenOnResume = false;

    /**
     * bonusLayout holds the promote entry and the invite card; adTableLine is the divider above
     * the award rows.
     */
    private ViewGroup bonusLayout;
    private ViewGroup adTableLine;
    private LinearLayout rewardItemLayout;

    /**
     * The four entry maps. dataList.contains and remove compare map contents, while bindEntryClick
     * tells them apart by reference; their distinct level values keep the contents unequal.
     */
    private Map<String, String> giftData = new HashMap<>();
    private Map<String, String> freeEntry = new HashMap<>();
    private Map<String, String> jumpEntry = new HashMap<>();
    private Map<String, String> testEntry = new HashMap<>();
    /**
     * Entry maps currently eligible for the three header cards; only the first three after sorting
     * are shown.
     */
    private List<Map<String, String>> dataList = new ArrayList<>();

    /**
     * Filled by onAuthResponse and read in onResume when the friendship check runs.
     */
    private String weiboId = null;
    private String token = null;
    /**
     * Set two seconds after the profile page is opened on a successful bind; the next onResume
     * runs the friendship check once and clears it.
     */
    private boolean needJoinWeiboPage = false;

    /**
     * With awards present, the bonus row gets a 0dp top margin and the divider is shown; without
     * them, a -15dp margin pulls the row up and the divider is hidden. Nothing happens if either
     * view is missing, and the cast requires bonusLayout's parent to be a RelativeLayout.
     */
    private void configAwardsEmptyState(boolean isNotEmpty) {
        if (bonusLayout != null && adTableLine != null) {
            if (isNotEmpty) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bonusLayout.getLayoutParams();
                params.topMargin = DisplayUtils.dpToPx(getHostActivity().getApplicationContext(), 0f);
                bonusLayout.setLayoutParams(params);
                adTableLine.setVisibility(View.VISIBLE);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bonusLayout.getLayoutParams();
                params.topMargin = DisplayUtils.dpToPx(getHostActivity().getApplicationContext(), -15f);
                bonusLayout.setLayoutParams(params);
                adTableLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates one row per non-null entity, appending after whatever rewardItemLayout already
     * holds; each row shows the title (empty when the title is missing) and a fixed label, and
     * navigates by type and param when clicked.
     */
    private void addRewardLines(List<ExperGameConfigurationEntity> list) {
        if (rewardItemLayout == null) return;
        boolean isNotEmpty = false;
        // The list must be non-null; its length is kept so the final index can hide its divider.
        int length = list.size();
        for (int index = 0; index < length; index++) {
            ExperGameConfigurationEntity entity = list.get(index);
            View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_reward_row, this.rewardItemLayout, false);
            if (entity != null && view != null) {
                this.rewardItemLayout.addView(view);
                if (!TextUtils.isEmpty(entity.getAbstitle())) {
                    ((TextView) view.findViewById(R.id.task_name)).setText(entity.getAbstitle());
                } else {
                    ((TextView) view.findViewById(R.id.task_name)).setText("");
                }
                ((TextView) view.findViewById(R.id.getReward)).setText("抢先领取");
                // Captured as an effectively final local for the click listener; a row whose type
                // is empty gets no listener at all.
                String type = entity.getType();
                if (!TextUtils.isEmpty(type)) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            navigateTo(type, entity.getParam());
                        }
                    });
                }
                // Only the row at the final index drops its divider, so a list of three entities
                // shows dividers under the first two rows.
                if (index == length - 1) {
                    view.findViewById(R.id.divider_view).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.divider_view).setVisibility(View.VISIBLE);
                }
                isNotEmpty = true;
            }
        }
        // isNotEmpty is true once at least one row was added, and it sets the margin and divider
        // state for the award section.
        this.configAwardsEmptyState(isNotEmpty);
    }

    /**
     * Chooses the click action by comparing entryData with the four entry maps by reference; any
     * other map leaves the view's listener unchanged. Because refreshDataList can move maps
     * between positions, it rebinds each visible card on every refresh.
     */
    private void bindEntryClick(ViewGroup entryTitle, Map<String, String> entryData) {
        if (entryTitle == null) return;
        if (entryData == testEntry) {
            entryTitle.setOnClickListener(v -> {
                // Mall card: logs the click and opens the points mall page with the map's url,
                // which is filled only after loadCustomTasks receives mall data.
                AnalyticsFacade.onEventDisabled(getHostActivity(), PageSourceKeys.mpointMallClickKey,
                        PageSourceKeys.fromTaskThird, null);
                Intent it = new Intent(getHostActivity(), PointMallWebActivity.class);
                it.putExtra("url", entryData.get(KEY_TASK_URL));
                getHostActivity().startActivity(it);
            });
        } else if (entryData == jumpEntry) {
            entryTitle.setOnClickListener(v -> {
                // Weibo fast-game card: logs the click and opens the game web page at the url
                // loadCustomTasks stored in jumpEntry.
                AnalyticsFacade.onEventDisabled(getHostActivity(), PageSourceKeys.wbkyClickKey,
                        PageSourceKeys.fromTaskSecond, null);
                GameWebFragment.openGameWeb(getHostActivity(), entryData.get(KEY_TASK_URL));
            });
        } else if (entryData == freeEntry) {
            entryTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到发现页试玩
                    GameIdCache.getInstance().nextAbsId();
                    // Records test_play_game as the pending task key before switching MainActivity
                    // to its find tab through the task extra.
                    UsrTaskManager.getInstance().setPendingKey("test_play_game");
                    Intent it = new Intent(getHostActivity(), MainActivity.class);
                    it.putExtra("task", "find");
                    // With CLEAR_TOP, if MainActivity is already in the back stack, the activities
                    // above it are finished and the existing instance receives this intent.
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getHostActivity().startActivity(it);
                }
            });
        } else if (entryData == giftData) {
            entryTitle.setOnClickListener(v -> {
                // Lottery card: flags a user info refresh for the next onResume, then opens the
                // lottery url in the common web page.
                updateUserInfoWhenOnResume = true;
                Intent it = new Intent(getHostActivity(), CommonWebActivity.class);
                it.putExtra("url", entryData.get(KEY_TASK_URL));
                getHostActivity().startActivity(it);
            });
        }
    }

    /**
     * Redraws the sign-in card from the first sign-in entry and the task list from normalTaskMap.
     * It hides the test-play task from the list and shows the trial entry card instead, creates or
     * updates the adapter, then computes the sign-in state and the sign button's text.
     */
    private void refreshTaskList(Map<TaskModel, TaskStateModel> signTaskMap,
                                 Map<TaskModel, TaskStateModel> normalTaskMap) {

        Map.Entry<TaskModel, TaskStateModel> signTaskEntry = null;
        TaskStateModel taskStateModel = null;
        TaskModel taskModel = null;

        // Only the first sign-in entry is used; finding one also reveals the header content that
        // initTaskHeader hid.
        if (signTaskMap.entrySet().iterator().hasNext()) {
            signTaskEntry = signTaskMap.entrySet().iterator().next();
            taskStateView.setSignInData(signTaskEntry);
            headerView.findViewById(R.id.content).setVisibility(View.VISIBLE);
            taskStateView.refresh();
            taskStateModel = signTaskEntry.getValue();
            taskModel = signTaskEntry.getKey();
        }

        // The test-play removal below is done on clonemap, which is the map handed to the adapter.
        Map<TaskModel, TaskStateModel> clonemap = MapParser.toMap(normalTaskMap);
        TaskModel testPlayTask = null;
        Iterator<Map.Entry<TaskModel, TaskStateModel>> iter = clonemap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<TaskModel, TaskStateModel> normalEntry = iter.next();
            // Stops at the first task whose key is test_play_game.
            if (normalEntry.getKey().getKey().equals("test_play_game")) {
                testPlayTask = normalEntry.getKey();
                break;
            }
        }

        // 试玩任务不进列表，改为显示试玩入口
        if (testPlayTask != null) {
            // Test-play task present: it leaves the list and the trial card joins dataList once;
            // when it is absent the card is taken out. Either way the three entry cards are
            // redrawn.
            clonemap.remove(testPlayTask);
            if (!dataList.contains(freeEntry)) {
                dataList.add(freeEntry);
            }
            refreshDataList();
        } else {
            if (dataList.contains(freeEntry)) {
                dataList.remove(freeEntry);
            }
            refreshDataList();
        }

        // First call builds the adapter with its listeners and attaches it; later calls swap in
        // the new map, update promote mode, reset expanded items and redraw everything.
        if (taskAdapter == null) {
            taskAdapter = new TaskAdapter(getHostActivity());
            taskAdapter.setPromoteMode(promoteShown);
            // The granted flag is stored and checked at the next onResume, which reports the
            // permission result.
            taskAdapter.setPermissionListener(new TaskAdapter.OnPermissionResultListener() {
                @Override
                public void onPermissionResult(boolean granted) {
                    needCheckPermission = granted;
                }
            });
            // A follow request from the list starts Weibo login through the Flutter channel; the
            // result returns through onAuthResponse.
            taskAdapter.setWeiboListener(new TaskAdapter.OnWeiboFollowListener() {
                @Override
                public void onWeiboFollow() {
                    logWeiboBindStart();
                }
            });
            taskAdapter.setTaskMap(clonemap);
            recyclerView.setAdapter(taskAdapter);
        } else {
            taskAdapter.setTaskMap(clonemap);
            taskAdapter.setPromoteMode(promoteShown);
            taskAdapter.resetExpanded();
            taskAdapter.notifyDataSetChanged();
        }

        // Works out whether today's sign-in is done and the current streak. An empty last time
        // gives not done with streak 1. A last time inside today's window gives done with the
        // stored streak. A last time inside the offset window gives not done with stored streak
        // plus one, for example 4 becomes 5. Anything else resets to not done with streak 1.
        if (taskStateModel != null && taskModel != null) {
            boolean _isSignDone = false;
            int _continueSignDayCycle = 1;
            if (!TextUtils.isEmpty(taskStateModel.getLasttime_incycle())) {
                if (TimeWindowUtils.isWithinDailyWindow(taskStateModel.getLasttime_incycle(),
                        taskModel.getCycle_start(), taskModel.getCycle_end())) {
                    _isSignDone = true;
                    _continueSignDayCycle = taskStateModel.getContinueSignCycle();
                } else if (TimeWindowUtils.isWithinDailyWindowOffset(taskStateModel.getLasttime_incycle(),
                        taskModel.getCycle_start(), taskModel.getCycle_end())) {
                    _continueSignDayCycle = taskStateModel.getContinueSignCycle() + 1;
                } else {
                    _isSignDone = false;
                    _continueSignDayCycle = 1;
                }
            }

            // Signed in already: shows the amount for the following day, so a streak of 3 displays
            // day 4's reward.
            if (_isSignDone) {
                signGroup.setVisibility(View.GONE);
                rewardGroup.setVisibility(View.VISIBLE);

                long amount = getAmountForDay(_continueSignDayCycle + 1, taskModel);
                nextRewardText.setText(String.valueOf(amount));
            } else {
                signGroup.setVisibility(View.VISIBLE);
                rewardGroup.setVisibility(View.GONE);
                // Open sign-in with a streak above 7 shows the streak text and the day's amount.
                // For a streak of 9 the text reads eight days, and the amount is day 9, which
                // wraps to day 2. Streaks of 7 or less show the plain sign-in label.
                if (_continueSignDayCycle > 7) {
                    streakText.setVisibility(View.VISIBLE);
                    streakText.setText("连续签到" + (_continueSignDayCycle - 1) + "天福利");
                    signActionText.setText("签到领取" + getAmountForDay(_continueSignDayCycle,
                            taskModel) + "M币");
                } else {
                    streakText.setVisibility(View.GONE);
                    signActionText.setText("立即签到");
                }
            }

            // Rebound on every refresh. Signing runs only while sign_in is still available; both
            // callbacks are empty, so nothing on screen changes from them directly.
            signActionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UsrTaskManager.getInstance().isTaskAvailable("sign_in")) {
                        UsrTaskManager.getInstance().doTaskWithTimes("sign_in", null, 1,
                                false, new UsrTaskManager.DoTaskCallback() {
                                    @Override
                                    public void onSuccess(String completedKey, long amount, String msg) {
                                    }

                                    @Override
                                    public void onFailure(String failedKey, String msg) {
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * This only hides views; the promote entry is shown by the promote loader callback or by the
     * header setup once the loader has reported games. The bonus
     * row is hidden only when neither the promote entry nor the invite card is visible.
     */
    private void applyPromoteEntryVisibility() {
        if (promoteEntry == null) return;
        // Reads the switch config fresh here instead of using the switchConfig field cached in
        // onCreate.
        if (SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext()).getDownload_button() == 0) {
            promoteEntry.setVisibility(View.GONE);
        }
        // 推广入口与拉新卡片都不显示时，隐藏整行
        if (promoteEntry.getVisibility() != View.VISIBLE) {
            // The bonus row is hidden only when both the promote entry and the invite card are not
            // visible.
            if (laxinCard != null && laxinCard.getVisibility() != View.VISIBLE) {
                if (bonusLayout != null) {
                    bonusLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Collects each detail response, ignoring nulls. On the response that completes the round, it
     * walks the download task's game list in order and attaches the first collected detail with
     * the same absId. For example, with games A, B and C whose details arrived as C, A, B,
     * realList ends up A, B, C. It then refreshes the list and checks order status for the matched
     * games.
     */
    private void onGameDetailLoaded(EvreFenGameDetailModel entity, boolean isFinished) {
        if (entity != null) {
            gamelist.add(entity);
        }
        if (isFinished) {
            // Looks up the download task in mergedTaskMap as it stands when the round finishes,
            // not when it started.
            TaskModel downloadTask = findDownloadGameTask(mergedTaskMap);
            List<EvreFenGameDetailModel> realList = new ArrayList<>();
            if (downloadTask != null && downloadTask.getObjList() != null
                    && downloadTask.getObjList().size() > 0) {
                for (SpecialTaskModel task : downloadTask.getObjList()) {
                    for (EvreFenGameDetailModel item : gamelist) {
                        // Null task entries and entries without an absId are skipped, so they
                        // never receive a game.
                        if (task != null && task.getAbsId() != null
                                && task.getAbsId().equals(item.getAbsId())) {
                            task.setGame(item);
                            realList.add(item);
                            break;
                        }
                    }
                }
            }

            // Redraws first so the attached games appear at once; the order check redraws again if
            // its response carries a list.
            refreshTaskList(signInTaskMap, mergedTaskMap);
            checkGameOrders(realList, signInTaskMap, mergedTaskMap);
        }
    }

    /**
     * Sends the matched games' absIds in a single order-status request. The reply sets reserved
     * and purchased flags on the same model objects the tasks hold, then redraws. Nothing is sent
     * while the adapter is missing or the list is empty.
     */
    private void checkGameOrders(List<EvreFenGameDetailModel> ls,
                                 Map<TaskModel, TaskStateModel> signTaskMap,
                                 Map<TaskModel, TaskStateModel> normalTaskMap) {
        if (taskAdapter == null) return;
        if (ls == null || ls.isEmpty()) return;
        List<String> absIdList = new ArrayList<>();
        for (int i = 0; i < ls.size(); i++) {
            absIdList.add(ls.get(i).getAbsId());
        }
        GameOrderRequests.requestCheckOrderGame(absIdList, new ResponseCallback() {
            @Override
            public void onResponse(com.sina.engine.base.request.model.TaskModel taskModel) {
                // Responses that arrive after the host activity is gone or finishing are dropped.
                if (getHostActivity() == null || getHostActivity().isFinishing()) {
                    return;
                }
                CheckOrderGameReturnModel returnModel = (CheckOrderGameReturnModel) taskModel.getReturnModel();
                // A null return model or a null list skips both the flag updates and the redraw.
                List<CheckOrderGameDetailModel> checkOrderList = returnModel == null ? null : returnModel.getList();
                if (checkOrderList != null) {
                    for (int i = 0; i < ls.size(); i++) {
                        for (int j = 0; j < checkOrderList.size(); j++) {
                            // Each game takes its flags from the first status entry with the same
                            // absId; games without a match keep their current flags.
                            if (ls.get(i).getAbsId().equals(checkOrderList.get(j).getAbsId())) {
                                ls.get(i).setOrdered(checkOrderList.get(j).isReserved());
                                ls.get(i).setBuy(checkOrderList.get(j).isPurchased());
                                break;
                            }
                        }
                    }
                    // Redraws from the fields, not from the map parameters passed in.
                    refreshTaskList(signInTaskMap, mergedTaskMap);
                }
            }
        }, true);
    }

    /**
     * Starts Weibo login on the Flutter side; the auth result comes back through onAuthResponse.
     */
    private void logWeiboBindStart() {
        FlutterBoostManager.getInstance().getFlutterChannel().startWeiboLogin();
    }

    /**
     * The five game-related task keys, dropped from the list when the download switch is 0. The
     * literal-first equals makes a null key return false.
     */
    private boolean isGameTask(TaskModel task) {
        String key = task.getKey();
        return "download_game".equals(key) || "comment_game".equals(key)
                || "declare_game_comment".equals(key) || "share_game".equals(key)
                || "android_play_game".equals(key);
    }

    /**
     * Returns the key of the first entry whose task key is download_game, or null when there is
     * none or the map is empty.
     */
    private TaskModel findDownloadGameTask(Map<TaskModel, TaskStateModel> taskMap) {
        for (Map.Entry<TaskModel, TaskStateModel> entry : taskMap.entrySet()) {
            if (entry.getKey() != null && "download_game".equals(entry.getKey().getKey())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Maps a day number onto the seven-day reward table, where days above 7 wrap around: 8 gives
     * day 1, 14 gives day 7 and 15 gives day 1. Days 0 or less return 0. getAmountList must be
     * non-null for days 1 to 7.
     */
    private long getAmountForDay(int day, TaskModel taskModel) {
        // 签到奖励以 7 天为一个循环
        if (day > 7) {
            // The remainder is 0 for multiples of 7, which map to day 7.
            day %= 7;
            if (day == 0) {
                day = 7;
            }
        }
        switch (day) {
            case 1:
                return taskModel.getAmountList().getOne();
            case 2:
                return taskModel.getAmountList().getTwo();
            case 3:
                return taskModel.getAmountList().getThree();
            case 4:
                return taskModel.getAmountList().getFour();
            case 5:
                return taskModel.getAmountList().getFive();
            case 6:
                return taskModel.getAmountList().getSix();
            case 7:
                return taskModel.getAmountList().getSeven();
            default:
                return 0L;
        }
    }

    /**
     * Opens the page matching linkType, passing param as that page's id or url; an unknown type
     * does nothing. Switching on a null string throws, and both callers check the type before
     * calling.
     */
    private void navigateTo(String linkType, String param) {
        switch (linkType) {
            case "web": {
                Intent it = new Intent(getHostActivity(), CommonWebActivity.class);
                it.putExtra("url", param);
                getHostActivity().startActivity(it);
                return;
            }
            // take_game and share_incom_game ignore param and open their pages without extras.
            case "take_game": {
                Intent it = TaskExperGameActivity.createIntent(getHostActivity());
                getHostActivity().startActivity(it);
                return;
            }
            case "game": {
                Intent it = new Intent(getHostActivity(), GameDetailActivity.class);
                it.putExtra("gameId", param);
                getHostActivity().startActivity(it);
                return;
            }
            case "review": {
                ForumReplyDetailFragment.startReplyActivity(getHostActivity(), param);
                return;
            }
            case "topic": {
                Intent it = new Intent(getHostActivity(), EvreFenForumDetailActivity.class);
                it.putExtra("topicId", param);
                getHostActivity().startActivity(it);
                return;
            }
            case "section": {
                // section and user build their intents from getContext(); the other cases use the
                // host activity.
                Intent it = new Intent(getContext(), BoardTopicListActivity.class);
                it.putExtra("absId", param);
                getHostActivity().startActivity(it);
                return;
            }
            case "collect": {
                Intent it = new Intent(getHostActivity(), AlbumDetailActivity.class);
                it.putExtra("albumId", param);
                getHostActivity().startActivity(it);
                return;
            }
            case "user": {
                Intent it = new Intent(getContext(), OtherUserMoreActivity.class);
                it.putExtra("userid", param);
                getHostActivity().startActivity(it);
                return;
            }
            case "share_incom_game": {
                Intent gift_game = new Intent(getHostActivity(), TaskShareActivity.class);
                getHostActivity().startActivity(gift_game);
                return;
            }
        }
    }

    /**
     * Runnable for one game in the download task. run only dispatches the detail request, and the
     * response callback does the counting and collecting. countAll is the round size shared by
     * every task in the round.
     */
    private class GameDetailTask implements Runnable {
        private SpecialTaskModel task = null;
        private int countAll = 0;

        public GameDetailTask(SpecialTaskModel task, int countAll) {
            this.task = task;
            this.countAll = countAll;
        }

        /**
         * Counts the response first, so failed or mistyped replies still move the round toward
         * completion. Those replies are replaced with an empty model that carries only the
         * requested absId.
         */
        private void onDetailResponse(com.sina.engine.base.request.model.TaskModel responseModel) {
            atomicInteger.getAndIncrement();

            EvreFenGameDetailRequestModel request = (EvreFenGameDetailRequestModel) responseModel.getRequestModel();
            EvreFenGameDetailModel returnModelInfo = null;
            if (responseModel.getReturnModel() != null
                    && responseModel.getReturnModel() instanceof EvreFenGameDetailModel) {
                returnModelInfo = (EvreFenGameDetailModel) responseModel.getReturnModel();
            } else {
                returnModelInfo = new EvreFenGameDetailModel();
            }
            if (request != null) {
                // Takes the absId from the request so that even the empty placeholder can be
                // matched to its task in onGameDetailLoaded.
                returnModelInfo.setAbsId(request.getGameid());
            }

            // 所有详情请求都返回后再刷新列表
            onGameDetailLoaded(returnModelInfo, atomicInteger.get() >= countAll);
        }

        /**
         * GET request for one game's details with caching on, no forced refresh, auto retry and a
         * 1800-second timeout, parsed as a single EvreFenGameDetailModel.
         */
        private void requestDetail(String absId) {
            String server_address = ApiUrls.v3ApiBaseUrl;
            String subPath = ApiUrls.gameInfoPath;
            EvreFenGameDetailRequestModel requestModel =
                    new EvreFenGameDetailRequestModel(server_address, subPath);
            requestModel.setGameid(absId);

            RequestConfig config = new RequestConfig();
            config.setHttpType(HttpTypeEnum.get);
            config.setCacheEnabled(true);
            config.setForceRefresh(false);
            config.setAutoRetry(true);
            config.setTimeoutSeconds(1800);
            config.setReturnDataType(ReturnDataClassTypeEnum.object);
            config.setReturnModelType(EvreFenGameDetailModel.class);

            RequestDispatcher.requestLatest(false, requestModel, config,
                    new ResponseCallback() {
                        @Override
                        public void onResponse(com.sina.engine.base.request.model.TaskModel taskModel) {
                            onDetailResponse(taskModel);
                        }
                    }, null);
        }

        @Override
        public void run() {
            // A missing absId is sent as an empty string.
            requestDetail(TextUtils.isEmpty(task.getAbsId()) ? "" : task.getAbsId());
        }
    }

    /**
     * Starts a new detail round: it clears the collected games and the counter, then submits one
     * task per game in the download task, each told the total. With three games, the third
     * response brings the counter to 3 and ends the round. Without a download task or games,
     * nothing is submitted and no round completes.
     */
    private void startGameDetailTasks(TaskModel downloadTask) {
        gamelist.clear();
        atomicInteger.set(0);
        if (downloadTask != null && "download_game".equals(downloadTask.getKey())
                && downloadTask.getObjList() != null && downloadTask.getObjList().size() > 0) {
            // If execute throws, for example on rejection, the rest of the games in this round are
            // not submitted and the exception is printed.
            try {
                List<SpecialTaskModel> taskList = downloadTask.getObjList();
                int cnt = taskList.size();
                for (int i = 0; i < cnt; i++) {
                    SpecialTaskModel task = taskList.get(i);
                    GameDetailTask tsk = new GameDetailTask(task, cnt);
                    executorService.execute(tsk);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ───── view 初始化 ─────

    private void initAdViews() {
        // The own-ad layout and the third-party container both start hidden; onMZAdRequestSuccess
        // or flushTencentAdView reveals one of them later.
        adLayout = contentView.findViewById(R.id.table_ad);
        adContainer = (ViewGroup) contentView.findViewById(R.id.ad_view_layout);
        adLayout.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
    }

    /**
     * Builds the header and looks up its views; it needs headerContainer to be set first, which
     * initRecyclerView does. It also sets up the invite and promote cards and the initial hidden
     * states of the welfare and award sections.
     */
    private void initTaskHeader() {

        // Inflated without a parent and then added to headerContainer by hand.
        headerView = LayoutInflater.from(getHostActivity()).inflate(R.layout.header_award_layout, null);
        headerView.findViewById(R.id.content).setVisibility(View.GONE);

        taskStateView = headerView.findViewById(R.id.task_state_view);
        taskStateView.setHighlighted(true);

        headerContainer.addView(headerView);

        rewardGroup = headerView.findViewById(R.id.rewardGroup);
        signGroup = headerView.findViewById(R.id.signGroup);
        nextRewardText = headerView.findViewById(R.id.nextRewardText);
        signActionText = headerView.findViewById(R.id.signActionText);
        streakText = headerView.findViewById(R.id.streakText);

        firstEntry = headerView.findViewById(R.id.entry1);
        secondEntry = headerView.findViewById(R.id.entry2);
        thirdEntry = headerView.findViewById(R.id.entry3);

        firstIcon = headerView.findViewById(R.id.entry1Img);
        secondIcon = headerView.findViewById(R.id.entry2Img);
        thirdIcon = headerView.findViewById(R.id.entry3Img);

        firstTitle = headerView.findViewById(R.id.entry1Name);
        secondTitle = headerView.findViewById(R.id.entry2Name);
        thirdTitle = headerView.findViewById(R.id.entry3Name);

        firstDesc = headerView.findViewById(R.id.entry1Desc);
        secondDesc = headerView.findViewById(R.id.entry2Desc);
        thirdDesc = headerView.findViewById(R.id.entry3Desc);

        headerView.findViewById(R.id.flashMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHostActivity(), PromoteGameListActivity.class);
                getHostActivity().startActivity(intent);
            }
        });

        final View flashImgView = headerView.findViewById(R.id.flashImg);
        // The returned width and height are written into the existing layout params object in
        // place.
        int[] wh = DisplayUtils.calculateItemSize(getHostActivity(), 1125, 855, 1, 0, 0, 0);
        ViewGroup.LayoutParams flashImgLp = flashImgView.getLayoutParams();
        flashImgLp.width = wh[0];
        flashImgLp.height = wh[1];

        bonusLayout = headerView.findViewById(R.id.bonusLayout);
        laxinCard = headerView.findViewById(R.id.laxinCard);
        promoteEntry = headerView.findViewById(R.id.promoteEntry);
        laxinAmountText = headerView.findViewById(R.id.laxinIncomeText);

        // 拉新配置未加载时先隐藏，加载完成后再显示
        if (LaxinManager.getInstance().getConfig() == null) {
            // With no invite config yet, the card stays hidden until the request succeeds. The
            // success callback shows both the card and the bonus row, and a failed request leaves
            // them as they are.
            laxinCard.setVisibility(View.GONE);
            LaxinManager.getInstance().requestConfig(new LaxinManager.LaxinConfigCallback() {
                @Override
                public void onConfigLoaded(LaxinConfigReturnModel config) {
                    laxinCard.setVisibility(View.VISIBLE);
                    bonusLayout.setVisibility(View.VISIBLE);
                    laxinAmountText.setText("日赚" + LaxinManager.getInstance().getMaxAmountDay() + "元");
                    TextLinkUtils.setClickableText(laxinAmountText, "" + LaxinManager.getInstance().getMaxAmountDay(), "#e95a5a");
                }

                @Override
                public void onRequestFailed() {
                }
            });
        } else {
            // The config is already cached, so the card is shown with its text straight away.
            laxinCard.setVisibility(View.VISIBLE);
            laxinAmountText.setText("日赚" + LaxinManager.getInstance().getMaxAmountDay() + "元");
            TextLinkUtils.setClickableText(laxinAmountText, "" + LaxinManager.getInstance().getMaxAmountDay(), "#e95a5a");
        }
        // Opens the invite screen and logs two analytics events for it.
        laxinCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().startActivity(new Intent(getHostActivity(), LaxingActivity.class));
                AnalyticsFacade.onEventDisabled(getHostActivity(), EventKeys.readInviteViewKey,
                        EventKeys.inviteViewFromTaskList, null);
                AnalyticsFacade.onEvent(getHostActivity(), PageSourceKeys.laxinReadKey, PageSourceKeys.fromTask, null);
            }
        });

        promoteEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHostActivity(), PromoteGameListActivity.class);
                getHostActivity().startActivity(intent);
            }
        });
        // Covers the case where the promote loader finished before the header existed;
        // applyPromoteEntryVisibility may still hide the entry again when the download switch is
        // 0.
        if (promoteShown) {
            promoteEntry.setVisibility(View.VISIBLE);
        }
        applyPromoteEntryVisibility();

        // Welfare rows stay hidden until loadCustomTasks receives a response.
        welfareContainer = headerView.findViewById(R.id.welfareContainer);
        welfareContainer.setVisibility(View.GONE);
        rewardItemLayout = headerView.findViewById(R.id.rewardItemLayout);
        adTableLine = headerView.findViewById(R.id.adTableLine);

        // The award section starts collapsed, using the negative margin and no divider.
        configAwardsEmptyState(false);
    }

    /**
     * The list scrolls without nested scrolling. headerContainer must be set before
     * initTaskHeader, which adds the header into it.
     */
    private void initRecyclerView() {
        recyclerView = contentView.findViewById(R.id.rv_task_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        headerContainer = contentView.findViewById(R.id.header_container);
        initTaskHeader();
    }

    /**
     * The page starts in the loading state; the StateLayout's retry button reports back to this
     * fragment's onClick.
     */
    private void initStateLayout(View rootView) {
        state_container = (ViewGroup) rootView.findViewById(R.id.state_container);
        stateLayout = new StateLayout(getHostActivity());
        stateLayout.attachTo(state_container, this);
        stateLayout.setState(StateLayout.SHOW_LOADING);
    }

    private void initTopBar() {
        // 关闭按钮（适配沉浸式）
        backIcon = contentView.findViewById(R.id.back_btn);
        // Closes the host activity with the same exit animation as the btn_close branch in
        // onClick.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().finish();
                getHostActivity().overridePendingTransition(R.anim.push_to_prev, R.anim.exist);
            }
        });

        // Pushes the top bar below the status bar by setting the spacer's top margin to the bar's
        // height; the params must be MarginLayoutParams and are changed in place.
        statusBarSpacer = contentView.findViewById(R.id.status_bar);
        int sbHeight = DisplayUtils.getStatusBarHeight(getHostActivity());
        ((ViewGroup.MarginLayoutParams) statusBarSpacer.getLayoutParams()).topMargin = sbHeight;
    }

    /**
     * Order matters: the header and its entry views built in initRecyclerView must exist before
     * any refresh touches them.
     */
    private void initViews(View rootView) {
        initTopBar();
        initRecyclerView();
        initStateLayout(rootView);
        initAdViews();
    }

    /**
     * 按 level 升序排列入口数据，依次填充前三个入口卡片
     */
    private void refreshDataList() {
        // Sorts ascending by parsed level, so with the default levels the order is mall (1), Weibo
        // fast game (2), trial (3), lottery (4). A level that is not numeric makes parseInt throw.
        Collections.sort(dataList, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> o1, Map<String, String> o2) {
                return Integer.parseInt(o1.get(KEY_TASK_LEVEL)) > Integer.parseInt(o2.get(KEY_TASK_LEVEL)) ? 1 : -1;
            }
        });

        // All three cards are hidden first, so a slot left without a map stays hidden. For
        // example, with only mall and lottery present, card one is the mall, card two is the
        // lottery and card three is hidden.
        firstEntry.setVisibility(View.GONE);
        secondEntry.setVisibility(View.GONE);
        thirdEntry.setVisibility(View.GONE);

        Map<String, String> card1 = dataList.size() >= 1 ? dataList.get(0) : null;
        Map<String, String> card2 = dataList.size() >= 2 ? dataList.get(1) : null;
        Map<String, String> card3 = dataList.size() >= 3 ? dataList.get(2) : null;

        if (card1 != null) {
            firstEntry.setVisibility(View.VISIBLE);
            firstTitle.setText(card1.get(KEY_TASK_TITLE_NORMAL));
            firstDesc.setText(card1.get(KEY_TASK_DESC_NORMAL));
            // A missing or unparsable drawable id leaves the previous icon in place and prints the
            // error.
            try {
                int drawableId = Integer.parseInt(card1.get(KEY_TASK_DRAWABLE_ID));
                firstIcon.setImageDrawable(getHostActivity().getResources().getDrawable(drawableId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Rebinds the click because sorting and removals can move a different map into this
            // position.
            bindEntryClick(firstEntry, card1);
        }
        if (card2 != null) {
            secondEntry.setVisibility(View.VISIBLE);
            secondTitle.setText(card2.get(KEY_TASK_TITLE_WEIBO));
            secondDesc.setText(card2.get(KEY_TASK_DESC_WEIBO));
            try {
                int drawableId = Integer.parseInt(card2.get(KEY_TASK_DRAWABLE_ID));
                secondIcon.setImageDrawable(getHostActivity().getResources().getDrawable(drawableId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            bindEntryClick(secondEntry, card2);
        }
        if (card3 != null) {
            thirdEntry.setVisibility(View.VISIBLE);
            thirdTitle.setText(card3.get(KEY_TASK_TITLE_NORMAL));
            thirdDesc.setText(card3.get(KEY_TASK_DESC_NORMAL));
            try {
                int drawableId = Integer.parseInt(card3.get(KEY_TASK_DRAWABLE_ID));
                thirdIcon.setImageDrawable(getHostActivity().getResources().getDrawable(drawableId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            bindEntryClick(thirdEntry, card3);
        }
    }

    // ───── 广告 ─────

    private void flushTencentAdView() {
        // Does nothing unless the config holds both the bottom ad id and the media id. Otherwise
        // it hides the own-ad layout and asks the loader, created once per view, to fill
        // adContainer.
        TencentAdConfig adConfig = ConfigurationManager.getInstance()
                .getCurrentConfig().getTencentAdConfig();
        if (adConfig == null
                || TextUtils.isEmpty(adConfig.getTaskDetailAdBottomId())
                || TextUtils.isEmpty(adConfig.getAppMediaId())) {
            return;
        }
        if (nativeAdLoader == null) {
            nativeAdLoader = new NativeExpressAdLoader(getHostActivity(), adContainer);
        }
        adLayout.setVisibility(View.GONE);
        nativeAdLoader.loadAd(1, adConfig.getAppMediaId(), adConfig.getTaskDetailAdBottomId());

    }

    /**
     * Fetches the custom task payload with the user's deadline, gtoken and guid, using a 60-second
     * timeout, cache and auto retry. The response drives the welfare rows, the lottery, Weibo
     * fast-game and mall entries, and the award rows.
     */
    public void loadCustomTasks() {
        String server_address = ApiUrls.v3ApiBaseUrl;
        String subPath = "app/event/customTask";
        CustomTaskRequestModel requestModel = new CustomTaskRequestModel(server_address, subPath);
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCacheEnabled(true);
        config.setAutoRetry(true);
        config.setTimeoutSeconds(60);
        config.setForceRefresh(false);
        config.setReturnDataType(ReturnDataClassTypeEnum.object);
        config.setReturnModelType(CustomTasks.class);

        RequestDispatcher.requestLatest(false, requestModel, config, new ResponseCallback() {
            @Override
            public void onResponse(com.sina.engine.base.request.model.TaskModel taskModel) {
                boolean hasVisibleItem = false;
                // The container is shown first, then hidden again below when the payload has no
                // usable rows.
                welfareContainer.setVisibility(View.VISIBLE);
                // Success needs a result of 200, compared ignoring case, and a CustomTasks return
                // model; anything else takes the failure branch.
                if (taskModel.getResult().equalsIgnoreCase("200") && taskModel.getReturnModel() != null
                        && taskModel.getReturnModel() instanceof CustomTasks) {
                    CustomTasks tasks = (CustomTasks) taskModel.getReturnModel();

                    // 自定义任务列表（仅有内容时显示）
                    if (tasks.getList() != null && tasks.getList().size() > 0) {
                        // Rows are inflated against welfareContainer for layout params but added
                        // by hand, appending after any existing rows. A null text shows as empty,
                        // and a row with a null type is not clickable.
                        for (CustomTask task : tasks.getList()) {
                            View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_welfare_row, welfareContainer, false);
                            if (task != null && view != null) {
                                welfareContainer.addView(view);
                                if (task.getAbstitle() != null) {
                                    ((TextView) view.findViewById(butterknife.R.id.title)).setText(task.getAbstitle());
                                } else {
                                    ((TextView) view.findViewById(butterknife.R.id.title)).setText("");
                                }
                                if (task.getContent() != null) {
                                    ((TextView) view.findViewById(R.id.content)).setText(task.getContent());
                                } else {
                                    ((TextView) view.findViewById(R.id.content)).setText("");
                                }

                                String type = task.getType();
                                if (type != null) {
                                    view.setOnClickListener(v -> navigateTo(type, task.getParam()));
                                }
                                hasVisibleItem = true;
                            }
                        }
                        if (hasVisibleItem) {
                            welfareContainer.setVisibility(View.VISIBLE);
                        } else {
                            welfareContainer.setVisibility(View.GONE);
                        }
                    } else {
                        welfareContainer.setVisibility(View.GONE);
                    }

                    // 抽奖
                    if (tasks.getLottery() != null && !TextUtils.isEmpty(tasks.getLottery().getWebUrl())) {
                        // The server title replaces the default lottery title while the default
                        // description stays; the url is what the lottery card opens.
                        giftData.put(KEY_TASK_TITLE_NORMAL, tasks.getLottery().getAbstitle());
                        giftData.put(KEY_TASK_URL, tasks.getLottery().getWebUrl());
                        if (!dataList.contains(giftData)) {
                            dataList.add(giftData);
                        }
                    } else {
                        if (dataList.contains(giftData)) {
                            dataList.remove(giftData);
                        }
                    }

                    // 微博快游
                    if (tasks.getWbgame() == null) {
                        // Without Weibo fast-game data, its card is removed; otherwise its title,
                        // subtitle and url are replaced and the card is added once.
                        if (dataList.contains(jumpEntry)) {
                            dataList.remove(jumpEntry);
                        }
                    } else {
                        jumpEntry.put(KEY_TASK_TITLE_WEIBO, tasks.getWbgame().getAbstitle());
                        jumpEntry.put(KEY_TASK_DESC_WEIBO, tasks.getWbgame().getSubtitle());
                        jumpEntry.put(KEY_TASK_URL, tasks.getWbgame().getWebUrl());
                        if (!dataList.contains(jumpEntry)) {
                            dataList.add(jumpEntry);
                        }
                    }

                    // M币商城
                    if (tasks.getMpointMall() == null) {
                        // Without mall data, the mall card is removed; otherwise its texts and url
                        // are replaced and the card is added once.
                        if (dataList.contains(testEntry)) {
                            dataList.remove(testEntry);
                        }
                    } else {
                        testEntry.put(KEY_TASK_TITLE_NORMAL, tasks.getMpointMall().getAbstitle());
                        testEntry.put(KEY_TASK_DESC_NORMAL, tasks.getMpointMall().getSubtitle());
                        testEntry.put(KEY_TASK_URL, tasks.getMpointMall().getWebUrl());
                        if (!dataList.contains(testEntry)) {
                            dataList.add(testEntry);
                        }
                    }

                    // Redraws the cards once, after all three server-driven entries have been
                    // updated.
                    refreshDataList();

                    // 奖励列表
                    if (tasks.getAwardList() == null || tasks.getAwardList().size() == 0) {
                        // An empty or missing award list collapses the section; otherwise the
                        // section is expanded and a row is appended per award.
                        configAwardsEmptyState(false);
                    } else {
                        configAwardsEmptyState(true);
                        addRewardLines(tasks.getAwardList());
                    }

                } else {
                    // On failure, welfare rows are hidden and the three server-driven cards are
                    // removed. The trial card is left alone, because refreshTaskList controls it.
                    welfareContainer.setVisibility(View.GONE);

                    // 请求失败时移除抽奖、微博快游、M币商城入口
                    if (dataList.contains(giftData)) {
                        dataList.remove(giftData);
                    }
                    if (dataList.contains(jumpEntry)) {
                        dataList.remove(jumpEntry);
                    }
                    if (dataList.contains(testEntry)) {
                        dataList.remove(testEntry);
                    }
                    refreshDataList();
                }
            }
        }, null);
    }

    @Override
    protected void applyStatusBarColor() {
        // Applies the status bar style through StatusBarHelper for the host activity.
        StatusBarHelper.apply(getHostActivity());
    }

    // ───── 微博绑定 ─────

    @Override
    public void onEvrefenBindResult(boolean bindSuccess) {
        // Ignored when the fragment is no longer active. A successful bind opens the official
        // Weibo profile and, after 2000 ms, flags a friendship check for the next onResume. A
        // failed bind shows a centered error toast.
        if (!isActive()) {
            return;
        }
        if (bindSuccess) {
            SinaWeiboShare weiboPlatformShare = (SinaWeiboShare) (PlatformManager.getInstance()
                    .getPlatform(getHostActivity(), PlatformType.SinaWeibo, null));
            FlutterBoostManager.getInstance().getFlutterChannel();
            weiboPlatformShare.openUserProfile("1000000001", getHostActivity());

            RunningEnvironment.getInstance()
                    .runOnUiThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            needJoinWeiboPage = true;
                        }
                    }, 2000);
        } else {
            CenterToast errorToast = new CenterToast(RunningEnvironment.getInstance().getApplicationContext());
            errorToast.setMessage("关注失败，请稍后再试~");
            errorToast.show();
        }
    }

    @Override
    public void onFriendshipCheckResult(boolean isFollowed) {
        // The follow action is completed only when the account is followed and that task action is
        // still available.
        if (isFollowed && UsrTaskManager.getInstance().isTaskAvailable("official_weibo_account", "follow")) {
            UsrTaskAdditionObj additionObj = new UsrTaskAdditionObj();
            additionObj.setAction("follow");
            UsrTaskManager.getInstance().doTaskWithAddition("official_weibo_account", additionObj, null);
        }
    }

    @Override
    public void onAuthResponse(Map map) {
        // Reads userId and accessToken only if they are Strings. When both are non-empty, it
        // stores them for the later friendship check and asks the Flutter side to bind the Weibo
        // id to the current user's guid, gtoken and deadline. Otherwise it only logs an error.
        if (!isActive()) {
            return;
        }
        String accessToken = "";
        String userId;
        if (map != null && map.get("userId") instanceof String) {
            userId = (String) map.get("userId");
        } else {
            userId = "";
        }
        if (map != null && map.get("accessToken") instanceof String) {
            accessToken = (String) map.get("accessToken");
        }
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accessToken)) {
            weiboId = userId;
            token = accessToken;
            FlutterBoostManager.getInstance().getFlutterChannel()
                    .bindToEvrefen(userId, UserManager.getInstance().getCurrentGuid(),
                            UserManager.getInstance().getCurrentGtoken(),
                            UserManager.getInstance().getCurrentDeadLine());
            return;
        }
        Logger.error("onWeiboBindAuthResponse userId or access_token is empty!!!!");
    }

    // ───── 事件 ─────

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void flushThirdPartAd(AdManager2.AdBlockEvent event) {
        // Loads the third-party bottom ad only for the task-bottom block, and only once there are
        // tasks to show.
        if (mergedTaskMap != null && mergedTaskMap.size() > 0
                && AdConstants.taskBottom.equals(event.getBlockId())) {
            flushTencentAdView();
        }
    }

    /**
     * Rebuilds the task maps from UsrTaskManager on the main thread. Normal tasks, including
     * download_game, go straight into mergedTaskMap, and tiro tasks are appended after them. Game
     * details are requested again from here, and the list is redrawn when any task exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void indexTaskDataUpdate(UsrTaskManager.TaskUpdateEvent event) {
        if (!TextUtils.isEmpty(event.getTaskKey())) {
            event.getTaskKey();
        }
        // remoteabsIds comes from the download task in the previous mergedTaskMap; locabsIds comes
        // from the download task in the rebuilt data.
        List<String> remoteabsIds = new ArrayList<>();
        List<String> locabsIds = new ArrayList<>();

        TaskModel taskModel = null;
        // Read before the maps are cleared, so it reflects the data shown until now.
        TaskModel download_taskModel = findDownloadGameTask(mergedTaskMap);
        if (download_taskModel != null && download_taskModel.getObjList() != null
                && download_taskModel.getObjList().size() > 0) {
            List<SpecialTaskModel> objList = download_taskModel.getObjList();
            for (SpecialTaskModel task : objList) {
                if (task != null) {
                    remoteabsIds.add(TextUtils.isEmpty(task.getAbsId()) ? "" : task.getAbsId());
                }
            }
        }

        Map<TaskModel, TaskStateModel> mapNormalTaskStates =
                MapParser.toMap(UsrTaskManager.getInstance().getNormalTaskStates());
        Map<TaskModel, TaskStateModel> mapTiroTaskStates =
                MapParser.toMap(UsrTaskManager.getInstance().getTiroTaskStates());

        signInTaskMap.clear();
        normalTaskMap.clear();
        mergedTaskMap.clear();
        tiroTaskMap.clear();

        if (mapNormalTaskStates != null && mapNormalTaskStates.size() > 0) {
            Iterator<Map.Entry<TaskModel, TaskStateModel>> iter =
                    mapNormalTaskStates.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<TaskModel, TaskStateModel> entry = iter.next();
                // With the download switch at 0, every game-related task is skipped, including
                // download_game, so no detail round starts from this event.
                if (entry.getKey() != null && switchConfig.getDownload_button() == 0
                        && isGameTask(entry.getKey())) {
                    continue;
                }
                if (entry.getKey() != null && "sign_in".equals(entry.getKey().getKey())) {
                    signInTaskMap.put(entry.getKey(), entry.getValue());
                } else if (entry.getKey() != null && "download_game".equals(entry.getKey().getKey())) {
                    taskModel = entry.getKey();
                    mergedTaskMap.put(entry.getKey(), entry.getValue());
                } else {
                    mergedTaskMap.put(entry.getKey(), entry.getValue());
                }
            }
        }

        if (mapTiroTaskStates != null && mapTiroTaskStates.size() > 0) {
            // Here tiro tasks are added after the normal ones, so they appear below them in the
            // list.
            mergedTaskMap.putAll(mapTiroTaskStates);
        }
        if (normalTaskMap != null && normalTaskMap.size() > 0) {
            mergedTaskMap.putAll(normalTaskMap);
        }
        if (tiroTaskMap != null && tiroTaskMap.size() > 0) {
            mergedTaskMap.putAll(tiroTaskMap);
        }

        // With no tasks at all the state layout is left as it is; no retry state is shown from
        // this event.
        if ((mergedTaskMap != null && mergedTaskMap.size() > 0)
                || (signInTaskMap != null && signInTaskMap.size() > 0)) {

            if (taskModel != null && taskModel.getObjList() != null
                    && taskModel.getObjList().size() > 0) {
                List<SpecialTaskModel> objList = taskModel.getObjList();
                for (SpecialTaskModel task : objList) {
                    if (task != null) {
                        locabsIds.add(TextUtils.isEmpty(task.getAbsId()) ? "" : task.getAbsId());
                    }
                }
            }
            // Both id lists are sorted case-insensitively, so the same set of games joins into the
            // same order no matter how the server lists them.
            Collections.sort(remoteabsIds, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    String firstId = (String) o1;
                    String secondId = (String) o2;
                    if (firstId.compareToIgnoreCase(secondId) < 0) {
                        return -1;
                    }
                    return 1;
                }
            });
            Collections.sort(locabsIds, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    String firstId = (String) o1;
                    String secondId = (String) o2;
                    if (firstId.compareToIgnoreCase(secondId) < 0) {
                        return -1;
                    }
                    return 1;
                }
            });

            // 下载任务的游戏有变化时重新拉取游戏详情
            if (MiscUtils.join(remoteabsIds) != MiscUtils.join(locabsIds)) {
                // Starts a new detail round with the download task from the rebuilt data, or with
                // null when there is none.
                startGameDetailTasks(taskModel);
            }
            stateLayout.setState(StateLayout.HIDE_STATE);
            refreshTaskList(signInTaskMap, mergedTaskMap);
        }
    }

    /**
     * Sets the default contents of the four entry cards and adds all of them to dataList. The
     * first refreshTaskList then keeps or drops the trial card and shows the lowest three levels;
     * with the trial card kept, that is mall, Weibo fast game and trial, and the lottery is
     * hidden.
     */
    private void initEntries() {
        giftData.put(KEY_TASK_LEVEL, "4");
        giftData.put(KEY_TASK_TITLE_NORMAL, "M币抽大奖");
        giftData.put(KEY_TASK_DESC_NORMAL, "每天送10万Ｍ币");
        giftData.put(KEY_TASK_DRAWABLE_ID, String.valueOf(R.drawable.signin_task_mcoin_ico));

        freeEntry.put(KEY_TASK_LEVEL, "3");
        freeEntry.put(KEY_TASK_TITLE_NORMAL, "免下载试玩");
        freeEntry.put(KEY_TASK_DESC_NORMAL, "好不好玩先知道");
        freeEntry.put(KEY_TASK_DRAWABLE_ID, String.valueOf(R.drawable.signin_task_lottery_ico));

        jumpEntry.put(KEY_TASK_LEVEL, "2");
        jumpEntry.put(KEY_TASK_TITLE_WEIBO, "微博快游");
        jumpEntry.put(KEY_TASK_DESC_WEIBO, "消耗M币尽情玩");
        jumpEntry.put(KEY_TASK_DRAWABLE_ID, String.valueOf(R.drawable.signin_task_jump_ico));

        testEntry.put(KEY_TASK_LEVEL, "1");
        testEntry.put(KEY_TASK_TITLE_NORMAL, "M币商城");
        testEntry.put(KEY_TASK_DESC_NORMAL, "海量商品任意换");
        testEntry.put(KEY_TASK_DRAWABLE_ID, String.valueOf(R.drawable.signin_task_mall_ico_new));

        dataList.add(testEntry);
        dataList.add(jumpEntry);
        dataList.add(freeEntry);
        dataList.add(giftData);
    }

    // ───── lifecycle ─────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any refresh, because refreshDataList parses each map's level.
        initEntries();
        switchConfig = SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext());

        // Keep-alive is 0 ms, so threads above the three core threads end as soon as they go idle.
        executorService = new ThreadPoolExecutor(3, 5, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(20));

        // refreshTaskData is posted from this background thread to the UI thread, and the ad
        // request and game id refresh then run here. The message content
        // is ignored, so any message triggers a full reload.
        thread = new HandlerThread("UsrTask");
        thread.start();
        // handleMessage runs on the UsrTask thread. It hands refreshTaskData to the UI thread,
        // then requests the task-bottom ad and refreshes the game id cache from this background
        // thread.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshTaskData();
                    }
                });
                AdManager2.getInstance().requestAd(AdConstants.taskBottom);
                GameIdCache.getInstance().refresh(false);
            }
        };

        // The result may arrive before or after the header exists. If promoteEntry is still null,
        // only promoteShown is set and initTaskHeader applies it later. An empty or null list
        // changes nothing.
        PromoteGameLoader.loadPromoteGames(new PromoteGameLoader.PromoteListCallback() {
            @Override
            public void onLoaded(List<EvreFenGameDetailModel> list) {
                if (list != null && list.size() > 0) {
                    promoteShown = true;
                    if (promoteEntry != null) {
                        promoteEntry.setVisibility(View.VISIBLE);
                        if (bonusLayout != null) {
                            bonusLayout.setVisibility(View.VISIBLE);
                        }
                        applyPromoteEntryVisibility();
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If detachOldView returns false, the existing content view is returned without
        // initializing views, sending the load message or registering listeners.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_task_list, container, false);
        initViews(contentView);
        // Starts the first load through the UsrTask handler, the same path the retry button uses.
        handler.sendEmptyMessage(0);
        // Registers for the main-thread subscribers below, which handle ad blocks, own ads and
        // task update events; the registration is undone in onDestroyView.
        EventBus.getDefault().register(this);

        DownloadLaunchManager.getInstance().loadData();

        FlutterBoostManager manager = FlutterBoostManager.getInstance();
        // Registers the three Weibo listener roles on the Flutter channel; onDestroyView removes
        // the same three.
        manager.getFlutterChannel().addListener(WeiboBindPlugin.WeiboAuthResponseListener.class, this);
        manager.getFlutterChannel().addListener(WeiboBindPlugin.WeiboEvrefenBindListener.class, this);
        manager.getFlutterChannel().addListener(WeiboBindPlugin.WeiboFriendshipListener.class, this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Undoes onCreateView's registrations, drops the collected game details and releases the
        // third-party ad loader.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

        FlutterBoostManager manager = FlutterBoostManager.getInstance();
        manager.getFlutterChannel().removeListener(WeiboBindPlugin.WeiboAuthResponseListener.class, this);
        manager.getFlutterChannel().removeListener(WeiboBindPlugin.WeiboEvrefenBindListener.class, this);
        manager.getFlutterChannel().removeListener(WeiboBindPlugin.WeiboFriendshipListener.class, this);

        if (this.gamelist != null) {
            this.gamelist.clear();
        }

        if (nativeAdLoader != null) {
            nativeAdLoader.destroyAd();
            nativeAdLoader = null;
        }
    }

    @Override
    public void onDestroy() {
        // Quits the UsrTask looper and calls shutdownNow, which interrupts running detail tasks
        // and drops queued ones. Both fields are then cleared.
        super.onDestroy();
        if (thread != null) {
            thread.quit();
        }

        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdownNow();
        }
        thread = null;
        executorService = null;
    }

    // ───── 广告回调 ─────

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMZAdRequestSuccess(final AdItem adItem) {
        // Ads are ignored until tasks exist and unless they are for the task-bottom block.
        if (mergedTaskMap == null || mergedTaskMap.size() <= 0) {
            return;
        }
        if (!AdConstants.taskBottom.equals(adItem.getBlockId())) {
            return;
        }
        if (adItem != null && adItem.getAdModel() != null
                && adItem.getAdImage() != null && adItem.getAdImage().getUrl() != null) {
            // Own ad with an image: the own-ad layout is shown, the third-party container is
            // hidden, the ad is bound with 4dp rounded corners, and a show stat is reported.
            // Otherwise the third-party ad is loaded instead.
            adLayout.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.GONE);
            EvrefenAdView adView = (EvrefenAdView) contentView.findViewById(R.id.evrefen_ad_view);
            if (adView != null) {
                adView.setCornerRadius(DisplayUtils.dpToPx(getHostActivity(), 4f));
                adView.bindAd(adItem);
                adView.setTagType("tag_type_round_corner");
                // A click runs the action of the clicked item, then reports the click stat under
                // the bound ad's stat id.
                adView.setClickListener(new EvrefenImgView.AdClickListener() {
                    @Override
                    public void onAdClick(EvrefenImgView view, AdItem clickedItem) {
                        AdClickHandler.handleAdAction(clickedItem.getAdModel().getType(),
                                clickedItem.getAdModel().getParam(), getHostActivity());
                        AdStatReporter.reportAdStat(adItem.getAdModel().getStatId(),
                                AdConstants.taskBottom, AdConstants.clickAction, null);
                    }
                });
            }
            AdStatReporter.reportAdStat(adItem.getAdModel().getStatId(), AdConstants.taskBottom,
                    AdConstants.showAction, null);
        } else {
            // 自有广告不可用时改用第三方广告
            flushTencentAdView();
        }
    }

    @Override
    public void onResume() {
        // Saves the current date, then handles three one-shot flags set before leaving the page:
        // permission result, Weibo friendship check and account refresh.
        super.onResume();

        // 保存当前日期
        MoreFragment.saveDateTime(new Date());

        // 从权限设置页返回后上报结果
        if (needCheckPermission) {
            // Cleared before it is handled, so each trip to the permission settings is reported
            // once.
            needCheckPermission = false;
            Map<String, String> permissionData = new HashMap<>();
            permissionData.put("location", "任务列表");

            // With usage-stats access granted, game time recording is turned on, success is
            // logged, and the permission task's agree action is completed if still available;
            // otherwise failure is logged.
            if (AppUtils.hasUsageStatsPermission()) {
                AppUtils.setRecordGameTime(true);
                AnalyticsFacade.onEventDisabled(getContext(),
                        EventKeys.installRunPermissionConfirmKey,
                        EventKeys.installRunPermissionConfirmSuccessKey,
                        permissionData);

                if (UsrTaskManager.getInstance().isTaskAvailable("usage_stats_permission", "agree")) {
                    UsrTaskAdditionObj taskAddition = new UsrTaskAdditionObj();
                    taskAddition.setAction("agree");
                    UsrTaskManager.getInstance().doTaskWithAddition("usage_stats_permission",
                            taskAddition, null);
                }
            } else {
                AnalyticsFacade.onEventDisabled(getContext(),
                        EventKeys.installRunPermissionConfirmKey,
                        EventKeys.installRunPermissionConfirmFailKey,
                        permissionData);
            }
        }

        // 从微博主页返回后检查关注结果
        if (needJoinWeiboPage) {
            WeiboBindPlugin channel = FlutterBoostManager.getInstance().getFlutterChannel();
            FlutterBoostManager.getInstance().getFlutterChannel();
            // Checks whether the stored Weibo user now follows the official account; the answer
            // comes back through onFriendshipCheckResult.
            channel.checkFriendship(weiboId, token, "1000000001");
            needJoinWeiboPage = false;
        }

        // 检查是否需要刷新用户信息
        if (updateUserInfoWhenOnResume) {
            // Set when the lottery card was opened; it triggers a full account info refresh.
            updateUserInfoWhenOnResume = false;
            AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.ALL);
        }
    }

    // ───── clicks ─────

    @Override
    public void onClick(View v) {
        // Handles the close button and the StateLayout retry button; any other id is ignored.
        int id = v.getId();

        // 关闭页面
        if (id == R.id.btn_close) {
            getHostActivity().finish();
            getHostActivity().overridePendingTransition(R.anim.push_to_prev, R.anim.exist);
            return;
        }

        // 重新加载
        if (id == R.id.state_ok_btn) {
            // Retry shows loading again and goes through the same handler path as the first load.
            stateLayout.setState(StateLayout.SHOW_LOADING);
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Runs on the UI thread, posted from the HandlerThread. With the download switch at 0, sign_in still goes to the sign
     * map, but the download, comment, declare-comment, share and play game tasks are dropped.
     * Otherwise every non-sign task is kept, and the download_game task is remembered for the
     * detail requests.
     */
    private void refreshTaskData() {
        // Stays null when the download switch is 0, because download_game is then filtered out, so
        // no detail round is started.
        TaskModel downloadGameTask = null;
        if (switchConfig.getDownload_button() == 0) {
            Map<TaskModel, TaskStateModel> mapNormalTaskStates =
                    MapParser.toMap(UsrTaskManager.getInstance().getNormalTaskStates());
            Map<TaskModel, TaskStateModel> mapTiroTaskStates =
                    MapParser.toMap(UsrTaskManager.getInstance().getTiroTaskStates());

            signInTaskMap.clear();
            normalTaskMap.clear();
            tiroTaskMap.clear();

            // Both branches copy the tiro states unchanged; they differ only in how normal tasks
            // are filtered.
            if (mapTiroTaskStates != null && mapTiroTaskStates.size() > 0) {
                tiroTaskMap.putAll(mapTiroTaskStates);
            }

            // 下载按钮关闭时，过滤掉游戏相关任务
            if (mapNormalTaskStates != null && mapNormalTaskStates.size() > 0) {
                Iterator<Map.Entry<TaskModel, TaskStateModel>> iter =
                        mapNormalTaskStates.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<TaskModel, TaskStateModel> entry = iter.next();
                    // sign_in always goes to the sign map. In this branch, a null-key entry is
                    // dropped together with the game tasks.
                    if (entry.getKey() != null && "sign_in".equals(entry.getKey().getKey())) {
                        signInTaskMap.put(entry.getKey(), entry.getValue());
                    } else if (entry.getKey() != null && !isGameTask(entry.getKey())) {
                        normalTaskMap.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } else {
            Map<TaskModel, TaskStateModel> mapNormalTaskStates =
                    MapParser.toMap(UsrTaskManager.getInstance().getNormalTaskStates());
            Map<TaskModel, TaskStateModel> mapTiroTaskStates =
                    MapParser.toMap(UsrTaskManager.getInstance().getTiroTaskStates());

            signInTaskMap.clear();
            normalTaskMap.clear();
            tiroTaskMap.clear();

            if (mapTiroTaskStates != null && mapTiroTaskStates.size() > 0) {
                tiroTaskMap.putAll(mapTiroTaskStates);
            }

            if (mapNormalTaskStates != null && mapNormalTaskStates.size() > 0) {
                Iterator<Map.Entry<TaskModel, TaskStateModel>> iter =
                        mapNormalTaskStates.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<TaskModel, TaskStateModel> entry = iter.next();
                    if (entry.getKey() != null && "sign_in".equals(entry.getKey().getKey())) {
                        signInTaskMap.put(entry.getKey(), entry.getValue());
                    } else if (entry.getKey() != null && "download_game".equals(entry.getKey().getKey())) {
                        downloadGameTask = entry.getKey();
                        normalTaskMap.put(entry.getKey(), entry.getValue());
                    } else {
                        normalTaskMap.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }

        // Tiro tasks are merged first and normal tasks after, so they appear in that order in the
        // list.
        mergedTaskMap.clear();
        if (tiroTaskMap != null && tiroTaskMap.size() > 0) {
            mergedTaskMap.putAll(tiroTaskMap);
        }
        if (normalTaskMap != null && normalTaskMap.size() > 0) {
            mergedTaskMap.putAll(normalTaskMap);
        }

        final TaskModel taskModel = downloadGameTask;
        // Display work is handed to RunningEnvironment's UI runner, and the merged maps are read
        // again there.
        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With tasks present, it starts a detail round, draws the list, hides the state
                // layout and fetches custom tasks; with none, it shows retry.
                if ((mergedTaskMap != null && mergedTaskMap.size() > 0)
                        || (signInTaskMap != null && signInTaskMap.size() > 0)) {

                    startGameDetailTasks(taskModel);
                    refreshTaskList(signInTaskMap, mergedTaskMap);
                    stateLayout.setState(StateLayout.HIDE_STATE);
                    loadCustomTasks();
                } else {
                    stateLayout.setState(StateLayout.SHOW_RETRY);
                }

                // 未签到时自动签到
                if (UsrTaskManager.getInstance().isTaskAvailable("sign_in")) {
                    // If sign-in is still available, signs in automatically after 350 ms.
                    // Otherwise it asks UsrTaskManager to update its task data.
                    RunningEnvironment.getInstance().runOnUiThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            UsrTaskManager.getInstance().doTaskWithTimes("sign_in", null, 1,
                                    false, new UsrTaskManager.DoTaskCallback() {
                                        @Override
                                        public void onSuccess(String completedKey, long amount, String msg) {
                                        }

                                        @Override
                                        public void onFailure(String failedKey, String msg) {
                                        }
                                    });
                        }
                    }, 350);
                } else {
                    UsrTaskManager.getInstance().enforceUpdate();
                }
            }
        });
    }

    /**
     * Rebuilds the task maps on the main thread after merged task data arrives. Unlike
     * indexTaskDataUpdate, normal and tiro tasks are first kept in their own maps and then merged
     * tiro-first, the same order refreshTaskData uses. Game details are requested again from here
     * and the list is redrawn.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void vaildTaskDataUpdate(UsrTaskManager.TaskDataMergedEvent event) {
        List<String> remoteabsIds = new ArrayList<>();
        List<String> locabsIds = new ArrayList<>();

        TaskModel taskModel = null;
        // Read before the maps are cleared, so it reflects the download task currently on screen.
        TaskModel download_taskModel = findDownloadGameTask(mergedTaskMap);
        if (download_taskModel != null && download_taskModel.getObjList() != null
                && download_taskModel.getObjList().size() > 0) {
            List<SpecialTaskModel> objList = download_taskModel.getObjList();
            for (SpecialTaskModel task : objList) {
                if (task != null) {
                    remoteabsIds.add(TextUtils.isEmpty(task.getAbsId()) ? "" : task.getAbsId());
                }
            }
        }

        Map<TaskModel, TaskStateModel> mapNormalTaskStates =
                MapParser.toMap(UsrTaskManager.getInstance().getNormalTaskStates());
        Map<TaskModel, TaskStateModel> mapTiroTaskStates =
                MapParser.toMap(UsrTaskManager.getInstance().getTiroTaskStates());

        signInTaskMap.clear();
        normalTaskMap.clear();
        tiroTaskMap.clear();
        mergedTaskMap.clear();

        if (mapNormalTaskStates != null && mapNormalTaskStates.size() > 0) {
            Iterator<Map.Entry<TaskModel, TaskStateModel>> iter =
                    mapNormalTaskStates.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<TaskModel, TaskStateModel> entry = iter.next();
                // With the download switch at 0, every game-related task is skipped, so taskModel
                // stays null and no games are requested.
                if (entry.getKey() != null && switchConfig.getDownload_button() == 0
                        && isGameTask(entry.getKey())) {
                    continue;
                }
                if (entry.getKey() != null && "sign_in".equals(entry.getKey().getKey())) {
                    signInTaskMap.put(entry.getKey(), entry.getValue());
                } else if (entry.getKey() != null && "download_game".equals(entry.getKey().getKey())) {
                    taskModel = entry.getKey();
                    normalTaskMap.put(entry.getKey(), entry.getValue());
                } else {
                    normalTaskMap.put(entry.getKey(), entry.getValue());
                }
            }
        }

        if (mapTiroTaskStates != null && mapTiroTaskStates.size() > 0) {
            tiroTaskMap.putAll(mapTiroTaskStates);
        }

        // Tiro tasks are merged before normal ones, so they stay above them in the list, as in
        // refreshTaskData.
        if (tiroTaskMap != null && tiroTaskMap.size() > 0) {
            mergedTaskMap.putAll(tiroTaskMap);
        }
        if (normalTaskMap != null && normalTaskMap.size() > 0) {
            mergedTaskMap.putAll(normalTaskMap);
        }

        // With no tasks at all, the maps stay empty and the screen keeps its current state.
        if ((mergedTaskMap != null && mergedTaskMap.size() > 0)
                || (signInTaskMap != null && signInTaskMap.size() > 0)) {

            if (taskModel != null && taskModel.getObjList() != null
                    && taskModel.getObjList().size() > 0) {
                List<SpecialTaskModel> objList = taskModel.getObjList();
                for (SpecialTaskModel task : objList) {
                    if (task != null) {
                        locabsIds.add(TextUtils.isEmpty(task.getAbsId()) ? "" : task.getAbsId());
                    }
                }
            }
            // Both id lists are sorted case-insensitively before joining, so the same games listed
            // in a different order join into the same order.
            Collections.sort(remoteabsIds, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    String firstId = (String) o1;
                    String secondId = (String) o2;
                    if (firstId.compareToIgnoreCase(secondId) < 0) {
                        return -1;
                    }
                    return 1;
                }
            });
            Collections.sort(locabsIds, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    String firstId = (String) o1;
                    String secondId = (String) o2;
                    if (firstId.compareToIgnoreCase(secondId) < 0) {
                        return -1;
                    }
                    return 1;
                }
            });

            // Starts a detail round with the download task from the rebuilt data, or with null
            // when the switch removed it.
            if (MiscUtils.join(remoteabsIds) != MiscUtils.join(locabsIds)) {
                startGameDetailTasks(taskModel);
            }
            // Hides the state layout before redrawing, so a loading or retry overlay left from
            // earlier disappears.
            stateLayout.setState(StateLayout.HIDE_STATE);
            refreshTaskList(signInTaskMap, mergedTaskMap);
        }
    }
}
