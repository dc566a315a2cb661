/* Replacement for JsBridge (com.github.lzyzsd.jsbridge), which no registry serves: written from the app's callers, only the members they use; pages and app talk over a JavaScript interface. */
package com.github.lzyzsd.jsbridge;

/** Handles one named call from the page. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
