/*
 * Sets up the application process. A static block installs app-wide header and footer factories
 * for pull-to-refresh layouts when the class loads. onCreate then starts the `RunningEnvironment`,
 * gives the engine's `AppContext` its `EngineConfig`, registers receivers for connectivity and
 * package changes, starts Fresco and installs a default font through ViewPump. It finishes by
 * calling `initServices` only if privacy consent is already stored. `initServices` is public and
 * static, so other code can also call it once consent is given. The consent helpers read their
 * context through `RunningEnvironment.getInstance()`, so they rely on the environment being set up
 * first.
 */
package com.sina.sina973.applcation;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.android.overlay.RunningEnvironment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sina.engine.base.config.EngineConfig;
import com.sina.engine.base.app.AppContext;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.laxin.LaxinManager;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.custom.refreshheaderfooter.CustomRefreshFooter;
import com.sina.sina973.custom.refreshheaderfooter.CustomRefreshHeader;
import com.sina.sina973.fresco.FrescoManager;
import com.sina.sina973.pageRouter.FlutterBoostManager;
import com.sina.sina973.receiver.AppInstallReceiver;
import com.sina.sina973.receiver.NetChangeReceiver;
import com.sina.sina973.request.process.JsonFetcherFactory;
import com.sina.sina973.sharesdk.UserSessionManager;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.ActivityStack;
import com.sina.sina973.utils.ChartManager;
import com.sina.sina973.utils.DeviceUtils;
import com.sina.sina973.utils.GamePackageManager;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sinagame.share.platforms.PlatformManager;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import app.analytics.TalkingDataReporter;

public class MyApplication extends Application {
    /**
     * Null until the first onCreate. The else branch below reuses the global instance only if this
     * field was already filled.
     */
    protected RunningEnvironment runningEnvironment = null;
    private NetChangeReceiver netChangeReceiver;
    private AppInstallReceiver appInstallReceiver;

    static {
        // A static initializer runs once per class load. From then on, every `SmartRefreshLayout`
        // that sets no header of its own builds a `CustomRefreshHeader`.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new CustomRefreshHeader(context));
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new CustomRefreshFooter(context));
    }

    /**
     * Writes true under the "userPrivacyAgreement"/"isAgree" pair. `isPrivacyAgreed` reads the
     * same pair with a default of false, so a fresh install counts as not agreed.
     */
    public static void setPrivacyAgreed() {
        PreferenceUtils.putValue(RunningEnvironment.getInstance().getApplicationContext(), "userPrivacyAgreement", "isAgree", true);
    }

    public static boolean isPrivacyAgreed() {
        return PreferenceUtils.getBoolean(RunningEnvironment.getInstance().getApplicationContext(), "userPrivacyAgreement", "isAgree", false);
    }

    /**
     * Package broadcasts carry a "package:" data URI. An IntentFilter with no data scheme does not
     * match intents that have data, so the `addDataScheme` call is needed for any of the three
     * actions to arrive.
     */
    private void registerAppInstallReceiver() {
        appInstallReceiver = new AppInstallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        registerReceiver(appInstallReceiver, filter);
    }

    private static void initDeviceInfo() {
        // Without READ_PHONE_STATE this returns early and the IMEI is not read. When permission is
        // granted, the IMEI is stored only if `AppContext` already holds a device-info object.
        if (ContextCompat.checkSelfPermission(RunningEnvironment.getInstance().getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String imei = DeviceUtils.getImei();
        if (null != AppContext.getInstance().getDeviceInfo()) {
            AppContext.getInstance().getDeviceInfo().setImei(imei);
        }
    }

    /**
     * If `TalkingDataReporter` throws, `uuid` stays null. The finally block then swaps in the
     * local id, so `AppContext` gets an id either way: for example, null or "" becomes
     * `getDeviceId2`'s value.
     */
    public static void initServices() {
        Application app = RunningEnvironment.getInstance().getApplication();

        String uuid = null;
        try {
            uuid = TalkingDataReporter.getDeviceId(app);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // fall back to the locally generated id when none was obtained
            if (uuid == null || uuid.length() <= 0) {
                uuid = DeviceUtils.getDeviceId2(app);
            }
        }

        AppContext.getInstance().setDeviceId(uuid);
        // 初始化分享平台信息
        PlatformManager.getInstance().onloadPlatformInfos();
        // 初始化手机串号信息
        initDeviceInfo();
        // Called only to create the session singleton; the returned instance is discarded.
        UserSessionManager.getInstance();
        // 初始化反馈API，异常捕获
        try {
            // If any call in this try throws, the rest of the block is skipped. The steps after
            // the catch, from the task config onward, still run.
            FeedbackAPI.init(app,
                    "YOUR_FEEDBACK_APP_KEY", "YOUR_FEEDBACK_APP_SECRET");
            String cid = ConfigurationManager.getInstance().getCid();
            if (cid != null && cid.equals("")) {

            }
            GamePackageManager.getInstance().init();
            ChartManager.getInstance().init();

            LaxinManager.getInstance().requestConfig(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        UsrTaskManager.getInstance().requestConfigUpdate();
        FlutterBoostManager.getInstance().init(app);
        // Runs 1000 ms later on the UI thread, after `FlutterBoostManager` has been initialised
        // above.
        RunningEnvironment.getInstance().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                FlutterBoostManager.getInstance().getAuthInfoChannel().syncAuthInfo();
            }
        }, 1000);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex as soon as the base context is attached, which is before onCreate
        // runs.
        MultiDex.install(this);
    }


    public void registerNetChangeReceiver() {
        netChangeReceiver = new NetChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netChangeReceiver, filter);
    }

    @Override
    public void onCreate() {
        MultiDex.install(this);
        super.onCreate();
        ActivityStack.init(this);
        // On the first onCreate a new environment is built from the two names exactly as written.
        if (runningEnvironment == null) {
            runningEnvironment = new RunningEnvironment("R.array.managers",
                    "R.array.tables");
        } else {
            runningEnvironment = RunningEnvironment.getInstance();
        }

        // The environment is started before `AppContext` and before `isPrivacyAgreed`, which reads
        // its context through `RunningEnvironment.getInstance()`.
        runningEnvironment.onCreate(this);
        AppContext.init(this);
        AppContext engineContext = AppContext.getInstance();
        // The debug flag and channel id come from `ConfigurationManager`. Responses go through
        // `JsonFetcherFactory`, and encryption is switched on.
        EngineConfig appConfig = new EngineConfig();
        appConfig.setLogEnabled(true);
        appConfig.setPartnerId("");
        appConfig.setAppKey("YOUR_APP_KEY");
        appConfig.setDebug(ConfigurationManager.getInstance().isDebug());
        appConfig.setChannelId(ConfigurationManager.getInstance().getCid());
        appConfig.setFetcherFactory(new JsonFetcherFactory());
        appConfig.setProductId("10002");
        appConfig.setEncryptEnabled(true);
        engineContext.setConfig(appConfig);
        registerNetChangeReceiver();
        registerAppInstallReceiver();
        FrescoManager.getInstance().onStart();
        // Sets NotoSansUI-Regular as the default font for inflated text. A view can choose another
        // font through the fontPath attribute.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/NotoSansUI-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        // Without stored consent the services are not started here. After `setPrivacyAgreed`,
        // `initServices` can still be called directly.
        if (isPrivacyAgreed()) {
            initServices();
        }
    }

}
