/*
 * Loads and saves the user's customization choices, birthday, sex, favourite games and game tags,
 * through the server. State is shared in static fields: fetchUserInfo overwrites tags, games and
 * baseInfo with the server's values, while the editable CusUserInfo returned by getUserInfo is the
 * separate object that saveUserInfo sends. Each request runs through RequestDispatcher, and every
 * callback is posted to the UI thread through runOnUiThread2; a null task model produces no
 * callback at all.
 */
package app.usercustom;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.GetCusGameRequestModel;
import com.sina.sina973.requestmodel.GetCusGameTagRequestModel;
import com.sina.sina973.requestmodel.GetUserCusInfoRequestModel;
import com.sina.sina973.requestmodel.SetUserCusInfoRequestModel;
import com.sina.sina973.returnmodel.CusAllGameReturnModel;
import com.sina.sina973.returnmodel.CusAllTagReturnModel;
import com.sina.sina973.returnmodel.CusBaseInfoReturnModel;
import com.sina.sina973.returnmodel.CusUserInfo;
import com.sina.sina973.returnmodel.GameTag;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.sharesdk.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserCustomManager {
    /**
     * These start as empty synchronized lists, but fetchUserInfo replaces them with the lists from
     * the server model, used as returned rather than wrapped, and possibly null.
     */
    private static List<GameTag> tags = Collections.synchronizedList(new ArrayList<GameTag>());
    private static List<EvreFenGameDetailModel> games = Collections.synchronizedList(new ArrayList<EvreFenGameDetailModel>());
    /**
     * Created lazily by getUserInfo and filled by callers; fetchUserInfo does not update it.
     */
    private static CusUserInfo userInfo;
    private static CusBaseInfoReturnModel baseInfo;

    private static UserCustomManager instance;

    private UserCustomManager(){

    }

    public static UserCustomManager getInstance(){
        if(instance == null){
            synchronized (UserCustomManager.class){
                if(instance == null){
                    instance = new UserCustomManager();
                }
            }
        }
        return instance;
    }

    /**
     * Hands the runnable to RunningEnvironment so callbacks reach callers on the UI thread.
     */
    private void runOnUiThread2(Runnable runnable){
        RunningEnvironment.getInstance().runOnUiThread(runnable);
    }
    /**
     * 保存用户定制化的设置
     */
    public void saveUserInfo(final SaveCallback callback){
        // Without a callback nothing is sent at all.
        if(callback == null){
            return;
        }
        String url = ApiUrls.BASE_URL;
        SetUserCusInfoRequestModel requestModel = new SetUserCusInfoRequestModel(url, "app/user/setUserCustomInfo");
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        // With no userInfo or base info only the credentials go out. Birthday is sent only when
        // non-empty, sex whenever base info exists, and games and tags as JSON strings made by
        // fastjson.
        if(userInfo != null && userInfo.getBaseInfo() != null) {
            if (!TextUtils.isEmpty(userInfo.getBaseInfo().getBirthday())) {
                requestModel.setBirthday(userInfo.getBaseInfo().getBirthday());
            }
            requestModel.setSex(userInfo.getBaseInfo().getSex());
            if (userInfo.getGames() != null) {
                requestModel.setGames(JSON.toJSONString(userInfo.getGames()));
            }
            if (userInfo.getTags() != null) {
                requestModel.setTags(JSON.toJSONString(userInfo.getTags()));
            }
        }
        RequestConfig config = new RequestConfig();
        // POST with no automatic retry and no response cache.
        config.setHttpType(HttpTypeEnum.post);
        config.setAutoRetry(false);
        config.setUseCache(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.generic);

        RequestDispatcher.dispatch(true, 1, requestModel, config, new ResponseCallback() {
            public void onTaskResult(final TaskModel taskModel) {
               if (taskModel == null) {
                   return;
               }
                // The result code is compared case-insensitively with "200"; success reports an
                // empty message.
                if("200".equalsIgnoreCase(taskModel.getResult())){
                    runOnUiThread2(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(true, "");
                        }
                    });
                    return;
                }
                runOnUiThread2(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty server message replaces the default failure text.
                        String msg = "完成定制化异常~";
                        if(!TextUtils.isEmpty(taskModel.getMessage())){
                            msg = taskModel.getMessage();
                        }
                        callback.onResult(false, msg);
                    }
                });
            }
        }, null);
    }

    /**
     * Returns the list object held at call time; a later fetchUserInfo swaps the field, so a
     * reference kept from before does not see the new data.
     */
    public List<EvreFenGameDetailModel> getGames2(){
        return games;
    }

    public List<GameTag> getTags2(){
        return tags;
    }

    /**
     * Null until a fetchUserInfo reply sets it, and null again if that reply has no base info.
     */
    public CusBaseInfoReturnModel getBaseInfo(){
        return baseInfo;
    }

    /**
     * Sends the tags the user picked, serialized to JSON, by POST and hands back the games the
     * server offers for them.
     */
    public void fetchSelectableGames(List<GameTag> userSelectTags, final GameListCallback callback){
        if(callback == null){
            return;
        }
        String url = ApiUrls.BASE_URL;
        String tagsString = JSON.toJSONString(userSelectTags);
        GetCusGameRequestModel requestModel = new GetCusGameRequestModel(url, "app/user/waitingSelectionGame");
        requestModel.setTags(tagsString);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.post);
        config.setAutoRetry(false);
        config.setUseCache(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(CusAllGameReturnModel.class);

        RequestDispatcher.dispatch(true, 1, requestModel, config, new ResponseCallback() {
            public void onTaskResult(final TaskModel taskModel) {
                if (taskModel == null) {
                    return;
                }
                // A model gives its game list, which may itself be null; a model of an unexpected
                // type throws inside the try and is reported as null, as is a missing model.
                if(taskModel.getReturnModel() != null) {
                    try{
                        final List<EvreFenGameDetailModel> items = ((CusAllGameReturnModel)taskModel.getReturnModel()).getGames();
                        runOnUiThread2(new Runnable() {
                            @Override
                            public void run() {
                                callback.onGamesLoaded(items);
                            }
                        });
                    }catch(Exception e){
                        e.printStackTrace();
                        runOnUiThread2(new Runnable() {
                            @Override
                            public void run() {
                                callback.onGamesLoaded(null);
                            }
                        });
                    }
                    return;
                }
                runOnUiThread2(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGamesLoaded(null);
                    }
                });
            }
        }, null);
    }

    /**
     * Loads the tags on offer by GET; unlike the other requests here it allows the response cache.
     */
    public void fetchSelectableTags(final TagListCallback callback){
        if(callback == null){
            return;
        }
        String url = ApiUrls.BASE_URL;
        GetCusGameTagRequestModel requestModel = new GetCusGameTagRequestModel(url, "app/user/waitingSelectionTag");
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setAutoRetry(false);
        config.setUseCache(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(CusAllTagReturnModel.class);

        RequestDispatcher.dispatch(true, 1, requestModel, config, new ResponseCallback() {
            public void onTaskResult(final TaskModel taskModel) {
                if (taskModel == null) {
                    return;
                }
                // Same outcomes as the game list: the model's tags, or null when the model is
                // missing or cannot be read.
                if(taskModel.getReturnModel() != null) {
                    try{
                        final List<GameTag> items = ((CusAllTagReturnModel)taskModel.getReturnModel()).getTags();
                        runOnUiThread2(new Runnable() {
                            @Override
                            public void run() {
                                callback.onTagsLoaded(items);
                            }
                        });
                    }catch(Exception e){
                        e.printStackTrace();
                        runOnUiThread2(new Runnable() {
                            @Override
                            public void run() {
                                callback.onTagsLoaded(null);
                            }
                        });
                    }
                    return;
                }
                runOnUiThread2(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTagsLoaded(null);
                    }
                });
            }
        }, null);
    }

    /**
     * Never returns null: the first call creates an empty CusUserInfo that later calls and
     * saveUserInfo share.
     */
    public CusUserInfo getUserInfo(){
        if(userInfo == null){
            userInfo = new CusUserInfo();
        }
        return userInfo;
    }

    /**
     * Fetches the saved customization for the current user and stores it in the static fields
     * before telling the callback whether any exists.
     */
    public void fetchUserInfo(final UserInfoCallback callback){
        String url = ApiUrls.BASE_URL;
        GetUserCusInfoRequestModel requestModel = new GetUserCusInfoRequestModel(url, "app/user/getUserCustomInfo");
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setAutoRetry(false);
        config.setUseCache(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(CusUserInfo.class);

        RequestDispatcher.dispatch(true, 1, requestModel, config, new ResponseCallback() {
            public void onTaskResult(final TaskModel taskModel) {
                if (taskModel == null) {
                    return;
                }
                if(taskModel.getReturnModel() != null) {
                    try{
                        CusUserInfo info = (CusUserInfo)taskModel.getReturnModel();
                        // The three fields are replaced here, before the callback is posted to the
                        // UI thread, so getTags2 and the other getters already return the new
                        // values when it runs.
                        UserCustomManager.tags = info.getTags();
                        UserCustomManager.games = info.getGames();
                        UserCustomManager.baseInfo = info.getBaseInfo();
                        // hasInfo counts only tags: at least one tag means true, while games or
                        // base info alone still give false.
                        final boolean hasInfo = tags != null && tags.size() > 0;
                        runOnUiThread2(new Runnable() {
                            @Override
                            public void run() {
                                callback.onUserInfo(hasInfo);
                            }
                        });
                    }catch(Exception e){
                        // A model that cannot be read as CusUserInfo reports false.
                        e.printStackTrace();
                        runOnUiThread2(new Runnable() {
                            @Override
                            public void run() {
                                callback.onUserInfo(false);
                            }
                        });
                    }
                    return;
                }
                runOnUiThread2(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUserInfo(false);
                    }
                });
            }
        }, null);
    }

    /**
     * isSerrverSuccess is true only when the server answered 200.
     */
    public static interface SaveCallback{
        void onResult(boolean isSerrverSuccess, String message);
    }

    public static interface GameListCallback{
        void onGamesLoaded(List<EvreFenGameDetailModel> models);
    }

    public static interface TagListCallback{
        void onTagsLoaded(List<GameTag> models);
    }

    /**
     * hasInfo is true when the fetched user has at least one tag.
     */
    public static interface UserInfoCallback{
        void onUserInfo(boolean hasInfo);
    }
}
