/*
 * Invisible forwarding screen. It has no title and runs fullscreen. When it is started with the
 * action "evrefen_sdk", it passes the request on to the game detail page, the main screen or the
 * launch screen, and then closes itself. routeSdkIntent picks the target from two facts: whether
 * game info was supplied, and whether ActivityStack already tracks other activities.
 */
package com.sina.sina973.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.sina.sina973.utils.ActivityStack;
import com.sina.sina973.utils.GameInfoParser;

public class EvreFenGameSdkSupportActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent i = getIntent();
        // Other actions are ignored, but finish() still runs, so this screen never stays open.
        if (i.getAction() != null && i.getAction().equals("evrefen_sdk")) {
            routeSdkIntent(i);
        }
        finish();
    }

    private void routeSdkIntent(Intent intent){
        Intent targetIntent = new Intent();
        String gameStr = intent.getStringExtra("evrefen_game_info");
        String param = "";
        String type = "";
        // type becomes "com_game" only when the game info extra is non-empty, so type is always
        // either "" or "com_game".
        if (!TextUtils.isEmpty(gameStr)) {
            param = GameInfoParser.parsePrimKey(gameStr);
            type = "com_game";
        }
        // If more than one activity is tracked, the target is opened directly. Otherwise
        // InitActivity receives type and param and later copies them onto its MainActivity intent.
        if (ActivityStack.getActivityCount() > 1) {
            if (type.equals("com_game")) {
                targetIntent.setClass(EvreFenGameSdkSupportActivity.this, GameDetailActivity.class);
                targetIntent.putExtra("gameId", param);
            } else {
                targetIntent.setClass(EvreFenGameSdkSupportActivity.this, MainActivity.class);
                targetIntent.putExtra("type", type);
                targetIntent.putExtra("param", param);
            }
        }  else {
            targetIntent.setClass(EvreFenGameSdkSupportActivity.this, InitActivity.class);
            targetIntent.putExtra("type", type);
            targetIntent.putExtra("param", param);
        }
        // The action is kept so InitActivity sets isSdkLaunch, which stops ad clicks and the
        // splash skip from overriding this destination.
        targetIntent.setAction("evrefen_sdk");
        // CLEAR_TOP with SINGLE_TOP reuses a running instance of the target in the task and
        // removes the activities above it.
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(targetIntent);
    }
}
