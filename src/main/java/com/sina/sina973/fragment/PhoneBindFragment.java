/*
 * Drives a phone-binding screen where the user types a phone number, requests a verification code,
 * then submits the number and code to bind them to the account carried in the host activity's
 * intent. The intent is read in onCreate and replaced in onNewIntent. Its serialized "return"
 * UserItem supplies guid, gtoken and deadline to both the code request and the bind request. The
 * code request stores a seed that the bind request sends back. On bind success an AuthorizeState
 * built from the intent extras is posted on the EventBus and the activity finishes, while back
 * presses ask for confirmation first.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.custom.view.FlexibleBgCodeButton;
import com.sina.sina973.request.process.GestureProcess;
import com.sina.sina973.requestmodel.AuthorizeRequestModel;
import com.sina.sina973.sharesdk.AuthCallback;
import com.sina.sina973.sharesdk.CodeNumber;
import com.sina.sina973.sharesdk.CodeReason;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.ViewUtils;

import ui.anim.FadeAnimator;
import app.model.AuthorizeState;

import org.greenrobot.eventbus.EventBus;

/**
 * Listens for clicks on the title-bar back image, the submit button and the code button, and
 * routes each through onClick.
 */
public class PhoneBindFragment extends BaseContentFragment implements View.OnClickListener {

    private EditText phoneEdit;

    private EditText codeEdit;

    protected FlexibleBgCodeButton codeButton;

    private TextView errorTip;

    private TextView submitButton;

    protected LoadingDialog loadingDialog;

    /**
     * Seed taken from the CodeNumber of a code request and sent with the bind request; stays null
     * until a code response arrives and is set to an empty string by onNewIntent.
     */
    private String verifySeed;

    private FadeAnimator tipPopup;

    private CenterToast messageToast;

    private CustomAlertDialog alertDialog;
    
	/**
	 * Host activity's intent, source of the "return" UserItem and of the extras copied into
	 * AuthorizeState; set by readIntent and replaced in onNewIntent.
	 */
	private Intent intent;

    /**
     * Submit stays non-clickable until both fields hold text; example: phone "138" with an empty
     * code gives false, and typing one digit into the code field flips it to true.
     */
    private void updateSubmitState() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            setSubmitEnabled(false);
            return;
        }

        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            setSubmitEnabled(false);
            return;
        }

        setSubmitEnabled(true);
    }

    /**
     * Shared guard for the submit and code buttons; on empty input it shows the fading error tip
     * instead of a toast and returns false so the caller skips the request.
     */
    private boolean checkPhoneNotEmpty() {
        String phone = phoneEdit.getText().toString();
        if (phone == null || phone.length() == 0) {
            showInputError("手机号不能为空");
            return false;
        }
        return true;
    }

    private void requestPhoneCode() {

        // The dialog is created lazily and reused by submitBind, so one instance serves both
        // requests.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();

        // Clearing the field fires the watcher, so submit becomes non-clickable until a new code
        // is typed.
        codeEdit.setText("");
        String guid = null;
        String gtoken = null;
        String deadline = null;
        // Without a "return" extra, guid, gtoken and deadline stay null and are passed on as null.
        UserItem user = (UserItem) intent.getSerializableExtra("return");
        if (user != null) {
            guid = user.getGuid();
            gtoken = user.getGtoken();
            deadline = user.getDeadline();
        }
        UserManager.getInstance().getPhoneCodeNumberForReason(CodeReason.ANY_PHONE_NUMBER, phoneEdit.getText().toString(), null,
                guid, gtoken, deadline, new AuthCallback() {

                    // This branch starts the countdown: errorCode is compared with the current
                    // phone text, and data carries the seed and valid time.
                    @Override
                    public void onFailure(String errorCode, CodeNumber  data) {
                    	// The dialog is closed before the match check, so it is closed even when
                    	// the response is ignored.
                    	if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismissWithCallback();
                            }
                        // 只有返回的手机号与当前输入一致时才开始倒计时
                        if (errorCode == null || !errorCode.equalsIgnoreCase(phoneEdit.getText().toString()))
                            return;

                        // Defaults to 30 when no CodeNumber arrives; otherwise both the countdown
                        // and verifySeed come from data, e.g. validtime 60 leads to
                        // startCountdown(60).
                        int validtime = 30;
                        if (data != null) {
                            validtime = data.getValidtime();
                            verifySeed = data.getSeed();

                        }
                        codeButton.startCountdown(validtime);

                    }
                    @Override
                    public void onWarning(String errorCode, String message) {
                    	// Falls back to a fixed message when the returned text is empty; no
                    	// countdown is started on this path.
                    	if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismissWithCallback();
                        }
						showToast(TextUtils.isEmpty(message) ? "验证码获取失败，请稍后再试" : message);

                    }
                });
    }

    /**
     * Must run before any request, since requestPhoneCode and submitBind dereference intent
     * directly.
     */
    private void readIntent() {
        Activity activity = getActivity();
        intent = activity.getIntent();
    }

    private void setupTitleBar(View parent) {
        FrameLayout title_bar = (FrameLayout) parent.findViewById(R.id.title_bar);
        ViewUtils.setText(title_bar, "手机验证");
        ViewUtils.setImageClickListener(title_bar, this);
    }

    private void initViews(View contentView) {
        setupTitleBar(contentView);
        phoneEdit = (EditText) contentView.findViewById(R.id.phone);

        codeEdit = (EditText) contentView.findViewById(R.id.authcode);
        codeButton = (FlexibleBgCodeButton) contentView.findViewById(R.id.authcodeButton);
        
        errorTip = (TextView) contentView.findViewById(R.id.error_tip);
        submitButton = (TextView) contentView.findViewById(R.id.submit_button);

        // Each field gets its own watcher instance, and either one re-evaluates submit state after
        // every edit.
        phoneEdit.addTextChangedListener(new PhoneInputWatcher());
        codeEdit.addTextChangedListener(new PhoneInputWatcher());

        // Both fields use the phone keypad, so the code is typed with the same numeric input.
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        codeEdit.setInputType(InputType.TYPE_CLASS_PHONE);

        submitButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        codeButton.setDisabledColor("#B7B7B7");
        codeButton.setNormalColor("#919191");

        // Resizes the layout around the soft keyboard and asks for the keyboard to be shown when
        // the window gains focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Only clickability changes; the button's look is not touched here.
     */
    private void setSubmitEnabled(boolean enabled) {
        if (enabled)
            submitButton.setClickable(true);
        else
            submitButton.setClickable(false);
    }

    /**
     * Sends the typed number, code and stored verifySeed with the credentials from the intent; the
     * code field is not checked here, because submit is only clickable once updateSubmitState has
     * seen both fields filled.
     */
    private void submitBind() {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();

        String guid = null;
        String gtoken = null;

        String deadline = null;

        UserItem user = (UserItem) intent.getSerializableExtra("return");
        if (user != null) {
            guid = user.getGuid();
            gtoken = user.getGtoken();

            deadline = user.getDeadline();
        }

        GestureProcess.getInstance().bindPhoneWithAuth(guid, gtoken, deadline, phoneEdit.getText().toString(),
                codeEdit.getText().toString(), verifySeed, new GestureProcess.GestureSetListener() {

                    @Override
                    public void onSuccess(TaskModel model) {
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismissWithCallback();
                        showToast("设置成功");

                        // Copies the authorization request, user, platform type (default 0) and
                        // openId from the intent, with the bound phone as the name, so EventBus
                        // subscribers receive the context of the authorization that opened this
                        // screen.
                        AuthorizeState authorizeState = new AuthorizeState();
                        authorizeState.setName(phoneEdit.getText().toString());
                    	if (intent != null) {
                    		authorizeState.setRequest((AuthorizeRequestModel) intent.getSerializableExtra("request"));
                    		authorizeState.setUser((UserItem)intent.getSerializableExtra("return"));
                    		authorizeState.setType(intent.getIntExtra("platform", 0));
							authorizeState.setOpenId(intent.getStringExtra("result"));
                    	}
                    	// Posting happens before the activity finishes.
                    	EventBus.getDefault().post(authorizeState);
                    	finishWithAnimation();
                    }

                    @Override
                    public void onFailure(TaskModel model) {
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismissWithCallback();

                        // The returned message is preferred; a fixed fallback shows when it is
                        // empty.
                        if (!TextUtils.isEmpty(model.getMessage()))
                            showToast(model.getMessage());
                        else
                            showToast("绑定失败");

                    }
                });

    }

    /**
     * The dialog is kept in alertDialog so onNewIntent can dismiss it; confirm finishes the
     * activity, cancel only closes the dialog.
     */
    private void showExitConfirm(String message) {
        CustomAlertDialog.AlertDialogBuilder alertBuilder = new CustomAlertDialog.AlertDialogBuilder(getActivity());
        alertBuilder.setTitle("提示");
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finishWithAnimation();
            }
        });
        alertBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    /**
     * The FadeAnimator is built on the first error and reused, so later errors restart the same
     * fade on errorTip.
     */
    private void showInputError(String tip) {

        errorTip.setText(tip);
        if (tipPopup == null)
            tipPopup = new FadeAnimator(errorTip);
        tipPopup.startFade();
    }

    /**
     * One CenterToast is reused, so a new message replaces the previous text; onNewIntent cancels
     * it.
     */
    private void showToast(String message) {
        if (messageToast == null)
            messageToast = new CenterToast(getActivity());
        messageToast.setMessage(message);
        messageToast.show();
    }

    /**
     * overridePendingTransition right after finish makes the close use the app's own exit
     * animations.
     */
    protected void finishWithAnimation() {
        Activity activity = getActivity();
        activity.finish();
        activity.overridePendingTransition(R.anim.fragment_alpha_to_appear, R.anim.fragment_rightin_to_rightout);
    }

    /**
     * Always returns true, so every key passed here counts as handled; only the back key opens the
     * exit dialog, others are consumed without action.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm("您正在绑定手机号，确定退出？");
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                showExitConfirm("您正在绑定手机号，确定退出？");
                break;

            case R.id.submit_button:
                if (checkPhoneNotEmpty())
                    submitBind();
                break;

            case R.id.authcodeButton:
                // The code request also requires a number; the watcher-driven clickability applies
                // only to submit, not to this button.
                if (checkPhoneNotEmpty())
                    requestPhoneCode();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView returns false, the earlier contentView is returned and initViews is
        // skipped, keeping its listeners and text.
        if (!detachOldView())
            return contentView;

        contentView = inflater.inflate(R.layout.activity_phone_bind, container, false);
        initViews(contentView);

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        phoneEdit.setText("");
        codeEdit.setText("");
        verifySeed = "";
        codeButton.resetCodeButton();
        updateSubmitState();
        // Both dismiss calls run whether or not the dialog is showing.
        if (loadingDialog != null) {
            loadingDialog.dismissWithCallback();
            loadingDialog.dismiss();
        }
        if (tipPopup != null) {
            tipPopup.setTargetVisibility(View.GONE);
        }
        if (messageToast != null) {
            messageToast.cancel();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        codeEdit.clearFocus();
        phoneEdit.requestFocus();
        this.intent = intent;
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are empty.
     */
    class PhoneInputWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    }
}
