/*
 * Drives game downloads from start to finish: the game page's button,
 * GameDownloadHelper.startDownload, DownloadManager records, install and uninstall broadcasts,
 * game management and the rank list. setUp signs the user out, starts a stub server on
 * stubs/server/data, grants storage permissions and waits for the switch config before any page
 * opens. downloadFreeGame opens game 101, taps its button, confirms any dialog and waits for the
 * record to reach state 3, and several tests begin from it. Records are looked up by the APK's
 * full address. DownloadManager is one shared instance, so tests use distinct addresses, cancel in
 * finally or let downloads run to state 3.
 */
package com.sina.sina973.bussiness.gamedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mz.mzpacker.ApkChannel;
import com.sina.sina973.R;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.bussiness.downloader.DownloadManager;
import com.sina.sina973.bussiness.downloader.DownloadRecord;
import com.sina.sina973.fragment.MainTabFragment2;
import com.sina.sina973.utils.ChartManager;
import com.sina.sina973.utils.GameInfoParser;

import app.switchconfig.SwitchConfigManager;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/** The game page's action button: a free game downloads, a paid one asks to be bought first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class GameDownloadButtonTest {
    /**
     * This driver is shared by the instance's helpers and tests.
     */
    private final AppDriver app = new AppDriver();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // logout comes first, before the server starts and the switches load.
        UserManager.getInstance().logout(); // a new user, whatever an earlier test signed in
        server = new StubServer(new File("stubs/server/data")).start();
        // Inside setUp this local app is the Application and hides the AppDriver field of the same
        // name, so the wait below uses a new AppDriver.
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before any test starts a download that writes an APK.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the server's switches, as the start loads them (they show the download button)
        SwitchConfigManager.requestSwitchConfig(app);
        // No page is built until isLoaded reports the switches are in.
        new AppDriver().until(SwitchConfigManager::isLoaded);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private GameDetailActivity openGame(String id) throws InterruptedException {
        // setup() runs the page through resume, and the gameId extra picks the game.
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("gameId", id))
                .setup().get();
        TextView name = activity.findViewById(R.id.game_detail_name);
        // A non-empty name shows that the page's detail load has been answered.
        app.until(() -> name.getText().length() > 0);
        return activity;
    }

    /** A mobile-data download is confirmed in the dialog the button shows. */
    public static void confirmDialog() {
        // Two kinds of dialog are handled: a platform AlertDialog through its positive button, or
        // a showing custom dialog through custom_alert_positive. With no dialog nothing is tapped,
        // so callers can always call this.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            new AppDriver().tap(((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        } else if (dialog != null && dialog.isShowing()) {
            new AppDriver().tap(dialog.findViewById(R.id.custom_alert_positive));
        }
    }

    /** Taps the free game's button and waits for its APK. */
    private DownloadRecord downloadFreeGame() throws InterruptedException {
        GameDetailActivity activity = openGame("101");
        GameDownloadButton button = activity.findViewById(R.id.game_detail_download);
        // The record id is the full address, built from the server URL of this run.
        String buyAddress = server.url() + "download/starcat.apk";
        // The tap goes to getColorChangeView, not to the button itself.
        app.tap(button.getColorChangeView());
        confirmDialog();
        app.until(() -> {
            DownloadRecord r = DownloadManager.getInstance().getRecordById(buyAddress);
            // The wait ends only once the record exists and is in state 3.
            return r != null && r.getDownloadState() == 3;
        });
        return DownloadManager.getInstance().getRecordById(buyAddress);
    }

    @Test
    public void freeGameDownloadsItsApkStampedWithTheBuyersChannelAndOffersToInstall() throws Exception {
        DownloadRecord record = downloadFreeGame();
        assertEquals(3, record.getDownloadState());
        assertEquals(100, record.getProgress());
        File apk = new File(record.getFilePath());
        // The sinagame channel read from the downloaded APK must give back the game's key 101.
        assertEquals("101", GameInfoParser.parsePrimKey(ApkChannel.readChannel(apk, "sinagame")));

        // peek waits without using up the intent, then getNextStartedActivity takes it. The
        // install intent is recognised by its APK MIME type.
        app.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aDownloadedGameIsInGameManagementsDownloadQueue() throws Exception {
        downloadFreeGame();
        // as the update dialog and the game pages open game management
        com.sina.sina973.fragment.GameUpdateListFragment.start(RuntimeEnvironment.getApplication());
        AppDriver driver = new AppDriver();
        // followStart takes the activity that the static start call launched.
        Activity manage = driver.followStart();
        // delete_all_button is used as an anchor, and its parent bounds the texts that are
        // searched.
        android.view.View queue = manage.findViewById(R.id.delete_all_button);
        android.view.View page = (android.view.View) queue.getParent();
        app.until(() -> AppDriver.texts(page).contains("星际猫爪"));
        // The check is repeated with the page's texts as the message, so a failure shows what was
        // on screen.
        assertTrue(String.valueOf(AppDriver.texts(page)), AppDriver.texts(page).contains("星际猫爪"));
    }

    @Test
    public void anInstalledGameLeavesTheDownloadQueueAndItsApkIsDeleted() throws Exception {
        DownloadRecord record = downloadFreeGame();
        File apk = new File(record.getFilePath());
        assertTrue(apk.exists());

        // the system installs it and tells the app (MyApplication registers the receiver)
        PackageInfo installed = new PackageInfo();
        // The test expects the added broadcast for this package to remove the record of game 101
        // and delete its APK.
        installed.packageName = "com.example.starcat";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // The package is in the shadow package manager before the broadcast, so a receiver that
        // looks it up finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.starcat")));
        app.until(() -> DownloadManager.getInstance().getRecordById(record.getId()) == null);

        assertEquals(null, DownloadManager.getInstance().getRecordById(record.getId()));
        assertTrue(!apk.exists());

        // it is uninstalled again as the system does it, so the app's ChartManager forgets it
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.starcat");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.starcat")));
        // Uninstalling must drop the package from getIntactData().
        app.until(() -> !ChartManager.getInstance().getIntactData().containsKey("com.example.starcat"));
    }

    /** The shown list button of this game, or null. */
    private static GameDownloadButton shownButton(View view, String gameId) {
        // This is a depth-first search in child order. A match is a GameDownloadButton with a
        // gameDetail whose absId equals gameId and that has a visible area on screen.
        if (view instanceof GameDownloadButton && ((GameDownloadButton) view).gameDetail != null
                && gameId.equals(((GameDownloadButton) view).gameDetail.getAbsId()) && view.getGlobalVisibleRect(new Rect())) {
            return (GameDownloadButton) view;
        }
        // The instanceof test in the loop condition gives leaf views zero turns.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GameDownloadButton found = shownButton(((ViewGroup) view).getChildAt(i), gameId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A list row's bar, like its label, offers a downloaded game's install. */
    @Test
    public void aDownloadedGamesBarInTheRankListOffersToInstall() throws Exception {
        downloadFreeGame();
        // The download's own install offer is awaited and settled here, so that firstStarted
        // removes it and awaitStarted later returns the bar's offer.
        app.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        app.settle(500);
        app.firstStarted(); // the offer that follows the download
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow builds the fragment's views at once, so the 排行 tab exists before it is tapped.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainTabFragment2()).commitNow();
        app.current = host;
        app.tapText("排行");
        // The one-element array lets the lambda store the button it found, because a local
        // variable used in a lambda must be effectively final.
        GameDownloadButton[] button = new GameDownloadButton[1];
        assertTrue(app.until(() -> (button[0] = shownButton(app.screen(), "101")) != null));

        // The tap goes to the progress bar, not the label.
        app.tap(button[0].getProgressBar());
        assertEquals("application/vnd.android.package-archive", app.awaitStarted().getType());
    }

    @Test
    public void aDownloadWhoseFileTheServerDoesNotHaveFailsAndFreesTheDownloadSlot() throws Exception {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String buyAddress = server.url() + "download/missing.apk";
        // missing.apk is an address no other test uses, so no record from an earlier test can
        // match it.
        EvreFenGameDetailModel game = moonworks(3, buyAddress);
        game.setAbsId("109"); // the server names no address of its own for it, so the page's one is fetched
        try {
            GameDownloadHelper.startDownload(game, "", activity);
            // Both parts are needed: the record must exist before its state can be read, and the
            // wait is for state 5.
            app.until(() -> DownloadManager.getInstance().getRecordById(buyAddress) != null
                    && DownloadManager.getInstance().getRecordById(buyAddress).getDownloadState() == 5);
            assertEquals(5, DownloadManager.getInstance().getRecordById(buyAddress).getDownloadState());
        } finally {
            // Cancelling in finally clears the record from the shared manager even if a check
            // fails.
            DownloadManager.getInstance().cancelTask(buyAddress);
        }
    }

    @Test
    public void paidGameIsBoughtBeforeItDownloads() throws Exception {
        GameDetailActivity activity = openGame("102");
        GameDownloadButton button = activity.findViewById(R.id.game_detail_download);
        app.tap(button.getColorChangeView());

        // The paid game 102 has no record for its APK after the tap.
        assertEquals(null, DownloadManager.getInstance().getRecordById(server.url() + "download/seacat.apk"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a new user is asked to sign in to buy", next);
        // The next started activity's extras must mention /login.
        assertTrue(String.valueOf(next.getExtras()).contains("/login"));
    }

    /** Game 103 (月光工坊) under an address no other test downloads, so no earlier test's record stands for it. */
    private EvreFenGameDetailModel moonworks(int versionCode, String address) {
        EvreFenGameDetailModel game = new EvreFenGameDetailModel();
        game.setAbsId("103");
        game.setAbstitle("月光工坊");
        game.setIdentifier("com.example.moonworks");
        game.setBuyAddress(address);
        // The apply mode is stored as the ordinal of awailable.
        game.setApplyMode(DisplayLogic2.DownloadState.awailable.ordinal());
        game.setVersionCode(versionCode);
        return game;
    }

    @Test
    public void anInstalledGameIsDownloadedAgainOnlyForANewerVersion() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.moonworks";
        // With version 3 installed, a call for version 3 adds no record, and a call for version 4
        // downloads.
        installed.versionCode = 3;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String buyAddress = server.url() + "download/moonworks.apk";

        GameDownloadHelper.startDownload(moonworks(3, buyAddress), "", activity);
        // Idling the main looper runs any posted work before the check that no record was made.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, DownloadManager.getInstance().getRecordById(buyAddress));

        GameDownloadHelper.startDownload(moonworks(4, buyAddress), "", activity);
        // to its end: a download left running keeps the one download slot from later tests
        app.until(() -> DownloadManager.getInstance().getRecordById(buyAddress) != null
                && DownloadManager.getInstance().getRecordById(buyAddress).getDownloadState() == 3);
        assertEquals(3, DownloadManager.getInstance().getRecordById(buyAddress).getDownloadState());
        // the file handed to the installer is 103's own package
        try (ZipFile apk = new ZipFile(DownloadManager.getInstance().getRecordById(buyAddress).getFilePath())) {
            // The raw bytes of the manifest entry must contain com.example.moonworks.
            assertTrue(new String(apk.getInputStream(apk.getEntry("AndroidManifest.xml")).readAllBytes()).contains("com.example.moonworks"));
        }
    }

    @Test
    public void withWifiOnlyOnMobileDataTheUserIsAskedAndCancelDownloadsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The wifiSetting flag is switched on before the download starts.
        PreferenceUtils.putBoolean(app, "wifiSetting", "wifiSetting", true);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to a connected mobile network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        DownloadManager.getInstance().setAllowDownload(false);
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The ?mobile query makes the address differ from the other test's moonworks.apk, so that
        // test's record cannot match it.
        String buyAddress = server.url() + "download/moonworks.apk?mobile";

        GameDownloadHelper.startDownload(moonworks(3, buyAddress), "", activity);
        // Idling lets the posted dialog show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(AppDriver.texts(ask.getWindow().getDecorView())).contains("正在使用非WiFi网络，下载将产生流量费用"));
        // Tapping custom_alert_negative must close the dialog and leave no record for the address.
        new AppDriver().tap(ask.findViewById(R.id.custom_alert_negative));

        assertTrue(!ask.isShowing());
        assertEquals(null, DownloadManager.getInstance().getRecordById(buyAddress));
    }
}
