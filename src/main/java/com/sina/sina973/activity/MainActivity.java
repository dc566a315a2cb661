package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.sina.sina973.R;
import com.sina.sina973.fragment.MainFragment;
import com.sina.sina973.utils.PreferenceUtils;

/**
 * 主界面：承载 MainFragment（底部五个 tab）。The launch extras (type/param, app link data with
 * absid/index/launchDownload, task, backhome, backmain/customize) stay on the intent, where
 * MainFragment and MainTabFragment read them; a later intent arrives through onNewIntent.
 */
public class MainActivity extends BaseFragmentActivity {
    private MainFragment mainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read by NotificationBroadcastReceiver; exitApp sets it back to false.
        PreferenceUtils.putValue(this, "isMainAlive", "isMainAlive", Boolean.TRUE);
        setContentView(R.layout.fragment_container);
        mainFragment = new MainFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container, mainFragment).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mainFragment.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mainFragment.handleKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mainFragment.onActivityResult(requestCode, resultCode, data);
    }
}
