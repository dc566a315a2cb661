/*
 * Builds a short, centered Toast that shows the inflated view_toast_sina layout, and updates that
 * layout's text and image before showing it. setTextResource passes -1 as the icon, so the image
 * is hidden, and setMessage always hides it too.
 */
package ui.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.sina973.R;

public class ToastView {

	private View view;
	private LayoutInflater inflater;
	private Toast toast;

	public ToastView(Context context) {
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.view_toast_sina, null);
		if (toast == null) {
			toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		}
		// 屏幕中间
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(view);
	}

	public Toast getToast() {
		return toast;
	}

	/**
	 * The new Toast keeps the default layout and position; the inflated view and the centre
	 * gravity are not applied to it.
	 */
	public void recreateToast(Context context) {
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	public ToastView setTextResource(int res) {
		setTextAndIcon(res, -1);
		return this;
	}

	public ToastView setTextAndIcon(int msg, int ids) {
		if (view == null) {
			return this;
		}
		// A text resource id of 0 or less leaves the current text in place.
		if (msg > 0) {
			((TextView) view.findViewById(R.id.toast_text_view)).setText(msg);
		}
		ImageView imageView = (ImageView) view.
				findViewById(R.id.toast_img_view);
		// The image is shown only for a positive icon id; otherwise it is hidden.
		if (ids > 0) {
			ImageView img = (ImageView) view.
					findViewById(R.id.toast_img_view);
			img.setImageResource(ids);
			img.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
		return this;
	}

	public ToastView setMessage(String msg) {
		if (view == null) {
			return this;
		}
		// A null or empty message keeps the previous text, but the image is hidden in every case.
		if (msg != null && msg.length() > 0) {
			((TextView) view.findViewById(R.id.toast_text_view)).
					setText(msg);
		}
		((ImageView) view.findViewById(R.id.toast_img_view))
				.setVisibility(View.GONE);
		return this;
	}

	public void show() {
		// Does nothing when no Toast exists.
		if (toast != null) {
			toast.show();
		}
	}
}
