/*
 * Full-screen activity that receives a clicked push through the Umeng base class. It passes the
 * message body to PushDispatcher, logs it, then closes itself.
 */
package com.sina.sina973.upush;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.message.UmengNotifyClickActivity;

public class MipushActivity extends UmengNotifyClickActivity {
	private static String logTag = "Upush_test";

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	@Override
	public void onMessage(Intent intent) {
		super.onMessage(intent);
		String body = intent.getStringExtra("body");
		PushDispatcher.dispatchActivityMessage(this,body,this);
		Log.i(logTag, body);
		Log.d(logTag, "push received in MipushActivity");
		// Finishing right after dispatch means this activity never stays on screen.
		finish();
	}
}
