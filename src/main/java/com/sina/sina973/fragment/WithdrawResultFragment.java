/*
 * Shows the result of a withdrawal request: the account, the amount and the time, all taken from
 * the host activity's intent. onCreate reads the extras and turns the raw amount into a
 * two-decimal figure. onCreateView then builds the banner and fills the text views. The close
 * image, the confirm button and the back key all finish the activity with a slide-down exit.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.utils.ViewUtils;

import java.text.DecimalFormat;

public class WithdrawResultFragment extends BaseContentFragment implements View.OnClickListener {

    private String payAccount;
    private String withDrawValue;
    private String timestamp;
    private TextView amountText;
    private TextView timeText;
    private TextView accountText;
    private TextView confirmButton;

    private View resultBanner;


    /**
     * overridePendingTransition has to come right after finish() for the exit animation to apply
     * to this close.
     */
    private void closeWithAnimation() {
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(R.anim.y_no_anim, R.anim.y_bottom_out);
    }

    /**
     * Treats a numeric input as hundredths and prints it with two decimals, for example "1234"
     * gives "12.34" and "5" gives "0.05". Non-numeric input is returned unchanged.
     */
    private String formatAmount(String sourceString) {
        String valueString = sourceString;

        if (isNumeric(valueString)) {
            Float value = Float.valueOf(valueString);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            valueString = decimalFormat.format(value / 100f);
        }

        return valueString;
    }

    /**
     * Runs from onCreate, before any view exists, so fillFields later finds the values already
     * prepared. With no intent, every field stays null.
     */
    private void readIntentExtras() {
        Intent intent = getHostActivity().getIntent();
        if (intent != null) {
            payAccount = intent.getStringExtra("payAccount");
            withDrawValue = intent.getStringExtra("withDrawValue");
            timestamp = intent.getStringExtra("timestamp");
            intent.getStringExtra("result");

            // A missing or non-numeric amount is shown as "0.00" and never goes through
            // formatAmount.
            if (TextUtils.isEmpty(withDrawValue) || !isNumeric(withDrawValue)) {
                withDrawValue = "0.00";
            } else {
                withDrawValue = formatAmount(withDrawValue);
            }

        }
    }

    private void initBanner(View view) {
        resultBanner = view.findViewById(R.id.result_banner);
        ViewUtils.setText(resultBanner, "申请提现成功");
        ViewUtils.setImageResource2(resultBanner, R.drawable.close_selector);
        ViewUtils.setImageClickListener(resultBanner, this);
    }

    private void initViews(View view) {
        initBanner(view);
        accountText = (TextView) view.findViewById(R.id.account);
        amountText = (TextView) view.findViewById(R.id.amount);
        timeText = (TextView) view.findViewById(R.id.time);

        confirmButton = (TextView) view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        fillFields();
    }


    /**
     * Accepts anything Float.valueOf can parse. A null input throws inside the try and counts as
     * non-numeric.
     */
    private boolean isNumeric(String str) {
        try {
            Float.valueOf(str);
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * Empty values leave the text views showing their layout defaults.
     */
    private void fillFields() {
        if (!TextUtils.isEmpty(payAccount)) {
            accountText.setText(payAccount);
        }

        if (!TextUtils.isEmpty(withDrawValue)) {
            amountText.setText(withDrawValue);
        }

        if (!TextUtils.isEmpty(timestamp)) {
            timeText.setText(timestamp);
        }
    }

    /**
     * Returns true for every key, so the fragment consumes all key events it is given. Only the
     * back key closes the screen.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithAnimation();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close image in the banner and the confirm button do the same thing.
        if (id == R.id.right_image) {
            closeWithAnimation();
        } else if (id == R.id.btn_confirm) {
            closeWithAnimation();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view is returned as is, keeping the values filled in the first time.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_withdraw_result, container, false);


        initViews(contentView);

        return contentView;
    }
}
