/*
 * Shows a section search fragment in the shared container layout. onCreate sets the enter
 * transition, inflates the layout and places the fragment. Key handling stays with the base class.
 */
package com.sina.sina973.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.ForumSectionSearchFragment;

public class ForumSectionSearchActivity extends BaseFragmentActivity {

    private ForumSectionSearchFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130772027, 2130772030);
        setContentView(2131492988);
        initFragment();
    }

    private void initFragment() {
        // Reuses an existing instance if one is already set, and replace then swaps out whatever
        // the container held.
        if (searchFragment == null) searchFragment = new ForumSectionSearchFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.main_fragment_container, searchFragment);
        ft.commit();
    }

}
