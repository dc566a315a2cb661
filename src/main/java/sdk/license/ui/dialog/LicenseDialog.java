/*
 * Wraps an AlertDialog built once from a Builder. The error code picks the default message, the
 * positive button's label and the Listener callback that a tap fires. show, dismiss and isShowing
 * pass straight through to that dialog.
 */
package sdk.license.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.sina.sina973.R;

/**
 * The licence SDK's error dialog over the game: the store app is missing (error 1: download it),
 * or the game is not licensed yet (open the game's page in the store to log in or buy it).
 */
public class LicenseDialog {

    public interface Listener {
        void onDownload();

        void onLaunch(int errCode);
    }

    private final AlertDialog dialog;
    private final int errorCode;

    private LicenseDialog(final Builder builder) {
        this.errorCode = builder.errorCode;
        // Only code 1 takes the download path; every other code, 0 included, offers launching the
        // store.
        final boolean storeMissing = errorCode == 1;
        String message = builder.message;
        // A caller's message wins. An empty or null one falls back by code: 0 gives the
        // connection-error text, 1 the missing-store text, and anything else the not-licensed
        // text. builder.activity must already be set here, because it resolves the string and
        // builds the dialog.
        if (TextUtils.isEmpty(message)) {
            message = builder.activity.getString(errorCode == 0 ? R.string.license_error_connect
                    : storeMissing ? R.string.license_error_store_missing : R.string.license_error_not_licensed);
        }
        dialog = new AlertDialog.Builder(builder.activity)
                .setTitle(R.string.license_title)
                .setMessage(message)
                .setCancelable(builder.cancelable)
                .setPositiveButton(storeMissing ? R.string.license_download : R.string.license_launch,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // With no listener, the tap only closes the dialog, which
                                // AlertDialog does on its own for a positive button.
                                if (builder.listener == null) {
                                    return;
                                }
                                if (storeMissing) {
                                    builder.listener.onDownload();
                                } else {
                                    // The code goes back to the listener so it can tell the
                                    // non-download cases apart.
                                    builder.listener.onLaunch(errorCode);
                                }
                            }
                        })
                .create();
        // Applied after create() because AlertDialog.Builder only takes the plain cancelable flag.
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private Activity activity;
        private Listener listener;
        private int errorCode;
        private String message;
        /**
         * Both ways of closing default to on; errorCode defaults to 0, the connection-error case.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * The constructor keeps this builder for the click handler, so changing its listener after
         * build() changes which listener a later tap reaches.
         */
        public LicenseDialog build() {
            return new LicenseDialog(this);
        }
    }
}
