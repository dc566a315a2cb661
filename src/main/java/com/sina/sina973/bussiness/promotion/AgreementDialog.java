/*
 * The message can be set before or after the dialog is created; it is stored and applied once the
 * text view exists.
 */
package com.sina.sina973.bussiness.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sina.sina973.R;

/**
 * Asks the user to agree to the promoter agreement. Agree and cancel each close the dialog and
 * tell the listener; closing it with back tells it nothing.
 */
public class AgreementDialog extends Dialog implements View.OnClickListener {

    public interface AgreementListener {
        void onConfirmed();

        void onCancelled();
    }

    private final AgreementListener listener;
    private String message;
    private TextView messageView;

    public AgreementDialog(Activity activity, AgreementListener listener) {
        super(activity, R.style.dialog);
        this.listener = listener;
    }

    /**
     * Before onCreate the view is still null, so the text is only kept here and onCreate sets it.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_promoter_agreement);
        messageView = (TextView) findViewById(R.id.agreement_message);
        if (message != null) {
            messageView.setText(message);
        }
        findViewById(R.id.agreement_confirm).setOnClickListener(this);
        findViewById(R.id.agreement_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the listener runs, so the listener may open another dialog or
        // screen; with a null listener a click only closes it.
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.agreement_confirm) {
            listener.onConfirmed();
        } else {
            listener.onCancelled();
        }
    }
}
