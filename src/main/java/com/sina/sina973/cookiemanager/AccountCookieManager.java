/*
 * Keeps the logged-in user's token cookie list in memory, mirrors it into a private
 * SharedPreferences file keyed by domain, and wipes the WebView cookie store on logout. One
 * instance is built when the class loads. It is seeded from the saved entries and registered for
 * app lifecycle, user add/remove and EventBus events. Once a UserStateEvent has arrived, each
 * return to the foreground rereads storage on a background thread. It then either reuses the
 * stored list or requests a fresh one when storage is empty, an expiry cannot be parsed, or the
 * earliest expiry has passed. Login triggers a fetch; logout clears memory, storage and WebView
 * cookies.
 */
package com.sina.sina973.cookiemanager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.android.overlay.RunningEnvironment;
import com.just.agentweb.AgentWebConfig;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.log.Logger;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.RSAEncryptRequestModel;
import com.sina.sina973.returnmodel.CookieModel;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.utils.ActivityStack;
import com.sina.sina973.utils.DateUtils;
import com.sina.sinagame.share.platforms.PlatformType;

import app.model.UserStateEvent;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号cookie 单例类
 */
public class AccountCookieManager implements UserAddedListener, UserRemovalListener, Serializable, ActivityStack.AppLifecycleListener {

    /**
     * Assigned once in the static initializer; getInstance hands out this object.
     */
    protected static AccountCookieManager instance;
    /**
     * Stays false until loadUserStateFinish runs, so foreground events that come earlier do
     * nothing.
     */
    private boolean userLoadFinish;

    /**
     * Live cookie list, touched from the main thread, background runnables and the response
     * callback. It is only ever cleared and refilled, never reassigned, so a reference from
     * getLocalDomain keeps seeing updates.
     */
    private List<CookieModel> localDomain;

    static {
        if (instance != null) {
            ActivityStack.removeAppLifecycleListener(instance);
            RunningEnvironment.getInstance().removeManager(instance);
        }
        instance = new AccountCookieManager();
        instance.userLoadFinish = false;

        instance.localDomain = new ArrayList<>();

        // Stored entries are loaded without checking expiry; that check happens only in
        // onBecameForeground.
        List<CookieModel> savedCookie = getLocalEvrefenSystemCookieDomain();
        if (savedCookie != null && savedCookie.size() > 0) {
            instance.localDomain.addAll(savedCookie);
        }
        RunningEnvironment.getInstance().addManager(instance);
        ActivityStack.addAppLifecycleListener(instance);

        // This registration is what lets loadUserStateFinish receive the UserStateEvent;
        // until that event arrives, foreground checks do nothing.
        EventBus.getDefault().register(instance);
    }

    /**
     * 清除持久化数据
     */
    private static void clearLocalEvrefenSystemCookieDomain() {
        SharedPreferences savedCookieModel = RunningEnvironment.getInstance().getApplicationContext().getSharedPreferences("SaveEvrefenCookieInfo", Context.MODE_PRIVATE);
        if (savedCookieModel != null) {
            savedCookieModel.edit().clear().commit();
        }
    }

    public static AccountCookieManager getInstance() {
        return instance;
    }


    /**
     * 获取本地持久化因子
     */
    private static List<CookieModel> getLocalEvrefenSystemCookieDomain() {
        SharedPreferences savedCookieModel = RunningEnvironment.getInstance().getApplicationContext().getSharedPreferences("SaveEvrefenCookieInfo", Context.MODE_PRIVATE);
        List<CookieModel> temp = new ArrayList<CookieModel>();
        if (savedCookieModel != null) {
            // Each stored value is one CookieModel as a JSON string; the cast assumes every entry
            // in the file was written by saveLocalEvrefenSystemCookieDomain.
            for (String result : (Collection<String>) (savedCookieModel.getAll().values())) {
                temp.add(JSON.parseObject(result, CookieModel.class));
            }
        }
        return temp;
    }

    /**
     * 保存至本地
     */
    private static void saveLocalEvrefenSystemCookieDomain(List<CookieModel> temp) {
        SharedPreferences savedCookieModel = RunningEnvironment.getInstance().getApplicationContext().getSharedPreferences("SaveEvrefenCookieInfo", Context.MODE_PRIVATE);
        if (savedCookieModel != null) {
            for (CookieModel model : temp) {
                // The key is the domain, so two models with the same domain leave only the last
                // one. The file is not cleared first, so domains saved earlier but absent from
                // this list remain stored.
                savedCookieModel.edit().putString(model.getDomain(), JSON.toJSONString(model)).commit();
            }
        }
    }

    /**
     * 获取本地存储的系统域
     */
    public List<CookieModel> getLocalDomain() {
        // Returns the live list itself, not a copy.
        return localDomain;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadUserStateFinish(UserStateEvent userStateEvent) {
        userLoadFinish = true;
        onBecameForeground();
    }


    /**
     * 当应用程序切换到前台的时候调用
     * 检测本地持久化的cookie，如果过期或者本地没有，直接加载服务端的token
     */
    @Override
    public void onApplicationEnterForeground(final Activity activity) {
        onBecameForeground();
    }

    public void onBecameForeground() {
        if (!userLoadFinish) {
            return;
        }

        // Runs off the main thread because it reads preferences and may start a request.
        RunningEnvironment.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                // A logged-out user loses the in-memory list and WebView cookies, but the stored
                // entries are kept here; only onUserRemoved clears storage.
                if (!UserManager.getInstance().isLogin()) {
                    localDomain.clear();
                    removeAllCookie();
                    return;
                }
                //本地没有持久化因子则从服务端拉取
                List<CookieModel> temp = getLocalEvrefenSystemCookieDomain();
                if (temp == null || temp.size() == 0) {
                    requestTokenAndSetCookie(true);
                    return;
                }
                //判断是否过期 取最早的过期时间
                Date result = DateUtils.parseDate(temp.get(0).getExpires());
                if (result != null) {
                    if (temp.size() > 1) {

                        for (CookieModel model : temp) {
                            Date expires = DateUtils.parseDate(model.getExpires());
                            if (expires == null) {
                                result = null;
                                break;
                            }
                            // A compareTo result of 1 means the current minimum is later than this
                            // expiry, so this one becomes the new minimum.
                            if (result.compareTo(expires) == 1) {
                                result = expires;
                            }
                        }
                    }
                }
                if (result == null) {
                    requestTokenAndSetCookie(true);
                    return;
                }

                Date current = new Date();
                int resultCompare = current.compareTo(result);
                // Any result other than -1 means now is at or after the earliest expiry, so an
                // exact match also counts as expired.
                if (resultCompare != -1) {
                    Logger.d("AccountCookieManager", "本地存储的cookie过期，进行更新");
                    //本地存储面的因子过期了 则进行更新
                    requestTokenAndSetCookie(true);
                } else {
                    //还没有过期 直接使用本地数据
                    localDomain.clear();
                    // The stored list is still valid, so it replaces memory without a network
                    // call.
                    localDomain.addAll(temp);
                }
            }
        });
    }

    @Override
    public void onApplicationEnterBackground(Activity activity) {

    }

    /**
     * 添加用户
     * 登录的时候重新拉取cookie
     */
    @Override
    public void onUserAdded(String userId, PlatformType platformType, UserItem user) {
        // A new login always refetches with clearing, dropping any cookies left from before.
        requestTokenAndSetCookie(true);
    }

    @Override
    public void onUserRemoved(UserItem user) {
        // Unlike the logged-out branch in onBecameForeground, this also empties the preferences
        // file.
        localDomain.clear();
        clearLocalEvrefenSystemCookieDomain();
        removeAllCookie();
    }

    /**
     * 清除所有cookie  包括session
     */
    protected void removeAllCookie() {
        // The cookie calls are posted to the UI thread; the removal result is ignored.
        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AgentWebConfig.removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                    }
                });
                AgentWebConfig.removeSessionCookies();
            }
        });

    }

    /**
     * 刷新Tonken
     * 请求服务器
     */
    protected void requestData(final boolean clearFirst) {
        // With clearFirst, cookies are gone while the request is in flight and stay gone if it
        // fails. Without it, the old cookies survive until a 200 response arrives.
        if (clearFirst) {
            localDomain.clear();
            removeAllCookie();
        }

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setCacheEnabled(false);
        requestConfig.setRetryEnabled(false);
        requestConfig.setSignEnabled(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.list);
        requestConfig.setReturnModelClass(CookieModel.class);

        // Sends the current user's guid, gtoken and deadline to obtain that user's cookie list.
        RSAEncryptRequestModel requestModel = new RSAEncryptRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.ssoTokenPath);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());

        RequestDispatcher.requestLatest(true, requestModel, requestConfig,
                new ResponseCallback() {

                    @Override
                    public void onTaskResult(TaskModel taskModel) {
                        // The task result is the HTTP status as text, so success is the string
                        // "200".
                        if (taskModel.getResult().equalsIgnoreCase(String.valueOf(HttpURLConnection.HTTP_OK))) {
                            if (!clearFirst) {
                                localDomain.clear();
                                removeAllCookie();
                            }
                            if (taskModel.getReturnModel() != null) {
                                List<CookieModel> temp = (List<CookieModel>) taskModel.getReturnModel();
                                // A 200 with an empty list leaves memory cleared only if clearing
                                // already happened, and leaves storage untouched.
                                if (temp == null || temp.size() <= 0) {
                                    return;
                                }

                                localDomain.clear();
                                localDomain.addAll(temp);

                                // Stored after memory is filled, so the next foreground check can
                                // reuse the list without a request.
                                saveLocalEvrefenSystemCookieDomain(localDomain);
                            }
                        }
                    }
                }, null);
    }

    /**
     * 刷新Token
     * 替换本地缓存
     */
    protected void requestTokenAndSetCookie(boolean clear) {

        //登录状态拿cookie字段
        if (UserManager.getInstance().isLogin()) {
            // When no user is logged in, nothing happens, including the clear.
            requestData(clear);
        }
    }

}
