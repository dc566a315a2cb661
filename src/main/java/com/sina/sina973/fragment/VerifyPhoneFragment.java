/*
 * Drives the verify-phone step of password recovery: it loads the bound phone number, asks for a
 * verification code to be sent, and then checks the typed code with the server. requestVerifyCode
 * stores the seed returned with the code and starts the resend countdown. checkCodeInput copies
 * the typed text into code on every edit, and submitVerifyCode sends phone, code and seed
 * together. A check result of 1 hands the phone, code and seed to GestureChangeActivity and
 * finishes this screen, while 0 shows a mismatch message. One LoadingDialog and one CenterToast
 * are created lazily and reused across requests.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.activity.GestureChangeActivity;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.FlexibleBgCodeButton;
import com.sina.sina973.request.process.BoundPhoneProcess;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.VerifyPhoneCodeRequestModel;
import com.sina.sina973.returnmodel.VerifyPhoneCodeReturnModel;
import com.sina.sina973.sharesdk.AuthCallback;
import com.sina.sina973.sharesdk.CodeNumber;
import com.sina.sina973.sharesdk.CodeReason;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.ViewUtils;

public class VerifyPhoneFragment extends BaseFragment2 implements View.OnClickListener{
    private View titleBar;
    private EditText codeInput;//验证码输入框
    private TextView submitButton;
    protected LoadingDialog progressDialog;
    protected FlexibleBgCodeButton sendCodeButton;
    private TextView hintView;
    private TextView phoneTextView;
    private String phoneNum;
    private CenterToast errorDialog;
    /**
     * Seed of the latest sent code. It is set by the send-code callback, replaced by the seed in
     * the check response, and passed on with the code.
     */
    private String seed;
    /**
     * Latest text of the code field, refreshed by checkCodeInput on each edit; this is the value
     * that is submitted and forwarded.
     */
    private String code;

    public VerifyPhoneFragment() {
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131298411:
                finishWithAnimation();
                break;
            case 2131296525:
                submitVerifyCode();
                break;
            case 2131298709:
                requestVerifyCode();
                break;
        }
    }

    private boolean checkCodeInput() {
        // Capturing the text on each check keeps code in step with the field, since the watcher
        // calls this after every edit.
        code = codeInput.getText().toString();
        if (TextUtils.isEmpty(codeInput.getText().toString())) {
            setSubmitEnabled(false);
            return false;
        } else {
            setSubmitEnabled(true);
            return true;
        }
    }

    private void requestVerifyCode() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getHostActivity());
        }
        progressDialog.show();
        // Asks for a code for the loaded phone number; if the bound-phone lookup has not set
        // phoneNum yet, null is passed as the number.
        UserManager.getInstance().requestCodeNumberForReason(CodeReason.ANY_PHONE_NUMBER,
                phoneNum, null, new AuthCallback() {
                    @Override
                    public void onFailure(String phone, CodeNumber codeResult) {
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismissWithCallback();
                        }
                        // The seed and countdown are taken only when the callback's phone matches
                        // phoneNum, ignoring case. A reply for another number, or a null phoneNum,
                        // leaves validTime at 0, so no countdown starts. For example, a valid time
                        // of 60 is passed to startCountdown as 60.
                        int validTime = 0;
                        if (phoneNum != null && phoneNum.equalsIgnoreCase(phone)) {
                            validTime = codeResult.getValidtime();
                            seed = codeResult.getSeed();
                        }
                        if (validTime > 0) {
                            sendCodeButton.startCountdown(validTime);
                        }
                    }

                    @Override
                    public void onWarning(String phone, String warning) {
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismissWithCallback();
                        }
                        // On a warning the message goes to the shared CenterToast; this path
                        // neither stores a seed nor starts a countdown.
                        showError(warning);
                    }
                });
    }

    private void openGestureChange() {
        Intent intent = new Intent(getHostActivity(), GestureChangeActivity.class);
        // The next screen receives the phone, the verified code and the seed from the check
        // response, plus a fixed to value.
        intent.putExtra("to", 2005);
        intent.putExtra("phoneNum",phoneNum);//手机号
        intent.putExtra("code",code);//手机验证码
        intent.putExtra("seed",seed);//验证码seed
        getHostActivity().startActivity(intent);
        // Finishing here removes this screen, so going back from the gesture screen does not
        // return to code entry.
        getHostActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPhoneNumber();
    }

    private void loadPhoneNumber() {
        BoundPhoneProcess.fetchBoundPhone(new BoundPhoneProcess.BoundPhoneListener() {
            @Override
            public void onSuccess(TaskModel model,String phone) {
                // An empty or null phone leaves phoneNum and the label unchanged.
                if(!TextUtils.isEmpty(phone)) {
                    phoneNum = phone;
                    phoneTextView.setText(phoneNum);
                }
            }

            @Override
            public void onFailure(TaskModel model) {

            }
        });
    }

    private void setupTitleBar(View rootView) {
        titleBar = rootView.findViewById(2131298400);
        ViewUtils.setText(titleBar, "找回密码");
        ViewUtils.setImageResource2(titleBar, 2131231942);
        ViewUtils.setImageClickListener(titleBar, this);
    }
    private void initViews(View rootView) {
        setupTitleBar(rootView);

        codeInput = (EditText) rootView.findViewById(2131297634);
        submitButton = (TextView) rootView.findViewById(2131296525);
        hintView = (TextView) rootView.findViewById(2131298747);
        sendCodeButton = (FlexibleBgCodeButton) rootView.findViewById(2131298709);
        sendCodeButton.setBackgroundColorHex("#00000000");
        phoneTextView =  (TextView) rootView.findViewById(2131298900);
        // Covers the case where the bound phone was loaded before this view existed.
        if(phoneNum!=null){
            phoneTextView.setText(phoneNum);
        }
        codeInput.addTextChangedListener(new CodeTextWatcher());
        submitButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        codeInput.setInputType(EditorInfo.TYPE_CLASS_PHONE);//输入数字的时候直接调出数字键盘
        // Runs once on a new view so the submit button starts unclickable when the field is empty.
        checkCodeInput();
    }

    private void setSubmitEnabled(boolean enabled) {
        // Only clickability changes; the button's look is not touched here.
        if (enabled) {
            submitButton.setClickable(true);
        } else {
            submitButton.setClickable(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView is false, the existing view is returned as is, without rerunning
        // initViews.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(2131493059, container, false);
        initViews(contentView);
        return contentView;
    }

    class CodeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            checkCodeInput();
        }
    }

    private void showError(String error) {
        if (errorDialog == null) {
            errorDialog = new CenterToast(getHostActivity());
        }
        errorDialog.setMessage(error);
        errorDialog.show();
    }

    protected void finishWithAnimation() {
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(2130772030, 2130772029);
    }

    /**
     * Returns true for every key code, so all keys are reported as handled; only back also
     * finishes the activity.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //返回
                finishWithAnimation();
                break;
        }
        return true;
    }

    private void submitVerifyCode() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getHostActivity());
        }
        progressDialog.show();

        // Verification sends a GET to the v3 check-phone-code path with the user's guid, deadline
        // and gtoken, plus phone, code and seed.
        String baseHost = ApiUrls.v3ApiBaseUrl;
        String path = ApiUrls.checkPhoneCodePath;

        //请求数据配置类
        final RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);//请求方式：GET
        config.setNeedCache(true);//请求是否需要缓存
        config.setNeedLogin(false);//请求是否需要登录
        config.setAsync(false);//请求是否异步
        config.setTimeout(ApiUrls.longTimeout);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(VerifyPhoneCodeReturnModel.class);
        VerifyPhoneCodeRequestModel requestModel = new VerifyPhoneCodeRequestModel(baseHost,path);

        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setPhone(phoneNum);
        requestModel.setCode(code);
        requestModel.setSeed(seed);
        RequestDispatcher.requestLatest(true, requestModel,config, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel task) {

                // The dialog is dismissed first, so it closes even when the response carries no
                // return model.
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismissWithCallback();
                }
                if (task.getReturnModel() != null) {
                    VerifyPhoneCodeReturnModel returnModel = (VerifyPhoneCodeReturnModel) task.getReturnModel();
                    final int phoneCodeResult = returnModel.getCheckResult();
                    // The seed from the check response replaces the one from the send step before
                    // openGestureChange reads it.
                    seed = (returnModel.getSeed());
                    // Only results 1 and 0 are handled: 1 opens GestureChangeActivity, 0 reports
                    // that phone and code do not match, and any other value leaves the screen as
                    // it is with no message.
                    if (phoneCodeResult==1) {
                        openGestureChange();
                    }else if(phoneCodeResult==0){
                        showError("手机号与验证码不匹配！");
                    }
                }
            }
        }, null);
    }
}
