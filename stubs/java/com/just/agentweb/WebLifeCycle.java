/* Replacement for AgentWeb (com.just.agentweb), which no registry serves: a WebView host written from the app's callers, only the members they use. */
package com.just.agentweb;

/** Forwards the host's lifecycle to the WebView. */
public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
