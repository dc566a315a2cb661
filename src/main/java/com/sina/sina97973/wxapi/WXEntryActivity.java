/*
 * WeChat SDK entry activity that extends the shared share-SDK version and adds app-link routing
 * and Fluwx response handling. onReq first lets the parent handle the request; for show-message
 * requests whose messageExt parses to a URI with host "externURLmz", it then routes that URI
 * through handleAppLink, and it always finishes afterward. handleAppLink picks a target screen
 * from the URI path. When more than one activity is on the stack it opens the detail screen
 * directly; otherwise it sends everything through InitActivity with the full URI attached. onResp
 * lets the Fluwx plugin claim a response before falling back to the inherited handling.
 */
package com.sina.sina97973.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.jarvan.fluwx.FluwxPlugin;
import com.sina.sina973.activity.AlbumDetailAppLinkActivity;
import com.sina.sina973.activity.GameDetailAppLinkActivity;
import com.sina.sina973.activity.InitActivity;
import com.sina.sina973.activity.MainActivity;
import com.sina.sina973.activity.EvreFenTopDetailAppLinkActivity;
import com.sina.sina973.bussiness.share.ShareSdkHolder;
import com.sina.sina973.pageRouter.FlutterBoostManager;
import com.sina.sina973.utils.ActivityStack;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.PlatformAgent;
import com.sina.sinagame.sharesdk.SimpleActionListener;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import app.launch.AppLinkManager;

public final class WXEntryActivity extends com.sina.sinagame.sharesdk.WXEntryActivity {

    /**
     * Returns null unless the engine has a FluwxPlugin. In that case onResp falls through to the inherited
     * handling.
     */
    private FluwxPlugin getFluwxHandler() {
        // The engine's plugin registry is looked up twice, first to check the plugin is there and
        // then to fetch it.
        if (FlutterBoostManager.getInstance().getBoostFlutter().engineProvider().getPlugins().has(FluwxPlugin.class)) {
            return (FluwxPlugin) FlutterBoostManager.getInstance().getBoostFlutter().engineProvider().getPlugins().get(FluwxPlugin.class);
        } else {
            return null;
        }
    }

    private void handleAppLink(Uri uri) {
        // Only the path chooses the destination, and its query parameters become the extras.
        String applinkType = uri.getPath();
        Intent intent = new Intent();
        // More than one activity on the stack is taken to mean the app is already running, so the
        // detail activity is opened directly instead of going through InitActivity.
        if (ActivityStack.getActivityCount() > 1) {

            Log.d("webjump", "applink isMainAlive true");
            if (TextUtils.isEmpty(applinkType)) {

                intent.setClass(WXEntryActivity.this, MainActivity.class);

            } else {

                if (applinkType.equals("/AlbumDetail")) {

                    String albId = uri.getQueryParameter("absid");
                    intent.setClass(WXEntryActivity.this, AlbumDetailAppLinkActivity.class);
                    intent.putExtra("absid", albId);

                } else if (applinkType.equals("/GameDetail")) {

                    //增加下载游戏
                    String orderInfo = uri.getQueryParameter("orderInfo");
                    String albId = uri.getQueryParameter("absid");
                    String pkgName = uri.getQueryParameter("package");
                    intent.setClass(this, GameDetailAppLinkActivity.class);
                    // The link is recorded under the package name and launchDownload is set only
                    // when orderInfo, absid and package are all non-empty. For example,
                    // "/GameDetail?absid=5&package=p" with no orderInfo opens the screen with
                    // absid alone.
                    if (!TextUtils.isEmpty(orderInfo) && !TextUtils.isEmpty(albId) && !TextUtils.isEmpty(pkgName)) {
                        AppLinkManager.getInstance().putLink(pkgName, uri.toString());
                        intent.putExtra("launchDownload", true);
                    }
                    intent.putExtra("absid", albId);

                } else if (applinkType.equals("/TopicDetail")) {

                    String topicId = uri.getQueryParameter("absid");
                    intent.setClass(WXEntryActivity.this, EvreFenTopDetailAppLinkActivity.class);
                    intent.putExtra("absid", topicId);

                } else if (applinkType.equals("/Home")) {

                    String absid = uri.getQueryParameter("absid");
                    String index = uri.getQueryParameter("index");
                    intent.putExtra("absid", absid);
                    intent.putExtra("index", index);
                    intent.setClass(WXEntryActivity.this, MainActivity.class);

                } else {
                    intent.setClass(WXEntryActivity.this, MainActivity.class);
                }

            }
            intent.setAction("app_link");
            // SINGLE_TOP together with CLEAR_TOP reuses an existing instance of the target
            // activity and removes the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else {
            Log.d("webjump", "applink isMainAlive false");
            // Only this cold-start branch attaches the URI as data, because every case goes to
            // InitActivity and the original link has to travel with the intent.
            intent.setData(uri);

            if (TextUtils.isEmpty(applinkType)) {
                intent.setClass(WXEntryActivity.this, InitActivity.class);
            } else {

                if (applinkType.equals("/AlbumDetail")) {
                    String albId = uri.getQueryParameter("absid");
                    intent.setClass(WXEntryActivity.this, InitActivity.class);
                    intent.putExtra("absid", albId);

                } else if (applinkType.equals("/GameDetail")) {

                    String orderInfo = uri.getQueryParameter("orderInfo");
                    String albId = uri.getQueryParameter("absid");
                    String pkgName = uri.getQueryParameter("package");
                    if (!TextUtils.isEmpty(orderInfo) && !TextUtils.isEmpty(albId) && !TextUtils.isEmpty(pkgName)) {
                        AppLinkManager.getInstance().putLink(pkgName, uri.toString());
                        intent.putExtra("launchDownload", true);
                    }
                    intent.setClass(WXEntryActivity.this, InitActivity.class);
                    intent.putExtra("absid", albId);

                } else if (applinkType.equals("/TopicDetail")) {

                    String topicId = uri.getQueryParameter("absid");
                    intent.setClass(WXEntryActivity.this, InitActivity.class);
                    intent.putExtra("absid", topicId);

                } else if (applinkType.equals("/Home")) {

                    String absid = uri.getQueryParameter("absid");
                    String index = uri.getQueryParameter("index");
                    intent.setClass(WXEntryActivity.this, InitActivity.class);
                    intent.putExtra("absid", absid);
                    intent.putExtra("index", index);
                    Log.d("applinkLogic", "applink ->appLinkLogic-> id is " + absid);
                    Log.d("applinkLogic", "Mainfragment ->appLinkLogic-> index is " + index);

                } else {
                    intent.setClass(WXEntryActivity.this, InitActivity.class);
                }

            }

            intent.setAction("app_link");
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

    }

    @Override
    protected void handleAuthSuccess(BaseResp baseResp, PlatformAgent platformAgent) {
        super.handleAuthSuccess(baseResp, platformAgent);

        // After the parent's own handling, an auth response of type 2 is also reported to the
        // share SDK listener as a WeChat cancel, if a listener is registered.
        if (2 == baseResp.getType() && baseResp instanceof SendAuth.Resp) {
            SimpleActionListener sdk = ShareSdkHolder.getInstance().getShareSdk();
            if (sdk != null)
                sdk.onCancel(PlatformType.Wechat);
        } else if (19 == baseResp.getType()) {
            if (baseResp instanceof WXLaunchMiniProgram.Resp) {

            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);

        int type = baseReq.getType();
        if (ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX == type) {
            String extInfo = ((ShowMessageFromWX.Req)baseReq).message.messageExt;
            // A null messageExt yields a null URI, so only the finish below runs.
            Uri uri = extInfo == null ? null : Uri.parse(extInfo);
            if (uri != null && "externURLmz".equals(uri.getHost())) {
                handleAppLink(uri);
            }
        }

        // Runs for every request type, so this activity never stays on screen after onReq.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        FluwxPlugin fluwxHandler = getFluwxHandler();

        // When the fluwx handler's check returns true, the activity finishes and the inherited
        // onResp is skipped.
        if (fluwxHandler != null && fluwxHandler.handleResponse(baseResp)) {
            finish();
            return;
        }

        super.onResp(baseResp);

    }
}
