/*
 * Presents an EvaluateShareFragment in a full-screen window with no title bar, using its own pair
 * of enter and exit transitions. Back finishes the activity.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.EvaluateShareFragment;

public class CommentShareImgActivity extends BaseFragmentActivity {

    protected EvaluateShareFragment fragment;

    private void initFragment() {
        // The fragment is created only while the field is still null, so a repeated call reuses
        // the same instance. replace swaps out whatever the container already holds.
        if (fragment == null) {
            fragment = new EvaluateShareFragment();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_container, fragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why it comes ahead of
        // the layout call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(2130771981, 2130772030);
        setContentView(2131492988);
        initFragment();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(2130772030, 2130771982);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
