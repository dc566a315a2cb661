/* Stand-in for GiraffePlayer (tcking.github.com.giraffeplayer, an ijkplayer wrapper), a video renderer that no registry serves: it keeps the player's state and settings and reports no playback of its own. */
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

/**
 * A player bound to a container view. It records the URL it is asked to play and whether it is
 * playing or paused; no video is decoded, so no frame, info, size or completion event comes.
 */
public class GiraffePlayer {
    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepare();
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height, int sarNum, int sarDen);
    }

    /** Told 0 when the player goes full screen and 1 when it comes back. */
    public interface OnScreenOrientationChangeListener {
        void onScreenOrientationChanged(int orientation);
    }

    private final Activity activity;
    private ViewGroup targetView;
    private String url;
    private String title;
    private String scaleType = "fitParent";
    private boolean playing;
    private int position;
    private boolean paused;
    private boolean pausedByLifecycle;
    private boolean showNavIcon = true;
    private boolean tieNetworkType;
    private boolean showCenterControl = true;
    private Runnable onComplete;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnPreparedListener onPreparedListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnScreenOrientationChangeListener onScreenOrientationChangeListener;

    public GiraffePlayer(Context context, Activity activity, ViewGroup targetView) {
        this.activity = activity;
        this.targetView = targetView;
    }

    public void play(String url) {
        this.url = url;
        position = 0;
        playing = url != null;
        paused = false;
    }

    public void pause() {
        if (playing) {
            playing = false;
            paused = true;
        }
    }

    public void stop() {
        playing = false;
        paused = false;
    }

    public void onResume() {
        if (pausedByLifecycle && paused) {
            playing = true;
            paused = false;
        }
        pausedByLifecycle = false;
    }

    public void onPause() {
        pausedByLifecycle = playing;
        pause();
    }

    public void onDestroy() {
        stop();
        url = null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (onScreenOrientationChangeListener != null) {
            onScreenOrientationChangeListener.onScreenOrientationChanged(
                    newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPause() {
        return paused;
    }

    public int getCurrentPosition() {
        return position;
    }

    /** Moves the play position (ms); nothing plays, so it stays there. */
    public void seekTo(int msec, boolean showControlPanel) {
        position = msec;
    }

    public int getDuration() {
        return 0;
    }

    public String getPlayUrl() {
        return url;
    }

    public ViewGroup getTargetView() {
        return targetView;
    }

    public void setTargetView(ViewGroup targetView) {
        this.targetView = targetView;
    }

    public void hide(boolean force) {
    }

    public void onComplete(Runnable callback) {
        onComplete = callback;
    }

    public void onError(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void onInfo(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void onPrepared(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void onVideoSizeChanged(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnScreenOrientationChangeListener(OnScreenOrientationChangeListener listener) {
        onScreenOrientationChangeListener = listener;
    }

    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
    }

    public void setShowNavIcon(boolean show) {
        showNavIcon = show;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Which of the bottom bar, top bar and centre button the control panel shows. */
    public void setVisibilities(boolean bottom, boolean top, boolean center) {
    }

    public void showCenterControl(boolean show) {
        showCenterControl = show;
    }

    public void tieNetworkType(boolean tie) {
        tieNetworkType = tie;
    }
}
