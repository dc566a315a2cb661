/*
 * Keeps the sheet's settings in fields and writes them to the views in onBindView; the setters
 * themselves touch no view. onInitView wires the confirm button to dismiss. onBindView fills in
 * the message, the confirm text and colour, and moves the added rows into the content container,
 * in the order they were added.
 */
package com.sina.sina973.custom.view.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sinagame.windowattacher.WindowAttacher;

import java.util.ArrayList;
import java.util.List;

/**
 * Action sheet at the bottom of the screen: a message line, the rows the caller adds, and one
 * confirm button that closes it. Tapping the dimmed surround closes it too.
 */
public class PopupDialog extends WindowAttacher {
    private String message = "";
    private boolean messageVisible = true;
    private String confirmText = "";
    /**
     * A value of 0 means the layout's own confirm text colour is kept.
     */
    private int confirmColor;
    /**
     * Rows add up across addContentViews calls; this class never clears the list.
     */
    private final List<View> contentViews = new ArrayList<View>();

    public PopupDialog(Activity activity) {
        super(activity, R.layout.popup_dialog, R.id.popup_dialog_touch_mask);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageVisible(boolean visible) {
        this.messageVisible = visible;
    }

    public void setConfirmText(String text) {
        this.confirmText = text;
    }

    public void setConfirmColor(int color) {
        this.confirmColor = color;
    }

    public void addContentViews(List<View> views) {
        contentViews.addAll(views);
    }

    @Override
    protected void onInitView(View contentView) {
        contentView.findViewById(R.id.popup_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onBindView(View contentView) {
        TextView messageView = (TextView) contentView.findViewById(R.id.popup_dialog_message);
        messageView.setText(message);
        messageView.setVisibility(messageVisible ? View.VISIBLE : View.GONE);
        TextView confirmView = (TextView) contentView.findViewById(R.id.popup_dialog_confirm);
        confirmView.setText(confirmText);
        if (confirmColor != 0) {
            confirmView.setTextColor(confirmColor);
        }
        LinearLayout container = (LinearLayout) contentView.findViewById(R.id.popup_dialog_content);
        // Emptying the container first means binding again does not show the rows twice.
        container.removeAllViews();
        for (View view : contentViews) {
            // A view can have only one parent, so a row still inside an earlier container is
            // detached first; otherwise addView would throw IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }
    }
}
