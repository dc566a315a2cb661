/*
 * Hosts a WebFragment full screen, sliding it in from the right when opened and out to the right
 * when closed. onCreate builds the fragment through the overridable createFragment and adds it to
 * root_layout. Key presses go to the fragment first, and a back key the fragment does not handle
 * finishes the activity.
 */
package com.sina.sina973.bussiness.web;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.activity.BaseFragmentActivity;

public class CommonWebActivity extends BaseFragmentActivity  {
    protected WebFragment webFragment;

    private void attachFragment() {
        if (webFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.root_layout, webFragment);
            ft.commit();
        }
    }

    /**
     * Subclasses override this to supply their own WebFragment. If webFragment is left null,
     * attachment is skipped and onKeyDown falls straight through to default handling.
     */
    protected void createFragment() {
        webFragment = new WebFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.normal);
        createFragment();
        attachFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webFragment != null) {
            // A true return means the fragment used the key itself, so the activity does nothing
            // more.
            if (webFragment.onKeyDown(keyCode, event)) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                overridePendingTransition(R.anim.normal,R.anim.slide_out_to_right);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
