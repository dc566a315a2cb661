/*
 * Sends one GET to the v2 agree-protocol path with the current user's guid, gtoken and deadline
 * from UserManager, and hands the response straight to the caller's callback.
 */
package com.sina.sina973.request.process;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.requestmodel.AgreeAgentRequestModel;
import com.sina.sina973.sharesdk.UserManager;

public class AgreeAgentProcess {


    public static void agreeAgent(ResponseCallback callback) {
        String API_BASE_URL = ApiUrls.v2ApiBaseUrl;
        String apiPath = ApiUrls.agreeProtocolPath;
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setLocalCache(true);
        requestConfig.setSaveCache(false);
        requestConfig.setCacheOnly(false);
        // Only the object data shape is configured here; unlike the sibling processes, no return
        // model class is set.
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        AgreeAgentRequestModel cmbackPsdRequestModel = new AgreeAgentRequestModel(API_BASE_URL, apiPath);
        cmbackPsdRequestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        cmbackPsdRequestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        cmbackPsdRequestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        // Credentials are read from UserManager at call time, so the request carries whatever
        // values it holds at that moment.
        RequestDispatcher.request(true,2, cmbackPsdRequestModel, requestConfig, callback, null);
    }

}
