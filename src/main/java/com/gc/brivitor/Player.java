/*
 * Wraps a native streaming player for a remote pad as a process-wide singleton. getInstance
 * creates the one object and sets which pad its calls target, and init runs native initialisation
 * once with a licence. startPlay and stop move the static play state between INITED, PLAYING,
 * PLAYED and STOPED, and the native send and setup calls take the current pad id. Events reach the
 * registered EventHandler only while PlaySDKManager.allowPlayGame() returns true, and init must
 * run before startPlay can start anything.
 */
package com.gc.brivitor;

import android.text.TextUtils;

import com.brivitor.playsdk.PlaySDKManager;
import com.brivitor.playsdk.log.UploadLogManager;

import java.nio.ByteBuffer;

public final class Player {
    public static final int CHECK_CONTROL_CONNECTFD_NOTMATCH = 12293;
    public static final int CHECK_CONTROL_CONNECT_FAILED = 12292;
    public static final int CHECK_CONTROL_CREATE_SOCKET_ERROR = 12290;
    public static final int CONTROL_SERVICE_CONNECT_FAILED = 8197;
    public static final int CONTROL_SERVICE_CONNECT_SUCCESS = 8192;
    public static final int CONTROL_SERVICE_WRONG_PAD_INFO = 8193;
    public static final int CONTROL_SERVICE_WRONG_SERVER_INFO = 8194;
    public static final int PLAYING_ALL_CONTROL_CONNECT_FAILED = 16388;
    public static final int PLAYING_SERVICE_ALREADY_PLAYING = 16387;
    public static final int PLAYING_SERVICE_INIT_ERROR = 16386;
    public static final int PLAYING_SERVICE_WRONG_PAD_INFO = 16385;
    /**
     * Play states run from UNINITED (-1) through INITING, INITED, PLAYING, PLAYED and STOPING to
     * STOPED (5); startPlay only starts from INITED or STOPED.
     */
    public static final int PLAY_STATE_INITED = 1;
    public static final int PLAY_STATE_INITING = 0;
    public static final int PLAY_STATE_PLAYED = 3;
    public static final int PLAY_STATE_PLAYING = 2;
    public static final int PLAY_STATE_STOPED = 5;
    public static final int PLAY_STATE_STOPING = 4;
    public static final int PLAY_STATE_UNINITED = -1;
    /**
     * Play types are bit flags combined with OR, so audio plus video is 2 | 1 = 3.
     */
    public static int PLAY_AUDIO = 2;
    public static int PLAY_SUBTITLE = 4;
    public static int PLAY_VIDEO = 1;
    public static int SEND_KEY_DOWN = 1;
    public static int SEND_KEY_UP = 2;
    public static int SEND_PAD_MOVE = 8;
    public static int SEND_PAD_TOUCH_DOWN = 4;
    public static int SEND_PAD_TOUCH_UP = 16;
    private static boolean mIsInited = false;
    private static int mPlayState = PLAY_STATE_UNINITED;
    private static Player mPlayer = null;
    /**
     * Pad code of the running session; startPlay refuses to start while it is non-empty, and stop
     * clears it.
     */
    private static String mPlayingPadcode;
    private EventHandler eventHandler = null;
    /**
     * Target pad for every native call; it stays empty until getInstance is given a non-empty
     * code.
     */
    private String PadId = "";

    public interface EventHandler {
        void onEventII(int i, int i2, int i3);

        void onEventPI(int i, ByteBuffer byteBuffer, int i2);
    }

    public static native void RequestControlGrant(String str, boolean z);

    public static native int connectControlTest(String str, int i);

    private native int play(String str, String str2, int i, int i2, int i3, int i4, boolean z);

    private native void sendCharEvent(String str, int i, String str2, int i2);

    private native void sendKeyEvent(String str, int i, int i2);

    private native void sendPadTouchEvent(String str, int i, int i2, int[] iArr, int[] iArr2, float[] fArr);

    private native void setPlayType(String str, int i);

    private native void setupPlay(String str, int i, int i2);

    public native void showLog(String str);

    private native void stop(String str);

    public static native int telnet(String str, int i);

    public static native int updatePadList(String str);

    private Player() {
    }

    private void setPadId(String id) {
        this.PadId = id;
    }

    public static int getPlayState() {
        return mPlayState;
    }

    public static void init(String licence) {
        // Runs at most once: an empty licence or an earlier finished init makes this a no-op, and
        // the licence is passed to onInit as both arguments.
        if (!TextUtils.isEmpty(licence) && !mIsInited) {
            mIsInited = false;
            setPlayState(PLAY_STATE_INITING);
            onInit(licence, licence);
            setPlayState(PLAY_STATE_INITED);
            mIsInited = true;
        }
    }

    public static void setPlayState(int state) {
        mPlayState = state;
    }

    public static native void onInit(String licence, String dns_dispatch);

    public static native void updateLoginData(int i, String str, String str2);

    /**
     * Lazily creates the single instance under the Player.class lock; a null or empty padCode
     * keeps the pad id set before, so getInstance(null) returns the player still aimed at the last
     * pad.
     */
    public static synchronized Player getInstance(String padCode) {
        Player player;
        synchronized (Player.class) {
            if (mPlayer == null) {
                mPlayer = new Player();
            }
            if (!TextUtils.isEmpty(padCode)) {
                mPlayer.setPadId(padCode);
            }
            player = mPlayer;
        }
        return player;
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * Forwards a native event with two int values to the handler only when play is allowed and a
     * handler is set; otherwise the event is dropped.
     */
    private void onEventII(int eventCode, int iValue1, int iValue2) {
        if (PlaySDKManager.allowPlayGame()) {
            if (this.eventHandler != null) {
                this.eventHandler.onEventII(eventCode, iValue1, iValue2);
            }
        }
    }

    private void onEvent(int eventCode) {
        PlaySDKManager.allowPlayGame();
    }

    private void onEventPI(int eventCode, ByteBuffer bufferValue, int dataLength) {
        if (PlaySDKManager.allowPlayGame()) {
            if (this.eventHandler != null) {
                this.eventHandler.onEventPI(eventCode, bufferValue, dataLength);
            }
        }
    }

    /**
     * Clearing the handler also blocks later starts, since startPlay returns 10009 when no handler
     * is set.
     */
    public void destory() {
        this.eventHandler = null;
    }

    public String getErrorMsg(int retCode) {
        return getErrMsg(retCode);
    }

    public static native String getErrMsg(int i);

    public int startPlay(int width, int height, String sessionInfo, boolean audioEnable, boolean lowDelay) {
        // With audio, playType is PLAY_AUDIO | PLAY_VIDEO = 3, otherwise 1; lowDelay sets bit 0 of
        // playFlags, turning 65792 into 65793.
        int playType = audioEnable ? PLAY_AUDIO | PLAY_VIDEO : PLAY_VIDEO;
        int playFlags = 65792;
        if (lowDelay) {
            playFlags = 65792 | 1;
        }
        if (!PlaySDKManager.allowPlayGame()) {
            return 10008;
        }
        // With a recorded pad code, stop() moves the state to PLAY_STATE_STOPED so the state check
        // below passes.
        if (mPlayState == PLAY_STATE_PLAYED) {
            stop();
        }
        if (PlaySDKManager.isDestoryed()) {
            return 10011;
        }
        // Any other state, such as PLAYING or UNINITED before init, is rejected with 10009.
        if (!(mPlayState == PLAY_STATE_INITED || mPlayState == PLAY_STATE_STOPED)) {
            return 10009;
        }
        // The same generated id is uploaded with code 1010 before and after the native play call,
        // tying both log entries to one attempt.
        String cid = UploadLogManager.generateUuid();
        UploadLogManager.getInstance().upload(1010, cid);
        synchronized (this) {
            int ret;
            // Checked again under the lock: a destroyed SDK, a missing handler or a session
            // already recorded in mPlayingPadcode each end in 10009 below.
            if (!PlaySDKManager.isDestoryed() && this.eventHandler != null && TextUtils.isEmpty(mPlayingPadcode)) {
                setPlayState(PLAY_STATE_PLAYING);
                // The state set after this call depends only on PadId, not on ret, which goes back
                // to the caller unchanged.
                ret = play(this.PadId, sessionInfo, width, height, playType, playFlags, false);
                // The pad code is recorded only when non-empty. Without it, stop() has nothing to
                // stop, so the state becomes PLAY_STATE_STOPED instead of PLAY_STATE_PLAYED.
                if (!TextUtils.isEmpty(this.PadId)) {
                    mPlayingPadcode = this.PadId;
                    setPlayState(PLAY_STATE_PLAYED);
                } else {
                    setPlayState(PLAY_STATE_STOPED);
                }
                UploadLogManager.getInstance().upload(1010, cid);
                return ret;
            }
            return 10009;
        }
    }

    public void stop() {
        // The first check runs without the lock, so the code is tested again inside it; a second
        // caller that arrives after the first has cleared it returns without calling native stop
        // again.
        if (!TextUtils.isEmpty(mPlayingPadcode) && mPlayState == PLAY_STATE_PLAYED) {
            synchronized (this) {
                if (TextUtils.isEmpty(mPlayingPadcode)) {
                    return;
                }
                // STOPING holds while native stop runs; clearing the code before STOPED lets the
                // next startPlay pass its checks.
                setPlayState(PLAY_STATE_STOPING);
                stop(mPlayingPadcode);
                mPlayingPadcode = null;
                setPlayState(PLAY_STATE_STOPED);
            }
        }
    }

    public void setPlayType(boolean enableAudio) {
        setPlayType(this.PadId, enableAudio ? PLAY_AUDIO | PLAY_VIDEO : PLAY_VIDEO);
    }

    public void setupPlay(int width, int height) {
        setupPlay(this.PadId, width, height);
    }

    public void sendPadTouchEvent(int touchType, int touchId, int[] xAry, int[] yAry, float[] pressureAry) {
        sendPadTouchEvent(this.PadId, touchType, touchId, xAry, yAry, pressureAry);
    }

    public void sendKeyEvent(int keyCode, int keyType) {
        sendKeyEvent(this.PadId, keyCode, keyType);
    }

    /**
     * NOTIFY_EVENT_BASE and EVENT_SYS_SESSION_EXPIRED share the value 9216, so the two cannot be
     * told apart by value.
     */
    public class EventCode {
        public static final int EVENT_AUDIO_UPDATE_DATA = 46096;
        public static final int EVENT_AUDIO_UPDATE_INFO = 46097;
        public static final int EVENT_CONTROL_CONNECT_FAILED = 13312;
        public static final int EVENT_CONTROL_CTL_TIME_LIMITED = 13316;
        public static final int EVENT_CONTROL_DELAY = 17431;
        public static final int EVENT_PLAY_FAILED = 33792;
        public static final int EVENT_PLAY_RECONNECT = 33793;
        public static final int EVENT_SCREEN_STATUS = 25621;
        public static final int EVENT_SYS_SESSION_EXPIRED = 9216;
        public static final int EVENT_VIDEO_FRAME_INFO = 21529;
        public static final int EVENT_VIDEO_QUALITYLEVEL_CHANGE = 21526;
        public static final int EVENT_VIDEO_UPDATE_DATA = 21521;
        public static final int EVENT_VIDEO_UPDATE_INFO_W_H = 21520;
        public static final int NOTIFY_EVENT_BASE = 9216;

        public EventCode() {
        }
    }
}
