/*
 * Issues three GET requests for the expert trial-play tasks: loading the task list, claiming a
 * task, and submitting a step of a task, each signed with the current user's gtoken, deadline and
 * guid. Each response callback first drops the result if the view is null or inactive. It then
 * picks between a success callback and an error callback by whether the task result equals "200".
 * Only loadData keeps state: every response is merged into the one gameData object, so earlier
 * lists and banners stay visible when a later response lacks them. The error path of loadData
 * requires its callback to be an ExpertBaseView.
 */
package com.sina.sina973.mvpmodel.expertask;

import android.text.TextUtils;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.mvpmodel.ListCallback;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.ExperTaskRequestModel;
import com.sina.sina973.returnmodel.ExperGameDataEntity;
import com.sina.sina973.returnmodel.ExperGameItemEntity;
import com.sina.sina973.returnmodel.MZAdImage;
import com.sina.sina973.sharesdk.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 高手专属任务 Presenter
 */
public class ExpertTaskPresenter extends ExpertBasePresenter {
    /**
     * Built once per presenter and reused by every loadData call; count is overwritten on each
     * response, while dataList and bannerImg are replaced only when the new response carries
     * usable values.
     */
    private ExperGameDataEntity gameData;

    public ExpertTaskPresenter()
    {
        new ArrayList<>();
        gameData = new ExperGameDataEntity();
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData(boolean isRefresh, ListCallback callback) {
        // The request model carries the endpoint path; the three user fields set next identify the
        // caller to the server.
        ExperTaskRequestModel requestModel = new ExperTaskRequestModel(ApiUrls.BASE_URL, "app/event/getTestPlayGameTask");
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        // Cache enabled without forced refresh, so the dispatcher may answer from cache before or
        // instead of the network.
        config.setCacheEnabled(true);
        config.setForceRefresh(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        // The response body is parsed as a single ExperGameDataEntity object, which the callback
        // casts back from getReturnModel.
        config.setReturnDataClass(ExperGameDataEntity.class);

        RequestDispatcher.requestLatest(isRefresh, requestModel, config, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel taskModel) {
                // Stops without hiding loading or reporting anything when the view is gone or
                // inactive, so the finally block below never runs for such a view.
                if (callback == null || !callback.isActive()) {
                    return;
                }

                try {
                    if(taskModel.getReturnModel()!=null)
                    {
                        //返回参与数(count)、游戏列表(dataList)、轮播图(bannerImg)
                        ExperGameDataEntity dataEntity = (ExperGameDataEntity)taskModel.getReturnModel();
                        // Copied unconditionally, so a null or zero count in the response replaces
                        // the previous one.
                        gameData.setCount(dataEntity.getCount());
                        List<ExperGameItemEntity> dataList = dataEntity.getDataList();
                        //过滤状态为2的。
                        if(dataList!=null&&dataList.size()>0)
                        {
                            List<ExperGameItemEntity> showList= new ArrayList<>();
                            int listSize = dataList.size();
                            for(int i=0;i<listSize;i++)
                            {
                                // Skips null entries and items whose status is 2; for example
                                // statuses 1, 2, 3 and a null entry yield a two-item list of the 1
                                // and 3 items.
                                if((dataList.get(i)!=null)&&dataList.get(i).getStatus()!=2)
                                {
                                    showList.add(dataList.get(i));
                                }
                            }
                            // Set even when filtering leaves nothing, so a response whose items
                            // all have status 2 clears the shown list; a null or empty dataList
                            // leaves the previous list in place.
                            gameData.setDataList(showList);
                        }
                        // A banner with no URL is ignored rather than clearing an earlier banner.
                        MZAdImage adImage = ((ExperGameDataEntity) taskModel.getReturnModel()).getBannerImg();
                        if (adImage != null&&!TextUtils.isEmpty(adImage.getUrl())) {
                            gameData.setBannerImg(adImage);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while merging is turned into result "-1" with the exception
                    // message, so the finally block treats it like a server error.
                    e.printStackTrace();
                    taskModel.setResult("-1");
                    taskModel.setMessage(e.getMessage());
                } finally {
                    // Both flags look at the merged gameData, not at this response alone, so
                    // cached content from an earlier call still counts as data.
                    boolean hasList = (gameData.getDataList()!=null&&gameData.getDataList().size()>0);
                    boolean hasBanner = (gameData.getBannerImg()!=null&&!TextUtils.isEmpty(gameData.getBannerImg().getUrl()));
                    // The second argument is taskModel.isNetRequest, so a cached answer is shown
                    // as not-refresh and a network answer as refresh.
                    if (hasList||hasBanner) {
                        callback.showList(gameData,taskModel.isNetRequest());
                    }
                    // Loading is hidden after showList and before any empty or error state,
                    // whatever the outcome.
                    callback.hideLoading();

                    // With neither list nor banner, a result of "200" means the server answered
                    // with nothing to show; any other result, including "-1" from the catch, goes
                    // to showLoadError, which needs the callback to be an ExpertBaseView.
                    if ((!hasList)&&(!hasBanner)){
                        if(String.valueOf(200).equalsIgnoreCase(taskModel.getResult())){
                            callback.showEmpty();
                        }else{
                            ((ExpertBaseView)callback).showLoadError(taskModel.getMessage());
                        }
                    }
                }


            }
        }, null);
    }

    /**
     * 领取任务
     */

    public void receiveTestPlayTask(String absId,boolean isRefresh, ExpertBaseView view){
        // Same user fields as loadData plus absId, which names the task being claimed.
        ExperTaskRequestModel requestModel = new ExperTaskRequestModel(ApiUrls.BASE_URL, "app/event/receiveTestPlayTask");
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setAbsId(absId);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCacheEnabled(true);
        config.setForceRefresh(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        // The reply is read as a plain Object and passed to onReceiveSuccess unchanged.
        config.setReturnDataClass(Object.class);
        RequestDispatcher.requestLatest(isRefresh, requestModel, config, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel taskModel) {
                if (view == null || !view.isActive()) {
                    return;
                }

                try {
                   // Only the exact result "200" counts as success, compared case-insensitively as
                   // a string.
                   if(String.valueOf(200).equalsIgnoreCase(taskModel.getResult())){
                            view.onReceiveSuccess(taskModel.getReturnModel());
                   }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If onReceiveSuccess throws, the result becomes "-1", so the view can get
                    // both the success call and showReceiveError for one response.
                    taskModel.setResult("-1");
                    taskModel.setMessage(e.getMessage());
                } finally {
                    view.hideLoading();
                    // Runs after hideLoading, so the error callback sees the loading state already
                    // cleared.
                    if (!String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                     view.showReceiveError(taskModel.getMessage());
                    }
                }
            }
        }, null);
    }

    /**
     * 提交任务
     */
    public void executeTestPlayTask(String absId,final String step,String identifier,String imgUrl,boolean isRefresh, ExpertBaseView view){
        // Submits one step of a claimed task; step, identifier and imgUrl are sent alongside absId
        // and the user fields.
        ExperTaskRequestModel requestModel = new ExperTaskRequestModel(ApiUrls.BASE_URL, "app/event/executeTestPlayTask");
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setAbsId(absId);
        // step is declared final so the response callback can hand the same value back through
        // onExecuteSuccess.
        requestModel.setStep(step);
        requestModel.setIdentifier(identifier);
        requestModel.setImgUrl(imgUrl);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCacheEnabled(true);
        config.setForceRefresh(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnDataClass(Object.class);
        RequestDispatcher.requestLatest(isRefresh, requestModel, config, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel taskModel) {
                if (view == null || !view.isActive()) {
                    return;
                }

                try {
                    if(String.valueOf(200).equalsIgnoreCase(taskModel.getResult())){
                        // The view receives the step it submitted, not the server reply, so it can
                        // tell which step succeeded.
                        view.onExecuteSuccess(step);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    taskModel.setResult("-1");
                    taskModel.setMessage(e.getMessage());
                } finally {
                    view.hideLoading();
                    // Any result other than "200", including "-1" set by the catch, reports the
                    // message through onExecuteError.
                    if (!String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                        view.onExecuteError(taskModel.getMessage());
                    }
                }
            }
        }, null);
    }
}
