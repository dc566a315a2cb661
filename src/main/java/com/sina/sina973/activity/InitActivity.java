/*
 * Runs the launch screen. It waits for privacy consent, starts background services and config
 * requests, and asks for phone and storage permissions. It then shows an ad, splash or welcome
 * page before handing off to CustomizeActivity or MainActivity and finishing. Control flows
 * onCreate, then the privacy dialog when needed, then initAndRequestPermissions, which runs
 * initAppState and the permission request before showStartPage. showStartPage picks showAdPage or
 * showDefaultFragment from the stored switch config. The main paths out of this screen go through
 * openMainActivity: ad clicks and skips, the ad timer, scheduleLaunch and the guide listener.
 * skipRequested and the pending link fields are shared between those callbacks and
 * openMainActivity.
 */
package com.sina.sina973.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.android.overlay.KeepAliveService;
import com.android.overlay.RunningEnvironment;
import com.android.overlay.utils.LogUtils;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.sina973.R;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.bussiness.ad.AdConstants;
import com.sina.sina973.bussiness.ad.AdStatReporter;
import com.sina.sina973.bussiness.downloader.DownloadInstallManager;
import com.sina.sina973.bussiness.downloader.DownloadManager;
import com.sina.sina973.bussiness.forum.section.HotTopicManager;
import com.sina.sina973.bussiness.update.UpdateGameRequestManager;
import com.sina.sina973.bussiness.usrTask.DownloadLaunchManager;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.bussiness.video.VideoRecordManager;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.constant.PageSourceKeys;
import com.sina.sina973.constant.PrefKeys;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.custom.view.dialog.PolicyDialog;
import com.sina.sina973.db.DbUpdatedListener;
import com.sina.sina973.fragment.AdFragment;
import com.sina.sina973.fragment.GuideFragment;
import com.sina.sina973.fragment.SplashAdFragment;
import com.sina.sina973.fragment.WelcomeFragment;
import com.sina.sina973.returnmodel.SwitchConfigModel;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.usercredit.NetworkGuard;
import com.sina.sina973.utils.DeviceUtils;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sinaadsdk.loader.AdSource;
import com.sina.sinaadsdk.returnmodel.AdModel;
import com.sina.sinagame.sharesdk.AuthorizeManager;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Request;

import app.switchconfig.SwitchConfigManager;
import app.events.bus.EventBusRegistry;
import app.model.LongHolder;
import app.analytics.AnalyticsFacade;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 启动界面，当关闭的时候，需要启动主界面
 */
public class InitActivity extends BaseFragmentActivity implements GuideFragment.OnGuideFinishListener, DbUpdatedListener {
    /**
     * Time scheduleLaunch started, used to subtract the time already spent from the minimum
     * launch-screen time.
     */
    private long startTimeMillis;
    /**
     * Set when the user skips or clicks through the ad, so the ad's own timer does not open the
     * main screen a second time.
     */
    private boolean skipRequested = false;
    // app link
    private boolean isAppLinkLaunch = false;
    // sdk
    private boolean isSdkLaunch = false;
    /**
     * Filled by setPendingLink from an ad click; openMainActivity then forwards pendingType and
     * pendingParam instead of the launching intent's extras.
     */
    private boolean hasPendingLink = false;
    private String pendingType;
    private String pendingParam;
    /**
     * Created in showStartPage; openMainActivity removes it, and checkAndShowMain asks it whether
     * it has pages.
     */
    private GuideFragment homeFragment;
    private AdSource adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If this activity is not the root of its task, it closes at once, before any listener
        // below is registered.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.fragment_container);
        // Both registrations are undone in onDestroy; the EventBus one delivers LongHolder events
        // to shouldShowUsrProtocalAlert.
        RunningEnvironment.getInstance().addUIListener(DbUpdatedListener.class, this);
        EventBus.getDefault().register(this);
        // Services and permissions start only after consent; the dialog's positive button leads to
        // the same initAndRequestPermissions call.
        if (MyApplication.isPrivacyAgreed()){
            initAndRequestPermissions();
        }else {
            showPrivacyDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        RunningEnvironment.getInstance().removeUIListener(DbUpdatedListener.class, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key press, including back, so keys cannot leave the launch screen.
        return true;
    }

    @Override
    public void onGuideFinished() {
        // Finishing the guide counts as a normal launch, so the channel is saved.
        openMainActivity(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shouldShowUsrProtocalAlert(LongHolder holder) {
        // A null event falls back to a 200 ms delay before the privacy dialog is shown again.
        long delay = holder != null ? holder.getValue() : 200L;
        RunningEnvironment.getInstance().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                showPrivacyDialog();
            }
        }, delay);
    }

    /**
     * 一般在close app的时候使用
     *
     * @param delay
     */
    public static void exitApp(long delay) {
        // Static, so it can run without a launch screen instance; it tears down the download,
        // update, task and event-bus managers before the process ends.
        releaseResources();
        PreferenceUtils.putBoolean(RunningEnvironment.getInstance().getApplicationContext(), "isMainAlive", "isMainAlive", Boolean.valueOf(false));
        // System.exit is deferred by delay ms on the UI thread; showExitDialog passes 300, so UI
        // work already queued, such as the dialog dismissal, runs first.
        RunningEnvironment.getInstance().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, delay);
    }

    public static void releaseResources() {
        VideoRecordManager.getInstance().reportRecords();
        DownloadManager.getInstance().destroy();

        DownloadInstallManager.getInstance().release();

        UpdateGameRequestManager.getInstance().release();

        AppContext.getInstance().clear();

        EventBusRegistry.getInstance().unregisterAll();

        UsrTaskManager.getInstance().destroyManager();
        DownloadLaunchManager.getInstance().release();
    }

    private void setPendingLink(String type, String param) {
        // Setting skipRequested stops the ad timer from opening the main screen again after this
        // immediate hand-off.
        hasPendingLink = true;
        pendingType = type;
        pendingParam = param;
        skipRequested = true;
        openMainActivity(true);
    }

    private void showAdPage() {
        adView = new AdSource(AppContext.getInstance().getContext(), ApiUrls.v3ApiBaseUrl, ApiUrls.bootAdPath, null, null);
        adView.setOnAdClickListener(new AdSource.OnAdClickListener() {
            @Override
            public void onAdClick(AdModel model) {
                // Clicks are ignored until customization is done, since openMainActivity would
                // route to CustomizeActivity and not forward the link.
                if (!PreferenceUtils.getBoolean(InitActivity.this, "isCustomize", "isCustomize", false)) {
                    return;
                }
                // App link and SDK launches already carry a destination, so an ad cannot override
                // it; the ad must also supply both a non-empty type and param.
                if (!isAppLinkLaunch && !isSdkLaunch && model != null && !TextUtils.isEmpty(model.getType()) && !TextUtils.isEmpty(model.getParam())) {
                    String type = model.getType();
                    String param = model.getParam();
                    setPendingLink(type, param);
                    // The click is reported only after the hand-off to the main screen has
                    // started.
                    AdStatReporter.reportAdStat(model.getStatId(), AdConstants.bootAd, AdConstants.clickAction, null);
                }
            }
        });

        // Three outcomes: a loaded ad gets AdFragment with a timer, otherwise an enabled splash ad
        // gets SplashAdFragment, otherwise the welcome page.
        if (adView.hasAd()) {
            AdFragment fragment = new AdFragment();
            fragment.setAdSource(adView);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            fragment.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipRequested = true;
                    openMainActivity(true);
                }
            });
            transaction.commitAllowingStateLoss();
            // The duration is in seconds; for example, 3 posts a 3000 ms timer that opens the main
            // screen unless the user has already skipped.
            long duration = fragment.getAdDuration();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!skipRequested) {
                        openMainActivity(true);
                    }
                }
            }, duration * 1000L);
        } else {
            if(SplashAdFragment.isSplashAdEnabled()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                SplashAdFragment fragment = new SplashAdFragment();
                transaction.replace(R.id.container, fragment);
                // The skip action is enabled only for ordinary launches after customization, the
                // same conditions that apply to ad clicks.
                fragment.setSkipAction(!isAppLinkLaunch && !isSdkLaunch && PreferenceUtils.getBoolean(InitActivity.this, "isCustomize", "isCustomize", false), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        skipRequested = true;
                        openMainActivity(true);
                    }
                });
                transaction.commitAllowingStateLoss();
            }else{
                showDefaultFragment();
            }
        }
    }

    private void initAppState() {
        // The launch action, set by app links or by the SDK forwarding screen, decides the two
        // flags; a null action leaves both false.
        if (getIntent().getAction() != null && getIntent().getAction().equals("app_link")) {
            this.isAppLinkLaunch = true;
        } else {
            this.isAppLinkLaunch = false;
        }

        if (getIntent().getAction() != null && getIntent().getAction().equals("evrefen_sdk")) {
            this.isSdkLaunch = true;
        } else {
            this.isSdkLaunch = false;
        }
        startAppLogic2();
        AnalyticsFacade.init(getApplicationContext());
        AnalyticsFacade.onEvent(this, PageSourceKeys.homeTabKey, PageSourceKeys.fromLaunch, null);
        // Stops here if the activity is already finishing, leaving the switch config untouched.
        if (isFinishing()) {
            return;
        }

        SwitchConfigModel switchConfigModel = SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext());
        // Nothing is done when all three switch flags are already 1. Otherwise a non-switch
        // channel stores an all-1 config locally, while a switch channel requests the config.
        if (switchConfigModel.getGift_show_tag() == 1 &&
                switchConfigModel.getDownload_button() == 1 &&
                switchConfigModel.getApp_recommend() == 1) {
        } else {
            if (!ConfigurationManager.getInstance().isSwitchChannel()) {
                SwitchConfigModel configModel = new SwitchConfigModel();
                configModel.setApp_recommend(1);
                configModel.setDownload_button(1);
                configModel.setGift_show_tag(1);
                SwitchConfigManager.saveSwitchConfig(configModel, AppContext.getInstance().getContext());
            } else {
                SwitchConfigManager.requestSwitchConfig(RunningEnvironment.getInstance().getApplicationContext());
            }
        }
    }

    private void showDefaultFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        WelcomeFragment fragment = new WelcomeFragment();
        fragmentTransaction.add(R.id.container, fragment);
        fragmentTransaction.commitAllowingStateLoss();
        // Unlike the ad paths, the welcome page relies on scheduleLaunch to leave the screen.
        scheduleLaunch();
    }

    private void showPrivacyDialog() {
        PolicyDialog.Builder builder = new PolicyDialog.Builder();
        builder.setContext(this);
        builder.setTitle("用户隐私政策概要");
        builder.setMessage("1、为向您提供资讯及社区的基本功能，我们会收集、使用必要的信息；\n" +
                "2、我们的产品集成友盟+SDK，友盟+SDK需要收集您的设备Mac地址、唯一设备识别码（IMEI/android ID/IDFA/OPENUDID/GUID、SIM 卡 IMSI 信息）以提供统计分析服务，并通过地理位置校准报表数据准确性，提供基础反作弊能力。\n" +
                "3、为保障你的帐号与使用安全，你需要授权我们获取你的设备权限，你有权拒绝或取消授权；\n" +
                "4、我们会采取业界先进的安全措施保护您的信息安全；\n" +
                "5、未经您同意，我们不会从第三方处获取、共享或向其提供您的信息；\n" +
                "6、您可以检查、更正、删除您的个人信息，我们也提供账户注销的渠道。");
        builder.setCancelable(true);
        builder.setNegativeText("不同意");
        builder.setPositiveText("同意");

        InitActivity activity = this;
        builder.setLinkListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                dialog.dismiss();
                // which identifies the tapped link: 0 opens the user agreement page, 1 the privacy
                // policy page, and other values do nothing; both open 150 ms after the dismissal.
                RunningEnvironment.getInstance().runOnUiThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        if (which == 0) {
                            Intent intent = new Intent(activity, UserProtocalActivity.class);
                            intent.putExtra("postBackEventBus", true);
                            intent.putExtra("url", "http://portal.example/help/userProtocol");
                            intent.putExtra("title", R.string.publish_edit_evrefen_user_protocol);
                            startActivity(intent);
                        }else if (which == 1){
                            Intent intent = new Intent(activity, UserProtocalActivity.class);
                            intent.putExtra("postBackEventBus", true);
                            intent.putExtra("url", "http://portal.example/help/userPrivacyPolicy");
                            intent.putExtra("title", R.string.publish_edit_evrefen_user_privacy);
                            startActivity(intent);
                        }
                    }
                }, 150);
            }
        });

        builder.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Refusing does not exit directly: showExitDialog lets the user either exit or
                // return to this dialog.
                dialog.dismiss();
                showExitDialog();
            }
        });

        builder.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Consent is recorded before services start, so later launches take the
                // initAndRequestPermissions path straight from onCreate.
                MyApplication.setPrivacyAgreed();
                MyApplication.initServices();
                initAndRequestPermissions();
            }
        });

        builder.create().show();
    }

    private void showExitDialog() {
        CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(this);
        builder.setTitle("您需要同意本隐私政策才能使用猫爪");
        builder.setTitleSize(17.0F);
        builder.setTitleColor(Color.parseColor("#343434"));
        builder.setMessage("如您不同意本隐私政策，很遗憾我们将无法继续为您服务");
        builder.setMessageSize(14.0F);
        builder.setMessageColor(Color.parseColor("#4a4a4a"));
        builder.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Exits after 300 ms through exitApp, which first releases the app's managers.
                exitApp(300L);
            }
        });
        builder.setNegativeTextSize(15.0F);
        builder.setNegativeTextColor(Color.parseColor("#4a4a4a"));
        builder.setPositiveButton("前去同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reopens the consent dialog 150 ms after this one is dismissed.
                RunningEnvironment.getInstance().runOnUiThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        showPrivacyDialog();
                    }
                }, 150);
            }
        });
        builder.setPositiveTextSize(15.0F);
        builder.setPositiveTextColor(Color.parseColor("#4a4a4a"));
        builder.setCancelable(true);
        builder.create().show();
    }

    @TargetApi(23)
    private void requestPhonePermissions(){
        // Both permissions are requested together; the launch continues through showStartPage
        // whether they are granted or denied.
        String[] p = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        Request phonePermission = com.yanzhenjie.permission.AndPermission.with(this);
        phonePermission.permission(p);
        phonePermission.callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                 // Re-checks READ_PHONE_STATE (0 is PERMISSION_GRANTED) and reads the IMEI only
                 // when granted; the IMEI is stored only if device info already exists.
                 if (androidx.core.content.ContextCompat.checkSelfPermission(RunningEnvironment.getInstance().getApplication(), "android.permission.READ_PHONE_STATE") != 0) {
                     showStartPage();
                     return;
                 }
                 String imei = DeviceUtils.getImei();
                 if (AppContext.getInstance().getDeviceInfo() != null) {
                     AppContext.getInstance().getDeviceInfo().setImei(imei);
                 }
                 showStartPage();
            }
            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                showStartPage();
            }});
        phonePermission.start();
    }
    
    private void removeHomeFragment(){
        // No transaction is started once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(homeFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private boolean isLaunchReady() {
        return true;
    }
    
    private void startAppLogic2() {
        LogUtils.d("ENV", "startAppLogic()");
        // Runs before permissions are requested, so these service, config, account, network and
        // hot-topic requests do not wait for the start page.
        startService(KeepAliveService.createIntent(this));

        ConfigurationManager.getInstance().requestConfigurations();
        AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.ALL);

        NetworkGuard guard = new NetworkGuard(this);
        guard.checkNetworkAndWarn();

        HotTopicManager.getInstance().loadHotTypes(true);
    }

    private void initAndRequestPermissions() {
        // Launch flags and startup requests are set up before the permission prompt, whatever the
        // user answers.
        initAppState();
        // 权限的判断
        if (Build.VERSION.SDK_INT >= 23) {
            requestPhonePermissions();
        } else {
            showStartPage();
        }
    }

    private void checkAndShowMain(){
        // A guide with no pages opens the main screen without saving the channel; any other case
        // saves it.
        if (homeFragment != null && homeFragment.hasNoPages()) {
            openMainActivity(false);
        } else if (isLaunchReady()) {
            openMainActivity(true);
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, homeFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void showStartPage() {
        // Created once and reused, with this activity as its finish listener.
        if (homeFragment == null) {
            homeFragment = new GuideFragment();
            homeFragment.setFinishListener(this);
        }
        SwitchConfigModel switchConfigModel = SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext());
        // All three switch flags must be 1 for the ad path; any other value shows the welcome
        // page.
        if (switchConfigModel.getGift_show_tag() == 1 &&
                switchConfigModel.getDownload_button() == 1 &&
                switchConfigModel.getApp_recommend() == 1) {
            showAdPage();
        } else {
            showDefaultFragment();
        }
    }

    public void openMainActivity(boolean saveChannel) {
        // Removes the guide fragment first, then picks one destination and always finishes this
        // activity.
        removeHomeFragment();
        if (saveChannel) {
            // 保存渠道
            PreferenceUtils.putString(getApplicationContext(), PrefKeys.CHANNEL_PREF, PrefKeys.PREF_CHANNEL_CODE, MiscUtils.getChannel(getApplicationContext()));
        }
        
        // Until the customization flag is set, launches go to CustomizeActivity and no link or
        // extras are forwarded.
        if (!PreferenceUtils.getBoolean(this, "isCustomize", "isCustomize", false)) {
            Intent customizeIntent = new Intent(this, CustomizeActivity.class);
            startActivity(customizeIntent);
        } else {
            Intent intent = this.getIntent();
            // An app link with an absid reuses the launching intent, retargeted to MainActivity,
            // so all its extras pass through; launchDownload is re-put with a default of false.
            if (isAppLinkLaunch && !TextUtils.isEmpty(intent.getStringExtra("absid"))) {
                intent.putExtra("launchDownload", intent.getBooleanExtra("launchDownload", false));
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            } else {
                // A pending ad link takes priority over the launching intent; a null type or param
                // becomes an empty string.
                if (hasPendingLink) {
                    Intent mainIntent = new Intent(this, MainActivity.class);
                    mainIntent.putExtra("type", pendingType == null ? "" : pendingType);
                    mainIntent.putExtra("param", pendingParam == null ? "" : pendingParam);
                    startActivity(mainIntent);
                } else {
                    Intent mainIntent = new Intent(this, MainActivity.class);
                    // Otherwise type and param from the launching intent, such as those from the
                    // SDK forwarding screen, are forwarded, with null turned into "".
                    if (intent != null) {
                        mainIntent.putExtra("type", intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type"));
                        mainIntent.putExtra("param", intent.getStringExtra("param") == null ? "" : intent.getStringExtra("param"));
                    }
                    startActivity(mainIntent);
                }
            }
        }
        finish();
    }

    public void scheduleLaunch() {
        startTimeMillis = System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Worked timing: the first post runs about 1000 ms after start. With the config
                // loaded the total is 2000 ms, leaving about 1000 ms, so the main screen opens
                // near 2 s; without it, about 5000 ms remain. A negative remainder is clamped to
                // 0.
                long total = SwitchConfigManager.isLoaded() ? 2000L : 6000L;
                long sleepTime = total - (System.currentTimeMillis() - startTimeMillis);
                if (sleepTime < 0) {
                    sleepTime = 0;
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkAndShowMain();
                    }
                }, sleepTime);
            }
        }, 1000);
    }

    /**
     * 响应数据库版本升级
     */
    @Override
    public void onDbUpdated(int oldVersion, int newVersion) {
        // Upgrading from 490 clears the three task databases; from 480 it also logs the user out;
        // from 493 or later neither happens. The download and launch data migrations always run.
        if (oldVersion < 493) {
            new Db4oHelper(DBConstant.TASK_LIST_NAME.getPath()).clear();
            new Db4oHelper(DBConstant.TASK_STATE_NAME.getPath()).clear();
            new Db4oHelper(DBConstant.TASK_VALID_NAME.getPath()).clear();
        }

        DownloadManager.onUpgrade(oldVersion, newVersion);
        DownloadLaunchManager.migrateOldData(oldVersion, newVersion);

        if (oldVersion < 481) {
            //登出
            AuthorizeManager.getInstance().unauthorize(this,null);
            UserManager.getInstance().logout();
        }
    }
}
