/*
 * Fetches video info for one stream item, identified by absId, from the videoInfoPath action as a
 * GET. The user's guid, gtoken and deadline from UserManager are added to the request, and the
 * result is parsed as a single StreamWeiboVideoItem for the callback. The request always goes
 * through RequestDispatcher.requestData with refresh set.
 */
package com.sina.sina973.request.process;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.requestmodel.WeiboStreamRefreshRequestModel;
import com.sina.sina973.returnmodel.StreamWeiboVideoItem;
import com.sina.sina973.sharesdk.UserManager;

public class StreamRefreshProcess {
    public static void refreshStreamVideos(String absId, ResponseCallback callback){
        String url = ApiUrls.BASE_URL;
        String action = ApiUrls.videoInfoPath;
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setCacheEnabled(true);
        requestConfig.setEncryptEnabled(false);
        requestConfig.setDbEnabled(false);
        // A timeout of 20 is set on this request only, in whatever unit RequestConfig uses.
        requestConfig.setTimeout(20L);
        requestConfig.setReturnDataType(ReturnDataClassTypeEnum.object);
        // Together with the object return type, this makes the response parse into one
        // StreamWeiboVideoItem rather than a list.
        requestConfig.setReturnClass(StreamWeiboVideoItem.class);
        WeiboStreamRefreshRequestModel model = new WeiboStreamRefreshRequestModel(url,action);
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setAbsId(absId);
        // With refresh true, buildTask skips the memory lookup and orders a network fetch.
        RequestDispatcher.requestData(true,2,model,requestConfig,callback,null);
    }
}
