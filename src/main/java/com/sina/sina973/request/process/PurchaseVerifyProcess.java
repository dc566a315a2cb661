/*
 * Sends a purchase-verification GET request for one game transaction to the
 * app/pay/verifyPurchaseGame action, and hands a PurchaseReturnmodel object to the caller's
 * callback. The request model is filled from the arguments and from the current user's guid,
 * gtoken and deadline held by UserManager. It is then passed to RequestDispatcher.requestData with
 * refresh set, so buildTask orders a network fetch instead of a memory or database read.
 */
package com.sina.sina973.request.process;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.requestmodel.PurchaseGameRequestModel;
import com.sina.sina973.returnmodel.PurchaseReturnmodel;
import com.sina.sina973.sharesdk.UserManager;

public class PurchaseVerifyProcess {

    public static void verifyPurchase(String packageName, String bid , String transactionId,String tracker_key,String sign,ResponseCallback callBack){
        String url = ApiUrls.BASE_URL;
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        // Cache, encryption and database storage are all switched off for this request.
        requestConfig.setCacheEnabled(false);
        requestConfig.setEncryptEnabled(false);
        requestConfig.setDbEnabled(false);
        requestConfig.setReturnClass(PurchaseReturnmodel.class);
        requestConfig.setReturnDataType(ReturnDataClassTypeEnum.object);
        PurchaseGameRequestModel model = new PurchaseGameRequestModel(url, "app/pay/verifyPurchaseGame");
        // The package name travels in the uid field, bid in gameid and transactionId in
        // identifier.
        model.setUid(packageName);
        model.setGameid(bid);
        model.setIdentifier(transactionId);
        model.setTrackerKey(tracker_key);
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        // The sign argument is carried in the sdkVersion field.
        model.setSdkVersion(sign);
        RequestDispatcher.requestData(true, 1, model, requestConfig, callBack,null);
    }
}
