/*
 * Configures the alert through AlertDialogBuilder, which only stores settings until create is
 * called. create inflates the layout, then fills the title, message, custom view and both buttons
 * through bindText and bindButton. It then applies the cancel rules and listeners. Each create
 * returns a new dialog, so one builder can make several.
 */
package com.sina.sina973.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.sina973.R;

/**
 * The app's alert: a title, a message and/or a custom view, and up to two buttons. It is
 * configured through AlertDialogBuilder.
 */
public class CustomAlertDialog extends Dialog {

    /**
     * The theme is passed on to Dialog. create always uses CustomAlertDialogStyle.
     */
    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class AlertDialogBuilder {
        private final Context context;
        private String title;
        private String message;
        private View customView;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        // Sizes in sp and colors; null keeps the layout's own.
        private Float titleSize;
        private Integer titleColor;
        private Float messageSize;
        private Integer messageColor;
        private Float positiveTextSize;
        private Integer positiveTextColor;
        private Float negativeTextSize;
        private Integer negativeTextColor;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Builds a new dialog from the fields as they are now. An empty title or message hides
         * that line; a custom view is shown below the message. A button whose text was never set
         * is hidden, one set to empty text shows the default label. Tapping a button only calls
         * its listener, which dismisses the dialog itself; a button without a listener does
         * nothing. Touches outside never cancel; the back key cancels while cancelable.
         */
        public CustomAlertDialog create() {
            final CustomAlertDialog dialog = new CustomAlertDialog(context, R.style.CustomAlertDialogStyle);
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_alert_dialog, null);
            // The content wraps its size, and the style decides the window around it.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView titleView = (TextView) layout.findViewById(R.id.custom_alert_title);
            bindText(titleView, title, titleSize, titleColor);
            TextView messageView = (TextView) layout.findViewById(R.id.custom_alert_message);
            bindText(messageView, message, messageSize, messageColor);
            FrameLayout content = (FrameLayout) layout.findViewById(R.id.custom_alert_content);
            if (customView != null) {
                // A view that already has a parent cannot be added again, because addView throws
                // IllegalStateException. It is therefore detached first, for example from a dialog
                // made earlier by this builder.
                if (customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                content.addView(customView);
            } else {
                content.setVisibility(View.GONE);
            }

            bindButton(dialog, (Button) layout.findViewById(R.id.custom_alert_positive), positiveText,
                    R.string.custom_alert_positive_default, positiveListener,
                    DialogInterface.BUTTON_POSITIVE, positiveTextSize, positiveTextColor);
            bindButton(dialog, (Button) layout.findViewById(R.id.custom_alert_negative), negativeText,
                    R.string.custom_alert_negative_default, negativeListener,
                    DialogInterface.BUTTON_NEGATIVE, negativeTextSize, negativeTextColor);

            // Only the back key is governed by cancelable. Outside touches are turned off for
            // every dialog.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            // The cancel listener runs on back while the dialog is cancelable. The dismiss
            // listener runs on every close, including those done by a button's own listener.
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }

        /**
         * Same as create.
         */
        public CustomAlertDialog build() {
            return create();
        }

        private static void bindText(TextView view, String text, Float size, Integer color) {
            // Both null and "" hide the line, and then size and color are not applied.
            if (TextUtils.isEmpty(text)) {
                view.setVisibility(View.GONE);
                return;
            }
            view.setText(text);
            if (size != null) {
                // TextView.setTextSize(float) reads the number as sp.
                view.setTextSize(size);
            }
            if (color != null) {
                view.setTextColor(color);
            }
        }

        private static void bindButton(final CustomAlertDialog dialog, Button button, String text,
                                       int defaultText, final DialogInterface.OnClickListener listener,
                                       final int which, Float size, Integer color) {
            // Null and empty differ here. setPositiveButton("", l) shows the default label, while
            // a button never set stays hidden.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            if (text.length() == 0) {
                button.setText(defaultText);
            } else {
                button.setText(text);
            }
            if (size != null) {
                button.setTextSize(size);
            }
            if (color != null) {
                button.setTextColor(color);
            }
            if (listener != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener gets this dialog and the button's which value,
                        // BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve both
                        // buttons.
                        listener.onClick(dialog, which);
                    }
                });
            }
        }

        public AlertDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AlertDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AlertDialogBuilder setMessage(int messageId) {
            // The resource is resolved now, against this builder's context. The same holds for the
            // button variants below.
            return setMessage(context.getString(messageId));
        }

        public AlertDialogBuilder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public AlertDialogBuilder setTitleSize(float sp) {
            this.titleSize = sp;
            return this;
        }

        public AlertDialogBuilder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public AlertDialogBuilder setMessageTextSize(float sp) {
            this.messageSize = sp;
            return this;
        }

        /**
         * Same as setMessageTextSize.
         */
        public AlertDialogBuilder setMessageSize(float sp) {
            return setMessageTextSize(sp);
        }

        public AlertDialogBuilder setMessageColor(int color) {
            this.messageColor = color;
            return this;
        }

        /**
         * The button sizes are in sp like the rest. Each applies only while that button's text is
         * set.
         */
        public AlertDialogBuilder setPositiveTextSize(float sp) {
            this.positiveTextSize = sp;
            return this;
        }

        public AlertDialogBuilder setPositiveTextColor(int color) {
            this.positiveTextColor = color;
            return this;
        }

        public AlertDialogBuilder setNegativeTextSize(float sp) {
            this.negativeTextSize = sp;
            return this;
        }

        public AlertDialogBuilder setNegativeTextColor(int color) {
            this.negativeTextColor = color;
            return this;
        }
    }
}
