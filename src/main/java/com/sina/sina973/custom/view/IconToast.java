/*
 * Shows a centered toast built from a custom layout, with text and an optional icon. The
 * constructor sets the toast up once. The setters also toggle the icon: setMessageAndIcon shows it
 * only for a positive icon id, and setMessage always hides it.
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

public class IconToast {
    private LayoutInflater inflater;

    private View view;
    private Toast toast;

    public IconToast(Context context) {
        inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.center_toast_layout, null);
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
    }

    public IconToast setMessageRes(int id) {
        return setMessageAndIcon(id, -1);
    }

    public IconToast setMessageAndIcon(int messageId, int iconid) {
        if (view == null) {
            return this;
        }
        if (messageId > 0) {
            TextView messageView = (TextView) view.findViewById(R.id.message);
            messageView.setText(messageId);
        }
        // The icon view is looked up before the branch because both paths change its visibility.
        ImageView iconView = (ImageView) view.findViewById(R.id.signal);
        if (iconid > 0) {
            iconView = (ImageView) view.findViewById(R.id.signal);
            iconView.setImageResource(iconid);
            iconView.setVisibility(View.VISIBLE);
        } else {
            // Zero or negative ids, including the -1 passed by setMessageRes, hide the icon
            // instead of leaving an earlier image on screen.
            iconView.setVisibility(View.GONE);
        }
        return this;
    }

    public IconToast setMessage(String message) {
        if (view == null) {
            return this;
        }
        if (message != null && message.length() > 0) {
            TextView messageView = (TextView) view.findViewById(R.id.message);
            messageView.setText(message);
        }
        // The icon is hidden even when the message is null or empty, so a text-only call always
        // gives a toast without an icon.
        ImageView icon = (ImageView) view.findViewById(R.id.signal);
        icon.setVisibility(View.GONE);
        return this;
    }

    public void show() {
        if (toast != null) {
            toast.show();
        }
    }
}
