package com.sina.sina973.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.engine.base.app.AppContext;
import com.sina.sina973.bussiness.downloader.DownloadInstallManager;
import com.sina.sina973.bussiness.downloader.DownloadManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Drives the app under Robolectric the way a user would: starts each activity the app asks for,
 * taps views found by their text, reads the text a screen shows and draws the screen into a PNG.
 */
public class AppDriver {
    public Activity current;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private View finger;
    private float fingerX;
    private float fingerY;
    private long fingerDown;

    /** Starts an activity as the system would (create, start, resume, visible), ending those that have finished. */
    public Activity launch(Intent intent) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            controllers.add(controller);
            current = controller.get();
            idle();
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands a later intent to the activity in front, as the system does for singleTop. */
    public void newIntent(Intent intent) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == current) {
                controller.newIntent(intent);
                idle();
                return;
            }
        }
        throw new IllegalStateException("no controller for " + current);
    }

    /** Turns the phone: the activity in front is made anew from the state it saved. */
    public void turn() {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == current) {
                controller.recreate();
                current = controller.get();
                idle();
                return;
            }
        }
        throw new IllegalStateException("no controller for " + current);
    }

    /** Closes every activity this driver started, last first, as leaving the app would. */
    public void close() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = controllers.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        controllers.clear();
        idle();
    }

    /** The next activity the app started, or null. */
    public Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the app (up to a minute) until it starts an activity; returns it, or fails naming what shows. */
    public Intent awaitStarted() {
        Intent[] started = new Intent[1];
        if (!until(() -> started[0] != null || (started[0] = nextStarted()) != null)) {
            throw new AssertionError("no activity started from " + current + ": " + texts(screen()));
        }
        return started[0];
    }

    /** Takes all the activities the app asked for; returns the first one asked for, or null. */
    public Intent firstStarted() {
        Intent first = null;
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            first = next;
        }
        return first;
    }

    /** Starts the activity the app asked for last; returns it, or null when none was asked for. */
    public Activity followStart() {
        // Newest first; the system's own requests (the permission dialog) name no component.
        Intent intent = null;
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (intent == null && next.getComponent() != null) {
                intent = next;
            }
        }
        return intent != null ? launch(intent) : null;
    }

    /**
     * Answers the system's permission dialog that the activity in front shows (allow or deny),
     * then goes back to the activity below it.
     */
    public void answerPermissions(boolean allow, Activity below) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        // The library may first open a screen that only checks whether to explain, then another
        // that asks.
        while (request == null && followStart() != null) {
            request = shadowOf(current).getLastRequestedPermission();
        }
        if (request == null) {
            throw new AssertionError("no permission asked for in " + current);
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
        current = below;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets this much time pass, on the main thread's clock and in real time (for the app's
     * background requests), running what falls due and what the requests post back.
     */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            advance(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        idle();
    }

    /**
     * Lets the app run, its clock in step with real time, until the condition holds or a minute
     * has passed (well above what a loaded machine needs); returns whether it held when the wait
     * ended (a background post may change it right after).
     */
    public boolean until(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60_000;
        boolean held;
        while (!(held = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            settle(20);
        }
        return held;
    }

    /** Runs until the screen shows the text; fails, naming what shows, when it doesn't within a minute. */
    public List<String> waitFor(String text) {
        until(() -> texts(screen()).contains(text));
        List<String> texts = texts(screen());
        if (!texts.contains(text)) {
            throw new AssertionError(text + " not in " + texts);
        }
        return texts;
    }

    /** Lets time pass on the main thread, running what falls due. */
    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * With the download switch on, the main screen checks the app's version 2 s in; runs until it
     * offers the newer one of the data.
     */
    public void awaitAppUpdate() {
        advance(2000);
        waitFor("后台下载");
    }

    /** The user puts the app's update offer off, which lets the game update check and the reminders run. */
    public void putOffAppUpdate() {
        awaitAppUpdate();
        tapText("后台下载");
    }

    /** The dialog in front, if one shows. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** What the user sees: the dialog in front, else the current activity's window. */
    public View screen() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    /** The texts of the visible text views, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The first visible text view showing exactly this text, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A finger down and up through the window on the middle of what shows of the view, once it is
     * scrolled into sight as a user scrolls to it: what shows there takes it.
     */
    public void tap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        put(view, -1);
        touch(MotionEvent.ACTION_UP);
        idle();
    }

    /**
     * A finger put down on the view, at the height y in it, and moved by dy in ten steps of a
     * frame each, as the screen reports a finger; it stays down until lift().
     */
    public void drag(View view, float y, float dy) {
        put(view, y);
        for (int i = 0; i < 10; i++) {
            advance(16);
            fingerY += dy / 10;
            touch(MotionEvent.ACTION_MOVE);
        }
        idle();
    }

    /**
     * The finger lands on the next frame that the screen shows, drawn as the screen draws it (scrolls
     * that ended settle), at the height y in the view (below 0: the middle of what shows of it).
     */
    private void put(View view, float y) {
        advance(16);
        finger = view.getRootView();
        Canvas screen = new Canvas(Bitmap.createBitmap(finger.getWidth(), finger.getHeight(), Bitmap.Config.ARGB_8888));
        finger.draw(screen);
        // A finger on a scroll view that still glides only stops it; a person's finger comes once it has stopped.
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            for (int i = 0; i < 60 && (p instanceof ScrollView || p instanceof HorizontalScrollView)
                    && !ReflectionHelpers.<OverScroller>getField(p, "mScroller").isFinished(); i++) {
                advance(16);
                finger.draw(screen);
            }
        }
        Rect shown = new Rect();
        view.getLocalVisibleRect(shown);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        fingerX = at[0] + shown.exactCenterX();
        fingerY = at[1] + (y < 0 ? shown.exactCenterY() : y);
        fingerDown = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN);
    }

    /** The finger of drag() leaves the screen. */
    public void lift() {
        touch(MotionEvent.ACTION_UP);
        idle();
    }

    private void touch(int action) {
        MotionEvent event = MotionEvent.obtain(fingerDown, SystemClock.uptimeMillis(), action, fingerX, fingerY, 0);
        finger.dispatchTouchEvent(event);
        event.recycle();
        if (current != null && finger == current.getWindow().getDecorView()) {
            // The activity's focus is where its window's is, as on a phone.
            shadowOf(current).setCurrentFocus(finger.findFocus());
        }
    }

    /** A finger on the centre of the list row that shows the text, lifted; the list clicks once the press shows. */
    public void tapListRow(String text) {
        View row = find(screen(), text);
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        drag(row, row.getHeight() / 2f, 0);
        lift();
        advance(ViewConfiguration.getPressedStateDuration());
    }

    /** Taps the view that shows the text on the screen in front. */
    public void tapText(String text) {
        View view = find(screen(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on the screen: " + texts(screen()));
        }
        tap(view);
    }

    /** Taps the view with this id in the row (or card) that shows the text. */
    public void tapIdBeside(String text, int id) {
        View view = find(screen(), text);
        while (view != null && view.findViewById(id) == null) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no view " + id + " beside \"" + text + "\": " + texts(screen()));
        }
        tap(view.findViewById(id));
    }

    public void tapId(int id) {
        View view = screen().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id + " on the screen");
        }
        tap(view);
    }

    /**
     * The text of a view that draws its own (SplitTextView), or null when it cannot be read: in
     * the window's picture (native graphics) none of the view's pixels differs clearly from the
     * background at its corner.
     */
    public static String drawnText(View view) throws ReflectiveOperationException {
        View root = view.getRootView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int background = picture.getPixel(at[0], at[1]);
        boolean readable = false;
        for (int x = at[0]; x < at[0] + view.getWidth() && !readable; x++) {
            for (int y = at[1]; y < at[1] + view.getHeight() && !readable; y++) {
                int pixel = picture.getPixel(x, y);
                readable = Math.abs(Color.red(pixel) - Color.red(background)) + Math.abs(Color.green(pixel) - Color.green(background))
                        + Math.abs(Color.blue(pixel) - Color.blue(background)) > 300;
            }
        }
        Field text = view.getClass().getDeclaredField("text");
        text.setAccessible(true);
        return readable ? (String) text.get(view) : null;
    }

    /** Draws the view (laid out at its window size) into a PNG file. */
    public static void png(View root, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The end of each test (robolectric.properties names it): Robolectric ends the application on
     * the main thread, and empties the main looper only as the next test begins, then runs it
     * before that test's application exists; what the request engine's threads post later runs
     * there, or in the next test. So the main thread runs until the engine of this test's
     * application has no request left. The download manager and the installer queue are
     * process-wide too: they end here, so no test starts with an earlier test's download.
     */
    @Implements(Application.class)
    public static class EndOfTest extends ShadowApplication {
        @Implementation
        protected void onTerminate() throws InterruptedException {
            // as the app ends them on leaving (MainFragment.resetState)
            if (ReflectionHelpers.getStaticField(DownloadManager.class, "instance") != null) {
                DownloadManager.getInstance().destroy();
            }
            if (ReflectionHelpers.getStaticField(DownloadInstallManager.class, "instance") != null) {
                DownloadInstallManager.getInstance().release();
            }
            // the file provider keeps the folders it first read: the next test has folders of its own
            ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
            long end = System.currentTimeMillis() + 60_000; // a minute, as until(), without moving the clock
            while (engineBusy() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }

    /** A provider that lists its items by name alone and stores nothing. */
    public static void provider(String authority) {
        ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                return new MatrixCursor(new String[]{"_display_name"});
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues v) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    /** Holds the calling thread (the stand-in server's, before it answers) until the latch opens, at most 10 s. */
    public static void hold(java.util.concurrent.CountDownLatch latch) {
        try {
            latch.await(10, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Whether the main thread has work due, or the request engine of this test's application a request running or queued. */
    public static boolean requesting() {
        return !shadowOf(Looper.getMainLooper()).isIdle() || engineBusy();
    }

    /** Whether the request engine of this test's application has a request running or queued. */
    private static boolean engineBusy() {
        AppContext engine = AppContext.getInstance();
        if (engine == null || engine.getContext() != RuntimeEnvironment.getApplication()) {
            return false;
        }
        ThreadPoolExecutor requests = ReflectionHelpers.getField(engine.getRequestManager(), "executor");
        return requests.getActiveCount() + requests.getQueue().size() > 0;
    }

    /** Whether the picture view shows its loaded picture, not its placeholder (the native graphics mode decodes it). */
    public static boolean showsPicture(View picture) {
        return ((SimpleDraweeView) picture).getHierarchy().hasImage();
    }

    /** The page at the address as a browser gets it; fails when the address leads nowhere. */
    public static String page(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
