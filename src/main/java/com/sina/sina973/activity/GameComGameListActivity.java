/*
 * Shows a game list fragment in the shared container layout. On back it finishes and sets its exit
 * transition after finish.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.GameComGameListFragment;

public class GameComGameListActivity extends BaseFragmentActivity {

    protected GameComGameListFragment gameListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130772027, 2130772030);
        setContentView(2131492988);
        initFragment();
    }

    private void initFragment() {
        // The null check keeps any existing instance, so a repeated call puts the same fragment
        // back in the container instead of a new one.
        if (gameListFragment == null) gameListFragment = new GameComGameListFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.main_fragment_container, gameListFragment);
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
