package com.sina.sina973.custom.view.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * An action sheet at the bottom of the screen: an optional message line, the action views the
 * caller adds, and a confirm (close) button under them.
 */
public class PopupDialog extends Dialog {
    private final TextView messageView;
    private final LinearLayout contentLayout;
    private final TextView confirmView;

    public PopupDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        messageView = new TextView(activity);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.GRAY);
        messageView.setPadding(0, 24, 0, 24);
        messageView.setVisibility(View.GONE);
        contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        confirmView = new TextView(activity);
        confirmView.setGravity(Gravity.CENTER);
        confirmView.setPadding(0, 36, 0, 36);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(messageView);
        root.addView(contentLayout);
        root.addView(confirmView);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessageVisible(boolean visible) {
        messageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setConfirmColor(int color) {
        confirmView.setTextColor(color);
    }

    public void addContentViews(List<View> views) {
        for (View view : views) {
            contentLayout.addView(view);
        }
    }
}
