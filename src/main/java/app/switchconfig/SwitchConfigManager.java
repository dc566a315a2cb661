/*
 * Holds three app switches (gift display, app recommendation, download button) that come from one
 * server endpoint. requestSwitchConfig fetches them through RequestDispatcher with the response
 * cached, persists them to preferences and forwards them to the Flutter device-info channel.
 * getSwitchConfig reads the cached response first and falls back to the persisted values. A static
 * loaded flag tells whether the latest request has finished.
 */
package app.switchconfig;

import android.content.Context;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.PrefKeys;
import com.sina.sina973.pageRouter.FlutterBoostManager;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.NoParameRequestModel;
import com.sina.sina973.returnmodel.SwitchConfigModel;
import com.sina.sina973.utils.PreferenceUtils;

public class SwitchConfigManager {

    /**
     * Cleared when a request starts and set when its callback runs, whether or not a model came
     * back.
     */
    private static boolean loaded = false;

    /**
     * 优先从缓存中取;无缓存,从sp里取
     */
    public static SwitchConfigModel getSwitchConfig(Context context) {
        SwitchConfigModel model = (SwitchConfigModel) RequestDispatcher.getCachedData(buildRequestModel());
        // With no cached response, each switch is rebuilt from preferences and defaults to 0 when
        // never saved, so a fresh install sees all three as 0.
        if (model == null) {
            model = new SwitchConfigModel();
            int showGift = PreferenceUtils.getInt(context, PrefKeys.GIFT_SHOW_TAG, PrefKeys.GIFT_SHOW_TAG, 0);
            int appRecommend = PreferenceUtils.getInt(context, PrefKeys.APP_RECOMMEND, PrefKeys.APP_RECOMMEND, 0);
            int downloadButton = PreferenceUtils.getInt(context, PrefKeys.DOWNLOAD_BUTTON, PrefKeys.DOWNLOAD_BUTTON, 0);
            model.setApp_recommend(appRecommend);
            model.setDownload_button(downloadButton);
            model.setGift_show_tag(showGift);
        }
        return model;
    }

    /**
     * A new model on each call, always for the same base URL and path, so the cache lookup and the
     * request address the same endpoint.
     */
    private static NoParameRequestModel buildRequestModel() {
        String url = ApiUrls.v3ApiBaseUrl;
        String path = ApiUrls.swiftSettingPath;
        return new NoParameRequestModel(url, path);
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static void requestSwitchConfig(final Context context) {
        setLoaded(false);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        // Reads and saves the dispatcher cache without forcing a refresh; ApiUrls.noLimit is
        // passed as the expiry.
        config.setReadCache(true);
        config.setSaveCache(true);
        config.setForceRefresh(false);
        config.setCacheExpire(ApiUrls.noLimit);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(SwitchConfigModel.class);

        RequestDispatcher.sendRequest(true, 1, buildRequestModel(), config, new ResponseCallback() {
            @Override
            public void onRequestFinished(TaskModel taskModel) {
                setLoaded(true);
                // A null return model leaves the saved switches and the Flutter side unchanged.
                if (taskModel.getReturnModel() != null) {
                    SwitchConfigModel configModel = (SwitchConfigModel) taskModel.getReturnModel();
                    saveSwitchConfig(configModel, context);
                    FlutterBoostManager.getInstance().getDeviceInfoChannel().onReviewStateChanged(configModel);
                }
            }
        }, null);
    }

    public static void saveSwitchConfig(SwitchConfigModel configModel, Context context) {
        // A null model is ignored; otherwise all three switches are written, each under the same
        // PrefKeys constant used to read them back.
        if (configModel != null) {
            PreferenceUtils.putInt(context, PrefKeys.GIFT_SHOW_TAG, PrefKeys.GIFT_SHOW_TAG, configModel.getGift_show_tag());
            PreferenceUtils.putInt(context, PrefKeys.APP_RECOMMEND, PrefKeys.APP_RECOMMEND, configModel.getApp_recommend());
            PreferenceUtils.putInt(context, PrefKeys.DOWNLOAD_BUTTON, PrefKeys.DOWNLOAD_BUTTON, configModel.getDownload_button());
        }
    }

    public static void setLoaded(boolean loaded) {
        SwitchConfigManager.loaded = loaded;
    }
}
