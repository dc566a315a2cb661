/*
 * Response callback that reads a request's result code and then either updates UserManager's ban
 * flags or calls a hook. Both hooks do nothing here; subclasses override them.
 */
package com.sina.sina973.usercredit;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.sharesdk.UserManager;

public class UserStatusHandler implements ResponseCallback{

    @Override
    public void onTaskResult(TaskModel tm) {
        // A null result is ignored and changes no flags.
        if(tm.getResult() == null)return;

        boolean tokenExpired = false, banned = false, walletBanned = false;
        // Codes are compared case-insensitively, and either codeType2003 or codeType2002 sets
        // tokenExpired.
        if (ApiUrls.codeType2003.equalsIgnoreCase(tm.getResult())
                || ApiUrls.codeType2002.equalsIgnoreCase(tm.getResult())) {
            tokenExpired = true;
        } else if (ApiUrls.codeType3001.equalsIgnoreCase(tm.getResult())) {
            banned = true;
        } else if (ApiUrls.codeType3000.equalsIgnoreCase(tm.getResult())) {
            walletBanned = true;
        }

        // Token expiry leaves the banned flags as they are; codeType3000 bans the wallet, every
        // other result sets the user's banned flag, true only for codeType3001.
        if (tokenExpired) {
            handleTokenExpired();
        } else if (banned) {
            // The banned flag is set before handleBanned runs, so a hook that reads UserManager
            // already sees the user as banned.
            UserManager.getInstance().setUserBanned(banned);
            handleBanned(tm);
        } else if(!walletBanned){
            UserManager.getInstance().setUserBanned(banned);
        } else {
            UserManager.getInstance().setWalletBanned(walletBanned);
        }
    }

    protected void handleTokenExpired() {

    }

    protected void handleBanned(TaskModel tm) {

    }

}
