package com.sina.sina973.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import com.sina.sina973.activity.LaxingActivity;
import com.sina.sina973.activity.TaskShareActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.pageRouter.FlutterBoostManager;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.start.SignIn;
import com.sina.sina973.wallet.WalletSettingsTest;
import com.sina.sina97973.wxapi.WXEntryActivityTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The pictures a signed-in user shares, drawn as on a phone: the income card (晒收益) and the invite
 * page's poster.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w360dp-h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareIncomeTest {
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
        MyApplication.setPrivacyAgreed();
        MyApplication.initServices();
        SignIn.phone(server, app, "13800000003");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout();
        server.stop();
    }

    @Test
    public void incomeCardIsSharedAsAPicture() {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), TaskShareActivity.class));
        List<String> texts = app.waitFor("128.50");
        // storage may be written: the card opens the picture share panel at once
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("微信好友", "朋友圈", "保存图片")));
    }

    /** With WeChat installed, 微信好友 on the card's panel, answered by WeChat with this code. */
    private void shareTheCardOnWeChat(int errCode) {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        FlutterBoostManager.getInstance().init(RuntimeEnvironment.getApplication());
        app.launch(new Intent(RuntimeEnvironment.getApplication(), TaskShareActivity.class));
        app.waitFor("微信好友");
        app.tapText("微信好友");
        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        answer.transaction = app.nextStarted().getStringExtra("_wxapi_basereq_transaction");
        answer.errCode = errCode;
        Bundle bundle = new Bundle();
        answer.toBundle(bundle);
        WXEntryActivityTest.fromWeChat(app, bundle);
        app.until(() -> !AppDriver.requesting());
    }

    @Test
    public void aCardShareCancelledOnWeChatIsNotCounted() {
        shareTheCardOnWeChat(BaseResp.ErrCode.ERR_USER_CANCEL);
        // no 分享成功 and no reward
        assertEquals(null, ShadowToast.getLatestToast());
    }

    @Test
    public void aCardSharedOnWeChatEarnsTheTask() {
        shareTheCardOnWeChat(BaseResp.ErrCode.ERR_OK);
        assertTrue(ShadowToast.showedToast("分享成功"));
        // the task 晒收益 is done and its reward shown
        app.until(() -> ShadowToast.getLatestToast().getView() != null);
        assertEquals(Arrays.asList("完成晒收益", "+10M币"), AppDriver.texts(ShadowToast.getLatestToast().getView()));
    }

    @Test
    public void inviteFriendsPageAndItsSharePoster() {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), LaxingActivity.class));
        // the invite page that the server's event config names
        android.webkit.WebView page = WalletSettingsTest.webView(app.screen());
        app.until(() -> org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(System.getProperty("sina973.server") + "web/invite.html",
                org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl());
        // sharing makes the user's poster (with their QR code) and offers it to the platforms
        app.tapText("分享");
        List<String> texts = app.waitFor("新浪微博");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("新浪微博", "微信好友", "朋友圈", "QQ好友")));
        // the poster shared: the data's invite image (120x200, red) with the QR code's white ground in its rect
        File[] saved = new File(Environment.getExternalStorageDirectory(), "evrefen").listFiles();
        Bitmap poster = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(Arrays.asList(120, 200, 0xffe95a5a, 0xffffffff),
                Arrays.asList(poster.getWidth(), poster.getHeight(), poster.getPixel(5, 5), poster.getPixel(35, 115)));
    }
}
