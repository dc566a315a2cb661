/*
 * Acts as the single gift-and-game facade for the app. It forwards refresh requests to
 * AccountInfoManager with a sync reason. It hands mark, unmark, fetch and tao calls to the
 * GiftStatistics singleton. It reposts each change or clear notification onto the UI thread as a
 * task object built with this manager. Deletion is the one network path it builds itself:
 * requestToRemoveGiftCards packs the models into a GiftInfo string, deleteUserGift sends it for
 * the current account, and DeleteRequestCallback turns the result into a refresh plus a success or
 * failure notifier run on the UI thread.
 */
package com.sina.sina973.usergift;

import com.android.overlay.RunningEnvironment;
import com.android.overlay.utils.LogUtils;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.builder.RequestBuilder;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiConstants;
import com.sina.sina973.request.process.CreditRequestProcessor;
import com.sina.sina973.requestmodel.UserGiftListRequestModel;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sinagame.usercredit.AccountManager;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class UserGiftManager implements Serializable {

    /**
     * Created eagerly at class load; Java runs static initializers in textual order, so this runs
     * before the static block below and that block registers a non-null instance.
     */
    protected static UserGiftManager instance = new UserGiftManager();

    public static UserGiftManager getInstance() {
        return instance;
    }

    static {
        // Runs once per class load, so the first use of UserGiftManager also registers it with
        // RunningEnvironment.
        RunningEnvironment.getInstance().addManager(instance);
    }

    static final String ACTION_ATTENTION_GIFT = "attentionGift";
    static final String ACTION_CANCEL_ATTENTION = "cancelAttention";

    /**
     * Does not fetch here; it asks AccountInfoManager to resync the current account info, tagged
     * with SyncReason.GIFT_STATISTICS.
     */
    public void refreshCurrentUserGift() {
        AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.GIFT_STATISTICS);
    }

    /**
     * Same resync path as refreshCurrentUserGift, tagged with SyncReason.GAME_STATISTICS instead.
     */
    public void refreshCurrentUserGame() {
        AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.GAME_STATISTICS);
    }

    public GiftStatisticsItem getCurrentUserGift() {
        // Yields null when AccountManager reports a null or empty current account, because
        // getUserGift rejects those.
        String currentAccount = AccountManager.getInstance().getCurrentAccount();
        return getUserGift(currentAccount);
    }

    public GiftStatisticsItem getUserGift(String account) {
        // Null or empty accounts return null without touching GiftStatistics.
        if (account == null || account.length() == 0)
            return null;
        GiftStatistics statistics = GiftStatistics.getInstance();
        return statistics.getUserGift(account);
    }

    public void dispatchUserGiftFetchChanged(String account, String giftId, Date date) {
        // A null or empty giftId drops the change notification; the account is not checked and may
        // reach the task as null.
        if (giftId == null || giftId.length() == 0)
            return;
        LogUtils.d("GIFT", "dispatchUserGiftFetchChanged:" + account + ", " + giftId);
        // Posting to the UI thread means listeners run there, not on the caller's thread.
        RunningEnvironment.getInstance().runOnUiThread(
                new UserGiftFetchChangedTask(this, account, giftId, date));
    }

    /**
     * Unlike the changed variant, a clear is posted even when giftId is null or empty.
     */
    public void dispatchUserGiftFetchCleared(String account, String giftId, Date date) {
        LogUtils.d("GIFT", "dispatchUserGiftFetchCleared:" + account + ", " + giftId);
        RunningEnvironment.getInstance().runOnUiThread(
                new UserGiftFetchClearedTask(this, account, giftId, date));
    }

    public void dispatchUserGiftAlarmChanged(String account, String giftId, Date date) {
        // Same guard as the fetch-changed dispatcher: alarm changes need a non-empty giftId, while
        // the alarm clear below has no guard.
        if (giftId == null || giftId.length() == 0)
            return;
        LogUtils.d("GIFT", "dispatchUserGiftAlarmChanged:" + account + ", " + giftId);
        RunningEnvironment.getInstance().runOnUiThread(
                new UserGiftAlarmChangedTask(this, account, giftId, date));
    }

    public void dispatchUserGiftAlarmCleared(String account, String giftId, Date date) {
        LogUtils.d("GIFT", "dispatchUserGiftAlarmCleared:" + account + ", " + giftId);
        RunningEnvironment.getInstance().runOnUiThread(
                new UserGiftAlarmClearedTask(this, account, giftId, date));
    }

    public void dispatchUserGiftCountChanged(String account, String giftId, Date date) {
        // Count changes need a non-empty giftId; the count clear below posts unconditionally.
        if (giftId == null || giftId.length() == 0)
            return;
        LogUtils.d("GIFT", "dispatchUserGiftCountChanged:" + account + ", " + giftId);
        RunningEnvironment.getInstance().runOnUiThread(
                new UserGiftCountChangedTask(this, account, giftId, date));
    }

    public void dispatchUserGiftCountCleared(String account, String giftId, Date date) {
        LogUtils.d("GIFT", "dispatchUserGiftCountCleared:" + account + ", " + giftId);
        RunningEnvironment.getInstance().runOnUiThread(
                new UserGiftCountClearedTask(this, account, giftId, date));
    }

    /**
     * Reports a mark result on the UI thread; fromAttatcerId is handed to the notifier together
     * with account, gift and card ids.
     */
    protected void dispatchGiftMarkChangedFormAttacher(String fromAttatcerId, String account,
                                                       String giftId, String cardId) {
        RunningEnvironment.getInstance().runOnUiThread(
                new GiftMarkChangedNotifier(this, fromAttatcerId, account, giftId, cardId));
    }

    /**
     * Failure counterpart of the mark-changed dispatch, carrying the same four values to the
     * failure notifier.
     */
    protected void dispatchGiftMarkFailureFormAttacher(String fromAttatcerId, String account,
                                                       String giftId, String cardId) {
        RunningEnvironment.getInstance().runOnUiThread(
                new GiftMarkFailureNotifier(this, fromAttatcerId, account, giftId, cardId)
        );
    }

    /**
     * Both overloads go straight to GiftStatistics; the three-argument form passes no account.
     */
    public void markGiftOfGame(String account, String gameId, String cardId,
                               GiftMarkListener listener) {
        GiftStatistics statistics = GiftStatistics.getInstance();
        statistics.markGiftOfGame(account, gameId, cardId, listener);
    }

    public void markGiftOfGame(String gameId, String cardId, GiftMarkListener listener) {
        GiftStatistics.getInstance().markGiftOfGame(gameId, cardId, listener);
    }

    public void unMarkGiftOfGame(String account, String gameId, String cardId,
                                 GiftMarkListener listener) {
        GiftStatistics statistics = GiftStatistics.getInstance();
        statistics.unMarkGiftOfGame(account, cardId, listener);
    }

    public void unMarkGiftOfGame(String gameId, String cardId, GiftMarkListener listener) {
        GiftStatistics.getInstance().unMarkGiftOfGame(cardId, listener);
    }

    /**
     * Forwards to fetchGiftById with totalCount passed through unchanged.
     */
    public void fetchGift(String cardId, int totalCount, FetchCallback callback) {
        GiftStatistics.getInstance().fetchGiftById(cardId, totalCount, callback);
    }

    /**
     * taoGift maps onto GiftStatistics.findGiftById, with or without a gameId.
     */
    public void taoGift(String cardId, int totalCount, FindCallback callback) {
        GiftStatistics.getInstance().findGiftById(cardId, totalCount, callback);
    }

    public void taoGift(String gameId, String cardId, int totalCount,
                        FindCallback callback) {
        GiftStatistics.getInstance().findGiftById(gameId, cardId, totalCount, callback);
    }

    public void requestToRemoveGiftCards(List<? extends GiftBaseModel> models, DeleteCallback callback) {
        // A null or empty list returns at once and the callback is never invoked for that case.
        if (models == null || models.size() == 0)
            return;
        LogUtils.d("GIFT", "requestToRemoveGiftCards");
        GiftInfo giftInfo = new GiftInfo();
        // Null entries are skipped; every other model becomes one GiftDeleteItem holding its card
        // id, its abs id as gift id and its origin type. Example: two models plus one null give a
        // GiftInfo with two items.
        for (GiftBaseModel giftModel : models) {
            if (giftModel == null)
                continue;
            GiftDeleteItem item = new GiftDeleteItem();
            item.setCardId(giftModel.getCardId());
            item.setGiftId(giftModel.getAbsId());
            item.setOrigintype(giftModel.getOrigintype());
            giftInfo.addItem(item);
        }
        // The delete always targets the current account, not one taken from the models. If that
        // account is null or empty, deleteUserGift returns and the callback is again never called.
        String account = AccountManager.getInstance().getCurrentAccount();
        String content = giftInfo.getFromatString();
        deleteUserGift(account, content, callback);
    }

    /**
     * Holds the most recent delete request model; every deleteUserGift call replaces it.
     */
    protected UserGiftListRequestModel userGiftListRequestModel;

    protected void deleteUserGift(String account, String giftlist, DeleteCallback deleteCallback) {
        // Either guard returns silently without invoking deleteCallback.
        if (account == null || account.length() == 0 || giftlist == null || giftlist.length() == 0)
            return;
        LogUtils.d("GIFT", "deleteUserGift[" + account + "]<" + giftlist + ">");
        String server = ApiConstants.REQUEST_SERVER;
        String path = ApiConstants.GIFT_REQUEST_PATH;
        String action = ApiConstants.DELETE_GIFT_ACTION;
        userGiftListRequestModel = new UserGiftListRequestModel(server, path);
        userGiftListRequestModel.setAction(action);
        userGiftListRequestModel.setGiftInfo(giftlist);
        userGiftListRequestModel.setUid(account);
        // Uses GET with cache reads and writes off and no retry, so each delete hits the server
        // once. The timeout value 120 goes to RequestBuilder as is, and the response is parsed as
        // one GiftStateOnly object.
        RequestBuilder requestBuilder = new RequestBuilder().setHttpType(HttpTypeEnum.get);
        requestBuilder.setReadCache(false).setWriteCache(false).setRetry(false).setTimeout(120)
                .setReturnDataClassType(ReturnDataClassTypeEnum.object).setReturnModelClass(GiftStateOnly.class);
        // The callback captures account and the formatted list so the response handler still has
        // them when the task finishes.
        CreditRequestProcessor.sendRequest(true, userGiftListRequestModel,
                requestBuilder, new DeleteRequestCallback(account, giftlist, deleteCallback), null);
    }

    /**
     * Non-static inner callback that keeps the request's account, list and caller callback until
     * the response arrives.
     */
    class DeleteRequestCallback implements ResponseCallback {
        String account;
        String giftlist;
        DeleteCallback callback;

        public DeleteRequestCallback(String account, String giftlist, DeleteCallback callback) {
            this.account = account;
            this.giftlist = giftlist;
            this.callback = callback;
        }

        @Override
        public void onTaskFinished(TaskModel requestBuilder) {
            LogUtils.d("GIFT", "DeleteRequestCallBack(" + requestBuilder.getResult() + "):"
                    + requestBuilder.getRequestUrl());
            // Success means the task result string equals "200", ignoring case; any other result,
            // including null, counts as failure.
            boolean succeed = (String.valueOf(200)).equalsIgnoreCase(requestBuilder.getResult());
            // The do-while(false) gives one break-out point. On success it refreshes gift
            // statistics first, then notifies with the server message and returns; otherwise it
            // falls through to the failure call.
            do {
                if (succeed == false)
                    break;
                UserGiftManager.getInstance().refreshCurrentUserGift();
                String message = requestBuilder.getMessage();
                onDeleteSuccess(message, callback);
                return;
            } while (false);
            onDeleteFailure(false, callback);
        }
    }

    /**
     * Both outcomes reach the caller's DeleteCallback on the UI thread through notifier tasks.
     */
    protected void onDeleteSuccess(String msg, DeleteCallback callback) {
        RunningEnvironment.getInstance().runOnUiThread(
                new DeleteSuccessNotifier(this, callback, msg));
    }

    /**
     * DeleteRequestCallback always passes false here.
     */
    protected void onDeleteFailure(boolean arg, DeleteCallback callback) {
        RunningEnvironment.getInstance().runOnUiThread(
                new DeleteFailureNotifier(this, callback, arg));
    }

    public void dispatchUserGameDynamicChanged(String curAccount, String updatedCurAttetnAmount, Date lastSynTime) {
        // Game counterparts of the gift dispatchers: dynamic and attention changes need a
        // non-empty amount string, while their clear forms post without checks.
        if (updatedCurAttetnAmount == null || updatedCurAttetnAmount.length() == 0)
            return;
        LogUtils.d("GIFT", "dispatchUserGameDynamicChanged:" + curAccount + ", "
                + updatedCurAttetnAmount);
        RunningEnvironment.getInstance().runOnUiThread(
                new UserGameDynamicChangedTask(this, curAccount, updatedCurAttetnAmount, lastSynTime));
    }

    public void dispatchUserGameDynamicCleared(String curAccount, String updatedCurAttetnAmount, Date lastSynTime) {
        LogUtils.d("GIFT", "dispatchUserGiftDynamicCleared:" + curAccount + ", "
                + updatedCurAttetnAmount);
        RunningEnvironment.getInstance().runOnUiThread(
                new UserGameDynamicClearedTask(this, curAccount, updatedCurAttetnAmount, lastSynTime));
    }

    public void dispatchUserGameAttentionedChanged(String curAccount, String updatedCurAttetnAmount, Date lastSynTime) {
        if (updatedCurAttetnAmount == null || updatedCurAttetnAmount.length() == 0)
            return;
        LogUtils.d("GIFT", "dispatchUserGameAttentionedChanged:" + curAccount + ", "
                + updatedCurAttetnAmount);
        RunningEnvironment.getInstance().runOnUiThread(
                new UserGameAttentionedChangedTask(this, curAccount, updatedCurAttetnAmount, lastSynTime));
    }

    public void dispatchUserGameAttentionedCleared(String curAccount, String updatedCurAttetnAmount, Date lastSynTime) {
        LogUtils.d("GIFT", "dispatchUserGameAttentionedCleared:" + curAccount + ", "
                + updatedCurAttetnAmount);
        RunningEnvironment.getInstance().runOnUiThread(
                new UserGameAttentionedClearedTask(this, curAccount, updatedCurAttetnAmount, lastSynTime));
    }

    public void dispatchUserCollectCountChanged(String mAccount, String mCurAmount, Date lastSynTime) {
        // Collect count changes are posted with no check on mCurAmount, unlike the other changed
        // dispatchers.
        LogUtils.d("GIFT", "dispatchUserCollectCountChanged:" + mAccount + ", "
                + mCurAmount);
        RunningEnvironment.getInstance().runOnUiThread(
                new UserCollectCountChangedTask(this, mAccount, mCurAmount, lastSynTime));
    }

    public void dispatchUserCollectCountCleared(String mAccount, String mCurAmount, Date lastSynTime) {
        LogUtils.d("GIFT", "dispatchUserCollectCountCleared:" + mAccount + ", "
                + mCurAmount);
        RunningEnvironment.getInstance().runOnUiThread(
                new UserCollectCountClearedTask(this, mAccount, mCurAmount, lastSynTime));
    }
}
