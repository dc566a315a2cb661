package com.sina.sina973.bussiness.promotion;

import android.content.Context;

import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.log.Logger;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.RequestModel;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.game.apppromoterlib.bussiness.PromoteGame;
import com.sina.game.apppromoterlib.bussiness.PromoteParam;
import com.sina.game.apppromoterlib.net.response.IDataRequestCallback;
import com.sina.game.apppromoterlib.net.response.ResponseResult;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.GameDownloadAddressRequestModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.GameDownloadResponse;
import com.sina.sina973.sharesdk.UserManager;

/**
 * The download side of promotion: the real download address of a game (with the track key that
 * credits its promoter), and the download report to the promoter SDK.
 */
public class PromotionHelper {

    public interface DownloadAddressCallback {
        void onSuccess(GameDownloadResponse response, RequestModel requestModel);

        void onFailure(String errorMsg, RequestModel requestModel);
    }

    /**
     * Asks for the game's download files for the signed-in user. The callback gets the request
     * model back, which carries the game.
     */
    public static void fetchDownloadAddress(String source, EvreFenGameDetailModel game, final DownloadAddressCallback callback) {
        GameDownloadAddressRequestModel requestModel = new GameDownloadAddressRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.androidDownloadInfoPath);
        requestModel.setGameId(game.getAbsId());
        requestModel.setGameModel(game);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCacheEnabled(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(GameDownloadResponse.class);
        RequestDispatcher.requestLatest(true, requestModel, config, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                if (callback == null) {
                    return;
                }
                if ("200".equals(taskModel.getResult()) && taskModel.getReturnModel() instanceof GameDownloadResponse) {
                    callback.onSuccess((GameDownloadResponse) taskModel.getReturnModel(), taskModel.getRequestModel());
                } else {
                    callback.onFailure(taskModel.getMessage(), taskModel.getRequestModel());
                }
            }
        }, null);
    }

    /**
     * Reports a download to the promoter server through the SDK, under the given app key and id;
     * with logResult the server's answer goes to the log.
     */
    public static void promote(Context context, PromoteParam param, String appKey, String appId, boolean logResult) {
        IDataRequestCallback callback = null;
        if (logResult) {
            callback = new IDataRequestCallback() {
                @Override
                public void callbak(ResponseResult result) {
                    Logger.log("PromotionHelper", "promote result: " + (result == null ? null : result.getResult()));
                }
            };
        }
        PromoteGame.promote(context, appKey, appId, param, callback);
    }
}
