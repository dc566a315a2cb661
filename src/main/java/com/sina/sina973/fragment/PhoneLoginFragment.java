/*
 * Signs a user in either with a phone number plus a verification code or through a social
 * platform, and receives the results through the AuthCallback and AuthorizeListener methods.
 * Clicks go through onClick, which reads the inputs and hands work to UserManager or
 * AuthorizeManager, often inside a NetworkGuard Runnable. For a platform login, SocialAuthCallback
 * turns the platform's user info into a UserManager login. Two loading dialogs, codeDialog and
 * loginDialog, are shown before requests and dismissed in the matching callbacks. A finished
 * login, whether reported directly or posted later as an AuthorizeState on EventBus after the
 * phone-binding screen, saves the platform name, passes it to analytics and closes the activity.
 */
package com.sina.sina973.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.overlay.RunningEnvironment;
import com.android.overlay.utils.LogUtils;
import com.sina.engine.base.app.AppContext;
import com.sina.sina973.R;
import com.sina.sina973.activity.BindingLoginTelephoneActivity;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.activity.UserProtocalActivity;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.custom.view.CodeButton;
import com.sina.sina973.requestmodel.AuthorizeRequestModel;
import com.sina.sina973.sharesdk.AuthCallback;
import com.sina.sina973.sharesdk.AuthorizeListener;
import com.sina.sina973.sharesdk.CodeNumber;
import com.sina.sina973.sharesdk.CodeReason;
import com.sina.sina973.sharesdk.LogoutDialog;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.NetworkGuard;
import com.sina.sina973.utils.ActivityStack;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.AuthorizeManager;
import com.sina.sinagame.sharesdk.ShareActionListener;

import app.analytics.AnalyticsFacade;
import app.model.AuthorizeState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as the click listener, the code-request callback and the login-result listener, so
 * UserManager replies come straight back to this instance; contentView and detachOldView come from
 * BaseContentFragment.
 */
public class PhoneLoginFragment extends BaseContentFragment implements View.OnClickListener, AuthCallback, AuthorizeListener {

    private View backButton;
    private EditText phoneInput;
    private EditText codeInput;
    private ImageView clearPhoneButton;
    private ImageView clearCodeButton;
    private ViewGroup thirdPartyContainer;
    private TextView loginButton;
    private TextView protocolText;
    /**
     * Enabled only while the phone field holds at least one character; onFailure starts its
     * countdown.
     */
    private CodeButton codeButton;
    private TextView weiboLoginTip;
    private TextView qqLoginTip;
    private TextView wechatLoginTip;
    private ImageView weiboLoginButton;
    private ImageView qqLoginButton;
    private ImageView wechatLoginButton;
    /**
     * Set from the trimmed phone field on each fetch-code or login click; onFailure compares a
     * reply's phone against it, so a reply for a number the user has since replaced starts no
     * countdown.
     */
    private String phoneNumber;
    private String verifyCode;

    /**
     * These two flags mirror whether each field is non-empty; both text watchers recompute the
     * login button from both flags, so typing in either field updates it.
     */
    private boolean codeFilled = false;
    private boolean phoneFilled = false;
    /**
     * Set just before a Wechat authorization; onResume clears it and dismisses loginDialog when
     * the user comes back to this screen.
     */
    boolean wechatAuthPending = false;

    /**
     * Holds an enum name loaded in onCreate, or "" when none was saved; an empty value matches no
     * platform, so no tip is shown.
     */
    private String lastLoginPlatform = "";

    /**
     * codeDialog covers a verification code request; loginDialog covers every login kind and is
     * made non-dismissable by touching outside.
     */
    protected LoadingDialog codeDialog;
    protected LoadingDialog loginDialog;

    /**
     * Maps the platform to an EventKeys target, for example Wechat to weixinTarget; any other type
     * keeps the empty target. Uses the application context, so it still works once the fragment is
     * detached.
     */
    public static void trackLoginPlatform(PlatformType type) {
        String target = "";
        switch (type) {
            case QQ:
                target = EventKeys.qqTarget;
                break;
            case Wechat:
                target = EventKeys.weixinTarget;
                break;
            case MobileCom:
                target = EventKeys.phoneKey;
                break;
            case SinaWeibo:
                target = EventKeys.weiboTarget;
                break;
            default:
                break;
        }
        AnalyticsFacade.onEventDisabled(RunningEnvironment.getInstance().getApplicationContext(), EventKeys.loginKey, target, null);
    }

    /**
     * Finishes the host activity with the same slide transition as closeLoginPage; only the back
     * button calls it.
     */
    private void closeWithAnimation() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.y_slide_out_smooth, R.anim.y_slide_in_smooth);
    }

    /**
     * Creates both dialogs, binds the views, builds the clickable protocol line, wires the click
     * listeners and text watchers and shows the last-login tip; setupViews calls it once per
     * inflated view.
     */
    private void initViews(View v) {
        codeDialog = new LoadingDialog(getActivity());
        codeDialog.setMessage("正在获取验证码...");

        loginDialog = new LoadingDialog(getActivity());
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.setMessage("正在登录...");

        phoneInput = (EditText) v.findViewById(R.id.phone_number_input_field);
        codeInput = (EditText) v.findViewById(R.id.code_input_field);
        clearPhoneButton = (ImageView) v.findViewById(R.id.phone_number_clear);
        clearCodeButton = (ImageView) v.findViewById(R.id.code_clear);
        codeButton = (CodeButton) v.findViewById(R.id.fetch_code);
        loginButton = (TextView) v.findViewById(R.id.login);
        protocolText = (TextView) v.findViewById(R.id.protocol_text);

        // All span offsets below come from the lengths of these literals: the prefix has 9
        // characters and each bracketed title 6, so the grey prefix spans 0 to 9, the first link 9
        // to 15, the connector 15 to 16 and the second link 16 to 22. Changing any piece shifts
        // every range.
        String sysOnClickString = "点击登录表示您同意";

        final String systemString = sysOnClickString + "《用户协议》" + "和" + "《隐私政策》";
        final int color = Color.parseColor("#aaaaaa");
        SpannableString spannableString = new SpannableString(systemString);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, sysOnClickString.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Opens UserProtocalActivity on the user agreement page; the title goes in as a string
        // resource id, not as text, and postBackEventBus is set to true.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent userProtocalActivity = new Intent(getActivity(),UserProtocalActivity.class);
                userProtocalActivity.putExtra("postBackEventBus", true);
                userProtocalActivity.putExtra("url", "http://help.example/help/userProtocol");
                userProtocalActivity.putExtra("title", R.string.web_user_protocal);
                startActivity(userProtocalActivity);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(color);
                ds.clearShadowLayer();
            }
        }, sysOnClickString.length(), (sysOnClickString + "《用户协议》" ).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The hardcoded +1 is the length of the one-character connector between the two titles.
        spannableString.setSpan(new ForegroundColorSpan(color), sysOnClickString.length()+"《用户协议》".length(), sysOnClickString.length()+"《用户协议》".length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same as the first link but for the privacy policy page and its title resource.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent userProtocalActivity = new Intent(getActivity(),UserProtocalActivity.class);
                userProtocalActivity.putExtra("postBackEventBus", true);
                userProtocalActivity.putExtra("url", "http://help.example/help/userPrivacyPolicy");
                userProtocalActivity.putExtra("title", R.string.web_user_privacy_policy);
                startActivity(userProtocalActivity);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(color);
                ds.clearShadowLayer();
            }
        }, sysOnClickString.length()+"《用户协议》".length()+1, (sysOnClickString + "《用户协议》" +"和"+"《隐私政策》").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(spannableString);
        // A transparent highlight stops the touched link from flashing a background color.
        protocolText.setHighlightColor(Color.parseColor("#00000000"));
        // Without LinkMovementMethod the TextView does not dispatch touches to the ClickableSpans,
        // and neither link would open.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());

        thirdPartyContainer = (ViewGroup) v.findViewById(R.id.third_party_login_container);
        weiboLoginTip = (TextView) v.findViewById(R.id.last_use_weibo_login_tip);
        qqLoginTip = (TextView) v.findViewById(R.id.last_use_qq_login_tip);
        wechatLoginTip = (TextView) v.findViewById(R.id.last_use_wechat_login_tip);

        weiboLoginButton = (ImageView) v.findViewById(R.id.weibo_login);
        qqLoginButton = (ImageView) v.findViewById(R.id.qq_login);
        wechatLoginButton = (ImageView) v.findViewById(R.id.wechat_login);

        // Both fields use the phone input type, so the keyboard offers digits for the number and
        // the code alike.
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.setInputType(InputType.TYPE_CLASS_PHONE);

        clearPhoneButton.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        weiboLoginButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        wechatLoginButton.setOnClickListener(this);

        // Must run after the three tip views are bound above, since it changes their visibility.
        showLastLoginTip();

        // An emptied phone field hides its clear button and disables the code button, so a code
        // cannot be requested for a blank number.
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ( s.toString().length() > 0) {
                    phoneFilled = true;
                    clearPhoneButton.setVisibility(View.VISIBLE);
                    codeButton.setClickable(true);
                    codeButton.setEnabled(true);
                } else {
                    clearPhoneButton.setVisibility(View.INVISIBLE);
                    codeButton.setClickable(false);
                    codeButton.setEnabled(false);
                    phoneFilled = false;
                }
                // Login is allowed only when both fields are non-empty; the content itself is not
                // validated here.
                if (phoneFilled && codeFilled) {
                    loginButton.setEnabled(true);
                }else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Mirrors the phone watcher for the code field, but leaves the code button alone.
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    clearCodeButton.setVisibility(View.VISIBLE);
                    codeFilled = true;
                } else {
                    clearCodeButton.setVisibility(View.INVISIBLE);
                    codeFilled = false;
                }
                if (phoneFilled && codeFilled) {
                    loginButton.setEnabled(true);
                }else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Hides all three tips, then shows at most one, matching the saved name case-insensitively
     * against the enum names; MobileCom or an empty value shows none.
     */
    private void showLastLoginTip() {
        weiboLoginTip.setVisibility(View.INVISIBLE);
        qqLoginTip.setVisibility(View.INVISIBLE);
        wechatLoginTip.setVisibility(View.INVISIBLE);
        if (lastLoginPlatform.equalsIgnoreCase(PlatformType.SinaWeibo.name())) {
            weiboLoginTip.setVisibility(View.VISIBLE);
        } else if (lastLoginPlatform.equalsIgnoreCase(PlatformType.QQ.name())) {
            qqLoginTip.setVisibility(View.VISIBLE);
        } else if (lastLoginPlatform.equalsIgnoreCase(PlatformType.Wechat.name())) {
            wechatLoginTip.setVisibility(View.VISIBLE);
        }

    }

    private void bindBackButton(View v) {
        backButton = v.findViewById(R.id.back);
        backButton.setOnClickListener(this);
    }

    /**
     * Binds the back button first, then the rest of the screen.
     */
    private void setupViews(View v) {
        bindBackButton(v);
        initViews(v);
    }

    /**
     * Stores the enum name under the same group and key that onCreate reads; falls back to the
     * application context because login callbacks can arrive after the fragment has detached.
     */
    private void saveLastLoginPlatform(PlatformType platformType) {
        Context applicationContext = getActivity() != null ? getActivity() : RunningEnvironment.getInstance().getApplicationContext();
        PreferenceUtils.putString(applicationContext, "login_platform", "last_login", platformType.name());
    }

    /**
     * Handles a code-request reply: dismisses codeDialog, then starts the countdown only when the
     * reply is for the current number. Example: phoneNumber "123" and a reply for "123" with valid
     * time 60 calls startCountdown(60); a reply for "456" leaves request_code at 0.
     */
    @Override
    public void onFailure(final String phone, CodeNumber number) {

        if (codeDialog != null) {
            codeDialog.dismissWithCallback();
        }

        // Only start the countdown when the answer belongs to the number currently requested
        int request_code = 0;
        if (phoneNumber != null && phoneNumber.equalsIgnoreCase(phone)) {
            request_code = number.getValidtime();
        }
        // A zero or negative valid time also leaves the button idle.
        if (request_code > 0) {
            codeButton.startCountdown(request_code);
        }
    }


    /**
     * When some user is already logged in, shows a LogoutDialog instead of logging in; otherwise
     * the login runs inside the NetworkGuard Runnable.
     */
    protected void loginWithPhone(final String account, final String password) {

        if (UserManager.getInstance().isLogin()) {
            new LogoutDialog(getActivity(), new ShareActionListener() {
            }).build().show();
        } else {
            new NetworkGuard(getActivity(), new Runnable() {
                @Override
                public void run() {
                    loginWithPhoneAndCode(account, password);
                }
            });
        }
    }

    /**
     * onClick has just shown loginDialog; it is dismissed here and shown again only inside the
     * NetworkGuard Runnable, right before doLogin. The logged-in check is per platform.
     */
    protected void authorizeSocialPlatform(PlatformType type) {
        LogUtils.d("LF", "准备平台登录authorizeSocialPlatform[" + type + "]");
        if (loginDialog != null) {
            loginDialog.dismissWithCallback();
        }
        if (UserManager.getInstance().isLogin(type)) {
            new LogoutDialog(getActivity(), type, new ShareActionListener() {
            }).build().show();
        } else {
            new NetworkGuard(getActivity(), new Runnable() {
                @Override
                public void run() {
                    if (loginDialog != null) {
                        loginDialog.showWithCallback();
                    }
                    AuthorizeManager.getInstance().doLogin(getActivity(), type, new SocialAuthCallback());
                }
            });
        }

    }

    /**
     * Shows codeDialog and asks for a LOGIN_ONLY code; the reply arrives in onFailure or
     * onWarning, and both dismiss the dialog.
     */
    protected void requestVerifyCode(String phone) {

        if (codeDialog != null) {
            codeDialog.showWithCallback();
        }
        UserManager.getInstance().requestCodeNumberForReason(CodeReason.LOGIN_ONLY, phone, null, this);
    }


    /**
     * Checks for a null activity because it is called from asynchronous login callbacks.
     */
    public void closeLoginPage() {
        if ( getActivity() != null ) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.y_slide_out_smooth, R.anim.y_slide_in_smooth);
        }
    }

    /**
     * Shows loginDialog; the result arrives in onAuthorizeRequest or onAuthorizeResult, and both
     * paths dismiss it.
     */
    protected void loginWithPhoneAndCode(String phone, String verifyCode) {

        if (loginDialog != null) {
            loginDialog.showWithCallback();
        }
        UserManager.getInstance().login(phone, verifyCode, this);

    }

    /**
     * Receives the token key from SocialAuthCallback as the openId; no dialog is shown here
     * because loginDialog is still up from authorizeSocialPlatform.
     */
    protected void loginWithSocialPlatform(String openId, PlatformType type) {

        UserManager.getInstance().login(openId, type, this);
    }

    /**
     * Falls back to a fixed message when the hint is empty, and uses the application context so
     * the toast works even when detached.
     */
    @Override
    public void onWarning(String key, String hint) {

        if (codeDialog != null) {
            codeDialog.dismissWithCallback();
        }
        Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(), TextUtils.isEmpty(hint) ? "获取验证码失败" : hint, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back:
                closeWithAnimation();
                break;

            case R.id.fetch_code:

                // Only an empty number is rejected; the stored value is what the Runnable sends
                // and what onFailure compares against.
                phoneNumber = phoneInput.getText().toString().trim();
                if (phoneNumber.length() == 0) {
                    Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                new NetworkGuard(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        requestVerifyCode(phoneNumber);
                    }
                });
                break;

            case R.id.phone_number_clear:
                phoneInput.setText("");
                break;

            case R.id.code_clear:
                codeInput.setText("");
                break;

            case R.id.login:
                // Both values are trimmed, so surrounding spaces never reach UserManager.
                phoneNumber = phoneInput.getText().toString().trim();
                verifyCode = codeInput.getText().toString().trim();

                loginWithPhone(phoneNumber, verifyCode);

                break;

            // This dialog is dismissed again at the start of authorizeSocialPlatform.
            case R.id.weibo_login:
                if (loginDialog != null) {
                    loginDialog.showWithCallback();
                }
                authorizeSocialPlatform(PlatformType.SinaWeibo);
                break;

            case R.id.qq_login:
                if (loginDialog != null) {
                    loginDialog.showWithCallback();
                }
                authorizeSocialPlatform(PlatformType.QQ);
                break;
            case R.id.wechat_login:
                if (loginDialog != null) {
                    loginDialog.showWithCallback();
                }
                // Set before authorizing, so onResume can close the dialog once the user returns
                // to this screen.
                wechatAuthPending = true;
                authorizeSocialPlatform(PlatformType.Wechat);
                break;
                default:

            break;

        }
    }

    /**
     * Turns AuthorizeManager events into dialog and login steps: every failure, cancel or message
     * event dismisses loginDialog, while authorize success only logs and waits for
     * onUserInfoSuccess.
     */
    class SocialAuthCallback extends ShareActionListener {

        @Override
        public void onAuthorizeCancel(PlatformType platform) {

            LogUtils.e("LF", "平台授权被取消onAuthorizeCanceled");
            if (loginDialog != null) {
                loginDialog.dismissWithCallback();
            }
        }

        @Override
        public void onAuthorizeFail(PlatformType platform) {

            LogUtils.e("LF", "平台授权失败onAuthorizeFailure");
            if (loginDialog != null) {
                loginDialog.dismissWithCallback();
            }

            // Shown only in debug builds and only while the activity is alive and not finishing.
            if (getActivity() != null && !getActivity().isFinishing() && AppContext.debugEnabled) {
                    Toast.makeText(getActivity(), "平台授权失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onAuthorizeSuccess(PlatformType platform) {

            LogUtils.e("LF", "平台授权成功onAuthorizeSuccess");
            if (getActivity() != null && !getActivity().isFinishing() && AppContext.debugEnabled) {
                Toast.makeText(getActivity(), "平台授权成功", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onAuthorizeMessage(PlatformType platform, String systemErrorMessage) {
            LogUtils.e("LF", "平台登录过程有问题onClientStateError");
            if (loginDialog != null) {
                loginDialog.dismissWithCallback();
            }
        }

        @Override
        public void onUserInfoSuccess(PlatformType type, String tokenKey) {
            LogUtils.e("LF", "获取用户信息成功onUserInfoReceived");
            loginWithSocialPlatform(tokenKey, type);

        }

        @Override
        public void onUserInfoFail(PlatformType platform) {
            LogUtils.e("LF", "平台获取用户信息失败onUserInfoFailure");
            if (loginDialog != null) {
                loginDialog.dismissWithCallback();
            }
            if (getActivity() != null && !getActivity().isFinishing() && AppContext.debugEnabled) {
                Toast.makeText(getActivity(), "平台获取用户信息失败", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Reads the saved platform before onCreateView builds the tips, and registers for
     * AuthorizeState events; onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context applicationContext = getActivity() != null ? getActivity() : RunningEnvironment.getInstance().getApplicationContext();
        lastLoginPlatform = PreferenceUtils.getString(applicationContext, "login_platform", "last_login", "");

        EventBus.getDefault().register(this);
    }

    /**
     * When detachOldView returns false, the previously inflated view is returned without
     * rebuilding it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (!detachOldView()) {
            return contentView;
        }

        contentView = inflater.inflate(R.layout.fragment_login, container, false);
        setupViews(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dismisses the dialog only when a Wechat authorization was started; other resumes leave it
     * untouched.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Returning from the WeChat client leaves the login dialog open
        if (wechatAuthPending) {
            if (loginDialog != null) {
                loginDialog.dismissWithCallback();
            }
            wechatAuthPending = false;
        }
    }

    @Override
    public void onAuthorizeRequest(AuthorizeRequestModel request, UserItem user, PlatformType type, String result, String msg) {
        if (user == null) {
            return;
        }
        String phone = user.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            if (loginDialog != null) {
                loginDialog.dismissWithCallback();
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                // When result equals codeType3001, the toast shows msg, or UserManager's banned
                // message when msg is empty; the save, track, finish and close steps below run in
                // both cases.
                if (ApiUrls.codeType3001.equals(result)) {
                    String userBannedMessage = TextUtils.isEmpty(msg) ? UserManager.getInstance().getUserBannedMessage() : msg;
                    Toast.makeText(getActivity(), userBannedMessage, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.login_ok_message, Toast.LENGTH_SHORT).show();
                }
            }
            saveLastLoginPlatform(type);
            trackLoginPlatform(type);
            UserManager.getInstance().finishBindingLoginTelephone(request, user, phone);
            closeLoginPage();
        } else {
            if (loginDialog != null) {
                loginDialog.dismissWithCallback();
            }
            // When the fragment is detached, the binding screen is started from the top activity
            // of ActivityStack; with neither available, nothing is started.
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), BindingLoginTelephoneActivity.class);
                intent.putExtra("request", request);
                intent.putExtra("return", user);
                intent.putExtra("platform", UserManager.getRequestTypeByPlatform(type));
                intent.putExtra("result", result);
                getActivity().startActivity(intent);
            } else if (ActivityStack.getTopActivity() != null) {
                Intent intent = new Intent(ActivityStack.getTopActivity(), BindingLoginTelephoneActivity.class);
                intent.putExtra("request", request);
                intent.putExtra("return", user);
                intent.putExtra("platform", UserManager.getRequestTypeByPlatform(type));
                intent.putExtra("result", result);
                ActivityStack.getTopActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void onAuthorizeResult(String openId, PlatformType type, String name, String msg) {
        if (loginDialog != null) {
            loginDialog.dismissWithCallback();
        }
        Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(), "登录失败："+msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the main thread once the binding screen posts an AuthorizeState. It converts the
     * request type back to a PlatformType, uses the state's name as the phone and repeats the
     * phone branch of onAuthorizeRequest, always with the success toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userFinishLoginPhoneBinding(AuthorizeState state) {
        if (state != null) {
            AuthorizeRequestModel request = state.getRequest();
            UserItem user = state.getUser();
            PlatformType platformType = UserManager.getPlatformByRequestType(state.getType());
            state.getOpenId();
            String phone = state.getName();
            if (loginDialog != null) {
                loginDialog.dismissWithCallback();
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                Toast.makeText(getActivity(), R.string.login_ok_message, Toast.LENGTH_SHORT).show();
            }
            saveLastLoginPlatform(platformType);
            trackLoginPlatform(platformType);
            UserManager.getInstance().finishBindingLoginTelephone(request, user, phone);
            closeLoginPage();
        }
    }
}
