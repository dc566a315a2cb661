/*
 * Contract for Android runtime permissions. It checks one permission against a Context and
 * requests several from an Activity with a MessageCallback. Its result method takes the same
 * arguments as Activity.onRequestPermissionsResult.
 */
package sdk.core.callback;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 权限处理器
 */
public interface PermissionHandler {

    boolean hasPermission(@NonNull Context context, @NonNull String permission);

    void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions, MessageCallback callback);

    void onPermissionResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
