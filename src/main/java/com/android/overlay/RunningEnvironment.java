package com.android.overlay;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.overlay.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application's running environment: the application context, the UI-thread and background
 * runners, the registry of managers and the registry of UI listeners.
 * <p>
 * The two constructor arguments name string-array resources ("R.array.managers",
 * "R.array.tables") that list class names. {@link #onCreate} loads each listed class, whose static
 * block registers its instance with {@link #addManager}; then the managers get, in this order,
 * {@link OnStartListener#onStart} on the UI thread, {@link OnLoadListener#onLoad} on a background
 * thread, and {@link OnInitializedListener#onInitialized} back on the UI thread, after which
 * {@link OnTimerListener}s are ticked once a second. {@link #requestToClear} runs the
 * {@link OnClearListener}s and {@link #onClose} the {@link OnCloseListener}s.
 */
public class RunningEnvironment {
    private static final String TAG = "ENV";
    private static final long TIMER_INTERVAL = 1000;
    private static RunningEnvironment instance;

    private final String managersArray;
    private final String tablesArray;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService backgroundExecutor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "RunningEnvironment background");
        thread.setDaemon(true);
        return thread;
    });
    private final Collection<Object> managers = new CopyOnWriteArrayList<Object>();
    private final Map<Class<?>, CopyOnWriteArrayList<Object>> uiListeners = new ConcurrentHashMap<Class<?>, CopyOnWriteArrayList<Object>>();
    private Application application;
    private boolean closed;

    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            for (OnTimerListener listener : getManagers(OnTimerListener.class)) {
                listener.onTimer();
            }
            if (!closed) {
                handler.postDelayed(this, TIMER_INTERVAL);
            }
        }
    };

    public RunningEnvironment(String managersArray, String tablesArray) {
        this.managersArray = managersArray;
        this.tablesArray = tablesArray;
        instance = this;
    }

    public static RunningEnvironment getInstance() {
        return instance;
    }

    public void onCreate(Application application) {
        this.application = application;
        loadClasses(managersArray);
        loadClasses(tablesArray);
        for (OnStartListener listener : getManagers(OnStartListener.class)) {
            listener.onStart();
        }
        runInBackground(new Runnable() {
            @Override
            public void run() {
                for (OnLoadListener listener : getManagers(OnLoadListener.class)) {
                    listener.onLoad();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onInitialized();
                    }
                });
            }
        });
    }

    private void onInitialized() {
        for (OnInitializedListener listener : getManagers(OnInitializedListener.class)) {
            listener.onInitialized();
        }
        if (!getManagers(OnTimerListener.class).isEmpty()) {
            handler.postDelayed(timer, TIMER_INTERVAL);
        }
    }

    /**
     * Loads every class the named string array lists, so that its static block registers it.
     */
    private void loadClasses(String arrayName) {
        int id = getResId(arrayName);
        if (id == 0) {
            return;
        }
        for (String className : application.getResources().getStringArray(id)) {
            try {
                Class.forName(className, true, RunningEnvironment.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                LogUtils.e(TAG, "no class " + className + " listed in " + arrayName);
            }
        }
    }

    /** Tells the {@link OnCloseListener}s that the application closes and stops the timer. */
    public void onClose() {
        closed = true;
        handler.removeCallbacks(timer);
        for (OnCloseListener listener : getManagers(OnCloseListener.class)) {
            listener.onClose();
        }
    }

    /** Runs the {@link OnClearListener}s on a background thread. */
    public void requestToClear() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                for (OnClearListener listener : getManagers(OnClearListener.class)) {
                    listener.onClear();
                }
            }
        });
    }

    public Application getApplication() {
        return application;
    }

    public Context getApplicationContext() {
        return application;
    }

    /**
     * @param name a resource named as in code, "R.type.entry" (e.g. "R.id.title", "R.array.managers")
     * @return its id in the application package, 0 when there is none
     */
    public int getResId(String name) {
        int dot = name.lastIndexOf('.');
        int typeStart = name.indexOf('.') + 1;
        if (dot < typeStart) {
            return 0;
        }
        return application.getResources().getIdentifier(name.substring(dot + 1),
                name.substring(typeStart, dot), application.getPackageName());
    }

    /** @param name a string resource named as in code, "R.string.entry" */
    public String getString(String name) {
        return application.getString(getResId(name));
    }

    /** Posts the runnable to the UI thread; it runs after the current call returns. */
    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    public void runOnUiThreadDelay(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallback(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public void runInBackground(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }

    public void addManager(Object manager) {
        managers.add(manager);
    }

    public void removeManager(Object manager) {
        managers.remove(manager);
    }

    public Collection<Object> getManagers() {
        return Collections.unmodifiableCollection(managers);
    }

    /** @return the registered managers that are instances of cls, in registration order */
    public <T> Collection<T> getManagers(Class<T> cls) {
        Collection<T> result = new ArrayList<T>();
        for (Object manager : managers) {
            if (cls.isInstance(manager)) {
                result.add(cls.cast(manager));
            }
        }
        return result;
    }

    /** Registers a listener under cls; the same listener is kept once. */
    public <T> void addUIListener(Class<T> cls, T listener) {
        getOrCreateUIListeners(cls).addIfAbsent(listener);
    }

    public <T> void removeUIListener(Class<T> cls, T listener) {
        getOrCreateUIListeners(cls).remove(listener);
    }

    @SuppressWarnings("unchecked")
    public <T> Collection<T> getUIListeners(Class<T> cls) {
        return Collections.unmodifiableCollection((Collection<T>) getOrCreateUIListeners(cls));
    }

    private CopyOnWriteArrayList<Object> getOrCreateUIListeners(Class<?> cls) {
        CopyOnWriteArrayList<Object> listeners = uiListeners.get(cls);
        if (listeners == null) {
            uiListeners.putIfAbsent(cls, new CopyOnWriteArrayList<Object>());
            listeners = uiListeners.get(cls);
        }
        return listeners;
    }
}
