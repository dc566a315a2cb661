/*
 * Drives one game download button: it works out what the button should show from the game model,
 * the installed package version, the purchase status and any stored download record, then wires
 * the button's views to download, pause, retry, install, launch, purchase and reservation actions.
 * The host calls onSuccess once the model is ready. Unless the switch config hides the button,
 * onSuccess paints the state and only then binds click handlers and registers one lazily created
 * download listener and one package listener, keyed by the game's buyAddress and identifier. Those
 * listeners repaint the same button as events arrive, and onFailure or unregisterListeners detach
 * them using the same keys. A download always passes a hop to the main thread, a storage
 * permission request and an optional mobile-data prompt before a record is queued with
 * DownloadManager.
 */
package com.sina.sina973.bussiness.gamedownload;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.overlay.RunningEnvironment;
import com.evrefen.paylib.ProductInfo;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.download.DownloadFileUtils;
import com.sina.engine.base.request.model.RequestModel;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.game.apppromoterlib.bussiness.PromoteParam;
import com.sina.sina973.R;
import com.sina.sina973.activity.AssistantToolActivity;
import com.sina.sina973.bussiness.downloader.DownloadInstallManager;
import com.sina.sina973.bussiness.downloader.DownloadListener2;
import com.sina.sina973.bussiness.downloader.DownloadManager;
import com.sina.sina973.bussiness.downloader.DownloadRecord;
import com.sina.sina973.bussiness.downloader.DownloadRecord2;
import com.sina.sina973.bussiness.downloader.ExpansionFileInfo;
import com.sina.sina973.bussiness.promotion.PromotionHelper;
import com.sina.sina973.bussiness.usrTask.DownloadLaunchManager;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.fragment.GameDetailFragment;
import com.sina.sina973.requestmodel.GameDownloadAddressRequestModel;
import com.sina.sina973.requestmodel.OrderGameRequestModel;
import com.sina.sina973.returnmodel.GameDownloadObject;
import com.sina.sina973.returnmodel.GameDownloadResponse;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.SwitchConfigModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.ActivityStack;
import com.sina.sina973.utils.AppUtils;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.QqUtils;

import org.greenrobot.eventbus.EventBus;

import app.game.order.GameOrderRequests;
import app.game.order.PhoneInputDialog;
import app.launch.AppLinkManager;
import app.model.UrlHolder;
import app.analytics.AnalyticsFacade;
import app.payment.PayHelper2;
import app.payment.PurchaseStatusCache;
import app.switchconfig.SwitchConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the DownloadCallback pair onSuccess and onFailure. Several paths cast button.context
 * to Activity (payment, phone input, login), so those paths need a button that was created inside
 * an Activity; any other context type ends in a ClassCastException when they run.
 */
public class DisplayLogic2 implements DownloadCallback {
    /**
     * The button whose views this class paints and whose gameDetail it reads. Every handler and
     * listener reads button.gameDetail when it runs rather than keeping its own copy, so listeners
     * built once keep following whatever model the button holds at that moment.
     */
    private GameDownloadButton button;
    /**
     * Time in milliseconds of the last progress event that got past the throttle in
     * onProgressChanged. It starts at 0, so the first event always passes, because any current
     * clock reading minus 0 is far above 100.
     */
    private long lastProgressTime = 0;
    /**
     * Built on the first registerDownloadListener call and reused after that, so onFailure and
     * unregisterListeners can hand DownloadManager the same instance that was added.
     */
    private DownloadListener2 downloadListener;
    /**
     * Built on the first registerStateListener call and reused in the same way, so the instance
     * given to DownloadInstallManager.removeListener is the one that was added.
     */
    private DownloadInstallManager.PackageEventListener stateListener;
    /**
     * Fetched on the first onSuccess and kept for the life of this object, so a switch value that
     * changes later is not seen until a new DisplayLogic2 is created.
     */
    private SwitchConfigModel switchConfig;


    /**
     * Registers package add, remove and replace callbacks for the given package identifier. The
     * callbacks ignore the identifier captured here and compare against button.gameDetail when
     * they fire, so a model swapped onto the button later is still what gets painted.
     */
    private void registerStateListener(String identifier) {
        if (stateListener == null) {
            // Created only when null, so repeated onSuccess calls reuse one listener object rather
            // than building a new anonymous instance each time.
            stateListener = new DownloadInstallManager.PackageEventListener() {
                @Override
                public void onPackageRemoved(String identifier) {
                    // The parameter shadows the outer identifier; the event's package name is
                    // matched against the current model, and events for any other package change
                    // nothing.
                    if (identifier.equals(button.gameDetail.getIdentifier())) {
                        // DownloadState ordinals run waiting 0, order 1, ordered 2, awailable 3,
                        // test 4, so this accepts applyMode 3 or 4. A removed package under any
                        // other mode leaves the button as it was.
                        if (button.gameDetail.getApplyMode() == DownloadState.awailable.ordinal() || (button.gameDetail.getApplyMode() == 4)) {
                            // Without an identifier or a download address the game cannot be
                            // fetched again, so applyMode is set to 0, which is the waiting
                            // ordinal, and the bar is hidden.
                            if (TextUtils.isEmpty(button.gameDetail.getIdentifier()) || TextUtils.isEmpty(button.gameDetail.getBuyAddress())) {
                                button.gameDetail.setApplyMode(0);
                                button.setProgressColor(View.GONE);
                                button.setProgressVisibility(View.GONE);
                                button.setProgressValue(0);
                                // Whether a QQ group is set picks between button state 1013 (no
                                // group) and 1012 (group set); the same pair of choices recurs in
                                // onSuccess.
                                if (TextUtils.isEmpty(button.gameDetail.getQqdiscussGroup())) {

                                    button.setDownloadState(1013);
                                    button.setActionText("");
                                    button.setState(Color.parseColor(""));
                                } else {
                                    button.setDownloadState(1012);
                                    button.setActionText("");
                                    button.setState(Color.parseColor(""));

                                }
                            } else {
                                // With both fields present, the button is repainted from the
                                // stored record so that removing the installed copy drops back to
                                // the download-side states.
                                button.setProgressValue(View.GONE);
                                button.setProgressVisibility(View.VISIBLE);
                                int progress = 0;
                                // No record leaves progress at 0 and is treated below as record
                                // state 0.
                                DownloadRecord record = DownloadManager.getInstance().getRecordById(button.gameDetail.getBuyAddress());
                                if (record != null) {
                                    progress = record.getProgress();
                                }
                                // A progress of exactly 100 means the file is fully fetched, so
                                // the bar is drawn full with state 1008; anything lower shows
                                // partial progress.
                                if (progress != 100) {

                                    // The same integer feeds the text and, divided by 100, the bar
                                    // fraction: a progress of 37 gives setTextSize(37) and
                                    // setSpeedValue(0.37f).
                                    button.setTextSize(progress);
                                    button.setSpeedValue((float) progress / 100);
                                    // The ternary keeps a null record from being dereferenced;
                                    // null counts as state 0, which is not 1, so control falls
                                    // through to the applyMode check.
                                    if ((record != null ? record.getDownloadState() : 0) == 1) {
                                        button.setDownloadState(1004);
                                        button.setStatusText("");
                                    } else {
                                        // Mode 4 shows 1003 and mode 3 shows 1001, the same split
                                        // onSuccess uses for a game that is not installed and has
                                        // no record.
                                        if(button.gameDetail.getApplyMode()==4){

                                            button.setDownloadState(1003);
                                            button.setStatusText("");

                                        }else{
                                            button.setDownloadState(1001);
                                            button.setStatusText("");
                                        }
                                    }
                                } else {
                                    button.setTextSize(100);
                                    button.setSpeedValue(1.0f);
                                    button.setDownloadState(1008);
                                    button.setStatusText("");
                                }

                            }
                        }
                    }
                }

                @Override
                public void onPackageAdded(String identifier) {
                    // A fresh install of the matching package resets the bar to zero with state
                    // 1000, the same state onSuccess shows for an installed, current game.
                    if (identifier.equals(button.gameDetail.getIdentifier())) {
                        button.setProgressValue(View.GONE);
                        button.setProgressVisibility(View.VISIBLE);
                        button.setTextSize(0);
                        button.setSpeedValue(0.0f);
                        button.setProgressColor(View.VISIBLE);
                        button.setDownloadState(1000);
                        button.setStatusText("");
                    }

                }

                @Override
                public void onPackageReplaced(String identifier) {
                    // Unlike the add and remove callbacks, this one does not compare the
                    // identifier with the model; whatever replace event reaches this listener sets
                    // state 1000 with an empty bar.
                    button.setProgressValue(View.GONE);
                    button.setProgressVisibility(View.VISIBLE);

                    button.setTextSize(0);
                    button.setSpeedValue(0.0f);
                    button.setDownloadState(1000);
                    button.setProgressColor(View.VISIBLE);
                    button.setStatusText("");
                }
            };

        }
        // Called on every registration with the identifier as key; the instance is the shared
        // stateListener field.
        DownloadInstallManager.getInstance().addListener(identifier, stateListener);
    }

    /**
     * Rebinds the handlers for each child view the button exposes; every call goes through
     * View.setOnClickListener, which keeps only the newest listener per view, so repeat onSuccess
     * calls replace rather than stack handlers. Handlers read both the captured gameDetail and
     * button.gameDetail, which are one object unless the button's model is swapped before the next
     * rebind.
     */
    private void bindClickListeners(EvreFenGameDetailModel gameDetail) {
        // The button's own click action only calls resumeDownload, which in turn asks
        // DownloadManager.pauseTask for the record tied to buyAddress.
        button.setClickAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resumeDownload();
            }
        });
        // Secondary label handler. Checks run in a fixed order and the first match wins: the game
        // is this app itself, the game needs buying, it is installed (update or launch), or it is
        // not installed but downloadable (record-state dispatch or a fresh download).
        if (button.secondaryLabel != null) {
            button.secondaryLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the game's identifier equals this app's own ID the handler only toasts
                    // the title and returns, so the app never tries to download, update or launch
                    // itself.
                    if (ConfigurationManager.getInstance().getCurrentAppID().equals(gameDetail.getIdentifier())) {
                        Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(), gameDetail.getAbstitle() + "", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A paid game counts as unpaid only if the price is above zero, the model says
                    // not bought and the local purchase cache also lacks its absId; for example
                    // amount 600, isBuy false and no cache entry route to startPurchase.
                    if ((button.gameDetail.getAmount() > 0 && !button.gameDetail.isBuy()) && !PurchaseStatusCache.getInstance().isPurchased(button.gameDetail.getAbsId())) {
                        startPurchase();
                        return;
                    }

                    if (AppUtils.isPackageInstalled(RunningEnvironment.getInstance().getApplicationContext(), gameDetail.getIdentifier())) {
                        PackageManager packageManager = button.context.getPackageManager();
                        // versionCode stays 0 if the package lookup throws, so any positive server
                        // version then counts as newer and the update path is taken.
                        int versionCode = 0;
                        try {
                            PackageInfo packageInfo = packageManager.getPackageInfo(gameDetail.getIdentifier(), 0);
                            versionCode = packageInfo.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Server version above the installed one selects the update path; example:
                        // server 12 and installed 10 goes down the download path, while server 12
                        // and installed 12 launches the game.
                        if (gameDetail.getVersionCode() > versionCode) {
                            if (gameDetail.getApplyMode() == DownloadState.awailable.ordinal() || (gameDetail.getApplyMode() == 4)) {
                                // The record is keyed by the game's buyAddress. Each record state
                                // maps to one helper: 0 to pauseDownload (cancelTask), 1 and 6 to
                                // resumeDownload (pauseTask), 2 to retryDownload (reenqueueTask),
                                // 3 to installDownloadedApk, and 5 to the retry-or-restart block;
                                // any other state does nothing.
                                DownloadRecord record = DownloadManager.getInstance().getRecordById(gameDetail.getBuyAddress());
                                if (record != null) {
                                    switch (record.getDownloadState()) {
                                        case 0:
                                            pauseDownload();
                                            break;
                                        case 1:
                                            resumeDownload();
                                            break;
                                        case 2:
                                            retryDownload();
                                            break;
                                        case 3:
                                            installDownloadedApk(record);
                                            break;
                                        // State 5 decides between continuing the same record and
                                        // starting over, and either way sends one analytics event
                                        // carrying the game title and the record's URL.
                                        case 5:
                                            Map<String, String> hashMap = new HashMap<>();
                                            hashMap.put("gameName", gameDetail.getAbstitle());
                                            hashMap.put("url", record.getDownloadUrl());
                                            String action;
                                            // When the record says it may not retry again, the
                                            // download is restarted from scratch: the event gains
                                            // the retry count and, when present, the stored
                                            // failure log.
                                            if (!record.canDownloadRetry()) {
                                                action = EventKeys.retryNewDownloadKey;
                                                hashMap.put("downloadTimes", "" + record.getRetryCount());
                                                String reason = record.getDownloadFailLog();
                                                if(!TextUtils.isEmpty(reason)){
                                                    hashMap.put("failReason",reason);
                                                }
                                                // The toast tells the user that repeated download
                                                // failures were detected and that the download will
                                                // start over.
                                                CenterToast centerToast = new CenterToast(button.context);
                                                centerToast.setMessage("猫爪检测到多次下载失败，将尝试重新开始下载");
                                                centerToast.show();
                                                pauseDownload();
                                                // The restart runs 100 ms after cancelTask rather
                                                // than in the same call, so the cancel request
                                                // always goes out first. The TimerTask runs on the
                                                // Timer's own thread, which is why
                                                // checkPermissionAndDownload moves the work to the
                                                // main thread; cancel() here stops only this task.
                                                Timer timer = new Timer();
                                                timer.schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        cancel();
                                                        checkPermissionAndDownload(false);
                                                    }
                                                }, 100L);
                                            } else {
                                                // A record that can still retry is handed back to
                                                // DownloadManager with reenqueueTask instead of
                                                // being rebuilt.
                                                action = EventKeys.retryContinueDownloadKey;
                                                retryDownload();
                                            }
                                            // Sent after either branch; the action value names
                                            // which of the two branches ran.
                                            AnalyticsFacade.onEventDisabled(button.context,EventKeys.retryDownloadKey,action,hashMap);
                                            break;
                                        case 6:
                                            resumeDownload();
                                            break;
                                    }
                                } else {
                                    // With no record yet, external mode plus an enabled
                                    // DownloadConfig first shows the Google Play notice, whose
                                    // confirm button calls checkPermissionAndDownload(true)
                                    // itself; otherwise the download starts directly with the
                                    // mobile-data check on.
                                    if (button.isExternalMode() && DownloadConfig.getInstance().isEnabled()) {
                                        showGooglePlayDialog();
                                    }else {
                                        checkPermissionAndDownload(true);
                                    }
                                }
                            } else {
                                // Installed and newer on the server but the mode is not 3 or 4, so
                                // the installed copy is launched instead of updated.
                                Intent intent = packageManager.getLaunchIntentForPackage(gameDetail.getIdentifier());
                                if (intent != null) {

                                    // The launch is recorded with DownloadLaunchManager and
                                    // AppLinkManager before the activity starts, and only when a
                                    // launch intent exists.
                                    DownloadLaunchManager.getInstance().onAppLaunched(gameDetail.getIdentifier());
                                    AppLinkManager.getInstance().reportAction("launch",gameDetail.getIdentifier());

                                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is
                                    // started from the application context held by AppContext, not
                                    // from an Activity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    AppContext.getInstance().getContext().startActivity(intent);
                                }
                            }
                        } else {
                            // The installed copy is current or newer, so tapping launches it; a
                            // package without a launcher intent is silently ignored.
                            Intent intent = packageManager.getLaunchIntentForPackage(gameDetail.getIdentifier());
                            if (intent != null) {

                                DownloadLaunchManager.getInstance().onAppLaunched(gameDetail.getIdentifier());
                                AppLinkManager.getInstance().reportAction("launch",gameDetail.getIdentifier());

                                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                AppContext.getInstance().getContext().startActivity(intent);
                            }
                        }
                    } else if (gameDetail.getApplyMode() == DownloadState.awailable.ordinal() || gameDetail.getApplyMode() == 4) {
                        // Both the identifier and the download address must be non-empty,
                        // otherwise the tap is ignored.
                        if (!TextUtils.isEmpty(gameDetail.getIdentifier()) && !TextUtils.isEmpty(gameDetail.getBuyAddress())) {
                            DownloadRecord record = DownloadManager.getInstance().getRecordById(gameDetail.getBuyAddress());
                            if (record != null) {
                                // Same state-to-action dispatch as the update path above, here for
                                // a first install.
                                switch (record.getDownloadState()) {
                                    case 0:
                                        pauseDownload();
                                        break;
                                    case 1:
                                        resumeDownload();
                                        break;
                                    case 2:
                                        retryDownload();
                                        break;
                                    case 3:
                                        installDownloadedApk(record);
                                        break;
                                    case 5:
                                        Map<String, String> hashMap = new HashMap<>();
                                        hashMap.put("gameName", gameDetail.getAbstitle());
                                        hashMap.put("url", record.getDownloadUrl());
                                        String action;
                                        if (!record.canDownloadRetry()) {
                                            action = EventKeys.retryNewDownloadKey;
                                            hashMap.put("downloadTimes", "" + record.getRetryCount());
                                            String reason = record.getDownloadFailLog();
                                            if(!TextUtils.isEmpty(reason)){
                                                hashMap.put("failReason",reason);
                                            }
                                            CenterToast centerToast = new CenterToast(button.context);
                                            centerToast.setMessage("猫爪检测到多次下载失败，将尝试重新开始下载");
                                            centerToast.show();
                                            pauseDownload();
                                            Timer timer = new Timer();
                                            timer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    cancel();
                                                    checkPermissionAndDownload(false);
                                                }
                                            }, 100L);
                                        } else {
                                            action = EventKeys.retryContinueDownloadKey;
                                            retryDownload();
                                        }
                                        AnalyticsFacade.onEventDisabled(button.context,EventKeys.retryDownloadKey,action,hashMap);
                                        break;
                                    case 6:
                                        resumeDownload();
                                        break;

                                }
                            } else {
                                if (button.isExternalMode() && DownloadConfig.getInstance().isEnabled()) {
                                   showGooglePlayDialog();
                                }else {
                                    checkPermissionAndDownload(true);
                                }
                            }
                        }
                    }

                }
            });
        }
        // Progress bar handler. It repeats the secondary label's checks with one difference: when
        // the game is installed and the server version is not newer, or the mode is not 3 or 4,
        // nothing happens at all, since this handler has no launch branch.
        if (button.getProgressBar() != null) {
            button.getProgressBar().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ConfigurationManager.getInstance().getCurrentAppID().equals(gameDetail.getIdentifier())) {
                        Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(), gameDetail.getAbstitle() + "", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ((button.gameDetail.getAmount() > 0 && !button.gameDetail.isBuy()) && !PurchaseStatusCache.getInstance().isPurchased(button.gameDetail.getAbsId())) {
                        startPurchase();
                        return;
                    }

                    if (AppUtils.isPackageInstalled(RunningEnvironment.getInstance().getApplicationContext(), gameDetail.getIdentifier())) {
                        PackageManager packageManager = button.context.getPackageManager();
                        int versionCode = 0;
                        try {
                            PackageInfo packageInfo = packageManager.getPackageInfo(gameDetail.getIdentifier(), 0);
                            versionCode = packageInfo.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Only a newer server version leads anywhere here; an installed game at
                        // the same or a higher local version falls through without action.
                        if (gameDetail.getVersionCode() > versionCode) {
                            if (gameDetail.getApplyMode() == DownloadState.awailable.ordinal() || (gameDetail.getApplyMode() == 4)) {
                                DownloadRecord record = DownloadManager.getInstance().getRecordById(gameDetail.getBuyAddress());
                                if (record != null) {
                                    // Same dispatch on the stored record state as the secondary
                                    // label: 0 cancels, 1 and 6 pause, 2 re-enqueues, 3 installs,
                                    // 5 retries or restarts.
                                    switch (record.getDownloadState()) {
                                        case 0:
                                            pauseDownload();
                                            break;
                                        case 1:
                                            resumeDownload();
                                            break;
                                        case 2:
                                            retryDownload();
                                            break;
                                        case 3:
                                            installDownloadedApk(record);
                                            break;
                                        case 5:
                                            Map<String, String> hashMap = new HashMap<>();
                                            hashMap.put("gameName", gameDetail.getAbstitle());
                                            hashMap.put("url", record.getDownloadUrl());
                                            String action;
                                            if (!record.canDownloadRetry()) {
                                                action = EventKeys.retryNewDownloadKey;
                                                hashMap.put("downloadTimes", "" + record.getRetryCount());
                                                String reason = record.getDownloadFailLog();
                                                if(!TextUtils.isEmpty(reason)){
                                                    hashMap.put("failReason",reason);
                                                }
                                                CenterToast centerToast = new CenterToast(button.context);
                                                centerToast.setMessage("猫爪检测到多次下载失败，将尝试重新开始下载");
                                                centerToast.show();
                                                pauseDownload();
                                                Timer timer = new Timer();
                                                timer.schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        cancel();
                                                        checkPermissionAndDownload(false);
                                                    }
                                                }, 100L);
                                            } else {
                                                action = EventKeys.retryContinueDownloadKey;
                                                retryDownload();
                                            }
                                            AnalyticsFacade.onEventDisabled(button.context,EventKeys.retryDownloadKey,action,hashMap);
                                            break;
                                        case 6:
                                            resumeDownload();
                                            break;
                                    }
                                } else {
                                    // No record: Google Play notice first in external mode with
                                    // the config enabled, otherwise a network-checked download.
                                    if (button.isExternalMode() && DownloadConfig.getInstance().isEnabled()) {
                                        showGooglePlayDialog();
                                    }else {
                                        checkPermissionAndDownload(true);
                                    }
                                }
                            }
                        }

                    } else if (button.gameDetail.getApplyMode() == DownloadState.awailable.ordinal() || gameDetail.getApplyMode() == 4) {
                        if (!TextUtils.isEmpty(button.gameDetail.getIdentifier()) && !TextUtils.isEmpty(button.gameDetail.getBuyAddress())) {
                            DownloadRecord record = DownloadManager.getInstance().getRecordById(gameDetail.getBuyAddress());
                            if (record != null) {
                                // Dispatch for a first install; state 5 below also collects the
                                // failure details for the analytics event.
                                switch (record.getDownloadState()) {
                                    case 0:
                                        pauseDownload();
                                        break;
                                    case 1:
                                        resumeDownload();
                                        break;
                                    case 2:
                                        retryDownload();
                                        break;
                                    case 3:
                                        installDownloadedApk(record);
                                        break;
                                    case 5:
                                        Map<String, String> hashMap = new HashMap<>();
                                        hashMap.put("gameName", button.gameDetail.getAbstitle());
                                        hashMap.put("url", record.getDownloadUrl());
                                        String action;
                                        if (!record.canDownloadRetry()) {
                                            action = EventKeys.retryNewDownloadKey;
                                            hashMap.put("downloadTimes", "" + record.getRetryCount());
                                            String reason = record.getDownloadFailLog();
                                            if(!TextUtils.isEmpty(reason)){
                                                hashMap.put("failReason",reason);
                                            }
                                            CenterToast centerToast = new CenterToast(button.context);
                                            centerToast.setMessage("猫爪检测到多次下载失败，将尝试重新开始下载");
                                            centerToast.show();
                                            pauseDownload();
                                            Timer timer = new Timer();
                                            timer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    cancel();
                                                    checkPermissionAndDownload(false);
                                                }
                                            }, 100L);
                                        } else {
                                            action = EventKeys.retryContinueDownloadKey;
                                            retryDownload();
                                        }
                                        AnalyticsFacade.onEventDisabled(button.context,EventKeys.retryDownloadKey,action,hashMap);
                                        break;
                                    case 6:
                                        resumeDownload();
                                        break;
                                }
                            } else {
                                // No record yet, so a new download starts, behind the Google Play
                                // notice when external mode and the config ask for it.
                                if (button.isExternalMode() && DownloadConfig.getInstance().isEnabled()) {
                                    showGooglePlayDialog();
                                }else {
                                    checkPermissionAndDownload(true);
                                }
                            }
                        }

                    }
                }
            });
        }
        // Color change view handler: one view covers three modes, reservation (order), download (3
        // or 4) and waiting, each with its own flow.
        if (button.getColorChangeView() != null) {
            button.getColorChangeView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reservation mode is applyMode 1, the order ordinal.
                    if (button.gameDetail.getApplyMode() == DownloadState.order.ordinal()) {
                        final List<String> absIds = new ArrayList<>();
                        absIds.add(gameDetail.getAbsId());
                        // Not yet reserved: a logged-in user is asked for a phone number before
                        // the request is sent; a user who is not logged in is sent to login and
                        // nothing is requested.
                        if (!button.gameDetail.isOrdered()) {
                            if (UserManager.getInstance().isLogin()) {
                                // The dialog needs an Activity, so button.context is cast here.
                                new PhoneInputDialog((Activity) button.context, new PhoneInputDialog.OnPhoneEnteredListener() {
                                    @Override
                                    public void onPhoneEntered(String phone) {
                                        // The reserve call passes the single absId, true and true,
                                        // plus the entered phone; the cancel call below passes
                                        // true, false and null.
                                        GameOrderRequests.requestOrderGame(absIds, new ResponseCallback() {
                                            @Override
                                            public void onResponse(TaskModel requestModel) {
                                                if (requestModel != null) {
                                                    // Success is judged by the result equalling "200"
                                                    // ignoring case; any other result shows the server
                                                    // message.
                                                    if (String.valueOf(200).equalsIgnoreCase(requestModel.getResult())) {
                                                        RequestModel model = requestModel.getRequestModel();
                                                        if (model != null && model instanceof OrderGameRequestModel) {
                                                            OrderGameRequestModel orderModel = (OrderGameRequestModel) model;
                                                            // The returned ids are a comma-separated string, for
                                                            // example "7,8" splits into "7" and "8"; when this
                                                            // game's absId is among them the bar is hidden and
                                                            // state 1011 shown.
                                                            if (orderModel.getIds() != null && orderModel.getIds().length() > 0) {
                                                                String[] ids = orderModel.getIds().split(",");
                                                                if (ids != null && ids.length > 0) {
                                                                    for (int i = 0; i < ids.length; i++) {
                                                                        if (button.gameDetail.getAbsId().equals(ids[i])) {
                                                                            button.setProgressColor(View.GONE);
                                                                            button.setProgressVisibility(View.GONE);
                                                                            button.setProgressValue(0);
                                                                            button.setDownloadState(1011);
                                                                            button.setActionText("");
                                                                            button.setState(Color.parseColor(""));
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // The local flag is flipped regardless of whether
                                                        // the id scan matched, then button.onSuccess() is
                                                        // called so the button reacts to the new flag.
                                                        gameDetail.setOrdered(true);
                                                        button.onSuccess();
                                                        CenterToast centerToast = new CenterToast(button.context);
                                                        centerToast.setMessage("");
                                                        centerToast.show();
                                                    } else {
                                                        // The toast shows the server's message when there is
                                                        // one.
                                                        String errormsg = "";
                                                        if (!TextUtils.isEmpty(requestModel.getMessage())) {
                                                            errormsg = requestModel.getMessage();
                                                        }
                                                        CenterToast centerToast = new CenterToast(button.context);
                                                        centerToast.setMessage(errormsg);
                                                        centerToast.show();
                                                    }
                                                } else {
                                                    // A null response still produces a toast so the tap
                                                    // never ends silently.
                                                    CenterToast centerToast = new CenterToast(button.context);
                                                    centerToast.setMessage("");
                                                    centerToast.show();
                                                }

                                            }
                                        }, true, true, phone);
                                    }
                                }).show();
                            } else {
                                UserManager.getInstance().doLogin((Activity) button.context);
                            }

                        } else {
                            // Already reserved: a second tap sends the request without a phone
                            // number, and success clears the local ordered flag.
                            GameOrderRequests.requestOrderGame(absIds, new ResponseCallback() {
                                @Override
                                public void onResponse(TaskModel requestModel) {
                                    if (requestModel != null) {
                                        if (String.valueOf(200).equalsIgnoreCase(requestModel.getResult())) {
                                            RequestModel model = requestModel.getRequestModel();
                                            if (model != null && model instanceof OrderGameRequestModel) {
                                                OrderGameRequestModel orderModel = (OrderGameRequestModel) model;
                                                if (orderModel.getIds() != null && orderModel.getIds().length() > 0) {
                                                    String[] ids = orderModel.getIds().split(",");
                                                    if (ids != null && ids.length > 0) {
                                                        for (int i = 0; i < ids.length - 1; i++) {
                                                            if (button.gameDetail.getAbsId().equals(ids[i])) {
                                                                button.setProgressColor(View.GONE);
                                                                button.setProgressVisibility(View.GONE);
                                                                button.setProgressValue(0);
                                                                button.setDownloadState(1010);
                                                                button.setActionText("");
                                                                button.setState(Color.parseColor(""));
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // Cleared after a "200" result, then the button is
                                            // told through onSuccess.
                                            gameDetail.setOrdered(false);
                                            button.onSuccess();
                                            CenterToast centerToast = new CenterToast(button.context);
                                            centerToast.setMessage("");
                                            centerToast.show();
                                        } else {
                                            String errormsg = "";
                                            if (!TextUtils.isEmpty(requestModel.getMessage())) {
                                                errormsg = requestModel.getMessage();
                                            }
                                            CenterToast centerToast = new CenterToast(button.context);
                                            centerToast.setMessage(errormsg);
                                            centerToast.show();
                                        }
                                    } else {
                                        CenterToast centerToast = new CenterToast(button.context);
                                        centerToast.setMessage("");
                                        centerToast.show();
                                    }
                                }
                            }, true, false, null);
                        }
                    } else if (button.gameDetail.getApplyMode() == DownloadState.awailable.ordinal() || gameDetail.getApplyMode() == 4) {
                        if (ConfigurationManager.getInstance().getCurrentAppID().equals(gameDetail.getIdentifier())) {
                            Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(), gameDetail.getAbstitle() + "", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if ((button.gameDetail.getAmount() > 0 && !button.gameDetail.isBuy()) && !PurchaseStatusCache.getInstance().isPurchased(button.gameDetail.getAbsId())) {
                            startPurchase();
                            return;
                        }

                        if (AppUtils.isPackageInstalled(RunningEnvironment.getInstance().getApplicationContext(), gameDetail.getIdentifier())) {
                            PackageManager packageManager = button.context.getPackageManager();
                            int versionCode = 0;
                            try {
                                PackageInfo packageInfo = packageManager.getPackageInfo(gameDetail.getIdentifier(), 0);
                                versionCode = packageInfo.versionCode;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            // Newer server version with the installed game: record-driven update;
                            // otherwise the installed copy is launched.
                            if (gameDetail.getVersionCode() > versionCode) {
                                if (gameDetail.getApplyMode() == DownloadState.awailable.ordinal() || (gameDetail.getApplyMode() == 4)) {
                                    DownloadRecord record = DownloadManager.getInstance().getRecordById(gameDetail.getBuyAddress());
                                    if (record != null) {
                                        // Update dispatch on record state, identical to the
                                        // secondary label's.
                                        switch (record.getDownloadState()) {
                                            case 0:
                                                pauseDownload();
                                                break;
                                            case 1:
                                                resumeDownload();
                                                break;
                                            case 2:
                                                retryDownload();
                                                break;
                                            case 3:
                                                installDownloadedApk(record);
                                                break;
                                            case 5:
                                                Map<String, String> hashMap = new HashMap<>();
                                                hashMap.put("gameName", gameDetail.getAbstitle());
                                                hashMap.put("url", record.getDownloadUrl());
                                                String action;
                                                if (!record.canDownloadRetry()) {
                                                    action = EventKeys.retryNewDownloadKey;
                                                    hashMap.put("downloadTimes", "" + record.getRetryCount());
                                                    String reason = record.getDownloadFailLog();
                                                    if(!TextUtils.isEmpty(reason)){
                                                        hashMap.put("failReason",reason);
                                                    }
                                                    CenterToast centerToast = new CenterToast(button.context);
                                                    centerToast.setMessage("猫爪检测到多次下载失败，将尝试重新开始下载");
                                                    centerToast.show();
                                                    pauseDownload();
                                                    Timer timer = new Timer();
                                                    timer.schedule(new TimerTask() {
                                                        @Override
                                                        public void run() {
                                                            cancel();
                                                            checkPermissionAndDownload(false);
                                                        }
                                                    }, 100L);
                                                } else {
                                                    action = EventKeys.retryContinueDownloadKey;
                                                    retryDownload();
                                                }
                                                AnalyticsFacade.onEventDisabled(button.context,EventKeys.retryDownloadKey,action,hashMap);
                                                break;
                                            case 6:
                                                resumeDownload();
                                                break;
                                        }
                                    } else {
                                        if (button.isExternalMode() && DownloadConfig.getInstance().isEnabled()) {
                                            showGooglePlayDialog();
                                        }else {
                                            checkPermissionAndDownload(true);
                                        }
                                    }
                                } else {
                                    // Installed, newer on the server, but not in a download mode:
                                    // launch what is installed.
                                    Intent intent = packageManager.getLaunchIntentForPackage(gameDetail.getIdentifier());
                                    if (intent != null) {

                                        DownloadLaunchManager.getInstance().onAppLaunched(gameDetail.getIdentifier());
                                        AppLinkManager.getInstance().reportAction("launch",gameDetail.getIdentifier());

                                        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        AppContext.getInstance().getContext().startActivity(intent);
                                    }
                                }
                            } else {
                                // Installed and current: launch, with the launch reported first.
                                Intent intent = packageManager.getLaunchIntentForPackage(gameDetail.getIdentifier());
                                if (intent != null) {

                                    DownloadLaunchManager.getInstance().onAppLaunched(gameDetail.getIdentifier());
                                    AppLinkManager.getInstance().reportAction("launch",gameDetail.getIdentifier());

                                    intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    AppContext.getInstance().getContext().startActivity(intent);
                                }
                            }
                        } else if (!TextUtils.isEmpty(gameDetail.getIdentifier()) && !TextUtils.isEmpty(gameDetail.getBuyAddress())) {
                            DownloadRecord record = DownloadManager.getInstance().getRecordById(gameDetail.getBuyAddress());
                            if (record != null) {
                                // First-install dispatch on record state, the same mapping used by
                                // the other handlers.
                                switch (record.getDownloadState()) {
                                    case 0:
                                        pauseDownload();
                                        break;
                                    case 1:
                                        resumeDownload();
                                        break;
                                    case 2:
                                        retryDownload();
                                        break;
                                    case 3:
                                        installDownloadedApk(record);
                                        break;
                                    case 5:
                                        Map<String, String> hashMap = new HashMap<>();
                                        hashMap.put("gameName", gameDetail.getAbstitle());
                                        hashMap.put("url", record.getDownloadUrl());
                                        String action;
                                        if (!record.canDownloadRetry()) {
                                            action = EventKeys.retryNewDownloadKey;
                                            hashMap.put("downloadTimes", "" + record.getRetryCount());
                                            String reason = record.getDownloadFailLog();
                                            if(!TextUtils.isEmpty(reason)){
                                                hashMap.put("failReason",reason);
                                            }
                                            CenterToast centerToast = new CenterToast(button.context);
                                            centerToast.setMessage("猫爪检测到多次下载失败，将尝试重新开始下载");
                                            centerToast.show();
                                            pauseDownload();
                                            Timer timer = new Timer();
                                            timer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    cancel();
                                                    checkPermissionAndDownload(false);
                                                }
                                            }, 100L);
                                        } else {
                                            action = EventKeys.retryContinueDownloadKey;
                                            retryDownload();
                                        }
                                        AnalyticsFacade.onEventDisabled(button.context,EventKeys.retryDownloadKey,action,hashMap);
                                        break;
                                    case 6:
                                        resumeDownload();
                                        break;

                                }
                            } else {
                                // No record, so a new download starts, through the Google Play
                                // notice when the external-mode config asks for it.
                                if (button.isExternalMode() && DownloadConfig.getInstance().isEnabled()) {
                                    showGooglePlayDialog();
                                }else {
                                    checkPermissionAndDownload(true);
                                }
                            }
                        }
                    } else if (button.gameDetail.getApplyMode() == DownloadState.waiting.ordinal()) {
                        WantGameReporter.requestWantGame(button.gameDetail.getAbsId());
                        if (!TextUtils.isEmpty(button.gameDetail.getQqdiscussGroup())) {
                            // The dialog says the game has no licence number yet and invites the
                            // user to join the QQ group to hear when downloads open.
                            CustomAlertDialog.AlertDialogBuilder anythingElseDialog = new CustomAlertDialog.AlertDialogBuilder(button.context);
                            anythingElseDialog.setTitle("游戏无版号暂不开放下载");
                            anythingElseDialog.setMessage("加入QQ群第一时间获得该游戏开放下载消息，还可与群内小伙伴畅聊游戏攻略、玩法");
                            anythingElseDialog.setNegativeButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            anythingElseDialog.setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // With QQ installed the group chat is opened; without it the
                                    // group number is only shown in a long toast.
                                    if (QqUtils.isQqInstalled(button.context)) {
                                        QqUtils.openQqChat(button.context, button.gameDetail.getQqdiscussGroup(), true);
                                    } else {
                                        Toast.makeText(button.context, "" + button.gameDetail.getQqdiscussGroup(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            anythingElseDialog.setMessageTextSize(12f);
                            anythingElseDialog.create().show();
                        }
                    }

                }
            });
        }
        // Primary label handler: it handles only reservation and waiting modes, and in reservation
        // mode it also posts a UrlHolder event so other screens can follow the change.
        if (button.primaryLabel != null) {
            button.primaryLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The order request always carries exactly one absId, this game's.
                    final List<String> absIds = new ArrayList<>();
                    absIds.add(gameDetail.getAbsId());
                    if (button.gameDetail.getApplyMode() == DownloadState.order.ordinal()) {
                        // Already reserved, so this tap cancels: the request carries no phone
                        // number.
                        if (button.gameDetail.isOrdered()) {
                            GameOrderRequests.requestOrderGame(absIds, new ResponseCallback() {
                                @Override
                                public void onResponse(TaskModel requestModel) {
                                    if (requestModel != null && String.valueOf(200).equalsIgnoreCase(requestModel.getResult())) {
                                        RequestModel model = requestModel.getRequestModel();
                                        if (model != null && model instanceof OrderGameRequestModel) {
                                            OrderGameRequestModel orderModel = (OrderGameRequestModel) model;
                                            if (orderModel.getIds() != null && orderModel.getIds().length() > 0) {
                                                String[] ids = orderModel.getIds().split(",");
                                                if (ids != null && ids.length > 0) {
                                                    for (int i = 0; i < ids.length - 1; i++) {
                                                        if (button.gameDetail.getAbsId().equals(ids[i])) {
                                                            button.setProgressColor(View.GONE);
                                                            button.setProgressVisibility(View.GONE);
                                                            button.setProgressValue(0);
                                                            button.setDownloadState(1010);
                                                            button.setActionText("");
                                                            button.setState(Color.parseColor(""));
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // After success the flag is cleared and a UrlHolder with
                                        // loaded false and the absId in its url field is posted on
                                        // the default EventBus.
                                        gameDetail.setOrdered(false);
                                        button.onSuccess();
                                        UrlHolder holder = new UrlHolder();
                                        holder.setLoaded(false);
                                        holder.setUrl(button.gameDetail.getAbsId());
                                        EventBus.getDefault().post(holder);
                                        CenterToast centerToast = new CenterToast(button.context);
                                        centerToast.setMessage("");
                                        centerToast.show();
                                    } else if (requestModel != null && !TextUtils.isEmpty(requestModel.getMessage())) {
                                        String errormsg = "";
                                        if (!TextUtils.isEmpty(requestModel.getMessage())) {
                                            errormsg = requestModel.getMessage();
                                        }
                                        CenterToast centerToast = new CenterToast(button.context);
                                        centerToast.setMessage(errormsg);
                                        centerToast.show();
                                    } else {
                                        CenterToast centerToast = new CenterToast(button.context);
                                        centerToast.setMessage("");
                                        centerToast.show();
                                    }
                                }
                            }, true, false, null);
                        } else {
                            // Not reserved: login is required and a phone number is asked for
                            // before the reserve request.
                            if (UserManager.getInstance().isLogin()) {
                                new PhoneInputDialog((Activity) button.context, new PhoneInputDialog.OnPhoneEnteredListener() {
                                    @Override
                                    public void onPhoneEntered(String phone) {
                                        GameOrderRequests.requestOrderGame(absIds, new ResponseCallback() {

                                            @Override
                                            public void onResponse(TaskModel requestModel) {
                                                if (requestModel != null && String.valueOf(200).equalsIgnoreCase(requestModel.getResult())) {
                                                    RequestModel model = requestModel.getRequestModel();
                                                    if (model != null && model instanceof OrderGameRequestModel) {
                                                        OrderGameRequestModel orderModel = (OrderGameRequestModel) model;
                                                        if (orderModel.getIds() != null && orderModel.getIds().length() > 0) {
                                                            String[] ids = orderModel.getIds().split(",");
                                                            if (ids != null && ids.length > 0) {
                                                                for (int i = 0; i < ids.length - 1; i++) {
                                                                    if (button.gameDetail.getAbsId().equals(ids[i])) {
                                                                        button.setProgressColor(View.GONE);
                                                                        button.setProgressVisibility(View.GONE);
                                                                        button.setProgressValue(0);
                                                                        button.setDownloadState(1011);
                                                                        button.setActionText("");
                                                                        button.setState(Color.parseColor(""));
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // On success the flag is set and a UrlHolder with
                                                    // loaded true is posted, mirroring the cancel path.
                                                    gameDetail.setOrdered(true);
                                                    button.onSuccess();
                                                    UrlHolder holder = new UrlHolder();
                                                    holder.setLoaded(true);
                                                    holder.setUrl(button.gameDetail.getAbsId());
                                                    EventBus.getDefault().post(holder);
                                                    CenterToast centerToast = new CenterToast(button.context);
                                                    centerToast.setMessage("");
                                                    centerToast.show();
                                                } else {
                                                    CenterToast centerToast = new CenterToast(button.context);
                                                    // A null response shows an empty message, while a
                                                    // failed one shows whatever the server returned.
                                                    centerToast.setMessage(requestModel != null ? requestModel.getMessage() : "");
                                                    centerToast.show();
                                                }

                                            }
                                        }, true, true, phone);
                                    }
                                }).show();
                            } else {
                                UserManager.getInstance().doLogin((Activity) button.context);
                            }
                        }
                    } else if (button.gameDetail.getApplyMode() == DownloadState.waiting.ordinal()) {
                        WantGameReporter.requestWantGame(button.gameDetail.getAbsId());
                        if (!TextUtils.isEmpty(button.gameDetail.getQqdiscussGroup())) {
                            CustomAlertDialog.AlertDialogBuilder anythingElseDialog = new CustomAlertDialog.AlertDialogBuilder(button.context);
                            anythingElseDialog.setTitle("游戏无版号暂不开放下载");
                            anythingElseDialog.setMessage("加入QQ群第一时间获得该游戏开放下载消息，还可与群内小伙伴畅聊游戏攻略、玩法");
                            anythingElseDialog.setNegativeButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            anythingElseDialog.setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    if (QqUtils.isQqInstalled(button.context)) {
                                        QqUtils.openQqChat(button.context, button.gameDetail.getQqdiscussGroup(), true);
                                    } else {
                                        Toast.makeText(button.context, "" + button.gameDetail.getQqdiscussGroup(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            anythingElseDialog.setMessageTextSize(12f);
                            anythingElseDialog.create().show();
                        }
                    }

                }
            });
        }
    }

    /**
     * Registers download callbacks under the given buyAddress. Each callback first matches the
     * event's record ID against the current model's buyAddress, so events for other records are
     * ignored.
     */
    private void registerDownloadListener(String buyAddress) {
        if (downloadListener == null) {

            downloadListener = new DownloadListener2() {
                @Override
                public void onProgressChanged(DownloadRecord record, float progress) {
                    // The throttle is checked before the record match, so an event for another
                    // record that passes still updates lastProgressTime; example: events at 0, 50
                    // and 120 ms handle the first and third only.
                    long currentTime = System.currentTimeMillis();
                    // at most one progress update per 100 ms
                    if (currentTime - lastProgressTime < 100) {
                        return;
                    }
                    lastProgressTime = currentTime;
                    // getRecordId turns a null record or a null ID into an empty string, so the
                    // comparison itself never dereferences null.
                    if (getRecordId(record).equals(button.gameDetail.getBuyAddress())) {
                        button.setProgressValue(View.GONE);
                        button.setProgressVisibility(View.VISIBLE);
                        // Progress is read once into s and the text and bar updates are deferred
                        // through button.post; the other setters run directly in the callback.
                        int s = record.getProgress();
                        button.post(new Runnable() {
                            @Override
                            public void run() {
                                button.setTextSize(s);
                                button.setSpeedValue((float) s / 100);

                            }
                        });
                        button.setProgressColor(View.VISIBLE);

                        // Record state 1 gives button state 1004; the status text is reset only
                        // when the label text differs from the empty string.
                        if (record.getDownloadState() == 1) {
                            button.setDownloadState(1004);
                        }
                        if (record.getDownloadState() == 1 && !"".equals(button.getLabelText())) {
                            button.setStatusText("");
                        }

                    }
                }

                @Override
                public void onDownloadStarted(DownloadRecord record) {
                    if (record == null) {
                        return;
                    }
                    if (getRecordId(record).equals(button.gameDetail.getBuyAddress()) && record.getDownloadState() == 6) {
                        button.setProgressValue(View.GONE);
                        button.setProgressVisibility(View.VISIBLE);
                        button.setTextSize(record.getProgress());
                        button.setSpeedValue((float) (record.getProgress()) / 100);
                        button.setProgressColor(View.VISIBLE);
                        button.setDownloadState(1005);
                        button.updateButton("", true);
                    }

                }

                @Override
                public void onDownloadPaused(DownloadRecord record) {
                    // Paused events show the current progress with state 1006.
                    if (getRecordId(record).equals(button.gameDetail.getBuyAddress())) {
                        button.setProgressValue(View.GONE);
                        button.setProgressVisibility(View.VISIBLE);
                        button.setTextSize(record.getProgress());
                        button.setSpeedValue((float) (record.getProgress()) / 100);
                        button.setProgressColor(View.VISIBLE);
                        button.setDownloadState(1006);
                        button.setStatusText("");
                    }
                }

                @Override
                public void onDownloadCancelled(DownloadRecord record) {
                    // Cancelled events draw the bar full, 100 and 1f, with state 1008, the same
                    // look as a finished file in onSuccess.
                    if (getRecordId(record).equals(button.gameDetail.getBuyAddress())) {
                        button.setProgressValue(View.GONE);
                        button.setProgressVisibility(View.VISIBLE);
                        button.setTextSize(100);
                        button.setSpeedValue(1f);
                        button.setProgressColor(View.VISIBLE);
                        button.setDownloadState(1008);
                        button.setStatusText("");
                    }
                }

                @Override
                public void onDownloadCompleted(DownloadRecord record) {
                    // Completed events count only when the record reports state 0.
                    if (getRecordId(record).equals(button.gameDetail.getBuyAddress()) && record.getDownloadState() == 0) {
                        button.setProgressValue(View.GONE);
                        button.setProgressVisibility(View.VISIBLE);
                        button.setTextSize(record.getProgress());
                        button.setSpeedValue((float) (record.getProgress()) / 100);
                        button.setProgressColor(View.VISIBLE);
                        button.setDownloadState(1005);
                        button.updateButton("", true);
                    }
                }

                @Override
                public void onDownloadWaiting(DownloadRecord record) {
                    // Waiting events show the current progress with state 1004, the same state
                    // used for record state 1 in onSuccess.
                    if (getRecordId(record).equals(button.gameDetail.getBuyAddress())) {
                        button.setProgressValue(View.GONE);
                        button.setProgressVisibility(View.VISIBLE);
                        button.setTextSize(record.getProgress());
                        button.setSpeedValue((float) (record.getProgress()) / 100);
                        button.setProgressColor(View.VISIBLE);
                        button.setDownloadState(1004);
                        button.setStatusText("");
                    }

                }

                @Override
                public void onDownloadFailed(DownloadRecord record, String msg) {
                    // Failed events keep the progress reached and show state 1007; the message
                    // argument is not used.
                    if (getRecordId(record).equals(button.gameDetail.getBuyAddress())) {
                        button.setProgressValue(View.GONE);
                        button.setProgressVisibility(View.VISIBLE);
                        button.setTextSize(record.getProgress());
                        button.setSpeedValue((float) (record.getProgress()) / 100);
                        button.setProgressColor(View.VISIBLE);
                        button.setDownloadState(1007);
                        button.setStatusText("");
                    }
                }

                @Override
                public void onInstallRequired(DownloadRecord record) {
                    // An install-required event shows state 1001 with the current progress.
                    if (getRecordId(record).equals(button.gameDetail.getBuyAddress())) {
                        button.setProgressValue(View.GONE);
                        button.setProgressVisibility(View.VISIBLE);
                        button.setTextSize(record.getProgress());
                        button.setSpeedValue((float) (record.getProgress()) / 100);
                        button.setProgressColor(View.VISIBLE);
                        button.setDownloadState(1001);
                        button.setStatusText("");
                    }

                }

                @Override
                public void onPackageInstalled(String buyAddress) {
                    // This callback receives the address string directly, so it is compared
                    // without getRecordId.
                    if (buyAddress.equals(button.gameDetail.getBuyAddress())) {
                        button.setProgressValue(View.GONE);
                        button.setProgressVisibility(View.VISIBLE);
                        button.post(new Runnable() {
                            @Override
                            public void run() {
                                button.setTextSize(0);
                                button.setSpeedValue(0.0f);
                            }
                        });

                        button.setProgressColor(View.VISIBLE);

                        // Whether the package really is installed is checked later through a
                        // posted runnable: installed shows 1002, otherwise 1001. Without a
                        // secondary label no state is set, only the zeroed bar.
                        if (button.secondaryLabel != null) {
                            button.secondaryLabel.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (AppUtils.isPackageInstalled(RunningEnvironment.getInstance().getApplicationContext(), button.gameDetail.getIdentifier())) {
                                        button.setDownloadState(1002);
                                        button.setStatusText("");
                                    } else {
                                        button.setDownloadState(1001);
                                        button.setStatusText("");
                                    }
                                }
                            });
                        }


                    }
                }

                // Retry events are received but leave the button as it is.
                @Override
                public void onDownloadRetrying(DownloadRecord record) {

                }
            };
        }
        // Keyed by buyAddress, the same key onFailure and unregisterListeners pass when removing
        // it.
        DownloadManager.getInstance().addListener(buyAddress, downloadListener);
    }

    /**
     * Shows a notice before downloading a game in external mode: confirming downloads with the
     * mobile-data check on, dismissing does nothing.
     */
    private void showGooglePlayDialog() {
        View view = LayoutInflater.from(button.context).inflate(R.layout.view_install_google_play,null);
        // Tapping the custom view opens AssistantToolActivity, where the message says the Google
        // framework can be downloaded.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button.context.startActivity(new Intent(button.context, AssistantToolActivity.class));
            }
        });
        CustomAlertDialog.AlertDialogBuilder alertDialogBuilder = new CustomAlertDialog.AlertDialogBuilder(button.context);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setCustomView(view);
        // The message tells the user that if the game reports the device does not support Google
        // Play services, the framework is available under the assistant tools entry.
        alertDialogBuilder.setMessage("运行游戏后，若提示”您的设备不支持Google Play服务...“，请在”我的-辅助工具“下载谷歌框架");
        alertDialogBuilder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                checkPermissionAndDownload(true);
            }
        });
        alertDialogBuilder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.create().show();
    }


    /**
     * Only stores the button; nothing is painted, bound or registered until onSuccess runs.
     */
    public DisplayLogic2(GameDownloadButton button) {
        this.button = button;
    }

    /**
     * Routes a paid game to payment or the detail page. Flagged button: payment only when
     * grouponApkPrice is 0 or less, otherwise nothing. Unflagged: a grouponApkPrice above 0, for
     * example 300, opens the game detail page; 0 or less opens payment.
     */
    private void startPurchase() {
        if (button.isFlagged()) {
            if (button.gameDetail.getGrouponApkPrice() <= 0)
                launchPayment();
        } else {
            if (button.gameDetail.getGrouponApkPrice() > 0)
                GameDetailFragment.launchDetail(button.context, button.gameDetail.getAbsId());
            else
                launchPayment();
        }
    }

    /**
     * Builds a ProductInfo from the model, with the image value passed to setRoleName and amount
     * as the price, and opens the payment dialog; button.context has to be an Activity for the
     * cast.
     */
    private void launchPayment() {
        ProductInfo productInfo = new ProductInfo();
        productInfo.setGameId(button.gameDetail.getAbsId());
        productInfo.setProductName(button.gameDetail.getAbstitle());
        productInfo.setRoleName(button.gameDetail.getAbsImage());
        productInfo.setPrice(button.gameDetail.getAmount());
        PayHelper2.showPayDialog((Activity) button.context, productInfo, button.gameDetail);
    }

    /**
     * Queues the download with DownloadManager. An enabled button first fetches the real addresses
     * through PromotionHelper and builds the record from that response; a disabled one queues a
     * record built straight from the model.
     */
    private void startDownload() {

        // The button is repainted before any request goes out.
        button.updateButton("", true);
        if ((button.enabled)) {
            // A logged-in user also gets a play-game report and an analytics event; anonymous
            // users skip both but still download.
            if (UserManager.getInstance().isLogin()) {
                PlayGameRequester.requestPlayGame(button.gameDetail.getAbsId(), null);
                AnalyticsFacade.onEventDisabled(button.context,EventKeys.gameDetailSubviewClickKey,EventKeys.playKey,null);
            }
            // The promotion report and address fetch run in a runnable queued through button.post,
            // not in this call.
            button.post(new Runnable() {
                @Override
                public void run() {
                    if (button.gameDetail != null) {
                        // Clicks stay off until the address callback matches this game's
                        // buyAddress, so repeated taps cannot start a second fetch for it.
                        button.setClickable(false);
                    }
                    // The first argument to reportPromotion is not read by that method; the source
                    // tag, absId and page tag fill the promotion parameters.
                    reportPromotion(button.gameDetail.getBuyAddress(), button.sourceTag, button.gameDetail.getAbsId(), button.pageTag);
                    PromotionHelper.fetchDownloadAddress(button.sourceTag, button.gameDetail, new PromotionHelper.DownloadAddressCallback() {


                        @Override
                        public void onSuccess(GameDownloadResponse downloadResponse, RequestModel requestModel) {
                            Log.e("download", "onGetRealUrl success");

                            // A null response queues nothing and leaves clicks disabled; onSuccess
                            // turns them back on the next time it runs.
                            if (downloadResponse != null) {
                                if (downloadResponse.getBuyAddress() != null) {
                                    // Clicks come back only when the response is for the game this
                                    // button currently shows.
                                    if (downloadResponse.getBuyAddress().equals(button.gameDetail.getBuyAddress())) {
                                        button.setClickable(true);
                                    }
                                }
                                List<ExpansionFileInfo> infoList = new ArrayList<>();
                                List<GameDownloadObject> objectList = downloadResponse.getDownloadInfo();
                                DownloadRecord2 record = null;
                                // Each downloadInfo entry is sorted by type: "apk" builds the main
                                // record, "main" and "patch" add expansion file entries, and any
                                // other type is skipped; with several "apk" entries the last one
                                // wins.
                                if (objectList != null && objectList.size() > 0) {
                                    for (GameDownloadObject obj : objectList) {
                                        //找到apk文件  找不到默认走传统下载模式
                                        if (obj.getType().equals("apk")) {
                                            // The apk record takes its URL from the entry's own
                                            // address, while its name and package fields come from
                                            // the response; the title plus ".apk" goes to
                                            // setTimestamp and the current user's guid to
                                            // setPatchObbName.
                                            DownloadRecord2.DownloadRecordBuilder builder = DownloadRecord2.builder();
                                            builder.setDownloadUrl(obj.getBuyAddress());
                                            builder.setTimestamp(downloadResponse.getAbstitle() + ".apk");
                                            builder.setFileName(downloadResponse.getBuyAddress());
                                            builder.setDownloadPackageName(downloadResponse.getIdentifier());
                                            builder.setDirectory(DownloadFileUtils.getDownloadDirectory(button.context, "/DownLoadFile/Apk").getPath());
                                            builder.setMainObbName(downloadResponse.getTrackKey());
                                            builder.setAppName(downloadResponse.getAbsId());
                                            builder.setPatchObbName(UserManager.getInstance().getCurrentGuid());
                                            record = builder.build();

                                        } else if (obj.getType().equals("main")) {
                                            // The main expansion file name is built from the
                                            // entry's version code and the game identifier, and
                                            // the file goes into the same download directory as
                                            // the apk.
                                            String mainObbFileName = ExpansionFileInfo.mainObbFileName(obj.getVersionCode(), downloadResponse.getIdentifier());
                                            ExpansionFileInfo.ExpansionFileInfoBuilder infoBuilder = ExpansionFileInfo.builder();
                                            infoBuilder.setPackageName(obj.getBuyAddress());
                                            infoBuilder.setSuffix(mainObbFileName);
                                            infoBuilder.setRootDir(DownloadFileUtils.getDownloadDirectory(button.context, "/DownLoadFile/Apk").getPath());
                                            ExpansionFileInfo info = infoBuilder.build();
                                            infoList.add(info);

                                        } else if (obj.getType().equals("patch")) {
                                            // Patch expansion files are built the same way with
                                            // the patch file name helper.
                                            String patchObbFileName = ExpansionFileInfo.patchObbFileName(obj.getVersionCode(), downloadResponse.getIdentifier());
                                            ExpansionFileInfo.ExpansionFileInfoBuilder infoBuilder = ExpansionFileInfo.builder();
                                            infoBuilder.setPackageName(obj.getBuyAddress());
                                            infoBuilder.setSuffix(patchObbFileName);
                                            infoBuilder.setRootDir(DownloadFileUtils.getDownloadDirectory(button.context, "/DownLoadFile/Apk").getPath());
                                            ExpansionFileInfo info = infoBuilder.build();
                                            infoList.add(info);
                                        }

                                    }
                                    // No "apk" entry was found, so the record falls back to the
                                    // response's own buyAddress; any main and patch entries still
                                    // go along in infoList.
                                    if (record == null) {
                                        DownloadRecord2.DownloadRecordBuilder builder = DownloadRecord2.builder();
                                        builder.setDownloadUrl(downloadResponse.getBuyAddress());
                                        builder.setTimestamp(downloadResponse.getAbstitle() + ".apk");
                                        builder.setFileName(downloadResponse.getBuyAddress());
                                        builder.setDownloadPackageName(downloadResponse.getIdentifier());
                                        builder.setMainObbName(downloadResponse.getTrackKey());
                                        builder.setAppName(downloadResponse.getAbsId());
                                        builder.setPatchObbName(UserManager.getInstance().getCurrentGuid());
                                        builder.setDirectory(DownloadFileUtils.getDownloadDirectory(button.context, "/DownLoadFile/Apk").getPath());
                                        record = builder.build();
                                    }

                                } else {
                                    //落相应的默认处理
                                    DownloadRecord2.DownloadRecordBuilder builder = DownloadRecord2.builder();
                                    builder.setDownloadUrl(downloadResponse.getBuyAddress());
                                    builder.setTimestamp(downloadResponse.getAbstitle() + ".apk");
                                    builder.setDownloadPackageName(downloadResponse.getIdentifier());
                                    builder.setFileName(downloadResponse.getBuyAddress());
                                    builder.setMainObbName(downloadResponse.getTrackKey());
                                    builder.setAppName(downloadResponse.getAbsId());
                                    builder.setPatchObbName(UserManager.getInstance().getCurrentGuid());
                                    builder.setDirectory(DownloadFileUtils.getDownloadDirectory(button.context, "/DownLoadFile/Apk").getPath());
                                    record = builder.build();
                                }
                                // One call queues the apk record together with its expansion files
                                // and the model.
                                DownloadManager.getInstance().addTaskWithRequests(record, infoList, button.gameDetail);
                            }

                        }

                        @Override
                        public void onFailure(String errormsg, RequestModel requestModel) {
                            Log.e("download", "onGetRealUrl fail");
                            EvreFenGameDetailModel gameDetailModel = null;
                            if (requestModel != null && requestModel instanceof GameDownloadAddressRequestModel) {
                                GameDownloadAddressRequestModel gameRequestModel = (GameDownloadAddressRequestModel) requestModel;
                                gameDetailModel = gameRequestModel.getGameModel();
                            }
                            if (gameDetailModel != null) {
                                // As on success, clicks come back only for the game this button
                                // shows.
                                if (gameDetailModel.getBuyAddress().equals(button.gameDetail.getBuyAddress())) {
                                    button.setClickable(true);
                                }

                                //落相应的默认处理
                                DownloadRecord2.DownloadRecordBuilder builder = DownloadRecord2.builder();
                                builder.setDownloadUrl(gameDetailModel.getBuyAddress());
                                builder.setTimestamp(gameDetailModel.getAbstitle() + ".apk");
                                builder.setDownloadPackageName(gameDetailModel.getIdentifier());
                                builder.setFileName(gameDetailModel.getBuyAddress());
                                builder.setDirectory(DownloadFileUtils.getDownloadDirectory(button.context, "/DownLoadFile/Apk").getPath());
                                DownloadRecord2 record = builder.build();

                                DownloadManager.getInstance().addTaskWithRequests(record, null, button.gameDetail);
                            }

                        }
                    });
                }
            });

        } else {

            // Disabled buttons skip the address lookup and the promotion report and queue a bare
            // record from the model.
            Log.e("download", "start download!");
            DownloadRecord2.DownloadRecordBuilder builder = DownloadRecord2.builder();
            builder.setDownloadUrl(button.gameDetail.getBuyAddress());
            builder.setTimestamp(button.gameDetail.getAbstitle() + ".apk");
            builder.setFileName(button.gameDetail.getBuyAddress());
            builder.setDownloadPackageName(button.gameDetail.getIdentifier());
            builder.setDirectory(DownloadFileUtils.getDownloadDirectory(button.context, "/DownLoadFile/Apk").getPath());
            DownloadRecord2 record = builder.build();

            DownloadManager.getInstance().addTaskWithRequests(record, null, button.gameDetail);
        }

    }

    /**
     * Sends DownloadManager.cancelTask for the record stored under buyAddress; with no record the
     * ID passed is an empty string.
     */
    private void pauseDownload() {
        DownloadManager.getInstance().cancelTask(getRecordId(DownloadManager.getInstance().getRecordById(button.gameDetail.getBuyAddress())));
    }

    /**
     * Entry point for every download start. The permission request and dialogs must run on the
     * main thread, and the Timer restarts call this from a background thread.
     */
    private void checkPermissionAndDownload(final boolean needCheckNet) {


        // Compares the current thread with the main looper's thread; any other thread reposts the
        // request through RunningEnvironment.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            RunningEnvironment.getInstance().runOnUiThread(() -> requestPermissionThenDownload(needCheckNet));
        } else {
            requestPermissionThenDownload(needCheckNet);
        }
    }

    /**
     * Finds an Activity, asks for storage permission and then, when needCheckNet is true and Wi-Fi
     * is off, gets consent for mobile data before calling startDownload.
     */
    private void requestPermissionThenDownload(final boolean needCheckNet) {
        Activity ac;
        if (button.getContext() != null && button.getContext() instanceof Activity) {
            ac = (Activity) button.getContext();
        } else {
            ac = null;
        }
        // A button context that is not an Activity falls back to the top of ActivityStack.
        if (ac == null) {
            ac = ActivityStack.getTopActivity();
        }
        // With no Activity at all the download starts at once, skipping both the permission
        // request and the mobile-data check.
        if (ac == null) {
            startDownload();
            return;
        }
        final Activity permissionActivity = ac;
        com.yanzhenjie.permission.Request request = com.yanzhenjie.permission.AndPermission.with(ac);
        // Request code 1000 is shared with installDownloadedApk; both pass callbacks directly, so
        // the code is not used to tell them apart here.
        request.requestCode(1000);
        request.callback(new com.yanzhenjie.permission.PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                // The granted list is checked again with hasPermission; if that check fails
                // nothing happens and no dialog is shown.
                if (com.yanzhenjie.permission.AndPermission.hasPermission(permissionActivity, grantedPermissions)) {
                    // Retry restarts and the re-download after a deleted file pass false and skip
                    // the network prompt.
                    if (needCheckNet) {
                        if (!MiscUtils.isWifiConnected(RunningEnvironment.getInstance().getApplicationContext())) {
                            // The first mobile-data download asks for confirmation; once the user
                            // agrees, setAllowDownload(true) means later ones only get a toast.
                            if (!DownloadManager.getInstance().isAllowDownload()) {
                                CustomAlertDialog.AlertDialogBuilder alertDialoga = new CustomAlertDialog.AlertDialogBuilder(permissionActivity);
                                alertDialoga.setTitle("");
                                alertDialoga.setNegativeButton("", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                alertDialoga.setPositiveButton("", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        DownloadManager.getInstance().setAllowDownload(true);
                                        startDownload();
                                    }
                                });
                                alertDialoga.create().show();
                            } else {
                                // The toast warns that the app is about to be downloaded over
                                // mobile data.
                                Toast.makeText(permissionActivity, "即将使用流量下载该应用！", Toast.LENGTH_SHORT).show();
                                startDownload();
                            }
                        } else {
                            startDownload();
                        }
                    } else {
                        startDownload();
                    }

                }
            }


            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                // Denied permission shows a dialog explaining storage access must be granted in
                // settings; confirming opens the settings screen, cancelling closes it.
                com.yanzhenjie.permission.SettingService mSetting = com.yanzhenjie.permission.AndPermission.defineSettingDialog(permissionActivity, 0);
                CustomAlertDialog.AlertDialogBuilder alertDialog = new CustomAlertDialog.AlertDialogBuilder(permissionActivity);
                alertDialog.setMessage("需要获取手机的存储权限," + "你需要在设置中进行设置");
                alertDialog.setTitle("没有相关权限");
                alertDialog.setPositiveButton("", (dialog, which) -> {
                    mSetting.execute();
                    dialog.dismiss();
                });
                alertDialog.setNegativeButton("", (dialog, which) -> {
                    mSetting.cancel();
                    dialog.dismiss();
                });
                alertDialog.create().show();
            }
        });
        // The permission and start call come last, after the callback is set.
        request.permission(com.yanzhenjie.permission.Permission.STORAGE);
        request.start();
    }

    /**
     * Installs the finished file once storage permission is held, or offers a fresh download when
     * the file is gone. Unlike the download path, there is no direct fallback when no Activity is
     * found.
     */
    private void installDownloadedApk(DownloadRecord record) {
        Activity ac;
        if (button.getContext() != null && button.getContext() instanceof Activity) {
            ac = (Activity) button.getContext();
        } else {
            ac = null;
        }
        if (ac == null) {
            ac = ActivityStack.getTopActivity();
        }
        com.yanzhenjie.permission.Request request = com.yanzhenjie.permission.AndPermission.with(ac);
        request.permission(com.yanzhenjie.permission.Permission.STORAGE);
        request.requestCode(1000);
        final Activity permissionActivity = ac;
        request.callback(new com.yanzhenjie.permission.PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                if (com.yanzhenjie.permission.AndPermission.hasPermission(permissionActivity, grantedPermissions)) {
                    // The file path comes from the stored record.
                    File file = new File(record.getFilePath());
                    // treated as deleted unless the file is confirmed to exist
                    boolean delete = true;
                    try {
                        // delete starts true, so a SecurityException during exists() also leads to
                        // the re-download dialog; the finally block runs the decision either way.
                        delete = !file.exists();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } finally {
                        // The dialog asks whether to download again because the install file was
                        // deleted.
                        if (delete) {
                            CustomAlertDialog.AlertDialogBuilder deleteAlertDialog = new CustomAlertDialog.AlertDialogBuilder(button.context);
                            deleteAlertDialog.setTitle("安装文件已被删除，是否重新下载？");
                            deleteAlertDialog.setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Confirming cancels the old record and, 100 ms later on a
                                    // Timer thread, starts a new download without the mobile-data
                                    // prompt.
                                    pauseDownload();
                                    Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            cancel();
                                            checkPermissionAndDownload(false);
                                        }
                                    }, 100L);
                                    dialogInterface.dismiss();
                                }
                            });
                            deleteAlertDialog.setNegativeButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Declining still cancels the old record, so the button no
                                    // longer points at the missing file.
                                    pauseDownload();
                                    dialogInterface.dismiss();
                                }
                            });
                            deleteAlertDialog.create().show();
                        } else {
                            // The file exists, so it is handed to GameInstallHelper using the
                            // application context.
                            GameInstallHelper.installApk(RunningEnvironment.getInstance().getApplicationContext(),record.getFilePath());
                        }
                    }


                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                com.yanzhenjie.permission.SettingService mSetting = com.yanzhenjie.permission.AndPermission.defineSettingDialog(permissionActivity, 0);
                CustomAlertDialog.AlertDialogBuilder alertDialog = new CustomAlertDialog.AlertDialogBuilder(permissionActivity);
                alertDialog.setMessage("需要获取手机的存储权限," + "你需要在设置中进行设置");
                alertDialog.setTitle("没有相关权限");
                alertDialog.setPositiveButton("", (dialog, which) -> {
                    mSetting.execute();
                    dialog.dismiss();
                });
                alertDialog.setNegativeButton("", (dialog, which) -> {
                    mSetting.cancel();
                    dialog.dismiss();
                });
                alertDialog.create().show();
            }
        });
        request.start();
    }


    /**
     * Sends DownloadManager.pauseTask for the record stored under buyAddress; click handlers use
     * it for record states 1 and 6.
     */
    private void resumeDownload() {
        DownloadManager.getInstance().pauseTask(getRecordId(DownloadManager.getInstance().getRecordById(button.gameDetail.getBuyAddress())));
    }


    /**
     * Builds the promotion report: the source tag goes in as guid and the absId as both target and
     * page ID, with the in-app and game-detail markers. A non-empty pageId adds the compilation
     * page as the previous page.
     */
    private void reportPromotion(String id, String tag, String absId, String pageId) {
        PromoteParam promoteParam = new PromoteParam();
        promoteParam.setGuid(tag);
        promoteParam.setTargetId(absId);
        promoteParam.setIn(PromoteParam.IN.APP);
        promoteParam.setPage(PromoteParam.PAGE.GAMEDETAIL);
        promoteParam.setPage_id(absId);
        if (pageId != null && pageId.length() > 0) {
            promoteParam.setLastPage(PromoteParam.LASTPAGE.COMPILATION);
            promoteParam.setLastPage_id(pageId);
        }
        PromotionHelper.promote(button.context, promoteParam, null, null, true);
    }

    /**
     * Sends DownloadManager.reenqueueTask for the record under buyAddress; used for record state 2
     * and for retryable state-5 records.
     */
    private void retryDownload() {
        DownloadManager.getInstance().reenqueueTask(getRecordId(DownloadManager.getInstance().getRecordById(button.gameDetail.getBuyAddress())));
    }


    /**
     * Maps a null record or a null record ID to an empty string, so callers can compare and pass
     * IDs without null checks.
     */
    private String getRecordId(DownloadRecord record) {
        if (record == null) {
            return "";
        } else {
            if (record.getId() == null) {
                return "";
            } else {
                return record.getId();
            }
        }
    }

    /**
     * Paints the button from the current model, then binds handlers and registers listeners. The
     * branches are checked in order and the first match wins: this app itself, unpaid game,
     * installed game, waiting, reservation, download modes, any other mode.
     */
    @Override
    public void onSuccess() {
        // The switch config is read once per instance and cached in the field.
        if (switchConfig == null) {
            switchConfig = SwitchConfigManager.getSwitchConfig(button.context);
        }
        // A download_button value of 0 hides the button and returns at once, so no click handlers
        // or listeners are set up for that game.
        if (switchConfig.getDownload_button() == 0) {
            button.setProgressColor(View.GONE);
            button.setActionVisibility(View.GONE);
            return;
        } else {
            button.setProgressColor(View.VISIBLE);
        }
        // Clicks are turned back on here; startDownload turns them off while an address fetch is
        // running.
        button.setClickable(true);
        // The game is this app itself, so it gets the installed state 1000 with an empty bar.
        if (ConfigurationManager.getInstance().getCurrentAppID().equals(button.gameDetail.getIdentifier())) {
            button.setProgressValue(View.GONE);
            button.setProgressColor(View.VISIBLE);
            button.setDownloadState(1000);
            button.setStatusText("");
            button.setProgressVisibility(View.VISIBLE);
            button.post(new Runnable() {
                @Override
                public void run() {
                    button.setTextSize(0);
                    button.setSpeedValue(0.0f);

                }
            });
        } else if (button.gameDetail.getAmount() > 0 && !button.gameDetail.isBuy() && !PurchaseStatusCache.getInstance().isPurchased(button.gameDetail.getAbsId())) {
            // Unpaid game: state 1009 with the price as status text, using the same three-part
            // check as the click handlers.
            button.setDownloadState(1009);
            button.setProgressValue(View.GONE);
            button.setProgressColor(View.VISIBLE);
            // A grouponApkPrice above 0 shows the group price text, otherwise the normal price
            // text.
            if (button.gameDetail.getGrouponApkPrice() > 0) {
                button.setStatusText(button.gameDetail.getGrouponPrice());
            } else {
                button.setStatusText(button.gameDetail.getPrice());
            }
            button.setProgressVisibility(View.VISIBLE);
            button.setTextSize(0);
        } else {
            // Installed games compare versions the same way the click handlers do; a failed
            // package lookup leaves the local version at 0.
            if (AppUtils.isPackageInstalled(RunningEnvironment.getInstance().getApplicationContext(), button.gameDetail.getIdentifier())) {
                PackageManager packageManager = button.context.getPackageManager();
                int versionCode = 0;
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(button.gameDetail.getIdentifier(), 0);
                    versionCode = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Newer on the server: download modes show the update's record state; other modes
                // show the launch state 1000.
                if (button.gameDetail.getVersionCode() > versionCode) {
                    if (button.gameDetail.getApplyMode() == DownloadState.awailable.ordinal() || (button.gameDetail.getApplyMode() == 4)) {
                        button.setProgressValue(View.GONE);
                        button.setProgressColor(View.VISIBLE);
                        button.setProgressVisibility(View.VISIBLE);
                        DownloadRecord record = DownloadManager.getInstance().getRecordById(button.gameDetail.getBuyAddress());
                        if (record != null) {
                            // Record state to button state: 0 and 6 become 1005 with updateButton,
                            // 1 becomes 1004, 2 becomes 1006, 3 becomes 1008 with a full bar, 5
                            // becomes 1007. Other states keep only the visibility changes made
                            // above. Progress 60 gives text 60 and fraction 0.6f.
                            switch (record.getDownloadState()) {
                                case 0:
                                    button.setDownloadState(1005);
                                    button.updateButton("", true);
                                    button.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            button.setTextSize(record.getProgress());
                                            button.setSpeedValue((float) (record.getProgress()) / 100);
                                        }
                                    });
                                    break;
                                case 3:
                                    button.setDownloadState(1008);
                                    button.setStatusText("");
                                    button.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            button.setTextSize(100);
                                            button.setSpeedValue(1f);
                                        }
                                    });
                                    break;
                                case 5:
                                    button.setDownloadState(1007);
                                    button.setStatusText("");
                                    button.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            button.setTextSize(record.getProgress());
                                            button.setSpeedValue((float) (record.getProgress()) / 100);
                                        }
                                    });
                                    break;
                                case 1:
                                    button.setDownloadState(1004);
                                    button.setStatusText("");
                                    button.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            button.setTextSize(record.getProgress());
                                            button.setSpeedValue((float) (record.getProgress()) / 100);
                                        }
                                    });
                                    break;
                                case 2:
                                    button.setDownloadState(1006);
                                    button.setStatusText("");
                                    button.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            button.setTextSize(record.getProgress());
                                            button.setSpeedValue((float) (record.getProgress()) / 100);
                                        }
                                    });
                                    break;
                                case 6:
                                    button.setDownloadState(1005);
                                    button.updateButton("", true);
                                    button.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            button.setTextSize(record.getProgress());
                                            button.setSpeedValue((float) (record.getProgress()) / 100);
                                        }
                                    });
                                    break;
                            }


                        } else {
                            // Installed but no record yet: mode 4 shows 1003, mode 3 shows 1002.
                            // The not-installed path below shows 1001 instead of 1002.
                            if (button.gameDetail.getApplyMode() == 4) {
                                button.setDownloadState(1003);
                                button.setStatusText("");
                            } else {
                                button.setDownloadState(1002);
                                button.setStatusText("");
                            }
                            button.post(new Runnable() {
                                @Override
                                public void run() {
                                    button.setTextSize(0);
                                    button.setSpeedValue(0.0f);
                                }
                            });
                        }
                    } else {
                        // Installed with a newer server version but not in a download mode shows
                        // the launch state 1000.
                        button.setProgressValue(View.GONE);
                        button.setProgressColor(View.VISIBLE);
                        button.setDownloadState(1000);
                        button.setStatusText("");
                        button.setProgressVisibility(View.VISIBLE);
                        button.post(new Runnable() {
                            @Override
                            public void run() {
                                button.setTextSize(0);
                                button.setSpeedValue(0.0f);

                            }
                        });
                    }
                } else {
                    // Installed at the current version or later shows the launch state 1000 with
                    // an empty bar.
                    button.setProgressValue(View.GONE);
                    button.setProgressColor(View.VISIBLE);
                    button.setDownloadState(1000);
                    button.setStatusText("");
                    button.setProgressVisibility(View.VISIBLE);
                    button.post(new Runnable() {
                        @Override
                        public void run() {
                            button.setTextSize(0);
                            button.setSpeedValue(0.0f);

                        }
                    });
                }

            } else if (button.gameDetail.getApplyMode() == DownloadState.waiting.ordinal()) {
                // Waiting mode (ordinal 0): progress-style buttons keep the bar visible and set
                // both values to 100, while the other style hides the bar.
                if (button.isProgressStyle()) {
                    button.setProgressColor(View.VISIBLE);
                    button.setProgressVisibility(View.VISIBLE);
                    button.setProgressValue(View.GONE);
                    if (TextUtils.isEmpty(button.gameDetail.getQqdiscussGroup())) {
                        button.setDownloadState(1013);
                        button.setStatusText("");
                        button.setTextSize(100);
                        button.setSpeedValue(100f);
                    } else {
                        button.setDownloadState(1012);
                        button.setStatusText("");
                        button.setTextSize(100);
                        button.setSpeedValue(100f);
                    }
                } else {
                    button.setProgressColor(View.GONE);
                    button.setProgressVisibility(View.GONE);
                    button.setProgressValue(0);
                    if (TextUtils.isEmpty(button.gameDetail.getQqdiscussGroup())) {

                        button.setDownloadState(1013);
                        button.setActionText("");
                        button.setState(Color.parseColor(""));
                    } else {
                        button.setDownloadState(1012);
                        button.setActionText("");
                        button.setState(Color.parseColor(""));

                    }
                }
            } else if (button.gameDetail.getApplyMode() == DownloadState.order.ordinal()) {

                // Reservation mode shows 1011 when already reserved and 1010 when not, always with
                // the bar hidden.
                if (button.gameDetail.isOrdered()) {
                    button.setProgressColor(View.GONE);
                    button.setProgressVisibility(View.GONE);
                    button.setProgressValue(0);
                    button.setDownloadState(1011);
                    button.setActionText("");
                    button.setState(Color.parseColor(""));
                } else {
                    button.setProgressColor(View.GONE);
                    button.setProgressVisibility(View.GONE);
                    button.setProgressValue(0);
                    button.setDownloadState(1010);
                    button.setActionText("");
                    button.setState(Color.parseColor(""));
                }

            } else if (button.gameDetail.getApplyMode() == DownloadState.awailable.ordinal() || (button.gameDetail.getApplyMode() == 4)) {
                // A download mode without identifier or address is demoted to applyMode 0 and
                // painted like a waiting game.
                if (TextUtils.isEmpty(button.gameDetail.getIdentifier()) || TextUtils.isEmpty(button.gameDetail.getBuyAddress())) {
                    button.gameDetail.setApplyMode(0);
                    button.setProgressColor(View.GONE);
                    button.setProgressVisibility(View.GONE);
                    button.setProgressValue(0);
                    if (TextUtils.isEmpty(button.gameDetail.getQqdiscussGroup())) {

                        button.setDownloadState(1013);
                        button.setActionText("");
                        button.setState(Color.parseColor(""));
                    } else {
                        button.setDownloadState(1012);
                        button.setActionText("");
                        button.setState(Color.parseColor(""));

                    }
                } else {
                    button.setProgressValue(View.GONE);
                    button.setProgressColor(View.VISIBLE);
                    button.setProgressVisibility(View.VISIBLE);
                    // Not installed: the stored record picks the state with the same mapping as
                    // the installed branch above.
                    DownloadRecord record = DownloadManager.getInstance().getRecordById(button.gameDetail.getBuyAddress());
                    if (record != null) {
                        switch (record.getDownloadState()) {
                            case 0:
                                button.setDownloadState(1005);
                                button.updateButton("", true);
                                button.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        button.setTextSize(record.getProgress());
                                        button.setSpeedValue((float) (record.getProgress()) / 100);
                                    }
                                });
                                break;
                            case 3:
                                button.setDownloadState(1008);
                                button.setStatusText("");
                                button.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        button.setTextSize(100);
                                        button.setSpeedValue(1f);
                                    }
                                });
                                break;
                            case 5:
                                button.setDownloadState(1007);
                                button.setStatusText("");
                                button.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        button.setTextSize(record.getProgress());
                                        button.setSpeedValue((float) (record.getProgress()) / 100);
                                    }
                                });
                                break;
                            case 1:
                                button.setDownloadState(1004);
                                button.setStatusText("");
                                button.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        button.setTextSize(record.getProgress());
                                        button.setSpeedValue((float) (record.getProgress()) / 100);
                                    }
                                });
                                break;
                            case 2:
                                button.setDownloadState(1006);
                                button.setStatusText("");
                                button.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        button.setTextSize(record.getProgress());
                                        button.setSpeedValue((float) (record.getProgress()) / 100);
                                    }
                                });
                                break;
                            case 6:
                                button.setDownloadState(1005);
                                button.updateButton("", true);
                                button.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        button.setTextSize(record.getProgress());
                                        button.setSpeedValue((float) (record.getProgress()) / 100);
                                    }
                                });
                                break;
                        }
                    } else {
                        // No record: mode 4 shows 1003 and mode 3 shows 1001, with an empty bar.
                        if (button.gameDetail.getApplyMode() == 4) {
                            button.setDownloadState(1003);
                            button.setStatusText("");
                        } else {
                            button.setDownloadState(1001);
                            button.setStatusText("");
                        }
                        button.post(new Runnable() {
                            @Override
                            public void run() {
                                button.setTextSize(0);
                                button.setSpeedValue(0.0f);
                            }
                        });
                    }
                }
            } else {
                // Any other mode, for example 2 (ordered), hides the bar and shows 1012 or 1013
                // depending on the QQ group.
                button.setProgressColor(View.GONE);
                button.setProgressVisibility(View.GONE);
                button.setProgressValue(0);
                if (TextUtils.isEmpty(button.gameDetail.getQqdiscussGroup())) {

                    button.setDownloadState(1013);
                    button.setActionText("");
                    button.setState(Color.parseColor(""));
                } else {
                    button.setDownloadState(1012);
                    button.setActionText("");
                    button.setState(Color.parseColor(""));

                }
            }
        }
        // Binding and registering run on every onSuccess that gets past the config check; the
        // listeners are keyed by the current buyAddress and identifier.
        bindClickListeners(button.gameDetail);
        registerDownloadListener(button.gameDetail.getBuyAddress());
        registerStateListener(button.gameDetail.getIdentifier());


    }

    /**
     * Detaches both listeners under the current model's keys; with no model it returns without
     * touching either manager.
     */
    @Override
    public void onFailure() {
        if (button.gameDetail == null) {
            return;
        }
        DownloadManager.getInstance().removeListener(button.gameDetail.getBuyAddress(), downloadListener);
        DownloadInstallManager.getInstance().removeListener(button.gameDetail.getIdentifier(), stateListener);
    }

    /**
     * Starts or resumes a download without a tap. It skips this app itself, installed games that
     * are up to date, and modes other than 3 and 4.
     */
    public void handleDownloadAction() {
        EvreFenGameDetailModel gameDetailModel = button.gameDetail;
        if (gameDetailModel == null) {
            return;
        }
        if (ConfigurationManager.getInstance().getCurrentAppID().equals(gameDetailModel.getIdentifier())) {
            return;
        }

        if (AppUtils.isPackageInstalled(RunningEnvironment.getInstance().getApplicationContext(), gameDetailModel.getIdentifier())) {
            PackageManager packageManager = button.context.getPackageManager();
            int versionCode = 0;
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(gameDetailModel.getIdentifier(), 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // An installed copy at or above the server version ends here; nothing is launched.
            if (gameDetailModel.getVersionCode() <= versionCode) {
                return;
            }
            if (gameDetailModel.getApplyMode() == DownloadState.awailable.ordinal() || (gameDetailModel.getApplyMode() == 4)) {
                DownloadRecord record = DownloadManager.getInstance().getRecordById(gameDetailModel.getBuyAddress());
                if (record != null) {
                    // Only record states 5 and 2 act; other states, including a running or
                    // finished download, are left alone.
                    switch (record.getDownloadState()) {
                        case 5:
                            Map<String, String> hashMap = new HashMap<>();
                            hashMap.put("gameName", gameDetailModel.getAbstitle());
                            hashMap.put("url", record.getDownloadUrl());
                            String action;
                            if (!record.canDownloadRetry()) {
                                action = EventKeys.retryNewDownloadKey;
                                hashMap.put("downloadTimes", "" + record.getRetryCount());
                                String reason = record.getDownloadFailLog();
                                if(!TextUtils.isEmpty(reason)){
                                    hashMap.put("failReason",reason);
                                }
                                // Same retry-or-restart logic as the click handlers but without
                                // the restart toast.
                                pauseDownload();
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        cancel();
                                        checkPermissionAndDownload(false);
                                    }
                                }, 100L);
                            } else {
                                action = EventKeys.retryContinueDownloadKey;
                                retryDownload();
                            }
                            AnalyticsFacade.onEventDisabled(button.context,EventKeys.retryDownloadKey,action,hashMap);
                            break;
                        case 2:
                            retryDownload();
                            break;
                    }
                } else {
                    // The purchase check runs only when there is no record yet, so an existing
                    // record is retried even on an unpaid game.
                    if (button.gameDetail.getAmount() > 0 && !button.gameDetail.isBuy() && !PurchaseStatusCache.getInstance().isPurchased(button.gameDetail.getAbsId())) {
                        startPurchase();
                    } else {
                        checkPermissionAndDownload(true);
                    }
                }
            }

        } else if (gameDetailModel.getApplyMode() == DownloadState.awailable.ordinal() || gameDetailModel.getApplyMode() == 4) {
            // Without both identifier and address there is nothing to fetch, so it returns.
            if (TextUtils.isEmpty(gameDetailModel.getIdentifier()) || TextUtils.isEmpty(gameDetailModel.getBuyAddress())) {
                return;
            }
            DownloadRecord record = DownloadManager.getInstance().getRecordById(gameDetailModel.getBuyAddress());
            // Not installed: the same state 5 and state 2 handling as the installed path above.
            if (record != null) {
                switch (record.getDownloadState()) {
                    case 5:
                        Map<String, String> hashMap = new HashMap<>();
                        hashMap.put("gameName", gameDetailModel.getAbstitle());
                        hashMap.put("url", record.getDownloadUrl());

                        String action;
                        if (!record.canDownloadRetry()) {
                            action = EventKeys.retryNewDownloadKey;
                            hashMap.put("downloadTimes", "" + record.getRetryCount());
                            String reason = record.getDownloadFailLog();
                            if(!TextUtils.isEmpty(reason)){
                                hashMap.put("failReason",reason);
                            }
                            pauseDownload();
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    cancel();
                                    checkPermissionAndDownload(false);
                                }
                            }, 100L);
                        } else {
                            action = EventKeys.retryContinueDownloadKey;
                            retryDownload();
                        }
                        AnalyticsFacade.onEventDisabled(button.context,EventKeys.retryDownloadKey,action,hashMap);
                        break;
                    case 2:
                        retryDownload();
                        break;
                }
            } else {
                // No record: unpaid games go to startPurchase, all others start a download with
                // the mobile-data check on.
                if (button.gameDetail.getAmount() > 0 && !button.gameDetail.isBuy() && !PurchaseStatusCache.getInstance().isPurchased(button.gameDetail.getAbsId())) {
                    startPurchase();
                } else {
                    checkPermissionAndDownload(true);
                }
            }
        }
    }


    /**
     * Removes both listeners using the given model's buyAddress and identifier; pass the model
     * they were registered under, since removal is keyed by those values.
     */
    public void unregisterListeners(EvreFenGameDetailModel gameDetailModel) {
        if (gameDetailModel == null) {
            return;
        }
        DownloadManager.getInstance().removeListener(gameDetailModel.getBuyAddress(), downloadListener);
        DownloadInstallManager.getInstance().removeListener(gameDetailModel.getIdentifier(), stateListener);
    }

    /**
     * Only ordinals are compared against applyMode: waiting 0, order 1, ordered 2, awailable 3,
     * test 4. The literal 4 used next to awailable throughout the class is the same number as
     * test.ordinal().
     */
    public enum DownloadState {waiting, order, ordered, awailable, test}
}
