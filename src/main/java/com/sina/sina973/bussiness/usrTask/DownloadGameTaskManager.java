/*
 * Records the ids of games whose downloads count toward the "download_game" task, may show a
 * reward dialog asking the user to log in, and later submits the ids together. canExecute accepts
 * an id only if it is not already pending and it appears among the task's SpecialTaskModel entries
 * by absId. executeTask stores an accepted id and looks up that entry's amount for the dialog.
 * submitTasks sends a snapshot of the ids and removes exactly those ids on success. The state
 * lives in one lazily created instance.
 */
package com.sina.sina973.bussiness.usrTask;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.log.Logger;
import com.sina.sina973.custom.view.ConfirmDialog;
import com.sina.sina973.returnmodel.SpecialTaskModel;
import com.sina.sina973.returnmodel.TaskModel;
import com.sina.sina973.returnmodel.TaskStateModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadGameTaskManager {
    private static DownloadGameTaskManager instance;

    /**
     * Ids waiting to be submitted; canExecute's contains check keeps each id at most once.
     */
    private List<String> taskIds = new ArrayList<String>();
    /**
     * Set by the ignore button, after which this instance shows no more dialogs; nothing here
     * resets it.
     */
    private boolean cancelAlert;
    private String logTag = "UsrDownloadGameAnmousAction";

    public static DownloadGameTaskManager getInstance() {
        if (instance == null) {
            synchronized (DownloadGameTaskManager.class) {
                if (instance == null) {
                    instance = new DownloadGameTaskManager();
                }
            }
        }
        return instance;
    }

    DownloadGameTaskManager() {

    }

    /**
     * Does the same as clearRecords.
     */
    public void clearTaskIds() {
        if (taskIds != null) {
            taskIds.clear();
        }
    }

    public void clearRecords() {
        if (taskIds != null) {
            taskIds.clear();
        }
    }

    /**
     * Only params[0] (the game id) is used. The context becomes null unless it is an Activity that
     * is not finishing, which leaves the id recorded but skips the dialog.
     */
    public void executeTask(Context context, String... params) {
        String id = "";
        if (params != null && params.length > 0) {
            id = params[0];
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

        if (!canExecute(params)) {
            return;
        }
        taskIds.add(id);
        if (!cancelAlert && context!=null) {
            // Chaining getKey() directly is possible because canExecute has just returned true,
            // and it returns false when the entry or its key is null.
            TaskModel model = UsrTaskManager.getInstance()
                    .findNormalTaskEntry("download_game")
                    .getKey();
            String amount = "";
            boolean hasFound = false;
            // The amount comes from the first SpecialTaskModel whose absId equals the id; the loop
            // stops there, and "" + amount turns the value into a string.
            if (model.getObjList() != null
                    && model.getObjList().size() > 0) {

                for (SpecialTaskModel e : model.getObjList()) {
                    if (e != null && id.equals(e.getAbsId())) {
                        hasFound = true;
                        amount += e.getAmount();
                        break;
                    }
                }
            }
            // No dialog appears when no entry matched or when the amount is "0".
            if (hasFound && !TextUtils.isEmpty(amount) && !amount.equals("0")) {
                final 	 String amountStr	 =	 amount	 +  "M"; 				
                ConfirmDialog.Builder alertDailog = new ConfirmDialog.Builder(context);
                alertDailog.setTitle("任务完成奖励");
                alertDailog.setMessage("恭喜你完成  [下载游戏]  任务,获得" + amountStr+"币，登录领取");
                alertDailog.setHighlight(amountStr);
                alertDailog.setPositiveButton("去登录", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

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


    /**
     * Returns true only when "download_game" is whitelisted, the id is non-empty, the id is not
     * already pending, the task entry and its key exist, and some SpecialTaskModel has a non-empty
     * absId equal to the id. For example, id "7" with pending ["7"] returns false before the task
     * is looked up.
     */
    public boolean canExecute(String... params) {
        String id = "";
        if (params != null && params.length > 0) {
            id = params[0];
        }
        boolean result = false;
        Logger.d(logTag, "taskCanExecute id: " + id);
        if (TaskWhitelist.isSupportedTask("download_game") && !TextUtils.isEmpty(id)) {
            if (taskIds.contains(id)) {
                result = false;
                Logger.d(logTag, "taskCanExecute id: " + id + " hase execute!!!");

                return result;
            }
            TaskModel specialTask = null;
            Map.Entry<TaskModel, TaskStateModel> taskItem = UsrTaskManager.getInstance()
                    .findNormalTaskEntry("download_game");
            if (taskItem == null || taskItem.getKey() == null){
            	Logger.d(logTag, "taskCanExecute id: " + id + " taskItem==null || itemConfig==null");
            	return false;
            }
            specialTask = taskItem.getKey();
            Logger.d(logTag, "taskCanExecute specialTask id: " + id + " config objList: " + MiscUtils.join(specialTask.getObjList()));
            if (null != specialTask && specialTask.getObjList() != null && specialTask.getObjList().size() > 0) {
                for (SpecialTaskModel e : specialTask.getObjList()) {
                    if (e != null) {
                        if (!TextUtils.isEmpty(e.getAbsId()) && e.getAbsId().equals(id)) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * mock snapshots the pending ids. Each id becomes an addition carrying it as gameid, and
     * availability is checked against those same ids; if that check fails nothing is sent and the
     * ids stay pending.
     */
    public void submitTasks() {
        if (taskIds != null && taskIds.size() > 0) {
            final String[] mock = taskIds.toArray(new String[taskIds.size()]);
            List<UsrTaskAdditionObj> array = new ArrayList<UsrTaskAdditionObj>();
            for (String e : taskIds) {
            	UsrTaskAdditionObj obj = new UsrTaskAdditionObj();
                obj.setGameid(e);
                array.add(obj);
            }
            if(UsrTaskManager.getInstance().isTaskAvailableIds("download_game", mock)){
        	   UsrTaskManager.getInstance().doTaskWithAdditions("download_game", array, array.size(),
                       new UsrTaskManager.DoTaskCallback() {

                           @Override
                           public void onSuccess(String taskid, long rewardBalance,
                                                 String taskitemname) {
                               // Sent ids are removed only on success; after a failure they stay
                               // pending for the next submit.
                               for (String sent : mock) {
                                   // remove(Object) deletes one matching element, and since
                                   // canExecute blocks duplicates, this clears exactly the sent
                                   // ids.
                                   taskIds.remove(sent);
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
