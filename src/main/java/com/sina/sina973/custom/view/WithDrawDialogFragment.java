package com.sina.sina973.custom.view;

import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog of the withdraw page, found by WithDrawActivity under Constants.TAG; while it is there
 * the activity hands it the keys, and back closes it.
 */
public class WithDrawDialogFragment extends DialogFragment {

    public static class Constants {
        public static final String TAG = "WithDrawDialogFragment";
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissAllowingStateLoss();
            return true;
        }
        return false;
    }
}
