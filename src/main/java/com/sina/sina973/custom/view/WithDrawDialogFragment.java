package com.sina.sina973.custom.view;

import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

/**
 * The overlay of the withdraw page (found by its tag); back closes it.
 */
public class WithDrawDialogFragment extends DialogFragment {

    public static class Constants {
        public static final String TAG = "WithDrawDialogFragment";
    }

    public void handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissAllowingStateLoss();
        }
    }
}
