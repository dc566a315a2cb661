/*
 * Builds a themed confirmation dialog from a shared layout. The dialog has a title, either a
 * message or custom content, and up to two buttons, and it can be told to swallow key presses. The
 * Builder collects texts and listeners, and create wires them into a new dialog. Buttons whose
 * text was never set are hidden, and touching outside the dialog does not cancel it. The blockBack
 * flag is copied from the builder into the dialog, where onKeyDown consumes every key while the
 * flag is set.
 */
package com.sina.sina973.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sina.sina973.R;

public class ConfirmDialog extends Dialog {

    /**
     * When true, onKeyDown consumes every key event, not only back, so none of them reach the
     * default handling.
     */
    private boolean blockBack = false;

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setBlockBack(boolean b) {
        blockBack = b;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Returning true marks the event as handled, so Dialog's default back handling, which
        // would cancel the dialog, does not run.
        if (blockBack) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private String highlight;
        private boolean blockBack = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call inflates a fresh layout and returns a new dialog, so one builder can create
         * several independent dialogs.
         */
        public ConfirmDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ConfirmDialog dialog = new ConfirmDialog(context, R.style.waterDialogStyle);
            View layout = inflater.inflate(R.layout.general_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(2131298736)).setText(title);
            // A null positive text hides the button. A text with no listener shows the button, but
            // no click listener is attached to it here.
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.dialog_positive_button)).setText(positiveText);
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.dialog_positive_button))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener receives the dialog and BUTTON_POSITIVE.
                                    // Nothing here dismisses the dialog, so the listener has to
                                    // dismiss it if it should close.
                                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.dialog_positive_button).setVisibility(View.GONE);
            }

            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.dialog_negative_button)).setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.dialog_negative_button))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.dialog_negative_button).setVisibility(View.GONE);
            }

            // A message takes precedence; contentView is used only when message is null.
            if (message != null) {
                if (!TextUtils.isEmpty(highlight)) {
                    SpannableString spannableString = new SpannableString(message);
                    // indexOf finds only the first occurrence, so a repeated highlight text is
                    // colored once. For example, message "Delete 3 files?" with highlight "3"
                    // gives index 7, and the span covers 7 to 8.
                    int index = message.indexOf(highlight);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ff5454"));
                    // only color the highlight when the message contains it
                    if (index >= 0) {
                        spannableString.setSpan(span, index, index + highlight.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    ((TextView) layout.findViewById(R.id.text)).setText(spannableString);
                } else {
                    ((TextView) layout.findViewById(R.id.text)).setText(message);
                }
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.text)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.text)).addView(contentView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(layout);
            dialog.setBlockBack(blockBack);
            // With blockBack set, the negative button is hidden even if negative text was given,
            // leaving only the positive action.
            if (blockBack) {
                layout.findViewById(R.id.dialog_negative_button).setVisibility(View.GONE);
            }
            // Touching outside never dismisses the dialog; whether back can cancel it depends on
            // blockBack.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A null text hides the negative button when create runs. A null listener keeps the button
         * visible but with no click listener attached.
         */
        public Builder setNegativeButton(String negativeText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Text to color red inside the message; null or empty turns highlighting off.
         */
        public Builder setHighlight(String s) {
            highlight = s;
            return this;
        }

    }
}
