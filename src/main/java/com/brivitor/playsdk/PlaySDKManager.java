/*
 * Holds the playback SDK's state in static fields and runs a remote play session through them.
 * init must come first: it stores the application context, counts itself, starts log upload and
 * reporting, and prepares the Player log folder. A host binds a PlayFragment; play then parses the
 * session JSON, checks it, replaces the Player for the pad code and runs an ApiRequestTask whose
 * result reaches startToPlay, which stores the playback settings and makes the fragment reconnect.
 * Failures go through mInnerRemotePlayCallback, which uploads a log entry and passes it on to the
 * host callback only while a fragment is live. destory undoes init once the fragment has finished
 * and no other init is still counted.
 */
package com.brivitor.playsdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.gc.brivitor.Player;
import com.brivitor.playsdk.api.ControlParser;
import com.brivitor.playsdk.api.NetworkUtil;
import com.brivitor.playsdk.fragment.PlayFragment;
import com.brivitor.playsdk.log.UploadLogManager;
import com.brivitor.playsdk.report.ReportUploader;
import com.brivitor.playsdk.report.ReportUrls;

import sdk.play.stats.record.StatsRecorder;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 播放视频的API统一管理类
 */

public class PlaySDKManager {
    public static ControlCountdownListener countdownListener;
    /**
     * USERID, PADCODE and SESSION are filled by play from the session JSON and keep their old
     * values until a later play overwrites them; PADCODE is also used by every report call and
     * saved to shared preferences.
     */
    public static int USERID;
    public static String PADCODE;
    public static String SESSION;
    public static OnSwitchQualityListener switchQualityListener;
    /**
     * Application context stored by init and cleared by destory; play and startToPlay stop with
     * error 10007 when it is null.
     */
    public static Context mContext;
    /**
     * Replaced on every successful play; sendCommandToDevices creates one for the current PADCODE
     * if it is null.
     */
    public static Player mPlayer;
    public static String userName = "Eplay";
    public static RemotePlayCallback playCallback;
    /**
     * Written by startToPlay, which never stores GRADE_LEVEL_AUTO here because that level is
     * turned into GRADE_LEVEL_ORDINARY first.
     */
    public static VideoQuality mVideoQuality = VideoQuality.GRADE_LEVEL_ORDINARY;
    /**
     * Default package, also used by startToPlay when the caller passes an empty package name.
     */
    public static String mPackageName = "com.brivitor.ioslauncher";
    public static boolean isAutoChange = false;
    public static boolean playAudio = true;
    public static boolean isCloudPhone = false;
    private static PlayFragment playFragment;
    /**
     * Raw JSON of the current play call, kept until the device request succeeds so that a 10000 or
     * 10003 failure can upload it alongside the error.
     */
    private static String mPlayData = null;
    /**
     * Reset to null by play and cleared and dropped by destory.
     */
    public static List<String> IPS = null;
    /**
     * Set by the first onReceiverBuffer after a play; while true, error 10010 is dropped by
     * onPlayFailed.
     */
    private static boolean mIsFirstVideoFrame = false;
    /**
     * Number of successful init calls minus destory calls; teardown in destory happens only when
     * it reaches zero.
     */
    private static long mInitedNum = 0;


    /**
     * True only while a fragment is bound and has not finished.
     */
    public static boolean allowPlayGame() {
        return !isDestoryed();
    }

    /**
     * Passing null unbinds the fragment, which makes isDestoryed true so later play calls fail
     * with 10011. A non-null fragment reports its failures through the same inner callback as the
     * manager.
     */
    public static void bundleFragment(PlayFragment playFragment) {
        PlaySDKManager.playFragment = playFragment;
        if (playFragment != null) {
            playFragment.setOnRemotePlayFailedListener(mInnerRemotePlayCallback);
        }
    }

    /**
     * Decrements the counter first so each call balances one init, then returns early while a
     * bound fragment is still running or another init is outstanding. For example, after two init
     * calls the first destory leaves 1 and returns; the second reaches 0 and, if the fragment is
     * finished or absent, clears the listeners, stops the fragment, drops the context and IPS, and
     * handles the Player.
     */
    public static void destory() {
        mInitedNum--;
        if ((null != playFragment && !playFragment.isFinshed()) || mInitedNum > 0) {
            return;
        }
        // Per-session state is reset so the next session reports its first frame again and carries
        // no old JSON or parser output.
        mIsFirstVideoFrame = false;
        mPlayData = null;
        ControlParser.controlJson = null;
        EplayLogger.debug(PlaySDKManager.class, "destory");
        if (null != playCallback) {
            playCallback = null;
        }
        if (null != playFragment) {
            playFragment.stopPlay();
            playFragment = null;
        }
        if (null != mContext) {
            mContext = null;
        }

        if (null != countdownListener) {
            countdownListener = null;
        }

        if (null != switchQualityListener) {
            switchQualityListener = null;
        }
        if (null != IPS) {
            IPS.clear();
            IPS = null;
        }
        // The player is only stopped in PLAY_STATE_PLAYED and only destroyed and dropped in
        // PLAY_STATE_INITED or PLAY_STATE_STOPED. In any other state the instance stays referenced.
        if (null != mPlayer) {
            // The state is read again after stop, so if stop moves the player to PLAY_STATE_STOPED
            // it is destroyed in the same pass.
            if (Player.getPlayState() == Player.PLAY_STATE_PLAYED) {
                mPlayer.stop();
            }
            if (Player.getPlayState() == Player.PLAY_STATE_INITED || Player.getPlayState() == Player.PLAY_STATE_STOPED) {
                mPlayer.destory();
                mPlayer = null;
            }
        }
        // The log upload manager is released on each full teardown; the next init sets it up
        // again.
        UploadLogManager.getInstance().release();
        // Keeps the counter matching the number of outstanding init calls. Without it, one init
        // followed by two destory calls would leave -1, and after two later inits the first
        // destory would tear down while one init was still outstanding.
        if (mInitedNum < 0) {
            mInitedNum = 0;
        }
    }

    /**
     * Returns without counting when the application or its context is null; a null context reports
     * 10007, which is passed to the host only if a fragment is live. A successful call increments
     * the counter, so each one needs a matching destory.
     */
    public static void init(Application application, String appName, boolean debug, boolean isNewEnvironment) {
        if (application == null) {
            EplayLogger.debug(PlaySDKManager.class, "application = null");
            return;
        }
        mContext = application.getApplicationContext();
        if (mContext == null) {
            EplayLogger.debug(PlaySDKManager.class, "application.getApplicationContext()");
            if (null != mInnerRemotePlayCallback) {
                mInnerRemotePlayCallback.onPlayFailed(new ErrorInfo(10007, "获取context失败! errInfo : init failed", true, NetworkUtil.getNetworkType(mContext), 0, 0));
            }
            return;
        }
        // Counted only after a context exists, so an init that fails needs no destory.
        mInitedNum++;
        UploadLogManager.getInstance().init(mContext, getSdkVersion(), mContext.getPackageName(), true);
        userName = appName;
        ReportUrls.switchEnvironment(isNewEnvironment);
        EplayLogger.setEnabled(debug);
        EplayLogger.debug(PlaySDKManager.class, "设置了");
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        initPlay();
        // Drops any play data left from before this init.
        mPlayData = null;
    }

    /**
     * Fixed version string, passed to the log upload manager in init.
     */
    public static String getSdkVersion() {
        return "2.1.36";
    }

    /**
     * Picks the log root: external storage when it is mounted and its directory exists, otherwise
     * the app's private files directory, both with the same log subfolder. A Player.init exception
     * is only logged, and setup goes on.
     */
    private static void initPlay() {
        EplayLogger.debug(PlaySDKManager.class, "init play start");
        String SDState = Environment.getExternalStorageState();
        String ROOT = "";
        if (SDState.equals(Environment.MEDIA_MOUNTED) && Environment.getExternalStorageDirectory().exists()) {
            ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BriviTor/log/";
        } else {
            ROOT = mContext.getFilesDir().getAbsolutePath() + "/BriviTor/log/";
        }
        EplayLogger.debug(PlaySDKManager.class, "init log folder path :" + ROOT);
        try {
            Player.init(ROOT);
        } catch (Exception e) {
            String eException = e.getMessage();
            EplayLogger.error(PlaySDKManager.class, "init failed :" + eException);
        }
        // The folder is created after Player.init whether or not init threw; the result of mkdirs
        // is not checked.
        File file = new File(ROOT);
        if (!file.exists()) {
            file.mkdirs();
        }
        EplayLogger.debug(PlaySDKManager.class, "init play end ...");
    }

    /**
     * True when no fragment is bound or the bound one has finished; every failure path checks it
     * before passing an error to the host.
     */
    public static boolean isDestoryed() {
        return (null != playFragment && playFragment.isFinshed() || null == playFragment);
    }

    /**
     * data must be JSON with sessionId and userId plus whatever ControlParser reads for the pad
     * code. Early exits report 10011 with no live fragment, 10000 for unparsable JSON or an empty
     * pad code or session, 10001 when the fragment is not added, 10007 with no context and 10012
     * while the player is playing. Otherwise the old Player is destroyed, a new one is fetched,
     * and the device request runs on its own thread, handing its result to startToPlay.
     */
    public static void play(String data, VideoQuality quality, String packageName, boolean isPlayAudio, boolean isCloudPhone, int playableTimes) {


        Date date = new Date();
        String time = date.toString();

        EplayLogger.debug(PlaySDKManager.class, "play start:" + time);
        if (isDestoryed()) {

            if (null != mInnerRemotePlayCallback) {
                mInnerRemotePlayCallback.onPlayFailed(new ErrorInfo(10011, "call play returned", true, 0, 0, 0));
            }
            return;
        }
        // Parser output and the first-frame flag are cleared so failure logs and 10010 filtering
        // only reflect this session.
        ControlParser.controlJson = null;
        mIsFirstVideoFrame = false;
        // The reporter gets this package, status 0 and cleared pad code and session before parsing
        // starts.
        StatsRecorder reporter = UploadLogManager.getInstance().getReporter();
        if (null != reporter) {
            reporter.setPackageName(packageName);
            reporter.setPadCode(null);
            reporter.setSession(null);
            reporter.setStatus(0);
        }
        final String finalData = data;
        // Held so that a later 10000 or 10003 failure can upload the raw input.
        mPlayData = finalData;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // getString and getInt throw when a key is missing or has the wrong type, which lands
            // in the catch with error 10000.
            SESSION = jsonObject.getString("sessionId");
            USERID = jsonObject.getInt("userId");
            PADCODE = ControlParser.getInstance().getPadCode(jsonObject);
        } catch (Exception e) {
            ReportUploader.getInstance().recordEvent("10000", "传入设备列表信息格式错误!", PADCODE, 0, 0);
            if (!isDestoryed()) {
                if (null != mInnerRemotePlayCallback) {
                    mInnerRemotePlayCallback.onPlayFailed(new ErrorInfo(10000, "传入设备列表信息格式错误! errInfo : " + e.getMessage(), true, NetworkUtil.getNetworkType(mContext), 0, 0));
                }
            }
            return;
        } finally {
            if (null != reporter) {
                reporter.setPadCode(PADCODE);
                reporter.setSession(SESSION);
            }
            UploadLogManager.getInstance().upload(1001, null);
        }

        if (null == playFragment || !playFragment.isAdded()) {
            if (!isDestoryed()) {
                if (null != mInnerRemotePlayCallback) {
                    ReportUploader.getInstance().recordEvent("10001", "当前页面非播放页面!", PADCODE, 0, 0);
                    EplayLogger.error(PlaySDKManager.class, "当前Fragment不是播放页面!");
                    mInnerRemotePlayCallback.onPlayFailed(new ErrorInfo(10001, "当前页面非播放页面! errInfo : fragment is null or not added", true, NetworkUtil.getNetworkType(mContext), 0, 0));
                }
            }
            return;
        }
        // playableTimes is taken as seconds and converted to milliseconds, e.g. 90 becomes 90000;
        // the int product stays in range up to 2147483 seconds.
        playFragment.setOnlineTime(playableTimes * 1000);
        // Final copies let the anonymous callback below capture the arguments.
        final VideoQuality finalQuality = quality;
        final String finalPackageName = packageName;
        final boolean finalIsPlayAudio = isPlayAudio;
        final boolean finalIsCloudPhone = isCloudPhone;
        // the session id is a login credential, so only its presence is logged
        EplayLogger.error(PlaySDKManager.class, "mSession:" + (TextUtils.isEmpty(SESSION) ? "empty" : "***"));
        EplayLogger.error(PlaySDKManager.class, "mPadCode:" + PADCODE);
        EplayLogger.error(PlaySDKManager.class, "mUserId:" + USERID);
        // An empty pad code or session also counts as malformed input and reports 10000; the
        // message masks the session the same way the log does.
        if (TextUtils.isEmpty(PADCODE) || TextUtils.isEmpty(SESSION)) {
            ReportUploader.getInstance().recordEvent("10000", "传入设备列表信息格式错误!", PADCODE, 0, 0);
            if (!isDestoryed()) {
                if (null != mInnerRemotePlayCallback) {
                    mInnerRemotePlayCallback.onPlayFailed(new ErrorInfo(10000, "传入设备列表信息格式错误!errInfo: {padCode : " + PADCODE + " ; sessionId : " + (TextUtils.isEmpty(SESSION) ? "empty" : "***") + "}", true, NetworkUtil.getNetworkType(mContext), 0, 0));
                }
            }
            return;
        }
        if (mContext == null) {
            EplayLogger.error(PlaySDKManager.class, "获取context失败!");
            if (!isDestoryed()) {
                if (null != mInnerRemotePlayCallback) {
                    mInnerRemotePlayCallback.onPlayFailed(new ErrorInfo(10007, "获取context失败! errInfo : play failed", true, NetworkUtil.getNetworkType(mContext), 0, 0));
                }
            }

            return;
        }
        // The pad code is written to a private preferences file with commit, which writes
        // synchronously on the calling thread before the Player is created.
        SharedPreferences preferences = mContext.getSharedPreferences("PADCODE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("mPadCode", PADCODE);
        editor.commit();
        // While the player is in PLAY_STATE_PLAYING a new play is refused with 10012, and the
        // existing player is left as it is.
        if (Player.getPlayState() == Player.PLAY_STATE_PLAYING) {

            if (null != mInnerRemotePlayCallback) {
                mInnerRemotePlayCallback.onPlayFailed(new ErrorInfo(10012, "游戏正在启动中...", true, 0, 0, 0));
            }
            return;
        }
        // The previous Player is destroyed before one is fetched for the new pad code.
        if (null != mPlayer) {
            mPlayer.destory();
            mPlayer = null;
        }

        mPlayer = Player.getInstance(PADCODE);
        Player.updateLoginData(USERID, userName, SESSION);
        IPS = null;
        // A new single-thread executor per play; shutdown right after submitting lets the queued
        // request finish and the thread end, and accepts no more tasks.
        ExecutorService requestExecutor = Executors.newSingleThreadExecutor();
        new ApiRequestTask(new ApiRequestTask.ResultCallback() {

            // errorInfo must not be null, since equals is called on it. One exact error text maps
            // to 10003 and is dropped entirely once the fragment is gone; any other text is
            // recorded as 10000 and passed on with the text appended while the fragment is live.
            @Override
            public void errorReult(String errorInfo) {
                if (errorInfo.equals("域名解析异常")) {
                    ReportUploader.getInstance().recordEvent("10003", "域名解析失败!", PADCODE, 0, 0);
                    EplayLogger.error(PlaySDKManager.class, "域名解析失败");
                    if (isDestoryed()) {
                        return;
                    }
                    if (null != mInnerRemotePlayCallback) {
                        mInnerRemotePlayCallback.onPlayFailed(new ErrorInfo(10003, "域名解析失败!", true, NetworkUtil.getNetworkType(mContext), 0, 0));
                    }
                    return;
                }
                ReportUploader.getInstance().recordEvent("10000", "传入设备列表信息格式错误!", PADCODE, 0, 0);
                if (!isDestoryed()) {
                    if (null != mInnerRemotePlayCallback) {
                        EplayLogger.error(PlaySDKManager.class, "传入的设备信息不准确");
                        mInnerRemotePlayCallback.onPlayFailed(new ErrorInfo(10000, "传入设备列表信息格式错误!" + "errInfo : " + errorInfo, true, NetworkUtil.getNetworkType(mContext), 0, 0));
                    }
                }
            }

            @Override
            public void execResult(String result) {
                startToPlay(result, finalQuality, finalPackageName, finalIsPlayAudio, finalIsCloudPhone);
                mPlayData = null;
            }
        }).executeOnExecutor(requestExecutor, finalData);
        requestExecutor.shutdown();
    }

    /**
     * Ignored when no fragment is bound. Each command records its own operation id with the
     * fragment's disconnect and reconnect counts, then sends a fixed key code with the down and up
     * flags combined, a full key press in one call.
     */
    public static void sendCommandToDevices(Command command) {
        if (playFragment == null) {
            return;
        }
        if (mPlayer == null) {
            mPlayer = Player.getInstance(PADCODE);
        }
        String keyCode = command.name();
        EplayLogger.error(PlaySDKManager.class, "command:" + keyCode);
        switch (command) {
            case BACK:
                ReportUploader.getInstance().recordOperation(4, PADCODE, playFragment.getDISCONNCT_NUM(), playFragment.getRECONNECT_NUM());
                mPlayer.sendKeyEvent(Player.SEND_KEY_DOWN | Player.SEND_KEY_UP, 158);
                break;

            case HOME:
                ReportUploader.getInstance().recordOperation(5, PADCODE, playFragment.getDISCONNCT_NUM(), playFragment.getRECONNECT_NUM());
                mPlayer.sendKeyEvent(Player.SEND_KEY_DOWN | Player.SEND_KEY_UP, 172);
                break;

            case MENU:
                ReportUploader.getInstance().recordOperation(6, PADCODE, playFragment.getDISCONNCT_NUM(), playFragment.getRECONNECT_NUM());
                mPlayer.sendKeyEvent(Player.SEND_KEY_DOWN | Player.SEND_KEY_UP, 139);
                break;
        }

    }

    /**
     * Stored statically and handed to the bound fragment at once; with no fragment it is only
     * stored.
     */
    public static void setCountdownListener(ControlCountdownListener listener) {
        EplayLogger.error(PlaySDKManager.class, "setCountdownListener");
        countdownListener = listener;
        if (null != playFragment) {
            playFragment.setCountdownListener(listener);
        }
    }

    /**
     * Same pattern as setCountdownListener: stored, then forwarded to a bound fragment if there is
     * one.
     */
    public static void setOnSwitchQualityListener(OnSwitchQualityListener listener) {
        EplayLogger.debug(PlaySDKManager.class, "setOnSwitchQualityListener");
        switchQualityListener = listener;
        if (null != playFragment) {
            playFragment.setOnSwitchQualityListener(listener);
        }
    }

    /**
     * The host callback; mInnerRemotePlayCallback forwards events to it only when it is set.
     */
    public static void setPlayListener(RemotePlayCallback callback) {
        EplayLogger.error(PlaySDKManager.class, "setPlayListener");
        playCallback = callback;
    }

    /**
     * playAudio is always stored, but without a Player the method returns before recording or
     * applying anything. true records operation 7 and false records 8, with the fragment's counts
     * when one is bound and zeros otherwise.
     */
    public static void setPlayType(boolean playType) {
        EplayLogger.error(PlaySDKManager.class, "setPlayType");
        playAudio = playType;
        if (null != playFragment) {
            if (mPlayer == null) {
                return;
            }
            ReportUploader uploader = ReportUploader.getInstance();
            if (playType) {
                uploader.recordOperation(7, PADCODE, playFragment.getDISCONNCT_NUM(), playFragment.getRECONNECT_NUM());
            } else {
                uploader.recordOperation(8, PADCODE, playFragment.getDISCONNCT_NUM(), playFragment.getRECONNECT_NUM());
            }
        } else {
            if (mPlayer == null) {
                return;
            }

            if (playType) {
                ReportUploader.getInstance().recordOperation(7, PADCODE, 0, 0);
            } else {
                ReportUploader.getInstance().recordOperation(8, PADCODE, 0, 0);
            }
        }
        mPlayer.setPlayType(playType);
    }

    /**
     * quality is a VideoQuality ordinal. When a Player exists, the autoChange argument is
     * overwritten: quality 4 (GRADE_LEVEL_AUTO) calls setupPlay(1, 1), while quality 0 calls
     * setupPlay(0, 0). Without a Player only isAutoChange is stored. Exceptions from setupPlay are
     * logged and not passed on.
     */
    public static void setVideoBitrateMode(int quality, boolean autoChange) {
        EplayLogger.debug(PlaySDKManager.class, "setVideoBitrateMode");
        isAutoChange = autoChange;
        int disconnectNum;
        int reconnectNum;
        if (null != playFragment) {
            disconnectNum = playFragment.getDISCONNCT_NUM();
            reconnectNum = playFragment.getRECONNECT_NUM();
        } else {
            disconnectNum = 0;
            reconnectNum = 0;
        }
        if (mPlayer != null) {
            try {
                // the auto level plays as ordinary quality with automatic switching
                if (quality == VideoQuality.GRADE_LEVEL_AUTO.ordinal()) {
                    isAutoChange = true;
                    quality = VideoQuality.GRADE_LEVEL_ORDINARY.ordinal();
                } else {
                    isAutoChange = false;
                }
                mPlayer.setupPlay(quality, isAutoChange ? 1 : 0);
                ReportUploader.getInstance().recordOperation(1, PADCODE, disconnectNum, reconnectNum);
            } catch (Exception e) {
                e.printStackTrace();
                String message = e.getMessage();
                EplayLogger.error(PlaySDKManager.class, "setVideoBitrateMode error:" + message);
            }
        }
    }

    /**
     * Continues play after the device request succeeds. It checks the fragment again because the
     * request ran on another thread, passes the request result to Player, and stores the playback
     * settings. For example, quality GRADE_LEVEL_AUTO with an empty package stores
     * GRADE_LEVEL_ORDINARY, isAutoChange true and the default package. It then resets the
     * fragment's counters and, if context and network are present, reconnects.
     */
    private static void startToPlay(String data, VideoQuality quality, String setPackageName, boolean isPlayAudio, boolean isCloudPhone) {
        if (isDestoryed()) {
            if (null != mInnerRemotePlayCallback) {
                mInnerRemotePlayCallback.onPlayFailed(new ErrorInfo(10011, "call startToPlay returned", true, 0, 0, 0));
            }
            return;
        }
        EplayLogger.debug(PlaySDKManager.class, data);
        Player.updatePadList(data);
        VideoQuality finalQuality = VideoQuality.GRADE_LEVEL_AUTO == quality ? VideoQuality.GRADE_LEVEL_ORDINARY : quality;
        isAutoChange = VideoQuality.GRADE_LEVEL_AUTO == quality;
        String finalPackageName = setPackageName;
        if (TextUtils.isEmpty(finalPackageName)) {
            finalPackageName = "com.brivitor.ioslauncher";
        }
        EplayLogger.error(PlaySDKManager.class, "start packageName:" + finalPackageName);
        mVideoQuality = finalQuality;
        mPackageName = finalPackageName;
        playAudio = isPlayAudio;
        PlaySDKManager.isCloudPhone = isCloudPhone;
        if (null != playFragment) {
            playFragment.reSetCount();
            playFragment.initNum();
            playFragment.resetFirstReceiverBuffer();
        }

        // Both operations are recorded before the context and network checks, so they appear even
        // when the start is aborted.
        ReportUploader.getInstance().recordOperation(2, PADCODE, 0, 0);
        ReportUploader.getInstance().recordOperation(isPlayAudio ? 7 : 8, PADCODE, 0, 0);
        if (mContext == null) {
            EplayLogger.debug(PlaySDKManager.class, "获取context失败!");
            if (!isDestoryed()) {
                if (null != mInnerRemotePlayCallback) {
                    mInnerRemotePlayCallback.onPlayFailed(new ErrorInfo(10007, "获取context失败! errInfo : startToPlay failed", true, NetworkUtil.getNetworkType(mContext), 0, 0));
                }
            }
            return;
        }
        // With no network, error 10002 is recorded and passed on while the fragment is live.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            if (!isDestoryed()) {
                if (null != mInnerRemotePlayCallback) {
                    if (mContext == null) {
                        ReportUploader.getInstance().recordEvent("10007", "获取context失败!", PADCODE, 0, 0);
                        mInnerRemotePlayCallback.onPlayFailed(new ErrorInfo(10007, "获取context失败! errInfo : getNetworkType failed", true, NetworkUtil.getNetworkType(mContext), 0, 0));
                    } else {
                        ReportUploader.getInstance().recordEvent("10002", "无可用网络!", PADCODE, 0, 0);
                        mInnerRemotePlayCallback.onPlayFailed(new ErrorInfo(10002, "无可用网络! errInfo : network is not connected", true, NetworkUtil.getNetworkType(mContext), 0, 0));
                    }
                }
            }
            return;
        }
        // stopPlay comes before Connect so the fragment drops any previous connection before
        // opening the new one.
        if (!isDestoryed()) {
            playFragment.stopPlay();
            playFragment.Connect();
        }
    }


    public enum Command {
        BACK,
        HOME,
        MENU
    }

    /**
     * setVideoBitrateMode compares plain ints with these ordinals (HD 0, ORDINARY 1, HS 2, LS 3,
     * AUTO 4), so reordering the constants changes what callers' numbers mean.
     */
    public enum VideoQuality {
        GRADE_LEVEL_HD,
        GRADE_LEVEL_ORDINARY,
        GRADE_LEVEL_HS,
        GRADE_LEVEL_LS,
        GRADE_LEVEL_AUTO

    }

    private static final String LAUNCHER_FLAG = "com.brivitor.ioslauncher";
    public static final boolean isRecord = false;

    /**
     * Single route for events from the fragment and the manager: it adds stats updates and log
     * uploads, then forwards to playCallback when one is set.
     */
    public static RemotePlayCallback mInnerRemotePlayCallback = new RemotePlayCallback() {
        @Override
        public void onConnectSuccess(String padCode, int modular) {
            if (playCallback != null) {
                playCallback.onConnectSuccess(padCode, modular);
            }
        }

        @Override
        public void onNetworkDelay(int delay) {
            if (null != playCallback) {
                playCallback.onNetworkDelay(delay);
            }
        }

        @Override
        public void onScreenChange(int state) {
            // The screen state is recorded and upload 1004 sent before the host is told.
            StatsRecorder reporter = UploadLogManager.getInstance().getReporter();
            if (null != reporter) {
                reporter.setScreenState(state);
            }
            UploadLogManager.getInstance().upload(1004, null);
            if (null != playCallback) {
                playCallback.onScreenChange(state);
            }
        }

        @Override
        public void onReceiverBuffer() {
            // Synchronized on the class so that, even if buffers arrive on several threads, only
            // the first one after a play sets status 1 and uploads 1002; the flag stays true until
            // play or destory resets it.
            synchronized (PlaySDKManager.class) {
                if (!mIsFirstVideoFrame) {
                    StatsRecorder reporter = UploadLogManager.getInstance().getReporter();
                    if (null != reporter) {
                        reporter.setStatus(1);
                    }
                    UploadLogManager.getInstance().upload(1002, null);
                }
                mIsFirstVideoFrame = true;
            }

            if (null != playCallback) {
                playCallback.onReceiverBuffer();
            }
        }

        @Override
        public void onPlayFailed(ErrorInfo errorInfo) {
            // After the first frame, 10010 is neither uploaded nor forwarded.
            if (10010 == errorInfo.getErrorCode() && mIsFirstVideoFrame) {
                return;
            }

            // For 10000 or 10003 while raw input is held, two entries share one generated key: the
            // error, then the input with any parser output appended to mPlayData itself.
            if ((10000 == errorInfo.getErrorCode() || 10003 == errorInfo.getErrorCode()) && null != mPlayData) {
                String keyId = UploadLogManager.generateUuid();
                UploadLogManager.getInstance().send(1003, String
                        .valueOf(errorInfo.getErrorCode()), errorInfo.toString(), keyId);
                if (null != ControlParser.controlJson) {
                    mPlayData += " ; finalData : " + ControlParser.controlJson;
                }
                UploadLogManager.getInstance().send(1003, String
                        .valueOf(errorInfo.getErrorCode()), mPlayData, keyId);
            } else {
                // Every other error is uploaded as one entry with no key.
                UploadLogManager.getInstance().send(1003, String
                        .valueOf(errorInfo.getErrorCode()), errorInfo.toString(), null);
            }
            // The upload above still happens after the fragment is gone; only forwarding to the
            // host is skipped.
            if (isDestoryed()) {
                return;
            }
            if (null != playCallback) {
                playCallback.onPlayFailed(errorInfo);
            }
        }
    };

    static {
        // Loaded once when the class initializes, before any Player call. A load failure here is
        // only logged.
        try {
            System.loadLibrary("brivitor_csproto");
        } catch (Throwable e) {
            EplayLogger.warn(PlaySDKManager.class, "load brivitor.so error");
        }
    }


}
