/*
 * Keeps the signed-in user as a single UserItem in memory, loaded from the db4o file when the
 * singleton is built and rewritten after each change. Getters read memory, and only writes touch
 * the file. Session state is that user plus in-memory ban flags and one action waiting for login,
 * and isLogin only tests for a user with a non-empty guid. The login request hands a user item to
 * the login page, and only finishBindingLoginTelephone sets it as the session. It then starts a
 * full account sync, whose answer returns through onUserInfoReceived. Money values are summed as
 * decimals and cut to two places, and wallet figures come from UserStatisticsManager.
 */
package com.sina.sina973.sharesdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.overlay.RunningEnvironment;
import com.db4o.query.Predicate;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.activity.LoginActivity;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.AuthorizeRequestModel;
import com.sina.sina973.requestmodel.UserCommonRequestModel;
import com.sina.sina973.requestmodel.VcodeRequestModel;
import com.sina.sina973.returnmodel.GestureSetModel;
import com.sina.sina973.usercredit.Money;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.AuthorizeManager;
import com.sina.sinagame.sharesdk.ShareActionListener;
import com.sina.sinagame.usercredit.AccountItem;
import com.sina.sinagame.usercredit.AccountManager;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * The signed-in user: the session (guid, gtoken, deadline) and the profile of the user item,
 * kept in users.db4o so a session survives a restart. Logging in goes through the SMS code
 * (app/user/getVcode) or a social openId, then app/user/appLogin; the login page calls
 * finishBindingLoginTelephone to start the session, which tells the UserAddedListeners and runs
 * the action that waited for the login. Logging out tells the UserRemovalListeners.
 */
public class UserManager implements UserInfoReceiveListener {

    /**
     * Created lazily under the class lock and registered once as a manager, which is how
     * AccountInfoManager reaches it as a UserInfoReceiveListener.
     */
    private static UserManager instance;

    /** The user of the session, or null when nobody is logged in. */
    private UserItem user;
    /** What doLogin was asked to do once the login has finished. */
    private Runnable afterLogin;
    /**
     * The ban flags live only in memory: login and logout clear them, and they are never saved
     * with the user.
     */
    private boolean userBanned;
    /**
     * Message of the last posted ban; logout does not clear it, and getUserBannedMessage falls
     * back to a default when it is empty.
     */
    private String userBannedMessage;
    private boolean walletBanned;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
            RunningEnvironment.getInstance().addManager(instance);
        }
        return instance;
    }

    private UserManager() {
        // Restores a saved session, so isLogin is already true after a restart when the file holds
        // a user with a guid.
        user = loadUser();
    }

    private static String getDbName() {
        return DBConstant.USER_ITEM_DB_NAME.getPath();
    }

    private static UserItem loadUser() {
        // A new helper is used for each load and save, and finally closes it even when open or the
        // query throws.
        Db4oHelper helper = new Db4oHelper(getDbName());
        try {
            helper.open();
            List<UserItem> items = helper.queryAll(UserItem.class);
            // Only the first stored item is used, and only if it has a guid; printed errors also
            // end as no session.
            if (items != null && items.size() > 0 && items.get(0) != null
                    && !TextUtils.isEmpty(items.get(0).getGuid())) {
                return items.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
        return null;
    }

    private void saveUser(final UserItem item) {
        Db4oHelper helper = new Db4oHelper(getDbName());
        try {
            helper.open();
            // The predicate accepts every stored UserItem, and loadUser only reads the first item
            // back.
            helper.saveOrUpdate(item, new Predicate<UserItem>() {
                @Override
                public boolean match(UserItem stored) {
                    return true;
                }
            }, UserItem.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
    }

    // ---- session ----

    public boolean isLogin() {
        // A user object without a guid counts as logged out.
        return user != null && !TextUtils.isEmpty(user.getGuid());
    }

    /** Logged in through the given platform. */
    public boolean isLogin(PlatformType type) {
        // A null type never matches, even during a session.
        return isLogin() && type != null && type == user.getCurrentLoginPlatform();
    }

    public boolean isMe(String uid) {
        return isLogin() && uid != null && uid.equalsIgnoreCase(user.getGuid());
    }

    public String getCurrentGuid() {
        // Never null: an empty string is returned without a session, so callers can pass the value
        // straight into request fields.
        return user != null && user.getGuid() != null ? user.getGuid() : "";
    }

    public String getCurrentGtoken() {
        return user != null && user.getGtoken() != null ? user.getGtoken() : "";
    }

    public String getCurrentDeadLine() {
        return user != null && user.getDeadline() != null ? user.getDeadline() : "";
    }

    /**
     * Opens the login page. The page is the Flutter route "/login" (LoginActivity.launchLogin).
     */
    public void doLogin(Context context) {
        LoginActivity.launchLogin(context);
    }

    /**
     * Runs the action at once when logged in; otherwise opens the login page and runs it after
     * the login has finished. A later doLogin replaces an action still waiting.
     */
    public void doLogin(Context context, Runnable action) {
        // With a session, the action runs at once on the caller's thread and no login page opens.
        if (isLogin()) {
            if (action != null) {
                action.run();
            }
            return;
        }
        // Only one action is kept: finishBindingLoginTelephone runs and clears it, and logout
        // clears it too.
        afterLogin = action;
        doLogin(context);
    }

    /**
     * Asks the server to send an SMS code. The callback gets the issued code record
     * (onFailure(phone, code), which carries its valid time and seed) or the server's message
     * (onWarning(phone, message)).
     */
    public void requestCodeNumberForReason(CodeReason reason, String phone, String seed, AuthCallback callback) {
        // Sends the current session's credentials, which are empty strings when nobody is logged
        // in.
        getPhoneCodeNumberForReason(reason, phone, seed, getCurrentGuid(), getCurrentGtoken(),
                getCurrentDeadLine(), callback);
    }

    public void getPhoneCodeNumberForReason(CodeReason reason, final String phone, String seed,
                                            String guid, String gtoken, String deadline,
                                            final AuthCallback callback) {
        VcodeRequestModel requestModel = new VcodeRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.vcodePath);
        requestModel.setPhone(phone);
        // The reason's ordinal is the action code sent, so reordering CodeReason changes what the
        // server is asked for.
        requestModel.setAction(reason.ordinal());
        requestModel.setSeed(seed);
        requestModel.setGuid(guid);
        requestModel.setGtoken(gtoken);
        requestModel.setDeadline(deadline);
        RequestDispatcher.requestData(true, 2, requestModel, newConfig(CodeNumber.class),
                new ResponseCallback() {
                    @Override
                    public void onTaskFinished(TaskModel taskModel) {
                        // A null callback still sends the request; only the answer is ignored.
                        if (callback == null) {
                            return;
                        }
                        // A "200" answer with a CodeNumber goes to onFailure, which carries the
                        // issued code. Anything else, a null task included, goes to onWarning with
                        // the server's message or null.
                        if (isSuccess(taskModel) && taskModel.getReturnModel() instanceof CodeNumber) {
                            callback.onFailure(phone, (CodeNumber) taskModel.getReturnModel());
                        } else {
                            callback.onWarning(phone, messageOf(taskModel));
                        }
                    }
                }, null);
    }

    /** Logs in with the phone number and the SMS code it received. */
    public void login(String phone, String code, AuthorizeListener listener) {
        AuthorizeRequestModel request = new AuthorizeRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.appLoginPath);
        request.setUserid(phone);
        request.setPhone(phone);
        request.setCode(code);
        // Phone login is sent as request type 2, with the phone as both user id and phone.
        request.setType(getRequestTypeByPlatform(PlatformType.MobileCom));
        sendLogin(request, phone, PlatformType.MobileCom, listener);
    }

    /** Logs in with the openId a social platform gave. */
    public void login(String openId, PlatformType type, AuthorizeListener listener) {
        AuthorizeRequestModel request = new AuthorizeRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.appLoginPath);
        request.setUserid(openId);
        // Social login sends only the openId and the platform's type, and an unmapped platform
        // sends 0.
        request.setType(getRequestTypeByPlatform(type));
        sendLogin(request, openId, type, listener);
    }

    /**
     * The answer goes to the login page: onAuthorizeRequest with the user it describes (the page
     * then binds a phone or calls finishBindingLoginTelephone), or onAuthorizeResult with the
     * server's message when the login failed.
     */
    private void sendLogin(final AuthorizeRequestModel request, final String account,
                           final PlatformType type, final AuthorizeListener listener) {
        RequestConfig config = newConfig(UserItem.class);
        // Same config as the other requests, but sent as POST.
        config.setHttpType(HttpTypeEnum.post);
        RequestDispatcher.requestData(true, 2, request, config, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                if (listener == null) {
                    return;
                }
                // A result equal to ApiUrls.codeType3001 is let through like "200", so the page
                // still gets the user item along with that result and message.
                boolean banned = taskModel != null && ApiUrls.codeType3001.equals(taskModel.getResult());
                if ((isSuccess(taskModel) || banned) && taskModel.getReturnModel() instanceof UserItem) {
                    UserItem item = (UserItem) taskModel.getReturnModel();
                    // Stamps the login account and platform name onto the item;
                    // finishBindingLoginTelephone fills these only while they are empty, so these
                    // values stay.
                    item.setAccount(account);
                    item.setProtocol(type.name());
                    listener.onAuthorizeRequest(request, item, type, taskModel.getResult(), taskModel.getMessage());
                } else {
                    listener.onAuthorizeResult(account, type, null, messageOf(taskModel));
                }
            }
        }, null);
    }

    /**
     * Starts the session of a user whose login has finished with a bound phone: stores the user,
     * tells the UserAddedListeners and runs the action that waited for the login.
     */
    public void finishBindingLoginTelephone(AuthorizeRequestModel request, UserItem item, String phone) {
        // An item without a guid changes nothing: no session starts, no listener is called and the
        // waiting action stays.
        if (item == null || TextUtils.isEmpty(item.getGuid())) {
            return;
        }
        if (!TextUtils.isEmpty(phone)) {
            item.setPhone(phone);
        }
        if (TextUtils.isEmpty(item.getProtocol()) && request != null) {
            // For example, an item with no protocol whose request had type 3 gets SinaWeibo, and
            // an unknown type falls back to MobileCom.
            item.setProtocol(getPlatformByRequestType(request.getType()).name());
        }
        if (TextUtils.isEmpty(item.getAccount())) {
            // The account falls back to the phone, then to the guid.
            item.setAccount(!TextUtils.isEmpty(phone) ? phone : item.getGuid());
        }
        // Any previous session is replaced without telling UserRemovalListeners, and the ban flags
        // start clear for the new user.
        user = item;
        userBanned = false;
        walletBanned = false;
        saveUser(item);
        final String guid = item.getGuid();
        final PlatformType type = item.getCurrentLoginPlatform();
        final UserItem added = item;
        // Managers are told on the calling thread, before the UI listeners are posted.
        for (UserAddedListener listener : RunningEnvironment.getInstance().getManagers(UserAddedListener.class)) {
            listener.onUserAdded(guid, type, added);
        }
        // The action is taken and cleared before posting, so a second finish cannot run it again.
        final Runnable action = afterLogin;
        afterLogin = null;
        // On the UI thread, the UI listeners run first and the waiting action after them.
        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UserAddedListener listener : RunningEnvironment.getInstance().getUIListeners(UserAddedListener.class)) {
                    listener.onUserAdded(guid, type, added);
                }
                if (action != null) {
                    action.run();
                }
            }
        });
        // A sync of every part starts at once, and its answer refreshes this user through
        // onUserInfoReceived.
        AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.ALL);
    }

    /** Ends the session and tells the UserRemovalListeners which user left. */
    public void logout() {
        final UserItem removed = user;
        // Memory is cleared and the file deleted before anyone is told, so listeners already see
        // isLogin as false.
        user = null;
        afterLogin = null;
        userBanned = false;
        walletBanned = false;
        new Db4oHelper(getDbName()).deleteDatabase();
        // The file is deleted even without a session, but listeners are called only when a user
        // was removed.
        if (removed == null) {
            return;
        }
        for (UserRemovalListener listener : RunningEnvironment.getInstance().getManagers(UserRemovalListener.class)) {
            listener.onUserRemoved(removed);
        }
        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UserRemovalListener listener : RunningEnvironment.getInstance().getUIListeners(UserRemovalListener.class)) {
                    listener.onUserRemoved(removed);
                }
            }
        });
    }

    /** Logs out of the platform's authorization too (LogoutDialog). */
    public void logout(Activity activity, PlatformType type, ShareActionListener listener) {
        // The platform unauthorize comes first, then the local logout, then onLogoutSuccess on the
        // caller's thread with the same listener.
        AuthorizeManager.getInstance().unauthorize(activity, type, listener);
        logout();
        if (listener != null) {
            listener.onLogoutSuccess(type);
        }
    }

    /**
     * Asks the server whether the user has set the gesture payment password: onShareEnd when
     * set, onShareStart when not, onShareSuccessWithId(message) when the server could not tell.
     */
    public void checkUserGestureState(final ShareCallbackListener listener) {
        UserCommonRequestModel requestModel = new UserCommonRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.hasGesturePasswordPath);
        // Sends the current session's credentials, whatever they are.
        requestModel.setGuid(getCurrentGuid());
        requestModel.setGtoken(getCurrentGtoken());
        requestModel.setDeadline(getCurrentDeadLine());
        RequestDispatcher.requestData(true, 2, requestModel, newConfig(GestureSetModel.class),
                new ResponseCallback() {
                    @Override
                    public void onTaskFinished(TaskModel taskModel) {
                        // A failed request or another model reports through onShareSuccessWithId,
                        // with null when there was no task, and leaves the stored flag as it was.
                        if (!isSuccess(taskModel) || !(taskModel.getReturnModel() instanceof GestureSetModel)) {
                            listener.onShareSuccessWithId(taskModel != null ? taskModel.getMessage() : null);
                            return;
                        }
                        // Only exactly 1 means set, and any other value counts as not set.
                        boolean set = ((GestureSetModel) taskModel.getReturnModel()).getGestured() == 1;
                        if (user != null) {
                            // The flag is updated in memory only and is not saved to the file
                            // here.
                            user.setGestureAlreadySet(set);
                        }
                        if (set) {
                            listener.onShareEnd();
                        } else {
                            listener.onShareStart();
                        }
                    }
                }, null);
    }

    // ---- ban and token state (BannedStatusHandler, UserStatusHandler) ----

    public void setUserBanned(boolean banned) {
        userBanned = banned;
    }

    public void setWalletBanned(boolean banned) {
        walletBanned = banned;
    }

    public boolean isWalletBanned() {
        return walletBanned;
    }

    public String getUserBannedMessage() {
        // A fixed default text is returned when no message was posted.
        return !TextUtils.isEmpty(userBannedMessage) ? userBannedMessage : "您的账号已被封禁";
    }

    /** Shows the ban of the current user again (the banned dialog of the resumed page). */
    public void manualPostUserBanned() {
        // Repeats only a ban already posted in this session, sending the stored message again.
        if (userBanned) {
            manualPostUserBanned(getCurrentGuid(), userBannedMessage);
        }
    }

    public void manualPostUserBanned(final String guid, final String message) {
        // The flag and message are set before posting, so getUserBannedMessage called in the
        // listeners sees the new message.
        userBanned = true;
        userBannedMessage = message;
        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UserBanListener listener : RunningEnvironment.getInstance().getUIListeners(UserBanListener.class)) {
                    // Only UI listeners hear of bans, and managers are not called.
                    listener.onUserBanned(guid, getUserBannedMessage());
                }
            }
        });
    }

    public void manualPostUserTokenExpired(final String guid) {
        // Only forwards the event, and no session state changes here.
        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (TokenExpiryListener listener : RunningEnvironment.getInstance().getUIListeners(TokenExpiryListener.class)) {
                    listener.onUserTokenExpired(guid);
                }
            }
        });
    }

    // ---- profile ----

    /**
     * The account info of a sync (AccountInfoManager) refreshes the user item and tells the
     * UserInfoListeners.
     */
    @Override
    public void onUserInfoReceived(final String guid, AccountInfo info) {
        // Ignores info when nobody is logged in or when the guid, compared without case, belongs
        // to someone else.
        if (info == null || !isLogin() || !user.getGuid().equalsIgnoreCase(guid)) {
            return;
        }
        // The name and head URL are kept when the answer leaves them empty; the other fields are
        // overwritten as received, empty or not.
        if (!TextUtils.isEmpty(info.getName())) {
            user.setName(info.getName());
        }
        if (!TextUtils.isEmpty(info.getHeadUrl())) {
            user.setHeadUrl(info.getHeadUrl());
        }
        user.setBgImg(info.getBgImg());
        user.setBirthday(info.getBirthday());
        // Sex is stored as the text of the number received.
        user.setSex(String.valueOf(info.getSex()));
        user.setIntrduction(info.getIntroduction());
        user.setULevel(info.getULevel());
        user.setCurrentLevelExperience(info.getCurrentLevelExperience());
        user.setNextLevelExperience(info.getNextLevelExperience());
        user.setTotalExperience(info.getTotalExperience());
        user.setUpdateTime(info.getUpdateTime());
        user.setRewardNewCount(info.getRewardNewCount());
        user.setNewReplyMessage(info.getNewReplyMessage());
        user.setNewNoticeMessage(info.getNewNoticeMessage());
        user.setNewPositionMessage(info.getNewPositionMessage());
        user.setNewAttentionMessage(info.getNewAttentionMessage());
        user.setAttentionUserCount(info.getAttentionUserCount());
        user.setFansUserCount(info.getFansUserCount());
        user.setTotalAttenCount(info.getTotalAttenCount());
        user.setTotalFansCount(info.getTotalFansCount());
        user.setIdReview(info.getIdReview());
        user.setAgreePromot(info.isAgreePromot());
        user.setPushState(info.getPushState());
        // The cast to long drops any fractional part.
        user.setPromotInCome((long) info.getPromotInCome());
        user.setAuthName(info.getAuthName());
        user.setAuthIcon(info.getAuthIcon());
        user.setExamfinish(info.isExamfinish());
        user.setCommentTotalCount(info.getCommentTotalCount());
        user.setFirstShareInCome(info.getFirstShareInCome());
        user.setRedPacketInCome(info.getRedPacketInCome());
        user.setUserPromotInCome(info.getUserPromotInCome());
        user.setTotalInCome(info.getTotalInCome());
        // Saved before the UI listeners are posted, so a restart keeps the refreshed profile.
        saveUser(user);
        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UserInfoListener listener : RunningEnvironment.getInstance().getUIListeners(UserInfoListener.class)) {
                    listener.onUserInfoChanged(guid);
                }
            }
        });
    }

    public String getCurrentNickName() {
        return user != null ? user.getName() : null;
    }

    public String getCurrentHeadUrl() {
        return user != null ? user.getHeadUrl() : null;
    }

    public String getCurrentBgImg() {
        return user != null ? user.getBgImg() : null;
    }

    public String getCurrentBornDate() {
        return user != null ? user.getBirthday() : null;
    }

    public String getCurrentGender() {
        return user != null ? user.getSex() : null;
    }

    public int getCurrentULevel() {
        return user != null ? user.getULevel() : 0;
    }

    public String getIntroduction() {
        return user != null ? user.getIntrduction() : null;
    }

    public String getAuthName() {
        return user != null ? user.getAuthName() : null;
    }

    public String getAuthIcon() {
        return user != null ? user.getAuthIcon() : null;
    }

    public String getUpdateTime() {
        return user != null ? user.getUpdateTime() : null;
    }

    public String getPushState() {
        return user != null ? user.getPushState() : null;
    }

    public String getPhoneNum() {
        return user != null ? user.getPhone() : null;
    }

    /**
     * Counts come back as text, "0" without a user.
     */
    public String getFansCount() {
        return String.valueOf(user != null ? user.getFansUserCount() : 0);
    }

    public String getAttentionUserCount() {
        return String.valueOf(user != null ? user.getAttentionUserCount() : 0);
    }

    public int getTotalCommentNum() {
        return user != null ? user.getCommentTotalCount() : 0;
    }

    /** New replies, notices, position and attention messages together. */
    public int getMessageCount() {
        if (user == null) {
            return 0;
        }
        // For example, 2 replies, 1 notice, 0 position and 3 attention messages give 6.
        return user.getNewReplyMessage() + user.getNewNoticeMessage() + user.getNewPositionMessage()
                + user.getNewAttentionMessage();
    }

    public boolean isFinishExam() {
        return user != null && user.isExamfinish();
    }

    public void setIsFinishExam(boolean finish) {
        if (user != null) {
            user.setExamfinish(finish);
            // Saved at once; without a user, nothing happens.
            saveUser(user);
        }
    }

    public boolean isAgreePromot() {
        return user != null && user.isAgreePromot();
    }

    public void setAgreePomot(boolean agree) {
        if (user != null) {
            user.setAgreePromot(agree);
            saveUser(user);
        }
    }

    // ---- money (user item and UserStatisticsManager) ----

    private static String yuan(float... values) {
        // Each float goes through Float.toString before BigDecimal, so 0.1f adds as 0.1 rather
        // than its binary expansion.
        BigDecimal sum = BigDecimal.ZERO;
        for (float value : values) {
            sum = sum.add(new BigDecimal(Float.toString(value)));
        }
        // ROUND_DOWN cuts instead of rounding: 12.349 becomes "12.34", and 5 becomes "5.00".
        return sum.setScale(2, BigDecimal.ROUND_DOWN).toString();
    }

    public String getUserTotalIncome() {
        return user != null ? yuan(user.getTotalInCome()) : null;
    }

    public String getUserPromoteIncome() {
        return user != null ? yuan(user.getUserPromotInCome()) : null;
    }

    /** Income from red packets and first shares. */
    public String getGiftIncome() {
        // For example, red packets 1.5 and first shares 0.25 give "1.75".
        return user != null ? yuan(user.getRedPacketInCome(), user.getFirstShareInCome()) : null;
    }

    public Money getCurrentCash() {
        // Wallet figures are read from UserStatisticsManager, not from the user item.
        return UserStatisticsManager.getInstance().getCurrentCash();
    }

    public Money getCurrentAvailableWithdrawMoney() {
        return UserStatisticsManager.getInstance().getCurrentCash();
    }

    public Money getCurrentExpenditure() {
        return UserStatisticsManager.getInstance().getCurrentExpenditure();
    }

    public String getCurrentPayAccount() {
        return UserStatisticsManager.getInstance().getCurrentPayAccount();
    }

    public String getCurrentPayRealName() {
        return UserStatisticsManager.getInstance().getCurrentPayRealName();
    }

    public String getCurrentIDNumber() {
        return UserStatisticsManager.getInstance().getCurrentIdNumber();
    }

    public int getMPointOverCount() {
        return UserStatisticsManager.getInstance().getMPointOverCount();
    }

    /** The review state of the pay account's identity (idReview). */
    public int getPayAcountState() {
        return UserStatisticsManager.getInstance().getIdReview();
    }

    // ---- platforms and social accounts ----

    public String getCurrentPlatformAccount() {
        return user != null ? user.getAccount() : null;
    }

    public PlatformType getCurrentPlatformType() {
        return user != null ? user.getCurrentLoginPlatform() : null;
    }

    public String getPlatformAccount(PlatformType type) {
        // Social platform accounts are held by AccountManager, apart from the session user.
        return AccountManager.getInstance().getPlatformAccount(type);
    }

    public AccountItem addSocialAccount(String account, String nickName, String avatar, String gender,
                                        String protocol, String unionName, String resource, String password,
                                        int priority, Date lastSync, Date expiresin, String introduction,
                                        boolean vip) {
        return AccountManager.getInstance().addAccount(account, nickName, avatar, gender, protocol,
                unionName, resource, password, priority, lastSync, expiresin, introduction, vip);
    }

    public AccountItem getSocialAccount(String account) {
        return AccountManager.getInstance().getAccount(account);
    }

    public void updateSocialAccount(AccountItem item) {
        if (item != null) {
            // A null item is ignored.
            item.submit();
        }
    }

    /** Login request types: 1 one-click (operator), 2 phone, 3 Weibo, 4 WeChat. */
    public static int getRequestTypeByPlatform(PlatformType type) {
        // Null and unlisted platforms map to 0.
        if (type == null) {
            return 0;
        }
        switch (type) {
            case OCMobile:
                return 1;
            case MobileCom:
                return 2;
            case SinaWeibo:
                return 3;
            case Wechat:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Not an exact inverse: 2, 0 and any unknown type all map to MobileCom.
     */
    public static PlatformType getPlatformByRequestType(int requestType) {
        switch (requestType) {
            case 1:
                return PlatformType.OCMobile;
            case 3:
                return PlatformType.SinaWeibo;
            case 4:
                return PlatformType.Wechat;
            default:
                return PlatformType.MobileCom;
        }
    }

    // ---- requests ----

    private static RequestConfig newConfig(Class<?> returnModelClass) {
        // Each request here is an uncached, unstored GET parsed into one object of the given
        // class, and sendLogin switches it to POST.
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setUseCache(false);
        config.setCacheable(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(returnModelClass);
        return config;
    }

    private static boolean isSuccess(TaskModel taskModel) {
        // Success means only the text result "200", and a null task never counts.
        return taskModel != null && "200".equals(taskModel.getResult());
    }

    private static String messageOf(TaskModel taskModel) {
        return taskModel != null ? taskModel.getMessage() : null;
    }
}
