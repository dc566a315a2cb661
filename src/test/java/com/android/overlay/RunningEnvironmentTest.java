/*
 * Drives RunningEnvironment through its life cycle with a Recorder acting as manager and UI
 * listener, then drives NetworkManager through connectivity states set on Robolectric's
 * ConnectivityManager shadow. The first test shows that onCreate delivers start before it returns,
 * while load and initialized arrive later and must be waited for; clear after requestToClear also
 * arrives later, but close is recorded at once. The second test shows that a listener added twice
 * is told once, a repeated network state is not reported again, and a removed listener hears
 * nothing.
 */
package com.android.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.overlay.connection.ConnectionType;
import com.android.overlay.manager.NetworkManager;
import com.sina.sina973.start.AppDriver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The manager registry's life-cycle calls and the connection listeners. */
@RunWith(RobolectricTestRunner.class)
public class RunningEnvironmentTest {

    /**
     * Implements each listener interface so one object can be registered both as a manager and as
     * a UI listener; every callback appends a tag, and connection changes add their type.
     */
    static class Recorder implements OnStartListener, OnLoadListener, OnInitializedListener, OnClearListener,
            OnCloseListener, OnConnectionChangedListener {
        /**
         * Synchronized because callbacks arrive off the test thread while awaitCalls polls the
         * size.
         */
        final List<String> calls = java.util.Collections.synchronizedList(new ArrayList<String>());

        public void onStart() { calls.add("start"); }
        public void onLoad() { calls.add("load"); }
        public void onInitialized() { calls.add("initialized"); }
        public void onClear() { calls.add("clear"); }
        public void onClose() { calls.add("close"); }
        public void onConnectionChanged(ConnectionType type) { calls.add("changed " + type); }
        public void onConnectionClosed() { calls.add("closed"); }
    }

    /**
     * Returns once the recorder holds at least count calls, polling through AppDriver.until.
     */
    private static void awaitCalls(Recorder recorder, int count) throws InterruptedException {
        new AppDriver().until(() -> recorder.calls.size() >= count);
    }

    @Test
    public void managersGetStartLoadInitializedClearAndCloseInOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RunningEnvironment env = new RunningEnvironment("R.array.managers", "R.array.tables");
        Recorder manager = new Recorder();
        env.addManager(manager);
        env.onCreate(app);
        assertEquals("start", manager.calls.get(0));
        awaitCalls(manager, 3);
        assertEquals(Arrays.asList("start", "load", "initialized"), manager.calls);

        // Only clear is awaited; onClose is then called directly and close is expected in the list
        // by the next assertion.
        env.requestToClear();
        awaitCalls(manager, 4);
        env.onClose();
        assertEquals(Arrays.asList("start", "load", "initialized", "clear", "close"), manager.calls);
        // Closing leaves the manager registered; after removeManager the lookup by interface no
        // longer returns it.
        assertTrue(env.getManagers(OnClearListener.class).contains(manager));

        env.removeManager(manager);
        assertFalse(env.getManagers(OnClearListener.class).contains(manager));
        assertTrue(env.getResId("R.array.managers") != 0);
    }

    @Test
    public void connectionListenersHearChangesOnce() {
        Application app = RuntimeEnvironment.getApplication();
        new RunningEnvironment("R.array.managers", "R.array.tables").onCreate(app);
        Recorder listener = new Recorder();
        RunningEnvironment.getInstance().addUIListener(OnConnectionChangedListener.class, listener);
        // Registered twice on purpose: the final list holds a single changed WIFI, so the second
        // add must not cause a second delivery.
        RunningEnvironment.getInstance().addUIListener(OnConnectionChangedListener.class, listener);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkManager.getInstance().onNetworkChange();
        // Same WIFI state a second time; no second changed entry is expected.
        NetworkManager.getInstance().onNetworkChange();
        // No active network is reported as closed.
        shadowOf(cm).setActiveNetworkInfo(null);
        NetworkManager.getInstance().onNetworkChange();
        RunningEnvironment.getInstance().removeUIListener(OnConnectionChangedListener.class, listener);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        NetworkManager.getInstance().onNetworkChange();

        assertEquals(Arrays.asList("changed WIFI", "closed"), listener.calls);
    }
}
