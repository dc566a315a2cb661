/*
 * Sends follow-related GET requests for the current user, each carrying the current guid, token
 * and deadline and shown with a loading indicator, and hands the result to the caller's callback.
 * queryUserState reads the relationship for the given ids, and attendUser sends a mark flag for a
 * set of user ids.
 */
package com.sina.sina973.request.process;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.requestmodel.AttendUserRequestModel;
import com.sina.sina973.requestmodel.UserStateRequestModel;
import com.sina.sina973.returnmodel.UserStateReturnModel;
import com.sina.sina973.sharesdk.UserManager;

public class UserRequestProcess {

    /**
     * str is sent unchanged as the ids parameter; the body is read as UserStateReturnModel and
     * nothing is cached.
     */
    public static void queryUserState(String str, ResponseCallback responseCallback) {
        UserStateRequestModel requestModel = new UserStateRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.followRelationshipPath);
        requestModel.setIds(str);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setShowLoading(true);
        config.setCacheable(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(UserStateReturnModel.class);
        RequestDispatcher.request(true, 2, requestModel, config, responseCallback, null);
    }

    /**
     * Unlike queryUserState, both cache reading and cache writing are turned off, and no return
     * model class is set here.
     */
    public static void attendUser(String uidArray, int attendFlag, ResponseCallback responseCallback) {
        String url = ApiUrls.v3ApiBaseUrl;
        String path = ApiUrls.userAttentionPath;

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setShowLoading(true);
        config.setUseCache(false);
        config.setCacheable(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        AttendUserRequestModel requestModel = new AttendUserRequestModel(url, path);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        // attendFlag goes out as the request's mark and uidArray as its ids, both unchanged.
        requestModel.setMark(attendFlag);
        requestModel.setIds(uidArray);
        RequestDispatcher.request(true, 2, requestModel, config, responseCallback, null);
    }

}
