/*
 * Shows an UpgradeInstructionsFragment in content_frame with a slide-in animation and closes with
 * a slide-out animation when back is pressed.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;

import com.sina.sina973.fragment.UpgradeInstructionsFragment;
import com.sina.sina97973.R;

/**
 * 升级说明
 * 
 */ 
public class UpgradeInstructionsActivity extends BaseFragmentActivity{

	private UpgradeInstructionsFragment instructionsFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_still);
        setContentView(R.layout.content_frame);
        addFragment();
	}

	/**
	 * 添加Fragment
	 */
	private void addFragment() {
		instructionsFragment = new UpgradeInstructionsFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in content_frame before adding this one, for
        // example one the system restored when the activity was recreated, so only this
        // instructions fragment remains in the container.
        fragmentTransaction.replace(R.id.content_frame,instructionsFragment);
        fragmentTransaction.commit();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            // Set right after finish so that the slide-out animation is used for the exit.
            overridePendingTransition(R.anim.push_still, R.anim.push_right_out);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
