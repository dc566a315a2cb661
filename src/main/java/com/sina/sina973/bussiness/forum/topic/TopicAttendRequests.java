/*
 * Sends the two topic-attendance calls to the v3 API: one sets or clears the current user's
 * attendance on a topic, and one reads back the attendance state. Both build an
 * AttendTopicRequestModel carrying the topic ids and the current user's guid, deadline and gtoken
 * from UserManager. Both then dispatch an uncached GET through RequestDispatcher and report the
 * outcome through a small callback interface, which may be null.
 */
package com.sina.sina973.bussiness.forum.topic;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.AttendTopicRequestModel;
import com.sina.sina973.returnmodel.TopicAttendStateReturnModel;
import com.sina.sina973.sharesdk.UserManager;

/**
 * 预订主题
 *
 */
public class TopicAttendRequests {
    /**
     * Sends isattend as the request's mark; the response is parsed but not read, and only the
     * task's result string decides which callback runs.
     */
    public static void attendTopic(String id, int isattend,final AttendCallback callback){
        AttendTopicRequestModel requestModel=new AttendTopicRequestModel(ApiUrls.v3ApiBaseUrl,ApiUrls.topicAttentionPath);
        requestModel.setIds(id);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setMark(isattend);
        RequestConfig config=new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setNeedParse(true);
        config.setUseCache(false);
        config.setSaveCache(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        RequestDispatcher.sendRequest(true, 1, requestModel, config, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                // Success means the result string is "200" ignoring case, so any other code, such
                // as "500", goes to onFailure.
                if(taskModel.getResult().equalsIgnoreCase("200")){
                    if(callback!=null){
                        callback.onSuccess();
                    }
                }else {
                    if(callback!=null){
                        callback.onFailure();
                    }
                }
            }
        },null);

    }

    public static void queryAttendState(String id,final AttendStateCallback callback){
        AttendTopicRequestModel requestModel=new AttendTopicRequestModel(ApiUrls.v3ApiBaseUrl,ApiUrls.reservedTopicPath);
        requestModel.setIds(id);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        RequestConfig config=new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setNeedParse(true);
        config.setUseCache(false);
        config.setSaveCache(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        // Makes the dispatcher parse the response into a TopicAttendStateReturnModel, which the
        // callback below casts back from getReturnModel.
        config.setReturnModelClass(TopicAttendStateReturnModel.class);
        RequestDispatcher.sendRequest(true, 1, requestModel, config, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                TopicAttendStateReturnModel topicAttendStateReturnModel;
                // A missing task, or a return model of another type that makes the cast throw,
                // ends in onFailure; a null return model is passed on to onStateLoaded as it is.
                try {
                    if(taskModel!=null){
                        topicAttendStateReturnModel=(TopicAttendStateReturnModel) taskModel.getReturnModel();
                        if(callback!=null){
                            callback.onStateLoaded(topicAttendStateReturnModel);
                        }
                    }else {
                        if(callback!=null){
                            callback.onFailure();
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    if(callback!=null){
                        callback.onFailure();
                    }
                }

            }
        },null);

    }
    public interface AttendCallback{
        void onSuccess();
        void onFailure();
    }
    /**
     * Receives the parsed state from queryAttendState, or onFailure when no usable task came back.
     */
    public interface AttendStateCallback{
        void onStateLoaded(TopicAttendStateReturnModel model);
        void onFailure();
    }
}
