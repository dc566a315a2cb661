/*
 * Fetches the phone number bound to the current account from the v3 safe-phone path and turns the
 * raw TaskModel into a two-outcome listener. The request uses UserManager credentials, the long
 * timeout and GetBoundPhoneReturnModel as the expected body. The anonymous callback then picks
 * onSuccess or onFailure.
 */
package com.sina.sina973.request.process;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.requestmodel.GetBoundPhoneRequestModel;
import com.sina.sina973.returnmodel.GetBoundPhoneReturnModel;
import com.sina.sina973.sharesdk.UserManager;

public class BoundPhoneProcess {


    /**
     * Exactly one of these two methods is called for each response.
     */
    public interface BoundPhoneListener {
        void onSuccess(TaskModel taskModel,String phone);
        void onFailure(TaskModel taskModel);
    }

    public static void fetchBoundPhone(final BoundPhoneListener listener) {
        String API_BASE_URL = ApiUrls.v3ApiBaseUrl;
        String apiPath = ApiUrls.safePhonePath;
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setLocalCache(true);
        requestConfig.setSaveCache(false);
        requestConfig.setCacheOnly(false);
        requestConfig.setTimeout(ApiUrls.longTimeout);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        // The cast in the callback relies on this class being the parsed model type.
        requestConfig.setReturnModelClass(GetBoundPhoneReturnModel.class);
        GetBoundPhoneRequestModel loginParamModel = new GetBoundPhoneRequestModel(API_BASE_URL, apiPath);
        loginParamModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        loginParamModel.setGuid(UserManager.getInstance().getCurrentGuid());
        loginParamModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        RequestDispatcher.request(true,1, loginParamModel, requestConfig, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel taskModel) {
                // Success depends only on a non-null return model, not on the result code, and the
                // phone passed on may itself be null. The listener must be non-null, because it is
                // called without a check.
                if(taskModel.getReturnModel() != null) {
                    GetBoundPhoneReturnModel returnModel = (GetBoundPhoneReturnModel) taskModel.getReturnModel();
                    String phone = returnModel.getPhone();
                    listener.onSuccess(taskModel,phone);
                }else {
                    listener.onFailure(taskModel);
                }
            }
        }, null);
    }

}
