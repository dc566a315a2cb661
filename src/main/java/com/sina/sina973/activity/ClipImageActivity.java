/*
 * Hosts an AvatarClipFragment in content_container and plays custom enter and exit transitions.
 * The back key goes to the fragment, which closes the activity. One fragment is created in each
 * onCreate and kept in the field so that onKeyDown can reach it.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.AvatarClipFragment;

public class ClipImageActivity extends BaseFragmentActivity {

    AvatarClipFragment fragment;

    private void initFragment() {
        fragment = new AvatarClipFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_container, fragment);
        transaction.commit();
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
            // The fragment does the closing instead of finish() being called here. Returning true
            // keeps the default back handling from also acting on the key.
            fragment.finishActivity();
            overridePendingTransition(2130772030, 2130772029);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
