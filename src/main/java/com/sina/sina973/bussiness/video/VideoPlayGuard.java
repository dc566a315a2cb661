/*
 * Runs a play callback at once unless the active network is available, is not WiFi and the data
 * prompt is still on. In that case it shows a confirmation dialog and plays only when the user
 * picks the positive button. The guard is a lazily created singleton, so promptOnMobile is shared
 * by every caller: after one confirmation, later calls on mobile data play without asking.
 */
package com.sina.sina973.bussiness.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.overlay.RunningEnvironment;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.utils.MiscUtils;

public class VideoPlayGuard {
    private static VideoPlayGuard instance;
    /**
     * Set to false only by the positive button, and nothing here sets it back to true.
     */
    private boolean promptOnMobile = true;
    /**
     * The prompt being shown, or null; the dismiss listener clears it only while it still points
     * to the dismissed dialog, so an older dialog's dismissal cannot clear a newer one.
     */
    CustomAlertDialog dialog;

    private VideoPlayGuard() {
    }

    public static synchronized VideoPlayGuard getInstance() {
        if (instance == null) {
            instance = new VideoPlayGuard();
        }
        return instance;
    }

    public void checkAndPlay(Context context, PlayCallback callback) {
        Context appContext = RunningEnvironment.getInstance().getApplicationContext();
        NetworkInfo info = MiscUtils.getActiveNetworkInfo(appContext);
        if (info != null && info.isAvailable()) {
            // Any available type other than TYPE_WIFI goes through the prompt.
            if (info.getType() != ConnectivityManager.TYPE_WIFI && promptOnMobile) {
                // The dialog is built for each call, with that call's context and callback. A
                // prompt still showing in a live window is closed first, and the reference is
                // dropped when the dialog is dismissed.
                if (dialog != null && dialog.isShowing() && dialog.getWindow() != null
                        && dialog.getWindow().getDecorView().getWindowToken() != null) {
                    dialog.dismiss();
                }
                dialog = null;
                if (dialog == null) {
                    CustomAlertDialog.AlertDialogBuilder alertDialogBuilder = new CustomAlertDialog.AlertDialogBuilder(context);
                    alertDialogBuilder.setMessage("正在使用非WiFi网络，播放将产生流量费用");
                    alertDialogBuilder.setTitle("流量提示");
                    alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Here dialog is the click's DialogInterface parameter, which shadows
                            // the field.
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            promptOnMobile = false;
                            if (callback != null) {
                                callback.play();
                            }
                        }
                    });
                    dialog = alertDialogBuilder.create();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dismissed) {
                            if (VideoPlayGuard.this.dialog == dismissed) {
                                VideoPlayGuard.this.dialog = null;
                            }
                        }
                    });
                }
                // Shown only for an Activity context that is not finishing.
                if (!dialog.isShowing() && context instanceof Activity && !((Activity) context).isFinishing()) {
                    dialog.show();
                } else {
                    // In this branch nothing is shown and the callback does not run.
                    dialog = null;
                }
            } else {
                callback.play();
            }
        } else {
            // No network info or an unavailable network also plays without a prompt.
            callback.play();
        }
    }

    public interface PlayCallback {
        void play();
    }
}
