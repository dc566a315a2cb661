/*
 * Declares a chainable setup contract for an SDK. Each method takes one collaborator or setting
 * and returns an SdkBuilder, so calls can be chained. Every argument except the app id is marked
 * non-null.
 */
package sdk.core;

import androidx.annotation.NonNull;

import sdk.core.callback.Checker;
import sdk.core.callback.DialogFactory;
import sdk.core.callback.JsonProvider;
import sdk.core.callback.Loader;
import sdk.core.callback.PermissionHandler;
import sdk.core.callback.Requester;

import lib.sdk.ad.api.core.data.Reporter;

/**
 * 统一SDK支持接口
 */
public interface SdkBuilder {
    SdkBuilder withAppId(String appId);

    SdkBuilder withDialogFactory(@NonNull DialogFactory factory);

    SdkBuilder withListener(@NonNull Loader listener);

    SdkBuilder withReporter(@NonNull Reporter reporter);

    SdkBuilder withRequester(@NonNull Requester requester);

    SdkBuilder withPermissions(@NonNull PermissionHandler permissionHandler);

    SdkBuilder withJsonProvider(@NonNull JsonProvider jsonProvider);
    SdkBuilder withChecker(@NonNull Checker checker);

}
