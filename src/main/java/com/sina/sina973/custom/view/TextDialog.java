/*
 * A centered overlay window, built on CenteredWindowAttacher, that fades in and out and shows a
 * message with a confirm button. onInitView finds the views and wires the confirm button, and
 * onBindView copies the stored message into the text view. A confirm tap runs the optional
 * listener and then dismisses the window.
 */
package com.sina.sina973.custom.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sinagame.windowattacher.CenteredWindowAttacher;

public class TextDialog extends CenteredWindowAttacher {
    /**
     * Shown by onBindView; it stays empty until setMessage is called.
     */
    String message = "";
    TextView messageView;
    private View.OnClickListener confirmListener;


    public void setMessage(String message) {
        this.message = message;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    protected TextDialog(Activity activity, int layoutId) {
        super(activity, R.layout.text_dialog, R.id.text_dialog_touch_mask);
    }

    public TextDialog(Activity activity) {
        this(activity, R.layout.text_dialog);
        setAnimations(R.anim.fade_in,
                R.anim.fade_out);
    }

    @Override
    public void onBindView(View dialogView) {
        // messageView is set only in onInitView, so this works only after that method has run.
        messageView.setText(message);
    }

    @Override
    public void onInitView(final View dialogView) {
        dialogView.findViewById(R.id.text_dialog_confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                        // Dismisses after the listener runs, and also when no listener is set.
                        dismiss();
                    }
                }
        );

        messageView = (TextView) dialogView.findViewById(2131297874);
    }

}
