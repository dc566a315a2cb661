/*
 * Fetches the promoted-game list with one cached GET request and passes the parsed games to a
 * callback supplied by the caller. loadPromoteGames builds the request model and a RequestConfig,
 * and RequestDispatcher sends them. The anonymous ResponseCallback then unwraps the
 * RankNewReturnModel into a list and hands that list to PromoteListCallback.
 */
package app.promote;

import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.PromoteGameListRequestModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.RankNewReturnModel;

import java.util.List;

public class PromoteGameLoader {

    /**
     * Called once per request. The list is null when the response could not be unwrapped, and it
     * can also be null if the model's own list is null.
     */
    public interface PromoteListCallback {
        void onLoaded(List<EvreFenGameDetailModel> promoteGames);
    }

    public static void loadPromoteGames(final PromoteListCallback callback) {
        final String baseUrl = ApiUrls.v3ApiBaseUrl;
        final String requestPath = ApiUrls.promoteGameListPath;
        PromoteGameListRequestModel requestModel = new PromoteGameListRequestModel(baseUrl, requestPath);
        // Always asks for the first page of up to 100 entries with an empty max_id, so one call
        // collects as much of the list as a single page returns.
        requestModel.setPage(1);
        requestModel.setCount(100);
        requestModel.setMax_id("");

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setCacheEnabled(true);
        // The cache lifetime of 600 uses RequestConfig's units. With forceRefresh off, a cached
        // copy can answer the request.
        requestConfig.setCacheTime(600);
        requestConfig.setForceRefresh(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(RankNewReturnModel.class);
        RequestDispatcher.sendRequest(true, 1, requestModel, requestConfig, new ResponseCallback() {
            @Override
            public void onRequestFinished(TaskModel taskModel) {
                List<EvreFenGameDetailModel> promotedGames;
                try {
                    // The cast and getList can throw, for example when no return model was parsed.
                    // The catch still reports null to a non-null callback, then rethrows so the
                    // dispatcher also sees the failure.
                    promotedGames = ((RankNewReturnModel) taskModel.getReturnModel()).getList();
                } catch (Throwable th) {
                    if (callback != null) {
                        callback.onLoaded(null);
                    }
                    throw th;
                }
                if (callback != null) {
                    callback.onLoaded(promotedGames);
                }
            }
        }, null);
    }
}
