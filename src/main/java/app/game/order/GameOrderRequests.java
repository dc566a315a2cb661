/*
 * Builds and sends the two game-reservation GET requests: one asks which of a list of game ids the
 * signed-in user has reserved, the other reserves them. Both methods return at once when the id
 * list is empty or no user is logged in, so the callback is never invoked in that case. Each joins
 * the ids into one comma-terminated string and copies the current gtoken, deadline and guid from
 * UserManager into a request model. It then hands that model to RequestDispatcher with a
 * RequestConfig that has persistence turned off.
 */
package app.game.order;

import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.CheckOrderGameRequestModel;
import com.sina.sina973.requestmodel.OrderGameRequestModel;
import com.sina.sina973.returnmodel.CheckOrderGameReturnModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.CollectionUtils;

import java.util.List;

public class GameOrderRequests {

    /**
     * The reply is parsed as a single CheckOrderGameReturnModel object; shouldCache only decides
     * whether the dispatcher may cache the response.
     */
    public static void requestCheckOrderGame(List<String> gids, ResponseCallback callback, boolean shouldCache) {
        if (CollectionUtils.isCollectionEmpty(gids) || !UserManager.getInstance().isLogin()) {
            //没有id或未登录
            return;
        }
        // A comma follows every id, so ["12", "34"] becomes "12,34," with the trailing comma
        // included.
        String ids = "";
        for (String id : gids) {
            ids += id + ",";
        }

        CheckOrderGameRequestModel requestModel = new CheckOrderGameRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.reservedGamePath);
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setIds(ids);

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCacheEnabled(shouldCache);
        config.setPersistEnabled(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(CheckOrderGameReturnModel.class);
        // A millisecond timestamp is passed as the last argument, so its value differs from one
        // call to the next.
        RequestDispatcher.requestWithKeySuffix(true,
                1,
                requestModel,
                config,
                callback,
                null, "" + System.currentTimeMillis());

    }

    /**
     * remarkOrder is sent as mark 1 when true and 0 when false, and phoneNum is passed through
     * unchanged; unlike the check request, no return model class is set on the config.
     */
    public static void requestOrderGame(List<String> gids,
                                        ResponseCallback callback,
                                        boolean shouldCache,
                                        boolean remarkOrder,
                                        String phoneNum) {
        String url = ApiUrls.v3ApiBaseUrl;
        String api = ApiUrls.gameAppointmentPath;
        if (CollectionUtils.isCollectionEmpty(gids) ||
                !UserManager.getInstance().isLogin()) {
            //没有id或未登录
            return;
        }
        // Same comma-terminated join as in the check request, e.g. ["5"] becomes "5,".
        String ids = "";
        for (String id : gids) {
            ids += id + ",";
        }
        OrderGameRequestModel requestModel = new OrderGameRequestModel(url, api);
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setIds(ids);
        requestModel.setMark(remarkOrder ? 1 : 0);
        requestModel.setPhone(phoneNum);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCacheEnabled(shouldCache);
        config.setPersistEnabled(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        RequestDispatcher.request(true,
                1,
                requestModel,
                config,
                callback,
                null);

    }
}
