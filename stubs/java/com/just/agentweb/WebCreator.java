/* Replacement for AgentWeb (com.just.agentweb), which no registry serves: a WebView host written from the app's callers, only the members they use. */
package com.just.agentweb;

import android.webkit.WebView;

/** Gives the WebView an AgentWeb shows. */
public interface WebCreator {
    WebView getWebView();
}
