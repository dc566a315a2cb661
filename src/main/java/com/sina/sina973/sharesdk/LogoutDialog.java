/*
 * Builds a confirmation dialog for logging out of a share platform account. The constructor picks
 * the platform, falling back to the one UserManager reports as current, and sets up the buttons.
 * Yes dismisses the dialog and asks UserManager to log out that platform. No reports a cancel to
 * the listener and then dismisses. create() registers the builder as dismiss listener, so every
 * dismissal removes the managed dialog with dialogId from the activity.
 */
package com.sina.sina973.sharesdk;

import android.app.Activity;
import android.content.DialogInterface;

import com.sina.sina973.R;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.ShareActionListener;

/**
 * 注销平台账号
 */
public class LogoutDialog extends CustomAlertDialog.AlertDialogBuilder implements
        DialogInterface.OnDismissListener {

    public static int DEFAULT_THEME = -405789633;

    protected final Activity activity;
    protected final int dialogId;
    protected PlatformType platformType;

    /**
     * Passes DEFAULT_THEME into the dialogId slot, so onDismiss removes that id. With no explicit
     * platform, the current one is used.
     */
    public LogoutDialog(Activity activity, ShareActionListener listener) {
        this(activity, DEFAULT_THEME, null, listener);
    }

    protected Activity getActivity() {
        return this.activity;
    }

    @Override
    public CustomAlertDialog create() {
        CustomAlertDialog dialog = super.create();
        dialog.setOnDismissListener(this);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Activity.removeDialog drops the saved dialog for this id, so a later showDialog builds
        // it again instead of reusing it.
        activity.removeDialog(dialogId);
    }

    public LogoutDialog(Activity activity, PlatformType platformType, ShareActionListener listener) {
        this(activity, DEFAULT_THEME, platformType, listener);
    }

    public LogoutDialog(Activity activity, final int dialogId, PlatformType platformType, final ShareActionListener listener) {
        super(activity);
        this.activity = activity;
        this.dialogId = dialogId;
        this.platformType = platformType;

        if (platformType == null) {
            this.platformType = UserManager.getInstance().getCurrentPlatformType();
        }
        // Fails at construction when neither the argument nor UserManager gives a platform, so the
        // yes button never runs without one.
        if (this.platformType == null) {
            throw new IllegalStateException("platformType == null");
        }
        setTitle("提示");
        setMessage(R.string.ag_share_logout_confirm);

        setPositiveButton(R.string.ag_share_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing first runs onDismiss before the logout call starts.
                dialog.dismiss();
                UserManager.getInstance().logout(getActivity(), LogoutDialog.this.platformType, listener);
            }
        });
        setNegativeButton(R.string.ag_share_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != listener) {
                    listener.onLogoutCancel(LogoutDialog.this.platformType);
                }
                dialog.dismiss();
            }
        });
    }

}
