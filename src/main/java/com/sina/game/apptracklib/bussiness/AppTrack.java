/*
 * Static entry points that report app start, user registration and charge results to a tracking
 * server. onApplicationStart stores debug mode, the context, the app key and the secret in shared
 * singletons. The other calls read the key and secret back and log and return if either is null,
 * so onApplicationStart must run first. Each call builds RequestOptions with a URL made of base
 * plus path, an EMPTY body type, a model from RequestModelFactory and signing with the app secret.
 * It pairs these with ResponseOptions that turn caching off and carry an event-specific callback,
 * then passes both to RequestDispatcher.
 */
package com.sina.game.apptracklib.bussiness;

import android.content.Context;

import com.sina.game.apptracklib.bussiness.request.AppOnChargeResultRequestModel;
import com.sina.game.apptracklib.bussiness.request.AppRegisterUserRequestModel;
import com.sina.game.apptracklib.bussiness.request.AppStartRequestModel;
import com.sina.game.apptracklib.config.TrackConfig;
import com.sina.game.apptracklib.net.request.RequestBodyType;
import com.sina.game.apptracklib.net.request.RequestDispatcher;
import com.sina.game.apptracklib.net.request.RequestOptions;
import com.sina.game.apptracklib.net.response.ResponseOptions;
import com.sina.game.apptracklib.utils.TrackContextManager;
import com.sina.game.apptracklib.utils.TrackLog;

/**
 * API主类
 *
 */

public class AppTrack {

    /**
     * 应用启动后的初始化动作
     *
     * @param context
     * @param appKey
     * @param appSecret
     */
    public static void onApplicationStart(Context context, String appKey, String appSecret){
        // Debug mode defaults to off.
        onApplicationStart(context, appKey, appSecret, false);
    }

    public static void onApplicationStart(Context context, String appKey, String appSecret, boolean isInDebugMode) {
        // Configuration is stored before any request is built, so the register and charge calls
        // can read the key and secret back from TrackConfig afterwards. Passing a null key or
        // secret here leaves those calls refusing to send.
        TrackConfig.getInstance().setDebugMode(isInDebugMode);
        TrackContextManager.getInstance().init(context);
        TrackConfig.getInstance().setAppSecret(appSecret);
        TrackConfig.getInstance().setAppKey(appKey);
        TrackLog.log("apptack start!");
        TrackLog.log("appKey is " + appKey);

        RequestOptions requestOptions = new RequestOptions();

        TrackLog.log("MakeRequestModel start!");
        AppStartRequestModel requestModel = RequestModelFactory.createStartModel(context);
        TrackLog.log("MakeRequestModel end!");

        // The base is read from a system property on every call and falls back to a fixed server.
        // The path is appended with no separator, so an override must end with a slash for base
        // plus api/cpa/apply/active to form a valid path.
        final String appStartUrl = System.getProperty("sina973.server", "https://v3.tracker.example/") + "api/cpa/apply/active";

        // Signing here uses the secret argument directly rather than reading it back from
        // TrackConfig.
        requestOptions.setUrl(appStartUrl)
                .setBodyType(RequestBodyType.EMPTY).setRequestModel(requestModel).setRequireSign(true).setAppSecret(appSecret);

        ResponseOptions responseOptions = new ResponseOptions();
        StartResponseCallback responseCallback = new StartResponseCallback();
        // All three events use the same cache-off setting and differ only in their callback class.
        responseOptions.setCacheEnabled(false).setResponseCallback(responseCallback);

        TrackLog.log("requestOnAppStart start!");
        requestOnAppStart(requestOptions, responseOptions);
    }

    /**
     * 注册成功，应用层在注册成功后调用
     *
     * @param context
     * @param userId
     */
    public static void onRegisterUser(Context context, String userId){
        // Only null is checked, so an empty key or secret still passes. A null here means
        // onApplicationStart has not run or was given null.
        if (TrackConfig.getInstance().getAppKey() == null || TrackConfig.getInstance().getAppSecret() == null){
            TrackLog.log("apptrack onRegisterUser failed! AppKey or AppSecret is empty");
            return;
        }

        RequestOptions requestOptions = new RequestOptions();
        AppRegisterUserRequestModel requestModel = RequestModelFactory.createRegisterModel(context, userId);

        final String appRegisterUrl = System.getProperty("sina973.server", "https://v3.tracker.example/") + "api/cpa/apply/register";

        requestOptions.setUrl(appRegisterUrl)
                .setBodyType(RequestBodyType.EMPTY).setRequestModel(requestModel).setRequireSign(true).setAppSecret(TrackConfig.getInstance().getAppSecret());

        ResponseOptions responseOptions = new ResponseOptions();
        RegisterResponseCallback responseCallback = new RegisterResponseCallback();
        responseOptions.setCacheEnabled(false).setResponseCallback(responseCallback);

        TrackLog.log("onRegisterUser start!");
        requestOnAppStart(requestOptions, responseOptions);
    }

    /**
     * 充值成功
     *
     * @param context
     * @param userId
     * @param orderId
     * @param currency
     * @param chargeAmount
     * @param productId
     */
    public static void onChargeResultSuccess(Context context, String userId, String orderId, String currency, int chargeAmount, String productId){
        // Success is sent as 1 together with the order details.
        onChargeResult(context, userId, 1, orderId, currency, chargeAmount, productId);
    }

    /**
     * 充值失败
     *
     * @param context
     * @param userId
     */
    public static void onChargeResultFail(Context context, String userId){
        // Failure is sent as 0, with a null order, currency and product and an amount of 0.
        onChargeResult(context, userId, 0, null, null, 0, null);
    }

    private static void onChargeResult(Context context, String userId, int isSuccess, String orderId, String currency, int chargeAmount, String productId){
        // This is the same guard as in registration: without a stored key and secret, nothing is
        // built or sent.
        if (TrackConfig.getInstance().getAppKey() == null || TrackConfig.getInstance().getAppSecret() == null){
            TrackLog.log("apptrack OnChargeResult failed! AppKey or AppSecret is empty");
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        AppOnChargeResultRequestModel requestModel = RequestModelFactory.createChargeModel(context, userId, isSuccess, orderId, currency, chargeAmount, productId);

        final String appChargeResultUrl = System.getProperty("sina973.server", "https://v3.tracker.example/") + "api/cpa/apply/recharge";

        requestOptions.setUrl(appChargeResultUrl).setBodyType(RequestBodyType.EMPTY).setRequestModel(requestModel).setRequireSign(true).setAppSecret(TrackConfig.getInstance().getAppSecret());

        ResponseOptions responseOptions = new ResponseOptions();
        ChargeResponseCallback responseCallback = new ChargeResponseCallback();
        responseOptions.setCacheEnabled(false).setResponseCallback(responseCallback);

        TrackLog.log("OnCharge start!");
        // All three events go through this one helper, which only forwards the pair to the
        // dispatcher.
        requestOnAppStart(requestOptions, responseOptions);
    }

    private static void requestOnAppStart(RequestOptions requestOptions, ResponseOptions responseOptions){
        RequestDispatcher.getInstance().dispatch(requestOptions, responseOptions);
    }

}
