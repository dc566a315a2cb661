/*
 * Shows an image browse fragment in its own layout. On back it sets RESULT_OK and finishes, so a
 * caller waiting for a result gets that code when the user leaves by back.
 */
package com.sina.sina973.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.ImageBrowseFragment;

public class ImageBrowseActivity extends BaseFragmentActivity {

    private ImageBrowseFragment browseFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493191);
        // Here setContentView runs before the transition override. The same animation pair is used
        // on entry and, below Lollipop, again on exit.
        overridePendingTransition(2130772008, 2130772009);
        initFragment();
    }

    private void initFragment() {
        browseFragment = new ImageBrowseFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.game_detail_fragment_container, browseFragment);
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Set before finish so that this result is what the caller receives when the activity
            // closes.
            setResult(Activity.RESULT_OK);
            finish();
            // On Lollipop and later no transition is overridden on exit, so whatever transition
            // applies by default is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                overridePendingTransition(2130772008, 2130772009);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



}
