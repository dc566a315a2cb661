/*
 * Shows a withdrawal confirmation dialog with rows for the requested amount, tax, fee and the
 * amount actually received, each with its money figure in red. The view fields are filled in
 * onCreate, so the row setters and hideDetails may be called only after the dialog has been
 * created, for example after show(). Listeners set before onCreate are wired there by bindButtons;
 * listeners set later need another bindButtons call. A zero tax or fee hides that row together
 * with its note.
 */
package app.ui.withdraw;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sina.sina973.R;
import com.sina.sina973.utils.MoneyFormatUtils;

public class WithdrawDialog extends Dialog {

    public WithdrawDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    private TextView negativeButton;
    private TextView positiveButton;
    private TextView withdrawAmountView;
    private TextView taxView;
    private TextView feeView;
    private TextView actualAmountView;
    private TextView taxNoteView;
    private TextView feeNoteView;

    private OnClickListener negativeListener;
    private OnClickListener positiveListener;

    //高亮显示某字段包含的字符段
    private void highlightText(TextView textView, String text, String highlightText) {
        int startIndex = text.indexOf(highlightText);
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan textColor = new ForegroundColorSpan(Color.parseColor("#e95a5a"));
        spannableString.setSpan(textColor, startIndex, startIndex + highlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all six detail rows; any later setter call makes its own row visible again.
     */
    public void hideDetails() {
        withdrawAmountView.setVisibility(View.GONE);
        taxView.setVisibility(View.GONE);
        feeView.setVisibility(View.GONE);
        actualAmountView.setVisibility(View.GONE);
        taxNoteView.setVisibility(View.GONE);
        feeNoteView.setVisibility(View.GONE);
    }

    public void setNegativeListener(OnClickListener listener) {
        negativeListener = listener;
    }

    public void setPositiveListener(OnClickListener listener) {
        positiveListener = listener;
    }

    public void setActualAmount(long actualAmount) {
        String actualAmountString = MoneyFormatUtils.formatAmount(actualAmount) + "元";
        String actualAmountText = "实际到账金额：" + actualAmountString;
        highlightText(actualAmountView, actualAmountText, actualAmountString);
    }

    public void setFee(long fee) {
        // A zero fee hides both the fee row and its note, even if setFeeNote ran earlier. Calling
        // setFeeNote after setFee(0) shows the note again, so the order of calls matters.
        if (fee == 0) {
            feeView.setVisibility(View.GONE);
            feeNoteView.setVisibility(View.GONE);
            return;
        }
        String feeString = MoneyFormatUtils.formatAmount(fee) + "元";
        String feeT = "手续费：" + feeString;
        highlightText(feeView, feeT, feeString);
    }

    public void setFeeNote(String note) {
        feeNoteView.setText(note);
        feeNoteView.setVisibility(View.VISIBLE);
    }

    public void setTax(long tax) {
        // The same zero rule as for the fee: the tax row and its note are both hidden.
        if (tax == 0) {
            taxView.setVisibility(View.GONE);
            taxNoteView.setVisibility(View.GONE);
            return;
        }
        String amountString = MoneyFormatUtils.formatAmount(tax) + "元";
        String amountStringT = "税费：" + amountString;
        highlightText(taxView, amountStringT, amountString);
    }

    public void setTaxNote(String notes) {
        taxNoteView.setText(notes);
        taxNoteView.setVisibility(View.VISIBLE);
    }

    public void setWithdrawAmount(long withdrawAmount) {
        String withdrawAmountString = MoneyFormatUtils.formatAmount(withdrawAmount) + "元";
        String amountT = "提现金额" + withdrawAmountString;
        highlightText(withdrawAmountView, amountT, withdrawAmountString);
    }

    /**
     * Attaches a click handler only for a listener that is already set. A button without a
     * listener gets no handler, so clicking it neither calls anything nor dismisses the dialog.
     * Each handler passes the dialog and the DialogInterface button constant, so one
     * OnClickListener can tell the two buttons apart.
     */
    public void bindButtons() {
        if (negativeListener != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    negativeListener.onClick(WithdrawDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
        if (positiveListener != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    positiveListener.onClick(WithdrawDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_out_dialog);

        negativeButton = (TextView) findViewById(R.id.dialog_button_negative);
        positiveButton = (TextView) findViewById(R.id.dialog_button_positive);

        withdrawAmountView = (TextView) findViewById(R.id.withdraw_amount);
        taxView = (TextView) findViewById(R.id.tax_view);
        feeView = (TextView) findViewById(R.id.fee_view);
        actualAmountView = (TextView) findViewById(R.id.actual_amount_view);
        taxNoteView = (TextView) findViewById(R.id.tax_note);
        feeNoteView = (TextView) findViewById(R.id.fee_note);

        // Wires up the listeners set before the dialog was first created.
        bindButtons();
        // Touches outside the dialog do not cancel it, but the back key still can, because the
        // dialog stays cancelable.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // Runs on every show, setting the window to full width, content height and centered.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = android.view.Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}
