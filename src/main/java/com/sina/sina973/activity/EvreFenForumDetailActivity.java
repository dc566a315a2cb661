package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.fragment.DetailNavigator;

/**
 * 帖子详情页：hosts the topic detail (DetailNavigator), which reads the topic id from the intent
 * ("topicId" or "absid"). Back goes to the page's close(); a new intent reopens it on that topic.
 */
public class EvreFenForumDetailActivity extends BaseFragmentActivity {
    private DetailNavigator fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130772027, 2130772030);
        setContentView(2131493100);
        fragment = new DetailNavigator();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(2131297452, fragment);
        transaction.commit();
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
        setIntent(intent);
        if (fragment != null) {
            fragment.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
