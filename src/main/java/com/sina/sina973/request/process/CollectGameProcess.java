/*
 * Sends two v3 requests about followed games, both signed with the current UserManager guid,
 * gtoken and deadline. checkCollectGame asks the follow-status path about the given ids and parses
 * a CheckCollectGameReturnModel. collectGame sends a mark to the game-attention path to change the
 * follow state. Both pass the caller's callback straight through, so reading the TaskModel is left
 * to the caller.
 */
package com.sina.sina973.request.process;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.requestmodel.CheckCollectGameRequestModel;
import com.sina.sina973.requestmodel.CollectGameRequestModel;
import com.sina.sina973.returnmodel.CheckCollectGameReturnModel;
import com.sina.sina973.sharesdk.UserManager;

public class CollectGameProcess {


    /**
     * The caller decides whether local cache is used. saveCache is left at the RequestConfig
     * default here, while collectGame turns it off.
     */
    public static void checkCollectGame(String gameId, ResponseCallback responseCallback,boolean islocalCache) {

        String API_BASE_URL = ApiUrls.v3ApiBaseUrl;
        String apiPath = ApiUrls.userFollowGamePath;
        CheckCollectGameRequestModel cmbackPsdRequestModel = new CheckCollectGameRequestModel(API_BASE_URL, apiPath);
        cmbackPsdRequestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        cmbackPsdRequestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        cmbackPsdRequestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        // gameId is sent unchanged as the ids field.
        cmbackPsdRequestModel.setIds(gameId);
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setLocalCache(islocalCache);
        requestConfig.setCacheOnly(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(CheckCollectGameReturnModel.class);
        RequestDispatcher.request(true,1, cmbackPsdRequestModel, requestConfig, responseCallback, null);

    }

    /**
     * 取消关注或者关注游戏
     *
     * @param ids               需要操作游戏的ids
     * @param action            操作类型
     * @param uvResponseHandler 网络请求返回
     */
    public static void collectGame(String ids, int action, ResponseCallback uvResponseHandler) {

        String apiBaseUrl = ApiUrls.v3ApiBaseUrl;
        String apiPath = ApiUrls.gameAttentionPath;

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setLocalCache(true);
        requestConfig.setSaveCache(false);
        requestConfig.setCacheOnly(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);

        CollectGameRequestModel addAttentionGameRequestModel = new CollectGameRequestModel(apiBaseUrl, apiPath);
        addAttentionGameRequestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        addAttentionGameRequestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        addAttentionGameRequestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        // action is forwarded unchanged as the mark, with no range check here.
        addAttentionGameRequestModel.setMark(action);
        addAttentionGameRequestModel.setIds(ids);

        // Unlike checkCollectGame, no return model class is set; only the object data shape is
        // configured.
        RequestDispatcher.request(true,2, addAttentionGameRequestModel, requestConfig, uvResponseHandler, null);


    }

}
