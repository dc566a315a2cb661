/*
 * Shows the fragment_welcome layout and nothing else; when detachOldView returns false the view
 * inflated earlier is returned again instead of inflating a new one.
 */
package com.sina.sina973.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.sina973.R;

/**
 * 启动欢迎页：InitActivity shows it while scheduleLaunch waits to open the next screen.
 */
public class WelcomeFragment extends SimpleFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_welcome, container, false);
        return contentView;
    }
}
