/*
 * Runs a remote trial-play session for one game. onCreate reads the game id from the intent,
 * prepares the play SDK with its fragment, the loading animation and the floating menu icon, then
 * asks the server for a connection. The connect callback always ends in startPlay, which either
 * closes the page on a non-200 result or stores the pad and session data, registers the SDK
 * listeners and starts the stream. SDK callbacks, popup menu buttons and the back key share
 * adFlag, playError, videoQuality and the timestamps. onDestroy releases the SDK, disconnects when
 * connect succeeded, and sends a success or failure statistic built from that shared state.
 */
package com.sina.sina973.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.AnalyticsFacade;
import app.analytics.TalkingDataReporter;

import com.alibaba.fastjson.JSON;
import com.android.overlay.RunningEnvironment;
import com.brivitor.playsdk.ControlCountdownListener;
import com.brivitor.playsdk.ErrorInfo;
import com.brivitor.playsdk.OnSwitchQualityListener;
import com.brivitor.playsdk.PlaySDKManager;
import com.brivitor.playsdk.RemotePlayCallback;
import com.brivitor.playsdk.fragment.PlayFragment;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.log.Logger;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.bussiness.usrTask.UsrTaskAdditionObj;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.constant.PageSourceKeys;
import com.sina.sina973.custom.floatmenu.FloatMenuPosition;
import com.sina.sina973.custom.floatmenu.FloatMenuSurfaceView;
import com.sina.sina973.custom.floatmenu.FloatPopPlayMenu;
import com.sina.sina973.request.process.RFGameConnectRequestModel;
import com.sina.sina973.request.process.RFGameDisConnectRequestModel;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.EndRFPlayFailStatis;
import com.sina.sina973.requestmodel.EndRFPlayStatis;
import com.sina.sina973.requestmodel.RFGameConnectResponseModel;
import com.sina.sina973.returnmodel.GameDetailModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.CollectionUtils;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sinaadsdk.returnmodel.BaseModel;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Its fields are written from asynchronous callbacks (the connect response, the SDK listeners and
 * the countdown) and read once more in onDestroy, so the order in which they are set matters more
 * than where.
 */
public class RFGamePlayActivity extends BaseFragmentActivity{
    private String logTag = "RFGamePlay";
    private String gameId;
    private String gamePackageName;
    private String padId;
    private String padList; //padlist
    private String sessionId; //sessionId
    /**
     * Starts as "" so the failure statistic can still be sent when connect never returned a 200;
     * startPlay overwrites it from the response.
     */
    private String staticId = "";
    /**
     * Holds only the keys errorCode and errorDetail, written by onPlayFailed and by the countdown
     * reaching zero. onDestroy treats a non-empty map as a failed session; an empty one counts as
     * success once a buffer has arrived.
     */
    private Map<String, String> playError = new HashMap<>();
    /**
     * Read from the intent extra postEventWithadRFGame; when adFlag is set it chooses between
     * posting the game id on the event bus and returning it as result code 300.
     */
    private boolean postEventWithAd = false;
    /**
     * Copied from the connect response in startPlay; until then it is false, so an exit before
     * connect hands nothing back.
     */
    private boolean adFlag = false;
    /**
     * Set true only in startPlay after a 200 result; onDestroy uses it to decide whether a pad
     * must be disconnected.
     */
    private boolean connectSucceeded = false;//是否返回过connect
    /**
     * Set true only when connect returned a non-200 code; in that case connectSucceeded stays
     * false.
     */
    private boolean connectFailed = false;
    /**
     * The three times are epoch milliseconds. 0 means the step was not reached, and onDestroy
     * relies on that for firstBufferTime.
     */
    private long createTime = 0;
    private long connectTime = 0;
    private long firstBufferTime = 0;
    /**
     * Holds the time of the last back press that was not counted as a repeat; onDestroy resets it
     * to 0.
     */
    private long lastBackPressTime = 0;
    private FloatMenuSurfaceView floatMenuView;
    private FloatPopPlayMenu playMenu;
    /**
     * Created once on the first menu show and kept, so the button listeners are attached only
     * once; onScreenChange also uses it to reset the popup width.
     */
    private FloatPopPlayMenu.PlayMenuBuilder playMenuBuilder;
    private ViewGroup loadingLayout;
    private ImageView loadingImage;
    private PlayFragment playFragment;
    /**
     * Read by PlaySDKManager.play and by showPlayMenu to highlight a button, so it must be
     * non-null before either runs; onCreate sets it first.
     */
    private PlaySDKManager.VideoQuality videoQuality;
    /**
     * Pixel size of the default display as read in initViews.
     */
    private int displayWidth, displayHeight;

    /**
     * Back must be pressed twice within 3000 ms to leave. Example: lastBackPressTime=0 and a press
     * at 10000 gives false and lastBackPressTime=10000; a press at 12000 gives true; a press at
     * 14000 is 4000 ms later, so it gives false again and resets lastBackPressTime. A counted
     * second press does not move it.
     */
    private boolean isRepeatedBack() {
        boolean result = false;
        if (System.currentTimeMillis() - lastBackPressTime > 3000) {
            result = false;
            lastBackPressTime = System.currentTimeMillis();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Unregisters the play, quality and countdown listeners, which all refer to this activity,
     * before destroying the SDK. onDestroy is its only caller.
     */
    private void releasePlaySdk() {
        PlaySDKManager.setPlayListener(null);
        PlaySDKManager.setOnSwitchQualityListener(null);
        PlaySDKManager.setCountdownListener(null);
        PlaySDKManager.destory();
    }

    /**
     * Claims the test_play_game user task for this game only when a user is logged in and the task
     * is still available. Both callback outcomes are ignored, so a failed claim has no visible
     * effect. onDestroy calls it only after a first buffer arrived.
     */
    private void reportTestPlayTask() {
        if (UserManager.getInstance().isLogin()) {
            if (UsrTaskManager.getInstance().isTaskAvailable("test_play_game")) {
                UsrTaskAdditionObj task = new UsrTaskAdditionObj();
                task.setGameid(gameId);
                task.setPlatform(gamePackageName);
                UsrTaskManager.getInstance().doTaskWithAddition("test_play_game", task, new UsrTaskManager.DoTaskCallback() {
                    @Override
                    public void onSuccess(String taskName, long currentVal, String hintMsg) {
                    }

                    @Override
                    public void onFailure(String taskName, String currentVal) {
                    }
                });
            }
        }
    }

    /**
     * This is a fire-and-forget request with no callback. staticId is "" when connect never succeeded,
     * and the attribute is sent only when non-empty.
     */
    private void endPlayFailStatic(String attribute) {
        Logger.debug(logTag, "endPlayFailStatic");
        EndRFPlayFailStatis endRFPlayFailStatis = new EndRFPlayFailStatis(ApiUrls.v3ApiBaseUrl, ApiUrls.testFailStatisticsPath);
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        // No callback is requested, and null callbacks are passed below, so the result of the
        // report is never seen here.
        requestConfig.setNeedsCallback(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(BaseModel.class);
        endRFPlayFailStatis.setStaticId(staticId);
        endRFPlayFailStatis.setErrorGame(gamePackageName);
        if (!TextUtils.isEmpty(attribute)) {
            endRFPlayFailStatis.setAttribute(attribute);
        }
        RequestDispatcher.requestLatest(true, endRFPlayFailStatis, requestConfig, null, null);
    }

    /**
     * Sends the success statistic with the timing JSON built in onDestroy. Like the failure report
     * it requests no callback; unlike it, it sets the attribute even when it is empty.
     */
    private void endPlaySuccessStatic(String attribute) {
        Logger.debug(logTag, "endPlaySuccessStatic");
        EndRFPlayStatis endRFPlayStatis = new EndRFPlayStatis(ApiUrls.v3ApiBaseUrl, ApiUrls.testStatisticsPath);
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setNeedsCallback(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(BaseModel.class);
        endRFPlayStatis.setStaticId(staticId);
        endRFPlayStatis.setAttribute(attribute);
        RequestDispatcher.requestLatest(true, endRFPlayStatis, requestConfig, null, null);
    }

    /**
     * Finishes at most once. The isFinishing guard makes repeat calls from the menu, the
     * countdown, the SDK failure callback and the connect error do nothing. Every caller in this
     * class passes true.
     */
    private void finishActivity(boolean hasTransition) {
        if (isFinishing()) {
            return;
        }
        Logger.debug(logTag, "finishWithTransition");
        finish();
        if (hasTransition) {
            // overridePendingTransition has to follow finish() to apply to the exit animation.
            overridePendingTransition(2130772030, 2130772029);
        }
    }

    /**
     * displayWidth and displayHeight are the display size read once in initViews and never updated
     * on rotation. When the flag disagrees with the stored shape, the two are swapped. x is always
     * width minus 40dp. y is height minus 70dp when a sixth of the height is under 30dp, otherwise
     * five sixths of the height minus 40dp. Example: 1080x1920 at density 3 gives x=960 and y=1600-120=1480 (integer
     * division).
     */
    private void placeFloatMenu(FloatMenuSurfaceView menu, boolean oritentation){
        //portrait为true,landScape为false
        boolean screenPortrait = (displayWidth < displayHeight);
        boolean playingGame = oritentation;
        if (screenPortrait && playingGame) {
            if (displayHeight / 6 < DisplayUtils.dpToPx(this, 30)) {
                menu.setIconTranslation(displayWidth - DisplayUtils.dpToPx(this, 40), displayHeight - DisplayUtils.dpToPx(this, 70));
            } else {
                menu.setIconTranslation(displayWidth - DisplayUtils.dpToPx(this, 40), displayHeight * 5 / 6 - DisplayUtils.dpToPx(this, 40));
            }
        } else if (screenPortrait && !playingGame) {
            // Swapped-shape case. Example: stored 1080x1920 at density 3 with the flag false gives
            // x=1920-120=1800; 1080/6=180 is not under 90, so y=1080*5/6-120=900-120=780.
            if (displayWidth / 6 < DisplayUtils.dpToPx(this, 30)) {
                menu.setIconTranslation(displayHeight - DisplayUtils.dpToPx(this, 40), displayWidth - DisplayUtils.dpToPx(this, 70));
            } else {
                menu.setIconTranslation(displayHeight - DisplayUtils.dpToPx(this, 40), displayWidth * 5 / 6 - DisplayUtils.dpToPx(this, 40));
            }
        } else if (!screenPortrait && playingGame) {
            if (displayWidth / 6 < DisplayUtils.dpToPx(this, 30)) {
                menu.setIconTranslation(displayHeight - DisplayUtils.dpToPx(this, 40), displayWidth - DisplayUtils.dpToPx(this, 70));
            } else {
                menu.setIconTranslation(displayHeight - DisplayUtils.dpToPx(this, 40), displayWidth * 5 / 6 - DisplayUtils.dpToPx(this, 40));
            }
        } else {
            if (displayHeight / 6 < DisplayUtils.dpToPx(this, 30)) {
                menu.setIconTranslation(displayWidth - DisplayUtils.dpToPx(this, 40), displayHeight - DisplayUtils.dpToPx(this, 70));
            } else {
                menu.setIconTranslation(displayWidth - DisplayUtils.dpToPx(this, 40), displayHeight * 5 / 6 - DisplayUtils.dpToPx(this, 40));
            }
        }
    }

    /**
     * Reads the display size first because placeFloatMenu depends on it. Then it starts the
     * loading animation, shows the floating icon, places it as if play were in portrait, and
     * attaches the icon click listener.
     */
    private void initViews() {
        Display disp = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        displayWidth = disp.getWidth();
        displayHeight = disp.getHeight();

        loadingLayout = (ViewGroup) findViewById(2131298010);
        if (loadingLayout != null) {
            // The loading image is looked up only when its layout exists, so loadingImage stays
            // null otherwise and later stop calls skip it.
            loadingImage = (ImageView) findViewById(2131298009);
            loadingLayout.setVisibility(View.VISIBLE);
            if (loadingImage != null) {
                // The animation starts only when the drawable is an AnimationDrawable.
                // onReceiverBuffer and onDestroy stop it under the same check.
                if (loadingImage.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) loadingImage.getDrawable()).start();
                }
            }
        }

        floatMenuView = (FloatMenuSurfaceView) findViewById(2131296808);
        if (floatMenuView != null) {
            floatMenuView.setVisibility(View.VISIBLE);
        }
        placeFloatMenu(floatMenuView, true);

        setupFloatMenuListener();
    }

    /**
     * Asks the server for a play slot for gameId, tagged with this device id. The finally block
     * passes connectData to startPlay on each path shown, including a null task and an exception,
     * so every connect attempt ends in startPlay.
     */
    private void requestConnect(final String gameId) {
        Logger.debug(logTag, "requestRFConnect, begin connect, gameid: " + gameId);
        RFGameConnectRequestModel requestModel = new RFGameConnectRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.gameTestPlayConnectPath);
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setNeedsCallback(true);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(RFGameConnectResponseModel.class);
        requestModel.setGameid(gameId);
        requestModel.setDeviceid(TalkingDataReporter.getDeviceId(getApplicationContext()));
        RequestDispatcher.request(true, 1, requestModel, requestConfig, new ResponseCallback() {
            @Override
            public void onResult(TaskModel taskModel) {
                RFGameConnectResponseModel connectData = null;
                try {
                    if (taskModel != null) {
                        // The result is compared as the text "200". The result code and message
                        // are copied onto the model on both branches because startPlay decides and
                        // shows its toast from them.
                        if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())
                                && taskModel.getReturnModel() != null) {
                            Logger.debug(logTag, "requestRFConnect, get connectData right, gameid: " + gameId);
                            connectData = (RFGameConnectResponseModel) taskModel.getReturnModel();
                        } else {
                            connectData = new RFGameConnectResponseModel();
                            Logger.debug(logTag, "requestRFConnect, get connectData error【data is null or result!=200】, gameid: " + gameId);
                        }
                        // A null or empty result or message is stored as "", so startPlay compares
                        // and shows a string, never null.
                        connectData.setResultCode(TextUtils.isEmpty(taskModel.getResult())? "" : taskModel.getResult());
                        connectData.setMessage(TextUtils.isEmpty(taskModel.getMessage())? "" : taskModel.getMessage());
                    } else {
                        connectData = new RFGameConnectResponseModel();
                        Logger.debug(logTag, "requestRFConnect, get connectData taskModel==null, gameid: " + gameId);
                    }
                } catch (Exception e) {
                    connectData = new RFGameConnectResponseModel();
                    Logger.debug(logTag, "requestRFConnect, get connectData exception, gameid: " + gameId);
                    e.printStackTrace();
                } finally {
                    startPlay(connectData);
                }
            }
        }, null);
    }

    /**
     * Releases the pad on the server, sending "" for a missing game id or pad id. The response is
     * only logged. It is called from onDestroy after a successful connect and from startPlay when
     * connect returned after the page was already destroyed.
     */
    private void requestDisconnect() {
        Logger.debug(logTag, "requestRFDisConnect");
        RFGameDisConnectRequestModel requestModel = new RFGameDisConnectRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.removeGameTestPlayConnectPath);
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setNeedsCallback(true);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(BaseModel.class);
        requestModel.setGameid(TextUtils.isEmpty(gameId) ? "" : gameId);
        requestModel.setDeviceid(TalkingDataReporter.getDeviceId(getApplicationContext()));
        requestModel.setPadId(!TextUtils.isEmpty(padId) ? padId : "");
        RequestDispatcher.request(true, 1, requestModel, requestConfig, new ResponseCallback() {
            @Override
            public void onResult(TaskModel taskModel) {
                String result = null;
                String message = null;
                try {
                    if (taskModel != null) {
                        result = taskModel.getResult();
                        message = taskModel.getMessage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Log.d("rf_game", "disconect code " + result + " message " + message);
                }
            }
        }, null);

    }

    /**
     * Connects the floating icon to the play menu. The popup is created lazily by showPlayMenu on
     * the first click.
     */
    private void setupFloatMenuListener() {
        // The callback arguments are ignored; the anchor and position are read from floatMenuView. A click
        // toggles the popup open or closed.
        floatMenuView.setMenuListener(new FloatMenuSurfaceView.OnIconClickListener() {
            @Override
            public void onIconClick(View icon, FloatMenuPosition position) {
                if (playMenu != null) {
                    if (!playMenu.isShowing()) {
                        showPlayMenu(floatMenuView.getIcon(), floatMenuView.getPosition());
                    } else {
                        playMenu.dismiss();
                    }
                } else {
                    showPlayMenu(floatMenuView.getIcon(), floatMenuView.getPosition());
                }
            }
        });
    }

    /**
     * Creates the builder and its listeners only on the first call, then reuses the builder and
     * the popup. Each show re-highlights the current quality and resets the popup width before
     * displaying it. It returns without showing anything when the anchor view is null.
     */
    private void showPlayMenu(View viewAnchor, FloatMenuPosition position) {
        if (viewAnchor == null) {
            return;
        }
        if (playMenuBuilder == null) {
            playMenuBuilder = new FloatPopPlayMenu.PlayMenuBuilder(this);
            // The right text ends the trial. It dismisses the popup before finishing, then applies
            // the same hand-back rule as the back key.
            playMenuBuilder.setRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playMenu != null) {
                        playMenu.dismiss();
                    }
                    if (adFlag) {
                        if (postEventWithAd) {
                            GameDetailModel event = new GameDetailModel();
                            event.setAbsId(gameId);
                            EventBus.getDefault().post(event);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("gamedetailid", gameId);
                            setResult(300, intent);
                        }
                    }
                    finishActivity(true);
                }
            });
            // The left text only closes the popup; play continues.
            playMenuBuilder.setLeftTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playMenu != null) {
                        playMenu.dismiss();
                    }
                }
            });
            playMenuBuilder.setFirstButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each quality button stores the choice in videoQuality, so reopening the menu shows it
                    // selected, and applies it right away by ordinal.
                    videoQuality = PlaySDKManager.VideoQuality.GRADE_LEVEL_HD;
                    PlaySDKManager.setVideoBitrateMode(videoQuality.ordinal(), false);
                }
            });
            playMenuBuilder.setSecondButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoQuality = PlaySDKManager.VideoQuality.GRADE_LEVEL_ORDINARY;
                    PlaySDKManager.setVideoBitrateMode(videoQuality.ordinal(), false);
                }
            });
            playMenuBuilder.setThirdButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoQuality = PlaySDKManager.VideoQuality.GRADE_LEVEL_HS;
                    PlaySDKManager.setVideoBitrateMode(videoQuality.ordinal(), false);
                }
            });
            playMenuBuilder.setFourthButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoQuality = PlaySDKManager.VideoQuality.GRADE_LEVEL_LS;
                    PlaySDKManager.setVideoBitrateMode(videoQuality.ordinal(), false);
                }
            });
            playMenuBuilder.setFifthButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoQuality = PlaySDKManager.VideoQuality.GRADE_LEVEL_AUTO;
                    PlaySDKManager.setVideoBitrateMode(videoQuality.ordinal(), false);
                }
            });
        }
        // The popup is built once from the builder. Dismissing it keeps the instance, so later
        // clicks show the same popup.
        if (playMenu == null) {
            playMenu = playMenuBuilder.build();
        }
        // Highlights the button at the ordinal of the current quality videoQuality; it must already be set.
        playMenuBuilder.selectButton(videoQuality.ordinal());
        // Uses the shorter display side so the popup fits in either orientation. Example:
        // 1080x1920 at density 3 gives 1080-3=1077.
        int width = displayWidth < displayHeight ? displayWidth : displayHeight;
        //常规浮窗的宽度比业务窗口宽度小1dp
        playMenuBuilder.setPopupWidth(width - DisplayUtils.dpToPx(RunningEnvironment.getInstance().getApplicationContext(), 1));
        // Centered in the anchor's window with no offset, not next to the icon.
        playMenu.showAtLocation(viewAnchor, Gravity.CENTER, 0, 0);
    }

    /**
     * Runs from the connect callback. A non-200 code sets connectFailed, logs an analytics event
     * and closes the page. Otherwise it stores the response fields and marks connectSucceeded. If
     * the page is already leaving, it only arranges the disconnect; if not, it registers the SDK
     * listeners and starts the stream.
     */
    private void startPlay(final RFGameConnectResponseModel connectData) {
        Logger.debug(logTag, "startRFGamePlay, activity_finish：" + isFinishing() + ", gameid: " + gameId);
        //connect的返回数据有异常
        if (!String.valueOf(200).equalsIgnoreCase(connectData.getResultCode())) {
            // onDestroy reads this to report code -1002 instead of -1001, since connectSucceeded
            // stays false.
            connectFailed = true;
            Map<String, String> params = new HashMap<>();
            params.put("errorGame", connectData.getPackageName());
            params.put("playSdkVersion", PlaySDKManager.getSdkVersion());
            AnalyticsFacade.onEventDisabled(RFGamePlayActivity.this, EventKeys.testPlayAndroidKey, EventKeys.connectParamFailAndroidKey, params);
            if (isFinishing()) {
                Logger.debug(logTag, "startRFGamePlay, response data is error, activity已经提前退出了：" + isFinishing() + ", gameid: " + gameId);
            } else {
                // Shows the server message, or a fixed fallback text when the message is empty.
                // The page is closed only when it is not already finishing.
                Toast.makeText(this, TextUtils.isEmpty(connectData.getMessage()) ? "试玩失败，请稍后再试" : connectData.getMessage(), Toast.LENGTH_LONG)
                        .show();
                finishActivity(true);
            }
            return;
        }
        // connectTime is both the end of getDataTime and the start of playTime when no buffer ever arrives.
        connectTime = System.currentTimeMillis();
        // Every response field is normalized to "", so the isEmpty checks and reports in onDestroy
        // never see null.
        gamePackageName = TextUtils.isEmpty(connectData.getPackageName()) ? "" : connectData.getPackageName();
        staticId = TextUtils.isEmpty(connectData.getStaticId()) ? "" : connectData.getStaticId();
        padId = TextUtils.isEmpty(connectData.getPadId()) ? "" : connectData.getPadId();
        padList = TextUtils.isEmpty(connectData.getPadList()) ? "" : connectData.getPadList();
        sessionId = TextUtils.isEmpty(connectData.getSessionId()) ? "" : connectData.getSessionId();
        adFlag = connectData.isAdFlag();
        // The online time from the response, passed to the SDK as the last argument of play.
        int playLength = connectData.getOnLineTime();
        connectSucceeded = true;
        // If the user left before connect returned, a pad may still have been allocated. When the
        // activity is already destroyed, onDestroy has run with connectSucceeded false, so the
        // disconnect is sent here. When it is only finishing, the later onDestroy sees
        // connectSucceeded true and disconnects itself.
        // Below API 17 isDestroyed is unavailable, so the disconnect is sent directly.
        if (isFinishing()) {
            Logger.debug(logTag, "startRFGamePlay, response data 正常, activity已经提前退出了, gameid：" + gameId);
            if (Build.VERSION.SDK_INT >= 17) {
                Logger.debug(logTag, "startRFGamePlay, response data 正常, activity_destroyed: " + isDestroyed() + " activity已经提前退出了, gameid：" + gameId);
                if (isDestroyed()) {
                    requestDisconnect();
                }
            } else {
                requestDisconnect();
            }
            return;
        }
        PlaySDKManager.setPlayListener(new RemotePlayCallback() {

            @Override
            public void onPlayFailed(ErrorInfo errorInfo) {
                // Any SDK failure dismisses the popup, records or skips the error, and closes the
                // page, so a failure never leaves the stream view open.
                Logger.debug(logTag, "onPlayFailed errorcode: " + errorInfo.getErrorCode() + " errordetail: " + errorInfo.getErrorDetails());
                if (playMenu != null) {
                    playMenu.dismiss();
                }
                // In the trial-ended branch playError is left untouched, so a session that had started is
                // still reported as a success by onDestroy. Every other error is written into playError
                // and reported as a failure.
                if (errorInfo != null && 196626 == errorInfo.getErrorCode()) {
                    //试玩时间到
                    Logger.debug(logTag, "onPlayFailed,试玩时间到");
                    Toast.makeText(RFGamePlayActivity.this, "试玩时间结束，喜欢就下载吧", Toast.LENGTH_LONG).show();
                    if (adFlag) {
                        if (postEventWithAd) {
                            GameDetailModel event = new GameDetailModel();
                            event.setAbsId(gameId);
                            EventBus.getDefault().post(event);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("gamedetailid", gameId);
                            setResult(300, intent);
                        }
                    }
                } else {
                    // Every other error shows the same generic toast. A null errorInfo is recorded
                    // with fixed fallback texts, so onDestroy still reports a failure.
                    Toast.makeText(RFGamePlayActivity.this, "服务器又调皮了，过一会再试试吧", Toast.LENGTH_LONG).show();
                    if (errorInfo == null) {
                        playError.put("errorCode", "SDK未知错误码");
                        playError.put("errorDetail", "SDK未知错误信息");
                    } else {
                        playError.put("errorCode", errorInfo.getErrorCode() + "");
                        if(!TextUtils.isEmpty(errorInfo.getErrorDetails())){
                            playError.put("errorDetail", errorInfo.getErrorDetails());
                        }
                    }
                }
                // Both branches close the page; onDestroy then turns playError into the report.
                finishActivity(true);
            }

            @Override
            public void onNetworkDelay(int value) {
            }

            @Override
            public void onConnectSuccess(String jsonMsg, int what) {

            }

            @Override
            public void onReceiverBuffer() {
                Logger.debug(logTag, "onReceiverBuffer");
                // Only the first buffer is timed. Later calls keep firstBufferTime, so receiveBufferTime
                // measures the time to the first frame.
                if (firstBufferTime == 0) {
                    firstBufferTime = System.currentTimeMillis();
                }
                // Hiding the loading view on every buffer costs nothing: stopping a stopped
                // animation and setting GONE again change nothing.
                if (loadingImage != null) {
                    if (loadingImage.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) loadingImage.getDrawable()).stop();
                    }
                }
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            // A nonzero horizon is passed as the flag true. The icon is repositioned from the
            // stored display size. The popup width is reapplied only once the popup exists.
            @Override
            public void onScreenChange(int horizon) {
                placeFloatMenu(floatMenuView, horizon != 0);
                if (playMenu != null) {
                    int width = displayWidth < displayHeight ? displayWidth : displayHeight;
                    playMenuBuilder.setPopupWidth(width - DisplayUtils.dpToPx(RunningEnvironment.getInstance().getApplicationContext(), 1));
                }
            }

        });
        PlaySDKManager.setCountdownListener(new ControlCountdownListener() {

            @Override
            public void onRemainingTime(int time) {
                // A positive value shows a short toast with the seconds left each time the SDK
                // reports.
                if (time > 0) {
                    Toast.makeText(RFGamePlayActivity.this, "距离试玩结束还有 " + time + " 秒", Toast.LENGTH_SHORT).show();
                } else {
                    // A countdown reaching zero is recorded in playError with code -1004, so onDestroy
                    // reports the session as failed, then the page closes like the trial-ended
                    // path.
                    playError.put("errorCode", "-1004");
                    playError.put("errorDetail", "countDown remain time not more than 0");
                    if (adFlag) {
                        if (postEventWithAd) {
                            GameDetailModel event = new GameDetailModel();
                            event.setAbsId(gameId);
                            EventBus.getDefault().post(event);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("gamedetailid", gameId);
                            setResult(300, intent);
                        }
                    }
                    finishActivity(true);
                }
            }

        });
        PlaySDKManager.setOnSwitchQualityListener(new OnSwitchQualityListener() {
            @Override
            public void onQualityChange(int arg0) {

            }
        });
        Logger.debug(logTag, "startRFGamePlay, response data 正常, activity未提前退出，开始初始化SDK, gameid：" + gameId);
        // padList, videoQuality and gamePackageName come from the connect response and the menu
        // choice; playLength is the online time from the same response.
        PlaySDKManager.play(padList, videoQuality, gamePackageName, true, false, playLength);
    }

    /**
     * Reuses an existing fragment instance but always commits a new add transaction; onCreate is
     * its only caller. commit() is asynchronous, so the fragment is attached later, not when this
     * returns.
     */
    public Fragment initPlayFragment() {
        if (playFragment == null) {
            playFragment = new PlayFragment();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(2131298008, playFragment);
        transaction.commit();

        return playFragment;
    }

    /**
     * Reads the game id and the post-event flag. With no game id it returns after setContentView:
     * no SDK, views or connect are set up, and onDestroy returns early for the same reason.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493475);
        AnalyticsFacade.onEvent(RFGamePlayActivity.this, PageSourceKeys.rfgamePlayKey, null, null);
        Intent intent = getIntent();
        if (intent != null) {
            gameId = intent.getStringExtra("gamedetailid");
            postEventWithAd = intent.getBooleanExtra("postEventWithadRFGame", false);
        }
        if (TextUtils.isEmpty(gameId)) {
            Logger.debug(logTag, "activity onCreate, gameid is empty");
            return;
        }
        // The SDK is initialised before the fragment is bound to it and before play can be called
        // from startPlay.
        PlaySDKManager.init(RunningEnvironment.getInstance().getApplication(), "sina", true, false);
        Fragment playFragment = initPlayFragment();
        if (playFragment != null) {
            PlaySDKManager.bundleFragment(((PlayFragment) playFragment));
        }
        // The quality must be set before any menu is shown or play starts. showPlayMenu and
        // PlaySDKManager.play both read videoQuality.
        videoQuality = PlaySDKManager.VideoQuality.GRADE_LEVEL_ORDINARY;
        initViews();
        // Fullscreen hides the status bar while the stream is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(2130772027, 2130772030);
        // Taken just before the connect request, so getDataTime in onDestroy measures the time
        // from here until the connect response arrived.
        createTime = System.currentTimeMillis();
        requestConnect(gameId);
    }

    /**
     * Tears down, then reports exactly one outcome. Example paths: no 200 connect gives -1001 or
     * -1002; connect with a buffer and no playError gives a success report; connect without a
     * buffer gives a failure, -1003 when the user left.
     */
    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, so isDestroyed() is already true when a late connect
        // response reaches startPlay.
        super.onDestroy();
        Logger.debug(logTag, "onDestroy");
        lastBackPressTime = 0;
        // Mirrors the early return in onCreate, where nothing was set up.
        if (TextUtils.isEmpty(gameId)) {
            Logger.debug(logTag, "onDestroy, gameid is empty");
            return;
        }
        if (loadingImage != null) {
            if (loadingImage.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) loadingImage.getDrawable()).stop();
            }
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        // The SDK is released before any report so no listener fires while the statistics are
        // built.
        releasePlaySdk();
        // connectSucceeded false means connect never returned a 200. No pad was assigned, so nothing is
        // disconnected. connectFailed separates an error response (-1002) from the user leaving while the
        // request was still pending (-1001).
        if (!connectSucceeded) {
            // Example: createTime=1000 and destroyed at 4000 gives playTime 3000, the whole time
            // spent waiting.
            Map<String, String> params = new HashMap<>();
            long endTime = System.currentTimeMillis();
            params.put("playSdkVersion", PlaySDKManager.getSdkVersion());
            params.put("playTime", (endTime - createTime) + "");
            params.put("errorGameId", gameId);
            if (connectFailed) {
                Logger.debug(logTag, "onDestroy, 回来的数据异常(网络故障或数据解析失败)自动退出试玩");
                params.put("errorCode", "-1002");
                params.put("errorDetail", "自动退出试玩，返回的connect数据异常");
            } else {
                Logger.debug(logTag, "onDestroy, 数据未回来时用户退出试玩");
                params.put("errorCode", "-1001");
                params.put("errorDetail", "用户选择退出试玩，此时connect数据未返回");
            }
            AnalyticsFacade.onEventDisabled(RFGamePlayActivity.this, EventKeys.testPlayAndroidKey, EventKeys.playFailAndroidKey, params);
            endPlayFailStatic(JSON.toJSONString(params));
            return;
        }
        // Sent once a pad was assigned, whatever the outcome of play.
        requestDisconnect();
        // firstBufferTime > 0 means the stream delivered a buffer at least once. A non-empty
        // playError then marks the session as failed; an empty playError reports success.
        // Example: createTime=1000, connectTime=1800, firstBufferTime=3000, destroyed at 63000
        // gives getDataTime 800, receiveBufferTime 1200 and playTime 60000.
        if (firstBufferTime > 0) {
            if (!CollectionUtils.isMapEmpty(playError)) {
                // Failure after a buffer. Here playTime runs from connectTime, not from the first
                // buffer, so it includes the wait for the stream.
                Map<String, String> errorParam = new HashMap<>();
                errorParam.put("playSdkVersion", PlaySDKManager.getSdkVersion());
                errorParam.put("errorGame", gamePackageName);
                errorParam.put("errorGameId", gameId);
                errorParam.put("errorCode", playError.get("errorCode"));
                if (!TextUtils.isEmpty(playError.get("errorDetail"))) {
                    errorParam.put("errorDetail", playError.get("errorDetail"));
                }
                if(!TextUtils.isEmpty(padId)){
                    errorParam.put("padId", padId);
                }
                if(!TextUtils.isEmpty(sessionId)){
                    errorParam.put("sessionId", sessionId);
                }
                errorParam.put("getDataTime", (connectTime - createTime) + "");
                errorParam.put("playTime", (System.currentTimeMillis() - connectTime) + "");
                AnalyticsFacade.onEventDisabled(RFGamePlayActivity.this, EventKeys.testPlayAndroidKey, EventKeys.playFailAndroidKey, errorParam);

                // The server attribute adds padList to the analytics params; the analytics event
                // itself is sent without it.
                Map<String, String> errorAttributes = new HashMap<>();
                errorAttributes.putAll(errorParam);
                if(!TextUtils.isEmpty(padList)){
                    errorAttributes.put("padList", padList);
                }
                endPlayFailStatic(JSON.toJSONString(errorAttributes));
            } else {
                Map<String, String> successParam = new HashMap<>();
                successParam.put("playSdkVersion", PlaySDKManager.getSdkVersion());
                if(!TextUtils.isEmpty(padId)){
                    successParam.put("padId", padId);
                }
                if(!TextUtils.isEmpty(sessionId)){
                    successParam.put("sessionId", sessionId);
                }
                successParam.put("getDataTime", (connectTime - createTime) + "");
                successParam.put("receiveBufferTime", (firstBufferTime - connectTime) + "");
                successParam.put("playTime", (System.currentTimeMillis() - firstBufferTime) + "");
                endPlaySuccessStatic(JSON.toJSONString(successParam));
            }
        } else {
            // No buffer ever arrived. A recorded SDK or countdown error is reported as is;
            // otherwise -1003 marks a user exit before the first buffer. Example: createTime=1000,
            // connectTime=1800, destroyed at 5000 gives getDataTime 800 and playTime 3200.
            Map<String, String> errorParams = new HashMap<String, String>();
            errorParams.put("playSdkVersion", PlaySDKManager.getSdkVersion());
            errorParams.put("errorGame", gamePackageName);
            errorParams.put("errorGameId", gameId);
            if (!CollectionUtils.isMapEmpty(playError)) {
                errorParams.put("errorCode", playError.get("errorCode"));
                if (!TextUtils.isEmpty(playError.get("errorDetail"))) {
                    errorParams.put("errorDetail", playError.get("errorDetail"));
                }
            } else {
                errorParams.put("errorCode", "-1003");
                errorParams.put("errorDetail", "用户选择退出试玩，此时还没有收到SDK的receiveBuffer");
            }
            if (!TextUtils.isEmpty(padId)) {
                errorParams.put("padId", padId);
            }
            if (!TextUtils.isEmpty(sessionId)) {
                errorParams.put("sessionId", sessionId);
            }
            errorParams.put("getDataTime", (connectTime - createTime) + "");
            errorParams.put("playTime", (System.currentTimeMillis() - connectTime) + "");
            AnalyticsFacade.onEventDisabled(RFGamePlayActivity.this, EventKeys.testPlayAndroidKey, EventKeys.playFailAndroidKey, errorParams);
            Map<String, String> errorAttributes = new HashMap<String, String>();
            errorAttributes.putAll(errorParams);
            if(!TextUtils.isEmpty(padList)){
                errorAttributes.put("padList", padList);
            }
            endPlayFailStatic(JSON.toJSONString(errorAttributes));
        }
        // The user task depends only on a buffer having arrived, so it is claimed after a failed
        // session with a buffer as well as after a successful one.
        if(firstBufferTime > 0){
            //接收到receiveBuffer时处理试玩任务
            Logger.debug(logTag, "onDestroy, 处理试玩任务逻辑");
            reportTestPlayTask();
        }
    }

    /**
     * The first back press shows a hint toast and returns false without calling super, so the
     * default back handling does not close the page. A second press within the window hands back
     * the game id when adFlag is set, then falls through to super. This path closes the page
     * without the custom exit transition used by finishActivity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isRepeatedBack()) {
                if (playMenu != null && playMenu.isShowing()) {
                    playMenu.dismiss();
                }
                // With the ad flag set, the game id is handed back before closing: posted on the
                // event bus when postEventWithAd is true, otherwise returned as result code 300. The menu,
                // countdown and trial-end paths repeat the same rule.
                if (adFlag) {
                    if (postEventWithAd) {
                        GameDetailModel detailEvent = new GameDetailModel();
                        detailEvent.setAbsId(gameId);
                        EventBus.getDefault().post(detailEvent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("gamedetailid", gameId);
                        setResult(300, intent);
                    }
                }
            } else {
                // Shows a short hint from a string resource; lastBackPressTime has just been set
                // by isRepeatedBack.
                Toast.makeText(this, 2131624078, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
