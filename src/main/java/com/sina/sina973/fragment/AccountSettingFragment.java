/*
 * Lets the user enter a withdrawal account, a real name and an ID number, and submit them for
 * review. onCreate copies the stored values from UserManager into three fields, turning null into
 * empty, and may show a notice for the current review state. onCreateView then builds the views
 * and fills the edits from those fields. A watcher on each edit recomputes getInputState, which
 * compares the edits with the loaded values, so submit is only clickable when every field is
 * filled and at least one differs. Success refreshes account info and opens the reviewing screen;
 * leaving through back or the title icon returns RESULT_CANCELED with an isPayAccountSet flag.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.activity.WithDrawAccountReviewingActivity;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.WithdrawAccountSetRequestModel;
import com.sina.sina973.returnmodel.EmptyReturnModel;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.ViewUtils;

public class AccountSettingFragment extends BaseContentFragment implements View.OnClickListener {

    private View titleBar;
    private EditText accountEdit;
    private EditText realNameEdit;
    private EditText idNumberEdit;
    private TextView submitButton;
    /**
     * Baseline values for change detection. They are assigned only in loadCurrentAccount and are
     * never null afterwards, so getInputState can call equals on them safely.
     */
    private String currentPayAccount;
    private String currentPayRealName;
    private String currentIdNumber;
    /**
     * Created on the first submit and reused after that; the response callback dismisses it in
     * both outcomes.
     */
    protected LoadingDialog loadingDialog;
    /**
     * Created lazily by showMessage and reused for both the success text and the failure text.
     */
    private CenterToast messageDialog;

    /**
     * Runs from onCreate, so the fields are set before initViews copies them into the edits. The
     * null-to-empty replacement keeps the equals calls in getInputState from failing. Pay account
     * states 3 and 2 each show their own notice, and any other state shows none.
     */
    private void loadCurrentAccount() {
        currentPayAccount = UserManager.getInstance().getCurrentPayAccount();
        if (currentPayAccount == null) {
            currentPayAccount = "";
        }
        currentPayRealName = UserManager.getInstance().getCurrentPayRealName();
        if (currentPayRealName == null) {
            currentPayRealName = "";
        }
        currentIdNumber = UserManager.getInstance().getCurrentIDNumber();
        if (currentIdNumber == null) {
            currentIdNumber = "";
        }
        if (UserManager.getInstance().getPayAcountState() == 3) {
            CenterToast dialog = new CenterToast(getActivity());
            dialog.setMessage("资料审核未通过，请重新填写正确的个人资料");
            dialog.show();
        } else if (UserManager.getInstance().getPayAcountState() == 2) {
            CenterToast dialog = new CenterToast(getActivity());
            dialog.setMessage("资料审核通过，可以去提现了");
            dialog.show();
        }

    }

    /**
     * Ignores its parameter and reads the contentView field instead. onCreateView assigns that
     * field before calling initViews, so both refer to the same inflated layout. Clicks on the
     * title image go to onClick.
     */
    private void initTitleBar(View contentView) {
        titleBar = this.contentView.findViewById(R.id.title_layout);
        ViewUtils.setText(titleBar, "提现账号及个人认证");
        ViewUtils.setImageClickListener(titleBar, this);

    }

    private void initViews(View contentView) {
        initTitleBar(contentView);
        submitButton = (TextView) contentView.findViewById(R.id.account_set_submit);
        realNameEdit = (EditText) contentView.findViewById(R.id.account_set_name);
        idNumberEdit = (EditText) contentView.findViewById(R.id.account_set_idcard);
        accountEdit = (EditText) contentView.findViewById(R.id.account_set_account);
        // The edits are filled before the watchers are attached, so these setText calls do not
        // trigger updateSubmitButton.
        accountEdit.setText(currentPayAccount);
        realNameEdit.setText(currentPayRealName);
        idNumberEdit.setText(currentIdNumber);
        realNameEdit.addTextChangedListener(new InputTextWatcher());
        accountEdit.addTextChangedListener(new InputTextWatcher());
        idNumberEdit.addTextChangedListener(new InputTextWatcher());
        submitButton.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this call has to come after it for an
        // initial disabled state to stick.
        updateSubmitButton();

    }

    // 0: a field is empty, 1: nothing changed, 2: complete and changed
    private int getInputState() {
        // Fields are checked in the order account, real name, ID number, and the first empty one
        // returns 0 before any comparison. Example: with loaded values a/b/c, edits a/b/c give 1;
        // changing the ID to d gives 2; clearing the name gives 0 whatever else changed.
        String account = accountEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            return 0;

        }
        String realName = realNameEdit.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            return 0;

        }
        String idNumber = idNumberEdit.getText().toString();
        if (TextUtils.isEmpty(idNumber)) {
            return 0;

        }
        if (currentPayAccount.equals(account) && currentPayRealName.equals(realName) && currentIdNumber.equals(idNumber)) {
            return 1;

        }
        return 2;

    }

    /**
     * Reads UserManager's stored values, not the edits, so unsaved typing does not count. It
     * returns true only when all three values are non-empty.
     */
    private boolean isPayAccountSet() {
        if (TextUtils.isEmpty(UserManager.getInstance().getCurrentPayAccount())) {
            return false;
        }
        if (TextUtils.isEmpty(UserManager.getInstance().getCurrentPayRealName())) {
            return false;
        }
        if (TextUtils.isEmpty(UserManager.getInstance().getCurrentIDNumber())) {
            return false;
        }
        return true;
    }

    /**
     * Sends the edit contents together with the current guid, gtoken and deadline as an async GET,
     * with caching off for both reading and saving, and expects an EmptyReturnModel. No input
     * check happens here; onClick only calls this when getInputState() is 2.
     */
    private void submitAccount() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
        String baseUrl = ApiUrls.v3ApiBaseUrl;
        String path = ApiUrls.setBalancePayAccountPath;
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setAsync(true);
        requestConfig.setUseCache(false);
        requestConfig.setSaveCache(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.generic);
        requestConfig.setReturnModelClass(EmptyReturnModel.class);
        WithdrawAccountSetRequestModel requestModel = new WithdrawAccountSetRequestModel(baseUrl, path);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setPayAccount(accountEdit.getText().toString());
        requestModel.setPayRealName(realNameEdit.getText().toString());
        requestModel.setPayRealIdNumber(idNumberEdit.getText().toString());
        RequestDispatcher.request(true, 1, requestModel, requestConfig, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel taskModel) {
                // Success needs both a result of "200" and a non-null return model. Anything else,
                // including a 200 with no model, takes the failure branch, which only shows a
                // message.
                if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult()) && taskModel.getReturnModel() != null) {
                    // Refreshes the stored account info after a successful submit. The server
                    // message is shown if it is present; otherwise a default text is shown.
                    AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.ALL);
                    String message = taskModel.getMessage();
                    if (TextUtils.isEmpty(message)) {
                        message = "资料提交成功，等待审核！";
                    }
                    showMessage(message);
                    // RESULT_OK is set before finish so the caller receives it, and the reviewing
                    // screen is started in place of this one.
                    getActivity().setResult(Activity.RESULT_OK);
                    Intent intent = new Intent(getActivity(), WithDrawAccountReviewingActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();

                } else {
                    String message = taskModel.getMessage();
                    if (TextUtils.isEmpty(message)) {
                        message = "设置失败，请稍后再试！";
                    }
                    showMessage(message);
                }
                if (loadingDialog != null) {
                    loadingDialog.dismissWithCallback();
                }

            }
        }, null);

    }

    /**
     * Only toggles clickability, and only state 2 enables it. onClick checks the state again on
     * its own.
     */
    private void updateSubmitButton() {
        if (getInputState() == 2) {
            submitButton.setClickable(true);

        } else {
            submitButton.setClickable(false);

        }

    }

    private void showMessage(String message) {
        if (messageDialog == null) {
            messageDialog = new CenterToast(getActivity());
        }
        messageDialog.setMessage(message);
        messageDialog.show();

    }

    /**
     * overridePendingTransition is called right after finish so the slide-out animation applies to
     * this exit.
     */
    protected void finishWithResult() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.common_slide_out_right_full,R.anim.common_hold);
    }

    /**
     * Returns true for every key code, but only the back key finishes the screen. Like the title
     * back click, it reports isPayAccountSet from the stored values with RESULT_CANCELED.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("isPayAccountSet", isPayAccountSet());
            getActivity().setResult(Activity.RESULT_CANCELED, intent);
            finishWithResult();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left) {
            Intent intent = new Intent();
            intent.putExtra("isPayAccountSet", isPayAccountSet());
            getActivity().setResult(Activity.RESULT_CANCELED, intent);
            finishWithResult();
        } else if (id == R.id.account_set_submit) {

            // States 0 and 1 both lead to the toast, so a complete but unchanged form is rejected
            // as well.
            if (getInputState() == 2) {
                submitAccount();
            } else {
                Toast.makeText(getActivity(), "请填写完善信息！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCurrentAccount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView() returns false, the earlier contentView is returned as is, without
        // reinflating or rerunning initViews.
        if (!detachOldView()) {
            return contentView;
        }

        contentView = inflater.inflate(R.layout.fragment_account_setting, container, false);
        initViews(contentView);
        return contentView;

    }

    /**
     * One instance is attached to each edit. After any change it recomputes the submit button
     * state; the other two callbacks do nothing.
     */
    class InputTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }


}
