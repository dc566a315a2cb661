/*
 * A web fragment for game pages that uses its own layout and offers a static helper that starts
 * WbGameWebActivity with the page address in the "url" extra. Before the base cookie sync it
 * stores the logged-in user's guid and gtoken as one URL-encoded cookie on the page's host.
 */
package com.sina.sina973.bussiness.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sina.sina973.R;
import com.sina.sina973.activity.WbGameWebActivity;
import com.sina.sina973.sharesdk.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GameWebFragment extends WebFragment implements ShareCallback {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_game_web;
	}
	
	public static void openGameWeb(Activity activity, String url) {
	    Intent intent = new Intent(activity, WbGameWebActivity.class);
	    intent.putExtra("url", url);
	    activity.startActivity(intent);
	}
	
	@Override
	protected void syncCookies() {
	    // 登录状态下把用户 guid 和 gtoken 写入页面域名的 cookie
	    if (UserManager.getInstance().isLogin()) {
	        String domain = Uri.parse(getUrl()).getHost();
	        // The guid and gtoken are joined by a comma, and URLEncoder turns that comma into %2C,
	        // so "g1,t9" is stored as MZ_USER_DATA=g1%2Ct9.
	        String data = UserManager.getInstance().getCurrentGuid()
	            + "," + UserManager.getInstance().getCurrentGtoken();
	        try {
	            setCookie(domain, "MZ_USER_DATA=" + URLEncoder.encode(data, "UTF-8"));
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        }
        }
	    super.syncCookies();
	}
}
