/*
 * Fetches a per-user configuration from a server, keeps its fields in one shared instance, and
 * reports share events to another endpoint. requestConfig sends a GET through RequestDispatcher
 * with cache reading and writing enabled. Its RequestCallback hooks route that cache to a db4o
 * file, through loadConfigFromDb and saveConfigToDb, and the file's path comes from the current
 * user's guid. On a "200" result that carries the expected model, the fields are copied and the
 * caller's LaxinConfigCallback is told; otherwise onRequestFailed is called. The getters return
 * null or 0 until a request has succeeded.
 */
package com.sina.sina973.bussiness.laxin;

import com.db4o.query.Predicate;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.LaxingConfigRequestModel;
import com.sina.sina973.requestmodel.LaxingDotaskRequestModel;
import com.sina.sina973.returnmodel.LaxinConfigReturnModel;
import com.sina.sina973.returnmodel.LaxingGetShareImgReturnModel;
import com.sina.sina973.sharesdk.UserManager;

import java.util.ArrayList;
import java.util.List;

public class LaxinManager {

    /**
     * Created eagerly at class load, so getInstance needs no locking and always returns the same
     * object.
     */
    private static final LaxinManager instance = new LaxinManager();
    private String homeBannerImg;
    private String activityHeaderBanner;
    private String activityBodyBanner;
    private String inviteUserDetailUrl;
    private String inviteUserRuleId;
    private int maxAmountDay;
    private LaxinConfigReturnModel config;

    private LaxinManager() {

    }

    public static LaxinManager getInstance() {
        return instance;
    }


    /**
     * The database path depends on the guid that is current at the time of the call, so the
     * configs of different users are kept in separate files.
     */
    private void saveConfigToDb(LaxinConfigReturnModel model) {
        Db4oHelper db4oHelper;
        try {
            db4oHelper = new Db4oHelper(DBConstant.UT_LAXINCONFIG_NAME.getPath(UserManager.getInstance().getCurrentGuid()));
            db4oHelper.open();
        } catch (Exception e) {
            // a database that could not be opened is not closed
            return;
        }
        try {
            // The predicate accepts every object it is given, so no stored entry is excluded from
            // the replace by its content.
            db4oHelper.replace(model, new Predicate<LaxinConfigReturnModel>() {
                @Override
                public boolean match(LaxinConfigReturnModel laxinConfigReturnModel) {
                    return true;
                }
            }, LaxinConfigReturnModel.class.getName());
        } catch (Exception e) {
            // a failed write is ignored
        } finally {
            // Reached only when open succeeded, because an open failure returns early.
            db4oHelper.close();
        }
    }

    /**
     * Returns the first stored config, or null when the file can't be opened, the query fails or
     * nothing is stored; loadCache then sets that null as the task's return model.
     */
    private LaxinConfigReturnModel loadConfigFromDb() {

        List<LaxinConfigReturnModel> list = new ArrayList<>();
        Db4oHelper db4oHelper;
        try {
            db4oHelper = new Db4oHelper(DBConstant.UT_LAXINCONFIG_NAME.getPath(UserManager.getInstance().getCurrentGuid()));
            db4oHelper.open();
        } catch (Exception e) {
            // a database that could not be opened is not closed
            db4oHelper = null;
        }
        if (db4oHelper != null) {
            try {
                list = db4oHelper.query(new Predicate<LaxinConfigReturnModel>() {
                    @Override
                    public boolean match(LaxinConfigReturnModel laxinConfigReturnModel) {
                        return true;
                    }
                }, null);
            } catch (Exception e) {
                // a failed query leaves the list empty
            } finally {
                db4oHelper.close();
            }
        }

        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;

    }


    /**
     * Reports a share of absId on sharePlatForm with the current user's credentials, but the
     * response callback is empty, so the result is not used; isCache sets the cache flag, yet
     * cache reading and writing are both switched off.
     */
    public void requestShareImage(boolean isCache, String absId, String sharePlatForm) {
        LaxingDotaskRequestModel model = new LaxingDotaskRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.reportSharePath);
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        model.setAbsid(absId);
        model.setSharePlatform(sharePlatForm);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCache(isCache);
        config.setReadCache(false);
        config.setWriteCache(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(LaxingGetShareImgReturnModel.class);
        RequestDispatcher.dispatch(true, 1, model, config, new ResponseCallback() {
            @Override
            public void onTaskResult(TaskModel taskModel) {
            }
        }, null);

    }

    public LaxinConfigReturnModel getConfig() {
        return config;
    }

    public String getHomeBannerImg() {
        return homeBannerImg;
    }

    public String getInviteUserDetailUrl() {
        return inviteUserDetailUrl;
    }

    public void requestConfig(final LaxinConfigCallback callback) {
        LaxingConfigRequestModel model = new LaxingConfigRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.newUserEventConfPath);
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setCache(true);
        requestConfig.setReadCache(true);
        // Cached data counts as expired after 600 seconds, that is 10 minutes.
        requestConfig.setCacheExpireSeconds(600);
        requestConfig.setWriteCache(true);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(LaxinConfigReturnModel.class);
        RequestDispatcher.dispatch(true, 1, model, requestConfig, new ResponseCallback() {
            @Override
            public void onTaskResult(TaskModel taskModel) {
                // The result is compared as a string, ignoring case; any other code, and a "200"
                // without a LaxinConfigReturnModel, goes to onRequestFailed and leaves the earlier
                // fields in place.
                if (taskModel.getResult().equalsIgnoreCase("200")) {
                    if (taskModel.getReturnModel() != null && taskModel.getReturnModel() instanceof LaxinConfigReturnModel) {
                        LaxinConfigReturnModel model = (LaxinConfigReturnModel) taskModel.getReturnModel();
                        maxAmountDay = model.getMaxAmountDay();
                        homeBannerImg = model.getHomeBannerImg();
                        activityHeaderBanner = model.getActivityHeaderBanner();
                        activityBodyBanner = model.getActivityBodyBanner();
                        inviteUserRuleId = model.getInviteUserRuleId();
                        inviteUserDetailUrl = model.getInviteUserDetailUrl();
                        // The fields are copied before onConfigLoaded, so the callback can already read
                        // them through the getters.
                        config = model;
                        if (callback != null) {
                            callback.onConfigLoaded(model);
                        }
                        return;
                    } else {
                        // With a null callback, a failure is silent.
                        if (callback != null) {
                            callback.onRequestFailed();
                            return;
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onRequestFailed();
                        return;
                    }
                }
            }

        }, new RequestCallback() {
            @Override
            public void loadCache(TaskModel taskModel) {
                // Fills the task from the db4o file; the dispatcher decides when this is called.
                taskModel.setReturnModel(loadConfigFromDb());
            }

            @Override
            public void saveCache(TaskModel taskModel) {
                // Only a non-null LaxinConfigReturnModel is written, so an empty or wrongly typed
                // response never overwrites the stored config.
                if (taskModel.getReturnModel() != null && taskModel.getReturnModel() instanceof LaxinConfigReturnModel) {
                    LaxinConfigReturnModel returnModel = (LaxinConfigReturnModel) taskModel.getReturnModel();
                    saveConfigToDb(returnModel);
                }
            }
        });

    }

    public int getMaxAmountDay() {
        return maxAmountDay;
    }


    /**
     * Each onTaskResult delivers exactly one of these two calls to a non-null callback.
     */
    public interface LaxinConfigCallback {
        void onConfigLoaded(LaxinConfigReturnModel config);
        void onRequestFailed();
    }
}
