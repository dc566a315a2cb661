/*
 * Turns game purchase data into pay orders, shows the channel picker and handles what follows a
 * payment. createPayInfo builds a ProductInfo from a server purchase detail. pay and
 * payWithCallback then hand that ProductInfo to PayHelper, taking the balance path only for pay
 * type 2. Both dialog methods require login, store a PayTarget (mode and game model) in
 * UsageAccess, add the user's guid, gtoken and deadline, and open a PayDialog. routeAfterPay reads
 * that stored PayTarget, so a dialog must have run first for it to mark purchases, start downloads
 * or choose a screen by mode.
 */
package app.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import app.model.BaseListItem;

import com.android.overlay.RunningEnvironment;
import com.evrefen.paylib.ProductInfo;
import com.evrefen.paylib.net.OrderModel;
import com.sina.sina973.activity.MyGameActivity;
import com.sina.sina973.activity.MySpellListActivity;
import com.sina.sina973.bussiness.gamedownload.GameDownloadHelper;
import com.sina.sina973.bussiness.pay.view.PayDialog;
import com.sina.sina973.bussiness.pay.view.PayItem;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.EvreFenPurchaseGameDetailModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.WeChatUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PayHelper2 {

    /**
     * Both static methods are synchronized on the class, so pay and payWithCallback never run at
     * the same time. Pay type 2 (wallet balance) goes to the balance retry request. Every other
     * code, including -1 for an unknown or null channel, goes to startPayAndRun.
     */
    public static synchronized void pay(EvreFenPurchaseGameDetailModel model, Context context) {
        ProductInfo productInfo = createPayInfo(model);
        if (productInfo.getPayType() == 2) {
            PayHelper.requestBalancePayRetry(productInfo, context);
        } else {
            PayHelper.startPayAndRun(productInfo, context);
        }
    }

    /**
     * Branches the same way as pay, but only the balance path receives callBack; non-balance types
     * call startPayAndRun exactly as pay does.
     */
    public static synchronized void payWithCallback(EvreFenPurchaseGameDetailModel model, com.evrefen.paylib.PayHelper callBack, Context context) {
        ProductInfo productInfo = createPayInfo(model);
        if (productInfo.getPayType() == 2) {
            PayHelper.confirmPayIfAffordable(callBack, context, productInfo);
        } else {
            PayHelper.startPayAndRun(productInfo, context);
        }
    }

    /**
     * Maps a pay channel name to its pay type code.
     *
     * @param payChannel
     * @return the pay type code, or -1 for an unknown channel
     **/
    private static int channelCode(String payChannel) {
        // A null channel maps to -1, and the matching is case-sensitive.
        if (payChannel == null) {
            return -1;
        }
        switch (payChannel) {
            case "walletBalance":
                return 2;

            case "aliPay":
                return 0;

            case "wechatPay":
                return 1;
        }
        return -1;
    }

    /**
     * Returns at once if the activity is null or finishing. A selected event hands off to one of
     * the two notify methods, and paidAgain chooses which one. An unselected but visible event
     * opens a list screen.
     */
    public static void routeAfterPay(Activity activity, BaseListItem event, boolean paidAgain) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // UsageAccess holds the target that showPayDialog and showPurchaseDialog store; the
        // branches below also handle a null target.
        PayTarget payTarget = UsageAccess.getInstance().getPayTarget();
        if (event.isSelected()) {
            if (paidAgain) {
                // The event title is passed on as the game's absId.
                notifyPurchasedAgain(activity, event.getTitle(), payTarget);
            } else {
                notifyPurchased(activity, event.getTitle(), payTarget);
            }
        } else {
            if ("1006".equals(event.getSubtitle())) {

            }

            if (event.isVisible()) {
                if (payTarget != null) {
                    // Mode 1 opens MySpellListActivity; any other mode, or no stored target, opens
                    // MyGameActivity.
                    if (payTarget.getMode() != 1) {
                        activity.startActivity(new Intent(activity, MyGameActivity.class));
                    } else {
                        activity.startActivity(new Intent(activity, MySpellListActivity.class));
                    }
                } else {
                    activity.startActivity(new Intent(activity, MyGameActivity.class));
                }
            }
        }
    }

    /**
     * Does nothing without a live activity, a non-empty absId and a target. Modes 0 and 3 record
     * the purchase for the current user, and they start the download when the target's game has
     * this absId. Every mode then posts a selected BaseListItem with the mode as its position; for
     * example, mode 2 posts position 2 without touching the cache.
     */
    private static void notifyPurchased(Activity activity, String absId, PayTarget payTarget) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(absId) || payTarget == null) {
            return;
        }
        EvreFenGameDetailModel gameModel = payTarget.getGameModel();
        int mode = payTarget.getMode();
        if (mode == 0 || mode == 3) {
            PurchaseStatusCache.getInstance().setPurchased(absId, true);
            if (gameModel != null && !TextUtils.isEmpty(absId) && absId.equals(gameModel.getAbsId())) {
                GameDownloadHelper.startDownload(gameModel, UserManager.getInstance().getCurrentGuid(), activity);
            }
        }
        BaseListItem baseListItem = new BaseListItem();
        baseListItem.setSelected(true);
        baseListItem.setPosition(payTarget.getMode());
        EventBus.getDefault().post(baseListItem);
    }

  
    /**
     * Runs the same steps as notifyPurchased: modes 0 and 3 update the cache and may start the
     * download, then the selected event is posted.
     */
    private static void notifyPurchasedAgain(Activity activity, String absId, PayTarget payTarget) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(absId) || payTarget == null) {
            return;
        }
        EvreFenGameDetailModel gameModel = payTarget.getGameModel();
        int mode = payTarget.getMode();
        if (mode == 0 || mode == 3) {
            PurchaseStatusCache.getInstance().setPurchased(absId, true);
            if (gameModel != null && !TextUtils.isEmpty(absId) && absId.equals(gameModel.getAbsId())) {
                GameDownloadHelper.startDownload(gameModel, UserManager.getInstance().getCurrentGuid(), activity);
            }
        }
        BaseListItem baseListItem = new BaseListItem();
        baseListItem.setSelected(true);
        baseListItem.setPosition(payTarget.getMode());
        EventBus.getDefault().post(baseListItem);
    }

    /**
     * Each option gets its own ProductInfo filled by copyFrom, so setting pay type 1, 0 or 2 on
     * one instance leaves the others and the input unchanged. A null order returns null.
     */
    private static List<PayItem> buildPayOptions(ProductInfo productInfo) {
        if (productInfo == null) return null;
        ProductInfo wechatInfo = new ProductInfo();
        ProductInfo aliInfo = new ProductInfo();
        ProductInfo balancacInfo = new ProductInfo();

        wechatInfo.copyFrom(productInfo);
        aliInfo.copyFrom(productInfo);
        balancacInfo.copyFrom(productInfo);

        List<PayItem> payItems = new ArrayList<>();
        PayItem wechatPayItem = new PayItem();
        // WeChat is offered only when its app is installed, so the list has two or three entries.
        if (WeChatUtils.isWeChatInstalled(RunningEnvironment.getInstance().getApplicationContext())) {
            wechatInfo.setPayType(1);
            wechatPayItem.setOrder(wechatInfo);
            wechatPayItem.setIconRes(2131231735);
            wechatPayItem.setTitle("微信支付");
            payItems.add(wechatPayItem);
        }

        PayItem aliPayItem = new PayItem();
        aliInfo.setPayType(0);
        aliPayItem.setOrder(aliInfo);
        aliPayItem.setIconRes(2131231733);
        aliPayItem.setTitle("支付宝");

        PayItem balanceItem = new PayItem();
        balancacInfo.setPayType(2);
        balanceItem.setOrder(balancacInfo);
        balanceItem.setIconRes(2131231734);
        balanceItem.setTitle("猫爪支付");
        // The balance option's note is the user's current cash value followed by the yuan unit.
        balanceItem.setNote(UserManager.getInstance().getCurrentCash().getValue() + "元");

        // Alipay and then balance are always added, after the WeChat entry when there is one.
        payItems.add(aliPayItem);
        payItems.add(balanceItem);
        return payItems;
    }

    public static void reportPayment(String orderNo, String gameId) {
        PayHelper.queryPayResult(orderNo, gameId);
    }

    /**
     * Opens the picker for an order built elsewhere. A logged-out user is sent to login, and no
     * dialog or target is set up.
     */
    public static void showPayDialog(Activity activity,
                                     ProductInfo orderInfo,
                                     EvreFenGameDetailModel model
    ) {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().doLogin(activity, null);
            return;
        }
        PayTarget payTarget = new PayTarget();
        payTarget.setGameModel(model);
        // The stored mode comes from the order's product type.
        payTarget.setMode(orderInfo.getProductType());
        UsageAccess.getInstance().setPayTarget(payTarget);
        List<PayItem> payItems = new ArrayList<>();

        // Credentials are written into orderInfo itself, so the caller's object changes.
        orderInfo.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        orderInfo.setGtoken(UserManager.getInstance().getCurrentGtoken());
        orderInfo.setGuid(UserManager.getInstance().getCurrentGuid());

        payItems = buildPayOptions(orderInfo);
        PayDialog payDialog = new PayDialog(activity, payItems);
        payDialog.show();
    }

    /**
     * Builds the order from a game detail. actualPrice is amount minus originPrice: amount 3000
     * with originPrice 1800 gives 1200. In mode 3, a result of zero or less shows an error toast
     * and returns before any PayTarget is stored.
     */
    public static void showPurchaseDialog(Activity activity, EvreFenGameDetailModel gameDetailModel, int mode, long originPrice, String targetPrice) {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().doLogin(activity, null);
            return;
        }
        long actualPrice = gameDetailModel.getAmount() - originPrice;
        if (mode == 3 && actualPrice <= 0) {
            Toast.makeText(activity, "补差价格有误，请刷新页面后重试！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the dialog opens, so routeAfterPay can later find this game and mode.
        PayTarget payTarget = new PayTarget();
        payTarget.setGameModel(gameDetailModel);
        payTarget.setMode(mode);
        UsageAccess.getInstance().setPayTarget(payTarget);
        List<PayItem> payItems = new ArrayList<>();

        ProductInfo productInfo = new ProductInfo();
        productInfo.setGameId(gameDetailModel.getAbsId());
        productInfo.setProductName(gameDetailModel.getAbstitle());
        // The image goes into the role-name field.
        productInfo.setRoleName(gameDetailModel.getAbsImage());
        productInfo.setPrice(gameDetailModel.getAmount());
        productInfo.setProductType(mode);
        productInfo.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        productInfo.setGtoken(UserManager.getInstance().getCurrentGtoken());
        productInfo.setGuid(UserManager.getInstance().getCurrentGuid());
        // The group price goes into the expire-time field, and the computed difference goes into
        // the pay-time field.
        productInfo.setExpireTime(gameDetailModel.getGrouponApkPrice());
        productInfo.setPayTime(actualPrice);

        // Only mode 2 sends targetPrice, through the extra field.
        if (mode == 2) {
            productInfo.setExtra(targetPrice);
        }

        payItems = buildPayOptions(productInfo);
        PayDialog payDialog = new PayDialog(activity, payItems);
        payDialog.show();
    }

    /**
     * With a null model or a model that has no app, an empty ProductInfo with no user data or
     * order is returned. The embedded OrderModel carries the Alipay and WeChat payload data plus
     * the order number.
     */
    public static ProductInfo createPayInfo(EvreFenPurchaseGameDetailModel gameDetailModel) {
        ProductInfo productInfo = new ProductInfo();
        if (gameDetailModel != null && gameDetailModel.getApp() != null) {
            // An unknown channel becomes -1, which pay treats as a non-balance payment.
            productInfo.setPayType(channelCode(gameDetailModel.getPayChannel()));
            productInfo.setGameId(gameDetailModel.getApp().getAbsId());
            productInfo.setProductName(gameDetailModel.getApp().getAbstitle());
            productInfo.setRoleName(gameDetailModel.getApp().getAbsImage());
            productInfo.setGuid(UserManager.getInstance().getCurrentGuid());
            productInfo.setGtoken(UserManager.getInstance().getCurrentGtoken());
            productInfo.setDeadline(UserManager.getInstance().getCurrentDeadLine());
            OrderModel order = new OrderModel();
            order.setAlipayData(gameDetailModel.getAlipayData());
            order.setWxpayData(gameDetailModel.getWxpayData());
            order.setOrderNo(gameDetailModel.getOrderNo());
            productInfo.setOrder(order);
        }

        return productInfo;
    }
}
