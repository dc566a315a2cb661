package com.sina.sina973.sharesdk;

import com.android.overlay.BaseManagerInterface;
import com.android.overlay.BaseUIListener;

public interface UserStatsListener     extends BaseManagerInterface,
BaseUIListener{

    /**
     * Delivers a user's counts of fans, follows, posts, gifts and points.
     */
    public void onUserStatsReceived(String uid, int fan, int follow, int post,
                                    int gift, int point);

}
