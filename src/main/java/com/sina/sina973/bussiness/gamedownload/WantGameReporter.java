/*
 * Reports that the current user wants to play a game. It builds a GET request to the want-to-play
 * path with the user's deadline, gtoken and guid plus the game id, and dispatches it.
 */
package com.sina.sina973.bussiness.gamedownload;

import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.ReportWantGameRequestModel;
import com.sina.sina973.returnmodel.UserTaskListModel;
import com.sina.sina973.sharesdk.UserManager;

public class WantGameReporter {
    public static void requestWantGame(String gameId) {
        ReportWantGameRequestModel requestModel = new ReportWantGameRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.wantToPlayPath);
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGameid(gameId);
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        // Caching, load-more and retries are all off; the reply is parsed as a UserTaskListModel
        // object.
        config.setCacheEnabled(false);
        config.setLoadMore(false);
        config.setRetryEnabled(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(UserTaskListModel.class);
        // No callback is passed, so this class does nothing with the reply.
        RequestDispatcher.request(true, 1, requestModel, config, null, null);
    }

}
