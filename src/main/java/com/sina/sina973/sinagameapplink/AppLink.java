/*
 * Entry activity for deep links: it turns an incoming URI into an Intent for the right screen and
 * then finishes at once. Only URIs whose host is "externURLmz" are routed; any other URI, or none,
 * just closes the activity. The screen is chosen from the URI path, and the relevant absid and
 * index query parameters are copied into extras. When ActivityStack reports more than one live
 * activity, the target screen opens directly; otherwise every path goes to InitActivity, carrying
 * the original URI as data.
 */
package com.sina.sina973.sinagameapplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.sina.sina973.activity.AlbumDetailAppLinkActivity;
import com.sina.sina973.activity.GameDetailAppLinkActivity;
import com.sina.sina973.activity.InitActivity;
import com.sina.sina973.activity.MainActivity;
import com.sina.sina973.activity.EvreFenTopDetailAppLinkActivity;
import com.sina.sina973.utils.ActivityStack;

import app.launch.AppLinkManager;

public class AppLink extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls must come before any content is set; they keep this short-lived screen
        // untitled and fullscreen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Uri uri = getIntent().getData();
        if (null != uri) {
            if ("externURLmz".equals(uri.getHost())) {
                handleUri(uri);
                Log.d("webjump", "applink");
            }
        }
        // finish() runs whether or not a link was handled, so this activity is removed right after
        // it dispatches.
        finish();
    }

    private void handleUri(Uri uri) {
        String type = uri.getPath();
        Intent intent = new Intent();
        int activityCount = ActivityStack.getActivityCount();
        // Warm-start branch: with more than one activity on the stack, the link goes straight to
        // the detail activity or to MainActivity.
        if (activityCount > 1) {
            Log.d("webjump", "applink isMainAlive true");
            if (TextUtils.isEmpty(type))
                intent.setClass(this, MainActivity.class);
            else if ("/AlbumDetail".equals(type)) {
                String id = uri.getQueryParameter("absid");
                intent.setClass(this, AlbumDetailAppLinkActivity.class);
                intent.putExtra("absid", id);
            } else if ("/GameDetail".equals(type)) {
                String url = uri.getQueryParameter("orderInfo");
                String id = uri.getQueryParameter("absid");
                String pkg = uri.getQueryParameter("package");
                intent.setClass(this, GameDetailAppLinkActivity.class);

                // The download hand-off needs all three of orderInfo, absid and package. For
                // example, path /GameDetail with absid=42, package=p and any orderInfo stores the
                // whole URI string under key p in AppLinkManager and adds launchDownload=true. If
                // package is missing, only absid is passed.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(pkg)) {
                    AppLinkManager.getInstance().putLink(pkg, uri.toString());
                    intent.putExtra("launchDownload", true);
                }
                // absid is put even when it is absent; getQueryParameter then gives null and the
                // extra is null.
                intent.putExtra("absid", id);
            } else if ("/TopicDetail".equals(type)) {
                String id = uri.getQueryParameter("absid");
                intent.setClass(this, EvreFenTopDetailAppLinkActivity.class);
                intent.putExtra("absid", id);
            } else if ("/Home".equals(type)) {
                String id = uri.getQueryParameter("absid");
                String index = uri.getQueryParameter("index");
                intent.putExtra("absid", id);
                intent.putExtra("index", index);

                intent.setClass(this, MainActivity.class);
            } else
                intent.setClass(this, MainActivity.class);
            // SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target activity and
            // removes the activities above it, delivering the intent to that instance instead of
            // stacking a new copy.
            intent.setAction("app_link");
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Log.d("webjump", "applink isMainAlive false");
            // Cold-start branch: the raw URI is attached as data, so InitActivity gets the full
            // link as well as the extras set below.
            intent.setData(uri);
            if (TextUtils.isEmpty(type))
                intent.setClass(this, InitActivity.class);
            else if ("/AlbumDetail".equals(type)) {
                String id = uri.getQueryParameter("absid");
                intent.setClass(this, InitActivity.class);
                intent.putExtra("absid", id);
            } else if ("/GameDetail".equals(type)) {
                String url = uri.getQueryParameter("orderInfo");
                String id = uri.getQueryParameter("absid");
                String pkg = uri.getQueryParameter("package");
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(pkg)) {
                    AppLinkManager.getInstance().putLink(pkg, uri.toString());
                    intent.putExtra("launchDownload", true);
                }

                intent.setClass(this, InitActivity.class);
                intent.putExtra("absid", id);
            } else if ("/TopicDetail".equals(type)) {
                String id = uri.getQueryParameter("absid");
                intent.setClass(this, InitActivity.class);
                intent.putExtra("absid", id);
            } else if ("/Home".equals(type)) {
                String id = uri.getQueryParameter("absid");
                String index = uri.getQueryParameter("index");
                intent.setClass(this, InitActivity.class);
                intent.putExtra("absid", id);
                intent.putExtra("index", index);
                Log.d("applinkLogic", "applink ->appLinkLogic-> id is " + id);
                Log.d("applinkLogic", "Mainfragment ->appLinkLogic-> index is " + index);
            } else
                intent.setClass(this, InitActivity.class);
            intent.setAction("app_link");
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }  
}
