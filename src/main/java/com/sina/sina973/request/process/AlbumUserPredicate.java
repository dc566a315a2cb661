/*
 * Selects stored albums whose userId equals UserManager's current guid. The guid is read again on
 * every match call, so the results follow the user logged in when the query runs.
 */
package com.sina.sina973.request.process;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.AlbumListItemModel;
import com.sina.sina973.sharesdk.UserManager;

/**
 * 匹配当前用户的专辑
 */
final class AlbumUserPredicate extends Predicate<AlbumListItemModel> {

    @Override
    public boolean match(AlbumListItemModel me) {
        return me.getUserId().equals(UserManager.getInstance().getCurrentGuid());
    }

}
