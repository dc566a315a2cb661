/*
 * Manages the gesture password and the bound phone through two v3 endpoints, from a lazily created
 * singleton. bindPhone, bindPhoneWithAuth, unbindPhone and changeGesturePassword all go through
 * sendGestureRequest. They differ only in the mark and in which of old password, new password,
 * phone and code they fill, while verifyGesture calls the separate verify path. Two inner callback
 * classes map each response to listener calls, treating a result of "200" with a non-null return
 * model as success.
 */
package com.sina.sina973.request.process;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.requestmodel.GesturePhoneNumSetRequestModel;
import com.sina.sina973.requestmodel.GestureVerifyRequestModel;
import com.sina.sina973.returnmodel.EmptyReturnModel;
import com.sina.sina973.returnmodel.GestureVerifyResultModel;
import com.sina.sina973.sharesdk.UserManager;

public class GestureProcess {
    private static GestureProcess instance;

    /**
     * Synchronized so that concurrent first calls create a single instance; the object holds no
     * per-instance state.
     */
    public static synchronized GestureProcess getInstance() {
        if(instance == null) {
            instance = new GestureProcess();
        }
        return instance;
    }

    public interface GestureVerifyListener {
        void onVerified(GestureVerifyResultModel resultModel);

        void onNotVerified(GestureVerifyResultModel resultModel);

        void onFailure(TaskModel taskModel);
    }

    public interface GestureSetListener {

        void onSuccess(TaskModel taskModel);

        void onFailure(TaskModel taskModel);
    }

    /**
     * Uses the current UserManager credentials and sends mark 1 with phone, code and seed, leaving
     * both password fields null.
     */
    public void bindPhone(String phone,String code,String seed,GestureSetListener listener) {
        sendGestureRequest(1,UserManager.getInstance().getCurrentGuid(), UserManager.getInstance().getCurrentGtoken(),
                UserManager.getInstance().getCurrentDeadLine(),null,null,phone,code,seed,listener);
    }

    /**
     * Same request as bindPhone, but the guid, gtoken and deadline come from the caller instead of
     * UserManager.
     */
    public void bindPhoneWithAuth(String guid,String gtoken,String deadline,String phone,String code,String seed,GestureSetListener listener) {
        sendGestureRequest(1,guid,gtoken,deadline,null,null,phone,code,seed,listener);
    }

    /**
     * Sends mark 0 with the new password together with phone, code and seed; the old password is
     * left null.
     */
    public void unbindPhone(String newpwd, String phone,String code,String seed,GestureSetListener listener) {
        sendGestureRequest(0,UserManager.getInstance().getCurrentGuid(), UserManager.getInstance().getCurrentGtoken(),
                UserManager.getInstance().getCurrentDeadLine(),null,newpwd,phone,code,seed,listener);
    }

    /**
     * Sends mark 2 with the old and new passwords and the seed; phone and code are null.
     */
    public void changeGesturePassword(String oldpwd, String newpwd, String seed, GestureSetListener listener) {
        sendGestureRequest(2,UserManager.getInstance().getCurrentGuid(), UserManager.getInstance().getCurrentGtoken(),
                UserManager.getInstance().getCurrentDeadLine(),oldpwd,newpwd,null,null,seed,listener);
    }

    /**
     * Sends only the candidate password and the current credentials. The reply is parsed as
     * GestureVerifyResultModel and routed by GestureVerifyCallback.
     */
    public void verifyGesture(String newpwd, GestureVerifyListener listener) {
        String API_BASE_URL = ApiUrls.v3ApiBaseUrl;
        String apiPath = ApiUrls.verifyGesturePasswordPath;
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setLocalCache(true);
        requestConfig.setSaveCache(false);
        requestConfig.setCacheOnly(false);
        requestConfig.setTimeout(ApiUrls.longTimeout);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(GestureVerifyResultModel.class);
        GestureVerifyRequestModel loginParamModel = new GestureVerifyRequestModel(API_BASE_URL, apiPath);
        loginParamModel.setGuid(UserManager.getInstance().getCurrentGuid());
        loginParamModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        loginParamModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        loginParamModel.setNewgpw(newpwd);
        RequestDispatcher.request(true,1, loginParamModel, requestConfig, new GestureVerifyCallback(listener), null);
    }

    /**
     * Builds every set-type request, with mark taken from the type argument. Unlike verifyGesture,
     * it expects a generic-shaped EmptyReturnModel and dispatches through requestLatest instead of
     * request.
     */
    private void sendGestureRequest(int type,String guid,String gtoken,String deadline,String oldpwd,String newpwd,String phonenum,String validPhone,String seed,final GestureSetListener listener) {
        String API_BASE_URL = ApiUrls.v3ApiBaseUrl;
        String apiPath = ApiUrls.savePhoneAndGesturePath;
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setLocalCache(true);
        requestConfig.setSaveCache(false);
        requestConfig.setCacheOnly(false);
        requestConfig.setTimeout(ApiUrls.longTimeout);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.generic);
        requestConfig.setReturnModelClass(EmptyReturnModel.class);
        GesturePhoneNumSetRequestModel loginParamModel = new GesturePhoneNumSetRequestModel(API_BASE_URL, apiPath);
        loginParamModel.setGuid(guid);
        loginParamModel.setDeadline(deadline);
        loginParamModel.setGtoken(gtoken);
        loginParamModel.setNewgpw(newpwd);
        loginParamModel.setOldgpw(oldpwd);
        loginParamModel.setMark(type);
        loginParamModel.setPhone(phonenum);
        loginParamModel.setCode(validPhone);
        loginParamModel.setSeed(seed);
        RequestDispatcher.requestLatest(true,loginParamModel, requestConfig, new GestureSetCallback(listener),null);
    }

    /**
     * With a null listener the response is ignored. Success needs both a result of "200" (ignoring
     * case) and a non-null return model; a 200 with no model, or any other result, goes to
     * onFailure.
     */
    class GestureSetCallback implements ResponseCallback {
        GestureSetListener listener;
        public GestureSetCallback(GestureSetListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResponse(TaskModel taskModel) {
            if(listener != null) {
                if(String.valueOf(200).equalsIgnoreCase(taskModel.getResult())&&taskModel.getReturnModel()!=null) {
                    listener.onSuccess(taskModel);
                }else {
                    listener.onFailure(taskModel);
                }
            }
        }
    }

    /**
     * A 200 reply whose model has gestureState 1 calls onVerified. Any other state, such as 0 or
     * 2, calls onNotVerified, and a non-200 result or a missing model calls onFailure. With a null
     * listener the response is ignored.
     */
    class GestureVerifyCallback implements ResponseCallback {
        GestureVerifyListener listener;
        public GestureVerifyCallback(GestureVerifyListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResponse(TaskModel taskModel) {
            if(listener != null) {
                if(String.valueOf(200).equalsIgnoreCase(taskModel.getResult())&&taskModel.getReturnModel()!=null) {
                    GestureVerifyResultModel rm = (GestureVerifyResultModel) taskModel.getReturnModel();
                    if(rm != null) {
                        if(rm.getGestureState() == 1) {
                            listener.onVerified(rm);
                        }else {
                            listener.onNotVerified(rm);
                        }
                    }else {
                        listener.onFailure(taskModel);
                    }
                }else {
                    listener.onFailure(taskModel);
                }
            }
        }
    }


}
