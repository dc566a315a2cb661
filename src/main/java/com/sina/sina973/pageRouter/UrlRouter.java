package com.sina.sina973.pageRouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.analytics.AnalyticsFacade;

import com.android.overlay.RunningEnvironment;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.fragment.AlbumDetailFragment;
import com.sina.sina973.fragment.GameDetailFragment;
import com.sina.sina973.fragment.OtherUserMoreFragment;
import com.sina.sina973.fragment.TopicDetailFragment;
import com.sina.sina973.usercredit.ConfigurationManager;

import java.util.HashMap;
import java.util.Map;

public class UrlRouter {

    public static boolean openUrl(Context context, String url, Map params) {
        // Passes a request code of 0.
        return openUrlWithCode(context, url, params, 0);
    }

    public static boolean openUrlWithCode(Context context, String url, Map params, int requestCode) {
        try {
            //分割获取路由名
            String[] strings = url.split("\\?");
            //通过路由名跳转
            String nativePageName = strings[0];
            if (nativePageName.startsWith("native://")) {
                //跳native页面
                nativePageName = nativePageName.substring("native://".length());

                // Page names are compared without regard to case. A null params map makes
                // containsKey throw, which the catch turns into false.
                if ("AlbumDetail".equalsIgnoreCase(nativePageName)) {   //专辑详情页
                    AnalyticsFacade.onEventDisabled(RunningEnvironment.getInstance().getApplicationContext(), EventKeys.EVENT_ALBUM, EventKeys.LABEL_ALBUM_DETAIL, null);
                    AlbumDetailFragment.startAlbumDetail(context, params.containsKey("absid") ? (String) params.get("absid") : "");
                } else if ("UserDynamic".equalsIgnoreCase(nativePageName)) {   //用户动态页面
                    OtherUserMoreFragment.openOtherUserMore(context, params.containsKey("uid") ? (String) params.get("uid") : "");
                } else if ("GameDetail".equalsIgnoreCase(nativePageName)) {   //游戏详情页
                    GameDetailFragment.launchDetail(context, params.containsKey("absid") ? (String) params.get("absid") : "");
                } else if ("TopicDetail".equalsIgnoreCase(nativePageName)) {   //帖子详情页
                    // An absid of "authTopic" is replaced by the configured certification intro
                    // id. Otherwise the absid is used as given, which is null if the key is
                    // absent.
                    TopicDetailFragment.openTopic(context, params.containsKey("absid") && "authTopic".equalsIgnoreCase((String) params.get("absid")) ? ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId() : (String) params.get("absid"));
                }
            } else {
                //跳转flutter 页面
                BoostFlutterActivity.BackgroundMode backgroundMode = BoostFlutterActivity.BackgroundMode.opaque;
                // Pages open by default in FLBoostActivity with an opaque background.
                BoostFlutterActivity.NewEngineIntentBuilder activityBuilder = new BoostFlutterActivity.NewEngineIntentBuilder(
                        FLBoostActivity.class);
                // The login page always receives the protocol and privacy links. A null map is
                // replaced first, and a caller's existing map is changed in place.
                if ("/login".equalsIgnoreCase(nativePageName)) {
                    if (params == null) {
                        params = new HashMap();
                    }
                    params.put("protocolUrl", "http://site.example/help/userProtocol");
                    params.put("privacyUrl", "http://site.example/help/userPrivacyPolicy");
                }
                // The permission list opens in the translucent subclass with a transparent
                // background so the screen underneath stays visible.
                if ("/game/permission_list".equalsIgnoreCase(nativePageName)) {
                    activityBuilder = new BoostFlutterActivity.NewEngineIntentBuilder(
                            FLBoostTranslucentActivity.class);

                    backgroundMode = BoostFlutterActivity.BackgroundMode.transparent;
                }

                // The page name without its query string becomes the Flutter route.
                activityBuilder.url(nativePageName);
                activityBuilder.params(params);
                activityBuilder.backgroundMode(backgroundMode);
                Intent intent = activityBuilder.build(context);

                // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an
                // activity.
                if (context instanceof Activity) {
                    ((Activity) context).startActivity(intent);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            }
            // Reached for every dispatch, including native page names that matched no branch.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
