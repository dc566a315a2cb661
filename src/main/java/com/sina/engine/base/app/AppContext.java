package com.sina.engine.base.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.engine.base.config.EngineConfig;
import com.sina.engine.base.log.Logger;
import com.sina.engine.base.request.RequestManager;

/**
 * The engine's entry point: the application context, the settings (EngineConfig, which also
 * holds the device values) and the request manager.
 */
public class AppContext {
    /** Follow EngineConfig.setDebug once the config is set. */
    public static boolean debug;
    public static boolean debugEnabled;
    public static boolean debugMode;
    /** Whether the object stores live in the "db" subfolder of the files dir. */
    public static boolean useDbSubDir;

    private static AppContext instance;

    private final Context context;
    private EngineConfig config = new EngineConfig();
    private final RequestManager requestManager = new RequestManager();
    private final Handler mainThreadExecutor = new Handler(Looper.getMainLooper());

    private AppContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void init(Context context) {
        instance = new AppContext(context);
    }

    public static AppContext getInstance() {
        return instance;
    }

    public void setConfig(EngineConfig config) {
        this.config = config;
        debug = debugEnabled = debugMode = config.isDebug();
        Logger.enabled = config.isLogEnabled();
    }

    public EngineConfig getConfig() { return config; }

    public EngineConfig getDeviceConfig() { return config; }

    public EngineConfig getDeviceInfo() { return config; }

    public EngineConfig getClient() { return config; }

    public EngineConfig getHttpsConfig() { return config; }

    public EngineConfig getDownloadConfig() { return config; }

    public void setDeviceId(String deviceId) { config.setDeviceId(deviceId); }

    public Context getContext() { return context; }

    public Context getAppContext() { return context; }

    public RequestManager getRequestManager() { return requestManager; }

    public RequestManager getCacheManager() { return requestManager; }

    public Handler getMainThreadExecutor() { return mainThreadExecutor; }

    /** Forgets the results kept in memory (the app calls it when it exits). */
    public void clear() {
        requestManager.memoryCache.clear();
    }
}
