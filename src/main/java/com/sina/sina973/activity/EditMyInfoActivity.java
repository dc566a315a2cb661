/*
 * Hosts a UserInfoEditFragment. Activity results reach the fragment before the base class sees
 * them. Back closes the screen after asking the fragment to save a changed introduction.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.UserInfoEditFragment;

public class EditMyInfoActivity extends BaseFragmentActivity {
    private UserInfoEditFragment fragment;

    private void initFragment() {
        if (fragment == null) {
            fragment = new UserInfoEditFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_container, fragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment handles the result first, and the base class only afterwards.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130772027, 2130772030);
        setContentView(2131492988);
        initFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // finish() only schedules teardown, so the fragment is still attached when it saves
            // right afterwards. The exit transition is set last.
            fragment.saveIntroductionIfChanged();
            overridePendingTransition(2130772030, 2130772029);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
