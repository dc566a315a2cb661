/*
 * Keeps one shared ToastView and shows it with either a text resource or a string. It skips
 * updating the view when the same resource or message is shown twice in a row. preResId and
 * lastMsg remember the last content, and each show path resets the other's memory (lastMsg to
 * null, preResId to -1). Because of this, switching between the two paths always rewrites the
 * text.
 */
package ui.toast;

import android.content.Context;

public class ToastManager {

	private String lastMsg = "";
	private ToastView mToastView;
	private static ToastManager instance;

	private int preResId = -1;

	private ToastManager() {

	}

	public static synchronized ToastManager getInstance(Context context) {
		if (instance == null) {
			instance = new ToastManager();
		}
		return instance;
	}

	public void showIcon(Context context, int resId) {
		// The view is built once with the application Context and reused for every later call.
		if (mToastView == null) {
			mToastView = new ToastView(context.getApplicationContext());
			if (mToastView.getToast() == null) {
				mToastView.recreateToast(context.getApplicationContext());
			}
		}
		if (preResId != resId) {
			preResId = resId;
			mToastView.setTextResource(resId);
		}
		lastMsg = null;
		mToastView.show();
	}

	public void showMessage(Context context, String msg) {
		if (mToastView == null) {
			mToastView = new ToastView(context.getApplicationContext());
			if (mToastView.getToast() == null) {
				mToastView.recreateToast(context.getApplicationContext());
			}
		}
		preResId = -1;
		// A null lastMsg, left by showIcon, forces the text to be rewritten even if the same
		// string was shown before the icon.
		if (lastMsg == null || !lastMsg.equals(msg)) {
			lastMsg = msg;
			mToastView.setMessage(msg);
		}
		mToastView.show();
	}
}
