/*
 * Runs an action only when the network is usable, and tells the user with an IconToast when it is
 * not. Given a callback, the constructor checks the network at once and runs the callback on the
 * calling thread if checkNetwork reports no problem. Subclasses change the rule by overriding
 * checkNetwork. Every toast is posted to the UI thread through RunningEnvironment and rechecks the
 * activity there, since the activity may be finishing by the time the runnable runs.
 */
package com.sina.sina973.usercredit;

import android.app.Activity;

import com.android.overlay.RunningEnvironment;
import com.android.overlay.connection.NetworkState;
import com.android.overlay.manager.NetworkManager;
import com.android.overlay.utils.NetUtils;
import com.sina.sina973.custom.view.IconToast;

/**
 * 检查有无网络问题时提示
 */

public class NetworkGuard{
    protected Activity activity;
    private Runnable callback;

    /**
     * 构造器
     * @param activity
     * @param callback
     */
    public NetworkGuard(Activity activity, Runnable callback) {
        this.activity = activity;
        this.callback = callback;
        // With a null callback, as from the one-argument constructor, no check runs and only the
        // warning methods are useful. A null or finishing activity also skips both the check and
        // the callback.
        if (callback != null) {
            if(activity == null || activity.isFinishing())return;
            // 检查网络有无问题
            if(checkNetwork()){
                return;
            }
            // 执行后续操作
            callback.run();
        }
    }

    /**
     * 构造器
     * @param activity
     */
    public NetworkGuard(Activity activity) {
        this(activity, null);
    }

    /**
     * 检查网络连接，有问题则弹窗提示
     * @return 网络不可用时返回true
     */
    protected boolean checkNetwork(){
        boolean connected = NetUtils.checkNetworkState(getActivity());
        if(!connected){
            showNetworkErrorDialog();
        }
        return !connected;
    }

    /**
     * 弹出网络监测提示框
     */
    public void checkNetworkAndWarn(){
        // Only the available and unavailable states give a warning. On available, Wi-Fi shows
        // nothing and mobile shows the mobile-network notice.
        NetworkState state = NetworkManager.getInstance().getState();
        if(NetworkState.available == state) {
            if (NetUtils.checkWifiState(activity)) {
            } else {
                if (NetUtils.checkMobileState(activity)) {
                    RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity == null || activity.isFinishing()) return;
                            IconToast iconToast = new IconToast(activity);
                            iconToast.setMessage("您当前使用2G/3G/4G网络");
                            iconToast.show();
                        }
                    });
                }
            }
        } else if(NetworkState.unavailable == state) {
            RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(activity == null || activity.isFinishing())return;
                    IconToast iconToast = new IconToast(activity);
                    iconToast.setMessageRes(2131624065);
                    iconToast.show();
                }
            });
        }
    }

    /**
     * 获取关联的Activity
     * @return
     */
    protected Activity getActivity(){
        return activity;
    }

    /**
     * 显示“网络连接错误”提示
     */
    public void showNetworkErrorDialog() {
        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(activity == null || activity.isFinishing())return;
                IconToast iconToast = new IconToast(activity);
                iconToast.setMessageRes(2131624065);
                iconToast.show();
            }
        });
    }


}
