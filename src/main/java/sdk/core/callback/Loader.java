/*
 * Callback told whether an ad item loaded or failed; both calls get a non-null AdItem.
 */
package sdk.core.callback;

import androidx.annotation.NonNull;

import lib.sdk.ad.api.core.data.AdItem;

/**
 * 广告加载器
 */
public interface Loader {

    void onLoaded(@NonNull AdItem item);

    void onFailed(@NonNull AdItem item);
}
