/*
 * Receives the share model that WebBridge parsed, or null when no share data arrived.
 */
package com.sina.sina973.bussiness.web;

import com.sina.sina973.returnmodel.BridgeShareModel;

public interface ShareCallback {

    void onShare(BridgeShareModel model);
}
