/*
 * Hosts a license check. The activity creates a LicenseSdk, registers itself as its callback,
 * calls start on every resume and releases the SDK on destroy. A license result goes to the
 * ResultCallback stored in the SdkManager singleton, and a purchased result also closes the
 * activity and clears that singleton. Errors become log messages only when debugging is enabled.
 */
package com.mz.mzsdk;

import app.evrefen.sdk.LicenseSdk;
import app.evrefen.sdk.SdkCallback;
import app.evrefen.sdk.SdkException;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class EvreFenActivity extends Activity implements SdkCallback {

    public LicenseSdk sdkHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sdkHelper = new LicenseSdk(this, SdkManager.debugEnabled);

        sdkHelper.setCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sdkHelper.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        sdkHelper.start();
    }

    @Override
    public void onLicenseChecked(boolean purchased) {
        try {

            // If reset has already cleared the singleton, getInstance creates a fresh manager with
            // no callback, and the null check below then skips notification.
            SdkManager.ResultCallback callback = SdkManager.getInstance(this).getCallback();

            if(null != callback) {
                callback.onResult(purchased);
            }

            if (purchased) {
                if (SdkManager.debugEnabled) {
                    Log.e("acme", "Game is Purchased");
                }
                this.finish();
                // reset discards the singleton and its callback, so a later result reaches no one
                // until a callback is set on a new manager.
                SdkManager.getInstance(EvreFenActivity.this).reset();
            }
        } catch(Exception exception) {
            if (SdkManager.debugEnabled) {
                Log.e("acme", "acme sdk callback error \r\n" + exception.toString());
            }
        }
    }

    @Override
    public void onError(SdkException error) {

        final String errorMsg;
        switch (error.getCode()) {

            case 0:
                errorMsg = "start acme app error \r\n" + error.getMessage();

                break;

            case 1:
                errorMsg = "download acme app error \r\n" + error.getMessage();

                break;

            case 2:
                errorMsg = "get message from acme app error \r\n" + error.getMessage();

                break;

            case 3:
                errorMsg = "acme app services bind error \r\n" + error.getMessage();

                break;

            case 4:
                errorMsg = "stop acme sdk error \r\n" + error.getMessage();

                break;

            default:
                // Unknown codes get an empty message, which the isEmpty check below keeps out of
                // the log.
                errorMsg = "";
                break;

        }

        if (SdkManager.debugEnabled && !TextUtils.isEmpty(errorMsg)) {
            Log.e("acme", errorMsg);
         }
    }
}
