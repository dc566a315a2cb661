/*
 * Starts a WeChat app payment for an order. checkValid always reports valid. pay checks the
 * order's WeChat data and that the client is installed, then registers the app and sends a PayReq
 * built from that data. After sending, it records the order and product in PayOrderHolder. A
 * missing client or a failed registration is reported through the callback from
 * getPayResultCallback when one is set.
 */
package com.evrefen.paylib.wx;

import android.content.Context;

import com.evrefen.paylib.BasePay;
import com.evrefen.paylib.CheckResult;
import com.evrefen.paylib.PayLog;
import com.evrefen.paylib.PayResult;
import com.evrefen.paylib.PayResultCallback;
import com.evrefen.paylib.net.OrderModel;
import com.evrefen.paylib.net.WxPayData;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayChannel extends BasePay {

    @Override
    public CheckResult checkValid() {
        CheckResult checkResult = new CheckResult();
        checkResult.setValid(true);
        return checkResult;
    }

    @Override
    public void pay(Context context, OrderModel orderModel) {
        PayResultCallback payResultCallback = getPayResultCallback();
        // A null order or missing WeChat data is only logged before returning; the callback is not
        // called in this case.
        if (orderModel == null || orderModel.getWxpayData()==null) {
            PayLog.log("in WxPay payV1-pay-check order null->failed! Wechat order is invalid!");
            return;
        }


        WxPayData wxPayData=orderModel.getWxpayData();

        IWXAPI wxapi = WXAPIFactory.createWXAPI(context,null);
        // A null IWXAPI is handled the same way as WeChat not being installed.
        if (wxapi == null || !wxapi.isWXAppInstalled()) {
            if (payResultCallback != null) {
                PayResult payResult = new PayResult();
                payResult.setCode("1048577");
                payResult.setMessage("请安装微信客户端");
                payResult.setSuccess(false);
                payResultCallback.onFailure(payResult);
            }
            return;
        }
        // 将该app注册到微信
        if(wxapi.registerApp("YOUR_WX_APP_ID")){
            // Every PayReq field is copied unchanged from the order's WeChat data; pay itself
            // never reports success to the callback on this path.
            PayReq regCfg = new PayReq();
            regCfg.appId=wxPayData.getAppid();
            regCfg.partnerId = (wxPayData.getPartnerid());//商家id
            regCfg.prepayId = (wxPayData.getPrepayid()); //预支付订单号
            regCfg.packageValue = (wxPayData.getPck()); //扩展字段
            regCfg.nonceStr = (wxPayData.getNoncestr()); //随机字符串
            regCfg.timeStamp = (wxPayData.getTimestamp()); //时间戳
            regCfg.sign =  (wxPayData.getSign());//签名
            wxapi.sendReq(regCfg);
            // 记录当前支付的订单和商品
            PayOrderHolder.getInstance().setOrderId(orderId);
            PayOrderHolder.getInstance().setProductId(productInfo.getGameId());

        } else if (payResultCallback != null) {
            // Unlike the missing-client result, a registration failure sets no code.
            PayResult payResult = new PayResult();
            payResult.setMessage("微信注册失败");
            payResult.setSuccess(false);
            payResultCallback.onFailure(payResult);
        }

    }


}
