/*
 * Lets the current user bind a WeChat account and then go to WeChat to follow an official account.
 * When the view is built, checkAuth asks the native channel for the current binding, and
 * onAuthCheckResult sets the bind button and the bound flag. A tap on bind calls requestAuth:
 * onAuthResponse passes openid and unionid, with the user's guid, token and deadline, to
 * bindToEvrefen, and onEvrefenBindResult shows the outcome. The follow button works only when
 * bound: it copies the account name, opens WeChat after a delay and records that, so onDestroy can
 * ask UsrTaskManager for an update. The three channel listeners are added in onCreate and removed
 * in onDestroy.
 */
package com.sina.sina973.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.overlay.RunningEnvironment;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.pageRouter.FlutterBoostManager;
import com.sina.sina973.pageRouter.WeChatBindPlugin;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sinagame.share.platforms.PlatformInfo;
import com.sina.sinagame.share.platforms.PlatformManager;
import com.sina.sinagame.share.platforms.PlatformType;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class FollowWXSubscriptionAccountFragment extends BaseContentFragment implements WeChatBindPlugin.WeChatAuthResponseListener, WeChatBindPlugin.WeChatEvrefenBindListener, WeChatBindPlugin.WeChatAuthCheckListener {

    @BindView(2131296324)
    TextView mBTextView;
    @BindView(2131296352)
    TextView mFTextView;
    @BindView(2131297324)
    FrameLayout mLeftLayout;
    @BindView(2131298835)
    TextView mTitleContent;
    /**
     * Set by ButterKnife in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Stays null when no WeChat platform info exists; the follow button then does nothing.
     */
    private IWXAPI wxApi;
    private PlatformInfo platformInfo;
    /**
     * Whether the user currently counts as bound. It is set by the auth check, the bind result and
     * a failed auth response, and the follow button checks it first.
     */
    private boolean bound = false;
    /**
     * Becomes true only after WeChat was really opened from this page, and makes onDestroy call
     * enforceUpdate.
     */
    private boolean opened = false;

    private void setupTitle(View view) {
        if (null != mTitleContent) {
            mTitleContent.setText("关注微信公众号");
        }
    }

    /**
     * Callbacks can arrive after the page is gone, so inactive fragments ignore them. Both ids
     * must be non-empty Strings; any other value type is treated as missing.
     */
    @Override
    public void onAuthResponse(Map data) {
        if (!isActive()) {
            return;
        }
        String openId = "";
        String unionId = "";
        if (null != data && data.get("openid") instanceof String) {
            openId = (String) data.get("openid");
        }
        if (null != data && data.get("unionid") instanceof String) {
            unionId = (String) data.get("unionid");
        }
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(unionId)) {
            // Sends the WeChat ids together with the current user's guid, token and deadline; the
            // result comes back through onEvrefenBindResult.
            FlutterBoostManager.getInstance().getNativeChannel().bindToEvrefen(openId, unionId, UserManager.getInstance().getCurrentGuid(), UserManager.getInstance().getCurrentGtoken(), UserManager.getInstance().getCurrentDeadLine());

        } else {
            CenterToast centerToast = new CenterToast(getContext());
            centerToast.setMessage("微信绑定失败，请稍后再试");
            centerToast.show();
            bound = false;
        }
    }

    /**
     * An authorized account disables the bind button, since there is nothing left to bind, and
     * sets bound to match.
     */
    @Override
    public void onAuthCheckResult(boolean authorized) {
        if (!isActive()) {
            return;
        }
        mBTextView.setEnabled(!authorized);
        // View.setBackground exists only from API 16, so older systems fall back to
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT < 16)
            mBTextView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), authorized ? 2131231130 : 2131231129));
        else
            mBTextView.setBackground(ContextCompat.getDrawable(getContext(), authorized ? 2131231130 : 2131231129));
        mBTextView.setText(authorized ? "已绑定" : "绑定");
        this.bound = authorized;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat API object is created only if the platform manager knows WeChat, using that
        // platform's app key.
        platformInfo = PlatformManager.getInstance().getPlatformInfo(PlatformType.Wechat);
        if (null != platformInfo)
            wxApi = WXAPIFactory.createWXAPI(getContext(), platformInfo.getAppKey(), false);
        FlutterBoostManager.getInstance().getNativeChannel().addListener(WeChatBindPlugin.WeChatAuthResponseListener.class, this);
        FlutterBoostManager.getInstance().getNativeChannel().addListener(WeChatBindPlugin.WeChatEvrefenBindListener.class, this);
        FlutterBoostManager.getInstance().getNativeChannel().addListener(WeChatBindPlugin.WeChatAuthCheckListener.class, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The transition is set before the reuse check, so it also runs when an old view is
        // returned.
        getHostActivity().overridePendingTransition(2130772027, 2130772030);
        if (!super.detachOldView()) {
            return contentView;
        }

        contentView = inflater.inflate(2131493280, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        setupTitle(contentView);
        // Asks for the binding state each time a new view is built; the answer reaches
        // onAuthCheckResult.
        FlutterBoostManager.getInstance().getNativeChannel().checkAuth(UserManager.getInstance().getCurrentGuid(), UserManager.getInstance().getCurrentGtoken(), UserManager.getInstance().getCurrentDeadLine());
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a real WeChat launch from this page triggers the user-task update.
        if (opened) {
            UsrTaskManager.getInstance().enforceUpdate();
        }
        FlutterBoostManager.getInstance().getNativeChannel().removeListener(WeChatBindPlugin.WeChatAuthResponseListener.class, this);
        FlutterBoostManager.getInstance().getNativeChannel().removeListener(WeChatBindPlugin.WeChatEvrefenBindListener.class, this);
        FlutterBoostManager.getInstance().getNativeChannel().removeListener(WeChatBindPlugin.WeChatAuthCheckListener.class, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({2131296324})
    public void onMBTextViewClicked() {
        FlutterBoostManager.getInstance().getNativeChannel().requestAuth();
    }

    /**
     * Checks the API object, then that WeChat is installed, then that the user is bound, and stops
     * with a toast at the first failed step. Only then does it copy the name and schedule the
     * launch.
     */
    @OnClick({2131296352})
    public void onMFTextViewClicked() {
        if (null == wxApi) {
            return;
        }
        if (!wxApi.isWXAppInstalled()) {
            CenterToast centerToast = new CenterToast(getContext());
            centerToast.setMessage("微信未安装,请先安装最新版微信");
            centerToast.show();
            return;
        }
        if (!bound) {
            CenterToast centerToast = new CenterToast(getContext());
            centerToast.setMessage("请先绑定微信");
            centerToast.show();
            return;
        }
        ClipData clipData = ClipData.newPlainText("", "示例公众号");
        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(clipData);
        CenterToast centerToast = new CenterToast(getContext());
        centerToast.setMessage("已复制，去微信搜索公众号并关注，\n2秒后自动打开微信");
        centerToast.show();
        // The launch waits 1800 ms so the toast can be read. The fragment is checked again inside
        // the task, since the page may have closed while it waited.
        RunningEnvironment.getInstance().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    if (null != wxApi) {
                        if (wxApi.openWXApp()) {
                            opened = true;
                        }
                    }
                }
            }
        }, 1800);
    }

    @OnClick({2131297324})
    public void onMLeftLayoutClicked() {
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(2130772030, 2130772029);
    }

    /**
     * Success disables the bind button and marks the page bound. Failure enables the button again
     * and clears bound, so the follow button is blocked until a later bind succeeds.
     */
    @Override
    public void onEvrefenBindResult(final boolean success) {
        if (!isActive()) {
            return;
        }
        if (success) {
            mBTextView.setEnabled(false);
            mBTextView.setText("已绑定");
            if (android.os.Build.VERSION.SDK_INT < 16)
                mBTextView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), 2131231130));
            else
                mBTextView.setBackground(ContextCompat.getDrawable(getContext(), 2131231130));
            CenterToast centerToast = new CenterToast(getContext());
            centerToast.setMessage("微信绑定成功，再次前往微信关注公众号");
            centerToast.show();
            this.bound = true;
        } else {
            mBTextView.setEnabled(true);
            mBTextView.setText("绑定");
            if (android.os.Build.VERSION.SDK_INT < 16)
                mBTextView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), 2131231129));
            else
                mBTextView.setBackground(ContextCompat.getDrawable(getContext(), 2131231129));
            CenterToast centerToast = new CenterToast(getContext());
            centerToast.setMessage("微信绑定失败，请稍后再试");
            centerToast.show();
            this.bound = false;
        }
    }
}
