/*
 * Fills in the two UserStatusHandler hooks by posting ban and token-expiry events to UserManager
 * for the current user guid; the ban event carries the task's message.
 */
package com.sina.sina973.usercredit;

import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.sharesdk.UserManager;

public class BannedStatusHandler extends UserStatusHandler {

    @Override
    protected void handleBanned(TaskModel tm) {
        UserManager.getInstance().manualPostUserBanned(UserManager.getInstance().getCurrentGuid(), tm.getMessage());
    }

    @Override
    protected void handleTokenExpired() {
        UserManager.getInstance().manualPostUserTokenExpired(UserManager.getInstance().getCurrentGuid());
    }
}
