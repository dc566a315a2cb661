/*
 * Keeps the current user's followed forum boards in memory. loadMyAttendTypes asks the v3 follow
 * endpoint for everything on one page with the user's credentials. It wraps the flat HotTypeDetail
 * list into a single HotTypeReturnModel and stores it through updateMyAttendTypes, and
 * getMyAttendTypes unwraps that first entry. Until a response arrives, readers get an empty list.
 */
package com.sina.sina973.bussiness.forum.section;

import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.ForumMyAttendTypeRequestModel;
import com.sina.sina973.returnmodel.HotTypeDetail;
import com.sina.sina973.returnmodel.HotTypeReturnModel;
import com.sina.sina973.sharesdk.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的板块
 *
 */
public class MyAttendTypeManager {

    /**
     * 只读取第一条数据
     **/
    List<HotTypeReturnModel> hotTypeList = new ArrayList<HotTypeReturnModel>();
    /**
     * Not volatile: getInstance takes the class lock on every call, which keeps the check and the
     * read of instance consistent across threads.
     */
    private static MyAttendTypeManager instance;
    private MyAttendTypeManager() {

    }

    public static MyAttendTypeManager getInstance() {
        synchronized (MyAttendTypeManager.class) {
            if (instance == null) {
                instance = new MyAttendTypeManager();
            }
            return instance;
        }
    }

    public List<HotTypeDetail> getMyAttendTypes() {
        // When loaded, the stored inner list itself is returned. With nothing loaded, a fresh
        // empty list is returned on each call, so adding to it changes nothing stored.
        if (hotTypeList != null && hotTypeList.size() > 0) {
            return hotTypeList.get(0).getList();
        }
        return new ArrayList<HotTypeDetail>();
    }

    public void loadMyAttendTypes(boolean refresh) {
        String baseUrl = ApiUrls.v3ApiBaseUrl;
        String actionUrl = ApiUrls.sectionFollowPath;
        ForumMyAttendTypeRequestModel requestModel = new ForumMyAttendTypeRequestModel(baseUrl, actionUrl);
        requestModel.setCount(Integer.MAX_VALUE);
        requestModel.setMax_id("");
        requestModel.setPage(1);// 总加载成一页
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        // userid is filled with the same guid as the guid field.
        requestModel.setUserid(UserManager.getInstance().getCurrentGuid() );

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setSignedRequest(true);
        // The request never reads from the cache but asks for its result to be stored, and it is
        // signed.
        requestConfig.setUseCache(false);
        requestConfig.setCacheResult(true);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.list);
        requestConfig.setReturnModelClass(HotTypeDetail.class);
        RequestDispatcher.dispatch(refresh, 1, requestModel, requestConfig, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel taskModel) {
                List<HotTypeDetail> list = (List<HotTypeDetail>) taskModel.getReturnModel();
                // A null response keeps the previous list. The boards come as one flat
                // list, kept as the single entry getMyAttendTypes reads.
                if (list != null) {
                    // A non-null empty list still replaces the old entry, so getMyAttendTypes then
                    // returns an empty list.
                    HotTypeReturnModel attendType = new HotTypeReturnModel();
                    attendType.setList(list);
                    List<HotTypeReturnModel> attendTypes = new ArrayList<HotTypeReturnModel>();
                    attendTypes.add(attendType);
                    updateMyAttendTypes(attendTypes, true);
                }
            }
        }, null);
    }

    /**
     * isFromServerNotCache is not read; the stored list is replaced whole each time.
     */
    public void updateMyAttendTypes(List<HotTypeReturnModel> list, boolean isFromServerNotCache) {
        hotTypeList.clear();
        hotTypeList.addAll(list);
    }
}
