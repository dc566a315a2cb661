/*
 * Requests the generateRedEnvelopePath action for one gift as a GET, attaching the current user's
 * guid, gtoken and deadline from UserManager. It hands the object result to the caller's callback
 * through RequestDispatcher.requestData.
 */
package com.sina.sina973.request.process;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.requestmodel.ShareGiftRequestModel;
import com.sina.sina973.sharesdk.UserManager;

public class ShareGiftProcess {
    public static void shareGift(String giftId, ResponseCallback callback){
        String url = ApiUrls.BASE_URL;
        String action = ApiUrls.generateRedEnvelopePath;
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        // Unlike the purchase verification request, caching is enabled here; encryption and
        // database storage stay off.
        requestConfig.setCacheEnabled(true);
        requestConfig.setEncryptEnabled(false);
        requestConfig.setDbEnabled(false);
        requestConfig.setReturnDataType(ReturnDataClassTypeEnum.object);
        ShareGiftRequestModel requestModel = new ShareGiftRequestModel(url,action);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        // The gift id is carried in the model's gameid field.
        requestModel.setGameid(giftId);

        // Refresh is true, so buildTask orders a network fetch and page 2 does not affect the
        // choice.
        RequestDispatcher.requestData(true, 2, requestModel, requestConfig, callback, null);
    }
}
