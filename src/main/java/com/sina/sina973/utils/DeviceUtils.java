package com.sina.sina973.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.android.overlay.RunningEnvironment;

import java.util.UUID;

import device.info.DeviceInfo;

/**
 * Device identity and screen helpers.
 */
public class DeviceUtils {

    /**
     * The IMEI of the application's device, or null without READ_PHONE_STATE.
     */
    public static String getImei() {
        return DeviceInfo.getImei(RunningEnvironment.getInstance().getApplicationContext());
    }

    public static String getDeviceModel() {
        return DeviceInfo.getModel();
    }

    /**
     * An id made on this device: a random UUID created on first use and kept in preferences, so
     * later calls return the same value until the app data is cleared.
     */
    public static String getDeviceId2(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id2", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id2", id).apply();
        }
        return id;
    }

    /**
     * @return {width, height} of the screen in px
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Hides the status and navigation bars, for full-screen video.
     */
    public static void setImmersiveMode(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void exitImmersiveMode(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
