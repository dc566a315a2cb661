/*
 * Starts share-buy and joint-buy order payments through the payment library's own PayHelper and
 * reports each outcome as an EventBus event. createPayRequest chooses the order-creation request
 * by product type. startPayAndRun attaches a result callback and pays at once, while
 * startWalletPay only prepares a wallet-balance payment that confirmPayIfAffordable later pays
 * once the balance covers it. Events are list items whose class marks the channel (ListHeaderItem,
 * FooterListItem, DetailListItem) and whose selected flag marks success. In startPayFlow, a
 * pay-type-0 success posts nothing itself but calls queryPayResult, which asks the server for the
 * order status and then posts. The requestBalancePay methods check the balance, then the user's
 * gesture state, and open either gesture verification or a dialog that leads to setting a pay
 * password.
 */
package app.payment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.overlay.RunningEnvironment;
import com.evrefen.netlib.param.enums.ReturnDataClassTypeEnum;
import com.evrefen.netlib.param.request.RequestConfig;
import com.evrefen.paylib.OrderRequestProvider;
import com.evrefen.paylib.PayLog;
import com.evrefen.paylib.PayResult;
import com.evrefen.paylib.PayResultCallback;
import com.evrefen.paylib.ProductInfo;
import com.evrefen.paylib.net.OrderModel;
import com.evrefen.paylib.net.RequestModel;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.activity.GestureSettingsActivity;
import com.sina.sina973.activity.GestureVerifyActivity;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.QueryPayResultRequestModel;
import com.sina.sina973.sharesdk.ShareCallbackListener;
import com.sina.sina973.sharesdk.UserManager;

import org.greenrobot.eventbus.EventBus;

import app.model.BaseListItem;
import app.model.DetailListItem;
import app.model.FooterListItem;
import app.model.ListHeaderItem;
import app.payment.channel.PayChannelBase;

/**
 * Holds no fields and every member is static; shared state lives only in the UserManager
 * singleton, the payment library objects created here and the events posted.
 */
public class PayHelper {

    /**
     * 检查余额是否可以支付
     *
     * @param currentContext
     * @return 是否可支付
     */
    private static boolean hasEnoughBalance(final Context currentContext, long totalFeeInCent) {
        boolean hasBalance = false;
        // Reads the cached wallet balance as a decimal yuan string. A value parseFloat can't read
        // throws NumberFormatException to the caller, since nothing here catches it.
        String stringBanlance = UserManager.getInstance().getCurrentCash().getValue();
        float totalFeeFloat = Float.parseFloat(stringBanlance);
        // Converts cents to yuan for the comparison: 1250 cents becomes 12.5, which a balance of
        // "12.50" exactly covers because the check is >=.
        float productPrice = totalFeeInCent / 100.0F;

        if (totalFeeFloat >= productPrice) {
            hasBalance = true;
        } else {
            hasBalance = false;
        }
        // Only the shortfall case shows a toast; callers just skip paying when false comes back.
        if (hasBalance == false) {
            Toast.makeText(currentContext, "账户余额不足！", Toast.LENGTH_SHORT).show();
        }
        return hasBalance;
    }

    /**
     * 余额支付
     *
     * @param productInfo 支付信息
     * @param mContext    当前上下文
     */
    public static void requestBalancePayRetry(final ProductInfo productInfo, Context mContext) {
        // Only pay type 2 takes the balance path; any other value returns with no toast and no
        // request.
        if (productInfo.getPayType() != 2) {
            return;
        }
        // With enough balance it moves on to the gesture check, passing 0 as the pay type that the
        // verification screen later receives under "to".
        if (hasEnoughBalance(mContext, productInfo.getCreateTime())) {
            verifyGestureThenToast(0, mContext);
        }
    }

    /**
     * 支付前验证是否开启手势
     *
     * @param payType
     */
    private static void verifyGestureThenToast(final int payType, final Context pContext) {
        // The listener's callbacks are used as gesture-state answers: onShareSuccessWithId carries
        // a message to show, onShareStart is routed as gesture disabled, and onShareEnd as gesture
        // enabled.
        UserManager.getInstance().checkUserGestureState(new ShareCallbackListener() {

            @Override
            public void onShareSuccessWithId(String desc) {
                // An empty description falls back to a generic retry message. The application
                // context keeps the toast independent of the caller's context.
                if (TextUtils.isEmpty(desc)) {
                    Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(), "服务器开小差了，请稍后重试~", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(), desc, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onShareStart() {
                goToGestureOrDialog(payType, pContext, false);
            }

            @Override
            public void onShareEnd() {
                goToGestureOrDialog(payType, pContext, true);
            }
        });
    }

    /**
     * 已开启手势时进入手势验证，否则提示先设置支付密码
     */
    private static void goToGestureOrDialog(final int payType, final Context context, boolean gestureEnabled) {
        // A null context ends the flow silently, since both branches need it to start an activity
        // or build a dialog.
        if (context == null) {
            return;
        }
        if (gestureEnabled) {
            // The pay type travels to the verification screen under the "to" extra; both balance
            // flows above pass 0.
            Intent intent = new Intent(context, GestureVerifyActivity.class);
            intent.putExtra("to", payType);
            context.startActivity(intent);
        } else {
            showSetPayPasswordDialog(payType, context);
        }
    }

    /**
     * Same steps as requestBalancePayRetry: pay type 2 only, then the balance check, then the
     * gesture check with pay type 0.
     */
    public static void requestBalancePay(final ProductInfo productInfo, Context mContext) {
        if (productInfo.getPayType() != 2) {
            return;
        }
        if (hasEnoughBalance(mContext, productInfo.getCreateTime())) {
            verifyGestureThenToast(0, mContext);
        }
    }

    /**
     * 创建支付订单对应http请求
     *
     * @param productInfo
     * @return
     */
    private static OrderRequestProvider createJoinBuyProvider(final ProductInfo productInfo) {
        // The request is built lazily, when the payment library calls createRequest, so it reads
        // the productInfo fields as they are at that moment, not as they were when the provider
        // was made.
        return new OrderRequestProvider() {
            @Override
            public RequestConfig createRequest() {
                PayLog.log("in BasePay getOrderInfo-> start!");
                String apiBaseUrl = ApiUrls.v3ApiBaseUrl;
                RequestModel param = new RequestModel();
                param.setGuid(productInfo.getGuid());
                param.setGtoken(productInfo.getGtoken());
                param.setDeadline(productInfo.getDeadline());
                param.setGameid(productInfo.getGameId());
                // Joint-buy orders also send the product's extra value as absId, the one parameter
                // the share-buy request lacks.
                param.setAbsId(productInfo.getExtra());

                // An explicit pay channel wins. Otherwise pay type 0 maps to "aliPay" and 1 to
                // "wechatPay", and any other type leaves the channel unset.
                if (!TextUtils.isEmpty(productInfo.getPayChannel())) {
                    param.setPayChannel(productInfo.getPayChannel());
                } else {
                    int payType = productInfo.getPayType();
                    switch (payType) {
                        case 0:
                            param.setPayChannel("aliPay");
                            break;
                        case 1:
                            param.setPayChannel("wechatPay");
                            break;
                    }
                }

                RequestConfig rc = new RequestConfig();
                rc.setMapKey(apiBaseUrl);
                rc.setRequestPath("app/pay/joinShareBuyOrder");
                rc.setReturnModelClass(OrderModel.class);
                rc.setReturnDataClassTypeEnum(ReturnDataClassTypeEnum.object);
                rc.setParams(param);
                // No automatic retries are configured for order creation.
                rc.setRetryCount(0);
                return rc;
            }
        };
    }

    /**
     * 创建支付订单对应http请求
     *
     * @param productInfo
     * @return
     */
    private static OrderRequestProvider createShareBuyProvider(final ProductInfo productInfo) {
        return new OrderRequestProvider() {
            @Override
            public RequestConfig createRequest() {
                PayLog.log("in BasePay getOrderInfo-> start!");
                String apiBaseUrl = ApiUrls.v3ApiBaseUrl;
                RequestModel param = new RequestModel();
                param.setGuid(productInfo.getGuid());
                param.setGtoken(productInfo.getGtoken());
                param.setDeadline(productInfo.getDeadline());
                param.setGameid(productInfo.getGameId());
                // Same channel rule as the joint-buy request: explicit channel first, then 0 gives
                // "aliPay" and 1 gives "wechatPay", else unset.
                if (!TextUtils.isEmpty(productInfo.getPayChannel())) {
                    param.setPayChannel(productInfo.getPayChannel());
                } else {
                    int payType = productInfo.getPayType();
                    switch (payType) {
                        case 0:
                            param.setPayChannel("aliPay");
                            break;
                        case 1:
                            param.setPayChannel("wechatPay");
                            break;
                    }
                }

                RequestConfig rc = new RequestConfig();
                rc.setMapKey(apiBaseUrl);
                // Share-buy orders go to the create endpoint; apart from that and absId, the
                // request matches the joint-buy one.
                rc.setRequestPath("app/pay/createShareBuyOrder");
                rc.setReturnModelClass(OrderModel.class);
                rc.setReturnDataClassTypeEnum(ReturnDataClassTypeEnum.object);
                rc.setParams(param);
                rc.setRetryCount(0);
                return rc;
            }
        };
    }

    /**
     * 创建支付订单对应http请求
     *
     * @param productInfo
     * @return
     */
    private static OrderRequestProvider createPayRequest(final ProductInfo productInfo) {
        // 确定请求类型
        int productType = productInfo.getProductType(); // productType -> 1:创建分享购订单 2:参与合买订单

        // Product type 1 builds a share-buy order request and 2 a joint-buy one. Any other type
        // yields null, which callers hand to the payment library unchanged.
        switch (productType) {
            case 1: { // 分享购
                return createShareBuyProvider(productInfo);
            }
            case 2: { // 合买
                return createJoinBuyProvider(productInfo);
            }
            default: {
                return null;
            }
        }
    }

    private static com.evrefen.paylib.PayHelper startPayFlow(final ProductInfo productInfo, final Context context) {
        // A null product returns null, which startPayAndRun treats as nothing to pay.
        if (productInfo == null) {
            return null;
        }

        // A new library helper is made per payment, so each callback closes over its own product
        // and context.
        com.evrefen.paylib.PayHelper payHelper = new com.evrefen.paylib.PayHelper(context);

        final Context currentContext = context;
        payHelper.setProductWithCallback(productInfo, createPayRequest(productInfo), new PayResultCallback() {
            @Override
            public void onSuccess(PayResult result, String payLoad) {
                Toast.makeText(currentContext, "支付成功！", Toast.LENGTH_SHORT).show();
                if (productInfo == null) {
                    return;
                }

                // For pay type 0 the success payload is used as the order number, and the server
                // is asked for the final order status, which then posts the channel event. Pay
                // type 1 and any other type post nothing on success.
                if (productInfo.getPayType() == 0) {
                    queryPayResult(payLoad, productInfo.getGameId());
                } else if (productInfo.getPayType() == 1) {

                }
            }

            @Override
            public void onFailure(PayResult result) {
                if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                    Toast.makeText(currentContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(currentContext, "支付失败！", Toast.LENGTH_SHORT).show();
                }
                if (productInfo == null) {
                    return;
                }
                // Failures post an unselected event whose class marks the channel: ListHeaderItem
                // for pay type 0, FooterListItem for 1. The order number, if any, goes in the
                // subtitle; other pay types post nothing.
                if (productInfo.getPayType() == 0) {
                    ListHeaderItem listHeaderItem = new ListHeaderItem();
                    listHeaderItem.setSelected(false);
                    listHeaderItem.setSubtitle(result != null ? result.getOrderNo() : null);
                    EventBus.getDefault().post(listHeaderItem);
                } else if (productInfo.getPayType() == 1) {
                    FooterListItem footer = new FooterListItem();
                    footer.setSelected(false);
                    footer.setSubtitle(result != null ? result.getOrderNo() : null);
                    EventBus.getDefault().post(footer);
                }
            }
        });

        return payHelper;
    }

    /**
     * 创建支付订单
     * 启动支付
     *
     * @param productInfo
     * @param context
     */
    public static void startPayAndRun(final ProductInfo productInfo, final Context context) {
        com.evrefen.paylib.PayHelper payHelper = startPayFlow(productInfo, context);

        if (payHelper == null) {
            return;
        }

        // Payment starts at once. The wallet path instead separates setup from pay() so the
        // balance can be checked first.
        payHelper.pay();
    }

    public static com.evrefen.paylib.PayHelper startWalletPay(final ProductInfo productInfo, final Context context, final PayChannelBase payChannelBase) {
        // A null product, channel or context returns null. confirmPayIfAffordable ignores a null
        // helper, so the pair then does nothing.
        if (productInfo == null) {
            return null;
        }
        if (payChannelBase == null) {
            return null;
        }

        if (context == null) {
            return null;
        }

        com.evrefen.paylib.PayHelper payHelper = new com.evrefen.paylib.PayHelper(context);

        final Context currentContext = context;

        // The result callback goes on the channel object, not on the helper. It reports through
        // DetailListItem, the same class postPayEvent uses for "walletBalance".
        payChannelBase.setPayResultCallback(new PayResultCallback() {

            @Override
            public void onSuccess(PayResult result, String payLoad) {
                DetailListItem listHeaderItem = new DetailListItem();
                // Success posts a selected item titled with the game id, the same shape as
                // postPayEvent's success events.
                listHeaderItem.setSelected(true);
                listHeaderItem.setTitle(productInfo.getGameId());
                EventBus.getDefault().post(listHeaderItem);
                Toast.makeText(currentContext, "支付成功！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(PayResult result) {
                DetailListItem listHeaderItem = new DetailListItem();
                listHeaderItem.setSubtitle(result != null ? result.getOrderNo() : null);
                listHeaderItem.setSelected(false);
                EventBus.getDefault().post(listHeaderItem);
                if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                    Toast.makeText(currentContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(currentContext, "支付失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The channel is set before the request provider exists. Since the provider reads
        // getPayChannel only when createRequest runs, the order request carries "walletBalance"
        // instead of a channel derived from the pay type.
        productInfo.setPayChannel("walletBalance");
        payHelper.setProduct(productInfo, createPayRequest(productInfo), payChannelBase);
        // The helper is returned unpaid; a caller then runs confirmPayIfAffordable to check the
        // balance and call pay().
        return payHelper;
    }

    public static void confirmPayIfAffordable(com.evrefen.paylib.PayHelper payHelper, Context context, final ProductInfo productInfo) {
        if (payHelper == null) {
            return;
        }

        if (context == null) {
            return;
        }

        if (productInfo == null) {
            return;
        }

        // Paying happens only when the balance covers the amount; a shortfall shows the toast and
        // leaves the helper unused.
        boolean hasEnough = hasEnoughBalance(context, productInfo.getCreateTime());

        if (hasEnough) {
            payHelper.pay();
        }
    }

    /**
     * 查询支付订单结果
     *
     * @param orderNo
     */
    public static void queryPayResult(String orderNo, final String gameId) {
        // An empty order number, as from an empty success payload, skips the query.
        if (TextUtils.isEmpty(orderNo)) {
            return;
        }

        String apiBaseUrl = ApiUrls.v3ApiBaseUrl;
        QueryPayResultRequestModel model = new QueryPayResultRequestModel(apiBaseUrl, "app/pay/getPayResult");
        // Credentials come from the current UserManager session, not from the product info.
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        model.setOrderNo(orderNo);
        com.sina.engine.base.net.config.RequestConfig config = new com.sina.engine.base.net.config.RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        // A GET request with the loading indicator shown, caching off and duplicate concurrent
        // requests disallowed.
        config.setShowLoading(true);
        config.setCacheEnabled(false);
        config.setCanManyRequest(false);
        config.setReturnDataClassTypeEnum(com.sina.engine.base.enums.ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(OrderModel.class);
        RequestDispatcher.requestLatest(true, model, config, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel responseData) {
                // Any exception while handling the response, such as a return model that is not an
                // OrderModel, is caught and printed, so no event is posted.
                try {
                    if (responseData == null) {
                        return;
                    }
                    if (responseData.getReturnModel() == null) {
                        return;
                    }
                    OrderModel orderModel = (OrderModel) responseData.getReturnModel();
                    String status = orderModel.getOrderStatus();

                    /**
                     * 支付成功
                     */
                    if ("orderSuccess".equalsIgnoreCase(status)) {
                        // Only "orderSuccess", compared case-insensitively, counts as paid. It
                        // posts a success event for the channel the server reports.
                        postPayEvent(true, orderModel.getPayChannel(), gameId, false);
                    } else {
                        // Every other status shows a centered toast with the server's message,
                        // falling back to a 'payment in progress' text when the message is empty.
                        CenterToast toast = new CenterToast(RunningEnvironment.getInstance().getApplicationContext());
                        String msg = responseData.getMessage();
                        boolean isMsgEmpty = TextUtils.isEmpty(msg);
                        if (!isMsgEmpty) {
                            toast.setMessage(msg);
                        } else {
                            toast.setMessage("支付中，请耐心等待结果...");
                        }
                        toast.show();

                        // Of the non-success statuses, only "paying" asks for the waiting
                        // indicator. A status of "PAYING" sets the flag true, while "waitPay",
                        // "orderInvalid" or an unknown status leave it false.
                        boolean showWaitingDialog = false;
                        /**
                         * 等待支付
                         */
                        if ("waitPay".equalsIgnoreCase(status)) {
                            showWaitingDialog = false;
                        }
                        /**
                         * 订单失效
                         */
                        else if ("orderInvalid".equalsIgnoreCase(status)) {
                            showWaitingDialog = false;
                        }
                        /**
                         * 支付中
                         */
                        else if ("paying".equalsIgnoreCase(status)) {
                            showWaitingDialog = true;
                        } else {
                            showWaitingDialog = false;
                        }

                        // The flag becomes the posted item's visibility, through postPayEvent.
                        if (showWaitingDialog) {
                            postPayEvent(false, orderModel.getPayChannel(), gameId, true);
                        } else {
                            postPayEvent(false, orderModel.getPayChannel(), gameId, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    private static void postPayEvent(boolean succeed, String playMethod, String gameId, boolean showWaitingDialog) {
        // The channel picks the event class, so an empty or unknown channel posts nothing.
        if (TextUtils.isEmpty(playMethod)) {
            return;
        }
        BaseListItem listHeaderItem = null;
        // Subscribers tell channels apart by class: ListHeaderItem for "aliPay", DetailListItem
        // for "walletBalance", FooterListItem for "wechatPay".
        switch (playMethod) {
            case "aliPay":
                listHeaderItem = new ListHeaderItem();
                break;
            case "walletBalance":
                listHeaderItem = new DetailListItem();
                break;
            case "wechatPay":
                listHeaderItem = new FooterListItem();
                break;
        }

        if (listHeaderItem != null) {
            listHeaderItem.setTitle(gameId);
            // Success sets selected only and leaves visible untouched. Failure clears selected and
            // uses visible to carry whether the waiting dialog should show.
            if (succeed) {
                listHeaderItem.setSelected(true);
            } else {
                listHeaderItem.setSelected(false);
                listHeaderItem.setVisible(showWaitingDialog);
            }
            EventBus.getDefault().post(listHeaderItem);
        }
    }

    private static void showSetPayPasswordDialog(final int payType, final Context context) {
        if (context == null) {
            return;
        }

        // The dialog needs an Activity that is not finishing. Any other kind of context, or a
        // closing screen, returns without showing anything.
        if (!(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;
        if (activity != null && activity.isFinishing()) {
            return;
        }

        CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(context);
        builder.setTitle("提示");
        builder.setMessage("为了您的帐户资金安全，请您先设置支付密码。");
        // Confirming dismisses the dialog and opens the gesture settings screen with "to" set to
        // 2006; cancelling only dismisses.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent intent = new Intent(context, GestureSettingsActivity.class);
                intent.putExtra("to", 2006);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
