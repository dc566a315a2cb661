/* Stand-in for the Brivitor cloud-play SDK's log upload (the vendor's statistics service, not rebuilt): each upload is written to the SDK's log instead of being sent. */
package com.brivitor.playsdk.log;

import android.content.Context;

import com.brivitor.playsdk.EplayLogger;

import java.util.UUID;

import sdk.play.stats.record.StatsRecorder;

/** Collects the session's statistics in a StatsRecorder and logs each upload. */
public class UploadLogManager {
    private static final UploadLogManager instance = new UploadLogManager();
    private StatsRecorder reporter;
    private String sdkVersion;
    private String packageName;

    public static UploadLogManager getInstance() {
        return instance;
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public void init(Context context, String sdkVersion, String packageName, boolean enabled) {
        this.sdkVersion = sdkVersion;
        this.packageName = packageName;
        reporter = enabled ? new StatsRecorder() : null;
    }

    /** Null before init and after release. */
    public StatsRecorder getReporter() {
        return reporter;
    }

    public void release() {
        reporter = null;
    }

    public void upload(int type, String keyId) {
        EplayLogger.debug(UploadLogManager.class, "upload " + type + " " + keyId + " " + reporter);
    }

    public void send(int type, String code, String message, String keyId) {
        EplayLogger.debug(UploadLogManager.class, "send " + type + " " + code + " " + message + " " + keyId);
    }

    public void sendEvent(int type, String keyId) {
        EplayLogger.debug(UploadLogManager.class, "event " + type + " " + keyId + " sdk " + sdkVersion + " app " + packageName);
    }
}
