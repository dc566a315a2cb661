/*
 * Bridges WeChat account binding between native code and a Flutter page over one MethodChannel.
 * Outgoing calls go out through invokeMethod: authorization, binding the WeChat identity to an
 * Evrefen account, and an authorization check. The Dart side answers by calling methods ending in
 * "_response" on the same channel. The handler reduces each reply to a map or a boolean and hands
 * it to every listener registered under the matching callback interface. Add, remove and dispatch
 * all share the listenersByType map, and register must run before any outgoing call.
 */
package com.sina.sina973.pageRouter;

import android.text.TextUtils;

import com.sina.engine.base.log.Logger;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WeChatBindPlugin {
    /**
     * Keyed by listener interface class. Each value is an ArrayList created on first lookup, so
     * duplicates are kept and a listener added twice is called twice.
     */
    private Map<Class<? extends WeChatBindCallback>, Collection<? extends WeChatBindCallback>> listenersByType = new HashMap<>();
    private MethodChannel channel;

    /**
     * Wraps the live list rather than copying it, so listeners of a type should not be added or
     * removed from inside that type's dispatch loop.
     */
    private <T extends WeChatBindCallback> Collection<T> getUnmodifiableListeners(Class<T> type) {
        return Collections.unmodifiableCollection(getListeners(type));
    }

    public <T extends WeChatBindCallback> void addListener(Class<T> type, T listener) {
        getListeners(type).add(listener);
    }

    @SuppressWarnings("unchecked")
    protected <T extends WeChatBindCallback> Collection<T> getListeners(Class<T> type) {
        // The unchecked cast holds because the only put, just below, stores a list under the key
        // of its own element type.
        Collection<T> listeners = (Collection<T>) listenersByType.get(type);
        if (listeners == null) {
            listeners = new ArrayList<>();
            listenersByType.put(type, listeners);
        }

        return listeners;
    }

    /**
     * Must run before requestAuth, bindToEvrefen or checkAuth, since those use the channel field
     * directly. Calling it again replaces the channel but keeps all listeners.
     */
    public void register(DartExecutor engine) {
        channel = new MethodChannel(engine, getChannelName());
        channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@androidx.annotation.NonNull MethodCall methodCall, @androidx.annotation.NonNull MethodChannel.Result result) {
                Logger.debug("WeChatBindChannel", "thread: " + Thread.currentThread().getName()
                        + " method: " + methodCall.method + " arguments: " + methodCall.arguments);
                // Each reply name selects one listener interface; an unknown name is answered with
                // notImplemented.
                if ("wechat_bind_auth_response".equals(methodCall.method)) {

                    for (WeChatAuthResponseListener listener : getUnmodifiableListeners(WeChatAuthResponseListener.class)) {
                        // Arguments that are not a map reach listeners as null, so onAuthResponse
                        // must accept a null map.
                        listener.onAuthResponse((methodCall.arguments instanceof Map) ? (Map) methodCall.arguments : null);
                    }
                } else if ("wechat_bind_auth_2_evrefen_response".equals(methodCall.method)) {
                    // Falling back to an empty map keeps the get calls below from failing when the
                    // arguments are absent or not a map.
                    Map params = (methodCall.arguments instanceof Map) ? (Map) methodCall.arguments : new HashMap();

                    boolean bound = false;
                    // A missing result counts as success: {"result": 200} and {} both give true,
                    // while {"result": 500} gives false.
                    if (params.get("result") == null || (int) params.get("result") == 200) {
                        bound = true;
                    }

                    for (WeChatEvrefenBindListener listener : getUnmodifiableListeners(WeChatEvrefenBindListener.class)) {
                        listener.onEvrefenBindResult(bound);
                    }
                } else if ("wechat_bind_auth_check_response".equals(methodCall.method)) {
                    Map params = (methodCall.arguments instanceof Map) ? (Map) methodCall.arguments : new HashMap();

                    boolean authorized = false;
                    // Values that are absent or not strings become "". Authorization therefore
                    // needs both ids as non-empty strings, so {"openid": "a", "unionid": ""} gives
                    // false.
                    String openId = params.get("openid") instanceof String ? (String) params.get("openid") : "";
                    String unionId = params.get("unionid") instanceof String ? (String) params.get("unionid") : "";
                    if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(unionId)) {
                        authorized = true;
                    }

                    for (WeChatAuthCheckListener listener : getUnmodifiableListeners(WeChatAuthCheckListener.class)) {
                        listener.onAuthCheckResult(authorized);
                    }
                } else {
                    result.notImplemented();
                }
            }
        });
    }

    public <T extends WeChatBindCallback> void removeListener(Class<T> type, T listener) {
        // ArrayList.remove drops only the first equal entry. Asking for a type never registered
        // creates an empty list for it as a side effect.
        getListeners(type).remove(listener);
    }

    public void requestAuth() {
        channel.invokeMethod("wechat_bind_auth", null);
    }

    public void bindToEvrefen(String openId, String unionId, String guid, String gtoken, String deadline) {
        Map map = new HashMap();
        // Nulls are sent as "" so the Dart side always receives all five keys with string values.
        map.put("openid", (openId == null) ? "" : openId);
        map.put("unionid", (unionId == null) ? "" : unionId);
        map.put("guid", (guid == null) ? "" : guid);
        map.put("gtoken", (gtoken == null) ? "" : gtoken);
        map.put("deadline", (deadline == null) ? "" : deadline);
        channel.invokeMethod("wechat_bind_auth_2_evrefen", map);
    }

    public void checkAuth(String guid, String gtoken, String deadline) {
        Map map = new HashMap();
        // Same empty-string substitution as bindToEvrefen, for the three session fields.
        map.put("guid", (guid == null) ? "" : guid);
        map.put("gtoken", (gtoken == null) ? "" : gtoken);
        map.put("deadline", (deadline == null) ? "" : deadline);
        channel.invokeMethod("wechat_bind_auth_check", map);
    }

    public String getChannelName() {
        return "wechat_auth_bind_channel";
    }

    /**
     * Marker interface with no methods; it only bounds the keys of listenersByType so each
     * listener interface can be looked up by its class.
     */
    public interface WeChatBindCallback {
    }

    public interface WeChatAuthResponseListener extends WeChatBindCallback {
        void onAuthResponse(Map params);//微信授权响应
    }

    public interface WeChatEvrefenBindListener extends WeChatBindCallback {
        void onEvrefenBindResult(boolean success);//微信绑定猫抓响应ack
    }

    public interface WeChatAuthCheckListener extends WeChatBindCallback {
        void onAuthCheckResult(boolean success);//微信授权结果检测
    }
}
