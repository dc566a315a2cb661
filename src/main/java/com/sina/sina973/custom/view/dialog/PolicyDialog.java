/*
 * Builds a dialog with an optional title, a fixed intro sentence whose two policy titles are
 * tappable links, an optional scrollable message and up to two buttons. Builder collects text,
 * listeners and a cancel flag through chained setters, and nothing is read until create().
 * create() inflates the layout, fills or hides each section, and binds the listeners to the new
 * dialog. The link spans report which title was tapped by passing its index in titles as the which
 * argument to the link listener. Buttons only call their listeners; closing the dialog is left to
 * those listeners.
 */
package com.sina.sina973.custom.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class PolicyDialog extends Dialog {

    /**
     * Order matters: indexes 0 and 1 are what the link listener receives, and both strings are
     * spliced into the intro text, whose span offsets depend on their lengths.
     */
    public static final String[] titles = {
            "《用户协议》",
            "《隐私政策》"
    };

    public PolicyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * setContext must be called before create, because create uses the context directly to get the
     * inflater and build the dialog.
     */
    public static class Builder {

        private Context context;

        private String title;
        private String message;
        private String positiveText;
        private String negativeText;

        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener linkListener;
        private DialogInterface.OnCancelListener cancelListener;

        private boolean cancelable;

        /**
         * Offsets are counted in chars over the fixed text: the lead-in before titles[0] is 25
         * chars (8 for the greeting with its full-width mark, 1 for the newline, 16 for the rest),
         * so with 6-char titles the first link covers 25 to 31, the joining 和 31 to 32, the second
         * link 32 to 38 and the closing 10-char phrase 38 to 48, the end of the text. Any change
         * to the wording means recounting these numbers.
         */
        private SpannableString buildMessageSpan(final PolicyDialog dialog) {
            String text = "欢迎您使用猫爪！\n我们依据最新的监管要求更新了猫爪" + titles[0] + "和" + titles[1] + "，特向您作以下说明：";
            int colorWhite = Color.parseColor("#343434");
            final int colorBlue = Color.parseColor("#FF6191");
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(colorWhite),0, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each ClickableSpan reads the link listener at tap time, so a listener set on the
            // builder after create still applies, and a null listener makes the tap do nothing.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if(getLinkListener() != null) {
                        getLinkListener().onClick(dialog, 0);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(colorBlue);
                    ds.clearShadowLayer();
                }
            }, 25, 25 + titles[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colors only the single 和 between the two titles.
            spannableString.setSpan(new ForegroundColorSpan(colorWhite),25 + titles[0].length(), 25 + titles[0].length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if(getLinkListener() != null) {
                        getLinkListener().onClick(dialog, 1);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(colorBlue);
                    ds.clearShadowLayer();
                }
            }, 25 + titles[0].length() + 1, 25 + titles[0].length() + 1 + titles[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(colorWhite),25 + titles[0].length() + 1 + titles[1].length(), 25 + titles[0].length() + 1 + titles[1].length() + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        public PolicyDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog is created before the content so the span and button listeners can
            // capture it and pass it to their callbacks.
            final PolicyDialog dialog = new PolicyDialog(getContext(), 2131689684);
            View layout = inflater.inflate(2131493476, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // A null or empty title hides the title view instead of leaving a blank line.
            if (TextUtils.isEmpty(getTitle())) {
                layout.findViewById(2131298736).setVisibility(View.GONE);
            } else {
                layout.findViewById(2131298736).setVisibility(View.VISIBLE);
                ((TextView)layout.findViewById(2131298736)).setText(getTitle());
            }

            // Starts empty so an exception in buildMessageSpan leaves the intro view hidden
            // instead of breaking create.
            SpannableString spannableString = new SpannableString("");
            try {
                spannableString = buildMessageSpan(dialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the caught exception leaves this empty. Otherwise the transparent highlight
            // stops a tapped link from flashing a background, and LinkMovementMethod is what lets
            // the ClickableSpans receive taps.
            if(TextUtils.isEmpty(spannableString)) {
                layout.findViewById(2131298730).setVisibility(View.GONE);
            } else {
                layout.findViewById(2131298730).setVisibility(View.VISIBLE);
                ((TextView)layout.findViewById(2131298730)).setText(spannableString);
                ((TextView)layout.findViewById(2131298730)).setHighlightColor(Color.parseColor("#00000000"));
                ((TextView)layout.findViewById(2131298730)).setMovementMethod(LinkMovementMethod.getInstance());
            }

            // The free-form message gets ScrollingMovementMethod so long text scrolls inside its
            // own view.
            if (TextUtils.isEmpty(getMessage())) {
                layout.findViewById(2131298733).setVisibility(View.GONE);
            } else {
                layout.findViewById(2131298733).setVisibility(View.VISIBLE);
                ((TextView)layout.findViewById(2131298733)).setMovementMethod(ScrollingMovementMethod.getInstance());
                ((TextView)layout.findViewById(2131298733)).setText(getMessage());
            }

            // 设置按钮
            if (getPositiveText() != null) {
                ((TextView) layout.findViewById(2131296527)).setText(getPositiveText());
                // A button gets a click handler only when both its text and its listener are set;
                // with a null text the whole enclosing view is hidden, not just the button.
                if (getPositiveListener() != null) {
                    layout.findViewById(2131296527).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPositiveListener().onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // 如果没有确定按钮，则隐藏
                layout.findViewById(2131297386).setVisibility(View.GONE);
            }

            // 设置按钮
            if (getNegativeText() != null) {
                ((TextView) layout.findViewById(2131296526)).setText(getNegativeText());
                // Same rule as the positive button, passing BUTTON_NEGATIVE as the which argument.
                if (getNegativeListener() != null) {
                    layout.findViewById(2131296526).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getNegativeListener().onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                // 如果没有取消按钮，则隐藏
                layout.findViewById(2131297377).setVisibility(View.GONE);
            }

            dialog.setCancelable(!isCancelable());
            dialog.setCanceledOnTouchOutside(!isCancelable());
            // The cancel listener is attached only when one was set.
            if(getCancelListener() != null) {
                dialog.setOnCancelListener(getCancelListener());
            }
            return dialog;
        }

        /**
         * Plain getters and setters follow; every setter returns the builder so calls can be
         * chained before create.
         */
        public String getMessage() {
            return message;
        }

        public Context getContext() {
            return context;
        }

        public DialogInterface.OnClickListener getLinkListener() {
            return linkListener;
        }

        public DialogInterface.OnClickListener getNegativeListener() {
            return negativeListener;
        }

        public String getNegativeText() {
            return negativeText;
        }

        public DialogInterface.OnCancelListener getCancelListener() {
            return cancelListener;
        }

        public DialogInterface.OnClickListener getPositiveListener() {
            return positiveListener;
        }

        public String getPositiveText() {
            return positiveText;
        }

        public String getTitle() {
            return title;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setLinkListener(DialogInterface.OnClickListener linkListener) {
            this.linkListener = linkListener;
            return this;
        }

        public Builder setNegativeListener(DialogInterface.OnClickListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
