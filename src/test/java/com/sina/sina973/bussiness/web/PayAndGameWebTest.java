/*
 * Opens the point mall page and checks its close button, its answer to a payment link when the
 * messaging client is missing, and that the close button finishes the activity. It then binds a
 * user directly and checks that the game page opened through GameWebFragment sets a cookie holding
 * that user's guid and token.
 */
package com.sina.sina973.bussiness.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.sina.sina973.R;
import com.sina.sina973.activity.PointMallWebActivity;
import com.sina.sina973.activity.WbGameWebActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The point mall (PointMallWebActivity with PayWebFragment) and the Weibo game page (WbGameWebActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class PayAndGameWebTest {
    /**
     * No server runs in this class; only the URL the WebView was asked to load is compared.
     */
    private static final String MALL = "http://127.0.0.1:1/mall/index.html";
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        UserManager.getInstance().logout();
    }

    @Test
    public void wechatPayInTheMallWithoutWeChatAsksToInstallIt() {
        PointMallWebActivity mall = (PointMallWebActivity) app.launch(new Intent(RuntimeEnvironment.getApplication(),
                PointMallWebActivity.class).putExtra("url", MALL));
        WebFragment web = mall.webFragment;
        WebView webView = web.bridgeWebView;
        assertEquals(MALL, shadowOf(webView).getLastLoadedUrl());
        // The pay page shows a close button in its title.
        assertEquals(View.VISIBLE, web.titleView.findViewById(R.id.container).getVisibility());

        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1");
        app.idle();
        assertTrue(handled);
        assertTrue(AppDriver.texts(app.screen()).contains("未检测到微信客户端，请安装后重试"));

        // With the notice dismissed, the title's close container ends the activity.
        AppDriver.dialog().dismiss();
        app.tap(web.titleView.findViewById(R.id.container));
        assertTrue(mall.isFinishing());
    }

    @Test
    public void theGamePageCarriesTheSignedInUser() {
        UserItem user = new UserItem();
        user.setGuid("g1");
        user.setGtoken("t1");
        user.setDeadline("2000000000");
        // Binds the user with a null authorize request, so signing in needs no server.
        UserManager.getInstance().finishBindingLoginTelephone(null, user, "13800000000");
        app.idle();

        GameWebFragment.openGameWeb(Robolectric.setupActivity(Activity.class), "http://game.wb.example/play");
        Intent intent = app.nextStarted();
        assertEquals(WbGameWebActivity.class.getName(), intent.getComponent().getClassName());
        // openGameWeb only starts the intent, so the test launches it itself.
        app.launch(intent);

        // The cookie value is guid and token joined by a comma and URL-encoded, so g1,t1 becomes
        // g1%2Ct1.
        assertEquals("MZ_USER_DATA=g1%2Ct1", CookieManager.getInstance().getCookie("game.wb.example"));
    }
}
