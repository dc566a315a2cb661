/*
 * Checks the server for a newer app version and, when one applies, shows an update dialog that can
 * start the download and install. start stores a type and sends a request whose reply arrives in
 * onResponse. That method compares the server's version ids with the installed version code and
 * then shows a forced dialog, shows an optional dialog, or ends the run. Most endings go through
 * notifyFinished, which clears the held Activity and builder and posts an IndexHolder carrying the
 * type on EventBus; the download button clears them without posting. One shared instance is
 * reused, and getInstance binds the Activity it works with.
 */
package app.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.download.CodeNumberListener;
import com.sina.engine.base.download.DownloadItem;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.gamedownload.GameInstallHelper;
import com.sina.sina973.bussiness.update.DownloadTaskManager;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.DownloadProgressDialog;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.request.process.RequestModelFactory;
import com.sina.sina973.returnmodel.SwitchConfigModel;
import com.sina.sina973.returnmodel.VersionUpdateModel;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.MiscUtils;

import app.model.IndexHolder;
import app.model.SizeHolder;
import app.switchconfig.SwitchConfigManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 软件版本更新
 *
 */
public class VersionUpdateHelper implements ResponseCallback {

    /**
     * Created lazily by getInstance and then shared; later calls keep this object and only rebind
     * activity and context.
     */
    private static VersionUpdateHelper instance;

    /**
     * Set by getInstance and cleared when the flow ends. onResponse, showUpdateDialog and the
     * download button each check it for null or finishing first, so a reply after the screen
     * closes only ends the flow.
     */
    public Activity activity;

    /**
     * Reply from the last version request. showUpdateDialog ends the flow while it is still null.
     */
    private VersionUpdateModel versionModel;
    private DownloadProgressDialog.DownloadDialogBuilder dialogBuilder;
    /**
     * Application context from AppContext, used by the download, its toast and the install, so
     * they do not depend on activity, which is cleared once the download starts.
     */
    private Context context;

    private Callback callback;

    /**
     * Value passed to start, echoed back in the IndexHolder posted by notifyFinished.
     */
    private int type;

    /**
     * Double-checked locking creates the one instance. Every call then replaces activity with the
     * given one and refreshes context, so the latest caller's Activity is the one used.
     */
    public static VersionUpdateHelper getInstance(Activity activity) {
        if (instance == null) {
            synchronized (VersionUpdateHelper.class) {
                if (instance == null) {
                    instance = new VersionUpdateHelper();
                }
            }
        }
        instance.activity = activity;
        instance.context = AppContext.getInstance().getContext();
        return instance;
    }

    /**
     * 通知调用结束
     */
    private void notifyFinished() {
        // Drops the screen references so the long-lived instance does not keep them after the
        // flow.
        activity = null;
        dialogBuilder = null;
        IndexHolder holder = new IndexHolder();
        holder.setIndex(type);
        EventBus.getDefault().post(holder);
    }

    public void start(int type) {
        this.type = type;
        requestVersion(true);
    }

    /**
     * Runs only when no update is offered; every other ending reaches listeners through the
     * EventBus post alone.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 发出请求
     */
    private void requestVersion(boolean showProgress) {
        // Cached, retried GET with errors hidden, parsed into one VersionUpdateModel. Because this
        // object is passed as the callback, the reply lands in onResponse.
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCacheEnabled(true);
        config.setRetryOnFail(true);
        config.setShowError(false);
        config.setLimit(ApiUrls.noLimit);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(VersionUpdateModel.class);

        RequestDispatcher.request(showProgress, 1,
                RequestModelFactory.buildNoParameRequest(), config, this, null);
    }

    @Override
    public void onResponse(TaskModel requestModel) {
        // The reply may arrive after the screen has closed; then the flow just ends.
        if (activity == null || activity.isFinishing()) {
            notifyFinished();
            return;
        }

        if (requestModel.getReturnModel() != null) {
            versionModel = (VersionUpdateModel) requestModel.getReturnModel();
            SwitchConfigModel switchConfig = SwitchConfigManager.getSwitchConfig(
                    AppContext.getInstance().getContext());
            // All three switch values must be nonzero and the channel must not be Google.
            // Otherwise no dialog is shown even when a newer version exists.
            boolean open = switchConfig.getGift_show_tag() != 0
                    && switchConfig.getDownload_button() != 0 &&
                    switchConfig.getApp_recommend() != 0
                    && !ConfigurationManager.getInstance().isGoogleChannel();
            //服务查下来的版本号大于已安装的版本号
            if (open && versionModel.getVersion_id() > MiscUtils.getVersionCode(activity)) {
                // An installed code below the minimum supported id forces the update. E.g. server
                // 120, minimum 119, installed 118 gives a forced dialog; with minimum 100 the
                // dialog is optional.
                if (versionModel.getMinsupport_version_id() > MiscUtils.getVersionCode(activity)) {
                    showUpdateDialog(true);
                } else {
                    showUpdateDialog(false);
                }
            } else {
                // Nothing to offer, so the callback, if set, hears completion before the flow
                // ends.
                if (callback != null) {
                    callback.onComplete();
                }
                notifyFinished();
            }
        } else {
            notifyFinished();
        }
    }

    /**
     * 展示升级对话框
     */
    public void showUpdateDialog(boolean cannotCancel) {
        // Public, so it can be called before any reply; without a model the flow ends.
        if (versionModel == null) {
            notifyFinished();
            return;
        }

        if (activity == null || activity.isFinishing()) {
            notifyFinished();
            return;
        }

        String btnPositive = activity.getResources().getString(R.string.app_update);

        String btnNegative = activity.getResources().getString(R.string.update_back_download);
        String title = activity.getResources().getString(R.string.software_upgrade);

        String message = versionModel.getVersion_info();
        // A null or empty text becomes an empty string for the dialog.
        if (TextUtils.isEmpty(message)) {
            message = "";
        }
        String version = versionModel.getVersion();

        dialogBuilder = new DownloadProgressDialog.DownloadDialogBuilder(activity);
        dialogBuilder.setMessage(message);
        dialogBuilder.setTitle(title);
        dialogBuilder.setVersion(version);

        //开始下载
        dialogBuilder.setPositiveButton(btnPositive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a URL, or once the screen is gone, a tap does nothing and the dialog
                // stays as it is.
                if (versionModel == null || TextUtils.isEmpty(versionModel.getUrl())) {
                    return;
                }

                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // startDownload reads context, not activity, so the references can be cleared
                // right after it.
                startDownload();

                // The same dialog switches from its button view to its progress view rather than
                // being dismissed.
                if (dialog instanceof DownloadProgressDialog) {
                    DownloadProgressDialog sharedDialog = (DownloadProgressDialog) dialog;
                    sharedDialog.setPrimaryVisibility(View.GONE);
                    sharedDialog.setSecondaryVisibility(View.VISIBLE);

                }
                // Clears the references directly, without notifyFinished, so no IndexHolder is
                // posted on this path.
                activity = null;
                dialogBuilder = null;
            }
        });

        //关闭对话框并通知结束
        dialogBuilder.setNegativeButton(btnNegative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyFinished();
                dialog.dismiss();
            }
        });

        // True when onResponse found the installed version below the minimum supported one.
        dialogBuilder.setForceUpdate(cannotCancel);
        dialogBuilder.setForcedNote(versionModel.getMinsupport_version_info());
        DownloadProgressDialog dd = dialogBuilder.create();
        dd.show();
    }

    /**
     * 开始下载新版本
     */
    private void startDownload() {
        // The version id, as text, goes to the download task along with the URL, app name and
        // launcher icon.
        String versionId = String.valueOf(versionModel.getVersion_id());
        String appName = context.getResources().getString(R.string.quickgame_app_name);

        DownloadTaskManager manager = new DownloadTaskManager(context, 1);
        manager.startDownload(versionModel.getUrl(), versionId, appName, R.drawable.ic_launcher);
        manager.setDownloader(new CodeNumberListener() {
            @Override
            public void onCodeNumber(DownloadItem item, int code) {
                // Code 100005 shows a message (task_exist); the percent goes to the dialog and the
                // finished file to the installer, as the game downloads do.
                if (code == 100005) {
                    Toast.makeText(context, context.getString(R.string.task_exist), Toast.LENGTH_SHORT)
                            .show();
                } else if (code == 100002) {
                    SizeHolder holder = new SizeHolder();
                    holder.setSize(item.getProgress());
                    EventBus.getDefault().post(holder);
                } else if (code == 100001 || code == 100003) {
                    GameInstallHelper.installApk(context, item.getLocalPath());
                }
            }
        });
    }

    public interface Callback {
        void onComplete();
    }
}
