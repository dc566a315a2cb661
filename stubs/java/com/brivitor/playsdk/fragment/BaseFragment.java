/* Part of the Brivitor cloud-play SDK (com.brivitor.playsdk), which no registry serves: written from the app's callers, only the members they use. */
package com.brivitor.playsdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** The SDK's fragment base: the subclass inflates its view into mRootView. */
public abstract class BaseFragment extends Fragment {
    protected View mRootView;

    public abstract View inflateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateView(inflater, container, savedInstanceState);
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /** True once the fragment has left its activity or the activity is finishing. */
    public boolean isFinshed() {
        FragmentActivity activity = getActivity();
        return activity == null || activity.isFinishing() || isRemoving() || isDetached();
    }
}
