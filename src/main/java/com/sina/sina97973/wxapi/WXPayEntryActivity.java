/*
 * Handles WeChat pay results: it fetches the pending order id, shows a toast for a cancel (errCode
 * -2), a success (errCode 0) or any other failure, reports a success together with the product id,
 * and posts an unselected FooterListItem on EventBus when payment fails.
 */
package com.sina.sina97973.wxapi;

import android.widget.Toast;

import com.evrefen.paylib.wx.PayOrderHolder;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import app.model.BaseListItem;
import app.model.FooterListItem;
import app.payment.PayHelper2;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends com.evrefen.paylib.wx.WXPayEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        // The order id is fetched before branching, so it is taken on every outcome, including a
        // cancel or a failure.
        String orderId = PayOrderHolder.getInstance().takeOrderId();

        if (resp.errCode == -2) {
//取消支付
            Toast.makeText(getApplicationContext(), "取消支付！", Toast.LENGTH_SHORT).show();

        } else if (resp.errCode == 0) {

            // A success with no held order id is not reported and shows no toast.
            if (orderId != null) {
                PayHelper2.reportPayment(orderId, PayOrderHolder.getInstance().takeProductId());
                Toast.makeText(WXPayEntryActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
            }

        } else {
//支付失败
            BaseListItem msg = new FooterListItem();
            msg.setSelected(false);
            EventBus.getDefault().post(msg);
            Toast.makeText(getApplicationContext(), "支付失败！", Toast.LENGTH_SHORT).show();
        }

        // The activity finishes after every result code.
        finish();
    }
}
