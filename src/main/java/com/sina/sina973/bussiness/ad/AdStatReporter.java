/*
 * Sends one ad statistics GET request. It reports the stat id, block id, method and attribute
 * together with the previous and current page names from `EventPageManager`. The response is not
 * parsed and the callback is empty, so the result and any failure are ignored.
 */
package com.sina.sina973.bussiness.ad;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.requestmodel.MZAdStatRequestModel;
import com.sina.sina973.request.process.RequestDispatcher;

import app.analytics.EventPageManager;

public class AdStatReporter {
    public static void reportAdStat(String statId, String blockId, String method, String attribute) {
        // Page names are read at call time. Reporting after the user has navigated away would
        // record the newer pages.
        String lastPageName = EventPageManager.getInstance().getLastPage();
        String currentPageName = EventPageManager.getInstance().getCurrentPage();

        String url = ApiUrls.v3ApiBaseUrl;
        MZAdStatRequestModel requestModel = new MZAdStatRequestModel(url, "app/advertising/adStatistics");
        requestModel.setAttribute(attribute);
        requestModel.setBlockId(blockId);
        // The previous page goes in as eventRef and the current page as eventSrc.
        requestModel.setMethod(method);
        requestModel.setEventRef(lastPageName);
        requestModel.setEventSrc(currentPageName);
        requestModel.setStatId(statId);

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setNeedParse(false);
        requestConfig.setSaveCache(false);
        requestConfig.setReadCache(false);
        requestConfig.setBaseUrl(ApiUrls.v3ApiBaseUrl);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.generic);
        RequestDispatcher.requestData(true, 1, requestModel, requestConfig, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel task) {

            }
        }, null);
    }
}
