/*
 * Receives the result of the storage permission request made in GameDownloadHelper and decides
 * whether the download starts. When permission is granted it may check for Wi-Fi. Off Wi-Fi it
 * either shows a toast and downloads, if DownloadManager already allows mobile data, or shows a
 * confirm dialog whose continue button is MobileDataConfirmListener. When permission is denied it
 * shows a dialog that can open the settings screen, and no download starts.
 */
package com.sina.sina973.bussiness.gamedownload;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.overlay.RunningEnvironment;
import com.sina.sina973.bussiness.downloader.DownloadManager;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.utils.MiscUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

final class StoragePermissionCallback implements PermissionListener {
    /**
     * Used for the permission recheck, the toast and the Wi-Fi dialog.
     */
    final Activity activity;
    /**
     * True for a first download and false for the restart after a failed one, which skips the
     * Wi-Fi check.
     */
    final boolean checkNetwork;
    final EvreFenGameDetailModel model;
    final String source;
    /**
     * Passed on to startRealDownload, and read again by MobileDataConfirmListener.
     */
    final Context context;
    /**
     * Owns the settings dialog built in onFailed.
     */
    final Activity permissionActivity;

    StoragePermissionCallback(Activity activity, boolean checkNetwork, EvreFenGameDetailModel model, String source, Context context, Activity permissionActivity) {
        this.activity = activity;
        this.checkNetwork = checkNetwork;
        this.model = model;
        this.source = source;
        this.context = context;
        this.permissionActivity = permissionActivity;
    }

    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
        // Rechecks the granted list; if the permissions are not actually held, nothing happens.
        if (AndPermission.hasPermission(activity, grantPermissions)) {
            if (checkNetwork) {
                if (!MiscUtils.isWifiConnected(RunningEnvironment.getInstance().getApplicationContext())) {
                    if (DownloadManager.getInstance().isAllowDownload()) {
                        Toast.makeText(activity, "即将使用流量下载该应用！", Toast.LENGTH_SHORT).show();
                        GameDownloadHelper.startRealDownload(model, source, context);
                        return;
                    }
                    CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(activity);
                    builder.setTitle("正在使用非WiFi网络，下载将产生流量费用");
                    // Cancel only dismisses the dialog; no download is started and allowDownload
                    // stays unset.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("继续下载", new MobileDataConfirmListener(this));
                    CustomAlertDialog dialog = builder.create();
                    dialog.show();
                    return;
                }

            }
            // Reached on Wi-Fi, or when checkNetwork is false.
            GameDownloadHelper.startRealDownload(model, source, context);
        }
    }

    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
        // Built before the dialog so both buttons act on the same settings request: execute opens
        // the settings screen and cancel drops it, and neither starts the download.
        final SettingService settingRequest = AndPermission.defineSettingDialog(permissionActivity, 0);
        CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(permissionActivity);
        builder.setMessage("需要获取手机的存储权限,你需要在设置中进行设置");
        builder.setTitle("没有相关权限");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingRequest.execute();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingRequest.cancel();
                dialog.dismiss();
            }
        });
        CustomAlertDialog customAlertDialog = builder.create();
        customAlertDialog.show();
    }
}
