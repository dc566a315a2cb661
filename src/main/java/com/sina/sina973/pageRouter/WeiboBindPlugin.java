/*
 * Bridges Weibo account binding between native code and a Flutter page over a MethodChannel. It
 * follows the same pattern as the WeChat plugin but has four reply types. Outgoing calls ask the
 * Dart side to bind a Weibo user to an Evrefen account, fetch a fans list or check a follow
 * relationship. startWeiboLogin instead opens the native "/login" route. Replies arrive as methods
 * ending in "_response", are reduced to a map, list or boolean, and go to all listeners registered
 * under the matching interface. An auth reply first closes the topmost FlutterBoost container.
 */
package com.sina.sina973.pageRouter;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.log.Logger;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiboBindPlugin {
    /**
     * getListeners creates one list per interface class on first use, and add, remove and dispatch
     * all share it. Because it is an ArrayList, duplicates are kept.
     */
    private Map<Class<? extends WeiboBindCallback>, Collection<? extends WeiboBindCallback>> listenersByType = new HashMap<>();
    private MethodChannel channel;

    /**
     * This is a read-only view over the live list, not a snapshot, so changing a type's listeners
     * during that type's dispatch alters the list being iterated.
     */
    private <T extends WeiboBindCallback> Collection<T> getUnmodifiableListeners(Class<T> type) {
        return Collections.unmodifiableCollection(getListeners(type));
    }

    public <T extends WeiboBindCallback> void addListener(Class<T> type, T listener) {
        getListeners(type).add(listener);
    }

    @SuppressWarnings("unchecked")
    protected <T extends WeiboBindCallback> Collection<T> getListeners(Class<T> type) {
        // The cast holds because the put just below is the only write, and it stores a list under
        // its own element type.
        Collection<T> listeners = (Collection<T>) listenersByType.get(type);
        if (listeners == null) {
            listeners = new ArrayList<>();
            listenersByType.put(type, listeners);
        }

        return listeners;
    }

    /**
     * Must run before bindToEvrefen, requestFansList or checkFriendship, which use the channel
     * field directly.
     */
    public void register(DartExecutor engine) {
        channel = new MethodChannel(engine, getChannelName());
        channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@androidx.annotation.NonNull MethodCall methodCall, @androidx.annotation.NonNull MethodChannel.Result result) {
                Logger.debug("WeiboBindChannel", "method: " + methodCall.method + " arguments: " + methodCall.arguments);
                if ("weibo_bind_auth_response".equals(methodCall.method)) {

                    // Both objects come from the FlutterBoost singleton; the current top record is
                    // closed before any auth listener is told the result.
                    com.idlefish.flutterboost.FlutterViewContainerManager engineManager = FlutterBoostManager.getInstance().getBoostFlutter().containerManager();
                    com.idlefish.flutterboost.Platform flutterEngine = FlutterBoostManager.getInstance().getBoostFlutter().platform();
                    try {
                        // Any exception from closing is printed and swallowed so the listeners
                        // below are still notified.
                        flutterEngine.closeContainer(engineManager.getCurrentTopRecord(), null, null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    for (WeiboAuthResponseListener listener : getUnmodifiableListeners(WeiboAuthResponseListener.class)) {
                        // Arguments that are not a map reach listeners as null.
                        listener.onAuthResponse((methodCall.arguments instanceof Map) ? (Map) methodCall.arguments : null);
                    }
                } else if ("weibo_fans_list_response".equals(methodCall.method)) {
                    for (WeiboFansListListener listener : getUnmodifiableListeners(WeiboFansListListener.class)) {
                        // Only a List argument is passed on; anything else reaches listeners as
                        // null.
                        listener.onFansListResponse((methodCall.arguments instanceof List) ? (List) methodCall.arguments : null);
                    }
                } else if ("weibo_bind_2_evrefen_response".equals(methodCall.method)) {
                    Map params = (methodCall.arguments instanceof Map) ? (Map) methodCall.arguments : new HashMap();

                    boolean bound = false;
                    // A missing result counts as success: {"result": 200} and {} give true,
                    // {"result": 403} gives false.
                    if (params.get("result") == null || (int) params.get("result") == 200) {
                        bound = true;
                    }

                    for (WeiboEvrefenBindListener listener : getUnmodifiableListeners(WeiboEvrefenBindListener.class)) {
                        listener.onEvrefenBindResult(bound);
                    }
                } else if ("weibo_friendship_check_response".equals(methodCall.method)) {
                    Map params = (methodCall.arguments instanceof Map) ? (Map) methodCall.arguments : new HashMap();

                    boolean following = false;
                    // Only a present true counts: {"following": true} gives true, while
                    // {"following": false} and {} both give false.
                    if (params.get("following") != null && (boolean) params.get("following")) {
                        following = true;
                    }

                    for (WeiboFriendshipListener listener : getUnmodifiableListeners

                            (WeiboFriendshipListener.class)) {
                        listener.onFriendshipCheckResult(following);
                    }
                } else {
                    // Unknown names get notImplemented, which the Dart caller sees as a
                    // MissingPluginException.
                    result.notImplemented();
                }
            }
        });
    }

    public <T extends WeiboBindCallback> void removeListener(Class<T> type, T listener) {
        getListeners(type).remove(listener);
    }

    public void bindToEvrefen(String userId, String guid, String gtoken, String deadline) {
        Map map = new HashMap();
        // Nulls are sent as "" so every key is present with a string value.
        map.put("userId", (userId == null) ? "" : userId);
        map.put("guid", (guid == null) ? "" : guid);
        map.put("gtoken", (gtoken == null) ? "" : gtoken);
        map.put("deadline", (deadline == null) ? "" : deadline);
        channel.invokeMethod("weibo_bind_2_evrefen", map);
    }

    public void startWeiboLogin() {
        Map params = new HashMap();
        // Does not use channel, so it works before register. The login route receives
        // simpleAuthTarget set to weibo_bind_auth.
        params.put("simpleAuthTarget", "weibo_bind_auth");
        UrlRouter.openUrl(RunningEnvironment.getInstance().getApplicationContext(), "/login", params);
    }

    public void requestFansList(String userId, String accessToken) {
        Map map = new HashMap();
        // Same empty-string substitution as bindToEvrefen.
        map.put("userId", (userId == null) ? "" : userId);
        map.put("accessToken", (accessToken == null) ? "" : accessToken);
        channel.invokeMethod("weibo_fans_list", map);
    }

    public void checkFriendship(String userId, String accessToken, String targetId) {
        Map map = new HashMap();
        map.put("userId", (userId == null) ? "" : userId);
        map.put("accessToken", (accessToken == null) ? "" : accessToken);
        map.put("targetId", (targetId == null) ? "" : targetId);
        channel.invokeMethod("weibo_friendship_check", map);
    }

    public String getChannelName() {
        return "weibo_auth_bind_channel";
    }

    /**
     * Marker interface with no methods; it only bounds the class keys of listenersByType.
     */
    public interface WeiboBindCallback {
    }

    public interface WeiboAuthResponseListener extends WeiboBindCallback {
        void onAuthResponse(Map params);//微博授权响应
    }

    public interface WeiboFansListListener extends WeiboBindCallback {
        void onFansListResponse(List params);//微博粉丝列表获取响应
    }

    public interface WeiboEvrefenBindListener extends WeiboBindCallback {
        void onEvrefenBindResult(boolean success);//微博绑定猫抓响应ack
    }

    public interface WeiboFriendshipListener extends WeiboBindCallback {
        void onFriendshipCheckResult(boolean success);//微博关注关系检测
    }
}
