/*
 * A verification-code button built on CodeButton that can be put back into its idle, enabled state
 * and given a background color from a hex string.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 验证码按钮，增加灵活背景颜色控制
 */

public class FlexibleBgCodeButton extends CodeButton {

    public FlexibleBgCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetCodeButton() {
        // Removes pending callbacks and zeroes the old task before replacing it, which stops a
        // running countdown.
        if (countdownTask != null) {
            removeCallbacks(countdownTask);
            countdownTask.setRemaining(0);
        }
        countdownTask = new CountdownTask();
        setEnabled(true);
        if (this.normalColor == null) {
            setTextColor(Color.parseColor("#4a4a4a"));
        } else {
            setTextColor(Color.parseColor(this.normalColor));
        }
        setText("获取验证码");
        invalidate();
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public void setBackgroundColorHex(String backgroundColorHex) {
        setBackgroundColor(Color.parseColor(backgroundColorHex));
    }
}
