/*
 * Hosts the game detail fragment for pages opened from an incoming intent. Later intents delivered
 * to this running instance go to the fragment. Back closes through the fragment rather than by
 * calling finish here.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.GameDetailFragment;

public class GameDetailAppLinkActivity extends BaseFragmentActivity {

    private GameDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130772027, 2130772030);
        setContentView(2131493100);
        initFragment();
    }

    private void initFragment() {
        detailFragment = new GameDetailFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.game_detail_fragment_container, detailFragment);
        ft.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent runs when an intent reaches an instance that already exists, so the fragment
        // can react to the new intent. The null check skips this when no fragment exists yet.
        if (detailFragment != null)
            detailFragment.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closing is delegated to the fragment's closeActivity, and the exit transition is set
            // straight after.
            detailFragment.closeActivity();
            overridePendingTransition(2130772030, 2130772029);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



}
