/*
 * Sends one uncached GET for the logged-in user's account info, carrying UserManager's guid,
 * gtoken and deadline, and reads the body as an AccountInfo. A "200" answer with such a model goes
 * to the UI thread, where onAccountInfoReceived checks that the guid captured at request time is
 * still the current one. It then passes the info to the listener groups that the SyncReason picks.
 * For each interface, listeners merges the managers and UI listeners registered in
 * RunningEnvironment, so an object registered both ways is called once. Any other answer is
 * dropped without calling anyone.
 */
package com.sina.sina973.sharesdk;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.UserCommonRequestModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Syncs the current user's account info (app/user/userInfo) and hands the answer to the
 * managers and UI listeners that keep its parts, chosen by the reason of the sync: the user item
 * (UserInfoReceiveListener), message counts (StatisticsReceiveListener), rewards
 * (RewardCountListener), donations (DonateInfoListener) and the pay account
 * (PayAccountInfoListener). ALL reaches every one.
 */
public class AccountInfoManager {

    /**
     * Built when the class loads, so getInstance needs no locking.
     */
    private static final AccountInfoManager instance = new AccountInfoManager();

    public static AccountInfoManager getInstance() {
        return instance;
    }

    private AccountInfoManager() {
    }

    /** Does nothing while nobody is logged in. */
    public void requestCurrentAccountInfoForReason(final SyncReason reason) {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        // The guid is captured now so the answer can later be checked against the user who asked
        // for it.
        final String guid = UserManager.getInstance().getCurrentGuid();
        UserCommonRequestModel requestModel = new UserCommonRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.userInfoPath);
        requestModel.setGuid(guid);
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        // The cache is off both ways, so each sync reads fresh counts from the server and stores
        // nothing.
        config.setUseCache(false);
        config.setCacheable(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(AccountInfo.class);
        RequestDispatcher.requestData(true, 2, requestModel, config, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                // Failed requests and answers with another model end here, and no listener hears
                // of them.
                if (taskModel != null && "200".equals(taskModel.getResult())
                        && taskModel.getReturnModel() instanceof AccountInfo) {
                    final AccountInfo info = (AccountInfo) taskModel.getReturnModel();
                    // Every listener, managers included, is called on the UI thread.
                    RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onAccountInfoReceived(guid, reason, info);
                        }
                    });
                }
            }
        }, null);
    }

    /** An answer for a user who has logged out meanwhile is dropped. */
    void onAccountInfoReceived(String guid, SyncReason reason, AccountInfo info) {
        // The guids are compared without regard to case.
        if (!guid.equalsIgnoreCase(UserManager.getInstance().getCurrentGuid())) {
            return;
        }
        // ALL passes every branch below, while any other reason passes one branch; the three
        // statistics reasons share a branch.
        boolean all = reason == SyncReason.ALL;
        if (all || reason == SyncReason.USER_INFO) {
            for (UserInfoReceiveListener l : listeners(UserInfoReceiveListener.class)) {
                l.onUserInfoReceived(guid, info);
            }
        }
        if (all || reason == SyncReason.COLLECT_STATISTICS || reason == SyncReason.GAME_STATISTICS
                || reason == SyncReason.GIFT_STATISTICS) {
            for (StatisticsReceiveListener l : listeners(StatisticsReceiveListener.class)) {
                // Statistics listeners get only the new message count, not the whole info.
                l.OnUserStatisticsReceived(guid, info.getNewMsgCount());
            }
        }
        if (all || reason == SyncReason.TOTAL_SCORE) {
            for (RewardCountListener l : listeners(RewardCountListener.class)) {
                l.OnUserRewardCountInfoReceived(guid, info.getRewardNewCount());
            }
        }
        if (all || reason == SyncReason.DONATE_INFO) {
            for (DonateInfoListener l : listeners(DonateInfoListener.class)) {
                l.OnUserDonateInfoReceived(guid, info.getIncome(), info.getExpenditure(), info.getExpenditurebycash(), info);
            }
        }
        if (all || reason == SyncReason.PAY_ACCOUNT_INFO) {
            for (PayAccountInfoListener l : listeners(PayAccountInfoListener.class)) {
                l.OnUserPayAccountInfoReceived(guid, info);
            }
        }
    }

    /** The managers of the type, then its UI listeners that are not managers too. */
    private static <T> List<T> listeners(Class<T> cls) {
        // Managers come first, in their order, and a UI listener already in the list, as judged by
        // equals, is skipped.
        List<T> list = new ArrayList<T>(RunningEnvironment.getInstance().getManagers(cls));
        for (T listener : RunningEnvironment.getInstance().getUIListeners(cls)) {
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
        return list;
    }
}
