/*
 * Runs a flow of three steps (user info, then game tags, then games), each one a fragment swapped
 * into content_container. The activity listens on the default EventBus from onCreate until
 * onDestroy. Each step's completion event brings in the next fragment with a slide animation. The
 * last event saves the collected info through UserCustomManager and then opens MainActivity. A
 * CloseCustomizeEvent ends the flow at any step.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.CustomizeGameFragment;
import com.sina.sina973.fragment.CustomizeGameTagFragment;
import com.sina.sina973.fragment.CustomizeUserInfoFragment;
import com.sina.sina973.utils.PreferenceUtils;

import app.shared.core.data.model.CloseCustomizeEvent;
import app.shared.core.data.model.CustomizeGameEvent;
import app.shared.core.data.model.CustomizeGameTagEvent;
import app.shared.core.data.model.CustomizeInfoEvent;
import app.usercustom.UserCustomManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class CustomizeActivity extends BaseFragmentActivity {
    private CustomizeUserInfoFragment userInfoFragment;
    private CustomizeGameTagFragment gameTagFragment;
    private CustomizeGameFragment gameFragment;

    /**
     * All three fragments are created up front so that later events swap in these same instances.
     * Only the first one is shown, and without animation.
     */
    private void initFragments() {
        userInfoFragment = new CustomizeUserInfoFragment();
        gameTagFragment = new CustomizeGameTagFragment();
        gameFragment = new CustomizeGameFragment();

        showFragment(userInfoFragment, false);

    }

    private void showFragment(Fragment fragment, boolean needAnim) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (needAnim) {
            transaction.setCustomAnimations(R.anim.activity_slide_in_right, R.anim.activity_slide_left_out);
        }
        transaction.replace(R.id.content_container, fragment);
        // commitAllowingStateLoss lets a step change go through even if the event arrives after
        // the activity's state has been saved. The cost is that this transaction is not restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492988);
        initFragments();
        // Registration happens after the first fragment is shown. onDestroy unregisters, so the
        // bus drops its reference to this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and nothing else happens, so the flow can only be left through
            // jumpToMain or a CloseCustomizeEvent.
            getSupportFragmentManager();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void jumpToMain() {
        // Records that customization finished before leaving for MainActivity.
        PreferenceUtils.putValue(this, "isCustomize", "isCustomize", Boolean.TRUE);
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and removes any activities above it.
        // The backmain and customize extras travel with it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backmain", "home");
        intent.putExtra("customize", "customize");
        startActivity(intent);
        finish();

        Toast.makeText(this, "个性化定制生效中", Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClose(CloseCustomizeEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomizeInfo(CustomizeInfoEvent event) {
        showFragment(gameTagFragment, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomizeGameTag(CustomizeGameTagEvent event) {
        showFragment(gameFragment, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomizeGame(CustomizeGameEvent event) {
        UserCustomManager.getInstance().saveUserInfo((result, errorMsg) -> {
            // The save reports back through a callback. If the activity is already finishing, the
            // result is dropped rather than starting MainActivity or showing a toast from a
            // closing screen.
            if (isFinishing()) {
                return;
            }
            if (result) {
                jumpToMain();
            } else {
                // On failure the game step stays on screen, and the server's message is shown.
                Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
