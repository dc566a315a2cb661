/*
 * Sends one cached GET request that searches games, and leaves all response handling to the
 * caller's ResponseCallback. That callback receives the TaskModel, whose return model is a
 * SearchGameListModel.
 */
package app.search;

import android.text.TextUtils;

import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.GameListRequestModel;
import com.sina.sina973.returnmodel.SearchGameListModel;

public class SearchGameLoader {

    public static void searchGames(String keyword, int page, String maxId, ResponseCallback callback) {
        final String baseUrl = ApiUrls.v3ApiBaseUrl;
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setCacheEnabled(true);
        // With readCacheOnly off the network may be used, and cached data is still accepted
        // because forceRefresh is off.
        requestConfig.setReadCacheOnly(false);
        requestConfig.setForceRefresh(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(SearchGameListModel.class);

        GameListRequestModel requestModel = new GameListRequestModel(baseUrl, "app/search/searchGame");
        requestModel.setCount(ApiUrls.pageSize);
        // page feeds both the request model and the dispatcher's second argument. maxId is passed
        // through unchanged, even when it is null.
        requestModel.setPage(page);
        requestModel.setMax_id(maxId);
        // An empty or null keyword leaves the keyword field unset instead of sending an empty
        // value.
        if (!TextUtils.isEmpty(keyword)) {
            requestModel.setKeyword(keyword);
        }

        RequestDispatcher.sendRequest(true, page, requestModel, requestConfig, callback, null);
    }
}
