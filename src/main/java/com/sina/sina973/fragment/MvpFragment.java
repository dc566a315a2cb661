/*
 * Base fragment for a presenter-backed page. It creates the presenter when the view is requested,
 * binds the fragment to it as the view, and detaches the presenter in onDestroy. The activity
 * captured at attach stays reachable through getHostActivity after getActivity turns null. Page
 * analytics are kept in step with visibility: resume and being shown report the page as resumed,
 * while view destruction and being hidden report it as destroyed. The status bar color is applied
 * once the view exists.
 */
package com.sina.sina973.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sina.sina973.R;
import com.sina.sina973.custom.statusbaroptimized.StatusBarUtils;

import app.presenter.BasePresenter;
import app.analytics.EventPageManager;

public abstract class MvpFragment<V, T extends BasePresenter<V>> extends Fragment {
    protected View contentView;
    protected T presenter;

    /**
     * A color resource id, resolved through getResources() in setStatusBarColor.
     */
    private int statusBarColor = R.color.base_background_color;
    /**
     * Captured in onAttach so getHostActivity can still return an activity once getActivity() is
     * null.
     */
    private FragmentActivity hostActivity;

    /**
     * The activity this page is attached to, kept after detach like BaseFragment2's.
     */
    public FragmentActivity getHostActivity() {
        return getActivity() != null ? getActivity() : hostActivity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = getActivity();
    }

    public boolean isActive() {
        // True only when the fragment is attached, has an activity, and that activity is not
        // finishing.
        return !isDetached() && getActivity() != null && !getActivity().isFinishing();
    }

    protected abstract T createPresenter();

    /**
     * Returns true only when no view has been built yet. An existing view is removed from its
     * parent, if it has one, and false is returned: a contentView inside a layout is removed from
     * it and the call gives false.
     */
    boolean removeContentView() {
        if (contentView != null) {
            ViewParent vp = contentView.getParent();
            if (vp != null) {
                ViewGroup vt = (ViewGroup) vp;
                vt.removeView(contentView);
            }
            return false;
        }
        return true;
    }

    protected void setStatusBarColor() {
        if (getActivity() != null) {
            // Skipped while the fragment is unattached, since the activity and resources are both
            // needed.
            StatusBarUtils.setStatusBarColor(getActivity(),
                    getResources().getColor(statusBarColor),
                    true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String cn = this.getClass().getName();
        String tag;
        boolean b = cn.contains("$");
        if (b) {
            tag = cn.substring(cn.lastIndexOf(".") + 1, cn.indexOf("$"));
        } else {
            tag = cn.substring(cn.lastIndexOf(".") + 1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new presenter is made on each view creation. The unchecked cast requires the subclass
        // to implement V, or calls through the presenter's view fail at run time.
        presenter = createPresenter();
        presenter.setView((V) this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A page ended before its view was made has no presenter yet.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventPageManager.getInstance().onFragmentDestroyed(this);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding is reported like leaving the page, and showing again like resuming, so hidden
            // time is not counted as time on the page.
            EventPageManager.getInstance().onFragmentDestroyed(this);
        } else {
            EventPageManager.getInstance().onFragmentResumed(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventPageManager.getInstance().onFragmentResumed(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so a color set while the view is built is applied here.
        setStatusBarColor();
    }
}
