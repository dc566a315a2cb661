/*
 * Contract with a load step and a show step for an ad. Both require the ad data and take nullable
 * context, media info and options; only load also takes a string id.
 */
package sdk.core.callback;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sdk.core.model.AdData2;
import sdk.core.model.ConfigProvider;
import sdk.core.model.MediaInfo;

public interface Downloader {
    void load(@Nullable Context context, @NonNull AdData2 data,@Nullable MediaInfo info ,@Nullable ConfigProvider options, String id);

    void show(@Nullable Context context, @NonNull AdData2 data,@Nullable MediaInfo info ,@Nullable ConfigProvider options);
}
