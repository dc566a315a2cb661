/*
 * Collects per-video playback progress in memory and uploads it to the server in batches. Callers
 * reach the shared instance through getInstance and call recordData, which queues one VideoRecord
 * holding the item's id, video URL and progress. reportRecords later snapshots the queue,
 * serializes the snapshot to JSON with fastjson and posts it, signed, with the current user's
 * deadline, guid and token. Only a response whose result is "200" removes the snapshot's entries.
 * Records added while the request is in flight therefore stay queued for the next report, and a
 * null or failed response leaves the whole queue in place.
 */
package com.sina.sina973.bussiness.video;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.log.Logger;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.ReportVideoRecordRequestModel;
import com.sina.sina973.returnmodel.VideoRecommendItemModel;
import com.sina.sina973.returnmodel.VideoRecommendModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoRecordManager {

    private static VideoRecordManager instance;
    private String TAG = "VideoRecordManager";
    /**
     * Synchronized list, so recordData and the network callback can change it from different
     * threads. Copying or iterating it still needs an explicit lock on the list, as reportRecords
     * takes.
     */
    private List<VideoRecord> records;

    private VideoRecordManager() {
        records = Collections.synchronizedList(new ArrayList<>());
    }

    private void clearRecords() {
        if (!CollectionUtils.isCollectionEmpty(records)) {
            records.clear();
        }
    }

    /**
     * Double-checked lazy creation: the outer null test skips locking once the instance exists,
     * and the inner test stops two threads that both saw null from each building an instance.
     */
    public static VideoRecordManager getInstance() {

        if (instance == null) {
            synchronized (VideoRecordManager.class) {
                if (instance == null) {
                    instance = new VideoRecordManager();
                }
            }
        }

        return instance;
    }

    /**
     * Appends one entry per call, so recording the same item twice queues two entries. The
     * percentage is stored as given, with no range check, and a null model is ignored.
     */
    public void recordData(VideoRecommendItemModel model, float percentage) {
        if (model == null) {
            return;
        }

        // The anchor is optional and only feeds the log line; when it is null the literal null is
        // printed in place of the title.
        if (model.getAnchor() != null) {
            Logger.log(TAG, "recordData, model.anchor.title->" + model.getAnchor().getAbstitle() + "  percentage->" + percentage);
        } else {
            Logger.log(TAG, "recordData, model.anchor.title->" + null + ", percentage->" + percentage);
        }
        if (records != null) {
            VideoRecord videoRecord = new VideoRecord();
            videoRecord.setAbsId(model.getAbsId());
            videoRecord.setVideo_url(model.getVideo_url());
            videoRecord.setProgress(percentage);
            records.add(videoRecord);
        }

    }

    public void reportRecords() {
        if (CollectionUtils.isCollectionEmpty(records)) {
            return;
        }
        String jsonData = "";
        final List<VideoRecord> reported;
        // Copy under the list's own lock, because iterating a synchronized list needs the caller
        // to hold it. This copy is both what gets sent and what is later removed, so anything
        // recorded after this point is left alone by this report.
        synchronized (records) {
            reported = new ArrayList<>(records);
        }
        // If serialization throws, jsonData stays empty and the empty check below abandons the
        // report, keeping every record.
        try {
            jsonData = JSON.toJSONString(reported);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        Logger.log(TAG, "reportRecord2Server: Data is ->" + jsonData);
        String baseUrl = ApiUrls.v3ApiBaseUrl;
        ReportVideoRecordRequestModel reportRecordRequestModel = new ReportVideoRecordRequestModel(baseUrl, "app/recVideo/playStat");
        reportRecordRequestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        reportRecordRequestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        reportRecordRequestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        reportRecordRequestModel.setRecords(jsonData);

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.post);
        config.setNeedSign(true);
        config.setNeedToken(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(VideoRecommendModel.class);

        RequestDispatcher.requestLatest(true, reportRecordRequestModel, config, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel response) {
            if (response == null) {
                return;
            }

            // Any other result keeps the records for a later attempt. removeAll matches by equals,
            // so VideoRecord's definition of equality decides which queued entries get dropped.
            if ("200".equals(response.getResult())) {
                // 清空之前的upload 的视频记录
                records.removeAll(reported);
            }
        }}, null);
    }

}
