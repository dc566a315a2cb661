/*
 * Receives WeChat SDK responses for this app. On creation or on a new intent, it hands the intent
 * to an IWXAPI built with the WeChat app key from PlatformManager. onResp then removes the
 * PlatformAgent registered under the response's transaction from ShareManager and routes by error
 * code to a handler that reports to the agent's listener. Finally the activity finishes.
 */
package com.sina.sinagame.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.overlay.utils.LogUtils;
import com.sina.sinagame.share.ShareManager;
import com.sina.sinagame.share.platforms.PlatformInfo;
import com.sina.sinagame.share.platforms.PlatformManager;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.share.platforms.WechatPlatform;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;


    /**
     * Denied, unsupported and other errors all report onShareFailed with the agent's platform and
     * action code; with no agent or no listener, nothing is reported.
     */
    protected void handleAuthDenied(BaseResp baseResp, PlatformAgent agent) {
        if (agent != null && agent.getListener() != null) {
            agent.getListener().onShareFailed(agent.getPlatform(), agent.getActionCode());
        }
    }

    protected void handleError(BaseResp baseResp, PlatformAgent agent) {
        if (agent != null && agent.getListener() != null) {
            agent.getListener().onShareFailed(agent.getPlatform(), agent.getActionCode());
        }
    }

    /**
     * Only an auth response (type 1 and a SendAuth.Resp) for a WechatPlatform agent goes on to the
     * platform; any other successful response reports onShareSucceeded directly.
     */
    protected void handleAuthSuccess(BaseResp baseResp, PlatformAgent agent) {
        if (1 == baseResp.getType()
                && baseResp instanceof SendAuth.Resp) {
            //授权。getType 为 授权标志
            LogUtils.d("WX", "onResp:SendAuth");
            if (agent != null && agent.getPlatform() instanceof WechatPlatform) {
                // The agent was removed in onResp, so it is put back under the same transaction,
                // with the auth code as its token, before onAuthResponse is called. The listener
                // is not notified on this path.
                agent.setToken(((SendAuth.Resp) baseResp).code);
                ShareManager.getInstance().addWxAgent(baseResp.transaction, agent);
                ((WechatPlatform)agent.getPlatform()).onAuthResponse();
            }
        } else {
            if (agent != null && agent.getListener() != null) {
                agent.getListener().onShareSucceeded(agent.getPlatform(), agent.getActionCode());
            }
        }
    }

    /**
     * Cancellation is reported through onShareStarted, which AuthorizeCallbackAdapter treats as
     * the cancel event for the action.
     */
    protected void handleUserCancel(BaseResp baseResp, PlatformAgent agent) {
        if (agent != null && agent.getListener() != null) {
            agent.getListener().onShareStarted(agent.getPlatform(), agent.getActionCode());
        }
    }

    protected void handleUnsupported(BaseResp baseResp, PlatformAgent agent) {
        if (agent != null && agent.getListener() != null) {
            agent.getListener().onShareFailed(agent.getPlatform(), agent.getActionCode());
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtils.d("WX", "onCreate");
        PlatformInfo info = PlatformManager.getInstance().getPlatformInfo(PlatformType.Wechat);
        // Uses the app key registered for PlatformType.Wechat; when no platform info is found, an
        // empty key is passed instead.
        wxApi = WXAPIFactory.createWXAPI(this, info == null ? "" : info.getAppKey(), false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d("WX", "onNewIntent:" + intent);
        // setIntent keeps getIntent() in step with the latest intent before it is handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.d("WX", "onReq:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.d("WX", "onResp:" + baseResp);
        PlatformAgent agent = null;
        if (baseResp != null) {
            // Because the agent is removed, each transaction is answered once; a second response
            // for it finds no agent and reports nothing.
            agent = ShareManager.getInstance().removeWxAgent(baseResp.transaction);
        }
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                LogUtils.d("WX", "onResp:ERR_AUTH_DENIED");
                handleAuthDenied(baseResp, agent);
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                LogUtils.d("WX", "onResp:ERR_UNSUPPORT");
                handleUnsupported(baseResp, agent);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                LogUtils.d("WX", "onResp:ERR_USER_CANCEL");
                handleUserCancel(baseResp, agent);
                break;
            case BaseResp.ErrCode.ERR_OK:
                LogUtils.d("WX", "onResp:ERR_OK");
                handleAuthSuccess(baseResp, agent);
                break;
            default :
                LogUtils.d("WX", "onResp:default");
                handleError(baseResp, agent);
                break;
        }

        LogUtils.d("WX", "finish");
        // The activity finishes after every response, whatever the outcome.
        finish();
    }
}
