package com.sina.sina973.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;

import com.sina.sina973.account.TestUser;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserSessionManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.start.SignIn;
import com.sina.sina973.utils.ChartManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import stubserver.StubServer;

/** The play task (玩游戏): minutes played in an installed game of the catalogue, read from usage stats, are reported and rewarded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w360dp-h1200dp")
public class PlayGameTaskTest {
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
        TaskManagers.startNew();
        MyApplication.setPrivacyAgreed();
        MyApplication.initServices();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout();
        server.stop();
    }

    private static List<String> toast() {
        return ShadowToast.getLatestToast() == null ? Collections.<String>emptyList()
                : AppDriver.texts(ShadowToast.getLatestToast().getView());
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
        long played = System.currentTimeMillis() - 1000;
        shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(game.packageName).setFirstTimeStamp(played)
                        .setLastTimeStamp(played).setLastTimeUsed(played).setTotalTimeInForeground(5 * 60 * 1000).build());
        TestUser.waitUntil(() -> ChartManager.getInstance().getIntactData().containsKey(game.packageName));
        ShadowToast.reset();
        try {
            // the next start loads the signed-in session: the minutes played are reported and the reward shows
            UserSessionManager.getInstance().onComplete();
            TestUser.waitUntil(() -> !toast().isEmpty());
            assertEquals(Arrays.asList("完成游戏时长", "+5M币"), toast());
        } finally {
            shadowOf(context.getPackageManager()).deletePackage(game.packageName);
            context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.moonworks")));
            TestUser.waitUntil(() -> !ChartManager.getInstance().getIntactData().containsKey(game.packageName));
        }
    }
}
