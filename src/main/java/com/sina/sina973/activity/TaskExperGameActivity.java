/*
 * Hosts a TaskExperGameFragment inside barcodeCamarameContainer of the barcodecamaralayout layout
 * and forwards activity results to it. createIntent builds the launch intent for callers that may
 * or may not be an Activity. Back closes the screen with the bottom slide-out.
 */
package com.sina.sina973.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.TaskExperGameFragment;

public class TaskExperGameActivity extends BaseFragmentActivity {
    private TaskExperGameFragment contentFragment;
    private void initFragment() {
        // The fragment comes from its newInstance factory, not from the constructor used by the
        // sibling screens.
        contentFragment = TaskExperGameFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add((R.id.barcodeCamarameContainer), contentFragment);
        ft.commit();
    }

    public static Intent createIntent(Context context) {
        // The intent is built on the application context. When the caller is not an Activity, such
        // as a service or the application, FLAG_ACTIVITY_NEW_TASK is added, because starting an
        // activity from a non-Activity context needs a new task. An Activity caller gets no extra
        // flags.
        Intent intent = new Intent(context.getApplicationContext(), TaskExperGameActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result reaches the fragment after the base class has handled it. The null check
        // skips forwarding when no fragment exists yet.
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.s_hold_animation);
        setContentView((R.layout.barcodecamaralayout));
        initFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.s_hold_animation, R.anim.push_bottom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
