/*
 * Feeds WeChat SDK messages to WXEntryActivity the way the SDK channel delivers them, then checks
 * what the entry does with each. A link in a shown message starts InitActivity, a message without
 * a link starts nothing, and share results reach the PlatformAgent registered for their
 * transaction. fromWeChat is the one delivery path every test uses, and every test checks that the
 * entry finishes after its message.
 */
package com.sina.sina97973.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.sina.sina973.activity.InitActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.pageRouter.FlutterBoostManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sinagame.share.ShareManager;
import com.sina.sinagame.share.callback.PlatformStateListener;
import com.sina.sinagame.share.callback.SharePlatform;
import com.sina.sinagame.sharesdk.PlatformAgent;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What WeChat hands to the app's WXEntryActivity: share results and links from its messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class WXEntryActivityTest {
    private final AppDriver app = new AppDriver();

    /**
     * WeChat starts the entry activity the way its SDK channel does, with the request or answer: at
     * {@code <package>.wxapi.WXEntryActivity} of the package the app's SDK calls named.
     */
    public static WXEntryActivity fromWeChat(AppDriver app, Bundle message) {
        // With checkActivities on, Robolectric refuses to start activities the manifest does not
        // declare, so the entry must really exist at the package's wxapi path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Targets the app's own package, so the channel starts that package's
        // wxapi.WXEntryActivity.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=";
        // the mark WeChat puts on what it sends
        message.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.bundle = message;
        // send returns true once the start is made; followStart launches the started activity and
        // returns it.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        return (WXEntryActivity) app.followStart();
    }

    @Test
    public void aLinkInAWeChatMessageOpensItsGameThroughTheStart() {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        // The link carries absid 11, which the entry passes on as the "absid" extra.
        req.message.messageExt = "sina973://externURLmz/GameDetail?absid=11";
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        WXEntryActivity entry = fromWeChat(app, bundle);

        // The entry does not open the game itself: it starts InitActivity with the "app_link"
        // action.
        Intent start = app.nextStarted();
        assertEquals(InitActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("app_link", start.getAction());
        assertEquals("11", start.getStringExtra("absid"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aWeChatMessageWithoutALinkJustClosesTheEntry() {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        WXEntryActivity entry = fromWeChat(app, bundle);

        // With no link there is nothing to open, so no activity is started.
        assertEquals(null, app.nextStarted());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aShareResultReachesItsSharerOnce() {
        // the app that shared has started its Flutter host with its services
        FlutterBoostManager.getInstance().init(RuntimeEnvironment.getApplication());
        final List<String> heard = new ArrayList<String>();
        PlatformStateListener listener = new PlatformStateListener() {
            @Override
            public void onShareStarted(SharePlatform platform, int requestCode) {
                heard.add("cancelled " + requestCode);
            }

            @Override
            public void onShareSucceeded(SharePlatform platform, int requestCode) {
                heard.add("shared " + requestCode);
            }

            @Override
            public void onShareFailed(SharePlatform platform, int requestCode) {
                heard.add("failed " + requestCode);
            }
        };
        // Both agents use request code 5 and the same listener, so the entries in heard differ
        // only in their order and callback.
        ShareManager.getInstance().addWxAgent("t1", new PlatformAgent(null, 5, listener));
        ShareManager.getInstance().addWxAgent("t2", new PlatformAgent(null, 5, listener));

        // t1 succeeds twice and t2 is cancelled by the user; the second t1 result reaches no one,
        // so t1 is heard once, and the cancel comes through onShareStarted, which this listener
        // records as "cancelled 5".
        for (String transaction : new String[]{"t1", "t1", "t2"}) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.transaction = transaction;
            resp.errCode = "t1".equals(transaction) ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            // Each delivery closes the entry, including the repeated result that no sharer hears.
            assertTrue(fromWeChat(app, bundle).isFinishing());
        }
        assertEquals("[shared 5, cancelled 5]", heard.toString());
    }
}
