/*
 * Shows a bottom-sheet with male, female and cancel buttons and saves the chosen gender to the
 * user profile. The dialog is its own click listener. Each gender button runs a save through
 * NetworkGuard, sending code 1 for the male button or 2 for the female button. On a "200" result
 * it requests an account reload, shows a toast and passes the matching label to the listener on
 * the UI thread. The dialog closes as soon as a button is clicked, so results are reported through
 * the activity.
 */
package com.sina.sina973.bussiness.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.request.process.EditUserInfoProcess;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.usercredit.NetworkGuard;

public class GenderPickerDialog extends Dialog implements View.OnClickListener {

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view ids looked up here are the same ones onClick switches on, so a layout change
        // must keep both in step.
        setContentView(R.layout.dialog_gender_picker);
        this.maleButton = ((TextView) findViewById(R.id.male));
        this.femaleButton = ((TextView) findViewById(R.id.female));
        this.cancelButton = ((TextView) findViewById(R.id.cancel));

        this.maleButton.setOnClickListener(this);
        this.femaleButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);

    }

    /**
     * The listener is called only after a successful save, never on cancel.
     */
    public GenderPickerDialog(@NonNull Activity activity, com.weigan.loopview.OnItemPickedListener listener) {
        super(activity, R.style.popdialog);
        this.listener = listener;
        this.activity = activity;
    }



    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The window is placed at the bottom at full width with wrapped height, applied after
        // super.show() once the window exists.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
        getWindow().setWindowAnimations(R.style.anim_scale_dialog);
    }

    private TextView cancelButton;
    private TextView femaleButton;
    private com.weigan.loopview.OnItemPickedListener listener;
    private TextView maleButton;

    @Override
    public void onClick(View view) {
        // Ids other than the three buttons fall into the empty default case and do nothing.
        switch (view.getId()) {
            default:
                break;
            case R.id.male:
                // Only the Runnable given to NetworkGuard shows the loading dialog and sends the
                // request.
                new NetworkGuard(activity, new Runnable(){

                    @Override
                    public void run() {
                        final Dialog loadingDialog = new LoadingDialog(GenderPickerDialog.this.activity);
                        ((LoadingDialog) loadingDialog).setMessage("修改中");
                        loadingDialog.show();
                        // "sex" names the field being edited. The gender goes in as the integer
                        // argument, 1 for this button, and every other optional field is null.
                        EditUserInfoProcess.editUserInfo("sex", null, null, null, null, null, 1, new ResponseCallback() {
                            @Override
                            public void onResponse(TaskModel responseModel) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                // Any result other than "200" shows the failure toast and leaves
                                // both the listener and the account reload uncalled.
                                if(String.valueOf(200).equalsIgnoreCase(responseModel.getResult())){
                                    AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.USER_INFO);
                                    CenterToast tmpToast = new CenterToast(GenderPickerDialog.this.activity);
                                    tmpToast.setMessage("修改成功");
                                    tmpToast.show();
                                    // The listener receives the text label, not the numeric code
                                    // that was sent to the server.
                                    GenderPickerDialog.this.activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            GenderPickerDialog.this.listener.onItemPicked("男");
                                        }
                                    });
                                }else {
                                    CenterToast tmpToast = new CenterToast(GenderPickerDialog.this.activity);
                                    tmpToast.setMessage("修改失败");
                                    tmpToast.show();
                                }

                            }
                        });
                    }
                });
                // Closing right away does not cancel the request, and its callback still shows
                // toasts through the activity.
                dismiss();
                break;
            case R.id.female:
                new NetworkGuard(activity, new Runnable(){
                    @Override
                    public void run() {
                        final Dialog loadingDialog = new LoadingDialog(GenderPickerDialog.this.activity);
                        ((LoadingDialog) loadingDialog).setMessage("修改中");
                        loadingDialog.show();
                        // Same flow as the male case, with code 2 and the other label.
                        EditUserInfoProcess.editUserInfo("sex", null, null, null, null,null, 2, new ResponseCallback() {
                            @Override
                            public void onResponse(TaskModel responseModel) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                if(String.valueOf(200).equalsIgnoreCase(responseModel.getResult())){
                                    AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.USER_INFO);
                                    CenterToast tmpToast = new CenterToast(GenderPickerDialog.this.activity);
                                    tmpToast.setMessage("修改成功");
                                    tmpToast.show();
                                    GenderPickerDialog.this.activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            GenderPickerDialog.this.listener.onItemPicked("女");
                                        }
                                    });
                                }else {
                                    CenterToast tmpToast = new CenterToast(GenderPickerDialog.this.activity);
                                    tmpToast.setMessage("修改失败");
                                    tmpToast.show();
                                }
                            }
                        });
                    }
                });
                dismiss();
                break;
            // Cancel only closes the dialog; it sends no request and makes no listener call.
            case R.id.cancel:
                dismiss();
                break;
        }
    }
}
