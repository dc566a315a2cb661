/*
 * Reuses CommonWebActivity and only swaps the fragment it creates for a GameWebFragment.
 */
package com.sina.sina973.activity;

import com.sina.sina973.bussiness.web.CommonWebActivity;
import com.sina.sina973.bussiness.web.GameWebFragment;

public class WbGameWebActivity extends CommonWebActivity {
    @Override
    protected void createFragment() {
        webFragment = new GameWebFragment();
    }
}
