/*
 * Shows a remote device's video stream in a fragment, plays its audio, and forwards local touch
 * and key input to it, while managing connection, reconnection and session timers. Connect takes
 * the shared Player from PlaySDKManager, installs an event handler and runs PlayTask, which calls
 * startPlay and posts the result code to playMessageHandler. Video frames are copied into
 * mRenderBitmap and audio bytes go to AudioPlayer inside the callback. Other player events are
 * posted through playMessageHandler to showPlayEventHandlerOnEventII. reconnectionCount (3 means
 * first attempt) limits retries, connectFlag keeps Connect and stopPlay from running twice, and
 * finish stops play and cancels the idle and remaining-time work.
 */
package com.brivitor.playsdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.gc.brivitor.Player;
import com.brivitor.playsdk.ActivityLifecycleTracker;
import com.brivitor.playsdk.AudioPlayer;
import com.brivitor.playsdk.ControlCountdownListener;
import com.brivitor.playsdk.EplayLogger;
import com.brivitor.playsdk.ErrorInfo;
import com.brivitor.playsdk.FloatTipUtil;
import com.brivitor.playsdk.FpsMonitor;
import com.brivitor.playsdk.OnSwitchQualityListener;
import com.brivitor.playsdk.PlaySDKManager;
import com.brivitor.playsdk.R;
import com.brivitor.playsdk.RemotePlayCallback;
import com.brivitor.playsdk.api.NetworkUtil;
import com.brivitor.playsdk.report.ReportUploader;
import com.brivitor.playsdk.log.UploadLogManager;
import com.brivitor.playsdk.util.ScreenUtil;
import com.brivitor.playsdk.util.ToastUtil;
import com.brivitor.playsdk.widget.PlayerEventHandler;
import com.brivitor.playsdk.widget.PlayerView;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.logging.Logger;

import sdk.play.stats.record.StatsRecorder;

/**
 * Expected order of use: onCreate copies the listeners held by PlaySDKManager and builds the audio
 * player, inflateView finds the views and builds the idle timer, and Connect needs the fragment's
 * view to exist because it may look up the player view through getView. Teardown is spread over
 * onStop (only when the activity is finishing), onDestroyView and onDestroy.
 */
public class PlayFragment extends BaseFragment {
    /**
     * Message code that makes playMessageHandler rewrite infoText with the FpsMonitor fps, delay
     * and resolution text plus the current quality ordinal. It is sent after every delay event and
     * every frame-info event.
     */
    public static final int MEDIA_CODEC_INITIALIZE_CALL = 10913;
    /**
     * Template ids passed from setWH to renderNativeBitmap, which picks the drawable to decode for
     * each one. Any value not matched there, RENDER_MODE_464W_800H included, falls through to the
     * final 464 drawable branch.
     */
    private static final int RENDER_MODE_800W_480H = 0;
    private static final int RENDER_MODE_720W_1280H = 1;
    private static final int RENDER_MODE_464W_800H = 2;
    private static final int RENDER_MODE_368W_640H = 3;
    private static final int RENDER_MODE_320W_480H = 4;
    private static final int RENDER_MODE_544W_800H = 5;
    private static final int RENDER_MODE_640W_960H = 6;
    private static final int RENDER_MODE_640W_1120H = 7;
    private static final int RENDER_MODE_384W_672H = 8;
    private static final int RENDER_MODE_480W_848H = 9;
    private static final int RENDER_MODE_752W_1344H = 10;
    private static final int RENDER_MODE_480W_800H = 11;
    /**
     * Becomes true on the first displayed frame and false in stopPlay. Quality-change events are
     * ignored while it is false.
     */
    boolean startFlag = false;
    /**
     * True from the start of Connect until stopPlay. A second Connect returns at once and stopPlay
     * does nothing while it is false. onEventPI and the frame display both drop data while it is
     * false.
     */
    boolean connectFlag = false;
    private Context mContext = null;
    private AudioPlayer audioPlayerHandler;
    private PlayerView playerView = null;
    /**
     * Holds the same object as PlaySDKManager.mPlayer. stopPlay nulls only this field, so the next
     * Connect takes the manager's instance again instead of creating a new one.
     */
    private Player fingerPlayer = null;
    private Matrix matrix = null;
    /**
     * Template bitmap reused as the frame buffer: each video frame overwrites its pixels in
     * onEventPI, and the same object is handed to the player view. It is set to null to force
     * setWH to decode a fresh one, and it is recycled in onDestroy.
     */
    Bitmap mRenderBitmap = null;
    /**
     * Last stream resolution reported by the player. It is saved to the "origWH" preferences in
     * onPause and read back in onResume. A zero in either value makes onEventPI drop frames and
     * makes setWH return early.
     */
    private int origWidth = 0;
    private int origHeight = 0;
    private PlayTask playTask = null;
    private boolean isChangeScreenDir = false;
    /**
     * Orientation code held back while the player is not connected; -1 means nothing is pending.
     * EVENT_SCREEN_STATUS stores it, onUpdateScreenOrientation reapplies it on every displayed
     * frame, and stopPlay clears it.
     */
    private int deviceOri = -1;
    private RemotePlayCallback playCallback;
    /**
     * Retry budget: 3 means the first attempt, each reconnect takes one off, and 0 means the next
     * failure is reported instead of retried. At 3, PlayTask sets the bitrate mode and passes the
     * package name to startPlay, and isFirstReconneciton is true. reSetCount puts it back to 3.
     */
    public int reconnectionCount = 3;
    /**
     * System.nanoTime() taken just before startPlay. On the first displayed frame the difference
     * divided by 1000 is logged as the first-frame latency in microseconds.
     */
    private long play_receiver;// 开始连接的时间
    private OnSwitchQualityListener onSwitchQualityListener;
    // 剩余时间
    private int remainingTime;
    // 消息
    private Handler handler;
    // 计时器
    private ControlTimer timer;
    private BGControlTimer bgControlTimer;
    private TextView mOnlineTimeView = null;
    /**
     * 1800000 ms is 30 minutes, the value setOnlineTime uses for zero or negative input.
     */
    public static final long DEFAULT_ONLINE_TIME = 1800000L;
    /**
     * Trial length in milliseconds. 90000 (90 s) applies when setOnlineTime is never called. The
     * first frame shows it as a tip and schedules the one-minute reminder from it.
     */
    private long mOnLineTime = 90000L;

    // 游戏在线倒计时计时器
    private GameOnlineTimer mGameOnlineTimer = null;
    /**
     * Fifteen-second watchdog created on the UI thread after startPlay succeeds. The first
     * displayed frame or stopPlay cancels it. If it runs out it reports error 10010.
     */
    private GameStartingTimer mGameStartingTimer = null;

    private FrameLayout countDownLayout;
    private TextView countDownTextView;
    TextView infoText;
    private Player.EventHandler eventHandler;
    private ControlCountdownListener countdownListener;
    /**
     * True until Connect installs the event handler, and set back to true by stopPlay when a
     * player was held. While it is true, showPlayResultCode and showPlayEventHandlerOnEventII
     * ignore messages already queued, so late results do nothing after a stop.
     */
    private boolean isStoped = true;

    /**
     * what codes for playMessageHandler. Its switch acts on PLAY_FINISH, TIPS_NETWORK_EVENT,
     * PLAY_EVENT_HANDLER_ON_EVENT_PI and PLAY_EVENT_HANDLER_ON_EVENT_II. Any other code reaching
     * it goes to the default branch and is ignored.
     */
    public class MESSAGE_WHAT {
        public static final int BASE_MESSAGE_BASE = 21504;
        public static final int PLAY_EVENT_HANDLER_ON_EVENT = 29696;
        public static final int TIPS_ADVERTISEMENT_EVENT = 46080;
        public static final int TIPS_NETWORK_EVENT = 41984;
        public static final int PLAY_FINISH = 25600;
        public static final int PLAY_EVENT_HANDLER_ON_EVENT_PI = 37888;
        public static final int PLAY_EVENT_HANDLER_ON_EVENT_II = 33792;
    }

    /**
     * RECONNECT_NUM goes up on every path through reConnect. DISCONNCT_NUM goes up on play-failed
     * events whose code falls in the disconnect set. Both are copied into every ErrorInfo and
     * report event. reSetCount leaves them alone.
     */
    private int RECONNECT_NUM = 0;// 重连次数
    private int DISCONNCT_NUM = 0;// 断连次数

    public int getRECONNECT_NUM() {
        return RECONNECT_NUM;
    }

    public int getDISCONNCT_NUM() {
        return DISCONNCT_NUM;
    }

    // 初始化次数
    public void initNum() {
        // The only method that sets both counters back to zero. Nothing in this class calls it, so
        // the counts carry over across reconnects and across Connect/stopPlay cycles until the
        // host calls it.
        RECONNECT_NUM = 0;// 重连次数
        DISCONNCT_NUM = 0;// 断连次数
    }

    /**
     * Screen size in pixels, refreshed in onCreate, onConfigurationChanged and setWH. Touch
     * scaling and the display matrix both divide these sizes by the stream size, so they change
     * together after a rotation.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Arms the first-frame work in showPlayEventHandlerOnEventPI: latency log, onReceiverBuffer,
     * the trial-length tip and the one-minute reminder. resetFirstReceiverBuffer arms it again.
     */
    private boolean isFirstReceiverBuffer = true;

    /**
     * Builds the layout and the two-minute idle timer (120000 ms, ticking every 995 ms) but does
     * not start the timer; restartTimer starts it. The player view gets the touch and key handler
     * only if it has none yet, and the online-time tip view is created once.
     */
    @Override
    public View inflateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_switchable_play, container, false);
        mContext = getHostActivity();
        startFlag = false;
        countDownLayout = mRootView.findViewById(R.id.count_down_layout);
        countDownTextView = mRootView.findViewById(R.id.count_down_textview);
        infoText = (TextView) mRootView.findViewById(R.id.infoText);
        infoText.setVisibility(View.GONE);
        timer = new ControlTimer(1000 * 60 * 2, 995);
        bgControlTimer = null;
        if (playerView == null) {
            playerView = mRootView.findViewById(R.id.playview);
            if (null != playerView && null == playerView.getPlayerEventHandler()) {
                playerView.setPlayerEventHandler(playerEventHandler);
            }
        }
        if (null == mOnlineTimeView) {
            mOnlineTimeView = FloatTipUtil.createTipView(getHostActivity(), (ViewGroup) mRootView);
        }
        return mRootView;
    }

    /**
     * deviceOri and the start watchdog are cleared even when nothing is connected. The rest of the
     * teardown runs only while connectFlag is true. cancel(true) lets the running PlayTask be
     * interrupted. The idle timer and the remaining-time handler are left running; finish cancels
     * those.
     */
    public void stopPlay() {
        deviceOri = -1;
        cancleGameStartingTimer();
        if (!connectFlag) {
            return;
        }
        connectFlag = false;
        startFlag = false;
        if (playTask != null) {
            playTask.cancel(true);
            playTask = null;
        }
        if (fingerPlayer != null) {
            fingerPlayer.stop();
            fingerPlayer = null;
            isStoped = true;
        }
        if (null != mGameOnlineTimer) {
            mGameOnlineTimer.cancel();
            mGameOnlineTimer = null;
        }

    }

    public void Connect() {
        // connectFlag is set before the pad code is known. The failure path clears it again so a
        // later Connect can try once more.
        if (connectFlag) {
            return;
        }
        connectFlag = true;
        if (playerView == null) {
            playerView = getView().findViewById(R.id.playview);

        }
        if (null != playerView && null == playerView.getPlayerEventHandler()) {
            playerView.setPlayerEventHandler(playerEventHandler);
        }
        // A new task is made only when none exists. stopPlay nulls the task, so each Connect after
        // a stop gets a fresh one, which matters because an AsyncTask instance can be executed
        // only once.
        if (playTask == null) {
            EplayLogger.debug(PlayFragment.class, "playTask init");
            playTask = new PlayTask();
        }
        // The pad code comes from PlaySDKManager.PADCODE, or else from the "PADCODE" preferences
        // key "mPadCode". The "defaultCode" fallback marks a missing stored value. With no usable
        // code, error 10006 is reported (when a callback is set) and Connect returns without
        // playing.
        if (PlaySDKManager.mPlayer == null) {
            String padCode = "";
            if (!TextUtils.isEmpty(PlaySDKManager.PADCODE)) {
                padCode = PlaySDKManager.PADCODE;
                PlaySDKManager.mPlayer = Player.getInstance(padCode);
                fingerPlayer = PlaySDKManager.mPlayer;
            } else {
                SharedPreferences sp_padCode = mContext.getSharedPreferences("PADCODE",
                        Context.MODE_PRIVATE);
                padCode = sp_padCode.getString("mPadCode", "defaultCode");

                if (!(TextUtils.isEmpty(padCode)) && !(padCode.equals("defaultCode"))) {
                    PlaySDKManager.mPlayer = Player.getInstance(padCode);
                    fingerPlayer = PlaySDKManager.mPlayer;
                } else {
                    if (playCallback != null) {
                        ReportUploader.getInstance().recordEvent("10006", "程序异常", PlaySDKManager.PADCODE,
                                DISCONNCT_NUM, RECONNECT_NUM);
                        playCallback
                                .onPlayFailed(new ErrorInfo(10006,
                                        "程序异常! errInfo : can't get padCode",
                                        true, NetworkUtil.getNetworkType(mContext), RECONNECT_NUM, DISCONNCT_NUM));
                    }
                    // 取不到padCode时无法播放
                    connectFlag = false;
                    return;
                }
            }
        } else {
            fingerPlayer = PlaySDKManager.mPlayer;
        }
        // The handler is built once and kept across reconnects. Installing it before the task runs
        // means events raised during startPlay are delivered.
        if (eventHandler == null) {

            createEventHandler();
        }
        // Connecting counts as activity: the two-minute idle countdown restarts from full and the
        // warning layout is hidden.
        restartTimer();

        fingerPlayer.setEventHandler(eventHandler);
        isStoped = false;
        if (playTask != null) {

            // Runs on the thread pool rather than the default serial executor, so this task does
            // not wait behind other AsyncTasks in the process.
            playTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Builds the Player callback used for every session. Data events (onEventPI) are handled in
     * the callback itself. Three-int events (onEventII) are posted to playMessageHandler so their
     * handling, including UI changes, runs on that handler's looper.
     */
    public void createEventHandler() {
        eventHandler = new Player.EventHandler() {
            // The three ints are packed into one array in the order evCode, wParam, lParam.
            // showPlayEventHandlerOnEventII reads them by index and rejects arrays of any other
            // length.
            @Override
            public void onEventII(int evCode, int wParam, int lParam) {
                EplayLogger.debug(PlayFragment.class, "onEventII EventCode:" + evCode + "\twParam:" + wParam + "\tlParam:" + lParam);
                Message msg = new Message();
                msg.what = MESSAGE_WHAT.PLAY_EVENT_HANDLER_ON_EVENT_II;
                msg.obj = new int[]{evCode, wParam, lParam};
                playMessageHandler.sendMessage(msg);
            }

            // Handles streamed data. Any data event sets reconnectionCount back to 3, so a session
            // that is receiving data has its full retry budget again. Audio is played only while
            // the fragment is resumed and not finished. Video is copied into mRenderBitmap and
            // posted for display.
            @RequiresApi
            @Override
            public void onEventPI(int evCode, ByteBuffer clientBuffer, int length) {
                if (!connectFlag) {
                    return;
                }
                reSetCount();
                switch (evCode) {
                    // 音频数据
                    case Player.EventCode.EVENT_AUDIO_UPDATE_DATA:
                        // 界面不在前台或已结束时不播放声音
                        if (!isResumed() || isFinshed()) {
                            break;
                        }
                        byte[] but = getCloneBuffer(clientBuffer);
                        if (null != audioPlayerHandler) {
                            audioPlayerHandler.write(but, 0, but.length);
                        }
                        // Logs every 50th audio packet. The test uses the value before the
                        // increment, so with the start value 50 the first packet logs. When the
                        // old value is 500, the counter becomes 501, passes the bound and is set
                        // to 0, giving log points 50, 100 … 500, 0, 50 and so on.
                        if (audioCount++ % 50 == 0) {
                            EplayLogger.writeLogFile("Audio", "SBriviTor.txt");
                            if (audioCount > 500) {
                                audioCount = 0;
                            }
                        }
                        break;
                    // 视频数据
                    case Player.EventCode.EVENT_VIDEO_UPDATE_DATA:
                        // Until a resolution is known, frames are dropped with a debug log. With a
                        // known size but no bitmap, setWidthAndHeight decodes one and this frame
                        // is dropped. Those early returns also skip clientBuffer.clear().
                        if (origWidth > 0 && origHeight > 0) {
                            Bitmap renderBitmap = mRenderBitmap;
                            if (renderBitmap == null) {
                                setWidthAndHeight(origWidth, origHeight);
                                return;
                            }
                            // Locks the bitmap while it is written, and skips the write if the
                            // bitmap was already recycled, since a recycled bitmap cannot take
                            // pixels.
                            synchronized (renderBitmap) {
                                if (renderBitmap.isRecycled()) {
                                    return;
                                }
                                try {
                                    renderBitmap.copyPixelsFromBuffer(clientBuffer);
                                } catch (final Exception e) {
                                    // When the copy throws, the bitmap is dropped and rebuilt from
                                    // the stored size, and this frame is lost. The next frame
                                    // writes into the new bitmap.
                                    mRenderBitmap = null;
                                    final String msg = e.getMessage();
                                    EplayLogger.error(Application.class, "onEventPI:mRenderBitmap：" + msg);
                                    setWidthAndHeight(origWidth, origHeight);
                                    return;
                                }
                            }

                            // The bitmap object itself is posted, not a copy. The handler shows
                            // whatever pixels it holds when the message is processed.
                            Message msg = new Message();
                            msg.what = MESSAGE_WHAT.PLAY_EVENT_HANDLER_ON_EVENT_PI;
                            msg.obj = renderBitmap;
                            playMessageHandler.sendMessage(msg);
                        } else {
                            EplayLogger.debug(PlayFragment.class, "onEventPI:error length must > 0 origWidth: " + origWidth + " origHeight: " + origHeight);
                        }
                        break;
                    default:
                        return;
                }
                // Clears the position and limit after a handled audio or video event. Unknown
                // codes return through the default branch without clearing.
                clientBuffer.clear();
            }
        };
    }

    /**
     * Copies capacity() bytes from the current position into a new array, so the audio player gets
     * its own bytes. get(byte[]) throws BufferUnderflowException when fewer than capacity bytes
     * remain.
     */
    public byte[] getCloneBuffer(ByteBuffer clientBuffer) {
        byte[] but = new byte[clientBuffer.capacity()];
        clientBuffer.get(but);
        return but;
    }

    /**
     * After a rotation the metrics are reread and the bitmap reference is dropped, without
     * recycling, so setWH decodes a new template and builds a matrix for the new orientation.
     * isChangeScreenDir makes the next successful connect report code 2. onScreenChange gets 0 for
     * landscape and 1 otherwise.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isChangeScreenDir = true;
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
        }
        getHostActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (getHostActivity() != null) {
            if (mRenderBitmap != null && !mRenderBitmap.isRecycled()) {
                mRenderBitmap = null;
                System.gc();
            }
            if (null != playerView) {
                playerView.invalidate();
            }
            setWidthAndHeight(origWidth, origHeight);
        }
        if (playCallback != null && getHostActivity() != null) {
            playCallback.onScreenChange(ScreenUtil.isLandscape(getHostActivity()) ? 0 : 1);
        }
    }

    /**
     * Registers the fragment with PlaySDKManager and copies the listeners stored there, so
     * listeners must be set on the manager before the fragment is created. If AudioPlayer.init
     * throws, audioPlayerHandler stays null and audio packets are dropped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHostActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        PlaySDKManager.bundleFragment(this);
        ScreenUtil.unlock();

        if (PlaySDKManager.mInnerRemotePlayCallback != null) {
            setOnRemotePlayFailedListener(PlaySDKManager.mInnerRemotePlayCallback);
        }
        if (null != PlaySDKManager.countdownListener) {
            setCountdownListener(PlaySDKManager.countdownListener);
        }
        if (null != PlaySDKManager.switchQualityListener) {
            setOnSwitchQualityListener(PlaySDKManager.switchQualityListener);
        }
        if (audioPlayerHandler == null) {
            audioPlayerHandler = new AudioPlayer();
            try {
                audioPlayerHandler.init();
            } catch (final Exception e) {
                audioPlayerHandler = null;
                e.printStackTrace();

            }
        }
    }

    /**
     * Nearly every failure path reports through this callback only when it is set. When it is
     * null, a control-connect failure finishes the host activity instead.
     */
    public void setOnRemotePlayFailedListener(RemotePlayCallback playCallback) {
        this.playCallback = playCallback;
    }

    public void setOnSwitchQualityListener(OnSwitchQualityListener onSwitchQualityListener) {
        this.onSwitchQualityListener = onSwitchQualityListener;
    }

    public void setCountdownListener(ControlCountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    // 传入过小的数值时至少为60秒多一点；传入0或负数则默认30分钟
    public void setOnlineTime(long time) {
        // Worked values: 30000 becomes 60010, 120000 is kept, and 0 or -5 becomes 1800000. With
        // 60010 the one-minute reminder scheduled on the first frame fires after 10 ms.
        if (time > 0) {
            if (time < 60 * 1000) {
                time = 60 * 1000 + 10;
            }

        } else {
            time = DEFAULT_ONLINE_TIME;
        }
        mOnLineTime = time;
    }

    /**
     * Arms the first-frame work again (latency log, onReceiverBuffer, trial tip and reminder) for
     * the next frame displayed.
     */
    public void resetFirstReceiverBuffer() {
        isFirstReceiverBuffer = true;
    }

    /***
     * 显示连接状态
     */
    private void showConnectStatus() {
        // Shown for TIPS_NETWORK_EVENT messages, warning that the connection is not Wi-Fi and will
        // use much data.
        Toast.makeText(mContext, "您现在用的是非WIFI，会产生很多流量", Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns the player view's input into Player calls. The coordinate arrays are fields of this
     * handler and are rebuilt on every touch event.
     */
    PlayerEventHandler playerEventHandler = new PlayerEventHandler() {
        float[] force;
        int mCountPoint;
        int[] mX;
        int[] mY;

        // Sends the hardware scan code, not the Android keyCode, as a key-down. Exceptions from
        // the player are printed and dropped.
        @Override
        public void setOnKeyDown(int keyCode, KeyEvent event) {

            if (fingerPlayer != null) {
                try {
                    fingerPlayer.sendKeyEvent(Player.SEND_KEY_DOWN, event.getScanCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void setOnKeyUp(int keyCode, KeyEvent event) {
            if (fingerPlayer != null) {
                try {
                    fingerPlayer.sendKeyEvent(Player.SEND_KEY_UP, event.getScanCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // Any touch restarts the idle countdown. Each scale factor is view pixels per stream
        // pixel. A portrait stream shown on a landscape screen swaps the axes. For example, a
        // 720x1280 stream on a 2400x1080 screen gives scaleX 2400/1280 = 1.875 and scaleY 1080/720
        // = 1.5.
        @Override
        public void setOnTouchEvent(MotionEvent motionEvent) {
            restartTimer();
            int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
            float scaleX;
            float scaleY;
            if (origWidth < origHeight) {

                if (ScreenUtil.isLandscape(PlaySDKManager.mContext)) {
                    scaleX = displayMetrics.widthPixels / (float) (origHeight * 1.0);
                    scaleY = displayMetrics.heightPixels / (float) (origWidth * 1.0);
                } else {
                    scaleX = displayMetrics.widthPixels / (float) (origWidth * 1.0);
                    scaleY = displayMetrics.heightPixels / (float) (origHeight * 1.0);
                }
            } else {
                scaleX = displayMetrics.widthPixels / (float) (origWidth * 1.0);
                scaleY = displayMetrics.heightPixels / (float) (origHeight * 1.0);

            }
            // The arrays are sized to the pointers present in this event and filled by pointer
            // index. The count sent to the player is this same pointer count.
            mCountPoint = motionEvent.getPointerCount();
            mX = new int[mCountPoint];
            mY = new int[mCountPoint];
            force = new float[mCountPoint];

            for (int i = 0; i < mCountPoint; i++) {
                if (i < motionEvent.getPointerCount()) {
                    force[i] = motionEvent.getPressure(i);
                    if (origWidth < origHeight) {
                        // 竖屏画面在横屏设备上显示时，坐标需要旋转换算
                        if (ScreenUtil.isLandscape(PlaySDKManager.mContext)) {
                            // Inverse of the 270-degree display matrix. Continuing the example, a
                            // touch at (600, 300) gives x = 720 - 300/1.5 = 520 and y = 600/1.875
                            // = 320. On a portrait screen, (540, 1200) with scales 1.5 and 1.875
                            // maps to (360, 640).
                            mX[i] = (int) (origWidth - motionEvent.getY(i) / scaleY);
                            mY[i] = (int) (motionEvent.getX(i) / scaleX);
                        } else {
                            mX[i] = (int) (motionEvent.getX(i) / scaleX);
                            mY[i] = (int) (motionEvent.getY(i) / scaleY);
                        }
                    } else {
                        mX[i] = (int) (motionEvent.getX(i) / scaleX);
                        mY[i] = (int) (motionEvent.getY(i) / scaleY);
                    }
                } else {
                    mX[i] = -1;
                    mY[i] = -1;
                    force[i] = 0;
                }
            }
            // A lifted pointer keeps its slot, but x and y become -1 and force becomes -1, so the
            // player can tell it from the fingers still down.
            int Id;
            // 抬起的手指坐标置为-1
            if ((motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_UP) || motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                // Coordinate slots are cleared by pointer index, the same index used to fill
                // them.
                Id = motionEvent.getActionIndex();
                if (Id >= 0 && Id < mCountPoint) {
                    mX[Id] = -1;
                    mY[Id] = -1;
                    force[Id] = -1;
                }
            }
            // Both kinds of finger-down send SEND_PAD_TOUCH_DOWN with every current pointer, and
            // move sends SEND_PAD_MOVE. ACTION_CANCEL and any other action send nothing.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    //第一只手指按下事件
                    if (fingerPlayer != null) {
                        fingerPlayer.sendPadTouchEvent(Player.SEND_PAD_TOUCH_DOWN, mCountPoint, mX, mY, force);
                    }
                    break;

                case MotionEvent.ACTION_POINTER_DOWN://多只手指按下事件
                    if (fingerPlayer != null) {
                        fingerPlayer.sendPadTouchEvent(Player.SEND_PAD_TOUCH_DOWN, mCountPoint, mX, mY, force);
                    }
                    break;
                case MotionEvent.ACTION_MOVE://多只手指滑动事件
                    if (fingerPlayer != null) {
                        fingerPlayer.sendPadTouchEvent(Player.SEND_PAD_MOVE, mCountPoint, mX, mY, force);
                    }
                    break;
                // For the last finger up every slot is set to -1 and the count sent is 0, so no
                // touch point stays active.
                case MotionEvent.ACTION_UP://最后一只手指离开事件
                    for (int i = 0; i < mCountPoint; i++) {
                        mX[i] = -1;
                        mY[i] = -1;
                    }
                    if (fingerPlayer != null) {
                        fingerPlayer.sendPadTouchEvent(Player.SEND_PAD_TOUCH_UP, 0, mX, mY, force);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP://多只手指离开事件
                    if (fingerPlayer != null) {
                        fingerPlayer.sendPadTouchEvent(Player.SEND_PAD_TOUCH_UP, mCountPoint, mX, mY, force);
                    }
                    break;
            }

        }
    };

    /**
     * Stops play and cancels the idle timer, the background timer and the remaining-time handler.
     * The handler is nulled so a later remaining-time event builds a new one. The host activity is
     * not closed here; callers that need that call activity.finish() themselves.
     */
    private void finish() {
        stopPlay();
        if (timer != null) {
            timer.cancel();
        }
        if (bgControlTimer != null) {
            bgControlTimer.cancel();
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Packet counter for the audio log throttle in onEventPI. Starting at 50 makes the first
     * packet log.
     */
    int audioCount = 50;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment. Every handler method it calls runs there, including the ones that touch
     * views.
     */
    @SuppressLint("HandlerLeak")
    Handler playMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT.PLAY_FINISH:
                    showPlayResultCode(msg.obj);
                    break;
                case MESSAGE_WHAT.TIPS_NETWORK_EVENT:
                    showConnectStatus();
                    break;
                case MESSAGE_WHAT.PLAY_EVENT_HANDLER_ON_EVENT_PI:
                    showPlayEventHandlerOnEventPI((Bitmap) msg.obj);
                    break;
                case MESSAGE_WHAT.PLAY_EVENT_HANDLER_ON_EVENT_II:
                    showPlayEventHandlerOnEventII(msg.obj);
                    break;
                case MEDIA_CODEC_INITIALIZE_CALL:
                    // Builds one tab-separated line of fps, delay, resolution and quality ordinal.
                    // infoText is set to GONE in inflateView, so the text shows only if its
                    // visibility is changed.
                    StringBuffer sb = new StringBuffer();
                    sb.append(FpsMonitor.getInstance().describeFps()).append("\t");
                    sb.append(FpsMonitor.getInstance().describeDelay()).append("\t");
                    sb.append(FpsMonitor.getInstance().describeResolution()).append("\t");
                    sb.append("VideoQuality:").append(PlaySDKManager.mVideoQuality.ordinal());
                    infoText.setText(sb.toString());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the three-int events on the handler's looper. Cases that return leave
     * reconnectionCount as it is. Cases that break out of the switch fall to reSetCount at the
     * end: the callback branch of the remaining-time case and the reported branches of
     * EVENT_PLAY_FAILED.
     */
    private void showPlayEventHandlerOnEventII(Object params) {
        if (isStoped) {
            return;
        }
        int[] m = (int[]) params;
        if (m.length != 3) {
            EplayLogger.debug(PlayFragment.class, "showPlayEventHandlerOnEventII:params.length != 3");
            return;
        }
        EplayLogger.debug(PlayFragment.class, "showPlayEventHandlerOnEventII:params[0]=" + m[0]);
        // True only while no retry has been used. It is passed to ErrorInfo for the failures
        // raised here.
        boolean isFirstReconneciton = (reconnectionCount == 3);
        int networkType = NetworkUtil.getNetworkType(mContext);
        ErrorInfo errorInfo;
        switch (m[0]) {
            // 连接控制失败
            case Player.EventCode.EVENT_CONTROL_CONNECT_FAILED: {
                // Teardown comes first. With a callback, error 13312 is reported and the retry
                // budget reset. Without one, the host activity is closed.
                finish();
                if (playCallback != null) {
                    ReportUploader.getInstance().recordEvent("13312", "连接控制失败", PlaySDKManager.PADCODE, DISCONNCT_NUM, RECONNECT_NUM);
                    playCallback.onPlayFailed(new ErrorInfo(13312, "连接控制失败", isFirstReconneciton, networkType, RECONNECT_NUM, DISCONNCT_NUM));
                    reSetCount();
                } else {
                    Activity activity = getHostActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
                EplayLogger.debug(PlayFragment.class, "showPlayEventHandlerOnEvent:连接控制失败");
                return;
            }
            // 剩余控制时间
            case 13316:
                // m[1] is used as milliseconds. A value of 0 or less goes to the listener, and
                // with a callback play stops and 13316 is reported; with no callback nothing more
                // happens. A positive value replaces any earlier schedule, so 300000 closes the
                // session five minutes after the latest event.
                EplayLogger.debug(PlayFragment.class, "当前剩余时间:params[1]:" + m[1]);
                if (m[1] <= 0) {
                    if (countdownListener != null) {
                        countdownListener.onRemainingTime(m[1]);
                    }
                    if (playCallback != null) {
                        finish();
                        ReportUploader.getInstance().recordEvent("13316", "控制时间不足", PlaySDKManager.PADCODE, DISCONNCT_NUM, RECONNECT_NUM);
                        errorInfo = new ErrorInfo(13316, "控制时间不足", isFirstReconneciton, networkType, RECONNECT_NUM, DISCONNCT_NUM);
                        playCallback.onPlayFailed(errorInfo);
                        break;
                    }
                    return;
                }
                if (countdownListener != null) {
                    countdownListener.onRemainingTime(m[1]);
                }
                remainingTime = m[1];
                if (null != handler) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
                // 剩余时间到达后结束播放
                handler = new Handler();
                // When the time runs out: play stops, the host activity closes and the event is
                // reported. Play is not reported as failed through the callback on this path.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        Activity activity = getHostActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                        ReportUploader.getInstance().recordEvent("13316", "控制时间不足", PlaySDKManager.PADCODE, DISCONNCT_NUM, RECONNECT_NUM);
                    }
                }, remainingTime);
                return;
            // 网络延迟
            case Player.EventCode.EVENT_CONTROL_DELAY:
                // Delay samples are logged, passed to the callback and stored in FpsMonitor, and
                // then the stats line is refreshed.
                EplayLogger.writeLogFile("延迟:" + m[1], "SBriviTor.txt");
                if (playCallback != null) {
                    playCallback.onNetworkDelay(m[1]);
                }
                FpsMonitor.getInstance().recordDelay(m[1]);
                if (null != playMessageHandler) {
                    playMessageHandler.sendEmptyMessage(MEDIA_CODEC_INITIALIZE_CALL);
                }
                return;
            // 分辨率改变
            case Player.EventCode.EVENT_VIDEO_UPDATE_INFO_W_H:
                // A new resolution rebuilds the template bitmap and the display matrix through
                // setWidthAndHeight.
                FpsMonitor.getInstance().recordResolution(m[1], m[2]);
                setWidthAndHeight(m[1], m[2]);
                return;
            // Video-data and audio-info events need no handling on this path.
            case Player.EventCode.EVENT_VIDEO_UPDATE_DATA:
            case Player.EventCode.EVENT_AUDIO_UPDATE_INFO:
                return;
            // 画质改变
            case Player.EventCode.EVENT_VIDEO_QUALITYLEVEL_CHANGE: {
                // Ignored until the first frame has shown. With automatic switching the listener
                // gets 4 and mVideoQuality is left unchanged. Otherwise the listener gets m[1] and
                // the value is mapped by ordinal, any unmatched value becoming ORDINARY. The
                // quality label is used only in the log.
                EplayLogger.debug(PlayFragment.class, "画质改变:21526");
                if (!startFlag) {
                    EplayLogger.debug(PlayFragment.class, "speed change but play not started...");
                    return;
                }
                EplayLogger.debug(PlayFragment.class, "speed change...");
                String result = "非法";
                if (m[1] == 0) {
                    result = "高清";
                } else if (m[1] == 1) {
                    result = "普通";
                } else if (m[1] == 2) {
                    result = "高速";
                } else if (m[1] == 3) {
                    result = "极速";

                }
                final boolean isAutoChange = PlaySDKManager.isAutoChange;
                EplayLogger.debug(PlayFragment.class, "当前画质已设置为 " + result + " 是否自动切换:" + isAutoChange);
                if (null != onSwitchQualityListener) {
                    if (PlaySDKManager.isAutoChange) {
                        onSwitchQualityListener.onQualityChange(4);
                        return;
                    }
                    onSwitchQualityListener.onQualityChange(m[1]);
                }
                if (m[1] == PlaySDKManager.VideoQuality.GRADE_LEVEL_HD.ordinal()) {
                    PlaySDKManager.mVideoQuality = PlaySDKManager.VideoQuality.GRADE_LEVEL_HD;
                } else if (m[1] == PlaySDKManager.VideoQuality.GRADE_LEVEL_HS.ordinal()) {
                    PlaySDKManager.mVideoQuality = PlaySDKManager.VideoQuality.GRADE_LEVEL_HS;
                } else if (m[1] == PlaySDKManager.VideoQuality.GRADE_LEVEL_LS.ordinal()) {
                    PlaySDKManager.mVideoQuality = PlaySDKManager.VideoQuality.GRADE_LEVEL_LS;
                } else {
                    PlaySDKManager.mVideoQuality = PlaySDKManager.VideoQuality.GRADE_LEVEL_ORDINARY;
                }
                return;
            }
            // 帧数
            case Player.EventCode.EVENT_VIDEO_FRAME_INFO:
                EplayLogger.writeLogFile("帧数:" + m[1] + " 大小:" + m[2], "SBriviTor.txt");
                FpsMonitor.getInstance().recordFps(m[1]);
                if (null != playMessageHandler) {
                    playMessageHandler.sendEmptyMessage(MEDIA_CODEC_INITIALIZE_CALL);
                }
                return;
            // 横竖屏切换
            case Player.EventCode.EVENT_SCREEN_STATUS:
                // While connected, the orientation is applied at once: 0 and 2 pass false to
                // setOrientation, 1 and 3 pass true, and other values do nothing. Before that it
                // is stored in deviceOri and applied by onUpdateScreenOrientation on each frame.
                if (connectFlag) {
                    if (getHostActivity() != null) {
                        switch (m[1]) {
                            case 0:
                                ScreenUtil.setOrientation(getHostActivity(), false);
                                break;
                            case 1:
                                ScreenUtil.setOrientation(getHostActivity(), true);
                                break;
                            case 2:
                                ScreenUtil.setOrientation(getHostActivity(), false);
                                break;
                            case 3:
                                ScreenUtil.setOrientation(getHostActivity(), true);
                                break;
                        }
                    }
                    return;
                }
                EplayLogger.debug(PlayFragment.class, "Video service has not been successfully connected!");
                deviceOri = m[1];
                return;
            // 播放错误
            case Player.EventCode.EVENT_PLAY_FAILED:
                // When m[2] is not 1, codes 131073 to 131079, 196628 and 65541 count as
                // disconnects. Any other code is reported at once, after teardown, if a callback
                // is set. A disconnect increments DISCONNCT_NUM and retries unless the budget is
                // 0. Example: code 131075 with budget 3 makes DISCONNCT_NUM 1 and calls reConnect.
                if (m[2] != 1) {
                    if ((m[1] < 131073 || m[1] > 131079) && m[1] != 196628 && m[1] != 65541) {
                        if (playCallback == null) {
                            break;
                        }
                        errorInfo = getErrMessage(m[1]);
                        ReportUploader.getInstance().recordEvent("" + m[1], errorInfo.getErrorDetails(), PlaySDKManager.PADCODE, DISCONNCT_NUM, RECONNECT_NUM);
                        if (errorInfo == null) {
                            break;
                        }
                        EplayLogger.debug(PlayFragment.class, errorInfo.toString());
                        finish();
                        playCallback.onPlayFailed(errorInfo);
                        break;
                    }
                    // Only the disconnect set counts here. Reporting when the budget is spent also
                    // requires both a callback and a non-null ErrorInfo, which getErrMessage
                    // returns only while fingerPlayer is set.
                    DISCONNCT_NUM++;
                    if (reconnectionCount == 0) {
                        if (playCallback == null) {
                            break;
                        }
                        errorInfo = getErrMessage(m[1]);
                        if (errorInfo == null) {
                            break;
                        }
                        EplayLogger.debug(PlayFragment.class, errorInfo.toString());
                        finish();
                        ReportUploader.getInstance().recordEvent("" + m[1], errorInfo.getErrorDetails(), PlaySDKManager.PADCODE, DISCONNCT_NUM, RECONNECT_NUM);
                        playCallback.onPlayFailed(errorInfo);
                        break;
                    }
                } else if (reconnectionCount == 0) {
                    if (playCallback != null) {
                        errorInfo = getErrMessage(m[1]);
                        ReportUploader.getInstance().recordEvent("" + m[1], errorInfo.getErrorDetails(), PlaySDKManager.PADCODE, DISCONNCT_NUM, RECONNECT_NUM);
                        if (errorInfo != null) {
                            EplayLogger.debug(PlayFragment.class, errorInfo.toString());
                            finish();
                            playCallback.onPlayFailed(errorInfo);
                            reSetCount();
                        }
                    }
                    return;
                }
                reConnect();
                return;
            case Player.EventCode.EVENT_PLAY_RECONNECT:
                // Only logged; reconnect progress on the player side changes nothing here.
                EplayLogger.debug(PlayFragment.class, "so 轮询 :" + m[0]);
                return;
            default:
                EplayLogger.debug(PlayFragment.class, "Other exceptions:showPlayEventHandlerOnEventII:" + m[0]);
                return;
        }
        // Reached only through a break in the switch, after a failure has been handled, so the
        // next session starts with the full budget again.
        reSetCount();
    }

    public void cancleGameStartingTimer() {
        // Safe to call at any time: does nothing when no watchdog is running, and otherwise
        // cancels it so its failure report cannot fire.
        if (null != mGameStartingTimer) {
            mGameStartingTimer.cancel();
            mGameStartingTimer = null;
        }
    }

    /**
     * Fifteen-second start watchdog with an empty onTick. Its onFinish reports error 10010 with
     * network-type argument 178 and zero counters rather than the current values.
     */
    public class GameStartingTimer extends CountDownTimer {
        public GameStartingTimer(long duration, long interval) {
            super(duration, interval);
        }

        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // 启动游戏超时
            if (playCallback != null) {
                playCallback.onPlayFailed(new ErrorInfo(10010,
                        "启动游戏超时!",
                        true, 178, 0, 0));

            }
        }
    }

    //重连
    private void reConnect() {
        // 首先判断是否连网
        if (NetworkUtil.isConnecting(mContext)) {
            // Three network states. While the connection is still coming up, and when the network
            // type is 177 (the value the log labels as no network), RECONNECT_NUM goes up and a
            // retry is scheduled 1500 ms later. When connected, the budget drops and the reconnect
            // runs at once. In each case the budget drops once per call, so three failures in a
            // row use it up.
            EplayLogger.debug(PlayFragment.class, "reConnect networkState :Connecting");
        } else if (NetworkUtil.getNetworkType(mContext) == 177) {
            EplayLogger.debug(PlayFragment.class, "reConnect networkState :No network");
            // The "no network" toast shows only on the first retry of a cycle, not on every retry.
            if (reconnectionCount == 3) {
                ToastUtil.showToast(mContext, "无网络可用，请连接!");
            }
        } else {
            EplayLogger.debug(PlayFragment.class, "reConnect networkState :Connected");
            reconnectionCount--;
            RECONNECT_NUM++;
            stopPlay();
            Connect();
            return;
        }

        RECONNECT_NUM++;
        // 延时重连
        onDelayOperation(500L * 3);

    }


    /**
     * @param delayTime 延迟时间，毫秒为单位
     */
    private void onDelayOperation(long delayTime) {
        // Schedules one retry on a Handler bound to the calling thread's looper. The budget is
        // decremented when the retry runs, not when it is scheduled.
        EplayLogger.debug(PlayFragment.class, "delay " + delayTime + "ms reconnection!");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EplayLogger.debug(PlayFragment.class, "reconnection!");
                --reconnectionCount;
                stopPlay();
                Connect();
            }
        }, delayTime);
    }

    /**
     * Sets the retry budget back to 3. It is called on every data packet, after a reported failure
     * and after a handled play-failed event.
     */
    public void reSetCount() {
        reconnectionCount = 3;
    }

    /**
     * Background half of a connection attempt: sets the bitrate mode, calls startPlay and posts
     * the result code as PLAY_FINISH. An instance runs once, so Connect creates a new one after
     * each stopPlay.
     */
    class PlayTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            String start_time = String.valueOf(new Date());
            EplayLogger.debug(PlayFragment.class, "PlayTask.execute start:" + start_time);
            if (null != fingerPlayer) {
                Message resultMsg = new Message();
                resultMsg.what = MESSAGE_WHAT.PLAY_FINISH;
                int resultCode = -1;
                // Automatic quality starts at the ORDINARY level. The bitrate mode is set only on
                // the first attempt, and an exception there is logged without stopping the start.
                int videoQuality = PlaySDKManager.mVideoQuality.ordinal();
                try {
                    // 自动画质时按普通画质开始播放
                    if (PlaySDKManager.mVideoQuality == PlaySDKManager.VideoQuality.GRADE_LEVEL_AUTO) {
                        videoQuality = PlaySDKManager.VideoQuality.GRADE_LEVEL_ORDINARY.ordinal();
                    } else {
                        videoQuality = PlaySDKManager.mVideoQuality.ordinal();
                    }
                    if (reconnectionCount == 3) {

                        PlaySDKManager.setVideoBitrateMode(videoQuality, PlaySDKManager.isAutoChange);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    final String errorInfo = e.getMessage();
                    EplayLogger.debug(PlayFragment.class, "PlayTask.execute setVideoBitrateMode error:" + errorInfo);
                }
                EplayLogger.debug(PlayFragment.class, "start :" + resultCode);
                // The start timestamp is taken after the bitrate step, so the first-frame latency
                // measures startPlay onward.
                play_receiver = System.nanoTime();
                StatsRecorder reporter = UploadLogManager.getInstance().getReporter();
                if (null != reporter) {
                    reporter.recordVideoQuality(videoQuality);
                }
                try {
                    // The package name is passed only when the budget is full. Exceptions from
                    // startPlay are printed and leave resultCode at -1, which showPlayResultCode
                    // sends to its default failure branch.
                    if (reconnectionCount == 3) {
                        //第一次打开时携带包名
                        resultCode = fingerPlayer.startPlay(videoQuality, PlaySDKManager.isAutoChange ? 1 : 0, PlaySDKManager.mPackageName, PlaySDKManager.playAudio, PlaySDKManager.isCloudPhone);
                    } else {
                        //重连时不传包名
                        resultCode = fingerPlayer.startPlay(videoQuality, PlaySDKManager.isAutoChange ? 1 : 0, null, PlaySDKManager.playAudio, PlaySDKManager.isCloudPhone);
                    }
                    // CONTROL_SERVICE_CONNECT_SUCCESS is the success code handled in
                    // showPlayResultCode. The 15 s start timer is created on the UI thread because
                    // CountDownTimer posts through a Handler, which needs a looper that this
                    // background thread lacks.
                    if (Player.CONTROL_SERVICE_CONNECT_SUCCESS == resultCode) {
                        Activity activity = getHostActivity();
                        if (null != activity) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mGameStartingTimer = new GameStartingTimer(15 * 1000, 990);
                                    mGameStartingTimer.start();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EplayLogger.debug(PlayFragment.class, "PlayTask.execute resultCode:" + resultCode);
                resultMsg.obj = resultCode;
                // If the fragment reports itself finished while startPlay ran, the player obtained
                // with getInstance(null) is stopped and no result is posted.
                if (isFinshed()) {
                    Player.getInstance(null).stop();
                    return null;
                }
                if (null != playMessageHandler) {
                    playMessageHandler.sendMessage(resultMsg);
                }
            } else {
                EplayLogger.debug(PlayFragment.class, "PlayTask.execute:PlayTask fingerPlayer is null!");
            }
            String finish_time = String.valueOf(new Date());
            EplayLogger.debug(PlayFragment.class, "PlayTask.execute end:" + finish_time);
            return null;
        }

    }

    /**
     * Runs on the handler's looper. Results arriving after stopPlay are ignored. On success, code
     * 2 is sent after a rotation, 0 on the first attempt, and 1 for budgets 1 or 2; a success with
     * budget 0 calls neither. 10009 and 10008 are reported without teardown. Every other code
     * tears the session down first.
     */
    private void showPlayResultCode(Object obj) {
        if (isStoped) {
            return;
        }
        int resultCode = (int) obj;
        EplayLogger.debug(PlayFragment.class, "showPlayResultCode:" + resultCode);
        // 连接控制服务器成功
        if (Player.CONTROL_SERVICE_CONNECT_SUCCESS == resultCode) {
            EplayLogger.debug(PlayFragment.class, "connect controll service success!");
            if (playCallback != null) {
                if (isChangeScreenDir) {
                    isChangeScreenDir = false;
                    playCallback.onConnectSuccess("连接和握手成功", 2);
                } else if (reconnectionCount == 3) {
                    playCallback.onConnectSuccess("连接成功", 0);
                } else if (reconnectionCount < 3 && reconnectionCount > 0) {
                    playCallback.onConnectSuccess("重连成功", 1);
                }

            }
        } else if (10009 == resultCode) {
            if (playCallback != null) {
                playCallback.onPlayFailed(new ErrorInfo(10009,
                        "游戏正在启动中...", true, 0, RECONNECT_NUM, DISCONNCT_NUM));
            }
        } else if (10008 == resultCode) {
            if (playCallback != null) {
                playCallback.onPlayFailed(new ErrorInfo(10008,
                        "正在结束试玩，不允许启动游戏！", true, 0, RECONNECT_NUM, DISCONNCT_NUM));
            }
        } else {
            // Teardown comes before sorting the code. A retry through reConnect still works
            // because finish has already cleared connectFlag, so Connect passes its guard.
            finish();
            if (mContext == null) {
                return;
            }
            int networkType = NetworkUtil.getNetworkType(mContext.getApplicationContext());
            switch (resultCode) {
                case Player.CONTROL_SERVICE_WRONG_PAD_INFO:
                    ReportUploader.getInstance().recordEvent("8193", "设备信息找不到", PlaySDKManager.PADCODE, DISCONNCT_NUM, RECONNECT_NUM);
                    if (playCallback == null) {
                        return;
                    }
                    playCallback.onPlayFailed(new ErrorInfo(8193, "设备信息找不到",
                            true, networkType, RECONNECT_NUM, DISCONNCT_NUM));
                    break;
                case Player.CONTROL_SERVICE_WRONG_SERVER_INFO:
                    ReportUploader.getInstance().recordEvent("8194", "设备对应的控制节点找不到", PlaySDKManager.PADCODE, DISCONNCT_NUM, RECONNECT_NUM);
                    if (playCallback == null) {
                        return;
                    }
                    playCallback.onPlayFailed(new ErrorInfo(8194, "设备对应的控制节点找不到", true, networkType, RECONNECT_NUM, DISCONNCT_NUM));
                    break;
                // Retryable results (this one, the two check-control failures and the
                // all-connections failure) call reConnect while any budget remains and return
                // before reSetCount. When the budget is 0 they are reported. The other codes are
                // reported at once.
                case Player.CONTROL_SERVICE_CONNECT_FAILED://连接控制服务器失败
                    if (reconnectionCount != 0) {
                        reConnect();
                        return;
                    }
                    if (playCallback == null) {
                        return;
                    }
                    ReportUploader.getInstance().recordEvent("8197", "连接控制服务器失败", PlaySDKManager.PADCODE, DISCONNCT_NUM, RECONNECT_NUM);
                    playCallback.onPlayFailed(new ErrorInfo(8197, "连接控制服务器失败",
                            true, networkType, RECONNECT_NUM, DISCONNCT_NUM));
                    break;
                case Player.CHECK_CONTROL_CREATE_SOCKET_ERROR:
                    ReportUploader.getInstance().recordEvent("12290", "创建socket句柄失败", PlaySDKManager.PADCODE, DISCONNCT_NUM, RECONNECT_NUM);
                    if (playCallback == null) {
                        return;
                    }
                    playCallback.onPlayFailed(new ErrorInfo(12290,
                            "创建socket句柄失败", true, networkType, RECONNECT_NUM, DISCONNCT_NUM));
                    break;
                case Player.PLAYING_SERVICE_WRONG_PAD_INFO:
                    ReportUploader.getInstance().recordEvent("16385", "错误的设备信息", PlaySDKManager.PADCODE, DISCONNCT_NUM, RECONNECT_NUM);
                    if (playCallback == null) {
                        return;
                    }
                    playCallback.onPlayFailed(new ErrorInfo(16385,
                            "错误的设备信息", true, networkType, RECONNECT_NUM, DISCONNCT_NUM));
                    break;
                case Player.CHECK_CONTROL_CONNECT_FAILED:
                    if (reconnectionCount != 0) {
                        reConnect();
                        return;
                    }
                    if (playCallback == null) {
                        return;
                    }
                    ReportUploader.getInstance().recordEvent("12292", "检测控制服务连接失败", PlaySDKManager.PADCODE, DISCONNCT_NUM, RECONNECT_NUM);
                    playCallback.onPlayFailed(new ErrorInfo(12292, "检测控制服务连接失败",
                            true, networkType, RECONNECT_NUM, DISCONNCT_NUM));
                    break;
                case Player.CHECK_CONTROL_CONNECTFD_NOTMATCH:
                    if (reconnectionCount != 0) {
                        reConnect();
                        return;
                    }
                    if (playCallback == null) {
                        return;
                    }
                    ReportUploader.getInstance().recordEvent("12293", "检测连接不匹配", PlaySDKManager.PADCODE, DISCONNCT_NUM, RECONNECT_NUM);
                    playCallback.onPlayFailed(new ErrorInfo(12293,
                            "检测连接不匹配", false, networkType, RECONNECT_NUM, DISCONNCT_NUM));
                    break;
                case 16387:
                    ReportUploader.getInstance().recordEvent("16387", "错误的服务信息", PlaySDKManager.PADCODE, DISCONNCT_NUM, RECONNECT_NUM);
                    if (playCallback == null) {
                        return;
                    }
                    playCallback.onPlayFailed(new ErrorInfo(16387,
                            "错误的服务信息", true, networkType, RECONNECT_NUM, DISCONNCT_NUM));
                    break;
                case Player.PLAYING_ALL_CONTROL_CONNECT_FAILED:
                    ReportUploader.getInstance().recordEvent("16388", "所有控制连接失败", PlaySDKManager.PADCODE, DISCONNCT_NUM, RECONNECT_NUM);
                    if (reconnectionCount != 0) {
                        reConnect();
                        return;
                    }
                    if (playCallback == null) {
                        return;
                    }
                    playCallback.onPlayFailed(new ErrorInfo(16388,
                            "所有控制连接失败", true, networkType, RECONNECT_NUM, DISCONNCT_NUM));
                    break;
                default:
                    ReportUploader.getInstance().recordEvent("" + resultCode, "连接视频失败", PlaySDKManager.PADCODE, DISCONNCT_NUM, RECONNECT_NUM);
                    if (playCallback == null) {
                        return;
                    }
                    playCallback.onPlayFailed(new ErrorInfo(resultCode, "连接视频失败",
                            true, networkType, RECONNECT_NUM, DISCONNCT_NUM));
                    break;

            }
            reSetCount();
        }
    }

    /**
     * Returns null when fingerPlayer is null, for example after stopPlay. Otherwise the message
     * text comes from the player and the counters and network type are the current ones. The code
     * is logged in hex and decimal.
     */
    public ErrorInfo getErrMessage(int errCode) {
        ErrorInfo forHandler = null;
        if (fingerPlayer != null) {
            String errorInfo = fingerPlayer.getErrorMsg(errCode);
            String errHex = Integer.toHexString(errCode);
            EplayLogger.debug(PlayFragment.class, "getErrMessage:Hex:" + errHex + "  Dec:" + errCode);
            boolean isFirstReconneciton = (reconnectionCount == 3);
            int networkType = NetworkUtil.getNetworkType(mContext);
            forHandler = new ErrorInfo(errCode, errorInfo,
                    isFirstReconneciton, networkType, RECONNECT_NUM, DISCONNCT_NUM);
        }
        return forHandler;
    }

    /**
     * Runs on the handler's looper for each frame. A frame arriving after stopPlay is dropped.
     * Showing a frame marks play as started and cancels the start watchdog.
     */
    private void showPlayEventHandlerOnEventPI(Bitmap bitmap) {
        if (!connectFlag) {
            return;
        }
        startFlag = true;
        //当开始画面时，关闭启动游戏超时计时器
        cancleGameStartingTimer();

        // First frame only. With mOnLineTime 90000 the reminder timer runs for 30000 ms, and its
        // tip then says one minute is left. A trial of 60000 ms or less gets no reminder.
        if (isFirstReceiverBuffer) {
            long currTime = System.nanoTime();
            long offset = (currTime - play_receiver) / 1000;
            EplayLogger.writeLogFile("第一帧:" + offset + "us", "SBriviTor.txt");
            EplayLogger.debug(PlayFragment.class, "isFirstReceiverBuffer");
            if (playCallback != null) {
                playCallback.onReceiverBuffer();
            }
            isFirstReceiverBuffer = false;
            //提示用户可以试玩多少时间
            final String format = FloatTipUtil.formatDuration(mOnLineTime, "您可以试玩");
            FloatTipUtil.showTip(getHostActivity(), mOnlineTimeView, format);
            final long remainTime = mOnLineTime - 60 * 1000;
            //剩余60秒时再次提示
            if (remainTime > 0) {
                mGameOnlineTimer = new GameOnlineTimer(remainTime, 990);
                mGameOnlineTimer.start();
            }
        }
        // The stored orientation is reapplied on every frame, not only once.
        onUpdateScreenOrientation();
        if (playerView != null) {
            playerView.setPlayBitmap(bitmap);
            playerView.invalidate();
        }

    }

    /**
     * Skipped once the fragment reports itself finished. Exceptions from setWH are printed and
     * dropped, so a failed rebuild leaves the old bitmap and matrix in place.
     */
    private void setWidthAndHeight(int width, int height) {
        if (isFinshed()) {
            return;
        }
        try {
            setWH(width, height);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the template bitmap and builds the display matrix for a stream size. A zero
     * dimension returns before anything changes, so the stored size stays the same.
     */
    private void setWH(int width, int height) {
        if (null == getHostActivity()) {
            return;
        }
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
        }
        getHostActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        EplayLogger.error(Logger.class, "setWidthAndHeight{" + width + "," + height + "}");
        if (0 == width || 0 == height) {
            return;
        }
        // 按画面分辨率选择渲染用的位图
        if (null == mRenderBitmap) {

            // Portrait streams are sorted by width and then height. For example, 720x1280 is wider
            // than 700 and not 752, so it picks 720x1280, and 480x854 picks 480x848 because its
            // height is not 800. A width from 501 to 700 other than 544, 640x1120 or 640x960 picks
            // nothing. Any landscape stream uses the 800x480 template.
            if (width < height) {
                if (width <= 400) {
                    if (width == 320) {
                        renderNativeBitmap(RENDER_MODE_320W_480H);
                    } else if (width == 384) {
                        renderNativeBitmap(RENDER_MODE_384W_672H);
                    } else {
                        renderNativeBitmap(RENDER_MODE_368W_640H);
                    }
                } else if (width <= 500) {
                    if (width == 480) {
                        if (height == 800) {
                            renderNativeBitmap(RENDER_MODE_480W_800H);
                        } else {
                            renderNativeBitmap(RENDER_MODE_480W_848H);
                        }
                    } else {
                        renderNativeBitmap(RENDER_MODE_464W_800H);
                    }
                } else if (width <= 700) {
                    if (width == 544) {
                        renderNativeBitmap(RENDER_MODE_544W_800H);
                    } else if (width == 640 && height == 1120) {
                        renderNativeBitmap(RENDER_MODE_640W_1120H);
                    } else if (width == 640 && height == 960) {
                        renderNativeBitmap(RENDER_MODE_640W_960H);
                    }
                } else {
                    if (width == 752) {
                        renderNativeBitmap(RENDER_MODE_752W_1344H);
                    } else {
                        renderNativeBitmap(RENDER_MODE_720W_1280H);
                    }

                }
            } else {
                renderNativeBitmap(RENDER_MODE_800W_480H);
            }
        } else {
            // Same width as before: portrait sizes decode a new template by the same rules, and a
            // landscape size keeps the current bitmap.
            if (origWidth == width) {
                if (width < height) {
                    if (width <= 400) {
                        if (width == 320) {
                            renderNativeBitmap(RENDER_MODE_320W_480H);
                        } else if (width == 384) {
                            renderNativeBitmap(RENDER_MODE_384W_672H);
                        } else {
                            renderNativeBitmap(RENDER_MODE_368W_640H);
                        }
                    } else if (width <= 500) {
                        if (width == 480) {
                            if (height == 800) {
                                renderNativeBitmap(RENDER_MODE_480W_800H);
                            } else {
                                renderNativeBitmap(RENDER_MODE_480W_848H);
                            }
                        } else {
                            renderNativeBitmap(RENDER_MODE_464W_800H);
                        }
                    } else if (width <= 700) {
                        if (width == 544) {
                            renderNativeBitmap(RENDER_MODE_544W_800H);
                        } else if (width == 640 && height == 1120) {
                            renderNativeBitmap(RENDER_MODE_640W_1120H);
                        } else if (width == 640 && height == 960) {
                            renderNativeBitmap(RENDER_MODE_640W_960H);
                        }
                    } else {
                        if (width == 752) {
                            renderNativeBitmap(RENDER_MODE_752W_1344H);
                        } else {
                            renderNativeBitmap(RENDER_MODE_720W_1280H);
                        }
                    }

                }
            } else {
                // Width changed: a new template is always chosen. Portrait sizes follow the same
                // width bands, and landscape sizes take 800x480.
                if (width < height) {
                    if (width <= 400) {
                        if (width == 320) {
                            renderNativeBitmap(RENDER_MODE_320W_480H);
                        } else if (width == 384) {
                            renderNativeBitmap(RENDER_MODE_384W_672H);
                        } else {
                            renderNativeBitmap(RENDER_MODE_368W_640H);
                        }
                    } else if (width <= 500) {
                        if (width == 480) {
                            renderNativeBitmap(RENDER_MODE_480W_848H);
                        } else {
                            renderNativeBitmap(RENDER_MODE_464W_800H);
                        }
                    } else if (width <= 700) {
                        if (width == 544) {
                            renderNativeBitmap(RENDER_MODE_544W_800H);
                        } else if (width == 640) {
                            if (height == 1120) {
                                renderNativeBitmap(RENDER_MODE_640W_1120H);
                            } else if (height == 960) {
                                renderNativeBitmap(RENDER_MODE_640W_960H);
                            }
                        }
                    } else {
                        if (width == 752) {
                            renderNativeBitmap(RENDER_MODE_752W_1344H);
                        } else {
                            renderNativeBitmap(RENDER_MODE_720W_1280H);
                        }

                    }
                } else {
                    renderNativeBitmap(RENDER_MODE_800W_480H);
                }

            }
        }
        // The new size is stored only after the template step, so the same-width test above
        // compared against the previous stream size.
        origWidth = width;
        origHeight = height;
        if (matrix != null) {
            matrix = null;
        }
        matrix = new Matrix();
        if (matrix == null) {
            return;
        }
        if (width < height) {
            if (ScreenUtil.isLandscape(PlaySDKManager.mContext)) {
                //竖屏画面在横屏下显示：旋转270度后平移origWidth，再缩放
                matrix.setRotate(270, 0, 0);
                // Rotating 270 degrees about the origin maps (x, y) to (y, -x). Adding origWidth
                // to y brings the image back on screen. Example for 720x1280 on 2400x1080: (520,
                // 320) goes to (320, -520), then (320, 200), then scaling by 1.875 and 1.5 gives
                // (600, 300), matching the touch mapping.
                matrix.postTranslate(0, origWidth);
                float dx = displayMetrics.widthPixels / (float) (origHeight * 1.0);
                float dy = displayMetrics.heightPixels / (float) (origWidth * 1.0);
                matrix.postScale(dx, dy);
            } else {
                // Portrait on a portrait screen scales by the template bitmap's own size rather
                // than the stream size. For 1080x2400 and a 720x1280 template this gives 1.5 and
                // 1.875.
                float dx = displayMetrics.widthPixels * 1.0f / (float) mRenderBitmap.getWidth();
                float dy = displayMetrics.heightPixels * 1.0f / (float) mRenderBitmap.getHeight();
                matrix.setScale(dx, dy);
            }
        } else {
            // Landscape streams scale straight from stream pixels to screen pixels with no
            // rotation.
            float dx = displayMetrics.widthPixels / (float) (origWidth * 1.0);
            float dy = displayMetrics.heightPixels / (float) (origHeight * 1.0);
            matrix.setScale(dx, dy);
        }
        if (playerView != null) {
            playerView.setPlayMatrix(matrix);
        } else {
            EplayLogger.debug(PlayFragment.class, "playerView is null");
        }
    }

    /**
     * Decodes the chosen drawable into mRenderBitmap, replacing the reference without recycling
     * the old bitmap. Resources are null when mContext is null. Every branch sets the same options
     * and differs only in the drawable id.
     */
    private void renderNativeBitmap(int mode) {
        Resources res = null;
        if (mContext != null) {
            res = mContext.getResources();
        }
        TypedValue value = new TypedValue();
        BitmapFactory.Options options;

        int drawable = 0;

        if (mode == RENDER_MODE_800W_480H) {
            options = new BitmapFactory.Options();
            options.inTargetDensity = value.density;
            options.inPurgeable = true;
            options.inInputShareable = true;
            drawable = R.drawable.render_base_alpha;
        } else if (mode == RENDER_MODE_720W_1280H) {
            options = new BitmapFactory.Options();
            options.inTargetDensity = value.density;
            options.inPurgeable = true;
            options.inInputShareable = true;
            drawable = R.drawable.render_base_alpha_portrait;
        } else if (mode == RENDER_MODE_368W_640H) {
            options = new BitmapFactory.Options();
            options.inTargetDensity = value.density;
            options.inPurgeable = true;
            options.inInputShareable = true;
            drawable = R.drawable.render_base_alpha_portrait_368;
        } else if (mode == RENDER_MODE_320W_480H) {
            options = new BitmapFactory.Options();
            options.inTargetDensity = value.density;
            options.inPurgeable = true;
            options.inInputShareable = true;
            drawable = R.drawable.render_base_alpha_portrait_320;
        } else if (mode == RENDER_MODE_544W_800H) {
            options = new BitmapFactory.Options();
            options.inTargetDensity = value.density;
            options.inPurgeable = true;
            options.inInputShareable = true;
            drawable = R.drawable.render_base_alpha_portrait_544;
        } else if (mode == RENDER_MODE_640W_960H) {
            options = new BitmapFactory.Options();
            options.inTargetDensity = value.density;
            options.inPurgeable = true;
            options.inInputShareable = true;
            drawable = R.drawable.render_base_alpha_portrait_640_960;
        } else if (mode == RENDER_MODE_384W_672H) {
            options = new BitmapFactory.Options();
            options.inTargetDensity = value.density;
            options.inPurgeable = true;
            options.inInputShareable = true;
            drawable = R.drawable.render_base_alpha_portrait_384_672;
        } else if (mode == RENDER_MODE_480W_848H) {
            options = new BitmapFactory.Options();
            options.inTargetDensity = value.density;
            options.inPurgeable = true;
            options.inInputShareable = true;
            drawable = R.drawable.render_base_alpha_portrait_480_848;
        } else if (mode == RENDER_MODE_480W_800H) {
            options = new BitmapFactory.Options();
            options.inTargetDensity = value.density;
            options.inPurgeable = true;
            options.inInputShareable = true;
            drawable = R.drawable.render_base_alpha_portrait_480_800;
        } else if (mode == RENDER_MODE_640W_1120H) {
            options = new BitmapFactory.Options();
            options.inTargetDensity = value.density;
            options.inPurgeable = true;
            options.inInputShareable = true;
            drawable = R.drawable.render_base_alpha_portrait_640_1120;
        } else if (mode == RENDER_MODE_752W_1344H) {
            options = new BitmapFactory.Options();
            options.inTargetDensity = value.density;
            options.inPurgeable = true;
            options.inInputShareable = true;
            drawable = R.drawable.render_base_alpha_portrait_752_1334;
        } else {
            options = new BitmapFactory.Options();
            options.inTargetDensity = value.density;
            options.inPurgeable = true;
            options.inInputShareable = true;
            drawable = R.drawable.render_base_alpha_portrait_464;
        }

        // The decoded bitmap becomes the buffer that onEventPI copies each frame into and that the
        // player view draws.
        mRenderBitmap = BitmapFactory.decodeResource(res, drawable, options);
    }

    /**
     * 切换横竖屏
     */
    private void onUpdateScreenOrientation() {
        // Applies the orientation held back before connection, on each frame, and only while the
        // fragment is added, visible and connected. The codes map as in EVENT_SCREEN_STATUS: 0 and
        // 2 pass false, 1 and 3 pass true.
        if (!isVisible() || !isAdded() || !connectFlag) {
            return;
        }
        if (deviceOri == -1) {
            return;
        }
        if (getHostActivity() == null) {
            return;
        }
        switch (deviceOri) {
            case 0:
                ScreenUtil.setOrientation(getHostActivity(), false);
                break;
            case 1:
                ScreenUtil.setOrientation(getHostActivity(), true);
                break;
            case 2:
                ScreenUtil.setOrientation(getHostActivity(), false);
                break;
            case 3:
                ScreenUtil.setOrientation(getHostActivity(), true);
                break;
        }
    }

    /**
     * cancel then start restarts the two-minute countdown from full, so a touch at any time pushes
     * back the disconnect. The warning layout is hidden again.
     */
    private void restartTimer() {
        if (timer != null) {
            timer.cancel();
            timer.start();
            if (countDownLayout.getVisibility() == View.VISIBLE) {
                countDownLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When the app is in the foreground, the idle countdown restarts. The saved stream size is
     * read back so the bitmap and matrix are rebuilt before the next frame, and the orientation is
     * set from the current lock state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ActivityLifecycleTracker.isForeground()) {
            //恢复计时器
            restartTimer();
            if (bgControlTimer != null) {
                bgControlTimer.cancel();
            }
        }

        SharedPreferences origWH = mContext.getSharedPreferences("origWH", Context.MODE_PRIVATE);
        origWidth = origWH.getInt("w", 0);
        origHeight = origWH.getInt("h", 0);
        if (origWidth != 0 && origHeight != 0) {
            setWidthAndHeight(origWidth, origHeight);
            ScreenUtil.setOrientation(getHostActivity(), ScreenUtil.isLocked());

        }
    }

    /**
     * When the app has gone to the background, the idle countdown is cancelled. The stream size is
     * saved for onResume unless the activity is finishing. commit writes it synchronously.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!ActivityLifecycleTracker.isForeground()) {

            if (bgControlTimer != null) {
                bgControlTimer.start();
            }
            if (timer != null) {
                timer.cancel();
            }
        }

        // Skipped while finishing, because onStop clears these preferences when the activity ends.
        if (getHostActivity() != null && !getHostActivity().isFinishing()) {
            //保存画面宽高，恢复时使用
            SharedPreferences origWH = mContext.getSharedPreferences("origWH", Context.MODE_PRIVATE);
            SharedPreferences.Editor origWHEditor = origWH.edit();
            origWHEditor.putInt("w", origWidth);
            origWHEditor.putInt("h", origHeight);
            origWHEditor.commit();

        }
    }

    /**
     * Full teardown runs only when the activity is finishing: the watchdog, play and timers are
     * stopped, the saved size is cleared so a new session does not reuse it, and the player
     * callback is removed so no more events reach this fragment.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (getHostActivity().isFinishing()) {
            cancleGameStartingTimer();
            finish();
            //界面结束时清除保存的宽高
            SharedPreferences origWH = mContext.getSharedPreferences("origWH", Context.MODE_PRIVATE);
            origWH.edit().clear().apply();
            //当界面结束时，清空回调。
            if (null != fingerPlayer) {
                fingerPlayer.setEventHandler(null);
            }

        }
    }

    /**
     * Records the end-of-view summary with the disconnect and reconnect counts before the view is
     * torn down.
     */
    @Override
    public void onDestroyView() {
        ReportUploader.getInstance().recordSummary(3, PlaySDKManager.PADCODE, DISCONNCT_NUM, RECONNECT_NUM);
        super.onDestroyView();
    }

    /**
     * Releases the audio player, ignoring errors, and nulls it in all cases. Then it sends event
     * 1011, stops everything through finish, recycles the frame bitmap and unlocks the
     * orientation. onEventPI checks isRecycled before each copy.
     */
    @Override
    public void onDestroy() {
        final Date mDate = new Date();
        String finish_time = String.valueOf(mDate);
        EplayLogger.debug(PlayFragment.class, "onDestory " + finish_time);

        //释放音频
        try {
            if (null != audioPlayerHandler) {
                audioPlayerHandler.stop();
                audioPlayerHandler.release();
            }

        } catch (Exception e) {

        } finally {
            audioPlayerHandler = null;
        }

        UploadLogManager.getInstance().sendEvent(1011, null);
        finish();
        if (null != mOnlineTimeView) {
            mOnlineTimeView.clearAnimation();
        }
        if (mRenderBitmap != null && !mRenderBitmap.isRecycled()) {
            mRenderBitmap.recycle();
            System.gc();
        }

        ScreenUtil.unlock();
        super.onDestroy();
    }

    /**
     * Idle countdown. Ticks above 11000 ms do nothing. From there the warning shows seconds
     * rounded down, so 10500 ms remaining shows 10. The 995 ms interval keeps each tick a little
     * ahead of the next whole second.
     */
    public class ControlTimer extends CountDownTimer {

        public ControlTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished > 11000) {
                return;
            }
            if (countDownLayout != null) {
                countDownLayout.setVisibility(View.VISIBLE);
            }
            if (countDownTextView != null) {
                countDownTextView.setText("2分钟无操作, " + ((long) Math.floor(millisUntilFinished / (float) 1000)) + "秒后为你断开播放");
            }
        }

        /**
         * Two minutes without input: play stops and the host activity closes.
         */
        @Override
        public void onFinish() {
            countDownLayout.setVisibility(View.GONE);
            EplayLogger.debug(PlayFragment.class, "ControlTimer onFinish");
            stopPlay();
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
        }
    }

    /**
     * Background countdown. When it ends, play stops in every case, but the activity closes only
     * if the app is still in the background.
     */
    public class BGControlTimer extends CountDownTimer {
        public BGControlTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            EplayLogger.debug(PlayFragment.class, "BGControlTimer onFinish");
            stopPlay();
            if (null != getHostActivity()) {
                //已回到前台时不结束界面
                if (ActivityLifecycleTracker.isForeground()) {
                    return;
                }
                getHostActivity().finish();
            }
        }
    }

    /**
     * 游戏在线计时器
     */
    public class GameOnlineTimer extends CountDownTimer {

        /**
         * Runs mOnLineTime minus 60000 ms from the first frame. It has no tick work and does not
         * end the session; it only shows a tip.
         */
        public GameOnlineTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        /**
         * Shows the tip formatted for 60 seconds left. Nothing is shown when the host activity is
         * gone.
         */
        @Override
        public void onFinish() {
            FragmentActivity activity = getHostActivity();
            if (activity != null) {
                final String format = FloatTipUtil.formatDuration(60 * 1000L, "您还可以试玩");
                FloatTipUtil.showTip(activity, mOnlineTimeView, format);
            }
        }
    }

}
