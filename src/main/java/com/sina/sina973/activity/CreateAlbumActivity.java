/*
 * Hosts an AlbumEditFragment in a white window that is not full-screen. Activity results are
 * passed down to the fragment. The back key never closes the activity directly; instead it asks
 * the fragment to confirm leaving.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.just.agentweb.R;
import com.sina.sina973.fragment.AlbumEditFragment;

public class CreateAlbumActivity extends BaseFragmentActivity {

    private View rootView;
    private AlbumEditFragment fragment;

    private void initFragment() {
        fragment = new AlbumEditFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The imported R belongs to another library, so the container id is written with its full
        // package name. The white color below comes from the imported R.
        transaction.replace(com.sina.sina973.R.id.content_container, fragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (fragment != null) {
            // Results are forwarded by hand after the super call, so the fragment stored in the
            // field receives each one.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(2131492988);

        rootView = findViewById(com.sina.sina973.R.id.content_container);
        // This colors the window's top view, not just the container, so the whole screen behind
        // the fragment is white.
        rootView.getRootView().setBackgroundColor(getResources().getColor(R.color.white));
        overridePendingTransition(2130772027, 2130772030);
        initFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment != null) {
                // Back is always consumed here. If the fragment field is null, pressing back does
                // nothing.
                fragment.confirmExit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
