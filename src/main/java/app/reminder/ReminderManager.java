/*
 * Fetches a server-side alert for the current user, downloads its image and shows it as a dialog
 * over the current foreground activity; clicking the image opens a screen chosen by the alert's
 * type string. scheduleRequest posts ReminderRequestTask after 50 ms. That task sends the request,
 * and when a result arrives with a non-null image URL, it stores the model in the static
 * reminderData and downloads the file on a new thread. It then posts message 0 to ReminderHandler,
 * which decodes the bitmap for its size and calls showReminderDialog, which runs
 * ReminderDialogTask on the UI thread. The class also requests runtime permissions and starts
 * update checks when an IndexHolder event with index 0 arrives.
 */
package app.reminder;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.activity.AlbumDetailActivity;
import com.sina.sina973.activity.BoardTopicListActivity;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.activity.LaxingActivity;
import com.sina.sina973.activity.EvreFenForumDetailActivity;
import com.sina.sina973.activity.OtherUserMoreActivity;
import com.sina.sina973.activity.PromoteGameListActivity;
import com.sina.sina973.activity.ReplyCommentActivity;
import com.sina.sina973.bussiness.update.UpdateGameRequestManager;
import com.sina.sina973.bussiness.web.CommonWebActivity;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.custom.view.ImageDialog;
import com.sina.sina973.fragment.MainTabFragment;
import com.sina.sina973.request.process.ActivityAlertScheduler;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.TaskReminderRequestModel;
import com.sina.sina973.returnmodel.TaskReminderReturnModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.DeviceUtils;
import com.sina.sina973.utils.ImageFileUtils;
import com.sina.sina973.utils.ActivityStack;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Request;

import app.analytics.AnalyticsFacade;
import app.events.EventSubscriber;
import app.events.bus.EventBusRegistry;
import app.model.IndexHolder;
import app.update.VersionUpdateHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReminderManager implements EventSubscriber {

    /**
     * Only stored and returned by isEnabled/setEnabled.
     */
    private boolean enabled = false;

    /**
     * Created with the no-argument Handler constructor during construction, so it binds to the
     * Looper of the thread that first calls getInstance; that thread must have a Looper or
     * construction throws.
     */
    private ReminderHandler handler = new ReminderHandler();

    /**
     * Shared between the network callback, which writes it, and ReminderHandler, which reads it
     * when the download finishes. The dialog therefore shows whatever model was stored last.
     */
    static TaskReminderReturnModel reminderData;

    private static ReminderManager instance;

    /**
     * Registers on the event bus so onAppUpdateFinish receives IndexHolder events from the moment
     * the singleton exists.
     */
    private ReminderManager() {
        registerEventBus();
    }

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops a second thread that waited on the lock from building another instance.
     */
    public static ReminderManager getInstance() {
        if (instance == null) {
            synchronized (ReminderManager.class) {
                if (instance == null) {
                    instance = new ReminderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns silently when no activity is on the stack. Otherwise it captures that activity now,
     * and the dialog task later checks whether it is finishing before showing anything.
     */
    private void showReminderDialog(String absImage, String type, String param, int width, int height) {
        Activity activity = ActivityStack.getCurrentActivity();
        if (activity == null) {
            return;
        }
        RunningEnvironment.getInstance().runOnUiThread(new ReminderDialogTask(this, activity, absImage, width, height, type, param));
    }

    /**
     * Records an analytics event for a dialog tap. isClose picks the close key, otherwise the read
     * key, and the type picks a targetType label. Nothing is logged when type is null or no
     * activity is current. An unrecognised type still logs the event, with an empty attribute map.
     */
    final void logEvent(boolean isClose, String type, String param, String absImage) {
        if (type == null) {
            return;
        }
        Activity activity = ActivityStack.getCurrentActivity();
        if (activity == null) {
            return;
        }

        String key = isClose ? EventKeys.closeAlertViewKey : EventKeys.readAlertViewKey;
        Map<String, String> attrs = new HashMap<String, String>();
        // For invite alerts the targetId is the image URL rather than param, and a second
        // invite-view event is logged as well.
        if (type.equals("invite_user")) {
            attrs.put("targetType", "邀请新用户");
            if (!TextUtils.isEmpty(absImage)) {
                attrs.put("targetId", absImage);
            }
            AnalyticsFacade.onEventDisabled(activity, EventKeys.readInviteViewKey, EventKeys.inviteViewFromAlertView, null);
        } else if (type.equals("web")) {
            attrs.put("targetType", "web页参与活动");
            if (!TextUtils.isEmpty(param)) {
                attrs.put("targetId", param);
            }
        } else if (type.equals("game")) {
            attrs.put("targetType", "游戏详情");
            if (!TextUtils.isEmpty(param)) {
                attrs.put("targetId", param);
            }
        } else if (type.equals("user")) {
            attrs.put("targetType", "用户详情");
            if (!TextUtils.isEmpty(param)) {
                attrs.put("targetId", param);
            }
        } else if (type.equals("collect")) {
            attrs.put("targetType", "合集详情");
            if (!TextUtils.isEmpty(param)) {
                attrs.put("targetId", param);
            }
        } else if (type.equals("section")) {
            attrs.put("targetType", "版块详情");
            if (!TextUtils.isEmpty(param)) {
                attrs.put("targetId", param);
            }
        } else if (type.equals("topic")) {
            attrs.put("targetType", "主题详情");
            if (!TextUtils.isEmpty(param)) {
                attrs.put("targetId", param);
            }
        } else if (type.equals("review")) {
            attrs.put("targetType", "回帖详情");
            if (!TextUtils.isEmpty(param)) {
                attrs.put("targetId", param);
            }
        } else if (type.equals("share_incom_game")) {
            attrs.put("targetType", "分享分成游戏列表");
        }

        AnalyticsFacade.onEventDisabled(activity, EventKeys.clickAlertViewKey, key, attrs);
    }

    /**
     * The 50 ms delay goes through ActivityAlertScheduler; the request itself runs inside
     * ReminderRequestTask.run.
     */
    public void scheduleRequest() {
        ActivityAlertScheduler.postDelayed(new ReminderRequestTask(), 50);
    }

    /**
     * Does nothing below API 23, where these permissions are granted at install time.
     */
    @TargetApi(23)
    public void requestPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String[] permissionArray = new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
            Request requestTemp = com.yanzhenjie.permission.AndPermission.with(activity);
            requestTemp.permission(permissionArray);
            requestTemp.callback(new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    // Successfully.
                    Context context = RunningEnvironment.getInstance().getApplication();
                    // Re-checks READ_PHONE_STATE before reading the IMEI, because the success
                    // callback can fire even if only some of the requested permissions were
                    // granted.
                    if(androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                        return;
                    }
                    String deviceid = DeviceUtils.getImei();
                    // The device id is written only when device info already exists; otherwise the
                    // IMEI is read and dropped. Denial in onFailed is ignored.
                    if(AppContext.getInstance().getDeviceInfo() != null) {
                        AppContext.getInstance().getDeviceInfo().setDeviceId(deviceid);
                    }
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    // Failure.

                }
            });
            requestTemp.start();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void registerEventBus() {
        EventBusRegistry.getInstance().register(this);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Builds and sends one GET request carrying the user's deadline, gtoken and guid, the screen
     * size and the selected tab name. Caching and retry are both off, so each run hits the network
     * once.
     */
    class ReminderRequestTask implements Runnable {

        @Override
        public void run() {
            String selectedTab = MainTabFragment.getCurrentTabName();
            TaskReminderRequestModel taskModel = new TaskReminderRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.eventNoticePath);
            taskModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
            taskModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
            taskModel.setGuid(UserManager.getInstance().getCurrentGuid());
            // Index 0 holds the width and index 1 the height, as the two setters below assume.
            int[] screenSize = DeviceUtils.getScreenSize(RunningEnvironment.getInstance().getApplicationContext());
            taskModel.setScreenWidth(screenSize[0]);
            taskModel.setScreenHeight(screenSize[1]);
            taskModel.setSelectedTab(selectedTab);
            RequestConfig config = new RequestConfig();
            config.setHttpType(HttpTypeEnum.get);
            config.setReadCache(false);
            config.setRetryEnabled(false);
            config.setWriteCache(false);
            config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
            config.setReturnModelClass(TaskReminderReturnModel.class);
            RequestDispatcher.request(true, 1, taskModel, config, new ResponseCallback() {
                @Override
                public void onTaskFinished(TaskModel taskModel) {
                    // Results of any other type, or null, end the flow with no dialog and leave
                    // reminderData unchanged.
                    if (taskModel.getReturnModel() != null && taskModel.getReturnModel() instanceof TaskReminderReturnModel) {
                        final TaskReminderReturnModel returnModel = (TaskReminderReturnModel) taskModel.getReturnModel();
                        // A missing image URL means there is nothing to show, so no download
                        // starts and reminderData keeps its previous value.
                        if (returnModel.getAbsImage() != null) {
                            reminderData = returnModel;
                            // The download runs on its own thread, and the result goes back
                            // through the handler so the decode and dialog steps happen on the
                            // handler's Looper thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageFileUtils.downloadFileResumable(returnModel.getAbsImage(), new ImageFileUtils.FileResultCallback() {
                                        @Override
                                        public void onResult(File result) {
                                            // what = 0 is the only code ReminderHandler acts on;
                                            // obj carries the downloaded file, which may be null.
                                            Message msg = new Message();
                                            msg.what = 0;
                                            msg.obj = result;
                                            handler.sendMessage(msg);
                                        }
                                    });
                                }
                            }).start();
                        }
                    }
                }

            }, null);
        }
    }

    private class ReminderHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null file or one BitmapFactory cannot decode (decodeFile returns null) ends the
            // flow quietly. Only the decoded pixel size is used here; the dialog is still given
            // the remote URL, not the local file.
            if (msg.what == 0) {
                File file = (File) msg.obj;
                if (file != null) {
                    Bitmap image = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (image != null) {
                        int width = image.getWidth();
                        int height = image.getHeight();
                        showReminderDialog(reminderData.getAbsImage(), reminderData.getType(), reminderData.getParam(), width, height);
                    }
                }
            }
        }
    }

    /**
     * Hands the index to VersionUpdateHelper for the current activity and skips it when none is on
     * the stack.
     */
    public void startRequest(int index) {
        Activity activity = ActivityStack.getCurrentActivity();
        if (activity == null) {
            return;
        }
        VersionUpdateHelper.getInstance(activity).start(index);
    }

    /**
     * Runs on the main thread. Only index 0 triggers the game update check; other indexes and null
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppUpdateFinish(IndexHolder indexHolder) {
        if (indexHolder != null && indexHolder.getIndex() == 0) {
            checkUpdate();
        }
    }

    /**
     * Needs a foreground activity, so it is a no-op while none is on the stack.
     */
    public void checkUpdate() {
        Activity activity = ActivityStack.getCurrentActivity();
        if (activity == null) {
            return;
        }
        UpdateGameRequestManager.getInstance().start(activity);
    }

    /**
     * Holds everything the dialog and its click handling need, because the task runs later on the
     * UI thread after the calling method has returned.
     */
    class ReminderDialogTask implements Runnable {
        ReminderManager owner;
        Activity activity;
        String absImage;
        String type;
        String param;
        int width;
        int height;

        ReminderDialogTask(ReminderManager owner, Activity activity, String absImage, int width, int height, String type, String param) {
            this.owner = owner;
            this.activity = activity;
            this.absImage = absImage;
            this.width = width;
            this.height = height;
            this.type = type;
            this.param = param;
        }

        @Override
        public void run() {
            // The activity was captured before the post, so it may have started finishing by now;
            // showing a dialog on it would fail.
            if (activity.isFinishing()) {
                return;
            }
            ImageDialog.Builder builder = new ImageDialog.Builder(activity);
            builder.setActivity(activity);
            builder.setImageUrl(absImage);
            builder.setWidth(width);
            builder.setHeight(height);
            // The type and param strings are passed to the builder as its title and message.
            builder.setTitleAndMessage(type, param);
            ImageDialog dialog = builder.create();
            dialog.setListener(new ReminderDialogListener(this));
            dialog.show();
        }

        class ReminderDialogListener implements ImageDialog.Listener {
            ReminderDialogTask task;

            ReminderDialogListener(ReminderDialogTask task) {
                this.task = task;
            }

            @Override
            public void onImageClick(ImageDialog dialog) {
                // Logged as a read (isClose false) before navigation, and always with the task's
                // own type, param and image URL.
                task.owner.logEvent(false, task.type, task.param, task.absImage);

                String type = task.type;
                // Switching on a null String throws NullPointerException, so a null type skips
                // navigation entirely and only the cancel below runs.
                if (type != null) {
                    // Stays -1 for any unlisted type, which matches no case in the second switch,
                    // so the dialog just closes. Example: type "game" with param "123" gives
                    // intType 2, which opens GameDetailActivity with extra gameId = "123".
                    int intType = -1;
                    switch (type) {
                        case "invite_user":
                            intType = 0;
                            break;
                        case "web":
                            intType = 1;
                            break;
                        case "game":
                            intType = 2;
                            break;
                        case "user":
                            intType = 3;
                            break;
                        case "collect":
                            intType = 4;
                            break;
                        case "section":
                            intType = 5;
                            break;
                        case "topic":
                            intType = 6;
                            break;
                        case "review":
                            intType = 7;
                            break;
                        case "share_incom_game":
                            intType = 8;
                            break;
                    }

                    switch (intType) {
                        case 0:
                            // A logged-in user goes straight to LaxingActivity. Otherwise login is
                            // started and LaxingLauncher opens the same screen once doLogin runs
                            // it.
                            if (UserManager.getInstance().isLogin()) {
                                if (task.activity != null) {
                                    task.activity.startActivity(new Intent(task.activity, LaxingActivity.class));
                                }
                            } else {
                                UserManager.getInstance().doLogin(task.activity, new LaxingLauncher(this));
                            }
                            break;
                        case 1:
                            if (task.activity != null) {
                                Intent intent = new Intent(task.activity, CommonWebActivity.class);
                                // Each target screen reads param under its own extra key: url,
                                // gameId, userid, albumId, absId, topicId or commentid.
                                intent.putExtra("url", task.param);
                                task.activity.startActivity(intent);
                            }
                            break;
                        case 2:
                            if (task.activity != null) {
                                Intent intent = new Intent(task.activity, GameDetailActivity.class);
                                intent.putExtra("gameId", task.param);
                                task.activity.startActivity(intent);
                            }
                            break;
                        case 3:
                            if (task.activity != null) {
                                Intent intent = new Intent(task.activity, OtherUserMoreActivity.class);
                                intent.putExtra("userid", task.param);
                                task.activity.startActivity(intent);
                            }
                            break;
                        case 4:
                            if (task.activity != null) {
                                Intent intent = new Intent(task.activity, AlbumDetailActivity.class);
                                intent.putExtra("albumId", task.param);
                                task.activity.startActivity(intent);
                            }
                            break;
                        case 5:
                            if (task.activity != null) {
                                Intent intent = new Intent(task.activity, BoardTopicListActivity.class);
                                intent.putExtra("absId", task.param);
                                task.activity.startActivity(intent);
                            }
                            break;
                        case 6:
                            if (task.activity != null) {
                                Intent intent = new Intent(task.activity, EvreFenForumDetailActivity.class);
                                intent.putExtra("topicId", task.param);
                                task.activity.startActivity(intent);
                            }
                            break;
                        case 7:
                            if (task.activity != null) {
                                Intent intent = new Intent(task.activity, ReplyCommentActivity.class);
                                intent.putExtra("commentid", task.param);
                                task.activity.startActivity(intent);
                            }
                            break;
                        case 8:
                            if (task.activity != null) {
                                // No extra is attached here, so param is not used for this type.
                                Intent intent = new Intent(task.activity, PromoteGameListActivity.class);
                                task.activity.startActivity(intent);
                            }
                            break;
                    }
                }

                // Runs for every outcome, including an unknown type or a null activity, so the
                // dialog never stays open after a tap.
                dialog.cancel();
            }

            /**
             * Passed to doLogin as the action to run after login. It reaches the activity through
             * listener.task, so it opens LaxingActivity on the activity captured when the dialog
             * was built.
             */
            class LaxingLauncher implements Runnable {

                ReminderDialogListener listener;

                LaxingLauncher(ReminderDialogListener listener) {
                    this.listener = listener;
                }

                @Override
                public void run() {
                    listener.task.activity.startActivity(new Intent(listener.task.activity, LaxingActivity.class));
                }
            }

            @Override
            public void onCloseClick(ImageDialog dialog) {
                task.owner.logEvent(true, task.type, task.param, task.absImage);

                dialog.cancel();
            }
        }
    }
}
