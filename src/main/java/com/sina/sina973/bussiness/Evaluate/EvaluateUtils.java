/*
 * Builds and sends the paged GET request for a comment list. The response is parsed into one
 * `EvaluateModel` object and handed to the caller's callback.
 */
package com.sina.sina973.bussiness.Evaluate;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.EvaluateListRequestModel;
import com.sina.sina973.returnmodel.EvaluateModel;

public class EvaluateUtils {
    /**
     * Caching is off in both directions, so every page comes from the network. Page size is fixed
     * by `ApiUrls.commentPageSize`, and `currMaxId` is sent as max_id. The page number is passed
     * to both the model and `RequestDispatcher.request`.
     */
    public static void requestEvaluateList(String absID, String type, String sort, String maxId, String score, int page, String currMaxId, ResponseCallback responseCallback){
        RequestConfig mRequestConfig = new RequestConfig();
        mRequestConfig.setHttpType(HttpTypeEnum.get);
        mRequestConfig.setNeedParse(true);
        mRequestConfig.setSaveCache(false);
        mRequestConfig.setReadCache(false);
        mRequestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        mRequestConfig.setReturnModelClass(EvaluateModel.class);

        EvaluateListRequestModel requestModel = new EvaluateListRequestModel(ApiUrls.v3ApiBaseUrl,"app/comment/list");
        requestModel.setAbsId(absID);
        requestModel.setType(type);
        requestModel.setSort(sort);
        requestModel.setScore(score);
        requestModel.setPage(page);
        requestModel.setCount(ApiUrls.commentPageSize);
        requestModel.setMax_id(currMaxId);
        RequestDispatcher.request(true, page, requestModel, mRequestConfig, responseCallback, null);
    }

    public enum Sort {
        heat_positive,
        heat_reverse,
        time_positive,
        time_reverse
    }


    public enum Type {
        game,
        collection,
        comment
    }
}
