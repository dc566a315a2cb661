/*
 * Sends a profile update to the v3 modify-user path as an upload request. Every profile field is
 * filled from the arguments, plus the current UserManager credentials, and the parsed
 * EditUserInfoModel is returned through the caller's callback. The avatar case is checked before
 * the model is built, so an avatar edit without an image never reaches the network.
 */
package com.sina.sina973.request.process;

import android.text.TextUtils;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.log.Logger;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.requestmodel.EditUserInfoRequestModel;
import com.sina.sina973.returnmodel.EditUserInfoModel;
import com.sina.sina973.sharesdk.UserManager;

/**
 * 编辑个人资料请求
 */
public class EditUserInfoProcess {


    /**
     * @param mark         修改类型
     * @param headImgPath  头像路径
     * @param nickName     昵称
     * @param birthday     生日
     * @param signName     个性签名
     * @param sex          性别
     * @param uvResHandler 网络完成回调
     */
    public static void editUserInfo(String mark, String callbackUrl, String headImgPath, String nickName, String birthday, String signName, int sex, ResponseCallback uvResHandler) {

        String API_BASE_URL = ApiUrls.v3ApiBaseUrl;
        String apiPath = ApiUrls.modifyUserPath;

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.upload);
        requestConfig.setLocalCache(true);
        requestConfig.setSaveCache(false);
        requestConfig.setCacheOnly(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(EditUserInfoModel.class);
        //容错判断
        if (mark.equals("avatar") && TextUtils.isEmpty(headImgPath)) {
            Logger.error("upload header, image is null!");
            return;
        }
        EditUserInfoRequestModel requestModel = new EditUserInfoRequestModel(API_BASE_URL, apiPath);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        // All fields are set whatever the mark, and null arguments are passed on as null; sex is a
        // primitive, so it is always assigned.
        requestModel.setMark(mark);
        requestModel.setName(nickName);
        requestModel.setBirthday(birthday);
        requestModel.setSex(sex);
        requestModel.setIntroduction(signName);
        requestModel.setHeadUrl(headImgPath);


        RequestDispatcher.request(true,1, requestModel, requestConfig, uvResHandler, null);
    }




}
