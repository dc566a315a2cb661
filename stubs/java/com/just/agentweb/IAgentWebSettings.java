/* Replacement for AgentWeb (com.just.agentweb), which no registry serves: a WebView host written from the app's callers, only the members they use. */
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

/** Applies the settings of a WebView. */
public interface IAgentWebSettings<T extends WebSettings> {
    IAgentWebSettings toSetting(WebView webView);

    T getWebSettings();
}
