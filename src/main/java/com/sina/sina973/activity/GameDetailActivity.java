/*
 * Hosts the game detail fragment and lets it handle a back press first. Activity results are
 * forwarded to it. onCreate adds the fragment and records a page-read analytics event. onResume
 * starts an active-task timer and onPause cancels it, so the timer runs only while this page is in
 * the foreground.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.engine.base.log.Logger;
import com.sina.sina973.R;
import com.sina.sina973.constant.PageSourceKeys;
import com.sina.sina973.fragment.GameDetailFragment;

import app.analytics.AnalyticsFacade;
import app.treasure.ActiveTaskTimer;

public class GameDetailActivity extends BaseFragmentActivity {

    private GameDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130772027, 2130772030);
        setContentView(2131493100);
        addDetailFragment();
        AnalyticsFacade.onEvent(this, PageSourceKeys.gameDetailReadKey,null,null);
    }

    private void addDetailFragment() {
        // A new fragment is added, not replaced, into the detail container. getDetailFragment
        // hands this same reference to other code.
        detailFragment = new GameDetailFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.game_detail_fragment_container, detailFragment);
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (detailFragment != null) {
                // If the fragment returns true, that value is returned and the activity stays
                // open. Otherwise it finishes and sets the exit transition.
                boolean intercept = detailFragment.handleBackKey(keyCode, event);
                if (intercept) return intercept;
            }
            finish();
            overridePendingTransition(2130772030, 2130772029);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(GameDetailActivity.class.getSimpleName(), "requestCode: "+requestCode+" resultCode: "+resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // After the base handling, the same request code, result code and data are passed on, so
        // the fragment can act on results delivered to this activity.
        if (detailFragment != null) detailFragment.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Started on every resume and paired with the cancel in onPause, so each foreground period
        // gets its own timer run.
        ActiveTaskTimer.startActiveTask(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActiveTaskTimer.cancelTimerSafely();

    }

    /**
     * Returns null if called before onCreate has created the fragment.
     */
    public GameDetailFragment getDetailFragment() {
        return detailFragment;
    }
}
