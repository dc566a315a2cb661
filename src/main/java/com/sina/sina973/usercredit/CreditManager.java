/*
 * Keeps each account's credit record and the current user's list of credit tasks, and turns
 * finished user actions into credit on the server. onLoad reads CreditItem and Task records from
 * two local db4o databases and hands them to the UI thread. Configuration, user-task and
 * initialization callbacks all feed updateAvailableTasks, which merges config tasks with user
 * progress, recomputes completion, persists the result and posts change events. The request*Credit
 * methods check completion and call submitUserOperation, whose SubmitCallback leads to
 * onAddCreditSuccess, then onCreditChanged and computeTaskUpdate. The credits map and tasks list
 * are the shared state, and several of the methods that change them are synchronized on this
 * instance.
 */
package com.sina.sina973.usercredit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.overlay.OnInitializedListener;
import com.android.overlay.RunningEnvironment;
import com.android.overlay.utils.LogUtils;
import com.sina.engine.base.config.AppConfig;
import com.sina.engine.base.db4o.Db4oSession;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.builder.RequestBuilder;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiConstants;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.request.process.CreditRequestProcessor;
import com.sina.sina973.requestmodel.AddUserCreditRequestModel;
import com.sina.sina973.returnmodel.ConfigModel;
import com.sina.sina973.sharesdk.AccountChangeListener;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.ScoreChangeListener;
import com.sina.sina973.sharesdk.SignRule;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.sharesdk.Task;
import com.sina.sina973.sharesdk.TaskChangeListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.ObjectDumpUtils;
import com.sina.sina973.utils.DateUtils;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.usercredit.AccountManager;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 积分管理器
 *
 * @see CreditListener
 * @see CreditManager#doInBackground(Runnable)
 * @see CreditItem
 */
public class CreditManager implements OnInitializedListener, AccountChangeListener, TaskChangeListener, ScoreChangeListener, CreditListener, CreditPageListener, CreditTaskListener, Serializable {

    /**
     * 分享
     */
    public final static String shareTaskId = "1002";
    /**
     * 评论
     */
    public final static String commentTaskId = "1003";
    /**
     * 关注游戏
     */
    @Deprecated
    public final static String attenGameTaskId = "1004";
    /**
     * 领取礼包
     */
    @Deprecated
    public final static String fetchGiftTaskId = "1005";
    /**
     * 每日签到
     */
    @Deprecated
    public final static String integralTaskId = "1001";
    /**
     * 话题互动
     */
    public final static String forumTaskId = "1006";
    /**
     * 完成评分
     */
    public final static String evaluateTaskId = "1007";
    /**
     * 启动游戏
     */
    public final static String launchTaskId = "1008";
    /**
     * 玩游戏
     */
    public final static String playGameId = "1009";
    /**
     * 首次登录
     */
    public final static String firstLoginId = "1010";
    /**
     * 创建相册
     */
    public final static String createAlbumId = "1013";
    /**
     * 收藏相册
     */
    public final static String collectAlbumId = "1014";
    /**
     * Credits and tasks live in two separate db4o files: CreditItem records keyed by account, and
     * Task records keyed by absId.
     */
    protected final static String dbName = DBConstant.CREDIT_DB_NAME.getPath();
    protected final static String taskDbName = DBConstant.CREDIT_TASKS_DB_NAME.getPath();
    /**
     * Built eagerly when the class initializes, which also runs the instance field initializers
     * below. The static block then registers this same object with RunningEnvironment, and
     * getInstance always returns it.
     */
    protected static CreditManager instance = new CreditManager();

    static {
        // 将积分管理器添加到全局的运行环境中
        RunningEnvironment.getInstance().addManager(instance);
    }

    /**
     * 获得默认实例化对象
     *
     * @return 积分管理器
     */
    public static CreditManager getInstance() {
        return instance;
    }

    /**
     * Work passed to doInBackground runs one job at a time, in submission order, on this executor.
     * Disk writes and removals do not use it; they go through RunningEnvironment.runInBackground.
     */
    protected ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor(new CreditThreadFactory(this));

    /**
     * Replaced on every submitUserOperation call, so it only ever holds the most recent request.
     */
    protected AddUserCreditRequestModel addUserCreditRequestModel;

    protected PopAttacher popAttacher;

    protected boolean firstCall = false;

    protected boolean firstSync = true;

    /**
     * 用户本地积分数据
     * String:账号
     * CreditItem:用户积分详情
     */
    protected Map<String, CreditItem> credits = new HashMap<String, CreditItem>();
    /**
     * 当前用户的任务列表,每个任务对应一条数据
     */
    protected List<Task> tasks = new CopyOnWriteArrayList<Task>();

    public void initialize() {}

    /**
     * 在后台单线程中运行
     *
     * @param r Runnable对象
     */
    public void doInBackground(Runnable r) {
        // submit wraps r in a Future that is discarded here, so an exception thrown by r stays
        // inside that Future and reaches no caller.
        singleThreadExecutor.submit(r);
    }

    /**
     * 从本地数据库加载积分记录和任务记录
     */
    public void onLoad() {
        // Records are keyed by account in a fresh map, so if two stored records share an account,
        // the one read last wins. Records with a null account are skipped.
        Map<String, CreditItem> tmp = new HashMap<String, CreditItem>();
        Db4oSession session = new Db4oSession(dbName);
        // The session returned by open is the one queried and later closed, which is why the
        // variable is reassigned.
        session = session.open();
        try {
            List<CreditItem> results = session.query(CreditItem.class);
            if (results != null) {
                for (CreditItem item : results) {
                    if (item != null && item.getAccount() != null) {
                        tmp.put(item.getAccount(), item);
                    }
                }
            }
        } finally {
            // Closing in finally releases the database even when the query throws.
            session.close();
        }
        // 将从数据库中读取的积分信息交给UI线程处理
        RunningEnvironment.getInstance().runOnUiThread(new ManagerInitRunnable(this, tmp));

        // 读本地任务数据库
        List<Task> tmpList = new ArrayList<Task>();
        // The task database is read the same way, and null entries are dropped. Task records have
        // no account field here, so all stored tasks are loaded together.
        Db4oSession sessionUserTask = new Db4oSession(taskDbName);
        sessionUserTask = sessionUserTask.open();
        try {
            List<Task> results = sessionUserTask.query(Task.class);
            if (results != null) {
                for (Task item : results) {
                    if (item != null) {
                        tmpList.add(item);
                    }
                }
            }
        } finally {
            sessionUserTask.close();
        }
        // Loaded tasks are posted only while the in-memory list is still empty. A list that
        // updateAvailableTasks has already filled is therefore not replaced by older data from
        // disk.
        if (tasks == null || tasks.size() == 0) {
            // 将从数据库中读取的任务交给UI线程处理
            RunningEnvironment.getInstance().runOnUiThread(new LoadTasksRunnable(this, tmpList));
        }
    }

    /**
     * 载入本地积分记录
     *
     * @param newValues
     */
    protected void onLoaded(Map<String, CreditItem> newValues) {
        // Merges into credits rather than replacing the map, so an account already present, for
        // example one added by onUserAdded, is overwritten by its stored record.
        for (CreditItem item : newValues.values()) {
            LogUtils.d("CREDIT", "CreditManager onLoaded(Map<String, CreditItem>)");
            credits.put(item.getAccount(), item);
        }
    }

    /**
     * 载入本地任务记录
     *
     * @param newValues
     */
    protected synchronized void onLoaded(List<Task> newValues) {
        // A null list leaves tasks untouched, while an empty list clears it. The clear and addAll
        // happen together under the instance lock that updateAvailableTasks also holds.
        if (newValues != null) {
            LogUtils.d("CREDIT", "CreditManager onLoaded(List<Task> newValues)");
            tasks.clear();
            tasks.addAll(newValues);
        }
    }

    /**
     * 配置任务改变
     *
     * @see CreditManager#onUserTaskChanged(String, java.util.List)
     * @see CreditManager#onInitialized()
     */
    @Override
    public void onConfigTaskChanged(ConfigModel configModel, List<Task> newAvailableTasks) {
        LogUtils.d("CREDIT", "[1]onConfigTaskChanged[+]updateAvailableTasks");
        // Pairs the new config task list with the user tasks that UserTaskManager currently holds,
        // for whichever guid is current at this moment.
        updateAvailableTasks(UserManager.getInstance().getCurrentGuid(), newAvailableTasks, UserTaskManager.getInstance().getUserTasks());
    }

    /**
     * 用户任务改变
     */
    @Override
    public void onUserTaskChanged(String guid, List<Task> newUserTasks) {

        LogUtils.d("CREDIT", "[2]onUserTaskChanged[+]updateAvailableTasks");

        // A change with no guid is dropped before any lookup.
        if (guid == null || guid.length() == 0) {
            return;
        }

        String currentGuid = UserManager.getInstance().getCurrentGuid();
        // The comparison ignores case. Task lists that arrive for an account that has since
        // stopped being current are discarded, so they cannot overwrite the new user's tasks.
        if (!guid.equalsIgnoreCase(currentGuid)) {
            LogUtils.d("CREDIT", "onUserTaskChanged: current account[" + currentGuid + "] has been changed, ignore it.");
            return;
        }

        // The new user tasks are combined with the config tasks ConfigurationManager currently
        // holds.
        updateAvailableTasks(guid, ConfigurationManager.getInstance().getConfigTasks(), newUserTasks);
    }


    @Override
    public void onInitialized() {
        // Rebuilds the task list from the current state of all three managers.
        // onConfigurationInitialized below does the same thing.
        LogUtils.d("CREDIT", "[0]onInitialized[+]updateAvailableTasks");

        this.updateAvailableTasks(UserManager.getInstance().getCurrentGuid(), ConfigurationManager.getInstance().getConfigTasks(), UserTaskManager.getInstance().getUserTasks());
    }

    @Override
    public void onConfigurationInitialized() {
        LogUtils.d("CREDIT", "[0]onConfigurationInitialized[+]updateAvailableTasks");

        updateAvailableTasks(UserManager.getInstance().getCurrentGuid(), ConfigurationManager.getInstance().getConfigTasks(), UserTaskManager.getInstance().getUserTasks());
    }

    /**
     * 对已完成的任务发出任务完成通知
     *
     * @param guid
     * @param tasks
     * @param signRules
     */
    public void updateConfiguration(String guid, List<Task> tasks, List<SignRule> signRules) {
        // Runs on the single-thread executor through UpdateConfigTask. Completion is looked up by
        // id through getTaskInfo, which reads this.tasks, not the flag on the passed item. Every
        // task found complete is announced again.
        LogUtils.d("CREDIT", "updateConfiguration");
        if (tasks == null || tasks.size() == 0) return;
        for (Task item : tasks) {
            if (item == null || item.getAbsId() == null) continue;
            String taskId = item.getAbsId();
            if (isTaskComplete(taskId)) {
                LogUtils.d("CREDIT", "[IMPORTANT]updateConfiguration[task:" + taskId + " is complete!]");
                // The completed and available counts are computed at the moment each notice is
                // posted.
                postCreditTaskComplete(guid, taskId, getCompleteMissionCount(), getAvailableMissionCount());
            }
        }
    }

    /**
     * 用配置任务和用户任务合并出当前任务列表，如果guid不是当前用户的guid，所有操作要被丢弃
     * <p/>
     * <b>此方法为同步方法</b>
     */
    protected synchronized void updateAvailableTasks(String guid, List<Task> availableTasks, List<Task> userTasks) {
        // All later writes and notices use currentGuid. A null guid passes the check below and is
        // treated as the current user.
        String currentGuid = UserManager.getInstance().getCurrentGuid();
        LogUtils.d("CREDIT", "updateAvailableTasks");
        if (guid != null && !guid.equalsIgnoreCase(currentGuid)) {
            LogUtils.d("CREDIT", "updateAvailableTasks: user=" + guid + " invalid with currentAccount=" + currentGuid);
            return;
        }

        // Both lists must be non-null and non-empty. If either is missing or empty, this.tasks and
        // the disk are left exactly as they were.
        if (userTasks == null) {
            LogUtils.d("CREDIT", "updateAvailableTasks:userTasks==null");
            return;
        }
        if (availableTasks == null) {
            LogUtils.d("CREDIT", "updateAvailableTasks:configTasks==null");
            return;
        }
        if (userTasks.size() == 0) {
            LogUtils.d("CREDIT", "updateAvailableTasks:userTasks.size() == 0");
            return;
        }
        if (availableTasks.size() == 0) {
            LogUtils.d("CREDIT", "updateAvailableTasks:configTasks.size() == 0");
            return;
        }

        // Merge step: for each config task with a non-empty id, the first user task with the same
        // id (ignoring case) supplies the progress. Config then overrides title, score (except for
        // first login), cycle, total and sign rule. Tasks present in only one list are dropped,
        // and the result follows config order. Example: config [1002, 1003, 1009] and user [1003,
        // 1002] give [1002, 1003].
        List<Task> taskList = new ArrayList<Task>();
        for (Task configTask : availableTasks) {
            if (configTask == null) {
                continue;
            }
            String configTaskId = configTask.getAbsId();
            if (configTaskId == null || configTaskId.length() == 0) {
                continue;
            }
            for (Task userTask : userTasks) {
                if (userTask == null) {
                    continue;
                }
                if (configTaskId.equalsIgnoreCase(userTask.getAbsId())) {
                    // The overrides are set on this new Task filled from userTask, not on the
                    // userTask object held by UserTaskManager.
                    Task tmpTask = new Task();
                    tmpTask.objectUpdate(userTask);
                    tmpTask.setAbstitle(configTask.getAbstitle());

                    //首次登录积分以用户积分为准
                    if (!userTask.getAbsId().equals(CreditManager.firstLoginId))
                        tmpTask.setScore(configTask.getScore());

                    tmpTask.setTaskCycle(configTask.getTaskCycle());
                    tmpTask.setTotal(configTask.getTotal());
                    tmpTask.setSignRule(configTask.getSignRule());

                    taskList.add(tmpTask);
                    // Only the first matching user task is used, so later duplicates of the same
                    // id are ignored.
                    break;
                }
            }
        }

        if (taskList != null && taskList.size() > 0) {
            LogUtils.d("CREDIT", "updateAvailableTasks: taskList(" + taskList.size() + ")");
        } else {
            LogUtils.d("CREDIT", "updateAvailableTasks: taskList(empty)");
        }
        // An empty merge result changes nothing, so tasks that only one side knows about cannot
        // wipe the list.
        if (taskList == null || taskList.size() <= 0) {
            return;
        }

        // On the first fill, the list is seeded with the merged tasks. Each entry then pairs with
        // itself in modifyTaskStateIfChange, so completion comes from the merged data alone, and
        // removeTimeoutTasks finds nothing to delete.
        if (tasks.size() == 0) {
            /**
             * 自身tasks为空时先初始化任务表
             */
            LogUtils.d("CREDIT", "updateAvailableTasks:init this.tasks.addAll(userTasks)");
            this.tasks.addAll(taskList);
        }

        /**
         * 修正任务完成状态
         */
        modifyTaskStateIfChange(currentGuid, taskList);

        /**
         * 删除多余的任务项
         */
        removeTimeoutTasks(currentGuid, taskList);

        /**
         * 使用最新结果更新记录
         */
        this.tasks.clear();
        // The old contents were needed by the two comparisons above, so they are replaced only
        // now. The entries in taskList already carry the completion flags that
        // modifyTaskStateIfChange set on them.
        this.tasks.addAll(taskList);

        /**
         * 保存更新后的tasks到磁盘
         */
        requestToWriteTasks(currentGuid, this.tasks, new Date());
        LogUtils.d("CREDIT", "[IMPORTANT]updateAvailableTasks:this.tasks:" + "<" + (tasks != null ? ObjectDumpUtils.dump((Object) tasks) : "") + ">");

        /**
         * 后台检查已完成的任务,并通知任务列表改变
         */
        List<Task> creditTasks = getCurrentTasks();
        List<SignRule> signRules = getCurrentSignRules();
        // Re-announces every completed task off the calling thread. Here getCurrentTasks returns
        // this.tasks itself, and iterating a CopyOnWriteArrayList sees the contents as they were
        // when iteration began.
        doInBackground(new UpdateConfigTask(currentGuid, creditTasks, signRules));
        // The UI receives a copied list that leaves out the sign-in task.
        postCreditTaskChanged(currentGuid, getCurrentCreditTasks(), signRules);

        // After every rebuild, checks again whether the first-login prompt should be shown.
        postFirstLoginTask();
    }

    /**
     * Runs only for a logged-in user whose first-login task is not complete. A task that neither
     * this.tasks nor the configuration knows counts as incomplete, so it also triggers the prompt.
     * One runnable is posted for each registered FirstLoginListener.
     */
    public void postFirstLoginTask() {
        String guid = UserManager.getInstance().getCurrentGuid();
        if (!TextUtils.isEmpty(guid) && !isFirstLoginMisstionComplete()) {
            for (FirstLoginListener listener : RunningEnvironment.getInstance().getUIListeners(FirstLoginListener.class)) {
                RunningEnvironment.getInstance().runOnUiThread(new FirstLoginPostRunnable(this, listener));
            }
        }
    }

    @Override
    public void onUserAdded(String prevGuid, PlatformType platform, UserItem userItem) {
        // Makes sure a record exists for the new guid. An existing record, including its score, is
        // kept as it is.
        String guid = userItem.getGuid();
        CreditItem item = credits.get(guid);
        if (item == null) {
            item = new CreditItem(guid);
        }
        credits.put(guid, item);
        LogUtils.d("CREDIT", "onAccountAdded:" + guid);
    }

    @Override
    public void onUserRemoved(UserItem old) {
        // A null user is ignored. The record is removed from memory right away and from disk in
        // the background.
        if (old != null) {
            String guid = old.getGuid();
            LogUtils.d("CREDIT", "onAccountRemoved:" + guid);
            //删除内存中的账户积分记录
            credits.remove(guid);
            //异步删除本地积分记录
            requestToRemoveCredit(guid);

            //重置签到任务状态并写入
            for (Task item : tasks) {
                // Only the sign-in task is reset to incomplete. The reset is persisted through
                // requestToWriteTask.
                if (item != null && integralTaskId.equalsIgnoreCase(item.getAbsId())) {
                    item.setTaskComplete(false);
                    requestToWriteTask(guid, item, new Date());
                }
            }
        }
    }

    /**
     * 更新当前用户的总积分
     */
    public void refreshCurrentUserTotalScore() {
        // Only triggers a TOTAL_SCORE sync through AccountInfoManager; this method does not change
        // credits itself.
        AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.TOTAL_SCORE);
    }

    /**
     * Pattern shared by every request*Credit method. An empty id throws only in debug builds and
     * otherwise returns silently. A completed task is skipped, and the account comes from
     * AccountManager. getTaskScore returns 0 for a task neither list knows, and
     * submitUserOperation rejects a score of 0, so such a task is never submitted.
     */
    public void requestShareCredit(PlatformType platform, String newsId) {
        if (newsId == null || newsId.length() == 0) {
            if (AppConfig.debug) {
                throw new IllegalArgumentException("newId is lost, are you forgot it?");
            }
            return;
        }

        if (isShareMissionComplete()) {
            LogUtils.d("CREDIT", "requestShareCredit:mission complete, ignore it.");
            if (AppConfig.debug) {}
            return;
        }

        LogUtils.d("CREDIT", "requestShareCredit");
        final String account = getCreditAccount();
        if (account != null && account.length() > 0) {
            submitUserOperation(account, shareTaskId, newsId, getTaskScore(shareTaskId));
        }
    }

    /**
     * Same flow as requestShareCredit, for the comment task.
     */
    public void requestCommentCredit(String newsId) {
        if (newsId == null || newsId.length() == 0) {
            if (AppConfig.debug) {
                throw new IllegalArgumentException("newId is lost, are you forgot it?");
            }
            return;
        }

        if (isCommentMissionComplete()) {
            LogUtils.d("CREDIT", "requestCommentCredit:mission complete, ignore it.");
            if (AppConfig.debug) {}
            return;
        }

        LogUtils.d("CREDIT", "requestCommentCredit");
        final String account = getCreditAccount();
        if (account != null && account.length() > 0) {
            submitUserOperation(account, commentTaskId, newsId, getTaskScore(commentTaskId));
        }
    }

    /**
     * Same flow for the play-game task, but a completed task returns without a log line.
     */
    public void requestPlayGameCredit(String newsId) {
        if (newsId == null || newsId.length() == 0) {
            if (AppConfig.debug) {
                throw new IllegalArgumentException("newId is lost, are you forgot it?");
            }
            return;
        }

        if (isPlayMisstionComplete()) {
            return;
        }

        LogUtils.d("CREDIT", "requestCommentCredit");
        final String account = getCreditAccount();
        if (account != null && account.length() > 0) {
            submitUserOperation(account, playGameId, newsId, getTaskScore(playGameId));
        }
    }

    /**
     * Same flow for creating an album, keyed by absId.
     */
    public void requestCreateAlbumCredit(final String absId) {
        if (absId == null || absId.length() == 0) {
            if (AppConfig.debug) {
                throw new IllegalArgumentException("absId is lost, are you forgot it?");
            }
            return;
        }

        if (isCreateAlbumMisstionComplete()) {
            LogUtils.d("CREDIT", "requestCreateAlbumCredit:mission complete, ignore it.");
            if (AppConfig.debug) {}
            return;
        }

        LogUtils.d("CREDIT", "requestCreateAlbumCredit");
        final String account = getCreditAccount();
        if (account != null && account.length() > 0) {
            submitUserOperation(account, createAlbumId, absId, getTaskScore(createAlbumId));
        }
    }

    /**
     * Same flow for collecting an album.
     */
    public void requestCollectAlbumCredit(String absId) {
        if (absId == null || absId.length() == 0) {
            if (AppConfig.debug) {
                throw new IllegalArgumentException("absId is lost, are you forgot it?");
            }
            return;
        }

        if (isCollectAlbumMisstionComplete()) {
            LogUtils.d("CREDIT", "requestCollectAlbumCredit:mission complete, ignore it.");
            if (AppConfig.debug) {}
            return;
        }

        LogUtils.d("CREDIT", "requestCollectAlbumCredit");
        final String account = getCreditAccount();
        if (account != null && account.length() > 0) {
            submitUserOperation(account, collectAlbumId, absId, getTaskScore(collectAlbumId));
        }
    }

    /**
     * Sends a fixed score of 1 instead of getTaskScore, so the request passes the score check even
     * when no score is configured. The real points come back from the server in SubmitCallback.
     */
    public void requestFirstLoginCredit(String absId) {
        if (absId == null || absId.length() == 0) {
            if (AppConfig.debug) {
                throw new IllegalArgumentException("absId is lost, are you forgot it?");
            }
            return;
        }

        if (isFirstLoginMisstionComplete()) {
            LogUtils.d("CREDIT", "requestFirstLoginCredit:mission complete, ignore it.");
            if (AppConfig.debug) {}
            return;
        }

        LogUtils.d("CREDIT", "requestFirstLoginCredit");
        final String account = getCreditAccount();
        if (account != null && account.length() > 0) {
            submitUserOperation(account, firstLoginId, absId, 1);
        }
    }

    /************************ 已废弃的方法 ************************/
    @Deprecated
    public void requestAttenGameCredit(String newsId) {
        if (newsId == null || newsId.length() == 0) {
            if (AppConfig.debug) {
                throw new IllegalArgumentException("newId is lost, are you forgot it?");
            }
            return;
        }

        // isAttenGameMissionComplete always returns true, so for any non-empty id this method
        // returns here.
        if (isAttenGameMissionComplete()) {
            LogUtils.d("CREDIT", "requestAttenGameCredit:mission complete, ignore it.");
            return;
        }

        LogUtils.d("CREDIT", "requestAttenGameCredit");
        final String account = getCreditAccount();
        if (account != null && account.length() > 0) {
            submitUserOperation(account, attenGameTaskId, newsId, getTaskScore(attenGameTaskId));
        }
    }

    @Deprecated
    public void requestFetchGiftCredit(String newsId) {
        if (newsId == null || newsId.length() == 0) {
            if (AppConfig.debug) {
                throw new IllegalArgumentException("newId is lost, are you forgot it?");
            }
            return;
        }

        // isFetchGiftMissionComplete always returns true, so for any non-empty id this method
        // returns here.
        if (isFetchGiftMissionComplete()) {
            LogUtils.d("CREDIT", "requestFetchGiftCredit:mission complete, ignore it.");
            return;
        }

        LogUtils.d("CREDIT", "requestFetchGiftCredit");
        final String account = getCreditAccount();
        if (account != null && account.length() > 0) {
            submitUserOperation(account, fetchGiftTaskId, newsId, getTaskScore(fetchGiftTaskId));
        }
    }

    @Deprecated
    public void requestIntegralCredit(String newsId) {
        if (newsId == null || newsId.length() == 0) {
            if (AppConfig.debug) {
                throw new IllegalArgumentException("newId is lost, are you forgot it?");
            }
            return;
        }

        // isIntegralMissionComplete always returns true, so for any non-empty id this method
        // returns here.
        if (isIntegralMissionComplete()) {
            LogUtils.d("CREDIT", "requestIntegralCredit:mission complete, ignore it.");

            return;
        }

        LogUtils.d("CREDIT", "requestIntegralCredit");
        final String account = getCreditAccount();
        if (account != null && account.length() > 0) {
            // The literal "1001" has the same value as integralTaskId.
            submitUserOperation(account, integralTaskId, newsId, getTaskScore("1001"));
        }
    }

    /************************ 新式方法 ************************/
    public void requestForumCredit(String newsId) {
        if (newsId == null || newsId.length() == 0) {
            if (AppConfig.debug) {
                throw new IllegalArgumentException("newId is lost, are you forgot it?");
            }
            return;
        }

        if (isForumMissionComplete()) {
            LogUtils.d("CREDIT", "requestForumCredit:mission complete, ignore it.");
            return;
        }

        LogUtils.d("CREDIT", "requestForumCredit");
        final String account = getCreditAccount();
        if (account != null && account.length() > 0) {
            submitUserOperation(account, forumTaskId, newsId, getTaskScore(forumTaskId));
        }
    }

    /**
     * Same flow for the evaluate task.
     */
    public void requestEvaluateCredit(String newsId) {
        if (newsId == null || newsId.length() == 0) {
            if (AppConfig.debug) {
                throw new IllegalArgumentException("newId is lost, are you forgot it?");
            }
            return;
        }

        if (isEvaluateMissionComplete()) {
            LogUtils.d("CREDIT", "requestEvaluateCredit:mission complete, ignore it.");
            return;
        }

        LogUtils.d("CREDIT", "requestEvaluateCredit");
        final String account = getCreditAccount();
        if (account != null && account.length() > 0) {
            submitUserOperation(account, evaluateTaskId, newsId, getTaskScore(evaluateTaskId));
        }
    }

    /**
     * 请求积分
     *
     * @param newsId
     */
    public void requestLaunchCredit(String newsId) {
        if (newsId == null || newsId.length() == 0) {
            if (AppConfig.debug) {
                throw new IllegalArgumentException("newId is lost, are you forgot it?");
            }
            return;
        }

        if (isLaunchMisstionComplete()) {
            LogUtils.d("CREDIT", "requestLaunchCredit:mission complete, ignore it.");
            return;
        }

        LogUtils.d("CREDIT", "requestLaunchCredit");
        final String account = getCreditAccount();
        if (account != null && account.length() > 0) {
            submitUserOperation(account, launchTaskId, newsId, getTaskScore(launchTaskId));
        }
    }

    /**
     * 获取当前积分账号的名字
     * @return
     */
    private String getCreditAccount() {
        // The credit account comes from AccountManager. submitUserOperation and its callback, by
        // contrast, use the guid from UserManager.
        return AccountManager.getInstance().getCurrentAccount();
    }

    protected void requestToRemoveCredit(String account) {
        // An empty account schedules nothing.
        if (account == null || account.length() == 0) {
            return;
        }

        // Uses RunningEnvironment's background runner, not singleThreadExecutor.
        RunningEnvironment.getInstance().runInBackground(new RemoveCreditRunnable(this, account));
    }

    protected void requestToWrite(CreditItem model) {
        // Flattens the record into its fields, and WriteCreditRunnable receives those values
        // separately.
        requestToWrite(model.getAccount(), model.getTotalScore(), model.getTimestamp(), model.getShare(), model.getComment(), model.getAttengame(), model.getFetchgift(), model.getIntegral(), model.getForum(), model.getEvaluate(), model.getLaunch(), model.getPlay(), model.getCreateAlbum(), model.getCollectAlbum());
    }

    protected void requestToWrite(String account, String totalScore, Date lastSync, String shareCredit, String commentCredit, String attengameCredit, String fetchgiftCredit, String integralCredit, String forumCredit, String evaluateCredit, String launchCredit, String playCredit, String createAlbumCredit, String collectAlbumCredit) {
        RunningEnvironment.getInstance().runInBackground(new WriteCreditRunnable(this, account, totalScore, lastSync, shareCredit, commentCredit, attengameCredit, fetchgiftCredit, integralCredit, forumCredit, evaluateCredit, launchCredit, playCredit, createAlbumCredit, collectAlbumCredit));
    }

    /**
     * 根据参数更新个人积分记录
     *
     * @param account
     * @param score
     */
    protected synchronized void onCreditReceived(String account, String score) {
        // Synchronized with onCreditChanged, so a received total and a local increment never
        // interleave on the same record. An empty score is ignored.
        LogUtils.d("CREDIT", "onCreditReceived:" + account + ", " + score);
        if (score == null || score.length() <= 0) {
            return;
        }

        // Every per-task field starts as null. For an account with no record yet, the stored item
        // has only the account, the score and the current time.
        String diffScore = null, shareCredit = null, commentCredit = null, attengameCredit = null, fetchgiftCredit = null, integralCredit = null, forumCredit = null, evaluateCredit = null, launchCredit = null, playCredit = null, createAlbumCredit = null, collectAlbumCredit = null;
        Date lastSync = new Date();
        CreditItem old = credits.get(account);
        if (old != null) {
            final String oldScore = old.getTotalScore();
            // If the score string equals the stored total, ignoring case, nothing is written and
            // nothing is posted.
            if (score.equalsIgnoreCase(oldScore)) {
                LogUtils.d("CREDIT", "onCreditReceived: same score, ignore it.");
                return;
            }
            try {
                // If either value is not an integer, the exception is swallowed and diffScore
                // stays null, but the record is still replaced. The finally block also runs for
                // the early return below, although nothing is written in that case.
                int old_score = Integer.parseInt(oldScore);
                int cur_score = Integer.parseInt(score);
                // A zero from the server is treated as a bad reading when the old total is above
                // 1. Example: old 50, new 0 is ignored; old 1, new 0 is accepted.
                if (cur_score == 0 && 1 < old_score) {
                    LogUtils.d("CREDIT", "onCreditReceived: maybe get an wrong number, ignore it.");
                    return;
                }
                // Only increases produce a diff. Example: old 40, new 55 gives "15"; old 55, new
                // 40 leaves diffScore null.
                if (cur_score - old_score > 0) {
                    diffScore = String.valueOf(cur_score - old_score);
                }
            } catch (Exception ex) {} finally {
                // For an existing account the old timestamp is carried over, so receiving a total
                // does not move the stored timestamp forward.
                lastSync = old.getTimestamp();
                shareCredit = old.getShare();
                commentCredit = old.getComment();
                attengameCredit = old.getAttengame();
                fetchgiftCredit = old.getFetchgift();
                integralCredit = old.getIntegral();
                forumCredit = old.getForum();
                evaluateCredit = old.getEvaluate();
                launchCredit = old.getLaunch();
                playCredit = old.getPlay();
                createAlbumCredit = old.getCreateAlbum();
                collectAlbumCredit = old.getCollectAlbum();
            }
        }
        CreditItem nova = new CreditItem(account, score, lastSync, shareCredit, commentCredit, attengameCredit, fetchgiftCredit, integralCredit, forumCredit, evaluateCredit, launchCredit, playCredit, createAlbumCredit, collectAlbumCredit);
        LogUtils.d("CREDIT", "write:" + nova.toString());
        // A new object replaces the map entry, and only then is the record persisted and the UI
        // notified.
        credits.put(account, nova);
        requestToWrite(nova);
        postCreditReceived(account, score, diffScore);
    }

    /**
     * 通知内部监听器积分改变了
     *
     * @param account
     * @param taskId
     * @param oldTotalScore
     * @param changedPoint
     */
    protected void postCreditChanged(String account, String taskId, String oldTotalScore, String changedPoint) {
        // Runs synchronously on the caller's thread, calling each manager registered as a
        // CreditChangedListener.
        LogUtils.d("CREDIT", "postCreditChanged:" + account + ", taskId=" + taskId + ", totalScore=" + oldTotalScore + ", increaseScore=" + changedPoint);
        for (CreditChangedListener i : RunningEnvironment.getInstance().getManagers(CreditChangedListener.class)) {
            i.onCreditChanged(account, taskId, oldTotalScore, changedPoint);
        }
    }

    /**
     * 在UI线程通知外部监听器积分改变了
     *
     * @param account
     * @param taskId
     * @param oldTotalScore
     * @param changedPoint
     */
    protected void dispatchCreditChanged(String account, String taskId, String oldTotalScore, String changedPoint) {
        LogUtils.d("CREDIT", "dispatchCreditChanged:" + account + ", taskId=" + taskId + ", totalScore=" + oldTotalScore + ", increaseScore=" + changedPoint);
        // Unlike postCreditChanged, the notice is handed to the UI thread, so it runs after the
        // current call returns.
        RunningEnvironment.getInstance().runOnUiThread(new CreditChangedUiRunnable(this, account, taskId, oldTotalScore, changedPoint));
    }

    /**
     * 在UI线程通知收到了积分
     *
     * @param account
     * @param totalScore
     * @param diffScore
     */
    protected void postCreditReceived(String account, String totalScore, String diffScore) {
        // diffScore is null when the total did not increase, or when the change could not be
        // computed.
        RunningEnvironment.getInstance().runOnUiThread(new CreditReceivedUiRunnable(this, account, totalScore, diffScore));
    }

    /************************************************ 对外提供的接口 ************************************************/

    /**
     * 获取账号的积分记录
     *
     * @param account
     * @return
     */
    public CreditItem getCredit(String account) {
        // Returns null for an account that has no record.
        return credits.get(account);
    }

    /**
     * 获取账号的总积分
     *
     * @param account
     * @return
     */
    public String getTotalScore(String account) {
        CreditItem item = getCredit(account);
        return item != null ? item.getTotalScore() : null;
    }

    /**
     * 获取签到规则
     *
     * @return
     */
    public List<SignRule> getCurrentSignRules() {
        return ConfigurationManager.getInstance().getConfigTaskSignRule();
    }

    /**
     * 取得当前任务
     *
     * @return
     */
    protected List<Task> getCurrentTasks() {
        // With a logged-in user, returns this.tasks itself, or the config tasks while that list is
        // empty. With no user, returns the config tasks. The result is never a copy.
        List<Task> configTasks;
        String currentGuid = UserManager.getInstance().getCurrentGuid();
        if (currentGuid != null && currentGuid.length() != 0) {
            configTasks = this.getAvailableTasks();
            // 有登录用户但自身的任务表还没有被赋值时,使用配置任务
            if (configTasks == null || configTasks.size() == 0) {
                configTasks = ConfigurationManager.getInstance().getConfigTasks();
            }
        } else {
            configTasks = ConfigurationManager.getInstance().getConfigTasks();
        }
        return configTasks;
    }

    /**
     * 积分页面显示用的任务列表
     *
     * @return
     */
    public List<Task> getCurrentCreditTasks() {
        // Returns a new list of copied tasks, so callers may change them freely. Tasks with no id
        // and the sign-in task are left out. The local variable tasks hides the field here.
        List<Task> currentTasks = new ArrayList<Task>();

        List<Task> tasks = getAvailableTasks();
        if (tasks == null || tasks.size() == 0) {
            tasks = ConfigurationManager.getInstance().getConfigTasks();
        }
        if (tasks != null) {
            // 深拷贝,每日签到不能出现在会员积分任务列表中
            Task mTask = null;
            for (Task item : tasks) {
                if (item != null && item.getAbsId() != null) {
                    if (!integralTaskId.equalsIgnoreCase(item.getAbsId())) {
                        mTask = new Task();
                        mTask.objectUpdate(item);
                        currentTasks.add(mTask);
                    }
                }
            }
        }
        return currentTasks;
    }

    /**
     * 提供内部调用
     *
     * @return
     */
    protected List<Task> getAvailableTasks() {
        // The field starts as a CopyOnWriteArrayList. The ArrayList replacement is used only if
        // the field was somehow null.
        if (tasks == null)
            tasks = new ArrayList<Task>();
        return tasks;
    }

    /**
     * 得到积分页面URL
     *
     * @return
     */
    public String getCreditOfficalUrl() {
        return ConfigurationManager.getInstance().getOfficalRecodeUrl();
    }

    /**
     * 提交用户任务完成情况给服务器
     *
     * @param account
     * @param taskId
     * @param newsId
     * @param score
     */
    public void submitUserOperation(String account, String taskId, String newsId, int score) {
        // Rejects an empty account or task id and any score of 0 or less. The account parameter is
        // used only for this check. The request itself carries the deadline, gtoken, task id and
        // guid from UserManager, while newsId and score travel only in the callback.
        LogUtils.d("CREDIT", "submitUserOperation:" + account + ", taskId=" + taskId + ", newsId=" + newsId + ", " + score);

        if (account == null || account.length() == 0 || taskId == null || taskId.length() == 0 || score <= 0) {
            return;
        }

        addUserCreditRequestModel = new AddUserCreditRequestModel(ApiConstants.baseUrl, ApiConstants.creditUrl);

        addUserCreditRequestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        addUserCreditRequestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());

        addUserCreditRequestModel.setTaskId(taskId);
        addUserCreditRequestModel.setGuid(UserManager.getInstance().getCurrentGuid());

        // A single GET with no retry, and the response is parsed into CreditData.
        RequestBuilder requestBuilder = new RequestBuilder()//
                .setHttpType(HttpTypeEnum.get)//
                .setNeedLogin(false)//
                .setGzip(false)//
                .setRetry(false)//
                .setTimeout(120)//
                .setReturnDataType(ReturnDataClassTypeEnum.object)//
                .setReturnModelClass(CreditData.class);

        // The callback is keyed by UserManager's current guid, which is also the key onUserAdded
        // uses in credits.
        String _account = UserManager.getInstance().getCurrentGuid();
        CreditRequestProcessor.process(true, addUserCreditRequestModel, requestBuilder, new SubmitCallback(_account, taskId, newsId, score), null);
    }

    /**
     * 提交任务成功后
     *
     * @param account
     * @param taskId
     * @param newsId
     * @param score
     */
    protected void onAddCreditSuccess(String account, String taskId, String newsId, int score) {
        // Updates local state first, then asks for a full account sync so the server's totals can
        // replace the local estimate.
        LogUtils.d("CREDIT", "onAddCreditSuccess:" + account + ", taskId=" + taskId + ", newsId=" + newsId + ", score=" + score);
        onCreditChanged(account, taskId, score);
        AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.ALL);
    }

    /**
     * 累加积分,更新任务并通知监听器
     *
     * @param account
     * @param taskId
     * @param changedPoint
     */
    protected synchronized void onCreditChanged(String account, String taskId, int changedPoint) {
        // Nothing happens for an account with no record or for a change of 0 points or less.
        LogUtils.d("CREDIT", "onCreditChanged:" + account + ", taskId=" + taskId + ", increaseScore=" + changedPoint);
        CreditItem currentCredit = credits.get(account);

        if (currentCredit == null) {
            return;
        }
        if (changedPoint <= 0) {
            return;
        }

        String oldScore = currentCredit.getTotalScore();
        // Example: a total of "120" plus 5 gives "125". A total that is not a number is left
        // unchanged, but the timestamp and task fields below are still updated.
        try {
            // 在已有积分的基础上累加
            oldScore = String.valueOf(Integer.parseInt(oldScore) + changedPoint);
        } catch (Exception e) {}
        currentCredit.setTotalScore(oldScore);
        currentCredit.setTimestamp(new Date());
        // Stamps the field for this task with the formatted time. Ids not listed here, such as
        // first login, update only the total and the timestamp.
        if (shareTaskId.equalsIgnoreCase(taskId)) {
            currentCredit.setShare(format(currentCredit.getTimestamp()));
        } else if (commentTaskId.equalsIgnoreCase(taskId)) {
            currentCredit.setComment(format(currentCredit.getTimestamp()));
        } else if (attenGameTaskId.equalsIgnoreCase(taskId)) {
            currentCredit.setAttengame(format(currentCredit.getTimestamp()));
        } else if (fetchGiftTaskId.equalsIgnoreCase(taskId)) {
            currentCredit.setFetchgift(format(currentCredit.getTimestamp()));
        } else if (integralTaskId.equalsIgnoreCase(taskId)) {
            currentCredit.setIntegral(format(currentCredit.getTimestamp()));
        } else if (forumTaskId.equalsIgnoreCase(taskId)) {
            currentCredit.setForum(format(currentCredit.getTimestamp()));
        } else if (evaluateTaskId.equalsIgnoreCase(taskId)) {
            currentCredit.setEvaluate(format(currentCredit.getTimestamp()));
        } else if (launchTaskId.equalsIgnoreCase(taskId)) {
            currentCredit.setLaunch(format(currentCredit.getTimestamp()));
        } else if (playGameId.equalsIgnoreCase(taskId)) {
            currentCredit.setPlay(format(currentCredit.getTimestamp()));
        } else if (createAlbumId.equalsIgnoreCase(taskId)) {
            currentCredit.setCreateAlbum(format(currentCredit.getTimestamp()));
        } else if (collectAlbumId.equalsIgnoreCase(taskId)) {
            currentCredit.setCollectAlbum(format(currentCredit.getTimestamp()));
        }

        LogUtils.d("CREDIT", "+++write:" + currentCredit.toString());
        // The record was changed in place, so this puts back the same object.
        credits.put(account, currentCredit);

        // 保存数据库,更新任务,最后通知监听器积分改变了
        requestToWrite(currentCredit);

        // Task progress is updated before the listeners run, so the synchronous listeners called
        // by postCreditChanged see the task's new count.
        computeTaskUpdate(account, taskId, String.valueOf(changedPoint), new Date());

        // Here oldScore holds the total after the points were added.
        postCreditChanged(account, taskId, oldScore, String.valueOf(changedPoint));
        dispatchCreditChanged(account, taskId, oldScore, String.valueOf(changedPoint));
    }

    /**
     * 任务完成一次后更新任务的完成次数和状态
     *
     * @param lastSync
     */
    protected void computeTaskUpdate(final String account, String taskId, String changedPoint, Date lastSync) {
        // Finds the first task in this.tasks whose id matches, ignoring case, and changes that
        // live object. It becomes complete once excuseTimes + 1 reaches total. Example: total 3
        // and excuseTimes 1 give count 2, still incomplete; the next call with excuseTimes 2 gives
        // 3 and completes it. A task that is already complete is not counted again.
        LogUtils.d("CREDIT", "computeTaskUpdate:" + account + ", taskId=" + taskId + ", increaseScore=" + changedPoint + ", lastSync=" + lastSync);
        boolean needPostMissionComplete = false;

        Task currentTask = null;
        for (Task task : tasks) {
            if (task == null || task.getAbsId() == null || !task.getAbsId().equalsIgnoreCase(taskId)) {
                continue;
            }

            currentTask = task;

            final boolean oldState = currentTask.isTaskComplete();
            final int excuseTime = currentTask.getExcuseTimes();
            final int numCanShow = currentTask.getTotal();

            LogUtils.d("CREDIT", "computeTaskUpdate: currentTask.isTaskComplete()=" + oldState + ", currentTask.getExcuseTimes()=" + excuseTime + ", currentTask.getTotal()=" + numCanShow);

            if (excuseTime + 1 < numCanShow) {
                if (oldState) {
                    LogUtils.d("CREDIT", "computeTaskUpdate: oldState==complete computeState==incomplete, compute fail, ignore it.");
                } else {
                    LogUtils.d("CREDIT", "computeTaskUpdate: oldState==incomplete computeState==incomplete, may be right,modify it.");
                    currentTask.setTaskComplete(false);
                    currentTask.setExcuseTimes(excuseTime + 1);
                    currentTask.setTotal(numCanShow);
                    LogUtils.d("CREDIT", "computeTaskUpdate: after modify: complete=" + currentTask.isTaskComplete() + ", excuseTimes=" + currentTask.getExcuseTimes() + ", total=" + currentTask.getTotal());
                    requestToWriteTask(account, currentTask, lastSync);
                }
            } else {
                if (oldState) {
                    LogUtils.d("CREDIT", "computeTaskUpdate: oldState==complete computeState==complete, same state, ignore it.");
                } else {
                    LogUtils.d("CREDIT", "computeTaskUpdate: oldState==incomplete computeState==complete, may be right,modify it.");
                    currentTask.setTaskComplete(true);
                    currentTask.setExcuseTimes(excuseTime + 1);
                    currentTask.setTotal(numCanShow);

                    //首次登录积分从返回的数据中读取
                    if (currentTask.getAbsId().equals(firstLoginId)) {
                        // For first login, the stored score is taken from the points the server
                        // granted.
                        currentTask.setScore(Integer.parseInt(changedPoint));
                    }
                    LogUtils.d("CREDIT", "computeTaskUpdate: after modify: complete=" + currentTask.isTaskComplete() + ", excuseTimes=" + currentTask.getExcuseTimes() + ", total=" + currentTask.getTotal());

                    requestToWriteTask(account, currentTask, lastSync);
                    needPostMissionComplete = true;
                }
            }
            if (currentTask.getAbsId().equals(firstLoginId)) {
                getTaskInfo(firstLoginId).setScore(Integer.parseInt(changedPoint));
            }

            break;
        }

        // Posted once, after the loop, and only when this call moved a task to complete.
        if (needPostMissionComplete) {
            // 发出任务完成的消息
            postCreditTaskComplete(account, taskId, getCompleteMissionCount(), getAvailableMissionCount());
        }
    }

    /**
     * 提交任务失败
     *
     * @param account
     * @param taskId
     * @param newsId
     * @param score
     * @param result
     * @param message
     */
    protected void onAddCreditFailure(String account, String taskId, String newsId, int score, String result, String message) {
        // A failure is only logged: the task and the credit state stay unchanged, and there is no
        // retry.
        LogUtils.d("CREDIT", "onAddCreditFailure:" + account + ", taskId=" + taskId + ", newsId=" + newsId + ", score=" + score + ", result=" + result + ", message=" + message);
    }

    @SuppressLint("SimpleDateFormat")
    protected String format(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // time is in the device's default time zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(Calendar.getInstance().getTimeZone());
        String timestampString = df.format(date);
        return timestampString;
    }

    /**
     * 得到此任务的积分
     *
     * @param taskId
     * @return
     */
    public int getTaskScore(String taskId) {
        // Returns 0 for a task that neither list knows.
        Task item = getTaskInfo(taskId);
        return item != null ? item.getScore() : 0;
    }


    /**
     * 获取某个任务的副本,当前任务中没有时取配置任务
     *
     * @param taskId
     * @return
     */
    public Task getTaskInfo(String taskId) {
        // Looks in this.tasks first, matching ids without regard to case, and returns a copy. If
        // nothing is found, it returns ConfigurationManager's entry, which may be null. taskId
        // must not be null when tasks has entries.
        Task item = null;
        for (Task i : tasks) {
            if (i == null || i.getAbsId() == null) {
                continue;
            }
            if (taskId.equalsIgnoreCase(i.getAbsId())) {
                item = new Task();
                item.objectUpdate(i);
                break;
            }
        }
        return item != null ? item : ConfigurationManager.getInstance().getTaskInfo(taskId);
    }

    /**
     * 得到此任务可完成的次数
     *
     * @param taskId
     * @return
     */
    public int getTaskAvailableCount(String taskId) {
        Task item = getTaskInfo(taskId);
        return item != null ? item.getTotal() : 0;
    }

    /**
     * 得到此任务当前所完成的次数
     *
     * @param taskId
     * @return
     */
    public int getTaskCompleteCount(String taskId) {
        Task item = getTaskInfo(taskId);
        return item != null ? item.getExcuseTimes() : 0;
    }

    /**
     * 得到每日签到的天数
     *
     * @return
     */
    public int getIntegralMissionSignCycle() {
        Task item = getTaskInfo(integralTaskId);
        return item != null ? item.getSignCycle() : 0;
    }

    /**
     * 检查某个任务是否完成
     *
     * @param taskId
     * @return
     */
    public boolean isTaskComplete(String taskId) {
        // A task that neither list knows counts as not complete.
        Task item = getTaskInfo(taskId);
        return item != null ? item.isTaskComplete() : false;
    }

    /**
     * 每日签到任务已废弃,总是视为完成
     *
     * @return
     */
    @Deprecated
    public boolean isIntegralMissionComplete() {
        return true;
    }

    /**
     * 检测分享是否达标
     *
     * @return
     */
    public boolean isShareMissionComplete() {
        return isTaskComplete(shareTaskId);
    }

    /**
     * 检测评论是否达标
     *
     * @return
     */
    public boolean isCommentMissionComplete() {
        return isTaskComplete(commentTaskId);
    }

    /**
     * 关注任务已废弃,总是视为完成
     *
     * @return
     */
    @Deprecated
    public boolean isAttenGameMissionComplete() {
        return true;
    }

    /**
     * 礼包领取任务已废弃,总是视为完成
     *
     * @return
     */
    @Deprecated
    public boolean isFetchGiftMissionComplete() {
        return true;
    }

    /**
     * 话题互动
     *
     * @return
     */
    public boolean isForumMissionComplete() {
        return isTaskComplete(forumTaskId);
    }

    /**
     * 完成评分
     *
     * @return
     */
    public boolean isEvaluateMissionComplete() {
        return isTaskComplete(evaluateTaskId);
    }

    /**
     * 启动游戏
     *
     * @return
     */
    public boolean isLaunchMisstionComplete() {
        return isTaskComplete(launchTaskId);
    }

    /**
     * 玩游戏
     *
     * @return
     */
    public boolean isPlayMisstionComplete() {
        return isTaskComplete(playGameId);
    }

    /**
     * 创建相册
     *
     * @return
     */
    public boolean isCreateAlbumMisstionComplete() {
        return isTaskComplete(createAlbumId);
    }

    /**
     * 收藏相册
     *
     * @return
     */
    public boolean isCollectAlbumMisstionComplete() {
        return isTaskComplete(collectAlbumId);
    }

    /**
     * 首次登录客户端
     *
     * @return
     */
    public boolean isFirstLoginMisstionComplete() {
        return isTaskComplete(firstLoginId);
    }

    /**
     * Returns null for an unknown task.
     */
    public String getTaskName(String taskId) {
        Task item = getTaskInfo(taskId);
        return item != null ? item.getAbstitle() : null;
    }

    /**
     * 移除新任务列表中已经不存在的任务
     *
     * @param taskList
     */
    protected void removeTimeoutTasks(String account, List<Task> taskList) {
        // Every entry in this.tasks whose id is missing from taskList is deleted from disk.
        // this.tasks itself is not changed here; the caller replaces it afterwards. Example: old
        // [1002, 1004] and new [1002] delete 1004.
        LogUtils.d("CREDIT", "removeTimeoutTasks:" + account + ", this.tasks.size=" + tasks.size() + ", newTasks.size=" + taskList.size());

        for (Task item : tasks) {
            if (item == null || item.getAbsId() == null) {
                continue;
            }

            boolean found = false;
            for (Task body : taskList) {
                if (body == null || body.getAbsId() == null) {
                    continue;
                }
                if (body.getAbsId().equalsIgnoreCase(item.getAbsId())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                requestToRemoveTask(account, item, new Date());
            }
        }
    }

    /**
     * 重新计算任务完成状态,写入本地数据库,
     * 并对完成的任务发出任务完成通知
     *
     * @param taskList
     */
    protected void modifyTaskStateIfChange(String account, List<Task> taskList) {

        // Pairs each current task with the new task of the same id and computes completion with
        // taskFinished. The result is written onto both objects, and the old one is persisted.
        LogUtils.d("CREDIT", "modifyTaskStateIfChange:" + account + ", this.tasks.size=" + tasks.size() + ", newTasks.size=" + taskList.size());
        Task oldState, newState;
        boolean isOldStateComplete;
        boolean isNewStateComplete;
        String absId;
        Set<String> absIdSet = new HashSet<String>();
        for (Task item : tasks) {
            if (item == null || item.getAbsId() == null) {
                continue;
            }
            oldState = item;
            absId = item.getAbsId();
            for (Task body : taskList) {
                if (body == null) {
                    continue;
                }
                if (absId.equalsIgnoreCase(body.getAbsId())) {
                    newState = body;
                    isOldStateComplete = oldState.isTaskComplete();
                    isNewStateComplete = taskFinished(oldState, newState);
                    oldState.setTaskComplete(isNewStateComplete);

                    // 新状态也要带上计算出的完成状态
                    newState.setTaskComplete(isNewStateComplete);
                    requestToWriteTask(account, oldState, new Date());
                    // Together with the next check, this collects every id that is complete now,
                    // whether it just became complete or already was. Collecting into a set means
                    // each id is announced once.
                    if (!isOldStateComplete && isNewStateComplete) {
                        absIdSet.add(absId);
                    }
                    if (isOldStateComplete && isNewStateComplete) {
                        absIdSet.add(absId);
                    }
                    break;
                }
            }
        }
        if (absIdSet != null && absIdSet.size() > 0) {
            Iterator<String> iter = absIdSet.iterator();
            while (iter.hasNext()) {
                String item = iter.next();
                postCreditTaskComplete(account, item, getCompleteMissionCount(), getAvailableMissionCount());
            }
        }

    }

    /**
     * The third and fourth arguments are the completed and available counts from
     * getCompleteMissionCount and getAvailableMissionCount.
     */
    protected void postCreditTaskComplete(String account, String taskId, int shareState, int shareCount) {
        LogUtils.d("CREDIT", "postCreditTaskComplete:account=" + account + ", taskId=" + taskId + ", completeTaskSize=" + shareState + ", availableTaskSize=" + shareCount);
        RunningEnvironment.getInstance().runOnUiThread(new TaskCompleteUiRunnable(this, account, taskId, shareState, shareCount));
    }

    /**
     * 在UI线程通知任务列表改变
     *
     * @param account
     * @param showList
     * @param signRuleModel
     */
    protected void postCreditTaskChanged(String account, List<Task> showList, List<SignRule> signRuleModel) {
        LogUtils.d("CREDIT", "postCreditTaskChanged");
        // showList reaches the UI runnable as given; the caller passes a copied list.
        RunningEnvironment.getInstance().runOnUiThread(new TaskChangedUiRunnable(this, account, showList, signRuleModel));
    }

    /************************ 持久化记录 ************************/
    protected void requestToWriteTasks(final String guid, final List<Task> taskList, final Date lastSync) {
        // A null list is skipped, and each task is written separately.
        if (taskList == null)
            return;
        LogUtils.d("CREDIT", "requestToWriteTasks:tasksize=" + taskList.size());
        for (Task item : taskList) {
            requestToWriteTask(guid, item, lastSync);
        }
    }

    // 在后台保存任务的副本,不保存签到规则
    protected void requestToWriteTask(final String guid, Task item, Date lastSync) {
        // Tasks without an id are skipped. The copy lets the sign rule be cleared without touching
        // the live task, and later changes to the live task do not affect this write.
        if (item == null || item.getAbsId() == null || item.getAbsId().length() == 0) {
            return;
        }
        Task model = new Task();
        model.objectUpdate(item);
        model.setSignRule(null);
        RunningEnvironment.getInstance().runInBackground(new WriteTaskRunnable(this, model));
    }

    // 删除已经失效的任务条目
    protected void requestToRemoveTask(final String guid, Task item, Date lastSync) {
        if (item == null || item.getAbsId() == null || item.getAbsId().length() == 0) {
            return;
        }
        LogUtils.d("CREDIT", "requestToRemoveTask:taskId=" + item.getAbsId());
        // Unlike requestToWriteTask, this passes the live task, not a copy.
        RunningEnvironment.getInstance().runInBackground(new RemoveTaskRunnable(this, item));
    }

    /**
     * @param originalTask
     * @param newTask
     * @return 任务是否已完成
     */
    protected boolean taskFinished(Task originalTask, Task newTask) {
        // Checked in order: a total of 0 or less, or a cycle of 0, means complete. A negative
        // cycle means complete once the new count reaches the old total, with no time window. A
        // positive cycle also needs a first execution time. Example: cycle 1, total 2, first
        // execution 5 hours ago and count 2 gives elapsed day 0 < 1, so complete; at 30 hours it
        // gives day 1, so not complete.
        boolean result = false;

        // Debug logging only. A JSON failure leaves the old value empty and does not change the
        // result.
        if (AppConfig.debug) {
            String oldS = "";
            String newS = "";
            try {
                oldS = JSON.toJSONString(originalTask);
                newS = JSON.toJSONString(newTask);
            } catch (Exception e) {
                oldS = "";
            }
            LogUtils.d("TASKSTATE", "[0]oldState=" + oldS + "newState=" + newS);
        }

        if (originalTask.getTotal() <= 0) {
            result = true;
            if (AppConfig.debug) {
                LogUtils.d("TASKSTATE", "[TRUE]oldState.getTotal() <= 0");
            }
        } else if (originalTask.getTaskCycle() == 0) {
            result = true;
            if (AppConfig.debug) {
                LogUtils.d("TASKSTATE", "[TRUE]oldState.getTaskCycle() == 0");
            }
        } else if (originalTask.getTaskCycle() < 0) {
            if (AppConfig.debug) {
                LogUtils.d("TASKSTATE", "[TRUE]oldState.getTaskCycle() == " + originalTask.getTaskCycle());
            }
            if (newTask.getExcuseTimes() >= originalTask.getTotal()) {
                result = true;
                if (AppConfig.debug) {
                    LogUtils.d("TASKSTATE", "[TRUE]newState.getExcuseTimes()=" + newTask.getExcuseTimes() + " >= oldState.getTotal()=" + originalTask.getTotal());
                }
            } else {
                result = false;
            }
        }

        else if (newTask.getFirstExcusetime() == null || newTask.getFirstExcusetime().length() == 0) {
            if (AppConfig.debug) {
                LogUtils.d("TASKSTATE", "[FALSE](newState.getFirstExcusetime() == null or newState.getFirstExcusetime().length() == 0");
            }
        }
        /**
         * 周期大于0时,在周期内完成次数达到上限才算完成
         */
        else {
            Date newTimeStamp = DateUtils.parseDate(newTask.getFirstExcusetime());
            Date nowTimeStamp = new Date();
            if (AppConfig.debug) {
                LogUtils.d("TASKSTATE", "[1]nowTimeStamp=" + nowTimeStamp + ", newTimeStamp=" + newTimeStamp);
            }
            // A first execution time that could not be parsed counts as not complete.
            if (nowTimeStamp == null || newTimeStamp == null) {
                if (AppConfig.debug) {
                    LogUtils.d("TASKSTATE", "[FALSE]nowTimeStamp == null or newTimeStamp == null");
                }
            } else if (nowTimeStamp.getTime() < newTimeStamp.getTime()) {
                if (AppConfig.debug) {
                    LogUtils.d("TASKSTATE", "[FALSE]nowTimeStamp.getTime() < newTimeStamp.getTime()");
                }
            } else {
                // Integer division floors the elapsed time to whole days.
                long oDay = Math.abs(newTimeStamp.getTime() - nowTimeStamp.getTime()) / (1000 * 60 * 60 * 24);
                if (AppConfig.debug) {
                    LogUtils.d("TASKSTATE", "[2]interval day = " + oDay);
                }
                if (oDay < originalTask.getTaskCycle()) {
                    if (AppConfig.debug) {
                        LogUtils.d("TASKSTATE", "[3]day=" + oDay + " < oldState.getTaskCycle()=" + originalTask.getTaskCycle());
                    }

                    if (newTask.getExcuseTimes() >= originalTask.getTotal()) {
                        result = true;
                        if (AppConfig.debug) {
                            LogUtils.d("TASKSTATE", "[TRUE]newState.getExcuseTimes()=" + newTask.getExcuseTimes() + " >= oldState.getTotal()=" + originalTask.getTotal());
                        }
                    } else {
                        if (AppConfig.debug) {
                            LogUtils.d("TASKSTATE", "[FALSE]newState.getExcuseTimes()=" + newTask.getExcuseTimes() + " < oldState.getTotal()=" + originalTask.getTotal());
                        }
                    }
                } else {
                    if (AppConfig.debug) {
                        LogUtils.d("TASKSTATE", "[FALSE]day=" + oDay + " >= oldState.getTaskCycle()=" + originalTask.getTaskCycle());
                    }
                }
            }
        }
        return result;
    }

    /**
     * 任务总数
     *
     * @return
     */
    public int getAvailableMissionCount() {
        // Counts every entry in the list, including sign-in, first login and play.
        return tasks == null ? 0 : tasks.size();
    }

    /**
     * 完成的积分任务数
     *
     * @return
     */
    public int getCompleteMissionCount() {
        // Counts only seven ids: share, comment, forum, evaluate, launch, create album and collect
        // album. Play and first login are not counted. Each check can fall back to the config
        // tasks, so the count is capped at the size of the task list.
        int count = 0;
        int maxCount = getAvailableMissionCount();
        if (maxCount > 0) {
            if (isShareMissionComplete()) {
                ++count;
            }
            if (isCommentMissionComplete()) {
                ++count;
            }
            if (isForumMissionComplete()) {
                ++count;
            }
            if (isEvaluateMissionComplete()) {
                ++count;
            }
            if (isLaunchMisstionComplete()) {
                ++count;
            }
            if (isCreateAlbumMisstionComplete()) {
                ++count;
            }
            if (isCollectAlbumMisstionComplete()) {
                ++count;
            }
            count = count > maxCount ? maxCount : count;
        }
        return count;
    }

    @Deprecated
    public int getIntegralTaskScore() {
        return getTaskScore(integralTaskId);
    }

    // 页面上积分改变的处理
    @SuppressLint("InflateParams")
    public void handleCreditChangedOnPage(Activity activity, String account, String taskId, String oldTotalScore, String changedPoint) {
        // First-login changes go straight to the page listeners on the calling thread. Other
        // changes are posted to the UI thread. taskId must not be null.
        if (taskId.equals(CreditManager.firstLoginId)) {
            for (CreditPageChangedListener i : RunningEnvironment.getInstance().getUIListeners(CreditPageChangedListener.class)) {
                i.onPageCreditChanged(taskId, changedPoint);
            }
        } else
            RunningEnvironment.getInstance().runOnUiThread(new PageCreditRunnable(this, changedPoint, activity, account, taskId, oldTotalScore));
    }

    /**
     * 收到账号积分后更新积分记录
     */
    @Override
    public void onAccountScoreReceived(String account, String score) {
        // Empty input is dropped before it reaches onCreditReceived, which applies the zero and
        // same-score rules.
        LogUtils.d("CREDIT", "onAccountScoreReceived:" + account + ", " + score);
        if (account == null || account.length() == 0 || score == null || score.length() == 0) {
            return;
        }
        onCreditReceived(account, score);
    }

    /**
     * 后台检查已完成的任务
     */
    class UpdateConfigTask implements Runnable {
        /**
         * Holds the lists passed at construction, not copies of them.
         */
        String guid;
        List<Task> tasks;
        List<SignRule> signRules;

        public UpdateConfigTask(String guid, List<Task> tasks, List<SignRule> signRules) {
            this.guid = guid;
            this.tasks = tasks;
            this.signRules = signRules;
        }

        @Override
        public void run() {
            CreditManager.this.updateConfiguration(guid, tasks, signRules);
        }

    }

    /**
     * 处理提交任务完成情况的结果
     */
    class SubmitCallback implements ResponseCallback {

        /**
         * account is UserManager's guid at submit time, and score is the points that were
         * requested.
         */
        String account;
        String taskId;
        String newsId;
        int score;

        public SubmitCallback(String account, String taskId, String newsId, int score) {
            this.account = account;
            this.taskId = taskId;
            this.newsId = newsId;
            this.score = score;
        }

        @Override
        public void resultCallBack(TaskModel taskModel) {
            LogUtils.d("CREDIT", ">>>submitUserOperation[" + taskId + "]:resultCallBack:" + taskModel.getResult() + ", message=" + taskModel.getMessage() + ", url=" + taskModel.getRequestUrl());
            // Success is assumed until a check below fails, and the requested points are the
            // default.
            boolean ret = true;
            String error_result = null, error_message = null;
            int changedPoint = this.score;
            // Sign-in branch. The do-while(false) lets each failed check break straight to the
            // outcome. Success needs a CreditData return model and a result of "200". A positive
            // score from the server replaces the requested points.
            if ("1001".equalsIgnoreCase(taskId)) {
                LogUtils.d("CREDIT", ">>>submitUserOperation[\u7b7e\u5230]");
                do {
                    if (taskModel.getReturnModel() == null) {
                        ret = false;
                        break;
                    }
                    CreditData retModel;
                    try {
                        LogUtils.d("CREDIT", ">>>submitUserOperation[taskModel.getReturnModel() != null]");
                        retModel = (CreditData) taskModel.getReturnModel();
                        if (retModel == null) {
                            ret = false;
                            break;
                        }
                        LogUtils.d("CREDIT", ">>>submitUserOperation[retModel != null]");
                        if (!String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                            ret = false;
                            break;
                        }
                    } catch (Exception e) {
                        ret = false;
                        break;
                    }
                    // 读取返回的分数出错时仍按原分数成功处理
                    try {
                        LogUtils.d("CREDIT", ">>>submitUserOperation[score=" + retModel.getScore() + "]");
                        if (retModel.getScore() > 0) {
                            LogUtils.d("CREDIT", ">>>submitUserOperation[score > 0]");
                            changedPoint = retModel.getScore();
                        }
                    } catch (Exception e) {
                        changedPoint = this.score;
                    }
                } while (false);
            } else {
                // For first login, the server's score is used whenever a model is present. A
                // server score of 0 makes onCreditChanged add nothing.
                if (taskId.equals(CreditManager.firstLoginId) && taskModel.getReturnModel() != null) {
                    this.score = ((CreditData) taskModel.getReturnModel()).getScore();
                    changedPoint = this.score;
                }
                LogUtils.d("CREDIT", ">>>submitUserOperation[" + taskId + "]");
                // For every other task, the result string alone decides success, and the return
                // model is not read.
                ret = String.valueOf(200).equalsIgnoreCase(taskModel.getResult());
            }

            if (!ret) {
                error_result = taskModel == null ? null : taskModel.getResult();
                error_message = taskModel == null ? null : taskModel.getMessage();
                onAddCreditFailure(account, taskId, newsId, this.score, error_result, error_message);
            } else {
                // On success the changed points are the server value where one was used, and
                // otherwise the requested points.
                onAddCreditSuccess(account, taskId, newsId, changedPoint);
            }
        }
    }
}
