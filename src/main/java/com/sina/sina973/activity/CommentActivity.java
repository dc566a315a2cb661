/*
 * Shows a CommentFragment for one item by copying the four comment_reletive_* extras from the
 * launching intent into the fragment's arguments. Every key goes to the fragment first, and back
 * then finishes the activity with an exit transition. Touches that reach the activity are passed
 * to the fragment as an x/y pair.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.CommentFragment;

public class CommentActivity extends BaseFragmentActivity {

    private String absId = null;

    private String imageId = null;

    private String setId = null;

    private int type = 0;


    private CommentFragment fragment;

    private void initFragment() {
        // A missing string extra comes back as null, and the type defaults to 0. These values are
        // passed on as they are, so the fragment sees the same values and defaults.
        absId = getIntent().getStringExtra("comment_reletive_absid");
        imageId = getIntent().getStringExtra("comment_reletive_imageid");
        setId = getIntent().getStringExtra("comment_reletive_setid");
        type = getIntent().getIntExtra("comment_reletive_type", 0);
        Bundle args = new Bundle();
        args.putString("comment_reletive_absid", absId);
        args.putString("comment_reletive_imageid", imageId);
        args.putString("comment_reletive_setid", setId);
        args.putInt("comment_reletive_type", type);
        fragment = new CommentFragment();
        fragment.setArguments(args);


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_container, fragment);
        transaction.commit();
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
        // This runs for every key, not only back, and before the activity finishes, so the
        // fragment reacts first.
        fragment.onBackKey(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(2130772030, 2130772029);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The coordinates are truncated to int. For example, a touch at (120.7, 45.2) becomes
        // {120, 45}. The fragment's return value decides whether the event counts as handled.
        int[] loc = new int[]{(int) event.getX(), (int) event.getY()};
        return fragment.handleInterceptTouch(loc);
    }

}
