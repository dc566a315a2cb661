/*
 * Shows a centered dialog for editing the nickname, filtering each edit and counting characters up
 * to 15. A TextWatcher writes the filtered text back when filtering changes it, restores the
 * cursor, updates the count view, and keeps the nickname field, cut to 15 characters, as the value
 * to send. Confirm sends that value through EditUserInfoProcess inside NetworkGuard. On success it
 * requests an account reload, may complete the "edit_base_info" user task, and hands the nickname
 * to the listener on the UI thread.
 */
package com.sina.sina973.bussiness.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.bussiness.usrTask.UsrTaskAdditionObj;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.request.process.EditUserInfoProcess;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.usercredit.NetworkGuard;
import com.sina.sina973.utils.MoneyFormatUtils;

public class NicknameEditDialog extends Dialog implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_nick);
        this.nicknameInput = ((EditText) findViewById(R.id.nickname_input));
        this.clearButton = ((ImageView) findViewById(R.id.clear));
        this.cancelButton = ((TextView) findViewById(R.id.cancel));
        this.confirmButton = ((TextView) findViewById(R.id.confirm));
        this.countView = ((TextView) findViewById(R.id.clean_ten));
        // The initial text is set before the watcher is attached, so it is not filtered or counted
        // until the first edit. nickname starts as this raw text.
        this.nicknameInput.setText(this.initialNickname);
        this.clearButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.nickname = this.nicknameInput.getText().toString();
        // Focus goes to the input before showKeyboard is called at the end of onCreate.
        this.nicknameInput.requestFocus();
        this.nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String nick = MoneyFormatUtils.filterText(NicknameEditDialog.this.nicknameInput.getText().toString());
                NicknameEditDialog.this.nickname = nick;
                if (nick.length() > 15) {
                    NicknameEditDialog.this.nickname = nick.substring(0, 15);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the whole current text. When filtering changed it, setText writes the
                // result back, which fires this watcher again; that second pass finds no
                // difference and stops.
                String nick = MoneyFormatUtils.filterText(NicknameEditDialog.this.nicknameInput.getText().toString());
                String current = NicknameEditDialog.this.nicknameInput.getText().toString();
                if (!nick.equals(current)) {
                    // The cursor moves back by the number of removed characters and is clamped to
                    // the range 0 to nick.length(). With the cursor at 7 and 2 characters removed,
                    // it lands at 5.
                    int cursor = NicknameEditDialog.this.nicknameInput.getSelectionEnd() - (current.length() - nick.length());
                    NicknameEditDialog.this.nicknameInput.setText(nick);
                    NicknameEditDialog.this.nicknameInput.setSelection(Math.max(0, Math.min(nick.length(), cursor)));
                }
                // The counter shows the filtered length but never more than 15, matching the cut
                // made in afterTextChanged.
                int length = nick.length();
                NicknameEditDialog.this.countView.setText(length + "");
                if (length > 15) {
                    NicknameEditDialog.this.countView.setText("15");
                }
            }
        });
        showKeyboard();
    }

    /**
     * This dialog uses the mydialog style rather than popdialog. The nick argument is shown only
     * once onCreate runs.
     */
    public NicknameEditDialog(@NonNull Activity activity, String nick, com.weigan.loopview.OnItemPickedListener listener) {
        super(activity, R.style.mydialog);
        this.listener = listener;
        this.activity = activity;
        this.initialNickname = nick;
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        // The window is centered at full width with wrapped height, set after super.show() once
        // the window exists.
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }


    public void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Because this is a toggle with HIDE_NOT_ALWAYS, it flips the current keyboard state
        // rather than always showing the keyboard.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private Activity activity;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView countView;
    private ImageView clearButton;
    private EditText nicknameInput;
    private com.weigan.loopview.OnItemPickedListener listener;
    private String nickname;
    private String initialNickname;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.clear:
                // Setting empty text goes through the watcher, which resets the counter to 0 and
                // nickname to an empty string.
                this.nicknameInput.setText("");
                break;

            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm:
                new NetworkGuard(activity, new Runnable() {
                    @Override
                    public void run() {
                        final Dialog loadingDialog = new LoadingDialog(NicknameEditDialog.this.activity);
                        ((LoadingDialog) loadingDialog).setMessage("修改中");
                        loadingDialog.show();
                        // nickname is read when the request is built, so it holds the filtered
                        // value capped at 15 characters.
                        EditUserInfoProcess.editUserInfo("nick", null, null, nickname, null,null, 0, new ResponseCallback() {
                            @Override
                            public void onResponse(TaskModel responseModel) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                if(String.valueOf(200).equalsIgnoreCase(responseModel.getResult())){
                                    AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.USER_INFO);
                                    CenterToast tmpToast = new CenterToast(NicknameEditDialog.this.activity);
                                    tmpToast.setMessage("修改成功");
                                    tmpToast.show();
                                    // The task is attempted only when the manager reports
                                    // "edit_base_info" with "name" as available. Its callbacks are
                                    // empty, so the task's outcome has no effect on this dialog.
                                    if (UsrTaskManager.getInstance().isTaskAvailable
                                            ("edit_base_info", "name")) {
                                        UsrTaskAdditionObj obj =
                                                new UsrTaskAdditionObj();
                                        obj.setEdit_baseinfo("name");
                                        UsrTaskManager.getInstance().doTaskWithAddition
                                                ("edit_base_info", obj,
                                                        new UsrTaskManager.DoTaskCallback() {
                                                    @Override
                                                    public void onSuccess(String taskName, long taskPoint,String additionData) {
                                                    }

                                                    @Override
                                                    public void onFailure(String taskName, String
                                                            failMsg) {
                                                    }
                                                });
                                    }

                                    NicknameEditDialog.this.activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            NicknameEditDialog.this.listener.onItemPicked(NicknameEditDialog.this.nickname);
                                        }
                                    });
                                }else{
                                    // A non-empty server message is shown as it is; otherwise the
                                    // generic failure text appears.
                                    if(!TextUtils.isEmpty(responseModel.getMessage())){
                                        CenterToast tmpToast = new CenterToast(NicknameEditDialog.this.activity);
                                        tmpToast.setMessage(responseModel.getMessage());
                                        tmpToast.show();
                                    }else {
                                        CenterToast tmpToast = new CenterToast(NicknameEditDialog.this.activity);
                                        tmpToast.setMessage("修改失败");
                                        tmpToast.show();
                                    }
                                }

                            }
                        });
                    }
                });
                // The dialog closes right after the guard is created. The request still finishes
                // and reports through the activity.
                dismiss();
                break;
        }
    }


}
