/*
 * Keeps the user's tasks in memory by pairing task configuration with progress state, and answers
 * whether a task can still be done or rewarded. A private HandlerThread takes the load and refresh
 * messages. EventBus config and state events trigger mergeTaskData, which rebuilds two
 * synchronized insertion-ordered maps, one tiro and one normal, and then posts
 * TaskDataMergedEvent. A do-task request is answered through DoTaskResponseHandler; on success
 * processTask runs on the task thread, edits the stored state in place, may toast the reward and
 * queues a full refresh. Query methods only read the maps, so they reflect the last merge plus any
 * local edits since.
 */
package com.sina.sina973.bussiness.usrTask;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.log.Logger;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.task.RewardToast;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.DoTaskRequestModel;
import com.sina.sina973.returnmodel.DoTaskReturnModel;
import com.sina.sina973.returnmodel.SpecialTaskModel;
import com.sina.sina973.returnmodel.SpecialTaskStateModel;
import com.sina.sina973.returnmodel.TaskModel;
import com.sina.sina973.returnmodel.TaskStateModel;
import com.sina.sina973.returnmodel.UserTaskListModel;
import com.sina.sina973.returnmodel.UserTaskStateModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.DateUtils;
import app.treasure.TimeWindowUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UsrTaskManager {

    /**
     * 任务数据合并完成事件
     */
    public class TaskDataMergedEvent {

    }

    /**
     * Posted by updateTaskState with the key of the one task whose stored state changed, while
     * TaskDataMergedEvent marks a rebuild of both maps.
     */
    public class TaskUpdateEvent {
        private String taskKey;

        public String getTaskKey() {
            return taskKey;
        }

        public void setTaskKey(String taskKey) {
            this.taskKey = taskKey;
        }
    }

    /**
     * 单例对象
     */
    private static volatile UsrTaskManager instance;
    /**
     * 调试log_tag
     */
    private String tag = "UsrTaskManager";
    /**
     * 普通玩法实时任务进度map
     */
    private Map<TaskModel, TaskStateModel> normalTaskStates;
    /**
     * 特殊玩法实时任务进度map
     */
    private Map<TaskModel, TaskStateModel> tiroTaskStates;
    /**
     * 待处理的任务编号
     */
    private String pendingKey = null;
    /**
     * 次数已满提示已显示的次数
     */
    int alertShownCount = 0;
    /**
     * 任务结果toast
     */
    private RewardToast taskToast = null;
    /**
     * 任务清单配置对象
     */
    private TaskConfigProcess taskConfigProcess;
    /**
     * 用户任务进度对象
     */
    private UsrTaskStatusProcess taskStatusProcess;
    /**
     * 任务数据专用线程
     */
    private HandlerThread taskThread;
    /**
     * 任务数据使用线程handler
     */
    Handler handler;

    /**
     * Runs once, from getInstance. The manager registers with EventBus before any load message can
     * be sent. Both maps are synchronized wrappers over LinkedHashMap, so they keep merge order
     * for anything that lists them.
     */
    private UsrTaskManager() {
        Logger.debug(tag, "init");
        //注册接收任务数据变更通知
        EventBus.getDefault().register(this);

        //管理对象初始化
        this.normalTaskStates = Collections.synchronizedMap(new LinkedHashMap<TaskModel, TaskStateModel>());
        this.tiroTaskStates = Collections.synchronizedMap(new LinkedHashMap<TaskModel, TaskStateModel>());
        this.taskConfigProcess = new TaskConfigProcess();
        this.taskStatusProcess = new UsrTaskStatusProcess();

        //创建专用后台线程
        taskThread = new HandlerThread("UsrTaskThread");
        // The thread must be started before getLooper is called, since HandlerThread.getLooper
        // returns null for a thread that is not alive and the Handler could not be built.
        taskThread.start();
        // Messages handled here run on UsrTaskThread, so config and state loading stay off the
        // caller's thread and run one at a time, in the order sent.
        handler = new Handler(taskThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Logger.debug(tag, "handleMessage thread name: " + Thread.currentThread().getName());
                // Message 292 loads config, 293 loads state, and 294 forces both to refresh,
                // config first; any other what value is ignored. The null checks skip the work
                // once destroyManager has cleared the process objects.
                if (msg.what == 292) {
                    //加载任务配置
                    if (taskConfigProcess != null)
                        taskConfigProcess.initProcess();
                } else if (msg.what == 293) {
                    //加载任务状态
                    if (taskStatusProcess != null)
                        taskStatusProcess.initData();
                } else if (msg.what == 294) {
                    //强制更新
                    if (taskConfigProcess != null)
                        taskConfigProcess.enforceUpdateConfig();
                    if (taskStatusProcess != null)
                        taskStatusProcess.forceRefresh();
                }
            }
        };
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * manager, and the lock makes sure only one caller builds it. That first build also starts the
     * thread and registers with EventBus.
     */
    public static UsrTaskManager getInstance() {
        if (instance == null) {
            synchronized (UsrTaskManager.class) {
                if (instance == null) {
                    instance = new UsrTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live shared map, not a copy; the synchronized modifier only guards this read.
     * findTiroTaskEntry iterates it while holding the map's own lock, as
     * Collections.synchronizedMap expects for iteration. After destroyManager it returns null.
     */
    public synchronized Map<TaskModel, TaskStateModel> getTiroTaskStates() {
        return tiroTaskStates;
    }

    /**
     * 添加任务配置更新任务消息
     */
    public void requestConfigUpdate() {

        // Only queues message 292 and returns at once; the config load runs later on the task
        // thread, after anything already queued.
        if (handler != null)
            handler.sendEmptyMessage(292);
    }

    /**
     * 添加任务状态更新消息
     */
    public void requestStatusUpdate() {

        // Queues message 293 only; the state load runs later on the task thread, after anything
        // already queued.
        if (handler != null)
            handler.sendEmptyMessage(293);
    }

    /**
     * 设置待完成任务key
     * @param key 任务key
     */
    public synchronized void setPendingKey(String key) {

        // Overwrites any earlier key. takePendingKey hands the key out once and clears it, so only
        // the latest key set before that call is seen.
        pendingKey = key;
    }

    /**
     * 当前时间,指定任务是否有效.
     *
     * @param key   任务编号
     * @param value 任务附加参数,任务以下情形使用该参数 特殊普通玩法
     * @return 返回当前时间,指定任务是否有效
     */
    public boolean isTaskAvailable(String key, String... value) {

        //先判断任务标识是否有效.
        if (!TaskWhitelist.isSupportedTask(key))
            return false;

        //然后看看任务有没有
        if (hasUnfinishedSpecialTask(key, value) || canDoNormalTask(key, value))
            return true;
        else
            return false;
    }

    /**
     * True only when the key passes TaskWhitelist and either a tiro task still has an unfinished
     * sub-item among id or the normal task can still be done. Unlike isTaskAvailable it takes the
     * ids as an array. An unsupported key returns false before either map is read.
     */
    public boolean isTaskAvailableIds(String key, String[] id) {

        //先判断任务标识是否有效.
        if (!TaskWhitelist.isSupportedTask(key))
            return false;

        //然后看看任务有没有
        if (hasUnfinishedSpecialTaskIds(key, id) || canDoNormalTaskIds(key, id))
            return true;
        else
            return false;
    }

    /**
     * 领取一次所有奖励
     *
     * @return true表示可以领取所有, false表示有任务没有完成不可以一次性领取
     */
    public boolean canClaimAllRewards() {

        // Both maps are read through the getters. When both are null or empty there is nothing to
        // claim, and the answer is false.
        Map<TaskModel, TaskStateModel> mapNormalTaskState = getNormalTaskStates();
        Map<TaskModel, TaskStateModel> mapTiroTaskState = getTiroTaskStates();

        //任务对象为空不做处理
        if ((mapNormalTaskState == null || mapNormalTaskState.size() == 0) && (mapTiroTaskState == null || mapTiroTaskState.size() == 0))
            return false;

        //需要判断每一个任务完成状态.不做"安卓_玩游戏"任务状态判断.
        //测试完成情况
        if (mapTiroTaskState != null && mapTiroTaskState.size() > 0) {

            // Every tiro task must have each configured sub-item matched by a finished state with
            // the same absId. For example, config sub-items A and B with states A finished and B
            // unfinished return false at B. A task whose config lists no sub-items counts as done.
            for (Map.Entry<TaskModel, TaskStateModel> entry : mapTiroTaskState.entrySet()) {

                TaskModel taskModel = entry.getKey();
                TaskStateModel taskStateModel = entry.getValue();

                //代码异常不做处理.
                if (taskModel == null)
                    continue;

                //状态对象为空,说明任务没做过,不能完成.
                if (taskStateModel == null)
                    return false;

                //总数为0就不用做
                if (taskModel.getObjList() == null || taskModel.getObjList().size() == 0)
                    continue;

                //状态列表为空，说明任务没有完成
                if (taskStateModel.getObjList() == null || taskStateModel.getObjList().size() == 0)
                    return false;

                //开始比较
                for (SpecialTaskModel specialTaskModel : taskModel.getObjList()) {

                    //用来记录有没有完成.
                    boolean finishFlag = false;

                    //开始遍历状态列表,找到已完成的对应进度
                    for (SpecialTaskStateModel specialTaskStateModel : taskStateModel.getObjList()) {

                        // A state with the right absId that is not finished is passed over and the
                        // search goes on, so a later duplicate of the same id that is finished
                        // still counts.
                        if (!specialTaskModel.getAbsId().equals(specialTaskStateModel.getAbsId()) || !specialTaskStateModel.isFinish())
                            continue;

                        finishFlag = true;

                        //信息找到了就退出吧
                        break;
                    }

                    //没有完成结束循环,返回false
                    if (!finishFlag)
                        return false;
                }
            }
        }

        //普通玩法任务逐个判断
        if (mapNormalTaskState != null && mapNormalTaskState.size() > 0) {

            // Normal tasks follow the same sub-item rule, with two differences: android_play_game
            // always counts as done, and daily tasks compare counts. With a total of 3, an
            // excuseCount of 2 returns false and 3 passes. The count is compared as stored,
            // without checking the daily window.
            for (Map.Entry<TaskModel, TaskStateModel> entry : mapNormalTaskState.entrySet()) {

                TaskModel taskModel = entry.getKey();
                TaskStateModel taskStateModel = entry.getValue();

                //代码异常不做处理.
                if (taskModel == null)
                    continue;

                //安卓玩游戏就算完成.不用比较
                if ("android_play_game".equals(taskModel.getKey()))
                    continue;

                //状态对象为空,说明任务没做过,不能完成.
                if (taskStateModel == null)
                    return false;

                //每日任务
                if (taskModel.isDailyTask()) {

                    //当前领过的次数小于总数就还没领取完毕
                    if (taskStateModel.getExcuseCount() < taskModel.getTotal())
                        return false;
                } else {

                    //总数为0就不用做
                    if (taskModel.getObjList() == null || taskModel.getObjList().size() == 0)
                        continue;

                    //状态列表为空，说明任务没有完成
                    if (taskStateModel.getObjList() == null || taskStateModel.getObjList().size() == 0)
                        return false;

                    //开始比较
                    for (SpecialTaskModel specialTaskModel : taskModel.getObjList()) {

                        //用来记录有没有完成.
                        boolean finishFlag = false;

                        //开始遍历状态列表,找到已完成的对应进度
                        for (SpecialTaskStateModel specialTaskStateModel : taskStateModel.getObjList()) {

                            if (!specialTaskModel.getAbsId().equals(specialTaskStateModel.getAbsId()) || !specialTaskStateModel.isFinish())
                                continue;

                            finishFlag = true;

                            //退出循环
                            break;
                        }

                        //没有完成结束循环,返回false
                        if (!finishFlag)
                            return false;
                    }
                }
            }
        }

        // Reached only when no task failed; entries with a null key, and tasks whose config lists
        // no sub-items, counted as done.
        return true;
    }

    /**
     * Tears down what the constructor set up. It stops the task thread, unregisters from EventBus,
     * destroys both process objects, and clears and then nulls both maps, so later getters return
     * null. It also clears the records kept by BrowseTaskManager and DownloadGameTaskManager.
     */
    public void destroyManager() {
        Logger.debug(tag, "destroyManager");

        //销毁任务线程;
        if (taskThread != null) {
            // quitSafely, available from API 18, lets messages already due finish before the
            // looper stops; older systems fall back to quit, which drops anything still queued.
            if (Build.VERSION.SDK_INT >= 18) {
                taskThread.quitSafely();
            } else {
                taskThread.quit();
            }
        }
        // 解除订阅
        EventBus.getDefault().unregister(this);
        //重置标识
        taskToast = null;
        pendingKey = null;
        if (taskStatusProcess != null) {
            taskStatusProcess.destroy();
            taskStatusProcess = null;
        }
        if (taskConfigProcess != null) {
            taskConfigProcess.destroyProcess();
            taskConfigProcess = null;
        }
        if (tiroTaskStates != null) {
            tiroTaskStates.clear();
            tiroTaskStates = null;
        }
        if (normalTaskStates != null) {
            normalTaskStates.clear();
            normalTaskStates = null;
        }
        BrowseTaskManager.getInstance().clearRecords();
        DownloadGameTaskManager.getInstance().clearTaskIds();
    }

    /**
     * 强制重新加载和刷新任务数据.
     */
    public void enforceUpdate() {
        //强制更新任务
        Logger.debug(tag, "enforceUpdateTaskData");

        //强制更新任务数据
        if (handler != null)
            handler.sendEmptyMessage(294);
    }

    /**
     * 执行任务
     *
     * @param task_key
     * @param addition,附加参数
     * @param displayLimitAlert, 可执行任务总数已满是否弹toast提示
     * @param doTaskCallback,     执行任务结果回调
     */
    public void doTaskWithTimes(final String task_key, final UsrTaskAdditionObj addition, final int times, final boolean displayLimitAlert, final DoTaskCallback doTaskCallback) {
        // A single addition becomes a one-element list and is sent as one JSON object; a null
        // addition sends none. Besides sendDoTaskRequest, this is the only entry point that lets
        // the caller turn off the limit toast.
        List<UsrTaskAdditionObj> list = null;
        if (addition != null) {
            list = new ArrayList<>();
            list.add(addition);
        }
        sendDoTaskRequest(task_key, list, times, displayLimitAlert, doTaskCallback);
    }

    /**
     * 执行任务
     *
     * @param task_key
     * @param addition,附加参数
     * @param doTaskCallback,     执行任务结果回调
     */
    public void doTaskWithAddition(final String task_key, final UsrTaskAdditionObj addition, final DoTaskCallback doTaskCallback) {
        // Same wrapping as doTaskWithTimes, but the request always runs once and keeps the limit
        // toast on.
        List<UsrTaskAdditionObj> list = null;
        if (addition != null) {
            list = new ArrayList<>();
            list.add(addition);
        }
        doTaskWithAdditions(task_key, list, 1, doTaskCallback);
    }

    /**
     * 执行任务
     *
     * @param task_key
     * @param doTaskCallback,任务结果回调
     */
    public void doTask(final String task_key, final DoTaskCallback doTaskCallback) {
        // Sends the task once, with no addition and with the limit toast on.
        doTaskWithAddition(task_key, null, doTaskCallback);
    }

    /**
     * 执行任务
     *
     * @param task_key
     * @param list,附加参数列表
     * @param doTaskCallback,     任务结果回调
     */
    public void doTaskWithAdditions(final String task_key, final List<UsrTaskAdditionObj> list, final int times, final DoTaskCallback doTaskCallback) {
        // Always asks for the limit toast; doTaskWithTimes or sendDoTaskRequest are the ways to
        // turn it off.
        sendDoTaskRequest(task_key, list, times, true, doTaskCallback);
    }

    /**
     * Checks login and the whitelist, then builds a DoTaskRequestModel with the user's
     * credentials, the task key, the encoded additions and the times, and dispatches it as an
     * uncached GET. The two early failures call onFailure synchronously on the caller's thread.
     * Server answers arrive later through DoTaskResponseHandler.
     */
    public void sendDoTaskRequest(final String task_key, final List<UsrTaskAdditionObj> list, final int times, final boolean displayLimitAlert, final DoTaskCallback doTaskCallback) {
        //用户没登录无效
        if (!UserManager.getInstance().isLogin()) {
            // Not signed in: the caller hears onFailure at once, on its own thread, and no request
            // is sent.
            Logger.debug(tag, "未登录");
            //先判断有没有登录
            if (doTaskCallback != null) {

                doTaskCallback.onFailure(task_key, "请先登录");
            }
            return;
        }

        //先判断任务标识是否有效.
        if (!TaskWhitelist.isSupportedTask(task_key)) {

            // An unsupported key fails the same way, before any request model is built.
            Logger.debug(tag, "任务对象为空或任务对象唯一标识无效");
            if (doTaskCallback != null) {
                doTaskCallback.onFailure(task_key, "任务无效");
            }
            return;
        }

        //构建请求对象
        DoTaskRequestModel requestModel = new DoTaskRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.addMCoinPath);
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setTask_key(task_key);
        // The flag rides along on the request so that ShowLimitAlertRunnable can read it when a
        // limit answer comes back.
        requestModel.setDisplayLimitAlert(displayLimitAlert);

        //多个附加参数按list提交,单个按obj提交
        if (list != null && list.size() > 1) {
            // More than one addition is sent as a JSON array with type list, and exactly one as a
            // single object with type obj. A null or empty list, or a single null element, leaves
            // both fields unset. parseAdditions relies on this pairing to decode them in
            // processTask.
            String jsonString = JSON.toJSONString(list);
            if (!TextUtils.isEmpty(jsonString)) {
                requestModel.setAddition(jsonString);
                requestModel.setAdditionType("list");
            }

        } else if (list != null && list.size() == 1) {
            UsrTaskAdditionObj usrTaskAdditionObj = list.get(0);
            if (usrTaskAdditionObj != null) {
                String jsonString = JSON.toJSONString(usrTaskAdditionObj);
                if (!TextUtils.isEmpty(jsonString)) {
                    requestModel.setAddition(jsonString);
                    requestModel.setAdditionType("obj");
                }

            }
        }
        //执行次数,最少为1
        int taskTimes = 1;
        // Times below 2 are sent as 1: 0 or -3 become 1, while 4 stays 4. processTask later reads
        // the sent value back for the time-based tasks.
        if (times > 1) {
            taskTimes = times;
        }
        requestModel.setTimes(taskTimes);
        //构建配置对象:
        RequestConfig requestConfig = new RequestConfig();
        // Each do-task call goes to the server: no cache is read or saved, no progress is shown,
        // and the answer is parsed as one DoTaskReturnModel, whose amount becomes the reward.
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setUseCache(false);
        requestConfig.setShowProgress(false);
        requestConfig.setSaveCache(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(DoTaskReturnModel.class);

        // The new DoTaskResponseHandler keeps this manager and the callback, so the answer can
        // both update local progress and reach the caller.
        RequestDispatcher.request(true, 1, requestModel, requestConfig, new DoTaskResponseHandler(this, doTaskCallback), null);

    }

    /**
     * 任务执行成功后更新本地任务进度并提示奖励
     *
     * @param doTaskRequestModel 任务请求对象
     * @param amount             奖励金额
     */
    final void processTask(DoTaskRequestModel doTaskRequestModel, long amount) {
        // Runs on the task thread through PostSuccessRunnable after a successful answer. It
        // decides whether the task lives in the tiro map or the normal map and edits the stored
        // state object in place by task key. It may then show a reward toast, and finally records
        // the change and queues a full refresh. Keys not handled in the second switch leave local
        // state untouched.
        if (doTaskRequestModel == null)
            return;

        // Never null: a request without encoded additions yields an empty list, so the size checks
        // below are enough.
        List<UsrTaskAdditionObj> additions = parseAdditions(doTaskRequestModel);
        String taskKey = doTaskRequestModel.getTask_key();

        //判断任务属于特殊玩法还是普通玩法
        boolean isTiro;
        // isTiro is decided before any sub-item is marked, so the tiro map is chosen only while
        // the submitted id is still an unfinished tiro sub-item. If that sub-item is already
        // finished, or the id is not a tiro sub-item, the normal map is used.
        switch (taskKey) {
            case "edit_base_info":
                // The first addition's edit_baseinfo is the sub-item id to look up; when it is
                // empty, an empty string is passed instead of null.
                if (additions != null && additions.size() > 0 && additions.get(0) != null) {
                    UsrTaskAdditionObj additionObj = additions.get(0);
                    String baseInfo = !TextUtils.isEmpty(additionObj.getEdit_baseinfo()) ? additionObj.getEdit_baseinfo() : "";
                    isTiro = hasUnfinishedSpecialTask(taskKey, baseInfo);
                } else {
                    isTiro = false;
                }
                break;
            case "official_weibo_account":
            case "official_wechat_subscription_account":
            case "usage_stats_permission":
                // These three keys identify the sub-item by the first addition's action field.
                if (additions != null && additions.size() > 0 && additions.get(0) != null) {
                    UsrTaskAdditionObj additionObj = additions.get(0);
                    String action = !TextUtils.isEmpty(additionObj.getAction()) ? additionObj.getAction() : "";
                    isTiro = hasUnfinishedSpecialTask(taskKey, action);
                } else {
                    isTiro = false;
                }
                break;
            // Every non-empty game id in the additions is checked, and the task counts as tiro if
            // any one of them is an unfinished tiro sub-item.
            case "download_game":
                isTiro = false;
                if (additions != null && additions.size() > 0) {
                    List<String> gameIds = new ArrayList<>();
                    for (UsrTaskAdditionObj additionObj : additions) {
                        if (additionObj != null && !TextUtils.isEmpty(additionObj.getGameid())) {
                            gameIds.add(additionObj.getGameid());
                        }
                    }
                    if (gameIds.size() > 0) {
                        isTiro = hasUnfinishedSpecialTaskIds(taskKey, gameIds.toArray(new String[gameIds.size()]));
                    }
                }
                break;
            default:
                // Called with no values, hasUnfinishedSpecialTask returns false even for a tiro
                // key, so every other key is looked up in the normal map.
                isTiro = hasUnfinishedSpecialTask(taskKey);
                break;
        }

        //找到对应的任务和状态
        Map.Entry<TaskModel, TaskStateModel> entry = isTiro ? findTiroTaskEntry(taskKey) : findNormalTaskEntry(taskKey);
        // Without a stored task and state there is nothing to update, so no toast is shown and
        // nothing is saved.
        if (entry == null || entry.getKey() == null || entry.getValue() == null)
            return;

        TaskModel taskModel = entry.getKey();
        TaskStateModel taskStateModel = entry.getValue();

        UsrTaskAdditionObj firstAddition = null;
        if (additions != null && additions.size() > 0) {
            firstAddition = additions.get(0);
        }

        String toastTitle = null;
        boolean showToast = true;
        switch (taskKey) {
            // Example: a continue count of 4 becomes 5 when isWithinDailyWindow reports the last
            // sign-in as inside the cycle; otherwise the run restarts at 1.
            case "sign_in":
                //周期内连续签到,否则重新计数
                if (TimeWindowUtils.isWithinDailyWindow(taskStateModel.getLasttime_incycle(), taskModel.getCycle_start(), taskModel.getCycle_end())) {
                    taskStateModel.setContinueSignCycle(taskStateModel.getContinueSignCycle() + 1);
                } else {
                    taskStateModel.setContinueSignCycle(1);
                }
                // Written only after the window check above, because that check must read the
                // previous timestamp.
                taskStateModel.setLasttime_incycle(DateUtils.getCurrentDateTime());
                taskStateModel.setTiro(false);
                toastTitle = "完成签到";
                break;
            case "active_in_app":
                // Time-based tasks add the times sent with the request rather than 1, and
                // addTaskTimes caps the result at the task total.
                addTaskTimes(taskModel, taskStateModel, doTaskRequestModel.getTimes());
                toastTitle = "完成浏览时长";
                break;
            case "android_play_game":
                addTaskTimes(taskModel, taskStateModel, doTaskRequestModel.getTimes());
                toastTitle = "完成游戏时长";
                break;
            case "share_income_of_task":
                // Action tasks like this one count one completion per successful request.
                increaseTaskCount(taskModel, taskStateModel);
                toastTitle = "完成晒收益";
                break;
            case "comment_game":
                increaseTaskCount(taskModel, taskStateModel);
                toastTitle = "完成游戏评价";
                break;
            case "post_topic":
                increaseTaskCount(taskModel, taskStateModel);
                toastTitle = "完成发表主题";
                break;
            case "share_game":
                increaseTaskCount(taskModel, taskStateModel);
                toastTitle = "完成分享游戏";
                break;
            case "review_topic":
                increaseTaskCount(taskModel, taskStateModel);
                toastTitle = "完成主题回帖";
                break;
            case "reply_game_comment":
                increaseTaskCount(taskModel, taskStateModel);
                toastTitle = "完成回复游戏评价";
                break;
            case "comment_album":
                increaseTaskCount(taskModel, taskStateModel);
                toastTitle = "完成评论合集";
                break;
            case "test_play_game":
                increaseTaskCount(taskModel, taskStateModel);
                toastTitle = "完成试玩游戏";
                break;
            // Progress is still counted, but showToast is cleared so that no reward toast appears,
            // whatever the amount.
            case "dig_treasure_box":
                //开宝箱不弹奖励提示
                increaseTaskCount(taskModel, taskStateModel);
                showToast = false;
                break;
            // The toast title follows the first addition's action: praise and cai each get their
            // own title, and any other or missing action uses the task's configured name.
            case "declare_topic": {
                increaseTaskCount(taskModel, taskStateModel);
                String action = firstAddition != null ? firstAddition.getAction() : "";
                if ("praise".equals(action)) {
                    toastTitle = "完成对主题点赞";
                } else if ("cai".equals(action)) {
                    toastTitle = "完成对主题点踩";
                } else {
                    toastTitle = taskModel.getName();
                }
                break;
            }
            case "declare_game_comment": {
                increaseTaskCount(taskModel, taskStateModel);
                String action = firstAddition != null ? firstAddition.getAction() : "";
                if ("praise".equals(action)) {
                    toastTitle = "完成对游戏评价点赞";
                } else if ("cai".equals(action)) {
                    toastTitle = "完成对游戏评价点踩";
                } else {
                    toastTitle = taskModel.getName();
                }
                break;
            }
            // Every stored sub-state whose absId equals any submitted game id is marked finished.
            // The inner break only ends the search over additions, so several sub-states can be
            // marked. If none matched, the method returns before any toast or save.
            case "download_game": {
                //标记下载过的游戏为已完成
                boolean isFound = false;
                List<SpecialTaskStateModel> stateList = taskStateModel.getObjList();
                if (stateList != null && stateList.size() > 0 && additions != null && additions.size() > 0) {
                    for (SpecialTaskStateModel stateModel : stateList) {
                        for (UsrTaskAdditionObj additionObj : additions) {
                            if (stateModel != null && !TextUtils.isEmpty(stateModel.getAbsId())
                                    && stateModel.getAbsId().equals(additionObj.getGameid())) {
                                stateModel.setFinish(true);
                                isFound = true;
                                break;
                            }
                        }
                    }
                }
                if (!isFound)
                    return;
                taskStateModel.setTiro(false);
                toastTitle = "完成游戏下载";
                break;
            }
            case "edit_base_info": {
                String baseInfo = firstAddition != null ? firstAddition.getEdit_baseinfo() : "";
                // finishSpecialItem returns false when the id is empty or not among the
                // sub-states, and then nothing is toasted or saved.
                if (!finishSpecialItem(taskStateModel, baseInfo))
                    return;
                taskStateModel.setTiro(false);
                toastTitle = "完成个人信息编辑";
                break;
            }
            case "official_weibo_account": {
                String action = firstAddition != null ? firstAddition.getAction() : "";
                if (!finishSpecialItem(taskStateModel, action))
                    return;
                taskStateModel.setTiro(false);
                toastTitle = "完成关注猫爪官网微博";
                break;
            }
            case "usage_stats_permission": {
                String action = firstAddition != null ? firstAddition.getAction() : "";
                if (!finishSpecialItem(taskStateModel, action))
                    return;
                taskStateModel.setTiro(false);
                toastTitle = "完成开启游戏时长记录";
                break;
            }
            case "official_wechat_subscription_account": {
                String action = firstAddition != null ? firstAddition.getAction() : "";
                if (!finishSpecialItem(taskStateModel, action))
                    return;
                taskStateModel.setTiro(false);
                toastTitle = taskModel.getName();
                break;
            }
            // All other keys return here before any toast or save.
            default:
                //其它任务不在本地更新进度
                return;
        }

        //有奖励时提示
        if (showToast && amount > 0L) {
            // Reached only for a positive amount with showToast set. A zero reward still updates
            // and saves progress below, just without a toast.
            showRewardToast(toastTitle, amount);
        }

        //更新内存中的进度,成功后同步保存并刷新任务数据
        if (updateTaskState(taskStateModel, isTiro)) {
            // Reached only after updateTaskState found the task and posted TaskUpdateEvent. The
            // field is copied to a local so the null check and the call see the same reference.
            // enforceUpdate then queues message 294 to reload config and state.
            UsrTaskStatusProcess statusProcess = this.taskStatusProcess;
            if (statusProcess != null) {
                statusProcess.updateStateInMemory(taskStateModel, isTiro);
            }
            enforceUpdate();
        }
    }

    /**
     * 按次数累加任务进度,不超过任务总数
     */
    private void addTaskTimes(TaskModel taskModel, TaskStateModel taskStateModel, int times) {
        // Inside the daily window the count grows by times, capped at the total: with total 5,
        // count 3 and times 4, it becomes 5, not 7. Outside the window the count restarts at
        // times, also capped, so times 4 gives 4. The timestamp is set only after the check has
        // read the old one.
        if (TimeWindowUtils.isWithinDailyWindow(taskStateModel.getLasttime_incycle(), taskModel.getCycle_start(), taskModel.getCycle_end())) {
            if (taskStateModel.getExcuseCount() + times >= taskModel.getTotal()) {
                taskStateModel.setExcuseCount(taskModel.getTotal());
            } else {
                taskStateModel.setExcuseCount(taskStateModel.getExcuseCount() + times);
            }
        } else if (times >= taskModel.getTotal()) {
            taskStateModel.setExcuseCount(taskModel.getTotal());
        } else {
            taskStateModel.setExcuseCount(times);
        }
        taskStateModel.setLasttime_incycle(DateUtils.getCurrentDateTime());
        taskStateModel.setTiro(false);
    }

    /**
     * 任务进度加一,不在周期内则从1开始
     */
    private void increaseTaskCount(TaskModel taskModel, TaskStateModel taskStateModel) {
        // Unlike addTaskTimes there is no cap here: inside the window a count of 5 with total 5
        // becomes 6, and outside it the count restarts at 1.
        if (TimeWindowUtils.isWithinDailyWindow(taskStateModel.getLasttime_incycle(), taskModel.getCycle_start(), taskModel.getCycle_end())) {
            taskStateModel.setExcuseCount(taskStateModel.getExcuseCount() + 1);
        } else {
            taskStateModel.setExcuseCount(1);
        }
        taskStateModel.setLasttime_incycle(DateUtils.getCurrentDateTime());
        taskStateModel.setTiro(false);
    }

    /**
     * 将指定id的子任务标记为完成
     *
     * @return true表示找到并标记了子任务
     */
    private boolean finishSpecialItem(TaskStateModel taskStateModel, String absId) {
        // Only the first sub-state with the given id is marked. An empty id, a null list or no
        // match returns false, so processTask stops before toasting or saving.
        List<SpecialTaskStateModel> stateList = taskStateModel.getObjList();
        if (!TextUtils.isEmpty(absId) && stateList != null && stateList.size() > 0) {
            for (SpecialTaskStateModel stateModel : stateList) {
                if (stateModel != null && absId.equals(stateModel.getAbsId())) {
                    stateModel.setFinish(true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 在主线程显示任务奖励提示
     */
    private void showRewardToast(final String title, final long amount) {
        // Toasts must be shown from the UI thread, so the work is posted there; processTask itself
        // runs on the task thread.
        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One RewardToast is created on first use and then reused, with only the title and
                // description replaced; for an amount of 30 the description reads +30M币.
                // destroyManager drops the toast, so the next reward creates a new one.
                if (taskToast == null) {
                    taskToast = new RewardToast(RunningEnvironment.getInstance().getApplicationContext());
                }
                taskToast.setTitle(title);
                taskToast.setDescription("+" + amount + "M币");
                taskToast.show();
            }
        });
    }


    /**
     * mergeTaskData calls this on its freshly built local maps, before they are published. Once
     * every sub-state of a task is finished, it drops edit_base_info from the normal map. It does
     * the same for official_wechat_subscription_account, official_weibo_account and
     * usage_stats_permission in the tiro map.
     */
    private void pruneCompletedTasks(Map<TaskModel, TaskStateModel> normalTaskStates,Map<TaskModel, TaskStateModel>tiroTaskStates) {

        //如果任务已经都完成,不显示.遍历所有普通任务
        if (normalTaskStates != null && normalTaskStates.size() > 0) {

            //待删除的任务
            TaskModel editInfoKeyModel = null;

            for (Map.Entry<TaskModel, TaskStateModel> entry : normalTaskStates.entrySet()) {

                TaskModel keyModel = entry.getKey();
                TaskStateModel valueModel = entry.getValue();

                //是否全部完成标志位,默认是true ,如果发现存在任务没完成就是false
                boolean isFinish = true;

                //仅处理编辑基本信息
                if ((keyModel != null) && "edit_base_info".equals(keyModel.getKey())) {

                    // An empty or missing sub-state list keeps the task, and null sub-states are
                    // ignored. For example, sub-states A finished and B unfinished keep the task,
                    // while A and B both finished mark it for removal.
                    if (valueModel.getObjList() != null && valueModel.getObjList().size() > 0) {

                        for (SpecialTaskStateModel taskStateModel : valueModel.getObjList()) {

                            if (taskStateModel != null && !taskStateModel.isFinish()) {

                                isFinish = false;
                            }
                        }

                        if (isFinish) {
                            //全部完成,删除这个任务,不显示
                            editInfoKeyModel = keyModel;
                        } else {

                            editInfoKeyModel = null;
                        }
                    } else {

                        editInfoKeyModel = null;
                    }
                }
            }

            //删除这个任务
            if (editInfoKeyModel != null)
                normalTaskStates.remove(editInfoKeyModel);
        }

        //如果任务已经都完成,不显示.遍历所有特殊任务
        if (tiroTaskStates != null && tiroTaskStates.size() > 0) {

            // Candidates are only remembered during the loop and removed afterwards, because
            // removing from a LinkedHashMap while iterating its entry set would throw
            // ConcurrentModificationException.
            TaskModel wechatKeyModel = null;
            TaskModel weiboKeyModel = null;
            TaskModel gameTimeKeyModel = null;

            for (Map.Entry<TaskModel, TaskStateModel> entry : tiroTaskStates.entrySet()) {

                TaskModel keyModel = entry.getKey();
                TaskStateModel valueModel = entry.getValue();

                //是否全部完成标志位,默认是true ,如果发现存在任务没完成就是false
                boolean isFinish = true;

                // Each of the three keys gets the same all-finished test. If a key occurred twice,
                // the later entry's result would replace the earlier one's.
                if (keyModel != null && "official_wechat_subscription_account".equals(keyModel.getKey())) {

                    if (valueModel.getObjList() != null && valueModel.getObjList().size() > 0) {

                        for (SpecialTaskStateModel taskStateModel : valueModel.getObjList()) {

                            if (taskStateModel != null && !taskStateModel.isFinish()) {

                                isFinish = false;
                            }
                        }

                        if (isFinish) {
                            //全部完成,删除这个任务,不显示
                            wechatKeyModel = keyModel;
                        } else {

                            wechatKeyModel = null;
                        }
                    } else {

                        wechatKeyModel = null;
                    }
                } else if (keyModel != null && "official_weibo_account".equals(keyModel.getKey())) {

                    if (valueModel.getObjList() != null && valueModel.getObjList().size() > 0) {

                        for (SpecialTaskStateModel taskStateModel : valueModel.getObjList()) {

                            if (taskStateModel != null && !taskStateModel.isFinish()) {

                                isFinish = false;
                            }
                        }

                        if (isFinish) {
                            //全部完成,删除这个任务,不显示
                            weiboKeyModel = keyModel;
                        } else {

                            weiboKeyModel = null;
                        }
                    } else {

                        weiboKeyModel = null;
                    }
                } else if (keyModel != null && "usage_stats_permission".equals(keyModel.getKey())) {

                    if (valueModel.getObjList() != null && valueModel.getObjList().size() > 0) {

                        for (SpecialTaskStateModel taskStateModel : valueModel.getObjList()) {

                            if (taskStateModel != null && !taskStateModel.isFinish()) {

                                isFinish = false;
                            }
                        }

                        if (isFinish) {
                            //全部完成,删除这个任务,不显示
                            gameTimeKeyModel = keyModel;
                        } else {

                            gameTimeKeyModel = null;
                        }
                    } else {

                        gameTimeKeyModel = null;
                    }
                }
            }

            //开始删除任务信息.
            if (wechatKeyModel != null)
                tiroTaskStates.remove(wechatKeyModel);

            if (weiboKeyModel != null)
                tiroTaskStates.remove(weiboKeyModel);

            if (gameTimeKeyModel != null)
                tiroTaskStates.remove(gameTimeKeyModel);
        }
    }

    /**
     * Synchronized so that config and state events delivered on different background threads
     * cannot interleave two rebuilds. It reads the current config and state, builds fresh local
     * maps and prunes them. It then replaces the contents of the shared maps and ends with
     * TaskDataMergedEvent. The local normalTaskStates shadows the field, so the shared map is
     * reached only through getNormalTaskStates.
     */
    private synchronized void mergeTaskData() {
        //获取配置数据
        UserTaskListModel taskListModel = taskConfigProcess.getConfig();
        //获取任务状态信息.
        UserTaskStateModel taskStateModel = taskStatusProcess.getState();

        Logger.debug(tag, "merge task data begin");

        // Without config there is nothing to list. Both shared maps are emptied even if state
        // exists, and listeners are still told the merge finished.
        if (taskListModel == null) {
            //任务数据为空.先清空原有数据
            Logger.debug(tag, "merge task data clear end");
            getNormalTaskStates().clear();
            getTiroTaskStates().clear();

            //通知已完成任务数据变动
            EventBus.getDefault().post(new TaskDataMergedEvent());
            return;
        }

        TaskModel taskModel;
        TaskStateModel tempModel;
        SpecialTaskStateModel specialTaskStateModel;

        //构建任务状态对象List
        Map<TaskModel, TaskStateModel> testTaskStates = new LinkedHashMap<>();
        Map<TaskModel, TaskStateModel> normalTaskStates = new LinkedHashMap<>();

        //处理测试玩法类
        if (taskListModel.getTiroList() != null && taskListModel.getTiroList().size() > 0) {

            //开始遍历
            for (int i = 0; i < taskListModel.getTiroList().size(); i++) {

                //已经找到了对应的任务
                taskModel = taskListModel.getTiroList().get(i);

                //初始化
                tempModel = null;

                //尝试从任务状态获取
                if (taskStateModel != null && taskStateModel.getTiroList() != null && taskStateModel.getTiroList().size() > 0) {
                    // tempModel is reset to null on each mismatch, so after the loop a non-null
                    // value is the matching state; the first state with the same key wins.
                    for (int n = 0; n < taskStateModel.getTiroList().size(); n++) {
                        tempModel = taskStateModel.getTiroList().get(n);
                        if (taskModel.getKey() != null && tempModel.getKey() != null && taskModel.getKey().equals(tempModel.getKey())) {
                            ////找到了对应的状态信息.
                            break;
                        } else {
                            tempModel = null;
                        }

                    }
                }

                //如果没找到该任务状态,说明任务还没做过，或者数据与状态没有同步好。
                if (tempModel == null) {
                    //状态对象创建
                    tempModel = new TaskStateModel();
                    // A missing state starts as a fresh, non-tiro state with an empty sub-list, so
                    // the rebuild below marks every configured sub-item unfinished.
                    tempModel.setKey(taskModel.getKey());
                    tempModel.setTiro(false);
                    tempModel.setObjList(new ArrayList<SpecialTaskStateModel>());
                } else if (tempModel.getObjList() == null) {
                    tempModel.setObjList(new ArrayList<SpecialTaskStateModel>());
                }

                //修改状态对象,遍历状态对象子状态.以配置中的id为准.
                List<SpecialTaskModel> taskModelList = taskModel.getObjList();
                List<SpecialTaskStateModel> tempStateModelList = tempModel.getObjList();
                List<SpecialTaskStateModel> finalTemplist = new ArrayList<>();
                // The sub-state list is rebuilt from the config ids. Each configured absId gets a
                // new state, with the finish flag copied from an old state with the same id, or
                // false if there is none. Old states for ids no longer configured are dropped:
                // config A and B, with old states B finished and C finished, gives A unfinished
                // and B finished.
                tempModel.setObjList(new ArrayList<SpecialTaskStateModel>());

                //有效性检查
                if (taskModelList != null && taskModelList.size() > 0) {

                    //两个List遍历
                    for (SpecialTaskModel tempTaskModel : taskModelList) {

                        //初始化完成状态标志位
                        boolean isFinish = false;

                        //构建模型对象
                        specialTaskStateModel = new SpecialTaskStateModel();
                        specialTaskStateModel.setAbsId(tempTaskModel.getAbsId());

                        //尝试找到之前的完成进度
                        if (tempStateModelList != null && tempStateModelList.size() > 0) {
                            for (SpecialTaskStateModel tempStateModel : tempStateModelList) {

                                //不一致跳过
                                if (!specialTaskStateModel.getAbsId().equals(tempStateModel.getAbsId()))
                                    continue;

                                //找到了进度.
                                isFinish = tempStateModel.isFinish();
                                break;
                            }
                        }
                        //判断isFinish完成状态,更新.
                        specialTaskStateModel.setFinish(isFinish);

                        //添加到临时对象中
                        finalTemplist.add(specialTaskStateModel);
                    }

                    //对象状态修改完成.
                    tempModel.getObjList().addAll(finalTemplist);
                }

                //设置是否是特殊玩法任务
                taskModel.setTiroTask(true);

                //保存这个任务和对应的状态
                testTaskStates.put(taskModel, tempModel);
            }
        }

        //处理普通签到
        if (taskListModel.getSignIn() != null) {

            // Sign-in reuses the server's state object as it is. Without one, it starts at a zero
            // count, an empty last time and no continue run.
            if (taskStateModel != null && taskStateModel.getSignIn() != null) {

                normalTaskStates.put(taskListModel.getSignIn(), taskStateModel.getSignIn());
            } else {

                //创建添加任务状态对象
                TaskStateModel tempModelNet = new TaskStateModel();
                tempModelNet.setKey(taskListModel.getSignIn().getKey());
                tempModelNet.setExcuseCount(0);
                tempModelNet.setLasttime_incycle("");
                tempModelNet.setContinueSignCycle(0);
                tempModelNet.setTiro(false);

                //保存数据
                normalTaskStates.put(taskListModel.getSignIn(), tempModelNet);
            }
        }

        //处理"开宝箱"任务
        if (taskListModel.getDaily() != null && taskListModel.getDaily().size() > 0) {

            // Only a dig_treasure_box from the daily list is added in this pass, ahead of the
            // special list. The second daily pass skips that key, so the box sits right after
            // sign-in, or first when there is no sign-in.
            for (int i = 0; i < taskListModel.getDaily().size(); i++) {

                taskModel = taskListModel.getDaily().get(i);

                //只处理第一个开宝箱.
                if ("dig_treasure_box".equals(taskModel.getKey())) {

                    //初始化
                    tempModel = null;

                    //尝试找到该任务的完成信息 : 已经做了多次任务
                    if (taskStateModel != null && taskStateModel.getDaily() != null && taskStateModel.getDaily().size() > 0) {
                        for (int n = 0; n < taskStateModel.getDaily().size(); n++) {
                            tempModel = taskStateModel.getDaily().get(n);

                            //根据任务标识匹配
                            if (taskModel.getKey() != null && tempModel.getKey() != null && taskModel.getKey().equals(tempModel.getKey())) {
                                break;
                            } else {
                                tempModel = null;
                            }
                        }
                    }

                    //没找到对应的任务状态就新建
                    if (tempModel == null) {
                        //创建状态对象
                        tempModel = new TaskStateModel();
                        tempModel.setKey(taskModel.getKey());
                        tempModel.setExcuseCount(0);
                        tempModel.setLasttime_incycle("");
                        tempModel.setTiro(false);
                    }

                    //保存新任务数据
                    normalTaskStates.put(taskModel, tempModel);
                    // The break stops at the first dig_treasure_box, so later duplicates in the
                    // daily list are left out entirely.
                    break;
                }
            }
        }

        //处理每日特殊任务项
        if (taskListModel.getSpecialList() != null && taskListModel.getSpecialList().size() > 0) {

            // Special tasks go into the normal map but get the same sub-state rebuild as tiro
            // tasks, keeping finish flags only for ids still in the config.
            for (int i = 0; i < taskListModel.getSpecialList().size(); i++) {

                //已经找到了对应的任务
                taskModel = taskListModel.getSpecialList().get(i);

                //初始化
                tempModel = null;

                //尝试从任务状态获取
                if (taskStateModel != null && taskStateModel.getSpecialList() != null && taskStateModel.getSpecialList().size() > 0) {
                    for (int n = 0; n < taskStateModel.getSpecialList().size(); n++) {
                        tempModel = taskStateModel.getSpecialList().get(n);
                        if (taskModel.getKey() != null && tempModel.getKey() != null && taskModel.getKey().equals(tempModel.getKey())) {
                            ////找到了对应的状态信息.
                            break;
                        } else {
                            tempModel = null;
                        }
                    }
                }

                //如果没找到该任务状态,说明任务还没做过，或者数据与状态没有同步好。
                if (tempModel == null) {
                    tempModel = new TaskStateModel();
                    tempModel.setKey(taskModel.getKey());
                    tempModel.setTiro(false);
                    tempModel.setObjList(new ArrayList<SpecialTaskStateModel>());
                } else if (tempModel.getObjList() == null) {
                    tempModel.setObjList(new ArrayList<SpecialTaskStateModel>());
                }

                //修改状态对象,遍历状态对象子状态.
                List<SpecialTaskModel> taskModelList = taskModel.getObjList();
                List<SpecialTaskStateModel> tempStateModelList = tempModel.getObjList();
                List<SpecialTaskStateModel> finalTemplist = new ArrayList<>();

                //重置状态列表
                tempModel.setObjList(new ArrayList<SpecialTaskStateModel>());

                //有效性检查
                if (taskModelList != null && taskModelList.size() > 0) {

                    //两个List遍历
                    for (SpecialTaskModel tempTaskModel : taskModelList) {

                        //初始化完成状态标志位
                        boolean isFinish = false;

                        //构建模型对象
                        specialTaskStateModel = new SpecialTaskStateModel();
                        specialTaskStateModel.setAbsId(tempTaskModel.getAbsId());

                        //未完成,尝试找到之前的完成进度
                        if (tempStateModelList != null && tempStateModelList.size() > 0) {
                            for (SpecialTaskStateModel tempStateModel : tempStateModelList) {

                                //不一致跳过
                                if (!specialTaskStateModel.getAbsId().equals(tempStateModel.getAbsId()))
                                    continue;

                                //找到了进度.
                                isFinish = tempStateModel.isFinish();
                                break;
                            }
                        }
                        //判断isFinish完成状态,更新.
                        specialTaskStateModel.setFinish(isFinish);

                        //添加到临时对象中
                        finalTemplist.add(specialTaskStateModel);

                    }

                    //对象状态修改完成.
                    tempModel.getObjList().addAll(finalTemplist);
                }

                //保存这个任务和对应的状态
                normalTaskStates.put(taskModel, tempModel);
            }
        }

        //处理其它日常普通任务，排除开宝箱
        if (taskListModel.getDaily() != null && taskListModel.getDaily().size() > 0) {

            // Each remaining daily task keeps its stored state object unchanged when one matches
            // by key; otherwise it starts from a zero count.
            for (int i = 0; i < taskListModel.getDaily().size(); i++) {

                taskModel = taskListModel.getDaily().get(i);

                //排除开宝箱.
                if (!"dig_treasure_box".equals(taskModel.getKey())) {

                    //初始化
                    tempModel = null;

                    //尝试找到该任务的完成信息 : 已经做了多次任务
                    if (taskStateModel != null && taskStateModel.getDaily() != null && taskStateModel.getDaily().size() > 0) {
                        for (int n = 0; n < taskStateModel.getDaily().size(); n++) {
                            tempModel = taskStateModel.getDaily().get(n);

                            //根据任务标识匹配
                            if (taskModel.getKey() != null && tempModel.getKey() != null && taskModel.getKey().equals(tempModel.getKey())) {
                                break;
                            } else {
                                tempModel = null;
                            }
                        }
                    }

                    //没找到对应的任务状态就新建
                    if (tempModel == null) {
                        //创建状态对象
                        tempModel = new TaskStateModel();
                        tempModel.setKey(taskModel.getKey());
                        tempModel.setExcuseCount(0);
                        tempModel.setLasttime_incycle("");
                        tempModel.setTiro(false);
                    }

                    //保存新任务数据
                    normalTaskStates.put(taskModel, tempModel);
                }
            }
        }

        //如果任务已经都完成,不显示.
        pruneCompletedTasks(normalTaskStates,testTaskStates);

        //更新任务数据
        getNormalTaskStates().clear();
        // The shared maps are refilled with clear and putAll, so callers that hold a reference
        // keep seeing the same synchronized map objects.
        if ((normalTaskStates != null) && (normalTaskStates.size() > 0)) {
            getNormalTaskStates().putAll(normalTaskStates);
        }

        getTiroTaskStates().clear();
        if ((testTaskStates != null) && (testTaskStates.size() > 0)) {
            getTiroTaskStates().putAll(testTaskStates);
        }

        Logger.debug(tag, "merge task data end");

        //通知已完成任务数据变动
        EventBus.getDefault().post(new TaskDataMergedEvent());
    }

    /**
     * 检查是否有未完成的特殊任务
     *
     * @param key   任务标识
     * @param value 任务附加参数
     * @return true表示有未完成的特殊任务,可以开始特殊任务
     */
    private boolean hasUnfinishedSpecialTask(String key, String... value) {

        //先判断任务标识是否有效.
        if (!TaskWhitelist.isSupportedTask(key))
            return false;

        //遍历测试任务
        Map<TaskModel, TaskStateModel> testMap = getTiroTaskStates();
        // True when the key's tiro task has, among the given values, a configured sub-item whose
        // state is missing or unfinished. Values that match no configured sub-item are skipped,
        // and with no values at all the answer is false. Example: states A finished and B
        // unfinished, with values A then B; A passes and B returns true.
        if (testMap == null || testMap.size() <= 0)
            return false;

        //遍历任务列表
        for (Map.Entry<TaskModel, TaskStateModel> entry : testMap.entrySet()) {

            TaskModel taskModel = entry.getKey();
            TaskStateModel taskStateModel = entry.getValue();

            //如果找到的任务标识和当前需要判断的任务标识一致,则进一步判断是否完成
            if (key.equals(taskModel.getKey())) {

                //普通玩法任务,每个任务value可能会有多个值.
                if (value != null && value.length > 0) {

                    for (String s : value) {

                        //优化判断逻辑,对于s为空的情况.
                        if (s == null) {
                            // A null value is compared as an empty string, so equals can be called
                            // on it.
                            s = "";
                        }

                        //找到对应的特殊任务.
                        SpecialTaskModel tempModel = null;

                        //开始比较，找到上层任务内在的用户绑定信息
                        if (taskModel.getObjList() != null && taskModel.getObjList().size() > 0) {
                            for (SpecialTaskModel m : taskModel.getObjList()) {
                                if (m == null)
                                    continue;
                                if (s.equals(m.getAbsId())) {
                                    tempModel = m;
                                    break;
                                }
                            }
                        }

                        //根据信息不能判断
                        if (tempModel == null)
                            continue;

                        //个性化信息标识
                        SpecialTaskStateModel tempStateModel = null;

                        //开始比较,找到用户绑定信息与任务绑定信息相匹配的请求进度状态
                        if (taskStateModel.getObjList() != null && taskStateModel.getObjList().size() > 0) {
                            for (SpecialTaskStateModel m : taskStateModel.getObjList()) {
                                if (m == null)
                                    continue;
                                if (tempModel.getAbsId().equals(m.getAbsId())) {
                                    tempStateModel = m;
                                    break;
                                }
                            }
                        }

                        //有一个没有完成就返回true.
                        if (tempStateModel == null || !tempStateModel.isFinish()) {
                            // A sub-item with no state at all counts as unfinished, so the first
                            // such value decides the answer.
                            return true;
                        }
                    }
                }
                // Only the first tiro task with this key is checked. If none of its values is
                // unfinished, the answer is false without looking any further.
                return false;
            }
        }

        return false;
    }

    //特殊任务
    private boolean hasUnfinishedSpecialTaskIds(String key, String[] value) {

        //先判断任务标识是否有效.
        if (!TaskWhitelist.isSupportedTask(key))
            return false;

        //遍历测试任务
        Map<TaskModel, TaskStateModel> testMap = getTiroTaskStates();
        // Same matching as hasUnfinishedSpecialTask, but taking the ids as a plain array;
        // processTask uses it for download_game with all submitted game ids.
        if (testMap == null || testMap.size() <= 0)
            return false;

        //遍历任务列表
        for (Map.Entry<TaskModel, TaskStateModel> entry : testMap.entrySet()) {

            TaskModel taskModel = entry.getKey();
            TaskStateModel taskStateModel = entry.getValue();

            //如果找到的任务标识和当前需要判断的任务标识一致,则进一步判断是否完成
            if (key.equals(taskModel.getKey())) {

                //普通玩法任务,每个任务value可能会有多个值.
                if (value != null && value.length > 0) {

                    for (String s : value) {

                        //优化判断逻辑,对于s为空的情况.
                        if (s == null) {
                            s = "";
                        }

                        //找到对应的特殊任务.
                        SpecialTaskModel tempModel = null;

                        //开始比较，找到上层任务内在的用户绑定信息
                        if (taskModel.getObjList() != null && taskModel.getObjList().size() > 0) {
                            for (SpecialTaskModel m : taskModel.getObjList()) {
                                if (m == null)
                                    continue;
                                if (s.equals(m.getAbsId())) {
                                    tempModel = m;
                                    break;
                                }
                            }
                        }

                        //根据信息不能判断
                        if (tempModel == null)
                            continue;

                        //个性化信息标识
                        SpecialTaskStateModel tempStateModel = null;

                        //开始比较,找到用户绑定信息与任务绑定信息相匹配的请求进度状态
                        if (taskStateModel.getObjList() != null && taskStateModel.getObjList().size() > 0) {
                            for (SpecialTaskStateModel m : taskStateModel.getObjList()) {
                                if (m == null)
                                    continue;
                                if (tempModel.getAbsId().equals(m.getAbsId())) {
                                    tempStateModel = m;
                                    break;
                                }
                            }
                        }

                        //有一个没有完成就返回true.
                        if (tempStateModel == null || !tempStateModel.isFinish()) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }

        return false;
    }

    /**
     * 更新内存中个人任务进度数据信息，并通知界面更新
     *
     * @param mergedTaskModel 状态数据模型
     * @param isTiro          是否是测试任务
     * @return true表示状态数据更新成功. false表示更新进度数据失败.
     */
    private boolean updateTaskState(TaskStateModel mergedTaskModel, boolean isTiro) {

        //入参检查
        if (mergedTaskModel == null) {
            return false;
        }
        //先判断任务标识是否有效.
        if (!TaskWhitelist.isSupportedTask(mergedTaskModel.getKey()))
            return false;

        // The state is found by key in the map that isTiro selects and refreshed through
        // objectUpdate. When called from processTask, the passed state is the very object stored
        // in that map, since it came from the same entry. TaskUpdateEvent is posted only when a
        // match is found, and the return value tells processTask whether to save and refresh.
        Map<TaskModel, TaskStateModel> mapNormalTaskState = getNormalTaskStates();
        Map<TaskModel, TaskStateModel> mapTiroTaskState = getTiroTaskStates();

        //标识是否找到任务索引号
        boolean isFind = false;

        //测试任务
        if (isTiro) {

            if (mapTiroTaskState != null && mapTiroTaskState.size() > 0) {

                for (Map.Entry<TaskModel, TaskStateModel> entry : mapTiroTaskState.entrySet()) {

                    //获取任务数据
                    if (entry.getKey() == null)
                        continue;

                    // Only the first entry whose task key equals the state's key is used. A null
                    // stored state ends the search without counting as found.
                    if (mergedTaskModel.getKey() != null && mergedTaskModel.getKey().equals(entry.getKey().getKey())) {
                        //找到任务.更新任务状态对象
                        TaskStateModel tempStateModel = entry.getValue();
                        if (tempStateModel != null) {
                            tempStateModel.objectUpdate(mergedTaskModel);
                            isFind = true;
                        }
                        break;
                    }
                }
            }

        } else {

            //根据key更新内存任务状态数据.
            if (mapNormalTaskState != null && mapNormalTaskState.size() > 0) {

                for (Map.Entry<TaskModel, TaskStateModel> entry : mapNormalTaskState.entrySet()) {

                    //获取任务数据
                    if (entry.getKey() == null)
                        continue;

                    if (mergedTaskModel.getKey() != null && mergedTaskModel.getKey().equals(entry.getKey().getKey())) {
                        //找到任务.更新任务状态对象
                        TaskStateModel tempStateModel = entry.getValue();
                        if (tempStateModel != null) {
                            tempStateModel.objectUpdate(mergedTaskModel);
                            isFind = true;
                        }
                        break;
                    }
                }
            }
        }

        //找到了任务更新界面ui
        if (isFind) {

            //通知已完成任务数据变动
            TaskUpdateEvent updateEvent = new TaskUpdateEvent();
            updateEvent.setTaskKey(mergedTaskModel.getKey());
            EventBus.getDefault().post(updateEvent);
            return true;
        }

        return false;
    }

    /**
     * 判断普通任务是否还可以领取奖励
     *
     * @param key   任务key
     * @param value 任务附加参数,每日任务不需要附加参数
     * @return 返回值为true，表示该任务还可以领取奖励，返回false表示该任务无法领取
     */
    private boolean canDoNormalTask(String key, String... value) {
        //先判断任务标识是否有效.
        if (!TaskWhitelist.isSupportedTask(key))
            return false;

        //遍历普通任务对象.获取任务总数与完成次数对比
        Map<TaskModel, TaskStateModel> normalMap = getNormalTaskStates();
        // For a daily task the answer is false only when the last completion lies inside the
        // current window and the count has reached the total. With total 3, a count of 3 inside
        // the window gives false, while the same count from an earlier window gives true. Other
        // tasks follow the sub-item rule of hasUnfinishedSpecialTask.
        if (normalMap == null || normalMap.size() <= 0)
            return false;

        //遍历
        for (Map.Entry<TaskModel, TaskStateModel> entry : normalMap.entrySet()) {

            TaskModel taskModel = entry.getKey();
            TaskStateModel taskStateModel = entry.getValue();

            //如果找到的任务标识和当前需要判断的任务标识一致,则进一步判断是否完成
            if (key.equals(taskModel.getKey())) {

                //每日任务: 不在周期内或次数未满可以领取
                if (taskModel.isDailyTask()) {

                    //判断是否在周期内
                    if (TimeWindowUtils.isWithinDailyWindow(
                            taskStateModel.getLasttime_incycle(),
                            taskModel.getCycle_start(),
                            taskModel.getCycle_end())) {
                        int total = taskModel.getTotal();
                        int excuseCount = taskStateModel.getExcuseCount();
                        if (excuseCount >= total) {

                            //次数已满
                            return false;
                        }
                    }

                    //不在周期或者没有要次数限制可以领取
                    return true;
                } else {

                    //普通任务: 其它任务分别解析value,进行判断.
                    if (value != null && value.length > 0 && taskModel.getObjList() != null && taskModel.getObjList().size() > 0) {
                        for (String s : value) {

                            //优化判断逻辑,对于s为空的情况.
                            if (s == null) {
                                s = "";
                            }

                            //找到对应的特殊任务.
                            SpecialTaskModel tempModel = null;
                            // Null sub-items are skipped, and the first one with a matching absId
                            // is used.
                            for (SpecialTaskModel m : taskModel.getObjList()) {
                                if (m == null)
                                    continue;
                                if (s.equals(m.getAbsId())) {
                                    tempModel = m;
                                    break;
                                }
                            }

                            //根据信息不能判断
                            if (tempModel == null)
                                continue;

                            //个性化信息标识
                            SpecialTaskStateModel tempStateModel = null;
                            if (taskStateModel.getObjList() != null && taskStateModel.getObjList().size() > 0) {

                                for (SpecialTaskStateModel m : taskStateModel.getObjList()) {

                                    if (m == null)
                                        continue;
                                    if (tempModel.getAbsId().equals(m.getAbsId())) {
                                        tempStateModel = m;
                                        break;
                                    }
                                }
                            }

                            //当状态模型为空,表示没有找到对应的进度状态.肯定没完成.
                            if (tempStateModel == null || !tempStateModel.isFinish()) {
                                return true;
                            }
                        }
                    }

                    // A non-daily task given no values, or whose config lists no sub-items, is
                    // reported as not doable.
                    return false;
                }
            }
        }

        return false;
    }

    private boolean canDoNormalTaskIds(String key, String[] value) {
        //先判断任务标识是否有效.
        if (!TaskWhitelist.isSupportedTask(key))
            return false;

        //遍历普通任务对象.获取任务总数与完成次数对比
        Map<TaskModel, TaskStateModel> normalMap = getNormalTaskStates();
        // Mirror of canDoNormalTask that takes the ids as an array; isTaskAvailableIds uses it.
        if (normalMap == null || normalMap.size() <= 0)
            return false;

        //遍历
        for (Map.Entry<TaskModel, TaskStateModel> entry : normalMap.entrySet()) {

            TaskModel taskModel = entry.getKey();
            TaskStateModel taskStateModel = entry.getValue();

            //如果找到的任务标识和当前需要判断的任务标识一致,则进一步判断是否完成
            if (key.equals(taskModel.getKey())) {

                //每日任务: 不在周期内或次数未满可以领取
                if (taskModel.isDailyTask()) {

                    //判断是否在周期内
                    if (TimeWindowUtils.isWithinDailyWindow(
                            taskStateModel.getLasttime_incycle(),
                            taskModel.getCycle_start(),
                            taskModel.getCycle_end())) {
                        int total = taskModel.getTotal();
                        int excuseCount = taskStateModel.getExcuseCount();
                        if (excuseCount >= total) {

                            //次数已满
                            return false;
                        }
                    }

                    //不在周期或者没有要次数限制可以领取
                    return true;
                } else {

                    //普通任务: 其它任务分别解析value,进行判断.
                    if (value != null && value.length > 0 && taskModel.getObjList() != null && taskModel.getObjList().size() > 0) {
                        for (String s : value) {

                            //优化判断逻辑,对于s为空的情况.
                            if (s == null) {
                                s = "";
                            }

                            //找到对应的特殊任务.
                            SpecialTaskModel tempModel = null;
                            for (SpecialTaskModel m : taskModel.getObjList()) {
                                if (m == null)
                                    continue;
                                if (s.equals(m.getAbsId())) {
                                    tempModel = m;
                                    break;
                                }
                            }

                            //根据信息不能判断
                            if (tempModel == null)
                                continue;

                            //个性化信息标识
                            SpecialTaskStateModel tempStateModel = null;
                            if (taskStateModel.getObjList() != null && taskStateModel.getObjList().size() > 0) {

                                for (SpecialTaskStateModel m : taskStateModel.getObjList()) {

                                    if (m == null)
                                        continue;
                                    if (tempModel.getAbsId().equals(m.getAbsId())) {
                                        tempStateModel = m;
                                        break;
                                    }
                                }
                            }

                            //当状态模型为空,表示没有找到对应的进度状态.肯定没完成.
                            if (tempStateModel == null || !tempStateModel.isFinish()) {
                                return true;
                            }
                        }
                    }

                    return false;
                }
            }
        }

        return false;
    }

    /**
     * 解析附加字段
     *
     * @param doTaskRequestModel
     * @return
     */
    private List<UsrTaskAdditionObj> parseAdditions(DoTaskRequestModel doTaskRequestModel) {
        // Decodes what sendDoTaskRequest encoded: type list is read as a JSON array, and type obj
        // as one object. An empty addition or type, an unknown type, or a parse that yields null
        // all give an empty list, never null.
        if (doTaskRequestModel != null) {
            if (!TextUtils.isEmpty(doTaskRequestModel.getAddition()) && !TextUtils.isEmpty(doTaskRequestModel.getAdditionType())) {
                List additions = new ArrayList<UsrTaskAdditionObj>();
                String addition = doTaskRequestModel.getAddition();
                if ("list".equals(doTaskRequestModel.getAdditionType())) {
                    List<UsrTaskAdditionObj> usrTaskAdditionObjs = JSON.parseArray(addition, UsrTaskAdditionObj.class);
                    if (usrTaskAdditionObjs != null && usrTaskAdditionObjs.size() > 0) {
                        additions.addAll(usrTaskAdditionObjs);
                    }
                } else if ("obj".equals(doTaskRequestModel.getAdditionType())) {
                    UsrTaskAdditionObj usrTaskAdditionObjs = JSON.parseObject(addition, UsrTaskAdditionObj.class);
                    if (usrTaskAdditionObjs != null) {
                        additions.add(usrTaskAdditionObjs);
                    }
                }
                return additions;
            }
        }
        return new ArrayList<>();
    }

    /**
     * With ThreadMode.BACKGROUND, EventBus delivers on a background thread when the event was
     * posted from the main thread, and on the posting thread otherwise, so the merge stays off the
     * UI thread. Every config event triggers a merge.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void taskConfigDataUpdate(TaskConfigProcess.ConfigUpdatedEvent event) {
        Logger.debug(tag, "taskConfigDataUpdate ,current thread: " + Thread.currentThread().getName());
        //合并数据.
        mergeTaskData();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void taskStatusDataUpdate(UsrTaskStatusProcess.StateChangeEvent event) {
        Logger.debug(tag, "taskStatusDataUpdate ,current thread: " + Thread.currentThread().getName());
        // Only a changed state triggers a merge, and a null event counts as unchanged.
        if (event != null ? event.isDataChanged() : false)
            mergeTaskData();
        String source = event != null ? event.getSource() : "from_memory";
        // State fresh from the network lets the queued local records of DownloadGameTaskManager
        // and BrowseTaskManager be submitted. A null event is treated as from_memory and submits
        // nothing.
        if ("from_net".equals(source)) {
            Logger.debug(tag, "可以开始处理本地匿名任务数据了!!!!!");
            DownloadGameTaskManager.getInstance().submitTasks();
            BrowseTaskManager.getInstance().submitTasks();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Read and clear happen under the same lock, so two callers cannot both get the key; the
     * second one sees null.
     */
    public synchronized String takePendingKey() {

        String key = pendingKey;
        pendingKey = null;
        return key;
    }

    /**
     * 获取普通玩法实时任务进度map
     *
     * @return
     */
    public synchronized Map<TaskModel, TaskStateModel> getNormalTaskStates() {
        // Live shared map, null after destroyManager; findNormalTaskEntry iterates it while
        // holding the map's own lock.
        return normalTaskStates;
    }

    //获取指定的普通任务信息
    public Map.Entry<TaskModel, TaskStateModel> findNormalTaskEntry(String key) {

        //先判断任务标识是否有效.
        if (!TaskWhitelist.isSupportedTask(key))
            return null;

        //获取普通任务列表
        Map<TaskModel, TaskStateModel> normalMap = getNormalTaskStates();
        // Returns null for an unsupported key, a null or empty map, or no entry with that key.
        if (normalMap == null || normalMap.size() <= 0)
            return null;

        //遍历普通任务每一项,寻找指定任务
        Map.Entry<TaskModel, TaskStateModel> returnModel = null;
        // Collections.synchronizedMap expects its own lock to be held while iterating, so a
        // merge's clear and putAll cannot change the map mid-loop. The returned entry is live: its
        // key and value are the stored objects, which processTask edits in place.
        synchronized (normalMap) {
            for (Map.Entry<TaskModel, TaskStateModel> entry : normalMap.entrySet()) {

                TaskModel taskModel = entry.getKey();
                if ((taskModel != null) && key.equals(taskModel.getKey())) {
                    returnModel = entry;
                    break;
                }
            }
        }

        return returnModel;
    }

    /**
     * Same lookup over the tiro map, with the same null results for an unsupported key, an empty
     * map or no match.
     */
    public Map.Entry<TaskModel, TaskStateModel> findTiroTaskEntry(String key) {

        //先判断任务标识是否有效.
        if (!TaskWhitelist.isSupportedTask(key))
            return null;

        //获取试玩任务列表
        Map<TaskModel, TaskStateModel> tiroMap = getTiroTaskStates();
        if (tiroMap == null || tiroMap.size() <= 0)
            return null;

        //遍历试玩任务每一项,寻找指定任务
        Map.Entry<TaskModel, TaskStateModel> returnModel = null;
        synchronized (tiroMap) {
            for (Map.Entry<TaskModel, TaskStateModel> entry : tiroMap.entrySet()) {

                TaskModel taskModel = entry.getKey();
                if ((taskModel != null) && key.equals(taskModel.getKey())) {
                    returnModel = entry;
                    break;
                }
            }
        }

        return returnModel;
    }

    /**
     * 任务完成回调
     */
    public interface DoTaskCallback {

        /**
         * 任务完成
         *
         * @param completedKey 完成的任务编号
         * @param amount       奖励金额
         * @param msg          消息,可能奖励金额为0时,为后台返回提示语句
         */
        void onSuccess(String completedKey, long amount, String msg);

        /**
         * 任务失败
         *
         * @param failedKey 失败的任务编号
         * @param msg       提示信息
         */
        void onFailure(String failedKey, String msg);
    }
}
