/*
 * Runs a game activity under Robolectric and checks the licence dialog it raises in two cases. In
 * the first, the store app is absent. In the second, the store is present but the user is first
 * logged out and then has not bought the game. The second case serves the store's login from a
 * StubServer over a temporary folder. It also gives the store's SupportService binder to the
 * shadow application, so the game's bind reaches it. tearDown logs out and stops the server so
 * each test starts clean.
 */
package app.evrefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Button;

import com.mz.mzsdk.EvreFenActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.requestmodel.AuthorizeRequestModel;
import com.sina.sina973.service.SupportService;
import com.sina.sina973.sharesdk.AuthorizeListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.GameInfoParser;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sina973.start.AppDriver;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The licence check of a game built on the SDK (com.mz.mzsdk.EvreFenActivity). */
@RunWith(RobolectricTestRunner.class)
public class LicenseSdkTest {
    /**
     * The store's support service that the game binds to; its package name also serves as the
     * store app's id when the first test removes it from the package manager.
     */
    private static final ComponentName SUPPORT =
            new ComponentName("com.sina.sina97973", "com.sina.sina973.service.SupportService");

    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private StubServer server;

    @After
    public void tearDown() {
        // the session outlives the test in UserManager's instance: end it, as the next tests start anonymous
        UserManager.getInstance().logout();
        if (server != null) {
            server.stop();
        }
    }

    private static AlertDialog licenseDialog() {
        // Runs the posted main-thread work first, since the dialog is shown from there, then takes
        // the most recent dialog and requires it to be open.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The store's user logs in with the SMS code the stand-in server sends. */
    private void login(final String phone) throws Exception {
        // Asking for the code first makes the stub server issue one, which smsCode then reads back
        // for the login call.
        HttpURLConnection vcode = (HttpURLConnection) new URL(server.url() + "api/app/user/getVcode?phone=" + phone).openConnection();
        assertEquals(200, vcode.getResponseCode());
        vcode.disconnect();
        UserManager.getInstance().login(phone, server.smsCode(phone), new AuthorizeListener() {
            @Override
            public void onAuthorizeRequest(AuthorizeRequestModel request, UserItem item, PlatformType platform, String title, String url) {
                // Completes the binding step that the login asks for, using the same phone number.
                UserManager.getInstance().finishBindingLoginTelephone(request, item, phone);
            }

            @Override
            public void onAuthorizeResult(String url, PlatformType type, String code, String token) {
            }
        });
        // The login finishes asynchronously, so the test waits on isLogin before asserting.
        new AppDriver().until(() -> UserManager.getInstance().isLogin());
        assertTrue(UserManager.getInstance().isLogin());
    }

    @Test
    public void withoutTheStoreAppTheGameAsksToDownloadItAndStaysUnlicensed() {
        // The activity is only created here, so the package can be removed before the rest of the
        // lifecycle runs.
        ActivityController<EvreFenActivity> controller = Robolectric.buildActivity(EvreFenActivity.class).create();
        // the game runs where the store app (this app, by its id) is not installed
        shadowOf(controller.get().getPackageManager()).removePackage(SUPPORT.getPackageName());
        EvreFenActivity game = controller.start().postCreate(null).resume().visible().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Button download = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("下载游戏商店", download.getText().toString());
        // Tapping 下载游戏商店 (download the game store) must open the download page through a VIEW
        // intent, leave the game running and record no licence.
        new AppDriver().tap(download);

        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.gamehub-store.example/download", page.getDataString());
        assertFalse(game.isFinishing());
        assertFalse(new LicenseStore(game).isLicensed());
    }

    @Test
    @Config(application = MyApplication.class)
    public void theStoreAnswersNotLoggedInThenNotBoughtAndNeverLicenses() throws Exception {
        // The stub server answers the login request with this file: a success result carrying a
        // nickname.
        File login = new File(data.getRoot(), "api/app/user/appLogin.json");
        login.getParentFile().mkdirs();
        Files.write(login.toPath(), "{\"result\":\"200\",\"data\":{\"nickName\":\"玩家\"}}".getBytes(StandardCharsets.UTF_8));
        server = new StubServer(data.getRoot()).start();
        Application app = RuntimeEnvironment.getApplication();

        // The store is this app, installed under its id; its SupportService is bound with the channel of the game's APK.
        Intent bind = new Intent().setComponent(SUPPORT)
                .putExtra("evrefen_game_info", GameInfoParser.buildChannel("u1", "11", "com.example.game", "tk"))
                .putExtra("evrefen_sdk_version", "0.1.4");
        // The service is created with the bind intent carrying the game's channel and SDK version.
        // Its binder is registered with the shadow application so that a later bindService for
        // SUPPORT connects to it.
        IBinder binder = Robolectric.buildService(SupportService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(SUPPORT), SUPPORT, binder);

        // setup() runs the whole lifecycle with nobody logged in, so the store reports that a
        // login is needed; the message mentions 登录, log in.
        ActivityController<EvreFenActivity> controller = Robolectric.buildActivity(EvreFenActivity.class).setup();
        EvreFenActivity game = controller.get();
        AlertDialog dialog = licenseDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("登录"));
        Button launch = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("打开游戏商店", launch.getText().toString());
        // The launch button, 打开游戏商店 (open the game store), must lead to the store's SDK support
        // activity with the evrefen_sdk action.
        new AppDriver().tap(launch);
        Intent storePage = shadowOf(game).getNextStartedActivity();
        assertEquals("com.sina.sina973.activity.EvreFenGameSdkSupportActivity",
                app.getPackageManager().resolveActivity(storePage, 0).activityInfo.name);
        assertEquals("evrefen_sdk", storePage.getAction());

        login("13800000000");
        // Pausing and resuming makes the game ask the store again, now with a logged-in user. The
        // test waits for a dialog other than the first and expects 未购买, not bought.
        controller.pause().resume();
        new AppDriver().until(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("未购买", shadowOf(licenseDialog()).getMessage().toString());
        // Neither answer grants a licence, and the game is closed by neither.
        assertFalse(game.isFinishing());
        assertFalse(new LicenseStore(game).isLicensed());
    }
}
