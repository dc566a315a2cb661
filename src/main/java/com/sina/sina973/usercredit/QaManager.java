/*
 * Sends logged-in users' requests for cash payments, spending-limit checks, order numbers, order
 * states, following and unfollowing users, unfollowing all questions and clearing notices, and
 * hands each outcome back on the UI thread. Each public request method reads guid, gtoken and
 * deadline from UserManager and fills the shared qaRequestModel (or a separate model) with them
 * and the call's data. It then sends the request through CreditRequestProcessor, passing an inner
 * ResponseCallback. That callback turns the TaskModel into a success flag and typed values, then
 * calls a protected on... hook, which posts a matching Runnable through
 * RunningEnvironment.runOnUiThread. The class also caches the Q&A tab order and returns fixed
 * answers for feature switches and start-page sizes.
 */
package com.sina.sina973.usercredit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.builder.RequestBuilder;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.activity.PayActivity;
import com.sina.sina973.constant.ApiConstants;
import com.sina.sina973.request.process.CreditRequestProcessor;
import com.sina.sina973.request.process.RequestListener;
import com.sina.sina973.requestmodel.AccountInfoRequestModelNew;
import com.sina.sina973.requestmodel.QaRequestModel;
import com.sina.sina973.returnmodel.EmptyReturnModel;
import com.sina.sina973.returnmodel.OrderNoModel;
import com.sina.sina973.returnmodel.PayResultModel;
import com.sina.sina973.returnmodel.UserRelateModel;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.AccountInfoNew;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.sharesdk.UserInfoObserver;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.ObjectDumpUtils;
import com.sina.sina973.utils.DateUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QaManager implements RequestListener, Serializable {

    /**
     * 缓存上一次排序后的结果
     */
    private boolean isSorted = false;

    private boolean isSorted() {
        return isSorted;
    }

    /**
     * Sets the sorted-state flag from outside the class; the matching getter is private.
     */
    public void setSorted(boolean b) {
        isSorted = b;
    }

    int isMiChannel = -1;

    /**
     * 缓存上次排序后的问答Tab id
     */
    protected List<String> sortedQaTabIds = new ArrayList<>();

    /**
     * Created eagerly when the class loads. The static block below runs after this initializer,
     * because static initializers run in textual order, so the object it registers is never null.
     */
    protected static QaManager instance = new QaManager();

    static {
        // Registers the singleton with RunningEnvironment, the same registry that
        // manualNotifyBackgroundImageChanged later asks for its UserInfoObserver managers.
        RunningEnvironment.getInstance().addManager(instance);
    }

    public static QaManager getInstance() {
        return instance;
    }

    /**
     * Only starts PayActivity with an intent built from extra; any payment outcome is handled
     * outside this method.
     */
    public void gotoPay(Activity activity, PayExtra extra) {
        activity.startActivity(PayActivity.createIntent(activity, extra));
    }

    /**
     * Shared by the request methods. Most of them create a new model and overwrite this field on
     * every call. requestToCheckOrderState creates one only when the field is null; otherwise it
     * reuses the last model and sets the auth fields and order number on it.
     */
    protected QaRequestModel qaRequestModel;

    /**
     * Keeps the caller's PayExtra and PayResultCallback until the payment response arrives, then
     * forwards the outcome to onPayWithCashReceived.
     */
    class PayWithCashCallback implements ResponseCallback {

        PayExtra extra;
        PayResultCallback callback;

        public PayWithCashCallback(PayExtra extra, PayResultCallback callback) {
            this.extra = extra;
            this.callback = callback;
        }

        @Override
        public void onTaskFinished(TaskModel model) {
            // Success needs both a non-null return model and a result string equal to "200"; any
            // other code, or a missing body, leaves result false. The cast relies on payWithCash
            // having asked the builder for EmptyReturnModel.
            boolean result = false;
            if (model.getReturnModel() != null) {
                EmptyReturnModel returnModel = (EmptyReturnModel) model.getReturnModel();
                if (returnModel != null && String.valueOf(200).equalsIgnoreCase(model.getResult())) {
                    result = true;
                }
            }

            // Called on both success and failure, so the caller's callback always hears back once
            // a response has been delivered.
            onPayWithCashReceived(result, extra, callback);
        }
    }

    public void payWithCash(PayExtra extra, PayResultCallback callback) {
        // When no user is logged in, nothing is sent and the callback is never invoked. A null
        // callback throws only when the user is logged in.
        if (UserManager.getInstance().isLogin()) {
            if (callback == null) {
                throw new IllegalArgumentException("OnPayWithCashListener lost!");
            }


            // Each payment replaces the shared model with a new one aimed at the PAY_WITH_CASH
            // endpoint.
            qaRequestModel = new QaRequestModel(ApiConstants.REQUEST_HOST, ApiConstants.PAY_WITH_CASH);

            String guid = UserManager.getInstance().getCurrentGuid();
            String gtoken = UserManager.getInstance().getCurrentGtoken();
            String deadLine = UserManager.getInstance().getCurrentDeadLine();

            qaRequestModel.setGuid(guid);
            qaRequestModel.setGtoken(gtoken);
            qaRequestModel.setDeadline(deadLine);


            // The payee, type, mark, order number and gesture code are copied from extra as they
            // are. The amount is sent in fen through getValueByFen, so extra.getMoney() must not
            // be null.
            qaRequestModel.setUid(extra.getToWho());
            qaRequestModel.setType(extra.getType());
            qaRequestModel.setMark(extra.getMark());
            qaRequestModel.setMoney(extra.getMoney().getValueByFen());
            qaRequestModel.setOrderNo(extra.getOrderNo());
            qaRequestModel.setGestureCode(extra.getGestureCode());

            // GET request with no cache reads or writes and no loading indicator. It waits up to
            // 120 seconds and parses the body generically as EmptyReturnModel.
            RequestBuilder builder = new RequestBuilder().setHttpType(HttpTypeEnum.get).setReadCache(false).setWriteCache(false).setShowLoading(false).setTimeoutSeconds(120).
                    setReturnDataClassType(ReturnDataClassTypeEnum.generic).setReturnModelClass(EmptyReturnModel.class);

            CreditRequestProcessor.sendRequest(true, qaRequestModel, builder, new PayWithCashCallback(extra, callback), null);

        }
    }

    protected void onPayWithCashReceived(boolean result, PayExtra extra, PayResultCallback callback) {
        // Posts the outcome to the UI thread as a PayWithCashRunnable that carries this manager,
        // the callback and the result flag.
        RunningEnvironment.getInstance().runOnUiThread(new PayWithCashRunnable(this, callback, result));
    }

    /**
     * Carries the amount about to be spent, the auth values and the listener into the account-info
     * response, where the spending-limit decision is made.
     */
    class ExpenditureCallback implements ResponseCallback {

        String guid;
        String gtoken;
        String deadLine;
        Money money;
        ExpenditureListener callback;

        public ExpenditureCallback(String guid, String gtoken, String deadLine, Money money, ExpenditureListener callback) {
            this.guid = guid;
            this.gtoken = gtoken;
            this.deadLine = deadLine;
            this.money = money;
            this.callback = callback;
        }

        @Override
        public void onTaskFinished(TaskModel model) {
            boolean result = false;

            AccountInfoNew accountInfo = null;
            // Counts as a successful fetch only with a non-null AccountInfoNew and result "200";
            // on success the account is stamped with the guid captured when the request was sent.
            if (model.getReturnModel() != null) {
                accountInfo = (AccountInfoNew) model.getReturnModel();
                if (accountInfo != null && String.valueOf(200).equalsIgnoreCase(model.getResult())) {
                    result = true;
                    accountInfo.setAccount(guid);
                }
            }

            // The three inputs to the limit check: the pending amount, the locally known total
            // already spent, and the configured limit from ConfigurationManager.
            Money currentMoney = money;
            Money userSummaryExpenditure = UserManager.getInstance().getCurrentExpenditure();
            Money config = ConfigurationManager.getInstance().getAppConfigDonateOverRange();

            // 如果查询结果比本地缓存的大，那么刷新当前的本地缓存
            if (result) {
                // Starts from 0, so an unparsable or null expenditure string makes the BigDecimal
                // constructor throw, the exception is swallowed, and the value stays 0.
                BigDecimal expenditure = new BigDecimal("0");
                try {
                    expenditure = new BigDecimal(accountInfo.getExpenditure());
                } catch (Exception e) {
                    // 无法解析时按0处理
                }
                // Truncates to two decimals without rounding up: "12.349" becomes 12.34.
                BigDecimal decimal = expenditure.setScale(2, BigDecimal.ROUND_DOWN);
                Money e = new Money();
                e.setValue(decimal.toString());
                // The local total is raised only when the server reports more than it. A lower or
                // equal server figure leaves the local value untouched and triggers no account
                // refresh.
                if(e.getDouble() > userSummaryExpenditure.getDouble()) {
                    AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.DONATE_INFO);
                    userSummaryExpenditure.objectUpdate(e);
                }
            }

            // result is reused here and now means over the limit. It is computed even when the
            // fetch failed, using the unchanged local total. Example: local 80.00 plus pending
            // 30.00 gives 110.00, which is above a limit of 100.00, so true; a sum exactly equal
            // to the limit gives false.
            result = ((userSummaryExpenditure.getDouble() + currentMoney.getDouble()) > config.getDouble());

            // Passes the total that was used in the comparison, which includes any update from the
            // server.
            onExpenditureReceived(result, userSummaryExpenditure, callback);
        }
    }

    /**
     * 检测Expenditure
     */
    public void requestToGetExpenditure(Money money, ExpenditureListener callback) {
        // Without a login nothing is sent and the listener is never called; a null listener throws
        // only when the user is logged in.
        if (UserManager.getInstance().isLogin()) {
            if (callback == null) {
                throw new IllegalArgumentException("OnExpenditureOverRangedListener lost!");
            }

            // Uses its own AccountInfoRequestModelNew rather than the shared qaRequestModel, so
            // this call leaves that field untouched.
            AccountInfoRequestModelNew requestModel = new AccountInfoRequestModelNew(ApiConstants.REQUEST_HOST, ApiConstants.ACCOUNT_INFO);

            String guid = UserManager.getInstance().getCurrentGuid();
            String gtoken = UserManager.getInstance().getCurrentGtoken();
            String deadLine = UserManager.getInstance().getCurrentDeadLine();

            requestModel.setGuid(guid);
            requestModel.setGtoken(gtoken);
            requestModel.setDeadline(deadLine);


            // Sends the ordinal of SyncReason.DONATE_INFO as text, so reordering that enum changes
            // the value the server receives.
            requestModel.setType(String.valueOf(SyncReason.DONATE_INFO.ordinal()));
            requestModel.setFrom("manager");
            // Parsed as a single AccountInfoNew object, matching the cast in ExpenditureCallback.
            RequestBuilder builder = new RequestBuilder().setHttpType(HttpTypeEnum.get).setReadCache(false).setWriteCache(false).setShowLoading(false).setTimeoutSeconds(120).
                    setReturnDataClassType(ReturnDataClassTypeEnum.object).setReturnModelClass(AccountInfoNew.class);

            CreditRequestProcessor.sendRequest(true, requestModel, builder, new ExpenditureCallback(guid, gtoken, deadLine, money, callback), null);

        }
    }

    protected void onExpenditureReceived(boolean result, Money money, ExpenditureListener listener) {
        // Posts the over-limit flag and the total spent to the listener on the UI thread.
        RunningEnvironment.getInstance().runOnUiThread(new ExpenditureRunnable(this, listener, result, money));
    }

    /**
     * 检测订单状态
     */
    class PayStateCallback implements ResponseCallback {

        /**
         * Holds a copy of the order's PayExtra, with its previously known pay result, and the
         * optional listener, which may be null.
         */
        PayExtra extra;
        OrderStateListener callback;


        public PayStateCallback(PayExtra extra, OrderStateListener callback) {
            this.extra = extra;
            this.callback = callback;
        }

        @Override
        public void onTaskFinished(TaskModel model) {

            String result = model.getResult();
            String message = model.getMessage();

            PayResultModel paystateModel = null;
            boolean isEffectedResult = false;
            PayResultState state = null;
            String payTime = null;

            if (model.getReturnModel() != null) {
                paystateModel = (PayResultModel) model.getReturnModel();
                // The numeric payResult is matched against PayResultState ordinals; for example, 1
                // selects the second constant. A number with no matching constant leaves state
                // null, and the response is then treated as a failure.
                if (paystateModel != null && String.valueOf(200).equalsIgnoreCase(result)) {
                    int payResult = paystateModel.getPayResult();
                    for (PayResultState stateTmp : PayResultState.values()) {
                        if (stateTmp.ordinal() == payResult) {
                            state = stateTmp;
                            break;
                        }
                    }

                    // An empty or missing server timestamp is replaced by the current local
                    // date-time, so after this point only state decides isEffectedResult.
                    payTime = paystateModel.getTimestamp();
                    if (payTime == null || payTime.length() == 0) {
                        payTime = DateUtils.getCurrentDateTime();
                    }

                    isEffectedResult = state != null && payTime != null;
                }
            }

            if (!isEffectedResult) {
                // Any non-200 code, missing body or unknown state is reported as a failure for the
                // order number held in extra.
                onOrderStateReceivedFailure(extra.getOrderNo(), callback);
            } else {
                // A previous pay result of 0 or above means a state was already known.
                // effectChanged is true only when that known state differs from the new one; for
                // example, 0 followed by 1 is a change, while -1 followed by 1 is not.
                int originPayResult = extra.getPayResult();
                boolean aready = extra.getPayResult() >= 0;
                boolean effectChanged = aready && originPayResult != state.ordinal();

                // The new state and time are set on a fresh PayExtra filled from extra through
                // objectUpdate, not on extra itself.
                PayExtra payExtra = new PayExtra();
                payExtra.objectUpdate(extra);
                payExtra.setPayResult(state.ordinal());
                payExtra.setPayTime(payTime);
                onOrderStateReceivedSuccess(payExtra.getOrderNo(), payExtra, callback);
                // A success state triggers the donation-state notification on every check, even
                // when it was already known; other states notify only when they differ from a
                // known previous state.
                if (effectChanged || PayResultState.SUCCESS.ordinal() == payExtra.getPayResult()) {
                    QaManager.getInstance().manualNotifyDonateStateChanged(payExtra);
                }
            }
        }
    }

    /**
     * 检测订单状态（无回调）
     */
    public void requestToCheckOrderState(PayExtra extra) {
        // Same check with no listener, so only the donation-state notification can follow from it.
        requestToCheckOrderState(extra, null);
    }

    /**
     * 获取指定订单的状态
     */
    public void requestToCheckOrderState(PayExtra extra, OrderStateListener callback) {
        // Does nothing unless extra is non-null, its order number is non-empty and a user is
        // logged in.
        if (extra != null && extra.getOrderNo() != null && extra.getOrderNo().length() != 0 && UserManager.getInstance().isLogin()) {

            // Works on a copy made through objectUpdate, which PayStateCallback later compares
            // against and builds its result from.
            PayExtra payExtra = new PayExtra();
            payExtra.objectUpdate(extra);

            // Reuses the last model when one exists, keeping whatever endpoint it was created
            // with; a new ORDER_STATE model is created only when the field is null.
            if (qaRequestModel == null) {
                qaRequestModel = new QaRequestModel(ApiConstants.REQUEST_HOST, ApiConstants.ORDER_STATE);
            }

            if (UserManager.getInstance().isLogin()) {
                String guid = UserManager.getInstance().getCurrentGuid();
                String gtoken = UserManager.getInstance().getCurrentGtoken();
                String deadLine = UserManager.getInstance().getCurrentDeadLine();

                qaRequestModel.setGuid(guid);
                qaRequestModel.setGtoken(gtoken);
                qaRequestModel.setDeadline(deadLine);
            }

            qaRequestModel.setOrderNo(payExtra.getOrderNo());

            RequestBuilder builder = new RequestBuilder()
                    .setHttpType(HttpTypeEnum.get)
                    .setReadCache(false)
                    .setWriteCache(false)
                    .setShowLoading(false)
                    .setTimeoutSeconds(120).setReturnDataClassType(ReturnDataClassTypeEnum.object).setReturnModelClass(PayResultModel.class);

            // Parsed as a PayResultModel object; the callback gets the copy and the listener,
            // which may be null.
            CreditRequestProcessor.sendRequest(true, qaRequestModel, builder, new PayStateCallback(payExtra, callback), null);
        }
    }

    protected void onOrderStateReceivedSuccess(String orderNo, PayExtra extra, OrderStateListener listener) {
        // Hands the updated PayExtra and its order number to the listener on the UI thread.
        RunningEnvironment.getInstance().runOnUiThread(new OrderStateSuccessRunnable(this, listener, orderNo, extra));
    }

    protected void onOrderStateReceivedFailure(String orderNo, OrderStateListener listener) {
        // Only the order number reaches the failure runnable; no state or time is available.
        RunningEnvironment.getInstance().runOnUiThread(new OrderStateFailureRunnable(this, listener, orderNo));
    }

    /**
     * Keeps the recipient, type and mark of the order request so they can be passed back together
     * with the order number the server issues.
     */
    class OrderNoCallback implements ResponseCallback {

        String guid;
        String gtoken;
        String deadLine;
        String uid;
        int type;
        String mark;
        OrderNoListener callback;

        public OrderNoCallback(String guid, String gtoken, String deadLine, String uid, int type, String mark, OrderNoListener callback) {
            this.guid = guid;
            this.gtoken = gtoken;
            this.deadLine = deadLine;
            this.uid = uid;
            this.type = type;
            this.mark = mark;
            this.callback = callback;
        }

        @Override
        public void onTaskFinished(TaskModel model) {
            boolean result = false;
            OrderNoModel orderNoModel = null;
            String orderNo = null;
            if (model.getReturnModel() != null) {
                orderNoModel = (OrderNoModel) model.getReturnModel();
                // orderNo stays null unless the response is a non-null OrderNoModel with result
                // "200".
                if (orderNoModel != null && String.valueOf(200).equalsIgnoreCase(model.getResult())) {
                    result = true;
                    orderNo = orderNoModel.getOrderNo();
                }
            }

            onOrderNoReceived(result, uid, type, mark, orderNo, callback);
        }
    }

    /**
     * 获取订单号
     */
    public void requestToGetOrderNo(String dynamicOrderNo, String userId, int type, String mark, int payWay,String amount, OrderNoListener callback) {
        // Without a login nothing happens and the listener is never called; a null listener throws
        // only when the user is logged in.
        if (UserManager.getInstance().isLogin()) {
            if (callback == null) {
                throw new IllegalArgumentException("OnOrderNoReceivedListener lost!");
            }

            // A non-empty dynamicOrderNo skips the network and is reported as a successful order
            // number right away, still through a post to the UI thread.
            if (!TextUtils.isEmpty(dynamicOrderNo)){
                onOrderNoReceived(true, userId, type, mark, dynamicOrderNo, callback);
            } else {

                qaRequestModel = new QaRequestModel(ApiConstants.REQUEST_HOST, ApiConstants.ORDER_NO);

                String guid = UserManager.getInstance().getCurrentGuid();
                String gtoken = UserManager.getInstance().getCurrentGtoken();
                String deadLine = UserManager.getInstance().getCurrentDeadLine();

                qaRequestModel.setGuid(guid);
                qaRequestModel.setGtoken(gtoken);
                qaRequestModel.setDeadline(deadLine);

                // payWay and amount are sent only on this network path. amount is passed through
                // as a string, unlike payWithCash, which converts Money to fen.
                qaRequestModel.setUid(userId);
                qaRequestModel.setType(type);
                qaRequestModel.setMark(mark);
                qaRequestModel.setPayWay(payWay);
                qaRequestModel.setMoney(amount);

                RequestBuilder builder = new RequestBuilder().setHttpType(HttpTypeEnum.get).setReadCache(false).setWriteCache(false).setShowLoading(false)
                        .setTimeoutSeconds(120).setReturnDataClassType(ReturnDataClassTypeEnum.object).setReturnModelClass(OrderNoModel.class);

                CreditRequestProcessor.sendRequest(true, qaRequestModel, builder, new OrderNoCallback(guid, gtoken, deadLine, userId, type, mark, callback), null);

            }

        }
    }

    protected void onOrderNoReceived(boolean result, String userId, int type, String mark, String orderNo, OrderNoListener listener) {
        // Posts the success flag, the echoed recipient, type and mark, and the order number, which
        // may be null, to the listener on the UI thread.
        RunningEnvironment.getInstance().runOnUiThread(new OrderNoRunnable(this, listener, result, userId, type, mark, orderNo));
    }

    /**
     * Shared by follow and unfollow requests; the attend flag chooses which hook receives the
     * outcome.
     */
    class AttentionCallback implements ResponseCallback {

        String guid;
        String gtoken;
        String deadLine;
        String targetUid;
        boolean attend;

        public AttentionCallback(String guid, String gtoken, String deadLine, String targetUid, boolean attend) {

            this.guid = guid;
            this.gtoken = gtoken;
            this.deadLine = deadLine;
            this.targetUid = targetUid;
            this.attend = attend;
        }

        @Override
        public void onTaskFinished(TaskModel model) {
            boolean result = false;

            UserRelateModel relateModel = null;
            RelationType relationType = null;
            if (model.getReturnModel() != null) {
                relateModel = (UserRelateModel) model.getReturnModel();
                if (relateModel != null && String.valueOf(200).equalsIgnoreCase(model.getResult())) {
                    result = true;
                    // The server's relationship number is matched against RelationType ordinals;
                    // an unmatched number leaves relationType null even when result is true.
                    for (RelationType relationTypeTmp : RelationType.values()) {
                        if (relationTypeTmp.ordinal() == relateModel.getRelationship()) {
                            relationType = relationTypeTmp;
                            break;
                        }
                    }
                }
            }

            if (attend) {
                onAttentionUserReceived(result, targetUid, relationType);
            } else {
                onUnAttentionUserReceived(result, targetUid, relationType);
            }

        }
    }

    protected void alarmUserToComfirmUnattention(String targetUid) {
        // Only posts a confirmation runnable to the UI thread; no request is sent here.
        RunningEnvironment.getInstance().runOnUiThread(new UnAttentionConfirmRunnable(this, targetUid));
    }

    /**
     * 关注用户
     */
    public void requestToAttentionUser(String targetUid) {
        // Follows the user with action 0 on REQUEST_HOST; null or empty ids, or no login, send
        // nothing.
        if (targetUid != null && targetUid.length() != 0 && UserManager.getInstance().isLogin()) {

            qaRequestModel = new QaRequestModel(ApiConstants.REQUEST_HOST, ApiConstants.USER_RELATION);

            String guid = UserManager.getInstance().getCurrentGuid();
            String gtoken = UserManager.getInstance().getCurrentGtoken();
            String deadLine = UserManager.getInstance().getCurrentDeadLine();

            qaRequestModel.setGuid(guid);
            qaRequestModel.setGtoken(gtoken);
            qaRequestModel.setDeadline(deadLine);

            qaRequestModel.setUid(targetUid);
            qaRequestModel.setAction(0);

            RequestBuilder builder = new RequestBuilder().setHttpType(HttpTypeEnum.get).setReadCache(false).setWriteCache(false).setShowLoading(false)
                    .setTimeoutSeconds(120).setReturnDataClassType(ReturnDataClassTypeEnum.object).setReturnModelClass(UserRelateModel.class);

            CreditRequestProcessor.sendRequest(true, qaRequestModel, builder, new AttentionCallback(guid, gtoken, deadLine, targetUid, true), null);
        }

    }

    /**
     * 取消关注用户
     */
    public void requestToUnAttentionUser(String targetUid) {
        if (targetUid != null && targetUid.length() != 0 && UserManager.getInstance().isLogin()) {
            // Sends no request itself; it asks for confirmation first, and the unfollow request is
            // made by requestInsistToUnAttentionUser.
            alarmUserToComfirmUnattention(targetUid);
        }
    }

    /**
     * 不管怎样，都取消关注
     */
    public void requestInsistToUnAttentionUser(String targetUid) {
        if (targetUid != null && targetUid.length() != 0 && UserManager.getInstance().isLogin()) {

            // Unfollows with action 1, sent to REQUEST_HOST_ALT instead of REQUEST_HOST.
            qaRequestModel = new QaRequestModel(ApiConstants.REQUEST_HOST_ALT, ApiConstants.USER_RELATION);

            String guid = UserManager.getInstance().getCurrentGuid();
            String gtoken = UserManager.getInstance().getCurrentGtoken();
            String deadLine = UserManager.getInstance().getCurrentDeadLine();

            qaRequestModel.setGuid(guid);
            qaRequestModel.setGtoken(gtoken);
            qaRequestModel.setDeadline(deadLine);

            qaRequestModel.setUid(targetUid);
            qaRequestModel.setAction(1);

            RequestBuilder builder = new RequestBuilder().setHttpType(HttpTypeEnum.get).setReadCache(false).setWriteCache(false).setShowLoading(false)
                    .setTimeoutSeconds(120).setReturnDataClassType(ReturnDataClassTypeEnum.object).setReturnModelClass(UserRelateModel.class);

            // attend is false, so the response is routed to onUnAttentionUserReceived.
            CreditRequestProcessor.sendRequest(true, qaRequestModel, builder, new AttentionCallback(guid, gtoken, deadLine, targetUid, false), null);
        }
    }

    protected void onAttentionUserReceived(boolean result, String targetUid, RelationType relationType) {
        RunningEnvironment.getInstance().runOnUiThread(new AttentionUserRunnable(this, result, targetUid, relationType));
    }

    protected void onUnAttentionUserReceived(boolean result, String targetUid, RelationType relationType) {
        RunningEnvironment.getInstance().runOnUiThread(new UnAttentionUserRunnable(this, result, targetUid, relationType));
    }

    /**
     * This hook and the five after it only post their matching runnable to the UI thread, passing
     * this manager and the given arguments.
     */
    protected void onAttentionQuestionReceived(boolean result, String targetId, List<String> questionIds) {
        RunningEnvironment.getInstance().runOnUiThread(new AttentionQuestionRunnable(this, result, targetId, questionIds));
    }

    protected void onUnAttentionQuestionReceived(boolean result, String targetId, List<String> questionIds) {
        RunningEnvironment.getInstance().runOnUiThread(new UnAttentionQuestionRunnable(this, result, targetId, questionIds));
    }

    protected void notifyQuestionAttention(List<String> questionIds) {
        RunningEnvironment.getInstance().runOnUiThread(new NotifyQuestionAttentionRunnable(this, questionIds));
    }

    protected void notifyQuestionUnAttention(List<String> questionIds) {
        RunningEnvironment.getInstance().runOnUiThread(new NotifyQuestionUnAttentionRunnable(this, questionIds));
    }

    protected void onUnAttentionAllQuestionReceived(boolean result, String targetId) {
        RunningEnvironment.getInstance().runOnUiThread(new UnAttentionAllQuestionRunnable(this, result, targetId));
    }

    /**
     * Reports the outcome of unfollowing all questions, passing the requesting user's guid on as
     * the target id.
     */
    class UnAttentionAllCallback implements ResponseCallback {

        String guid;
        String gtoken;
        String deadLine;

        public UnAttentionAllCallback(String guid, String gtoken, String deadLine) {

            this.guid = guid;
            this.gtoken = gtoken;
            this.deadLine = deadLine;
        }

        @Override
        public void onTaskFinished(TaskModel model) {
            boolean result = false;

            EmptyReturnModel returnModel = null;
            if (model.getReturnModel() != null) {
                returnModel = (EmptyReturnModel) model.getReturnModel();
                if (returnModel != null && String.valueOf(200).equalsIgnoreCase(model.getResult())) {
                    result = true;
                }
            }

            onUnAttentionAllQuestionReceived(result, guid);
        }
    }

    /**
     * 取消所有关注
     */
    public void requestToUnAttentionAllQuestions() {
        if (UserManager.getInstance().isLogin()) {

            // Action 2 on REQUEST_HOST_ALT selects the unfollow-all-questions call; no question
            // ids are sent.
            qaRequestModel = new QaRequestModel(ApiConstants.REQUEST_HOST_ALT, ApiConstants.UNATTENTION_ALL_QUESTIONS);

            String guid = UserManager.getInstance().getCurrentGuid();
            String gtoken = UserManager.getInstance().getCurrentGtoken();
            String deadLine = UserManager.getInstance().getCurrentDeadLine();

            qaRequestModel.setGuid(guid);
            qaRequestModel.setGtoken(gtoken);
            qaRequestModel.setDeadline(deadLine);

            qaRequestModel.setAction(2);

            RequestBuilder builder = new RequestBuilder().setHttpType(HttpTypeEnum.get).setReadCache(false).setWriteCache(false).setShowLoading(false)
                    .setTimeoutSeconds(120).setReturnDataClassType(ReturnDataClassTypeEnum.generic).setReturnModelClass(EmptyReturnModel.class);

            CreditRequestProcessor.sendRequest(true, qaRequestModel, builder, new UnAttentionAllCallback(guid, gtoken, deadLine), null);
        }
    }

    /**
     * Keeps the id list and the cleanAll flag so the response reaches either the clear-all hook or
     * the clear-listed hook.
     */
    class CleanNoticeCallback implements ResponseCallback {

        String guid;
        String gtoken;
        String deadLine;
        List<String> questionIds;
        boolean cleanAll;

        public CleanNoticeCallback(String guid, String gtoken, String deadLine, List<String> questionIds, boolean cleanAll) {

            this.guid = guid;
            this.gtoken = gtoken;
            this.deadLine = deadLine;
            this.questionIds = questionIds;
            this.cleanAll = cleanAll;
        }

        @Override
        public void onTaskFinished(TaskModel model) {
            boolean result = false;

            EmptyReturnModel returnModel = null;
            if (model.getReturnModel() != null) {
                returnModel = (EmptyReturnModel) model.getReturnModel();
                if (returnModel != null && String.valueOf(200).equalsIgnoreCase(model.getResult())) {
                    result = true;
                }
            }

            // The clear-all hook receives only the guid; the listed-clear hook also gets back the
            // ids that were sent.
            if (cleanAll) {
                onCleanAllNoticeReceived(result, guid);
            } else {
                onCleanNoticeReceived(result, guid, questionIds);
            }
        }
    }

    /**
     * 清除一条消息
     */
    public void requestToCleanNotice(String questionId) {
        // Null or empty ids are ignored; otherwise the id is wrapped in a one-element list and
        // cleared as a listed clear.
        if (questionId != null && questionId.length() != 0) {
            List<String> questionIds = new ArrayList<String>();
            questionIds.add(questionId);
            requestToCleanNotices(false, questionIds);
        }
    }

    /**
     * 清除所有消息
     */
    public void requestToCleanAllNotice() {
        // Passes a null list; with cleanAll set, the list is not needed to pass the guard in
        // requestToCleanNotices.
        requestToCleanNotices(true, null);
    }

    /**
     * 清除消息
     */
    public void requestToCleanNotices(boolean cleanAll, List<String> questionIds) {
        // Proceeds only for a clear-all request or a non-empty id list, and only when a user is
        // logged in; otherwise nothing is sent and no hook runs.
        if (cleanAll || (questionIds != null && questionIds.size() != 0)) {
            if (UserManager.getInstance().isLogin()) {

                qaRequestModel = new QaRequestModel(ApiConstants.REQUEST_HOST, ApiConstants.CLEAN_NOTICE);

                String guid = UserManager.getInstance().getCurrentGuid();
                String gtoken = UserManager.getInstance().getCurrentGtoken();
                String deadLine = UserManager.getInstance().getCurrentDeadLine();

                qaRequestModel.setGuid(guid);
                qaRequestModel.setGtoken(gtoken);
                qaRequestModel.setDeadline(deadLine);

                // Action 1 clears all notices and 0 clears the listed ones; the ids travel in the
                // mark field as the text produced by ObjectDumpUtils.dump.
                qaRequestModel.setAction(cleanAll ? 1 : 0);
                qaRequestModel.setMark(ObjectDumpUtils.dump(questionIds));

                RequestBuilder builder = new RequestBuilder().setHttpType(HttpTypeEnum.get).setReadCache(false).setWriteCache(false).setShowLoading(false)
                        .setTimeoutSeconds(120).setReturnDataClassType(ReturnDataClassTypeEnum.generic).setReturnModelClass(EmptyReturnModel.class);

                CreditRequestProcessor.sendRequest(true, qaRequestModel, builder, new CleanNoticeCallback(guid, gtoken, deadLine, questionIds, cleanAll), null);

            }
        }

    }

    protected void onCleanAllNoticeReceived(boolean result, String guid) {
        // Posts the clear-all outcome with the user's guid to the UI thread.
        RunningEnvironment.getInstance().runOnUiThread(new CleanAllNoticeRunnable(this, result, guid));
    }

    protected void onCleanNoticeReceived(boolean result, String guid, List<String> questionIds) {
        // Posts the listed-clear outcome with the guid and the cleared ids to the UI thread.
        RunningEnvironment.getInstance().runOnUiThread(new CleanNoticeRunnable(this, result, guid, questionIds));
    }
 
    /**
     * Tab刷新的时候，唤醒
     */
    public void notifyQaTabRefreshed(String tabId) {
        // Runs the tab-refresh runnable for tabId on the UI thread.
        RunningEnvironment.getInstance().runOnUiThread(new QaTabRefreshRunnable(this, tabId));
    }

    protected void notifyDonateStateChanged(PayExtra extra) {
        // Posts the changed PayExtra to the UI thread; callers outside this class go through
        // manualNotifyDonateStateChanged, which checks the order number first.
        RunningEnvironment.getInstance().runOnUiThread(new DonateStateRunnable(this, extra));
    }

    /**
     * The overloads fill the missing tab and answer ids with null before calling notifyQaChanged.
     */
    public void manualNotifyQaChanged(String question_id) {
        notifyQaChanged(question_id, null, null);
    }

    public void manualNotifyQaChanged(String question_id, String tab_id) {
        notifyQaChanged(question_id, tab_id, null);
    }

    public void manualNotifyQaChanged(String question_id, String tab_id, String answer_id) {
        notifyQaChanged(question_id, tab_id, answer_id);
    }

    public void manualNotifyDonateStateChanged(PayExtra extra) {
        // Ignored when extra or its order number is null; an empty order number still gets
        // through.
        if (extra != null && extra.getOrderNo() != null) {
            notifyDonateStateChanged(extra);
        }
    }

    public void manualNotifyBackgroundImageChanged(String bgImg) {
        // Acts only on a non-empty image, a logged-in user and an image that differs, ignoring
        // case, from the current one. Observers are then called directly on the calling thread,
        // not posted to the UI thread.
        if (bgImg != null && bgImg.length() != 0 && UserManager.getInstance().isLogin()
                && !bgImg.equalsIgnoreCase(UserManager.getInstance().getCurrentBgImg())) {

            String guid = UserManager.getInstance().getCurrentGuid();
            String nick = UserManager.getInstance().getCurrentNickName();
            String icon = UserManager.getInstance().getCurrentHeadUrl();

            for (Iterator iterator = RunningEnvironment.getInstance().getManagers(UserInfoObserver.class)
                    .iterator(); iterator.hasNext();) {
                // Each registered UserInfoObserver gets the current guid, nickname and head image
                // along with the new background image.
                UserInfoObserver observer = (UserInfoObserver) iterator.next();
                observer.onUserInfoChanged(guid, nick, icon, bgImg);
            }
        }
    }

    protected void notifyQaChanged(String questionId, String tabId, String answerId) {
        // All Q&A change notices from the overloads above go through this single post to the UI
        // thread.
        RunningEnvironment.getInstance().runOnUiThread(new QaChangedRunnable(this, questionId, tabId, answerId));
    }

    public void notifyVoteStateChanged(String questionId, String commentId, String answerId, boolean isSupported,
            boolean needUpdatePersionInfo, int totalCount, int couldVoteCountLeft) {
        // Hands every vote detail, including the total and the votes left, to VoteStateRunnable on
        // the UI thread.
        RunningEnvironment.getInstance().runOnUiThread(new VoteStateRunnable(this, questionId, commentId, answerId, isSupported,
                needUpdatePersionInfo, totalCount, couldVoteCountLeft));
    }

    /**
     * 缓存Tab栏排序
     * 
     * @param tabIds
     */
    public void saveSortedQaTabIds(List<String> tabIds) {
        // Clears and refills the same list instead of replacing it. A null tabIds throws after the
        // list has already been cleared, so the cached order is lost.
        this.sortedQaTabIds.clear();
        this.sortedQaTabIds.addAll(tabIds);
    }

    /**
     * This and the following switches return fixed values in this class: pages and tabs are
     * visible, scrolling and game-list requests are allowed, restrictions are off, and prologue
     * and guide are not skipped.
     */
    public boolean isRaiderHomePageVisiable() {
        return true;
    }

    public boolean isMyAttentionedGamePageVisiable() {
        return true;
    }

    public boolean isQaHomeTabVisiable() {
        return true;
    }

    public boolean isQaViewPagerCanScroll() {
        return true;
    }

    public boolean isSearchRestricted() {
        return false;
    }

    public boolean passPrologue() {
        return false;
    }

    public boolean passGuide() {
        return false;
    }

    public boolean allowRequestGameList() {
        return true;
    }

    public boolean isChooseRestricted() {
        return false;
    }

    public boolean isFamilyAppVisible() {
        return false;
    }

    public boolean isMiSeriesStyle() {
        return false;
    }

    /**
     * Fixed integers that getStartPageScale returns under its name_* and thumb_* keys.
     */
    private static final int START_PAGE_SCALE_X = 0xD1;
    private static final int START_PAGE_SCALE_Y = 0x9F;
    private static final int START_PAGE_THUMB_X = 0x0384;
    private static final int START_PAGE_THUMB_Y = 0x037c;

    public Map<String, Integer> getStartPageScale() {
        // A new map is built on every call, so a caller can change its copy without affecting
        // later calls.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("name_w", START_PAGE_SCALE_X);
        map.put("name_h", START_PAGE_SCALE_Y);
        map.put("thumb_w", START_PAGE_THUMB_X);
        map.put("thumb_h", START_PAGE_THUMB_Y);
        return map;
    }

    public void handelCreditWithinAskPage(String lifeTimeDetail) {
        // Puts lifeTimeDetail between the fixed reward prefix and suffix and passes the text to
        // handelCredit, whose body in this class is empty.
        String string = "首次提问奖励 " + lifeTimeDetail + "经验值";
        handelCredit(string);
    }

    public void handelCreditWithinAnswerPage(String lifeTimeDetail) {
        // Same as the ask-page method, but with the answer-reward wording.
        String string = "回答奖励 " + lifeTimeDetail + "经验值";
        handelCredit(string);
    }

    /**
     * Empty in this class; calling it has no effect here.
     */
    public void onGameListModified(){

    }

    @SuppressLint("InflateParams")
    protected void handelCredit(String string) {

    }

    /**
     * 开始App初始化逻辑
     * @param activity
     */
    public void handleStartAppLogic(Activity activity) {

    }

    /**
     * Empty in this class, like handleStartAppLogic above.
     */
    public void onApplicationCreated() {

    }
}
