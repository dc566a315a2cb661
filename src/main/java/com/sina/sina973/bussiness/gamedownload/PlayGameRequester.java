/*
 * Sends a GET request recording that the current user is playing a game, carrying the user's guid
 * and gtoken with the game id.
 */
package com.sina.sina973.bussiness.gamedownload;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.PlayGameRequestModel;
import com.sina.sina973.returnmodel.AssistantListModel;
import com.sina.sina973.sharesdk.UserManager;

public class PlayGameRequester {
    /**
     * callback may be null; startRealDownload passes null.
     */
    public static void requestPlayGame(String gameId, ResponseCallback callback) {
        PlayGameRequestModel requestModel = new PlayGameRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.playGameUserPath);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setGameid(gameId);

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        // Caching is on and retries are off; the reply is parsed as a single AssistantListModel
        // object.
        config.setCacheEnabled(true);
        config.setRetryEnabled(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(AssistantListModel.class);
        RequestDispatcher.request(true, 1, requestModel, config, callback, null);
    }
}
