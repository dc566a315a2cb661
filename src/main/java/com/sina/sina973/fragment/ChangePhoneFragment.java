/*
 * Runs a two-step screen for changing the bound phone number. In the first step the user proves
 * ownership of the current number by entering an SMS code sent to it. In the second step the user
 * types a new number and its code to rebind. onCreate fetches the bound number into phone, and the
 * code button requests an SMS code for phone and stores the returned seed. The next button
 * verifies the code in the first step and submits phone, code and seed in the second. The
 * InputWatcher on both inputs keeps phone and code copied from the fields and turns clickability
 * of next on or off.
 */
package com.sina.sina973.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.FlexibleBgCodeButton;
import com.sina.sina973.request.process.BoundPhoneProcess;
import com.sina.sina973.request.process.GestureProcess;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.VerifyPhoneCodeRequestModel;
import com.sina.sina973.returnmodel.VerifyPhoneCodeReturnModel;
import com.sina.sina973.sharesdk.AuthCallback;
import com.sina.sina973.sharesdk.CodeNumber;
import com.sina.sina973.sharesdk.CodeReason;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.ViewUtils;

import ui.anim.FadeAnimator;

/**
 * 修改手机号码界面
 */
public class ChangePhoneFragment extends BaseContentFragment implements View.OnClickListener {

    /**
     * 号码输入视图。
     */
    private EditText newPhoneInput;
    /**
     * Shared by both steps; checkInputs copies its text into code on every edit.
     */
    private EditText codeInput;

    /**
     * Click handling follows the current step, its clickability is set by setNextEnabled, and its
     * label by updateStepViews.
     */
    private TextView nextButton;

    /**
     * 操作图层
     */
    private ViewGroup phoneLayout;
    /**
     * updateStepViews always gives this layer the opposite visibility to phoneLayout.
     */
    private ViewGroup codeLayout;
    /**
     * 验证码按钮
     */
    protected FlexibleBgCodeButton codeButton;

    /**
     * Created lazily by whichever request runs first and reused by the SMS, verify and submit
     * requests.
     */
    protected LoadingDialog loadingDialog;
    /**
     * 提示文本视图。
     */
    private TextView tipText;

    /**
     * In step one this holds the bound number from loadPhoneNumber; in step two it holds the typed
     * new number. switchToNewPhone clears it between the steps.
     */
    private String phone;
    private String code;

    /**
     * Starts null, is set by the SMS code reply and replaced by the verify reply; every later
     * request sends the latest value.
     */
    private String seed;

    private TextView phoneText;

    private FadeAnimator tipAnimator;

    /**
     * 提示信息
     */
    private CenterToast messageToast;

    private View titleBar;

    /**
     * false means verifying the current number, true means entering the new one; only
     * switchToNewPhone sets it, and the shown code never sets it back.
     */
    private boolean isNewPhoneStep = false;

    private void submitNewPhone() {
        // 提交新手机号信息
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }

        loadingDialog.show();
        // Sends the new number, its code and the latest seed; on success the host activity is
        // closed.
        GestureProcess.getInstance().bindPhone(phone, code, seed, new GestureProcess.GestureSetListener() {
            @Override
            public void onFailure(TaskModel taskModel) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismissWithCallback();
                }
                // A server message is preferred over the generic failure text.
                if (!TextUtils.isEmpty(taskModel.getMessage())) {
                    showToast(taskModel.getMessage());
                } else {
                    showToast("设置失败！");
                }
            }

            @Override
            public void onSuccess(TaskModel taskModel) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismissWithCallback();
                }
                showToast("修改成功！");
                // Finishes without the slide transition that finishActivity adds.
                getActivity().finish();

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView reports the old view is kept, it is returned as is and no listeners
        // are added a second time.
        if (!detachOldView()) {
            return this.contentView;
        }
        this.contentView = inflater.inflate(R.layout.change_phone_layout, container, false);

        initViews(this.contentView);
        // The code field is empty at this point, so next starts unclickable before updateStepViews
        // sets the first-step layout.
        checkInputs();
        updateStepViews();
        return this.contentView;
    }

    /**
     * Each edit in either field reruns checkInputs, so phone, code and the next button stay in
     * step with the inputs.
     */
    class InputWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            checkInputs();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    }

    /**
     * @Description: 检查手机号码、验证码输入是否可以下一步。然后改变样式
     */
    private boolean checkInputs() {
        // code is refreshed before any early return, so it always matches the field.
        code = codeInput.getText().toString();
        // Step one needs only a code because phone is the bound number; step two needs both. For
        // example, in step two with a number typed but the code empty, this returns false and next
        // cannot be clicked.
        if (!isNewPhoneStep) {
            // 验证码是否为空
            if (TextUtils.isEmpty(codeInput.getText().toString())) {
                setNextEnabled(false);
                return false;
            }
        } else {
            // phone is overwritten only in step two, so the bound number fetched in
            // loadPhoneNumber survives typing in step one.
            phone = newPhoneInput.getText().toString();
            if (TextUtils.isEmpty(newPhoneInput.getText().toString())) {
                setNextEnabled(false);
                return false;
            }
            // 验证码是否为空
            if (TextUtils.isEmpty(codeInput.getText().toString())) {
                setNextEnabled(false);
                return false;
            }
        }
        setNextEnabled(true);
        return true;
    }

    private void initViews(View contentView) {
        // 初始化标题栏
        initTitleBar(contentView);
        newPhoneInput = (EditText) contentView.findViewById(R.id.new_phone_input);
        codeInput = (EditText) contentView.findViewById(R.id.code_input);
        nextButton = (TextView) contentView.findViewById(R.id.btn_next_step);

        phoneLayout = (ViewGroup) contentView.findViewById(R.id.phone_layer);
        codeLayout = (ViewGroup) contentView.findViewById(R.id.get_code_layer);

        // 验证码按钮
        codeButton = (FlexibleBgCodeButton) contentView.findViewById(R.id.code_button);
        codeButton.setBackgroundColorHex("#00000000");
        tipText = (TextView) contentView.findViewById(R.id.tip_text);
        phoneText = (TextView) contentView.findViewById(R.id.phone_text);
        // The bound-number fetch may finish before the views exist; this shows a number that has
        // already arrived, and the fetch callback covers the opposite order.
        if (!TextUtils.isEmpty(phone)) {
            phoneText.setText(phone);
        }

        // 设置可点击
        codeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        codeInput.addTextChangedListener(new InputWatcher());
        newPhoneInput.addTextChangedListener(new InputWatcher());

        // Both fields use the phone keypad.
        newPhoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * Only clickability changes here; the button's look is left as is.
     */
    private void setNextEnabled(boolean enabled) {
        if (enabled) {
            nextButton.setClickable(true);
        } else {
            nextButton.setClickable(false);
        }
    }


    /**
     * One FadeAnimator is created for tipText and reused, so each new tip restarts the fade on the
     * same view.
     */
    private void showTip(String messageText) {
        tipText.setText(messageText);
        if (tipAnimator == null) {
            tipAnimator = new FadeAnimator(tipText);
        }
        tipAnimator.startFade();
    }

    /**
     * @Description: 检查手机号码是否为空
     */
    private boolean checkPhoneNotEmpty() {
        // Before loadPhoneNumber succeeds, and right after switchToNewPhone, phone is null or
        // empty, so the code button shows this tip and no request is made.
        if (phone == null || phone.length() == 0) {
            showTip("手机号不能为空");
            return false;
        }
        return true;
    }

    /**
     * @Description: 请求短信验证码
     */
    private void requestSmsCode() {
        // 显示加载窗口
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();

        // The request sends the number and the current seed; the callback returns the seed for the
        // next request.
        UserManager.getInstance().requestCodeNumberForReason(
                CodeReason.SAVED_PHONE_NUMBER,
                phone, seed, new AuthCallback() {

                    @Override
                    public void onFailure(String phoneNumber, CodeNumber code) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismissWithCallback();
                        }
                        int codeTimeout = 0;
                        // The match check keeps a late reply for a number that has since been
                        // cleared or changed from updating seed or starting a countdown.
                        if (phone != null && phone.equalsIgnoreCase(phoneNumber)) {
                            codeTimeout = code.getValidtime();
                            seed = code.getSeed();
                        }
                        if (codeTimeout > 0) {
                            codeButton.startCountdown(codeTimeout);
                        }
                    }

                    @Override
                    public void onWarning(String phone, String messageText) {
                        // The warning toast is shown only if the dialog was still showing.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismissWithCallback();
                            showToast(messageText);
                        }
                    }
                }
        );
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch starts before onCreateView, so its reply can arrive before or after phoneText
        // exists; both orders are handled.
        loadPhoneNumber();
    }

    private void loadPhoneNumber() {
        BoundPhoneProcess.fetchBoundPhone(new BoundPhoneProcess.BoundPhoneListener() {
            @Override
            public void onSuccess(TaskModel taskModel, String phoneNumber) {
                // An empty number leaves phone unchanged, and a failure is ignored, so phone stays
                // null until a number arrives.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    phone = phoneNumber;
                    if (phoneText != null) {
                        phoneText.setText(phone);
                    }
                }
            }

            @Override
            public void onFailure(TaskModel taskModel) {
            }
        });
    }

    private void initTitleBar(View contentView) {
        // Reads this.contentView rather than the parameter, so it must run after onCreateView
        // assigns contentView.
        titleBar = this.contentView.findViewById(R.id.titlebar);
        ViewUtils.setText(titleBar, "修改手机号");
        ViewUtils.setImageClickListener(titleBar, this);
    }

    protected void finishActivity() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.start_exit_to_left_enter,
                R.anim.start_enter_from_right_out);
    }

    /**
     * Always returns true, so every key passed in counts as handled; only the back key finishes
     * the activity.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        // This id belongs to the title bar image whose listener ViewUtils.setImageClickListener
        // registered.
        if (viewId == R.id.titlebar_image) {
            finishActivity();
        } else if (viewId == R.id.btn_next_step) {
            // 下一步，确定
            if (isNewPhoneStep) {
                submitNewPhone();
            } else {
                verifyCode();
            }
        } else if (viewId == R.id.code_button) {
            // 验证码
            if (checkPhoneNotEmpty()) {
                requestSmsCode();
            }
        }
    }


    /**
     * One CenterToast is created lazily and reused, so a new message replaces the previous one.
     */
    private void showToast(String toastMessage) {
        if (messageToast == null) {
            messageToast = new CenterToast(getActivity());
        }
        messageToast.setMessage(toastMessage);
        messageToast.show();
    }

    /**
     * 切换到新手机输入状态。
     */
    private void switchToNewPhone() {
        // 切换到新手机号输入状态
        isNewPhoneStep = true;
        // Clearing codeInput fires the watcher, which disables next; seed is kept from the verify
        // reply for the later submit.
        phone = "";
        codeInput.setText("");
        code = "";
        codeButton.resetCodeButton();
        updateStepViews();
    }

    /**
     * 更新视图与提交状态
     */
    private void updateStepViews() {
        // Step two hides phoneLayout and shows codeLayout; step one does the reverse.
        if (isNewPhoneStep) {
            nextButton.setText("确定");
            phoneLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
        } else {
            nextButton.setText("下一步");
            phoneLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 验证验证码
     */
    private void verifyCode() {
        // 显示加载窗口
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
        // 构建请求对象
        String baseUrl = ApiUrls.v3ApiBaseUrl;
        String path = ApiUrls.checkPhoneCodePath;
        RequestConfig reqConfig = new RequestConfig();
        reqConfig.setHttpType(HttpTypeEnum.get);
        reqConfig.setUseCache(true);
        reqConfig.setEncodeParams(false);
        reqConfig.setAddGuidHeader(false);
        reqConfig.setTimeout(ApiUrls.longTimeout);
        reqConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        reqConfig.setReturnModelClass(VerifyPhoneCodeReturnModel.class);
        VerifyPhoneCodeRequestModel reqModel = new VerifyPhoneCodeRequestModel(baseUrl, path);
        // The current session's guid, deadline and gtoken go with the check.
        reqModel.setGuid(UserManager.getInstance().getCurrentGuid());
        reqModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        reqModel.setGtoken(UserManager.getInstance().getCurrentGtoken());

        // verifyCode runs only in step one, so phone here is the bound number.
        reqModel.setPhone(phone);
        reqModel.setCode(code);
        reqModel.setSeed(seed);

        RequestDispatcher.requestLatest(true, reqModel, reqConfig, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel taskModel) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismissWithCallback();
                }
                // A reply without a model is shown the same way as a wrong code.
                if (taskModel.getReturnModel() == null) {
                    showToast("验证码错误！");
                    return;
                }
                VerifyPhoneCodeReturnModel returnModel = (VerifyPhoneCodeReturnModel) taskModel.getReturnModel();
                // seed is replaced before the result is checked, so even a failed check updates
                // the seed sent next.
                seed = returnModel.getSeed();
                // A result of 1 moves to step two and 0 shows an error; any other value only
                // dismisses the dialog.
                if (returnModel.getCheckResult() == 1) {
                    switchToNewPhone();
                } else if (returnModel.getCheckResult() == 0) {
                    showToast("验证码错误！");
                }
            }
        }, null);
    }
}
