/*
 * Edits an album through the app API's album-modify path. editAlbum uses mark to decide which
 * optional fields reach the request model, and reports the outcome through EditAlbumListener.
 * editGameNews is a shortcut that sends mark 2 with only the game-news text.
 */
package com.sina.sina973.request.process;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.requestmodel.EditAlbumRequestModel;
import com.sina.sina973.sharesdk.UserManager;

public class EditAlbumProcess {

    /**
     * onSuccess carries no TaskModel; only onFailure passes the response on.
     */
    public interface EditAlbumListener {
        void onSuccess();
        void onFailure(TaskModel taskModel);
    }

    public static void editGameNews(EditAlbumListener listener,String absid,String gameNews) {
        editAlbum(listener,absid,2,null,null,null,null,gameNews);
    }

    public static void editAlbum(final EditAlbumListener listener, String absid, int mark, String title, String content, String gameid, String gameIntroduction, String gameNews) {
        String API_BASE_URL = ApiUrls.appApiBaseUrl;
        String apiPath = ApiUrls.albumModPath;
        EditAlbumRequestModel requestModel = new EditAlbumRequestModel(API_BASE_URL, apiPath);
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setLocalCache(true);
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setSaveCache(false);
        requestConfig.setCacheOnly(false);
        requestConfig.setTimeout(ApiUrls.longTimeout);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setAbsId(absid);
        requestModel.setMark(mark);
        // gameNews is set for every mark. Title and content are sent only for mark 0, and game id
        // and introduction only for mark 1. Any other mark, such as 2 from editGameNews, sends
        // just the credentials, absid, mark and gameNews.
        requestModel.setGameNews(gameNews);
        if(mark==0) {
            requestModel.setTitle(title);
            requestModel.setContent(content);
        }else if(mark == 1) {
            requestModel.setGameId(gameid);
            requestModel.setGameIntroduct(gameIntroduction);
        }
        RequestDispatcher.request(true,1, requestModel, requestConfig, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel taskModel) {
                // Success means the result string equals "200", ignoring case. A null or any other
                // result, such as "500", goes to onFailure. listener is called without a null
                // check.
                if(String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                   listener.onSuccess();
                }else {
                    listener.onFailure(taskModel);
                }
            }
        }, null);

    }

}
