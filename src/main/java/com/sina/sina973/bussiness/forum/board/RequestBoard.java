/*
 * Builds and dispatches two signed GET requests to the v3 API for forum boards, each answered
 * through the caller's callback. checkAttendBoard sends the given ids to reservedSectionPath and
 * parses the answer as CheckAttendBoardReturnModel. attendBoard sends ids plus a mark to
 * sectionAttentionPath. Both read the user's guid, gtoken and deadline from UserManager at call
 * time.
 */
package com.sina.sina973.bussiness.forum.board;

import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.AttendBoardRequestModel;
import com.sina.sina973.requestmodel.CheckAttendBoardRequestModel;
import com.sina.sina973.returnmodel.CheckAttendBoardReturnModel;
import com.sina.sina973.sharesdk.UserManager;

public class RequestBoard {

    /**
     * 查看关注板块
     *
     * @param keyword  板块id
     * @param callback 回调
     */
    public static void checkAttendBoard(String keyword, ResponseCallback callback) {
        String baseUrl = ApiUrls.v3ApiBaseUrl;
        String actionUrl = ApiUrls.reservedSectionPath;
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setSignedRequest(true);
        // Neither reading from nor storing to the cache is enabled for these calls.
        requestConfig.setUseCache(false);
        requestConfig.setCacheResult(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(CheckAttendBoardReturnModel.class);
        CheckAttendBoardRequestModel requestModel = new CheckAttendBoardRequestModel(baseUrl, actionUrl);
        // Credentials are read when the request is built, so a call made before login sends
        // whatever UserManager holds at that moment.
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        // The keyword argument is sent unchanged as the ids parameter.
        requestModel.setIds(keyword);
        RequestDispatcher.dispatch(true, 2, requestModel, requestConfig, callback, null);
    }

    /**
     * 关注取消关注自定义板块
     *
     * @param ids      板块id
     * @param mark     关注标记
     * @param callback 回调
     */
    public static void attendBoard(String ids, int mark, ResponseCallback callback) {
        String baseUrl = ApiUrls.v3ApiBaseUrl;
        String actionUrl = ApiUrls.sectionAttentionPath;
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setSignedRequest(true);
        requestConfig.setUseCache(false);
        requestConfig.setCacheResult(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        AttendBoardRequestModel requestModel = new AttendBoardRequestModel(baseUrl, actionUrl);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        // mark is passed through unchecked; what each value means is decided by the server.
        requestModel.setMark(mark);
        requestModel.setIds(ids);
        RequestDispatcher.dispatch(true, 2, requestModel, requestConfig, callback, null);
    }

    /**
     * Sort only names two orderings; neither method here takes it.
     */
    public enum Sort {
        update_reverse,
        reply_update_reverse
    }
}
