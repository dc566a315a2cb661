/*
 * Bridges login state between the native user store and Flutter pages over the "login_user_info"
 * method channel. setUpChannel must run first: it creates the channel that registerAuthPlatform,
 * syncUserInfo and syncAuthInfo use to push data to Dart, and installs the handler for calls
 * coming from Dart. An incoming putLoginUserInfo turns its argument map into an authorize request
 * and a UserItem, records a login analytics event, and hands both to UserManager. An incoming
 * startOCLogingIfNeed starts the native login flow. The channel is the only state the class keeps.
 */
package com.sina.sina973.pageRouter;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsFacade;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.log.EngineLogger;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.requestmodel.AuthorizeRequestModel;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class AuthInfoChannel {

    /**
     * Created by setUpChannel; every push method dereferences it, so calling one earlier throws
     * NullPointerException.
     */
    private MethodChannel methodChannel;

    public void registerAuthPlatform() {
        EngineLogger.debugTag("AuthInfoChannel", "registerAuthPlatform");
        // Sent without a result callback, so any reply or error from Dart goes unobserved.
        methodChannel.invokeMethod("registerFlutterAuthPlatform", null);
    }

    public void syncUserInfo(Map params) {
        // The map is forwarded as given; syncAuthInfo is the caller that fills it with the keys
        // Dart expects.
        methodChannel.invokeMethod("onSyncUserInfo", params);
    }

    /**
     * Hands the signed-in user to the Flutter pages, under the keys putLoginUserInfo reads; an
     * empty map when nobody is signed in.
     */
    public void syncAuthInfo() {
        Map<String, Object> params = new HashMap<>();
        UserManager user = UserManager.getInstance();
        if (user.isLogin()) {
            params.put("guid", user.getCurrentGuid());
            params.put("gtoken", user.getCurrentGtoken());
            params.put("deadline", user.getCurrentDeadLine());
            params.put("name", user.getCurrentNickName());
            params.put("headUrl", user.getCurrentHeadUrl());
            params.put("phone", user.getPhoneNum());
            // Converts the stored platform to a request-type code, the reverse direction of the
            // getPlatformByRequestType lookup in putLoginUserInfo.
            params.put("type", UserManager.getRequestTypeByPlatform(user.getCurrentPlatformType()));
        }
        syncUserInfo(params);
    }


    /**
     * Chooses the analytics label from the request-type code: 4, 3, 2 and 1 each select their own
     * label. Any other value keeps the initial empty label, including the default 0 that
     * putLoginUserInfo passes when loginInfo has no "type".
     */
    public static void trackRequestType(int requestType) {
        String eventId = "";
        switch (requestType) {
            case 4:
                eventId = EventKeys.LABEL_LOGIN_WX;
                break;
            case 3:
                eventId = EventKeys.LABEL_LOGIN_WEIBO;
                break;
            case 2:
                eventId = EventKeys.LABEL_LOGIN_PHONE;
                break;
            case 1:
                eventId = EventKeys.LABEL_LOGIN_OC;
                break;
        }

        // The event is always sent under EVENT_LOGIN with the application context and no extra
        // attributes, whichever label was chosen.
        AnalyticsFacade.onEventDisabled(RunningEnvironment.getInstance().getApplicationContext(), EventKeys.EVENT_LOGIN, eventId, null);

    }

    public void setUpChannel(DartExecutor flutterEngine) {
        // The executor's binary messenger carries the channel; the channel name has to match the
        // one the Dart side opens.
        methodChannel = new MethodChannel(flutterEngine.getBinaryMessenger(), getChannelName());
        methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
                if ("putLoginUserInfo".equals(call.method)) {
                    // Arguments are cast straight to Map, so a call whose arguments are not a map
                    // throws ClassCastException inside the handler.
                    Map params = (Map) call.arguments;
                    // only the keys are logged, the values carry tokens and phone numbers
                    EngineLogger.debugTag("AuthInfoChannel", "putLoginUserInfo : " + params.keySet());

                    String userid = (String) params.get("userid"), phone;
                    // loginInfo is required: if it is absent, the first containsKey call below
                    // throws NullPointerException.
                    Map loginInfo = (Map) params.get("loginInfo");
                    // Both ints default to 0 when their key is missing; a present value is unboxed
                    // from Integer, so any other type throws ClassCastException.
                    int type = 0, sex = 0;
                    if (loginInfo.containsKey("type")) {
                        type = (int) loginInfo.get("type");
                    }
                    // Each string stays "" when its key is missing, but a key that is present with
                    // a null value leaves the field null.
                    String guid = "",
                            gtoken = "",
                            deadline = "",
                            name = "",
                            headUrl = "",
                            birthday = "",
                            introduction = "";
                    if (loginInfo.containsKey("guid")) {
                        guid = (String) loginInfo.get("guid");
                    }
                    if (loginInfo.containsKey("gtoken")) {
                        gtoken = (String) loginInfo.get("gtoken");
                    }
                    if (loginInfo.containsKey("deadline")) {
                        deadline = (String) loginInfo.get("deadline");
                    }
                    if (loginInfo.containsKey("name")) {
                        name = (String) loginInfo.get("name");
                    }
                    if (loginInfo.containsKey("headUrl")) {
                        headUrl = (String) loginInfo.get("headUrl");
                    }
                    if (loginInfo.containsKey("birthday")) {
                        birthday = (String) loginInfo.get("birthday");
                    }
                    if (loginInfo.containsKey("sex")) {
                        sex = (int) loginInfo.get("sex");
                    }
                    if (loginInfo.containsKey("introduction")) {
                        introduction = (String) loginInfo.get("introduction");
                    }

                    // Follows the same rule as the fields above: a missing key gives "".
                    if (loginInfo.containsKey("phone")) {
                        phone = (String) loginInfo.get("phone");
                    } else {
                        phone = "";
                    }
                    trackRequestType(type);
                    // Built with two empty constructor strings; only userid, phone and type are
                    // filled in here.
                    AuthorizeRequestModel request = new AuthorizeRequestModel("", "");
                    request.setUserid(userid);
                    request.setPhone(phone);
                    request.setType(type);

                    UserItem userItem = new UserItem();
                    userItem.setAccount(userid);
                    // Stores the name of the platform constant that UserManager maps the request
                    // type to.
                    userItem.setProtocol(UserManager.getPlatformByRequestType(type).name());
                    userItem.setGuid(guid);
                    userItem.setGtoken(gtoken);
                    userItem.setDeadline(deadline);
                    userItem.setName(name);
                    userItem.setHeadUrl(headUrl);
                    userItem.setBirthday(birthday);
                    // Sex is stored as its decimal text, so the default 0 becomes "0".
                    userItem.setSex(String.valueOf(sex));
                    userItem.setIntrduction(introduction);
                    userItem.setPhone(phone);

                    // The phone is passed twice, once inside the request and once as a separate
                    // argument.
                    UserManager.getInstance().finishBindingLoginTelephone(request, userItem, phone);
                    // Replies null to Dart once the hand-off call has returned.
                    result.success(null);
                } else if ("startOCLogingIfNeed".equals(call.method)) {
                    // Passes the application context, not an activity, to start the login.
                    UserManager.getInstance().doLogin(RunningEnvironment.getInstance().getApplicationContext());
                    result.success(null);
                } else {
                    // Any other method name is reported back to Dart as not implemented.
                    result.notImplemented();
                }
            }
        });
    }

    /**
     * Must equal the channel name used on the Dart side.
     */
    public String getChannelName() {
        return "login_user_info";
    }

}
