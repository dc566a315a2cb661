/*
 * Sends an add-to-collection request for an item and refreshes account info after a successful
 * reply. collect builds a POST model with the item id, type, title and user id, then dispatches it
 * with the caller's callback. It then runs the same model through requestFromCache with the shared
 * CollectCallback.
 */
package com.sina.sina973.request.process;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.requestmodel.CollectRequestModel;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SyncReason;

public class RequestCollect {

    /**
     * Shared instance, used by collect for the cache pass.
     */
    public static CollectCallback collectCallback = new CollectCallback();

    public static void collect(String regId, final int type, String userId, final String webtitle, final ResponseCallback collectCallback) {
        String baseURL = ApiUrls.apiBaseUrl;
        String childURL = ApiUrls.newsApiFile;
        String action = ApiUrls.addCollectPath;
        RequestConfig request_config = new RequestConfig();
        request_config.setHttpType(HttpTypeEnum.post);
        request_config.setCacheEnabled(true);
        request_config.setShowLoading(false);
        request_config.setEncrypt(false);
        request_config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        CollectRequestModel userRegisterModel = new CollectRequestModel(baseURL, childURL);
        userRegisterModel.setAction(action);
        userRegisterModel.setAbsId(regId);
        userRegisterModel.setType(type);
        userRegisterModel.setWebTitle(webtitle);
        userRegisterModel.setUid(userId);
        RequestDispatcher.request(true, 1, userRegisterModel, request_config, collectCallback, null);

        // The qualified name is needed because the parameter collectCallback hides this static
        // field inside collect.
        RequestDispatcher.requestFromCache(userRegisterModel, RequestCollect.collectCallback);
    }

    public static class CollectCallback implements ResponseCallback {
        @Override
        public void onResponse(TaskModel taskModel) {
            // The result is compared as text, so only the string "200" triggers the refresh, and a
            // null result gives false.
            if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.COLLECT_STATISTICS);
            }
        }
    }

    public enum DelType {
        DEL_SINGLE,//单条删除
        DEL_ALL//清空
    }
}
