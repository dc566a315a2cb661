/*
 * Keeps a list of game ids fetched from the find-game-list endpoint and hands them out one at a
 * time in a repeating order. refresh sends the request, and its callback replaces the list and the
 * joined id string. nextAbsId walks the list with a cursor and wraps around at the end. Both steps
 * lock on absIdList, so a reader never sees a half-rebuilt list. When a result did not come from
 * the network, the callback schedules a further refresh(true) on the UI thread.
 */
package com.sina.sina973.bussiness.testplay;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.FindGameListRequestModel;
import com.sina.sina973.returnmodel.ClassfiyModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏AbsId 缓存器
 */
public class GameIdCache {

    /**
     * Every cached id joined with no separator, in list order; it is reset to empty whenever the
     * list is cleared.
     */
    private String absIdConcat = "";

    private List<String> absIdList = new ArrayList<String>();

    private static GameIdCache instance = null;

    /**
     * Index of the next id to hand out; it can point past the end after a refresh shrinks the
     * list, which nextAbsId corrects.
     */
    private int cursor = 0;

    private GameIdCache() {

    }

    /**
     * Double-checked creation; the inner check stops two threads that both saw null from building
     * two caches.
     */
    public static GameIdCache getInstance() {
        if (instance == null) {
            synchronized (GameIdCache.class) {
                if (instance == null) {
                    instance = new GameIdCache();
                }
            }
        }
        return instance;
    }

    /**
     * 按顺序循环获取缓存的游戏id，缓存为空时返回null
     */
    public String nextAbsId() {
        synchronized (absIdList) {
            if (absIdList != null && absIdList.size() > 0) {
                // Wraps the cursor: with 3 ids and cursor 3 it resets to 0, returns the first id
                // and leaves cursor at 1.
                if (cursor > absIdList.size() - 1) {
                    cursor = 0;
                }
                return absIdList.get(cursor++);
            } else {
                return null;
            }
        }
    }
    /**
     * 刷新id缓存
     */
    public void refresh(boolean isOnCache) {
        // Asks for page 1, 20 entries, section "ad", with an empty max_id.
        FindGameListRequestModel findGameListRequestModel = new FindGameListRequestModel(ApiUrls.v3ApiBaseUrl, "app/find/findGameList");
        findGameListRequestModel.setParam("swmk");
        findGameListRequestModel.setPage(1);
        findGameListRequestModel.setCount(20);
        findGameListRequestModel.setMax_id("");
        findGameListRequestModel.setSection("ad");
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setEncrypt(false);
        config.setShowErrorToast(false);
        config.setUseCache(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(ClassfiyModel.class);
        RequestDispatcher.request(isOnCache, 1, findGameListRequestModel, config, new ResponseCallback() {
            @Override
            public void onResult(TaskModel taskModel) {
                synchronized (absIdList) {
                    // A null return model counts as failure and empties the cache; a successful
                    // but empty list leaves the old ids in place.
                    if (taskModel.getReturnModel() != null) {//请求成功
                        ClassfiyModel classfiyModel = (ClassfiyModel) taskModel.getReturnModel();
                        List<EvreFenGameDetailModel> list = classfiyModel.getList();
                        if (list.size() > 0) {
                            //用返回的数据替换缓存
                            absIdList.clear();
                            absIdConcat = "";
                            for (EvreFenGameDetailModel model : list) {
                                // Entries without an id are skipped, so the cache can hold fewer
                                // ids than the response had.
                                if (model.getAbsId() != null) {
                                    absIdList.add(model.getAbsId());
                                    absIdConcat += model.getAbsId();
                                }
                            }
                        }
                    } else {
                        //请求失败 清空
                        absIdList.clear();
                        absIdConcat = "";
                    }
                }
                // When the result did not come from the network, another request follows on the UI
                // thread, passing true as the first argument to RequestDispatcher.
                if (!taskModel.isNetRequest()) {
                    RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refresh(true);
                        }
                    });
                }
            }
        }, null);
    }

}
