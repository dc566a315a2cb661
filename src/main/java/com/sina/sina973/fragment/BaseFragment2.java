/*
 * Common fragment base that keeps a built content view for reuse across onCreateView calls,
 * remembers its host activity past detach, and derives a short page name from the class name. It
 * applies a status bar color whenever a view is created. It reports page visibility to
 * EventPageManager: resumed on onResume or when unhidden, destroyed on onDestroyView or when
 * hidden.
 */
package com.sina.sina973.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sina.sina973.custom.statusbaroptimized.StatusBarUtils;

import app.analytics.EventPageManager;

public class BaseFragment2 extends Fragment {

    /**
     * Set by subclasses in onCreateView and kept when the view is recreated; detachOldView uses it
     * to decide whether to inflate again.
     */
    protected View contentView;
    protected String pageName;
    /**
     * Color resource id that applyStatusBarColor resolves through getResources().getColor.
     */
    private int statusBarColor = 2131099702;
    private FragmentActivity hostActivity;

    /**
     * The activity this page is attached to. It is kept after detach, so a late callback can still
     * ask it isFinishing() instead of failing on null.
     */
    public FragmentActivity getHostActivity() {
        return getActivity() != null ? getActivity() : hostActivity;
    }

    public FragmentActivity getAttachedActivity() {
        return getHostActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captured on attach and never cleared, which lets getHostActivity fall back to it once
        // getActivity() returns null.
        hostActivity = getActivity();
    }

    protected void applyStatusBarColor() {
        StatusBarUtils.setStatusBarColor(getActivity(), getResources().getColor(statusBarColor), true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String className = this.getClass().getName();

        // Strips the package and any nested-class suffix.
        // "com.sina.sina973.fragment.GuideFragment" gives "GuideFragment", and
        // "com.sina.sina973.fragment.GuideFragment$1" is cut at the first "$", also giving
        // "GuideFragment".
        if (className.contains("$")) {
            pageName = className.substring(className.lastIndexOf(".") + 1, className.indexOf("$"));
        } else {
            pageName = className.substring(className.lastIndexOf(".") + 1);
        }
    }

    /**
     * 判断fragment是否正在使用
     *
     * @return true正常使用中 false不在使用中
     */
    protected boolean isActive() {
        return !(isDetached() || getActivity() == null || getActivity().isFinishing());
    }

    /**
     * 将已有的view从父布局移除；
     * 如果还没有view，说明是第一次创建
     *
     * @return true需要新建view
     */
    protected boolean detachOldView() {
        // Returns true only when no view exists yet. Otherwise the kept view is removed from its
        // old parent, because Android refuses to add a view that still has a parent when the
        // container attaches it again.
        boolean needCreateNewView = false;
        if (contentView != null) {
            ViewGroup group = (ViewGroup) contentView.getParent();
            if (group != null) {
                group.removeView(contentView);
            }
        } else {
            needCreateNewView = true;
        }
        return needCreateNewView;
    }

    public void onNewIntent(Intent intent){

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs for both freshly inflated and reused views, so the status bar color is applied
        // again each time the view is shown.
        applyStatusBarColor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventPageManager.getInstance().onFragmentResumed(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventPageManager.getInstance().onFragmentDestroyed(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding is reported like view destruction and showing like resume, so switching between
        // show and hide counts as leaving and entering the page again.
        if (hidden) {
            EventPageManager.getInstance().onFragmentDestroyed(this);
        } else {
            EventPageManager.getInstance().onFragmentResumed(this);
        }
    }
}
