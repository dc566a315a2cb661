/*
 * Posts a collect-status query to the older news API file. The check-collect path goes into the
 * action field rather than the URL path, and the reply is parsed as a CollectStatusModel for the
 * caller's callback.
 */
package com.sina.sina973.request.process;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.requestmodel.CollectStatusRequestModel;
import com.sina.sina973.returnmodel.CollectStatusModel;

public class CollectStatusProcess {

    /**
     * Identity comes from the uid argument, not from the UserManager token fields that the sibling
     * processes use.
     */
    public static void setCollectStatus(String absId,int  type,String uid, ResponseCallback responseCallback) {
        String API_BASE_URL = ApiUrls.apiBaseUrl;
        String apiPath = ApiUrls.newsApiFile;
        String action = ApiUrls.checkCollectPath;
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.post);
        requestConfig.setLocalCache(true);
        requestConfig.setSaveCache(false);
        requestConfig.setCacheOnly(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(CollectStatusModel.class);
        CollectStatusRequestModel requestModel = new CollectStatusRequestModel(API_BASE_URL, apiPath);
        requestModel.setAction(action);
        // A null absId leaves the model's field unset instead of assigning null; type and uid are
        // always assigned.
        if(absId!=null) requestModel.setAbsId(absId);
        requestModel.setType(type);
        requestModel.setUid(uid);
        RequestDispatcher.request(true,1, requestModel, requestConfig, responseCallback, null);

    }

}
