package com.sina.sina973.bussiness.promotion;

import android.app.Activity;
import android.content.DialogInterface;

import com.sina.sina973.custom.view.CustomAlertDialog;

/**
 * Asks the user to agree to the promoter terms before a promoted game is shared or a red packet
 * task is started. "同意" calls {@link AgreementListener#onConfirmed()}, "不同意" and back call
 * {@link AgreementListener#onCancelled()}.
 */
public class AgreementDialog {

    public interface AgreementListener {
        void onConfirmed();

        void onCancelled();
    }

    private final Activity activity;
    private final AgreementListener listener;
    private String message = "该游戏处于推广阶段，同意推广员协议后分享可赚取游戏分成";

    public AgreementDialog(Activity activity, AgreementListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(activity);
        builder.setTitle("推广员协议");
        builder.setMessage(message);
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onConfirmed();
            }
        });
        builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onCancelled();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                listener.onCancelled();
            }
        });
        builder.create().show();
    }
}
