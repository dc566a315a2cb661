/*
 * Hosts a TopicDetailFragment for a topic detail screen opened from an app link, adding it to the
 * layout's container in onCreate. The back key goes to the fragment's close method instead of
 * finishing here. New intents delivered to the running activity are passed on to the same
 * fragment.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.fragment.TopicDetailFragment;
public class EvreFenTopDetailAppLinkActivity extends BaseFragmentActivity {

    private TopicDetailFragment fragment;

    private void showFragment() {
        fragment = new TopicDetailFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // add places the fragment into a container view of the layout set in onCreate, so
        // setContentView must run before this.
        fragmentTransaction.add(2131297452, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(2130772027, 2130772030);

        setContentView(2131493100);
        showFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.close();
            overridePendingTransition(2130772030, 2130772029);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (fragment != null) {
            fragment.onNewIntent(intent);
        }
    }
}
