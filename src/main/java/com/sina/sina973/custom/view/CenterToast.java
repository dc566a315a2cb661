/*
 * Builds a short toast that shows an inflated custom layout in the middle of the screen, and lets
 * callers set its text and icon before showing it. The constructor does all the setup once. The
 * setters only change views inside that layout, and each call to show reuses the same Toast
 * instance.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.sina973.R;

public class CenterToast {
    private Context context;
    private LayoutInflater inflater;
    private View view;
    private Toast toast;

    public CenterToast(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.center_toast_layout, null);
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Passes -1 as the icon id, so the icon step is skipped and the current image stays.
     */
    public CenterToast setMessageRes(int id) {
        return setMessageAndIcon(id, -1);
    }

    public CenterToast setMessageAndIcon(int messageId, int iconid) {
        if (view == null) {
            return this;
        }
        // Ids of zero or below are ignored and the layout's current text stays; the icon id below
        // follows the same rule.
        if (messageId > 0) {
            TextView messageView = (TextView) view.findViewById(R.id.message);
            messageView.setText(messageId);
        }
        if (iconid > 0) {
            ImageView iconView = (ImageView) view.findViewById(R.id.signal);
            iconView.setImageResource(iconid);
        }

        return this;
    }

    public CenterToast setMessage(String message) {
        if (view == null) {
            return this;
        }
        // Null or empty text leaves the previous message in place.
        if (message != null && message.length() > 0) {
            TextView messageView = (TextView) view.findViewById(R.id.message);
            messageView.setText(message);
        }
        return this;
    }

    public void show() {
        if (toast != null) {
            toast.show();
        }
    }
}
