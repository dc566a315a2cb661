/*
 * Turns the transport's response string into a ResponseBean. doRequest copies the request details
 * from the config into a new bean together with the raw text and the raw object. postProcess then
 * parses the text as a JSON object and reads result, message, nextPage and time_offset. It feeds
 * time_offset into NetConfig when time sync is on and parses "data" into the requested model
 * class. The dispatcher treats a bean whose data entity ends up null as a failure.
 */
package com.evrefen.netlib.net.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrefen.netlib.NetConfig;
import com.evrefen.netlib.core.BaseResponseProcessor;
import com.evrefen.netlib.param.enums.ReturnDataClassTypeEnum;
import com.evrefen.netlib.param.request.RequestConfig;
import com.evrefen.netlib.param.response.ResponseBean;
import com.evrefen.netlib.util.Logger2;

/**
 * 结果解析器，将服务器返回的json数据解析成指定的Bean类型
 */

public class JsonResponseParser extends BaseResponseProcessor {


    @Override
    protected ResponseBean doRequest(RequestConfig config, Object object) {
        ResponseBean responseBean = new ResponseBean();
        // The map key is the dispatcher's tag, which the dispatcher uses to remove the request
        // from its pending map.
        responseBean.setMapKey(config.getTag());
        responseBean.setObservable(config.getObservable());
        responseBean.setCanManyRequest(config.isCanManyRequest());
        responseBean.setBaseUrl(config.getMapKey());
        responseBean.setRequestPath(config.getRequestPath());
        responseBean.setReturnDataClassTypeEnum(config.getReturnDataClassTypeEnum());
        responseBean.setReturnModelClass(config.getReturnModelClass());
        // Until postProcess runs, the data entity is the raw response object.
        responseBean.setResponse(object.toString());
        responseBean.setDataEntity(object);
        responseBean.setTimeOut(config.isCacheEnabled());
        return responseBean;
    }


    /**
     * 默认处理json字符串解析返回数据
     */
    @Override
    protected ResponseBean postProcess(ResponseBean resultBean) {
        if (resultBean == null) {
            return new ResponseBean();
        }

        // With empty text, the bean keeps the raw object set in doRequest as its data entity.
        if (TextUtils.isEmpty(resultBean.getResponse())) {
            return resultBean;
        }

        try {
            JSONObject dataJson = JSON.parseObject(resultBean.getResponse());
            if (dataJson.containsKey("result")) {
                resultBean.setResult(dataJson.getString("result"));
            } else {
                Logger2.info("netlib", "任务" + resultBean.getRequestPath() + " 网络任务 result为空 key=" + resultBean.getMapKey());
            }
            if (dataJson.containsKey("message")) {
                resultBean.setMessage(dataJson.getString("message"));
            } else {
                Logger2.info("netlib", "任务" + resultBean.getRequestPath() + " 网络任务 message为空 key=" + resultBean.getMapKey());
            }
            if (dataJson.containsKey("nextPage")) {
                resultBean.setNextPage(dataJson.getBoolean("nextPage"));
            } else {
                Logger2.info("netlib", "任务" + resultBean.getRequestPath() + " 网络任务 nextPage为空 key=" + resultBean.getMapKey());
            }

            if (dataJson.containsKey("time_offset")) {
                resultBean.setTime_offset(dataJson.getLongValue("time_offset"));
            } else {
                Logger2.info("netlib", "任务" + resultBean.getRequestPath() + " 网络任务 time_offset为空 key=" + resultBean.getMapKey());
            }

            //累加后台返回的时间偏移量
            if (NetConfig.isTimeSyncEnabled()) {
                NetConfig.addTimeOffset(resultBean.getTime_offset());
            }

            resultBean.setDataEntity(null);//每次解析之前，务必置空上一次的数据；防止有的接口没有数据，返回原对象
            if (dataJson.containsKey("data")) {
                String dataStr = dataJson.getString("data");
                Object dataOjb = dataJson.get("data");
                // Only an empty JSON object is skipped, which leaves the entity null; an empty
                // array "[]" or a scalar is still parsed. Example: {"result":"0","data":{}} yields
                // a null entity and therefore the dispatcher's failure callback.
                if (!(dataOjb instanceof JSONObject && ((JSONObject) dataOjb).isEmpty())) {//有数据才解析
                    ReturnDataClassTypeEnum returnDataClassTypeEnum = resultBean.getReturnDataClassTypeEnum();
                    Object dataEntity = null;
                    // Without a model class, or with an enum value other than the three handled
                    // here, the entity stays null.
                    if (resultBean.getReturnModelClass() != null) {
                        // list parses the data as a JSON array of the model class, turning
                        // "[{...},{...}]" into a List of two; object and generic both parse a
                        // single object.
                        if (ReturnDataClassTypeEnum.list == returnDataClassTypeEnum) {//集合List<>
                            dataEntity = JSON.parseArray(dataStr, resultBean.getReturnModelClass());
                        } else if (ReturnDataClassTypeEnum.object == returnDataClassTypeEnum) {//对象数据
                            dataEntity = JSON.parseObject(dataStr, resultBean.getReturnModelClass());
                        } else if (ReturnDataClassTypeEnum.generic == returnDataClassTypeEnum) {
                            dataEntity = JSON.parseObject(dataStr, resultBean.getReturnModelClass());
                        }
                    }
                    resultBean.setDataEntity(dataEntity);
                    Logger2.info("netlib", "任务" + resultBean.getRequestPath() + " 数据解析完成 dataEntity = " + dataEntity + " key=" + resultBean.getMapKey());
                }
            } else {
                Logger2.info("netlib", "任务" + resultBean.getRequestPath() + " 网络任务 data为空 key=" + resultBean.getMapKey());
            }
        } catch (Exception e) {
            // Any parse failure, including text that is not a JSON object, leaves the entity null,
            // and the dispatcher then reports it as a failure.
            e.printStackTrace();
            resultBean.setDataEntity(null);
        }

        return resultBean;
    }
}
