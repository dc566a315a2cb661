/*
 * Runs game-update, package-matching, app-update and assistant-tool scenarios against a StubServer
 * on stubs/server/data. Before each test, storage permissions are granted and the server's
 * switches are loaded. The install helpers register games in Robolectric's package manager, and
 * package changes are announced with the system's add and remove broadcasts. The app update is
 * followed from the start's offer dialog through the download to the installer intent. The update
 * list must drop a game once a newer version is installed, and an assistant tool's APK is
 * downloaded and opened as a zip.
 */
package com.sina.sina973.bussiness.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ProgressBar;

import com.sina.sina973.R;
import com.sina.sina973.activity.AssistantToolActivity;
import com.sina.sina973.activity.MainActivity;
import com.sina.sina973.activity.SettingActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.bussiness.downloader.DownloadInstallManager;
import com.sina.sina973.bussiness.downloader.DownloadManager;
import com.sina.sina973.bussiness.gamedownload.GameDownloadButtonTest;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.fragment.GameUpdateListFragment;
import com.sina.sina973.start.MainScreenTest;
import com.sina.sina973.utils.ChartManager;
import com.sina.sina973.utils.GamePackageManager;

import app.switchconfig.SwitchConfigManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Game updates and game management, the app's own update, and the assistant tools, on the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class UpdatesAndToolsTest {
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // Logged out first, so each test starts with no signed-in user.
        UserManager.getInstance().logout();
        server = new StubServer(new File("stubs/server/data")).start();
        Application context = RuntimeEnvironment.getApplication();
        // Granted before any scenario runs, so the downloading tests do not depend on a separate
        // grant step.
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SwitchConfigManager.requestSwitchConfig(context);
        // Blocks until the switches requested on the line above have loaded.
        app.until(SwitchConfigManager::isLoaded);
    }

    @After
    public void tearDown() {
        // The update request manager is a singleton, so it is released after each test, before the
        // server stops.
        UpdateGameRequestManager.getInstance().release();
        server.stop();
    }

    /**
     * Returns the texts of the open dialog if there is one, otherwise those of the activity's
     * window, as one string for assertion messages and contains checks.
     */
    private static String shown(Activity activity) {
        Dialog dialog = AppDriver.dialog();
        return String.valueOf(AppDriver.texts(dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView()));
    }

    /**
     * Public and static, so other test classes can put the same game on the device.
     */
    public static void installStarcat() {
        install("com.example.starcat");
    }

    /** Installs the game's package at version 1 (1.0.0). */
    public static void install(String packageName) {
        install(packageName, 1, "1.0.0");
    }

    /**
     * Registers a PackageInfo with the given version in Robolectric's package manager, with an
     * ApplicationInfo carrying the same package name. versionName may be null, as the update-list
     * test passes it.
     */
    private static void install(String packageName, int versionCode, String versionName) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = packageName;
        installed.versionCode = versionCode;
        installed.versionName = versionName;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
    }

    @Test
    public void installedGamesAreMatchedToTheirGamesAndARemovedOneIsForgotten() throws Exception {
        installStarcat();
        // as the application's services start them
        GamePackageManager.getInstance().init();
        ChartManager.getInstance().init();
        // (an earlier test's install may still stand in the scan: wait for this one's version)
        app.until(() -> ChartManager.getInstance().getIntactData().containsKey("com.example.starcat")
                && "1".equals(ChartManager.getInstance().getIntactData().get("com.example.starcat").get("versionCode")));
        // The installed package is matched to game id 101 from the server's data, both in
        // ChartManager's entry and in GamePackageManager's package map.
        assertEquals("101", ChartManager.getInstance().getIntactData().get("com.example.starcat").get("evrefenGid"));
        assertEquals("1", ChartManager.getInstance().getIntactData().get("com.example.starcat").get("versionCode"));
        assertEquals("101", GamePackageManager.getInstance().getPackageMap().get("com.example.starcat"));

        // The package is deleted and then PACKAGE_REMOVED is broadcast with a package: URI, as the
        // system would. After that the entry must leave the intact data.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.starcat");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.starcat")));
        app.until(() -> !ChartManager.getInstance().getIntactData().containsKey("com.example.starcat"));
        assertTrue(!ChartManager.getInstance().getIntactData().containsKey("com.example.starcat"));
    }

    @Test
    public void checkingForAnAppUpdateOffersTheNewVersion() throws Exception {
        Activity settings = app.launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        // Tapping the download row checks for an app update, and the dialog that follows must name
        // V5.2.0.
        app.tapId(R.id.download_layout);
        app.until(() -> AppDriver.dialog() != null);
        assertTrue(shown(settings), shown(settings).contains("V5.2.0"));
    }

    /** 立即更新 on the start's offer: its buttons give way to the progress, the dialog follows the download, then the installer is asked to open the file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStartsUpdateOfferDownloadsTheNewVersionAndHandsItToTheInstaller() throws Exception {
        // Turns the main screen's switches on as MainScreenTest does, before the main activity
        // starts.
        MainScreenTest.switchesOn();
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.awaitAppUpdate();
        Dialog offer = AppDriver.dialog();
        // Before the choice, the dialog shows both buttons and hides the progress bar and its
        // text. Tapping 立即更新 swaps the two.
        assertTrue(offer.findViewById(R.id.positiveButton).isShown() && offer.findViewById(R.id.negativeButton).isShown());
        assertFalse(offer.findViewById(R.id.progressBar).isShown() || offer.findViewById(R.id.progress_display).isShown());
        app.tapText("立即更新");
        assertFalse(offer.findViewById(R.id.positiveButton).isShown() || offer.findViewById(R.id.negativeButton).isShown());
        assertTrue(offer.findViewById(R.id.progressBar).isShown() && offer.findViewById(R.id.progress_display).isShown());
        Application context = RuntimeEnvironment.getApplication();
        // Peeks without taking, so the same intent is still there for nextStarted below. The wait
        // ends once the next started activity is an ACTION_VIEW.
        app.until(() -> shadowOf(context).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(context).peekNextStartedActivity().getAction()));
        // By then the download is complete: progress reads 100 and the drawn text reads 正在安装...
        assertEquals(100, ((ProgressBar) offer.findViewById(R.id.progressBar)).getProgress());
        assertEquals("正在安装...", AppDriver.drawnText(offer.findViewById(R.id.progress_display)));
        Intent install = app.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer intent carries the APK MIME type and a content URI whose bytes must equal
        // the file in the server's download folder.
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream apk = context.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/download/starcat.apk").toPath()), apk.readAllBytes());
        }
    }

    /** An update installed while its list shows leaves it, on a list opened a second time; a closed list is told of no install. */
    @Test
    public void anInstalledUpdateLeavesTheListOpenedAgainAndAClosedListListensNoMore() throws Exception {
        // Installed at version 1, so the update list shows this game as 月光工坊.
        install("com.example.moonworks");
        MainScreenTest.switchesOn();
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // With the app update put off, the next dialog is the game UpdateDialog. Tapping its later
        // button and following the start opens the list that names 月光工坊.
        app.putOffAppUpdate();
        app.until(() -> AppDriver.dialog() instanceof UpdateDialog);
        app.tap(AppDriver.dialog().findViewById(R.id.later_update));
        app.followStart();
        app.waitFor("月光工坊");
        // The list is left by its back button and opened a second time through
        // GameUpdateListFragment.start, the case this test is about.
        app.tapId(R.id.am_header_back_button);
        GameUpdateListFragment.start(RuntimeEnvironment.getApplication());
        app.followStart();
        app.waitFor("月光工坊");

        // Version 3 with no versionName, followed by PACKAGE_ADDED: the open list must drop the
        // game.
        install("com.example.moonworks", 3, null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.moonworks")));
        app.until(() -> !AppDriver.texts(app.screen()).contains("月光工坊"));
        assertFalse(AppDriver.texts(app.screen()).contains("月光工坊"));
        // Once the pages close, no GameUpdateListFragment may remain among the package's install
        // listeners, and a null list counts as none.
        app.close();
        List<?> listeners = DownloadInstallManager.getInstance().getListeners("com.example.moonworks");
        assertTrue(String.valueOf(listeners), listeners == null || listeners.stream().noneMatch(l -> l instanceof GameUpdateListFragment));
    }

    @Test
    public void assistantToolsListTheServersToolsAndOneDownloadsItsApk() throws Exception {
        Activity tools = app.launch(new Intent(RuntimeEnvironment.getApplication(), AssistantToolActivity.class));
        // Waits for the tool list from the server before checking another line of its text.
        app.until(() -> shown(tools).contains("游戏助手"));
        assertTrue(shown(tools), shown(tools).contains("让游戏运行更顺畅"));
        // its download button fetches the tool's APK (on mobile data the app asks first)
        app.tap(tools.findViewById(R.id.download).findViewById(R.id.tv_state));
        // Confirms the dialog the app shows before the download, as GameDownloadButtonTest does.
        GameDownloadButtonTest.confirmDialog();
        // Records are looked up by the download address, and the wait ends when this address has a
        // record whose state is 3.
        String address = server.url() + "download/helper.apk";
        app.until(() -> DownloadManager.getInstance().getRecordById(address) != null
                && DownloadManager.getInstance().getRecordById(address).getDownloadState() == 3);
        // The file on disk must be a zip whose first entry is AndroidManifest.xml and whose
        // contents hold the tool's package name.
        try (ZipInputStream apk = new ZipInputStream(new FileInputStream(DownloadManager.getInstance().getRecordById(address).getFilePath()))) {
            assertEquals("AndroidManifest.xml", apk.getNextEntry().getName());
            assertTrue(new String(apk.readAllBytes(), StandardCharsets.UTF_8).contains("com.example.gamehelper"));
        }
    }
}
