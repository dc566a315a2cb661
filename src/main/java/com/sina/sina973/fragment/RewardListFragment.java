package com.sina.sina973.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.sina973.R;

/**
 * 活动页 of RewardListActivity, an older screen that nothing in the app opens. It shows its title
 * only: no view opens over it and it has no history, so back leaves the screen.
 */
public class RewardListFragment extends BaseFragment2 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_reward_page, container, false);
        ((TextView) contentView.findViewById(R.id.reward_page_title)).setText("活动");
        return contentView;
    }

    public void handleNewIntent(Intent intent) {
        if (getActivity() != null) {
            getActivity().setIntent(intent);
        }
    }

    public boolean interceptsKeyDown() {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public View getOpenedView() {
        return null;
    }

    public void closeOpenedView() {
    }

    public boolean canGoBack() {
        return false;
    }

    public void goBack() {
    }

    public void exit() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
