/* Replacement for JsBridge (com.github.lzyzsd.jsbridge), which no registry serves: written from the app's callers, only the members they use; pages and app talk over a JavaScript interface. */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose pages get a window.WebViewJavascriptBridge object. A page's
 * callHandler(name, data, callback) runs the handler the app registered under that name, and the
 * handler's answer reaches the callback; the app's callHandler does the same the other way round.
 * Messages travel through a JavaScript interface as JSON.
 */
public class BridgeWebView extends WebView {
    private static final String INTERFACE = "_jsbridgeNative";
    private static final String BRIDGE_JS = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},seq=0;"
            + "function send(name,data,cb){var id='';if(cb){id='js_'+(++seq);callbacks[id]=cb;}"
            + INTERFACE + ".send(name||'',typeof data==='string'?data:(data==null?'':JSON.stringify(data)),id);}"
            + "window.WebViewJavascriptBridge={init:function(h){handlers['']=h;},"
            + "registerHandler:function(n,h){handlers[n]=h;},callHandler:send,send:function(d,cb){send('',d,cb);},"
            + "_fromNative:function(m){if(m.responseId){var c=callbacks[m.responseId];delete callbacks[m.responseId];if(c)c(m.data);return;}"
            + "var h=handlers[m.handlerName||''];if(h)h(m.data,function(r){" + INTERFACE + ".respond(m.callbackId||'',r==null?'':(typeof r==='string'?r:JSON.stringify(r)));});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})()";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private long sequence;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), INTERFACE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the handler the page registered under this name; its answer goes to callback. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        try {
            JSONObject message = new JSONObject();
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String id = "java_" + (++sequence);
                callbacks.put(id, callback);
                message.put("callbackId", id);
            }
            toPage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void injectBridge() {
        loadUrl(BRIDGE_JS);
    }

    private void toPage(JSONObject message) {
        final String js = "javascript:WebViewJavascriptBridge._fromNative(" + message + ");";
        main.post(() -> loadUrl(js));
    }

    private void answerPage(String callbackId, String data) {
        if (callbackId == null || callbackId.isEmpty()) {
            return;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("responseId", callbackId);
            message.put("data", data);
            toPage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The page's side of the bridge; its methods run on a binder thread and hop to the main thread. */
    private class NativeSide {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            main.post(() -> {
                BridgeHandler handler = handlers.get(handlerName);
                if (handler != null) {
                    handler.handler(data, answer -> answerPage(callbackId, answer));
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            main.post(() -> {
                CallBackFunction callback = callbacks.remove(callbackId);
                if (callback != null) {
                    callback.onCallBack(data);
                }
            });
        }
    }
}
