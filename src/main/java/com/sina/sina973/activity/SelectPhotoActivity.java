/*
 * Hosts a PhotoPickerFragment in the base layout and forwards activity results to it. While the
 * fragment's folder list is showing, the fragment handles the Back key. Otherwise Back closes the
 * screen with the bottom slide-out.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.PhotoPickerFragment;

public class SelectPhotoActivity extends BaseFragmentActivity{
    /**
     * 相册选择图片
     * */
    private PhotoPickerFragment contentFragment;

    private void initFragment() {
        contentFragment = new PhotoPickerFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add((R.id.mainContent), this.contentFragment);
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Here the fragment sees the result before the base class does, the opposite order to some
        // sibling screens.
        if(contentFragment!=null){
            contentFragment.onActivityResult(requestCode,resultCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.s_hold_animation);
        setContentView((R.layout.activity_base));
        initFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the folder list is showing, Back is handed to the fragment and its answer is
            // returned, so the screen is not finished. Only when the list is hidden does Back
            // close the screen.
            if (contentFragment != null && contentFragment.isFolderListShown()) {
                return contentFragment.handleBackKey(keyCode, event);
            }
            finish();
            overridePendingTransition(R.anim.s_hold_animation, R.anim.push_bottom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
