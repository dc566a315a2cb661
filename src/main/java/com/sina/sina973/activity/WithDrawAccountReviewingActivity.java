/*
 * A static screen for a withdrawal account and identity check under review. It sets the title text
 * and color, and closes with the paired transition when the title bar back icon is tapped.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.just.agentweb.R;
import com.sina.sina973.utils.ViewUtils;

public class WithDrawAccountReviewingActivity extends BaseFragmentActivity implements View.OnClickListener {

    private View titleBar;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the title bar back icon is handled; other clicks do nothing.
        if (2131298411 == id) {
            finish();
            overridePendingTransition(2130772030, 2130772029);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130772027, 2130772030);
        setContentView(2131492901);
        titleBar = findViewById(2131297589);
        ViewUtils.setTextColor(titleBar, getResources().getColor(R.color.white));
        ViewUtils.setText(titleBar, "提现账号及个人认证");
        ViewUtils.setImageClickListener(titleBar, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
