/* Replacement for JsBridge (com.github.lzyzsd.jsbridge), which no registry serves: written from the app's callers, only the members they use; pages and app talk over a JavaScript interface. */
package com.github.lzyzsd.jsbridge;

/** Sends a handler's answer back to the other side. */
public interface CallBackFunction {
    void onCallBack(String data);
}
