/*
 * Network guard that adds a mobile-data prompt. The callback runs at once on Wi-Fi, or on mobile
 * data once the user has confirmed; it is held back when there is no connection or while the
 * prompt is open. The confirmation is a static flag shared by every instance in the process. One
 * tap on the positive button lets later guards on mobile data pass without asking, until a tap on
 * the negative button clears the flag.
 */
package com.sina.sina973.usercredit;

import android.app.Activity;
import android.content.DialogInterface;

import com.android.overlay.connection.ConnectionType;
import com.android.overlay.manager.NetworkManager;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.utils.NetworkUtils;

/**
 * Mobile data guard
 */

public class MobileDataGuard extends NetworkGuard {
    private static boolean mobileDataConfirmed;
    private boolean mobileDataAllowed = false;
    private final Runnable guardCallback;
    public MobileDataGuard(Activity activity, Runnable callback) {
        super(activity, callback);
        // guardCallback is set only after super(...) returns, which is after NetworkGuard's
        // constructor has already run checkNetwork. The dialog listeners read it later, when a
        // button is tapped.
        guardCallback = callback;
    }

    @Override
    protected boolean checkNetwork(){
        boolean connected = NetworkUtils.isNetworkConnected(activity);
        if(!connected){
            showNetworkErrorDialog();
        } else {
            connected = checkMobileDataAllowed();
        }
        // The result is inverted to match NetworkGuard: true means block the callback.
        return !connected;
    }
    public boolean checkMobileDataAllowed() {
        ConnectionType type = NetworkManager.getInstance().getType();
        if (ConnectionType.WIFI == type) {
            mobileDataAllowed = true;
        } else if (ConnectionType.MOBILE == type) {
            if (mobileDataConfirmed) {
                mobileDataAllowed = true;
            } else {
                // The dialog does not block. This call returns the current flag, false on first
                // use; confirming runs the callback and also affects later calls.
                CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(activity);
                builder.setTitle("提示");
                builder.setMessage("正在使用非Wi-Fi网络，播放将产生流量费用");
                builder.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mobileDataAllowed = true;
                        mobileDataConfirmed = true;
                        dialog.dismiss();
                        if (guardCallback != null) {
                            guardCallback.run();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mobileDataAllowed = false;
                        mobileDataConfirmed = false;
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        }
        return mobileDataAllowed;
    }
}
