/*
 * Keeps an in-memory record of followed ids grouped by type, and issues the two follow-related v3
 * comment requests. addFollow and isFollowing read and write a static map from type to a set of
 * ids. queryFollowStatus and followUser only build signed GET requests with the short timeout and
 * forward the response to the caller, without touching the map. The map is a plain HashMap used
 * without locking, and nothing here removes entries.
 */
package com.sina.sina973.request.process;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.requestmodel.CheckCountRequestModel;
import com.sina.sina973.requestmodel.CountRequestModel;
import com.sina.sina973.returnmodel.CheckCountModel;
import com.sina.sina973.returnmodel.FollowResponseModel;
import com.sina.sina973.sharesdk.UserManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FollowManager {

    /**
     * Maps each type to the set of ids recorded for it; the map is empty until addFollow is
     * called.
     */
    private static Map<String, HashSet<String>> followSets = new HashMap<>();

    /**
     * Creates the set for a type on first use. Adding the same id twice leaves one copy, since it
     * is a set, and putting the existing set back changes nothing.
     */
    public static void addFollow(String type, String uid) {
        HashSet<String> sets = followSets.get(type);
        if(sets == null) {
            sets = new HashSet<>();
        }
        sets.add(uid);
        followSets.put(type,sets);
    }

    public static void queryFollowStatus(String ids, String type, ResponseCallback callback) {
        String apiBaseUrl = ApiUrls.v3ApiBaseUrl;
        String apiPath = "app/comment/follow/status";
        CheckCountRequestModel requestModel = new CheckCountRequestModel(apiBaseUrl, apiPath);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setIds(ids);
        requestModel.setType(type);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setLocalCache(true);
        config.setSaveCache(false);
        config.setCacheOnly(false);
        config.setTimeout(ApiUrls.shortTimeout);
        // The reply is parsed as a list of CheckCountModel rather than a single object.
        config.setReturnDataClassType(ReturnDataClassTypeEnum.list);
        config.setReturnModelClass(CheckCountModel.class);
        RequestDispatcher.request(true,2, requestModel, config, callback, null);
    }

    /**
     * Returns false for an unknown type or an id that was never recorded. For example, after
     * addFollow("user", "42"), isFollowing("user", "42") is true and isFollowing("game", "42") is
     * false.
     */
    public static boolean isFollowing(String type, String uid) {
        boolean ret = false;
        Set<String> sets = followSets.get(type);
        if(sets != null && sets.contains(uid)) {
            ret = true;
        }
        return ret;
    }

    public static void followUser(String absId,String type,String actionType,ResponseCallback callback) {
        String apiBaseUrl = ApiUrls.v3ApiBaseUrl;
        String apiPath = "app/comment/user/follow";
        CountRequestModel requestModel = new CountRequestModel(apiBaseUrl, apiPath);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setAbsId(absId);
        requestModel.setType(type);
        // actionType is forwarded as the mark without validation, and the reply is parsed as one
        // FollowResponseModel.
        requestModel.setMark(actionType);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setLocalCache(true);
        config.setSaveCache(false);
        config.setCacheOnly(false);
        config.setTimeout(ApiUrls.shortTimeout);
        config.setReturnModelClass(FollowResponseModel.class);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        RequestDispatcher.request(true,2, requestModel, config, callback, null);
    }
}
