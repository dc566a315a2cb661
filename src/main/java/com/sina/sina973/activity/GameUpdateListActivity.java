/*
 * Shows a download tab fragment in the shared container layout. On back it finishes and sets its
 * exit transition after finish. A new fragment is added on each onCreate.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.DownloadTabFragment;

public class GameUpdateListActivity extends BaseFragmentActivity {

    private DownloadTabFragment updateListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130772027, 2130772030);
        setContentView(2131492988);
        initFragment();
    }

    private void initFragment() {
        // A fresh instance is created on every call, and add puts it into the container without
        // removing what is already there.
        updateListFragment = new DownloadTabFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.main_fragment_container, updateListFragment);
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(2130772030, 2130772029);
            // Returning true consumes back, so super.onKeyDown is skipped for that key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
