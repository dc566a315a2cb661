/*
 * Either calls the wallet pay endpoint directly or hands off to PayHelper.requestBalancePay. The
 * direct request runs only after setWalletEnabled(true). Its outcome reaches the base class's
 * payResultCallback as onSuccess for result 200 and as onFailure otherwise.
 */
package app.payment.channel;

import android.content.Context;
import android.text.TextUtils;

import app.payment.PayHelper;

import com.evrefen.paylib.CheckResult;
import com.evrefen.paylib.PayResult;
import com.evrefen.paylib.net.OrderModel;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.AccountPayRequestModel;
import com.sina.sina973.returnmodel.MyPurchaseGameReturnModel;
import com.sina.sina973.sharesdk.UserManager;

/**
 * Pays an order from the wallet balance.
 */
public class BalancePayChannel extends PayChannelBase {

    /**
     * False by default, so pay delegates to PayHelper unless setWalletEnabled(true) was called
     * first.
     */
    private boolean walletEnabled = false;

    @Override
    public CheckResult checkValid() {
        // Always reports the channel as valid, whatever the order or balance.
        CheckResult result = new CheckResult();
        result.setValid(true);
        return result;
    }

    public void setWalletEnabled(boolean enabled) {
        this.walletEnabled = enabled;
    }

    @Override
    public void pay(Context context, OrderModel orderModel) {
        if (walletEnabled) {
            String basePath = ApiUrls.v3ApiBaseUrl;
            // Sent as a GET with the current user's guid, gtoken and deadline plus the order
            // number.
            AccountPayRequestModel requestModel = new AccountPayRequestModel(basePath, "app/pay/payBillWithWallet");
            requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
            requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
            requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
            requestModel.setOrderNo(orderModel.getOrderNo());
            RequestConfig requestConfig = new RequestConfig();
            requestConfig.setHttpType(HttpTypeEnum.get);
            requestConfig.setCacheEnabled(true);
            requestConfig.setSilent(false);
            requestConfig.setReturnDataType(ReturnDataClassTypeEnum.object);
            requestConfig.setReturnModelClass(MyPurchaseGameReturnModel.class);
            // Results arrive through this callback; when no payResultCallback is set, every
            // outcome is dropped.
            RequestDispatcher.requestLatest(true, requestModel, requestConfig, new ResponseCallback() {
                @Override
                public void onResponse(TaskModel task) {
                    if (task != null) {
                        String result = task.getResult();
                        // Success is a result of 200, compared ignoring case. The success callback
                        // gets an empty PayResult and the base class's order id.
                        if ("200".equalsIgnoreCase(result)) {
                            if (payResultCallback != null) {
                                PayResult payResult = new PayResult();
                                payResultCallback.onSuccess(payResult, getOrderId());
                            }
                        } else {
                            if (payResultCallback != null) {
                                PayResult payResult = new PayResult();
                                // Failures use the server message when present, else the fixed
                                // balance-failure text. A null task also ends in onFailure with
                                // that text.
                                if (!TextUtils.isEmpty(task.getMessage())) {
                                    payResult.setMessage(task.getMessage());
                                } else {
                                    payResult.setMessage("余额支付失败");
                                }
                                payResultCallback.onFailure(payResult);
                            }
                        }
                    } else {
                        if (payResultCallback != null) {
                            PayResult payResult = new PayResult();
                            payResult.setMessage("余额支付失败");
                            payResultCallback.onFailure(payResult);
                        }
                    }
                }
            }, null);
        } else {
            // Used when the wallet flag is off. The product info comes from the base class, and
            // the outcome is left to PayHelper.
            PayHelper.requestBalancePay(getProductInfo(), context);
        }
    }
}
