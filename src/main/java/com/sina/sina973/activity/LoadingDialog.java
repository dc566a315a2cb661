/*
 * A modal dialog whose content view is inflated once in the constructor and attached in onCreate,
 * so message text can be set before the dialog is first shown. showWithCallback and
 * dismissWithCallback show or hide the dialog only when needed and then notify the optional
 * LoadingListener. The plain show and dismiss inherited from Dialog skip the listener.
 */
package com.sina.sina973.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class LoadingDialog extends Dialog {

    private LayoutInflater inflater;
    private View contentView;
    private Context context;
    private int messageResId;
    /**
     * Package-private so code in this package can assign it directly; while it is null, the
     * callback methods only show or dismiss.
     */
    LoadingListener listener;

    public LoadingDialog(Context context) {
        super(context, 2131690094);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // The guard keeps an already inflated view, so the layout is inflated at most once per
        // dialog.
        if (contentView == null) {
            contentView = inflater.inflate(2131493646, null);
        }
        // A touch outside the dialog does not close it.
        this.setCanceledOnTouchOutside(false);
    }

    public void dismissWithCallback() {
        if (this.isShowing()) {
            this.dismiss();
        }
        // The listener is notified even when the dialog was already hidden, so repeated calls
        // notify it each time.
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }

    public void setMessageResId(int messageResId) {
        this.messageResId = messageResId;
        // The lookup works before the dialog is shown because contentView already exists from the
        // constructor.
        TextView messageView = (TextView) contentView.findViewById(2131299195);
        messageView.setText(this.messageResId);
    }

    public void setMessage(CharSequence message) {
        TextView messageView = (TextView) contentView.findViewById(2131299195);
        messageView.setText(message);
    }

    public void showWithCallback() {
        if (!this.isShowing()) {
            this.show();
        }
        if (this.listener != null) {
            this.listener.onShow();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaching the view built in the constructor keeps any message text that was set before
        // showing.
        this.setContentView(contentView);
    }

    public interface LoadingListener {

        void onDismiss();

        void onShow();
    }

}
