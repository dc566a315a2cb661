/*
 * Runs the two installed-game tasks end to end with the real MyApplication: setUp starts a
 * StubServer, resets the task managers, stores consent and starts the app's services, and each
 * test signs in a phone number of its own before faking the system side. The download test feeds
 * DownloadLaunchManager the download, install, launch and return-to-foreground events in that
 * order and reads the reward toasts. The play test grants usage access, installs a game, adds five
 * minutes of usage stats and triggers a session load. Each test removes the installed package in
 * finally and waits for the app to take in the removal.
 */
package com.sina.sina973.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;

import com.sina.sina973.activity.TaskActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.bussiness.usrTask.DownloadLaunchManager;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserSessionManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.start.SignIn;
import com.sina.sina973.utils.ChartManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import stubserver.StubServer;

/**
 * The tasks on installed games: the download task (下载游戏), a game of the task downloaded, installed and
 * opened from the app; the play task (玩游戏), minutes played in an installed game of the catalogue, read
 * from usage stats, reported and rewarded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w360dp-h1200dp")
public class DownloadTaskTest {
    /**
     * Started per test in setUp and stopped in tearDown, after the sign-in has been undone.
     */
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
        // Runs first, before consent is stored and services start.
        TaskManagers.startNew();
        MyApplication.setPrivacyAgreed();
        // Services start only after consent is stored, the same order as agreeing at launch.
        MyApplication.initServices();
    }

    @After
    public void tearDown() {
        // Signs out the user each test signed in before the server it talked to stops.
        UserManager.getInstance().logout();
        server.stop();
    }

    @Test
    public void aGameDownloadedInstalledAndOpenedFromTheAppCompletesTheDownloadTask() throws Exception {
        SignIn.phone(server, app, "13800000007");
        // Storage permissions are granted before the task page opens.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class));
        // Waits until the task page's requests have come back.
        SignIn.settle(app);
        // the download task's game is downloaded and installed by the system
        DownloadLaunchManager.getInstance().onDownloadFinished("com.example.moonworks");
        // The ApplicationInfo carries the same package name as the PackageInfo.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.moonworks";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // Sent by hand alongside the shadow install, with the package: URI form the system uses.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.moonworks")));
        SignIn.settle(app);
        // Clears earlier toasts so only those raised from here on are counted.
        ShadowToast.reset();
        try {
            // installed but not yet opened (and no usage access to show it was played): not done
            DownloadLaunchManager.getInstance().onApplicationEnterForeground(app.current);
            SignIn.settle(app);
            assertEquals(Collections.<String>emptyList(), TaskEngineTest.toast());
            // Recording the launch is the step that, on the next foreground, completes the task.
            DownloadLaunchManager.getInstance().onAppLaunched("com.example.moonworks");
            // back in the app, the task is reported and its reward shows
            DownloadLaunchManager.getInstance().onApplicationEnterForeground(app.current);
            app.until(() -> !TaskEngineTest.toast().isEmpty());
            // The task name toast comes first, then the reward of 5.
            assertEquals(Arrays.asList("完成游戏下载", "+5M币"), TaskEngineTest.toast());
        } finally {
            // Runs even when an assertion fails, so the installed package is removed and the
            // removal broadcast sent anyway.
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.moonworks");
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.moonworks")));
            SignIn.settle(app);
        }
    }

    @Test
    public void minutesPlayedInAnInstalledGameCompleteThePlayTask() throws Exception {
        SignIn.phone(server, app, "13800000008");
        Context context = RuntimeEnvironment.getApplication();
        // usage access granted, a game of the catalogue installed and played for five minutes
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.moonworks";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(context.getPackageManager()).installPackage(game);
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.moonworks")));
        // One second in the past so the record lies before now; first, last and last-used times
        // are all set to it.
        long played = System.currentTimeMillis() - 1000;
        // 5 * 60 * 1000 = 300000 ms in the foreground, i.e. five minutes played.
        shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(game.packageName).setFirstTimeStamp(played)
                        .setLastTimeStamp(played).setLastTimeUsed(played).setTotalTimeInForeground(5 * 60 * 1000).build());
        // Waits until ChartManager has taken in the installed package before the session load
        // runs.
        app.until(() -> ChartManager.getInstance().getIntactData().containsKey(game.packageName));
        ShadowToast.reset();
        try {
            // the next start loads the signed-in session: the minutes played are reported and the reward shows
            UserSessionManager.getInstance().onComplete();
            app.until(() -> !TaskEngineTest.toast().isEmpty());
            // The task name toast comes first, then the reward of 10.
            assertEquals(Arrays.asList("完成游戏时长", "+10M币"), TaskEngineTest.toast());
        } finally {
            shadowOf(context.getPackageManager()).deletePackage(game.packageName);
            context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.moonworks")));
            // Waits until ChartManager has dropped the removed package.
            app.until(() -> !ChartManager.getInstance().getIntactData().containsKey(game.packageName));
        }
    }
}
