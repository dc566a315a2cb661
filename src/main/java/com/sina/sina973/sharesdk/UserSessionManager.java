/*
 * Process-wide singleton that registers itself with RunningEnvironment as a manager. When its
 * onComplete callback fires, it marks the session logged in, posts a UserStateEvent on the default
 * EventBus, and starts cache clearing and a task-status refresh. The user-state check and the
 * attended-type load run only if UserManager reports a login.
 */
package com.sina.sina973.sharesdk;

import com.android.overlay.RunningEnvironment;

import app.model.UserStateEvent;

import com.sina.sina973.bussiness.forum.section.MyAttendTypeManager;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.request.process.CheckUserStateProcess;
import com.sina.sina973.utils.ClearCacheTask;
import com.sina.sinagame.share.callback.ManagerCallback;

/**
* 用户信息变化管理器
*/
public class UserSessionManager implements UserItemListener, ManagerCallback {

    private static UserSessionManager instance;

    /**
     * 用户是否登录
     */
    private boolean loggedIn = false;

    /**
     * Creation is synchronized on the class, so concurrent first calls build one instance and the
     * constructor's addManager registration happens once.
     */
    public static UserSessionManager getInstance(){
        synchronized (UserSessionManager.class) {
            if (instance == null) {
                instance = new UserSessionManager();
                instance.loggedIn = false;
            }
        }
        return instance;
    }
    private UserSessionManager(){
        RunningEnvironment.getInstance().addManager(this);
    }

    /**
     * 获取用户是否登录
     * @return 返回登录状态
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void onUserItemChanged(UserItem userItem) {
    }

    @Override
    public void onComplete() {
        instance.loggedIn = true;
        UserStateEvent evt = new UserStateEvent();
        org.greenrobot.eventbus.EventBus.getDefault().post(evt);

        // The cache task and the status request start regardless of UserManager's login state.
        new ClearCacheTask().execute();
        UsrTaskManager.getInstance().requestStatusUpdate();
        if (UserManager.getInstance().isLogin()){
            CheckUserStateProcess.checkUserState(true);
            MyAttendTypeManager.getInstance().loadMyAttendTypes(true);
        }
    }
}
