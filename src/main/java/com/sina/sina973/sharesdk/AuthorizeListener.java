/*
 * Declares the two callbacks a listener receives for platform authorization: one when an
 * authorization request is raised, and one when its result arrives.
 */
package com.sina.sina973.sharesdk;

import com.android.overlay.BaseManagerInterface;
import com.android.overlay.BaseUIListener;
import com.sina.sina973.requestmodel.AuthorizeRequestModel;
import com.sina.sinagame.share.platforms.PlatformType;

public interface AuthorizeListener  extends BaseUIListener, BaseManagerInterface{

    /**
     * Receives the request model, the user item, the target platform and a title and url together
     * in one call.
     */
    public void onAuthorizeRequest(AuthorizeRequestModel authorizeRequestModel, UserItem userItem, PlatformType platform, String title, String url);

    /**
     * Receives the url and platform along with the code and token strings in a single call.
     */
    public void onAuthorizeResult(String url, PlatformType type, String code, String token);
}
