package com.sina.sina973.bussiness.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.sina.sina973.R;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.activity.WebDetailActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.pageRouter.FLBoostActivity;
import com.sina.sina973.start.AppDriver;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The generic web page (CommonWebActivity with WebFragment) on a page of the stand-in server, and
 * the calls the page makes through window.WebViewJavascriptBridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class WebPageTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private StubServer server;
    private final AppDriver app = new AppDriver();
    private String pageUrl;

    @Before
    public void setUp() throws Exception {
        File page = new File(data.getRoot(), "web/event.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), ("<html><body><script>WebViewJavascriptBridge.callHandler('appShowSharePanel',"
                + "{title:'活动',content:'快来',webUrl:'${server}web/event.html'});</script></body></html>")
                .getBytes(StandardCharsets.UTF_8));
        server = new StubServer(data.getRoot()).start();
        pageUrl = System.getProperty("sina973.server") + "web/event.html";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private WebFragment open(String url) {
        CommonWebActivity activity = (CommonWebActivity) app.launch(new Intent(RuntimeEnvironment.getApplication(),
                CommonWebActivity.class).putExtra("url", url));
        return activity.webFragment;
    }

    /** What the page's script does: a call through window.WebViewJavascriptBridge. */
    private void pageCalls(WebView webView, String handler, String json) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("_jsbridgeNative");
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, handler, json, "");
        app.idle();
    }

    @Test
    public void thePageOpensItsSharePanelAndSharesToWeChat() throws Exception {
        WebFragment web = open(pageUrl);
        assertEquals(pageUrl, shadowOf(web.bridgeWebView).getLastLoadedUrl());
        assertEquals(View.GONE, web.shareContainer.getVisibility());

        pageCalls(web.bridgeWebView, "appShowSharePanel",
                "{\"title\":\"活动\",\"content\":\"快来\",\"webUrl\":\"" + pageUrl + "\"}");
        assertEquals(View.VISIBLE, web.shareContainer.getVisibility());
        assertEquals("[新浪微博, 微信好友, 朋友圈, QQ]", AppDriver.texts(web.shareView).toString());

        // WeChat is not on the device: the panel closes and the platform says so.
        app.tap((View) AppDriver.find(web.shareView, "微信好友").getParent());
        assertEquals(View.GONE, web.shareContainer.getVisibility());
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLinkOnADetailPageLoadsOnceAndAPhoneLinkGoesToTheDialer() {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), WebDetailActivity.class).putExtra("url", pageUrl));
        WebView webView = ((PullToRefreshWebView) app.current.findViewById(R.id.webpage_list_view)).getRefreshableView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // the user taps a link in the page: the app loads it, so the WebView must not load it again
        String link = System.getProperty("sina973.server") + "web/next.html";
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        // a phone link opens the dialer and is not loaded in the page
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        assertEquals("tel:10086", app.nextStarted().getDataString());
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void anImageFieldOnADetailPageOffersTheAlbumFirst() throws Exception {
        // the page's file field asks for an image; the user picks the first entry, the album
        assertEquals(Intent.ACTION_GET_CONTENT, pickImage(0, new Object[1]).getAction());
    }

    /** Opens a detail page, asks for an image from the page's file field and picks this entry of the dialog. */
    private Intent pickImage(int entry, Object[] answer) throws Exception {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), WebDetailActivity.class).putExtra("url", pageUrl));
        WebView webView = ((PullToRefreshWebView) app.current.findViewById(R.id.webpage_list_view)).getRefreshableView();
        app.firstStarted();
        Object chrome = shadowOf(webView).getWebChromeClient();
        Method choose = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
        choose.setAccessible(true);
        choose.invoke(chrome, (ValueCallback<Object>) value -> answer[0] = value);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, 0);
        return app.nextStarted();
    }

    @Test
    public void anAlbumPickWithoutAFilePathHandsThePickedImageOn() throws Exception {
        Object[] answer = {"none"};
        Intent gallery = pickImage(0, answer);
        // the gallery answers with a document its provider has no file path for
        Uri picked = Uri.parse("content://gallery/image/7");
        AppDriver.provider("gallery");
        shadowOf(app.current).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, answer[0]);
    }

    @Test
    public void aPhotoTheMediaStoreDoesNotTakeAnswersThePageWithNothing() throws Exception {
        Object[] answer = {"none"};
        Intent camera = pickImage(1, answer);
        AppDriver.provider(MediaStore.AUTHORITY);
        Bundle extras = new Bundle();
        extras.putParcelable("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(app.current).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtras(extras));
        assertNull(answer[0]);
    }

    @Test
    public void bridgeCallsOpenTheAppsScreens() throws Exception {
        WebFragment web = open(pageUrl);
        app.nextStarted();

        pageCalls(web.bridgeWebView, "appToGameDetail", "{\"gameId\":\"11\"}");
        Intent game = app.nextStarted();
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("11", game.getStringExtra("gameId"));

        // A topic call without its id opens nothing; a share call the page got wrong shows no panel.
        pageCalls(web.bridgeWebView, "appToTopicDetail", "{}");
        pageCalls(web.bridgeWebView, "appShowSharePanel", "{title:");
        assertNull(app.nextStarted());
        assertEquals(View.GONE, web.shareContainer.getVisibility());

        // Nobody is signed in: login opens the Flutter login page.
        pageCalls(web.bridgeWebView, "appToLogin", "");
        Intent login = app.nextStarted();
        assertEquals(FLBoostActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("/login", login.getStringExtra("url"));

        pageCalls(web.bridgeWebView, "appCloseWeb", "");
        assertTrue(app.current.isFinishing());
    }
}
