/*
 * Hosts one fragment in the content_frame layout and slides in from the left when opened. It
 * slides out to the right when Back is pressed, and it hands every activity result straight to
 * that fragment.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;

import com.sina.sina973.fragment.bx;
import com.sina.sina97973.R;

public class EditAlbumActivity extends BaseFragmentActivity {
    /**
     * Set once by initFragment during onCreate; onActivityResult dereferences it without a null
     * check, so it has to exist before any result arrives.
     */
    private bx editFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_still);
        this.setContentView(R.layout.content_frame);
        initFragment();
    }

    private void initFragment() {
        editFragment = new bx();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, editFragment);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Called after finish so this exit animation replaces the default one; returning true
            // stops the base class from handling Back a second time.
            overridePendingTransition(R.anim.push_still, R.anim.push_right_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        editFragment.a(requestCode, resultCode, data);
    }

}
