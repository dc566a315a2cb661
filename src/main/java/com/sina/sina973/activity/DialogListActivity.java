/*
 * Hosts a DialogListFragment, forwards every activity result to it, and closes on back with a
 * custom exit transition.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.DialogListFragment;

public class DialogListActivity extends BaseFragmentActivity {

    private DialogListFragment fragment;

    private void initFragment() {
        fragment = new DialogListFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // add places the fragment in the container without removing what is already there. A new
        // instance is added in each onCreate.
        transaction.add(R.id.content_container, fragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The field is read once into a local. The null check skips forwarding while initFragment
        // has not yet set it.
        Fragment current = fragment;
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130772027, 2130772030);
        setContentView(2131492988);
        initFragment();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // finish() comes before overridePendingTransition so that the transition pair applies
            // to this activity's exit.
            finish();
            overridePendingTransition(2130772030, 2130772029);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
