/*
 * Answers Flutter's "getSignDeviceInfo" call on the "native_device_info" channel with a string map
 * of device, build and configuration values, and pushes review-state changes to Dart. The pulled
 * state (getReviewState) and the pushed state (onReviewStateChanged) apply the same test. The
 * pushed state reads the download-button value from the model it is given, while the pulled state
 * reads it from SwitchConfigManager. setUpChannel creates the channel that the push needs.
 */
package com.sina.sina973.pageRouter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import app.switchconfig.SwitchConfigManager;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.log.EngineLogger;
import com.sina.sina973.returnmodel.SwitchConfigModel;
import com.sina.sina973.usercredit.ConfigurationManager;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class DeviceInfoChannel {

    private MethodChannel methodChannel;

    /**
     * Declared as HashMap but built as a LinkedHashMap, so the entries iterate in the order they
     * are put.
     */
    private static HashMap<String, String> collectDeviceInfo() {
        LinkedHashMap<String, String> deviceInfo = new LinkedHashMap<String, String>();
        String deviceId = "";
        String sysVersion = "";
        String version = "";
        String reviewState = "";
        String partnerId = "";
        String privateKey = "";
        String versionCode = "";
        String cid = "";
        String imei = "";
        try {
            // Appending to "" turns every value into a String. A null value becomes the text
            // "null"; for example, a null cid yields "null".
            sysVersion = sysVersion + Build.VERSION.RELEASE;
            cid = cid + AppContext.getInstance().getDeviceConfig().getCid();
            partnerId = partnerId + AppContext.getInstance().getDeviceConfig().getPartnerId();
            privateKey = privateKey + AppContext.getInstance().getDeviceConfig().getPrivateKey();
            deviceId = deviceId + AppContext.getInstance().getDeviceConfig().getDeviceId();
            imei = imei + AppContext.getInstance().getDeviceConfig().getImei();
            // Any of these lookups may throw; the catch below then reaches the fallback, which
            // keeps the values gathered before the failure.
            reviewState = getReviewState();
            Context applicationContext = RunningEnvironment.getInstance().getApplicationContext();
            // Looks up this app's own package with no extra flags; a missing package throws
            // NameNotFoundException, which is caught below.
            PackageInfo pi = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
            version = version + pi.versionName;
            // The integer version code becomes decimal text, so 42 becomes "42".
            versionCode = versionCode + pi.versionCode;
            deviceInfo.put("deviceId", deviceId);
            deviceInfo.put("sys_version", sysVersion);
            deviceInfo.put("version", version);
            deviceInfo.put("review_state", reviewState);
            deviceInfo.put("partner_id", partnerId);
            deviceInfo.put("private_key", privateKey);
            deviceInfo.put("version_code", versionCode);
            deviceInfo.put("cid", cid);
            deviceInfo.put("imei", imei);
            deviceInfo.put("package_name", pi.packageName);
            // Only the success path returns the real package name.
            return deviceInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // on failure the values collected so far are returned without a package name
        deviceInfo.put("deviceId", deviceId);
        deviceInfo.put("sys_version", sysVersion);
        deviceInfo.put("version", version);
        deviceInfo.put("review_state", reviewState);
        deviceInfo.put("partner_id", partnerId);
        deviceInfo.put("private_key", privateKey);
        deviceInfo.put("version_code", versionCode);
        deviceInfo.put("cid", cid);
        deviceInfo.put("imei", imei);
        deviceInfo.put("package_name", "");
        return deviceInfo;
    }

    /**
     * Returns "1" only when the download button is not 1 and the switch channel is on. For
     * example, a download button of 0 with the channel on gives "1", while a download button of 1
     * always gives "0".
     */
    private static String getReviewState() {
        return SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext()).getDownload_button() != 1 && ConfigurationManager.getInstance().isSwitchChannel() ? "1" : "0";
    }


    /**
     * This pushes "1" only when the download button is not 1 and the switch channel is on,
     * matching the pulled state.
     * setUpChannel must run first.
     */
    public void onReviewStateChanged(final SwitchConfigModel switchConfig) {
        final String reviewState = switchConfig.getDownload_button() != 1 && ConfigurationManager.getInstance().isSwitchChannel() ? "1" : "0";
        EngineLogger.debug("presentReviewStateChange newState: " + reviewState);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("review_state", reviewState);
        // Dart receives a one-entry map whose "review_state" key holds "1" or "0".
        methodChannel.invokeMethod("sync_review_state", params);
    }

    public void setUpChannel(DartExecutor flutterEngine) {
        // The DartExecutor itself serves as the binary messenger here.
        methodChannel = new MethodChannel(flutterEngine, getChannelName());
        methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
                if ("getSignDeviceInfo".equals(call.method)) {
                    // The map is collected fresh on every call, so it reflects the current
                    // configuration.
                    result.success(collectDeviceInfo());
                } else {
                    result.notImplemented();
                }
            }
        });
    }

    /**
     * Must equal the channel name used on the Dart side.
     */
    public String getChannelName() {
        return "native_device_info";
    }

}
