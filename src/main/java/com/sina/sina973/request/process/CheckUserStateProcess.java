/*
 * Sends a GET to the user-status path with the current user's guid, token and deadline, with
 * caching turned off, and passes the response to a new BannedStatusHandler; showDialog only
 * decides whether the loading indicator is shown.
 */
package com.sina.sina973.request.process;

import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.requestmodel.CheckUserStateRequestModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.BannedStatusHandler;

public class CheckUserStateProcess {
    public static void checkUserState(boolean showDialog) {
        CheckUserStateRequestModel requestModel = new CheckUserStateRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.userStatusPath);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        com.sina.engine.base.net.config.RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setShowLoading(showDialog);
        config.setCacheable(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        // Object.class is the return model class, so no specific model type is asked for.
        config.setReturnModelClass(Object.class);
        // The last argument is null, so only BannedStatusHandler gets the result.
        RequestDispatcher.request(true, 2, requestModel,
                config, new BannedStatusHandler(), null);
    }
}
