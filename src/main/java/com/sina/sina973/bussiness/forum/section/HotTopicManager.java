/*
 * Holds one process-wide list of hot forum board groups, filled from the v3 hot-section endpoint.
 * loadHotTypes asks for page 1 with Integer.MAX_VALUE as count, so the whole set comes in one
 * response. It keeps only groups with a non-empty inner list and replaces the shared list through
 * updateHotTypes. getHotTypes returns that same list object, so callers holding it see each
 * replacement.
 */
package com.sina.sina973.bussiness.forum.section;

import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.HotTopicRequestModel;
import com.sina.sina973.returnmodel.HotTypeReturnModel;

import java.util.ArrayList;
import java.util.List;

public class HotTopicManager {
    List<HotTypeReturnModel> hotTypes = new ArrayList<HotTypeReturnModel>();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile HotTopicManager instance;

    private HotTopicManager() {
    }

    public static HotTopicManager getInstance() {
        if (instance == null) {
            synchronized (HotTopicManager.class) {
                if (instance == null) {
                    instance = new HotTopicManager();
                }
            }
        }
        return instance;
    }

    public List<HotTypeReturnModel> getHotTypes() {
        return hotTypes;
    }

    public void loadHotTypes(boolean refresh) {
        final List<HotTypeReturnModel> filtered = new ArrayList<>();

        String hostUrl = ApiUrls.v3ApiBaseUrl;
        String actionUrl = ApiUrls.hotSectionPath;
        HotTopicRequestModel requestModel = new HotTopicRequestModel(hostUrl, actionUrl);
        requestModel.setPage(1);
        requestModel.setCount(Integer.MAX_VALUE);
        requestModel.setMax_id("");

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setSignedRequest(false);
        // This request may read from the cache but does not store its result, and it is sent
        // unsigned.
        requestConfig.setUseCache(true);
        requestConfig.setCacheResult(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.list);
        requestConfig.setReturnModelClass(HotTypeReturnModel.class);
        RequestDispatcher.dispatch(refresh, 1, requestModel, requestConfig, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel taskModel) {
                List<HotTypeReturnModel> list = (List<HotTypeReturnModel>) taskModel.getReturnModel();
                // A null or empty response leaves hotTypes as it was. For three groups where one
                // has an empty inner list, hotTypes ends with two; if every group is empty,
                // hotTypes is cleared.
                if (list != null && list.size() > 0) {
                    for(int i=0; i<list.size(); i++) {
                        if (list.get(i).getList() != null && list.get(i).getList().size() > 0) {
                            filtered.add(list.get(i));
                        }
                    }
                    updateHotTypes(filtered, true);
                }
            }
        }, null);
    }

    /**
     * Clearing and refilling in place keeps the list returned by getHotTypes current;
     * isFromServerNotCache has no effect here.
     */
    public void updateHotTypes(List<HotTypeReturnModel> list, boolean isFromServerNotCache) {
        hotTypes.clear();
        hotTypes.addAll(list);
    }
}
