/*
 * Records which items a user browses (an id under a tag) in an in-memory pending list while the
 * "active_in_app" task still has room, may show a reward dialog asking the user to log in, and
 * later submits the pending records together as one task request. executeTask goes through
 * canExecute and then checkTaskCondition before it adds a record. checkTaskCondition caps the list
 * size at the task's total. submitTasks turns each record into a UsrTaskAdditionObj, and on
 * success removes only the records it sent, so records added while the request is in flight stay
 * pending. All state lives in one lazily created instance shared by every caller.
 */
package com.sina.sina973.bussiness.usrTask;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.log.Logger;
import com.sina.sina973.custom.view.ConfirmDialog;
import com.sina.sina973.returnmodel.TaskModel;
import com.sina.sina973.returnmodel.TaskStateModel;
import com.sina.sina973.sharesdk.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BrowseTaskManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static BrowseTaskManager instance;

    /**
     * Each element is a one-entry map from tag to id. The same tag and id can be recorded more
     * than once, and the list size is what checkTaskCondition compares against the task total.
     */
    private List<Map<String, String>> taskDataList = new ArrayList<Map<String, String>>();
    /**
     * Set by the dialog's ignore button; once true, this instance shows no more reward dialogs,
     * and no code here resets it.
     */
    private boolean cancelAlert;
    private String logTag = "UsrBrowseAnmousAction";

    /**
     * Passes only if the task is whitelisted, the id is non-empty, the tag is one of the three
     * browse tags, and fewer records are pending than the task total. For example, with a total of
     * 3 and 3 records pending, 3 <= 3 holds and this returns false.
     */
    private boolean checkTaskCondition(String id, String tag) {
        //App是否支持任务
        if (!TaskWhitelist.isSupportedTask("active_in_app")){
            return false;
        }
        //判断是否是应进入详情页的标签，id是否有效
        if (TextUtils.isEmpty(id) || !isBrowseTag(tag)){
            return false;
        }
        //判断任务金币总额是否装满
        Map.Entry<TaskModel, TaskStateModel> entry = UsrTaskManager.getInstance().findNormalTaskEntry("active_in_app");
        if (entry==null || entry.getKey() == null
                 || entry.getKey().getTotal()<= taskDataList.size()){
            return false;
        }
        return true;
    }

    /**
     * A null tag is rejected before any comparison, and matching is exact and case-sensitive.
     */
    private boolean isBrowseTag(String tag) {
        return tag != null && ("bgame".equals(tag) || "bablum".equals(tag) || "bforum".equals(tag));
    }

    public static BrowseTaskManager getInstance() {
        if (instance == null) {
            synchronized (BrowseTaskManager.class) {
                if (instance == null) {
                    instance = new BrowseTaskManager();
                }
            }
        }
        return instance;
    }


    BrowseTaskManager() {

    }

    /**
     * Does the same as clearPendingRecords.
     */
    public void clearRecords() {
        if (taskDataList != null) {
            taskDataList.clear();
        }
    }


    /**
     * params[0] is the id and params[1] the tag; a missing one becomes "". The context is set to
     * null unless it is an Activity that is not finishing, so in that case the record is still
     * stored but no dialog is shown.
     */
    public void executeTask(Context context, String... params) {
        String id = "";
        String tag = "";
        if (params != null && params.length > 0) {
            id = params[0];
        }
        if (params != null && params.length > 1) {
            tag = params[1];
        }
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;

                if (activity.isFinishing()) {
                    context = null;
                }
            } else {
                context = null;
            }
        }

        Logger.d(logTag, "executeTask id: " + id + " tag: " + tag);
        // canExecute parses the same array again, so both methods read id and tag in the same
        // positions.
        if (!canExecute(params)) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put(tag, id);
        taskDataList.add(map);
        Logger.d(logTag, "executeTask total amous data count: " + taskDataList.size() + " usrCancelAlert: " + cancelAlert);
        if (!cancelAlert && context!=null) {
            // The entry and its key are non-null here because checkTaskCondition has just returned
            // true, and it rejects both cases.
            Map.Entry<TaskModel, TaskStateModel> entry = UsrTaskManager.getInstance().findNormalTaskEntry("active_in_app");
            String amount = "" + entry.getKey().getAmount();
            // A zero amount becomes "0" after concatenation, so no dialog appears for a task that
            // pays nothing.
            if (!TextUtils.isEmpty(amount) && !amount.equals("0")) {

                final String amountStr = amount + "M";
                ConfirmDialog.Builder alertDailog = new ConfirmDialog.Builder(context);
                alertDailog.setTitle("任务完成奖励");
                alertDailog.setMessage("恭喜你完成  [浏览时长]  任务,获得" + amountStr+"币，登录领取");
                alertDailog.setHighlight(amountStr);
                alertDailog.setPositiveButton("去登录", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Login is started with the application context, not with the activity
                        // that owns the dialog.
                        UserManager.getInstance().doLogin(RunningEnvironment.getInstance().getApplicationContext());
                        dialog.dismiss();
                        Logger.d(logTag, "executeTask to login");
                    }
                });
                alertDailog.setNegativeButton("忽略", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelAlert = true;
                        dialog.dismiss();
                        Logger.d(logTag, "executeTask ignore alert dialog");
                    }
                });
                alertDailog.create().show();
            }
        }
    }

    public boolean canExecute(String... params) {
        String id = "";
        String tag = "";
        if (params != null && params.length > 0) {
            id = params[0];
        }
        if (params != null && params.length > 1) {
            tag = params[1];
        }

        boolean result = false;
        result = checkTaskCondition(id, tag);
        Logger.d(logTag, "taskCanExecute id: " + id + " tag: " + tag + " value: " + result);
        return result;
    }

    public void clearPendingRecords() {
        if (taskDataList != null) {
            taskDataList.clear();
        }
    }

    /**
     * When the task is not available nothing is sent and all records stay pending. A record whose
     * tag matches none of the three branches adds no addition object, but it is still in sentList
     * and is removed on success.
     */
    public void submitTasks() {
        if (taskDataList != null && taskDataList.size() > 0) {

            List<UsrTaskAdditionObj> array = new ArrayList<UsrTaskAdditionObj>();

            // Each record holds a single entry, so reading only the first entry is enough.
            for (Map<String, String> taskData : taskDataList) {
                UsrTaskAdditionObj obj = new UsrTaskAdditionObj();
                Iterator<Map.Entry<String, String>> iterator = taskData.entrySet().iterator();
                if (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    if ("bgame".equals(entry.getKey())) {
                        obj.setGameid(entry.getValue());
                        array.add(obj);
                    } else if ("bablum".equals(entry.getKey())) {
                        obj.setCollectionid(entry.getValue());
                        array.add(obj);
                    } else if ("bforum".equals(entry.getKey())) {
                        obj.setTopicid(entry.getValue());
                        array.add(obj);
                    }
                }
            }

            // A copy taken before the request, so the callback knows exactly which map objects
            // were sent.
            final List<Map<String, String>> sentList = new ArrayList<Map<String, String>>(taskDataList);
            if(UsrTaskManager.getInstance().isTaskAvailable("active_in_app")){
                UsrTaskManager.getInstance().sendDoTaskRequest("active_in_app", array, array.size(), false, new UsrTaskManager.DoTaskCallback() {
                    @Override
                    public void onSuccess(String taskid, long rewardBalance, String taskitemname) {
                        for (Map<String, String> sent : sentList) {
                            // The match is by identity (==), so an equal tag and id recorded after
                            // sending is a different map and survives. On failure nothing is
                            // removed.
                            for (Iterator<Map<String, String>> it = taskDataList.iterator(); it.hasNext(); ) {
                                if (it.next() == sent) {
                                    it.remove();
                                    break;
                                }
                            }
                        }

                    }
                    @Override
                    public void onFailure(String taskid, String errorMessage) {
                    }
                });
            }
        }

    }

}
