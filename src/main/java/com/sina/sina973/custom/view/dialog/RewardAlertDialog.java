package com.sina.sina973.custom.view.dialog;

import android.content.Context;

import com.sina.sina973.custom.view.ConfirmDialog;

/**
 * The task-reward alert shown to a signed-out user: a ConfirmDialog whose message shows the
 * reward amount highlighted.
 */
public class RewardAlertDialog extends ConfirmDialog.Builder {

    public RewardAlertDialog(Context context) {
        super(context);
    }

    public RewardAlertDialog setAmountText(String amount) {
        setHighlight(amount);
        return this;
    }
}
