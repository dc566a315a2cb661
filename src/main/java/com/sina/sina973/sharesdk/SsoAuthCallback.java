/*
 * Handles the result of SSO authorization for a SinaWeiboShare. It stores the token and resumes
 * the pending share.
 */
package com.sina.sina973.sharesdk;

import android.app.Activity;
import android.widget.Toast;

import com.sina.sinagame.share.platforms.SinaWeiboPlatform;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

class SsoAuthCallback extends SinaWeiboPlatform.AuthListener {
    final  SinaWeiboShare share;
    final Object pending;
    SsoAuthCallback(SinaWeiboShare share,Activity activity,Object pending){
        // AuthListener is an inner class of SinaWeiboPlatform, so the qualified super call makes
        // share its enclosing instance.
        share.super(activity);
        this.share=share;
        this.pending=pending;
    }

    @Override
    public void onSuccess(Oauth2AccessToken token) {
        share.accessToken=token;
        // A token without a valid session is neither saved nor acted on, and the pending share is
        // dropped.
        if (share.accessToken.isSessionValid()) {
            // The token is saved so that a later authorizeAndShare finds a valid session and skips
            // SSO.
            AccessTokenKeeper.writeAccessToken(share.getActivity(), share.accessToken);
            Toast.makeText(share.getActivity(), "授权成功", Toast.LENGTH_SHORT).show();
            // Only SinaWeiboShareMediaModel data continues on to the share; any other pending
            // object is ignored.
            if (pending != null && pending instanceof SinaWeiboShareMediaModel) {
                share.dispatchShare((SinaWeiboShareMediaModel) pending);
            }
        }


    }
}
