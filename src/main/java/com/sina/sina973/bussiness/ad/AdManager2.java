/*
 * Lazily created singleton that fetches the ads for one placement block. It picks one ad at
 * random, takes its first image, and posts the outcome on the default EventBus. A success posts an
 * `AdItem`; any other outcome posts an `AdBlockEvent`. Both carry the block id, so subscribers can
 * tell which slot the reply belongs to.
 */
package com.sina.sina973.bussiness.ad;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.requestmodel.MZAdRequestModel;
import com.sina.sina973.returnmodel.MZAdImage;
import com.sina.sina973.returnmodel.MZAdModel;
import com.sina.sina973.returnmodel.MZAdReturnModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.request.process.RequestDispatcher;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdManager2 {

    private ExecutorService executor;
    private AdManager2() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(10);
        }
    }

    private static AdManager2 instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static AdManager2 getInstance() {
        if (instance == null) {
            synchronized (AdManager2.class) {
                if (instance == null) {
                    instance = new AdManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the current user's deadline, gtoken and guid with the block id. Cached data may be
     * read, but replies are not saved to cache.
     */
    public void requestAd(final String blockId) {
        String url = ApiUrls.v3ApiBaseUrl;
        MZAdRequestModel requestModel = new MZAdRequestModel(url, "app/advertising/adInfoList");
        requestModel.setBlockId(blockId);
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setNeedParse(true);
        requestConfig.setSaveCache(false);
        requestConfig.setReadCache(true);
        requestConfig.setBaseUrl(ApiUrls.v3ApiBaseUrl);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(MZAdReturnModel.class);
        RequestDispatcher.requestData(true, 1, requestModel, requestConfig, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel task) {
                MZAdImage adImage = null;
                MZAdModel adModel = null;
                if (task.getReturnModel() != null) {
                    List<MZAdModel> dataList = null;
                    try {
                        dataList = ((MZAdReturnModel) task.getReturnModel()).getDataList();
                        // Example: with 3 ads, nextInt(3) returns 0, 1 or 2, and the ad at that
                        // index is used.
                        if (dataList != null && dataList.size() > 0) {
                            int randomItem = new Random().nextInt(dataList.size());
                            adModel = dataList.get(randomItem);
                            // Only the first image of the chosen ad is used; an ad with no images
                            // counts as no result.
                            if (adModel != null && adModel.getAdImageList() != null && adModel.getAdImageList().size() > 0) {
                                adImage = adModel.getAdImageList().get(0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Both parts must be present. A null response, an empty list, an ad with no image
                // or a caught exception all post `AdBlockEvent` instead.
                if (adImage != null && adModel != null) {
                    AdItem item = new AdItem();
                    item.setAdImage(adImage);
                    item.setAdModel(adModel);
                    item.setBlockId(blockId);
                    EventBus.getDefault().post(item);
                } else {
                    EventBus.getDefault().post(new AdBlockEvent(blockId));
                }
            }
        }, null);
    }

    /**
     * Event that tells subscribers this block has no ad to show. Its constructor is
     * package-private, so only code in this package creates it.
     */
    public class AdBlockEvent{
        private String blockId;
        AdBlockEvent(String id){
            blockId = id;
        }

        public String getBlockId() {
            return blockId;
        }
    }
}
