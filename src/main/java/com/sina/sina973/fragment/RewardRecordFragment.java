package com.sina.sina973.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.sina973.R;

/**
 * 我的奖励页 of RewardRecordActivity, an older screen that nothing in the app opens. It shows its
 * title only; the activity hands it every key first and keeps the default handling.
 */
public class RewardRecordFragment extends BaseFragment2 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_reward_page, container, false);
        ((TextView) contentView.findViewById(R.id.reward_page_title)).setText("我的奖励");
        return contentView;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
