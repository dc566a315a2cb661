/*
 * Runs a license check for the host app against a companion app. start returns at once when a
 * saved license exists. Otherwise it checks that the companion package is installed, binds its
 * service through the application context, and on connection sends a query whose replyTo Messenger
 * routes answers to handleReply. A positive answer is saved in LicenseStore and reported through
 * SdkCallback. Other answers and failures show one LicenseDialog at a time, whose listener opens a
 * download page or launches the companion activity. release unbinds and clears the shared fields.
 */
package app.evrefen.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.mz.mzpacker.ApkChannel;
import sdk.license.ui.dialog.LicenseDialog;

import java.io.File;
import java.util.List;

public class LicenseSdk {

    /**
     * When true, each step is logged at error level under a fixed tag.
     */
    public boolean debug = false;

    public ServiceConnection serviceConnection;
    public Activity activity;
    public Messenger replyMessenger;
    public Messenger remoteMessenger;
    /**
     * Set and cleared by the service connection callbacks; together with remoteMessenger it lets a
     * repeated start query the existing binding instead of binding again.
     */
    public boolean connected = false;
    public LicenseStore licenseStore;
    /**
     * The dialog currently or last shown, kept so that a repeated error does not stack a second
     * dialog.
     */
    public LicenseDialog checker;
    public SdkCallback callback;


    public LicenseSdk(Activity activity, boolean debug) {
        this.activity = activity;
        this.debug = debug;
        initStore(activity);
    }


    public void setCallback(SdkCallback callback1) {
        this.callback = callback1;
    }

    public final void initStore(Activity activity) {
        licenseStore = new LicenseStore(activity);
    }

    /**
     * Only one dialog is open at a time: while a code 2 dialog shows, showDialog(2, ...) returns
     * at once, but showDialog(0, ...) dismisses it and opens a code 0 dialog.
     */
    public final void showDialog(final int errCode, String msg) {
        if (checker != null && checker.isShowing()) {
            //如果此次请求错误和上次同一个错误
            if (checker.getErrorCode() == errCode) {
                return;
            }
            //如果此次请求错误和上次不同，则关掉上次的对话框
            checker.dismiss();
        }
        LicenseDialog.Builder builder = new LicenseDialog.Builder();
        // Neither the back key nor a touch outside closes the dialog.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setActivity(activity);//提供Activity
        builder.setListener(new LicenseDialog.Listener() {
            @Override
            public void onDownload() {
                LicenseSdk.this.openDownloadPage();
            }

            @Override
            public void onLaunch(int errCode) {
                LicenseSdk.this.launchGame(errCode);
            }
        });
        builder.setErrorCode(errCode);

        builder.setMessage(msg);
        //创建对话框
        checker = builder.build();
        //展示
        checker.show();

    }

    public final void handleErrorBundle(Bundle bundle) {
        // A bundle without error_code gets 2, the same code used for the not-logged-in and
        // invalid-apk replies; the message may be null.
        int errCode = bundle.getInt("error_code", 2);
        String msg = bundle.getString("error_msg");
        showDialog(errCode, msg);
    }

    public final void handleReply(Message msg) {
        // Reply codes: 4 carries an error bundle, 3 and 6 show error 2, and 5 grants the license;
        // any other code is ignored.
        switch (msg.what) {
            case 4:
                handleErrorBundle(msg.getData());
                if (debug) Log.e("gamehub", "gamehub app check game not buy");

                return;
            case 3:
                reportError(2);
                if (debug) Log.e("gamehub", "gamehub app not login");
                return;
            case 5:
                // The license is saved before the callback is notified, so later start calls
                // succeed without contacting the service.
                licenseStore.saveLicense(true);
                if (checker != null && checker.isShowing()) {
                    checker.dismiss();
                }
                if (callback != null)
                    callback.onLicenseChecked(true);
                return;
            case 6:
                reportError(2);
                if (debug) Log.e("gamehub", "gamehub app check game apk invalid");
                return;
        }
    }

    public final void reportError(int errCode) {
        showDialog(errCode, null);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, and only that
     * exception counts as missing.
     */
    public final boolean isGameMissing() {
        try {
            activity.getPackageManager().getPackageInfo("com.sina.sina97973", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
        return false;
    }

    public final void openDownloadPage() {
        try {
            Intent webPageIntent = new Intent();
            webPageIntent.setAction("android.intent.action.VIEW");
            Uri url = Uri.parse("https://www.gamehub-store.example/download");
            webPageIntent.setData(url);
            webPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(webPageIntent);
        } catch (Throwable e) {
            // A failure to open the page uses dialog code 1 and exception code 1.
            reportError(1);
            if (null != callback) {
                callback.onError(new SdkException(1, e.toString()));
            }
        }
    }

    public final void launchGame(int errCode) {

        if (isGameMissing()) {
            reportError(1);
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setClassName("com.sina.sina97973", "com.sina.sina973.activity.EvreFenGameSdkSupportActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("evrefen_sdk");


            // The host's own APK file is read for the channel value passed to the companion
            // activity; start sends the same extra to the service.
            File sourceApk = new File(activity.getPackageResourcePath());
            String channel = ApkChannel.readChannel(sourceApk, "sinagame");
            intent.putExtra("evrefen_game_info", channel);
            activity.startActivity(intent);
        } catch (Throwable e) {
            // Launch failures use dialog code 0 and exception code 0.
            reportError(0);
            if (null != callback) {
                callback.onError(new SdkException(0, e.toString()));
            }
        }
    }

    /**
     * Message code 2 is the query, and replyTo tells the service where to answer, which reaches
     * handleReply. Call this only once remoteMessenger is set, as start and onServiceConnected do.
     */
    public final void sendLicenseQuery() {
        Message message = new Message();
        message.what = 2;
        message.replyTo = replyMessenger;
        try {
            remoteMessenger.send(message);
        } catch (RemoteException e) {
            // Send failures show dialog code 0 but report exception code 2.
            reportError(0);
            if (null != callback) {
                callback.onError(new SdkException(2, e.toString()));
            }
        }
    }

    public void start() {
        if (debug) Log.e("gamehub", "gamehub sdk startup");
        // A stored license skips every service call and reports success at once.
        if (licenseStore.isLicensed()) {
            if (checker != null && checker.isShowing()) {
                checker.dismiss();
            }
            if (callback != null) {
                callback.onLicenseChecked(true);
            }
            return;
        }
        if (isGameMissing()) {
            if (debug) Log.e("gamehub", "gamehub app not install");
            reportError(1);
            return;
        }


        if (connected && null != remoteMessenger) {
            if (debug) Log.e("gamehub", "get message from gamehub app");
            sendLicenseQuery();
        } else {
            // The Handler is built without a Looper argument, so start must run on a thread that
            // has a Looper, and replies are handled on that thread.
            replyMessenger = new Messenger(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    handleReply(msg);
                    // Returning false lets the Handler's own handleMessage run as well, which does
                    // nothing for a plain Handler.
                    return false;
                }
            }));

            //构造ServiceConnection
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    if (debug) Log.e("gamehub", "gamehub app services connected");
                    connected = true;
                    remoteMessenger = new Messenger(iBinder);
                    // The query goes out as soon as the binder arrives, so a single start call
                    // carries through to a reply.
                    sendLicenseQuery();
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    if (debug) Log.e("gamehub", "gamehub app services disconnected");
                    remoteMessenger = null;
                    connected = false;
                }
            };

            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.sina.sina97973", "com.sina.sina973.service.SupportService"));
                PackageManager pm = activity.getPackageManager();
                List<ResolveInfo> processInfo = pm.queryIntentServices(intent, 0);
                // An empty resolution means the companion service cannot be reached, so the method
                // returns before starting or binding anything.
                if (processInfo == null || processInfo.isEmpty()) {
                    reportError(0);
                    if (debug) Log.e("gamehub", "gamehub app services bind error");
                    return;
                }


                File sourceApk = new File(activity.getPackageResourcePath());
                String channel = ApkChannel.readChannel(sourceApk, "sinagame");
                intent.putExtra("evrefen_game_info", channel);
                intent.putExtra("evrefen_sdk_version",getSdkVersion());
                // The same intent, carrying the channel and SDK version extras, is used first to
                // start the service and then to bind it.
                activity.getApplicationContext().startService(intent);
                //绑定Service
                if (!activity.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                    // A false return means no connection callback will come, so the error is shown
                    // here.
                    reportError(0);
                    if (debug) Log.e("gamehub", "gamehub app services bind error");
                }

            } catch (Throwable e) {
                // Exception code 3 marks a failure anywhere in the bind setup.
                reportError(0);
                if (null != callback) {
                    callback.onError(new SdkException(3, e.toString()));
                }
            }
        }
    }

    public void release() {

        try {
            if (null != activity) {
                // the service was bound through the application context, so it is unbound there too
                activity.getApplicationContext().unbindService(serviceConnection);
            }
        } catch (Throwable e) {
            // If unbindService throws, for example because no bind took place, the error is
            // reported as code 4, and finally still clears the same fields.
            try {
                if (null != callback) {
                    callback.onError(new SdkException(4, e.toString()));
                }
            } finally {
                remoteMessenger = null;
                replyMessenger = null;
                licenseStore = null;
                callback = null;
                if (checker != null && checker.isShowing()) {
                    checker.dismiss();
                }
                checker = null;
                activity = null;
            }
            return;
        }
        // After this, licenseStore is null and start would fail on it, so a fresh LicenseSdk is
        // needed.
        remoteMessenger = null;
        replyMessenger = null;
        licenseStore = null;
        callback = null;
        if (checker != null && checker.isShowing()) {
            checker.dismiss();
        }
        checker = null;
        activity = null;
    }
    /**
     * Sent to the service as the evrefen_sdk_version extra.
     */
    public final String getSdkVersion() {
        return "0.1.4";
    }
}
