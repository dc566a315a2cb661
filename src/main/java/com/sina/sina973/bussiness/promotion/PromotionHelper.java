package com.sina.sina973.bussiness.promotion;

import android.content.Context;

import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.RequestModel;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.game.apppromoterlib.bussiness.PromoteGame;
import com.sina.game.apppromoterlib.bussiness.PromoteParam;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.GameDownloadAddressRequestModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.GameDownloadResponse;
import com.sina.sina973.sharesdk.UserManager;

/**
 * A game download's two server calls: the real download address of the game
 * (app/game/getAndroidDownloadInfo), and the promotion report of the download (promoter SDK).
 */
public class PromotionHelper {

    public interface DownloadAddressCallback {
        void onSuccess(GameDownloadResponse response, RequestModel requestModel);

        void onFailure(String errorMessage, RequestModel requestModel);
    }

    /**
     * Asks for the game's download address; the request model handed back carries the game.
     */
    public static void fetchDownloadAddress(String sourceTag, EvreFenGameDetailModel game,
                                            final DownloadAddressCallback callback) {
        final GameDownloadAddressRequestModel requestModel =
                new GameDownloadAddressRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.androidDownloadInfoPath);
        requestModel.setGameId(game != null ? game.getAbsId() : null);
        requestModel.setGameModel(game);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setUseCache(false);
        config.setCacheable(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(GameDownloadResponse.class);
        RequestDispatcher.requestData(true, 2, requestModel, config, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                if (callback == null) {
                    return;
                }
                if (taskModel != null && "200".equals(taskModel.getResult())
                        && taskModel.getReturnModel() instanceof GameDownloadResponse) {
                    callback.onSuccess((GameDownloadResponse) taskModel.getReturnModel(), requestModel);
                } else {
                    callback.onFailure(taskModel != null ? taskModel.getMessage() : null, requestModel);
                }
            }
        }, null);
    }

    /**
     * Reports a promoted download to the promoter service; nothing is sent when report is false.
     */
    public static void promote(Context context, PromoteParam param, String appKey, String appId, boolean report) {
        if (!report) {
            return;
        }
        PromoteGame.promote(context, appKey, appId, param, null);
    }
}
