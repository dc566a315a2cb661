/*
 * Sends a single invite to the v2 invite-friend path with the contact's name and phone, plus the
 * current UserManager guid, gtoken and deadline. The raw response goes to the caller's callback.
 */
package com.sina.sina973.request.process;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.requestmodel.InviteContactRequestModel;
import com.sina.sina973.sharesdk.UserManager;

public class InviteContactProcess {

    /**
     * name and phone are forwarded unchanged, with no format or null check here. No return model
     * class is configured; only the object data shape is set.
     */
    public static void inviteContact(String name, String phone, ResponseCallback callback){

        String API_BASE_URL = ApiUrls.v2ApiBaseUrl;
        String apiPath = ApiUrls.inviteFriendPath;
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setLocalCache(true);
        requestConfig.setSaveCache(false);
        requestConfig.setCacheOnly(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        InviteContactRequestModel cmbackPsdRequestModel = new InviteContactRequestModel(API_BASE_URL, apiPath);
        cmbackPsdRequestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        cmbackPsdRequestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        cmbackPsdRequestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        cmbackPsdRequestModel.setName(name);
        cmbackPsdRequestModel.setPhone(phone);
        RequestDispatcher.request(true,2, cmbackPsdRequestModel, requestConfig, callback, null);

    }

}
