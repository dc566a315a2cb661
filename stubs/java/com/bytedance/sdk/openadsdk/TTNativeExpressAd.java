/* Stand-in for the Pangle ads SDK (com.bytedance.sdk.openadsdk), an ad service that no registry serves: it never delivers an ad, so no instance of this exists at run time. */
package com.bytedance.sdk.openadsdk;

import android.view.View;

/** One loaded native ad. */
public interface TTNativeExpressAd {
    View getExpressAdView();

    void destroy();
}
