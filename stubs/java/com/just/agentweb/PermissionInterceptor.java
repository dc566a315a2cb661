/* Replacement for AgentWeb (com.just.agentweb), which no registry serves: a WebView host written from the app's callers, only the members they use. */
package com.just.agentweb;

/** Asked before a page gets a permission; true stops the request. */
public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
