/*
 * Base for the app's activities. It wraps the context with ViewPump and forwards activity results
 * and new intents to AccountManager. It registers with RunningEnvironment for connection, ban and
 * token-expiry events only while resumed. A static sessionStarted flag, shared by every subclass,
 * runs a user-state check on the first resume after the app leaves the foreground, and onStop
 * clears it. Ban and token-expiry events each show one reused dialog.
 */
package com.sina.sina973.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;

import com.android.overlay.OnConnectionChangedListener;
import com.android.overlay.RunningEnvironment;
import com.android.overlay.connection.ConnectionType;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.bussiness.forum.section.HotTopicManager;
import com.sina.sina973.bussiness.forum.section.MyAttendTypeManager;
import com.sina.sina973.fresco.FrescoManager;
import com.sina.sina973.request.process.CheckUserStateProcess;
import com.sina.sina973.sharesdk.TokenExpiryListener;
import com.sina.sina973.sharesdk.UserBanListener;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.BannedDialog;
import com.sina.sina973.usercredit.LoginDialog;
import com.sina.sina973.usercredit.NetworkGuard;
import com.sina.sina973.utils.NetworkUtils;
import com.sina.sinagame.usercredit.AccountManager;

import app.analytics.AnalyticsFacade;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

 /**
  * @ClassName: BaseFragmentActivity
  * @Description: any activity should extend this class!
  */
public class BaseFragmentActivity extends FragmentActivity implements OnConnectionChangedListener, UserBanListener, TokenExpiryListener {
	
    /**
     * Created on the first token-expiry event and reused after that.
     */
    private LoginDialog userTokenDialog;
    private BannedDialog userBannedDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Returns true only if a running process named after this package reports
     * IMPORTANCE_FOREGROUND. A null process list counts as background.
     */
    public boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = this.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if(appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
	
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			AccountManager.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	@Override
	public void onConnectionChanged(ConnectionType connectionType) {
		// Network-driven reloads need privacy agreement and a connected network. Attended types
		// also need a logged-in user.
		if (MyApplication.isPrivacyAgreed() && NetworkUtils.isNetworkConnected(getApplicationContext())) {
			HotTopicManager.getInstance().loadHotTypes(true);
			if (UserManager.getInstance().isLogin()) {
				MyAttendTypeManager.getInstance().loadMyAttendTypes(true);
			}
		}
	}
	
    @Override
	public void onConnectionClosed() {
		new NetworkGuard(this).showNetworkErrorDialog();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Fresco is started by whichever activity is created first while it is uninitialized.
        if(!FrescoManager.getInstance().isInitialized()){
		        FrescoManager.getInstance().onStart();     
             }
		 LayoutInflater.from(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return super.onKeyDown(keyCode, event);
	}
	
	
	 @Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			AccountManager.getInstance().onNewIntent(intent);
		}
	 /**
	  * Static, so all activities share it. It resets only in onStop, when the app is no longer in
	  * the foreground.
	  */
	 public static boolean sessionStarted = false;
	@Override
	protected void onPause() {
		// Listeners are removed before super.onPause, so no UI callbacks reach a paused activity.
		RunningEnvironment.getInstance().removeUIListener(OnConnectionChangedListener.class, this);
		RunningEnvironment.getInstance().removeUIListener(UserBanListener.class, this);
		RunningEnvironment.getInstance().removeUIListener(TokenExpiryListener.class, this);
		super.onPause();
		AnalyticsFacade.onPause(this);
	}
	
	@Override
	protected void onResume() {

		// Runs once per foreground session. Opening A sets the flag, and switching to B skips the
		// check. Leaving the app resets the flag in onStop, so the next resume checks again.
		if (!sessionStarted) {
			sessionStarted = true;
			if (MyApplication.isPrivacyAgreed()) {
				if (UserManager.getInstance().isLogin()) {
					// 检查服务器是否封号解封
					CheckUserStateProcess.checkUserState(true);
				}
			}
		}
		
		super.onResume();
		// Registered after super.onResume and removed in onPause, so callbacks arrive only while
		// this activity is resumed.
		RunningEnvironment.getInstance().addUIListener(OnConnectionChangedListener.class, this);// 监听网络的改变
		AnalyticsFacade.onResume(this);
		RunningEnvironment.getInstance().addUIListener(TokenExpiryListener.class, this);
		RunningEnvironment.getInstance().addUIListener(UserBanListener.class, this);
	}

	  @Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// drop the saved fragment state so fragments are not restored
			outState.remove("android:support:fragments");
			// The same key is also cleared inside the nested saved-state-registry bundle when that
			// bundle exists.
			Bundle saved = outState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
			if (saved != null) saved.remove("android:support:fragments");
		}

	  @Override
	  protected void onStop() {
		  // Checked before super.onStop. If another of the app's activities is still in the
		  // foreground, the session continues.
		  if (!isAppInForeground()) {
              sessionStarted = false;
          }
		  super.onStop();
	  }

	@Override
	public synchronized void onUserBanned(String type, String message) {

		// If the dialog is already showing, the new type and message are dropped rather than
		// replacing the shown text.
		if (userBannedDialog != null && userBannedDialog.isShowing()) {
			return;
		}
		if (userBannedDialog == null) {
			userBannedDialog = new BannedDialog(this);
		}
        // The dialog instance is reused, so its text is set again before each show.
        userBannedDialog.setMessage(type,message);
		userBannedDialog.show();
		
	}

	@Override
	public void onUserTokenExpired(String dec) {
		// A finishing activity shows nothing, and the event is dropped.
		if(isFinishing()){
			return;
		}
		// Repeated expiry events while the dialog is visible are ignored.
		if (userTokenDialog != null && userTokenDialog.isShowing()) {
			return;
		}
		if (userTokenDialog == null) {
			userTokenDialog = new LoginDialog(this);
		}
		userTokenDialog.show();
	}
}
