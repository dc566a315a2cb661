package com.android.overlay;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the launch screen and kept (sticky) while the application runs; when it is destroyed
 * the application closes and the managers get {@link OnCloseListener#onClose}.
 */
public class KeepAliveService extends Service {

    public static Intent createIntent(Context context) {
        return new Intent(context, KeepAliveService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RunningEnvironment.getInstance().onClose();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
