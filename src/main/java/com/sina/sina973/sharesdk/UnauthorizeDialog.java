/*
 * Builds a confirmation dialog that revokes Sina Weibo authorization. Yes asks AuthorizeManager to
 * unauthorize Sina Weibo with the given listener, and no reports a Weibo logout cancel when a
 * listener is set. create() registers the builder as dismiss listener, so a dismissal removes the
 * dialog with dialogId from the activity.
 */
package com.sina.sina973.sharesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sina.sina973.R;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.AuthorizeManager;
import com.sina.sinagame.sharesdk.ShareActionListener;

public class UnauthorizeDialog extends AlertDialog.Builder implements DialogInterface.OnDismissListener {

	public static int DEFAULT_THEME = -405786305;

	protected final Activity activity;
	protected final int dialogId;

	/**
	 * Passes DEFAULT_THEME as the dialog id and a null listener, so no cancel is ever reported.
	 */
	public UnauthorizeDialog(Activity activity) {
		this(activity, DEFAULT_THEME, null);
	}

	protected Activity getActivity() {
		return this.activity;
	}

	@Override
	public AlertDialog create() {
		AlertDialog dialog = super.create();
		dialog.setOnDismissListener(this);

		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.removeDialog(dialogId);
	}

	public UnauthorizeDialog(Activity activity, final int dialogId, final ShareActionListener listener) {
		super(activity);

		this.activity = activity;
		this.dialogId = dialogId;

		setTitle(R.string.ag_share_logout_confirm);// 标题
		setIcon(android.R.drawable.ic_dialog_info);

		setPositiveButton(R.string.ag_share_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				// Unlike LogoutDialog, there is no dismiss call here; AlertDialog's standard
				// buttons close the dialog after the click.
				AuthorizeManager.getInstance().unauthorize(getActivity(), PlatformType.SinaWeibo, listener);
			}
		});
		setNegativeButton(R.string.ag_share_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				if (null != listener) {
					listener.onLogoutCancel(PlatformType.SinaWeibo);
				}
			}
		});
	}

}
